/*
 * Builds an osmdroid tile provider for an MBTiles file: the source opened from the file goes to
 * the superclass, and one module provider sharing that same source is added to the provider list
 * to fetch tiles.
 */
package com.fenvotra.tiles;

import java.io.File;
import java.util.Collections;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;

public class MbTilesProvider extends MapTileProviderArray{

    public MbTilesProvider(IRegisterReceiver aRegisterReceiver, File file) {
        super(MbTilesSource.open(file), aRegisterReceiver);

        MapTileModuleProviderBase[] tileModuleProviders = { new MbTilesModuleProvider(aRegisterReceiver, file, (MbTilesSource)getTileSource())};
        Collections.addAll(this.mTileProviderList, tileModuleProviders);
    }
}
