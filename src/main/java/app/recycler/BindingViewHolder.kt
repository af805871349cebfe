/*
 * Holds a view holder's data binding of type T, created once from the item view when the holder is
 * built.
 */
package app.recycler

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingViewHolder<T: ViewDataBinding>(itemView: View): RecyclerView.ViewHolder(itemView) {
    val binding: T = DataBindingUtil.bind(itemView)!!
}
