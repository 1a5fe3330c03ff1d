// Stand-in for the holder of the single downloader of a download library that no registry serves.
package registry;

public final class Settings2Holder {
    public static final Settings2 instance = new Settings2();

    private Settings2Holder() {
    }
}
