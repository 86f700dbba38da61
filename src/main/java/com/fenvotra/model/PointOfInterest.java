/*
 * Models one point of interest built from a parsed field map and maps it to media URIs. The
 * constructor reads keys such as Title, Video, numbered images, coordinates and radius; the URI
 * getters then build file names from poiId and variant under baseUri, which has to be assigned
 * before they are called.
 */
package com.fenvotra.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;

public class PointOfInterest {
	public String poiId;
	public String title;
	public String facebookId;
	public Uri videoUri;
	public List<String> imageNames;
	public Uri baseUri;
	public String variant;
	public PointOfInterest previous;
	
	private GeoPoint location = null;
	private double radius = Double.NaN;

	PointOfInterest(String poiId, Map<String, String> fields) {
		this.poiId = poiId;
		title = fields.get("Title");
		facebookId = fields.get("Facebook");

		if (fields.containsKey("Video")) {
			String videoUrl = fields.get("Video");
			videoUri = Uri.parse(videoUrl);
		}

		List<String> images = new ArrayList<String>();
		int i = 1;
		// Images are read from "Image 1" upward and stop at the first missing number, so with
		// Image 1, 2 and 4 only two names are kept.
		while (fields.containsKey("Image " + i)) {
			String name = fields.get("Image " + i);
			images.add(name);
			i += 1;
		}
		imageNames = images;

		if (fields.containsKey("Latitude") && fields.containsKey("Longitude")) {
			// Both coordinates must be present; text that is not a number makes parseDouble throw
			// out of the constructor.
			Double latitude = Double.parseDouble(fields.get("Latitude"));
			Double longitude = Double.parseDouble(fields.get("Longitude"));
			location = new GeoPoint(latitude, longitude);
		}
		
		if (fields.containsKey("Radius")) {
			String radiusText = fields.get("Radius");	
			radius = Double.parseDouble(radiusText);
		}


	}

	// for file URIs, only the ".private" variant of the file is used; null if it does not exist
	private Uri resolveFile(String... components) {
		String basePath = TextUtils.join("", components);
		Uri fileUri = Uri.withAppendedPath(baseUri, basePath);
		// A file URI such as .../07_de.mp3 becomes .../07_de.mp3.private if that file exists,
		// otherwise null; other schemes are returned unchanged.
		if (fileUri.getScheme().equals("file")) {
			File alternativeFile = new File(fileUri.getPath() + ".private");
			if (alternativeFile.exists()) {
				fileUri = Uri.fromFile(alternativeFile);
			} else {
				fileUri = null;
			}
		}
		return fileUri;
	}

	public Uri facebookPage(Uri baseUri) {
		// Uses the baseUri argument, not the field of the same name.
		return Uri.withAppendedPath(baseUri, poiId + "_" + variant + "_facebook.html");
	}
	
	public String getTrimmedId() {
		String trimmedId = poiId;
		// Strips all leading zeros: "007" gives "7", "000" gives an empty string.
		while (trimmedId.startsWith("0"))
			trimmedId = trimmedId.substring(1);
		return trimmedId;
	}

	public Uri getAudioUri() {
		return resolveFile(poiId, "_", variant, ".mp3");
	}

	public Uri getPreviewUri() {
		return resolveFile(poiId, "_preview.jpg");
	}

	public Uri getGridUri() {
		return resolveFile(poiId, "_grid.jpg");
	}

	public List<Uri> getTileImages() {
		List<Uri> result = new ArrayList<Uri>();
		for (int i = 0; i < imageNames.size(); i++) {
			// Only the count of image names is used: index 0 maps to "<poiId>a.jpg", 1 to "b", and
			// files that do not resolve are skipped, so the list can be shorter.
			char tileRef = "abcdefghijklmnopqrstuvwxyz".charAt(i);
			Uri imageUri = resolveFile(poiId, tileRef + "", ".jpg");
			if (imageUri != null)
				result.add(imageUri);
		}
		return result;
	}

	public Uri getTextUri() {
		return resolveFile(poiId, "_", variant, ".txt");
	}
	
	public GeoPoint getLocation(){
		return location;
	}
	
	@Override
	public String toString(){
		String output = "POI: "+ poiId;
		output = output + "; title: ";
		output = output + title;
		if(videoUri!=null){
			output = output + "; video URL: ";
			output = output + videoUri.toString();
		}
		if(location!=null){
			output = output + "; coordinates: ";
			output = output + location.getLatitude();
			output = output + ",";
			output = output + location.getLongitude();
			output = output + "; radius: ";
			output = output + radius;
		}
		
		return output;
	}
	
}
