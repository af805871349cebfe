/*
 * Shows a reward ad as an overlay layout that ViewFactory finds in the activity under id 95,
 * holding a web view, a title bar, a close button and a bottom text bar, each reached by a numeric
 * id through findView. The back key steps back through web history and dismisses only once no
 * history remains. Dismissing detaches the view, cancels a pending dismissTask and notifies the
 * completion listener. The setters restyle these parts after the layout exists, and most skip any
 * part whose id is not found.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tnkfactory.ad.ui.ViewFactory;

@SuppressLint("ViewConstructor") public class RewardAdView extends RelativeLayout {

	/**
	 * Zero until setTitleBottomLayoutColor reads it from the display, and createBottomLayout
	 * refuses to build while it is zero.
	 */
	private float density;
	/**
	 * Pixel height of the bottom bar, copied from the existing bar before it is rebuilt.
	 */
	private int bottomHeight;
	/**
	 * Side length in pixels of the square close-button holder set in setCloseButtonBackground.
	 */
	private int closeButtonSize;

	private Context context;

	private ViewGroup container;
	private AdLayout.OnCompleteListener completeListener;
	private Handler handler;
	private Runnable dismissTask;

	protected RewardAdView() {

		super(null);
	}

	public static RewardAdView getInstance(Activity activity) {
		// The cast requires that the view found under id 95 be a RewardAdView; dismissAd treats
		// null as no overlay showing.
		return (RewardAdView) ViewFactory.findView(activity, 95);
	}

	private boolean canGoBackWeb() {

		WebView webView = getWebView();
		return webView != null && webView.canGoBack();
	}

	private RelativeLayout createBottomLayout() {

		// Returns null until both measurements have been taken from an existing bottom bar.
		if (bottomHeight == 0 || density == 0)
			return null;

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout bottomLayout = ViewFactory.createRelativeLayout(context, bottomParams, 1011);
		bottomLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// For example, density 2.0 gives 10-pixel side margins and, below, 6-pixel vertical
		// padding.
		textParams.rightMargin = textParams.leftMargin = (int) (5 * density);
		TextView bottomLayoutText = ViewFactory.createTextView(context, textParams, 2);
		bottomLayoutText.setLines(1);
		bottomLayoutText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bottomLayoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		bottomLayoutText.setTextColor(Color.parseColor("#868686"));
		int padding = (int) (3 * density);
		// The horizontal padding of 10 is raw pixels and is not scaled by density.
		bottomLayoutText.setPadding(10, padding, 10, padding);

		bottomLayout.addView(bottomLayoutText);

		return bottomLayout;
	}

	public static void dismissAd(Activity activity) {

		RewardAdView rewardAdView = RewardAdView.getInstance(activity);
		if (rewardAdView != null) {
			rewardAdView.dismiss();
		}
	}

	private void navigateBack() {

		WebView webView = getWebView();
		if (webView != null) {
			webView.goBack();
		}
	}

	private WebView getWebView() {
		return (WebView) findView(10);
	}

	protected View findView(int id) {
		return findViewById(id);
	}

	public void dismiss() {

		if (container != null)
			container.requestFocus();

		if (handler != null) {
			// Cancels a scheduled dismissTask so it cannot run again after this dismissal.
			handler.removeCallbacks(dismissTask);
		}

		if (getParent() != null && (getParent() instanceof ViewGroup)) {

			((ViewGroup) getParent()).removeView(this);
		}

		// The listener fires on every call, even when the view was already detached.
		if (completeListener != null)
			completeListener.onComplete();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key's down event is consumed; other keys return false so they propagate.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (canGoBackWeb()) {
				// Web history is consumed first, so the overlay closes only on the press after
				// history runs out.
				navigateBack();
			} else {
				dismiss();
			}

			return true;
		}

		return false;
	}

	public void setBannerAd(boolean isBannerAd) {

	}

	public void setBottomText(String text) {
		TextView textView = (TextView) findView(2);
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void setCloseButtonBackground(Drawable drawable) {

		// The title text is re-centered across the whole bar, and the holder is pinned right and
		// vertically centered.
		Button button = (Button) findView(8);
		if (button != null) {
			button.setBackground(drawable);
			TextView textView = (TextView) findView(1);
			if (textView != null) {
				RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				textView.setLayoutParams(textViewParams);
			}
			RelativeLayout closeButtonHolder = (RelativeLayout) findView(7);
			if (closeButtonHolder != null) {
				RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
				holderParams.addRule(RelativeLayout.CENTER_VERTICAL);
				holderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeButtonHolder.setLayoutParams(holderParams);
			}
		}
	}

	private String defaultTitle;

	public void setDefaultTitle(String title) {
		this.defaultTitle = title;
	}

	public void setTitle(String title) {

		// A configured default title always takes precedence
		if (!Utils.isNull(defaultTitle)) {
			title = defaultTitle;
		}

		// Falls back to the passed title only when Utils.isNull reports no default title.
		TextView textView = (TextView) findView(1);
		if (textView != null) {
			textView.setText(title);
		}
	}

	public void setTitleBottomLayoutColor(int color) {

		RelativeLayout titleBarLayout = (RelativeLayout) findView(1012);
		RelativeLayout bottomLayout = (RelativeLayout) findView(1011);

		// Only these two views are null-checked; the content (1010) and web (1013) layouts are
		// assumed present.
		if (titleBarLayout != null && bottomLayout != null) {

			titleBarLayout.setBackgroundColor(color);

			RelativeLayout contentLayout = (RelativeLayout) findView(1010);
			contentLayout.removeView(bottomLayout);

			// The old bottom bar is rebuilt rather than recolored, in its context and at its height
			// and density. The new one reuses ids 1011 and 2, so later lookups find it, but its text
			// starts empty and earlier setBottomText text does not carry over.
			context = bottomLayout.getContext();
			density = context.getResources().getDisplayMetrics().density;
			bottomHeight = bottomLayout.getLayoutParams().height;
			RelativeLayout newBottomLayout = createBottomLayout();
			newBottomLayout.setBackgroundColor(color);
			contentLayout.addView(newBottomLayout);

			RelativeLayout webViewLayout = (RelativeLayout) findView(1013);
			// The web area is given a white background whatever bar color is chosen.
			webViewLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

	}

	/**
	 * Call this after setTitleBottomLayoutColor, because a rebuilt bottom bar gets a new text view
	 * in the default gray.
	 */
	public void setTitleBottomTextColor(int color) {

		TextView titleTextView = (TextView) findView(1);
		if (titleTextView != null) {
			titleTextView.setTextColor(color);
		}

		TextView bottomTextView = (TextView) findView(2);
		if (bottomTextView != null) {
			bottomTextView.setTextColor(color);
		}
	}

}
