/*
 * Base binding for a chat message layout. It gives callers the root RelativeLayout through a final
 * public field, set once in the constructor after the base ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChatMessageBinding extends ViewDataBinding {
  public final RelativeLayout root;

  protected ChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout root, ImageView iconSentFail, ImageView image, TextView text,
      LinearLayout textWrapper, ImageView thumbnail, TextView time, RelativeLayout videoWrapper,
      LinearLayout voiceWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
