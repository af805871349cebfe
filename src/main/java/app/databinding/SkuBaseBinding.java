/*
 * Abstract base for the SKU item binding. Of the six views it receives, only the ConstraintLayout
 * root is stored as a public field, which the subclass then reuses as its root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SkuBaseBinding extends ViewDataBinding {
  public final ConstraintLayout root;

  protected SkuBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, ImageView skuIcon, TextView skuPrice, TextView skuPromotion,
      TextView skuTitle, LinearLayout skuTitleWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
