package app.browser3.pard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view laid over the camera preview in the scanner layout (ab). */
public final class PreviewView extends View {
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
