/*
 * Binds the report-reasons layout. The reasons group, six reason buttons and the direct-input
 * field map to slots 1 to 8, mapBindings fills a nine-slot array with the LinearLayout root at
 * slot 0, and the private constructor casts each slot to its widget type for the base. The rebind
 * cycle only moves dirtyFlags, since no variables or fields are bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class ReportReasonsBinding extends ReportReasonsBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.reasons, 1);
    viewsWithIds.put(R.id.reason_ad, 2);
    viewsWithIds.put(R.id.reason_privacy, 3);
    viewsWithIds.put(R.id.reason_insults, 4);
    viewsWithIds.put(R.id.reason_sexual, 5);
    viewsWithIds.put(R.id.reason_illegal, 6);
    viewsWithIds.put(R.id.reason_etc, 7);
    viewsWithIds.put(R.id.reason_direct_input, 8);
  }

  private final LinearLayout root;

  private long dirtyFlags = -1L;

  public ReportReasonsBinding(DataBindingComponent bindingComponent, View root) {
    // The count of 9 is the eight mapped ids plus the root slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }

  private ReportReasonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments run in base parameter order, not slot order: 2 (ad), 8 (direct input), 7 (etc), 6,
    // 4, 3, 5, then 1 (reasons). For example, reason_insults is slot 4 and lands in the
    // reasonInsults parameter.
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
