package listeners;

import java.util.ArrayList;

/** The members ActionTask kind 5 uses, so that it compiles; nothing in the app runs that branch. */
public final class ListenerHolder {
    public Owner owner;
    public final ArrayList<Integer> listeners = new ArrayList<>();

    public static final class Owner {
        public Object dispatcher;
    }
}
