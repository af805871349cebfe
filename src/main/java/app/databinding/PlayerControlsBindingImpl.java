/*
 * Binds a player controls layout. mapBindings gathers the root, a time label and a play button
 * into a three-slot array, and the private constructor passes the two controls to
 * PlayerControlsBinding and keeps the root. invalidateAll() then queues the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class PlayerControlsBindingImpl extends PlayerControlsBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * R.id.time maps to slot 1 and R.id.play_button to slot 2; the casts in the private constructor
   * rely on these indexes.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Starts at -1, so hasPendingBindings() reports pending work until executeBindings() clears it.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.time, 1);
      sViewsWithIds.put(com.lordenor.die.R.id.play_button, 2);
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

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    // Requested only after the flag update has left the synchronized block.
    requestRebind();
  }

  // endregion

  // region Constructor

  public PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The play button (slot 2) is cast to ImageView and passed first, and the time label (slot 1)
    // is passed second as a TextView.
    super(bindingComponent, root, 0,
        (android.widget.ImageView) bindings[2],
        (android.widget.TextView) bindings[1]);
    mRoot = (LinearLayout) bindings[0];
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
    // Always false, because this binding registers no observable fields.
    return false;
  }
}
