package app.webview;

/** Compile-only: the type ActionTask kind 4 casts to; no job reaches that branch. */
public final class ClientRegistrant {
}
