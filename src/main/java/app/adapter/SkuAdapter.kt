/*
 * Lists Play Billing SkuDetails as purchase rows with a shortened title, the formatted price, a
 * star icon chosen by position and an optional bonus badge. setSkus sets the rows and
 * setPromotions sets the per-position bonus amounts. Both trigger a full redraw and may arrive in
 * either order, because each bind reads both lists. A debounced tap on a row passes its SkuDetails
 * to onSkuClick. Views are looked up by id on each bind, not cached in the holder.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnThrottledClickListener as setDebouncedClick
import app.ui.setVisible
import com.android.billingclient.api.SkuDetails
import com.lordenor.base.R

class SkuAdapter(
    private val onSkuClick: ((SkuDetails) -> Unit)?,
    activity: Activity
) : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

    private var skus: List<SkuDetails> = emptyList()
    private var placeholders: List<Any> = emptyList()
    private var promotions: List<Int> = emptyList()

    /**
     * The holder inflates item_sku itself from the parent, so onCreateViewHolder only passes the
     * parent along.
     */
    inner class SkuViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_sku,
                parent,
                false
            )
    )

    /**
     * Positions 0 to 5 get star_1 to star_6 in order, and any later position falls back to star_1;
     * for example, position 7 shows star_1.
     */
    private fun getIconRes(position: Int): Int {

        return when (position) {

            0 -> R.drawable.star_1
            1 -> R.drawable.star_2
            2 -> R.drawable.star_3
            3 -> R.drawable.star_4
            4 -> R.drawable.star_5
            5 -> R.drawable.star_6

            else -> R.drawable.star_1
        }
    }

    // Title without the trailing "(...)" part
    private fun getBaseTitle(
        skuDetails: SkuDetails
    ): String {

        val title = skuDetails.title

        val index =
            title.indexOf("(")

        // The index > 0 check leaves a title that starts with "(" unchanged. The cut keeps any
        // space before the bracket, so "100 Stars (App)" becomes "100 Stars " with a trailing
        // space.
        return if (index > 0) {

            title.substring(
                0,
                index
            )

        } else {

            skuDetails.title
        }
    }

    override fun onBindViewHolder(
        holder: SkuViewHolder,
        position: Int
    ) {

        val skuDetails = skus[position]

        val itemView = holder.itemView

        itemView
            .findViewById<TextView>(
                R.id.sku_title
            ).text =
                getBaseTitle(
                    skuDetails
                )

        itemView
            .findViewById<TextView>(
                R.id.sku_price
            ).text =
                skuDetails.price

        itemView
            .findViewById<ImageView>(
                R.id.sku_icon
            ).setImageResource(
                getIconRes(
                    position
                )
            )

        itemView
            .findViewById<ConstraintLayout>(
                R.id.container
            ).setDebouncedClick {

                onSkuClick?.invoke(
                    skuDetails
                )
            }

        // Promotions line up with skus by position. With three promotions, position 1 shows "+"
        // followed by promotions[1], while position 4 sets no text and passes false to setVisible.
        // An empty list makes the badge GONE on every row.
        if (promotions.isNotEmpty()) {

            if (promotions.size >
                position
            ) {

                itemView
                    .findViewById<TextView>(
                        R.id.sku_promotion
                    ).text =
                        "+" +
                                promotions[
                                    position
                                ]
            }

            itemView
                .findViewById<TextView>(
                    R.id.sku_promotion
                ).setVisible(

                    promotions.size >
                            position
                )

        } else {

            itemView
                .findViewById<TextView>(
                    R.id.sku_promotion
                ).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SkuViewHolder {

        return SkuViewHolder(
            parent
        )
    }

    override fun getItemCount(): Int {
        return skus.size
    }

    fun setSkus(
        skuDetailsList: List<SkuDetails>
    ) {

        // Held by reference. The row count follows this list's size, and promotions may be shorter
        // or longer than it.
        this.skus = skuDetailsList

        notifyDataSetChanged()
    }

    fun setPromotions(
        starPlus: List<Int>
    ) {

        // Changing promotions alone still redraws every row, so badges appear on rows that are
        // already bound.
        this.promotions = starPlus

        notifyDataSetChanged()
    }
}
