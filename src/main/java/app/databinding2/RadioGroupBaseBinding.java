package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

public abstract class RadioGroupBaseBinding extends ViewDataBinding {

  /**
   * All eight views are dropped after the super call, so none of the options or the direct input is
   * reachable through this class.
   */
  protected RadioGroupBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton reasonAd, EditText reasonDirectInput, RadioButton reasonEtc,
      RadioButton reasonIllegal, RadioButton reasonInsults, RadioButton reasonPrivacy,
      RadioButton reasonSexual, RadioGroup reasons) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
