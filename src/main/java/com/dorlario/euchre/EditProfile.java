/*
 * Lets the user change the stored name and choose an avatar from a grid of drawables named u1
 * upward. Picking a cell keeps its name in pickedAvatar, updates the preview and redraws the grid
 * so that only that cell is highlighted. Nothing is written until Save. Save and the close button
 * both finish the screen, and Save writes the avatar only when one was picked here.
 */
package com.dorlario.euchre;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Edits the user's name and picks one of the built-in avatars u1..u71. Save stores them with
 * GamePreferences.setUsername and setAvatar(name, true); an empty name is refused. The screens
 * that show the profile read it again when the user comes back.
 */
public class EditProfile extends Activity implements View.OnClickListener {

    /**
     * Request code of the storage permission request (WhatsAppShareDialog).
     */
    public static int storagePermissionRequestCode = 102;
    /**
     * The grid shows this many cells, named u1 to u71 by getItem as position + 1.
     */
    private static int avatarCount = 71;

    private SoundManager soundManager;
    private int screenWidth = GameUtils.screenWidth;
    private EditText nameText;
    private ImageView avatarPreview;
    /**
     * Drawable name of the avatar picked here, or null while none is picked.
     */
    private String pickedAvatar;

    private int scaleWidth(int value) {
        return (screenWidth * value) / 640;
    }

    /**
     * Looks up the drawable by name in this package at run time; getIdentifier gives 0 when no
     * drawable has that name.
     */
    private int avatarResource(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private class AvatarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return avatarCount;
        }

        @Override
        public Object getItem(int position) {
            return "u" + (position + 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(EditProfile.this);
            // On a 1280 px wide screen, each cell is 120 px square with 10 px of padding on every
            // side.
            int size = scaleWidth(60);
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setPadding(size / 12, size / 12, size / 12, size / 12);
            String name = (String) getItem(position);
            view.setImageResource(avatarResource(name));
            // The background is set on every bind, highlighted or transparent, because a recycled
            // view may still carry another avatar's highlight.
            view.setBackgroundColor(name.equals(pickedAvatar) ? Color.parseColor("#FFD54F") : Color.TRANSPARENT);
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_editprofile);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        soundManager = SoundManager.getInstance(getApplicationContext());

        ((TextView) findViewById(R.id.tvEditTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        nameText = findViewById(R.id.etEditName);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        nameText.setText(GamePreferences.getUsername());
        avatarPreview = findViewById(R.id.ivEditAvatar);
        // The chained assignment gives width and height the same value, so the preview is square.
        avatarPreview.getLayoutParams().width = avatarPreview.getLayoutParams().height = scaleWidth(70);
        // The stored avatar is shown only when GamePreferences reports the avatar type; otherwise
        // the layout's own image stays.
        if (GamePreferences.isAvatarType()) {
            avatarPreview.setImageResource(avatarResource(GamePreferences.getAvatar()));
        }

        final GridView avatarGrid = findViewById(R.id.gvEditAvatars);
        avatarGrid.setAdapter(new AvatarAdapter());
        avatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                soundManager.playSound(SoundManager.buttonClickSound);
                // getItemAtPosition returns the adapter's "uN" name, which is both the drawable
                // name and the value saved later.
                pickedAvatar = (String) parent.getItemAtPosition(position);
                avatarPreview.setImageResource(avatarResource(pickedAvatar));
                ((BaseAdapter) avatarGrid.getAdapter()).notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnEditSave).setOnClickListener(this);
        findViewById(R.id.btnEditClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        soundManager.playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnEditSave) {
            // The text is trimmed, so a name of only spaces counts as empty.
            String name = nameText.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
                // Returning here keeps the screen open with the typed text still in place.
                return;
            }
            GamePreferences.setUsername(name);
            // When nothing was picked, the stored avatar is left unchanged.
            if (pickedAvatar != null) {
                GamePreferences.setAvatar(pickedAvatar, true);
            }
        }
        // Reached after a successful save and also for the close button, which stores nothing.
        closeScreen();
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }
}
