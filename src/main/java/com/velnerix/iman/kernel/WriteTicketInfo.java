/*
 * Holds the details of a write ticket file: an int file type, the file name, base name, reference
 * type name and extension. They can be set all at once through the constructor or one by one
 * through setters, and are read back through getters. The no-argument constructor leaves the type
 * at 0 and the strings null.
 */
package com.velnerix.iman.kernel;

public class WriteTicketInfo
{
    /**
     * Stored and returned unchanged; this class gives the number no meaning.
     */
    protected int ticketFileType;
    protected String ticketFileName;
    protected String ticketBaseName;
    protected String ticketReferenceTypeName;    
    protected String ticketFileExtension;
    
    public WriteTicketInfo() 
    {
    };

    public WriteTicketInfo(int ticketFileType, 
                           String ticketFileName, 
                           String ticketBaseName, 
                           String ticketReferenceTypeName,
                           String ticketFileExtension)
    {
        this.ticketFileType = ticketFileType;
        this.ticketFileName = ticketFileName;
        this.ticketBaseName = ticketBaseName;
        this.ticketReferenceTypeName = ticketReferenceTypeName;
        this.ticketFileExtension = ticketFileExtension;
    }
    
    /**
     * Setter names drop the "ticket" prefix that the getters keep, so setFileType pairs with
     * getTicketFileType and setExtension with getTicketFileExtension.
     */
    public void setFileType(int ticketFileType)
    {
        this.ticketFileType = ticketFileType;
    }
    
    public void setFileName(String ticketFileName)
    {
        this.ticketFileName = ticketFileName;
    }
    
    public void setBaseName(String ticketBaseName)
    {
        this.ticketBaseName = ticketBaseName;
    }
    
    public void setReferenceTypeName(String ticketReferenceTypeName)
    {
        this.ticketReferenceTypeName = ticketReferenceTypeName;
    }

    public void setExtension(String ticketFileExtension)
    {
        this.ticketFileExtension = ticketFileExtension;
    }
    
    public int getTicketFileType()
    {
        return ticketFileType;
    }

    public String getTicketFileName()
    {
        return ticketFileName;
    }

    public String getTicketBaseName()
    {
        return ticketBaseName;
    }

    public String getTicketReferenceTypeName()
    {
        return ticketReferenceTypeName;
    }

    public String getTicketFileExtension()
    {
        return ticketFileExtension;
    }
}
