/*
 * Abstract base for a binding over an ImageView inside a FrameLayout. It keeps the frame as the
 * public final rootFrame and holds no field for the image.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FrameImageBaseBinding extends ViewDataBinding {

  @NonNull public final FrameLayout rootFrame;

  protected FrameImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, FrameLayout rootFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootFrame = rootFrame;
  }
}
