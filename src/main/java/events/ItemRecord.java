package events;

/** Compile-only: the type ActionTask kind 6 posts; no job reaches that branch. */
public final class ItemRecord {
}
