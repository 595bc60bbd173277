/*
 * Carries five statistics for a volume as strings: capacity, used space, free space, percent full
 * and mirrored status. They are set once through the full constructor and read through getters.
 * The no-argument constructor leaves every field null, and no setters exist, so only subclasses or
 * this package can change the protected fields.
 */
package com.velnerix.iman.kernel;

public class VolumeStatistic
{
    /**
     * Values are stored exactly as given and are never parsed, so units and formatting depend on
     * whoever builds the object.
     */
    protected String capacity;
    protected String usedSpace;
    protected String freeSpace;
    protected String percentFull;
    protected String mirroredStatus;
    
    public VolumeStatistic() 
    {
    };

    public VolumeStatistic(String capacity, String usedSpace, String freeSpace, String percentFull, String mirroredStatus)
    {
        this.capacity = capacity;
        this.usedSpace = usedSpace;
        this.freeSpace = freeSpace;
        this.percentFull = percentFull;
        this.mirroredStatus = mirroredStatus;
    }
    
    public String getCapacity()
    {
        return capacity;
    }
    
    public String getUsedSpace()
    {
        return usedSpace;
    }
    
    public String getFreeSpace()
    {
        return freeSpace;
    }
    
    public String getPercentFull()
    {
        return percentFull;
    }
    
    public String getMirroredStatus()
    {
        return mirroredStatus;
    }

}
