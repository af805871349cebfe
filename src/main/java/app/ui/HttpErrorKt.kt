/*
 * Reads the body of an HTTP error response as JSON into a given type using Gson. toApiError also
 * copies in the status code. Failures give null.
 */
package app.ui

import app.helpers.GsonHolder
import com.lordenor.base.model.ApiError
import retrofit2.HttpException

fun HttpException.toApiError(): ApiError? {
    return parseErrorBody(ApiError::class.java)?.copy(httpCode = this.code())
}

fun <T> HttpException.parseErrorBody(type: Class<T>): T? {
    return try {
        GsonHolder.gson.fromJson(response()?.errorBody()?.string(), type)
    } catch (e: Exception) {
        null
    }
}
