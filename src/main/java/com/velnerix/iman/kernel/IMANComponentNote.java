package com.velnerix.iman.kernel;

/** An <code>IMANComponentNote</code> represents a <code>Note</code>
 *  in IMAN. 
 *
 *
 */
public class IMANComponentNote extends IMANComponent
{
    /**
     * Create a new IMANComponentNote.
     *
     */
    public IMANComponentNote()
    {
        //toString method will return name
        setToStringProperty("name");
    }
}
