/*
 * Binding for the profile layout: the public constructor maps six slots from the view tree, and
 * the private one casts them for the base class, clears the root's tag and triggers a first
 * rebind. With no variables or observed fields, executeBindings only resets the dirty flag that
 * invalidateAll raises.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.lordenor.die.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileBinding extends ProfileBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 1 to 5 are the container, image, name, locale and gender; slot 0 is read as the
        // root LinearLayout.
        viewIdMap.put(R.id.container, 1);
        viewIdMap.put(R.id.image, 2);
        viewIdMap.put(com.lordenor.die.R.id.name, 3);
        viewIdMap.put(com.lordenor.die.R.id.locale, 4);
        viewIdMap.put(com.lordenor.die.R.id.gender, 5);
    }

    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public ProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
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
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base arguments are ordered container, gender, image, locale, name, so the slots run 1,
        // 5, 2, 4, 3.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[5], (CircleImageView) bindings[2], (TextView) bindings[4], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored, returning true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }
}
