/*
 * Searches the book content database for a typed term and lists the matching chapters in a
 * one-column grid. onCreate builds the database helper and purchase manager, then runs
 * MyAsyncTask. Only that task's onSuccess callback wires the search button, so searching starts
 * once the task reports success. Each search builds a new Content_Adapter from the results, the
 * term and the purchase manager, and saves the term to shared preferences; onCreate reads it back
 * to prefill the field. For non-premium users an interstitial ad is loaded and handed to whichever
 * adapter exists when it arrives, or to the next one built.
 */
package so.ateya.ahmed.moaaz_lib.activies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.adapters.Content_Adapter;
import so.ateya.ahmed.moaaz_lib.adapters.MyAsyncTask;
import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;
import so.ateya.ahmed.moaaz_lib.my_ads.PurchaseManager;

public class ALL_Search extends AppCompatActivity {
    Button btn_search;
    EditText ed_search;
    List<BookItems> mProductList;
    Content_Adapter sub_adapter;
    DatabaseHelper mDBHelper;
    RecyclerView recycler_alltabs;
    /**
     * Last searched term, static so it outlives this instance within the process; onCreate uses it
     * as the fallback when no term is saved in preferences.
     */
    public static String result;
    MDToast mdToast;
    /**
     * Null until the ad load succeeds, and set back to null when it fails; the search handler
     * passes it to the adapter only when it is set.
     */
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private PurchaseManager purchaseManager;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bab__search);

        try {
        mDBHelper = new DatabaseHelper(this);
        recycler_alltabs = findViewById(R.id.recycler_searcherss);
        btn_search = findViewById(R.id.btn_search_allss);
        ed_search = findViewById(R.id.ed_search_allss);
// The same manager is later handed to every search adapter and checked below to decide whether to
// load an ad.
purchaseManager = new PurchaseManager(this);
purchaseManager.startConnection();
        try {
MyAsyncTask asyncTask = new MyAsyncTask(getApplicationContext());
asyncTask.setmCallBack(new MyAsyncTask.MyAsyncCallBack() {
    @Override
    public void onSuccess(String status) {
      // The listener is attached only here, so the button does nothing until MyAsyncTask reports
      // success; onError leaves it unattached.
      btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so a query made only of spaces counts as empty and gets the warning
                // toast instead of a database search.
                result = ed_search.getText().toString().trim();
                if (result.isEmpty()) {

                    mdToast = MDToast.makeText(getApplicationContext(), "من فضلك ادخل كلمة البحث",
                            MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING);
                    mdToast.show();

                } else {
                    try {
                        mProductList = mDBHelper.Contentsearch(result);
                        // The count is the number of matching rows: three matching chapters put 3
                        // in the success toast. Zero gives an info toast, but the empty list is
                        // still installed below, so earlier results are cleared.
                        int totalsearch = mProductList.size();
                        if (totalsearch > 0) {

                            mdToast = MDToast.makeText(getApplicationContext(), " عدد الابواب التى تحتوي على كلمة البحث " + totalsearch + " ",
                                    MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
                            mdToast.show();
                        } else {
                            mdToast = MDToast.makeText(getApplicationContext(), "لم يتم العثور على نتائج لكلمة بحثك",
                                    MDToast.LENGTH_SHORT, MDToast.TYPE_INFO);
                            mdToast.show();

                        }

                        sub_adapter = new Content_Adapter(ALL_Search.this,
                                mProductList,result,purchaseManager);
                        // Covers an ad that finished loading before this search; if it loads
                        // later, onAdLoaded hands it to sub_adapter instead.
                        if (mInterstitialAd != null) {
                            sub_adapter.setInterstitialAd(mInterstitialAd);
                        }
                        recycler_alltabs.setHasFixedSize(true);
                        recycler_alltabs.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        recycler_alltabs.setItemAnimator(new DefaultItemAnimator());
                        recycler_alltabs.setAdapter(sub_adapter);
                        sub_adapter.notifyDataSetChanged();
                        Context context2 = getApplicationContext();
                        if (context2 != null) {
                            // File "ssss", key "ddd" holds the last term, and onCreate reads the
                            // same pair to prefill the field.
                            SharedPreferences prefs = context2.getSharedPreferences("ssss", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            if (result != null) {
                                editor.putString("ddd", result);
                            } else {
                                editor.remove("ddd"); // Avoid storing null
                            }
                            editor.apply();
                        } else {
                            Log.e("SharedPref", "Application context is null!");
                        }

                    }catch (Exception e){
                        // A failure in the query or in adapter setup is logged and shown as an
                        // error toast instead of ending the activity.
                        Log.e("ALL_Search", "search failed", e);
                        mdToast = MDToast.makeText(getApplicationContext(), "حدث خطأ غير متوقع",
                                MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                        mdToast.show();
                    }

                }

            }
        });
    }

    @Override
    public void onError(String status) {

    }
});
asyncTask.execute();
        }catch (Exception e){

        }
            try {
                // Premium users skip the ad request, so mInterstitialAd stays null for them.
                if (!purchaseManager.isPremiumUser()) {
                    adRequest = new AdRequest.Builder().build();
                    // Loading is asynchronous, and the callback can run before or after the first
                    // search, which is why both it and the search handler pass the ad to the
                    // adapter.
                    InterstitialAd.load(this, getString(R.string.inter2), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    mInterstitialAd = interstitialAd;
                                    // Pass the loaded interstitialAd to the adapter
                                    if (sub_adapter != null) {
                                        sub_adapter.setInterstitialAd(mInterstitialAd);
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    mInterstitialAd = null;
                                }
                            });
                }
            } catch (Exception e) {

            }
        Context context = getApplicationContext();

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("ssss", Context.MODE_PRIVATE);
            // Retrieve the saved search text, falling back to the last search
            String mtext = prefs.getString("ddd", result);
            // With no saved term and no earlier search in this process, mtext is null and the
            // field keeps its layout text.
            if (mtext != null && ed_search != null) {
                ed_search.setText(mtext.trim());
            } else {
                Log.w("SharedPref", "mtext or ed_search is null");
            }
        } else {
            Log.e("SharedPref", "Application context is null!");
        }

        }catch (Exception e){

        }
    }

}
