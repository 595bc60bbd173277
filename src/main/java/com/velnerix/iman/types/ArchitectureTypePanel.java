/*
 * Panel for creating Architecture types, with an icon, a name field and the wizard button with its
 * own tooltip key; Modify stays hidden.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;

public class ArchitectureTypePanel extends AbstractWizardTypePanel
{
    public ArchitectureTypePanel (
            TypesApplicationPanel panel)
    {
        super(panel);
        qModifyButton = false;

        createPanel("Architecture.ICON", "architectureTypeName", "architectureTypeWizardButton.TIP");
        validateFields();
    }

    protected IMANComponent createType()
        throws IMANException
    {
        // The typed name is registered as a new type based on Architecture.
        return(getSession().getTypeService().createType(getName(),"Architecture"));
    }
    
}
