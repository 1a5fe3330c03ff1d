package app.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.CountDownLatch;

import app.main.R;

/**
 * Decodes preview frames on its own looper: R.id.decode (obj the NV21 data, arg1 width, arg2 height)
 * answers the CaptureHandler with R.id.d6 (obj the text) or R.id.d5; R.id.dp quits the looper.
 */
public final class DecodeThread extends Thread implements Handler.Callback {
    public final CountDownLatch initLatch = new CountDownLatch(1);
    public final CaptureHandler captureHandler;
    public final MultiFormatReader reader = new MultiFormatReader();
    public Handler handler;

    public DecodeThread(CaptureHandler captureHandler) {
        this.captureHandler = captureHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), this);
        initLatch.countDown();
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.dp) {
            Looper.myLooper().quit();
        } else if (msg.what == R.id.decode) {
            byte[] data = (byte[]) msg.obj;
            String text = decode(reader, new PlanarYUVLuminanceSource(data, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false));
            Message.obtain(captureHandler, text != null ? R.id.d6 : R.id.d5, text).sendToTarget();
        }
        return true;
    }

    /** The text of the code in source, or null when it holds none. */
    public static String decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
