/*
 * Binds a layout of five mapped views under a root LinearLayout and exposes them through the
 * base's public fields. mapBindings fills a six-slot array from viewIdMap, and the private
 * constructor hands each slot to the base by name. dirtyFlags then tracks whether a rebind is
 * pending, although executeBindings sets no view values.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleProfileBinding extends CircleProfileBaseBinding {

  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  // Index of each view id in the bindings array
  static {
    // statusView feeds the base's statusIcon parameter.
    viewIdMap.put(com.lordenor.die.R.id.statusView, 1);
    viewIdMap.put(com.lordenor.die.R.id.avatarImage, 2);
    viewIdMap.put(com.lordenor.die.R.id.detailText, 3);
    viewIdMap.put(com.lordenor.die.R.id.nameText, 4);
    viewIdMap.put(com.lordenor.die.R.id.emailText, 5);
  }

  public CircleProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: index 0 for the root LinearLayout plus indexes 1 to 5 from viewIdMap.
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

  private CircleProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // The base parameters are not in index order: nameText takes index 4, detailText index 3 and
    // emailText index 5. Changing a viewIdMap index therefore means changing the matching index
    // here too.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[4]
        , (CircleImageView) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    // rootLayout was assigned from bindings[0] by the base constructor. Its plain tag is cleared
    // only after mapBindings has already walked the tree.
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
