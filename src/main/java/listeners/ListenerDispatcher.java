package listeners;

/** The member ActionTask kind 5 uses, so that it compiles; nothing in the app runs that branch. */
public final class ListenerDispatcher {
    public void dispatch(ListenerEvent event) {
    }
}
