/*
 * Plugs one MbTiles source into osmdroid's tile pipeline. The base class queues tile requests onto
 * its own pool of filesystem threads. Each thread runs a loader made by getTileLoader, and the
 * loader asks the shared source for the tile's stream and decodes it into a Drawable. Zoom limits
 * are read from that source and setTileSource does nothing, so the source given at construction
 * answers every request. No data connection is reported.
 */
package com.fenvotra.tiles;

import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;

import java.io.File;

/**
 * Serves the tiles of one MbTiles file on the map's tile loading threads.
 */
public class MbTilesModuleProvider extends MapTileFileStorageProviderBase {

    /**
     * Read by every loader thread; it supplies the zoom limits, the tile streams and the decoding.
     */
    final MbTilesSource source;

    public MbTilesModuleProvider(IRegisterReceiver receiver, File file, MbTilesSource source) {
        // The base class's filesystem thread count and queue size cap how many tiles load at once
        // and how many requests may wait.
        super(receiver, NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
        this.source = source;
    }

    @Override
    protected String getName() {
        return "MbTiles File Archive Provider";
    }

    @Override
    protected String getThreadGroupName() {
        return "mbtilesarchive";
    }

    @Override
    protected Runnable getTileLoader() {
        // Each call makes a new loader, and all of them reach the same source through this
        // provider.
        return new MbTilesLoader(this);
    }

    @Override
    public boolean getUsesDataConnection() {
        return false;
    }

    @Override
    public int getMinimumZoomLevel() {
        return source.getMinimumZoomLevel();
    }

    @Override
    public int getMaximumZoomLevel() {
        return source.getMaximumZoomLevel();
    }

    @Override
    public void setTileSource(ITileSource tileSource) {
        // The MbTiles file is the only source.
    }

    /**
     * Loads one tile per request from the provider's MbTiles source; returns null when storage is
     * unavailable or the tile is not stored.
     */
    class MbTilesLoader extends MapTileModuleProviderBase.TileLoader {

        final MbTilesModuleProvider provider;
        MbTilesLoader(MbTilesModuleProvider mp){
            // The qualified super call makes the given provider this inner loader's enclosing
            // instance.
            mp.super();
            provider = mp;
        }

        @Override
        protected Drawable loadTile(final MapTileRequestState state) {
            Drawable result = null;
            if (provider.getSdCardAvailable() == false) return null;
            java.io.InputStream fileInputStream = null;
            final MapTile tile = state.getMapTile();
            try {
                // Check the tile source to see if its file is available and if so, then render
                // the drawable and return
                fileInputStream = provider.source.getTileStream(tile);
                // A null stream means the source has no such tile, and result stays null.
                if (fileInputStream != null) {
                    result = provider.source.getDrawable(fileInputStream);
                }
            } catch (final BitmapTileSourceBase.LowMemoryException e) {
                // A low-memory decode failure is only printed; result stays null, so the request
                // ends with no drawable rather than an exception on the loader thread.
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                if (fileInputStream != null) StreamUtils.closeStream(fileInputStream);
            }
            return result;
        }

    }
}
