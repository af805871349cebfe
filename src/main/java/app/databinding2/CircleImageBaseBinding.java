/*
 * Abstract binding base for a layout with a CircleImageView and a status ImageView. The
 * constructor forwards only the component, root and field count to ViewDataBinding and keeps
 * neither view.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class CircleImageBaseBinding extends ViewDataBinding {

  protected CircleImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarImage, ImageView statusIcon) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
