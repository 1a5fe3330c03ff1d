// Stand-in for the listener type of a download library that no registry serves: it receives what a
// RegistryWriter reports, always on the writer's own thread.
package registry;

import java.io.File;

public interface TransferListener {
    /** Bytes written so far and the size the server announced (-1 when it gave none). */
    void progress(RegistryWriter writer, long soFar, long total);

    void completed(RegistryWriter writer, File file);

    void error(RegistryWriter writer, Throwable cause);
}
