/*
 * Abstract base for a binding over an EditText and two TextViews. The constructor forwards only
 * the component, root and field count to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class EditTextBaseBinding extends ViewDataBinding {

  protected EditTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText codeInput, TextView guide, TextView randomCode) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
