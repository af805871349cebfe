/*
 * Abstract base for a ConstraintLayout binding that takes image, title, message, caption and
 * button-row views. The constructor forwards the component, root and field count to
 * ViewDataBinding and stores only rootLayout as a public final field.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintBaseBinding extends ViewDataBinding {

  @NonNull public final ConstraintLayout rootLayout;

  protected ConstraintBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView image, TextView title, TextView message,
      TextView messageCaption, LinearLayout buttonsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
