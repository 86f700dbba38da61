package com.fenvotra.tiles;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.BoundingBoxE6;

/**
 * Tile source reading PNG tiles from an MbTiles SQLite file through one database handle kept for
 * all tile reads.
 */
public class MbTilesSource extends BitmapTileSourceBase {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(MbTilesSource.class);
    public static final ResourceProxy.string offlineMode= ResourceProxy.string.offline_mode;

    private SQLiteDatabase database;
    private File file;
    private BoundingBoxE6 boundingBox;

    private MbTilesSource(int minzoom, int maxzoom, BoundingBoxE6 bb, int tilePixelSize, File file, SQLiteDatabase database) {
        super("MbTiles", offlineMode, minzoom, maxzoom, tilePixelSize, ".png");
        this.file = file;
        this.database = database;
        this.boundingBox = bb;
    }

    /**
     * Returns the first column of the first row, or -1 when the query yields no rows.
     */
    private static int queryInt(SQLiteDatabase database, String query) {
        int result = -1;
        android.database.Cursor cursor = database.rawQuery(query, new String[] {});
        // check if the table was empty
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public static MbTilesSource open(File file) {
        // A missing file gives a null source instead of an exception; callers must handle null.
        if (file.exists() == false) {
            return null;
        }
        // get the mbtiles database
        String dbPath = file.getAbsolutePath();
        // NO_LOCALIZED_COLLATORS keeps Android from creating its locale metadata table, which a
        // read-only open could not write.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // extract the minimum zoom level from the database
        int minZoom = queryInt(database, "SELECT MIN(zoom_level) FROM tiles;");
        log.info("min zoom level from db is " + minZoom);
        if (minZoom <= -1) {
            // no tiles found, fall back to a default minimum zoom level
            minZoom = 7;
        }
        // extract the maximum zoom level from the database
        int maxZoom = queryInt(database, "SELECT MAX(zoom_level) FROM tiles;");
        log.info("max zoom level from db is " + maxZoom);
        if (maxZoom <= -1) {
            // no tiles found, fall back to a default maximum zoom level
            maxZoom = 20;
        }
        int tilePixelSize;
        {
            // fetch an existing image to determine the tile size
            android.database.Cursor cursor = database.rawQuery("SELECT tile_data FROM tiles LIMIT 0,1", new String[] {});
            // check if the table was empty
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // get image height
                InputStream tileStream = new ByteArrayInputStream(cursor.getBlob(0));
                Bitmap tileImage = BitmapFactory.decodeStream(tileStream);
                tilePixelSize = tileImage.getHeight();
                log.info("tile size is " + tilePixelSize + " pixels");
            }
            else {
                tilePixelSize = 256;
            }
            cursor.close();
        }
        // fixed bounding box of the covered map area
        BoundingBoxE6 boundingBox = new BoundingBoxE6(50.995, 11.069, 50.963, 10.999);
        return new MbTilesSource(minZoom, maxZoom, boundingBox, tilePixelSize, file, database);
    }

    /**
     * Returns the stored tile bytes, or null when no row matches or the query fails; failures are
     * logged, not thrown.
     */
    public InputStream getTileStream(MapTile tile) {
        android.database.Cursor cursor = null;
        ByteArrayInputStream result = null;
        try{
            //Get tile from DB
            String[] projection = { "tile_data" };
            String whereClause = "tile_column=? and tile_row=? and zoom_level=?";
            String[] whereArgs = {
                    Integer.toString(tile.getX()),
                    Double.toString((Math.pow(2, tile.getZoomLevel()) - tile.getY() - 1)),
                    Integer.toString(tile.getZoomLevel())};
            cursor = database.query("tiles", projection, whereClause, whereArgs, null, null, null);

            // check if the table was empty
            if (cursor.getCount() != 0) {
                // get tile from the query
                cursor.moveToFirst();
                result = new ByteArrayInputStream(cursor.getBlob(0));
            }
            // close the cursor
            cursor.close();
        } catch (Throwable e) {
            log.error("Error getting DB stream: " + tile, e);
        }
        return result;
    }

    public BoundingBoxE6 getBoundingBox() {
        return boundingBox;
    }

}
