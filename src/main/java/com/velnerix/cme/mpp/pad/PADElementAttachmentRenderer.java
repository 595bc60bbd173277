/*
 * Table cell renderer that shows an attachment icon and never any text. A BOP line whose cell
 * value is anything other than a single space gets the icon; every other row gets none.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.common.table.AbstractIMANTableCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.util.Registry;

import javax.swing.Icon;

public class PADElementAttachmentRenderer extends AbstractIMANTableCellRenderer
{

    //----------------------------------------------
    // ------------ Icons-related things -----------
    //----------------------------------------------
    protected static final String HAS_ATTACHMENT = "HAS_ATTACHMENT";
    protected static final String HAS_ATTACHMENT_ICON = "PAD_Element_Attachment.ICON";
    
    protected Icon getDisplayIcon(IMANComponent component, Object value)
    {
        // A value of exactly one space yields no icon, and a null value would throw here because
        // toString is called on it.
        if((component instanceof IMANComponentBOPLine) &&
           !value.toString().equals(" "))
        {
            return getValueIcon(HAS_ATTACHMENT);
        }
        return null;
    }

    protected String getDisplayText(Object value)
    {
        return null;
    }

    protected void initiateIcons()
    {
        // Maps the HAS_ATTACHMENT key to the image registered under HAS_ATTACHMENT_ICON, which
        // getValueIcon then looks up at render time.
        setValueIcon(HAS_ATTACHMENT,
                     Registry.getRegistry(this).getImageIcon(HAS_ATTACHMENT_ICON));

    }
}
