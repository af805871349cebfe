package com.lordenor.base.model

/**
 * Answer of GET /v1/secure; key goes to SecureKeyStore.
 */
class SecureResponse {
    var key: String? = null
}
