/*
 * Abstract base for the chat message binding. Of the six views passed in, only the RelativeLayout
 * root is kept as a public field, which the subclass uses to clear the root's tag.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MessageBaseBinding extends ViewDataBinding {
  public final RelativeLayout root;

  protected MessageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout leftArrow, LinearLayout message, RelativeLayout root, TextView messageText,
      TextView nameText, FrameLayout rightArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
