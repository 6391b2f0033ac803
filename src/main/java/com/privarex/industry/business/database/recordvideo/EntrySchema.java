/*
 * Reads an Entry subclass's Table annotation and every Column-annotated field, walking from the
 * root class down so inherited columns come first. It keeps each column's annotation in one list
 * and its Java field type in another. createTables turns those lists into a CREATE TABLE statement
 * plus one CREATE INDEX per indexed column, and dropTables removes the table if it exists.
 */
package com.privarex.industry.business.database.recordvideo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table name and columns of an Entry subclass, read from its Table and Column annotations.
 * The "_id" column is the row id.
 */
public final class EntrySchema {
    private final String tableName;
    private final List<Entry.Column> columns = new ArrayList<>();
    private final List<Class<?>> columnTypes = new ArrayList<>();

    public EntrySchema(Class<? extends Entry> clazz) {
        // Throws NullPointerException if the class has no Table annotation.
        tableName = clazz.getAnnotation(Entry.Table.class).value();
        // Superclass fields first, so _id is the first column.
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // Inserting at index 0 reverses the climb up the hierarchy, so the list runs from
            // Object down to clazz.
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                Entry.Column column = field.getAnnotation(Entry.Column.class);
                if (column != null) {
                    // columns and columnTypes grow together, so they stay index-aligned, and
                    // createTables reads both with the same i.
                    columns.add(column);
                    columnTypes.add(field.getType());
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            String name = columns.get(i).value();
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(name).append(' ');
            // The _id column gets the autoincrement primary key whatever its field type is.
            if (Entry.Columns.ID.equals(name)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(sqlType(columnTypes.get(i)));
            }
        }
        db.execSQL(sql.append(')').toString());
        for (Entry.Column column : columns) {
            if (column.indexed()) {
                // For a table t with an indexed column c, this runs CREATE INDEX t_index_c ON t
                // (c).
                db.execSQL("CREATE INDEX " + tableName + "_index_" + column.value() + " ON " + tableName
                        + " (" + column.value() + ")");
            }
        }
    }

    public void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == float.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // Every other type, such as long, int or boolean, falls through to INTEGER.
        return "INTEGER";
    }
}
