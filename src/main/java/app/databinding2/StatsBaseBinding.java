/*
 * Holds the open chat action sheet's views as public final fields, each set once from the matching
 * constructor argument that a subclass supplies. rootLayout is passed separately from the _root
 * View given to the superclass.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the open chat action sheet: title, nickname and the send message, report and delete actions.
 */
public abstract class StatsBaseBinding extends ViewDataBinding {

  public final LinearLayout rootLayout;
  public final TextView delete;
  public final TextView nickName;
  public final TextView report;
  public final TextView sendMessage;
  public final TextView title;

  protected StatsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout,
      TextView delete,
      TextView nickName,
      TextView report,
      TextView sendMessage,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.delete = delete;
    this.nickName = nickName;
    this.report = report;
    this.sendMessage = sendMessage;
    this.title = title;
  }
}
