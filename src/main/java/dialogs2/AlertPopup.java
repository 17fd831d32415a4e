/*
 * Builds, sizes and shows a styled alert dialog whose buttons, colours and click actions are all
 * chosen by an integer popup type. The constructor saves the texts and immediately calls
 * buildDialog, which inflates the layout, scales each view from a 640 by 360 reference, sets
 * button colours, then reveals buttons and wires listeners per type. The listeners act on shared
 * game state: chips and saved-game flags in GamePreferences, static flags on HomeScreen and
 * GameUtils, and finishing or starting activities. resetPreferences and saveCurrentDate are
 * helpers the listeners call before or after closing.
 */
package dialogs2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.euchre.CoinMarket;
import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.Playing;
import com.dorlario.euchre.R;

import java.util.Calendar;

import utility.DialogTitle;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class AlertPopup {

	private Activity activity;
	private Dialog dialog;
	private String message;
	private String leftText;
	private String rightText;
	private int popupType;
	DialogTitle title;

	/**
	 * Construction alone shows the dialog, so callers keep no reference
	 * (SpecialOfferPopup.showAlert relies on this). Both button strings are upper-cased here, so
	 * passing null for either throws NullPointerException; pass "" for an unused button.
	 */
	public AlertPopup(Activity activity, DialogTitle title, String message, String btnLeftStr, String btnRightStr, int popupType) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.leftText = btnLeftStr.toUpperCase();
		this.rightText = btnRightStr.toUpperCase();
		this.popupType = popupType;
		
		buildDialog(activity.getApplicationContext());

	}

	/**
	 * Scales a vertical measure: screen height against a 360-unit reference, e.g. a 720-pixel
	 * height turns 10 into 20. Integer division truncates.
	 */
	private int scaleWidth(int value) {
		return ((GameUtils.getInstance().screenHeight * value) / 360);
	}

	/**
	 * Scales a horizontal measure: screen width against a 640-unit reference, e.g. width 1280
	 * turns 370 into 740.
	 */
	private int scaleHeight(int value) {
		return ((GameUtils.getInstance().screenWidth * value) / 640);
	}

	/**
	 * Views are looked up by id repeatedly rather than cached, which is why the lint warning is
	 * suppressed.
	 */
	@SuppressLint("CutPasteId")
	private void buildDialog(Context c) {

		dialog = new Dialog(activity,R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alertpopup);
		dialog.setCancelable(true);

		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

		// Publishing the dialog in a static lets other code reach whichever dialog was shown last;
		// a newer popup overwrites it.
		GameUtils.currentDialog = dialog;

		// Each frame keeps its design aspect ratio: on a 1280-wide screen the outer frame is 740
		// wide and 740*230/370 = 460 high.
		int size = scaleHeight(370);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmouter)
				.getLayoutParams();
		param.width = size;
		param.height = (size * 230) / 370;

		size = scaleHeight(334);
		param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
		param.width = size;
		param.height = (size * 185) / 334;

		size = scaleHeight(320);
		param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
		param.width = size;
		param.height = (size * 130) / 320;

		size = scaleWidth(10);
		((FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams()).bottomMargin = size;

		size = scaleWidth(5);
		((FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams()).bottomMargin = size;

		// The close button is square; at width 1280 it is 80 pixels with top and right margins of
		// 80*7/40 = 14.
		size = scaleHeight(40);
		param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
		param.height = size;
		param.width = param.height;
		param.topMargin = param.rightMargin = (size * 7) / 40;

		size = scaleWidth(36);
		((FrameLayout.LayoutParams) dialog.findViewById(R.id.ivTitle).getLayoutParams()).height = size;

		((ImageView) dialog.findViewById(R.id.ivTitle)).setImageResource(title.getImageId());

		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvMessage);
		tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(23));
		tvDesc.setTypeface(GameUtils.contentTypeface);
		tvDesc.setPadding(scaleHeight(2), scaleWidth(2), scaleHeight(2), scaleWidth(2));
		tvDesc.setText(message);

		Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
		btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(18));
		btnLeft.setTypeface(GameUtils.titleTypeface);
		btnLeft.setText(leftText);

		Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(18));
		btnRight.setTypeface(GameUtils.titleTypeface);
		btnRight.setText(rightText);

		// These types get a red left and green right button, except type 9, whose left button
		// becomes a green collect button; every other type gets two green buttons. Both branches
		// size buttons identically, 112 by 47 units.
		if (popupType == 18 || popupType == 6 || popupType == 9 || popupType == 10 || popupType == 0
				|| popupType == 27 || popupType == 33) {
			if (popupType == 9) {
				dialog.findViewById(R.id.btnLeft).setBackgroundResource(R.drawable.btn_green_round);
				((Button) dialog.findViewById(R.id.btnLeft))
						.setText(activity.getResources().getString(R.string._TextCollect));
			} else if (popupType == 29) {
				((TextView) dialog.findViewById(R.id.btnLeft)).setText("OK");
			} else {
				dialog.findViewById(R.id.btnLeft).setBackgroundResource(R.drawable.btn_red_round);
				dialog.findViewById(R.id.btnRight).setBackgroundResource(R.drawable.btn_green_round);
			}

			size = scaleHeight(112);
			LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnLeft)
					.getLayoutParams();
			buttonParams.width = size;
			buttonParams.height = (size * 47) / 112;
			buttonParams.rightMargin = scaleHeight(10);

			buttonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnRight).getLayoutParams();
			buttonParams.width = size;
			buttonParams.height = (size * 47) / 112;

		} else {
			dialog.findViewById(R.id.btnLeft).setBackgroundResource(R.drawable.btn_green_round);
			dialog.findViewById(R.id.btnRight).setBackgroundResource(R.drawable.btn_green_round);

			size = scaleHeight(112);
			LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnLeft)
					.getLayoutParams();
			buttonParams.width = size;
			buttonParams.height = (size * 47) / 112;
			buttonParams.rightMargin = scaleHeight(10);

			buttonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnRight).getLayoutParams();
			buttonParams.width = size;
			buttonParams.height = (size * 47) / 112;

		}
		// All buttons start hidden and the chain below reveals them per type; a type matching no
		// branch shows no buttons, leaving only back-press cancellation.
		dialog.findViewById(R.id.btnLeft).setVisibility(View.GONE);
		dialog.findViewById(R.id.btnRight).setVisibility(View.GONE);
		dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);

		if (popupType == 1 || popupType == 9 || popupType == 29) {
			dialog.findViewById(R.id.btnRight).setVisibility(View.GONE);
			dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
			dialog.findViewById(R.id.btnLeft).setVisibility(View.VISIBLE);
		} else if (popupType == 18 || popupType == 5 || popupType == 6 || popupType == 10 || popupType == 27) {
			dialog.findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.btnLeft).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
		} else if (popupType == 0) {
			// Without a saved game the close button is INVISIBLE rather than GONE, so it still
			// takes its layout space.
			if (GamePreferences.isGSaved()) {
				dialog.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
			} else {
				dialog.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
			}

			dialog.findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.btnLeft).setVisibility(View.VISIBLE);

		} else if (popupType == 33) {
			dialog.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.btnLeft).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.btnLeft).setBackgroundResource(R.drawable.btn_green_round);
		}

		// Each branch matches the reveal chain above: the left button only acts for types that
		// show it.
		dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance(c).playSound(SoundManager.buttonClickSound);

				if (popupType == 9) {
					// Collect reward is level times 100 chips, e.g. level 3 adds 300 to the
					// current balance.
					GamePreferences.setChips((long) (GamePreferences.getChips() + GamePreferences.getLevel() * 100));
					dialog.cancel();
				} else if (popupType == 1 || popupType == 5 || popupType == 29 || popupType == 27) {
					dialog.cancel();
				} else if (popupType == 6) {
					// The date is stored before the activity finishes so it survives the screen
					// closing.
					saveCurrentDate();
					dialog.cancel();
					activity.finish();
					activity.overridePendingTransition(0, R.anim.intoright);
				} else if (popupType == 0) {
					// Leaving the table clears the saved-game flag and tells HomeScreen to show
					// its congratulation state on return.
					HomeScreen.showCongrats = true;
					GameUtils.leftTable = true;
					GamePreferences.setGSaved(false);
					dialog.dismiss();
					activity.finish();
					activity.overridePendingTransition(0, R.anim.intoright);
				} else if (popupType == 10) {
					dialog.dismiss();
				} else if (popupType == 18) {
					// leftText is stored upper-cased
					if (leftText.equalsIgnoreCase("Exit")) {
						activity.finish();
					} else {
						dialog.cancel();
					}
				} else if (popupType == 33) {
					Intent intent = new Intent(activity, Playing.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.outfromleft, 0);
					dialog.cancel();
				}
			}
		});

		dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance(c).playSound(SoundManager.buttonClickSound);
				if (popupType == 5) {

					// Rating is marked done only when online; the store app is tried first and the
					// web page is the fallback.
					if (GamePreferences.isNetworkConnected(activity.getApplicationContext())) {
						GamePreferences.setRated(true);
						try {

							Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
							Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(myAppLinkToMarket);

						} catch (ActivityNotFoundException e) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
									"http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
							activity.startActivity(intent);
						}
						dialog.dismiss();
					} else {
						dialog.dismiss();
						// The replacement alert uses type 1, which shows only a left OK button
						// that cancels it.
						new AlertPopup(activity, DialogTitle.ALERT,
								activity.getString(R.string._TextCrosscheckConnectivity),
								activity.getString(R.string._TextOK), "", 1);
					}

				} else if (popupType == 6) {
					dialog.cancel();
				} else if (popupType == 0) {
					// With a saved game, HomeScreen is told to reload instead of congratulating,
					// and this activity closes; otherwise the button only closes the dialog.
					if (GamePreferences.isGSaved()) {
						HomeScreen.showCongrats = false;
						HomeScreen.reloadPending = true;
						dialog.dismiss();
						activity.finish();
						activity.overridePendingTransition(0, R.anim.intoright);
					} else {
						dialog.dismiss();
					}
				} else if (popupType == 10) {
					// The dialog is closed before the coin market opens, so returning does not
					// show it again.
					dialog.cancel();
					Intent intent = new Intent(activity, CoinMarket.class);
					activity.startActivity(intent);

				} else if (popupType == 18) {
					// Unlike type 5, this path neither checks connectivity nor closes the dialog,
					// so it stays up after the store opens.
					try {

						Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
						Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(myAppLinkToMarket);

					} catch (ActivityNotFoundException e) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
								"http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
						activity.startActivity(intent);
					}
				} else if (popupType == 27) {
					dialog.cancel();
					activity.finish();
					activity.overridePendingTransition(0, R.anim.intoright);
					// finish does not stop this method, so the defaults are still written after
					// the activity is asked to close.
					resetPreferences();
				} else if (popupType == 33) {
					try {
						// Any exception while posting to the home screen handler is printed, and
						// the dialog still closes.
						Message msg = new Message();
						msg.what = 39;
						HomeScreen.uiHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.cancel();
				}
			}
		});

		dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance(c).playSound(SoundManager.buttonClickSound);
				dialog.dismiss();
			}
		});

		// Showing on a finishing activity would fail to attach a window, so the dialog is shown
		// only when that activity is still alive and the dialog is not already up.
		if (!activity.isFinishing() && !dialog.isShowing()) {
			/**
			 * FULL SCREEN CODE
			 */
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView()
					.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			activity.overridePendingTransition(R.anim.outfromleft, 0);
		}

	}

	/**
	 * Restores game rule options to their defaults: final score 3 and every optional rule off.
	 */
	void resetPreferences() {
		GamePreferences.setFinalScore(3);
		GamePreferences.setBenny(0);
		GamePreferences.setStickTheDealer(false);
		GamePreferences.setGoUnder(false);
		GamePreferences.setCanadianLoner(false);
		GamePreferences.setSuitToCall(false);
	}

	/**
	 * Calendar.MONTH is zero-based, so January is stored as 0; readers of the bonus date must
	 * compare the same way.
	 */
	public void saveCurrentDate() {
		Calendar cal = Calendar.getInstance();
		GamePreferences.setBonusDay(cal.get(Calendar.DATE));
		GamePreferences.setBonusMonth(cal.get(Calendar.MONTH));
		GamePreferences.setBonusYear(cal.get(Calendar.YEAR));
	}
}
