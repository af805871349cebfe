/*
 * Exposes a root LinearLayout and two TextViews, firstText and secondText, as public final fields.
 * They are assigned in parameter order right after the ViewDataBinding constructor, so a caller
 * must pass firstText before secondText.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LinearTextsBaseBinding extends ViewDataBinding {

  @NonNull public final LinearLayout rootLayout;

  @NonNull public final TextView firstText;

  @NonNull public final TextView secondText;

  protected LinearTextsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView firstText, TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }
}
