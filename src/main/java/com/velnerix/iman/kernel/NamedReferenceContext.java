/*
 * Immutable holder for five strings that describe a named reference: the reference name, file
 * format, template, file name and MIME type. The getters return the values as given, and toString
 * prints them only when debugging is on.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

public class NamedReferenceContext
{
    private String aNamedReference         = null;
    private String aFormat                 = null;
    private String aTemplate               = null;
    private String aFileName               = null;
    private String aMimetype               = null;

    /**
     * A null argument is skipped and leaves its field at its null default, so the result is the
     * same as plain assignment; nothing is defaulted or checked.
     */
    public NamedReferenceContext(String aNamedReference, String aFormat, String aTemplate, String aFileName, String aMimetype)
    {
        if ( aNamedReference         != null )  this.aNamedReference         = aNamedReference;
        if ( aFormat                 != null )  this.aFormat                 = aFormat;
        if ( aTemplate               != null )  this.aTemplate               = aTemplate;
        if ( aFileName               != null )  this.aFileName               = aFileName;
        if ( aMimetype               != null )  this.aMimetype               = aMimetype;
    }

    public String toString()
    {
         // Without debugging this is Object's default class-name-and-hash text, so the field
         // values do not leak into ordinary output.
         String  s = super.toString();

        // With one of the listed debug keys on, the text becomes the class name followed by one
        // bracketed line per field, and nulls print as "null".
        if (Debug.isOn("dataset,aeshell,ae"))
        {
             s = this.getClass().getName() + "\n";

             s += "    aNamedReference [" + aNamedReference          + "]" + "\n";
             s += "    aFormat [" + aFormat                  + "]" + "\n";
             s += "    aTemplate [" + aTemplate                + "]" + "\n";
             s += "    aFileName [" + aFileName                + "]" + "\n";
             s += "    aMimetype [" + aMimetype                + "]" ;
        }

        return  s;
    }

    public String getNamedReference(){ return aNamedReference; }
    public String getFileFormat()    { return aFormat; }
    public String getFileTemplate()  { return aTemplate; }
    public String getFileName()      { return aFileName; }
    public String getMimeType()      { return aMimetype; }

}
