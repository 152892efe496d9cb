/*
 * Requests a route between two coordinates from the Google Maps Directions web service as XML, and
 * turns the reply into one flat list of map points. requestDirections builds the query, sends it
 * and parses the reply into a DOM Document, or returns null on a network or parse error.
 * parseSteps then walks every step element and adds, for each step, its start point, the points
 * decoded from its encoded polyline, and its end point. findChildIndex and decodePolyline are
 * helpers for that walk, and neither keeps any state.
 */
package com.priviren.merotv.directions;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DirectionsClient
{
	private static final String TAG = "c";

	/**
	 * Scans the direct children in order and returns the index of the first one whose node name
	 * matches the key, or -1 if none does. Children are found by name and not by fixed position
	 * because the list can also hold text nodes between the elements.
	 */
	private int findChildIndex(NodeList nodeList, String key)
	{
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i).getNodeName().equals(key))
				return i;
		}
		return -1;
	}

	// decodes an encoded polyline string into its points
	private List<LatLng> decodePolyline(String encodedPoints)
	{
		List<LatLng> polylinePoints = new ArrayList<LatLng>();
		int index = 0;
		int len = encodedPoints.length();
		int lat = 0;
		int lng = 0;
		// Each point takes two variable-length values, a latitude delta and then a longitude
		// delta, so a string cut off in the middle makes charAt throw, and an empty string gives
		// an empty list.
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Each character is offset by 63, its low five bits carry data (least significant
				// chunk first), and the 0x20 bit marks that another chunk follows.
				b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The lowest bit is the sign. For example "A@" gives 'A' (65-63=2, so result 2, even,
			// delta 1) and '@' (64-63=1, odd, so ~0 = -1), which decodes to one point (0.00001,
			// -0.00001).
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			// The values are deltas from the previous point, so lat and lng hold running totals
			// across the loop.
			lat += dlat;
			shift = 0;
			result = 0;
			do {
				b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			// The totals are integers in units of 1e-5 degrees.
			double p1 = lat / 100000.0d;
			double p2 = lng / 100000.0d;
			LatLng latLng = new LatLng(p1, p2);
			polylinePoints.add(latLng);
		}
		return polylinePoints;
	}

	public List<LatLng> parseSteps(Document doc)
	{
		List<LatLng> routePoints = new ArrayList<LatLng>();
		// getElementsByTagName matches step elements at any depth, so the steps of every leg and
		// route in the reply are joined in document order, and a reply with no steps gives an
		// empty list.
		NodeList steps = doc.getElementsByTagName("step");
		if (steps.getLength() > 0) {
			for (int i = 0; i < steps.getLength(); i++) {
				NodeList step = steps.item(i).getChildNodes();
				// Each step must have start_location, polyline and end_location children, and both
				// location children need lat and lng children.
				NodeList start_location = step.item(findChildIndex(step, "start_location")).getChildNodes();
				double slat = Double.parseDouble(start_location.item(findChildIndex(start_location, "lat"))
						.getTextContent());
				double slng = Double.parseDouble(start_location.item(findChildIndex(start_location, "lng"))
						.getTextContent());
				routePoints.add(new LatLng(slat, slng));
				NodeList polyline = step.item(findChildIndex(step, "polyline")).getChildNodes();
				List<LatLng> polyPoints = decodePolyline(polyline.item(findChildIndex(polyline, "points"))
						.getTextContent());
				for (int j = 0; j < polyPoints.size(); j++) {
					routePoints.add(new LatLng(polyPoints.get(j).latitude, polyPoints.get(j).longitude));
				}
				NodeList end_location = step.item(findChildIndex(step, "end_location")).getChildNodes();
				double elat = Double.parseDouble(end_location.item(findChildIndex(end_location, "lat"))
						.getTextContent());
				double elng = Double.parseDouble(end_location.item(findChildIndex(end_location, "lng"))
						.getTextContent());
				routePoints.add(new LatLng(elat, elng));
			}
		}
		return routePoints;
	}

	public Document requestDirections(LatLng src, LatLng dest, String mode)
	{
		// The XML output path and units=metric fix the format that parseSteps reads; the
		// coordinates are appended with Java's default double formatting.
		String url = "https://maps.googleapis.com/maps/api/directions/xml?origin=" + src.latitude + "," + src.longitude
				+ "&destination=" + dest.latitude + "," + dest.longitude + "&sensor=false&units=metric&mode=" + mode;
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		URL urlObj = null;
		try {
			urlObj = new URL(url);
			urlConnection = (HttpURLConnection) urlObj.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Accept", "application/xml");
			in = urlConnection.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The whole stream is parsed here, before the finally block disconnects, so the
			// returned Document does not depend on the open connection.
			Document doc = builder.parse(in);
			return doc;
		} catch (IOException | ParserConfigurationException | SAXException e) {
			// Errors are only printed, and the caller gets null.
			e.printStackTrace();
			return null;
		} finally {
			// Disconnecting also closes the response stream.
			if (urlConnection != null) urlConnection.disconnect();
		}
	}
}
