/*
 * Binds a root LinearLayout with two RelativeLayouts and four TextViews, and setVariable stores
 * nothing. The public constructor has mapBindings fill a seven-slot array, and the private one
 * passes the slots to the base in the base's parameter order. invalidateAll, executeBindings and
 * hasPendingBindings share dirtyFlags under the instance lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RelativeLayoutBinding extends RelativeLayoutBaseBinding {

  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  // Index of each view id in the bindings array
  static {
    // Six ids take indexes 1 to 6.
    viewIdMap.put(com.lordenor.die.R.id.borderTop, 1);
    viewIdMap.put(com.lordenor.die.R.id.rightLayout, 2);
    viewIdMap.put(com.lordenor.die.R.id.relRightText, 3);
    viewIdMap.put(com.lordenor.die.R.id.leftLayout, 4);
    viewIdMap.put(com.lordenor.die.R.id.relLeftText, 5);
    viewIdMap.put(com.lordenor.die.R.id.borderRight, 6);
  }

  public RelativeLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
          dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings write it under.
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

  private RelativeLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // The base wants borderRight first, which is bindings[6], the last map entry. leftLayout is 4
    // and rightLayout is 2, so each argument is picked by id rather than by position.
    super(bindingComponent, root, 0
        , (TextView) bindings[6]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[1]
        , (RelativeLayout) bindings[4]
        , (RelativeLayout) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    // rootLayout is bindings[0], assigned by the base constructor just above.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
