package app.ui;

import tabs.TabRequest;

/** Compile-only: the members ActionTask kind 0 uses; no job reaches that branch. */
public final class TabHolder {
    public TabRequest request;
    public Object view;
    public ScrollHelper activeHelper;
    public Object pendingTask;
}
