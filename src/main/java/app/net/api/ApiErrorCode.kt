package app.net.api

/**
 * HTTP status codes the server answers with and the callers compare ApiError.httpCode against.
 */
object ApiErrorCode {
    /** Purchase validation found nothing to credit yet; the app offers a retry. */
    const val noContent = 404

    /** The recovery code is no longer valid. */
    const val sessionExpiredCode = 401

    /** The account is already bound; the app reloads the user instead of sending again. */
    const val retryCode = 409

    /** Sign-up refused after a sign-out; ApiError.message is the epoch ms when re-joining opens. */
    const val rejoinCode = 403

    /** Same refusal as [rejoinCode], read by the nickname screen to show the countdown. */
    const val countdownCode = rejoinCode
}
