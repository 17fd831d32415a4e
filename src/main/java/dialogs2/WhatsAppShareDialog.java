/*
 * Shows a popup, sized from the screen width, whose center image starts a share to WhatsApp with
 * text and an attached picture, and whose close button only dismisses it. The constructor builds
 * and shows the popup at once, so creating the object is the only call needed. A tap on the image
 * runs the storage permission check, then the installed-package check, then builds an ACTION_SEND
 * intent whose picture comes from bitmapToUri writing a drawable into the device's media store.
 * The popup is dismissed only after the share activity starts, so a missing permission, missing
 * app or failed launch leaves it open.
 */
package dialogs2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dorlario.euchre.EditProfile;
import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.R;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import utility.GameUtils;
import utility.SoundManager;

public class WhatsAppShareDialog {
    /**
     * Created by showDialog during construction; the share path dismisses it only after the share
     * activity has been started.
     */
    private Dialog dialog;

    private Activity activity;
    /**
     * Set from the activity's application context; used for string lookups and the sound manager.
     */
    private Context context;
    private String title;

    public WhatsAppShareDialog(Context context, Activity activity, String title) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        // The title must be non-null because it is upper-cased here.
        this.title = title.toUpperCase();

        showDialog();
    }

    /**
     * Builds the share intent from two string resources joined by a newline, attaches the shared
     * picture when one could be produced, and hands off to WhatsApp; any early exit keeps the
     * popup showing.
     */
    private void shareToWhatsApp(int textId, int sharedViaId) {
        if (!checkStoragePermission()) {
            // Without the permission the share stops here; the request has already been issued, so
            // the user has to tap again once it is granted.
            return;
        }
        try {
            if (isPackageInstalled("com.whatsapp", activity)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                // A wildcard type lets the same intent carry both the text extra and an image
                // stream.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(textId) + "\n" + context.getString(sharedViaId));
                try {
                    // A NullPointerException anywhere in producing the picture only drops the
                    // attachment; the text share still launches.
                    Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_wpshare);
                    Uri bmpUri = bitmapToUri(activity, icon);
                    if (null != bmpUri)
                        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The request code lets the activity's result handler recognize the return from
                // the share screen.
                activity.startActivityForResult(intent, HomeScreen.shareRequestCode);

                dialog.dismiss();
            } else {
                Toast.makeText(activity, "Please install whatsapp first and Try again", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "no app found", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stores the bitmap in the media store under a name built from the current time and parses the
     * returned path into a Uri that other apps can read through EXTRA_STREAM.
     */
    public static Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }

    private int scaleToScreen(int value) {
        // Maps a length from a 640-pixel-wide design to the real screen width, truncating; for
        // example 410 on a 1280-pixel screen gives 820.
        return (value * GameUtils.getInstance().screenWidth) / 640;
    }

    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present, which
            // is the only path to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return false;
    }

    private boolean checkStoragePermission() {
        // Runtime checks apply only from API 23 up to, but not including, API 33; on other levels
        // the method reports the permission as available without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The result arrives in the activity's permission callback under EditProfile's
                // request code.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EditProfile.storagePermissionRequestCode);
                return false;
            }
        }
        return true;
    }

    private void showDialog() {

        SoundManager soundManager = SoundManager.getInstance(context);
        Log.d("reward", "popup");
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_whatsapppshare);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        int scaletoSet = 410;
        int toWidthBase = scaleToScreen(scaletoSet);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmouter).getLayoutParams();
        params.width = toWidthBase;
        // Each height keeps the design's aspect ratio: at a 1280-pixel width the outer frame is
        // 820 wide and 820 * 240 / 410 = 480 high.
        params.height = toWidthBase * 240 / scaletoSet;

        scaletoSet = 398;
        toWidthBase = scaleToScreen(scaletoSet);
        params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 220 / scaletoSet;


        scaletoSet = 350;
        toWidthBase = scaleToScreen(scaletoSet);
        params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmbkg).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 175 / scaletoSet;

        scaletoSet = 289;           //ok 289*35
        toWidthBase = scaleToScreen(scaletoSet);
        params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivTitle).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 35 / scaletoSet;


        scaletoSet = 318;        //ok 318*163
        toWidthBase = scaleToScreen(scaletoSet);
        params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivcenterWpImage).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 163 / scaletoSet;


        scaletoSet = 40;
        toWidthBase = scaleToScreen(scaletoSet);
        // The casts assume each view sits directly in a FrameLayout; a different parent type in
        // the layout would throw ClassCastException.
        params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        params.height = toWidthBase;
        params.width = toWidthBase;


        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.ivcenterWpImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                // The share method's own checks decide whether the popup closes.
                shareToWhatsApp(R.string.Share_text, R.string.shared_via);

            }
        });


        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is made non-focusable while it is shown so the activity's system UI
            // visibility can be copied onto the dialog's decor view before focus returns, then the
            // flag is cleared so the buttons respond.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }
}
