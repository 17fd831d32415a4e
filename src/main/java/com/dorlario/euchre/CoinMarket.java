/*
 * Runs the in-app store screen, which shows either coin packs or diamond packs in a three-column
 * grid, chosen by the boolean "store" intent extra. onCreate builds two purchase helpers, one per
 * store. Each helper's product-details callback calls loadProducts, which merges the bundled price
 * JSON with any billing prices into coinPacks or diamondPacks and refreshes the grid. The adapter
 * shows spinners until both lists exist. After that a tap goes to the matching helper's
 * startPurchase, or, on the watch-and-earn cell, to a rewarded-ad dialog. Granted purchases and
 * rewards add to the balances kept in GamePreferences, and closeStore or onDestroy release both
 * billing connections.
 */
package com.dorlario.euchre;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.ironsource.mediationsdk.IronSource;

import app.ads.NoAdCallback;
import app.billing.ProductInfo;
import app.billing.PurchaseHelper;
import dialogs2.AlertPopup;
import utility.AchievementToast;
import utility.DialogTitle;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinMarket extends Activity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Both are created in setupPurchaseHelpers before the grid is set up, and closeStore sets them
     * to null; getItemCount returns 0 while either is null.
     */
    private PurchaseHelper coinPurchaseHelper, diamondPurchaseHelper;
    /**
     * Null until loadProducts fills them; while either is null every cell shows its spinner.
     * diamondPacks gets one extra "claim" entry after its priced packs.
     */
    private ArrayList<ProductInfo> coinPacks, diamondPacks;
    /**
     * Set in onCreate from the "store" extra, defaulting to true; it picks which list getItem
     * reads and which helper receives purchases.
     */
    boolean isCoinStore = true;
    /**
     * elapsedRealtime of the last tap the cell handler accepted; taps less than 700 ms later are
     * dropped.
     */
    private long lastClickTime = 0;

    /**
     * In the coin store the cell at this position is labelled "REMOVE ADS" instead of an amount;
     * parseChips turns the text "RemoveAds" into 0.
     */
    public int removeAdsIndex = 4;
    /**
     * In both stores the cell at this position opens a rewarded-ad offer instead of a purchase,
     * and it is the only cell allowed through without billing details.
     */
    public int watchEarnIndex = 5;


    /**
     * The ad offer opens only when the network check passes; otherwise a one-button alert asks the
     * user to check connectivity. No sound is played here, because the cell's tap handler has
     * already played one.
     */
    private void tryWatchAdForCoins() {

        if(GamePreferences.isNetworkConnected(getApplicationContext())){
            showWatchAdForCoins();

        }else {

            new AlertPopup(this, DialogTitle.ALERT, getString(R.string._TextCrosscheckConnectivity), getString(R.string._TextOK), "", 1);

        }


    }


    /**
     * Same connectivity gate as the coin variant, but it plays the click sound first.
     */
    private void tryWatchAdForDiamonds() {


        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

        if(GamePreferences.isNetworkConnected(getApplicationContext())){
            showWatchAdForDiamonds();

        }else {

            new AlertPopup(this, DialogTitle.ALERT, getString(R.string._TextCrosscheckConnectivity), getString(R.string._TextOK), "", 1);

        }

    }


    /**
     * Set by loadProducts only when the last billing result has the id "euchrespecialoffer". It is
     * built with that result's price, the last coin id, an amount of 2500000 and image 0.
     */
    private ProductInfo specialOffer = null;

    /**
     * Puts the window in sticky immersive full screen. The listener re-applies the same flags
     * whenever the system bars come back, and onWindowFocusChanged does the same when focus
     * returns.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A clear FULLSCREEN bit means the bars were revealed, so the flags are set
                    // again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            });
        }
    }

    /**
     * Rebinds every cell. It does nothing before setupRecyclerView has attached an adapter, so
     * loadProducts may finish early without harm.
     */
    public void refreshList(boolean needToScrollTop) {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null)

            {
                // loadProducts passes false, so a list arriving late does not move the user's
                // scroll position.
                if (needToScrollTop)
                    recyclerView.scrollToPosition(0);

                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }


    }

    /**
     * Lays out the grid with margins and cell padding in design units. On a 1280x720 screen the
     * side margins are 6 px and the top margin 2 px; each cell gets 10 px left and right and 20 px
     * top and bottom, all from scaleWidth.
     */
    private void setupRecyclerView() {

        recyclerView = findViewById(R.id.mRecyclerView);
        // The cast requires the RecyclerView's parent in layout_coinmarket to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(scaleHeight(3), scaleHeight(1), scaleHeight(3), 0);


        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                          RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = scaleWidth(5);
                outRect.right = scaleWidth(5);
                outRect.top = scaleWidth(10);
                outRect.bottom = scaleWidth(10);
            }
        });
        recyclerView.setAdapter(new CoinAdapter());

        // setupTitleBar registers the same listener, so this call only sets it again.
        findViewById(R.id.btnClose).setOnClickListener(this);
    }


    /**
     * Builds the pack list for one store from the bundled price JSON, with store prices added when
     * billing returned any. The work runs one second later on the main looper. Each JSON entry
     * lines up by index with allProductIds or diamondPackIds, and takes the billing details of
     * its id when responseList holds them. A JSON array shorter than the id list throws JSONException, and then the list
     * stays null, leaving the spinner up.
     */
    private void loadProducts(List<ProductDetails> responseList, Boolean isCoinStore) {
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the one-second delay; the lists are then left
                // untouched.
                if (CoinMarket.this.isFinishing()) return;

                boolean isFromJSON = false;

                if (isCoinStore) {
                    try {
                        JSONArray jarray = new JSONArray(readPriceJson(true));

                        // No response from Server so get data from JSON
                        if ((responseList == null || responseList.size() <= 0)) {
                            // With no billing results, every price comes from the JSON and the
                            // special-offer check below is skipped.
                            isFromJSON = true;
                        }

                        // Init Coin Packs
                        coinPacks = new ArrayList<>();


                        // For id i, detailsOf looks up its billing entry. The price label is that
                        // entry's formatted price, or the JSON "price" when there is no entry. The
                        // amount comes from "chips" through parseChips, so "25,000" gives 25000,
                        // and the image is the drawable named by "coinstackimage" (0 when no
                        // drawable has that name).
                        for (int i = 0; i < CoinMarket.this.coinPurchaseHelper.allProductIds.length; i++) {
                            JSONObject obj = jarray.getJSONObject(i);
                            coinPacks.add(
                                    new ProductInfo(
                                            coinPurchaseHelper.allProductIds[i],
                                            parseChips(obj.getString("chips")),
                                            detailsOf(responseList, coinPurchaseHelper.allProductIds[i]) == null
                                                    ? obj.getString("price")
                                                    : detailsOf(responseList, coinPurchaseHelper.allProductIds[i]).getOneTimePurchaseOfferDetails().getFormattedPrice(),
                                            getResources().getIdentifier(
                                                    obj.getString("coinstackimage"),
                                                    "drawable",
                                                    getPackageName()),
                                            detailsOf(responseList, coinPurchaseHelper.allProductIds[i])
                                    )
                            );
                        }

                        if (!isFromJSON) {

                            // Only the last billing result is checked for the special-offer id;
                            // ids earlier in the list are not examined.
                            String productId = responseList.get(responseList.size() - 1).getProductId();
                            if (productId.equals("euchrespecialoffer")) {
                                specialOffer = new ProductInfo(coinPurchaseHelper.allProductIds[coinPurchaseHelper.allProductIds.length - 1], 2500000, responseList.get(responseList.size() - 1).getOneTimePurchaseOfferDetails().getFormattedPrice(), 0, responseList.get(responseList.size() - 1));

                            }
                        }
                        // The grid still shows spinners until the diamond list also exists.
                        refreshList(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONArray jarray = new JSONArray(readPriceJson(false));

                        // No response from Server so get data from JSON
                        if ((responseList == null || responseList.size() <= 0)) {
                            isFromJSON = true;
                        }


                        // Diamond packs follow the same mapping, using diamondPackIds and the
                        // diamond JSON.
                        diamondPacks = new ArrayList<>();
                        for (int i = 0; i < diamondPurchaseHelper.diamondPackIds.length; i++) {
                            JSONObject obj = jarray.getJSONObject(i);
                            diamondPacks.add(
                                    new ProductInfo(
                                            diamondPurchaseHelper.diamondPackIds[i],
                                            parseChips(obj.getString("chips")),
                                            detailsOf(responseList, diamondPurchaseHelper.diamondPackIds[i]) == null
                                                    ? obj.getString("price")
                                                    : detailsOf(responseList, diamondPurchaseHelper.diamondPackIds[i]).getOneTimePurchaseOfferDetails().getFormattedPrice(),
                                            getResources().getIdentifier(
                                                    obj.getString("coinstackimage"),
                                                    "drawable",
                                                    getPackageName()),
                                            detailsOf(responseList, diamondPurchaseHelper.diamondPackIds[i])
                                    )
                            );
                        }

                        //Dummy

                        diamondPacks.add(
                                new ProductInfo("",
                                        1,
                                        "claim",
                                        R.drawable.icn_watchdiamd,
                                        null
                                )
                        );
                        // The claim entry appended above has an empty id, amount 1, label "claim",
                        // the watch-diamond icon and no billing details. It sits at index
                        // diamondPackIds.length, and the tap handler lets a cell without details
                        // through only when its position equals watchEarnIndex.
                        refreshList(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /** The billing details of the product with this id, or null when billing didn't give them. */
    private ProductDetails detailsOf(List<ProductDetails> responseList, String productId) {
        // Linear scan that treats a null list as empty. If an id appears twice, the first match
        // wins.
        for (int i = 0; responseList != null && i < responseList.size(); i++)
            if (responseList.get(i).getProductId().equals(productId)) return responseList.get(i);
        return null;
    }

    /**
     * Each helper is an anonymous PurchaseHelper subclass whose callbacks update this screen;
     * initPurchase receives true for coins and false for diamonds. Each helper's details callback
     * fills only its own store's list, so both lists load whichever store is shown.
     */
    private void setupPurchaseHelpers() {
        coinPurchaseHelper = new PurchaseHelper() {

            @Override
            public void onSkuDetailsLoaded(List<ProductDetails> skuDetails) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): " + skuDetails);
                loadProducts(skuDetails, true);
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                showMessage(DialogTitle.ALERT, getResources().getString(R.string._TextUnableToPurchase));
            }

            @Override
            public void onPurchaseComplete() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(SuperMarket): ");
                // Sets the purchased flag, then checks whether the next A12 count reaches an
                // achievement. The toast appears only when one was reached.
                GamePreferences.setPurchased(true);

                ArrayList<String> list = new ArrayList();

                //Append new level achievement(IF ANY)
                if (GamePreferences.checkA12(GamePreferences.getA12() + 1)) {
                    list.add("a-Remove Ads");
                }

                if (list.size() > 0)
                {
                    new AchievementToast(GameUtils.currentActivity, list);
                }


                showMessage(DialogTitle.ENJOY, activity.getResources().getString(R.string._TextAddRemovedsuccessfully));
            }

            @Override
            public void onPurchaseGranted(ProductInfo pinfo, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
                // The amount is multiplied by quantity, so a 50000 pack bought twice adds 100000
                // chips and the message shows formatCompact(100000, false) followed by " Coins
                // added in your account".
                GamePreferences.setChips(GamePreferences.getChips() +
                        (pinfo.getPrice() * quantity));

                showMessage(DialogTitle.CONGRATS, GameUtils.formatCompact(pinfo.getPrice() * quantity, false) + " Coins added in your account");
            }
        };
        coinPurchaseHelper.initPurchase(this, true);

        diamondPurchaseHelper = new PurchaseHelper() {

            @Override
            public void onSkuDetailsLoaded(List<ProductDetails> skuDetails) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");
                loadProducts(skuDetails, false);
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                showMessage(DialogTitle.ALERT, getResources().getString(R.string._TextUnableToPurchase));
            }


            @Override
            public void onPurchaseGranted(ProductInfo pinfo, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");

                // The new diamond total is cast to int before it is stored.
                GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds() +
                        (pinfo.getPrice() * quantity)));
                showMessage(DialogTitle.CONGRATS, GameUtils.formatCompact(pinfo.getPrice() * quantity, false) + " Diamonds added in your account");
            }
        };
        diamondPurchaseHelper.initPurchase(this, false);
    }

    /**
     * One-button alert whose button text is resolved from the application context.
     */
    private void showMessage(DialogTitle type, String msg) {
        new AlertPopup(this, type, msg, GameUtils.appContext.getString(R.string._TextOK), "", 1);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeStore, so billing is released and the exit animation plays as it
        // does for the close button.
        closeStore();
    }

    @Override
    public void onClick(View v) {
        // Compares against the close button looked up again by id; other views using this listener
        // are ignored.
        if (v == findViewById(R.id.btnClose)) {
            closeStore();
        }
    }

    /**
     * Sizes the title bar to 55 height units and the close button to 45 width units square, with
     * 5-unit margins.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTitleBar() {
        ((LinearLayout.LayoutParams) findViewById(R.id.frmtitle).getLayoutParams()).height = scaleHeight(55);

        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) findViewById(R.id.ivTitle).getLayoutParams();
        // The chained assignment sets both sides to 122 width units, then the height is cut to a
        // 122:48 ratio: on a 1280 px wide screen the width is 244 and the height 244*48/122 = 96.
        layoutparams.width = layoutparams.height = scaleWidth(122);
        layoutparams.height = layoutparams.height * 48 / 122;

        layoutparams.topMargin = scaleHeight(5);

        findViewById(R.id.btnClose).setOnClickListener(this);

        layoutparams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutparams.width = layoutparams.height = scaleWidth(45);

        layoutparams.setMargins(
                scaleWidth(5), scaleHeight(5), scaleWidth(5), scaleHeight(5));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is told about pause and resume so its ads follow this activity's lifecycle.
        IronSource.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // RewardAdCallback and the remove-ads achievement toast post to GameUtils.currentActivity,
        // which this assignment points at the store.
        GameUtils.currentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tears down both billing clients and nulls the helpers, so onDestroy skips them and
     * getItemCount drops to 0. A teardown exception is printed but not rethrown, so the sound,
     * finish and the intoright exit animation still run.
     */
    private void closeStore() {
        try {
            if (coinPurchaseHelper != null) {
                coinPurchaseHelper.destroyBillingClient();
                coinPurchaseHelper = null;
            }
            if (diamondPurchaseHelper != null) {
                diamondPurchaseHelper.destroyBillingClient();
                diamondPurchaseHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainHandler = null;

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A store the system closes, not closeStore, ends its billing connections here.
        if (coinPurchaseHelper != null)
            coinPurchaseHelper.destroyBillingClient();
        if (diamondPurchaseHelper != null)
            diamondPurchaseHelper.destroyBillingClient();
        System.gc();
    }

    /**
     * "RemoveAds" and "Watch & Earn", in any letter case, give 0. Other text has its commas
     * removed and is parsed, so "1,000,000" gives 1000000; text that is not a number throws
     * NumberFormatException.
     */
    private long parseChips(String str) {
        if (str.equalsIgnoreCase("RemoveAds") || str.equalsIgnoreCase("Watch & Earn"))
            return 0;
        return Long.parseLong(str.replace(",", ""));
    }

    /**
     * closeStore sets this static handler to null.
     */
    public static Handler mainHandler;

    /**
     * Sizes are scaled from a 640x360 landscape design. screenHeight is split into 360 units, so
     * on a 720 px tall screen scaleHeight(5) gives 10.
     */
    private int scaleHeight(int height) {
        return (GameUtils.getInstance().screenHeight * height / 360);
    }

    /**
     * screenWidth is split into 640 units, so on a 1280 px wide screen scaleWidth(140) gives 280.
     */
    private int scaleWidth(int width) {
        return (GameUtils.getInstance().screenWidth * width / 640);
    }

    /**
     * Binds cells from coinPacks or diamondPacks according to isCoinStore.
     */
    class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinViewHolder> {

        /**
         * One LayoutParams reference, reused for each child view in turn during a bind.
         */
        FrameLayout.LayoutParams layoutparams;

        public CoinAdapter() {
        }

        @Override
        public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with its parent for layout params but not attached; RecyclerView attaches
            // it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coinmarket, parent, false);
            return new CoinViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CoinViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            layoutparams = (FrameLayout.LayoutParams) holder.outerFrame.getLayoutParams();
            layoutparams.width = scaleWidth(140);
            layoutparams.height = layoutparams.width * 125 / 140;

            layoutparams = (FrameLayout.LayoutParams) holder.innerFrame.getLayoutParams();
            layoutparams.width = scaleWidth(130);
            layoutparams.height = layoutparams.width * 118 / 130;

            layoutparams = (FrameLayout.LayoutParams) holder.progressBar.getLayoutParams();
            layoutparams.width = layoutparams.height = scaleWidth(30);

            layoutparams = (FrameLayout.LayoutParams) holder.chipsText.getLayoutParams();
            layoutparams.height = scaleWidth(25);
            holder.chipsText.setTypeface(GameUtils.contentTypeface);
            holder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));

            layoutparams = (FrameLayout.LayoutParams) holder.coinImage.getLayoutParams();
            layoutparams.width = layoutparams.height = scaleWidth(50);
            // The bottom margin is a tenth of the image size, for example 10 px for a 100 px
            // image.
            layoutparams.bottomMargin = (layoutparams.height) * 5 / 50;

            layoutparams = (FrameLayout.LayoutParams) holder.priceText.getLayoutParams();
            layoutparams.height = scaleWidth(37);
            holder.priceText.setTypeface(GameUtils.titleTypeface);
            // Price text is scaled by screen height, while the amount text uses width.
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22));


            if (diamondPacks == null || coinPacks == null)
            {
                holder.progressBar.setVisibility(View.VISIBLE);
                return;
            }


            holder.progressBar.setVisibility(View.GONE);


            // getQuantity is used as the drawable id, getTitle as the price label and getPrice as
            // the amount.
            holder.coinImage.setImageResource(getItem(position).getQuantity());

            if (position == watchEarnIndex) {
                holder.priceText.setText("Watch & Earn");
            } else {
                holder.priceText.setText(String.valueOf(getItem(position).getTitle()));
            }

            // In the coin store the remove-ads cell shows a label, and the watch cell shows "300",
            // matching the reward in showWatchAdForCoins. Any other cell shows its amount through
            // formatCompact.
            if (isCoinStore && position == removeAdsIndex) {
                holder.chipsText.setText("REMOVE ADS");
            } else if (isCoinStore && position == watchEarnIndex) {
                holder.chipsText.setText("300");
            } else {
                holder.chipsText.setText(GameUtils.formatCompact(getItem(position).getPrice(), true));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // mis-clicking prevention, using threshold of 700 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(CoinMarket.this).playSound(SoundManager.buttonClickSound);

                    // With no network the tap only shows a toast, so neither billing nor ads are
                    // started offline.
                    if (!GamePreferences.isNetworkConnected(CoinMarket.this)) {
                        Toast.makeText(CoinMarket.this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Cells whose prices came only from the JSON have no billing details and
                    // cannot be bought; the watch-and-earn cell needs no details.
                    if (getItem(position).getDetails() == null && watchEarnIndex != position) {
                        Toast.makeText(CoinMarket.this, getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                        return;
                    }


                    if(watchEarnIndex==position)
                    {

                        if(isCoinStore)
                        {
                            tryWatchAdForCoins();
                        }else
                        {
                            tryWatchAdForDiamonds();
                        }
                    }else {
                        // The purchase goes to the helper that matches the visible store.
                        if (isCoinStore) {
                            coinPurchaseHelper.startPurchase(getItem(position));
                        } else {
                            diamondPurchaseHelper.startPurchase(getItem(position));
                        }
                    }
                }
            });

            holder.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the price label go through the cell's own listener, so they get the
                    // same debounce, network and details checks.
                    holder.itemView.performClick();
                }
            });

        }

        /**
         * Callers must run only after both lists are loaded; onBindViewHolder checks this before
         * any getItem call.
         */
        private ProductInfo getItem(int position) {
            if (isCoinStore) return coinPacks.get(position);
            else return diamondPacks.get(position);
        }

        @Override
        public int getItemCount() {
            if (isFinishing() || coinPurchaseHelper == null || diamondPurchaseHelper == null)
                return 0;
            else
                return (coinPurchaseHelper.allProductIds.length);
        }

        /**
         * Looks up each child view once per inflated cell, so binds don't repeat findViewById.
         */
        public class CoinViewHolder extends RecyclerView.ViewHolder {
            TextView chipsText, priceText;
            ImageView coinImage;
            FrameLayout outerFrame, innerFrame;
            ProgressBar progressBar;

            public CoinViewHolder(View itemView) {
                super(itemView);
                outerFrame = itemView.findViewById(R.id.frmmainouterdd);
                innerFrame = itemView.findViewById(R.id.frmmainouter);
                chipsText = itemView.findViewById(R.id.tvChipsText);
                coinImage = itemView.findViewById(R.id.ivCenterImage);
                priceText = itemView.findViewById(R.id.tvPriceText);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the Transparen11 style is applied before super.onCreate and setContentView, so
        // the window is created with it.
        if (Build.VERSION.SDK_INT == 26) getTheme().applyStyle(R.style.Transparen11, true);
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.layout_coinmarket);
        isCoinStore = getIntent().getBooleanExtra("store", true);
        // The helpers are built before the grid, so getItemCount sees them non-null when the
        // adapter is first attached.
        setupPurchaseHelpers();
        setupTitleBar();
        setupRecyclerView();
    }

    /**
     * Reads json/coinmarket.json or json/dimondmarket.json from assets and decodes it as UTF-8;
     * returns null on IOException.
     */
    public String readPriceJson(boolean isCoinStore) {
        String json = "";
        try {
            InputStream is = getAssets().open("json/" + (isCoinStore ? "coinmarket.json" : "dimondmarket.json"));
            // available() is taken as the asset's full length, and a single read fills the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }



    /**
     * Does nothing while GameUtils.adShown is set. Otherwise it offers 300 coins; the message is
     * built from two strings around " 300 ", and RewardAdCallback carries the amount.
     */
    public void showWatchAdForCoins() {
        if (!GameUtils.adShown) {
            GameUtils.getInstance().showWatchAdDialog(
                    this,
                    getResources().getString(R.string.hsWatchAdFreeCoin) + " 300 " + getResources().getString(R.string.hsWatchCoins),
                    getResources().getString(R.string.hsTitleFreeCoins),
                    new RewardAdCallback(this, 300));
        }
    }


    /**
     * Does nothing while GameUtils.adShown is set. The inline callback adds 1 diamond on the UI
     * thread, checks the next Q2 and A10 counts for achievements, and creates the toast even when
     * neither was reached.
     */
    public void showWatchAdForDiamonds() {
        if (!GameUtils.adShown) {
            GameUtils.getInstance().showWatchAdDialog(
                    this,
                    getResources().getString(R.string.hsWatchAdDiamond),
                    getResources().getString(R.string.hsTitleFreeDiamond),
                    new NoAdCallback() {
                        @Override
                        public void onNoAd() {

                            CoinMarket.this.runOnUiThread(new Runnable() {
                                public void run() {


                                    ArrayList<String> list = new ArrayList();

                                    //Append new level achievement(IF ANY)
                                    if (GamePreferences.checkQ2(GamePreferences.getQ2() + 1)) {
                                        list.add("q-Watch Video");
                                    }

                                    if (GamePreferences.checkA10(GamePreferences.getA10() + 1)) {
                                        list.add("a-Watch Video");
                                    }

                                    new AchievementToast(CoinMarket.this, list);


                                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() + 1);
                                    new AlertPopup(CoinMarket.this, DialogTitle.CONGRATS, 1 + " Diamond added in your account!!!", "OK ", "OK", 29);
                                }
                            });
                        }
                    });

        }

    }

}
