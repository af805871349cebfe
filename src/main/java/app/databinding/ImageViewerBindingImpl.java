/*
 * Binds the image viewer layout. mapBindings places the root in slot 0, the toolbar in slot 1 and
 * the photo view in slot 2, and the private constructor forwards slots 2 and 1 to the base.
 * invalidateAll() then queues the first rebind, and mDirtyFlags, guarded by this object's lock,
 * records whether one is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class ImageViewerBindingImpl extends ImageViewerBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private long mDirtyFlags = -1L;

  private final LinearLayout mRoot;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.toolbar, 1);
      sViewsWithIds.put(R.id.photoView, 2);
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
   * True until executeBindings() zeroes the flags.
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
      // Any nonzero value counts as pending; 1 is set here under the lock, and requestRebind()
      // runs outside it.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  // endregion

  // region Constructor

  public ImageViewerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: the root at 0, plus the toolbar and the photo view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ImageViewerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (com.github.chrisbanes.photoview.PhotoView) bindings[2],
        (androidx.appcompat.widget.Toolbar) bindings[1]);
    mRoot = (LinearLayout) bindings[0];
    // The tag is cleared after mapping, and then setRootTag(root) attaches this binding to the
    // root view.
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
