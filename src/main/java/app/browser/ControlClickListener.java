/*
 * Dispatches the main screen's button clicks by the mode fixed at construction, acting on shared
 * BrowserActivity2 fields: web views, panels, menu popup and address field. Each click first
 * checks whether activeWebView is the X5 TouchWebView. It then drives x5WebView or sysWebView, so
 * those fields must match activeWebView. The text-size choice is saved in preferences and copied
 * into ColorHelper.textZoom, which the dialog reads back to mark the current entry.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.browser3.BrowserActivity2;
import app.main.R;
import app.webview2.TouchWebView;
import config.AppConfig;
import downloader.DownloaderHolder;
import util.ColorHelper;

/** The click handler of the main screen's buttons; the mode names the button. */
public final class ControlClickListener implements View.OnClickListener {
    /**
     * Zoom percentages offered by the text-size dialog. A current zoom that is not in this list
     * leaves no entry checked.
     */
    public static final int[] TEXT_ZOOMS = {75, 100, 125, 150, 175};

    public final BrowserActivity2 activity;
    public final int mode;

    public ControlClickListener(BrowserActivity2 activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Decided once per click. Modes that touch a web view use it to choose x5WebView or
        // sysWebView.
        boolean x5 = activity.activeWebView instanceof TouchWebView;
        switch (mode) {
            case 0:
                activity.consentPageLayer.setVisibility(View.GONE);
                break;
            case 1:
                activity.downloadPanel.setVisibility(View.GONE);
                break;
            case 2:
                // After pausing every download, positiveButton is enabled and negativeButton
                // disabled, the same state TransferCallback sets when a transfer ends.
                DownloaderHolder.instance.pauseAll();
                activity.positiveButton.setEnabled(true);
                activity.negativeButton.setEnabled(false);
                break;
            case 3: {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, x5 ? activity.x5WebView.getUrl() : activity.sysWebView.getUrl());
                // The shared text is the current page's URL from the active engine. A null chooser
                // title leaves the system's default heading.
                activity.startActivity(Intent.createChooser(send, null));
                activity.menuPopup.dismiss();
                break;
            }
            case 4:
                if (x5) {
                    activity.x5WebView.goBack();
                } else {
                    activity.sysWebView.goBack();
                }
                // Back and forward change the history position, so the navigation buttons are
                // refreshed to match.
                activity.updateNavButtons();
                break;
            case 5:
                if (x5) {
                    activity.x5WebView.goForward();
                } else {
                    activity.sysWebView.goForward();
                }
                activity.updateNavButtons();
                break;
            case 6:
                showTextSizeDialog(activity, x5);
                break;
            case 7:
                activity.urlEditText.setText("");
                break;
            case 8:
                activity.menuPopup.showAsDropDown(activity.menuButton);
                break;
            case 9:
                if (x5) {
                    activity.x5WebView.reload();
                } else {
                    activity.sysWebView.reload();
                }
                break;
            case 10:
                activity.loadHomeUrl();
                break;
            case 11:
            // Modes 11 and 12 share one path: show the consent layer, then load the agreement (11)
            // or privacy (12) page from the app's assets into androidWebView.
            case 12:
                activity.consentPageLayer.setVisibility(View.VISIBLE);
                activity.androidWebView.loadUrl(mode == 11
                        ? "file:///android_asset/agreement.html"
                        : "file:///android_asset/privacy.html");
                break;
            case 13:
                activity.finish();
                break;
            case 14:
                // The overlay is hidden before the home page loads, so the page is visible when it
                // arrives.
                activity.overlayLayout.setVisibility(View.GONE);
                activity.loadHomeUrl();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the menu, then lists TEXT_ZOOMS as labels such as "125%" and preselects the current
     * zoom. Picking one saves it, updates ColorHelper.textZoom, applies it to the engine chosen by
     * x5 and closes the dialog.
     */
    private static void showTextSizeDialog(final BrowserActivity2 activity, final boolean x5) {
        activity.menuPopup.dismiss();
        String[] labels = new String[TEXT_ZOOMS.length];
        // Stays -1, meaning no preselected item, when ColorHelper.textZoom matches none of
        // TEXT_ZOOMS.
        int checked = -1;
        for (int i = 0; i < TEXT_ZOOMS.length; i++) {
            labels[i] = TEXT_ZOOMS[i] + "%";
            if (TEXT_ZOOMS[i] == ColorHelper.textZoom) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.text_size))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int zoom = TEXT_ZOOMS[which];
                        // The key is the one WebViewSetup and WebPageView read at start.
                        AppConfig.prefs.edit().putInt("", zoom).commit();
                        ColorHelper.textZoom = zoom;
                        if (x5) {
                            activity.x5WebView.getSettings().setTextZoom(zoom);
                        } else {
                            activity.sysWebView.getSettings().setTextZoom(zoom);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
