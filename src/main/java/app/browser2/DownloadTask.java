/*
 * Saves a data URL to storage as a file; JsBridge.down posts it to the UI thread as a Runnable.
 * run decodes its message and path strings first, then checks and requests storage permission.
 * When no name was given, it builds a file name from the MIME type. It then strips the data URL
 * header and writes the Base64 payload under a save prefix. A file ending in the default extension
 * is renamed with an extension taken from its content. Failures end in toasts rather than thrown
 * exceptions. Both switch branches run the same steps.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.MimeTypeMap;

import app.main.R;
import app.browser3.BrowserActivity2;
import app.browser3.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.files.SavedFileHandler;
import app.media.FileHashHelper;
import app.permissions.PermissionCompat;
import config.AppConfig;
import app.webview.WebHelper;

public final class DownloadTask implements Runnable {
    public static void logPair(String s1, String s2) {
    }
    public static String marker() { return "";
    }

    // Base64-decodes the text and returns the unescaped part after the separator
    public static String decodeText(String encoded) {
        // Returns the input unchanged when decoding, or taking the second piece after splitting,
        // throws.
        String part;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(bytes);
            marker();
            VelocityTracker.obtain();
            String[] parts = decoded.split("");
            System.nanoTime();
            part = parts[1];
        } catch (Exception ex) {
            marker();
            return encoded;
        }
        Collections.emptySet();
        marker();
        TimeUnit.values();
        marker();
        Runtime.getRuntime();
        String unescaped = part.replace("\\'", "'");
        marker();
        Locale.getDefault();
        marker();
        unescaped = unescaped.replace("", "\n");
        VelocityTracker.obtain();
        marker();
        Resources.getSystem();
        marker();
        logPair("", "");
        unescaped = unescaped.replace("", "");
        Calendar.getInstance();
        marker();
        return unescaped;
    }

    private static boolean isInsideFolder(String prefix, String path) throws IOException {
        // Appending a dummy child and taking its parent yields the prefix's directory. For
        // example, prefix /sdcard/Dl/img_ gives /sdcard/Dl. A prefix with no directory part falls
        // back to new File(""), whose canonical path is the working directory.
        File parent = new File(prefix + "x").getParentFile();
        String dir = (parent != null ? parent : new File("")).getCanonicalPath();
        // The trailing separator stops a sibling such as /sdcard/Dl2 from passing just because it
        // starts with /sdcard/Dl.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        // The candidate is canonicalised first, so /sdcard/Dl/../x.png becomes /sdcard/x.png and
        // fails the check.
        return new File(path).getCanonicalPath().startsWith(dir);
    }

    public final Context context;
    /**
     * An empty name means run builds one from the data URL's MIME type.
     */
    public final String fileName;
    /**
     * Whole data URL, header and payload, such as data:image/png;base64,AAAA.
     */
    public final String dataUrl;
    /**
     * Picks the switch branch in run; JsBridge.down passes 0.
     */
    public final int action;

    public DownloadTask(Context in, String fileName, String dataUrl, int action) {
        this.action = action;
        this.context = in;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        marker();
    }

    @Override
    public void run() {
        marker();
        logPair("", "");
        // The message, path, alphabet and extension strings are all produced once here, before any
        // branching.
        final String alphabet = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair("", "");
        final String startImageNamePart = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair("", "");
        final String savePrefix = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair("", "");
        final String outOfMemoryMessage = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair("", "");
        final String folderPath = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair(":", ":");
        marker();
        Resources.getSystem();
        String data;
        data = this.dataUrl;
        marker();
        logPair(".", ".");
        marker();
        TimeUnit.values();
        String invalidDataMessage = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Calendar.getInstance();
        final String otherPermission = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair("", "");
        String fileName = this.fileName;
        marker();
        VelocityTracker.obtain();
        final String error = StringDecoder.decodeSegment(decodeText(""));
        Context host = this.context;
        marker();
        final String storagePermission = StringDecoder.decodeSegment(decodeText(""));
        marker();
        logPair(",", ",");
        marker();
        logPair("", "");
        final String defOutputExtension = StringDecoder.decodeSegment(decodeText(""));
        switch (action) {
            case 0:
                try {
                    // Above Lollipop a missing permission is requested, but the request does not
                    // wait. The checkStoragePermission call right after decides whether this run
                    // writes anything; if it returns false, nothing is saved or shown.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if (PermissionCompat.checkPermission(host, storagePermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionCompat.requestPermissions((Activity) host,
                                    new String[]{otherPermission, storagePermission});
                        }
                    }
                    if (((BrowserActivity2) host).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            // The MIME type lies between the first colon and the first semicolon.
                            // For data:image/png;base64,AAAA the header is data:image/png, and
                            // after the colon that leaves image/png, which MimeTypeMap maps to
                            // png.
                            String extensionDataHeader = data.substring(0, data.indexOf(";"))
                                    .substring(data.indexOf(":") + 1);
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String dataExtension = mime.getExtensionFromMimeType(extensionDataHeader);
                            if (dataExtension == null) {
                                WebHelper.showToast(host,
                                        invalidDataMessage);
                                return;
                            }
                            StringBuilder result = new StringBuilder();
                            Random targetRandom = new Random();
                            StringBuilder randomName = new StringBuilder(4);
                            // Four characters are drawn with nextInt(36), so the alphabet needs at
                            // least 36 characters. The name becomes the start part, the four
                            // characters, a dot and the extension.
                            for (int i = 0; i < 4; i++) {
                                randomName.append(alphabet.charAt(targetRandom.nextInt(36)));
                            }
                            fileName = result.append(new StringBuilder(startImageNamePart).
                                    append(randomName).toString())
                                    .append("." + dataExtension).toString();
                        }
                        // A name without a dot gets the invalid data toast and nothing is written.
                        if (fileName.contains(".")) {
                            if (data.contains(",")) {
                                try {
                                    // Everything up to and including the first comma is dropped,
                                    // leaving the Base64 payload. Copying a large payload can
                                    // exhaust memory, which is why OutOfMemoryError is caught.
                                    data = data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    WebHelper.showToast(host,
                                            outOfMemoryMessage);
                                    return;
                                }
                            }

                            File root = new File(folderPath);
                            if (!root.exists()) {
                                root.mkdirs();
                            }
                            String resultPath = savePrefix + fileName;
                            // The file name can come from the page, so a name with ../ segments
                            // could leave the save folder. Such a path is rejected with the error
                            // toast before any write.
                            if (!isInsideFolder(savePrefix, resultPath)) {
                                WebHelper.showToast(host, error);
                                return;
                            }
                            AppConfig.writeBase64File(data, resultPath);
                            // A file ending in the default extension gets an extension from
                            // FileHashHelper.getExtension on the written file. If renameTo fails,
                            // the original path is kept.
                            if (resultPath.endsWith(defOutputExtension)) {
                                FileHashHelper instance = new FileHashHelper(host);
                                String external = resultPath.replace(defOutputExtension, "." +
                                        instance.getExtension(new File(resultPath)));
                                if ((new File(resultPath))
                                        .renameTo
                                                (new File(external))) {
                                    resultPath = external;
                                }
                            }
                            // The success toast formats R.string.ar with the final path, and
                            // SavedFileHandler then receives the same file.
                            WebHelper.showToast(host, String.format(host.getString(R.string.ar),
                                    resultPath));
                            SavedFileHandler.handleSavedFile(host, new File(resultPath));
                            } else {

                            WebHelper.showToast(host, invalidDataMessage);
                        }
                        }
                } catch (Exception e) {
                    // Any exception ends here with the error toast. Examples include a data URL
                    // with no semicolon, which makes substring throw, or a context that is not a
                    // BrowserActivity2.
                    WebHelper.showToast(host, error);

                }
                marker();
                return;
            default:
                // Same steps as case 0, so a change to one branch must be made in the other too.
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if (PermissionCompat.checkPermission(host, storagePermission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionCompat.requestPermissions((Activity) host,
                                    new String[]{otherPermission, storagePermission});
                        }
                    }
                    if (((BrowserActivity2) host).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            String extensionDataHeader = data.substring(0, data.indexOf(";"))
                                    .substring(data.indexOf(":") + 1);
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String dataExtension = mime.getExtensionFromMimeType(extensionDataHeader);
                            if (dataExtension == null) {
                                    WebHelper.showToast(host,
                                            invalidDataMessage);
                                    return;
                            }
                            StringBuilder result = new StringBuilder();
                            Random targetRandom = new Random();
                            StringBuilder randomName = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                randomName.append(alphabet.charAt(targetRandom.nextInt(36)));
                            }
                            fileName = result.append(new StringBuilder(startImageNamePart).
                                    append(randomName).toString())
                                    .append("." + dataExtension).toString();
                        }
                        if (fileName.contains(".")) {
                            if (data.contains(",")) {
                                try {
                                    data = data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    WebHelper.showToast(host,
                                            outOfMemoryMessage);
                                    return;
                                }
                            }

                            File root = new File(folderPath);
                            if (!root.exists()) {
                                root.mkdirs();
                            }
                            String resultPath = savePrefix + fileName;
                            if (!isInsideFolder(savePrefix, resultPath)) {
                                WebHelper.showToast(host, error);
                                return;
                            }
                            AppConfig.writeBase64File(data, resultPath);
                            if (resultPath.endsWith(defOutputExtension)) {
                                FileHashHelper instance = new FileHashHelper(host);
                                String external = resultPath.replace(defOutputExtension, "." +
                                        instance.getExtension(new File(resultPath)));
                                if ((new File(resultPath))
                                        .renameTo
                                                (new File(external))) {
                                    resultPath = external;
                                }
                            }
                            WebHelper.showToast(host, String.format(host.getString(R.string.ar),
                                        resultPath));
                            SavedFileHandler.handleSavedFile(host, new File(resultPath));
                            } else {

                            WebHelper.showToast(host, invalidDataMessage);
                        }
                        }
                } catch (Exception e) {
                    WebHelper.showToast(host, error);

                }
                marker();
                break;
            }
        }
    }
