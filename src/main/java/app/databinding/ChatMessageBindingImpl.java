/*
 * Binds the chat message layout. The public constructor has mapBindings collect nine views into an
 * array indexed by sViewsWithIds, and the private constructor hands them to the base in its own
 * parameter order. invalidateAll() then schedules the first rebind, and mDirtyFlags, guarded by
 * this object's lock, tracks whether one is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordenor.die.R;

public class ChatMessageBindingImpl extends ChatMessageBinding {
  // region Property

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1L sets all 64 bits, so a new binding reports pending work until executeBindings() zeroes it;
   * invalidateAll() later sets it to 1, which is also nonzero.
   */
  private long mDirtyFlags = -1L;

  // endregion

  // region Property Init

  static {
      sViewsWithIds.put(R.id.icon_sent_fail, 1);
      sViewsWithIds.put(R.id.time, 2);
      sViewsWithIds.put(R.id.image, 3);
      sViewsWithIds.put(R.id.text_wrapper, 4);
      sViewsWithIds.put(R.id.text, 5);
      sViewsWithIds.put(R.id.voice_wrapper, 6);
      sViewsWithIds.put(R.id.video_wrapper, 7);
      sViewsWithIds.put(R.id.thumbnail, 8);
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
    requestRebind();
  }

  // endregion

  // region Constructor

  public ChatMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ChatMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed out of numeric order, for example image is slot 3, text is slot 5 and
    // thumbnail is slot 8, matching the ids in the static table.
    super(bindingComponent, root, 0,
        (android.widget.RelativeLayout) bindings[0],
        (android.widget.ImageView) bindings[1],
        (android.widget.ImageView) bindings[3],
        (android.widget.TextView) bindings[5],
        (android.widget.LinearLayout) bindings[4],
        (android.widget.ImageView) bindings[8],
        (android.widget.TextView) bindings[2],
        (android.widget.RelativeLayout) bindings[7],
        (android.widget.LinearLayout) bindings[6]);
    // Clears the tag that mapBindings read on the root; setRootTag(root) then stores this binding
    // on the root view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // endregion

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
