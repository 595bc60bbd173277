/*
 * Pairs a file name with its write ticket for a commit; setFileUid and getInfoFileUid write and
 * read the infoWriteTicket field.
 */
package com.velnerix.iman.kernel;

public class CommitFileInfo {
    protected String infoFileName;
    protected String infoWriteTicket;

    public CommitFileInfo () {
    }

    public CommitFileInfo (String fname, String WTicket) {
        this.infoFileName = fname;
        this.infoWriteTicket = WTicket;
    }

    public void setFileName (String fname) {
        this.infoFileName = fname;
    }

    public void setFileUid (String WTicket) {
        this.infoWriteTicket = WTicket;
    }

    public String getInfoFileName () {
        return infoFileName;
    }

    public String getInfoFileUid () {
        return infoWriteTicket;
    }

}
