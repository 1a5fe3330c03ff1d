// Stand-in for the downloader of a download library that no registry serves: it holds the writers
// that are running so that they can all be paused at once.
package registry;

import java.util.ArrayList;
import java.util.List;

public final class Settings2 {
    /** The lock that guards the list of running writers. */
    public static final Object state = new Object();

    private final List<RegistryWriter> running = new ArrayList<>();

    void add(RegistryWriter writer) {
        synchronized (state) {
            running.add(writer);
        }
    }

    void remove(RegistryWriter writer) {
        synchronized (state) {
            running.remove(writer);
        }
    }

    /** Stops every running transfer; a new writer's start() fetches the file again from the beginning. */
    public void pauseAll() {
        List<RegistryWriter> writers;
        synchronized (state) {
            writers = new ArrayList<>(running);
            running.clear();
        }
        for (RegistryWriter writer : writers) {
            writer.pause();
        }
    }
}
