/*
 * RecyclerView adapter base whose count and bound tags come from a private item list; binding puts
 * each row's item and position in its view tag.
 */
package miriren.ext.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.MViewHolder>() {
    private val items: List<T> = arrayListOf()
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T?>?) {

    }

    override fun onBindViewHolder(holder: MViewHolder, position: Int) {
        holder.itemView.tag =
            ItemTag(items[position], position)
        // Clearing stops a recycled row from keeping a click handler set for an earlier position.
        holder.itemView.setOnClickListener(null)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class MViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface OnItemClickListener<T>

    class ItemTag<T>(val item: T, val position: Int)

}
