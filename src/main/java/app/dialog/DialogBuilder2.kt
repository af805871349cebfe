/*
 * Builds a custom-layout dialog in two phases: the set methods only record labels, listeners and
 * views in fields, and create() later inflates a fresh layout, hides each section whose field is
 * empty, and wires up the buttons. Button taps go to onNegativeButtonClick or
 * onPositiveButtonClick. These dismiss the dialog first when autoDismiss is set, then call the
 * stored listener with the matching DialogInterface button constant. A scroll listener keeps the
 * top and bottom divider shadows in step with the content's scroll position. State is read only
 * inside create(), so setters called afterwards do not change a dialog already built.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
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

import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.NestedScrollView
import androidx.legacy.widget.Space

import com.lordenor.die.R.id as IdRes
import com.lordenor.die.R.layout as LayoutRes

class DialogBuilder2(private val context: Context) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var subtitle: CharSequence? = null
    /**
     * Inside create() a local TextView has the same name, which is why create() reaches this field
     * through this.positiveButton.
     */
    private var positiveButton: DialogButton2? = null
    private var negativeButton: DialogButton2? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    private var icon: Drawable? = null
    private var customView: View? = null
    private var cancelable = true
    /**
     * When true, a button tap dismisses the dialog before the button's listener runs; when false
     * the dialog stays open unless the listener dismisses it.
     */
    private var autoDismiss = true

    fun setNegativeButton(
        label: Int,
        listener: ((DialogInterface, Int) -> Unit)?
    ): DialogBuilder2 {
        // Resolves the string resource with getText, which keeps any styling spans, then delegates
        // to the CharSequence overload.
        return setNegativeButton(context.getText(label), listener)
    }

    fun setNegativeButton(
        label: CharSequence, listener: ((DialogInterface, Int) -> Unit)?
    ): DialogBuilder2 {
        // A later call replaces the earlier button; with a null listener the button still shows,
        // and a tap only dismisses when autoDismiss is set.
        negativeButton = DialogButton2(label, listener)
        return this
    }

    fun setPositiveButton(
        label: Int,
        listener: ((DialogInterface, Int) -> Unit)?
    ): DialogBuilder2 {
        return setPositiveButton(context.getText(label), listener)
    }

    fun setPositiveButton(
        label: CharSequence, listener: ((DialogInterface, Int) -> Unit)?
    ): DialogBuilder2 {
        positiveButton = DialogButton2(
            label, listener
        )
        return this
    }

    /**
     * The view is attached during create(); a view can have only one parent, so a second dialog
     * built while the first still holds it makes addView throw.
     */
    fun setCustomView(v: View): DialogBuilder2 {
        customView = v
        return this
    }

    /**
     * Visibility comes from the view's own scroll range: canScrollVertically(-1) is true when
     * content lies above the viewport, and (1) when content lies below. The top shadow also needs
     * a title and the bottom one a button row.
     */
    private fun updateScrollIndicators(
        topShadow: View,
        hasTitle: Boolean,
        bottomShadow: View,
        hasButton: Boolean,
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        topShadow.setVisibility(if (hasTitle && v != null && (v.canScrollVertically(-1))) View.VISIBLE else View.GONE)
        bottomShadow.setVisibility(if (hasButton && v != null && (v.canScrollVertically(1))) View.VISIBLE else View.GONE)
    }

    /**
     * Each call inflates a new layout and creates a new AppCompatDialog, so repeated calls give
     * independent dialogs, apart from the single-parent rule for the custom view.
     */
    fun create(): Dialog {
        val dialog = AppCompatDialog(
            context,
            com.lordenor.die.R.style.ProgressDialogTheme
        )
        val view = LayoutInflater.from(context).inflate(LayoutRes.dialog, null)
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        dialog.setOnCancelListener(onCancelListener)
        dialog.setOnDismissListener(onDismissListener)

        val titleView: TextView = view.findViewById(IdRes.title)
        val subtitleView: TextView = view.findViewById(IdRes.subtitle)
        val scrollContainer: NestedScrollView = view.findViewById(IdRes.content_scroll_view)
        val topSpace: Space = view.findViewById(IdRes.top_space)

        val messageView: TextView = view.findViewById(IdRes.message)
        val messageContainer: FrameLayout = view.findViewById(IdRes.message_frame)
        val customViewContainer: FrameLayout = view.findViewById(IdRes.custom_frame_container)
        val customFrame: FrameLayout = view.findViewById(IdRes.custom_frame)
        val buttonsContainer: LinearLayout = view.findViewById(IdRes.buttons_frame)
        val negativeButtonView: TextView = view.findViewById(IdRes.negative_button)
        val positiveButton: TextView = view.findViewById(IdRes.positive_button)
        val buttonsSpace: android.widget.Space = view.findViewById(IdRes.buttons_space)
        val iconView: ImageView = view.findViewById(IdRes.icon)
        val iconSpace: android.widget.Space = view.findViewById(IdRes.icon_space)
        val customViewSpace: android.widget.Space = view.findViewById(IdRes.custom_space)
        val topScrollShadow = view.findViewById<View>(IdRes.top_divider)
        val bottomScrollShadow = view.findViewById<View>(IdRes.bottom_divider)
        // TextUtils.isEmpty treats both null and an empty string as no title; hasTitle is also
        // captured by the scroll listener.
        val hasTitle = !TextUtils.isEmpty(title)

        if (!hasTitle) {
            titleView.setVisibility(View.GONE)
        } else {
            titleView.setText(title)
        }

        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE)
        } else {
            subtitleView.setText(subtitle)
        }

        scrollContainer.setFocusable(false)

        if (message == null && customView == null) { // show empty space when the message and user view is empty
            topSpace.setVisibility(View.VISIBLE)
        }

        // Unlike title and subtitle, only null hides the message: an empty string still keeps the
        // message section visible.
        if (message != null) {
            messageView.setText(message)
        } else {
            messageView.setVisibility(View.GONE)
            scrollContainer.removeView(messageView)
            messageContainer.setVisibility(View.GONE)
        }

        if (customView != null) {
            customViewContainer.addView(customView)
        } else {
            customFrame.setVisibility(View.GONE)
        }

        // Captured by the scroll listener, so the bottom shadow can only appear when a button row
        // exists.
        val hasButton = negativeButton != null || this.positiveButton != null
        if (!hasButton) {
            buttonsContainer.setVisibility(View.GONE)
        } else {
            if (negativeButton == null) {
                negativeButtonView.setVisibility(View.GONE)
            } else {
                negativeButtonView.setText(negativeButton!!.text)
                // The lambda captures this dialog instance, so the handler dismisses exactly the
                // dialog it was built for.
                negativeButtonView.setOnClickListener { v: View? ->
                    this.onNegativeButtonClick(
                        this,
                        dialog,
                        v
                    )
                }
            }

            if (this.positiveButton == null) {
                positiveButton.visibility = View.GONE
            } else {
                positiveButton.text = this.positiveButton!!.text
                positiveButton.setOnClickListener { v: View? ->
                    this.onPositiveButtonClick(
                        this,
                        dialog,
                        v
                    )
                }
            }

            // The gap between buttons is shown only when both exist; with a single button there is
            // nothing to separate.
            buttonsSpace.setVisibility(
                if (negativeButton != null && this.positiveButton != null)
                    View.VISIBLE
                else
                    View.GONE
            )
        }

        iconView.setVisibility(if (icon == null) View.GONE else View.VISIBLE)
        // With an icon the message is drawn bold; without one it is set back to normal.
        messageView.setTypeface(null, if (icon == null) Typeface.NORMAL else Typeface.BOLD)
        if (icon != null) {
            iconView.setImageDrawable(icon)
        }
        iconSpace.setVisibility(if (icon == null) View.GONE else View.VISIBLE)
        // This spacer separates the icon from the custom view, so it is shown only when both are
        // present.
        customViewSpace.setVisibility(
            if (icon == null || customView == null)
                View.GONE
            else
                View.VISIBLE
        )

        // Shadows are recomputed only when a scroll change is reported; until then they keep the
        // visibility the layout gives them.
        scrollContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            updateScrollIndicators(topScrollShadow, hasTitle, bottomScrollShadow, hasButton, v, scrollX, scrollY, oldScrollX, oldScrollY)
        })

        // Replaces the theme's window background with a transparent one, so only the inflated
        // layout's views are drawn behind the content.
        if (dialog.window != null) {
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later.
     */
    fun show(): Dialog {
        val dialog = create()
        dialog.show()
        return dialog
    }

    /**
     * Dismissal is requested before the listener runs, and the listener receives BUTTON_NEGATIVE
     * as its which argument, as DialogInterface.OnClickListener callers expect.
     */
    private fun onNegativeButtonClick(builder: DialogBuilder2, dialog: AppCompatDialog, v: View?) {
        if (builder.autoDismiss) {
            dialog.dismiss()
        }
        if (builder.negativeButton != null && builder.negativeButton!!.listener != null) {
            builder.negativeButton!!.listener!!.invoke(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    /**
     * Same order as the negative handler, but the listener receives BUTTON_POSITIVE.
     */
    private fun onPositiveButtonClick(builder: DialogBuilder2, dialog: AppCompatDialog, v: View?) {
        if (builder.autoDismiss) {
            dialog.dismiss()
        }
        if (builder.positiveButton != null && builder.positiveButton!!.listener != null) {
            builder.positiveButton!!.listener!!.invoke(dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }
}
