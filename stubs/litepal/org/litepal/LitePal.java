/* Stand-in for LitePal (org.litepal), the ORM over SQLite, not served here: entry point with initialize and where. */
package org.litepal;

import android.content.Context;

public final class LitePal {

    private LitePal() {
    }

    /** Remembers the application context; the database file is opened on first use. */
    public static void initialize(Context context) {
        LitePalDb.init(context);
    }

    /**
     * conditions[0] is the SQL where clause with ? placeholders, the rest are its arguments.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
