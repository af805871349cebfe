/*
 * Abstract base for the web error binding; it takes the close and doNotShowAgain buttons, the
 * error text and the WebView but stores none of them.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WebErrorBaseBinding extends ViewDataBinding {
  protected WebErrorBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button close, Button doNotShowAgain, TextView error, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
