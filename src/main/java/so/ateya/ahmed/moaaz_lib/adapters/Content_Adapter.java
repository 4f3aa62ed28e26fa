/*
 * Shows a list of BookItems in a RecyclerView, each with a text excerpt around a search match, a
 * title, an id, and buttons to share, copy, annotate and mark as favourite. onCreateViewHolder
 * styles each new row with one background color picked per adapter. onBindViewHolder fills the
 * texts and installs per-row listeners that read and write notes and favourite flags through a
 * DatabaseHelper. Tapping a row opens the Details screen, gated by PurchaseManager: non-premium
 * users need a network connection and may first see an interstitial ad supplied through
 * setInterstitialAd. Fields such as the current item and the excerpt are overwritten on every
 * bind.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.Random;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.activies.Details;
import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;
import so.ateya.ahmed.moaaz_lib.my_ads.PurchaseManager;

public class Content_Adapter extends RecyclerView.Adapter<Content_Adapter.ExampleViewHolder> {

    /**
     * Overwritten on every onCreateViewHolder call, so they hold only the bitmaps decoded for the
     * most recently created row.
     */
    Bitmap bm1,bm2,bm3;
    /**
     * draw_pos and surapos are static, so a constructor that receives them overwrites them for all
     * existing instances. The context belongs to each adapter.
     */
    private  Context mContext ;
    private  static String draw_pos=" " ;
    /**
     * Defaults to a single space and only the search constructor replaces it, so adapters built
     * otherwise start the excerpt at the first space and highlight every space.
     */
    String searchText   = " ";
    private static  int surapos=1;
    private DatabaseHelper dbHelper ;
    /**
     * Shared by all rows: each bind and each note dialog overwrites it, so it reflects only the
     * last item touched.
     */
    BookItems currentItem2;
    private PurchaseManager purchaseManager;
    /**
     * Null means row taps open Details directly; set through setInterstitialAd, then cleared and
     * reloaded after each shown ad.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Leaves the lists, context, helper and purchase manager unset, so getItemCount would throw on
     * the null list if this instance were attached to a RecyclerView.
     */
    public Content_Adapter() { }

    /**
     * Keeps the caller's list as exampleList, so later changes to it show once the adapter is
     * notified, and stores a separate copy in exampleListFull. It also overwrites the static
     * surapos for every instance.
     */
    public Content_Adapter(Context context, List<BookItems> exampleList ,int surasPos,PurchaseManager purchaseManager) {
        exampleListFull =new ArrayList<>(exampleList);
        this.exampleList = exampleList;
        mContext = context;
        surapos=surasPos;
        dbHelper = new DatabaseHelper(mContext);
        this.purchaseManager = purchaseManager;
    }

    /**
     * Same as the first constructor, but it also replaces the static draw_pos.
     */
    public Content_Adapter(Context context, List<BookItems> exampleList ,String drawpos,int surasPos,PurchaseManager purchaseManager) {
        exampleListFull =new ArrayList<>(exampleList);
        this.exampleList = exampleList;
        mContext = context;
        draw_pos =drawpos;
        surapos=surasPos;
        dbHelper = new DatabaseHelper(mContext);
        this.purchaseManager = purchaseManager;
    }

    /**
     * Used for search results: it sets searchText, which onBindViewHolder uses to place and
     * highlight the excerpt. It leaves the static draw_pos and surapos as an earlier adapter set
     * them.
     */
    public Content_Adapter(Context context, List<BookItems> exampleList,String searchString ,PurchaseManager purchaseManager) {
        exampleListFull =new ArrayList<>(exampleList);
        this.exampleList = exampleList;
        mContext = context;
        dbHelper = new DatabaseHelper(mContext);
        searchText=searchString;
        this.purchaseManager = purchaseManager;
    }


    /**
     * Needs a loaded ad for a non-premium tap to show one; passing null makes taps open Details at
     * once.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
    }


    private List<BookItems> exampleList;
    private List<BookItems> exampleListFull;
    /**
     * Written by each row tap with the tapped holder's adapter position.
     */
    int pos = 1;

    /**
     * Replaced by the title, a newline and the details on each share or copy tap.
     */
    String shareBody = "الحمد لله ";
    MDToast mdToast ;
    String[] array=new String[] { "#ffffff","#93d9ca", "#DCDDCD","#d1bea0","#250033" };
    /**
     * Picked once when the adapter is built, so every row of one adapter shares the same
     * background color.
     */
    String   randomStr = array[new Random().nextInt(array.length)];
    boolean iscon=false;

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_rec3, parent, false);
        ExampleViewHolder evh = new ExampleViewHolder(v);
     // Any failure while decoding or styling is swallowed, and the row keeps its layout defaults.
     try {
         bm1= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_grey);
         evh.share_ayah.setImageBitmap(bm1);
         bm2= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.copy_grey);
         evh.copy_ayah.setImageBitmap(bm2);
         bm3= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chat);
         evh.note_bab.setImageBitmap(bm3);
         try {
             // Color.parseColor throws IllegalArgumentException on a malformed string; the inner
             // catch then falls back to a white row with a black title.
             evh.lin_all_items.setBackgroundColor( Color.parseColor(randomStr));

             // The darkest entry gets white title and item text for contrast; the other four get
             // black.
             if(randomStr== "#250033"){
                 evh.tv_sub_adapter_tiltle.setTextColor(Color.WHITE);
                 evh.likeCount.setTextColor(Color.WHITE);
             }else{
                 evh.tv_sub_adapter_tiltle.setTextColor(Color.BLACK);
                 evh.likeCount.setTextColor(Color.BLACK);
             }

         }catch (Exception ex){

             evh.lin_all_items.setBackgroundColor( Color.WHITE);
             evh.tv_sub_adapter_tiltle.setTextColor(Color.BLACK);
         }

     }catch (Exception exception){

     }


        // The styling above was applied to child views of v, so it carries over to this holder,
        // which looks up the same views. Building it runs the holder constructor again, which sets
        // the row click listener on v anew.
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        // The final local lets the listeners below keep this row's item even after currentItem2 is
        // overwritten by later binds.
        final BookItems currentItem = exampleList.get(position);
        currentItem2 = exampleList.get(position);
        try {
            detailsText=currentItem.getDetails();
            // If searchText is absent, indexOf returns -1 and substring(-1) throws
            // StringIndexOutOfBoundsException. The empty catch below absorbs it along with the
            // title and id updates that follow.
            int index = detailsText.indexOf(searchText);
            // show the text starting a little before the first match
            if(index>45){
                // For example, a match at 100 gives an excerpt from 60, which puts the match 40
                // characters in. A match at 30, or exactly at 45, starts the excerpt at the match
                // itself.
                index =index-40;
                excerpt=detailsText.substring(index);
            }else{
                excerpt=detailsText.substring(index);
            }

            // highlight every occurrence of the search text
            Spannable spannable = new SpannableString(excerpt);
            // Each search resumes one character past the previous match start.
            for (int matchStart = -1;
                 (matchStart = excerpt.indexOf(searchText, matchStart + 1)) != -1; ) {
                // Because the next search starts one character past the last match start, "aa" in
                // "aaa" is highlighted at 0 and again at 1, giving overlapping spans.
                spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#ffb300")), matchStart,matchStart + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_sub_adapter_tiltle.setText(spannable);

            // likeCount receives the title, and bab_num receives the numeric id as text.
            holder.likeCount.setText(currentItem.getTitle().toString());
            holder.bab_num.setText(""+currentItem.getId());


        }catch (Exception ex){
        }



        // The try covers only registering the listener; exceptions thrown later inside onClick are
        // not caught here.
        try {
            holder.share_ayah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the title and the full details, not the highlighted excerpt.
                    shareBody = currentItem.getTitle().toString()+ "\n" + currentItem.getDetails().toString();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareSub = "مشاركة ";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // The chooser title is the share label followed by the item title.
                    v.getContext().startActivity(Intent.createChooser(sharingIntent, " مشاركة "+currentItem.getTitle().toString()));
                }
            });
        }catch (Exception ex){
        }

        try {
            holder.copy_ayah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBody = currentItem.getTitle().toString()+ "\n" + currentItem.getDetails().toString();
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", shareBody);
                    clipboard.setPrimaryClip(clip);
                    // Reads back the primary clip's description; if it holds neither plain text
                    // nor HTML, no confirmation toast is shown.
                    if( !(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) &&
                            !(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) ){
                        return;
                    }
                    mdToast = MDToast.makeText(v.getContext()," تم نسخ "+currentItem.getTitle().toString(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
                    mdToast.show();
                }
            });

        }catch (Exception ex){
            // Reached only if registering the listener throws, not on clipboard errors at tap
            // time.
            Toast.makeText(mContext,"حدث خطأ غير متوقع "+
                    " يمكنك مشاركه النص بدلا عن ذلك", Toast.LENGTH_SHORT).show();
        }


        try {
            holder.note_bab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idhadith=currentItem.getId();
                    // The dialog is built anew on each tap from mContext, which has to be an
                    // Activity context for AlertDialog to show.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View dialogView = inflater.inflate(R.layout.save_note, null);
                    builder.setView(dialogView);
                    final EditText mynote = dialogView.findViewById(R.id.mynote);
                    Button btn_savenote = dialogView.findViewById(R.id.btn_savenote);
                    Button btn_cancelnote = dialogView.findViewById(R.id.btn_cancelnote);
                    Button btn_deletenote = dialogView.findViewById(R.id.btn_delete_note);
                    builder.setCancelable(true);
                    final AlertDialog alertDialog = builder .create();
                    // Shown before the buttons are wired and the stored note is loaded; both steps
                    // finish in this same click handler, before the user can interact.
                    alertDialog.show();
                    alertDialog.setCanceledOnTouchOutside(true);
                    btn_savenote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimming removes the space added when an existing note is loaded, so
                            // after each save the stored note ends with exactly one trailing
                            // space.
                            String note_text = mynote.getText().toString().trim();
                            try {
                                if(note_text.isEmpty()){
                                    mdToast = MDToast.makeText(v.getContext(), "لم تقم بتدوين ملاحظتك", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING);
                                    mdToast.show();
                                }else{
                                    dbHelper.setBab_Note(idhadith,note_text+" ");
                                    mdToast = MDToast.makeText(v.getContext(), "تم حفظ ملاحظتك على هذا الباب", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
                                    mdToast.show();
                                    alertDialog.dismiss();
                                }
                            }catch (Exception ex){
                                Toast.makeText(v.getContext(),ex.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    btn_deletenote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                String note_text = mynote.getText().toString().trim();
                                // Delete is refused only when the field on screen is empty,
                                // whatever is stored.
                                if(note_text.isEmpty()){
                                    mdToast = MDToast.makeText(v.getContext(), "لا توجد ملاحظة لاجراء عملية الحذف", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                                    mdToast.show();
                                }else{
                                    // Calls the helper with this row's id, then closes the dialog.
                                    dbHelper.makeBab_notenull(currentItem.getId());
                                    mdToast = MDToast.makeText(v.getContext(), "تم حذف الملاحظة", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO);
                                    mdToast.show();
                                    alertDialog.dismiss();
                                }
                            }catch (Exception ex){
                                Toast.makeText(v.getContext(),ex.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    btn_cancelnote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                        // Reloads the item from the database so the dialog shows the latest saved
                        // note rather than the bound copy. A null note shows a hint; otherwise the
                        // text appears with a trailing space.
                        try {
                            currentItem2 = dbHelper.getBookItem(currentItem.getId());
                            if(currentItem2.getNote()==null){
                                mynote.setHint("أكتب ملاحظتك ...");
                            }else{
                                mynote.setText(currentItem2.getNote()+" ");
                            }
                        } catch (Exception ex) {
                            Toast.makeText(v.getContext(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }
                }
            });
        }catch (Exception ex){

        }

        // Exceptions from the database lookup or the button calls are swallowed by the outer
        // catch.
        try {
            // Only a stored value of 1 marks the row as favourite; the button is set without firing
            // the listener of the item bound before. Both branches install the same listener,
            // which writes 1 or 0 for this item's id.
            if( dbHelper.getBookItem(currentItem.getId()).getFav() ==1 ){
                holder.fav_sub_adapter.setFavoriteSuppressListener(true);
                holder.fav_sub_adapter.setOnFavoriteChangeListener(
                        new MaterialFavoriteButton.OnFavoriteChangeListener() {
                            @Override
                            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                                // Writes 1 when the button is marked and 0 when it is cleared;
                                // update errors are ignored.
                                try {
                                    int sub_num = currentItem.getId();
                                    if (favorite) {
                                        dbHelper.updateFav(sub_num, 1);

                                    } else {
                                        dbHelper.updateFav(sub_num, 0);
                                    }

                                } catch (Exception ex) {
                                }
                            }
                        });

            }else{
                holder.fav_sub_adapter.setFavoriteSuppressListener(false);
                holder.fav_sub_adapter.setOnFavoriteChangeListener(
                        new MaterialFavoriteButton.OnFavoriteChangeListener() {
                            @Override
                            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                                try {
                                    int sub_num = currentItem.getId();
                                    if (favorite) {
                                        dbHelper.updateFav(sub_num, 1);

                                    } else {
                                        dbHelper.updateFav(sub_num, 0);
                                    }

                                } catch (Exception ex) {
                                }
                            }
                        });

            }
        }catch (Exception exception){

        }
    }

    /**
     * Counts exampleList, not the copy kept in exampleListFull.
     */
    @Override
    public int getItemCount() {
        return exampleList.size();
    }
    /**
     * Scratch fields overwritten on every bind; they hold only the last bound row's values.
     */
    String detailsText;
    String excerpt=" ";



    /**
     * As a non-static inner class, its click listener reads the adapter's list, context, purchase
     * manager and current ad at tap time.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sub_adapter_tiltle;
        TextView likeCount;
        MaterialFavoriteButton fav_sub_adapter;
        ImageView share_ayah;
        ImageView copy_ayah, note_bab;
        TextView bab_num ;
        LinearLayout lin_all_items;
        RelativeLayout rel_bab;
        ExampleViewHolder(View itemView) {
            super(itemView);


            tv_sub_adapter_tiltle = itemView.findViewById(R.id.tv_sub_adapter_tiltle);
            likeCount  = itemView.findViewById(R.id.likeCount);
            bab_num = itemView.findViewById(R.id.bab_num);
            fav_sub_adapter = itemView.findViewById(R.id.fav_sub_adapter);
             share_ayah = itemView.findViewById(R.id.share_ayah);
             copy_ayah = itemView.findViewById(R.id.copy_ayah);
             note_bab = itemView.findViewById(R.id.note_bab);
            lin_all_items = itemView.findViewById(R.id.lin_all_items);
            rel_bab = itemView.findViewById(R.id.rel_bab);
            try {

                // The item is looked up by position at tap time, so a recycled holder opens the
                // item it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            pos = getAbsoluteAdapterPosition();
                            // Premium users skip both the network check and the ad.
                            boolean isPremium =  purchaseManager.isPremiumUser();
                            boolean isNetworkAvailable = purchaseManager.isNetworkAvailable();
                            if(!isPremium && !isNetworkAvailable){
                                mdToast = MDToast.makeText(mContext, mContext.getString(R.string.check_net),
                                        MDToast.LENGTH_SHORT, MDToast.TYPE_INFO);
                                mdToast.show();
                                return;
                            }


                            // NO_POSITION is returned when the holder has no current adapter
                            // position; the tap is then ignored.
                            if (pos != RecyclerView.NO_POSITION) {


                                // The absolute position is used directly as an index into
                                // exampleList, which holds only while this adapter is the
                                // RecyclerView's own adapter.
                                BookItems clickedDataItem = exampleList.get(pos);
                                Intent intent = new Intent(v.getContext(), Details.class);

                                intent.putExtra("id", clickedDataItem.getId() );
                                intent.putExtra("mtitle", clickedDataItem.getTitle());
                                intent.putExtra("stitle", clickedDataItem.getCate());
                                intent.putExtra("back", 2);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                if (isPremium || mInterstitialAd == null) {
                                    v.getContext().startActivity(intent);
                                } else {
                                    // open the details screen once the ad is closed or fails to show, and preload the next ad
                                    mInterstitialAd.show((Activity) mContext);
                                    // The callback is attached after show() is called. Both
                                    // outcomes clear the field so the same ad object is not shown
                                    // again, then start loading the next ad asynchronously with
                                    // the inter2 unit id.
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            mInterstitialAd = null;
                                            InterstitialAd.load(mContext, mContext.getString(R.string.inter2), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                    mInterstitialAd = null;
                                                }
                                            });
                                            // Opening Details does not wait for the new ad; a tap
                                            // before it loads finds mInterstitialAd null and
                                            // navigates directly.
                                            v.getContext().startActivity(intent);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            mInterstitialAd = null;
                                            InterstitialAd.load(mContext, mContext.getString(R.string.inter2), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    mInterstitialAd = interstitialAd;
                                                }

                                                @Override
                                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                    mInterstitialAd = null;
                                                }
                                            });
                                            v.getContext().startActivity(intent);
                                        }
                                    });
                                }

                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                });
            } catch (Exception ex) {
                // Only the setOnClickListener call is covered here; tap-time errors go to the
                // inner catch.
                ex.printStackTrace();
            }


        }
    }



}
