/*
 * Holds one folio's metadata in public fields, including its article and section descriptors as
 * lists that start empty rather than null, plus fields that apply only to single-issue or
 * subscription folios; it is Serializable, so the objects placed in those lists and fields are
 * serialized along with it.
 */
package com.belleno.emea.and.model.vo;

import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.foliomodel.TargetDimension;
import com.belleno.emea.and.model.DistributionState;
import com.belleno.emea.and.utils.Version;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FolioDescriptor is a light-weight, serializable holder of folio metadata.
 */


public class FolioDescriptor implements Serializable{

    /**
     * The only primitive flag here, so it defaults to false rather than null like the boxed
     * fields.
     */
    public boolean updateOnly = false;
	public String id = null;
    public Version formatVersion = null;
    public Version targetViewerVersion = null;
    public SupportedOrientations orientation = null;
    public Boolean isRightBinding = null;
    public TargetDimension targetDimensions = null;
    public Date date = null;
    public Date lastUpdated = null;
    /**
     * No initializer, but as a Long it still starts null.
     */
    public Long downloadSize;
    public File root = null;
    /**
     * Lists are created eagerly, so callers can add descriptors without a null check.
     */
    public List<ArticleDescriptor> articleDescriptors = new ArrayList<ArticleDescriptor>();
    public List<SectionDescriptor> sectionDescriptors = new ArrayList<SectionDescriptor>();
    public String magazineTitle = null;
    public String folioNumber = null;
    public String description = null;
    public String issueTitle = null;
    public String subpath = null;
    public String filter = null;
    public Date coverDate = null;
    public String productId = null;
    public Boolean isFree = null;
    public Integer serverVersion = null;
    public Boolean hasSections = null;
    public DistributionState distributionState = null;
    public Integer landscapePreviewVersion = null;
    public Integer portraitPreviewVersion = null;
    /**SINGLE ISSUE SPECIFIC**/
    public String issueId = null;
    public String price = null;
    
    /**SUBSCRIPTION SPECIFIC**/
    public String entitlementType = null;
    public String subscriberId = null;
    public String subscriberType = null;

}
