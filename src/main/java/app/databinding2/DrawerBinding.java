/*
 * Binds the drawer layout and the navigation body included inside it. mapBindings fills eight
 * slots and creates the included layout's binding in slot 2. The private constructor casts the
 * slots, links that child with setContainedBinding, tags the root and marks both bindings dirty.
 * invalidateAll, hasPendingBindings and executeBindings each forward to the child, so the drawer
 * counts as pending while either binding has work, and it runs the child's bindings every time its
 * own run.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import com.lordenor.die.R;

public class DrawerBinding extends DrawerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    private static final SparseIntArray sViewsWithIds;

    static {
        // Declares that the view in slot 1 holds an include of nav_body_select whose binding goes
        // to slot 2; changing either index means changing the matching cast below as well.
        sIncludes.setIncludes(1
            , new String[] {"nav_body_select"}
            , new int[] {2}
            , new int[] {R.layout.nav_body_select});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
        sViewsWithIds.put(R.id.footer_frame, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.content_frame, 7);
    }

    public DrawerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[7]
            , (DrawerLayout) bindings[0]
            , (FrameLayout) bindings[5]
            , (NavBodyBinding) bindings[2]
            , (NavigationView) bindings[1]
            , (FrameLayout) bindings[6]
            , (Toolbar) bindings[3]
            , (TextView) bindings[4]
            );
        this.drawerLayout.setTag(null);
        // Makes the child route its rebind requests through this binding instead of scheduling its
        // own.
        setContainedBinding(this.navBody);
        this.navigationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pending rebind; executeBindings clears every bit.
                mDirtyFlags = 0x2L;
        }
        navBody.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (navBody.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(navBody);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
