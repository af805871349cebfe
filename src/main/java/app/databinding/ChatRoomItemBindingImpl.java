/*
 * Binds a chat room list item. mapBindings fills an eight-slot array from the root and the seven
 * ids in sViewsWithIds, and the private constructor passes those views to the base and keeps the
 * root LinearLayout. invalidateAll() then schedules the first rebind, and dirty state lives in
 * mDirtyFlags behind this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class ChatRoomItemBindingImpl extends ChatRoomItemBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Id-to-slot table shared by all instances, filled once in the static block before any
   * constructor runs.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1 leaves every bit set, so hasPendingBindings() is true until executeBindings() runs.
   */
  private long mDirtyFlags = -1L;

  /**
   * Slot 0 of the mapped array, kept so that the constructor can clear its tag.
   */
  private final LinearLayout mRoot;

  // endregion

  // region Property Init
    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(com.lordenor.die.R.id.profile_image, 2);
        sViewsWithIds.put(com.lordenor.die.R.id.chat_room_type, 3);
        sViewsWithIds.put(com.lordenor.die.R.id.name, 4);
        sViewsWithIds.put(com.lordenor.die.R.id.update_time, 5);
        sViewsWithIds.put(R.id.message, 6);
        sViewsWithIds.put(com.lordenor.die.R.id.has_new_message, 7);
    }

    // endregion

    // region Override

    @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    // Called outside the synchronized block, so the rebind request does not run while this
    // object's lock is held.
    requestRebind();
  }

  // endregion

  // region Constructor

  public ChatRoomItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ChatRoomItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base takes views in parameter order, so the slots are cross-indexed: chatRoomType is
    // slot 3, container is slot 1 and hasNewMessage is slot 7.
    super(bindingComponent, root, 0,
        (android.widget.ImageView) bindings[3],
        (android.widget.LinearLayout) bindings[1],
        (android.widget.TextView) bindings[7],
        (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[4],
        (de.hdodenhof.circleimageview.CircleImageView) bindings[2],
        (android.widget.TextView) bindings[5]);
    mRoot = (LinearLayout) bindings[0];
    mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // endregion

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as consumed while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
