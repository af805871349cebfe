/*
 * Turns a layout resource id and its inflated root view into the matching generated binding
 * object, and turns a view's tag back into a layout id. Two static tables drive this: layoutIds
 * maps an R.layout id to a case number from 1 to 38, and LayoutIdLookup.idsByTag maps a tag string
 * back to an R.layout id. The single-view getDataBinder finds the case number, then requires the
 * view's tag to equal the one string that case expects before it builds the binding. Both tables
 * and the switch must agree entry for entry, so adding a layout takes a new number in layoutIds, a
 * new case and a new idsByTag entry.
 */
package com.lordenor.base;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.lordenor.die.R;

import app.databinding.ActivityChatBindingImpl;
import app.databinding.WrapperBinding;
import app.databinding2.WebContentBinding;
import app.databinding2.ListScreenBinding;
import app.databinding2.MainBinding;
import app.databinding2.DrawerBinding;
import app.databinding2.FrameImageBinding;
import app.databinding2.ScrollContentBinding;
import app.databinding2.ScrollFrameBinding;
import app.databinding2.BaseStringItemBinding;
import app.databinding2.DialogBottomListBindingImpl;
import app.databinding2.DialogChatRoomListBindingImpl;
import app.databinding2.DialogFriendListBinding;
import app.databinding2.DialogGenderSelectBinding;
import app.databinding2.SearchBarBinding;
import app.databinding2.SwitchesBinding;
import app.databinding2.StatsBinding;
import app.databinding2.TitleBinding;
import app.databinding2.EditTextBinding;
import app.databinding2.RadioGroupBinding;
import app.databinding2.RelativeLayoutBinding;
import app.databinding2.RefreshListBinding;
import app.databinding2.FragmentSelectPartnerBinding;
import app.databinding.ReconnectBindingImpl;
import app.databinding.WarnBindingImpl;
import app.databinding.ChatMessageBindingImpl;
import app.databinding.ChatRoomItemBindingImpl;
import app.databinding2.LoadingBinding;
import app.databinding2.ItemDetailBinding;
import app.databinding2.ProfileBinding;
import app.databinding2.CardBinding;
import app.databinding2.LinearTextsBinding;
import app.databinding2.CircleProfileBinding;
import app.databinding2.CircleImageBinding;
import app.databinding.SkuBinding;
import app.databinding2.NavBodyChatBinding;
import app.databinding2.NavBodySelectBinding;

