/*
 * Builds and at once shows a cancelable dialog listing the current table rules, read from
 * GameUtils statics: the target score, the benny label and four yes/no options. Every size is
 * derived from a 640px-wide design and GameUtils.screenWidth, so with a width of 0 every size
 * becomes 0. The Okay button dismisses the dialog. The dialog is also stored in
 * GameUtils.currentDialog while it is built.
 */
package dialogs2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.euchre.R;

import utility.GameUtils;
import utility.SoundManager;

public class TableInfoDialog
{
	private Dialog dialog;
	private Context context;
	private Activity activity;
	/**
	 * Copied once from GameUtils at construction, so later screen-size changes do not resize an
	 * open dialog.
	 */
	private int width, height;

	public TableInfoDialog(Activity activity)
	{
		width = GameUtils.screenWidth;
		height = GameUtils.screenHeight;
		this.context = activity.getApplicationContext();
		this.activity = activity;
		setupViews();
	}

	// Scales a size designed for a 640px-wide screen to the current screen width
	private int scaled(int val)
	{
		return (width * val) / 640;
	}

	@SuppressLint("SetTextI18n")
	private void setupViews()
	{
		final SoundManager soundManager = SoundManager.getInstance(context);
		dialog = new Dialog(activity, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_table_info);
		// Unlike the level-up dialog, the back key can close this one, which bypasses the Okay
		// handler and its click sound.
		dialog.setCancelable(true);

		// Set on the window attributes before show, so the slide animation applies to this
		// window's enter and exit.
		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
		// Publishes this dialog for other code to reach. It is assigned before show, even if the
		// show below is skipped.
		GameUtils.currentDialog = dialog;

		FrameLayout.LayoutParams paramsParent;
		LinearLayout.LayoutParams paramsParentlin;

		int eWidth;

		// Outer frame example at width 1280: eWidth is 740, height is 740*235/370 = 470 and the
		// top margin is 740*25/370 = 50.
		eWidth = scaled(370);
		paramsParentlin = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmall).getLayoutParams();
		paramsParentlin.width = eWidth;
		paramsParentlin.height = eWidth * 235 / 370;
		paramsParentlin.topMargin = eWidth * 25 / 370;

		// Each block reuses eWidth and paramsParent for the next view and keeps that view's design
		// aspect ratio.
		eWidth = scaled(362);
		paramsParent = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
		paramsParent.width = eWidth;
		paramsParent.height = eWidth * 200 / 362;

		eWidth = scaled(217);
		paramsParent = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tv_tableinfo).getLayoutParams();
		paramsParent.width = eWidth;
		paramsParent.height = eWidth * 35 / 217;

		eWidth = scaled(328);
		paramsParent = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_ofalltv).getLayoutParams();
		paramsParent.width = eWidth;
		paramsParent.height = eWidth * 154 / 328;

		// Every label and value view gets 16 design px as raw pixels (32 px at width 1280) and the
		// content typeface.
		TextView txtFinalScore = (TextView) dialog.findViewById(R.id.txtFinalScore);
		txtFinalScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		txtFinalScore.setTypeface(GameUtils.contentTypeface);
		TextView tvFinalScore = (TextView) dialog.findViewById(R.id.tvFinalScore);
		tvFinalScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		tvFinalScore.setTypeface(GameUtils.contentTypeface);

		TextView txtBenny = (TextView) dialog.findViewById(R.id.txtBenny);
		txtBenny.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		txtBenny.setTypeface(GameUtils.contentTypeface);

		TextView tvBenny = (TextView) dialog.findViewById(R.id.tvBenny);
		tvBenny.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		tvBenny.setTypeface(GameUtils.contentTypeface);

		TextView txtStikDelr = (TextView) dialog.findViewById(R.id.txtStikDelr);
		txtStikDelr.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		txtStikDelr.setTypeface(GameUtils.contentTypeface);

		TextView tvStikDelr = (TextView) dialog.findViewById(R.id.tvStikDelr);
		tvStikDelr.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		tvStikDelr.setTypeface(GameUtils.contentTypeface);

		TextView txtGoUnr = (TextView) dialog.findViewById(R.id.txtGoUnr);
		txtGoUnr.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		txtGoUnr.setTypeface(GameUtils.contentTypeface);

		TextView tvGoUnr = (TextView) dialog.findViewById(R.id.tvGoUnr);
		tvGoUnr.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		tvGoUnr.setTypeface(GameUtils.contentTypeface);

		TextView txtCanadianLoner = (TextView) dialog.findViewById(R.id.txtCanadianLoner);
		txtCanadianLoner.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		txtCanadianLoner.setTypeface(GameUtils.contentTypeface);

		TextView tvCanadianLoner = (TextView) dialog.findViewById(R.id.tvCanadianLoner);
		tvCanadianLoner.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		tvCanadianLoner.setTypeface(GameUtils.contentTypeface);

		TextView txtsuittoCall = (TextView) dialog.findViewById(R.id.txtsuittoCall);
		txtsuittoCall.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		txtsuittoCall.setTypeface(GameUtils.contentTypeface);

		TextView tvSuittoCall = (TextView) dialog.findViewById(R.id.tvSuittoCall);
		tvSuittoCall.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(16));
		tvSuittoCall.setTypeface(GameUtils.contentTypeface);

		// The Okay button frame is 89 by 37 design px, or 178 by 74 at width 1280.
		eWidth = scaled(89);
		paramsParent = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmbtnOkay).getLayoutParams();
		paramsParent.width = eWidth;
		paramsParent.height = eWidth * 37 / 89;

		TextView tvbtnOkay = (TextView) dialog.findViewById(R.id.tvbtnOkay);
		tvbtnOkay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(20));
		tvbtnOkay.setTypeface(GameUtils.contentTypeface);

		// Values are read only once, here, so an open dialog does not refresh if the rules change.
		tvFinalScore.setText("" + GameUtils.targetScore);
		tvBenny.setText("" + GameUtils.bennyLabel);
		tvStikDelr.setText(yesNoText(GameUtils.stickTheDealer));
		tvGoUnr.setText(yesNoText(GameUtils.goUnder));
		tvCanadianLoner.setText(yesNoText(GameUtils.canadianLoner));
		tvSuittoCall.setText(yesNoText(GameUtils.suitToCall));

		dialog.findViewById(R.id.btnOkay).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismisses before playing the click sound. The sound uses the SoundManager
				// obtained from the application context.
				dialog.dismiss();
				soundManager.playSound(SoundManager.buttonClickSound);
			}
		});

		// Same guarded show as the level-up dialog: the window is not focusable during show, the
		// activity's system UI flags are copied, and then focus is restored.
		if (!activity.isFinishing() && !dialog.isShowing())
		{
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			activity.overridePendingTransition(R.anim.outfromleft, 0);

		}
	}

	/**
	 * Maps the flag to literal English labels. value must not be null, since unboxing a null
	 * Boolean throws NullPointerException.
	 */
	String yesNoText(Boolean value)
	{
		return (value ? "Yes" : "No");
	}

}
