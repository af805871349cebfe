/*
 * Binds the loading layout by extending app.databinding.LoadingIndicatorBaseBinding from another
 * package. mapBindings fills three slots: the root, the body layout and the loading indicator. The
 * indicator and body go to the base constructor, while the root RelativeLayout stays in a private
 * field. Construction ends with invalidateAll, and because no variables are bound, executeBindings
 * only clears the flag that call set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

import com.lordenor.die.R;

public class LoadingBinding extends app.databinding.LoadingIndicatorBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 becomes the LinearLayout argument and slot 2 the AVLoadingIndicatorView argument;
        // the count 3 passed to mapBindings covers these plus the root in slot 0.
        sViewsWithIds.put(R.id.body_layout, 1);
        sViewsWithIds.put(R.id.loading_indicator, 2);
    }

    // views
    private final RelativeLayout rootLayout;

    public LoadingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AVLoadingIndicatorView) bindings[2]
            , (LinearLayout) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
     * Binds no variables: nothing is stored and true is returned for every id.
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
