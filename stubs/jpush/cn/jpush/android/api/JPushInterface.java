/* Stand-in for the JPush SDK (cn.jpush.android), not served here: no push service is reached; the alias and tags
 * a caller sets are only kept in SharedPreferences ("jpush_standin"). The ACTION_/EXTRA_ constants are the action
 * and extra names of the broadcasts a push receiver handles, so a receiver can be driven by hand-made Intents. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_standin";

    private JPushInterface() {
    }

    /** Keeps alias (removed when null or empty); sequence identifies the request and is kept with it. */
    public static void setAlias(Context context, int sequence, String alias) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (alias == null || alias.isEmpty()) {
            e.remove("alias");
        } else {
            e.putString("alias", alias);
        }
        e.putInt("alias_sequence", sequence).apply();
        Log.i(TAG, "setAlias(" + sequence + "): " + alias + " (kept locally, nothing sent)");
    }

    /** Replaces the kept tags with tags (null or empty clears them). */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> copy = new HashSet<>();
        if (tags != null) {
            for (String t : tags) {
                if (t != null && !t.isEmpty()) {
                    copy.add(t);
                }
            }
        }
        prefs(context).edit().putStringSet("tags", copy).putInt("tags_sequence", sequence).apply();
        Log.i(TAG, "setTags(" + sequence + "): " + copy + " (kept locally, nothing sent)");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
