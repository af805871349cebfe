/*
 * Base class that gives each instance the component's clientType when it is built, falling back to
 * 0 if the lookup throws.
 */
package com.lordenor.base.model

import com.lordenor.base.BaseApplication

abstract class BaseModel {
    var clientType: Int = try {
        BaseApplication.context.getComponent().clientType
    } catch (e: Exception) {
        0
    }
}
