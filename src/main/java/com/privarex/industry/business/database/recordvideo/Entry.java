package com.privarex.industry.business.database.recordvideo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A row of a table whose schema EntrySchema reads from the annotations of the subclass.
 */
public abstract class Entry {

    @Column(Columns.ID)
    public long id;

    /**
     * The table that holds the entries of the annotated class.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Table {
        String value();
    }

    /**
     * A field stored as a column; an indexed column gets its own index.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {
        String value();

        boolean indexed() default false;
    }

    public static class Columns {
        public static final String ID = "_id";
    }
}
