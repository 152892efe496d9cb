/*
 * Static converters from server JSON objects to the app's model classes. Each method reads fixed
 * keys with getString and parses numbers from those strings, so numeric values may arrive as JSON
 * strings or numbers, and flags are true only when the value is exactly "1". A missing required
 * key or an unparseable number throws JSONException or NumberFormatException to the caller, except
 * for the optional cost and discount in parsePackage.
 */
package com.priviren.merotv.utility;

import com.priviren.merotv.models.Channel;
import com.priviren.merotv.models.ChannelCategory;
import com.priviren.merotv.models.Operator;
import com.priviren.merotv.models.Outlet;
import com.priviren.merotv.models.Package;
import com.priviren.merotv.models.Page;
import com.priviren.merotv.models.Slider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static Outlet parseOffice(JSONObject object) throws JSONException {
        // id must be an integer string such as "12"; a value like "12.0" makes Integer.parseInt
        // throw.
        int id = Integer.parseInt(object.getString("id"));
        String name = object.getString("name");
        String location = object.getString("location");
        double latitude = Double.parseDouble(object.getString("latitude"));
        double longitude = Double.parseDouble(object.getString("longitude"));
        String contact = object.getString("contact");
        String email = object.getString("email");
        String description = object.getString("detail");
        String image = object.getString("image");
        // Any value other than "1", including "true" or "0", reads as false.
        boolean isHeadOffice = object.getString("is_head_office").equals("1");
        boolean isActive = object.getString("is_active").equals("1");
        return new Outlet(id, name, location, latitude, longitude,
                contact, email, description, image,
                isHeadOffice, isActive);
    }

    /**
     * Throws JSONException if response is not a JSON array; an empty array gives false.
     */
    public static boolean hasItems(String response) throws JSONException {
        JSONArray mArray = new JSONArray(response);
        return mArray.length() > 0;
    }

    public static Slider parseBanner(JSONObject object) throws JSONException {
        int id = Integer.parseInt(object.getString("id"));
        String imageUrl = object.getString("image");
        String caption = object.getString("caption");
        String link = object.getString("link");
        boolean isActive = object.getString("status").equals("1");
        return new Slider(id, imageUrl, caption, link, isActive);
    }


    public static Operator parseBranch(final JSONObject jsonObject) throws JSONException {

        // The branch id stays a string, unlike the other parsers, which turn id into an int.
        final String uuid = jsonObject.getString("id");
        final String parentId = jsonObject.getString("parent_id");
        final String title = jsonObject.getString("title");
        final String location = jsonObject.getString("location");
        final double latitude = Double.parseDouble(jsonObject.getString("latitude"));
        final double longitude = Double.parseDouble(jsonObject.getString("longitude"));
        final String phone = jsonObject.getString("phone");
        final String isActive = jsonObject.getString("is_active");

        // Only one level of children is read: each child becomes an Operator with a null sub-list,
        // and any deeper child arrays are ignored. The child key is required, so a branch without
        // children must send an empty array.
        JSONArray mArray = jsonObject.getJSONArray("child");
        List<Operator> mSubBranches = new ArrayList<Operator>();

        for (int i = 0; i < mArray.length(); i++) {
            JSONObject json_c = mArray.getJSONObject(i);
            String uuid_c = json_c.getString("id");
            String parentId_c = json_c.getString("parent_id");
            String title_c = json_c.getString("title");
            String location_c = json_c.getString("location");
            double latitude_c = Double.parseDouble(json_c.getString("latitude"));
            double longitude_c = Double.parseDouble(json_c.getString("longitude"));
            String phone_c = json_c.getString("phone");
            String isActive_c = json_c.getString("is_active");

            // Note the constructor order: location comes before latitude and longitude, and title
            // after them.
            mSubBranches.add(new Operator(uuid_c, parentId_c, location_c, latitude_c,
                    longitude_c, title_c, phone_c, isActive_c, null));
        }
        return new Operator(uuid, parentId, location, latitude,
                longitude, title, phone, isActive, mSubBranches);
    }

    public static Package parsePackage(JSONObject jsonObject) throws JSONException {

        final int id = Integer.parseInt(jsonObject.getString("id"));
        final String title = jsonObject.getString("package_title");
        // cost stays text and defaults to "0" when missing; discount defaults to 0 when missing or
        // not a number, because both failures are swallowed.
        String cost = "0";
        try {
            cost = jsonObject.getString("cost");
        } catch (Exception e) {

        }
        double discount = 0;
        try {
            discount = Double.parseDouble(jsonObject.getString("discount"));
        } catch (Exception e) {

        }
        final boolean isUpcoming = jsonObject.getString("is_upcoming").equals("1");

        final boolean isActive = jsonObject.getString("is_active").equals("1");
        // sd_count and hd_count are required; getInt also accepts numeric strings.
        final int sdCount = jsonObject.getInt("sd_count");
        final int hdCount = jsonObject.getInt("hd_count");

        return new Package(id, title, cost, discount, isUpcoming, isActive, sdCount, hdCount);
    }

    public static Page parseCategoryTopic(JSONObject json) throws JSONException {
        // Both id and category_id are parsed from strings, so each must be an integer string.
        int id = Integer.parseInt(json.getString("id"));
        int categoryId = Integer.parseInt(json.getString("category_id"));
        String title = json.getString("title");
        String description = json.getString("description");
        boolean isActive = json.getString("is_active").equals("1");
        int position = Integer.parseInt(json.getString("order_by"));
        return new Page(id, categoryId, title, description, isActive, position);
    }


    /**
     * The category name is a plain string; the channels array must be present, even if empty.
     */
    public static ChannelCategory parseChannelCategory(JSONObject object) throws JSONException {
        String category = object.getString("category");
        List<Channel> channels = new ArrayList<Channel>();
        // Each entry becomes a Channel; its url argument is filled from the "type" key, not from a
        // URL field.
        JSONArray array = object.getJSONArray("channels");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonChannel = array.getJSONObject(i);
            int id = Integer.parseInt(jsonChannel.getString("id"));
            String name = jsonChannel.getString("title");
            String logo = jsonChannel.getString("icon");
            boolean isActive = jsonChannel.getString("is_active").equals("1");
            String url = jsonChannel.getString("type");
            channels.add(new Channel(id, name, logo, url, isActive));
        }
        return new ChannelCategory(category, channels);
    }
}
