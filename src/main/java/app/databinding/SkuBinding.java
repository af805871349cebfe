/*
 * Binds the SKU item layout. The icon, title wrapper, title, promotion and price ids map to slots
 * 1 to 5, mapBindings fills a six-slot array, and the ConstraintLayout root in slot 0 becomes the
 * base class's public root field. The only other state is dirtyFlags, which marks a rebind as
 * pending until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class SkuBinding extends SkuBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.sku_icon, 1);
    viewsWithIds.put(R.id.sku_title_wrapper, 2);
    viewsWithIds.put(R.id.sku_title, 3);
    viewsWithIds.put(R.id.sku_promotion, 4);
    viewsWithIds.put(R.id.sku_price, 5);
  }

  private long dirtyFlags = -1L;

  public SkuBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }

  private SkuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow base parameter order: root 0, icon 1, then price 5, promotion 4, title 3
    // and title wrapper 2, so the slot numbers run backwards after the icon.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[2]
        );
    // Uses the inherited root field, since this class declares no root field of its own.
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
