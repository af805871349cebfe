/*
 * Binds a root LinearLayout holding a RadioGroup, six RadioButtons and an EditText, and
 * setVariable stores nothing. The public constructor has mapBindings fill a nine-slot array. The
 * private one casts each slot for the base, keeps only the root in a field and calls
 * invalidateAll. executeBindings only clears dirtyFlags, so no view is set from here.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RadioGroupBinding extends RadioGroupBaseBinding {

  /**
   * A value of -1 marks every bit dirty. The constructor's invalidateAll narrows it to 1, and
   * executeBindings brings it to 0.
   */
  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  @NonNull private final LinearLayout rootLayout;

  // Index of each view id in the bindings array
  static {
    // The RadioGroup takes index 1, and the six options and the direct input take 2 to 8.
    viewIdMap.put(com.lordenor.die.R.id.reasons, 1);
    viewIdMap.put(com.lordenor.die.R.id.reason_ad, 2);
    viewIdMap.put(com.lordenor.die.R.id.reason_privacy, 3);
    viewIdMap.put(com.lordenor.die.R.id.reason_insults, 4);
    viewIdMap.put(com.lordenor.die.R.id.reason_sexual, 5);
    viewIdMap.put(com.lordenor.die.R.id.reason_illegal, 6);
    viewIdMap.put(com.lordenor.die.R.id.reason_etc, 7);
    viewIdMap.put(com.lordenor.die.R.id.reason_direct_input, 8);
  }

  public RadioGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: index 0 for the root plus the eight mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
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
      // Only the flag write is under the instance lock. The lock is released before requestRebind
      // asks the library to schedule executeBindings.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  private RadioGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // Each argument picks its index by name, not position. For example, reasonEtc is index 7 and
    // reasonIllegal index 6.
    super(bindingComponent, root, 0
        , (RadioButton) bindings[2]
        , (EditText) bindings[8]
        , (RadioButton) bindings[7]
        , (RadioButton) bindings[6]
        , (RadioButton) bindings[4]
        , (RadioButton) bindings[3]
        , (RadioButton) bindings[5]
        , (RadioGroup) bindings[1]
        );
    // bindings[0] is cast to LinearLayout, so a root of another type throws ClassCastException
    // before its tag is cleared.
    this.rootLayout = (LinearLayout) bindings[0];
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
