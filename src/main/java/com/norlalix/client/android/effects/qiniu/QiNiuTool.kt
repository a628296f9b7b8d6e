/*
 * Holds the base URL that is put in front of relative image paths; default uses a fixed host.
 */
package com.norlalix.client.android.effects.qiniu

class QiNiuTool {
    companion object {
        val default = QiNiuTool("https://images.example")
    }

    val imagePreURL: String
    constructor(imagePreURL: String) {
        this.imagePreURL = imagePreURL
    }
}
