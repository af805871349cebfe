/*
 * Abstract base for the blocked-user row binding; the constructor accepts four row views but
 * passes only component, root and field count to ViewDataBinding, storing no view fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class BlockedUserBaseBinding extends ViewDataBinding {
  protected BlockedUserBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView name, CircleImageView profileImage, TextView unblock) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
