/*
 * Binds the day pass layout: a close image and two day blocks, each with a text, a cost and a
 * total-cost view. A static table maps the nine ids to slots 1 to 9, mapBindings returns a
 * ten-slot array with the LinearLayout root at slot 0, and the private constructor casts the slots
 * for DayPassBaseBinding. There are no variables or observed fields, so binding work is limited to
 * the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class DayPassBinding extends DayPassBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.close, 1);
    viewsWithIds.put(R.id.day_1, 2);
    viewsWithIds.put(R.id.day_1_text, 3);
    viewsWithIds.put(R.id.day_1_cost, 4);
    viewsWithIds.put(R.id.day_1_total_cost, 5);
    viewsWithIds.put(R.id.day_2, 6);
    viewsWithIds.put(R.id.day_2_text, 7);
    viewsWithIds.put(R.id.day_2_cost, 8);
    viewsWithIds.put(R.id.day_2_total_cost, 9);
  }

  private final LinearLayout root;

  private long dirtyFlags = -1L;

  public DayPassBinding(DataBindingComponent bindingComponent, View root) {
    // The count of 10 is the nine mapped ids plus the root slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
  }

  private DayPassBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Within each day block, cost comes before text in the argument order: bindings[4]
    // (day_1_cost) is passed before bindings[3] (day_1_text), and slot 8 likewise before slot 7. A
    // reordered table must keep these casts matched.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[8]
        , (TextView) bindings[7]
        , (TextView) bindings[9]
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
