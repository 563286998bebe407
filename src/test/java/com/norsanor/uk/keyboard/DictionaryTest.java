/*
 * Exercises the word dictionary's database adapter and four list and pager adapters under
 * Robolectric, and each test first calls TestHost.keyboard(true, true). The dictionary test opens
 * the adapter and checks that an unknown word comes back unchanged. It then inserts, updates and
 * deletes entries and closes the adapter. The adapter test inflates single rows into a shared
 * FrameLayout parent. It checks their text, colour, image, click intent and check mark against
 * values stored through SessionManager.
 */
package com.norsanor.uk.keyboard;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.uk.keyboard.adapter.AdsAdapter;
import com.norsanor.uk.keyboard.adapter.ImagesThemesAdapter;
import com.norsanor.uk.keyboard.adapter.MyAdapter;
import com.norsanor.uk.keyboard.adapter.SettingsAdapter;
import com.norsanor.uk.keyboard.db.DataBaseAdapter;
import com.norsanor.uk.keyboard.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dictionary and the row adapters no screen uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * Robolectric's application, used as the Context for every adapter and SessionManager in these
     * tests.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dictionaryStoresUpdatesDeletesAndFallsBack() {
        TestHost.keyboard(true, true);
        DataBaseAdapter dictionary = new DataBaseAdapter(app).open();
        // A word with no entry is returned as is, so a lookup falls back to its own input.
        assertEquals("salaam", dictionary.getSinlgeEntry("salaam"));
        dictionary.insertEntry("salaam", "peace");
        dictionary.insertEntry("kitab", "book");
        // Update replaces the value under an existing key, and the entry for kitab is left as
        // inserted.
        dictionary.updateEntry("salaam", "hello");
        assertEquals("hello", dictionary.getSinlgeEntry("salaam"));
        assertEquals("book", dictionary.getSinlgeEntry("kitab"));
        // deleteEntry returns the number of rows removed: 1 the first time, then 0 once the row is
        // gone.
        assertEquals(1, dictionary.deleteEntry("salaam"));
        assertEquals(0, dictionary.deleteEntry("salaam"));
        // After the delete the lookup falls back to the word itself again, while the other entry
        // survives.
        assertEquals("salaam", dictionary.getSinlgeEntry("salaam"));
        assertEquals("book", dictionary.getSinlgeEntry("kitab"));
        dictionary.close();
        // The adapter's db field is read directly to show that close released the database.
        assertFalse(dictionary.db.isOpen());
    }

    @Test
    public void adaptersBindTheirRows() {
        TestHost.keyboard(true, true);
        SessionManager session = new SessionManager(app);
        // Red feeds the label colour check below. Background "b" equals the second theme name, so
        // only row 1 of ImagesThemesAdapter shows its check mark.
        session.setForegroundColor("#FF0000");
        session.setBackgroundColor("b");
        FrameLayout parent = new FrameLayout(app);
        Integer[] images = {R.drawable.check, R.drawable.loding};

        // Position 1 selects the second package name, so the click must open the store page for
        // two.app.
        View ad = new AdsAdapter(app, images, new String[]{"one.app", "two.app"}).getView(1, null, parent);
        ad.findViewById(R.id.iv_ad).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=two.app", store.getDataString());

        View setting = new SettingsAdapter(app, images, new String[]{"Fonts", "Sounds"}).getView(1, null, parent);
        TextView label = setting.findViewById(R.id.tv_text);
        assertEquals("Sounds", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());

        // instantiateItem adds the page to the container itself and returns that same view, which
        // shows the second image.
        Object page = new MyAdapter(app, new ArrayList<>(Arrays.asList(images))).instantiateItem(parent, 1);
        assertSame(page, parent.getChildAt(0));
        assertEquals(R.drawable.loding, shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId());

        ImagesThemesAdapter themes = new ImagesThemesAdapter(app, new ArrayList<>(Arrays.asList("a", "b")), images, null);
        assertEquals(View.GONE, themes.getView(0, null, parent).findViewById(R.id.checked).getVisibility());
        assertEquals(View.VISIBLE, themes.getView(1, null, parent).findViewById(R.id.checked).getVisibility());
    }
}
