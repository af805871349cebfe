/*
 * Provides one shared Gson that maps camelCase fields to snake_case keys, reads ISO-style dates
 * with milliseconds and accepts lenient JSON.
 */
package app.helpers

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {
    val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").setLenient().create()
}
