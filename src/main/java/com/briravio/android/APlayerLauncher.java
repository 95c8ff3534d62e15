/*
 * Runs a launch sequence that prepares folders on external storage, decides from the network state
 * whether to run an update, and then opens the activity returned by getTargetActivity. onCreate
 * sets up the logger, the views, the main-thread handler and a wake lock, then runs StartupTask on
 * a background thread. StartupTask builds launchInfo and then takes one of four routes: it starts
 * the next activity, posts the error or retry dialog, calls onDeferredPrompt, or starts UpdateTask
 * on an "updater" thread. During an update, DownloadListener turns the updater's callbacks into
 * numbered messages, and UpdateHandler handles them on the main thread to create, update and
 * dismiss progressDialog. The worker threads and the main thread share handler, launchInfo,
 * version, targetPackage and progressDialog, so handler must exist before StartupTask starts.
 */
package com.briravio.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.ProgressDialogBase;
import app.media.control.PlaybackControl;
import app.update.Updater;
import app.update.log.LogConfig;
import app.update.log.LogSink;
import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * Launcher activity that prepares the data folder, checks for updates
 * and then starts the target activity.
 */
abstract public class APlayerLauncher extends Activity {

	/**
	 * UpdateHandler creates or replaces this on message 0 and clears it on message 2;
	 * DownloadListener reads it from the updater thread, and the three button handlers at the end
	 * of the class use it directly.
	 */
	public ProgressDialogBase progressDialog;
	public Handler handler;
	/**
	 * Acquired in onCreate and released in onDestroy.
	 */
	public PowerManager.WakeLock wakeLock;
	/**
	 * Set in onCreate and passed to the next activity as the "backgroundDownload" extra.
	 */
	public boolean backgroundDownload;
	/**
	 * Set to 1 in onCreate and passed on as the "completionVersion" extra.
	 */
	public int completionVersion;

	/**
	 * Stays null until StartupTask gets a non-null result from prepareLaunchInfo;
	 * startNextActivity and UpdateTask read it only after that point.
	 */
	public LaunchInfo launchInfo = null;
	/**
	 * Filled in by findKillMethod through reflection and invoked by UpdateTask when the update
	 * returns 52.
	 */
	public Method killMethod;
	/**
	 * Keeps "?" until StartupTask replaces it with the versionName without its trailing non-digit
	 * characters.
	 */
	public String version = "?";
	public String targetPackage;

    /**
     * Static, so it outlives this activity instance within the process and stops a second deferred
     * prompt from starting.
     */
    public static boolean updateStarted;

	/**
	 * Posted to handler when there is no network and no CRC file, so the dialog is built on the
	 * main thread.
	 */
	public Runnable errorRunnable = new Runnable() {

        @Override
        public void run() {
			AlertDialog ad = new AlertDialog.Builder(APlayerLauncher.this).create();
			ad.setIcon(android.R.drawable.ic_dialog_alert);
			ad.setTitle(getResources().getString(getErrorTitleId()));
			ad.setMessage(getResources().getString(getErrorMessageId()));
			ad.setButton(AlertDialog.BUTTON_POSITIVE, 
					getResources().getString(getErrorButtonId()), 
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The only button finishes the activity, sends the task to the back and ends
					// this process.
					finish();
					moveTaskToBack(true);
					Process.killProcess(Process.myPid());
				}
			});

