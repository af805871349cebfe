/*
 * Builds a bottom-sheet dialog from an inflated layout. Chainable setters store an optional title,
 * subtitle, message, icon and custom view, up to two buttons, and listeners, and each setter
 * returns the same builder. create hides every part of the layout whose data is absent. It sends
 * button clicks to companion handlers that may dismiss before calling the caller's listener, and
 * it shows or hides dividers as the content scrolls. Each create call builds a new dialog from the
 * field values current at that moment, and show is create followed by showing the result.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.legacy.widget.Space
import com.lordenor.die.R
import com.google.android.material.bottomsheet.BottomSheetDialog

@Suppress("unused")
class DialogBuilder(context: Context) {
    private val context: Context
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var positiveButton: DialogButton? = null
    private var negativeButton: DialogButton? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    private var icon: Drawable? = null
    private var customView: View? = null
    private var cancelable = true
    /**
     * The click handlers read this flag on every click rather than at create, so changing it later
     * also changes how dialogs that already exist behave.
     */
    private var autoDismiss = true

    init {
        this.context = context
    }

    fun create(): Dialog {
        // Creating the dialog.
        val builder = BottomSheetDialog(context, R.style.DialogTheme)
        // The layout is inflated without a parent and then set as the dialog's whole content, so
        // every view looked up below comes from this one new hierarchy.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog, null)
        builder.setContentView(contentView)

        // Dialog setup.
        builder.setCancelable(cancelable)
        builder.setOnCancelListener(onCancelListener)
        builder.setOnDismissListener(onDismissListener)

        // Content view references.
        val title = contentView.findViewById<TextView>(R.id.title)
        val subtitle = contentView.findViewById<TextView>(R.id.subtitle)
        val contentScrollView = contentView.findViewById<NestedScrollView>(R.id.content_scroll_view)
        val topSpaceView = contentView.findViewById<Space>(R.id.top_space)
        val messageText = contentView.findViewById<TextView>(R.id.message)
        val messageFrame = contentView.findViewById<FrameLayout>(R.id.message_frame)
        val customFrame = contentView.findViewById<FrameLayout>(R.id.custom_frame)
        val customFrameContainer = contentView.findViewById<FrameLayout>(R.id.custom_frame_container)
        val buttonsFrame = contentView.findViewById<LinearLayout>(R.id.buttons_frame)
        val negativeButtonView = contentView.findViewById<TextView>(R.id.negative_button)
        val positiveButtonView = contentView.findViewById<TextView>(R.id.positive_button)
        val buttonsSpaceView = contentView.findViewById<android.widget.Space>(R.id.buttons_space)
        val iconView = contentView.findViewById<ImageView>(R.id.icon)
        val iconSpaceView = contentView.findViewById<android.widget.Space>(R.id.icon_space)
        val customSpaceView = contentView.findViewById<android.widget.Space>(R.id.custom_space)
        val topDivider = contentView.findViewById<View>(R.id.top_divider)
        val bottomDivider = contentView.findViewById<View>(R.id.bottom_divider)

        // Determining whether certain data has been set.
        val titleSet = !TextUtils.isEmpty(this.title)
        val messageSet = message != null
        val customViewSet = customView != null

        // Setting up the content view.
        if (!titleSet) {
            title.visibility = View.GONE
        } else {
            title.text = this.title
        }
        if (TextUtils.isEmpty(this.subtitle)) {
            subtitle.visibility = View.GONE
        } else {
            subtitle.text = this.subtitle
        }
        contentScrollView.isFocusable = false
        // The top space appears only when the scroll area gets neither a message nor a custom
        // view, e.g. a dialog with just a title and buttons.
        if (!messageSet && !customViewSet) {
            // When neither a message nor a custom view was set, showing the top space.
            topSpaceView.visibility = View.VISIBLE
        }
        if (messageSet) {
            messageText.text = message
        } else {
            messageText.visibility = View.GONE
            // The message view is hidden and also removed from the scroll view, and its frame is
            // hidden too.
            contentScrollView.removeView(messageText)
            messageFrame.visibility = View.GONE
        }
        if (customViewSet) {
            customFrame.addView(customView)
        } else {
            customFrameContainer.visibility = View.GONE
        }
        // This records whether the button row stays visible, which decides if the bottom divider
        // may ever appear while scrolling.
        var buttonsShown = false
        if (negativeButton == null && positiveButton == null) {
            buttonsFrame.visibility = View.GONE
        } else {
            buttonsShown = true
            if (negativeButton == null) {
                negativeButtonView.visibility = View.GONE
            } else {
                negativeButtonView.text = negativeButton?.label
                negativeButtonView.setOnClickListener {
                    onNegativeClick(this@DialogBuilder, builder, it)
                }
            }
            if (positiveButton == null) {
                positiveButtonView.visibility = View.GONE
            } else {
                positiveButtonView.text = positiveButton?.label
                positiveButtonView.setOnClickListener {
                    onPositiveClick(this@DialogBuilder, builder, it)
                }
            }
            // The gap between the buttons appears only when both buttons exist; with only a
            // positive button, the spacer is GONE.
            buttonsSpaceView.visibility = if (negativeButton == null || positiveButton == null) View.GONE else View.VISIBLE
        }
        iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
        // When an icon is present, the message is shown in bold beside it; otherwise it uses the
        // normal weight.
        messageText.setTypeface(null, if (icon == null) Typeface.NORMAL else Typeface.BOLD)
        if (icon != null) {
            iconView.setImageDrawable(icon)
        }
        iconSpaceView.visibility = if (icon == null) View.GONE else View.VISIBLE
        // The custom-view spacer appears only when both an icon and a custom view are set.
        customSpaceView.visibility = if (icon == null || customView == null) View.GONE else View.VISIBLE
        // This read-only copy fixes the flag's value for the scroll listener lambda.
        val finalButtonsShown = buttonsShown
        // Divider visibility is recomputed only when the scroll position changes, so until the
        // first scroll the layout's own initial visibility applies.
        contentScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener {
                v, scrollX, scrollY, oldScrollX, oldScrollY -> onScrollChanged(
                    topDivider,
                    titleSet,
                    bottomDivider,
                    finalButtonsShown,
                    v,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            }
        )

        // Making the window background transparent.
        builder.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // The BottomSheetDialog is returned as a plain Dialog, and its button handlers keep a
        // reference to this builder.
        return builder
    }

    fun setCancelable(cancelable: Boolean): DialogBuilder {
        this.cancelable = cancelable
        return this
    }

    /**
     * The resource id is resolved to a drawable through the context's resources, and then the
     * Drawable overload stores it.
     */
    fun setIcon(icon: Int): DialogBuilder {
        return setIcon(context.resources.getDrawable(icon))
    }

    fun setIcon(icon: Drawable?): DialogBuilder {
        this.icon = icon
        return this
    }

    /**
     * getText resolves the string resource as a CharSequence, so any styling in the resource is
     * kept.
     */
    fun setMessage(message: Int): DialogBuilder {
        return setMessage(context.getText(message))
    }

    fun setMessage(message: CharSequence?): DialogBuilder {
        this.message = message
        return this
    }

    fun setNegativeButton(label: Int, listener: ((dialog: DialogInterface, which: Int) -> Unit)?): DialogBuilder {
        return setNegativeButton(context.getText(label), listener)
    }

    fun setNegativeButton(label: CharSequence, listener: ((dialog: DialogInterface, which: Int) -> Unit)?): DialogBuilder {
        // Calling this again replaces the earlier negative button, so there is only ever at most
        // one.
        negativeButton = DialogButton(label, listener)
        return this
    }

    fun setPositiveButton(label: Int, listener: ((dialog: DialogInterface, which: Int) -> Unit)?): DialogBuilder {
        return setPositiveButton(context.getText(label), listener)
    }

    fun setPositiveButton(label: CharSequence, listener: ((dialog: DialogInterface, which: Int) -> Unit)?): DialogBuilder {
        positiveButton = DialogButton(label, listener)
        return this
    }

    /**
     * Defines whether the dialog should automatically be dismissed when a button has been clicked.
     *
     * @param autoDismiss True if dialog auto dismiss should be enabled.
     */
    fun setAutoDismiss(autoDismiss: Boolean): DialogBuilder {
        this.autoDismiss = autoDismiss
        return this
    }

    fun setSubtitle(subtitle: CharSequence?): DialogBuilder {
        this.subtitle = subtitle
        return this
    }

    fun setTitle(title: Int): DialogBuilder {
        return setTitle(context.getText(title))
    }

    fun setTitle(title: CharSequence?): DialogBuilder {
        this.title = title
        return this
    }

    /**
     * The view is only stored here; it is added to the custom frame when create runs.
     */
    fun setCustomView(view: View): DialogBuilder {
        this.customView = view
        return this
    }

    /**
     * Shows the newly built dialog.
     *
     * @return The newly created [Dialog].
     */
    fun show(): Dialog {
        // Every call builds a fresh dialog through create, so calling show twice shows two
        // separate dialogs.
        val dialog = create()
        dialog.show()
        return dialog
    }

    companion object {
        /**
         * When autoDismiss is on, the dialog is dismissed first, so the listener then receives a
         * dialog that is already closing, along with BUTTON_NEGATIVE.
         */
        private fun onNegativeClick(builder: DialogBuilder, dialog: BottomSheetDialog, view: View?) {
            if (builder.autoDismiss) {
                dialog.dismiss()
            }
            if (builder.negativeButton?.listener != null) {
                builder.negativeButton?.listener?.invoke(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }

        /**
         * This mirrors the negative handler but passes BUTTON_POSITIVE to the positive button's
         * listener.
         */
        private fun onPositiveClick(builder: DialogBuilder, dialog: BottomSheetDialog, view: View?) {
            if (builder.autoDismiss) {
                dialog.dismiss()
            }
            if (builder.positiveButton?.listener != null) {
                builder.positiveButton?.listener?.invoke(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }

        /**
         * The top divider shows only when a title is set and the content can still scroll upward.
         * The bottom divider shows only when buttons are shown and the content can still scroll
         * downward. For example, with both set and the view scrolled to the middle, both dividers
         * show; at the very top, only the bottom one does.
         */
        private fun onScrollChanged(topDivider: View, titleSet: Boolean, bottomDivider: View, buttonsShown: Boolean, scrollView: NestedScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
            topDivider.visibility = if (!titleSet) View.GONE else if (scrollView?.canScrollVertically(-1) == true) View.VISIBLE else View.GONE
            bottomDivider.visibility = if (!buttonsShown) View.GONE else if (scrollView?.canScrollVertically(1) == true) View.VISIBLE else View.GONE
        }
    }
}
