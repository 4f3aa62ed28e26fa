/*
 * Drives the ALL_Search screen in Robolectric: open builds it and waits until it is ready, search
 * types a word, presses the button and lays the result list out tall enough for every row to be a
 * child, and each test checks rows, toasts, stored notes and flags, or the intents the rows start.
 * idle and nextStarted are shared with the other screen tests in this package. Tests that change
 * the network, the owned purchases or the flags do so before open, so the new screen sees them.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.activies.ALL_Search;
import so.ateya.ahmed.moaaz_lib.activies.Details;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;
import so.ateya.ahmed.moaaz_lib.my_ads.PurchaseManager;

/** The search screen: search, notes, favourites, share, copy and opening an entry. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ALL_Search activity;

    /**
     * Clears the owned products after every test, so each test starts without a premium purchase.
     */
    @After
    public void noPurchases() {
        BillingClient.setOwnedProductsForTest();
    }

    /**
     * Runs every task queued on the paused main looper, since Robolectric runs posted work only
     * when asked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen and waits until the database is ready and the search button works. */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(ALL_Search.class).setup().get();
        View button = activity.findViewById(R.id.btn_search_allss);
        // Readiness is seen through the search button getting a click listener, polled by sleeping
        // 10 ms and idling the looper, up to 500 times.
        for (int i = 0; i < 500 && !button.hasOnClickListeners(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(button.hasOnClickListeners());
    }

    private RecyclerView search(String word) {
        ((EditText) activity.findViewById(R.id.ed_search_allss)).setText(word);
        activity.findViewById(R.id.btn_search_allss).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_searcherss);
        // A 4000-pixel-high list lays out every result as a child, so getChildAt reaches each row
        // by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static Intent nextStarted() {
        // Pops the next intent started from the application, or null when none is queued; each
        // call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchListsEveryEntryWithTheWordHighlightedAndKeepsTheWord() throws Exception {
        open();
        // Three entries contain this word; the toast reports the count and each row's title view
        // marks exactly one span, the searched word, with a background color.
        RecyclerView list = search("الناس");
        assertEquals(" عدد الابواب التى تحتوي على كلمة البحث 3 ", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_sub_adapter_tiltle);
            Spanned shown = (Spanned) text.getText();
            BackgroundColorSpan[] marks = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
            assertEquals(1, marks.length);
            assertEquals("الناس", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());
        }
        // The first row is entry 1, so 1 is both its position plus one and its id; this check does
        // not tell the two apart.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.bab_num)).getText().toString());

        // Opening a new screen shows the last searched word in the field again.
        open();
        assertEquals("الناس", ((EditText) activity.findViewById(R.id.ed_search_allss)).getText().toString());
    }

    @Test
    public void emptyOrUnknownWordsListNothing() throws Exception {
        open();
        // Blank input only shows the prompt toast and sets no adapter; a word found nowhere gets
        // its own toast and an adapter with no rows.
        RecyclerView list = search("   ");
        assertEquals("من فضلك ادخل كلمة البحث", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        list = search("كلمةغائبة");
        assertEquals("لم يتم العثور على نتائج لكلمة بحثك", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTappedRowShowsTheAdThenOpensDetailsAndRequestsANewAd() throws Exception {
        open();
        // This search lists entry 3 first and entry 5 second; the adapter already holds an
        // interstitial ad before any tap.
        Content_Adapter adapter = (Content_Adapter) search("الصبر").getAdapter();
        RecyclerView list = activity.findViewById(R.id.recycler_searcherss);
        Object firstAd = adapter.mInterstitialAd;
        assertNotNull(firstAd);

        // The tap starts nothing at once; Details is started only once the looper has run, and by
        // then the adapter holds a new ad object for the next tap.
        list.getChildAt(1).performClick();
        assertNull(nextStarted());
        idle();
        Intent intent = nextStarted();
        assertEquals(Details.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("id", 0));
        assertEquals("بَابُ بِرِّ الوَالِدَيْنِ", intent.getStringExtra("mtitle"));
        assertEquals("كتاب الأسرة", intent.getStringExtra("stitle"));
        assertNotNull(adapter.mInterstitialAd);
        assertNotSame(firstAd, adapter.mInterstitialAd);

        // Building Details from that same intent shows entry 5's full text and the category passed
        // as stitle.
        Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
        assertEquals(new DatabaseHelper(app).getBookItem(5).getDetails(),
                ((TextView) details.findViewById(R.id.details_text)).getText().toString());
        assertEquals("كتاب الأسرة", ((TextView) details.findViewById(R.id.details_cate)).getText().toString());
    }

    @Test
    public void withoutANetworkOnlyAPremiumUserOpensDetails() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no premium purchase, a tap shows the check_net toast and
        // starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        search("الصبر").getChildAt(0).performClick();
        idle();
        assertEquals(app.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Owning the premium product lets the tap open entry 3 without a network, and Details is
        // queued right away, with no idle between tap and check.
        BillingClient.setOwnedProductsForTest(PurchaseManager.PREMIUM_PRODUCT_ID);
        open();
        search("الصبر").getChildAt(0).performClick();
        assertEquals(3, nextStarted().getIntExtra("id", 0));
    }

    @Test
    public void notesAreSavedShownAndDeleted() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        open();
        // The first row for this word is entry 1, whose note starts empty.
        View row = search("العلم").getChildAt(0);

        row.findViewById(R.id.note_bab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText note = dialog.findViewById(R.id.mynote);
        // Saving a blank note only shows a toast and stores nothing; saving real text stores it,
        // compared after trimming.
        note.setText("   ");
        dialog.findViewById(R.id.btn_savenote).performClick();
        assertEquals("لم تقم بتدوين ملاحظتك", ShadowToast.getTextOfLatestToast());
        assertNull(db.getBookItem(1).getNote());
        note.setText("ملاحظتي");
        dialog.findViewById(R.id.btn_savenote).performClick();
        assertEquals("ملاحظتي", db.getBookItem(1).getNote().trim());

        // Reopening the dialog shows the saved note. Deleting checks the field, not the database:
        // with the field emptied it only shows a toast and keeps the note, with text in it the
        // note becomes null.
        row.findViewById(R.id.note_bab).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        note = dialog.findViewById(R.id.mynote);
        assertEquals("ملاحظتي", note.getText().toString().trim());
        note.setText("");
        dialog.findViewById(R.id.btn_delete_note).performClick();
        assertEquals("لا توجد ملاحظة لاجراء عملية الحذف", ShadowToast.getTextOfLatestToast());
        assertEquals("ملاحظتي", db.getBookItem(1).getNote().trim());
        note.setText("ملاحظتي");
        dialog.findViewById(R.id.btn_delete_note).performClick();
        assertNull(db.getBookItem(1).getNote());
    }

    @Test
    public void theFavouriteButtonShowsAndWritesTheFlag() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // Entry 4 is marked before opening; for this word rows 0 and 1 are entries 1 and 4, and
        // each click flips the shown state and the stored flag.
        db.updateFav(4, 1);
        open();
        RecyclerView list = search("الناس");
        MaterialFavoriteButton first = list.getChildAt(0).findViewById(R.id.fav_sub_adapter);
        MaterialFavoriteButton fourth = list.getChildAt(1).findViewById(R.id.fav_sub_adapter);
        assertFalse(first.isFavorite());
        assertTrue(fourth.isFavorite());
        first.performClick();
        fourth.performClick();
        assertEquals(1, db.getBookItem(1).getFav());
        assertEquals(0, db.getBookItem(4).getFav());

        // a recycled row shows its new entry and writes nothing for the one it showed before
        Content_Adapter adapter = (Content_Adapter) list.getAdapter();
        Content_Adapter.ExampleViewHolder row = (Content_Adapter.ExampleViewHolder) list.getChildViewHolder(list.getChildAt(0));
        // Rebinding row 0's holder to entry 4, now cleared, shows it unmarked while entry 1 keeps
        // its flag; binding back shows entry 1 marked and entry 4 stays cleared.
        adapter.bindViewHolder(row, 1);
        assertFalse(first.isFavorite());
        assertEquals(1, db.getBookItem(1).getFav());
        adapter.bindViewHolder(row, 0);
        assertTrue(first.isFavorite());
        assertEquals(0, db.getBookItem(4).getFav());
    }

    @Test
    public void shareAndCopySendTheTitleAndText() throws Exception {
        open();
        View row = search("الصبر").getChildAt(0);
        // The shared and copied text is the title, a newline and the entry's full text.
        String text = "بَابُ الصَّبْرِ\n" + new DatabaseHelper(app).getBookItem(3).getDetails();

        row.findViewById(R.id.share_ayah).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent carrying that text.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.copy_ayah).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy toast names the copied title.
        assertEquals(" تم نسخ بَابُ الصَّبْرِ", ShadowToast.getTextOfLatestToast());
    }
}
