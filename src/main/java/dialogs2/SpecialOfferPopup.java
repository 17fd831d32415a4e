/*
 * Shows a special-offer dialog with a price label, a purchase button and a close button, and
 * connects it to in-app billing for one product id. init must be called once with the host
 * activity; it shows the dialog, wires the purchase button, starts loading product details and
 * keeps the dialog fullscreen, in that order, because every later step uses the dialog created
 * first. When details arrive, a ProductInfo is built and its title fills the price label;
 * purchases then credit chips and diamonds through the callbacks. Closing tears down the billing
 * client.
 */
package dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.dorlario.euchre.R;

import java.util.List;

import app.billing.ProductInfo;
import app.billing.PurchaseHelper;
import utility.DialogTitle;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class SpecialOfferPopup {

	protected String logTag = "__Popup_Special__";

	private Activity activity;
	private Dialog dialog;

	private ProductInfo product;
	private PurchaseHelper purchaseHelper;
	/**
	 * Time of the last accepted purchase click, read from the elapsed-realtime clock.
	 */
	private long lastClickTime = 0;

	/**
	 * scaleHeight scales the real width against 640 and scaleWidth scales the real height against
	 * 360.
	 */
	private int screenWidth = GameUtils.screenWidth;
	/**
	 * Screen size is copied when the object is created, so it must be known in GameUtils before
	 * construction.
	 */
	private int screenHeight = GameUtils.screenHeight;

	private void showAlert(DialogTitle type, String message) {
		new AlertPopup(activity, type, message, GameUtils.appContext.getString(R.string._TextOK), "", 1);
	}

	/**
	 * Scales a value designed for a 360-unit reference to the device size.
	 * 
	 * @param value : value on the reference layout
	 * @return scaled value for this device
	 */
	private int scaleWidth(int value) {
		return ((screenHeight * value) / 360);
	}

	/**
	 * Scales a value designed for a 640-unit reference to the device size.
	 * 
	 * @param value : value on the reference layout
	 * @return scaled value for this device
	 */
	private int scaleHeight(int value) {
		return ((screenWidth * value) / 640);
	}

	/**
	 * Applies fixed system UI flags to the dialog and reapplies them whenever the system reports
	 * the fullscreen flag cleared, so bars hidden by a swipe stay hidden. Only runs from KitKat
	 * up.
	 */
	private void keepImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
			final View decorView = dialog.getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int i) {
					if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(5894);
					}
				}
			});
		}
	}

	private void setupPurchaseButton() {
		dialog.findViewById(R.id.btnPurcahse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks under one second apart are ignored: a click at 5000 ms is accepted and
				// one at 5600 ms is dropped.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
					return;
				lastClickTime = SystemClock.elapsedRealtime();

				SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

				if (GamePreferences.getInstance().isNetworkConnected(activity)) {
					// Until product details have loaded, or after close has destroyed the helper,
					// the click only shows an error toast.
					if (purchaseHelper != null && product != null && product.getDetails() != null) {
						purchaseHelper.startPurchase(product);
					} else {
						Toast.makeText(activity, activity.getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, activity.getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setupPurchaseHelper() {

		Log.d(logTag, "setPurchaseData: ------->   ");
		// Any previous helper is discarded without being destroyed; only the close button destroys
		// one.
		purchaseHelper = null;
		purchaseHelper = new PurchaseHelper() {

			@Override
			public void onSkuDetailsLoaded(List<ProductDetails> products) {
				// Details can arrive after the activity closes; touching the dialog then is
				// skipped.
				if (activity.isFinishing()) {
					return;
				}

				Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
				// Only the last returned detail is used; with none the offer keeps no product.
				if (products.isEmpty()) return;
				ProductDetails details = products.get(products.size() - 1);
				String id = "euchrespecialoffer";
				String price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();

				// The product id is fixed to the single id requested below rather than read from
				// the details.
				product = new ProductInfo(id, 2500000L, price, 0, details);
				((TextView) dialog.findViewById(R.id.tvprice)).setText(String.valueOf(product.getTitle()));

			}

			@Override
			public void onPurchaseGranted(ProductInfo prod, int quantity) {
				Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
				GamePreferences.setPurchased(true);
				// Chips grow by the product's price value times quantity and diamonds by 25 per
				// unit, e.g. quantity 2 adds 50 diamonds.
				GamePreferences.setChips(GamePreferences.getChips() + prod.getPrice() * quantity);
				GamePreferences.setDiamonds(GamePreferences.getDiamonds() + 25 * quantity);
				showAlert(DialogTitle.CONGRATS, GameUtils.formatCompact(prod.getPrice() * quantity, false) + " Coins and "
						+ GameUtils.formatCompact(25 * quantity, false) + " Diamonds added in your account.");

			}

			@Override
			public void onPurchaseError() {
				Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
				showAlert(DialogTitle.ALERT, activity.getResources().getString(R.string._TextUnableToPurchase));
			}

			@Override
			public void onPurchaseComplete() {
				Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
			}

		};

		// Requests details for exactly one product; onSkuDetailsLoaded receives the result.
		purchaseHelper.initPurchaseWithIds(activity, new String[] { "euchrespecialoffer" });
	}

	public void init(Activity activity) {
		this.activity = activity;
		showDialog();
		setupPurchaseButton();
		setupPurchaseHelper();
		keepImmersiveMode();
	}

	public void showDialog() {

		dialog = new Dialog(activity, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_specialoffer);
		dialog.setCancelable(true);

		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

		// Close button is square; on a 1280-wide screen it is 70 pixels with margins of 70*5/35 =
		// 10.
		int temp = scaleHeight(35);

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnclose).getLayoutParams();
		param.height = temp;
		param.width = temp;
		param.topMargin = param.rightMargin = (temp * 5) / 35;

		temp = scaleHeight(160);
		param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnPurcahse).getLayoutParams();
		param.width = temp;
		param.height = (temp * 56) / 160;
		// The purchase button is placed absolutely: 280 reference units down and 117 across from
		// the frame's top-left.
		param.topMargin = scaleWidth(280);
		param.leftMargin = scaleHeight(117);

		((TextView) dialog.findViewById(R.id.tvprice)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(35));
		((TextView) dialog.findViewById(R.id.tvprice)).setTypeface(GameUtils.titleTypeface);

		dialog.findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.buttonClickSound);
				try {
					// The helper is nulled after destruction so later purchase clicks fall to the
					// error toast instead of using a torn-down client.
					if (purchaseHelper != null) {
						purchaseHelper.destroyBillingClient();
						purchaseHelper = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		// Shown only while the activity is alive; the focus flags are toggled around show so the
		// dialog keeps the activity's system UI flags.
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
}
