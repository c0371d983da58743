/*
 * Downloads an app update in a bound service and reports its progress, failure or completion
 * through a single notification with id 999. A client binds, takes the DownloadBinder and calls
 * startDownload, which builds the notification on the caller's thread and then runs the blocking
 * download on a worker thread. The downloader reports progress through downloadDataSize, and the
 * final outcome is handled after downFile returns. Every notification change is posted to the
 * handler made in onCreate, so it runs on the thread that created the service. cancelDownload sets
 * a shared flag that the worker checks once the download returns, and onDestroy calls it.
 */
package com.talvotro.welove.version;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioDownloader;
import com.talvotro.welove.model.receive.CheckVersionReceive;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.File;

import androidx.core.content.FileProvider;

public class UpdateService extends Service implements LoveAudioDownloader.DownloaderListener {
	private boolean cancelled;
	private int progress;
	/**
	 * Set under the service's monitor by the worker so only one download runs at a time; cleared
	 * once downFile returns.
	 */
	private volatile boolean downloading;

	private static final String CHANNEL_ID = "version_update";

	Context context = this;

	/**
	 * 系统默认的Notification对象
	 */
	Notification notification;

	/**
	 * 应用通知管理对象
	 */
	NotificationManager notificationManager;

	/**
	 * 音频下载器对象
	 */
	LoveAudioDownloader downloader;

	/**
	 * 下载绑定代理对象
	 */
	private DownloadBinder binder = new DownloadBinder();

