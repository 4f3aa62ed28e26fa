/*
 * Shows book items in a RecyclerView. Each row has a title, a category text, share and copy
 * buttons, and a favourite toggle whose state lives in the database behind DatabaseHelper. The
 * list passed to a constructor is the one displayed, while a copy taken at construction is what
 * the filter searches; the filter rewrites the displayed list in place. Tapping a row opens the
 * Details screen with the item's id and titles, but non-premium users need a network connection.
 * If an interstitial ad was supplied through setInterstitialAd, the ad is shown first and Details
 * opens only from the ad's dismissal or failure callback, after a new ad is requested.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.List;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.activies.Details;
import so.ateya.ahmed.moaaz_lib.database.ArabicDiacritics;
import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;
import so.ateya.ahmed.moaaz_lib.my_ads.PurchaseManager;

public class Sura_Adapter extends RecyclerView.Adapter<Sura_Adapter.ExampleViewHolder> implements Filterable {
    /**
     * Static, so the value written by the five-argument constructor is shared by every instance of
     * this adapter, not kept per list.
     */
    private static String draw_pos;
    /**
     * Static as well, so each five-argument construction overwrites it for all instances.
     */
    private static int surapos;
    private Context mContext;
    /**
     * Set from outside through setInterstitialAd and replaced or cleared by the ad callbacks in
     * the click handler; while null, tapped rows open Details without an ad.
     */
    InterstitialAd mInterstitialAd;
    private DatabaseHelper dbHelper;
    private PurchaseManager purchaseManager;
    String sura_str = " ";
    String mstr = " ";
    BookItems clickedDataItem;
    BookItems currentItem2;
    /**
     * The displayed list is the caller's own list object, so filtering clears and refills that
     * same list.
     */
    private List<BookItems> exampleList;
    /**
     * Snapshot copied once in each data constructor; every filter run starts from it, so items
     * added to the caller's list later are never searched.
     */
    private List<BookItems> exampleListFull;
    /**
     * Adapter position of the most recently tapped row, written only by the click handler.
     */
    int pos = 1;
    Intent intent;
    private static int ayah;
    Bitmap bm1, bm2, bm3;
    MDToast mdToast;
    String shareBody = "الحمد لله ";
    /**
     * Row background as a string for Color.parseColor; only the record_color constructor changes
     * it from this default.
     */
    String randomStr = "#93d9ca";

    static int mystyle_count = 1;
    boolean iscon = false;

    /**
     * Leaves the lists, context and database helper null, so counting or binding needs one of the
     * other constructors.
     */
    public Sura_Adapter() {
    }

    /**
     * Also stores draw_pos and surasPos in the static fields, so the latest such construction sets
     * them for every instance; the row colour keeps its default.
     */
    public Sura_Adapter(Context context, List<BookItems> exampleList, String draw_pos, int surasPos, PurchaseManager purchaseManager) {

        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.draw_pos = draw_pos;
        this.surapos = surasPos;
        this.dbHelper = new DatabaseHelper(context);
        this.purchaseManager = purchaseManager;

    }


    public Sura_Adapter(Context context, List<BookItems> exampleList, int record_color, PurchaseManager purchaseManager) {

        // Maps record_color to a colour string, for example 4 gives "#d1bea0", while 0, 6 or any
        // other value keeps the default. A null list makes the copy throw, and the empty catch
        // then leaves the helper and purchase manager unset.
        try {
            this.exampleList = exampleList;
            exampleListFull = new ArrayList<>(exampleList);
            this.mContext = context;
            this.dbHelper = new DatabaseHelper(context);
            this.purchaseManager = purchaseManager;

            if (record_color == 1) {
                randomStr = "#ffffff";
            } else if (record_color == 2) {
                randomStr = "#93d9ca";
            } else if (record_color == 3) {
                randomStr = "#DCDDCD";
            } else if (record_color == 4) {
                randomStr = "#d1bea0";
            } else if (record_color == 5) {
                randomStr = "#250033";
            } else {
                randomStr = "#93d9ca";// default color
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same as the record_color constructor without a colour choice, so rows use the field's
     * default colour.
     */
    public Sura_Adapter(Context context, List<BookItems> exampleList, PurchaseManager purchaseManager) {

        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.dbHelper = new DatabaseHelper(context);
        this.purchaseManager = purchaseManager;

    }

    /**
     * Must be called before rows are tapped for an ad to appear; after that, the click handler
     * replaces or clears this reference itself.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.mInterstitialAd = interstitialAd;
    }

    @Override
    public Sura_Adapter.ExampleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_rec4, parent, false);
        Sura_Adapter.ExampleViewHolder evh = new Sura_Adapter.ExampleViewHolder(v);

        try {
            // Decodes the grey share and copy icons each time a holder is created; a decoding
            // failure skips all the styling below through the outer catch.
            bm1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_grey);
            evh.share_ayah.setImageBitmap(bm1);

            bm2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.copy_grey);
            evh.copy_ayah.setImageBitmap(bm2);


            bm3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chat);

            try {
                // parseColor accepts the "#rrggbb" strings the constructors set; if it throws, the
                // inner catch falls back to a white row with a black title.
                evh.lin_all_items.setBackgroundColor(Color.parseColor(randomStr));
                if (randomStr == "#250033") {
                    evh.tv_sub_adapter_tiltle.setTextColor(Color.WHITE);
                    evh.likeCount.setTextColor(Color.WHITE);
                } else {
                    evh.tv_sub_adapter_tiltle.setTextColor(Color.BLACK);
                    evh.likeCount.setTextColor(Color.BLACK);

                }

            } catch (Exception e) {
                evh.lin_all_items.setBackgroundColor(Color.WHITE);

                evh.tv_sub_adapter_tiltle.setTextColor(Color.BLACK);
            }

        } catch (Exception e) {

        }


        // The new holder looks up the same child views of v, so the icons and colours applied
        // through evh above stay in effect.
        return new Sura_Adapter.ExampleViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final Sura_Adapter.ExampleViewHolder holder, int position) {


        // currentItem is captured by the listeners below so that each acts on this row's item;
        // currentItem2 only keeps the most recently bound one.
        final BookItems currentItem = exampleList.get(position);
        currentItem2 = exampleList.get(position);


        try {

            // A null title or category throws on toString, and the catch then leaves the recycled
            // views showing their previous text.
            holder.tv_sub_adapter_tiltle.setText(currentItem.getTitle().toString());

            holder.likeCount.setText(currentItem.getCate().toString());


        } catch (Exception e) {
        }


        try {
            holder.share_ayah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the title, a newline and the details as plain text through the system
                    // chooser, which is titled with the item's title.
                    String shareBody = currentItem.getTitle().toString() + "\n";

                    shareBody += currentItem.getDetails().toString();

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "مشاركة ");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    v.getContext().startActivity(Intent.createChooser(sharingIntent, " مشاركة " + currentItem.getTitle().toString()));

                }
            });

        } catch (Exception e) {
        }

        try {
            holder.copy_ayah.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String shareBody = currentItem.getTitle().toString() + "\n";

                    shareBody += currentItem.getDetails().toString();

                    // Copies the same title-plus-details text. The toast appears only when the
                    // primary clip reads back as plain text or HTML, and newPlainText produces
                    // plain text.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", shareBody);
                    clipboard.setPrimaryClip(clip);

                    if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        mdToast = MDToast.makeText(v.getContext(), " تم نسخ " + currentItem.getTitle().toString(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
                        mdToast.show();
                    } else if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                        mdToast = MDToast.makeText(v.getContext(), " تم نسخ " + currentItem.getTitle().toString(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
                        mdToast.show();
                    }


                }
            });
        } catch (Exception e) {
            // Runs only if attaching the listener throws, not when a later copy click fails.
            Toast.makeText(mContext, "حدث خطأ غير متوقع  يمكنك مشاركه النص بدلا عن ذلك", Toast.LENGTH_SHORT).show();
        }



        try {
            // A stored fav of 1 sets the button on, any other value off, without firing the
            // listener of the item bound before.
            int count_fav = dbHelper.getBookItem(currentItem.getId()).getFav();
            // Copied into a local so each listener writes the id of the item it was bound with;
            // every bind installs a fresh listener, so a recycled holder writes to its new item.
            int itemId = currentItem.getId();

            // Both branches install the same write-back, storing 1 when turned on and 0 when
            // turned off through updateFav. They differ in the suppress flag set first and in
            // their catch, where only the second shows the error message.
            if (count_fav == 1) {
                holder.fav_sub_adapter.setFavoriteSuppressListener(true);
                holder.fav_sub_adapter.setOnFavoriteChangeListener(
                        new MaterialFavoriteButton.OnFavoriteChangeListener() {
                            @Override
                            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                                try {
                                    if (favorite) {
                                        dbHelper.updateFav(itemId, 1);

                                    } else {
                                        dbHelper.updateFav(itemId, 0);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
            } else {
                holder.fav_sub_adapter.setFavoriteSuppressListener(false);
                holder.fav_sub_adapter.setOnFavoriteChangeListener(
                        new MaterialFavoriteButton.OnFavoriteChangeListener() {
                            @Override
                            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                                try {
                                    if (favorite) {
                                        dbHelper.updateFav(itemId, 1);

                                    } else {
                                        dbHelper.updateFav(itemId, 0);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(mContext, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } catch (Exception e) {

        }

    }






    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered list, not the full snapshot.
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    /**
     * Android runs performFiltering off the main thread and publishResults on it, so the
     * background part only reads exampleListFull and builds a new list.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BookItems> filteredList = new ArrayList<>();

            // Null or empty text restores every item. Text of only spaces is not empty here, but
            // it trims to "", which every title contains, so it also returns all items.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The pattern is trimmed and lowercased, and so is the title. For example,
                // " Abc " becomes "abc".
                String filterPattern = constraint.toString().toLowerCase().trim();


                // Matches keep snapshot order; for example, a pattern found in the second and
                // fifth titles yields a two-item list in that order.
                for (BookItems item : exampleListFull) {
                    // match against the title with diacritics removed
                    String output = new ArabicDiacritics(item.getTitle()).getOutput().toLowerCase();
                    if (output.contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }

            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Swaps the contents of exampleList in place. The cast matches the ArrayList built
                // in performFiltering, and notifyDataSetChanged redraws every row.
                exampleList.clear();
                exampleList.addAll((ArrayList<BookItems>) results.values);
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Inner class, so its click handler reads and writes adapter state: pos, clickedDataItem,
     * intent and mInterstitialAd.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder

    {
        TextView tv_sub_adapter_tiltle, likeCount;
        MaterialFavoriteButton fav_sub_adapter;
        ImageView share_ayah, copy_ayah;
        LinearLayout lin_all_items;

        /**
         * Looks up the row's child views once, so binding only sets their content; the click
         * listener covers the whole row.
         */
        ExampleViewHolder(View itemView) {
            super(itemView);
            tv_sub_adapter_tiltle = itemView.findViewById(R.id.tv_sub_adapter_tiltle);
            likeCount = itemView.findViewById(R.id.likeCount);
            fav_sub_adapter = itemView.findViewById(R.id.fav_sub_adapter);
            share_ayah = itemView.findViewById(R.id.share_ayah);
            copy_ayah = itemView.findViewById(R.id.copy_ayah);
            lin_all_items = itemView.findViewById(R.id.lin_all_items);



            try {
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Read at click time because a holder's position changes as rows are
                            // recycled or the list is filtered.
                            pos = getAbsoluteAdapterPosition();

                            boolean isPremium = purchaseManager.isPremiumUser();
                            boolean isConnected = purchaseManager.isNetworkAvailable();

                            // Only non-premium users without a network are stopped here; premium
                            // users open details even offline.
                            if (!isPremium && !isConnected) {
                                mdToast = MDToast.makeText(mContext, mContext.getString(R.string.check_net), MDToast.LENGTH_SHORT, MDToast.TYPE_INFO);
                                mdToast.show();
                                return;
                            }

                            // NO_POSITION comes back while a row is being removed or before layout
                            // has placed it, and the click is then ignored.
                            if (pos != RecyclerView.NO_POSITION) {
                                clickedDataItem = exampleList.get(pos);
                                // Details receives id, the title as mtitle, the category as stitle
                                // and back set to 1; NEW_TASK lets a non-activity context start
                                // it.
                                intent = new Intent(view.getContext(), Details.class);
                                intent.putExtra("id", clickedDataItem.getId());
                                intent.putExtra("mtitle", clickedDataItem.getTitle());
                                intent.putExtra("stitle", clickedDataItem.getCate());
                                intent.putExtra("back", 1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // With an ad, Details opens only from the ad callbacks, that is,
                                // after the user closes the ad or when it fails to show. The cast
                                // needs mContext to be an Activity; otherwise the exception is
                                // printed and nothing opens.
                                if (!isPremium && mInterstitialAd != null) {
                                    mInterstitialAd.show((Activity) mContext);

                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Each ad is used once: the reference is cleared at
                                            // once and a new one is requested with the inter1
                                            // unit. It arrives asynchronously, and until it loads,
                                            // taps open Details directly.
                                            mInterstitialAd = null;
                                            InterstitialAd.load(mContext, mContext.getString(R.string.inter1), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    mInterstitialAd = null;
                                                }
                                            });
                                            view.getContext().startActivity(intent);

                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Same reload as the failure path, then opens Details
                                            // with the intent field set by the latest click.
                                            mInterstitialAd = null;
                                            InterstitialAd.load(mContext, mContext.getString(R.string.inter1), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    mInterstitialAd = null;
                                                }
                                            });
                                            view.getContext().startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Premium users, or taps when no ad is loaded, open Details at
                                    // once.
                                    view.getContext().startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }



        }
    }

}
