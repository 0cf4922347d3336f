/*
 * Mutable page holder filled by FolioXmlReader.tiles. The asset size comes from the tile's width
 * and height attributes, and the overlays keep document order.
 */
package com.belleno.emea.and.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an article in one orientation: its asset (asset.size is the page size) and the
 * overlays on it, whose bounds are relative to the page.
 */
public class Tile {
    public Asset asset;
    public List<Overlay> overlays = new ArrayList<Overlay>();
}
