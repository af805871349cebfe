/*
 * Binds the main screen layout using twenty slots: the root plus nineteen views found by id. The
 * private constructor reorders those slots into MainBaseBinding's argument list and keeps the root
 * RelativeLayout privately. It then clears the root's tag, registers the binding on the root and
 * calls invalidateAll. There are no variables or observed fields, so the dirty flag only records
 * that a rebind is due, and executeBindings resets it to zero.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.mocoplex.adlib.AdlibAdViewContainer;

import com.lordenor.die.R;

public class MainBinding extends MainBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot order here differs from the constructor's parameter order, so each cast picks its
     * slot by number: R.id.title_view is slot 7 and feeds titleView, while R.id.ad_container is
     * slot 11 and feeds adContainer.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.header_text, 2);
        sViewsWithIds.put(R.id.footer_layout, 3);
        sViewsWithIds.put(R.id.icon_view, 4);
        sViewsWithIds.put(R.id.subtitle_view, 5);
        sViewsWithIds.put(R.id.content_layout, 6);
        sViewsWithIds.put(R.id.title_view, 7);
        sViewsWithIds.put(R.id.title_image, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.bottom_layout, 10);
        sViewsWithIds.put(R.id.ad_container, 11);
        sViewsWithIds.put(R.id.list_layout, 12);
        sViewsWithIds.put(R.id.list_view, 13);
        sViewsWithIds.put(R.id.dash_layout, 14);
        sViewsWithIds.put(R.id.dash_view, 15);
        sViewsWithIds.put(R.id.menu_layout, 16);
        sViewsWithIds.put(R.id.menu_view, 17);
        sViewsWithIds.put(R.id.person_layout, 18);
        sViewsWithIds.put(R.id.person_view, 19);
    }

    // views
    private final RelativeLayout rootLayout;

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        // 20 is one past the highest slot, which is 19 for R.id.person_view, so every id above has
        // a place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AdlibAdViewContainer) bindings[11]
            , (LinearLayout) bindings[10]
            , (ViewPager) bindings[9]
            , (RelativeLayout) bindings[14]
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[12]
            , (ImageView) bindings[13]
            , (RelativeLayout) bindings[18]
            , (ImageView) bindings[19]
            , (TextView) bindings[7]
            , (ImageView) bindings[8]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[16]
            , (ImageView) bindings[17]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the root is tagged and every field is set before a rebind is requested.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
