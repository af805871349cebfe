/*
 * Binds a root LinearLayout holding a CircleImageView and an ImageView, and setVariable stores
 * nothing. The public constructor has mapBindings collect the views. The private one casts them
 * and marks the binding dirty. After that, invalidateAll sets dirtyFlags and executeBindings
 * clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleImageBinding extends CircleImageBaseBinding {

  /**
   * Starts at -1 so the binding already reads as pending before invalidateAll runs.
   * hasPendingBindings treats any nonzero value as pending.
   */
  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  @NonNull private final LinearLayout rootLayout;

  // Index of each view id in the bindings array
  static {
    viewIdMap.put(com.lordenor.die.R.id.profile_image, 1);
    viewIdMap.put(com.lordenor.die.R.id.selected, 2);
  }

  public CircleImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Array size 3 is slot 0 for the root plus the two ids in viewIdMap.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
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

  private CircleImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // Slots follow viewIdMap: profile_image at index 1 becomes avatarImage and selected at index 2
    // becomes statusIcon. A view of another type in either slot throws ClassCastException.
    super(bindingComponent, root, 0
        , (CircleImageView) bindings[1]
        , (ImageView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
