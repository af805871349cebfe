/*
 * Base binding for an image viewer screen. It takes a PhotoView and a toolbar, keeps neither as a
 * field, and sets up only the base ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;

public abstract class ImageViewerBinding extends ViewDataBinding {
  protected ImageViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PhotoView image, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
