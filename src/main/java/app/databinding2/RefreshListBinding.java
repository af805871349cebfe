/*
 * Binds a CoordinatorLayout root and five mapped views, and setVariable stores nothing.
 * mapBindings fills a six-slot array by viewIdMap. The private constructor casts each slot for the
 * base's public fields and keeps the root itself. dirtyFlags then tracks whether a rebind is
 * pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class RefreshListBinding extends RefreshListBaseBinding {

  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * The CoordinatorLayout from index 0, held here because the base has no root field.
   */
  @NonNull private final CoordinatorLayout rootLayout;

  // Index of each view id in the bindings array
  static {
    viewIdMap.put(com.lordenor.die.R.id.viewContainer, 1);
    viewIdMap.put(com.lordenor.die.R.id.emptyText, 2);
    viewIdMap.put(com.lordenor.die.R.id.refreshLayout, 3);
    viewIdMap.put(com.lordenor.die.R.id.recyclerList, 4);
    viewIdMap.put(com.lordenor.die.R.id.fabButton, 5);
  }

  public RefreshListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root at 0 and five ids at 1 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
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

  private RefreshListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // The indexes do not run in order: fabButton is bindings[5], recyclerList 4, emptyText 2,
    // viewContainer 1 and refreshLayout 3.
    super(bindingComponent, root, 0
        , (FloatingActionButton) bindings[5]
        , (RecyclerView) bindings[4]
        , (TextView) bindings[2]
        , (LinearLayoutCompat) bindings[1]
        , (SwipeRefreshLayout) bindings[3]
        );
    this.rootLayout = (CoordinatorLayout) bindings[0];
    // Clears only the plain tag after mapBindings has walked the tree; setRootTag then records
    // this binding on root.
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
