// Stand-in for com.tapjoy.TJActionRequest (Tapjoy SDK, not served here). Never handed out: no
// placement content ever loads.
package com.tapjoy;

public interface TJActionRequest {
}
