/*
 * Shows the chapters flagged as favourites in a one-column list and lets the user unfavourite them
 * by swiping either way. onCreate creates the database helper and purchase manager, then
 * initViews_tab2 loads the items with favourite flag 1 into a Sura_Adapter. The background shows
 * an empty-favourites image whenever the list is, or becomes, empty. Swipe handlers clear the flag
 * in the database, remove the row from the shared mProductList and notify the adapter, keeping
 * list, adapter and database in step.
 */
package so.ateya.ahmed.moaaz_lib.activies;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.brnunes.swipeablerecyclerview.SwipeableRecyclerViewTouchListener;

import java.util.List;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.adapters.Sura_Adapter;
import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;
import so.ateya.ahmed.moaaz_lib.my_ads.PurchaseManager;

public class Frag_Fav  extends AppCompatActivity {
    /**
     * Scratch values reused by the swipe handlers: the id of the row being unfavourited and the
     * list size after its removal.
     */
    int itemId,favCount;
    private RecyclerView recycler_frag_chapter_fav;
    /**
     * Set in onCreate. Each instance keeps its own, so its swipe handlers act on its own list and
     * adapter.
     */
    List<BookItems> mProductList;
    private Sura_Adapter sub_adapter;
    DatabaseHelper mDBHelper;
    public static final String LOG_TAG = Sura_Adapter.class.getName();
    private PurchaseManager purchaseManager;
    public  Frag_Fav(){}


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab2);

        try {


        mDBHelper = new DatabaseHelper(this);
            // Created before initViews_tab2 because the adapter built there receives this manager.
            purchaseManager = new PurchaseManager(this);
            purchaseManager.startConnection();
        initViews_tab2();
        try {
            // A non-empty list gets the regular background and an empty one the no-favourites
            // image. If loading failed and the list is null, the exception is caught here and
            // swipe setup still runs.
            if (mProductList.size()>0){
                recycler_frag_chapter_fav.setBackgroundResource(R.drawable.b8);
            }
            else {

                recycler_frag_chapter_fav.setBackgroundResource(R.drawable.nofav);
            }

        }catch (Exception e){

        }

            SwipeableRecyclerViewTouchListener swipeTouchListener =
                    new SwipeableRecyclerViewTouchListener(recycler_frag_chapter_fav,
                            new SwipeableRecyclerViewTouchListener.SwipeListener() {
                                @Override
                                public boolean canSwipeLeft(int position) {
                                    return true;
                                }

                                @Override
                                public boolean canSwipeRight(int position) {
                                    return true;
                                }

                                @Override
                                public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
                                    // Positions arrive in descending order, so removing the
                                    // highest index first keeps the lower ones valid; for example,
                                    // 5 is removed and then 2 from a list of six.
                                    for (int position1 : reverseSortedPositions) {
                                        itemId= mProductList.get(position1).getId();
                                        // Flag 0 clears the favourite in the database, so
                                        // getBookItemsByFav(1) no longer returns this row.
                                        mDBHelper.updateFav(itemId,0);
                                        mProductList.remove(position1);
                                        sub_adapter.notifyItemRemoved(position1);
                                        favCount=mProductList.size();

                                        // When the last favourite is removed, the background
                                        // switches to the empty image; nothing here switches it
                                        // back, since this screen adds no items.
                                        if (favCount==0){
                                            recycler_frag_chapter_fav.setBackgroundResource(R.drawable.nofav);

                                        }

                                    }
                                    // Full refresh after the single removal notices, rebinding
                                    // rows whose positions shifted.
                                    sub_adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
                                    // Same steps as the left swipe: clear the flag, drop the row,
                                    // notify the adapter and switch the background when the list
                                    // is empty.
                                    for (int position1 : reverseSortedPositions) {
                                        itemId= mProductList.get(position1).getId();
                                        mDBHelper.updateFav(itemId,0);
                                        mProductList.remove(position1);
                                        sub_adapter.notifyItemRemoved(position1);
                                        favCount=mProductList.size();

                                        if (favCount==0){
                                            recycler_frag_chapter_fav.setBackgroundResource(R.drawable.nofav);

                                        }

                                    }
                                    sub_adapter.notifyDataSetChanged();
                                }
                            });

            recycler_frag_chapter_fav.addOnItemTouchListener(swipeTouchListener);
        }catch (Exception e){

        }
    }

    private void initViews_tab2() {

        try {
            // Runs before onCreate's background check and swipe setup, which both use this view
            // and the list.
            recycler_frag_chapter_fav =  findViewById(R.id.recycler_frag_chapter_favfdf);
            recycler_frag_chapter_fav.setHasFixedSize(true);
            mProductList = mDBHelper.getBookItemsByFav(1);
            // The adapter shares the same list object, so removals made by the swipe handlers
            // appear in it once notified.
            sub_adapter = new Sura_Adapter(getApplicationContext(), mProductList,purchaseManager);
            recycler_frag_chapter_fav.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            recycler_frag_chapter_fav.setItemAnimator(new DefaultItemAnimator());
            recycler_frag_chapter_fav.setAdapter(sub_adapter);
            sub_adapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

}
