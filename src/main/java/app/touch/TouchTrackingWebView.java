/*
 * Applies the same touch policy as ScrollWebView on top of TouchWebView. Every event goes to an
 * optional listener, the parent is locked out, and the lock is released on ACTION_MOVE only when
 * the drag started in the left fifth of the screen. No listener is installed here, because the
 * TouchWebView constructor already attaches a DispatchingTouchListener with index 3 to the inner
 * view.
 */
package app.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.webview.WebHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.webview2.TouchWebView;
import app.browser3.BrowserActivity2;

public class TouchTrackingWebView extends TouchWebView {
    /**
     * Raw X recorded on ACTION_DOWN and tested on each ACTION_MOVE.
     */
    public float lastRawX;

    /**
     * Optional listener called before the intercept logic runs; its return value is ignored.
     */
    public View.OnTouchListener mOnTouchListener;

    public TouchTrackingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        token2();
    }

    public static String token2() {
        return "k08v3_pb2fapep";
    }

    /**
     * Base64-decodes t, splits on its own separator and keeps index 1-0, that is 1. It then
     * unescapes \' and \n and removes \r. Any exception returns t unchanged.
     */
    public static String decodeSegment(String t) {
        try {
            TimeUnit[] tu = TimeUnit.values();
            byte[] d = Base64.decode(t, Base64.DEFAULT);
            List<Object> dummy = Collections.emptyList();
            String s = new String(d);
            token2();
            t = s.split("c\u00fc\u0113")[1 - 0];
        } catch (Exception e) {
            token2();
            return t;
        }
        Calendar c = Calendar.getInstance();
        token2();
        token2();
        noop("'", "'");
        String s1 = t.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        token2();
        Parcel p = Parcel.obtain();
        token2();
        noop("\n", "\n");
        String s2 = s1.replace("\\n", "\n");
        List<Object> l = Collections.emptyList();
        token2();
        int d2 = ViewConfiguration.getLongPressTimeout();
        token2();
        noop("", "");
        t = s2.replace("\\r", "");
        Locale loc = Locale.getDefault();
        token2();
        return t;
    }

    public static void noop(String s, String s0) { }

    public void setOnTouchListenerWebview(View.OnTouchListener touchListener) {
        this.mOnTouchListener = touchListener;
        token2();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // Example: extent 300 and content range 800 give a range of 500. At offset 250 both
        // directions can scroll; at offset 0, only positive direction can.
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        return direction < 0 ? offset > 0 : offset < range - 1;
    }

    /**
     * Ignores its argument.
     */
    public void setWebViewPage(BrowserActivity2 webViewPage) {
        token2();
    }

    /**
     * Ignores its argument.
     */
    public void setParent(int type) {
        token2();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        token2();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        token2();
    }



    /**
     * The parent is locked out first on every event, and ACTION_MOVE may then release the lock.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // 强制告诉父容器子View需要拦截事件（临时锁定）
        requestDisallowInterceptTouchEvent(true);

        // 触发WebView滑动监听器
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(this, ev);
        }

        // 动态调整父容器拦截策略
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawY();
                lastRawX  = ev.getRawX();
                break;

            // With screenWidth 720 the threshold is 144, so a drag started at x=50 lets the parent
            // intercept and one started at x=300 does not.
            case MotionEvent.ACTION_MOVE:
                // 按下位置小于 screenWidth 的五分之一时允许父容器拦截
                requestDisallowInterceptTouchEvent(
                        lastRawX  >=WebHelper.screenWidth*1.0f/5f
                );

                break;
        }

        // The result comes from super; the listener's return value is ignored.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
