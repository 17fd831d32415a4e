/*
 * Shows the game's rules as seven switchable text pages in a full-screen activity. onCreate runs a
 * fixed sequence: an optional theme, the content view, immersive mode, layoutViews (which sizes
 * the widgets and fetches the sound manager), then setupHelpList. setupHelpList binds a
 * HelpAdapter and a radio group whose buttons swap the adapter's page. Within a page the first
 * string renders as a heading and the rest as body rows. All sizes are scaled from a 640 by 360
 * reference screen using dimensions copied from GameUtils. The close button and the back key both
 * leave through closeHelp, which finishes with an exit animation.
 */
package com.dorlario.euchre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import utility.GameUtils;
import utility.SoundManager;

public class Help extends Activity {

    /**
     * Assigned in layoutViews and used by HelpAdapter.showPage. onCreate calls layoutViews before
     * setupHelpList, so the field is set before any page switch can play a sound.
     */
    SoundManager soundManager;
    public int screenWidth, screenHeight;

    /**
     * The screen dimensions are copied once when the activity object is built. Later changes to
     * the GameUtils statics do not reach scaleWidth or scaleHeight.
     */
    public Help() {
        GameUtils.getInstance();
        screenWidth = GameUtils.screenWidth;
        GameUtils.getInstance();
        screenHeight = GameUtils.screenHeight;
    }

    /**
     * This is an inner class, so each row reaches the activity's scaleWidth, getResources and
     * soundManager.
     */
    public class HelpAdapter extends BaseAdapter {

        private Activity activity;
        private Context context;
        /**
         * Holds the index of the page being shown, 0 to 6, matching the position of the page in
         * setupHelpList's array.
         */
        private int selectedIndex;
        private ArrayList<String> items;

        HelpAdapter(Activity activity, String[] pageItems) {
            this.selectedIndex = 0;
            this.activity = activity;
            this.context = activity.getApplicationContext();
            // The page strings are copied into a new list, so the adapter never holds the caller's
            // array directly.
            this.items = new ArrayList<>(Arrays.asList(pageItems));
            Log.d("LIST", "ListAdapter: " + items.toString());
        }

