/*
 * Shows a dialog-style screen for buying two point-priced items, one for friends and one for chat
 * rooms. On create it requests the point property list, stores it in the shared PointProperties
 * instance, keeps the two matching entries, and then binds prices and click handlers through init.
 * A failed request still calls init, leaving prices blank. A click compares the stored user's
 * points with the item price and opens either a shop prompt or a purchase confirmation. The
 * confirmation's positive button sends the purchase, saves the returned user and closes the
 * screen.
 */
package com.lordenor.die.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.ui2.DialogActivity
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.die.R
import app.dialog.DialogBuilder
import app.prefs.AppPreferences
import com.lordenor.die.R.id as ViewIds
import app.rx.scheduler.MainThreadScheduler
import app.ui.formatThousands
import app.ui.setOnThrottledClickListener as setDebouncedClick

class ItemActivity : DialogActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ItemActivity::class.java)
        }
    }

    private var friendProperty: PointProperty? = null
    private var chatRoomProperty: PointProperty? = null

    private var needMorePointsDialog: Dialog? = null
    private var confirmDialog: Dialog? = null

    /**
     * value is the code passed to purchaseItem: ChatRoom sends 1 and Friend sends 2.
     */
    enum class ItemType(val value: Int) {
        ChatRoom(1), Friend(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item)
        findViewById<ImageView>(ViewIds.close)!!.setDebouncedClick {
            finish()
        }
        loadPointProperties()
    }

    /**
     * Dismisses any dialog still open so that no dialog outlives this activity's window.
     */
    override fun onDestroy() {
        needMorePointsDialog?.dismiss()
        confirmDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Results are moved to the main thread before init touches views. The success path fills
     * friendProperty and chatRoomProperty before calling init, so the prices are known when the
     * labels are set.
     */
    private fun loadPointProperties() {
        ApiClient.getApiService()
            .pointProperties
            .observeOn(MainThreadScheduler.mainThread())
            .doOnError {
                // Still show the views when the request fails
                init()
            }
            .subscribeApi {
                onSuccess {
                    PointProperties.instance.setPointPropertiesList(it)
                    friendProperty =
                        PointProperties.instance.getPointProperty(PointProperty.Status.IncreaseFriend)
                    chatRoomProperty =
                        PointProperties.instance.getPointProperty(PointProperty.Status.IncreaseChatRoom)
                    init()
                }
            }
    }

    /**
     * finish is called only on success. The returned user replaces the stored one, so later point
     * checks read the new balance.
     */
    private fun purchaseItem(type: ItemType) {
        ApiClient.getApiService()
            .purchaseItem(type.value)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribeApi {
                onSuccess {
                    AppPreferences.setUser(it)
                    finish()
                }
            }
    }

    /**
     * Returns without a dialog if this item's property was never loaded or a confirmation is
     * already showing, so repeated clicks cannot stack dialogs.
     */
    private fun showConfirmDialog(type: ItemType) {
        val property = when (type) {
            ItemType.Friend -> friendProperty
            ItemType.ChatRoom -> chatRoomProperty
        }

        if (property == null) {
            return
        }

        if (confirmDialog?.isShowing == true) {
            return
        }

        confirmDialog = DialogBuilder(this)
            .setMessage(R.string.language_purchase_confirm)
            .setSubtitle(
                getString(
                    when (type) {
                        ItemType.Friend -> R.string.item_increase_friend
                        ItemType.ChatRoom -> R.string.item_increase_chat_room
                    }
                )
            )
            .setPositiveButton(R.string.confirm) { dialog, which ->
                purchaseItem(type)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The positive button opens PointActivity without finishing this screen, so the user can come
     * back to it.
     */
    private fun showNeedMorePointsDialog() {
        if (needMorePointsDialog?.isShowing == true) {
            return
        }
        needMorePointsDialog = DialogBuilder(this)
            .setIcon(R.drawable.icon_star_white_40dp)
            .setTitle(R.string.need_more_points)
            .setMessage(R.string.language_need_more_points_msg)
            .setPositiveButton(R.string.enter_shop) { dialog, which ->
                startActivity(PointActivity.newIntent(this))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * A null property sets its label text to null, which leaves the label empty.
     */
    private fun init() {
        findViewById<TextView>(ViewIds.friendPoint)!!.apply {
            text = friendProperty?.let { formatThousands(it.point) }
        }
        findViewById<TextView>(ViewIds.chatRoomPoint)!!.apply {
            text = chatRoomProperty?.let {
                formatThousands(it.point)
            }
        }

        findViewById<LinearLayout>(ViewIds.increaseFriend)!!.setDebouncedClick {
            // A missing user or price counts as 0. For example, 300 points against a price of 500
            // gives -200, so the shop prompt opens. With 500 points the result is 0, so the
            // confirmation opens. With no price the check passes, but showConfirmDialog then
            // returns because the property is null.
            val userPoint = AppPreferences.getUser()?.point ?: 0
            val defendPoint = friendProperty?.point ?: 0
            if (userPoint - defendPoint < 0) {
                showNeedMorePointsDialog()
            } else {
                showConfirmDialog(ItemType.Friend)
            }
        }

        // Same check as the friend item, using chatRoomProperty's price.
        findViewById<LinearLayout>(ViewIds.increaseChatRoom)!!.setDebouncedClick {
            val userPoint = AppPreferences.getUser()?.point ?: 0
            val defendPoint = chatRoomProperty?.point ?: 0
            if (userPoint - defendPoint < 0) {
                showNeedMorePointsDialog()
            } else {
                showConfirmDialog(ItemType.ChatRoom)
            }
        }
    }
}
