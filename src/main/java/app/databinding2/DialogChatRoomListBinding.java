/*
 * Holds final references to the room name text and the rename and leave actions, set once by a
 * subclass through the protected constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the chat room action sheet: room name, rename and leave.
 */
public abstract class DialogChatRoomListBinding extends ViewDataBinding {

  public final TextView leave;
  public final TextView modifyName;
  public final TextView roomName;

  /**
   * All three arguments are TextViews bound by position, so a swap compiles but attaches a field
   * to the wrong view.
   */
  protected DialogChatRoomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leave,
      TextView modifyName,
      TextView roomName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leave = leave;
    this.modifyName = modifyName;
    this.roomName = roomName;
  }
}
