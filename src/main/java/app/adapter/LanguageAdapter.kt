/*
 * Lists language codes, shows each one by its display name, marks the ones the user already has
 * and highlights the current selection. Taps on other languages are reported through a callback.
 * setLanguages supplies both the full list and the user's list, setSelectedLanguage sets the
 * highlight and setOnSelectListener sets the callback. The click handler reads the callback and
 * selection at tap time, so the setters can run in any order. Taps do nothing until a non-null
 * selection has been set.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.helpers.LanguageUtils
import app.recycler.BindingViewHolder
import app.ui.setOnThrottledClickListener as setDebouncedClick
import com.lordenor.base.BaseApplication
import com.lordenor.base.R
import app.databinding2.LinearTextsBaseBinding as ItemLanguageListBinding

class LanguageAdapter : RecyclerView.Adapter<BindingViewHolder<*>>() {

    companion object {
        /**
         * Matched ignoring case, so "global" or "Global" counts as enabled even when it is absent
         * from myLanguageList.
         */
        private const val GLOBAL_KEY = "GLOBAL"
    }

    private var languageList: List<String> = ArrayList()
    private var myLanguageList: List<String> = ArrayList()
    private var onSelect: ((String, Boolean) -> Unit)? = null
    private var selectedLanguage: String? = null

    /**
     * Enabled means present in myLanguageList by exact string match, or equal to GLOBAL_KEY
     * ignoring case. The result drives both the tag visibility and the Boolean passed to the
     * select callback.
     */
    fun isLanguageEnabled(language: String): Boolean {
        return myLanguageList.contains(language) || language.equals(GLOBAL_KEY, true)
    }

    // 渲染
    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {

        // The cast depends on the holder created in onCreateViewHolder carrying this binding type;
        // any other type throws ClassCastException here.
        val binding = holder.binding as ItemLanguageListBinding

        val language = languageList[position]

        // ========== 文本 ==========

        binding.secondText.text =
            LanguageUtils.getLanguageDisplayName(language)

        val selected = selectedLanguage

        // The selected language is matched ignoring case for the accent color, and with no
        // selection every row uses the primary text color. Both color lookups need
        // BaseApplication.context to be non-null.
        binding.secondText.setTextColor(
            if (selected != null &&
                language.equals(selected, true)
            ) {

                ContextCompat.getColor(
                    BaseApplication.context!!,
                    R.color.accent
                )

            } else {

                ContextCompat.getColor(
                    BaseApplication.context!!,
                    R.color.text_primary
                )
            }
        )

        // ========== 标签 ==========

        binding.firstText.visibility =
            if (isLanguageEnabled(language)) View.VISIBLE else View.GONE

        // ========== 点击 ==========

        binding.rootLayout.setDebouncedClick {

            // The listener and selection are read when the tap happens, not when the row was
            // bound, so later setter calls take effect without a rebind.
            val select = onSelect

            val selected = selectedLanguage

            // Unlike the highlight, this check compares strings exactly. The callback fires only
            // for a language string that differs from the stored selection.
            if (select != null &&
                selected != null &&
                language != selected
            ) {

                select(
                    language,
                    isLanguageEnabled(
                        language
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<*> {

        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_language_list,
                    parent,
                    false
                )

        return BindingViewHolder<ViewDataBinding>(view)
    }

    override fun getItemCount() = languageList.size

    fun setLanguages(
        languageList: List<String>,
        myLanguageList: List<String>
    ) {

        this.languageList = languageList
        this.myLanguageList = myLanguageList

        notifyDataSetChanged()
    }

    fun setOnSelectListener(
        listener: ((String, Boolean) -> Unit)?
    ) {
        this.onSelect = listener
    }

    fun setSelectedLanguage(language: String?) {

        // A null argument is ignored and leaves the previous selection and highlight in place.
        if (language == null) return

        this.selectedLanguage = language

        notifyDataSetChanged()
    }
}
