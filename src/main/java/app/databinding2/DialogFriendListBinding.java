/*
 * Binds dialog_friend_list directly on ViewDataBinding: mapBindings fills five slots, and the
 * private constructor casts slots 1–4 into this class's own final fields. The layout has no
 * variables, so the dirty flag only records a pending pass, set by invalidateAll and cleared by
 * executeBindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

/**
 * dialog_friend_list: the friend action sheet with the friend's name and the block, delete and
 * rename actions.
 */
public class DialogFriendListBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.block, 1);
    sViewsWithIds.put(R.id.delete, 2);
    sViewsWithIds.put(R.id.modify_name, 3);
    sViewsWithIds.put(R.id.name, 4);
  }

  /**
   * Each field maps to the slot given in the static map: block 1, delete 2, modifyName 3, name 4.
   */
  public final TextView block;
  public final TextView delete;
  public final TextView modifyName;
  public final TextView name;

  private long mDirtyFlags = -1L;

  public DialogFriendListBinding(DataBindingComponent bindingComponent, View root) {
    // Five slots: the root at 0 and the four mapped TextViews.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private DialogFriendListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes no views to the base; the fields are assigned right after, so they are unset only
    // while the base constructor runs.
    super(bindingComponent, root, 0);
    // Each cast expects a TextView; a swapped index compiles and runs but ties an action to the
    // wrong view.
    this.block = (TextView) bindings[1];
    this.delete = (TextView) bindings[2];
    this.modifyName = (TextView) bindings[3];
    this.name = (TextView) bindings[4];
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Called last, after every field is assigned, to schedule the first pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
