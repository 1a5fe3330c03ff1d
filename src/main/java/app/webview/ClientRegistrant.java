package app.webview;

/** The type ActionTask kind 4 casts to, so that it compiles; nothing in the app runs that branch. */
public final class ClientRegistrant {
}
