/*
 * Turns a line-based text format into PoiData: parse feeds each line to parseLine, which carries
 * the current POI id, field key and value text across calls, and build flushes the last block and
 * links POIs. Fields before the first "POI <id>:" header become metadata, and each later header
 * closes the previous block into a PointOfInterest.
 */
package com.fenvotra.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PoiParser {
	
	private List<PointOfInterest> pois = new ArrayList<PointOfInterest>();
	private Map<String, String> metadata = new HashMap<String, String>();
	
	private Map<String, String> currentFields = new HashMap<String, String>();
	private String currentPoiId = null;
	private String currentKey = null;
	private String currentValue = null;
	
	public static PoiData parse(Reader rawReader){
	    BufferedReader reader = new BufferedReader(rawReader);
		PoiParser parser = new PoiParser();
		String line;
	    boolean isFirstLine = true;
	    try{
		    while((line = reader.readLine())!=null){
			    if(isFirstLine){
			        isFirstLine = false;
			        // trim in parseLine does not remove the byte order mark U+FEFF, so it is
			        // stripped here, from the first line only.
			        if(line.length() > 0 && line.charAt(0) == 0xFEFF){
			            //this char sequence is BOM, make the new string without BOM
			            line = line.substring(1);
			        }
			    }
			    parser.parseLine(line);
		    }
		} catch(IOException e){
		    // stop reading; the lines read so far are used
		}
		return parser.build();
	}
	
	private void finishPoi(){
		finishField();
		if(currentPoiId != null){
			PointOfInterest newPoi = new PointOfInterest(currentPoiId, currentFields);
			pois.add(newPoi);
		} else {
			// Only the block before the first POI header lands here, because currentPoiId is never
			// reset to null; with no headers at all, every field becomes metadata.
			metadata = currentFields;
		}
		currentFields = new HashMap<String, String>();
	}
	
	private void parseLine(String input){
		String line = input.trim();
		if(line.length() == 0)
			return;
		if(line.startsWith("POI ") && line.endsWith(":")){
			finishPoi();
			// For "POI 12:" the id is "12"; the pending block is flushed first so its fields stay
			// out of this POI.
			currentPoiId = line.substring(4, line.length() - 1);
		} else if(line.endsWith(":")){
			finishField();
			currentKey = line.substring(0, line.length() - 1);
		} else {
			if(currentValue == null)
				currentValue = line;
			else
				currentValue = currentValue + "\n" + line;
		}
	}
	
	private void finishField(){
		// Value text read while no key is pending is dropped, and a key with no value lines is
		// stored with a null value.
		if(currentKey != null){
			currentFields.put(currentKey, currentValue);
			currentKey = null;
		}
		currentValue = null;
	}
	
	// POIs whose id contains "x" are linked to the last POI before them without an "x"
	private void linkPois(){
		PointOfInterest previous = null;
		for(Iterator<PointOfInterest> i = pois.iterator(); i.hasNext(); ){
			PointOfInterest poi = i.next();
			if((previous != null) && poi.poiId.contains("x")) {
				poi.previous = previous;
				// Keeping previous on the anchor makes a run such as 1, 1x, 1xx link both x
				// entries to 1; if the first POI contains x, it becomes the anchor.
				poi = previous;
			}
			previous = poi;
		}
	}
	
	private PoiData build(){
		finishPoi();
		linkPois();
		PoiData data = new PoiData(this);
		data.pois = pois;
		data.metadata = metadata;
		return data;
	}
}
