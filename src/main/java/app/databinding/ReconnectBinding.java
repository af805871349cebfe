/*
 * Base binding for a reconnect layout. It takes one TextView but only sets up the base
 * ViewDataBinding, exposing no field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ReconnectBinding extends ViewDataBinding {
  protected ReconnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
