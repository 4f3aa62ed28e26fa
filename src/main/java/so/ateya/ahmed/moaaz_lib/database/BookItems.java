/*
 * Holds one row of the book table as an immutable value; DatabaseHelper.query builds it from a
 * cursor and callers read it through plain getters.
 */
package so.ateya.ahmed.moaaz_lib.database;

/**
 * One entry of the book: its text (details) under a title and a category, with the user's note
 * (null when there is none) and the favourite flag (1 for a favourite, else 0).
 */
public class BookItems {
    private final int id;
    private final String title;
    private final String cate;
    private final String stitle;
    private final String details;
    private final String note;
    private final int fav;

    /**
     * Parameters follow the column order id, title, cate, stitle, details, note, fav that
     * DatabaseHelper.query reads by cursor index, so two String arguments swapped there would
     * still compile but land in the wrong fields.
     */
    public BookItems(int id, String title, String cate, String stitle, String details, String note, int fav) {
        this.id = id;
        this.title = title;
        this.cate = cate;
        this.stitle = stitle;
        this.details = details;
        this.note = note;
        this.fav = fav;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCate() {
        return cate;
    }

    public String getStitle() {
        return stitle;
    }

    public String getDetails() {
        return details;
    }

    public String getNote() {
        return note;
    }

    public int getFav() {
        return fav;
    }
}
