package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the message dialog: the point notice and the message input.
 */
public abstract class SearchBarBaseBinding extends ViewDataBinding {

  public final EditText message;
  public final TextView pointInform;

  protected SearchBarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText message,
      TextView pointInform) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.pointInform = pointInform;
  }
}
