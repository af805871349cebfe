/*
 * Binds the warning layout. mapBindings gathers the root at slot 0, R.id.warn_chat at 1 and
 * R.id.expired_warn at 2, and the private constructor passes them to WarnBinding with the root
 * becoming its root field. invalidateAll() then queues the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class WarnBindingImpl extends WarnBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1L, with all bits set, keeps hasPendingBindings() true until executeBindings() writes 0.
   */
  private long mDirtyFlags = -1L;

  // endregion

  // region Property Init
  static {
      sViewsWithIds.put(R.id.warn_chat, 1);
      sViewsWithIds.put(R.id.expired_warn, 2);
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

  public WarnBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private WarnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // expiredWarn is slot 2 and warnChat is slot 1, the reverse of their order in the id table.
    super(bindingComponent, root, 0,
        (android.widget.LinearLayout) bindings[0],
        (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[1]);
    // Uses the root field set by the base constructor, so it must follow super(...);
    // setRootTag(root) then stores this binding on the view.
    this.root.setTag(null);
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
