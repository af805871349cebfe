/*
 * Abstract base for the find-friend screen binding; it holds the findNewFriend layout, the
 * RecyclerView list and the noFriendWrapper layout as public final fields, each set once in the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FindFriendBaseBinding extends ViewDataBinding {
  public final LinearLayout findNewFriend;

  public final RecyclerView list;

  public final LinearLayout noFriendWrapper;

  protected FindFriendBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout findNewFriend, RecyclerView list, LinearLayout noFriendWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.findNewFriend = findNewFriend;
    this.list = list;
    this.noFriendWrapper = noFriendWrapper;
  }
}
