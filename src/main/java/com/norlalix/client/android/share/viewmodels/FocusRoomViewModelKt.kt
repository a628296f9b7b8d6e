@file:JvmName("FocusRoomViewModelKt")

package com.norlalix.client.android.share.viewmodels

import com.norlalix.client.android.R
import com.norlalix.client.android.effects.qiniu.QiNiuTool
import com.norlalix.client.android.effects.qiniu.url
import com.norlalix.client.android.services.networking.models.FocusRoomInfo

val FocusRoomViewModel.imageURL
    get() = QiNiuTool.default.url(focusRoomInfo.img)

val FocusRoomViewModel.titleText
    get() = focusRoomInfo.name ?: ""

val FocusRoomViewModel.subTitleText
    get() = "${focusRoomInfo.area?.toInt()?.toString() ?: "null"}㎡ | ${focusRoomInfo.orientation ?: ""}"

val FocusRoomViewModel.priceText
    get() = "¥ ${focusRoomInfo.rentPrice?.toInt()?.toString() ?: "null"}/月"

val FocusRoomViewModel.descriptionText
    get() = focusRoomInfo.briefIntroduction ?: ""

val FocusRoomViewModel.statueText
    get() = if (focusRoomInfo.isAvailable) "可租赁" else "已满"

/**
 * Returns a color resource id, while borderColor returns a drawable resource id.
 */
val FocusRoomViewModel.statueColor
    get() = if (focusRoomInfo.isAvailable) R.color.color_1fb6b5 else R.color.text_999

val FocusRoomViewModel.borderColor
    get() = if (focusRoomInfo.isAvailable) R.drawable.shape_bolder_1fb6b5 else R.drawable.shape_bolder_999999

/**
 * A missing free-room count counts as zero, so the room shows as full.
 */
val FocusRoomInfo.isAvailable
    get() = (this.freeRoomNum?.toInt() ?: 0) > 0
