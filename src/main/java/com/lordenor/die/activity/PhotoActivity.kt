/*
 * Full-screen image viewer shown as a dialog-styled activity. A caller builds its intent with the
 * companion factories, which store either a URI string or a URL string in the extras. onCreate
 * then makes the window secure, wires the toolbar's back button to finish, and calls loadImage,
 * which hands the image to Picasso for the zoomable PhotoView.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import app.ui2.DialogActivity
import com.github.chrisbanes.photoview.PhotoView
import com.lordenor.die.R
import com.squareup.picasso.Picasso

@Suppress("unused")
class PhotoActivity : DialogActivity() {

  private fun closeOnNavigate(view: View) {
    finish()
  }

  private fun loadImage() {
    val i = intent
    // With no extras there is nothing to load, so the PhotoView stays empty.
    if (i == null || i.extras == null) {
      return
    }
    // The URI extra wins: when it is non-empty the URL extra is never read, even if this load
    // fails.
    if (!TextUtils.isEmpty(i.extras?.getString(IMAGE_URI))) {
      val uri = Uri.parse(i.extras?.getString(IMAGE_URI))
      try {
        // fit() waits until the PhotoView is measured, and centerInside scales the whole image to
        // fit it. Load errors reach LoadUriCallback, while exceptions thrown while building the
        // request are swallowed.
        Picasso.get()
          .load(uri)
          .fit()
          .centerInside()
          .into(
            findViewById<PhotoView>(R.id.photoView), LoadUriCallback()
          )
      } catch (ignore: Exception) {

      }

      return
    }
    if (!TextUtils.isEmpty(i.extras?.getString(IMAGE_URL))) {
      try {
        Picasso.get()
          .load(i.extras?.getString(IMAGE_URL))
          .fit()
          .centerInside()
          .into(
            findViewById<PhotoView>(R.id.photoView), LoadUrlCallback()
          )
      } catch (ignore: Exception) {

      }

    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(R.layout.activity_photo)
    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    val toolbar = findViewById<Toolbar?>(R.id.toolbar)
    toolbar?.setNavigationOnClickListener { closeOnNavigate(it) }
    loadImage()
  }

  companion object {
    private const val IMAGE_URI = "image_uri"
    private const val IMAGE_URL = "image_url"

    fun createUriIntent(context: Context, uri: Uri): Intent {
      return Intent(context, PhotoActivity::class.java).putExtra(IMAGE_URI, uri.toString())
    }

    fun createUrlIntent(context: Context, url: String): Intent {
      return Intent(context, PhotoActivity::class.java).putExtra(IMAGE_URL, url)
    }
  }
}
