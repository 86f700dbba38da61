/*
 * Opens the sample MbTiles file and checks its zoom range, that lookups flip the row index, and
 * that an absent tile or an absent file gives null.
 */
package com.fenvotra.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MbTilesSourceTest {

    @Test
    public void tilesAreReadInTmsRowOrderAndMissingOnesGiveNull() {
        MbTilesSource source = MbTilesSource.open(new File("stubs/tour-server/sample/map.mbtiles"));
        assertEquals(14, source.getMinimumZoomLevel());
        assertEquals(16, source.getMaximumZoomLevel());
        // Stored with tile_row 65535 - 23105 = 42430.
        assertNotNull(source.getTileStream(new MapTile(16, 34555, 23105)));
        // Asking for row 42430 flips it to stored row 23105 at a position the file does not fill,
        // so null shows the flip is applied; zoom 15 shows the zoom level is part of the lookup.
        assertNull(source.getTileStream(new MapTile(16, 34555, 42430)));
        assertNull(source.getTileStream(new MapTile(15, 34555, 23105)));
        assertNull(MbTilesSource.open(new File("stubs/tour-server/sample/none.mbtiles")));
    }
}
