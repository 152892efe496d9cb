/*
 * Tests that GeoUtils.haversineDistance returns kilometres and gives exactly zero for identical
 * points.
 */
package com.priviren.merotv.utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    @Test
    public void haversineIsInKilometres() {
        // one degree of latitude is about 111.2 km
        assertEquals(111.19, GeoUtils.haversineDistance(0, 0, 1, 0), 0.01);
        assertEquals(0, GeoUtils.haversineDistance(27.7, 85.3, 27.7, 85.3), 0);
    }
}
