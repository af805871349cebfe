/*
 * Binds the switches layout, where slot order and parameter order coincide: slot 0 is the
 * container root and slots 1 to 4 are the four SwitchCompat views. The private constructor passes
 * them straight through to SwitchesBaseBinding, clears the container's tag, registers the binding
 * on the root and calls invalidateAll. With no variables, executeBindings only clears the dirty
 * flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class SwitchesBinding extends SwitchesBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.switch_one, 1);
        sViewsWithIds.put(R.id.switch_two, 2);
        sViewsWithIds.put(R.id.switch_three, 3);
        sViewsWithIds.put(R.id.switch_four, 4);
    }

    public SwitchesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SwitchesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (SwitchCompat) bindings[1]
            , (SwitchCompat) bindings[2]
            , (SwitchCompat) bindings[3]
            , (SwitchCompat) bindings[4]
            );
        // container is slot 0, the root view itself, so this clears the root's tag.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses, and hasPendingBindings tests the flag
                // only for being nonzero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Holds no variables: every id is answered with true and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
