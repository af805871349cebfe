/*
 * Binds the find-friend layout. find_new_friend, no_friend_wrapper and list take slots 1 to 3,
 * mapBindings fills a four-slot array whose slot 0 is the RelativeLayout root, and the private
 * constructor casts the slots into the base fields. dirtyFlags starts with all bits set,
 * invalidateAll sets it to 1 and requests a rebind, and executeBindings resets it to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lordenor.die.R;

public class FindFriendBinding extends FindFriendBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.find_new_friend, 1);
    viewsWithIds.put(R.id.no_friend_wrapper, 2);
    viewsWithIds.put(R.id.list, 3);
  }

  private final RelativeLayout root;

  private long dirtyFlags = -1L;

  public FindFriendBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }

  private FindFriendBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The argument order is findNewFriend, list, noFriendWrapper, so slot 3 sits between slots 1
    // and 2.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (RecyclerView) bindings[3]
        , (LinearLayout) bindings[2]
        );
    this.root = (RelativeLayout) bindings[0];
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
   * Returns true from construction until executeBindings runs; there are no included layouts to
   * check.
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
