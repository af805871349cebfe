/*
 * Exposes a root LinearLayout, the name, email and detail TextViews and a CircleImageView as
 * public final fields, each set once right after the ViewDataBinding constructor returns. The
 * statusIcon argument is accepted, but no field holds it, so subclasses cannot reach it through
 * this base.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class CircleProfileBaseBinding extends ViewDataBinding {

  @NonNull public final LinearLayout rootLayout;

  @NonNull public final TextView nameText;

  @NonNull public final CircleImageView avatarImage;

  @NonNull public final TextView emailText;

  @NonNull public final TextView detailText;

  protected CircleProfileBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View statusIcon, LinearLayout rootLayout, TextView nameText, CircleImageView avatarImage,
      TextView emailText, TextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.emailText = emailText;
    this.detailText = detailText;
  }
}