			ad.show();
        }
    };

    /**
     * These three resource ids supply the button, title and message of errorRunnable's dialog.
     */
    public abstract int getErrorButtonId();

    public abstract int getErrorTitleId();

    public abstract int getErrorMessageId();

    /**
     * Posted when the only network is a roaming mobile one (state 0) and the user has not yet
     * confirmed.
     */
    public Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
			AlertDialog ad = new AlertDialog.Builder(APlayerLauncher.this).create();
			ad.setIcon(android.R.drawable.ic_dialog_alert);
			ad.setTitle(getResources().getString(getPromptTitleId()));
			ad.setMessage(getResources().getString(getPromptMessageId()));
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				    // Cancel ends the process; any other button reruns the startup check.
				    if (which == AlertDialog.BUTTON_NEGATIVE) {
                        finish();
                        moveTaskToBack(true);
                        Process.killProcess(Process.myPid());
				    } else {
	                    // With checked set, the rerun treats state 0 as usable and goes to the
	                    // update branch instead of prompting again.
	                    startupTask.checked = true;
	                    new Thread(startupTask).start();
				    }
				}
			};
			ad.setButton(AlertDialog.BUTTON_POSITIVE, 
					getResources().getString(getConfirmButtonId()), listener);
			ad.setButton(AlertDialog.BUTTON_NEGATIVE, 
			                getResources().getString(getCancelButtonId()), listener);
			ad.show();
        }
    };

    /**
     * A single shared instance, so its checked flag carries over when retryRunnable starts it
     * again.
     */
    public StartupTask startupTask = new StartupTask();

    /**
     * Makes a new UpdateConfig the log sink and sets the "Update" tag before the downloader is
     * created, gives the same config to DownloadListener, and wraps the Updater from the subclass
     * in an UpdateTask.
     */
    public Runnable createUpdateRunnable(String updateUrl) {
	    LogSink config = new UpdateConfig();
		LogConfig.setSink(config);
        LogConfig.setLogTag("Update");

		PlaybackControl listener = new DownloadListener(config);

		Updater th = createDownloader(listener, updateUrl);

		return new UpdateTask(th);
    }

    public abstract Updater createDownloader(PlaybackControl control, String updateUrl);

    /**
     * When a subclass returns true, StartupTask calls onDeferredPrompt instead of starting the
     * update itself.
     */
    public boolean isDeferredPrompt() {
        return false;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only the first launcher in the process installs the logger; later instances find it
        // already set.
        if (Logger.getInstance() == null) {
            Logger.setInstance(createConfig());
        }

        super.onCreate(savedInstanceState);


        // Runs before the version view lookup below, which depends on the views that initViews
        // sets up.
        initViews();
        
        // -1 means the subclass has no version label.
        if (getVersionViewId() != -1) {
            TextView versionView = (TextView) findViewById(getVersionViewId());
            if (versionView != null) {
                versionView.setText(getVersionName());
            }
        }

        
        // Must be created before startupTask starts, because that task posts toasts, dialogs and
        // delayed work through this handler.
        handler = new UpdateHandler(this);

        wakeLock = acquireWakeLock();
        backgroundDownload = false;
        completionVersion = 1;

        // Package lookups, file creation and network checks run off the main thread.
        Thread t = new Thread(startupTask);
        t.start();
    }

    public abstract int getVersionViewId();

	public abstract int getErrorFormatId();

	public Logger createConfig() {
	    return new ConsoleLogger(false);
	}

    public abstract void initViews();

    /**
     * Returns "" when there is no package manager or the lookup throws NameNotFoundException.
     */
    public String getVersionName() {
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo versionInfo = 
                        packageManager.getPackageInfo(getPackageName(), 0);
                versionName = versionInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    public abstract int getInitialMessageId();

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Releases the lock only while it is held and then drops the reference.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        super.onDestroy();
    }

    /**
     * Declares no members of its own; the instance is passed to LogConfig.setSink and to
     * DownloadListener.
     */
    public final class UpdateConfig implements LogSink {

    }

    public class StartupTask implements Runnable {

        /**
         * Becomes true after the user confirms the roaming prompt.
         */
        public boolean checked = false;

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {

            // Looked up first so killMethod is ready before any update can return 52.
            findKillMethod();

            PackageManager packageManager = getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
                // Strips trailing non-digit characters: "1.4-rc" loses 'c', 'r' and '-' and
                // becomes "1.4", and an all-letter name becomes "".
                char ch = version.charAt(version.length() - 1);

                while (version.length() != 0 && !Character.isDigit(ch)) {
                    version = version.substring(0, version.length() - 1);
                    if (version.length() != 0) {
                        ch = version.charAt(version.length() - 1);
                    }
                }
                // Later passed to killMethod as the package to stop.
                targetPackage = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Returns null when the folder name is null, external storage is not mounted, or the
            // folders cannot be created.
            LaunchInfo info = prepareLaunchInfo(getDataFolderName());
            
            if (info == null) {
                showToastById(getMissingDataMessageId());

                // The toast shows first, and finish runs one second later through the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                    
                }, 1000);
                return;
            }

            launchInfo = info;

            boolean startNext = false;
            // Updates are checked only when enabled and when the launching intent carries no
            // "targetIFOI" extra; otherwise the next activity opens at once.
            if (isUpdateEnabled() && !hasTargetIntent()) {

                ConnectivityManager connectivityManager = 
                        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                // -1 means no usable network, 0 a roaming mobile connection, and 1 Wi-Fi or a
                // non-roaming connection.
                int state = getNetworkState(connectivityManager);
                if (state == -1) {
                    showToastById(getNoNetworkMessageId());

                    // If a CRC file from an earlier download exists, the app opens offline; if
                    // not, the fatal error dialog is shown.
                    if (launchInfo.hasCrcFile()) {
                        startNextActivity();
                        finish();
                        return;
                    } else {
                        handler.post(errorRunnable);
                        startNext = false;
                    }

                }

                else if (state == 0 && !checked) {
                    // A roaming connection asks the user first; retryRunnable reruns this task
                    // with checked set.
                    startNext = false;
                    handler.post(retryRunnable);

                } else {
                    // Reached for state 1, or for state 0 after confirmation; from here UpdateTask
                    // or the deferred prompt opens the next activity.
                    startNext = false;

                    if (isDeferredPrompt()) {
                        
                        // Returns early if a deferred prompt was already started in this process.
                        if (updateStarted) {
                            return;
                        }
                        
                        // The argument is true when no CRC file exists yet.
                        onDeferredPrompt(!launchInfo.hasCrcFile());
                        
                        updateStarted = true;
                        
                    } else {
                        // The CRC name is passed as the updateUrl argument to createDownloader.
                        startUpdate(getCrcName());
                    }
                }

            } else {
                startNext = true;
            }


            // True only when the update check was skipped.
            if (startNext) {
                startNextActivity();
            }

            return;
        }
	}

    public boolean isUpdateEnabled() {
        return true;
    }

    public boolean shouldSkipNetworkSettings()
    {
        return false;
    }

    public abstract int getNoConnectionMessageId();

    public abstract int getCancelButtonId();

    public abstract int getConfirmButtonId();

    public abstract int getPromptMessageId();

    public abstract int getPromptTitleId();

    public boolean hasTargetIntent() {
        return getIntent().hasExtra("targetIFOI");
    }

    public void onDeferredPrompt(boolean hasCRC) {}

    public abstract int getNoNetworkMessageId();

    /**
     * Holds the folder name, the data path and the resolved URL used by createIntent and the
     * UpdateTask toasts.
     */
    public class LaunchInfo {

        public final String appName;
        public final String dataDir;
        public String resolvedUrl;

        public LaunchInfo(String appDir, String appData) {
            appName = appDir;
            dataDir = appData;
            // Calls the subclass's lookupUrl during construction, falling back to appName when the
            // lookup returns null.
            resolvedUrl = resolveUrl(appName);
        }

        /**
         * True if the exact getCrcName file exists in dataDir, or if any file there starts with
         * appName and ends in ".CRC".
         */
        public boolean hasCrcFile() {
            if (new File(dataDir, getCrcName()).exists()) {
                return true;
            }

            String[] crcFiles = new File(dataDir).list(new FilenameFilter() {

                @Override
                public boolean accept(File arg0, String filename) {
                    return filename.startsWith(appName) 
                            && filename.endsWith(".CRC");
                }
            });

            // File.list returns null when dataDir is not a readable directory, and that counts as
            // no CRC file.
            if (crcFiles == null || crcFiles.length == 0) {
                return false;
            }

            return true;
        }

        /**
         * Packs folder, path, remote URL, trimmed version, CRC name and the two download settings
         * into extras for getTargetActivity.
         */
        public Intent createIntent() {
            Intent intent = new Intent(APlayerLauncher.this, getTargetActivity());
            intent.putExtra("appName", appName);
            intent.putExtra("appData", dataDir);
            // The remote data URL is the versioned remote base URL followed by the folder name of
            // the launcher's launchInfo.
            intent.putExtra("appRemoteData", 
                    getRemoteVersionUrl() + launchInfo.appName);
            intent.putExtra("version", version);
            intent.putExtra("remoteCRCName", getCrcName());
            intent.putExtra("backgroundDownload", backgroundDownload);
            intent.putExtra("completionVersion", completionVersion);

            Intent selfIntent = getIntent();
            // Passes on a "targetIFOI" extra from the intent that launched this activity.
            if (selfIntent.hasExtra("targetIFOI") ) {
                intent.putExtra("targetIFOI", selfIntent.getExtras()
                        .getString("targetIFOI"));
                
                selfIntent.getExtras().remove("targetIFOI");
            }

            return intent;
        }
    }

    public abstract Class<?> getTargetActivity();

    /**
     * Runs the update on the "updater" thread, choosing a first-download path or an update path
     * depending on whether local files already exist.
     */
    public final class UpdateTask implements Runnable {

        public final Updater downloader;

        public UpdateTask(Updater th) {
            downloader = th;
        }

        @Override
        public void run() {

            // Stays -1 when canCreateDirs is false, which sends the first-download path to its
            // error branch.
            int errorCode = -1;
            boolean success = false;
            boolean kill = false;
            boolean startNext = true;

            // First download: up to five attempts, with a title message posted to the handler
            // first.
            if (!downloader.hasExistingFiles()) {

                if (canCreateDirs()) {
                    handler.sendMessage(Message.obtain(handler, 3,
                            getResources().getString(getInitialMessageId())));

                    // Codes 0, 1 and 2 end the loop; any other code waits two seconds before the
                    // next try, and an interrupted wait skips straight to the next attempt.
                    for (int i = 0, retryCount = 5; 
                         i < retryCount && success == false; 
                         i++) {

                        // From the second attempt on, the toast is formatted with the attempt
                        // number and the total, e.g. 2 and 5.
                        if (i > 0) {
                            showToast(getResources().
                                    getString(APlayerLauncher.this.getRetryMessageId(), 
                                            i + 1, retryCount));
                        }

                        errorCode = downloader.performUpdate();
                        success = errorCode == 0 
                                || errorCode == 2
                                || errorCode == 1;

                        if (!success) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                continue;
                            }
                        }
                    }

                    // Calls the onDownloadStalled hook for codes 1 and 2.
                    if (errorCode == 2 
                            || errorCode == 1) {
                        onDownloadStalled();
                    }
                }

                // Any non-zero code, including 1 and 2, shows the resolved URL, checks the
                // network, and leaves startNext false so the process ends below.
                if (errorCode != 0) {
                    String message = getResources()
                            .getString(getDownloadingMessageId(),
                                    launchInfo.resolvedUrl);

                    showToast(message);

                    ConnectivityManager connectivityManager = 
                            (ConnectivityManager) 
                                    APlayerLauncher.this.getSystemService(CONNECTIVITY_SERVICE);
                    int state = getNetworkState(connectivityManager);
                    // With no network, the wireless settings screen opens unless the subclass
                    // turns this off.
                    if (state == -1) {
                        showToastById(getNoConnectionMessageId());

                        if (!shouldSkipNetworkSettings()) {
                            // Start the Wireless settings intent
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }

                    startNext = false;

                } else {
                    // Code 0: the next activity opens and the onUpdateNotNeeded hook runs.
                    startNext = true;
                    onUpdateNotNeeded();
                }

            } else if (canCreateDirs()) {
                // Existing files: one performUpdate call; 3 and 0 show a completion or success
                // toast, 52 stops the target package, and any other code shows a failure toast but
                // still opens the next activity.
                showToastById(APlayerLauncher.this.getStartToastId());
                String message = 
                        getResources().getString(getUpdatingMessageId());

                // 03 is an octal literal equal to 3, the same title-message code used in the
                // first-download path.
                handler.sendMessage(Message.obtain(handler, 03, message));

                int result = downloader.performUpdate();
                if (result == 3) {

                    startNext = true;
                    showToastById(getCompletionProgress());

                } else if (result == 0) {
                    startNext = true;
                    showToastById(getSuccessMessageId());
                    
                } else if (result == 52) {
                    startNext = false;
                    kill = true;
                    
                }else {
                    startNext = true;
                    showToastById(getFailureMessageId());
                }

            }

            // If neither path ran (files exist and canCreateDirs is false), startNext is still
            // true and the next activity opens.
            if (startNext) {
                startNextActivity();
            } else {
                // Finishes first, then calls the reflected method on ActivityManager with
                // targetPackage; reflection exceptions are only printed.
                if (kill) {
                    APlayerLauncher.this.finish();
                    try {
                        killMethod.invoke((ActivityManager) 
                                getSystemService(Context.ACTIVITY_SERVICE), 
                                APlayerLauncher.this.targetPackage);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Error path: shows the formatted message with the resolved URL, moves the
                    // task back and ends this process.
                    String message = getResources()
                            .getString(getErrorFormatId(), launchInfo.resolvedUrl);
                    showToast(message);
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                }
            }

            // Runs on every path that reaches here.
            APlayerLauncher.this.finish();
        }
    }

    public void onUpdateNotNeeded() {}

    /**
     * Called when a download attempt ends with result code 1 or 2.
     */
    public void onDownloadStalled() {

    }

    /**
     * Turns updater callbacks into handler messages: setDuration 0 (new dialog), setPosition 1
     * (increment), stop 2 (dismiss), setMode 10 (reset the secondary bar), setVolume 11 (secondary
     * progress), start3 12 (fill the secondary bar); the is* methods report what progressDialog
     * can display.
     */
    public final class DownloadListener implements PlaybackControl {

        public final LogSink config;
        /**
         * Running total for the current setMode segment.
         */
        public int bytesDone = 0;
        public long lastUpdateTime = -1;

        public DownloadListener(LogSink createConfig) {
            this.config = createConfig;
        }

        @Override
        public void setVolume(int val) {
            bytesDone += val;
            long currentTime = System.currentTimeMillis();
            // Sends at most one message per 500 ms, and always sends the first one: calls at 0,
            // 300 and 600 ms send at 0 and at 600 ms with the sum of all three.
            if (lastUpdateTime < 0 || currentTime - lastUpdateTime > 500) {
                lastUpdateTime = currentTime;
                // The total goes in both arguments; the handler reads arg1.
                handler.sendMessage(Message.obtain(handler, 11, bytesDone, bytesDone));
            }
        }

        @Override
        public void setMode(int mode) {
            // Resets the total and the throttle so the next setVolume reports at once.
            bytesDone = 0;
            lastUpdateTime = -1;
            handler.sendMessage(Message.obtain(handler, 10, mode, mode));
        }

        @Override
        public void start3() {
            // Drops queued 11 messages so an older partial value cannot overwrite the filled bar
            // sent as 12.
            handler.removeMessages(11);
            lastUpdateTime = -1;
            handler.sendMessage(Message.obtain(handler, 12));
        }

        @Override
        public boolean isLive() {
            return progressDialog != null && progressDialog.hasNumberView();
        }

        @Override
        public void stop() {
            handler.sendMessage(Message.obtain(handler, 2));
        }

        @Override
        public void setPosition(int total, long position) {
            // The (int) cast keeps only the low 32 bits of position.
            handler.sendMessage(Message.obtain(handler, 1, total, (int) position));
            // Yields after each report so other threads can run between progress messages.
            Thread.yield();
        }

        @Override
        public void setDuration(int max, long duration) {
            // The handler ignores this message when max is zero or negative.
            handler.sendMessage(Message.obtain(handler, 0, max, (int) duration));
        }

        @Override
        public boolean isMuted() {
            return progressDialog != null && progressDialog.hasSecondaryBar();
        }

        @Override
        public boolean isPrepared() {
            return progressDialog != null && progressDialog.hasPercentView();
        }

        @Override
        public boolean isRunning() {
            return progressDialog != null && progressDialog.hasTimeView();
        }
    }

    /**
     * progressDialog must be non-null; the handler checks it before calling this.
     */
    public void showProgress() {
        progressDialog.show();
    }

    public abstract int getSuccessMessageId();

    public abstract int getRetryMessageId();

    public abstract String getAppKey();

    public abstract String getDataFolderName();

    /**
     * For folder "Data" and key "K1" this gives "Data-DL-K1.CRC".
     */
    public final String getCrcName() {
        return getDataFolderName() + "-DL-" + getAppKey() + ".CRC";
    }

    public abstract String getRemoteUrlTemplate();

    public abstract int getFailureMessageId();

    public abstract int getDownloadingMessageId();

    public abstract int getUpdatingMessageId();

    public abstract int getCompletionProgress();

    public abstract int getMissingDataMessageId();

    /**
     * Replaces "#VERSION#" in the template with the app's version code, which is divided by 10000
     * when it is at least 10000.
     */
    public String getRemoteVersionUrl() {
        long versionNumber = -1;

        PackageInfo versionInfo = null;
        try {
            versionInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);

            // On API 28 and later the long version code is narrowed to int.
            if (Build.VERSION.SDK_INT >= 28) {
                versionNumber = (int) versionInfo.getLongVersionCode();

            } else {
                //noinspection deprecation
                versionNumber = versionInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        String urlTemplate = getRemoteUrlTemplate();
        int index = urlTemplate.indexOf("#VERSION#");
        
        // 1230045 becomes 123 and 42 stays 42; the template is returned unchanged if the lookup
        // failed or has no token.
        return versionNumber == -1 
                || index == -1 ? urlTemplate : 
                    replaceVersion(versionNumber >= 10000 ? versionNumber / 10000 : versionNumber, 
                            urlTemplate);
    }

    public String replaceVersion(long versionNumber, String urlTemplate) {
        // String.replace substitutes every occurrence of the token.
        return urlTemplate.replace("#VERSION#", Long.toString(versionNumber));
    }

    public abstract int getStartToastId();

    public boolean canCreateDirs() {
        return true;
    }

    /**
     * Returns -1 when there is no active network or it is not both available and connected.
     */
    public int getNetworkState(ConnectivityManager connectivityManager) {
        int state = -1;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {

            if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                // Wi-Fi always counts as usable and also calls the onWifiConnected hook; other
                // types drop to 0 when roaming.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = 1;
                    onWifiConnected();

                } else {
                    state = !networkInfo.isRoaming() ? 1 : 0;
                }
            }
        }

        return state;
    }

    public void onWifiConnected() {
      
    }

    /**
     * Posts through handler so worker threads can show toasts on the main thread.
     */
    public void showToast(final String message) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(APlayerLauncher.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToastById(final int messageId) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(APlayerLauncher.this, messageId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps screen and CPU on, turns the screen on when acquired, and leaves it on briefly after
     * release.
     */
    public PowerManager.WakeLock acquireWakeLock() {

        PowerManager powerManager = 
                (PowerManager) getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = 
                powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK 
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP 
                                | PowerManager.ON_AFTER_RELEASE, 
                        getPackageName());

        // Not reference counted, so the single release in onDestroy frees it however often it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        return wakeLock;
    }

    public void startUpdate(String updateUrl) {
        Runnable download = createUpdateRunnable(updateUrl);
        Thread downloaderThread = new Thread(download, "updater");
        downloaderThread.start();
    }
    
    public abstract ProgressDialogBase createProgressDialog();

    /**
     * Holds only a weak reference to the launcher, so it does not keep a destroyed activity alive,
     * and messages that arrive after it is collected are dropped.
     */
    public static final class UpdateHandler extends Handler {

        public WeakReference<APlayerLauncher> launcherRef;
        /**
         * Title from message 3, kept so a dialog created later by message 0 gets it too.
         */
        public String pendingTitle;
        /**
         * Cleared by message 14 and set again by 13; while false, message 0 builds the dialog
         * without showing it.
         */
        public boolean dialogEnabled = true;

        public UpdateHandler(APlayerLauncher launcher) {
            this.launcherRef = new WeakReference<APlayerLauncher>(launcher);
        }

        @Override
        public void handleMessage(Message msg) {

            // Handle the status
            APlayerLauncher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }

            // 01 is octal for 1: adds the two arguments to the progress.
            if (msg.what == 01) {
                if (launcher.progressDialog != null) {
                    launcher.progressDialog.incrementProgress(msg.arg1, msg.arg2);
                }

            } else if (msg.what == 11) {
                if (launcher.progressDialog != null) {
                    launcher.progressDialog.setSecondaryProgress(msg.arg1);
                }

            } else if (msg.what == 10) {
                if (launcher.progressDialog != null) {
                    launcher.progressDialog.setSecondaryProgress(0);
                }

                if (launcher.progressDialog != null) {
                    launcher.progressDialog.setSecondaryMax(msg.arg1);
                }

                if (launcher.progressDialog != null) {
                    launcher.progressDialog.setSecondaryProgress(0);
                }

                if (launcher.progressDialog != null && dialogEnabled) {
                    launcher.progressDialog.show();
                }
            }

            else if (msg.what == 12) {
                if (launcher.progressDialog != null) {
                    // Message 12 fills the secondary bar to the dialog's maximum.
                    launcher.progressDialog.setSecondaryProgress(launcher.progressDialog.getMaxProgress());
                }

            } else if (msg.what == 13) {
                // Message 13 enables showing and shows any existing dialog.
                dialogEnabled = true;
                if (launcher.progressDialog == null) {
                    return;
                }
                launcher.showProgress();
            }

            else if (msg.what == 14) {
                // Message 14 disables showing and hides the dialog.
                dialogEnabled = false;
                if (launcher.progressDialog != null) {
                    launcher.progressDialog.hide();
                }
            }

            else if (msg.what == 0) {
                // Message 0 with a maximum of zero or less leaves the current dialog alone.
                if (msg.arg1 <= 0) {
                    return;
                }

                if (launcher.progressDialog != null) {
                    launcher.progressDialog.dismiss();
                }

                // A new non-cancelable dialog replaces any earlier one, which is dismissed first.
                launcher.progressDialog = launcher.createProgressDialog();
                launcher.progressDialog.setCancelable(false);
                
                if (pendingTitle != null) {
                    launcher.progressDialog.setMessage(pendingTitle);
                }

                launcher.progressDialog.setProgress(0);
                launcher.progressDialog.setMaxProgress(msg.arg1, msg.arg2);

                if (!dialogEnabled) {
                    return;
                }

                launcher.showProgress();

            } else if (msg.what == 3) {
                // Message 3 stores the title and applies it to the current dialog.
                pendingTitle = (String) msg.obj;

                if (launcher.progressDialog != null) {
                    launcher.progressDialog.setMessage(pendingTitle);
                }

            } else if (msg.what == 2) {

                // Message 2 dismisses the dialog and clears the field, so later messages skip it.
                if (launcher.progressDialog != null) {
                    launcher.progressDialog.dismiss();
                }

                launcher.progressDialog = null;
            }
        }
    }

    /**
     * Opens the target activity with no window animation, using both the intent flag and
     * overridePendingTransition(0, 0).
     */
    public void startNextActivity() {
        Intent launchIntent = launchInfo.createIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(launchIntent);
        
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the wpd folder and its appName subfolder, each with a .nomedia marker so the media
     * scanner skips them, and returns null if a folder is still missing.
     */
    public final LaunchInfo prepareLaunchInfo(String appName) {
        if (appName == null) {
            return null;
        }

        if (!isExternalStorageMounted()) {
            return null;
        }

        // This is the wpd directory itself; appName only picks a file to move from the old
        // location.
        File appDir = getExternalFile(appName);

        if (!appDir.exists()) {
            if (canCreateDirs()) {
                appDir.mkdirs();
            }
        }

        if (!appDir.exists()) {
            return null;
        }

        File noMediaFile = new File(appDir, ".nomedia");
        if (!noMediaFile.exists()) {
            if (canCreateDirs()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The data path is the wpd directory followed by appName.
        LaunchInfo info = new LaunchInfo(appName, appDir + File.separator + appName);

        File dataDir = new File(appDir, appName);
        if (!dataDir.exists()) {
            if (canCreateDirs()) {
                dataDir.mkdirs();
            }
        }

        // Creating folders is skipped when canCreateDirs is false, so a missing folder then makes
        // this return null.
        if (!dataDir.exists()) {
            return null;
        }

        noMediaFile = new File(appDir + File.separator + appName 
                        + File.separator + ".nomedia");
        if (!noMediaFile.exists()) {
            if (canCreateDirs()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return info;
    }

    /**
     * Uses the app's external files directory as the base for getWpdDirectory.
     */
    public File getExternalFile(String path) {
        return new File(getWpdDirectory(getExternalFilesDir(null).getAbsolutePath(), path));
    }

    /**
     * "/x/Android/data/<package>/files" maps to ".../files/wpd", while any other base such as
     * "/sdcard" gets "/Android/data/<package>/files/wpd" appended.
     */
    public final String getWpdDirectory(String dataFolderName, String defaultfileName) {
        String otherWpdDirName = "wpd";

        File newDir = dataFolderName.endsWith("/Android/data/"
                + getPackageName() + "/files") ? 
                        new File(dataFolderName + "/" + otherWpdDirName) : 
                            new File(dataFolderName
                        + "/Android/data/" + getPackageName() + "/files/"
                        + otherWpdDirName);
        newDir.mkdirs();

        // move a file from the old location into the new directory
        File oldDir = new File(dataFolderName + File.separator
                + otherWpdDirName);
        // A file of that name under the base's own "wpd" folder is moved into the new directory.
        if (oldDir.exists() && defaultfileName != null) {
            File actual = new File(oldDir, defaultfileName);

            if (actual.exists()) {
                actual.renameTo(new File(newDir, defaultfileName));
            }
        }

        // Builds the returned string by the same rule as newDir, so both name the same directory.
        dataFolderName = dataFolderName.endsWith("/Android/data/"
                + getPackageName() + "/files") ? dataFolderName + "/"
                : dataFolderName + "/Android/data/" + getPackageName()
                        + "/files/";

        dataFolderName += otherWpdDirName;

        return dataFolderName;
    }

    public final boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Tries ActivityManager.killBackgroundProcesses(String) first, then restartPackage(String); if
     * neither lookup succeeds, killMethod stays null.
     */
    public final void findKillMethod() {
        try {
            killMethod = ActivityManager.class.getMethod(
                    "killBackgroundProcesses", new Class[] {String.class});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (killMethod != null) {
            return;
        }

        try {
            killMethod = ActivityManager.class.getMethod("restartPackage",
                    new Class[] {String.class});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the input unchanged when lookupUrl returns null.
     */
    public String resolveUrl(String relUrl) {
        String url = lookupUrl(relUrl);
        return url != null ? url : relUrl;
    }

    public abstract String lookupUrl(String relUrl);

    /**
     * Click handler that calls onReset on the current dialog, which must be non-null.
     */
    public void pauseUnpauseUpdateProgress(View v) {
        final ProgressDialogBase dialog = progressDialog;
        dialog.onReset();
    }

    /**
     * Click handler that calls onShow on the current dialog, which must be non-null.
     */
    public void stopUpdateProgress(View v) {
        final ProgressDialogBase dialog = progressDialog;
        dialog.onShow();
    }

    /**
     * Click handler that calls onHide on the current dialog, which must be non-null.
     */
    public void cancelUpdateProgress(View v) {
        final ProgressDialogBase dialog = progressDialog;
        dialog.onHide();
    }
}
