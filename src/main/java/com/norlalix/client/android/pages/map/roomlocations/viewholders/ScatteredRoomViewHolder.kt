/*
 * Fills one row of the scattered room list from a RoomInfo. A RoomViewModel is made on each bind,
 * and its getters give the image, title, area, location range and price texts. Its updateLabels
 * then fills the row's four tag labels, so every field is set again when a holder is recycled.
 */
package com.norlalix.client.android.pages.map.roomlocations.viewholders

import android.view.ViewGroup

import com.norlalix.client.android.R
import com.norlalix.client.android.publics.picasso.setImage
import com.norlalix.client.android.publics.ui.LayoutContainerViewHolder
import com.norlalix.client.android.services.networking.models.RoomInfo
import com.norlalix.client.android.share.viewmodels.RoomViewModel
import com.norlalix.client.android.share.viewmodels.getAreaText
import com.norlalix.client.android.share.viewmodels.getDetailTitle
import com.norlalix.client.android.share.viewmodels.getImageURL
import com.norlalix.client.android.share.viewmodels.getLocationRangeText
import com.norlalix.client.android.share.viewmodels.getPriceText
import com.norlalix.client.android.share.viewmodels.updateLabels
import kotlinx.android.synthetic.main.item_scattered_room.view.*

class ScatteredRoomViewHolder(parent: ViewGroup) : LayoutContainerViewHolder(parent, R.layout.item_scattered_room) {
    fun bind(roomInfo: RoomInfo) {
        val roomViewModel = RoomViewModel(roomInfo)

        containerView.roomImageView.setImage(roomViewModel.getImageURL())
        // The title comes from getDetailTitle, not from a plain title getter.
        containerView.titleLabel.text = roomViewModel.getDetailTitle()
        containerView.areaLabel.text = roomViewModel.getAreaText()
        containerView.locationRangeLabel.text = roomViewModel.getLocationRangeText()
        containerView.priceLabel.text = roomViewModel.getPriceText()

        // The labels are passed in the order label0 to label3, and updateLabels receives them in
        // that order.
        roomViewModel.updateLabels(
                listOf(containerView.label0, containerView.label1, containerView.label2, containerView.label3))
    }
}
