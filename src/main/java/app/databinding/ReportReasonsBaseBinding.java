/*
 * Abstract base for the report-reasons binding. It receives the reasons RadioGroup, six reason
 * RadioButtons and the direct-input EditText but keeps none of them, passing only component, root
 * and field count upward.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

public abstract class ReportReasonsBaseBinding extends ViewDataBinding {
  protected ReportReasonsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton reasonAd, EditText reasonDirectInput, RadioButton reasonEtc,
      RadioButton reasonIllegal, RadioButton reasonInsults, RadioButton reasonPrivacy,
      RadioButton reasonSexual, RadioGroup reasons) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
