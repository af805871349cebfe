/*
 * Shows a multi-select list dialog built from ChoiceItem entries. Builder collects texts, items,
 * preselected keys, listeners and a selection cap, and build passes them to the private
 * constructor. Its init inflates the layout, creates a ChoiceAdapter and wires the buttons. Each
 * row tap toggles the adapter's selectionMap, refusing new picks once maxCount are chosen, then
 * updates the confirm button and notifies the item listener. The confirm button hands the selected
 * values to ConfirmListener, and show must be called to display the dialog.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.die.R
import app.ui.setOnThrottledClickListener as setOnDebouncedClickListener
import app.ui.setVisible
import app.ui.showToast

class ChoiceDialog<T> private constructor(
    context: Context,
    title: String?,
    message: String?,
    items: List<ChoiceItem<out T>>?,
    selectedKeys: List<String>?,
    itemListener: ItemSelectListener<T>?,
    buttonText: String?,
    confirmText: String?,
    buttonListener: DialogInterface.OnClickListener?,
    confirmListener: ConfirmListener<T>?,
    cancelable: Boolean,
    maxCount: Int
) {
    private val dialog: AppCompatDialog

    init {
        dialog = AppCompatDialog(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null)
        dialog.addContentView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val titleView = view.findViewById<TextView>(R.id.title)
        val messageView = view.findViewById<TextView>(R.id.message)
        val titleLayout = view.findViewById<LinearLayout>(R.id.title_wrapper)
        val buttonLayout = view.findViewById<LinearLayout>(R.id.two_button_view)
        val buttonNegative = view.findViewById<Button>(R.id.btn_dialog_bottom)
        val buttonPositive = view.findViewById<Button>(R.id.btn_dialog_top)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))


        // The list, texts and buttons are set up only when items were given; without them the
        // dialog keeps just the inflated content view.
        if (items != null) {
            val adapter = ChoiceAdapter(context, items, selectedKeys)
            adapter.setOnItemClickListener(object : ChoiceAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // 切换选中状态，已达上限时提示
                    if (adapter.selectionMap[position] == true) {
                        adapter.selectionMap[position] = false
                    } else if (adapter.selectedItems.size == maxCount) {
                        context.showToast(context.getString(R.string.multi_select_exceed_max, maxCount))
                    } else {
                        adapter.selectionMap[position] = true
                    }
                    // Confirm is enabled only while at least one row is selected.
                    buttonPositive.isEnabled = adapter.selectionMap.any { it.value }
                    adapter.notifyDataSetChanged()
                    // Runs after every tap, including refused ones, with the tapped item and its
                    // position.
                    if (itemListener != null) {
                        itemListener.onItemSelected(this@ChoiceDialog, items[position], position)
                    }
                    // The label shows the count after the text, e.g. "OK 2" with two picks and
                    // plain "OK" with none.
                    buttonPositive.text = confirmText + if (adapter.selectedItems.isNotEmpty()) " ${adapter.selectedItems.size}" else ""
                }
            })
            recyclerView.adapter = adapter
            titleLayout.setVisible(!title.isNullOrEmpty() || !message.isNullOrEmpty())
            titleView.setVisible(!title.isNullOrEmpty())
            messageView.setVisible(!message.isNullOrEmpty())
            titleView.text = title
            messageView.text = message


            // The button row is shown if either button has text; each button is then hidden or
            // configured on its own.
            if (!buttonText.isNullOrEmpty() || !confirmText.isNullOrEmpty()) {
                buttonLayout.visibility = View.VISIBLE
            }
            if (buttonText.isNullOrEmpty()) {
                buttonNegative.visibility = View.GONE
            } else {
                buttonNegative.text = buttonText
                buttonNegative.setOnDebouncedClickListener {
                    // Dismisses only when cancelable is set, then reports BUTTON_NEGATIVE to the
                    // listener.
                    if (cancelable) dialog.dismiss()
                    buttonListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }
            if (confirmText.isNullOrEmpty()) {
                buttonPositive.visibility = View.GONE
            } else {
                buttonPositive.text = confirmText + if (adapter.selectedItems.isNotEmpty()) " ${adapter.selectedItems.size}" else ""
                buttonPositive.setOnDebouncedClickListener {
                    if (cancelable) dialog.dismiss()
                    // The listener receives the selected values in list order.
                    confirmListener?.onConfirm(this, adapter.selectedItems)
                }
            }

            dialog.setContentView(view)
            // Back press can close the dialog whatever the cancelable flag says, while outside
            // touches cannot; cancelable only governs the button clicks.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Displays the dialog and returns the underlying AppCompatDialog.
     */
    fun show(): AppCompatDialog {
        dialog.show()
        return dialog
    }

    fun interface ItemSelectListener<T> {
        fun onItemSelected(dialog: ChoiceDialog<T>, item: ChoiceItem<out T>, position: Int)
    }

    fun interface ConfirmListener<T> {
        fun onConfirm(dialog: ChoiceDialog<T>, items: List<T>)
    }

    /**
     * Text setters resolve string resources immediately through the builder's context. cancelable
     * has no setter, so it stays true.
     */
    class Builder<T>(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var items: List<ChoiceItem<out T>>? = null
        private var selectedKeys: List<String>? = null
        private var itemListener: ItemSelectListener<T>? = null
        private var buttonText: String? = null
        private var confirmText: String? = null
        private var confirmListener: ConfirmListener<T>? = null
        private var buttonListener: DialogInterface.OnClickListener? = null
        private var cancelable = true
        /**
         * The cap is 100000 selections unless setMaxCount overrides it.
         */
        private var maxCount = 100000

        fun build(): ChoiceDialog<T> {
            return ChoiceDialog(
                context,
                title,
                message,
                items,
                selectedKeys,
                itemListener,
                buttonText,
                confirmText,
                buttonListener,
                confirmListener,
                cancelable,
                maxCount
            )
        }

        fun setItems(data: List<ChoiceItem<out T>>): Builder<T> {
            this.items = data
            return this
        }

        fun setMaxCount(count: Int): Builder<T> {
            this.maxCount = count
            return this
        }

        fun setMessage(textRes: Int): Builder<T> {
            this.message = context.resources.getString(textRes)
            return this
        }

        fun setButton(textRes: Int, listener: DialogInterface.OnClickListener?): Builder<T> {
            this.buttonText = context.resources.getString(textRes)
            this.buttonListener = listener
            return this
        }

        fun setConfirm(
            textRes: Int, listener: (ChoiceDialog<T>, List<T>) -> Unit
        ): Builder<T> {
            this.confirmText = context.resources.getString(textRes)
            // Wraps the Kotlin lambda in the fun interface that the constructor expects.
            this.confirmListener = ConfirmListener { dialog, items ->
                listener(dialog, items)
            }
            return this
        }

        fun setSelectedKeys(data: List<String>): Builder<T> {
            this.selectedKeys = data
            return this
        }

        fun setTitle(textRes: Int): Builder<T> {
            this.title = context.resources.getString(textRes)
            return this
        }
    }
}
