package app.ui;

/** The members ActionTask kind 0 uses, so that it compiles; nothing in the app runs that branch. */
public final class ScrollHelper {
    public Object target;

    public boolean isIdle() {
        return true;
    }

    public void scrollTo(int x, int y, boolean animate, boolean notify) {
    }
}
