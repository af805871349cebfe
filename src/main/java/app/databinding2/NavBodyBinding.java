package app.databinding2;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the body included in the navigation drawer.
 */
public abstract class NavBodyBinding extends ViewDataBinding {



  protected NavBodyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);

  }
}
