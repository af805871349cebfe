/*
 * Binding for a random-code layout that shows a guide, a generated code and an input field, built
 * on the code-input base class. Construction maps four slots, casts them for the base and calls
 * invalidateAll so a rebind is scheduled; executeBindings then just zeroes the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.lordenor.die.R;

public class RandomCodeBinding extends CodeInputBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.guide, 1);
        // Slot 1 is the guide, 2 the random code and 3 the code input; slot 0 is the root.
        viewIdMap.put(R.id.random_code, 2);
        viewIdMap.put(R.id.code_input, 3);
    }

    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public RandomCodeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears pending state; no views are updated here.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private RandomCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base order is input, guide, code, so the slots go 3, 1, 2.
        super(bindingComponent, root, 0, (EditText) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding as the root view's tag after the mapping tag was cleared above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
