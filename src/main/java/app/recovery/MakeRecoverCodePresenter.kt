/*
 * Presenter contract for the recovery code screen; adds nothing beyond ResultCallback.
 */
package app.recovery

import app.ui2.ResultCallback

interface MakeRecoverCodePresenter : ResultCallback<MakeRecoverCodeView>
