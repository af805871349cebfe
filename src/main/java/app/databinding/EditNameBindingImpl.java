/*
 * Binds the name-editing layout by mapping its root and four identified views into a five-slot
 * array and routing each slot to the matching EditNameBinding field. It invalidates once so the
 * first rebind is queued; only mDirtyFlags changes after that, under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class EditNameBindingImpl extends EditNameBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Starts as -1L, with every bit set, so hasPendingBindings() is true from construction until
   * executeBindings() runs.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.toolbar, 1);
      sViewsWithIds.put(R.id.confirm, 2);
      sViewsWithIds.put(R.id.edit_name, 3);
      sViewsWithIds.put(R.id.limit, 4);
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
    requestRebind();
  }

  // endregion

  // region Constructor

  public EditNameBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private EditNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 (R.id.confirm) becomes confirmButton, slot 3 becomes editName, slot 4 becomes
    // limitText and slot 1 becomes toolbar.
    super(bindingComponent, root, 0,
        (android.widget.TextView) bindings[2],
        (android.widget.EditText) bindings[3],
        (android.widget.TextView) bindings[4],
        (androidx.appcompat.widget.Toolbar) bindings[1]);
    // Clearing the root's tag and then calling setRootTag(root) lets the binding be found later
    // from that view.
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
    // No observables are tracked, since the base got a local field count of 0, so no change is
    // ever reported.
    return false;
  }
}
