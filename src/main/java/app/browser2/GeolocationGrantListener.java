/*
 * Grants location access to the origin captured at construction when the button is pressed. The
 * final false means the grant is not retained, so a later request from the page is asked again.
 */
package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Allows the page's origin to use the location (not remembered). */
public final class GeolocationGrantListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationGrantListener(CustomWebChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, true, false);
    }
}
