package events;

/** The type ActionTask kind 6 posts, so that it compiles; nothing in the app runs that branch. */
public final class ItemRecord {
}
