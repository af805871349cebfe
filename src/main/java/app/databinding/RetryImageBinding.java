/*
 * Base binding for a retry image layout. It exposes the retry label as a final public field; the
 * full image view parameter is not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RetryImageBinding extends ViewDataBinding {
  public final TextView retryText;

  protected RetryImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView fullImage, TextView retryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryText = retryText;
  }
}
