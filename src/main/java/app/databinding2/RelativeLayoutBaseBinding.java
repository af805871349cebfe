/*
 * Abstract base for a binding over two RelativeLayouts, four TextViews and a root LinearLayout.
 * The constructor forwards the component, root and field count to ViewDataBinding and stores only
 * rootLayout as a public final field.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutBaseBinding extends ViewDataBinding {

  @NonNull public final LinearLayout rootLayout;

  protected RelativeLayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView borderRight, LinearLayout rootLayout, TextView borderTop,
      RelativeLayout leftLayout, RelativeLayout rightLayout, TextView relLeftText,
      TextView relRightText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
