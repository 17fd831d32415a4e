/*
 * Shows the settings screen as an expandable list with three groups: game settings, rules and
 * support. Each group's row labels come from string-array resources. Switch rows write their state
 * straight to GamePreferences, and two rule rows open a nested one-group list for picking the
 * final score with a seek bar or the benny option. onCreate sets the layout and immersive mode,
 * then initData fills groupTitles and childItemsByGroup, which setupMainList hands to
 * RulesExpandableAdapter, so initData must run first. Sizes scale against a 640 by 360 reference
 * using the screen size held in GameUtils, and support rows open the rate dialog, a mail app or a
 * web page.
 */
package com.dorlario.euchre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dialogs2.AlertPopup;
import utility.AnimatedExpandableListView;
import utility.DialogTitle;
import utility.GameUtils;
import utility.GamePreferences;
import utility.InnerExpandableListView;
import utility.SoundManager;

public class HomeScreenSetting extends Activity {
    /**
     * The stored final score is an index into this array, not a score. The seek bar max is length
     * - 1 = 6, so progress 0..6 maps to 5..21; for example, progress 3 shows 10.
     */
    public static int[] targetScores = {5, 7, 9, 10, 11, 15, 21};
    /**
     * Indexed by GamePreferences.getBenny() to show the current benny choice in the nested list
     * header.
     */
    public static String[] bennyLabels = {"Off", "Joker", "2"};
    /**
     * Group header texts in display order. They also serve as keys of childItemsByGroup, so they
     * must stay distinct, and the trailing space is part of each key.
     */
    ArrayList<String> groupTitles;
    /**
     * Maps each group title to the labels of its child rows, in the order the adapters index them.
     */
    HashMap<String, ArrayList<String>> childItemsByGroup;
    Button closeButton;
    AnimatedExpandableListView expandableList;
    /**
     * Compared against the request code in onRequestPermissionsResult so only this request's
     * results raise the alert.
     */
    int permissionRequestCode = 9876;

