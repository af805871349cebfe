/*
 * Chooses the first screen from saved preferences. Each call to checkRoute posts exactly one of
 * three one-shot LiveData events, and each public property exposes the same private
 * MutableLiveData it wraps.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.Event2
import app.helpers.DeviceInfo
import app.prefs.AppPreferences

/**
 * 根据已保存的用户、昵称与性别决定下一步路由。
 */
class LoginGateViewModel : BaseViewModel() {

    private val tokenValidEvent = MutableLiveData<Event2<Unit>>()
    val tokenValid: MutableLiveData<Event2<Unit>> get() = tokenValidEvent

    private val needsLoginEvent = MutableLiveData<Event2<Unit>>()
    val needsLogin: MutableLiveData<Event2<Unit>> get() = needsLoginEvent

    private val needsSetupEvent = MutableLiveData<Event2<Unit>>()
    val needsSetup: MutableLiveData<Event2<Unit>> get() = needsSetupEvent

    fun checkRoute() {
        val savedUser = AppPreferences.getUser()
        // A saved user outranks any saved nickname and gender, so this check must come first.
        if (savedUser != null) {
            // 已有保存的用户
            tokenValidEvent.value = Event2(Unit)
            return
        }

        val nickname = AppPreferences.getNickname()
        val gender = AppPreferences.getGender()
        // Login also requires the Korea region flag. A saved nickname and gender in any other
        // region still falls through to setup.
        if (!nickname.isNullOrEmpty() && !gender.isNullOrEmpty() && DeviceInfo.isKoreaRegion) {
            // 已保存昵称与性别
            needsLoginEvent.value = Event2(Unit)
            return
        }

        // 其余情况 → 设置昵称页
        needsSetupEvent.value = Event2(Unit)
    }
}
