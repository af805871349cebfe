/*
 * Holds final references to the day-pass screen's close button and to the layout and three texts
 * of each of two options. A subclass that maps the inflated layout passes these views to the
 * protected constructor, which stores each one once; nothing here binds data.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the language day-pass screen: the close button and two options, each with its day count, per-day cost and total cost.
 */
public abstract class DayPassBaseBinding extends ViewDataBinding {

  public final ImageView closeButton;
  public final LinearLayout firstOptionLayout;
  public final TextView firstPerDayText;
  public final TextView firstDaysText;
  public final TextView firstTotalCostText;
  public final LinearLayout secondOptionLayout;
  public final TextView secondPerDayText;
  public final TextView secondDaysText;
  public final TextView secondTotalCostText;

  /**
   * Six of the arguments are TextViews passed by position: first per-day, days and total, then the
   * same three for the second option. A swapped pair compiles and runs but shows a figure in the
   * wrong place.
   */
  protected DayPassBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton,
      LinearLayout firstOptionLayout,
      TextView firstPerDayText,
      TextView firstDaysText,
      TextView firstTotalCostText,
      LinearLayout secondOptionLayout,
      TextView secondPerDayText,
      TextView secondDaysText,
      TextView secondTotalCostText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.firstOptionLayout = firstOptionLayout;
    this.firstPerDayText = firstPerDayText;
    this.firstDaysText = firstDaysText;
    this.firstTotalCostText = firstTotalCostText;
    this.secondOptionLayout = secondOptionLayout;
    this.secondPerDayText = secondPerDayText;
    this.secondDaysText = secondDaysText;
    this.secondTotalCostText = secondTotalCostText;
  }
}
