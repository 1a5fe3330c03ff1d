package app.webview;

import java.util.Hashtable;

/** The settings as loaded by AppConfig.refresh: every key of the settings file with its value. */
public final class FeatureTable {
    public static Hashtable<String, String> entries = new Hashtable<>();
}
