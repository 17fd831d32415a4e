/*
 * Broadcast receiver that either clears the app's notifications or posts one with a message picked
 * at random from a string-array resource. The tapped notification opens the splash activity. On
 * Android O and later it first registers the channel the builder names. The final post also
 * depends on the notification preference.
 */
package utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.R;
import com.dorlario.euchre.Splash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameNotification extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // The "rc" extra defaults to 0 when absent and is only logged.
        Log.d("GameNotification", "onReceive: Request Code" + intent.getIntExtra("rc", 0));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When HomeScreen.getInstance() returns an instance, every notification this app has shown
        // is cancelled and nothing new is posted.
        if (HomeScreen.getInstance() != null) {
            notificationManager.cancelAll();
            return;

        } else {
            String[] messages = context.getResources().getStringArray(R.array.notification);
            List<String> stringList = new ArrayList<>(Arrays.asList(messages));
            Random rand = new Random();
            // nextInt(size) yields an index from 0 to size-1; with five messages, 0 to 4. An empty
            // array makes nextInt throw.
            String notificationMessage = stringList.get(rand.nextInt(stringList.size()));


            Intent notificationIntent = new Intent(context, Splash.class);
            PendingIntent pendingIntent;
            // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there; older versions pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(context.getResources().getString(R.string.Notify_channelId), "General Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("General Notifications send by system");
                notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.Notify_channelId))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationMessage))
                    .setContentIntent(pendingIntent)
                    .setPriority(1)
                    .setAutoCancel(true);
            if (GamePreferences.isNotificationOn()) {
                // The fixed id 0 makes each new post replace the previous notification instead of
                // stacking.
                notificationManager.notify(0, notificationBuilder.build());
            }

        }
    }
}
