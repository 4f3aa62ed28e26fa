/*
 * Drives the favourites screen, Frag_Fav, in Robolectric against the bundled database. open marks
 * the chosen entries as favourites before building a new screen, so that screen lists them, then
 * lays the window out so rows exist as children; the other helpers read a row's title and the list
 * background, or swipe a row with touch events. Each test then checks the rows, the stored flags
 * through DatabaseHelper, or the intents, toasts and clipboard the row buttons produce.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.ateya.ahmed.moaaz_lib.adapters.SearchScreenTest.idle;
import static so.ateya.ahmed.moaaz_lib.adapters.SearchScreenTest.nextStarted;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.activies.Details;
import so.ateya.ahmed.moaaz_lib.activies.Frag_Fav;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;

/** The favourites screen: its list and background, swipes, the favourite button, share, copy and opening an entry. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new application, so the database is created afresh from the script and
     * starts with no favourites.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Marks are written before the screen is built, so repeated calls in one test add to earlier
     * marks; the 480 by 800 layout makes the rows real children for getChildAt.
     */
    private RecyclerView open(int... favourites) {
        for (int id : favourites) {
            db.updateFav(id, 1);
        }
        Frag_Fav activity = Robolectric.buildActivity(Frag_Fav.class).setup().get();
        idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        return activity.findViewById(R.id.recycler_frag_chapter_favfdf);
    }

    /**
     * The resource id the list's background drawable was loaded from, which tells the empty-list
     * picture from the filled one.
     */
    private static int background(RecyclerView list) {
        return shadowOf(list.getBackground()).getCreatedFromResId();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_sub_adapter_tiltle)).getText().toString();
    }

    /** Drags the row across the list at screen coordinates, as a finger would. */
    private static void swipe(RecyclerView list, int row, float dx) {
        View child = list.getChildAt(row);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // The touch starts mid-width of the 480-pixel list, so dx of -400 drags from x 240 to -160
        // relative to the list, a left swipe, and 400 gives a right one.
        float x = at[0] + 240;
        float y = at[1] + child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        float[] xs = {x, x + dx / 2, x + dx};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, a move halfway and up, 20 ms apart, are made at screen positions and then
            // shifted into the list's own coordinates, the frame dispatchTouchEvent on the list
            // works in.
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, actions[i], xs[i], y, 0);
            event.offsetLocation(-at[0], -at[1]);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advances the main looper's clock by three seconds so the swipe's animation and what the
        // screen does after it finish before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void favouritesAreListedOnTheirBackgroundAndNoneShowsTheEmptyOne() {
        // With no favourites the list is empty on the nofav background; with entries 2 and 5
        // marked it shows both in id order, the second row's likeCount field holding entry 5's
        // category, over the b8 background.
        RecyclerView list = open();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(R.drawable.nofav, background(list));

        list = open(2, 5);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("بَابُ آدَابِ المُتَعَلِّمِ", title(list, 0));
        assertEquals("كتاب الأسرة", ((TextView) list.getChildAt(1).findViewById(R.id.likeCount)).getText().toString());
        assertEquals(R.drawable.b8, background(list));
    }

    @Test
    public void swipingARowEitherWayUnmarksItsEntry() {
        RecyclerView list = open(2, 5);
        // Swiping the first row, entry 2, left clears its flag and leaves entry 5 as the only row;
        // swiping that right clears it too, empties the list and brings back the nofav background.
        swipe(list, 0, -400);
        assertEquals(0, db.getBookItem(2).getFav());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("بَابُ بِرِّ الوَالِدَيْنِ", title(list, 0));

        swipe(list, 0, 400);
        assertEquals(0, db.getBookItem(5).getFav());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(R.drawable.nofav, background(list));
    }

    @Test
    public void aTappedRowOpensDetailsOnlyWithANetwork() {
        RecyclerView list = open(3);
        // With the default network, tapping entry 3 starts Details carrying its id, its title as
        // mtitle and its category as stitle.
        list.getChildAt(0).performClick();
        // nextStarted takes the started intent off the queue, so the later null check sees only
        // what the second tap started.
        Intent intent = nextStarted();
        assertEquals(Details.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", 0));
        assertEquals("بَابُ الصَّبْرِ", intent.getStringExtra("mtitle"));
        assertEquals("كتاب الأخلاق", intent.getStringExtra("stitle"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the same tap show the check_net toast and start
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void theFavouriteButtonUnmarksAndMarksAgain() {
        // Entry 6 is marked before opening, so its button starts as favourite; each click flips
        // both the button and the stored flag.
        MaterialFavoriteButton button = open(6).getChildAt(0).findViewById(R.id.fav_sub_adapter);
        assertTrue(button.isFavorite());
        button.performClick();
        assertEquals(0, db.getBookItem(6).getFav());
        button.performClick();
        assertEquals(1, db.getBookItem(6).getFav());
    }

    @Test
    public void aRecycledRowShowsAndWritesOnlyItsOwnEntry() {
        RecyclerView list = open(2, 5);
        Sura_Adapter adapter = (Sura_Adapter) list.getAdapter();
        // The holder showing entry 2 is rebound by hand to other positions, as RecyclerView does
        // when it recycles a row.
        Sura_Adapter.ExampleViewHolder row = (Sura_Adapter.ExampleViewHolder) list.getChildViewHolder(list.getChildAt(0));
        // Clearing entry 5 first shows that binding follows the stored flag rather than the value
        // read at open, and entry 2 keeping its flag shows that rebinding wrote nothing for the
        // entry shown before.
        db.updateFav(5, 0);
        adapter.bindViewHolder(row, 1);
        assertFalse(row.fav_sub_adapter.isFavorite());
        assertEquals(1, db.getBookItem(2).getFav());
        // Binding back to entry 2 shows it as favourite again and leaves entry 5 cleared, so
        // binding alone wrote no flag.
        adapter.bindViewHolder(row, 0);
        assertTrue(row.fav_sub_adapter.isFavorite());
        assertEquals(0, db.getBookItem(5).getFav());
    }

    @Test
    public void shareAndCopySendTheTitleAndText() {
        View row = open(4).getChildAt(0);
        // Share and copy both use the entry's title, a newline and its full text.
        String text = "بَابُ الصِّدْقِ\n" + db.getBookItem(4).getDetails();

        row.findViewById(R.id.share_ayah).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.copy_ayah).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy toast names the copied title.
        assertEquals(" تم نسخ بَابُ الصِّدْقِ", ShadowToast.getTextOfLatestToast());
    }
}
