/*
 * Robolectric tests of the QR scanner screen, with native graphics so that bitmaps hold real
 * pixels. Before each test the static camera manager is cleared and the activity is only created
 * and started. Tests then feed NV21 preview frames through the shadow camera, or hand back a
 * picked image, and wait until the decoded text lands in the activity's result intent. The Media
 * provider answers the lookup of the picked image with imagePath, which the gallery test sets
 * before registering it. For picked images, tests wait on an empty task submitted to
 * TaskExecutor's executor and then drain the main looper before checking the outcome.
 */
package app.browser3.pard.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.camera.CameraManager;
import app.main.R;
import app.webview.CameraHost;
import app.webview.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashCameraActivityTest {
    /**
     * Static because Robolectric builds the Media provider itself, so the test can only pass the
     * file path through shared state.
     */
    static String imagePath;

    // The media store: the picked image's row (id 7) holds its file path.
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The cursor has the requested columns and holds one row, imagePath, only when the first
         * selection argument is "7"; otherwise it is empty.
         */
        public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(p);
            if ("7".equals(args[0])) c.addRow(new Object[]{imagePath});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    ActivityController<FlashCameraActivity> controller;
    FlashCameraActivity activity;

    @Before
    public void start() {
        // Both are cleared so that surfaceCreated opens a fresh manager and camera, which the test
        // then reads back from these statics.
        CameraManager.instance = null;
        CameraManager.camera = null;
        // onResume throws (hidden service name → null AudioManager), so the screen is only created and started.
        controller = Robolectric.buildActivity(FlashCameraActivity.class).create().start();
        activity = controller.get();
    }

    /**
     * Polls up to 500 times, 10 ms apart, draining the main looper each time, so it allows about 5
     * s before the final assert fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    // An NV21 preview frame: white, with the code (if any) in its left square.
    static byte[] frame(int w, int h, BitMatrix code) {
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. For example,
        // 640x480 gives 460800 bytes.
        byte[] f = new byte[w * h * 3 / 2];
        for (int i = 0; i < f.length; i++) {
            // Indices past the luma plane give y >= h, so every chroma byte is 255. x < h keeps
            // the code within the left h-by-h square, which needs a matrix at least h wide.
            int x = i % w, y = i / w;
            f[i] = (byte) (y < h && code != null && x < h && code.get(x, y) ? 0 : 255);
        }
        return f;
    }

    @Test
    public void cameraFrameWithCodeBecomesResultAndPauseStopsScanning() throws Exception {
        // other apps start the scanner for its result
        assertTrue(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).exported);
        // Creating the surface opens the camera through CameraManager and starts the preview that
        // the frames below feed.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.dx)).getHolder());
        CameraManager manager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame decodes to nothing and must not finish the screen.
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
        await(() -> manager.previewCallback.handler != null); // d5: the next frame is asked for
        assertFalse(activity.isFinishing());
        // The code is sized to the preview height. Its decoded text becomes a RESULT_OK result
        // under EXTRA_RESULT, and the screen finishes.
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, qr("https://scan.test/a", size.height)));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://scan.test/a", shadowOf(activity).getResultIntent().getStringExtra(CameraHost.EXTRA_RESULT));

        // Captured before pausing, because pause clears captureHandler.
        Thread decoder = activity.captureHandler.decodeThread;
        // Pausing stops the decode thread and the preview, clears the callback's handler, releases
        // the camera and clears the static camera.
        controller.pause();
        assertFalse(decoder.isAlive());
        assertNull(activity.captureHandler);
        assertFalse(manager.previewing);
        assertNull(manager.previewCallback.handler);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraManager.camera);
    }

    @Test
    public void flashPanelTogglesFlashAndTopPanelGoesBack() {
        // The panel's background colour shows the flash state: 0xFFFFCC00 when on and 0xFF606060
        // when off. Turning it off sets the camera's flash mode to "off".
        activity.flashPanel.performClick();
        assertTrue(activity.flashOn);
        assertEquals(0xFFFFCC00, ((BitmapDrawable) activity.flashPanel.getBackground()).getBitmap().getPixel(0, 0));
        activity.flashPanel.performClick();
        assertFalse(activity.flashOn);
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
        assertEquals(0xFF606060, ((BitmapDrawable) activity.flashPanel.getBackground()).getBitmap().getPixel(0, 0));
        // The top panel only closes the screen.
        activity.topPanel.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedImageWithCodeBecomesResult() throws Exception {
        // Draws the 200x200 code black on white into a bitmap and saves it as a PNG in the cache
        // dir.
        BitMatrix code = qr("gallery code", 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 * 200; i++) image.setPixel(i % 200, i / 200, code.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF);
        File file = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imagePath = file.getPath();
        // Registered under the "media" authority, which the picked document is resolved through.
        Robolectric.setupContentProvider(Media.class, "media");

        // The hint view starts an image picker for a result under request code 100.
        activity.hintView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        // The test relies on this document id "image:7" reaching the provider as selection
        // argument "7", which returns imagePath.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The progress dialog shows while the picked image decodes and is gone once the result is
        // set.
        assertTrue(activity.progressDialog.isShowing());
        TaskExecutor.getInstance().executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.progressDialog.isShowing());
        assertEquals("gallery code", shadowOf(activity).getResultIntent().getStringExtra(CameraHost.EXTRA_RESULT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFileThatIsNoImageGivesMessage() throws Exception {
        // No test provider serves this authority, so decoding finds no code, a scan_no_code toast
        // shows, and the screen stays open.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        TaskExecutor.getInstance().executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
