package app.webview;

/** An EventBus message: 33221 loads the URL in data, 332341 a fullscreen video started. */
public final class AnalyticsEvent {
    public final int type;
    public Object data;

    public AnalyticsEvent(int type) {
        this.type = type;
    }
}
