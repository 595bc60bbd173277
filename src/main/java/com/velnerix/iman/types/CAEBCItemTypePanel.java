/*
 * Panel for creating CAE boundary condition item types from an icon and one required name field,
 * with Modify hidden.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemType;
import com.velnerix.iman.kernel.IMANException;

public class CAEBCItemTypePanel extends AbstractTypePanel
{
    public CAEBCItemTypePanel(
            TypesApplicationPanel panel)
    {
        super(panel);
        qModifyButton = false;
        
        createPanel("CAEBCItem.ICON", "CAEBCItemTypeName");
        validateFields();
    }
    
    protected IMANComponent createType()
        throws IMANException
    {
        // Creates the typed name under CAEBCItem; the cast throws ClassCastException if the
        // returned type is of another kind.
        return((IMANComponentCAEBCItemType) getSession().
                getTypeService().createType(getName(),"CAEBCItem"));
    }
    
}
