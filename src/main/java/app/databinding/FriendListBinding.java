/*
 * Binds the friend list layout. toolbar, no_friend_wrapper and list map to slots 1 to 3,
 * mapBindings returns a four-slot array with the LinearLayout root at slot 0, and the private
 * constructor hands the slots to the base in list, wrapper, toolbar order, which is 3, 2, 1. The
 * rebind cycle only moves dirtyFlags between 1 and 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lordenor.die.R;

public class FriendListBinding extends FriendListBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.toolbar, 1);
    viewsWithIds.put(R.id.no_friend_wrapper, 2);
    viewsWithIds.put(R.id.list, 3);
  }

  private final LinearLayout root;

  private long dirtyFlags = -1L;

  public FriendListBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }

  private FriendListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[3]
        , (LinearLayout) bindings[2]
        , (Toolbar) bindings[1]
        );
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    // setRootTag receives the constructor's View argument, not the cast field, and attaches this
    // binding to that root.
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

  /**
   * Sets the flag under the lock before requestRebind, so a scheduled executeBindings sees the
   * pending work.
   */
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
