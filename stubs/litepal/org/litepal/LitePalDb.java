/* Stand-in for LitePal (org.litepal), the ORM over SQLite, not served here: the database, tables and reflection mapping. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Internal helper shared by LitePal, FluentQuery and LitePalSupport. */
public final class LitePalDb {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static Context appContext;
    private static SQLiteDatabase database;
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Field BASE_OBJ_ID;

    static {
        try {
            BASE_OBJ_ID = LitePalSupport.class.getDeclaredField("baseObjId");
            BASE_OBJ_ID.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private LitePalDb() {
    }

    static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    private static synchronized SQLiteDatabase db() {
        if (database == null) {
            if (appContext == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            // The database file name is fixed in this stub, unlike LitePal, which takes the
            // database name and version from its litepal.xml configuration.
            database = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    // ---- operations ----

    static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        String table = table(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        final String[] args = whereArgs(conditions);
        String where = whereClause(conditions);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        Cursor cursor = db().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                                    String editTable, SQLiteQuery query) {
                // Bound here so that a null argument becomes SQL NULL instead of an exception.
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] == null) {
                            query.bindNull(i + 1);
                        } else {
                            query.bindString(i + 1, args[i]);
                        }
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql.toString(), null, table);
        List<T> result = new ArrayList<>();
        try {
            List<Field> fields = columns(modelClass);
            Field idField = idField(modelClass);
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                long id = cursor.getLong(idIndex);
                setId(model, idField, id);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        readColumn(cursor, index, f, model);
                    }
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static boolean save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        String table = table(modelClass);
        ContentValues values = new ContentValues();
        for (Field f : columns(modelClass)) {
            putValue(values, f.getName(), get(f, model));
        }
        long id = getBaseObjId(model);
        if (id > 0 && values.size() > 0) {
            int rows = db().update(table, values, ID + "=?", new String[]{String.valueOf(id)});
            if (rows > 0) {
                return true;
            }
        }
        if (values.size() == 0) {
            values.putNull(ID);
        }
        long rowId = db().insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        setId(model, idField(modelClass), rowId);
        return true;
    }

    public static int updateAll(LitePalSupport model, String[] conditions) {
        Class<?> modelClass = model.getClass();
        String table = table(modelClass);
        Object fresh = tryNewInstance(modelClass);
        ContentValues values = new ContentValues();
        for (Field f : columns(modelClass)) {
            Object value = get(f, model);
            Object base = fresh != null ? get(f, fresh) : typeDefault(f.getType());
            if (value == null ? base != null : !value.equals(base)) {
                putValue(values, f.getName(), value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return db().update(table, values, whereClause(conditions), whereArgs(conditions));
    }

    // ---- conditions ----

    private static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0
                || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (whereClause(conditions) == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // ---- schema ----

    /** Table name of the model (lower-case simple name), created on first use. */
    private static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase(Locale.US);
        synchronized (COLUMNS) {
            if (COLUMNS.containsKey(modelClass)) {
                return name;
            }
            List<Field> fields = collectFields(modelClass);
            SQLiteDatabase db = db();
            // In this stub, each model's table is created from its fields the first time the class
            // is used, and an existing table is never altered. LitePal differs: it creates the
            // tables of the classes listed in litepal.xml and upgrades their columns when the
            // configured version rises.
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) {
                create.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(create.append(')').toString());
            COLUMNS.put(modelClass, fields);
        }
        return name;
    }

    private static List<Field> columns(Class<?> modelClass) {
        table(modelClass);
        synchronized (COLUMNS) {
            return COLUMNS.get(modelClass);
        }
    }

    /** Non-static, non-transient fields of supported types, up to LitePalSupport; not "id". */
    private static List<Field> collectFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        names.add(ID);
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null
                        || !names.add(f.getName().toLowerCase(Locale.US))) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (ID.equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    // ---- values ----

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static void readColumn(Cursor cursor, int index, Field f, Object model) {
        Class<?> t = f.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                set(f, model, null);
            }
            return;
        }
        Object value;
        if (t == String.class) {
            value = cursor.getString(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            value = s.isEmpty() ? null : s.charAt(0);
        } else if (t == int.class || t == Integer.class) {
            value = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            value = cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (t == Date.class) {
            value = new Date(cursor.getLong(index));
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = cursor.getFloat(index);
        }
        if (value != null || !t.isPrimitive()) {
            set(f, model, value);
        }
    }

    private static Object typeDefault(Class<?> t) {
        if (!t.isPrimitive()) {
            return null;
        }
        if (t == boolean.class) {
            return false;
        }
        if (t == char.class) {
            return (char) 0;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == short.class) {
            return (short) 0;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    // ---- reflection ----

    private static long getBaseObjId(LitePalSupport model) {
        try {
            return BASE_OBJ_ID.getLong(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(Object model, Field idField, long id) {
        try {
            if (model instanceof LitePalSupport) {
                BASE_OBJ_ID.setLong(model, id);
            }
            if (idField != null) {
                Class<?> t = idField.getType();
                idField.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        try {
            f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object tryNewInstance(Class<?> modelClass) {
        try {
            return newInstance(modelClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(
                    modelClass.getName() + " needs a no-argument constructor", e);
        }
    }
}
