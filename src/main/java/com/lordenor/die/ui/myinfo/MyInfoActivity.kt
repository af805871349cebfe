/*
 * Shows the user's profile: nickname, gender, and the friend-list and chat-list limits. It also
 * opens a rename screen or ItemActivity when those rows are tapped. onCreate inflates the layout
 * and attaches a presenter, which is then told about onResume and onDestroy. As MyInfoView, the
 * activity receives the user through showUserInfo, which fills the views and wires the click
 * handlers. After a rename returns RESULT_OK, the nickname is read again from AppPreferences
 * rather than from the result intent.
 */
package com.lordenor.die.ui.myinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui2.DialogActivity
import com.lordenor.base.model.Gender
import com.lordenor.base.model.User
import com.lordenor.die.R
import com.lordenor.die.activity.ItemActivity
import com.lordenor.die.activity.ModifyNameActivity
import mvp.MyInfoPresenter
import mvp.MyInfoPresenterImpl
import mvp.MyInfoView
import app.prefs.AppPreferences
import app.ui.setOnThrottledClickListener as setDebounceClickListener
import app.ui.setVisible

class MyInfoActivity : DialogActivity(), MyInfoView {

    companion object {
        /**
         * onActivityResult refreshes the nickname only when this code comes back with RESULT_OK.
         */
        private const val REQUEST_CODE_MODIFY_NAME = 1001

        fun createIntent(context: Context): Intent {
            return Intent(context, MyInfoActivity::class.java)
        }
    }

    /**
     * Created and attached in onCreate and released through onDestroy, so the lifecycle callbacks
     * reach it with ?. only.
     */
    private var presenter: MyInfoPresenter? = null

    // Views of activity_my_info, looked up by id.
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    /**
     * Each getter calls findViewById on every access, so views are looked up afresh rather than
     * cached, and they resolve only after setContentView.
     */
    private val userNickNameTextView get() = findViewById<TextView>(R.id.userNickNameTextView)
    private val genderLayout get() = findViewById<View>(R.id.genderLayout)
    private val genderTextView get() = findViewById<TextView>(R.id.genderTextView)
    private val countryFriendsCountTextView get() = findViewById<TextView>(R.id.countryFriendsCountTextView)
    private val countryChatListCountTextView get() = findViewById<TextView>(R.id.countryChatListCountTextView)
    private val nick_name_wrapper get() = findViewById<View>(R.id.nick_name_wrapper)
    private val max_friend_wrapper get() = findViewById<View>(R.id.max_friend_wrapper)
    private val max_chat_room_wrapper get() = findViewById<View>(R.id.max_chat_room_wrapper)

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener { onToolbarNavigationClick(this, it) }
    }

    /**
     * The view argument is unused; any navigation click just finishes the activity.
     */
    private fun onToolbarNavigationClick(activity: MyInfoActivity, view: View) {
        activity.finish()
    }

    /**
     * The toolbar is wired before the null check, so the back arrow works even when no user is
     * given. A null user leaves the fields as laid out. Click listeners are set again on each
     * call, replacing the earlier ones.
     */
    override fun showUserInfo(user: User?) {
        setupToolbar()
        if (user == null) {
            return
        }
        userNickNameTextView?.text = user.nickName
        // The row is hidden for Gender.Anyone; otherwise Male maps to R.string.male and every
        // other value to R.string.female.
        genderLayout?.setVisible(user.gender != Gender.Anyone)
        genderTextView?.setText(if (user.gender == Gender.Male) R.string.male else R.string.female)
        countryFriendsCountTextView.text = user.friendsListMaxCount.toString()
        countryChatListCountTextView.text = user.chatListMaxCount.toString()
        // The rename screen is started for a result so that onActivityResult can refresh the
        // nickname. Both limit rows open the same ItemActivity.
        nick_name_wrapper.setDebounceClickListener {
            startActivityForResult(ModifyNameActivity.createIntent(this, ModifyNameActivity.ModificationMode.Me), REQUEST_CODE_MODIFY_NAME)
        }
        max_friend_wrapper.setDebounceClickListener {
            startActivity(ItemActivity.createIntent(this))
        }
        max_chat_room_wrapper.setDebounceClickListener {
            startActivity(ItemActivity.createIntent(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MODIFY_NAME && resultCode == Activity.RESULT_OK) {
            // The new nickname comes from AppPreferences, not from data; if no user is stored the
            // text becomes null.
            userNickNameTextView.text = AppPreferences.getUser()?.nickName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        // Attaching after setContentView means any view call from the presenter finds the inflated
        // views.
        presenter = MyInfoPresenterImpl().apply {
            attach(this@MyInfoActivity)
        }
    }

    override fun onDestroy() {
        // The presenter is told before super.onDestroy, while the activity is still intact.
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }
}
