/*
 * Stores reader bookmarks in a local SQLite table and passes each add and delete on to
 * AppUtil.operateApp. Writes go through DbAdapter helpers fed by one ContentValues mapping. Reads
 * query DbAdapter.mDatabase and rebuild Bookmark objects by column position, so ALL_COLUMNS,
 * SQL_CREATE and the Bookmark constructor's argument order must stay aligned. A local insert gives
 * the bookmark a random UUID id, and markId is filled in later through updateBookmark. Delete and
 * sync both match rows on markId. updateAllBookmark merges an incoming list into the table inside
 * one transaction.
 */
package com.gallelio.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.gallelio.model.Bookmark;
import com.gallelio.net.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BookmarkTable {
    public static String TAG = BookmarkTable.class.getSimpleName();
    public static String TABLE_NAME = "book_mark_table";
    public static String COL_ID = "id";
    public static String COL_BOOK_ID = "bookId";
    public static String COL_PAGE = "page";//第几页
    public static String COL_CURRENT = "current";//当前位置
    public static String COL_TOTAL = "total";
    public static String COL_DATE = "date";//添加时间
    public static String COL_CONTENT = "content";//文字内容
    public static String COL_MARK_ID = "markId";
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_UPDATED_AT = "updatedAt";
    public static String COL_STATUS = "status";


    /**
     * Order matches the CREATE statement, so the cursor readers' indexes 0 to 10 hold for both
     * this projection and "select *"; reordering either one breaks every Bookmark rebuild.
     */
    public static String[] ALL_COLUMNS = new String[]{COL_ID, COL_BOOK_ID, COL_PAGE, COL_CURRENT, COL_TOTAL, COL_DATE, COL_CONTENT, COL_MARK_ID,  COL_CREATED_AT,  COL_UPDATED_AT, COL_STATUS};

    /**
     * No primary key or unique constraint is declared, so the schema itself does not reject
     * duplicate ids or markIds. Running this against an existing table leaves that table
     * untouched. Timestamps are stored as INTEGER milliseconds.
     */
    public static String SQL_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +" ( " +
                    "" + COL_ID+" TEXT," +
                    "" + COL_BOOK_ID+" TEXT," +
                    "" + COL_PAGE+" INTEGER," +
                    "" + COL_CURRENT+" INTEGER," +
                    "" + COL_TOTAL+" INTEGER," +
                    "" + COL_DATE+" INTEGER," +
                    "" + COL_CONTENT+" TEXT," +
                    "" + COL_MARK_ID+" TEXT," +
                    "" + COL_CREATED_AT+" INTEGER," +
                    "" + COL_UPDATED_AT+" INTEGER," +
                    "" + COL_STATUS+" INTEGER)";

    public static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Mutates the passed bookmark: it gets a fresh UUID id, and createdAt and updatedAt both take
     * the same current millis, so the caller sees these values after the call.
     */
    public static boolean insertBookmark(Activity from, Bookmark bookmark){
        boolean result;
        long now = System.currentTimeMillis();
        String id = UUID.randomUUID().toString();

        bookmark.setId(id);
        bookmark.setCreatedAt(now);
        bookmark.setUpdatedAt(now);


        if (DbAdapter.insert(TABLE_NAME,getBookmarkContentValues(bookmark))){
            result = true;
            Log.d(TAG, "bookmark inserted sucessfully");
        }else {
            result = false;
            Log.d(TAG, "error while bookmark inserting");
        }

        // This runs whether or not the local insert succeeded; the returned flag reflects only the
        // local insert.
        AppUtil.operateApp.addMark(from,bookmark);

        return result;
    }

    /**
     * Shared by the single insert and the sync merge, so a new column must be mapped here for both
     * paths to store it.
     */
    private static ContentValues getBookmarkContentValues(Bookmark bookmark){
        ContentValues values = new ContentValues();
        values.put(COL_ID, bookmark.getId());
        values.put(COL_BOOK_ID, bookmark.getBookId());
        values.put(COL_PAGE, bookmark.getPage());
        values.put(COL_CURRENT, bookmark.getCurrent());
        values.put(COL_TOTAL, bookmark.getTotal());
        values.put(COL_DATE, bookmark.getDate());
        values.put(COL_CONTENT, bookmark.getContent());
        values.put(COL_MARK_ID, bookmark.getMarkId());
        values.put(COL_CREATED_AT,bookmark.getCreatedAt());
        values.put(COL_UPDATED_AT, bookmark.getUpdatedAt());
        values.put(COL_STATUS,bookmark.getStatus());

        return values;
    }

    /**
     * Matches the row on the local id column and overwrites only markId; a failure is logged and
     * not reported to the caller.
     */
    public static void updateBookmark(String id, String markId) {
        ContentValues values = new ContentValues();
        values.put(COL_MARK_ID,markId);

        if (DbAdapter.update(TABLE_NAME, COL_ID, id, values)) {
            Log.d(TAG, "markId 更新成功");
        }else {
            Log.d(TAG, "markId 更新失败");
        }
    }

    /**
     * Finds the row by book, page and position, then deletes by its markId rather than its id, so
     * every row with that markId goes. When no row matches, nothing is deleted, operateApp is not
     * called, and false is returned.
     */
    public static boolean deleteBookmark(Activity from, String bookId, int page, int current){
        boolean result = false;
        Bookmark bookmark = getBookmark(bookId, page, current);
        if (bookmark != null){
            if (DbAdapter.deleteById(TABLE_NAME, COL_MARK_ID, bookmark.getMarkId())){
                Log.d(TAG, "本地删除标签成功" );
                result = true;
            }
            else{
                Log.d(TAG, "本地删除标签失败" );
                result = false;
            }
            // Runs whether or not the local delete succeeded.
            AppUtil.operateApp.deleteMark(from, bookmark.getMarkId());
        }
        return result;
    }

    public static ArrayList<Bookmark> getAllBookmark(String bookId){
        ArrayList<Bookmark> bookmarks = new ArrayList<>();

        // Only fixed table and column names are formatted into the SQL; bookId travels as a bind
        // argument.
        String sql = String.format("select * from %s where %s = ?", TABLE_NAME,COL_BOOK_ID);
        Cursor c = DbAdapter.mDatabase.rawQuery(sql, new String[]{bookId});
        while (c.moveToNext()){
            // Indexes follow table order: 5 (date), 8 (createdAt) and 9 (updatedAt) are read as
            // long, 2 to 4 and 10 (status) as int, the rest as strings.
            Bookmark bookmark = new Bookmark(c.getString(0),c.getString(1),c.getInt(2),c.getInt(3),c.getInt(4),c.getLong(5),c.getString(6),c.getString(7),c.getLong(8),c.getLong(9),c.getInt(10));
            bookmarks.add(bookmark);
        }
        c.close();

        return bookmarks;
    }

    public static Bookmark getBookmark(String bookId, int page, int current){
        Bookmark bookmark = null;

        String sql = String.format("select * from %s where %s = ? and %s = ? and %s = ?", TABLE_NAME,COL_BOOK_ID,COL_PAGE,COL_CURRENT);
        // page and current are bound as text, and SQLite converts them for comparison against the
        // INTEGER columns, so page 3 matches a stored 3. Only the first matching row is returned,
        // or null when none match.
        Cursor c = DbAdapter.mDatabase.rawQuery(sql, new String[]{bookId,String.valueOf(page),String.valueOf(current)});

        if (c.moveToFirst()){
            bookmark = new Bookmark(c.getString(0),c.getString(1),c.getInt(2),c.getInt(3),c.getInt(4),c.getLong(5),c.getString(6),c.getString(7),c.getLong(8),c.getLong(9),c.getInt(10));
        }
        c.close();

        return bookmark;


    }

    /**
     * Returns the first row with this markId, or null when none exists.
     */
    public static Bookmark getBookmarkByMarkId(String markId){
        Bookmark bookmark = null;
        Cursor c = DbAdapter.getAllByKey(TABLE_NAME, ALL_COLUMNS, COL_MARK_ID,markId);
        if (c.moveToNext()){
            bookmark = new Bookmark(c.getString(0),c.getString(1),c.getInt(2),c.getInt(3),c.getInt(4),c.getLong(5),c.getString(6),c.getString(7),c.getLong(8),c.getLong(9),c.getInt(10));
        }
        c.close();
        return bookmark;
    }

    /**
     * Example: incoming A (status 0, not stored) and B (status -1, stored) gives A inserted and B
     * deleted. A status -1 entry that is not stored is skipped. Entries that are present are fully
     * overwritten. A null list skips everything, and the result is true in every case.
     */
    public static boolean updateAllBookmark(List<Bookmark> bookmarks){
        if (bookmarks!=null){
            // One transaction around the loop makes all of these writes commit together.
            DbAdapter.mDatabase.beginTransaction();
            for (Bookmark bookmark:bookmarks){
                // Incoming bookmarks keep their own id and timestamps here, unlike insertBookmark,
                // which assigns new ones.
                Bookmark stored = getBookmarkByMarkId(bookmark.getMarkId());
                if (bookmark.getStatus()==-1){//-1表示此条数据已被删除
                    if (stored!=null){
                        DbAdapter.deleteById(TABLE_NAME,COL_MARK_ID,bookmark.getMarkId());
                    }
                    continue;
                }

                if (stored == null){
                    DbAdapter.insert(TABLE_NAME,getBookmarkContentValues(bookmark));
                }else {
                    DbAdapter.update(TABLE_NAME,COL_MARK_ID,bookmark.getMarkId(),getBookmarkContentValues(bookmark));
                }

            }

            DbAdapter.mDatabase.setTransactionSuccessful();
            DbAdapter.mDatabase.endTransaction();
        }
        return true;
    }


    private static String getDateTimeString(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * If parsing fails, the stack trace is printed and the current time is returned instead of
     * null.
     */
    private static Date getDateTime(String dateTime){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date parsedDate = new Date();
        try {
            parsedDate = dateFormat.parse(dateTime);
        } catch(ParseException e){
            e.printStackTrace();
        }
        return parsedDate;
    }
}
