/*
 * Holds the parsed points of interest and metadata, plus the parser that built them.
 */
package com.fenvotra.model;

import java.util.List;
import java.util.Map;

public class PoiData {
	final PoiParser parser;
	public PoiData(PoiParser parser) {
		super();
		this.parser = parser;
	}
	public List<PointOfInterest> pois;
	public Map<String, String> metadata;
}
