/*
 * Runs downloads handed over by submit: the record travels as JSON text, the options as a
 * Serializable extra and the ad's extra as a string. onStartCommand rebuilds the record and
 * accepts only a UrlTask. It keys the download by the normalised URL, saves an entry through
 * AdDatabase, reuses or creates the repository's DownloadItem, and starts the engine unless the
 * item is already complete. A failure at any step is logged and that start is dropped.
 */
package san.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.records.FileRecord;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.report.DownloadWatcher;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.transfer.callback.ItemRepository;
import com.prirato.strategy.base.util2.Logger2;

import org.json.JSONObject;

import java.io.File;

import san.download.DownloadOptions;

/**
 * The app's download service: each submitted record is a download the engine runs (or resumes)
 * into the options' folder; bound clients get the repository of downloads through LocalBinder.
 */
public class DownloadService extends Service {
    public static final String EXTRA_RECORD = "record";
    public static final String EXTRA_OPTIONS = "options";
    public static final String EXTRA_EXTRA = "extra";

    public final LocalBinder binder = new LocalBinder();

    /**
     * Bound clients reach the same repository singleton that onStartCommand adds items to.
     */
    public class LocalBinder extends Binder {
        public ItemRepository getDownloader() {
            return DataRepository.getInstance();
        }
    }

    /** Starts the service with one download: record (a UrlTask), where to save it, and the ad's extra. */
    public static void submit(Context context, FileRecord record, DownloadOptions options, String extra) {
        // Any failure, including a null record or context, is logged rather than thrown to the
        // caller.
        try {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(EXTRA_RECORD, record.toJson().toString());
            intent.putExtra(EXTRA_OPTIONS, options);
            intent.putExtra(EXTRA_EXTRA, extra);
            context.startService(intent);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace("DownloadService", "submit", e);
        }
    }

    /** The service also watches the download folders, so a package finished there is reported. */
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadWatcher.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !intent.hasExtra(EXTRA_RECORD)) {
            // START_NOT_STICKY, here and below, means that once the system kills the service it is
            // not restarted just to get a null intent.
            return START_NOT_STICKY;
        }
        try {
            FileRecord record = FileRecord.fromJson(new JSONObject(intent.getStringExtra(EXTRA_RECORD)));
            if (!(record instanceof UrlTask)) {
                return START_NOT_STICKY;
            }
            String url = ((UrlTask) record).getUrl();
            // The same URL gives the same id, so submitting a URL twice finds the existing item
            // instead of making a second download.
            String id = DownloadEngine.normalize(url);
            DownloadOptions options = (DownloadOptions) intent.getSerializableExtra(EXTRA_OPTIONS);
            String saveDir = options != null && options.saveDir != null ? options.saveDir
                    : new File(Environment.getExternalStorageDirectory(), "Download").getPath();
            // The entry is saved on every start, before the item lookup, so a repeated submit
            // writes it again.
            AdDatabase.getInstance(this).saveEntry(url, id, intent.getStringExtra(EXTRA_EXTRA));
            DownloadItem item = DataRepository.getInstance().getItem(id);
            // && binds before ||: a new item is made when none exists, or when one is COMPLETED
            // but its file is gone. For example, an APK deleted after its download is fetched
            // again.
            if (item == null || item.getState() == DownloadItem.TaskState.COMPLETED && !item.getFile().exists()) {
                // APP records get the APK MIME type; all others get null.
                item = new DownloadItem(id, record, saveDir, record.getMediaType() == MediaType.APP ? "application/vnd.android.package-archive" : null);
                item.extra = intent.getStringExtra(EXTRA_EXTRA);
                DataRepository.getInstance().addItem(item);
            }
            // A newly made item, or an unfinished old one, is started or resumed; a completed item
            // whose file is still present is left alone.
            if (item.getState() != DownloadItem.TaskState.COMPLETED) {
                DownloadEngine.start(item);
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace("DownloadService", "start", e);
        }
        return START_NOT_STICKY;
    }
}
