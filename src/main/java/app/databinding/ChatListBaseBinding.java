/*
 * Abstract base for the chat list screen binding; it keeps the findNewBottom text, the
 * RecyclerView list and the noChatWrapper layout as public final fields, so callers reach them
 * without findViewById.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChatListBaseBinding extends ViewDataBinding {
  public final TextView findNewBottom;

  public final RecyclerView list;

  public final LinearLayout noChatWrapper;

  protected ChatListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView findNewBottom, RecyclerView list, LinearLayout noChatWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.findNewBottom = findNewBottom;
    this.list = list;
    this.noChatWrapper = noChatWrapper;
  }
}
