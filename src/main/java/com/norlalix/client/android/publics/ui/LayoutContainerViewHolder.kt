package com.norlalix.client.android.publics.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/** A view holder of the layout layoutId, inflated into parent. */
open class LayoutContainerViewHolder(parent: ViewGroup, layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)), LayoutContainer {
    override val containerView: View get() = itemView
}

fun RecyclerView.ViewHolder.getContext(): Context = itemView.context
