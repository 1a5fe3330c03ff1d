// Stand-in for one download of a download library that no registry serves. start() really fetches
// the URL with HttpURLConnection on a thread of its own and writes it to the target, reporting
// progress, completion and errors to the callback.
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Transfer {
    public final String url;
    /** The file, or the folder when it is one, ends with '/' or targetFlag is set. */
    public String target;
    /** True: target names a folder (made when missing) that receives the file. */
    public boolean targetFlag;
    /** The file's name inside a folder target; null takes the URL's last segment. */
    public String targetName;
    /** Least time in ms between two progress reports. */
    public int progressInterval;
    public final Core core = new Core();
    public TransferListener callback;
    /** True from start() until the transfer has ended, failed or been paused. */
    public volatile boolean attached;

    private volatile boolean paused;

    public static final class Core {
        public final Options options = new Options();
    }

    public static final class Options {
        /** Least time in ms between two flushes of the file being written. */
        public int updateInterval;
    }

    public Transfer(String url) {
        this.url = url;
    }

    public void start() {
        attached = true;
        DownloaderHolder.instance.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer();
            }
        }).start();
    }

    /**
     * Stops the transfer: its thread closes the connection once its current read returns, and reports
     * nothing more. (Closing the connection from here would wait for that read, on the caller's thread.)
     */
    void pause() {
        paused = true;
    }

    private void transfer() {
        File file = null;
        Throwable failure = null;
        HttpURLConnection open = null;
        try {
            open = (HttpURLConnection) new URL(url).openConnection();
            open.setConnectTimeout(15000);
            open.setReadTimeout(15000);
            int code = open.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            long total = open.getContentLengthLong();
            file = resolveFile();
            try (InputStream in = open.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long soFar = 0;
                long lastReport = 0;
                long lastFlush = System.currentTimeMillis();
                int count;
                while ((count = in.read(buffer)) != -1 && !paused) {
                    out.write(buffer, 0, count);
                    soFar += count;
                    long now = System.currentTimeMillis();
                    if (now - lastFlush >= core.options.updateInterval) {
                        out.flush();
                        lastFlush = now;
                    }
                    if (now - lastReport >= progressInterval && callback != null) {
                        callback.progress(this, soFar, total);
                        lastReport = now;
                    }
                }
            }
        } catch (Throwable e) {
            failure = e;
        } finally {
            if (open != null) {
                open.disconnect();
            }
            attached = false;
            DownloaderHolder.instance.remove(this);
        }
        if (paused || callback == null) {
            return;
        }
        if (failure != null) {
            callback.error(this, failure);
        } else {
            callback.completed(this, file);
        }
    }

    private File resolveFile() throws IOException {
        File file = new File(target);
        if (targetFlag || target.endsWith("/") || file.isDirectory()) {
            String name = targetName;
            if (name == null || name.isEmpty()) {
                String path = new URL(url).getPath();
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            if (name.isEmpty()) {
                throw new IOException("the URL names no file");
            }
            file = new File(file, name);
        }
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("the target folder cannot be made");
        }
        return file;
    }
}