    /**
     * Builds the nested list shown inside a rules row. choiceType is that row's child index and
     * picks the option set in OptionListAdapter: 1 for final scores, 2 for benny.
     */
    private View buildChildList(String parentLabel, int choiceType) {
        FullHeightExpandableList listView = new FullHeightExpandableList(this);
        OptionListAdapter optionListAdapter = new OptionListAdapter(this, parentLabel, choiceType);
        listView.setAdapter(optionListAdapter);
        listView.setIndicatorBounds(scaleWidth(350), scaleWidth(0));
        listView.setDivider(getResources().getDrawable(R.drawable.ttt));
        listView.setDividerHeight(2);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // The list is sized to all its rows by FullHeightExpandableList and sits inside the outer
        // list, so its own scrolling is turned off.
        listView.setScrollContainer(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int index, long id) {
                // Collapsing needs no bookkeeping. Before expanding, the selection flag is reset
                // and baseIndex is moved to the current count of created rows, so
                // getInnerChildView marks the saved choice among rows built after this expand.
                if (listView.isGroupExpanded(index)) {
                    return listView.collapseGroup(index);
                }
                optionListAdapter.initialSelectionDone = false;
                // For example, with 6 row views created by earlier passes, baseIndex becomes 6 and
                // the saved choice is looked for among rows 7 to 12.
                optionListAdapter.baseIndex = optionListAdapter.childViews.size();
                return listView.expandGroup(index);
            }
        });
        return listView;
    }

    /**
     * Group 0 is game settings, 1 is rules and 2 is support. The rules array is read first but
     * still filed under index 1.
     */
    private void initData() {
        this.groupTitles = new ArrayList<>();
        this.childItemsByGroup = new HashMap<>();
        this.groupTitles.add("GAME SETTINGS ");
        this.groupTitles.add("RULES SETTINGS ");
        this.groupTitles.add("SUPPORT ");
        // The positions in this array are tied to hard-coded indexes in bindChildRow and
        // getRealChildView (0 plain, 3–6 switches, 7 reset, the rest nested lists), so reordering
        // the resource changes behaviour.
        ArrayList rulesItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.rulesetting_string)));
        ArrayList gameItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.gamesetting_string)));
        ArrayList supportItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.support_string)));
        this.childItemsByGroup.put(this.groupTitles.get(0), gameItems);
        this.childItemsByGroup.put(this.groupTitles.get(1), rulesItems);
        this.childItemsByGroup.put(this.groupTitles.get(2), supportItems);
    }

    /**
     * Opens the policy page with ACTION_VIEW, so the device's chosen browser handles it.
     */
    private void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/privacypolicy.html")));
    }

    /**
     * Only applies on API 19 and later. The listener re-applies the same flags whenever the
     * fullscreen bit is cleared, for example when system bars appear after a swipe.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Immersive sticky full-screen flags
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the bars have come back.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps. Any exception, including no
     * app to handle it, is caught and shown as a short toast instead of crashing.
     */
    private void sendSupportEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@appmaker.example"));
            intent.putExtra("body", "");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "No Any Applicatoin Found to do Actoin", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Binds the outer list. Groups 0 and 2 start expanded and group 1 (rules) starts collapsed.
     */
    private void setupMainList() {
        final RulesExpandableAdapter rulesExpandableAdapter = new RulesExpandableAdapter(this, this.groupTitles, this.childItemsByGroup);
        this.expandableList.setAdapter(rulesExpandableAdapter);
        this.expandableList.setDivider(getResources().getDrawable(R.drawable.ttt));
        this.expandableList.setDividerHeight(2);
        this.expandableList.setFooterDividersEnabled(false);
        this.expandableList.setHeaderDividersEnabled(false);
        this.expandableList.setChildDivider(getResources().getDrawable(R.drawable.ttt));
        // Expands every group except the rules group.
        for (int i = 0; i < rulesExpandableAdapter.getGroupCount(); i++) {
            if (i != 1) {
                this.expandableList.expandGroup(i);
            }
        }
        this.expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int index, long id) {
                // Only the rules group toggles; the others stay expanded
                if (index == 1) {
                    if (expandableList.isGroupExpanded(index)) {
                        return expandableList.collapseGroupWithAnimation(index);
                    }
                    return expandableList.expandGroupWithAnimation(index);
                }
                // Returning true consumes the click, so the game and support groups cannot be
                // collapsed.
                return true;
            }
        });
    }

    /**
     * The header height is 40/360 of the screen height. The close button is a square 30/640 of the
     * width, with a right margin of one third of its size; for example, a width of 1280 gives a 60
     * px button and a 20 px margin.
     */
    private void setupToolbar() {
        ((LinearLayout.LayoutParams) findViewById(R.id.frmheader).getLayoutParams()).height = scaleHeight(40);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        int buttonSize = scaleWidth(30);
        layoutParams.height = buttonSize;
        layoutParams.width = buttonSize;
        layoutParams.rightMargin = (buttonSize * 10) / 30;
        TextView textView = findViewById(R.id.txsetting);
        textView.setTypeface(GameUtils.titleTypeface);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the raw pixel value from
        // scaleWidth.
        textView.setTextSize(0, (float) scaleWidth(25));
        // Both the close row and the button finish the activity with the same exit animation.
        findViewById(R.id.Lin_CloseSetting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeScreenSetting.this.finish();
                HomeScreenSetting.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeScreenSetting.this.finish();
                HomeScreenSetting.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
    }

    /**
     * Multiplies before dividing so integer division loses less. For example, screenHeight 720 and
     * value 40 give 80.
     */
    public int scaleHeight(int value) {
        // getInstance is called before reading the static screenHeight field.
        GameUtils.getInstance();
        return (GameUtils.screenHeight * value) / 360;
    }

    /**
     * Same pattern against a 640 px reference width. For example, screenWidth 1920 and value 30
     * give 90.
     */
    public int scaleWidth(int value) {
        GameUtils.getInstance();
        return (GameUtils.screenWidth * value) / 640;
    }

    /**
     * Builds a non-cancelable dialog. The negative button is the rate action and the positive
     * button cancels, and both play the click sound.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string._TextRATEGame)).setCancelable(false).setNegativeButton(getString(R.string._TextRATEGAME), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                SoundManager.getInstance(HomeScreenSetting.this.getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // The rated flag is saved before the store is opened, whether or not the launch
                // succeeds.
                GamePreferences.setRated(true);
                try {
                    // The market: scheme is handled by an installed store app. If none exists,
                    // ActivityNotFoundException falls back to the store's web URL.
                    HomeScreenSetting.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HomeScreenSetting.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    HomeScreenSetting.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + HomeScreenSetting.this.getPackageName())));
                }
                dialogInterface.dismiss();
            }
        }).setPositiveButton(getString(R.string._TextCANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                SoundManager.getInstance(HomeScreenSetting.this.getApplicationContext()).playSound(SoundManager.buttonClickSound);
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.setIcon(R.mipmap.ic_launcher).create();
        dialog.setTitle(getString(R.string._TextRATE));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme style is applied before super.onCreate so it takes effect when the window and
        // views are created.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_setting);
        // On API 19 and 20 the main frame gets a solid background colour.
        if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            findViewById(R.id.frmmain).setBackgroundColor(getResources().getColor(R.color.styleGreen));
        }
        enableImmersiveMode();
        // Views are looked up before initData and setupMainList, which need expandableList, and
        // before setupToolbar, which needs closeButton.
        this.closeButton = findViewById(R.id.btnClose);
        this.expandableList = findViewById(R.id.expandebleListView);
        initData();
        setupMainList();
        setupToolbar();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to this activity's request code. Fewer than three results counts as refusal,
        // which also guards the index reads, and so does any of the first three being denied.
        if (requestCode == this.permissionRequestCode && (grantResults.length < 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED)) {
            new AlertPopup(this, DialogTitle.ALERT, "Permission for login is not granted!!!", getString(R.string._TextOK), "", 1);
        }
    }

    /**
     * Re-applies the immersive flags when the window regains focus, for example after a dialog
     * closes, because the system can restore the bars meanwhile.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Adapter for the nested one-group list. Its single group header is the rule's label and its
     * children are option labels. childViews collects every row view ever inflated and is never
     * cleared, and baseIndex with initialSelectionDone pick out the rows of the latest expand.
     */
    private class OptionListAdapter extends InnerExpandableListView.InnerListAdapter {
        SeekBar seekBar;
        /**
         * Grows on every getInnerChildView call. Row clicks walk this whole list to hide check
         * marks.
         */
        private ArrayList<View> childViews = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        private String groupTitle;
        private int optionType;
        private int baseIndex;
        private ArrayList<String> optionLabels;
        private boolean initialSelectionDone = true;

        OptionListAdapter(Context ctx, String label, int type) {
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.childViews = new ArrayList<>();
            this.context = ctx;
            this.groupTitle = label;
            this.optionType = type;
            if (this.optionType == 1) {
                this.optionLabels = new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.finalscore_string)));
            } else if (this.optionType == 2) {
                this.optionLabels = new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.benny)));
            }
            // Cleared so the first build of rows can mark the saved benny choice.
            this.initialSelectionDone = false;
        }

        @Override
        public View getInnerChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            final View inflate = this.inflater.inflate(R.layout.item_rulecheckitem, null);
            TextView textView = inflate.findViewById(R.id.ruletx);
            textView.setTextSize(0, (float) HomeScreenSetting.this.scaleWidth(17));
            int type = this.optionType;
            if (type == 1) {
                this.seekBar = inflate.findViewById(R.id.seekBar);
                this.seekBar.setPadding(HomeScreenSetting.this.scaleWidth(15), 0, HomeScreenSetting.this.scaleWidth(15), 0);
                this.seekBar.setVisibility(View.VISIBLE);
                // The progress is set before the listener is attached, so restoring the saved
                // index does not write it back.
                this.seekBar.setProgress(GamePreferences.getFinalScore());
                this.seekBar.clearAnimation();
                this.seekBar.setMax(HomeScreenSetting.targetScores.length - 1);
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each change, including every step while dragging, is saved at once as an
                        // index into targetScores.
                        GamePreferences.setFinalScore(progress);
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Rebinds the header when dragging ends so its value label shows the new
                        // target score.
                        OptionListAdapter.this.notifyDataSetChanged();
                    }
                });
            } else if (type == 2 && childPosition == 2) {
                int iconSize = HomeScreenSetting.this.scaleWidth(20);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflate.findViewById(R.id.spadesicon).getLayoutParams();
                layoutParams.height = iconSize;
                layoutParams.width = iconSize;
                layoutParams.leftMargin = (iconSize * 3) / 20;
                textView.setPadding(HomeScreenSetting.this.scaleWidth(25), 0, 0, 0);
                inflate.findViewById(R.id.spadesicon).setVisibility(View.VISIBLE);
            }
            inflate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clears the check on every row created so far, including rows from earlier
                    // expands still held in childViews.
                    for (int i = 0; i < OptionListAdapter.this.childViews.size(); i++) {
                        OptionListAdapter.this.childViews.get(i).findViewById(R.id.ivcheck).setVisibility(View.GONE);
                    }
                    if (inflate.findViewById(R.id.ivcheck).getVisibility() == View.GONE) {
                        inflate.findViewById(R.id.ivcheck).setVisibility(View.VISIBLE);
                        if (OptionListAdapter.this.optionType == 1) {
                            // Final score rows never keep a check mark because the choice is made
                            // with the seek bar.
                            inflate.findViewById(R.id.ivcheck).setVisibility(View.GONE);
                        } else if (OptionListAdapter.this.optionType == 2) {
                            // The clicked position is stored as the benny index, which also
                            // indexes bennyLabels in the header.
                            GamePreferences.setBenny(childPosition);
                            // Rebinds the group header so its value label shows the new choice,
                            // and the rebuilt rows mark it as an expand does.
                            OptionListAdapter.this.initialSelectionDone = false;
                            OptionListAdapter.this.baseIndex = OptionListAdapter.this.childViews.size();
                            OptionListAdapter.this.notifyDataSetChanged();
                        }
                    }
                    Log.d("POSITION", "childIndex-clicked: " + childPosition + "\tgroupPosition" + groupPosition);
                }
            });
            // The row text is the label at the same position as the child.
            textView.setText(this.optionLabels.get(childPosition));
            textView.setTypeface(GameUtils.titleTypeface);
            // Added after inflation, so childViews.size() equals the number of rows created so
            // far.
            this.childViews.add(inflate);
            Log.d("POSITION", "childIndex: " + childPosition + "\tgroupPosition" + groupPosition + " size " + this.childViews.size());
            // Mark the saved choice once, among the rows created after the group was last expanded
            if (!this.initialSelectionDone && this.baseIndex + this.optionLabels.size() < this.childViews.size() && this.childViews.size() <= this.baseIndex + (this.optionLabels.size() * 2) && this.optionType == 2 && childPosition == GamePreferences.getBenny()) {
                // The saved choice is marked only in the second batch of rows after baseIndex.
                // With 3 labels and baseIndex 0, that is when the size is 4 to 6; with baseIndex
                // 6, it is 10 to 12. The flag then stops further marking until the next expand or
                // benny click.
                inflate.findViewById(R.id.ivcheck).setVisibility(View.VISIBLE);
                this.initialSelectionDone = true;
            }
            return inflate;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return this.optionLabels.get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        @SuppressLint("SetTextI18n")
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            String title = (String) getGroup(groupPosition);
            final View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_rulestitle, null);
            FrameLayout frameLayout = inflate.findViewById(R.id.group_main);
            if (Build.VERSION.SDK_INT >= 16) {
                frameLayout.setBackground(HomeScreenSetting.this.getResources().getDrawable(R.drawable.patti_item));
            }
            TextView textView = inflate.findViewById(R.id.lblValue);
            textView.setTextColor(HomeScreenSetting.this.getResources().getColor(R.color.white));
            textView.setTypeface(GameUtils.titleTypeface);
            textView.setPadding(HomeScreenSetting.this.scaleWidth(10), 0, HomeScreenSetting.this.scaleWidth(35), 0);
            textView.setTextSize(0, (float) HomeScreenSetting.this.scaleWidth(15));
            // The value label is 83/640 of the screen width with an 83:25 aspect. For example, a
            // 166 px width gives a 50 px height.
            int labelWidth = HomeScreenSetting.this.scaleWidth(83);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.width = labelWidth;
            layoutParams.height = (labelWidth * 25) / 83;
            final ImageView imageView = inflate.findViewById(R.id.ind);
            imageView.setImageResource(isExpanded ? R.drawable.btn_arrowup : R.drawable.btn_arrowdown);
            int arrowSize = HomeScreenSetting.this.scaleWidth(25);
            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            arrowParams.height = arrowSize;
            arrowParams.width = arrowSize;
            imageView.setVisibility(View.VISIBLE);
            TextView headerText = inflate.findViewById(R.id.lblListHeader);
            headerText.setTextColor(HomeScreenSetting.this.getResources().getColor(R.color.Yellow_light));
            headerText.setTypeface(GameUtils.titleTypeface);
            headerText.setTextSize(0, (float) HomeScreenSetting.this.scaleWidth(17));
            int type = this.optionType;
            if (type == 1) {
                headerText.setText("" + title);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                // The stored index selects the displayed score; for example, index 2 shows 9.
                textView.setText("" + HomeScreenSetting.targetScores[GamePreferences.getFinalScore()]);
            } else if (type == 2) {
                headerText.setText("" + title);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                // The saved index picks one of the bennyLabels. setBenny receives the clicked
                // child position, so the string array R.array.benny must have the same order and
                // no more entries than bennyLabels.
                textView.setText("" + HomeScreenSetting.bennyLabels[GamePreferences.getBenny()]);
            }
            return inflate;
        }

        @Override
        public int getInnerChildrenCount(int groupPosition) {
            // One child row per option label.
            return this.optionLabels.size();
        }

        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        public int getGroupCount() {
            // The nested list has exactly one group, the rule itself.
            return 1;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public Object getGroup(int groupPosition) {
            return this.groupTitle;
        }
    }

    /**
     * Adapter for the outer list. Child labels are looked up by group title in the shared map.
     * Rules rows either become a nested option list or a standard row bound by bindChildRow.
     */
    private class RulesExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private HashMap<String, ArrayList<String>> childItems;
        private Context context;
        private List<String> groupTitles;

        RulesExpandableAdapter(Context ctx, ArrayList<String> titles, HashMap<String, ArrayList<String>> items) {
            this.context = ctx;
            this.groupTitles = titles;
            this.childItems = items;
        }

        @SuppressLint("SetTextI18n")
        private void bindChildRow(int groupIndex, int childIndex, View itemView) {
            FrameLayout frameLayout = itemView.findViewById(R.id.Frmofitoms);
            TextView textView = itemView.findViewById(R.id.itemLabel);
            textView.setTextSize(0, (float) HomeScreenSetting.this.scaleWidth(17));
            textView.setTypeface(GameUtils.titleTypeface);
            CheckBox onOffTxt = itemView.findViewById(R.id.itemCheckBox);
            onOffTxt.setVisibility(View.GONE);
            TextView arrowText = itemView.findViewById(R.id.itemArrow);
            arrowText.setVisibility(View.GONE);
            if (groupIndex == 1) {
                // Row 0 of the rules group is plain white text without a control.
                if (childIndex == 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setTextColor(HomeScreenSetting.this.getResources().getColor(R.color.white));
                }
                if (childIndex == 3) {
                    onOffTxt.setVisibility(View.VISIBLE);
                    onOffTxt.setBackgroundResource(!GamePreferences.isStickTheDealer() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isStickTheDealer());
                } else if (childIndex == 4) {
                    onOffTxt.setVisibility(View.VISIBLE);
                    onOffTxt.setBackgroundResource(!GamePreferences.isGoUnder() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isGoUnder());
                } else if (childIndex == 5) {
                    onOffTxt.setVisibility(View.VISIBLE);
                    onOffTxt.setBackgroundResource(!GamePreferences.isCanadianLoner() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isCanadianLoner());
                } else if (childIndex == 6) {
                    onOffTxt.setVisibility(View.VISIBLE);
                    onOffTxt.setBackgroundResource(!GamePreferences.isSuitToCall() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isSuitToCall());
                } else if (childIndex == 7) {
                    // Row 7 of the rules group shows an arrow and opens the reset prompt on click.
                    arrowText.setVisibility(View.VISIBLE);
                }
            } else if (groupIndex == 0) {
                // Every row in the game settings group shows a switch.
                onOffTxt.setVisibility(View.VISIBLE);
                if (childIndex == 0) {
                    onOffTxt.setBackgroundResource(!GamePreferences.isSoundOn() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isSoundOn());
                } else if (childIndex == 1) {
                    onOffTxt.setBackgroundResource(!GamePreferences.isVibrationOn() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isVibrationOn());
                } else if (childIndex == 2) {
                    onOffTxt.setBackgroundResource(!GamePreferences.isNotificationOn() ? R.drawable.btn_off : R.drawable.btn_on);
                    onOffTxt.setChecked(GamePreferences.isNotificationOn());
                }
            } else if (groupIndex == 2) {
                // Support rows show an arrow and act on click.
                arrowText.setVisibility(View.VISIBLE);
            }
            textView.setText((String) getChild(groupIndex, childIndex));
            try {
                ((CheckBox) itemView.findViewById(R.id.itemCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        Log.d("check", "onCheckedChanged: " + isChecked);
                        if (groupIndex == 1) {
                            if (childIndex == 3) {
                                GamePreferences.setStickTheDealer(isChecked);
                            } else if (childIndex == 4) {
                                GamePreferences.setGoUnder(isChecked);
                            } else if (childIndex == 5) {
                                GamePreferences.setCanadianLoner(isChecked);
                            } else if (childIndex == 6) {
                                GamePreferences.setSuitToCall(isChecked);
                            }
                            // The background follows the new checked state, so the on or off image
                            // matches what was just saved.
                            itemView.findViewById(R.id.itemCheckBox).setBackgroundResource(!isChecked ? R.drawable.btn_off : R.drawable.btn_on);
                        } else if (groupIndex == 0) {
                            if (childIndex == 0) {
                                GamePreferences.setSoundOn(isChecked);
                            } else if (childIndex == 1) {
                                GamePreferences.setVibrationOn(isChecked);
                            } else if (childIndex == 2) {
                                GamePreferences.setNotificationOn(isChecked);
                            }
                            itemView.findViewById(R.id.itemCheckBox).setBackgroundResource(!isChecked ? R.drawable.btn_off : R.drawable.btn_on);
                        }
                    }
                });
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // Clicks on the whole row frame handle the actions that have no switch.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (groupIndex == 1 && childIndex == 7) {
                        // Rules row 7 asks for confirmation before the rules are reset.
                        new AlertPopup(HomeScreenSetting.this, DialogTitle.ALERT, "All rules will be set to default", "CANCEL", "OK", 27);
                    }
                    if (groupIndex == 2) {
                        if (childIndex == 0) {
                            HomeScreenSetting.this.showRateDialog();
                        } else if (childIndex == 1) {
                            HomeScreenSetting.this.sendSupportEmail();
                            // The activity finishes right after launching mail or the policy page.
                            HomeScreenSetting.this.finish();
                        } else if (childIndex == 2) {
                            HomeScreenSetting.this.openPrivacyPolicy();
                            HomeScreenSetting.this.finish();
                        }
                    }
                }
            });
        }

        public Object getChild(int groupIndex, int childIndex) {
            // Resolves the group by title and then the label by position, so both indexes must be
            // within their lists.
            return this.childItems.get(this.groupTitles.get(groupIndex)).get(childIndex);
        }

        public long getChildId(int groupIndex, int childIndex) {
            return (long) childIndex;
        }

        public View getGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {
            String groupTitle = (String) getGroup(groupIndex);
            View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_rulestitle, null);
            // Only the rules header shows the arrow, because the other groups stay expanded.
            if (groupIndex == 1) {
                inflate.findViewById(R.id.ind).setVisibility(View.VISIBLE);
                ((ImageView) inflate.findViewById(R.id.ind)).setImageResource(isExpanded ? R.drawable.btn_arrowup : R.drawable.btn_arrowdown);
            }
            TextView textView = inflate.findViewById(R.id.lblListHeader);
            textView.setTypeface(GameUtils.titleTypeface);
            textView.setText(groupTitle);
            textView.setTextSize(0, (float) HomeScreenSetting.this.scaleWidth(17));
            return inflate;
        }

        @Override
        public View getRealChildView(int groupIndex, int childIndex, boolean isLastChild, View view, ViewGroup viewGroup) {
            // Rule rows without a switch open a nested list of choices
            if (groupIndex == 1 && childIndex != 0 && childIndex != 3 && childIndex != 4 && childIndex != 5 && childIndex != 6 && childIndex != 7) {
                return HomeScreenSetting.this.buildChildList((String) getChild(groupIndex, childIndex), childIndex);
            }
            View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_ruleschildfor, null);
            bindChildRow(groupIndex, childIndex, inflate);
            return inflate;
        }

        @Override
        public int getRealChildrenCount(int groupIndex) {
            // The child count is the size of the label list stored under this group's title.
            return this.childItems.get(this.groupTitles.get(groupIndex)).size();
        }

        public long getGroupId(int groupIndex) {
            return (long) groupIndex;
        }

        public int getGroupCount() {
            return this.groupTitles.size();
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupIndex, int childIndex) {
            return true;
        }

        public Object getGroup(int groupIndex) {
            return this.groupTitles.get(groupIndex);
        }
    }

    /**
     * Nested list used inside the outer settings list, so its height must cover every row.
     */
    public class FullHeightExpandableList extends InnerExpandableListView {
        public FullHeightExpandableList(Context context) {
            super(context);
        }

        // Measure with a very large AT_MOST height so all rows are shown inside the outer list
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With AT_MOST and this large size the list therefore
            // reports the full height of its rows and does not scroll inside the outer list.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(999999, View.MeasureSpec.AT_MOST));
        }
    }
}
