package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAliasType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.aliastypewizard.AliasTypeWizardDialog;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AliasTypePanel extends AbstractWizardTypePanel
{

    /**
     * Base class for alias types.
     */
    private IMANClass baseClass;

    /**
     * Primary constructor.
     * @param panel TypesApplicationPanel containing this panel.
     */
    public AliasTypePanel(TypesApplicationPanel panel)
    {
        super(panel);
        // Alias types cannot be modified here. The primary field holds user input and is never
        // filled from the loaded component.
        qModifyButton = false;
        qSetPrimaryTextField = false;

        // Passing no primary key keeps the base class from placing the text field. It is created
        // below and placed in a row that depends on the level.
        JPanel propPanel = createPanel("Alias.ICON", null);
        IMANSession session = getSession();

        primaryTextField = createTextField(
                IMANSession.getServerEncodingName(session),
                20,
                32,
                true,
                true);

        try
        {
            // The class must be found before the class select button can be built.
            baseClass = session.getClassService().find("Alias");
        }
        catch(Exception tSE)
        {
            String title = r.getString("installErrorTitle");
            String message = r.getString("installError");

            // On failure the constructor returns without a class button, property rows or
            // validateFields. createWizardDialog then passes a null base class.
            MessageBox.post(message, tSE, title, MessageBox.ERROR);
            return;
        }

        classSelectButton = createClassSelectButton(session, baseClass);

        // Embed the class select button in a panel without insets.

        JPanel buttonPanel = new JPanel(new HorizontalLayout(0,0,0,0,0));

        // Gives the class select button its own panel with no insets.
        buttonPanel.add("left.nobind.center.center", classSelectButton);

        // Taken from the application panel's selection, not from the component set by loadData.
        IMANComponent currentComp = appPanel.getSelectedComponent();
        IMANComponent parentType = null;

        if(currentComp != null)
        {
            try
            {
                // Errors are only logged. The layout then falls back to the top-level rows.
                parentType = currentComp.getRelatedComponent("parent_type");
            }
            catch (IMANException e)
            {
                Debug.printStackTrace (e);
            }
        }

        // The subtype layout is used only below the top level and only when a parent type was
        // found.
        if((appPanel.selectedLevel >= 2) && (parentType != null))
        {
            propPanel.add("1.1.right.center",
                new JLabel(r.getString("parentTypeName")));
            propPanel.add("1.2.left.center",
                new JLabel(parentType.toString()));
            propPanel.add("2.1.leftright.center",
                new JLabel(r.getString("aliasTypeName")));
            propPanel.add("2.2.left.center",
                new JLabel(currentComp.toString()));
            propPanel.add("3.1.right.center",
                new JLabel(r.getString("newSubtypeName")));
            propPanel.add("3.2.left.center", primaryTextField);
            propPanel.add("4.1.right.center",
                new JLabel(r.getString("aliasClass")));
            propPanel.add("4.2.left.center.preferred.preferred", buttonPanel);
        }
        else
        {
             propPanel.add("1.1.right.center",
                new JLabel(r.getString("aliasTypeName")));
            propPanel.add("1.2.left.center", primaryTextField);
            propPanel.add("2.1.right.center",
                new JLabel(r.getString("aliasClass")));
            propPanel.add("2.2.left.center.preferred.preferred", buttonPanel);
        }

        validateFields();
    }

    /**
     * Create the instance of the modal wizard.
     * @return Alias type wizard dialog to display on top of the current window.
     */
    protected AbstractAIFDialog createWizardDialog()
    {
        AbstractAIFDialog wizardDialog;

        // Overridden so the wizard works without a loaded component, unlike the item type dialog
        // in the superclass.
        wizardDialog = new AliasTypeWizardDialog(
                appPanel.getParentFrame(),
                getSession(),
                appPanel,
                baseClass);

        return(wizardDialog);
    }

    /**
     * Enable the wizard button if the object is editable.
     * Overrides the parent because the superclass also checks whether a
     * component has been loaded.
     * @return True if the wizard button can be activated.
     */
    protected boolean isWizardButtonEnabled()
    {
        // Unlike the superclass, this does not require a loaded component.
        return(! appPanel.getReadOnlyFlag());
    }

    protected IMANComponent createType()
        throws IMANException
    {
        // getClassName returns an empty string when the class button shows "?".
        return(getSession().getTypeService().createType(getName(), getClassName()));
    }

    protected void deleteType (IMANComponent data)
        throws IMANException
    {
        // Components that are not alias types are ignored without error.
        if (data instanceof IMANComponentAliasType)
        {
            // Double-check when we're deleting the definition for a base type.

            if(((IMANComponentType) data).getIMANClass().getClassName().equals(data.toString()))
            {
                // Asks for confirmation when the type's class name equals the type's own name.
                String title = r.getString("baseTypeDeleteTitle");
                String message = r.getString("baseTypeDeleteMsg");
                int action = ConfirmationDialog.post(title, message);

                // A result of NO abandons the deletion by throwing, so super.deleteType is never
                // reached.
                if(action == ConfirmationDialog.NO)
                {
                    throw new IMANException(r.getString("baseTypeDeleteIgnored"));
                }
            }

            super.deleteType (data);
        }
    }

}