        /**
         * Switching pages replaces the whole item list. notifyDataSetChanged then makes the
         * ListView rebuild every row, and a click sound is played.
         */
        void showPage(String[] pageItems, int pageIndex) {
            selectedIndex = pageIndex;
            this.items = new ArrayList<>(Arrays.asList(pageItems));
            notifyDataSetChanged();
            soundManager.playSound(SoundManager.buttonClickSound);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every row makes the list purely informational: no row can be
            // tapped or selected.
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the adapter does not rely on ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call; convertView is never reused.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_help, null, false);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels. For example, on
            // a 1280-pixel-wide screen scaleWidth(22) = 1280*22/640 = 44 px.
            textViewTitle.setTextSize(0, scaleWidth(22));
            textViewTitle.setTypeface(GameUtils.titleTypeface);
            textViewTitle.setGravity(Gravity.CENTER);
            textViewTitle.setTextColor(getResources().getColor(R.color.Yellow_dark));
            TextView textViewContentTitle = view.findViewById(R.id.textViewContentTitle);
            textViewContentTitle.setTextSize(0, scaleWidth(20));
            textViewContentTitle.setTypeface(GameUtils.titleTypeface);
            textViewContentTitle.setGravity(Gravity.CENTER_VERTICAL);
            textViewContentTitle.setTextColor(getResources().getColor(R.color.Yellow_dark));
            TextView textViewContent = view.findViewById(R.id.textViewContent);
            textViewContent.setTextSize(0, scaleWidth(18));
            textViewContent.setTypeface(GameUtils.contentTypeface);
            textViewContent.setGravity(Gravity.CENTER_VERTICAL);
            textViewContent.setTextColor(getResources().getColor(R.color.white));
            // All three text views start hidden, and exactly one is made visible below. The
            // content-title view is styled but never shown by any branch.
            textViewTitle.setVisibility(View.GONE);
            textViewContentTitle.setVisibility(View.GONE);
            textViewContent.setVisibility(View.GONE);
            // Each page index from 0 to 6 uses the same rule: position 0 shows the page heading
            // and every later position shows body text. An index outside 0 to 6 leaves the row
            // blank.
            if (this.selectedIndex == 0) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            } else if (this.selectedIndex == 1) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            } else if (this.selectedIndex == 2) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            } else if (this.selectedIndex == 3) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            } else if (this.selectedIndex == 4) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            } else if (this.selectedIndex == 5) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            } else if (this.selectedIndex == 6) {
                if (position == 0) {
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(this.items.get(position));
                } else {
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(this.items.get(position));
                }
            }
            return view;
        }
    }

    private void setupHelpList() {
        // Each inner array is one page whose first string is its heading. The page sizes are 2,
        // 14, 8, 3, 5, 7 and 5 strings.
        final String[][] helpPages = {
                new String[]
                        {getString(R.string.help1),
                                getString(R.string.Goal)
                        },
                new String[]{
                        getString(R.string.help2),
                        getString(R.string.Players_Cards1),
                        getString(R.string.Players_Cards2),
                        getString(R.string.Players_Cards3),
                        getString(R.string.Players_Cards4),
                        getString(R.string.Players_Cards5),
                        getString(R.string.Players_Cards6),
                        getString(R.string.Players_Cards7),
                        getString(R.string.Players_Cards8),
                        getString(R.string.Players_Cards9),
                        getString(R.string.Players_Cards10),
                        getString(R.string.Players_Cards11),
                        getString(R.string.Players_Cards12),
                        getString(R.string.Players_Cards13)},
                new String[]{
                        getString(R.string.help3),
                        getString(R.string.Making_Trump1),
                        getString(R.string.Making_Trump2),
                        getString(R.string.Making_Trump3),
                        getString(R.string.Making_Trump4),
                        getString(R.string.Making_Trump5),
                        getString(R.string.Making_Trump6),
                        getString(R.string.Making_Trump7)
                },
                new String[]
                        {
                                getString(R.string.help4),
                                getString(R.string.Going_Alone1),
                                getString(R.string.Going_Alone2)
                        },
                new String[]
                        {
                                getString(R.string.help5),
                                getString(R.string.The_Play1),
                                getString(R.string.The_Play2),
                                getString(R.string.The_Play3),
                                getString(R.string.The_Play4)
                        },
                new String[]
                        {
                                getString(R.string.help6),
                                getString(R.string.Scoring1),
                                getString(R.string.Scoring2),
                                getString(R.string.Scoring3),
                                getString(R.string.Scoring4),
                                getString(R.string.Scoring5),
                                getString(R.string.Scoring6)
                        },
                new String[]
                        {
                                getString(R.string.help7),
                                getString(R.string.Rules_Options1),
                                getString(R.string.Rules_Options2),
                                getString(R.string.Rules_Options3),
                                getString(R.string.Rules_Options4)
                        },
        };

        final ListView listView = findViewById(R.id.listView);
        // The adapter starts on page 0, matching HelpAdapter's initial selectedIndex of 0.
        listView.setAdapter(new HelpAdapter(this, helpPages[0]));
        RadioGroup radioGroup = findViewById(R.id.rg_help);
        // Each radio button id maps to the page of the same index. The existing adapter is reused
        // and told to swap its content rather than being replaced.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_help0:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[0], 0);
                        return;
                    case R.id.rb_help1:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[1], 1);
                        return;
                    case R.id.rb_help2:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[2], 2);
                        return;
                    case R.id.rb_help3:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[3], 3);
                        return;
                    case R.id.rb_help4:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[4], 4);
                        return;
                    case R.id.rb_help5:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[5], 5);
                        return;
                    case R.id.rb_help6:
                        ((HelpAdapter) listView.getAdapter()).showPage(helpPages[6], 6);
                        return;
                    // Any other checked id is ignored and leaves the current page shown.
                    default:
                        return;
                }
            }
        });
    }

    /**
     * finish() is called first, then the transition is overridden. This means no enter animation
     * for the screen underneath and the intoright animation for the leaving help screen.
     */
    private void closeHelp() {
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Scales a value given for a 360-pixel-high reference screen. For example, 720 * 16 / 360 =
     * 32. Multiplying before dividing keeps integer precision.
     */
    private int scaleHeight(int baseValue) {
        return (screenHeight * baseValue) / 360;
    }

    /**
     * Scales a value given for a 640-pixel-wide reference screen. For example, 1280 * 45 / 640 =
     * 90.
     */
    private int scaleWidth(int value) {
        return (screenWidth * value) / 640;
    }

    /**
     * Only applies on API 19 and later. It sets the system UI flags and installs a listener that
     * restores them.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the fullscreen bit is cleared, because the system bars were brought
                    // back, the same flag set is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void layoutViews() {
        LinearLayout.LayoutParams frmtitleParam = (LinearLayout.LayoutParams) findViewById(R.id.frmtitle).getLayoutParams();
        frmtitleParam.topMargin = scaleHeight(3);

        // This must run before setupHelpList so that showPage has a sound manager.
        soundManager = SoundManager.getInstance(getApplicationContext());
        // The close button is made a square of 45 reference-width units. The same variable is then
        // reused for its 3-unit margin on all four sides.
        int currentBtnWidthHeight = scaleWidth(45);
        FrameLayout.LayoutParams btnCloseParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        btnCloseParams.height = currentBtnWidthHeight;
        btnCloseParams.width = currentBtnWidthHeight;
        currentBtnWidthHeight = scaleWidth(3);
        btnCloseParams.setMargins(currentBtnWidthHeight, currentBtnWidthHeight, currentBtnWidthHeight, currentBtnWidthHeight);

        LinearLayout.LayoutParams rg_helpParams = (LinearLayout.LayoutParams) findViewById(R.id.rg_help).getLayoutParams();

        // The radio column is 120 reference units wide, and each button inside it is 100 wide.
        rg_helpParams.width = scaleWidth(120);

        int itemwidth = scaleWidth(100);
        // Button height is 33% of its width. For example, on a 1280-pixel-wide screen the width is
        // 200 and the height is 200*33/100 = 66.
        int itemheight = itemwidth * 33 / 100;



        RadioButton rb_help0 = findViewById(R.id.rb_help0);
        // Radio button text is scaled by screen height, while the list rows scale their text by
        // width.
        rb_help0.setTextSize(0, scaleHeight(16));
        rb_help0.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help0Params = (LinearLayout.LayoutParams) rb_help0.getLayoutParams();
        rb_help0Params.width = itemwidth;
        rb_help0Params.height = itemheight;

        RadioButton rb_help1 = findViewById(R.id.rb_help1);
        rb_help1.setTextSize(0, scaleHeight(16));
        rb_help1.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help1Params = (LinearLayout.LayoutParams) rb_help1.getLayoutParams();
        rb_help1Params.width = itemwidth;
        rb_help1Params.height = itemheight;

        RadioButton rb_help2 = findViewById(R.id.rb_help2);
        rb_help2.setTextSize(0, scaleHeight(16));
        rb_help2.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help2Params = (LinearLayout.LayoutParams) rb_help2.getLayoutParams();
        rb_help2Params.width = itemwidth;
        rb_help2Params.height = itemheight;

        RadioButton rb_help3 = findViewById(R.id.rb_help3);
        rb_help3.setTextSize(0, scaleHeight(16));
        rb_help3.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help3Params = (LinearLayout.LayoutParams) rb_help3.getLayoutParams();
        rb_help3Params.width = itemwidth;
        rb_help3Params.height = itemheight;

        RadioButton rb_help4 = findViewById(R.id.rb_help4);
        rb_help4.setTextSize(0, scaleHeight(16));
        rb_help4.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help4Params = (LinearLayout.LayoutParams) rb_help4.getLayoutParams();
        rb_help4Params.width = itemwidth;
        rb_help4Params.height = itemheight;

        RadioButton rb_help5 = findViewById(R.id.rb_help5);
        rb_help5.setTextSize(0, scaleHeight(16));
        rb_help5.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help5Params = (LinearLayout.LayoutParams) rb_help5.getLayoutParams();
        rb_help5Params.width = itemwidth;
        rb_help5Params.height = itemheight;

        RadioButton rb_help6 = findViewById(R.id.rb_help6);
        rb_help6.setTextSize(0, scaleHeight(16));
        rb_help6.setTypeface(GameUtils.titleTypeface);
        LinearLayout.LayoutParams rb_help6Params = (LinearLayout.LayoutParams) rb_help6.getLayoutParams();
        rb_help6Params.width = itemwidth;
        rb_help6Params.height = itemheight;

        // The click sound is played through the shared SoundManager instance before the activity
        // closes.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                closeHelp();
            }
        });
        ListView listView = findViewById(R.id.listView);
        // Removing the divider and setting its height to 0 lets the rows run together as
        // continuous text.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }


    /**
     * The superclass call finishes the activity; closeHelp then applies the same exit animation as
     * the close button.
     */
    public void onBackPressed() {
        super.onBackPressed();
        closeHelp();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 an extra style is applied before super.onCreate and setContentView, so the
        // layout is inflated with it.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before layoutViews and setupHelpList, since both look up views in
        // it.
        setContentView(R.layout.layout_help);
        enableImmersiveMode();
        layoutViews();
        setupHelpList();
    }

    /**
     * Immersive flags are reapplied each time the window regains focus on API 19 and later, for
     * example after a dialog or app switch.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
