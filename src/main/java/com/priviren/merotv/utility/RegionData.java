/*
 * Supplies choice lists for zone and district pickers. The zone list is fixed and headed by
 * "Select Zone". For a chosen zone, the districts come from an embedded JSON map, with "Select
 * district" added at index 0. The zone name is lowercased before lookup, so "Bagmati" matches the
 * key "bagmati".
 */
package com.priviren.merotv.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionData {

    private static final String[] zones = {"Select Zone", "Bagmati", "Bheri", "Dhawalagiri", "Gandaki", "Janakpur", "Karnali", "Koshi", "Lumbini", "Mahakali", "Mechi", "Narayani", "Rapti", "Sagarmatha", "Seti" };

    public static String[] getZones() {
        // Returns the shared array itself, so a caller that writes into it changes the list for
        // every later caller.
        return zones;
    }

    public static String[] getDistricts(String zone){
        String[] district = null;
        try {

            String jsonData = "{\"bagmati\":[\"Bhaktapur\",\"Dhading\",\"Kathmandu\",\"Kavrepalanchok\",\"Lalitpur\",\"Nuwakot\",\"Rasuwa\",\"Sindhupalchok\"],\"bheri\":[\"Banke\",\"Bardiya\",\"Dailekh\",\"Jajarkot\",\"Surkhet\"],\"dhawalagiri\":[\"Baglung\",\"Mustang\",\"Myagdi\",\"Parbat\"],\"gandaki\":[\"Gorkha\",\"Kaski\",\"Lamjung\",\"Manang\",\"Syangja\",\"Tanahu\"],\"janakpur\":[\"Dhanusa\",\"Dholkha\",\"Mahottari\",\"Ramechhap\",\"Sarlahi\",\"Sindhuli\"],\"karnali\":[\"Dolpa\",\"Humla\",\"Jumla\",\"Kalikot\",\"Mugu\"],\"koshi\":[\"Bhojpur\",\"Dhankuta\",\"Morang\",\"Sankhuwasabha\",\"Sunsari\",\"Terhathum\"],\"lumbini\":[\"Arghakhanchi\",\"Gulmi\",\"Kapilvastu\",\"Nawalparasi\",\"Palpa\",\"Rupandehi\"],\"mahakali\":[\"Baitadi\",\"Dadeldhura\",\"Darchula\",\"Kanchanpur\"],\"mechi\":[\"Ilam\",\"Jhapa\",\"Panchthar\",\"Taplejung\"],\"narayani\":[\"Bara\",\"Chitwan\",\"Makwanpur\",\"Parsa\",\"Rautahat\"],\"rapti\":[\"Dang deukhuri\",\"Pyuthan\",\"Rolpa\",\"Rukum\",\"Salyan\"],\"sagarmatha\":[\"Khotang\",\"Okhaldhunga\",\"Saptari\",\"Siraha\",\"Solukhumbu\",\"Udayapur\"],\"seti\":[\"Achham\",\"Bajhang\",\"Bajura\",\"Doti\",\"Kailali\"]}";
            JSONObject jsonObject = new JSONObject(jsonData);
            // Example: the header "Select Zone" lowercases to "select zone", which is not a key.
            // getJSONArray then throws JSONException, and the result is just {"Select district"}.
            // A null zone throws NullPointerException, which is not caught here.
            JSONArray jsonArray = jsonObject.getJSONArray(zone.toLowerCase());

            // One extra slot holds the header; for example, "Mechi" has 4 districts, so the array
            // has 5 entries.
            district = new String[jsonArray.length() + 1];
            district[0] = "Select district";
            for (int i = 0; i < jsonArray.length(); i++){
                district[i+1] = jsonArray.get(i).toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure, callers get the header-only list rather than null.
            if (district == null){
                district = new String[]{"Select district"};
            }
        }

        return district;
    }
}
