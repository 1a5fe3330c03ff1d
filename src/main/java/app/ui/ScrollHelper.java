package app.ui;

/** Compile-only: the members ActionTask kind 0 uses; no job reaches that branch. */
public final class ScrollHelper {
    public Object target;

    public boolean isIdle() {
        return true;
    }

    public void scrollTo(int x, int y, boolean animate, boolean notify) {
    }
}
