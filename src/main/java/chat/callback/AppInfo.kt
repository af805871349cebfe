/*
 * Read-only app and server settings; isFirstMessage is false unless an implementation overrides
 * it.
 */
package chat.callback

interface AppInfo {
    val versionName: String
    val matchBaseUrl: String
    val clientType: Int
    val uuid: String
    val apiBaseUrl: String
    val versionCode: Int
    val isFirstMessage: Boolean get() = false
}
