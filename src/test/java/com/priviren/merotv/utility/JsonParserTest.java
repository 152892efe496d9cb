/*
 * Tests JsonParser's model builders on single JSON objects: numbers given as strings become
 * numeric fields, is_active strings become booleans, nested arrays become child lists, a missing
 * cost defaults to "0", and hasItems accepts only a non-empty array.
 */
package com.priviren.merotv.utility;

import com.priviren.merotv.models.ChannelCategory;
import com.priviren.merotv.models.Operator;
import com.priviren.merotv.models.Package;
import com.priviren.merotv.models.Page;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void branchCarriesItsChildrenInOrder() throws Exception {
        // The numeric fields are strings here, and the child array becomes the operator's branch
        // list.
        Operator operator = JsonParser.parseBranch(new JSONObject("{\"id\":\"7\",\"parent_id\":\"0\",\"title\":\"Main\","
                + "\"location\":\"Lalitpur\",\"latitude\":\"27.67\",\"longitude\":\"85.32\",\"phone\":\"01-1,01-2\",\"is_active\":\"1\","
                + "\"child\":[{\"id\":\"8\",\"parent_id\":\"7\",\"title\":\"Branch\",\"location\":\"Patan\",\"latitude\":\"27.6\","
                + "\"longitude\":\"85.3\",\"phone\":\"01-3\",\"is_active\":\"1\"}]}"));
        assertEquals("Main", operator.getTitle());
        assertEquals("Lalitpur", operator.getLocation());
        assertEquals(27.67, operator.getLatitude(), 1e-9);
        assertEquals(1, operator.getBranches().size());
        Operator branch = operator.getBranches().get(0);
        assertEquals("Patan", branch.getLocation());
        assertEquals("7", branch.getParentId());
        // A branch with no child array gets null branches, not an empty list.
        assertNull(branch.getBranches());
    }

    @Test
    public void packageCostDefaultsAndFlags() throws Exception {
        // There is no cost key, and the counts are JSON numbers rather than strings.
        Package pkg = JsonParser.parsePackage(new JSONObject("{\"id\":\"3\",\"package_title\":\"Basic\","
                + "\"is_upcoming\":\"0\",\"is_active\":\"1\",\"sd_count\":40,\"hd_count\":5}"));
        assertEquals(3, pkg.getId());
        assertEquals("0", pkg.getCost());
        assertEquals(40, pkg.getSdCount());
        assertEquals(5, pkg.getHdCount());
    }

    @Test
    public void channelTypeBecomesItsQuality() throws Exception {
        // The channel's type becomes its quality, and its icon becomes the image URL.
        ChannelCategory category = JsonParser.parseChannelCategory(new JSONObject("{\"category\":\"Sports\",\"channels\":["
                + "{\"id\":\"1\",\"title\":\"Sports 1\",\"icon\":\"http://x/1.png\",\"is_active\":\"1\",\"type\":\"HD\"}]}"));
        assertEquals("Sports", category.getTitle());
        assertEquals("HD", category.getChannels().get(0).getQuality());
        assertEquals("http://x/1.png", category.getChannels().get(0).getImageUrl());
    }

    @Test
    public void pageActiveOnlyForOne() throws Exception {
        Page page = JsonParser.parseCategoryTopic(new JSONObject("{\"id\":\"4\",\"category_id\":\"2\",\"title\":\"T\","
                + "\"description\":\"D\",\"is_active\":\"0\",\"order_by\":\"3\"}"));
        assertEquals(2, page.getCategoryId());
        // An is_active of "0" must parse as false.
        assertFalse(page.isActive());
        assertEquals(3, page.getOrderBy());
    }

    @Test
    public void hasItemsNeedsANonEmptyArray() throws Exception {
        // A non-empty array gives true and an empty one gives false; a JSON object throws
        // JSONException instead of returning false.
        assertTrue(JsonParser.hasItems("[{}]"));
        assertFalse(JsonParser.hasItems("[]"));
        try {
            JsonParser.hasItems("{\"error\":true}");
            throw new AssertionError("an object is not a list");
        } catch (JSONException expected) {
        }
    }
}
