package listeners;

/** Compile-only: the member ActionTask kind 5 uses; no job reaches that branch. */
public final class ListenerDispatcher {
    public void dispatch(ListenerEvent event) {
    }
}