/**
 * Holds no instance state, so every instance answers the same way from the two static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are the case numbers used by the switch in getDataBinder.
   * Numbering starts at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean the layout is not mapped here. The constructor argument is the initial capacity, sized to
   * the 38 entries below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(38);

  static {
    // Numbers are dense and each has exactly one case in the switch. Giving two layouts the same
    // number would send both to the same tag check and binding class.
    layoutIds.put(R.layout.activity_chat, 1);
    layoutIds.put(R.layout.activity_make_open_chat, 2);
    layoutIds.put(R.layout.activity_event_web_view, 3);
    layoutIds.put(R.layout.activity_find_new_friend, 4);
    // The R name and the tag name differ here. This id gets number 5, case 5 expects the tag
    // "layout/activity_main_0", and idsByTag maps that tag back to this same id.
    layoutIds.put(R.layout.main_base, 5);
    layoutIds.put(R.layout.activity_select_main, 6);
    layoutIds.put(R.layout.activity_splash, 7);
    layoutIds.put(R.layout.base_bottom_dialog, 8);
    layoutIds.put(R.layout.base_dialog, 9);
    layoutIds.put(R.layout.base_string_item, 10);
    layoutIds.put(R.layout.dialog_bottom_list, 11);
    // Another pairing where the names differ: case 12 expects "layout/dialog_chat_reconnect_0",
    // and idsByTag maps that tag back to R.layout.dialog_point_warn.
    layoutIds.put(R.layout.dialog_point_warn, 12);
    layoutIds.put(R.layout.dialog_chat_room_list, 13);
    layoutIds.put(R.layout.dialog_friend_list, 14);
    layoutIds.put(R.layout.gender, 15);
    layoutIds.put(R.layout.search_bar, 16);
    layoutIds.put(R.layout.dialog_notification, 17);
    layoutIds.put(R.layout.bottom_stats, 18);
    layoutIds.put(R.layout.dialog_storage_permission, 19);
    layoutIds.put(R.layout.dialog_random_code, 20);
    layoutIds.put(R.layout.dialog_report_open_chat, 21);
    layoutIds.put(R.layout.dialog_select_gender, 22);
    layoutIds.put(R.layout.f_open_chat_list, 23);
    layoutIds.put(R.layout.select_partner, 24);
    layoutIds.put(R.layout.item_chat_end, 25);
    layoutIds.put(R.layout.item_chat_header, 26);
    layoutIds.put(R.layout.item_chat_me, 27);
    layoutIds.put(R.layout.item_chat_room, 28);
    layoutIds.put(R.layout.item_chat_typing, 29);
    layoutIds.put(R.layout.item_chat_you, 30);
    layoutIds.put(R.layout.item_find_friend_list, 31);
    layoutIds.put(R.layout.item_friend_list, 32);
    layoutIds.put(R.layout.item_language_list, 33);
    layoutIds.put(R.layout.item_open_chat_list, 34);
    layoutIds.put(R.layout.item_profile_image_list, 35);
    layoutIds.put(R.layout.item_sku, 36);
    layoutIds.put(R.layout.nav_body_chat, 37);
    layoutIds.put(R.layout.nav_body_select, 38);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An unmapped id reads as 0 and drops to the final return null without the view's tag being
    // read.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A mapped layout requires a tag. A null tag throws here instead of returning null, so an
      // untagged view never reaches the switch.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. layoutIds stores only the values 1 through 38, each has a
      // case, and so every positive number returns a binding or throws.
      switch(localizedLayoutId) {
        case  1: {
          // Calling equals on the literal lets the tag be any Object. A tag that is not an equal
          // String, including one of another type, falls through to the throw.
          if ("layout/activity_chat_0".equals(tag)) {
            return new ActivityChatBindingImpl(component, view);
          }
          // The message gives the layout name and the actual tag, so a view whose tag belongs to
          // another layout shows up in the exception text.
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_create_open_chat_0".equals(tag)) {
            // WrapperBinding also serves case 12. The case number and its tag string tell the two
            // layouts apart, not the binding class.
            return new WrapperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_open_chat is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_event_web_view_0".equals(tag)) {
            return new WebContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_web_view is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_find_new_friend_0".equals(tag)) {
            return new ListScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_new_friend is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_select_main_0".equals(tag)) {
            return new DrawerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_main is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new FrameImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/base_bottom_dialog_0".equals(tag)) {
            return new ScrollContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for base_bottom_dialog is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/base_dialog_0".equals(tag)) {
            return new ScrollFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for base_dialog is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/base_string_item_0".equals(tag)) {
            return new BaseStringItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for base_string_item is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/dialog_bottom_list_0".equals(tag)) {
            return new DialogBottomListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_list is invalid. Received: " + tag);
        }
        case  12: {
          // The tag expected here pairs with the id from R.layout.dialog_point_warn in both
          // tables. A tag passed through getLayoutId and then back into getDataBinder therefore
          // lands in this case again.
          if ("layout/dialog_chat_reconnect_0".equals(tag)) {
            return new WrapperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_chat_reconnect is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/dialog_chat_room_list_0".equals(tag)) {
            return new DialogChatRoomListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_chat_room_list is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/dialog_friend_list_0".equals(tag)) {
            return new DialogFriendListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_friend_list is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/dialog_gender_select_0".equals(tag)) {
            return new DialogGenderSelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gender_select is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/dialog_new_friend_message_0".equals(tag)) {
            return new SearchBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_new_friend_message is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/dialog_notification_0".equals(tag)) {
            return new SwitchesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notification is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/dialog_open_chat_list_0".equals(tag)) {
            return new StatsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_open_chat_list is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/dialog_permission_0".equals(tag)) {
            return new TitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/dialog_random_code_0".equals(tag)) {
            return new EditTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_random_code is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/dialog_report_open_chat_0".equals(tag)) {
            return new RadioGroupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report_open_chat is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/dialog_select_gender_0".equals(tag)) {
            return new RelativeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_gender is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_open_chat_0".equals(tag)) {
            return new RefreshListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_open_chat is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_select_partner_0".equals(tag)) {
            return new FragmentSelectPartnerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_partner is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/item_chat_end_0".equals(tag)) {
            return new ReconnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_end is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/item_chat_header_0".equals(tag)) {
            return new WarnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_header is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/item_chat_me_0".equals(tag)) {
            return new ChatMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_me is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/item_chat_room_0".equals(tag)) {
            return new ChatRoomItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_room is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/item_chat_typing_0".equals(tag)) {
            return new LoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_typing is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/item_chat_you_0".equals(tag)) {
            return new ItemDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_you is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/item_find_friend_list_0".equals(tag)) {
            return new ProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_find_friend_list is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/item_friend_list_0".equals(tag)) {
            return new CardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend_list is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/item_language_list_0".equals(tag)) {
            return new LinearTextsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_language_list is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/item_open_chat_list_0".equals(tag)) {
            return new CircleProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_open_chat_list is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/item_profile_image_list_0".equals(tag)) {
            return new CircleImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_image_list is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/item_sku_0".equals(tag)) {
            return new SkuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sku is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/nav_body_chat_0".equals(tag)) {
            return new NavBodyChatBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_body_chat is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/nav_body_select_0".equals(tag)) {
            return new NavBodySelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_body_select is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is not in layoutIds. The caller gets null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning here before any indexing keeps a null or empty array from reaching views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read. The tags of the other roots are not checked.
      final Object tag = views[0].getTag();
      // As in the single-view method, a mapped layout whose first view has no tag throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No branch here constructs a binding, so every path through this method ends in null or the
    // exception above.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0. That is the same value that marks an unmapped id
    // in layoutIds, so callers can treat 0 as "no layout here".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.idsByTag.get(tag);
    // The null check comes before unboxing, so an unknown tag returns 0 instead of throwing
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class. The JVM runs its static initializer on the first access to idsByTag, so the map
   * is filled during the first getLayoutId call with a non-null tag, not when the outer class
   * loads.
   */
  private static class LayoutIdLookup {
    /**
     * Filled once in the static block below and only read afterward. The initial capacity matches
     * the 38 entries.
     */
    static final HashMap<String,Integer> idsByTag = new HashMap<String,Integer>(38);
    static {
      // Keys are the full tag strings as the views carry them, not bare layout names. For example,
      // "layout/item_sku_0" maps to R.layout.item_sku.
      idsByTag.put("layout/activity_chat_0", R.layout.activity_chat);
      // Tag and id names differ on several entries like this one. The tag must equal the string
      // that the id's case checks, or a round trip through both methods throws.
      idsByTag.put("layout/activity_create_open_chat_0", R.layout.activity_make_open_chat);
      idsByTag.put("layout/activity_event_web_view_0", R.layout.activity_event_web_view);
      idsByTag.put("layout/activity_find_new_friend_0", R.layout.activity_find_new_friend);
      idsByTag.put("layout/activity_main_0", R.layout.main_base);
      idsByTag.put("layout/activity_select_main_0", R.layout.activity_select_main);
      idsByTag.put("layout/activity_splash_0", R.layout.activity_splash);
      idsByTag.put("layout/base_bottom_dialog_0", R.layout.base_bottom_dialog);
      idsByTag.put("layout/base_dialog_0", R.layout.base_dialog);
      idsByTag.put("layout/base_string_item_0", R.layout.base_string_item);
      idsByTag.put("layout/dialog_bottom_list_0", R.layout.dialog_bottom_list);
      idsByTag.put("layout/dialog_chat_reconnect_0", R.layout.dialog_point_warn);
      idsByTag.put("layout/dialog_chat_room_list_0", R.layout.dialog_chat_room_list);
      idsByTag.put("layout/dialog_friend_list_0", R.layout.dialog_friend_list);
      idsByTag.put("layout/dialog_gender_select_0", R.layout.gender);
      idsByTag.put("layout/dialog_new_friend_message_0", R.layout.search_bar);
      idsByTag.put("layout/dialog_notification_0", R.layout.dialog_notification);
      idsByTag.put("layout/dialog_open_chat_list_0", R.layout.bottom_stats);
      idsByTag.put("layout/dialog_permission_0", R.layout.dialog_storage_permission);
      idsByTag.put("layout/dialog_random_code_0", R.layout.dialog_random_code);
      idsByTag.put("layout/dialog_report_open_chat_0", R.layout.dialog_report_open_chat);
      idsByTag.put("layout/dialog_select_gender_0", R.layout.dialog_select_gender);
      idsByTag.put("layout/fragment_open_chat_0", R.layout.f_open_chat_list);
      idsByTag.put("layout/fragment_select_partner_0", R.layout.select_partner);
      idsByTag.put("layout/item_chat_end_0", R.layout.item_chat_end);
      idsByTag.put("layout/item_chat_header_0", R.layout.item_chat_header);
      idsByTag.put("layout/item_chat_me_0", R.layout.item_chat_me);
      idsByTag.put("layout/item_chat_room_0", R.layout.item_chat_room);
      idsByTag.put("layout/item_chat_typing_0", R.layout.item_chat_typing);
      idsByTag.put("layout/item_chat_you_0", R.layout.item_chat_you);
      idsByTag.put("layout/item_find_friend_list_0", R.layout.item_find_friend_list);
      idsByTag.put("layout/item_friend_list_0", R.layout.item_friend_list);
      idsByTag.put("layout/item_language_list_0", R.layout.item_language_list);
      idsByTag.put("layout/item_open_chat_list_0", R.layout.item_open_chat_list);
      idsByTag.put("layout/item_profile_image_list_0", R.layout.item_profile_image_list);
      idsByTag.put("layout/item_sku_0", R.layout.item_sku);
      idsByTag.put("layout/nav_body_chat_0", R.layout.nav_body_chat);
      // Each of the 38 entries has one key from layoutIds as its value and one case string in
      // getDataBinder as its tag, so the three lists stay the same length.
      idsByTag.put("layout/nav_body_select_0", R.layout.nav_body_select);
    }
  }

  // No layout here declares a variable, so no BR id has a name.
  @Override
  public String convertBrIdToString(int localId) {
    // Every localId, whether valid or not, gets null here.
    return null;
  }
}
