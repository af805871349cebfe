/*
 * Turns an inflated activity_chat view tree into an ActivityChatBinding. The static tables tell
 * mapBindings which id goes to which of 24 slots and that slot 10 holds the binding of an included
 * nav_body_chat; the private constructor then casts each slot into the base class's fields. The
 * layout declares no variables, so the dirty flag only tracks whether a pass is pending. Every
 * pass, pending check and invalidation is forwarded to the included header binding as well.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lordenor.die.R;

/**
 * activity_chat: the drawer root holds the chat screen and, as its second child, the included nav_body_chat.
 */
public class ActivityChatBindingImpl extends ActivityChatBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(24);
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Index 0 is the parent, the drawer root, and its include is placed in slot 10, which is why
    // no id below maps to 10.
    sIncludes.setIncludes(0
        , new String[] {"nav_body_chat"}
        , new int[] {10}
        , new int[] {R.layout.nav_body_chat});
    sViewsWithIds.put(R.id.accept_button, 1);
    sViewsWithIds.put(R.id.add_friend_layout, 2);
    sViewsWithIds.put(R.id.blocked_notice, 3);
    sViewsWithIds.put(R.id.camera_image_fab, 4);
    sViewsWithIds.put(R.id.fab_menu, 5);
    sViewsWithIds.put(R.id.find_friend_layout, 6);
    sViewsWithIds.put(R.id.find_friend_status, 7);
    sViewsWithIds.put(R.id.gallery_fab, 8);
    sViewsWithIds.put(R.id.ignore_button, 9);
    sViewsWithIds.put(R.id.input_edit, 11);
    sViewsWithIds.put(R.id.later_button, 12);
    sViewsWithIds.put(R.id.list, 13);
    sViewsWithIds.put(R.id.menu_button, 14);
    sViewsWithIds.put(R.id.never_ask_button, 15);
    sViewsWithIds.put(R.id.open_chat_status, 16);
    sViewsWithIds.put(R.id.overlay, 17);
    sViewsWithIds.put(R.id.reconnect_text, 18);
    sViewsWithIds.put(R.id.send_button, 19);
    sViewsWithIds.put(R.id.title_text, 20);
    sViewsWithIds.put(R.id.toolbar, 21);
    sViewsWithIds.put(R.id.video_camera_fab, 22);
    sViewsWithIds.put(R.id.video_pick_fab, 23);
  }

  /**
   * Starts at -1, so a pass is pending from construction on; it is set to 1 by invalidateAll and
   * to 0 by executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ActivityChatBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 24 slots: the root at 0, ids at 1–9 and 11–23, and the included binding at 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private ActivityChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 is the root view itself and is passed as drawerLayout, so activity_chat's root must
    // be a DrawerLayout or this cast throws.
    super(bindingComponent, root, 1
        , (TextView) bindings[1]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[3]
        , (FloatingActionButton) bindings[4]
        , (DrawerLayout) bindings[0]
        , (FloatingActionsMenu) bindings[5]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[7]
        , (FloatingActionButton) bindings[8]
        , (TextView) bindings[9]
        , (ChatHeaderBinding) bindings[10]
        , (EditText) bindings[11]
        , (TextView) bindings[12]
        , (RecyclerView) bindings[13]
        , (ImageView) bindings[14]
        , (TextView) bindings[15]
        , (TextView) bindings[16]
        , (View) bindings[17]
        , (TextView) bindings[18]
        , (ImageView) bindings[19]
        , (TextView) bindings[20]
        , (Toolbar) bindings[21]
        , (FloatingActionButton) bindings[22]
        , (FloatingActionButton) bindings[23]
        );
    ((DrawerLayout) bindings[0]).setTag(null);
    // Registers this binding as the one containing the header, so the header's work runs as part
    // of this binding's passes.
    setContainedBinding(this.includeHeader);
    // Stores this binding on the root view so it can later be found from that view.
    setRootTag(root);
    // Marks both this binding and the header dirty, then schedules the first pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // The flag is read and written only under this binding's lock, so a concurrent invalidateAll
    // cannot be lost between the check and the reset.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Runs the header's pending bindings inside this pass, so the screen and its drawer body
    // update together.
    executeBindingsOn(this.includeHeader);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reached only when this binding is clean; the lock is already released before the header is
    // asked.
    return this.includeHeader.hasPendingBindings();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // The header is invalidated before requestRebind so the scheduled pass finds its work pending.
    this.includeHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout has no variables: any id is accepted and the value is ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed field affects this layout, so a change never triggers a rebind.
    return false;
  }
}
