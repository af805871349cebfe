package app.mvp

import app.ui2.ResultCallback

/**
 * Контракт логики восстановления.
 */
interface RecoveryContract : ResultCallback<RecoveryView> {

    /**
     * Провести восстановление аккаунта по [code].
     */
    fun recoverAccount(code: String)
}
