package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the icon image and the title text as public final fields, each set once in the
 * constructor.
 */
public abstract class ImageTextBaseBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView title;

  protected ImageTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }
}
