package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GameUtils;
import utility.SoundManager;

public class MoreGamesDialog {
    private Activity activity;
    private Dialog dialog;
    private boolean closeOnly;

    public MoreGamesDialog(final Activity activity, boolean closeOnly) {
        this.activity = activity;
        this.closeOnly = closeOnly;

        // method 0 is GET
        StringRequest stringRequest = new StringRequest(0, System.getProperty("moregames.base", "http://203.0.113.10:3500") + "/getMoreGames/com.example.euchre", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    loadGames(jsonObject);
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

        Volley.newRequestQueue(activity).add(stringRequest);
        showDialog();
    }

    private void openInPlayStore(String packageName, Activity activity) {
        if (isNetworkConnected(activity.getApplicationContext())) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    private void loadGames(JSONObject object) throws JSONException {
        ListAdapter listAdapter;
        ArrayList<GameInfo> gameInfos = new ArrayList<>();
        JSONArray array = object.getJSONArray(GameKey.list.getKey());

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            gameInfos.add(new GameInfo(obj.getString(GameKey.pkg.getKey()), obj.getString(GameKey.title.getKey()), obj.getString(GameKey.icon.getKey())));
        }

        listAdapter = new GameListAdapter(gameInfos);

        GridView gridAppsList = (GridView) dialog.findViewById(R.id.gridApps);
        gridAppsList.setAdapter(listAdapter);
        dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
    }

    private void showDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_moareapp);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        int frmwidth = scaleByHeight(515);
        View frm_moreGames = dialog.findViewById(R.id.frm_moreGames);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frm_moreGames.getLayoutParams();
        layoutParams.width = frmwidth;
        layoutParams.height = frmwidth * 260 / 515;
        layoutParams.leftMargin = scaleByWidth(5);

        View frmBackGround = dialog.findViewById(R.id.frmBackGround);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) frmBackGround.getLayoutParams();
        layoutParams2.height = frmwidth * 225 / 515;

        View frmBackGroundOverlay = dialog.findViewById(R.id.frmBackGroundOverlay);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) frmBackGroundOverlay.getLayoutParams();
        layoutParams3.height = frmwidth * 205 / 515;
        layoutParams3.leftMargin = frmwidth * 8 / 515;

        View ivTitle_moreGame = dialog.findViewById(R.id.ivTitle_moreGame);
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) ivTitle_moreGame.getLayoutParams();
        layoutParams4.height = frmwidth * 40 / 515;


        int gridFrmWidth = scaleByHeight(469);
        View frm_moreGame_grid_container = dialog.findViewById(R.id.frm_moreGame_grid_container);
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) frm_moreGame_grid_container.getLayoutParams();
        layoutParams5.width = gridFrmWidth;
        layoutParams5.height = gridFrmWidth * 160 / 469;


        int buttonWidth = scaleByHeight(112);
        Button btn_EXIT = (Button) dialog.findViewById(R.id.btn_EXIT);
        btn_EXIT.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(22));
        btn_EXIT.setTypeface(GameUtils.titleTypeface);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) btn_EXIT.getLayoutParams();
        layoutParams6.width = buttonWidth;
        layoutParams6.height = layoutParams6.width * 46 / 112;
        layoutParams6.rightMargin = layoutParams6.width * 22 / 112;

        Button btn_CANCEL = (Button) dialog.findViewById(R.id.btn_CANCEL);
        btn_CANCEL.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(22));
        btn_CANCEL.setTypeface(GameUtils.titleTypeface);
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

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) btn_CANCEL.getLayoutParams();
        layoutParams7.width = buttonWidth;
        layoutParams7.height = layoutParams6.height;


        btn_CANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dialog.cancel();
            }
        });


        if (!activity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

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

    private int scaleByWidth(int speedInPx) {
        GameUtils.loadScreenSize();
        return GameUtils.screenHeight * speedInPx / 360;
    }

    private int scaleByHeight(int speedInPx) {
        GameUtils.loadScreenSize();
        return GameUtils.screenWidth * speedInPx / 640;
    }

    private void launchApp(String packageName, Activity activity) {
        Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (mIntent != null) {
            try {
                activity.startActivity(mIntent);
            } catch (ActivityNotFoundException err) {
                err.printStackTrace();
            }
        }
    }

    private boolean isNetworkConnected(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private void openApp(String appname, Activity activity) {
        if (isNotInstalled(appname, activity)) {
            openInPlayStore(appname, activity);
        } else {
            launchApp(appname, activity);
        }

    }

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
            layoutParams.width = scaleByHeight(105);
            layoutParams.height = layoutParams.width;

            viewHolder.title.setText(games.get(position).getTitle());
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(20));
            viewHolder.title.setTypeface(GameUtils.titleTypeface);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.title.getLayoutParams();
            layoutParams1.bottomMargin = scaleByWidth(8);


            int padding = scaleByHeight(5);
            viewHolder.icon.setPadding(padding, padding, padding, padding);

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.icon.setTag(games.get(position).getIconUrl());
            new ImageLoader(games.get(position).getIconUrl(), viewHolder.icon, new LoadCallback() {
                @Override
                public void onLoaded() {
                    finalViewHolder.progress.setVisibility(View.GONE);
                }
            });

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
