/*
 * Binds the chat list layout. viewsWithIds assigns no_chat_wrapper, list and find_new_bottom to
 * slots 1 to 3, mapBindings fills a four-slot array with the RelativeLayout root at slot 0, and
 * the private constructor casts each slot into the matching base-class field. With no variables,
 * the rebind cycle only moves dirtyFlags between 1 and 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lordenor.die.R;

public class ChatListBinding extends ChatListBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.no_chat_wrapper, 1);
    viewsWithIds.put(R.id.list, 2);
    viewsWithIds.put(R.id.find_new_bottom, 3);
  }

  private final RelativeLayout root;

  private long dirtyFlags = -1L;

  public ChatListBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }

  /**
   * Base arguments follow field order, not slot order: slot 3 goes first as findNewBottom and slot
   * 1 goes last as noChatWrapper.
   */
  private ChatListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (RecyclerView) bindings[2]
        , (LinearLayout) bindings[1]
        );
    this.root = (RelativeLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root; setRootTag then stores this binding
    // on the root view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (this.dirtyFlags != 0) {
          return true;
        }
    }

    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 1;
    }
    requestRebind();
}

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
