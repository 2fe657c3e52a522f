// Stands in for the greenDAO 3.3.0 generator's DAO for SchulteDaoEntity (the generator runs only under Gradle).
package com.sun.schulte.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.sun.schulte.library.bean.SchulteDaoEntity;

/**
 * Maps SchulteDaoEntity to the SCHULTE_DAO_ENTITY table with a Long key. The column order in
 * Properties, createTable, bindValues and readEntity must stay the same.
 */
public class SchulteDaoEntityDao extends AbstractDao<SchulteDaoEntity, Long> {

    public static final String TABLENAME = "SCHULTE_DAO_ENTITY";

    public static class Properties {
        /**
         * Property ordinals 0 to 8 are the cursor offsets, and each ordinal plus one is the bind
         * index. For example, SchulteRow is ordinal 3, so it is read at offset + 3 and bound at
         * index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property SchulteRow = new Property(3, int.class, "schulteRow", false, "SCHULTE_ROW");
        public final static Property SchulteType = new Property(4, String.class, "schulteType", false, "SCHULTE_TYPE");
        public final static Property RefreshType = new Property(5, int.class, "refreshType", false, "REFRESH_TYPE");
        public final static Property CompleteType = new Property(6, int.class, "completeType", false, "COMPLETE_TYPE");
        public final static Property CompleteTime = new Property(7, long.class, "completeTime", false, "COMPLETE_TIME");
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
    }

    public SchulteDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id uses AUTOINCREMENT, so ids of deleted rows are not handed out again. The two TEXT
        // columns accept NULL, while the int and long columns are NOT NULL to match their
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHULTE_DAO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_NAME\" TEXT," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"SCHULTE_ROW\" INTEGER NOT NULL ," +
                "\"SCHULTE_TYPE\" TEXT," +
                "\"REFRESH_TYPE\" INTEGER NOT NULL ," +
                "\"COMPLETE_TYPE\" INTEGER NOT NULL ," +
                "\"COMPLETE_TIME\" INTEGER NOT NULL ," +
                "\"TIMESTAMP\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHULTE_DAO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchulteDaoEntity entity) {
        // Clearing comes first because the statement can be reused. Without it, a null id, name or
        // type would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getSchulteRow());

        String schulteType = entity.getSchulteType();
        if (schulteType != null) {
            stmt.bindString(5, schulteType);
        }
        stmt.bindLong(6, entity.getRefreshType());
        stmt.bindLong(7, entity.getCompleteType());
        stmt.bindLong(8, entity.getCompleteTime());
        stmt.bindLong(9, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SchulteDaoEntity entity) {
        // Wraps the raw statement so that both statement types share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SchulteDaoEntity readEntity(Cursor cursor, int offset) {
        // Only the three nullable columns check isNull; the other columns go straight into
        // primitive fields.
        SchulteDaoEntity entity = new SchulteDaoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getInt(offset + 2),
            cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getInt(offset + 5),
            cursor.getInt(offset + 6),
            cursor.getLong(offset + 7),
            cursor.getLong(offset + 8)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SchulteDaoEntity entity, int offset) {
        // Fills an existing object instead of creating one, reading the same offsets as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setSchulteRow(cursor.getInt(offset + 3));
        entity.setSchulteType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRefreshType(cursor.getInt(offset + 5));
        entity.setCompleteType(cursor.getInt(offset + 6));
        entity.setCompleteTime(cursor.getLong(offset + 7));
        entity.setTimestamp(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SchulteDaoEntity entity, long rowId) {
        // Copies the SQLite row id into the entity, so after an insert hasKey is true and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SchulteDaoEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SchulteDaoEntity entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on entities that have been loaded or inserted.
        return true;
    }
}
