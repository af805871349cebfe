package com.lordenor.base.exception

/**
 * 유효성 검증 실패
 */
class ValidationFailException : RuntimeException {

    /**
     * Carries no message, so a handler learns nothing beyond the type.
     */
    constructor() : super()

}
