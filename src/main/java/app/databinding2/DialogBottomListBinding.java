/*
 * Holds the sheet's single list view, passed by a subclass through the protected constructor and
 * stored once in a public final field.
 */
package app.databinding2;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a bottom sheet holding one list.
 */
public abstract class DialogBottomListBinding extends ViewDataBinding {

  public final RecyclerView recyclerView;

  protected DialogBottomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
