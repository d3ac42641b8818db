/*
 * Maps FileDownloadInfo objects to rows of the FILE_DOWNLOAD_INFO table for greenDAO. createTable
 * defines ten columns, and Properties names the same columns with matching ordinals for queries.
 * The two bindValues methods write an entity's fields into an insert or update statement, and
 * readEntity and readKey turn cursor columns back into fields. Column position is the shared
 * contract: ordinal n in Properties is table column n, cursor column offset plus n, and statement
 * bind index n plus 1, so adding or reordering a field means changing all of these together.
 */
package com.cyvenor.ssp.download.dao3;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_DOWNLOAD_INFO".
 */
public class FileDownloadInfoDao extends AbstractDao<FileDownloadInfo, Long> {

    public static final String TABLENAME = "FILE_DOWNLOAD_INFO";

    /**
     * Properties of entity FileDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and the cursor; only id is marked as
         * the primary key, and it maps to the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property fileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property fileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property filePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property fileUrl = new Property(4, String.class, "fileUrl", false, "FILE_URL");
        public final static Property operateTime = new Property(5, Long.class, "operateTime", false, "OPERATE_TIME");
        public final static Property completeSize = new Property(6, Long.class, "completeSize", false, "COMPLETE_SIZE");
        public final static Property totalSize = new Property(7, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property fileMD5 = new Property(9, String.class, "fileMD5", false, "FILE_MD5");
    }


    public FileDownloadInfoDao(DaoConfig config, FileDownloadInfoDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns a row id when an entity is inserted
        // with a null id.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: fileId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"FILE_URL\" TEXT," + // 4: fileUrl
                "\"OPERATE_TIME\" INTEGER," + // 5: operateTime
                "\"COMPLETE_SIZE\" INTEGER," + // 6: completeSize
                "\"TOTAL_SIZE\" INTEGER," + // 7: totalSize
                "\"STATUS\" INTEGER," + // 8: status
                "\"FILE_MD5\" TEXT);"); // 9: fileMD5
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDownloadInfo entity) {
        // Clearing first matters because null fields are skipped below: a cleared parameter is
        // bound as SQL NULL, whereas without the clear a reused statement would keep the previous
        // entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each field uses its Property ordinal plus one; id goes
            // to 1 and fileMD5 to 10.
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(5, fileUrl);
        }

        Long operateTime = entity.getOperateTime();
        if (operateTime != null) {
            stmt.bindLong(6, operateTime);
        }

        Long completeSize = entity.getCompleteSize();
        if (completeSize != null) {
            stmt.bindLong(7, completeSize);
        }

        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(8, totalSize);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long and bound through bindLong like the other
            // numeric columns.
            stmt.bindLong(9, status);
        }

        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(10, fileMD5);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload but on Android's
     * SQLiteStatement; the two must stay identical in index order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDownloadInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(5, fileUrl);
        }

        Long operateTime = entity.getOperateTime();
        if (operateTime != null) {
            stmt.bindLong(6, operateTime);
        }

        Long completeSize = entity.getCompleteSize();
        if (completeSize != null) {
            stmt.bindLong(7, completeSize);
        }

        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(8, totalSize);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }

        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(10, fileMD5);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(FileDownloadInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete on the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileDownloadInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileDownloadInfo entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changed fields of an already stored entity back with
        // an update.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table; a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileDownloadInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column becomes a null field rather
        // than whatever number getLong or getInt would return; for example, a row whose
        // COMPLETE_SIZE is NULL gives completeSize null, and isDownloadComplete then returns
        // false.
        FileDownloadInfo entity = new FileDownloadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileUrl
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // operateTime
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // completeSize
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // totalSize
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // fileMD5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileDownloadInfo entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor path above and overwriting every field, including with nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCompleteSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTotalSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFileMD5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

}
