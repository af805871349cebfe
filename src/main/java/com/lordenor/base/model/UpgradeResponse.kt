/*
 * Holds an upgrade reply: a message, a url and a forceUpdateType string, each of which may be
 * null.
 */
package com.lordenor.base.model

class UpgradeResponse {
	var message: String? = null
	var url: String? = null
	var forceUpdateType: String? = null
}
