/*
 * Provides the panel for adding Identifier subtypes through a wizard. The constructor looks up the
 * Identifier class and builds a class selection button for it. It lays out parent, current and
 * new-name rows when a node at level 2 or deeper with a parent type is selected, or just name and
 * class rows otherwise. createWizardDialog passes the Identifier class to an alias type wizard,
 * and createType asks the type service for a type with the entered name and chosen class name.
 * deleteType asks for confirmation before deleting a type whose class name matches the entered
 * name.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.types.aliastypewizard.AliasTypeWizardDialog;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is used as a base class for all specific Identifier type panels.
 *
 */
public class IdentifierTypePanel extends AbstractWizardTypePanel
{
    /**
     * Set from the class service lookup; stays null if that lookup throws, and is passed on
     * unchanged to the wizard dialog.
     */
    private IMANClass baseClass;

    public IdentifierTypePanel(TypesApplicationPanel theAppPanel)
    {
        super(theAppPanel);

        qModifyButton = false;
        qSetPrimaryTextField = false;

        JPanel panel = this.createPanel("Identifier.ICON", null); // $NON-NLS-1$
        IMANSession session = this.getSession();
        String sessionEncoding = null;
        sessionEncoding = IMANSession.getServerEncodingName(session);
        primaryTextField = createTextField(sessionEncoding, 20, 32, true, true);
        try {
            baseClass = session.getClassService().find("Identifier");
        } catch (Exception ex) {
            MessageBox.post(r.getString("installIdentifierError"), ex,
                            r.getString("installErrorTitle"), // $NON-NLS-1$
                            3);
            // The early return skips the class button, the field layout and validateFields,
            // leaving only the text field and panel created so far.
            return;
        }

        classSelectButton = createClassSelectButton(session, baseClass);

        JPanel subp1 = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        subp1.add("left.nobind.center.center", classSelectButton);

        // The parent type is read only to decide which layout to show; a failed lookup is logged
        // and falls back to the top-level layout.
        IMANComponent selectedType = theAppPanel.getSelectedComponent();
        IMANComponent parentType = null;
        if(selectedType != null)
        {
            try
            {
                parentType = selectedType.getRelatedComponent("parent_type");
            } catch(IMANException ie) {
                Debug.printStackTrace(ie);
            }
    	}
        // Example: a selected node at level 2 whose parent_type resolves shows four rows naming
        // the parent and current type; at level 1 only the name and class rows appear.
        if(theAppPanel.selectedLevel >= 2 && parentType != null)
        {
            panel.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
            panel.add("1.2.left.center", new JLabel(parentType.toString()));

            panel.add("2.1.right.center", new JLabel(r.getString("identifierTypeName")));
            panel.add("2.2.left.center", new JLabel(selectedType.toString()));

            panel.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
            panel.add("3.2.left.center", primaryTextField);
            panel.add("4.1.right.center", new JLabel(r.getString("identifierClass")));
            panel.add("4.2.left.center.preferred.preferred", subp1);
        } else {
            panel.add("1.1.right.center", new JLabel(r.getString("identifierTypeName")));
            panel.add("1.2.left.center", primaryTextField);
            panel.add("2.1.right.center", new JLabel(r.getString("identifierClass")));
            panel.add("2.2.left.center.preferred.preferred", subp1);
        }
        validateFields();
    }



    protected AbstractAIFDialog createWizardDialog()
    {
        return new AliasTypeWizardDialog(appPanel.getParentFrame(),
        		                         getSession(), appPanel, baseClass);
    }


    /**
     * The wizard button follows only the read-only flag and ignores field contents.
     */
    protected boolean isWizardButtonEnabled() {
        boolean readOnly = appPanel.getReadOnlyFlag();

        return !readOnly;
    }


    /**
     * Delete the specified type.  Derived TypePanel objects should extend this
     * routine to delete a type appropriately, by invoking the base class
     * to do it and then doing additional work (if any).
     */
    protected void deleteType(IMANComponent type) throws IMANException {

        if (!(type instanceof IMANComponentIdentifierType)) {
            return;
        }

        IMANComponentType typeComp = (IMANComponentType) type;
        // Deleting a type whose class name equals the entered name asks for confirmation. A reply
        // of NO aborts by throwing IMANException before the base delete runs.
        if(typeComp.getIMANClass().getClassName().equals(getName()))
            if(ConfirmationDialog.post(r.getString("baseTypeDeleteTitle"),
                                      r.getString("baseTypeDeleteMsg")) == ConfirmationDialog.NO)
                throw new IMANException(r.getString("baseTypeDeleteIgnored"));
        // After the confirmation check the actual deletion is left to the base panel.
        super.deleteType(type);
    }


    /**
     * The new type takes its name from the text field and its class from the class chosen with the
     * select button; the debug lines print only when the IMANTYPE debug key is on.
     */
    protected IMANComponent createType() throws IMANException
    {
        IMANTypeService ts = getSession().getTypeService();
        if (Debug.isOn("IMANTYPE"))
        {
            Debug.println("Creating subtype [" + getName()
                    + "] of [" + getClassName() + "]");
        }

        IMANComponentType type = ts.createType(getName(), getClassName());
        if (Debug.isOn("IMANTYPE"))
        {
            Debug.println("Created subtype [" + getName()
                    + "] of [" + getClassName() + "]");
        }

        return type;
    }
}
