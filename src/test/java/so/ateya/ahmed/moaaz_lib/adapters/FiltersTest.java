/*
 * Checks the search filters of Sura_Adapter and Tashkeel_Adapter, which match typed text against
 * titles or stitles while ignoring diacritics, how Tashkeel_Adapter renders a row, and that
 * MyAsyncTask reports a database that cannot be opened. Each adapter is given a mutable copy of
 * every entry and filters it in place; the filter helper waits for the result and reads the
 * surviving ids back from that same list.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static so.ateya.ahmed.moaaz_lib.adapters.SearchScreenTest.idle;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;
import so.ateya.ahmed.moaaz_lib.my_ads.PurchaseManager;

/** The diacritics-blind filters of both list adapters, Tashkeel_Adapter's rows, and the database task's error path. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * On a fresh database no entry is a favourite, so this loads all six entries, ids 1 to 6 in id
     * order.
     */
    private final List<BookItems> all = new DatabaseHelper(app).getBookItemsByFav(0);

    private static <A extends RecyclerView.Adapter<?> & Filterable> List<Integer> filter(A adapter, List<BookItems> rows, String text)
            throws InterruptedException {
        // Filtering matches on a worker thread and posts the result to the main looper, which
        // Robolectric runs only when idled, so the helper sleeps and idles in turns, up to 500
        // times 10 ms, until the completion listener fires.
        CountDownLatch done = new CountDownLatch(1);
        adapter.getFilter().filter(text, count -> done.countDown());
        for (int i = 0; i < 500 && done.getCount() > 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // A zero wait just checks that the listener has fired, failing if the five seconds ran
        // out.
        assertTrue(done.await(0, TimeUnit.SECONDS));
        List<Integer> ids = new ArrayList<>();
        for (BookItems item : rows) {
            ids.add(item.getId());
        }
        // The adapter's count must match the list it filtered, so it shows exactly those rows.
        assertEquals(ids.size(), adapter.getItemCount());
        return ids;
    }

    @Test
    public void suraAdapterMatchesTitlesWithoutDiacritics() throws Exception {
        List<BookItems> rows = new ArrayList<>(all);
        Sura_Adapter adapter = new Sura_Adapter(app, rows, new PurchaseManager(app));
        // Entry 3's title carries diacritics and the query has spaces around it, so the match
        // shows both are ignored; an empty text brings every entry back, so the adapter keeps the
        // full set apart from the list it filters.
        assertEquals(List.of(3), filter(adapter, rows, " الصبر "));
        assertEquals(List.of(1, 2, 3, 4, 5, 6), filter(adapter, rows, ""));
    }

    @Test
    public void tashkeelAdapterMatchesStitlesAndShowsTextsWithoutDiacritics() throws Exception {
        List<BookItems> rows = new ArrayList<>(all);
        Tashkeel_Adapter adapter = new Tashkeel_Adapter(app, rows);
        // A null text restores every entry, as an empty one does.
        assertEquals(List.of(1), filter(adapter, rows, "العلم"));
        assertEquals(List.of(1, 2, 3, 4, 5, 6), filter(adapter, rows, null));

        // A bare FrameLayout serves as parent; position 4 is entry 5 once the null filter restored
        // all six, and its text view shows that entry's text without diacritics.
        Tashkeel_Adapter.ExampleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 4);
        assertEquals("بر الوالدين من أعظم الأعمال، فالإحسان إليهما والصبر على خدمتهما باب من أبواب الخير.",
                ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void theDatabaseTaskReportsAFailure() throws Exception {
        // Slot 0 records onSuccess and slot 1 onError.
        String[] reported = new String[2];
        MyAsyncTask task = new MyAsyncTask(new ContextWrapper(app) {
            @Override
            public File getDatabasePath(String name) {
                // /dev/null is a file, not a folder, so no database can be created beneath it and
                // opening fails inside the task.
                return new File("/dev/null/" + name);
            }
        });
        task.setmCallBack(new MyAsyncTask.MyAsyncCallBack() {
            @Override
            public void onSuccess(String status) {
                reported[0] = status;
            }

            @Override
            public void onError(String status) {
                reported[1] = status;
            }
        });
        // get waits for the background work; onPostExecute is posted to the main looper, so the
        // idle after it delivers the callback.
        task.execute().get(5, TimeUnit.SECONDS);
        idle();
        assertNull(reported[0]);
        assertTrue(reported[1], reported[1] != null && !reported[1].isEmpty());
    }
}
