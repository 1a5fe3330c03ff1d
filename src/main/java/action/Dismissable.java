package action;

/** Compile-only: the member ActionClickListener mode 0 uses; no job reaches that branch. */
public interface Dismissable {
    void dismiss();
}
