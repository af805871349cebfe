/*
 * Binds a root FrameLayout that holds one ImageView, mapped as frameImage, and setVariable stores
 * nothing. mapBindings fills a two-slot array, and the private constructor passes the image and
 * frame to the base. The dirtyFlags cycle only records whether a rebind is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameImageBinding extends FrameImageBaseBinding {

  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  // Index of each view id in the bindings array
  static {
    viewIdMap.put(com.lordenor.die.R.id.frameImage, 1);
  }

  public FrameImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: 0 is the root frame, and 1 is frameImage from viewIdMap.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdMap));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
          dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  private FrameImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // The image is passed before the frame to match the base's parameter order, even though its
    // index is higher.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (FrameLayout) bindings[0]
        );
    // rootFrame was set by the base from index 0, and only its plain tag is cleared here.
    this.rootFrame.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
