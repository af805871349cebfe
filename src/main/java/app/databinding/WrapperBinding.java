/*
 * Binds a layout made only of a LinearLayout root with no mapped child views, built on
 * SimpleBaseBinding. mapBindings gets a count of 1 and a null id table, so its array holds only
 * the root, which the private constructor casts and tags. The dirty-flag cycle matches the other
 * bindings: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WrapperBinding extends SimpleBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    // Null rather than an empty table, since no child view needs a slot.
    viewsWithIds = null;
  }

  private final LinearLayout root;

  private long dirtyFlags = -1L;

  public WrapperBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }

  private WrapperBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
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
