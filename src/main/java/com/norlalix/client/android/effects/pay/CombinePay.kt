/*
 * Declares a class with an empty companion object and no other members.
 */
package com.norlalix.client.android.effects.pay

class CombinePay {
    companion object {
    }
}
