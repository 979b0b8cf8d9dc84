/*
 * Value object for one highlight and its note, passed between screens in a Parcel and stored as
 * one row by HighLightTable. The full constructor takes the fields in the same order as the
 * table's columns and the parcel, and that order must match in all three places. Every field has a
 * getter and a setter. The local id and the created and updated times are set by HighLightTable
 * when the highlight is stored.
 */
package com.gallelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Selected text of a page with the user's note. highlightId is the local id, noteId the server's;
 * status -1 means deleted on the server. Sent to NoteActivity as a Parcelable, to the server as
 * Gson JSON.
 */
public class Highlight implements Parcelable {

    private String highlightId;
    private String bookId;
    /**
     * 选中的文字
     */
    private String content;
    /**
     * 第几页 (spine index)
     */
    private int page;
    /**
     * href of that page's section in the EPUB
     */
    private String position;
    private String note;
    private String noteId;
    /**
     * Time the highlight was made, set by FolioActivity when the note button is pressed; createdAt
     * and updatedAt are the storage times.
     */
    private long date;
    private long createdAt;
    private long updatedAt;
    private int status;

    public Highlight() {
    }

    public Highlight(String highlightId, String bookId, String content, int page, String position, String note, String noteId, long date, long createdAt, long updatedAt, int status) {
        this.highlightId = highlightId;
        this.bookId = bookId;
        this.content = content;
        this.page = page;
        this.position = position;
        this.note = note;
        this.noteId = noteId;
        this.date = date;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.status = status;
    }

    /**
     * Java evaluates the arguments left to right, so the reads happen in exactly the order
     * writeToParcel wrote them: three strings, an int, three strings, three longs and an int.
     */
    protected Highlight(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readLong(), in.readInt());
    }

    /**
     * A field added or moved here must be added or moved at the same place in the Parcel
     * constructor, or every later field is read with the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(highlightId);
        dest.writeString(bookId);
        dest.writeString(content);
        dest.writeInt(page);
        dest.writeString(position);
        dest.writeString(note);
        dest.writeString(noteId);
        dest.writeLong(date);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Used by Android to rebuild highlights, and arrays of them, from a Parcel.
     */
    public static final Creator<Highlight> CREATOR = new Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };

    public String getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
