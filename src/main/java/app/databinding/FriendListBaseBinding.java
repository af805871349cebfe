/*
 * Abstract base for the friend list screen binding; it exposes the RecyclerView list, the
 * noFriendWrapper layout and the Toolbar as public final fields, assigned once from the subclass's
 * cast views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FriendListBaseBinding extends ViewDataBinding {
  public final RecyclerView list;

  public final LinearLayout noFriendWrapper;

  public final Toolbar toolbar;

  protected FriendListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, LinearLayout noFriendWrapper, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.noFriendWrapper = noFriendWrapper;
    this.toolbar = toolbar;
  }
}
