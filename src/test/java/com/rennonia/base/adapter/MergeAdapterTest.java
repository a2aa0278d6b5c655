package com.rennonia.base.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Form rows and a detail/menu adapter in one list, as the form screens build it. */
@RunWith(RobolectricTestRunner.class)
public class MergeAdapterTest {

    @Test
    public void positionsRunThroughThePiecesInOrderAndFollowAPieceThatGrows() {
        Context context = RuntimeEnvironment.getApplication();
        View title = new TextView(context);
        View footer = new TextView(context);
        ArrayAdapter<String> menu = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("a", "b")));
        MergeAdapter adapter = new MergeAdapter();
        adapter.addView(title);
        adapter.addAdapter(menu);
        adapter.addView(footer);

        assertEquals(4, adapter.getCount());
        assertSame(title, adapter.getView(0, null, null));
        assertEquals("b", adapter.getItem(2));
        assertSame(footer, adapter.getView(3, null, null));
        // Form rows take no list clicks; the menu's rows do.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        // A recycled menu row never goes to the footer.
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(3));

        final boolean[] told = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        menu.add("c");
        assertTrue(told[0]);
        assertEquals(5, adapter.getCount());
        assertEquals("c", adapter.getItem(3));
        assertSame(footer, adapter.getView(4, null, null));
    }
}
