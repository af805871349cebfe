/*
 * Binds a root FrameLayout with eighteen mapped views, including a NestedScrollView, and
 * setVariable stores nothing. The public constructor has mapBindings fill a nineteen-slot array.
 * The private one casts each slot for the base and keeps the root frame. invalidateAll,
 * executeBindings and hasPendingBindings share dirtyFlags under the instance lock, and no view
 * values are set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollFrameBinding extends ScrollFrameBaseBinding {

  /**
   * Starts at -1 so the binding reads as pending. The constructor's invalidateAll then sets it to
   * 1, and executeBindings sets it to 0.
   */
  private long dirtyFlags = -1;

  @Nullable private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * Slot 0 of the array, and the only view this binding keeps in a field.
   */
  @NonNull private final FrameLayout rootFrame;

  // Index of each view id in the bindings array
  static {
    viewIdMap.put(com.lordenor.die.R.id.orderedLayout, 1);
    viewIdMap.put(com.lordenor.die.R.id.topSpace, 2);
    viewIdMap.put(com.lordenor.die.R.id.headerFrame, 3);
    viewIdMap.put(com.lordenor.die.R.id.separatorSecond, 4);
    viewIdMap.put(com.lordenor.die.R.id.content, 5);
    viewIdMap.put(com.lordenor.die.R.id.space, 6);
    viewIdMap.put(com.lordenor.die.R.id.detailText, 7);
    viewIdMap.put(com.lordenor.die.R.id.title, 8);
    viewIdMap.put(com.lordenor.die.R.id.texonly, 9);
    viewIdMap.put(com.lordenor.die.R.id.separatorFirst, 10);
    viewIdMap.put(com.lordenor.die.R.id.fifthFrame, 11);
    viewIdMap.put(com.lordenor.die.R.id.middleSpace, 12);
    viewIdMap.put(com.lordenor.die.R.id.fourthFrame, 13);
    viewIdMap.put(com.lordenor.die.R.id.buttonsLayout, 14);
    viewIdMap.put(com.lordenor.die.R.id.message, 15);
    viewIdMap.put(com.lordenor.die.R.id.bottomSpace, 16);
    viewIdMap.put(com.lordenor.die.R.id.premium, 17);
    viewIdMap.put(com.lordenor.die.R.id.image, 18);
  }

  public ScrollFrameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 slots: index 0 for the root plus eighteen ids at 1 to 18.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includes, viewIdMap));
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

  private ScrollFrameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // Each argument picks its slot by id, not by position: bottomSpace is 16, buttonsLayout 14,
    // orderedLayout 1 and detailText 7. topSpace at index 2 is cast to android.widget.Space like
    // the other three spaces, so a view of another type there throws ClassCastException.
    super(bindingComponent, root, 0
        , (Space) bindings[16]
        , (LinearLayout) bindings[14]
        , (FrameLayout) bindings[3]
        , (FrameLayout) bindings[13]
        , (FrameLayout) bindings[11]
        , (ImageView) bindings[18]
        , (Space) bindings[12]
        , (Space) bindings[6]
        , (TextView) bindings[8]
        , (TextView) bindings[15]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[17]
        , (View) bindings[10]
        , (View) bindings[4]
        , (NestedScrollView) bindings[5]
        , (TextView) bindings[9]
        , (Space) bindings[2]
        , (TextView) bindings[7]
        );
    this.rootFrame = (FrameLayout) bindings[0];
    // The plain tag is cleared after mapBindings has already walked the tree, and setRootTag then
    // records this binding on root.
    this.rootFrame.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id without keeping the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, because the local field count is 0, so this always returns false.
    return false;
  }
}
