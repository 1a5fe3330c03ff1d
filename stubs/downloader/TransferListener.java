// Stand-in for the listener type of a download library that no registry serves: it receives what a
// Transfer reports, always on the transfer's own thread.
package downloader;

import java.io.File;

public interface TransferListener {
    /** Bytes written so far and the size the server announced (-1 when it gave none). */
    void progress(Transfer transfer, long soFar, long total);

    void completed(Transfer transfer, File file);

    void error(Transfer transfer, Throwable cause);
}
