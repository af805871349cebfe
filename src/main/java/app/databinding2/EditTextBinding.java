/*
 * Binds a root LinearLayout holding guide and random_code TextViews and a code_input EditText, and
 * setVariable stores nothing. The public constructor lets mapBindings gather the views into a
 * four-slot array. The private one casts them for the base, keeps the root and calls
 * invalidateAll, so the first rebind is requested at once.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EditTextBinding extends EditTextBaseBinding {

  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * Slot 0 of the bindings array, and the only view this class keeps a field for.
   */
  @NonNull private final LinearLayout rootLayout;

  // Index of each view id in the bindings array
  static {
    viewIdMap.put(com.lordenor.die.R.id.guide, 1);
    viewIdMap.put(com.lordenor.die.R.id.random_code, 2);
    viewIdMap.put(com.lordenor.die.R.id.code_input, 3);
  }

  public EditTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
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

  private EditTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // The EditText is listed first but comes from index 3, the last viewIdMap entry. guide and
    // random_code follow as indexes 1 and 2.
    super(bindingComponent, root, 0
        , (EditText) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, so rootLayout and its tag are set before a rebind is requested.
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
