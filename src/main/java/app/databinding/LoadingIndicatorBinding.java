/*
 * Concrete binding for a loading layout with a text wrapper and an animation view. The public
 * constructor maps the inflated view tree into slots, and the private one casts them and hands the
 * two named views to the base class. Every rebind just clears the dirty flag, because no variables
 * or observed fields are handled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.lordenor.die.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingIndicatorBinding extends LoadingIndicatorBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to binding slots: text_wrapper goes to slot 1 and animation to slot 2, and
     * slot 0 is read as the root.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.text_wrapper, 1);
        viewIdMap.put(R.id.animation, 2);
    }

    private final RelativeLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public LoadingIndicatorBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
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
            // dirtyFlags starts at -1, so this reports true even before executeBindings() has ever
            // run.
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

    private LoadingIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the animation view and slot 1 the text wrapper, matching viewIdMap.
        super(bindingComponent, root, 0, (AVLoadingIndicatorView) bindings[2], (LinearLayout) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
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
