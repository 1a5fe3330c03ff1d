package listeners;

import java.util.ArrayList;

/** Compile-only: the members ActionTask kind 5 uses; no job reaches that branch. */
public final class ListenerHolder {
    public Owner owner;
    public final ArrayList<Integer> listeners = new ArrayList<>();

    public static final class Owner {
        public Object dispatcher;
    }
}
