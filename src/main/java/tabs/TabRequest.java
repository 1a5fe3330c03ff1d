package tabs;

/** Compile-only: the members ActionTask kind 0 uses; no job reaches that branch. */
public final class TabRequest {
    public Listener listener;

    public interface Listener {
        void onRequestCancelled(TabRequest request);
    }
}
