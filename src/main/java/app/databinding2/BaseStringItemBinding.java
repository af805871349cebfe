/*
 * Binds one base_string_item row: mapBindings puts the root in slot 0 and title_text in slot 1,
 * and both go to LinearTextBaseBinding's constructor. The layout has no variables, so the dirty
 * flag only tracks a pending pass, set by invalidateAll and cleared by executeBindings.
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
 * base_string_item: one row of a string list. container is the row itself (the root), also
 * reachable as rootLayout.
 */
public class BaseStringItemBinding extends LinearTextBaseBinding {

  /**
   * Null because the row includes no other layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.title_text, 1);
  }

  public final LinearLayout container;

  private long mDirtyFlags = -1L;

  public BaseStringItemBinding(DataBindingComponent bindingComponent, View root) {
    // Two slots: the root at 0 and title_text at 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private BaseStringItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[1]);
    // Read after super returns, so container holds whatever the base constructor stored in
    // rootLayout.
    this.container = this.rootLayout;
    this.container.setTag(null);
    setRootTag(root);
    // Starts the first pass; with no variables it only resets the flag.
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
    // No variables exist, so any id is accepted and its value ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
