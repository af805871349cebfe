/*
 * Base binding type for a layout that holds an ad view container. It exposes that container as a
 * final public field, which subclasses fill through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.mocoplex.adlib.AdlibAdViewContainer;

public abstract class AdContainerBinding extends ViewDataBinding {
  public final AdlibAdViewContainer adContainer;

  protected AdContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdlibAdViewContainer adContainer, FrameLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
  }
}
