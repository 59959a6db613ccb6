/* Stand-in for LitePal (org.litepal), the ORM over SQLite, not served here: base class of the stored models. */
package org.litepal.crud;

import org.litepal.LitePalDb;

public class LitePalSupport {

    /** Row id in the model's table; 0 while not saved. Not a column itself. */
    private transient long baseObjId;

    /** Inserts this object as a new row, or updates its row if it was saved or found before. */
    public boolean save() {
        try {
            return LitePalDb.save(this);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Writes the fields that differ from a freshly constructed object into every row matching
     * the conditions (conditions[0] is the where clause, the rest its arguments); returns the
     * number of rows changed.
     */
    public int updateAll(String... conditions) {
        return LitePalDb.updateAll(this, conditions);
    }
}
