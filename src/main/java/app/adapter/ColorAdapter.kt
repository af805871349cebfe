/*
 * Shows a fixed set of twelve profile drawables as selectable circular images and remembers which
 * one was tapped. The row count comes from items, which stays empty until populateIndices fills
 * it. Each row's image is looked up in colors by adapter position. A tap goes through the
 * companion's selectItem, which stores the position in selectedIndex and redraws every row so the
 * old and new selection both update.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.base.R
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class ColorAdapter(
    private val activity: Activity
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    private val picasso =
        Picasso.get()

    private val colors = intArrayOf(
        R.drawable.profile_1, R.drawable.profile_2, R.drawable.profile_3,
        R.drawable.profile_4, R.drawable.profile_5, R.drawable.profile_6,
        R.drawable.profile_7, R.drawable.profile_8, R.drawable.profile_9,
        R.drawable.profile_10, R.drawable.profile_11, R.drawable.profile_12
    )

    /**
     * Only its size is read, by getItemCount, so nothing is shown before populateIndices fills it
     * with the indices 0 until colors.size.
     */
    private val items = ArrayList<Int>()

    /**
     * Starts at 0, so the first drawable shows as selected before any tap. The companion's
     * selectItem can assign it despite the private setter because the companion is inside the
     * class.
     */
    var selectedIndex = 0
        private set

    class ColorViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        val profileImage: CircleImageView =
            itemView.findViewById(R.id.profile_image)

        val selectedMark: ImageView =
            itemView.findViewById(R.id.selected)
    }

    fun populateIndices() {

        val size = colors.size

        // With an empty colors array the loop adds nothing, but the refresh below still runs.
        if (size > 0) {
            for (index in 0 until size) {
                items.add(index)
            }
        }

        // A full refresh is used because on the first call the item count jumps from 0 to 12 in
        // one step.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int
    ) {

        // fit() sizes the decode to the CircleImageView's measured bounds and centerCrop fills it,
        // so each drawable is scaled to the view instead of loaded at full size.
        val colorRes =
            colors[position]

        // ========== 头像 ==========

        picasso.load(colorRes)
            .fit()
            .centerCrop()
            .into(
                holder.profileImage
            )

        // ========== 选中描边 ==========

        holder.profileImage.borderWidth =
            if (position == selectedIndex) {
                // The selected position gets a border width of 10 and a visible mark. Every other
                // row is reset to 0 and GONE, so a recycled holder drops an earlier selection.
                10
            } else {
                0
            }

        // ========== 角标 ==========

        holder.selectedMark.visibility =
            if (position == selectedIndex) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // ========== 选择 ==========

        holder.profileImage.setOnClickListener {

            // The click captures the position from this bind. selectItem stores it and calls
            // notifyDataSetChanged, which rebinds all rows so the border and mark move to the
            // tapped image.
            selectItem(
                this,
                position,
                it
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ColorViewHolder {

        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_profile_image,
                    parent,
                    false
                )

        return ColorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {

        private fun selectItem(
            adapter: ColorAdapter,
            position: Int,
            view: View
        ) {

            adapter.selectedIndex =
                position

            adapter.notifyDataSetChanged()
        }
    }
}
