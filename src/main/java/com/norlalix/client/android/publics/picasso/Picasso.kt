package com.norlalix.client.android.publics.picasso

import android.widget.ImageView
import com.squareup.picasso.Picasso

fun ImageView.setImage(url: String?) {
    Picasso.with(context).load(url).into(this)
}
