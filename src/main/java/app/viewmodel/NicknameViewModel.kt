/*
 * Drives the nickname and gender screen. setGender stores and labels the choice, and saveNickname
 * validates and persists it, then either navigates in the Korea region or calls updateUser.
 * updateUser sends the profile through UserRepository on the io scheduler and reports loading,
 * success or a countdown text. Every result leaves through one-shot Event2 LiveData that the
 * screen observes.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.Event2
import app.ui2.AppConfig
import app.helpers.DeviceInfo
import app.net.api.ApiErrorCode
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.repository.UserRepository
import com.lordenor.die.R
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Gender
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * 昵称确认页：选择性别 + 昵称；更新用户信息。
 */
class NicknameViewModel(
    private val userRepository: UserRepository
) : BaseViewModel() {

    val genderLabel = MutableLiveData<Event2<CharSequence>>()
    val genderError = MutableLiveData<Event2<Int>>()
    val countdownText = MutableLiveData<Event2<String>>()
    val loading = MutableLiveData<Event2<Boolean>>()
    val genderPickerRequested = MutableLiveData<Event2<Unit>>()

    /** 更新用户信息成功 */
    val updateSuccess = MutableLiveData<Event2<Unit>>()

    /** 无需更新用户信息时直接跳转 */
    val navigateEvent = MutableLiveData<Event2<Unit>>()

    private var gender: Gender? = null

    init {
        genderLabel.value = Event2(getString(R.string.select_gender))
    }

    /** 根据距 [until] 的剩余时间生成重新加入的提示文案 */
    private fun formatCountdown(until: Long): String {
        // diff is the milliseconds remaining. For example, 90,000,000 gives 1 day by integer
        // division and 7,200,000 gives 2 hours. Anything under two minutes, including a time
        // already past, shows the one-minute text.
        val diff = until - System.currentTimeMillis()
        return when {
            diff >= 86_400_000 -> {
                val days = diff / 86_400_000
                BaseApplication.context.getString(if (days == 1L) R.string.sign_out_re_join_day else R.string.sign_out_re_join_days).format(days)
            }
            diff >= 3_600_000 -> {
                val hours = diff / 3_600_000
                BaseApplication.context.getString(if (hours == 1L) R.string.sign_out_re_join_hour else R.string.sign_out_re_join_hours).format(hours)
            }
            diff >= 2 * 60_000 -> {
                val minutes = diff / 60_000
                BaseApplication.context.getString(R.string.sign_out_re_join_mins).format(minutes)
            }
            else -> BaseApplication.context.getString(R.string.sign_out_re_join_min).format(1)
        }
    }

    fun updateUser(gender: Gender, nickName: String) {
        val deviceId = DeviceInfo.getDeviceId(BaseApplication.context)
        val lang = DeviceInfo.localeLanguage
        val type = AppConfig.typeId
        loading.value = Event2(true)
        userRepository.updateUser(
            null,
            deviceId,
            lang,
            gender.value,
            nickName,
            type
        ).subscribeOn(Schedulers.io())
            .doFinally { loading.postValue(Event2(false)) }
            .subscribeApi {
                // The returned user is stored before updateSuccess fires, so observers already
                // find it in preferences.
                onSuccess { user ->
                            AppPreferences.setUser(user)
                    updateSuccess.value = Event2(Unit)
                }
                onApiError { error ->
                    if (error != null && error.httpCode == ApiErrorCode.countdownCode && error.message != null) {
                        try {
                            countdownText.value =
                                Event2(formatCountdown(java.lang.Long.valueOf(error.message)))
                            true
                        } catch (e: Exception) {
                            false
                        }
                    } else false
                }
            }
    }

    fun requestGenderPicker() {
        genderPickerRequested.value = Event2(Unit)
    }

    fun saveNickname(nickName: String) {
        val selectedGender = gender
        // An empty nickname becomes the first seven characters of a random UUID, because slice
        // with 0..6 includes both ends.
        val finalName = if (nickName.isEmpty()) {
            val uuid = UUID.randomUUID().toString()
            if (uuid.length >= 6) uuid.slice(IntRange(0, 6)) else uuid
        } else {
            nickName
        }
        // gender is set only by setGender. While it is null, the select-gender error is posted and
        // nothing is saved.
        if (selectedGender == null) {
            genderError.value = Event2(R.string.select_gender)
            return
        }
        // These saved values are what LoginGateViewModel later checks when it routes to login.
        AppPreferences.setNickname(finalName)
        AppPreferences.setGender(selectedGender.value)
        // In the Korea region no server update happens here, and the screen just navigates.
        if (DeviceInfo.isKoreaRegion) {
            navigateEvent.value = Event2(Unit)
        } else {
            updateUser(selectedGender, finalName)
        }
    }

    fun setGender(selected: Gender) {
        gender = selected
        // Any selection other than Male gets the female label.
        genderLabel.value = Event2(getString(if (selected == Gender.Male) R.string.gender_male else R.string.gender_female))
    }
}