	/**
	 * 处理器，用于在主线程更新通知
	 */
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later drop notifications posted to a channel that does not exist, so
			// the channel is created before any notify call.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.str_version_start), NotificationManager.IMPORTANCE_LOW));
		}
		// A no-argument Handler binds to the current thread's looper; onCreate runs on the main
		// thread, so every runnable posted below runs there.
		handler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Sets the cancel flag so a worker that finishes after this point removes the notification
		// instead of showing a result.
		binder.cancelDownload();
		super.onDestroy();
	}

	public final class DownloadBinder extends Binder {
		CheckVersionReceive versionInfo;

		/**
		 * starting download new version
		 * 
		 * @param versionInfo
		 */
		public final void startDownload(CheckVersionReceive versionInfo) {
			// With no version info or no URL, nothing happens at all: no notification and no
			// thread.
			if (versionInfo == null || versionInfo.getDownloadUrl() == null)
				return;
			this.versionInfo = versionInfo;

			progress = 0;
			String txt = getResources().getString(R.string.str_version_start);
			long when = System.currentTimeMillis();
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
			notification = builder.setSmallIcon(R.drawable.icon_notification).setTicker(txt).setWhen(when).build();
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.version_custom_notifacation_view);
			// Bytes are divided by 1024 twice to give megabytes with one decimal, e.g. 5,242,880
			// bytes gives "5.0MB".
			String fileSize = String.format("%.1fMB", (float) (versionInfo.getSize() / 1024) / 1024);
			String text = String.format(ResourceUtil.getStr(R.string.str_version_new_welove), versionInfo.getVersionName(), fileSize);

			contentView.setTextViewText(R.id.fileName, text);
			notification.contentView = contentView;

			Intent intent = new Intent();
			// The content intent wraps an empty Intent; FLAG_IMMUTABLE is required for pending
			// intents on Android 12 and later.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			notification.contentIntent = pendingIntent;

			// All updates reuse id 999, so each notify replaces this same notification rather than
			// adding one.
			notificationManager.notify(999, notification);

			new Thread() {
				@Override
				public void run() {
					// The check and set are done together under the lock, so a second
					// startDownload made during a download returns here without downloading,
					// though the notification above has already been rebuilt.
					synchronized (UpdateService.this) {
						if (downloading)
							return;
						downloading = true;
					}

					cancelled = false;
					downloader = new LoveAudioDownloader(UpdateService.this);
					// The public Downloads folder is tried first; the disk cache folder is used
					// only if checking or creating it throws, not if mkdir just returns false.
					String destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
					try {
						File file = new File(destDir);
						if (!file.exists()) {
							file.mkdir();
						}
					} catch (Exception e) {
						File fileDir = DiskUtil.getDiskCacheDir(UpdateService.this);
						if (fileDir != null)
							destDir = fileDir.getAbsolutePath();
					}

					downloading = true;
					// downFile blocks this thread until it ends; the branches below treat -1 as
					// failure and 0 as success, and any other value leaves the notification as it
					// is. Version "2.1" gives "com.talvotro.welove_2.1.apk".
					int ret = downloader.downFile(DownloadBinder.this.versionInfo.getDownloadUrl(), destDir, "com.talvotro.welove_" + DownloadBinder.this.versionInfo.getVersionName() + ".apk");
					downloading = false;

					// Cancel is checked before the result, so a cancelled download only removes
					// the notification, whatever downFile returned.
					if (cancelled) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								notificationManager.cancel(999);
							}
						});
					} else if (ret == -1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The ongoing flag is replaced so the user can dismiss it, and the
								// custom progress view is dropped so the title and text set below
								// are shown. recoverBuilder rebuilds a builder from the existing
								// notification.
								notification.flags = Notification.FLAG_AUTO_CANCEL;
								notification.contentView = null;
								Intent intent = new Intent();
								PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								notification.defaults = Notification.DEFAULT_SOUND;
								notification.tickerText = ResourceUtil.getStr(R.string.str_version_download_error);
								notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(getResources().getString(R.string.str_version_download_error)).setContentText(getResources().getString(R.string.str_version_download_error_content)).setContentIntent(pendingIntent).build();
								stopSelf();
								notificationManager.notify(999, notification);
							}
						});
					} else if (ret == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								notification.flags = Notification.FLAG_AUTO_CANCEL;
								notification.contentView = null;
								// Tapping the finished notification opens the installer on the
								// file the downloader wrote.
								Intent intent = createInstallIntent(context, downloader.filePath());
								PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								notification.tickerText = ResourceUtil.getStr(R.string.str_version_downloaded_title);
								notification.defaults = Notification.DEFAULT_SOUND;
								notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(getResources().getString(R.string.str_version_downloaded_title)).setContentText(getResources().getString(R.string.str_version_downloaded_content)).setContentIntent(pendingIntent).build();
								stopSelf();
								notificationManager.notify(999, notification);
							}
						});
					}
				}
			}.start();
		}

		/**
		 * cancel downloading
		 * 
		 */
		public final void cancelDownload() {
			// The flag is set at once for the worker's final check; passing it to the downloader
			// is posted, so it reaches the downloader on the handler's thread.
			cancelled = true;
			handler.post(new Runnable() {
				public void run() {
					if (downloader != null) {
						downloader.setCancel(cancelled);
					}
				}
			});
		}
	}

	/** The installer is handed the package through the app's file provider, with leave to read it. */
	public static Intent createInstallIntent(Context context, String apkFile) {
		// Returns null if any step throws, for example when getUriForFile is given a file outside
		// the provider's configured paths; the authority must match the app's declared
		// FileProvider.
		Intent intent = null;
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(context, "com.talvotro.welove.fileprovider", new File(apkFile)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception e) {
			e.printStackTrace();
			intent = null;
		}

		return intent;
	}

	@Override
	public void downloadDataSize(int fileSize, int downSize) {
		// Progress is skipped when the total is 1 or less. The long cast keeps downSize*100 from
		// overflowing int: 2,500,000 of 10,000,000 bytes gives 25, and 30,000,000 bytes would give
		// 3e9, past int range.
		if (fileSize > 1) {
			progress = (int) ((long) downSize * 100 / fileSize);
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					// At 100% the bar is left as it is and only re-posted; the finished state
					// comes from the completion branch in startDownload.
					if (progress < 100) {
						RemoteViews contentView = notification.contentView;
						contentView.setTextViewText(R.id.rate, progress + "%");
						contentView.setProgressBar(R.id.progress, 100, progress, false);
					}
					notificationManager.notify(999, notification);
				}
			});
		}
	}

}
