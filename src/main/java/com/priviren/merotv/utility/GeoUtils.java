/*
 * Geographic helpers. One method gives the great-circle distance in kilometres using the haversine
 * formula on a sphere of radius 6371 km. The other builds a LatLngBounds of a given size in metres
 * around a point. It searches separately for the east-west, north and south degree offsets. Each
 * offset is accepted once its distance from the centre, measured with Location.distanceBetween, is
 * within 1% of half the requested size.
 */
package com.priviren.merotv.utility;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class GeoUtils {
    /**
     * Converts degrees to radians; gives the same result as Math.toRadians.
     */
    private static double toRadians(double deg) {
        return deg * (Math.PI / 180);
    }

    public static double haversineDistance(final double lat1, final double lng1, final double lat2, final double lng2) {
        // R is in kilometres, so the returned distance is in kilometres.
        final int R = 6371; // Radius of the earth

        final double latDistance = toRadians(lat2 - lat1);
        final double lonDistance = toRadians(lng2 - lng1);

        // a is the haversine of the central angle between the two points and lies between 0 and 1.
        final double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);

        // c is the central angle in radians. Example: two points 1 degree of latitude apart give
        // latDistance 0.017453, a about 7.615e-5, c about 0.017453 and a distance of about 111.2
        // km.
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        final double distance = R * c;

        return distance;
    }

    /**
     * Create a bounding box with given height and width centered at given position
     * values for height and width are in m (meter)
     */
    public static LatLngBounds boundsAround(final LatLng location, final float height, final float width) {

        // Each offset reaches from the centre to one edge only, so each search targets half the
        // requested height or width.
        final float heightDouble = height / 2f;
        final float widthDouble = width / 2f;

        final LatLngBounds.Builder builder = LatLngBounds.builder();

        {
            // The search starts at 1 degree. While the first probe is too far, prevOffsetLng stays
            // 0, so each overshoot halves the offset. After the first undershoot, the offset moves
            // forward by half its last step, and each later overshoot moves it back halfway toward
            // the last short value. Example: for a 200 m width at the equator, 1 degree (about 111
            // km) is halved until it falls below 100 m. It is then refined until the distance is
            // within 1 m of 100 m.
            double offsetLng = 1.0D;
            double prevOffsetLng = 0.0F;
            boolean increased = false;
            final float[] results = new float[1];

            do {
                // Measured along the centre's own latitude, so one offset serves both the east and
                // the west edge.
                Location.distanceBetween(location.latitude, location.longitude, location.latitude, location.longitude + offsetLng, results);
                final float distance = results[0] - widthDouble;
                if (distance < 0.0F) {
                    double tempOffsetLng = offsetLng;

                    offsetLng = increased ? offsetLng + (offsetLng - prevOffsetLng) / 2.0D : offsetLng * 2.0D;
                    prevOffsetLng = tempOffsetLng;

                } else {
                    offsetLng -= (offsetLng - prevOffsetLng) / 2.0D;

                    increased = true;
                }
            } while ((Math.abs(results[0] - widthDouble) > widthDouble * 0.01F));

            builder.include(new LatLng(location.latitude, location.longitude + offsetLng));
            builder.include(new LatLng(location.latitude, location.longitude - offsetLng));
        }

        {
            // North and south are searched separately. Location.distanceBetween works on an
            // ellipsoid, where the length of a degree along a meridian changes with latitude, so
            // the south offset is not simply a mirror of the north one.
            double offsetLat = 1.0d;
            double prevOffsetLat = 0.0D;
            boolean increased = false;
            final float[] results_1 = new float[1];

            do {
                Location.distanceBetween(location.latitude, location.longitude, location.latitude + offsetLat, location.longitude, results_1);
                final float distance = results_1[0] - heightDouble;
                if (distance < 0.0F) {
                    double tempOffsetLat = offsetLat;

                    offsetLat = increased ? offsetLat + (offsetLat - prevOffsetLat) / 2.0D : offsetLat * 2.0D;
                    prevOffsetLat = tempOffsetLat;

                } else {
                    offsetLat -= (offsetLat - prevOffsetLat) / 2.0D;

                    increased = true;
                }
            }
            while ((Math.abs(results_1[0] - heightDouble) > heightDouble * 0.01F));

            builder.include(new LatLng(location.latitude + offsetLat, location.longitude));

            {
                double offsetLat_1 = 1.0D;
                double prevOffsetLat_1 = 0.0D;
                boolean increased_1 = false;
                final float[] results_2 = new float[1];

                do {
                    Location.distanceBetween(location.latitude, location.longitude, location.latitude - offsetLat_1, location.longitude, results_2);
                    final float distance = results_2[0] - heightDouble;
                    if (distance < 0.0F) {
                        double tempOffsetLat_1 = offsetLat_1;

                        offsetLat_1 = increased_1 ? offsetLat_1 + (offsetLat_1 - prevOffsetLat_1) / 2.0D : offsetLat_1 * 2.0D;
                        prevOffsetLat_1 = tempOffsetLat_1;

                    } else {
                        offsetLat_1 -= (offsetLat_1 - prevOffsetLat_1) / 2.0D;

                        increased_1 = true;
                    }
                } while ((Math.abs(results_2[0] - heightDouble) > heightDouble * 0.01F));

                builder.include(new LatLng(location.latitude - offsetLat_1, location.longitude));
            }
        }

        // The box is the smallest bounds holding the four edge points included above.
        return builder.build();
    }

}
