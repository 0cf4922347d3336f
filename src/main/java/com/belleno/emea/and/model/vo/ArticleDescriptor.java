/*
 * Holds one article's metadata in public fields with no behaviour, mostly boxed types left null
 * until set, so a null means the value is unknown rather than false or zero; portrait and
 * landscape settings are kept as parallel field pairs.
 */
package com.belleno.emea.and.model.vo;

import com.belleno.emea.and.foliomodel.LayoutType;
import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.foliomodel.TargetDimension;
import com.belleno.emea.and.foliomodel.Tile;
import com.belleno.emea.and.utils.Version;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * ArticleDescriptor is a light-weight, serializable holder of article metadata.
 */
public class ArticleDescriptor implements Serializable {

    public String id = null;
    public String serverId = null;
    public Integer serverVersion = null;
    /**
     * Both sizes are boxed Longs, so callers must null-check them before unboxing or get a
     * NullPointerException.
     */
    public Long downloadSize = null;
    public Long uncompressedSize = null;
    public String md5 = null;
    public String section = null;
    public DownloadPriority downloadPriority = null;
    /**
     * Page counts are kept separately per orientation, and null differs from zero pages.
     */
    public Integer portraitPages = null;
    public Integer landscapePages = null;
    public List<Tile> portraitTiles = null;
    public List<Tile> landscapeTiles = null;
    public LayoutType portraitLayoutPolicy = null;
    public SupportedOrientations orientations = null;
    public Boolean isPortraitSmoothscrolling = null;
    public LayoutType landscapeLayoutPolicy = null;
    public Boolean isLandscapeSmoothscrolling = null;
    public String title = null;
    public String description = null;
    public String author = null;
    public String kicker = null;
    public Boolean hasPhoto = null;
    public Boolean hasVideo = null;
    public Boolean hasAudio = null;
    public Boolean hasSlideshow = null;
    public Boolean isAdvertisement = null;
    public Boolean hideFromToc = null;
    public TargetDimension targetDimensions = null;
    public Version formatVersion = null;
    public Version targetViewerVersion = null;
    public String portraitThumbnail = null;
    public String landscapeThumbnail = null;
    public String tocThumbnail = null;
    public Date lastUpdated = null;
	public Boolean alwaysDisplayOverlays = null;
    public Boolean enableZooming = null;
	/**
	 * Declared as concrete ArrayList and HashMap, which are Serializable, unlike the List-typed
	 * tile fields, where the runtime list type decides whether serialization succeeds.
	 */
	public ArrayList<String> tags = null;
    public ArrayList<String> intents = null;
    public HashMap<String, String> otherMetadata = null;
    public File root = null;
    /**
     * Has no initializer, yet as an Integer field it still starts null like the others.
     */
    public Integer index;
    
}
