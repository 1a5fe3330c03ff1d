/*
 * Runs a camera preview screen with a flashlight toggle and also handles a picked gallery image.
 * onCreate creates the shared static CameraManager if it does not exist yet and attaches click
 * listeners to three views. The camera driver and CaptureHandler are then started from either
 * onResume or surfaceCreated, depending on whether the preview surface already exists. onPause
 * reverses that in a fixed order: flash off, preview stopped, decode thread joined, then the
 * camera released. onActivityResult turns a picked document into a media-store file path, shows a
 * progress dialog and queues a FollowUpTask.
 */
package app.browser3.pard.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.FollowUpTask;

import app.compat.ActivityHelper;
import app.compat.BaseActivity;

import app.webview.CameraHost;
import app.webview.TaskExecutor;

import app.camera.AutoFocusCallback;
import app.camera.CameraManager;
import app.camera.FlashlightControl;
import app.camera.PreviewCallback;

import app.decode.CaptureHandler;
import app.decode.DecodeThread;

import app.listeners.ActivityClickListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.browser3.StringDecoder;
import app.browser3.pard.view.PreviewView;

import app.main.R;

/**
 * 闪光灯
 */
public class FlashCameraActivity
        extends BaseActivity
        implements SurfaceHolder.Callback, CameraHost {
    public final ActivityHelper eventHandler = new ActivityHelper(this);
    public PreviewView previewView;
    public RelativeLayout flashPanel;
    /**
     * Requested flash state. updateFlash reads it to pick both the flash mode and the panel
     * background, and onPause clears it.
     */
    public boolean flashOn = false;
    public RelativeLayout topPanel;
    public TextView hintView;
    /**
     * Set true by surfaceCreated and false by surfaceDestroyed. onResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    public boolean surfaceReady;
    /**
     * Set true at the end of onResume; nothing in this class sets it back to false.
     */
    public boolean resumed;

    public ProgressDialog progressDialog;
    /**
     * File path of the last picked image. It is null when the media-store lookup found no row or
     * threw.
     */
    public String imagePath;

    public FlashCameraActivity() {
        token();
    }

    /**
     * Base64-decodes t, splits the text and keeps element 1, then applies the escape replacements.
     * Any exception while decoding or indexing returns t unchanged instead of propagating.
     */
    public static String decodeSegment(String t) {
        try {
            Collections.emptySet();
            byte[] d = Base64.decode(t, Base64.DEFAULT);
            String l = new String(d);
            token();
            noop("", "");
            String[] parts = l.split("");
            Locale loc = Locale.getDefault();
            t = parts[1];
        } catch (Exception e) {
            token();
            return t;
        }
        System.currentTimeMillis();
        token();
        noop("\\'", "\\'");
        token();
        Locale loc0 = Locale.getDefault();
        String s = t.replace("\\'", "'");
        int pd = ViewConfiguration.getPressedStateDuration();
        token();
        Locale loc1 = Locale.getDefault();
        token();
        Resources rs = Resources.getSystem();
        String s1 = s.replace("", "\n");
        token();
        Calendar c = Calendar.getInstance();
        token();
        noop("", "");
        String s2 = s1.replace("", "");
        VelocityTracker vt = VelocityTracker.obtain();
        token();
        return s2;
    }

    public static void noop(String s, String s0) { }

    public static String token() { return ""; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        Application app = this.getApplication();
        // CameraManager.instance is static, so it is built only on the first onCreate and reused
        // by later activity instances.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(app);
        }
        previewView = findViewById(R.id.e_);
        topPanel = findViewById(R.id.dt);
        flashPanel = findViewById(R.id.du);
        hintView = findViewById(R.id.e7);
        // All three views share one listener class and are told apart by index: 0 for the top
        // panel, 1 for the flash panel, 2 for the hint text.
        topPanel.setOnClickListener(new ActivityClickListener(this, 0));
        flashPanel.setOnClickListener(new ActivityClickListener(this, 1));
        hintView.setOnClickListener(new ActivityClickListener(this, 2));
        // Starting false makes the first onResume register the surface callback instead of opening
        // the camera without a surface.
        surfaceReady = false;
        token();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        token();

    }

    @Override
    public final void onPause() {
        super.onPause();

        // Flash is switched off while the camera is still held, because updateFlash writes its
        // parameters to CameraManager.camera.
        if (flashOn) {
            flashOn = !flashOn;
            updateFlash();
        }
        if (captureHandler != null) {
            captureHandler.state = 3;

            // 1. 先停止 preview（这里需要 Camera）
            CameraManager manager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                // Preview is stopped only if the manager reports it running, and the per-frame
                // callback is cleared only when useOneShotPreview is false. Both callback objects
                // then lose their handler and message id, so they hold no reference to the handler
                // being torn down.
                if (manager.previewing) {
                    if (!manager.useOneShotPreview) {
                        camera.setPreviewCallback(null);
                    }
                    camera.stopPreview();
                    PreviewCallback callback = manager.previewCallback;
                    callback.handler = null;
                    callback.messageId = 0;
                    AutoFocusCallback autoFocusCallback = manager.autoFocusCallback;
                    autoFocusCallback.handler = null;
                    autoFocusCallback.messageId = 0;
                    manager.previewing = false;
                }
            }

            // 2. 停止 handler 线程
            DecodeThread handlerThread = captureHandler.decodeThread;
            try {
                // The latch guarantees the decode thread has created its handler before a message
                // is posted to it. An interrupt is swallowed and teardown continues.
                handlerThread.initLatch.await();
            } catch (InterruptedException e) {
            }

            Handler threadHandler = handlerThread.handler;
            // The quit message goes to the decode thread's own handler, and join blocks until that
            // thread has exited.
            Message quit = Message.obtain(threadHandler, R.id.dp);
            quit.sendToTarget();
            try {
                // Wait until Quit message has been handled.
                handlerThread.join();
            } catch (InterruptedException e) {
            }

            // Pending d6 and d5 messages are removed before the reference is dropped, so none are
            // delivered to a handler that is no longer used.
            captureHandler.removeMessages(R.id.d6);
            captureHandler.removeMessages(R.id.d5);
            captureHandler = null;
        }
        // The flashlight service is told FALSE through the stored reflective method before
        // release. The static camera is then nulled, so the next updateFlash or openDriver starts
        // from a fresh camera.
        if (CameraManager.camera != null) {
            Object shared = FlashlightControl.service;
            if (shared != null) {
                Object[] args = new Object[]{Boolean.FALSE};
                Method m = FlashlightControl.setFlashMethod;
                int fl = ViewConfiguration.getPressedStateDuration();
                FlashlightControl.invoke(m, shared, args);
            }
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
        token();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.dx)).getHolder();
        // If the surface still exists, the driver is opened here. Otherwise surfaceCreated opens
        // it, and its !surfaceReady guard stops both paths from running for one surface.
        if (surfaceReady) {
            boolean driverOpened = false;
            try {
                CameraManager.instance.openDriver(surfaceHolder);
                driverOpened = true;
            } catch (IOException | RuntimeException e) {
                // On failure only a toast is shown and no CaptureHandler is created.
                Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
            }
            if (driverOpened && captureHandler == null) {
                captureHandler = new CaptureHandler(this, null, null);
            }

        } else {
            // Install the callback and wait for surfaceCreated()
            // to init the camera.
            surfaceHolder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS is ignored on API 11 and later, where the surface type is
            // set automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        token();
        AudioManager audioManager = (AudioManager) getSystemService(StringDecoder.decode(decodeSegment("")));
        audioManager.getRingerMode();


        resumed = true;
        token();
    }


    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        token();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // surfaceReady is set before the open attempt. If openDriver fails, the flag stays true,
        // so the next onResume retries the open directly.
        if (!surfaceReady) {
            surfaceReady = true;
            try {
                CameraManager.instance.openDriver(holder);


            } catch (IOException
                    | RuntimeException ioe) {
                Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
                token();
                return;
            }
            if (captureHandler == null)
                captureHandler = new CaptureHandler(this, null, null);
        }
        token();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surfaceCreated.
        surfaceReady = false;
        token();
    }

    /**
     * If no camera is held, the default camera is opened and stored in the shared static field, so
     * onPause later releases it. Camera.open throws RuntimeException when the camera is
     * unavailable, and that is not caught here. The parameters are read, modified and written back
     * in one pass: background ay with the decoded mode when on, background b3 with "off" when off.
     */
    public final void updateFlash() {
        Camera camera = CameraManager.camera;
        if (CameraManager.camera == null) {
            camera = Camera.open();
            CameraManager.camera = camera;
        }
        String flashMode = "";
        Camera.Parameters params;
        if (flashOn) {
            flashPanel.setBackground(getResources().getDrawable(R.drawable.ay));
            params = camera.getParameters();
            token();
            noop("", "");
            flashMode = StringDecoder.decode(decodeSegment(""));
        } else {
            flashPanel.setBackground(getResources().getDrawable(R.drawable.b3));
            params = camera.getParameters();
            token();
            Runtime rt = Runtime.getRuntime();
            flashMode = "off";
        }
        params.setFlashMode(flashMode);
        camera.setParameters(params);
        token();
    }


    /**
     * Created only after openDriver succeeds and nulled in onPause once the decode thread has been
     * joined; null means no decoding pipeline is running.
     */
    public CaptureHandler captureHandler;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK with request code 100 is handled; every other result goes straight to
        // super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {

                Uri uri = data.getData();
                String path = null;

                try {
                    // getDocumentId throws IllegalArgumentException for a URI that is not a
                    // document URI. The broad catch turns that, a null cursor and any other
                    // failure into path staying null.
                    String documentId = DocumentsContract.getDocumentId(uri);
                    token();
                    Collections.emptySet();
                    String[] split = documentId.split(":");
                    if (split != null) {
                        // For a documentId of "image:42" the split gives ["image", "42"] and id is
                        // "42"; an id with no colon, such as "42", is used as it is.
                        String id = split.length > 1 ? split[1] : split[0];
                        String selection = null;
                        String[] projection=new String[1];
                        // Math.min(1,0) is 0, so the one-slot projection is filled at index 0 and
                        // projection[mid-0] reads the same slot.
                        int mid=Math.min(1,0);
                        token();
                        projection[mid] = StringDecoder.decode(decodeSegment(""));
                        token();
                        noop("", "");
                        selection = StringDecoder.decode(decodeSegment(""));
                        String[] selectionArgs = { id };
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        int columnIndex = cursor.getColumnIndex(projection[mid-0]);
                        // Only the first matching row is read; with no rows, path stays null.
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                }

                // imagePath is assigned before the task is queued, even when it is null, so the
                // activity field already holds the lookup result when the task starts.
                imagePath = path;
                // One ProgressDialog is created lazily and reused for later results.
                if(progressDialog==null){
                    progressDialog=new ProgressDialog(this);
                }
                token();
                noop("", "");
                progressDialog.setMessage(StringDecoder.decode(decodeSegment("")));
                progressDialog.setCancelable(false);
                progressDialog.show();

                TaskExecutor.getInstance().execute(new FollowUpTask(12,this));

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        token();
    }
}
