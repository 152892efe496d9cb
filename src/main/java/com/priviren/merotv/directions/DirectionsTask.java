/*
 * Runs a directions lookup off the UI thread and reports it to a DirectionsListener. onPreExecute
 * calls onRouteStart on the UI thread. doInBackground then reads the coordinates and mode from the
 * first map and fetches and parses the route through DirectionsClient. onPostExecute passes the
 * point list, or null on any failure, to onRouteReady.
 */
package com.priviren.merotv.directions;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;

import java.util.List;
import java.util.Map;

public class DirectionsTask extends AsyncTask<Map<String, String>, Object, List<LatLng>>
{
	private DirectionsListener listener;

	public DirectionsTask(DirectionsListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected List<LatLng> doInBackground(Map<String, String>... params) {
		return fetchRoute(params);
	}

    @Override
    protected void onPreExecute() {
        listener.onRouteStart();
    }

    @Override
	protected void onPostExecute(List<LatLng> result) {
		deliverRoute(result);
	}

	protected List<LatLng> fetchRoute(Map<String, String>... params) {
		// Only the first map is read, and it must be passed to execute.
		Map<String, String> param = params[0];
		try {
			// A missing or non-numeric coordinate throws, is caught below, and makes the result
			// null.
			LatLng srcPoint = new LatLng(Double.valueOf(param.get("user_current_lat")), Double.valueOf(param
					.get("user_current_long")));
			LatLng destPoint = new LatLng(Double.valueOf(param.get("destination_lat")), Double.valueOf(param
					.get("destination_long")));
			DirectionsClient dc = new DirectionsClient();
			Document doc = dc.requestDirections(srcPoint, destPoint, param.get("mode"));
			// When requestDirections returns null, parseSteps throws, and the catch below turns
			// this into a null result as well.
			return dc.parseSteps(doc);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void deliverRoute(List<LatLng> result) {
		listener.onRouteReady(result);
	}

}
