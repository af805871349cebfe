/*
 * Concrete binding for the blocked-user row. A static table maps four view ids to slots,
 * mapBindings fills a five-slot array with the root at slot 0, and the private constructor casts
 * the slots for the base class. There are no variables or observed fields, so the rebind cycle
 * only moves a dirty flag: invalidateAll sets it and schedules a rebind, and executeBindings
 * clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BlockedUserBinding extends BlockedUserBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps each view id to its slot in the array mapBindings returns; for example R.id.name maps to
   * 3, so bindings[3] is the TextView passed as the name argument.
   */
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.container, 1);
    viewsWithIds.put(com.lordenor.die.R.id.profile_image, 2);
    viewsWithIds.put(com.lordenor.die.R.id.name, 3);
    viewsWithIds.put(com.lordenor.die.R.id.unblock, 4);
  }

  private final LinearLayout root;

  /**
   * All bits are set until the constructor's invalidateAll replaces this with 1; zero means no
   * rebind is pending.
   */
  private long dirtyFlags = -1L;

  public BlockedUserBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private BlockedUserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (TextView) bindings[3]
        , (CircleImageView) bindings[2]
        , (TextView) bindings[4]
        );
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
