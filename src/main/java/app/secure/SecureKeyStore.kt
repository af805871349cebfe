package app.secure

/**
 * Holds the key from GET /v1/secure (HomePresenter.loadSecureKey) for the life of the process.
 */
object SecureKeyStore {
    @Volatile
    private var key: String? = null

    fun setKey(key: String?) {
        this.key = key
    }
}
