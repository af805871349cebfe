/*
 * Base binding for a warning layout. It exposes its root LinearLayout as a final public field; the
 * two warning TextViews are accepted but not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WarnBinding extends ViewDataBinding {
  public final LinearLayout root;

  protected WarnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root, TextView expiredWarn, TextView warnChat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
