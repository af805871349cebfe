/*
 * Base binding for a recording control. It exposes a guide label, a record button and a time label
 * as final public fields, set once in the constructor after base setup.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RecordControlBinding extends ViewDataBinding {
  public final TextView guideText;
  public final ImageView recordButton;
  public final TextView timeText;

  protected RecordControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView guideText, ImageView recordButton, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideText = guideText;
    this.recordButton = recordButton;
    this.timeText = timeText;
  }
}
