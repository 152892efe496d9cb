/*
 * Tests DirectionsClient.parseSteps on a small hand-built XML DOM. For each step it expects the
 * start location, then the points decoded from the step's polyline, then the end location; a reply
 * with no steps gives an empty list.
 */
package com.priviren.merotv.directions;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DirectionsClientTest {

    @Test
    public void stepsGiveStartThenDecodedPointsThenEnd() throws Exception {
        // "_p~iF~ps|U_ulLnnqC" is the documented encoding of (38.5,-120.2) then (40.7,-120.95)
        String xml = "<r><step><start_location><lat>1.0</lat><lng>2.0</lng></start_location>"
                + "<polyline><points>_p~iF~ps|U_ulLnnqC</points></polyline>"
                + "<end_location><lat>3.0</lat><lng>4.0</lng></end_location></step></r>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        List<LatLng> points = new DirectionsClient().parseSteps(doc);
        // Four points: one start, two decoded polyline points, one end.
        assertEquals(4, points.size());
        assertEquals(1.0, points.get(0).latitude, 0);
        assertEquals(38.5, points.get(1).latitude, 1e-9);
        // Index 2 is the second decoded point, so its longitude shows that deltas add up across
        // points.
        assertEquals(-120.95, points.get(2).longitude, 1e-9);
        assertEquals(4.0, points.get(3).longitude, 0);
    }

    @Test
    public void noStepsGiveAnEmptyRoute() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<r><status>ZERO_RESULTS</status></r>".getBytes("UTF-8")));
        // Only step elements count; the status element is ignored and the result is empty.
        assertEquals(0, new DirectionsClient().parseSteps(doc).size());
    }
}
