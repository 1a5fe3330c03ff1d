// Stand-in for the downloader of a download library that no registry serves: it holds the transfers
// that are running so that they can all be paused at once.
package downloader;

import java.util.ArrayList;
import java.util.List;

public final class Downloader {
    /** The lock that guards the list of running transfers. */
    private static final Object lock = new Object();

    private final List<Transfer> running = new ArrayList<>();

    void add(Transfer transfer) {
        synchronized (lock) {
            running.add(transfer);
        }
    }

    void remove(Transfer transfer) {
        synchronized (lock) {
            running.remove(transfer);
        }
    }

    /** Stops every running transfer; a new transfer's start() fetches the file again from the start. */
    public void pauseAll() {
        List<Transfer> transfers;
        synchronized (lock) {
            transfers = new ArrayList<>(running);
            running.clear();
        }
        for (Transfer transfer : transfers) {
            transfer.pause();
        }
    }
}
