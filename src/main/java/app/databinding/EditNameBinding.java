/*
 * Base binding for a name-editing screen. It exposes the confirm button, name field, limit label
 * and toolbar as final public fields, each assigned once in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class EditNameBinding extends ViewDataBinding {
  /**
   * Filled by the subclass from the view with id R.id.confirm, which is slot 2.
   */
  public final TextView confirmButton;
  public final EditText editName;
  public final TextView limitText;
  public final Toolbar toolbar;

  protected EditNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmButton, EditText editName, TextView limitText, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.editName = editName;
    this.limitText = limitText;
    this.toolbar = toolbar;
  }
}
