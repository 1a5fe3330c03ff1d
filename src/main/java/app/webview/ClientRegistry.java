package app.webview;

import events.ItemRecord;

import java.util.HashMap;
import java.util.LinkedList;

/** The members ActionTask kinds 4 and 6 use, so that it compiles; nothing in the app runs those branches. */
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
