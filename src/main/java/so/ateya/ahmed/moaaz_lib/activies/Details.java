/*
 * Shows one book entry: the title and category come straight from the starting intent's extras,
 * while the full text is read from the database by the id extra.
 */
package so.ateya.ahmed.moaaz_lib.activies;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import so.ateya.ahmed.moaaz_lib.R;
import so.ateya.ahmed.moaaz_lib.database.BookItems;
import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;

/**
 * Shows one entry: the title and category passed as the extras mtitle and stitle, and the whole
 * text read by the extra id.
 */
public class Details extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ((TextView) findViewById(R.id.details_title)).setText(getIntent().getStringExtra("mtitle"));
        ((TextView) findViewById(R.id.details_cate)).setText(getIntent().getStringExtra("stitle"));
        // A new helper is built and queried on the main thread each time the screen is created; an
        // intent without the id extra asks for entry 0.
        BookItems item = new DatabaseHelper(this).getBookItem(getIntent().getIntExtra("id", 0));
        ((TextView) findViewById(R.id.details_text)).setText(item.getDetails());
    }
}
