/*
 * Models the list footer's paging state: loading, more pages, all loaded, or failed with its
 * error.
 */
package com.norlalix.client.android.pages.map.roomlocations

sealed class LoadingFooterState {
    object Loading : LoadingFooterState()
    object LoadedWithMore : LoadingFooterState()
    object LoadedAll : LoadingFooterState()
    data class Error(val error: Throwable): LoadingFooterState()
}
