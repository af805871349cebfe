package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

public abstract class RadioGroupBaseBinding extends ViewDataBinding {

  /**
   * All eight views are dropped after the super call, so none of the options or the job text is
   * reachable through this class.
   */
  protected RadioGroupBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton jaOption, EditText jobText, RadioButton jtOption, RadioButton ntOption,
      RadioButton rkOption, RadioButton rsOption, RadioButton satOption, RadioGroup options) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
