package tabs;

/** The members ActionTask kind 0 uses, so that it compiles; nothing in the app runs that branch. */
public final class TabRequest {
    public Listener listener;

    public interface Listener {
        void onRequestCancelled(TabRequest request);
    }
}
