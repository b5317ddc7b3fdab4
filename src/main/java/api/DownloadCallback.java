package api;

/** The download callback under the package BaseDownloader imports it from. */
public interface DownloadCallback<T> extends transport.DownloadCallback<T> {
}
