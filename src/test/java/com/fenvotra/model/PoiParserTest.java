/*
 * Feeds one in-memory tour text to PoiParser.parse and checks the header metadata and the POI list
 * it returns, including how nested ids link back to their base POI.
 */
package com.fenvotra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class PoiParserTest {

    @Test
    public void headerFieldsPoisAndTheirRules() {
        // The text starts with a byte order mark, each key line ends in a colon with its value on
        // the following lines, and the last POI has no trailing newline.
        PoiData data = PoiParser.parse(new StringReader("\uFEFFRevision_Number:\n3\n"
                + "Description:\nfirst line\n  second line  \nEmpty:\n"
                + "POI 3:\nstray line before a key\nTitle:\nOld\nTitle:\nNew\nLatitude:\n46.5\nLongitude:\n9.8\nImage 1:\nA\nImage 3:\nC\n"
                + "POI 3x1:\nTitle:\nFirst nested\n"
                + "POI 3x2:\nTitle:\nSecond nested\n"
                + "POI 004:\nTitle:\nLast"));
        assertEquals("3", data.metadata.get("Revision_Number"));
        // Value lines are trimmed and joined with a newline; Empty has no value lines, so get
        // returns null, and keys inside a POI never reach the header map.
        assertEquals("first line\nsecond line", data.metadata.get("Description"));
        assertNull(data.metadata.get("Empty"));
        assertFalse(data.metadata.containsKey("Title"));
        assertEquals(4, data.pois.size());
        PointOfInterest base = data.pois.get(0);
        assertEquals("3", base.poiId);
        // A stray line before any key is skipped, a repeated Title keeps the later value, and of
        // Image 1 and Image 3 only one name is kept.
        assertEquals("New", base.title);
        assertEquals(46.5, base.getLocation().getLatitude(), 1e-9);
        assertEquals(1, base.imageNames.size());
        assertNull(base.previous);
        // Ids 3x1 and 3x2 both link back to POI 3, while 004 links to nothing, has no location and
        // has its leading zeros dropped by getTrimmedId.
        assertSame(base, data.pois.get(1).previous);
        assertSame(base, data.pois.get(2).previous);
        assertNull(data.pois.get(3).previous);
        assertNull(data.pois.get(3).getLocation());
        assertEquals("4", data.pois.get(3).getTrimmedId());
    }
}
