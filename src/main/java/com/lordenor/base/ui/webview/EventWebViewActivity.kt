package com.lordenor.base.ui.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPreferences
import com.lordenor.base.R
import java.util.Date

/**
 * Event popup page. The URL comes as the intent's data (HomeActivity.openEventWebView). Close hides
 * the same event until tomorrow; "do not show again" hides it for good (see EventPopupInfo).
 */
class EventWebViewActivity : AppCompatActivity() {

    private val eventUrl: String
        get() = intent?.data?.toString() ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_web_view)

        val webView = findViewById<WebView>(R.id.web_view)!!
        val errorView = findViewById<TextView>(R.id.error)!!
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failure of the page itself shows the error text, not one of its resources.
                if (request.isForMainFrame) {
                    errorView.visibility = View.VISIBLE
                    errorView.text = error.description
                }
            }
        }
        webView.loadUrl(eventUrl)

        findViewById<View>(R.id.close)!!.setOnClickListener {
            AppPreferences.saveEventPopup(eventUrl, Date(System.currentTimeMillis() + DAY_MILLIS), false)
            finish()
        }
        findViewById<View>(R.id.do_not_show_again)!!.setOnClickListener {
            AppPreferences.saveEventPopup(eventUrl, Date(), true)
            finish()
        }
    }

    companion object {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
