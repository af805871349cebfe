/*
 * Binding for the media card layout that fills eight slots from the view tree and hands them to
 * the base class in the base's own argument order. Binding work is limited to a dirty flag:
 * invalidateAll sets it and asks for a rebind, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.lordenor.die.R;

public class MediaCardBinding extends MediaCardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 1 to 7 follow this list; slot 0 is the root, which the private constructor passes
        // as mediaRoot.
        viewIdMap.put(R.id.voice_wrapper, 1);
        viewIdMap.put(R.id.video_wrapper, 2);
        viewIdMap.put(R.id.thumbnail, 3);
        viewIdMap.put(R.id.text_wrapper, 4);
        viewIdMap.put(R.id.text, 5);
        viewIdMap.put(R.id.image, 6);
        viewIdMap.put(R.id.time, 7);
    }

    // runtime
    private long dirtyFlags = -1;

    public MediaCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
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

    private MediaCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base signature, not slot order: for example image is slot 6 and
        // text is slot 5, yet they are passed second and third.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (ImageView) bindings[6], (TextView) bindings[5], (LinearLayout) bindings[4], (ImageView) bindings[3], (TextView) bindings[7], (RelativeLayout) bindings[2], (LinearLayout) bindings[1]);
        // mediaRoot is slot 0, so this clears the root's mapping tag before setRootTag stores this
        // binding on the root view.
        this.mediaRoot.setTag(null);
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
