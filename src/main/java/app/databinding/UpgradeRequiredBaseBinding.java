/*
 * Base binding for an upgrade-required layout. It accepts three TextViews but only initializes the
 * base ViewDataBinding and exposes no field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class UpgradeRequiredBaseBinding extends ViewDataBinding {
  protected UpgradeRequiredBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView generateCode, TextView message, TextView updateButton) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
