/*
 * Builds the panel for creating appearance group types and subtypes. The constructor lays out a
 * name field, adding the parent and current type names when a type below the top level is
 * selected. createType registers the typed name under the selected type, and validateFields keeps
 * Create off at the top level.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroupType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppearanceGroupTypePanel extends AbstractTypePanel
{

    public AppearanceGroupTypePanel(TypesApplicationPanel panel)
    {
        super(panel);
        // Modify stays hidden, and with qSetPrimaryTextField false loadData leaves the typed name
        // alone rather than filling it from type_name.
        qModifyButton = false;
        qSetPrimaryTextField = false;

        JPanel propPanel = createPanel("AppearanceGroup.ICON", null);
        // A null encoding creates no FilterDocument, so characters are not filtered, but the key
        // adapter still rejects typing past 32 characters.
        primaryTextField = createTextField(null, 20, 32, true, true);
        IMANComponent currentComp = appPanel.getSelectedComponent();
        IMANComponent parentType = null;

        if(currentComp != null)
        {
            try
            {
                parentType = currentComp.getRelatedComponent("parent_type");
            }
            catch(IMANException e)
            {
                // A lookup failure is only logged, so parentType stays null and the one-row layout
                // is used.
                Debug.printStackTrace(e);
            }
        }

        if((appPanel.selectedLevel >= 2) && (parentType != null))
        {
            propPanel.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
            propPanel.add("1.2.left.center", new JLabel(parentType.toString()));
            propPanel.add("2.1.right.center",
                new JLabel(r.getString("appearanceGroupTypeName")));
            propPanel.add("2.2.left.center", new JLabel(currentComp.toString()));
            propPanel.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
            propPanel.add("3.2.left.center", primaryTextField);
        }
        else
        {
            propPanel.add("1.1.right.center", new JLabel(r.getString("appearanceGroupTypeName")));
            propPanel.add("1.2.left.center", primaryTextField);
        }

        validateFields();
    }

    protected IMANComponent createType()
            throws IMANException
    {
        IMANTypeService typeService = getSession().getTypeService();
        IMANComponent currentComp = appPanel.getSelectedComponent();
        // With type X selected and Y typed, Y becomes a subtype of X; with nothing selected the
        // base is AppearanceGroup.
        String baseClass = ((currentComp == null) ? "AppearanceGroup" : currentComp.toString());

        if (Debug.isOn(DEBUG_TYPE)) {
            Debug.println("Creating subtype [" + getName() + "] of [" + baseClass + "]");
        }
        // The cast throws ClassCastException if the service returns another kind of type.
        IMANComponentAppearanceGroupType newType = (IMANComponentAppearanceGroupType) typeService.createType(getName(), baseClass);
        if (Debug.isOn(DEBUG_TYPE)) {
            Debug.println("Created subtype [" + getName() + "] of [" + baseClass + "]");
        }
        return (newType);
    }

    // Overriding to disable the create button at the top level.

    protected boolean validateFields()
    {
        boolean validFlag = super.validateFields();

        // This runs after the base update, so even a filled-in name leaves Create disabled at
        // level 1.
        if(appPanel.selectedLevel == 1)
        {
            appPanel.createButton.setEnabled(false);
        }

        return(validFlag);
    }

}
