/*
 * Binds the reason screen. mapBindings builds a five-slot view array from the root and four ids,
 * and the private constructor routes slots 4, 3, 2 and 1 to deleteButton, editReason, selectReason
 * and toolbar. invalidateAll() then queues the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class ReasonBindingImpl extends ReasonBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1L sets every bit, so the binding counts as dirty from construction; invalidateAll() later
   * writes 1 and executeBindings() writes 0.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.toolbar, 1);
      sViewsWithIds.put(R.id.select_reason, 2);
      sViewsWithIds.put(R.id.edit_reason, 3);
      sViewsWithIds.put(R.id.delete_button, 4);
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
   * Reads the flags under the same lock that executeBindings() and invalidateAll() use.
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
    // Called after the lock is released, so the rebind request never runs under this object's
    // monitor.
    requestRebind();
  }

  // endregion

  // region Constructor

  public ReasonBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ReasonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (android.widget.TextView) bindings[4],
        (android.widget.EditText) bindings[3],
        (android.widget.TextView) bindings[2],
        (androidx.appcompat.widget.Toolbar) bindings[1]);
    mRoot = (LinearLayout) bindings[0];
    // Removes the tag used while mapping, and then setRootTag(root) links this binding to the root
    // view.
    mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // endregion

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
