package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Accepts three text views but keeps no field for any of them.
 */
public abstract class ItemTextBinding extends ViewDataBinding {
  protected ItemTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, TextView secondText, TextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
