/*
 * Binds the retry image layout. mapBindings places the root at slot 0, R.id.full_image at 1 and
 * R.id.retry_button at 2, and the private constructor passes slots 1 and 2 to the base and keeps
 * the root. invalidateAll() then queues the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class RetryImageBindingImpl extends RetryImageBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1L means every bit is set, so a new binding reports pending work until executeBindings()
   * writes 0.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.full_image, 1);
      sViewsWithIds.put(R.id.retry_button, 2);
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
   * Sets the dirty flag inside the synchronized block; requestRebind() runs after the block ends.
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

  public RetryImageBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RetryImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // retryText therefore holds the view with id R.id.retry_button, slot 2, cast to TextView.
    super(bindingComponent, root, 0,
        (android.widget.ImageView) bindings[1],
        (android.widget.TextView) bindings[2]);
    mRoot = (LinearLayout) bindings[0];
    // Clears the tag left for mapping; setRootTag(root) then records this binding on the root
    // view.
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
    // Returns false for any field, since none is observed.
    return false;
  }
}
