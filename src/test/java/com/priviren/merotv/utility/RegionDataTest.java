package com.priviren.merotv.utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegionDataTest {

    @Test
    public void districtsFollowTheirZoneAfterThePrompt() {
        assertArrayEquals(new String[]{"Select district", "Ilam", "Jhapa", "Panchthar", "Taplejung"}, RegionData.getDistricts("Mechi"));
        assertEquals(1, RegionData.getDistricts("Select Zone").length);
        assertEquals("Select Zone", RegionData.getZones()[0]);
    }
}
