package action;

/** The member ActionClickListener mode 0 uses, so that it compiles; nothing in the app runs that branch. */
public interface Dismissable {
    void dismiss();
}
