/*
 * Declares an empty Constants class with no members or constructor parameters.
 */
package com.norlalix.client.android.app

class Constants
