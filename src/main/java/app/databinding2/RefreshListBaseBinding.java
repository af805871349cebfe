/*
 * Abstract base for a SwipeRefreshLayout list binding. It exposes the FloatingActionButton,
 * RecyclerView, emptyText TextView and SwipeRefreshLayout as public final fields, all set right
 * after the ViewDataBinding constructor. The LinearLayoutCompat passed as viewContainer is not
 * stored in any field.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class RefreshListBaseBinding extends ViewDataBinding {

  @NonNull public final FloatingActionButton fabButton;

  @NonNull public final RecyclerView recyclerList;

  @NonNull public final TextView emptyText;

  @NonNull public final SwipeRefreshLayout refreshLayout;

  protected RefreshListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabButton, RecyclerView recyclerList, TextView emptyText,
      LinearLayoutCompat viewContainer, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabButton = fabButton;
    this.recyclerList = recyclerList;
    this.emptyText = emptyText;
    this.refreshLayout = refreshLayout;
  }
}
