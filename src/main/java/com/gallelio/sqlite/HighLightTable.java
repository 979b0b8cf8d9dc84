/*
 * Maps Highlight objects to rows of highlight_table in the shared database and back. The insert,
 * update and delete methods change the local row, log the outcome and then pass the same highlight
 * to AppUtil.operateApp, whatever the local result was. updateNoteId and updateAllHighlight write
 * back data keyed by the server's noteId. Reads go through fromCursor, which reads columns by
 * position, so SQL_CREATE, ALL_COLUMNS, getHighlightContentValues and the Highlight constructor
 * must keep the same column order.
 */
package com.gallelio.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.gallelio.model.Highlight;
import com.gallelio.net.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HighLightTable {
    public static String TAG = HighLightTable.class.getSimpleName();
    public static String TABLE_NAME = "highlight_table";
    public static String COL_ID = "id";
    public static String COL_BOOK_ID = "bookId";
    public static String COL_CONTENT = "content";//选中的文字
    public static String COL_PAGE = "page";//第几页
    public static String COL_POSITION = "position";
    public static String COL_NOTE = "note";//笔记
    public static String COL_NOTE_ID = "noteId";
    public static String COL_DATE = "date";//添加时间
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_UPDATED_AT = "updatedAt";
    public static String COL_STATUS = "status";

    /**
     * The order gives the column index fromCursor reads, from id at 0 through status at 10.
     */
    public static String[] ALL_COLUMNS = new String[]{COL_ID, COL_BOOK_ID, COL_CONTENT, COL_PAGE, COL_POSITION, COL_NOTE, COL_NOTE_ID, COL_DATE, COL_CREATED_AT, COL_UPDATED_AT, COL_STATUS};

    /**
     * There is no primary key or unique constraint, so the table itself does not stop two rows
     * from sharing an id or a noteId.
     */
    public static String SQL_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                    "" + COL_ID + " TEXT," +
                    "" + COL_BOOK_ID + " TEXT," +
                    "" + COL_CONTENT + " TEXT," +
                    "" + COL_PAGE + " INTEGER," +
                    "" + COL_POSITION + " TEXT," +
                    "" + COL_NOTE + " TEXT," +
                    "" + COL_NOTE_ID + " TEXT," +
                    "" + COL_DATE + " INTEGER," +
                    "" + COL_CREATED_AT + " INTEGER," +
                    "" + COL_UPDATED_AT + " INTEGER," +
                    "" + COL_STATUS + " INTEGER)";

    public static boolean insertHighlight(Activity from, Highlight highlight) {
        // Any id the caller set is replaced by a fresh UUID, and the created and updated times
        // both get the same now.
        long now = System.currentTimeMillis();
        highlight.setHighlightId(UUID.randomUUID().toString());
        highlight.setCreatedAt(now);
        highlight.setUpdatedAt(now);

        boolean result = DbAdapter.insert(TABLE_NAME, getHighlightContentValues(highlight));
        Log.d(TAG, result ? "highlight inserted" : "error while highlight inserting");

        // Called even when the local insert failed; the returned result reflects only the local
        // insert.
        AppUtil.operateApp.addNote(from, highlight);
        return result;
    }

    public static boolean updateHighlight(Activity from, Highlight highlight) {
        // Only updatedAt is refreshed. The row is matched by highlightId, and every column is
        // overwritten.
        highlight.setUpdatedAt(System.currentTimeMillis());

        boolean result = DbAdapter.update(TABLE_NAME, COL_ID, highlight.getHighlightId(), getHighlightContentValues(highlight));
        Log.d(TAG, result ? "highlight updated" : "error while highlight updating");

        AppUtil.operateApp.updateNote(from, highlight);
        return result;
    }

    /**
     * Deleted locally by highlightId, on the server by its noteId.
     */
    public static boolean deleteHighlight(Activity from, Highlight highlight) {
        // Deletes every row with this highlightId.
        boolean result = DbAdapter.deleteById(TABLE_NAME, COL_ID, highlight.getHighlightId());
        Log.d(TAG, result ? "highlight deleted" : "error while highlight deleting");

        AppUtil.operateApp.deleteNote(from, highlight.getNoteId());
        return result;
    }

    private static ContentValues getHighlightContentValues(Highlight highlight) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, highlight.getHighlightId());
        values.put(COL_BOOK_ID, highlight.getBookId());
        values.put(COL_CONTENT, highlight.getContent());
        values.put(COL_PAGE, highlight.getPage());
        values.put(COL_POSITION, highlight.getPosition());
        values.put(COL_NOTE, highlight.getNote());
        values.put(COL_NOTE_ID, highlight.getNoteId());
        values.put(COL_DATE, highlight.getDate());
        values.put(COL_CREATED_AT, highlight.getCreatedAt());
        values.put(COL_UPDATED_AT, highlight.getUpdatedAt());
        values.put(COL_STATUS, highlight.getStatus());
        return values;
    }

    private static Highlight fromCursor(Cursor c) {
        return new Highlight(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getString(6), c.getLong(7), c.getLong(8), c.getLong(9), c.getInt(10));
    }

    /**
     * Stores the server's noteId on the row with this local id and leaves the other columns as
     * they are.
     */
    public static void updateNoteId(String highlightId, String noteId) {
        ContentValues values = new ContentValues();
        values.put(COL_NOTE_ID, noteId);

        if (DbAdapter.update(TABLE_NAME, COL_ID, highlightId, values)) {
            Log.d(TAG, "noteId 更新成功");
        } else {
            Log.d(TAG, "noteId 更新失败");
        }
    }

    public static List<Highlight> getHighlights(String bookId, int page) {
        List<Highlight> highlights = new ArrayList<>();
        String sql = String.format("select * from %s where %s = ? and %s = ?", TABLE_NAME, COL_BOOK_ID, COL_PAGE);
        // page is bound as text. SQLite converts it to a number because the column has INTEGER
        // affinity, so page 3 matches rows stored with 3.
        Cursor c = DbAdapter.mDatabase.rawQuery(sql, new String[]{bookId, String.valueOf(page)});
        while (c.moveToNext()) {
            highlights.add(fromCursor(c));
        }
        c.close();
        return highlights;
    }

    /**
     * The first highlight whose column holds value, or null.
     */
    public static Highlight getHighlight(String column, String value) {
        Highlight highlight = null;
        Cursor c = DbAdapter.getAllByKey(TABLE_NAME, ALL_COLUMNS, column, value);
        if (c.moveToNext()) {
            highlight = fromCursor(c);
        }
        c.close();
        return highlight;
    }

    /**
     * Merges a list from the server, matching rows by noteId rather than by local id. Status -1
     * deletes a stored row; any other status inserts a missing row or overwrites every column of
     * the stored one. For example, a note n1 that is not stored is inserted, and n2 with status -1
     * is removed if present. All of this runs in one transaction. A null list does nothing, and
     * the result is true in every case.
     */
    public static boolean updateAllHighlight(List<Highlight> highlights) {
        if (highlights != null) {
            DbAdapter.mDatabase.beginTransaction();
            for (Highlight highlight : highlights) {
                // Looked up first so that a deleted entry with no local row is skipped.
                Highlight stored = getHighlight(COL_NOTE_ID, highlight.getNoteId());
                if (highlight.getStatus() == -1) {//-1表示此条数据已被删除
                    if (stored != null) {
                        DbAdapter.deleteById(TABLE_NAME, COL_NOTE_ID, highlight.getNoteId());
                    }
                    continue;
                }

                if (stored == null) {
                    DbAdapter.insert(TABLE_NAME, getHighlightContentValues(highlight));
                } else {
                    DbAdapter.update(TABLE_NAME, COL_NOTE_ID, highlight.getNoteId(), getHighlightContentValues(highlight));
                }
            }
            DbAdapter.mDatabase.setTransactionSuccessful();
            DbAdapter.mDatabase.endTransaction();
        }
        return true;
    }
}
