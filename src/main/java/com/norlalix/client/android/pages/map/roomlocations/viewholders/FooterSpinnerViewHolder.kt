/*
 * Shows the list's loading footer for the current LoadingFooterState. The spinner is visible only
 * while loading, and each state sets its own fixed status text.
 */
package com.norlalix.client.android.pages.map.roomlocations.viewholders

import android.view.View
import android.view.ViewGroup

import com.norlalix.client.android.R
import com.norlalix.client.android.pages.map.roomlocations.LoadingFooterState
import com.norlalix.client.android.publics.ui.LayoutContainerViewHolder
import kotlinx.android.synthetic.main.item_footer_spinner.view.*

class FooterSpinnerViewHolder(parent: ViewGroup) : LayoutContainerViewHolder(parent, R.layout.item_footer_spinner) {
    fun bind(state: LoadingFooterState) {
        // Only these four state cases are checked; a state that matches none leaves the views as
        // an earlier bind set them.
        if (state is LoadingFooterState.Loading) {
            containerView.progressBar.visibility = View.VISIBLE
            containerView.textView.text = "正在加载..."
        } else if (state is LoadingFooterState.LoadedWithMore) {
            // INVISIBLE keeps the spinner's space in the layout, so the text does not move between
            // states.
            containerView.progressBar.visibility = View.INVISIBLE
            containerView.textView.text = "上拉加载更多"
        } else if (state is LoadingFooterState.LoadedAll) {
            containerView.progressBar.visibility = View.INVISIBLE
            containerView.textView.text = "已经全部加载完毕"
        } else if (state is LoadingFooterState.Error) {
            containerView.progressBar.visibility = View.INVISIBLE
            // If the error has no localized message, the string template prints null in its place.
            containerView.textView.text = "加载失败: ${state.error.localizedMessage}"
        }
    }
}
