package app.compat;

import android.app.Activity;

/** The base of the app's own plain activities (the QR scanner screen). */
public class BaseActivity extends Activity {
}
