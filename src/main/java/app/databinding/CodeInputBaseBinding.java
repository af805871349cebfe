/*
 * Abstract binding base for a code-entry layout: the constructor passes component, root and field
 * count to ViewDataBinding and stores none of the views.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CodeInputBaseBinding extends ViewDataBinding {

    protected CodeInputBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText codeInput, TextView guide, TextView randomCode) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
