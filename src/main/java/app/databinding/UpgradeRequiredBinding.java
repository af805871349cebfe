/*
 * Binding for an upgrade-required screen with message, generateCode and updateButton text views.
 * The public constructor maps four slots, and the private one casts three text views for the base
 * class and keeps slot 0 as the root. invalidateAll then schedules a rebind whose only work is
 * resetting the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.lordenor.die.R;

public class UpgradeRequiredBinding extends UpgradeRequiredBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.message, 1);
        viewIdMap.put(com.lordenor.die.R.id.generateCode, 2);
        // Slots: message 1, generateCode 2, updateButton 3; slot 0 is the root.
        viewIdMap.put(com.lordenor.die.R.id.updateButton, 3);
    }

    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public UpgradeRequiredBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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
            // Any nonzero value makes hasPendingBindings return true until executeBindings runs.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private UpgradeRequiredBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slot 2 first, then 1, then 3.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
