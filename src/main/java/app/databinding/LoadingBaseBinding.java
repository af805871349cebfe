/*
 * Abstract base for the loading screen binding. Of the six views its constructor receives, only
 * back and stopWaiting are kept as public fields; header, the progress bar, loadingBar and
 * loadingContainer are accepted and dropped.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class LoadingBaseBinding extends ViewDataBinding {
  public final ImageView back;

  public final TextView stopWaiting;

  protected LoadingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, LinearLayout header, MaterialProgressBar indeterminateProgress,
      RelativeLayout loadingBar, LinearLayout loadingContainer, TextView stopWaiting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.stopWaiting = stopWaiting;
  }
}
