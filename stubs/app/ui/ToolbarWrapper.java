// Stand-in for the toolbar wrapper ActionClickListener mode 1 reads; a stand-in with plain fields only.
package app.ui;

import android.view.View;
import android.view.Window;

public final class ToolbarWrapper {
    public View toolbar;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;
}
