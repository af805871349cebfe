package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the gender bottom sheet: one choice for each gender.
 */
public abstract class GenderBinding extends ViewDataBinding {

  public final LinearLayout female;
  public final LinearLayout male;

  protected GenderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout female,
      LinearLayout male) {
    super(_bindingComponent, _root, _localFieldCount);
    this.female = female;
    this.male = male;
  }
}
