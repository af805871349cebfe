/*
 * Exposes a root LinearLayout and one title TextView as public final fields, assigned once right
 * after the ViewDataBinding constructor runs. Because both are final, they stay fixed for the
 * binding's lifetime.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LinearTextBaseBinding extends ViewDataBinding {

  @NonNull public final LinearLayout rootLayout;

  @NonNull public final TextView titleText;

  protected LinearTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }
}
