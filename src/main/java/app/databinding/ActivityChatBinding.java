/*
 * Gives activity code direct references to every id'd view of the chat screen and to the binding
 * of its included drawer body, so no view lookups are needed. A subclass maps the inflated layout
 * and passes each view into the protected constructor, which stores it once in a public final
 * field. Nothing here observes data or updates views; the class only holds references.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ChatHeaderBinding;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the chat screen: the drawer, the toolbar, the message list and input, the attach menu, the friend and finding banners, and includeHeader, the drawer body.
 */
public abstract class ActivityChatBinding extends ViewDataBinding {

  public final TextView acceptButton;
  public final LinearLayout addFriendLayout;
  public final TextView blockedNotice;
  public final FloatingActionButton cameraImageFab;
  public final DrawerLayout drawerLayout;
  public final FloatingActionsMenu fabMenu;
  public final LinearLayout findFriendLayout;
  public final TextView findFriendStatus;
  public final FloatingActionButton galleryFab;
  public final TextView ignoreButton;
  /**
   * A binding object rather than a view: the drawer body's own views are reached through this
   * binding's fields, not through the chat screen.
   */
  public final ChatHeaderBinding includeHeader;
  public final EditText inputEdit;
  public final TextView laterButton;
  public final RecyclerView list;
  public final ImageView menuButton;
  public final TextView neverAskButton;
  public final TextView openChatStatus;
  public final View overlay;
  public final TextView reconnectText;
  public final ImageView sendButton;
  public final TextView titleText;
  public final Toolbar toolbar;
  public final FloatingActionButton videoCameraFab;
  public final FloatingActionButton videoPickFab;

  /**
   * Arguments bind by position only. There are nine TextViews, four FloatingActionButtons, two
   * LinearLayouts and two ImageViews among them, so swapping two of the same type compiles and
   * runs but attaches a field to the wrong view.
   */
  protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acceptButton,
      LinearLayout addFriendLayout,
      TextView blockedNotice,
      FloatingActionButton cameraImageFab,
      DrawerLayout drawerLayout,
      FloatingActionsMenu fabMenu,
      LinearLayout findFriendLayout,
      TextView findFriendStatus,
      FloatingActionButton galleryFab,
      TextView ignoreButton,
      ChatHeaderBinding includeHeader,
      EditText inputEdit,
      TextView laterButton,
      RecyclerView list,
      ImageView menuButton,
      TextView neverAskButton,
      TextView openChatStatus,
      View overlay,
      TextView reconnectText,
      ImageView sendButton,
      TextView titleText,
      Toolbar toolbar,
      FloatingActionButton videoCameraFab,
      FloatingActionButton videoPickFab) {
    // The base constructor runs before any field here is assigned, and _localFieldCount sizes its
    // table of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.addFriendLayout = addFriendLayout;
    this.blockedNotice = blockedNotice;
    this.cameraImageFab = cameraImageFab;
    this.drawerLayout = drawerLayout;
    this.fabMenu = fabMenu;
    this.findFriendLayout = findFriendLayout;
    this.findFriendStatus = findFriendStatus;
    this.galleryFab = galleryFab;
    this.ignoreButton = ignoreButton;
    this.includeHeader = includeHeader;
    this.inputEdit = inputEdit;
    this.laterButton = laterButton;
    this.list = list;
    this.menuButton = menuButton;
    this.neverAskButton = neverAskButton;
    this.openChatStatus = openChatStatus;
    this.overlay = overlay;
    this.reconnectText = reconnectText;
    this.sendButton = sendButton;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.videoCameraFab = videoCameraFab;
    this.videoPickFab = videoPickFab;
  }
}
