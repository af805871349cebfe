/*
 * Binds the chat drawer body layout to the view fields that ChatHeaderBinding declares, with no
 * variables or observable fields to track. The public constructor has mapBindings walk the
 * inflated tree into a 16-slot array, and the private constructor casts slots 1 to 15, in order,
 * into the superclass fields. Rebinding depends only on mDirtyFlags: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * non-zero.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.databinding.ChatHeaderBinding;
import com.lordenor.die.R;

/**
 * nav_body_chat: the body of the chat drawer.
 */
public class NavBodyChatBinding extends ChatHeaderBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the numbers start
   * at 1 and must match the casts in the private constructor, or a view lands in the wrong field
   * or fails its cast.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.avatar_image, 1);
    sViewsWithIds.put(R.id.avatar_initial, 2);
    sViewsWithIds.put(R.id.block_layout, 3);
    sViewsWithIds.put(R.id.delete_layout, 4);
    sViewsWithIds.put(R.id.exit_layout, 5);
    sViewsWithIds.put(R.id.friend_block_layout, 6);
    sViewsWithIds.put(R.id.gender_text, 7);
    sViewsWithIds.put(R.id.leave_layout, 8);
    sViewsWithIds.put(R.id.name_text, 9);
    sViewsWithIds.put(R.id.report_layout, 10);
    sViewsWithIds.put(R.id.test_layout1, 11);
    sViewsWithIds.put(R.id.test_layout2, 12);
    sViewsWithIds.put(R.id.type_hint, 13);
    sViewsWithIds.put(R.id.video_request_layout, 14);
    sViewsWithIds.put(R.id.friend_request_layout, 15);
  }

  /**
   * Starts at -1, so every bit is set and the binding reads as pending even before invalidateAll
   * runs. After that, 1 means dirty and 0 means bound.
   */
  private long mDirtyFlags = -1L;

  public NavBodyChatBinding(DataBindingComponent bindingComponent, View root) {
    // The 16 is the array size: the root at index 0 plus the 15 ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private NavBodyChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[7]
        , (LinearLayout) bindings[8]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[12]
        , (TextView) bindings[13]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[15]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Sets the dirty flag and requests a rebind, so executeBindings runs at least once after
    // construction.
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
    // Returns true for any variable id while storing nothing, because the layout declares no
    // variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields are registered, so no change can mark the binding
    // dirty.
    return false;
  }
}
