/*
 * Provides the panel for adding Item subtypes through a wizard. The constructor shows the parent,
 * current and new-name rows when a node at level 2 or deeper with a parent type is selected, and
 * only a name row otherwise. createType asks the type service for a type with the entered name
 * under the selected component's name, or under Item when nothing is selected, and casts the
 * result to an item type.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is used as a base class for all specific Item type panels.
 *
 */
public class ItemTypePanel extends AbstractWizardTypePanel
{

    public ItemTypePanel(TypesApplicationPanel theAppPanel) {

        super(theAppPanel);

        qModifyButton = false;
        qSetPrimaryTextField = false;

        JPanel panel0 = this.createPanel("Item.ICON", null); // $NON-NLS-1$
        IMANSession session = getSession();
        String sessionEncoding = IMANSession.getServerEncodingName(session);
        primaryTextField = this.createTextField(sessionEncoding, 20, 32, true, true);

        // The parent type is read only to choose the layout; a failed lookup is logged and the
        // single-row layout is used.
        IMANComponent selectedType = theAppPanel.getSelectedComponent();
        IMANComponent parentType = null;
        if(selectedType != null)
        {
			try {
				parentType = selectedType.getRelatedComponent("parent_type");
			} catch (IMANException ie) {
				Debug.printStackTrace(ie);
			}
        }
        // Example: a selected node at level 3 with a parent shows three rows, two labels and the
        // new-name field; at level 1 only the name field row appears.
        if(theAppPanel.selectedLevel >= 2 && parentType != null)
        {
            panel0.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
            panel0.add("1.2.left.center", new JLabel(parentType.toString()));

            panel0.add("2.1.right.center", new JLabel(r.getString("itemTypeName")));
            panel0.add("2.2.left.center", new JLabel(selectedType.toString()));

            panel0.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
            panel0.add("3.2.left.center", primaryTextField);
        } else {
            panel0.add("1.1.right.center", new JLabel(r.getString("itemTypeName")));   // $NON-NLS-1$
            panel0.add("1.2.left.center", primaryTextField);      // $NON-NLS-1$
        }
        validateFields();
    }

    protected IMANComponent createType() throws IMANException
    {
        IMANTypeService ts = this.getSession().getTypeService();

        // The new type is a subtype of the selected type, or of Item when nothing is selected.
        IMANComponent parent = appPanel.getSelectedComponent();
       	String baseType  = (parent == null)? "Item" : parent.toString();
        
        // The debug lines before and after creation print only when the IMANTYPE debug key is on.
        if (Debug.isOn("IMANTYPE"))
        {
            Debug.println("Creating subtype [" + getName()
                    + "] of [" + baseType + "]");
        }

        // The service result is cast to the item type interface, so the returned component is
        // expected to be an item type.
        IMANComponentItemType type = (IMANComponentItemType)ts.createType(this.getName(), baseType);

        if (Debug.isOn("IMANTYPE"))
        {
            Debug.println("Created subtype [" + getName()
                    + "] of [" + baseType + "]");
        }

        return type;
    }
}
