package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.d_2;

import com.lordenor.die.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingIndicatorBinding extends LoadingBinding2 {

    private static final ViewDataBinding.i_2 includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.text_wrapper, 1);
        viewIdMap.put(R.id.animation, 2);
    }

    private final RelativeLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public LoadingIndicatorBinding(d_2 bindingComponent, View root) {
        // The count 3 must stay one above the highest viewIdMap value, since the private
        // constructor reads up to bindings[2].
        this(bindingComponent, root, ViewDataBinding.s(bindingComponent, root, 3, includes, viewIdMap));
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
            // dirtyFlags starts at -1, so this reports true even before g() has ever run.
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

    private LoadingIndicatorBinding(d_2 bindingComponent, View root, Object[] bindings) {
        // Index 2 is the animation view and index 1 the text wrapper, matching viewIdMap.
        super(bindingComponent, root, 0, (AVLoadingIndicatorView) bindings[2], (LinearLayout) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        x(root);
        // Runs last, after every field is assigned, and leaves dirtyFlags at 1.
        p();
    }

}
