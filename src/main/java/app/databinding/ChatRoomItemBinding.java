/*
 * Base binding for a chat room list item. Its constructor takes the item's seven views but
 * forwards only the binding component, root and local field count to ViewDataBinding, keeping none
 * of the views as fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ChatRoomItemBinding extends ViewDataBinding {
  protected ChatRoomItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chatRoomType, LinearLayout container, TextView hasNewMessage, TextView message,
      TextView name, CircleImageView profileImage, TextView updateTime) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
