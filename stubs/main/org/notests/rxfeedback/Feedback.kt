// Small replacement for org.notests.rxfeedback (not served), over RxJava 2: a system folds the
// events of its feedback loops into its state, one event a main-thread turn.
package org.notests.rxfeedback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.decode
import org.notests.sharedsequence.encode

typealias SignalFeedback<State, Event> = (Signal<State>) -> Signal<Event>

class Bindings<Event>(subscriptions: List<Disposable>, val events: List<Signal<Event>>) :
    Disposable by CompositeDisposable(subscriptions) {
    companion object {
        fun <Event> safe(subscriptions: List<Disposable>, events: List<Signal<Event>>) = Bindings(subscriptions, events)
    }
}

/** The subscriptions live while the system runs; their events feed it. */
fun <State, Event> bindSafe(bindings: (Signal<State>) -> Bindings<Event>): SignalFeedback<State, Event> = { state ->
    Signal(Observable.using({ bindings(state) }, { Observable.merge(it.events.map { e -> e.values }) }, { it.dispose() }))
}

fun <State, Event> Signal.Companion.system(
    initialState: State,
    reduce: (State, Event) -> State,
    feedback: List<SignalFeedback<State, Event>>
): Signal<State> = Signal(Observable.defer {
    val state = BehaviorSubject.createDefault(initialState.encode())
    val events = Observable.merge(feedback.map { it(Signal(state)).values }).observeOn(AndroidSchedulers.mainThread())
    Observable.using({ events.subscribe { state.onNext(reduce(state.value!!.decode(), it.decode()).encode()) } }, { state }, { it.dispose() })
})
