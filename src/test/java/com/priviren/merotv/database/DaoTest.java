/*
 * Tests the DAOs over the app's database: each test inserts through one DAO, reads back through
 * the same DAO, then clears and checks that the reads come back empty. The asserts depend on rows
 * being read back in insertion order and on booleans and doubles keeping their values.
 */
package com.priviren.merotv.database;

import android.content.Context;

import com.priviren.merotv.database.operators.OfferDao;
import com.priviren.merotv.database.operators.OperatorDao;
import com.priviren.merotv.database.operators.PageDao;
import com.priviren.merotv.database.operators.SliderDao;
import com.priviren.merotv.models.Category;
import com.priviren.merotv.models.Offer;
import com.priviren.merotv.models.Operator;
import com.priviren.merotv.models.Page;
import com.priviren.merotv.models.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void offersAreStoredReadAndCleared() {
        OfferDao dao = new OfferDao(context);
        dao.insert(new Offer(1, "http://x/1.png", "One", "example.com", true));
        // The two link fields differ only in scheme; just the image path and the status are
        // asserted.
        dao.insert(new Offer(2, "http://x/2.png", "Two", "http://example.com", false));
        List<Offer> offers = dao.getAll();
        assertEquals(2, offers.size());
        assertEquals("http://x/1.png", offers.get(0).getImagePath());
        // A false status must come back false, not just any non-null value.
        assertFalse(offers.get(1).getStatus());
        dao.clear();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void slidersAreStoredReadAndCleared() {
        SliderDao dao = new SliderDao(context);
        dao.insert(new Slider(5, "http://x/b.png", "Banner", "link", true));
        List<Slider> sliders = dao.getAll();
        assertEquals(1, sliders.size());
        assertEquals("Banner", sliders.get(0).getCaption());
        assertTrue(sliders.get(0).getStatus());
        dao.clear();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void pagesAreReadByCategoryAndClearedTogether() {
        PageDao dao = new PageDao(context);
        dao.insertCategory(new Category(1, "Services"));
        dao.insertCategory(new Category(2, "About Us"));
        dao.insertPage(new Page(10, 1, "Install", "<p>x</p>", true, 1));
        dao.insertPage(new Page(11, 2, "Company", "<p>y</p>", false, 1));
        List<Category> categories = dao.getCategories();
        assertEquals(2, categories.size());
        // Reading index 1 relies on categories coming back in insertion order; only the page with
        // category id 2 should match.
        List<Page> pages = dao.getPagesByCategory(categories.get(1));
        assertEquals(1, pages.size());
        assertEquals("Company", pages.get(0).getTitle());
        assertFalse(pages.get(0).isActive());
        // A single clearAll empties both categories and pages.
        dao.clearAll();
        assertTrue(dao.getCategories().isEmpty());
        // The category object read before the clear is reused to show that no pages remain for it.
        assertTrue(dao.getPagesByCategory(categories.get(0)).isEmpty());
    }

    @Test
    public void operatorsAreFoundByPartOfTheirLocation() {
        OperatorDao dao = new OperatorDao(context);
        dao.insert(new Operator("1", "0", "Lalitpur", 27.6, 85.3, "Valley Cable", "01-1", "1"));
        dao.insert(new Operator("2", "1", "Bhaktapur", 27.7, 85.4, "East Cable", "01-2", "1"));
        // The search matches part of the location: "lit" matches only Lalitpur, and "pur" matches
        // both.
        List<Operator> found = dao.getOperatorsByLocation("lit");
        assertEquals(1, found.size());
        assertEquals("Valley Cable", found.get(0).getTitle());
        // The latitude must survive storage as a double, checked to 1e-9.
        assertEquals(27.6, found.get(0).getLatitude(), 1e-9);
        assertEquals(2, dao.getOperatorsByLocation("pur").size());
        dao.clear();
        // After the clear, even an empty search returns nothing.
        assertTrue(dao.getOperatorsByLocation("").isEmpty());
    }
}
