/*
 * Binds the recording control layout. mapBindings fills a four-slot array from the root and three
 * ids, and the private constructor routes slot 1 to guideText, slot 3 to recordButton and slot 2
 * to timeText, keeping the root. invalidateAll() then queues the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class RecordControlBindingImpl extends RecordControlBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Starts at -1L, with all bits set, so a fresh binding counts as dirty.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.guide, 1);
      sViewsWithIds.put(R.id.time, 2);
      sViewsWithIds.put(R.id.record_button, 3);
  }

  // endregion

  // region Override

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  /**
   * True while any dirty bit is set. After executeBindings() it stays false until invalidateAll()
   * runs again.
   */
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
    // Issued after the synchronized block, so this object's lock is not held during the request.
    requestRebind();
  }

  // endregion

  // region Constructor

  public RecordControlBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root at 0, and R.id.guide, R.id.time and R.id.record_button at 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RecordControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (android.widget.TextView) bindings[1],
        (android.widget.ImageView) bindings[3],
        (android.widget.TextView) bindings[2]);
    mRoot = (LinearLayout) bindings[0];
    // Clears the mapping tag, and then setRootTag(root) attaches this binding to the root.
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
