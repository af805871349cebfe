/*
 * Base binding for a reason-entry screen. It exposes a delete button, a reason text field, a
 * reason selector and a toolbar as final public fields, each assigned once in the constructor
 * after base setup.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ReasonBinding extends ViewDataBinding {
  /**
   * Filled by the subclass from R.id.delete_button, which is slot 4.
   */
  public final TextView deleteButton;
  public final EditText editReason;
  public final TextView selectReason;
  public final Toolbar toolbar;

  protected ReasonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteButton, EditText editReason, TextView selectReason, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
    this.editReason = editReason;
    this.selectReason = selectReason;
    this.toolbar = toolbar;
  }
}
