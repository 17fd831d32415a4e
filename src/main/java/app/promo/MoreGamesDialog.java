/*
 * Shows a dialog listing other games fetched from a web service, and opens one when it is tapped.
 * The constructor queues a Volley GET and then immediately builds and shows the dialog with a
 * progress indicator. Volley delivers the response later on the main thread, so dialog is already
 * set when loadGames fills the grid through GameListAdapter and hides the indicator. Each cell
 * loads its icon with ImageLoader; a tap launches the installed app or opens its store listing.
 * Sizes are scaled from a 640 by 360 design layout to the real screen.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.euchre.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class MoreGamesDialog {
    private Activity activity;
    private Dialog dialog;
    /**
     * When true, the exit button is hidden and the cancel button becomes a red CLOSE button. When
     * false, exit also finishes the host activity.
     */
    private boolean closeOnly;

    public MoreGamesDialog(final Activity activity, boolean closeOnly) {
        this.activity = activity;
        this.closeOnly = closeOnly;

        // The moregames.base system property can override the base URL. A malformed JSON body and
        // a network error show the same toast, and in both cases the progress indicator stays
        // visible over an empty grid.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, System.getProperty("moregames.base", "http://203.0.113.10:3500") + "/getMoreGames/com.example.euchre", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loadGames(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Cross check your internet connectivity and try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), "Cross check your internet connectivity and try again", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for every dialog. The request only runs asynchronously,
        // so showing the dialog right after it still comes first.
        Volley.newRequestQueue(activity).add(stringRequest);
        showDialog();
    }

    /**
     * Does nothing without a network connection. It tries the market: scheme first and falls back
     * to the web listing when no app can handle that scheme.
     */
    private void openInPlayStore(String packageName, Activity activity) {
        if (GamePreferences.isNetworkConnected(activity.getApplicationContext())) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * Expects an object holding a list array whose entries each have pkg, title and icon strings.
     * Any missing key throws before the adapter is set, so a bad entry leaves the whole grid
     * empty.
     */
    private void loadGames(JSONObject object) throws JSONException {
        ListAdapter listAdapter;
        ArrayList<GameInfo> gameInfos = new ArrayList<>();
        JSONArray array = object.getJSONArray(GameKey.list.getKey());

        for (int i = 0; i < array.length(); i++) {
            JSONObject gameObject = array.getJSONObject(i);
            gameInfos.add(new GameInfo(gameObject.getString(GameKey.pkg.getKey()), gameObject.getString(GameKey.title.getKey()), gameObject.getString(GameKey.icon.getKey())));
        }

        listAdapter = new GameListAdapter(gameInfos);

        GridView gridAppsList = (GridView) dialog.findViewById(R.id.gridApps);
        gridAppsList.setAdapter(listAdapter);
        // The indicator is hidden only after the adapter is in place.
        dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
    }

    private void showDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_moareapp);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        // On a screen 1280 px wide, 515 design px becomes 1280*515/640 = 1030. The height is then
        // 1030*260/515 = 520, which keeps the 515:260 design ratio. The other frame heights below
        // derive from frameWidth the same way.
        int frameWidth = scaleByScreenWidth(515);
        View frm_moreGames = dialog.findViewById(R.id.frm_moreGames);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frm_moreGames.getLayoutParams();
        frameParams.width = frameWidth;
        frameParams.height = frameWidth * 260 / 515;
        // The margin is scaled by height, unlike the widths around it.
        frameParams.leftMargin = scaleByScreenHeight(5);

        View frmBackGround = dialog.findViewById(R.id.frmBackGround);
        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) frmBackGround.getLayoutParams();
        backgroundParams.height = frameWidth * 225 / 515;

        View frmBackGroundOverlay = dialog.findViewById(R.id.frmBackGroundOverlay);
        FrameLayout.LayoutParams overlayParams = (FrameLayout.LayoutParams) frmBackGroundOverlay.getLayoutParams();
        overlayParams.height = frameWidth * 205 / 515;
        overlayParams.leftMargin = frameWidth * 8 / 515;

        View ivTitle_moreGame = dialog.findViewById(R.id.ivTitle_moreGame);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) ivTitle_moreGame.getLayoutParams();
        titleParams.height = frameWidth * 40 / 515;


        int gridFrmWidth = scaleByScreenWidth(469);
        View frm_moreGame_grid_container = dialog.findViewById(R.id.frm_moreGame_grid_container);
        FrameLayout.LayoutParams gridParams = (FrameLayout.LayoutParams) frm_moreGame_grid_container.getLayoutParams();
        gridParams.width = gridFrmWidth;
        // On a screen 1280 px wide, this is 938 wide and 938*160/469 = 320 high.
        gridParams.height = gridFrmWidth * 160 / 469;


        int buttonWidth = scaleByScreenWidth(112);
        Button btn_EXIT = (Button) dialog.findViewById(R.id.btn_EXIT);
        // The size is given in raw pixels from the height scale. For example, on a screen 720 px
        // high it is 720*22/360 = 44 px.
        btn_EXIT.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByScreenHeight(22));
        btn_EXIT.setTypeface(GameUtils.titleTypeface);

        LinearLayout.LayoutParams exitParams = (LinearLayout.LayoutParams) btn_EXIT.getLayoutParams();
        exitParams.width = buttonWidth;
        // The height and right margin follow the scaled width in the design's 112:46:22
        // proportions.
        exitParams.height = exitParams.width * 46 / 112;
        exitParams.rightMargin = exitParams.width * 22 / 112;

        Button btn_CANCEL = (Button) dialog.findViewById(R.id.btn_CANCEL);
        btn_CANCEL.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByScreenHeight(22));
        btn_CANCEL.setTypeface(GameUtils.titleTypeface);
        // In closeOnly mode exit gets no click listener, because it is never visible.
        if (closeOnly) {
            btn_EXIT.setVisibility(View.GONE);
            btn_CANCEL.setText("CLOSE");
            btn_CANCEL.setBackgroundResource(R.drawable.btn_red_round);
        } else {
            btn_EXIT.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                    dialog.dismiss();
                    activity.finish();
                }
            });
        }

        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) btn_CANCEL.getLayoutParams();
        cancelParams.width = buttonWidth;
        // The cancel button copies exit's height, so both buttons match even when exit is hidden.
        cancelParams.height = exitParams.height;


        btn_CANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dialog.cancel();
            }
        });


        // Skips showing when the activity is already finishing or the dialog is already up.
        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                // The window is shown without focus and takes on the activity's system UI
                // visibility flags before it becomes focusable. This keeps the appearing dialog
                // from changing the activity's system bar state.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * Relies on PackageManager throwing NameNotFoundException when no package has that id.
     */
    private static boolean isNotInstalled(String applicationId, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean appNotInstalled;
        try {
            packageManager.getPackageInfo(applicationId, PackageManager.GET_ACTIVITIES);
            appNotInstalled = false;
        } catch (PackageManager.NameNotFoundException e) {
            appNotInstalled = true;
        }
        return appNotInstalled;
    }

    /**
     * Reloads the screen size on every call and truncates by integer division. For example, 5
     * design px on a screen 720 px high gives 720*5/360 = 10.
     */
    private int scaleByScreenHeight(int designPx) {
        GameUtils.loadScreenSize();
        return GameUtils.screenHeight * designPx / 360;
    }

    /**
     * Works like scaleByScreenHeight against the 640-wide design. For example, 105 design px on a
     * screen 1280 px wide gives 210.
     */
    private int scaleByScreenWidth(int designPx) {
        GameUtils.loadScreenSize();
        return GameUtils.screenWidth * designPx / 640;
    }

    /**
     * A package with no launchable activity yields a null intent, and then nothing happens.
     */
    private void launchApp(String packageName, Activity activity) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            try {
                activity.startActivity(launchIntent);
            } catch (ActivityNotFoundException err) {
                err.printStackTrace();
            }
        }
    }

    private void openApp(String packageName, Activity activity) {
        if (isNotInstalled(packageName, activity)) {
            openInPlayStore(packageName, activity);
        } else {
            launchApp(packageName, activity);
        }

    }

    /**
     * The constructor takes title before iconUrl, which matches the argument order in loadGames.
     */
    class GameInfo {
        String packageName, iconUrl, title;

        GameInfo(String packageName, String title, String iconUrl) {
            this.packageName = packageName;
            this.iconUrl = iconUrl;
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * Serves a list that is fixed at construction. The observer methods are empty, so the grid is
     * never told about changes.
     */
    class GameListAdapter implements ListAdapter {
        LayoutInflater inflater;
        ArrayList<GameInfo> games;

        public GameListAdapter(ArrayList<GameInfo> games) {
            inflater = LayoutInflater.from(MoreGamesDialog.this.activity);
            this.games = games;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Items report as disabled; taps go to the click listener that getView sets on each cell
         * view.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView through a ViewHolder kept in its tag. Every bind restarts the
         * progress bar and a fresh icon download, even when the same position is bound again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_moreapp, null);
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.ivMoreGames_game_icon);

                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.tvMoreGames_game_name);

                viewHolder.progress = (ProgressBar) convertView
                        .findViewById(R.id.ivProgressBar);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.icon
                    .getLayoutParams();
            layoutParams.width = scaleByScreenWidth(105);
            // The icon is square, 105 design px on each side.
            layoutParams.height = layoutParams.width;

            viewHolder.title.setText(games.get(position).getTitle());
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByScreenHeight(20));
            viewHolder.title.setTypeface(GameUtils.titleTypeface);

            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) viewHolder.title.getLayoutParams();
            nameParams.bottomMargin = scaleByScreenHeight(8);


            int padding = scaleByScreenWidth(5);
            viewHolder.icon.setPadding(padding, padding, padding, padding);

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.progress.setVisibility(View.VISIBLE);
            // This tag has to be set before the loader starts. A late result for an earlier
            // position then fails the setter's URL check and does not overwrite this cell's icon.
            viewHolder.icon.setTag(games.get(position).getIconUrl());
            new ImageLoader(games.get(position).getIconUrl(), viewHolder.icon, new LoadCallback() {
                @Override
                public void onLoaded() {
                    finalViewHolder.progress.setVisibility(View.GONE);
                }
            });

            // The listener is replaced on every bind, so it always uses the position this view
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                    openApp(games.get(position).getPackageName(), activity);
                }
            });
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            ProgressBar progress;
        }
    }

    /**
     * Maps each constant to its JSON field name. Note that storelink's field is named link.
     */
    public enum GameKey {
        list("list"),
        pkg("pkg"),
        title("title"),
        icon("icon"),
        storelink("link");

        String key;

        GameKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
