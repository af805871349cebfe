/*
 * Binds the ad container layout. The public constructor maps the inflated tree into a three-slot
 * view array, and the private one takes the root, the content frame and the ad container from it.
 * It then invalidates so that a first rebind is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;
import com.mocoplex.adlib.AdlibAdViewContainer;

public class AdContainerBindingImpl extends AdContainerBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array that mapBindings builds: R.id.content goes to index 1 and
   * R.id.banner to index 2, with index 0 left for the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1 keeps hasPendingBindings() true until executeBindings() resets the flags to zero.
   */
  private long mDirtyFlags = -1L;

  private final RelativeLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.content, 1);
      sViewsWithIds.put(com.lordenor.die.R.id.banner, 2);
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
   * Sets the flag while holding the lock, but calls requestRebind() only after releasing it.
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

  public AdContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: the root at 0 plus the two ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private AdContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The view in slot 2, with id banner, becomes adContainer, so the id table and these casts
    // must agree on each index or the cast throws ClassCastException.
    super(bindingComponent, root, 0,
        (AdlibAdViewContainer) bindings[2],
        (FrameLayout) bindings[1]);
    mRoot = (RelativeLayout) bindings[0];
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
    return false;
  }
}
