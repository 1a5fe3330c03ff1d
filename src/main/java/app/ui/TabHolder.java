package app.ui;

import tabs.TabRequest;

/** The members ActionTask kind 0 uses, so that it compiles; nothing in the app runs that branch. */
public final class TabHolder {
    public TabRequest request;
    public Object view;
    public ScrollHelper activeHelper;
    public Object pendingTask;
}
