/*
 * Binds the loading screen. Six ids, including indeterminate_progress_library for the
 * MaterialProgressBar, map to slots 1 to 6, mapBindings fills a seven-slot array with the
 * RelativeLayout root at slot 0, and the private constructor casts every slot for the base
 * constructor. There are no variables or observed fields, so the rebind cycle only clears
 * dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LoadingBinding extends LoadingBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.header, 1);
    viewsWithIds.put(R.id.back, 2);
    viewsWithIds.put(R.id.loading_bar, 3);
    viewsWithIds.put(R.id.indeterminate_progress_library, 4);
    viewsWithIds.put(R.id.loading_container, 5);
    viewsWithIds.put(R.id.stop_waiting, 6);
  }

  private final RelativeLayout root;

  private long dirtyFlags = -1L;

  public LoadingBinding(DataBindingComponent bindingComponent, View root) {
    // The count of 7 is the six mapped ids plus the root slot; mapBindings sizes its array from
    // this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
  }

  private LoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base takes back first, so slot 2 comes before slot 1 (header). Each cast type must match
    // the layout's widget or construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[1]
        , (MaterialProgressBar) bindings[4]
        , (RelativeLayout) bindings[3]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[6]
        );
    this.root = (RelativeLayout) bindings[0];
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

  /**
   * Returns true for any id and stores nothing.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
