package com.michaldabski.msqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Replacement for the msqlite library's open helper: builds a table from a class, named after the
 * class, with one column per instance field and the @PrimaryKey field as its primary key.
 */
public abstract class MSQLiteOpenHelper extends SQLiteOpenHelper {

    public MSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class)
            return "INTEGER";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class)
            return "REAL";
        if (type == byte[].class)
            return "BLOB";
        return "TEXT";
    }

    public static void createTable(SQLiteDatabase db, Class<?> type, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists)
            sql.append("IF NOT EXISTS ");
        sql.append('`').append(type.getSimpleName()).append("` (");
        String separator = "";
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                continue;
            sql.append(separator).append('`').append(field.getName()).append("` ").append(columnType(field.getType()));
            if (field.isAnnotationPresent(Annotations.PrimaryKey.class))
                sql.append(" PRIMARY KEY");
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    public static void dropTable(SQLiteDatabase db, Class<?> type, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + '`' + type.getSimpleName() + '`');
    }
}
