/*
 * Binds dialog_chat_room_list: the static map places leave, modify_name and room_name in slots
 * 1–3, and the constructor passes them in that order to the base. With no variables, the dirty
 * flag only tracks a pending pass: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.lordenor.die.R;

/**
 * dialog_chat_room_list: the chat room action sheet.
 */
public class DialogChatRoomListBindingImpl extends DialogChatRoomListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The slot order must match the base constructor's parameter order (leave, modifyName,
    // roomName); all three are TextViews, so a mismatch would not fail a cast.
    sViewsWithIds.put(R.id.leave, 1);
    sViewsWithIds.put(R.id.modify_name, 2);
    sViewsWithIds.put(R.id.room_name, 3);
  }

  private long mDirtyFlags = -1L;

  public DialogChatRoomListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root at 0 plus the three mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DialogChatRoomListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root in slot 0 is only cast to clear its tag and is not stored, so it must be a
    // LinearLayout.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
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
    // No variables exist, so any id returns true without effect.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
