/*
 * Shows a fixed set of sign-out reasons in a recycler view and colours the selected one. The
 * reasons are built from string resources once, when the adapter is created. Tapping a row passes
 * its reason to the registered listener but does not move the highlight. The caller must call
 * setSelected for that, which rebinds every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindingViewHolder
import app.ui.setOnThrottledClickListener as setDebouncedClick
import com.lordenor.base.BaseApplication
import com.lordenor.base.R
import app.databinding2.BaseStringItemBinding
import com.lordenor.base.model.SignOutReason

class SignOutReasonAdapter(context: Context) : RecyclerView.Adapter<BindingViewHolder<*>>() {
    private var reasons = arrayListOf<SignOutReason>()

    private var selectedReason: SignOutReason? = null

    private var onReasonSelected: ((SignOutReason) -> Unit)? = null

    init {
        loadReasons(context)
    }

    private fun loadReasons(context: Context) {
        // The list is rebuilt from scratch, so the reasons appear in the order added here.
        reasons = arrayListOf()

        reasons.add(SignOutReason(1, context.getString(R.string.sign_out_reason_1)))
        reasons.add(SignOutReason(2, context.getString(R.string.sign_out_reason_2)))
        reasons.add(SignOutReason(3, context.getString(R.string.sign_out_reason_3)))
        reasons.add(SignOutReason(4, context.getString(R.string.sign_out_reason_4)))
        reasons.add(SignOutReason(5, context.getString(R.string.sign_out_reason_5)))
        // The sixth entry takes its type from SignOutReason.ETC_TYPE rather than the number 6.
        reasons.add(SignOutReason(SignOutReason.ETC_TYPE, context.getString(R.string.sign_out_reason_6)))

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        val binding = holder.binding as BaseStringItemBinding

        val reason = reasons[position]
        binding.titleText.text = reason.reasonString

        // A row counts as selected when its type equals the selected reason's type, not by object
        // identity. With no selection, every row gets the normal colour.
        binding.titleText.setTextColor(
            ContextCompat.getColor(
                BaseApplication.context,
                if (selectedReason != null && reason.type == selectedReason!!.type)
                    R.color.text_selected
                else
                    R.color.text_normal
            )
        )

        // The listener is read at click time, so a listener set after binding still applies.
        binding.container.setDebouncedClick {
            onReasonSelected?.invoke(reason)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        return BindingViewHolder<BaseStringItemBinding>(
            LayoutInflater.from(parent.context).inflate(
                R.layout.base_string_item,
                parent,
                false
            )
        )
    }

    fun setOnReasonSelectedListener(listener: ((SignOutReason) -> Unit)?) {
        onReasonSelected = listener
    }

    /**
     * Rebinds every row so the old selection loses its colour and the new one gains it.
     */
    fun setSelected(selectReason: SignOutReason) {
        selectedReason = selectReason
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return reasons.size
    }
}
