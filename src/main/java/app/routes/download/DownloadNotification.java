/*
 * Shows and updates an Android status-bar notification for one route download. The constructor
 * derives the notification id from the route id and posts a 0% notice. setDuration stores the
 * totals, and each setPosition call adds progress and reposts the percentage. showFinished swaps
 * in a final icon and text, and cancelNotification removes it. The playback-control methods that
 * don't feed progress do nothing or return false.
 */
package app.routes.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.map.render.Translator;

/**
 * notification classe pour le manager de téléchargement des circuits
 */
public class DownloadNotification implements app.media.control.PlaybackControl
{
    public NotificationManager notificationManager;
    public Notification notification;
    public PendingIntent contentIntent;
    public int notificationId = 1;
    public String routeId;
    public String fileName;
    public String packageName;
    public String title;
    public Context context;
    public int doneCount = 0;
    public int totalCount = 0;
    public long doneBytes = 0;
    public long totalBytes = 0;
    public void onStop()
    {
    }

    public DownloadNotification(String routeId0, String fileName0, String packageName0, String title0, Context context0)
    {
        //fileName - current file name
        //packageName - default package name
        //title - notification default title
        //context - Android context
        routeId = routeId0;
        fileName = fileName0;
        packageName = packageName0;
        title = title0;
        context = context0;
        // Routes with equal hash codes would share one notification, since each notify with the
        // same id replaces the last.
        notificationId = routeId.hashCode();
        // Called last because it reads context, fileName, packageName and routeId, which must
        // already be set.
        createNotification();
    }

    @Override
    public void start3()
    {
    }

    @Override
    public boolean isRunning()
    {
        return false;
    }

    @Override
    public boolean isMuted()
    {
        return false;
    }

    @Override
    public boolean isLive()
    {
        return false;
    }

    @Override
    public void stop()
    {
        onStop();
    }

    @Override
    public void setPosition(int doneCount0, long doneBytes0)
    {
        // These are increments, not totals: calls (1, 500) then (1, 300) leave doneCount 2 and
        // doneBytes 800.
        doneCount += doneCount0;
        doneBytes += doneBytes0;

        showProgress((int) Math.floor(getPercent()));
    }

    @Override
    public void setDuration(int totalCount0, long totalBytes) {
        // Until this runs, totals stay 0, so getPercent returns 0 and progress shows 0%.
        this.totalCount = totalCount0;
        this.totalBytes = totalBytes;
    }

    @Override
    public void setVolume(int left) {

    }

    @Override
    public boolean isPrepared()
    {
        return false;
    }

    @Override
    public void setMode(int loop) {

    }

    public void createNotification()
    {
        String ns = Context.NOTIFICATION_SERVICE;
        notificationManager = (NotificationManager) context.getSystemService(ns);
        CharSequence tickerText = fileName;
        notification = new Notification(android.R.drawable.stat_sys_download, tickerText, System.currentTimeMillis());
        String progressText = 0 + "%" + " " + Translator.translate("download.of") + "\"" + fileName + "\"";
        // Tapping opens the packageName + ".Main" activity, with the route id passed as the
        // "targetIFOI" extra.
        Intent intent = new Intent().setClassName(packageName, packageName + ".Main");
        intent.putExtra("targetIFOI", routeId);
        // The current time in milliseconds, cast to int, is used as the request code.
        contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        Notification.Builder builder = new Notification.Builder(context).setContentIntent(contentIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(progressText);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    public void showFinished(int icon, String text)
    {
        //icon - small icon resource id
        //text - finished notification text
        notificationManager.cancel(notificationId);
        // The old notice is cancelled first, then reposted under the same id with the given icon
        // and text.
        Notification.Builder builder = new Notification.Builder(context).setContentIntent(contentIntent)
                .setSmallIcon(icon).setContentTitle(title).setContentText(text);
        notificationManager.notify(notificationId, builder.build());
    }

    public long getDoneBytes()
    {
        return doneBytes;
    }

    public double getPercent()
    {
        // Any zero counter, such as before setDuration or the first setPosition, yields 0.
        if (totalCount > 0 && doneCount > 0 && doneBytes > 0 && totalBytes > 0)
        {
            double percent;
            percent = totalBytes > 0 ? (double) doneBytes / (double) totalBytes * 100 : -1;
            // A byte ratio outside 0..100 falls back to the file ratio: 1200 of 1000 bytes gives
            // 120, so 3 of 4 files gives 75.
            if (percent < 0 || percent > 100)
            {
                percent = (double) doneCount / (double) totalCount * 100;
            }
            // Capped at 99, so progress never reads 100%; completion is shown only through
            // showFinished.
            if (percent > 99)
                percent = 99;
            return percent;
        }
        return 0;
    }

    public void showProgress(int donePercent)
    {
        String progressText = donePercent + "%" + " " + Translator.translate("download.of") + "\"" + fileName + "\"";

        Notification.Builder builder = new Notification.Builder(context).setContentIntent(contentIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(progressText);
        // Reusing notificationId updates the existing notification in place.
        notificationManager.notify(notificationId, builder.build());
    }

    public void cancelNotification()
    {
        // Removes whichever notice is showing under this id, progress or finished.
        notificationManager.cancel(notificationId);
    }

}
