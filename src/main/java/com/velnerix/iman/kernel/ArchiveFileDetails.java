package com.velnerix.iman.kernel;

/**
 * This object represents details for an archive file
 */
public class ArchiveFileDetails
{
    private String label;
    private String logicalDeviceName;
    private String mediaType;
    private String mediaName;
    private String comments;
    private String creationDate;
    /**
     * The array is stored and returned as given, not copied, so a caller's later changes show
     * through getObjects().
     */
    private IMANComponent[] objectsArchived;   
    

    /**
     * Every field stays null with this constructor, and the class has no setters, so such an
     * instance never holds values.
     */
    public ArchiveFileDetails ()
    {               
    }

    /**
     * The parameter order starts with mediaType, then label, unlike the field order. creationDate
     * is kept as the string passed in, with no parsing.
     */
    public ArchiveFileDetails(String mediaType, String label, String logicalDeviceName, 
    					String mediaName, String comments, String creationDate, IMANComponent[] objectsInArchive)
    {
        this.mediaType = mediaType;
        this.label = label;
        this.logicalDeviceName = logicalDeviceName;  
        this.mediaName = mediaName;
        this.comments = comments;
        this.creationDate = creationDate;
        this.objectsArchived = objectsInArchive;
    }

    /**
     * Returns media type of this object's archive file.
     * @return media type of this object's archive file
     */
    public String getMediaType()
    {
        return this.mediaType;
    }
	 /**
     * Returns label of this object's archive file.
     * @return label of this object's archive file
     */
    public String getLabel()
    {
        return this.label;
    }
    /**
     * Returns logical device name of this object's archive file.
     * @return logical device name of this object's archive file
     */
    public String getLogicalDeviceName()
    {
        return this.logicalDeviceName;
    }       
    /**
     * Returns media name of this object's archive file.
     * @return media name of this object's archive file
     */
    public String getMediaName()
    {
        return this.mediaName;
    }       
	/**
     * Returns comments of this object's archive file.
     * @return comments of this object's archive file
     */
    public String getComments()
    {
        return this.comments;
    }       
    /**
     * Returns creation date of this object's archive file.
     * @return creation date of this object's archive file
     */    
    public String getCreationDate()
    {
        return this.creationDate;
    }       
    /**
     * Returns Array of Archived objects of this object's archive file.
     * @return Array of Archived objects of this object's archive file
     */    
   
    public IMANComponent[] getObjects()
    {
        return this.objectsArchived;
    }  
    
}
