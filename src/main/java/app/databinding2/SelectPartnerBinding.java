/*
 * Holds the partner selection screen's views as public final fields, which a subclass fills once
 * through the constructor. Twelve views come in as arguments. The three ordinal gender fields are
 * not arguments: the constructor points them at objects already passed in, so each of those
 * ImageViews can be reached under two names.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the partner selection screen. firstGenderImage, secondGenderImage and thirdGenderImage name the male, anyone and female images.
 */
public abstract class SelectPartnerBinding extends ViewDataBinding {

  public final ImageView imageAnyone;
  public final ImageView imageBack;
  public final ImageView imageFemale;
  public final ImageView imageMale;
  public final LinearLayout layoutAnyone;
  public final LinearLayout layoutFemale;
  public final LinearLayout layoutMale;
  public final TextView textConfirm;
  public final TextView textGenderPoint;
  public final TextView textGenderPointAlt;
  public final TextView textLanguage;
  public final TextView textMyPoint;
  /**
   * These three fields alias other fields rather than holding views of their own. Any change made
   * through one name shows up under the other.
   */
  public final ImageView firstGenderImage;
  public final ImageView secondGenderImage;
  public final ImageView thirdGenderImage;

  protected SelectPartnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageAnyone,
      ImageView imageBack,
      ImageView imageFemale,
      ImageView imageMale,
      LinearLayout layoutAnyone,
      LinearLayout layoutFemale,
      LinearLayout layoutMale,
      TextView textConfirm,
      TextView textGenderPoint,
      TextView textGenderPointAlt,
      TextView textLanguage,
      TextView textMyPoint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAnyone = imageAnyone;
    this.imageBack = imageBack;
    this.imageFemale = imageFemale;
    this.imageMale = imageMale;
    this.layoutAnyone = layoutAnyone;
    this.layoutFemale = layoutFemale;
    this.layoutMale = layoutMale;
    this.textConfirm = textConfirm;
    this.textGenderPoint = textGenderPoint;
    this.textGenderPointAlt = textGenderPointAlt;
    this.textLanguage = textLanguage;
    this.textMyPoint = textMyPoint;
    // Reads the constructor parameters rather than the fields, so each alias holds the same
    // reference as its source. If a null is passed in, both names are null.
    this.firstGenderImage = imageMale;
    this.secondGenderImage = imageAnyone;
    this.thirdGenderImage = imageFemale;
  }
}
