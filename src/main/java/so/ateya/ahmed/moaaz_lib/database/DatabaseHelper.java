/*
 * Keeps the book in one SQLite table named book, built on first open by running the SQL script
 * shipped in the assets, and offers lookups by text, favourite flag and id plus single-column
 * updates of the flag and the note. Every read goes through query, which maps each row, ordered by
 * id, into a BookItems; every write goes through update, which changes one column of the row with
 * the given id. Nothing is cached between calls.
 */
package so.ateya.ahmed.moaaz_lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The book's entries in one table. Its schema and entries ship in assets/book.sql, which is run
 * when the database is first created.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "moaaz_lib.db";
    private static final String TABLE = "book";
    private final Context context;

    public DatabaseHelper(Context context) {
        // Version 1 with no cursor factory; SQLiteOpenHelper calls onCreate only when the database
        // file has no version yet.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String script;
        try (InputStream in = context.getAssets().open("book.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Thrown from onCreate, the exception reaches whoever opened the database, such as
            // MyAsyncTask, which reports it through onError.
            throw new IllegalStateException("cannot read assets/book.sql", e);
        }
        // execSQL runs a single statement, so the script is cut at every semicolon that ends a
        // line, trailing blanks allowed; a script of a CREATE TABLE line and an INSERT line, each
        // ending in a semicolon, yields those two statements, and blank pieces are skipped below.
        for (String statement : script.split(";\\s*\\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The entries whose text contains the word. */
    public List<BookItems> Contentsearch(String word) {
        // instr gives the 1-based position of the first occurrence or 0, so this is a plain
        // substring match on the exact characters, including any diacritics stored in the text.
        return query("instr(details, ?) > 0", word);
    }

    /** The entries whose favourite flag is fav. */
    public List<BookItems> getBookItemsByFav(int fav) {
        // The flag is bound as text because query only takes string arguments.
        return query("fav = ?", String.valueOf(fav));
    }

    /** The entry with that id, or null. */
    public BookItems getBookItem(int id) {
        List<BookItems> items = query("id = ?", String.valueOf(id));
        return items.isEmpty() ? null : items.get(0);
    }

    public void updateFav(int id, int fav) {
        update(id, "fav", String.valueOf(fav));
    }

    public void setBab_Note(int id, String note) {
        update(id, "note", note);
    }

    public void makeBab_notenull(int id) {
        update(id, "note", null);
    }

    /** Stores the text as the entry's note, where getBookItem reads it back. */
    public void UpdateTashkeel(int id, String text) {
        update(id, "note", text);
    }

    /** The fav column's INTEGER affinity stores a number given as text as that number. */
    private void update(int id, String column, String value) {
        ContentValues values = new ContentValues();
        // A null value is stored as SQL NULL, which is how makeBab_notenull clears a note.
        values.put(column, value);
        // The number of changed rows is not checked, so an id with no row changes nothing and
        // reports nothing.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private List<BookItems> query(String where, String arg) {
        List<BookItems> items = new ArrayList<>();
        // Columns are fetched in the order the BookItems constructor takes them and read below by
        // index 0 to 6, with rows sorted by id; try-with-resources closes the cursor while the
        // database stays open in the helper.
        try (Cursor c = getReadableDatabase().query(TABLE,
                new String[]{"id", "title", "cate", "stitle", "details", "note", "fav"},
                where, new String[]{arg}, null, null, "id")) {
            while (c.moveToNext()) {
                items.add(new BookItems(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getInt(6)));
            }
        }
        return items;
    }
}
