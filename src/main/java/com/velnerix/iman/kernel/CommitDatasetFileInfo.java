/*
 * Carries what a dataset file commit needs for one file: the reference type name, the file name,
 * the write ticket and whether an existing file may be replaced. Fields are filled by the
 * four-argument constructor or the setters and read back through the getInfo accessors.
 */
package com.velnerix.iman.kernel;

public class CommitDatasetFileInfo {
    protected String infoFileName;
    protected String infoWriteTicket;
    protected boolean infoReplaceAllowed;
    protected String infoReferenceTypeName;

    public CommitDatasetFileInfo () {
    }

    public CommitDatasetFileInfo (String rtname, String fname, boolean replAll, String WTicket) {
        this.infoReferenceTypeName = rtname;
        this.infoFileName = fname;
        this.infoReplaceAllowed = replAll;
        this.infoWriteTicket = WTicket;
    }

    public void setReferenceTypeName (String rtname) {
        this.infoReferenceTypeName = rtname;
    }

    public void setFileName (String fname) {
        this.infoFileName = fname;
    }

    /**
     * Stores into infoWriteTicket, the field the constructor fills from WTicket; getInfoFileUid
     * returns it.
     */
    public void setFileUid (String WTicket) {
        this.infoWriteTicket = WTicket;
    }

    public void setReplaceAllowed (boolean replAll) {
        this.infoReplaceAllowed = replAll;
    }

    public boolean getInfoReplaceAllowed () {
        return infoReplaceAllowed;
    }

    public String getInfoFileName () {
        return infoFileName;
    }

    public String getInfoFileUid () {
        return infoWriteTicket;
    }

    public String getInfoReferenceTypeName () {
        return infoReferenceTypeName;
    }
}
