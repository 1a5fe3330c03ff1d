// Stand-in for the holder of the single downloader of a download library that no registry serves.
package downloader;

public final class DownloaderHolder {
    public static final Downloader instance = new Downloader();

    private DownloaderHolder() {
    }
}
