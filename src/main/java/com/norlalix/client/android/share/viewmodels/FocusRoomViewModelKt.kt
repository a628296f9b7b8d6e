/*
 * Extension functions that turn a wrapped FocusRoomInfo into display strings, image URLs and color
 * or drawable resource IDs. Null text fields become empty strings. The status label, status color
 * and border drawable all follow isAvailable, so those three always agree.
 */
@file:JvmName("FocusRoomViewModelKt")

package com.norlalix.client.android.share.viewmodels

import com.norlalix.client.android.R
import com.norlalix.client.android.effects.qiniu.QiNiuTool
import com.norlalix.client.android.effects.qiniu.url
import com.norlalix.client.android.services.networking.models.FocusRoomInfo

fun FocusRoomViewModel.getImageURL() =
    QiNiuTool.default.url(focusRoomInfo.img)

fun FocusRoomViewModel.getTitleText() =
    focusRoomInfo.name ?: ""

fun FocusRoomViewModel.getSubTitleText() =
    "${focusRoomInfo.area?.toInt()?.toString() ?: "null"}㎡ | ${focusRoomInfo.orientation ?: ""}"

fun FocusRoomViewModel.getPriceText() =
    "¥ ${focusRoomInfo.rentPrice?.toInt()?.toString() ?: "null"}/月"

fun FocusRoomViewModel.getDescriptionText() =
    focusRoomInfo.briefIntroduction ?: ""

fun FocusRoomViewModel.getStatusText() =
    if (focusRoomInfo.isAvailable) "可租赁" else "已满"

fun FocusRoomViewModel.getStatusColor() =
    if (focusRoomInfo.isAvailable) R.color.color_1fb6b5 else R.color.text_999

fun FocusRoomViewModel.getBorderColor() =
    if (focusRoomInfo.isAvailable) R.drawable.shape_bolder_1fb6b5 else R.drawable.shape_bolder_999999

/**
 * A null freeRoomNum counts as zero. The value is truncated before the comparison, so 0.5 gives 0
 * and the room is not available.
 */
val FocusRoomInfo.isAvailable
    get() = (this.freeRoomNum?.toInt() ?: 0) > 0
