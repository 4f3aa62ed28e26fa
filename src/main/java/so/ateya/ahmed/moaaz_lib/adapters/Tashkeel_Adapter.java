/*
 * Lists book items in a RecyclerView, where each row shows a note read from the database. Before
 * that read, the item's details with diacritics removed are written back through DatabaseHelper.
 * So each time a row is bound, that item's database row is written and then read. The adapter also
 * filters its list in place, matching the typed text against each item's stitle with diacritics
 * removed, starting from a copy of the list taken at construction.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.database.ArabicDiacritics;
import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;

public class Tashkeel_Adapter extends RecyclerView.Adapter<Tashkeel_Adapter.ExampleViewHolder> implements Filterable {
    /**
     * Static, like surapos below, so the value from the most recent constructor that sets it is
     * shared by all instances.
     */
    private static String draw_pos = " ";
    private static int surapos = 1;
    private Context mContext;
    private DatabaseHelper dbHelper;
    private List<BookItems> exampleList;
    /**
     * Copy taken at construction that every filter run searches; exampleList is the caller's list
     * and gets cleared and refilled.
     */
    private List<BookItems> exampleListFull;
    int pos = 1;
    BookItems currentItem2;

    /**
     * Written during binding. Don't rely on its value between calls.
     */
    String removedicorate;
    String shareBody = "الحمد لله ";

    /**
     * Leaves the lists, context and helper null, so counting or binding needs one of the data
     * constructors.
     */
    public Tashkeel_Adapter() {
    }

    public Tashkeel_Adapter(Context context, List<BookItems> exampleList) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    public Tashkeel_Adapter(Context context, List<BookItems> exampleList, int surasPos) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.surapos = surasPos;
        this.dbHelper = new DatabaseHelper(context);
    }

    public Tashkeel_Adapter(Context context, List<BookItems> exampleList, String draw_pos, int surasPos) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.draw_pos = draw_pos;
        this.surapos = surasPos;
        this.dbHelper = new DatabaseHelper(context);
    }

    @Override
    public Tashkeel_Adapter.ExampleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates the tash row layout unattached; RecyclerView adds it to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tash, parent, false);
        return new Tashkeel_Adapter.ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Tashkeel_Adapter.ExampleViewHolder holder, int position) {

        final BookItems currentItem = exampleList.get(position);
        currentItem2 = exampleList.get(position);


        try {
            // store the text without diacritics, then show the stored note
            removedicorate = new ArabicDiacritics(currentItem.getDetails()).getOutput();
            // The update runs before getBookItem, so the row read back already includes whatever
            // UpdateTashkeel wrote for this id. Any exception, such as a null details or missing
            // row, leaves the recycled text unchanged.
            dbHelper.UpdateTashkeel(currentItem.getId(), removedicorate);
            holder.tv_sub_adapter_tiltle.setText(dbHelper.getBookItem(currentItem.getId()).getNote().toString());
        } catch (Exception e) {
        }


    }


    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BookItems> filteredList = new ArrayList<>();

            // Null or empty text restores the whole snapshot; for example, "  " trims to "" and
            // matches every stitle.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (BookItems item : exampleListFull)
                {
                    // Matches on stitle, unlike the adapter's displayed note. Pattern and stitle are lowercased.
                    String removedicorate = new ArabicDiacritics(item.getStitle()).getOutput().toLowerCase();
                    if (removedicorate.contains(filterPattern)) {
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
                // Clears and refills the caller's list, then redraws every row; each redraw
                // rebinds rows and repeats their database write.
                exampleList.clear();
                exampleList.addAll((ArrayList<BookItems>) results.values);
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    };

    public class ExampleViewHolder extends RecyclerView.ViewHolder

    {
        TextView tv_sub_adapter_tiltle;

        ExampleViewHolder(View itemView) {
            super(itemView);
            tv_sub_adapter_tiltle = itemView.findViewById(R.id.tv_sub_adapter_tiltle);

        }
    }

}
