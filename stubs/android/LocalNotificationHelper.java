// Stand-in for the outside library android.LocalNotificationHelper, written for this project from
// the app's callers. It is not the real library, and holds only the members the app uses.
package android;

import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Date;

/**
 * Schedules one notification per id with an exact alarm. The alarm broadcasts to {@link Receiver},
 * which posts the notification. The manifest declares the receiver:
 * {@code <receiver android:name="android.LocalNotificationHelper$Receiver" android:exported="false"/>}
 */
public final class LocalNotificationHelper {
    public static final String CHANNEL_ID = "reminders";
    public static final String EXTRA_DATA = "data";
    static final String EXTRA_ID = "android.LocalNotificationHelper.id";
    static final String EXTRA_TITLE = "android.LocalNotificationHelper.title";
    static final String EXTRA_TEXT = "android.LocalNotificationHelper.text";
    static final String EXTRA_ICON = "android.LocalNotificationHelper.icon";

    private LocalNotificationHelper() {
    }

    /** Cancels the alarm scheduled under this id and removes its notification if it is shown. */
    public static void cancel(int id) {
        Context context = context();
        PendingIntent alarm = alarmIntent(context, new Intent(context, Receiver.class), id);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
        alarm.cancel();
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static class Scheduler {
        private final int id;
        private final String text;
        private String title;
        private int smallIcon;
        private Date triggerTime;
        private String data;

        public Scheduler(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public Scheduler setTextTitle(String title) {
            this.title = title;
            return this;
        }

        public Scheduler setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Scheduler setTriggerTime(Date triggerTime) {
            this.triggerTime = triggerTime;
            return this;
        }

        public Scheduler setData(String data) {
            this.data = data;
            return this;
        }

        /** Sets the alarm. A missing trigger time means now; a time in the past fires at once. */
        public void schedule() {
            Context context = context();
            Intent intent = new Intent(context, Receiver.class).putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_TEXT, text).putExtra(EXTRA_ICON, smallIcon).putExtra(EXTRA_DATA, data);
            PendingIntent alarm = alarmIntent(context, intent, id);
            long at = triggerTime == null ? System.currentTimeMillis() : triggerTime.getTime();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 31 exact alarms need the app's permission; without it the alarm is kept
            // inside the trigger minute with a one-minute window.
            if (Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms())
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, alarm);
            else
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, at, 60 * 1000L, alarm);
        }
    }

    /** Posts the notification that an alarm of {@link Scheduler#schedule()} carries. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            int icon = intent.getIntExtra(EXTRA_ICON, 0);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_popup_reminder)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true);
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open != null) {
                open.putExtra(EXTRA_DATA, intent.getStringExtra(EXTRA_DATA));
                builder.setContentIntent(PendingIntent.getActivity(context, id, open, flags()));
            }
            NotificationManagerCompat.from(context).notify(id, builder.build());
        }
    }

    // The request code is the id and the intent carries no action or data, so cancel(id) builds a
    // PendingIntent that matches the scheduled one (extras are not compared).
    private static PendingIntent alarmIntent(Context context, Intent intent, int id) {
        return PendingIntent.getBroadcast(context, id, intent, flags());
    }

    private static int flags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    // The callers pass no Context, so the running application is taken from the framework.
    private static Context context() {
        Application app = ActivityThread.currentApplication();
        if (app == null)
            throw new IllegalStateException("LocalNotificationHelper: no application is running");
        return app;
    }
}
