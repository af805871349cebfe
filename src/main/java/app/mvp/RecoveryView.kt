package app.mvp

import app.ui2.BaseView

/**
 * Контракт экрана восстановления аккаунта.
 */
interface RecoveryView : BaseView {

    /**
     * Вьюха восстановления присоединена к презентеру.
     */
    fun onViewAttached()

    /**
     * Показать процесс загрузки.
     */
    fun showLoading()

    /**
     * Запрос восстановления завершён.
     */
    fun onRecoverSuccess()

    /**
     * Данные пользователя загружены и сохранены.
     */
    fun onUserLoaded()

    /**
     * Сессия истекла.
     */
    fun onSessionExpired()

}
