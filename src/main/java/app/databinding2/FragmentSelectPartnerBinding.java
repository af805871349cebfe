/*
 * Binds select_partner to SelectPartnerBinding. The static map puts the four images in slots 1–4,
 * the three option rows in 5–7 and the five texts in 8–12, and the private constructor passes them
 * in slot order. The layout has no variables, so the dirty flag only tracks a pending pass:
 * invalidateAll sets it and schedules a pass, and executeBindings clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.lordenor.die.R;

/**
 * select_partner: the partner selection screen.
 */
public class FragmentSelectPartnerBinding extends SelectPartnerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Ids are numbered in alphabetical order, which groups them by type: image_* are ImageViews,
    // layout_* LinearLayouts and text_* TextViews.
    sViewsWithIds.put(R.id.image_anyone, 1);
    sViewsWithIds.put(R.id.image_back, 2);
    sViewsWithIds.put(R.id.image_female, 3);
    sViewsWithIds.put(R.id.image_male, 4);
    sViewsWithIds.put(R.id.layout_anyone, 5);
    sViewsWithIds.put(R.id.layout_female, 6);
    sViewsWithIds.put(R.id.layout_male, 7);
    sViewsWithIds.put(R.id.text_confirm, 8);
    sViewsWithIds.put(R.id.text_gender_point, 9);
    sViewsWithIds.put(R.id.text_gender_point_alt, 10);
    sViewsWithIds.put(R.id.text_language, 11);
    sViewsWithIds.put(R.id.text_my_point, 12);
  }

  private long mDirtyFlags = -1L;

  public FragmentSelectPartnerBinding(DataBindingComponent bindingComponent, View root) {
    // Thirteen slots: the root at 0 and the twelve mapped views at 1–12.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private FragmentSelectPartnerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // SelectPartnerBinding's parameters must follow this slot order. Within a type group, for
    // example text_gender_point (9) and text_gender_point_alt (10), a mismatch compiles and runs
    // but binds the wrong view. The root in slot 0 is only cast to LinearLayout to clear its tag.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets the flag.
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
    // No variables are declared, so every id is accepted and its value ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
