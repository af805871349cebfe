/*
 * Binds a list of ChoiceItem entries to RecyclerView rows and tracks which rows are selected.
 * Selection lives in selectionMap, keyed by row position and seeded from the ids in selectedKeys.
 * The owner flips entries there from its click listener and then asks the adapter to rebind. Each
 * bind colours the label and toggles the check icon from that map, and selectedItems reads the map
 * back in list order to produce the chosen values.
 */
package dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.die.R
import app.ui.setVisible

class ChoiceAdapter<T>(
    val context: Context,
    dataList: List<ChoiceItem<out T>>,
    private val selectedKeys: List<String>?
) :
    RecyclerView.Adapter<ChoiceAdapter<T>.ViewHolder?>() {

    /**
     * Unchecked cast from the covariant input list, so item.value can be returned as T.
     */
    private val items: List<ChoiceItem<T>> = dataList as List<ChoiceItem<T>>
    var selectionMap: HashMap<Int, Boolean> = HashMap()
        private set
    private var itemClickListener: OnItemClickListener? = null

    init {
        // A row starts selected only when selectedKeys is non-null and contains its id; a null
        // list leaves every row unselected.
        dataList.forEachIndexed { index, item ->
            selectionMap[index] = selectedKeys?.contains(item.id) == true
        }
    }

    val selectedItems: List<T>
        get() {
            val data = ArrayList<T>()
            // The result follows list order, not click order: with rows 2 and 0 selected, it holds
            // the value of item 0 and then item 2.
            items.forEachIndexed { index, item ->
                if (selectionMap[index] == true) {
                    data.add(item.value)
                }
            }
            return data
        }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.label

        val isSelected = selectionMap[position] == true
        holder.titleView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.choice_text_selected else R.color.choice_text_normal
            )
        )

        holder.checkIcon.setVisible(isSelected)

        // The click handler is attached only if a listener was set before this bind. It reads
        // adapterPosition at click time, so the position stays current after rebinds.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(
                    holder.itemView,
                    holder.adapterPosition
                )
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_single_choice_dialog_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.name)
            private set
        var checkIcon: ImageView = itemView.findViewById(R.id.selected_icon)
            private set
    }

    /**
     * 点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
