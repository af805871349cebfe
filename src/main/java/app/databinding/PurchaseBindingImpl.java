/*
 * Binds the purchase screen. mapBindings fills an eleven-slot array with the root and the ten ids
 * from sViewsWithIds, and the private constructor reorders those slots into PurchaseBinding's
 * parameter list and keeps the root LinearLayout. invalidateAll() then queues the first rebind;
 * mDirtyFlags, under this object's lock, is the only state that changes afterwards.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class PurchaseBindingImpl extends PurchaseBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Initialised to -1L, with every bit set, so the binding reports pending work from construction
   * until executeBindings() sets it to 0.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.toolbar, 1);
      sViewsWithIds.put(R.id.scroll, 2);
      sViewsWithIds.put(R.id.point, 3);
      sViewsWithIds.put(R.id.free_wrapper, 4);
      sViewsWithIds.put(R.id.free_point_video_1, 5);
      sViewsWithIds.put(R.id.free_point_install_1, 6);
      sViewsWithIds.put(R.id.free_point_install_2, 7);
      sViewsWithIds.put(R.id.purchase_wrapper, 8);
      sViewsWithIds.put(R.id.event, 9);
      // The highest slot is 10, which is why mapBindings is asked for 11 entries.
      sViewsWithIds.put(R.id.recycler_view, 10);
  }

  // endregion

  // region Override

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Sets the dirty flag under the lock, then calls requestRebind() once the lock is released.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  // endregion

  // region Constructor

  public PurchaseBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private PurchaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are consumed out of order: event is slot 9, freePointInstall1 is slot 6, purchaseList
    // is slot 10 from R.id.recycler_view, and pointText is slot 3 from R.id.point.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[9],
        (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[7],
        (android.widget.TextView) bindings[5],
        (androidx.appcompat.widget.LinearLayoutCompat) bindings[4],
        (androidx.recyclerview.widget.RecyclerView) bindings[10],
        (android.widget.TextView) bindings[3],
        (android.widget.LinearLayout) bindings[8],
        (androidx.core.widget.NestedScrollView) bindings[2],
        (androidx.appcompat.widget.Toolbar) bindings[1]);
    mRoot = (LinearLayout) bindings[0];
    // Clears the root's mapping tag; setRootTag(root) then stores this binding on the root.
    mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // endregion

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A local field count of 0 was given to the base, so no observed field can change.
    return false;
  }
}
