/*
 * Panel for creating CAE connection item types from an icon and one required name field, with
 * Modify hidden.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEConnItemType;
import com.velnerix.iman.kernel.IMANException;

public class CAEConnItemTypePanel extends AbstractTypePanel
{
    public CAEConnItemTypePanel(
            TypesApplicationPanel panel)
    {
        super(panel);
        qModifyButton = false;
        
        createPanel("CAEConnItem.ICON", "CAEConnItemTypeName");
        validateFields();
    }
    
    protected IMANComponent createType()
        throws IMANException
    {
        // Creates the typed name under CAEConnItem; the cast throws ClassCastException if the
        // returned type is of another kind.
        return((IMANComponentCAEConnItemType) getSession().
                getTypeService().createType(getName(),"CAEConnItem"));
    }
    
}
