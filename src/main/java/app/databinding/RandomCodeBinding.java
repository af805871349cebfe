package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.d_2;

import com.lordenor.die.R;

public class RandomCodeBinding extends CodeInputBaseBinding {

    private static final ViewDataBinding.i_2 includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.guide, 1);
        viewIdMap.put(R.id.random_code, 2);
        viewIdMap.put(R.id.code_input, 3);
    }

    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public RandomCodeBinding(d_2 bindingComponent, View root) {
        // Four slots: index 0 for the root, then guide=1, random_code=2, code_input=3.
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

    private RandomCodeBinding(d_2 bindingComponent, View root, Object[] bindings) {
        // codeInput is bindings[3] and must be an EditText. The other two are TextViews, in the
        // superclass parameter order.
        super(bindingComponent, root, 0, (EditText) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Cleared only after bindings has been built from root.
        this.rootLayout.setTag(null);
        x(root);
        p();
    }

}
