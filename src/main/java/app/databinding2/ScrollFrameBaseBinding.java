/*
 * Abstract base that takes eighteen views of a scrolling frame layout: three FrameLayouts, four
 * android.widget.Space views, two LinearLayouts, five TextViews, an ImageView, two separator Views
 * and a NestedScrollView. It forwards only the component, root and field count to ViewDataBinding
 * and keeps no view in a field.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class ScrollFrameBaseBinding extends ViewDataBinding {

  protected ScrollFrameBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space bottomSpace, LinearLayout buttonsLayout, FrameLayout headerFrame,
      FrameLayout fourthFrame, FrameLayout fifthFrame, ImageView image, Space middleSpace,
      Space space, TextView title, TextView message, LinearLayout orderedLayout, TextView premium,
      View separatorFirst, View separatorSecond, NestedScrollView content, TextView texonly,
      Space topSpace, TextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
