package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.d_2;

import com.fsn.cauly.R;

public class CodeVerifyBinding extends ItemTextBinding {

    private static final ViewDataBinding.i_2 includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.message, 1);
        // Keys come from two R classes. Each must equal the id used in the inflated layout,
        // whichever class supplies it.
        viewIdMap.put(com.lordenor.die.R.id.generate_code, 2);
        viewIdMap.put(com.lordenor.die.R.id.update_button, 3);
    }

    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public CodeVerifyBinding(d_2 bindingComponent, View root) {
        // Four slots: index 0 for the root plus the three mapped views, the highest being 3.
        this(bindingComponent, root, ViewDataBinding.s(bindingComponent, root, 4, includes, viewIdMap));
    }

    @Override
    protected void g() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean o() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void p() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        v();
    }

    private CodeVerifyBinding(d_2 bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not viewIdMap. All three are
        // TextViews, so swapping indices would not fail the cast.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        x(root);
        p();
    }

}
