/*
 * Base binding for a purchase screen. The constructor receives ten views, from the event label and
 * free point offers to the purchase list, scroll view and toolbar, and hands only the component,
 * root and field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PurchaseBinding extends ViewDataBinding {
  protected PurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView event, TextView freePointInstall1, TextView freePointInstall2,
      TextView freePointVideo1, LinearLayoutCompat freeWrapper, RecyclerView purchaseList,
      TextView pointText, LinearLayout purchaseWrapper, NestedScrollView scroll, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
