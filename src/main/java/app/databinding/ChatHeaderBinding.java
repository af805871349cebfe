/*
 * Gives code direct, final references to the views of the chat drawer body. A subclass that maps
 * the nav_body_chat tree passes the views to the protected constructor, which stores each one
 * once. Nothing here binds data.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the chat drawer body: the partner's avatar, name and gender, the chat type hint and the room actions.
 */
public abstract class ChatHeaderBinding extends ViewDataBinding {

  public final ImageView avatarImage;
  public final TextView avatarInitial;
  public final LinearLayout blockLayout;
  public final LinearLayout deleteLayout;
  public final LinearLayout exitLayout;
  public final LinearLayout friendBlockLayout;
  public final LinearLayout friendRequestLayout;
  public final TextView genderText;
  public final LinearLayout leaveLayout;
  public final TextView nameText;
  public final LinearLayout reportLayout;
  public final LinearLayout testLayout1;
  public final LinearLayout testLayout2;
  public final TextView typeHint;
  public final LinearLayout videoRequestLayout;

  /**
   * Arguments bind by position. friendRequestLayout is the last parameter although its field is
   * declared between friendBlockLayout and genderText. Ten of the arguments are LinearLayouts, so
   * a swap among them compiles and runs but wires an action to the wrong row.
   */
  protected ChatHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage,
      TextView avatarInitial,
      LinearLayout blockLayout,
      LinearLayout deleteLayout,
      LinearLayout exitLayout,
      LinearLayout friendBlockLayout,
      TextView genderText,
      LinearLayout leaveLayout,
      TextView nameText,
      LinearLayout reportLayout,
      LinearLayout testLayout1,
      LinearLayout testLayout2,
      TextView typeHint,
      LinearLayout videoRequestLayout,
      LinearLayout friendRequestLayout) {
    // The base constructor runs before any of these fields is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.blockLayout = blockLayout;
    this.deleteLayout = deleteLayout;
    this.exitLayout = exitLayout;
    this.friendBlockLayout = friendBlockLayout;
    this.genderText = genderText;
    this.leaveLayout = leaveLayout;
    this.nameText = nameText;
    this.reportLayout = reportLayout;
    this.testLayout1 = testLayout1;
    this.testLayout2 = testLayout2;
    this.typeHint = typeHint;
    this.videoRequestLayout = videoRequestLayout;
    this.friendRequestLayout = friendRequestLayout;
  }
}
