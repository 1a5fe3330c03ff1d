package app.webview;

import events.ItemRecord;

import java.util.HashMap;
import java.util.LinkedList;

/** Compile-only: the members ActionTask kinds 4 and 6 use; no job reaches those branches. */
public final class ClientRegistry {
    public final Object lists;

    public ClientRegistry(int capacity) {
        lists = new HashMap<String, LinkedList>(capacity);
    }

    public static void attach(LinkedList clients, ClientRegistrant registrant) {
    }

    public ItemRecord current() {
        return null;
    }
}
