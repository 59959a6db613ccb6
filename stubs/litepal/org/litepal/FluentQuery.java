/* Stand-in for LitePal (org.litepal), the ORM over SQLite, not served here: the query built by LitePal.where. */
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** All rows of the model's table that match the where conditions, built as new objects. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDb.find(modelClass, conditions);
    }
}
