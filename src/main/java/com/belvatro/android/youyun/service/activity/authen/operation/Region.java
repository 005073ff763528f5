package com.belvatro.android.youyun.service.activity.authen.operation;

import java.io.Serializable;

/**
 * Class for representing region information
 */
public class Region implements Serializable
{
    /**
     * Fixed so that serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Region Name
     */
    private String            regionName;

    /**
     * Region Code
     */
    private String            regionCode;

    /**
     * Category used to group regions, e.g. hot regions
     */
    private String            regionCategory;

    
    /**
     * Leaves every field null. RegionAdapter calls equals on the category, so the category must be
     * set before a region is listed.
     */
    public Region()
    {
    }

    
    public Region(String rgName, String rgCode, String rgCategory)
    {
        this.regionName = rgName;
        this.regionCode = rgCode;
        this.regionCategory = rgCategory;
    }

    
    public String getRegionName()
    {
        return regionName;
    }

    
    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    
    public String getRegionCode()
    {
        return regionCode;
    }

    
    public void setRegionCode(String regionCode)
    {
        this.regionCode = regionCode;
    }

    /**
     * @return the regionCategory
     */
    
    public String getRegionCategory()
    {
        return regionCategory;
    }

    /**
     * Setter for field regionCategory
     * @param regionCategory the regionCategory to set
     */
    
    public void setRegionCategory(String regionCategory)
    {
        this.regionCategory = regionCategory;
    }
    
}
