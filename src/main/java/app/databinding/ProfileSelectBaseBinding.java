/*
 * Abstract base for the profile-select item binding; it accepts the profileImage and selected
 * views but stores neither, forwarding only component, root and field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileSelectBaseBinding extends ViewDataBinding {
  protected ProfileSelectBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView profileImage, ImageView selected) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
