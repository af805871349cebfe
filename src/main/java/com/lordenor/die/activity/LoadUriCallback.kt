/*
 * Shows a failed-image toast when a Picasso load reports an error; success does nothing.
 */
package com.lordenor.die.activity

import com.lordenor.die.R
import com.squareup.picasso.Callback
import app.util.ToastUtil

internal class LoadUriCallback : Callback {
  override fun onError(e: Exception) {
    ToastUtil.showResource(R.string.fail_get_image)
  }

  override fun onSuccess() {

  }
}
