package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Neither the loading indicator nor the text wrapper is stored here.
 */
public abstract class LoadingIndicatorBaseBinding extends ViewDataBinding {
  protected LoadingIndicatorBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AVLoadingIndicatorView loadingIndicator, LinearLayout textWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
