/*
 * Binds the profile-select item. profile_image and selected map to slots 1 and 2, mapBindings
 * returns a three-slot array with the LinearLayout root at slot 0, and the private constructor
 * casts the slots for the base. Construction ends with invalidateAll, so a rebind stays pending
 * until executeBindings resets dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileSelectBinding extends ProfileSelectBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.profile_image, 1);
    viewsWithIds.put(R.id.selected, 2);
  }

  private final LinearLayout root;

  private long dirtyFlags = -1L;

  public ProfileSelectBinding(DataBindingComponent bindingComponent, View root) {
    // The count of 3 is the two mapped ids plus the root slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }

  private ProfileSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CircleImageView) bindings[1]
        , (ImageView) bindings[2]
        );
    // mapBindings fills slot 0 with the root itself, so this cast requires the layout's root to be
    // a LinearLayout.
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }

  /**
   * Reads the flag under the same lock its writers use.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (this.dirtyFlags != 0) {
          return true;
        }
    }

    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 1;
    }
    requestRebind();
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
