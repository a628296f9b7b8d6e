package com.norlalix.client.android.publics.rxdatasources

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.PublishRelay
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty

/** A cell of a list; cells of one itemViewType share a kind of view holder. */
interface IsCellStyle {
    val itemViewType: Int
}

class CellStyleAdapter<T : IsCellStyle>(
    private val makeViewHolder: (ViewGroup, Int) -> RecyclerView.ViewHolder,
    private val bind: (T, RecyclerView.ViewHolder, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<T> = emptyList()
    val itemSelected: PublishRelay<IsCellStyle> = PublishRelay.create()
    val reachBottom: PublishRelay<Unit> = PublishRelay.create()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].itemViewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = makeViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        bind(item, holder, position)
        holder.itemView.setOnClickListener { itemSelected.accept(item) }
    }
}

/**
 * Installs an adapter that shows the cells; the returned function replaces them. The list has
 * reached its bottom when it is scrolled or laid out with nothing more below.
 */
fun <T : IsCellStyle> RecyclerView.items(
    createViewHolder: (ViewGroup, Int) -> RecyclerView.ViewHolder,
    bind: (T, RecyclerView.ViewHolder, Int) -> Unit
): (List<T>) -> Unit {
    val cellStyleAdapter = CellStyleAdapter(createViewHolder, bind)
    adapter = cellStyleAdapter
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!recyclerView.canScrollVertically(1)) cellStyleAdapter.reachBottom.accept(Unit)
        }
    })
    return {
        cellStyleAdapter.items = it
        cellStyleAdapter.notifyDataSetChanged()
    }
}

/** Null where items installed no adapter. */
val RecyclerView.listReachBottom: Signal<Unit>?
    get() = (adapter as? CellStyleAdapter<*>)?.reachBottom?.asSignal(Signal.empty())

/** The cells tapped; null where items installed no adapter. */
fun RecyclerView.onCellStyleSelected(): Signal<IsCellStyle>? =
    (adapter as? CellStyleAdapter<*>)?.itemSelected?.asSignal(Signal.empty())
