/*
 * Strips Arabic harakat and the superscript alef from a text once, when constructed, and returns
 * that same result on every getOutput call.
 */
package so.ateya.ahmed.moaaz_lib.database;

/**
 * Removes the Arabic diacritics from a text: the harakat from fathatan (U+064B) to sukun (U+0652)
 * and the superscript alef (U+0670). Every letter is kept.
 */
public class ArabicDiacritics {
    private final String output;

    public ArabicDiacritics(String text) {
        output = text.replaceAll("[\\u064B-\\u0652\\u0670]", "");
    }

    public String getOutput() {
        return output;
    }
}
