package app.repository

import app.net.api.ApiClient
import com.lordenor.base.model.UpdateUser
import com.lordenor.base.model.User
import io.reactivex.Single

/**
 * Sends the user's profile to the server (POST /v1/users) and returns the stored User.
 */
class UserRepository {
    fun updateUser(
        token: String?,
        uuid: String?,
        locale: String?,
        gender: String,
        nickName: String?,
        deviceType: Int
    ): Single<User> {
        return ApiClient.getApiService().updateUser(UpdateUser(token, uuid, locale, gender, nickName, deviceType))
    }
}
