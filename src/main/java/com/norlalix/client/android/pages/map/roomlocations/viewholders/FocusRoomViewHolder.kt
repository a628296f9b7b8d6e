/*
 * Fills one row of the focus room list from a FocusRoomInfo. Each bind call wraps the info in a
 * new FocusRoomViewModel, and that view model's extension getters supply the image address, the
 * texts, and the status colors and border. Every bind sets all the views it touches again, so a
 * recycled holder keeps nothing from the row it showed before.
 */
package com.norlalix.client.android.pages.map.roomlocations.viewholders

import android.view.ViewGroup

import com.norlalix.client.android.R
import com.norlalix.client.android.publics.picasso.setImage
import com.norlalix.client.android.publics.ui.LayoutContainerViewHolder
import com.norlalix.client.android.publics.ui.getContext
import com.norlalix.client.android.services.networking.models.FocusRoomInfo
import com.norlalix.client.android.share.viewmodels.FocusRoomViewModel
import com.norlalix.client.android.share.viewmodels.getBorderColor
import com.norlalix.client.android.share.viewmodels.getDescriptionText
import com.norlalix.client.android.share.viewmodels.getImageURL
import com.norlalix.client.android.share.viewmodels.getPriceText
import com.norlalix.client.android.share.viewmodels.getStatusColor
import com.norlalix.client.android.share.viewmodels.getStatusText
import com.norlalix.client.android.share.viewmodels.getSubTitleText
import com.norlalix.client.android.share.viewmodels.getTitleText
import kotlinx.android.synthetic.main.item_focus_room.view.*

class FocusRoomViewHolder(parent: ViewGroup) : LayoutContainerViewHolder(parent, R.layout.item_focus_room) {
    fun bind(focusRoomInfo: FocusRoomInfo) {
        // The view model lives only for this call, so the holder keeps no state between rows.
        val focusRoomViewModel = FocusRoomViewModel(focusRoomInfo)

        containerView.roomImageView.setImage(focusRoomViewModel.getImageURL())
        containerView.titleLabel.text = focusRoomViewModel.getTitleText()
        containerView.areaLabel.text = focusRoomViewModel.getSubTitleText()

        containerView.priceLabel.text = focusRoomViewModel.getPriceText()
        containerView.descriptionLabel.text = focusRoomViewModel.getDescriptionText()

        // label0 holds the status: its text, text color and background all come from this one view
        // model.
        containerView.label0.text = focusRoomViewModel.getStatusText()
        // getStatusColor yields a color resource id, which must be resolved through resources
        // before setTextColor can use it.
        containerView.label0.setTextColor(this.getContext().resources.getColor(focusRoomViewModel.getStatusColor()))
        // getBorderColor gives a drawable resource id here, not a color, and the drawable replaces
        // the label's whole background.
        containerView.label0.background = this.getContext().resources.getDrawable(focusRoomViewModel.getBorderColor())
    }
}
