/*
 * Lazily created singleton that loads nine sound effects into a SoundPool of up to ten streams and
 * plays them by the ids kept in public static fields. The ids are filled by the constructor, so
 * they hold meaningful values only after the first getInstance call. playSound does nothing while
 * the sound preference is off or once silent mode has been seen.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.euchre.R;

public class SoundManager{
    private static SoundManager instance;
    private SoundPool soundPool;

    public static int cardDistributeSound, throwCardSound, cardThrowSound, magicBoxFullSound, coinCollectionSound, winnerHandSound, buttonClickSound, notificationSound, gameWinnerSound;
    private static boolean silent;

    private SoundManager(Context context) {
        // API 21 and later build the pool with game-usage audio attributes; older versions use the
        // SoundPool constructor on the music stream.
        if(Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        }
        else
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);

        // SoundPool loads asynchronously, so a sound played before its load finishes may not be
        // heard.
        cardDistributeSound = soundPool.load(context, R.raw.sound_carddistribute, 1);
        throwCardSound = soundPool.load(context, R.raw.sound_throwcard, 1);
        cardThrowSound = soundPool.load(context, R.raw.sound_cardthrow, 1);
        magicBoxFullSound = soundPool.load(context, R.raw.souond_magicboxfull, 1);
        coinCollectionSound = soundPool.load(context, R.raw.sound_coincollection, 1);
        winnerHandSound = soundPool.load(context, R.raw.sound_winnerhand, 1);
        buttonClickSound = soundPool.load(context, R.raw.sound_buttonclick, 1);
        notificationSound = soundPool.load(context, R.raw.sound_notification, 1);
        gameWinnerSound = soundPool.load(context, R.raw.sound_gamewinner, 1);
    }

    public static SoundManager getInstance(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        // silent is set here and nowhere cleared, so once any call sees silent ringer mode,
        // playSound stays quiet for the rest of the process.
        if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
            silent = true;

        // Only the Context of the first call loads the sounds; later contexts are used just for
        // the ringer check.
        if(instance == null)
            instance = new SoundManager(ctx);
        return instance;
    }

    public void playSound(int soundId) {
        try {
            if(!GamePreferences.isSoundOn() || silent)
                return;
            else
                soundPool.play(soundId, 1, 1, 1, 0, 1);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
