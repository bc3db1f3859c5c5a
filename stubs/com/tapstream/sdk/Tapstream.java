// Stand-in for Tapstream's SDK, whose server can't be had here: sending an event is one log line with the account,
// the event and its typed pairs; a one-time-only event is sent once per install (kept in SharedPreferences).
package com.tapstream.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class Tapstream {

    private static Tapstream instance;

    private final String accountName;
    private final SharedPreferences sentOnce;

    private Tapstream(Application app, String accountName) {
        this.accountName = accountName;
        this.sentOnce = app.getSharedPreferences("tapstream_sent_once", Context.MODE_PRIVATE);
    }

    public static void create(Application app, String accountName, String secret, Config config) {
        instance = new Tapstream(app, accountName);
    }

    public static Tapstream getInstance() {
        return instance;
    }

    /**
     * This logs at once on the caller's thread; the real SDK sends the event to its server in the
     * background.
     */
    public void fireEvent(Event e) {
        if (e.oneTimeOnly && sentOnce.getBoolean(e.name, false)) {
            Log.i("Tapstream", accountName + " one-time-only, not sent again: " + e.name);
            return;
        }
        String line = accountName + " sent: " + e.name;
        for (Map.Entry<String, Object> pair : e.pairs.entrySet())
            line += " " + pair.getKey() + "=" + pair.getValue() + " (" + pair.getValue().getClass().getSimpleName() + ")";
        Log.i("Tapstream", line);
        if (e.oneTimeOnly)
            sentOnce.edit().putBoolean(e.name, true).apply();
    }
}
