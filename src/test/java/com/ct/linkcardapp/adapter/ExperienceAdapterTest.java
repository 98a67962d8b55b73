/*
 * Binds one job, parsed from JSON with a start date but no end date, into an ExperienceAdapter row
 * and checks that the company name shows while the tenure text stays empty.
 */
package com.ct.linkcardapp.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.Util.ExtraLinks;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class ExperienceAdapterTest extends AppTestBase {

    @Test
    public void aJobWithoutAnEndDateShowsWithoutATenure() {
        // A bare AppCompatActivity serves as the adapter's context and parent for inflation.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExtraLinks job = new Gson().fromJson("{\"companyName\":\"Acme\",\"jobProfile\":\"Sales\",\"startDate\":\"2019-03-15\"}", ExtraLinks.class);
        ExperienceAdapter adapter = new ExperienceAdapter(new ArrayList<>(Arrays.asList(job)), host, prefs(), null);
        // createViewHolder and bindViewHolder drive the adapter the way a RecyclerView would,
        // without a list; view type 0 is the only type used.
        ExperienceAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Acme", row.workingCompanyName.getText().toString());
        assertEquals("", row.workingCompanyTotalExpreience.getText().toString());
    }
}
