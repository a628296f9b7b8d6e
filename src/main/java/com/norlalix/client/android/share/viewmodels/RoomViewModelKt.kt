/*
 * Extension functions that format a wrapped RoomInfo into strings and an image URL, and fill a row
 * of label TextViews. Null name-like fields become empty strings, so separators such as "·" and
 * "-" still appear.
 */
@file:JvmName("RoomViewModelKt")

package com.norlalix.client.android.share.viewmodels

import android.view.View
import android.widget.TextView
import com.beust.klaxon.Klaxon
import com.norlalix.client.android.effects.qiniu.QiNiuTool
import com.norlalix.client.android.effects.qiniu.url
import com.norlalix.client.android.services.networking.models.HouseType
import java.text.DecimalFormat

val RoomViewModel.locationRoomName
    get() = "${roomInfo.locationName ?: ""}·${roomInfo.name ?: ""}"

/**
 * The bracketed prefix depends only on whether houseType equals HouseType.SingleUser.value.
 */
fun RoomViewModel.getDetailTitle() =
    "[${if (roomInfo.houseType == HouseType.SingleUser.value) "整租" else "合租"}]${roomInfo.locationName ?: ""}·${roomInfo.houseName ?: ""}"

/**
 * A null area passes null through formattedArea and shows as an empty string before the unit.
 */
fun RoomViewModel.getAreaText() =
    "${roomInfo.area.formattedArea ?: ""} ㎡ | ${roomInfo.floorName ?: ""}"

fun RoomViewModel.getLocationRangeText() =
    "${roomInfo.regionalName ?: ""}-${roomInfo.abusiness ?: ""}"

fun RoomViewModel.getPriceText() =
    "¥ ${roomInfo.rentUnitPrice?.toInt()?.toString() ?: "null"}/月"

fun RoomViewModel.getImageURL() =
    QiNiuTool.default.url(roomInfo.img)

// The label field holds a JSON array of strings; views without a matching entry are hidden.
fun RoomViewModel.updateLabels(labels: List<TextView>) {
    // A null label or a null parse result leaves the list empty, and then every view is hidden.
    val labelStrings: List<String> = roomInfo.label?.let { jsonString ->
        Klaxon().parseArray<String>(jsonString) ?: listOf()
    } ?: emptyList()

    labels.forEachIndexed { index, label ->
        if (index < labelStrings.size) {
            label.text = labelStrings[index]
            label.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps each hidden view's space, so the row layout does
            // not shift.
            label.visibility = View.INVISIBLE
        }
    }
}

private val Double?.formattedArea
    get() = this?.let {
        // The pattern keeps exactly two decimals, for example 35.5 becomes "35.50" and 1234.567
        // becomes "1234.57".
        DecimalFormat("##0.00").format(it)
    }
