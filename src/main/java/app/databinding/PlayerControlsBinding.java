package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the play button and the time text as public final fields, each set once in the
 * constructor.
 */
public abstract class PlayerControlsBinding extends ViewDataBinding {
  public final ImageView playButton;

  public final TextView time;

  protected PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView playButton, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playButton = playButton;
    this.time = time;
  }
}
