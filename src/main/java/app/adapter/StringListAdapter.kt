/*
 * Shows a list of strings in a recycler view and reports each tap with the tapped string and its
 * position. Assigning items replaces the whole list and rebinds every row.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindingViewHolder
import app.ui.setOnThrottledClickListener as setDebouncedClick
import com.lordenor.base.R
import app.databinding2.BaseStringItemBinding

class StringListAdapter : RecyclerView.Adapter<BindingViewHolder<*>>() {
    var items: List<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var itemListener: ((String, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        return BindingViewHolder<BaseStringItemBinding>(
            LayoutInflater.from(parent.context).inflate(
                R.layout.base_string_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        val binding = holder.binding as BaseStringItemBinding

        val item = items[position]
        binding.titleText.text = item

        // The string and position are the ones captured at bind time. The items setter rebinds all
        // rows, so they are current after each assignment.
        binding.container.setDebouncedClick {
            itemListener?.invoke(item, position)
        }
    }

    /**
     * Replaces any earlier listener; until one is set, taps do nothing.
     */
    fun setOnItemClickListener(listener: (String, Int) -> Unit) {
        itemListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
