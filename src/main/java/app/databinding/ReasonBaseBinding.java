/*
 * Abstract binding base for a report-reason form of radio buttons and a free-text input; the
 * constructor keeps only the text input and the radio group as public fields, not storing the
 * individual buttons.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

public abstract class ReasonBaseBinding extends ViewDataBinding {

    public final EditText reasonInput;
    public final RadioGroup reasonGroup;

    protected ReasonBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton reasonAd, RadioButton reasonBot, EditText reasonInput, RadioButton reasonEtc, RadioButton reasonFakeGender, RadioButton reasonNoReason, RadioButton reasonSexual, RadioGroup reasonGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.reasonInput = reasonInput;
        this.reasonGroup = reasonGroup;
    }

}
