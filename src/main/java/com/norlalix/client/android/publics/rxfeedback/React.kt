package com.norlalix.client.android.publics.rxfeedback

import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.distinctUntilChanged
import org.notests.sharedsequence.empty
import org.notests.sharedsequence.flatMapSignal
import org.notests.sharedsequence.just
import org.notests.sharedsequence.map

/** Each value that query gives, once when it first stands in the state; null gives nothing. */
fun <State, Query : Any> Signal<State>.react(query: (State) -> Query?): Signal<Query> =
    map(query).distinctUntilChanged().flatMapSignal { if (it == null) Signal.empty() else Signal.just(it) }
