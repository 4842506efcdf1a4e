/*
 * Serializable so that it can ride in an Intent extra to the download service; the empty
 * constructor leaves saveDir null.
 */
package san.download;

import java.io.Serializable;

/**
 * How the download service saves a download: the folder it goes to (null: the external storage's
 * Download folder).
 */
public class DownloadOptions implements Serializable {
    public String saveDir;

    public DownloadOptions() {
    }

    public DownloadOptions(String saveDir) {
        this.saveDir = saveDir;
    }
}
