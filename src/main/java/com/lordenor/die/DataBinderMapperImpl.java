/*
 * Resolves a data binding object for an inflated layout of this module. A layout resource id is
 * first turned into a small index through layoutIds; the root view's tag is then checked against
 * the one tag string expected for that index, and the matching binding class is built around the
 * view. getLayoutId runs the other way, from a tag string back to a layout resource id, through
 * the InnerLayoutIdLookup table. Both tables and the switch list the same 30 layouts and must
 * change together. collectDependencies supplies two more mappers for the data binding framework to
 * use alongside this one.
 */
package com.lordenor.die;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.FriendListBinding;
import app.databinding.WrapperBinding;
import app.databinding.WebErrorBinding;
import app.databinding.DayPassBinding;
import app.databinding.AdContainerBindingImpl;
import app.databinding.EditNameBindingImpl;
import app.databinding.RetryImageBindingImpl;
import app.databinding.ImageViewerBindingImpl;
import app.databinding.PurchaseBindingImpl;
import app.databinding.ReasonBindingImpl;
import app.databinding.UpgradeRequiredBinding;
import app.databinding.RandomCodeBinding;
import app.databinding.DialogReportBinding;
import app.databinding.ReportReasonsBinding;
import app.databinding.ChatListBinding;
import app.databinding.FindFriendBinding;
import app.databinding.LoadingBinding;
import app.databinding.PlayerControlsBindingImpl;
import app.databinding.RecordControlBindingImpl;
import app.databinding.ReconnectBindingImpl;
import app.databinding.WarnBindingImpl;
import app.databinding.ChatMessageBindingImpl;
import app.databinding.ChatRoomItemBindingImpl;
import app.databinding.LoadingIndicatorBinding;
import app.databinding.MediaCardBinding;
import app.databinding.ProfileBinding;
import app.databinding.BlockedUserBinding;
import app.databinding.MessageBinding;
import app.databinding.ProfileSelectBinding;
import app.databinding.SkuBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: both tables are static and filled once, when their classes initialize,
 * so every instance of this mapper gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps layout resource ids to the internal index used by getDataBinder.
  private static final SparseIntArray layoutIds = new SparseIntArray(30);

  static {
    // Indices run from 1 to 30 with no gaps and no zero, because SparseIntArray.get returns 0 for
    // a missing key and getDataBinder reads 0 as a layout this mapper does not handle. A new
    // layout needs the next free positive index and a matching case in getDataBinder. Extra
    // entries past the initial capacity of 30 just grow the array.
    layoutIds.put(com.lordenor.die.R.layout.activity_block_friend_list, 1);
    layoutIds.put(com.lordenor.die.R.layout.activity_emulator, 2);
    layoutIds.put(com.lordenor.die.R.layout.activity_event_web_view, 3);
    layoutIds.put(com.lordenor.die.R.layout.activity_language_point, 4);
    layoutIds.put(com.lordenor.die.R.layout.activity_loading, 5);
    layoutIds.put(com.lordenor.die.R.layout.activity_modify_name, 6);
    layoutIds.put(com.lordenor.die.R.layout.activity_no_network, 7);
    layoutIds.put(com.lordenor.die.R.layout.activity_photo, 8);
    layoutIds.put(com.lordenor.die.R.layout.activity_point, 9);
    layoutIds.put(com.lordenor.die.R.layout.activity_sign_out, 10);
    layoutIds.put(com.lordenor.die.R.layout.activity_upgrade_required, 11);
    layoutIds.put(com.lordenor.die.R.layout.dialog_random_code, 12);
    layoutIds.put(com.lordenor.die.R.layout.dialog_report, 13);
    layoutIds.put(com.lordenor.die.R.layout.dialog_report_open_chat, 14);
    layoutIds.put(com.lordenor.die.R.layout.fragment_chat_room, 15);
    layoutIds.put(com.lordenor.die.R.layout.fragment_friend_list, 16);
    layoutIds.put(com.lordenor.die.R.layout.fragment_loading, 17);
    layoutIds.put(com.lordenor.die.R.layout.fragment_play_voice_dialog, 18);
    layoutIds.put(com.lordenor.die.R.layout.fragment_record_dialog, 19);
    layoutIds.put(com.lordenor.die.R.layout.item_chat_end, 20);
    layoutIds.put(com.lordenor.die.R.layout.item_chat_header, 21);
    layoutIds.put(com.lordenor.die.R.layout.item_chat_me, 22);
    layoutIds.put(com.lordenor.die.R.layout.item_chat_room, 23);
    layoutIds.put(com.lordenor.die.R.layout.item_chat_typing, 24);
    layoutIds.put(com.lordenor.die.R.layout.item_chat_you, 25);
    layoutIds.put(com.lordenor.die.R.layout.item_find_friend_list, 26);
    layoutIds.put(com.lordenor.die.R.layout.item_friend_list, 27);
    layoutIds.put(com.lordenor.die.R.layout.item_message, 28);
    layoutIds.put(com.lordenor.die.R.layout.item_profile_image_list, 29);
    layoutIds.put(com.lordenor.die.R.layout.item_sku, 30);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on every call; its capacity of 2 matches the two mappers added below,
    // and each call makes new mapper instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The androidx base adapters mapper is added before this one, so anything reading the list in
    // order sees it first.
    result.add(new com.lordenor.base.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Worked example: R.layout.activity_photo gives index 8, so case 8 runs. A layout id missing
    // from layoutIds gives 0, which skips the tag read and the switch and falls through to return
    // null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper knows. An untagged root view of such a layout
      // throws a RuntimeException instead of returning null, so callers cannot tell a missing tag
      // apart from other failures by the return value.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index from 1 to 30 has a case, and every case either returns a binding or throws. So
      // once the lookup gives a positive index, this method cannot reach the final return null.
      switch(localizedLayoutId) {
        case  1: {
          // The literal sits on the left of equals, so a tag that is not a String, or is a
          // different string, is simply unequal and leads to the IllegalArgumentException below.
          // It never causes a ClassCastException.
          if ("layout/activity_block_friend_list_0".equals(tag)) {
            return new FriendListBinding(bindingComponent, view);
          }
          // The message joins the received tag by string concatenation, which calls its toString.
          // This shows which tag reached a layout that expects the _0 form.
          throw new IllegalArgumentException("The tag for activity_block_friend_list is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_emulator_0".equals(tag)) {
            return new WrapperBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_emulator is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_event_web_view_0".equals(tag)) {
            return new WebErrorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_web_view is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_language_point_0".equals(tag)) {
            return new DayPassBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_point is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_loading_0".equals(tag)) {
            return new AdContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_loading is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_modify_name_0".equals(tag)) {
            return new EditNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_name is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_no_network_0".equals(tag)) {
            return new RetryImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_no_network is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_photo_0".equals(tag)) {
            return new ImageViewerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_point_0".equals(tag)) {
            return new PurchaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_point is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_sign_out_0".equals(tag)) {
            return new ReasonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_out is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_upgrade_required_0".equals(tag)) {
            return new UpgradeRequiredBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_required is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/dialog_random_code_0".equals(tag)) {
            return new RandomCodeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_random_code is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/dialog_report_0".equals(tag)) {
            return new DialogReportBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/dialog_report_open_chat_0".equals(tag)) {
            return new ReportReasonsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report_open_chat is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_chat_room_0".equals(tag)) {
            return new ChatListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_room is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_friend_list_0".equals(tag)) {
            return new FindFriendBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_friend_list is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_loading_0".equals(tag)) {
            return new LoadingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_loading is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_play_voice_dialog_0".equals(tag)) {
            return new PlayerControlsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_play_voice_dialog is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_record_dialog_0".equals(tag)) {
            return new RecordControlBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record_dialog is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_chat_end_0".equals(tag)) {
            return new ReconnectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_end is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_chat_header_0".equals(tag)) {
            return new WarnBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_header is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_chat_me_0".equals(tag)) {
            return new ChatMessageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_me is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/item_chat_room_0".equals(tag)) {
            return new ChatRoomItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_room is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/item_chat_typing_0".equals(tag)) {
            return new LoadingIndicatorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_typing is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/item_chat_you_0".equals(tag)) {
            return new MediaCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_you is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/item_find_friend_list_0".equals(tag)) {
            return new ProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_find_friend_list is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/item_friend_list_0".equals(tag)) {
            return new BlockedUserBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_friend_list is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/item_message_0".equals(tag)) {
            return new MessageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/item_profile_image_list_0".equals(tag)) {
            return new ProfileSelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_image_list is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/item_sku_0".equals(tag)) {
            return new SkuBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sku is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in layoutIds, because every known index returns or throws
    // inside the switch.
    return null;
  }

  // No layout here uses merge roots; only the tag presence is validated.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] is never read from an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. If it is untagged on a known layout, the method
      // throws. Otherwise it returns null even for a known layout, because no case here builds a
      // binding from several views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 without touching the map. That is the same value an unknown tag gets, so
    // callers test for 0 rather than for null.
    if (tag == null) {
      return 0;
    }
    // The nested class initializes on its first use, so the first call here builds the 30-entry
    // map rather than the loading of the outer class. The null check before unboxing avoids a
    // NullPointerException: "layout/item_sku_0" returns R.layout.item_sku, while
    // "layout/item_sku_1" or any other unlisted string returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  // Maps view tags to layout resource ids.
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares, so a tag that passes there maps
     * back here to the layout whose index chose it. HashMap rounds a capacity of 30 up to 32, and
     * its default load factor of 0.75 resizes past 24 entries, so filling all 30 causes one
     * resize. That costs only a little speed.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      // A string that differs from its switch counterpart breaks only one direction. The tag would
      // still resolve here but be rejected by getDataBinder, or the reverse, so each key must
      // match the switch literal for the same layout.
      sKeys.put("layout/activity_block_friend_list_0", com.lordenor.die.R.layout.activity_block_friend_list);
      sKeys.put("layout/activity_emulator_0", com.lordenor.die.R.layout.activity_emulator);
      sKeys.put("layout/activity_event_web_view_0", com.lordenor.die.R.layout.activity_event_web_view);
      sKeys.put("layout/activity_language_point_0", com.lordenor.die.R.layout.activity_language_point);
      sKeys.put("layout/activity_loading_0", com.lordenor.die.R.layout.activity_loading);
      sKeys.put("layout/activity_modify_name_0", com.lordenor.die.R.layout.activity_modify_name);
      sKeys.put("layout/activity_no_network_0", com.lordenor.die.R.layout.activity_no_network);
      sKeys.put("layout/activity_photo_0", com.lordenor.die.R.layout.activity_photo);
      sKeys.put("layout/activity_point_0", com.lordenor.die.R.layout.activity_point);
      sKeys.put("layout/activity_sign_out_0", com.lordenor.die.R.layout.activity_sign_out);
      sKeys.put("layout/activity_upgrade_required_0", com.lordenor.die.R.layout.activity_upgrade_required);
      sKeys.put("layout/dialog_random_code_0", com.lordenor.die.R.layout.dialog_random_code);
      sKeys.put("layout/dialog_report_0", com.lordenor.die.R.layout.dialog_report);
      sKeys.put("layout/dialog_report_open_chat_0", com.lordenor.die.R.layout.dialog_report_open_chat);
      sKeys.put("layout/fragment_chat_room_0", com.lordenor.die.R.layout.fragment_chat_room);
      sKeys.put("layout/fragment_friend_list_0", com.lordenor.die.R.layout.fragment_friend_list);
      sKeys.put("layout/fragment_loading_0", com.lordenor.die.R.layout.fragment_loading);
      sKeys.put("layout/fragment_play_voice_dialog_0", com.lordenor.die.R.layout.fragment_play_voice_dialog);
      sKeys.put("layout/fragment_record_dialog_0", com.lordenor.die.R.layout.fragment_record_dialog);
      sKeys.put("layout/item_chat_end_0", com.lordenor.die.R.layout.item_chat_end);
      sKeys.put("layout/item_chat_header_0", com.lordenor.die.R.layout.item_chat_header);
      sKeys.put("layout/item_chat_me_0", com.lordenor.die.R.layout.item_chat_me);
      sKeys.put("layout/item_chat_room_0", com.lordenor.die.R.layout.item_chat_room);
      sKeys.put("layout/item_chat_typing_0", com.lordenor.die.R.layout.item_chat_typing);
      sKeys.put("layout/item_chat_you_0", com.lordenor.die.R.layout.item_chat_you);
      sKeys.put("layout/item_find_friend_list_0", com.lordenor.die.R.layout.item_find_friend_list);
      sKeys.put("layout/item_friend_list_0", com.lordenor.die.R.layout.item_friend_list);
      sKeys.put("layout/item_message_0", com.lordenor.die.R.layout.item_message);
      sKeys.put("layout/item_profile_image_list_0", com.lordenor.die.R.layout.item_profile_image_list);
      // The last entry closes the same 30 layouts that layoutIds lists. A layout added to one
      // table and not the other resolves in one direction only.
      sKeys.put("layout/item_sku_0", com.lordenor.die.R.layout.item_sku);
    }
  }

  // No layout here declares a variable, so no BR id has a name.
  @Override
  public String convertBrIdToString(int localId) {
    // Every localId gives null, so no binding id gets a readable name from this mapper.
    return null;
  }
}
