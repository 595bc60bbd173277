package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/** An <code>IMANComponentNoteType</code> represents a <code>NoteType</code>
 *  in IMAN.
 *
 */
public class IMANComponentNoteType extends IMANComponent
{
    /**
     * Create a new IMANComponentNoteType.
     *
     */
    public IMANComponentNoteType()
    {
        //toString method will return name
        setToStringProperty("name");
    }

    /**
     * Set the description for this note type.
     *
     * @param desc The new description.
     *
     * @throws IMANException
     */
    public void setDesc(String desc) throws IMANException
    {

        // Every setter here delegates to componentType. It must be an IMANComponentNoteTypeType,
        // or the cast throws ClassCastException before the server is reached.
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNoteType.setDesc");
            Journal.parameterIn(desc);
            Journal.endParameter();
        }

       ((IMANComponentNoteTypeType)componentType).setDesc(
           this,desc
        );

        // endMethod is journaled only when the delegate returns normally. If it throws, the
        // journal entry is left without an end.
        if( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }

    /**
     * Set info for this note type.
     *
     * @param key The key for the information.
     * @param info The information (value).
     *
     * @throws IMANException if we can not set the property.
     */
    public void setInfo(String key, String info) throws IMANException
    {

        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNoteType.setInfo");
            Journal.parameterIn(key);
            Journal.parameterIn(info);
            Journal.endParameter();
        }

       ((IMANComponentNoteTypeType)componentType).setInfo(
           this,key,info
        );

        if( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }

    /**
     * Set the name for this note type.
     *
     * @param name The new name.
     *
     * @throws IMANException
     */
    public void setName(String name) throws IMANException
    {

        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNoteType.setName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }

       ((IMANComponentNoteTypeType)componentType).setName(
           this,name
        );

        if( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }

    /**
     * Remove this note type.
     *
     * @throws IMANException.
     */
    public void remove() throws IMANException
    {

        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNoteType.remove");
            // remove takes no parameters, so the parameter list is closed right after the method
            // start.
            Journal.endParameter();
        }

        ((IMANComponentNoteTypeType)componentType).remove(this);

        if( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }
}
