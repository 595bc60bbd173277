package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.types.itemtypewizard.ItemTypeWizardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Base type wizard panel for IMAN.
 * Implementations can override {@link #createWizardDialog} to create a
 * dialog that can collect inputs to configure the component.  
 * 
 */
public abstract class AbstractWizardTypePanel extends AbstractTypePanel
{

    /**
     * Created only in createPanel. validateFields and loadData dereference it, so createPanel must
     * run before either of them.
     */
    private JButton wizardButton;
    /**
     * Set only by loadData. It is independent of the selection held by the application panel.
     */
    private IMANComponent currentComp;
    
    /**
     * Create with the given parent.
     * @param parent Parent type types application panel.
     */
    public AbstractWizardTypePanel(TypesApplicationPanel parent)
    {
        super(parent);
    }

    /**
     * Create a panel configured with an icon and a single text property,
     * followed by the wizard button with the default tooltip.
     */
    protected JPanel createPanel(String iconKey, String labelKey)
    {
        return createPanel (iconKey, labelKey, null);
    }

    /**
     * Create a panel configured with an icon and a single text property.
     * Lays out the base panel followed by the customized wizard button.
     */
    protected JPanel createPanel(
            String iconKey,
            String labelKey,
            String wizardKey)
    {

        // Layout the base panel using the designated layout manager.
        
        JPanel propPanel = super.createPanel(iconKey, labelKey);
        
        // The wizard button goes onto this panel below the scroll pane, not onto the returned
        // property panel.
        this.add("bottom.nobind.right.center", createWizardButton(wizardKey));
        
        return(propPanel);
    }

    /**
     * Enable/disable any fields that are being held up by others.
     * Validates the wizard button and then calls the inherited method.
     * @return True to mark this panel as "ready", false to hold its usage until
     * input is completed.
     */
    protected boolean validateFields()
    {
        // Updated even in read-only mode, unlike the create, modify and delete buttons in the
        // superclass.
        wizardButton.setEnabled(isWizardButtonEnabled());
        
        return(super.validateFields());
    }
    
    /**
     * Determine whether the Wizard button must be enabled.
     * Subclasses override this to perform any different validations before
     * the Wizard button can be activated.
     * @return True if the panel is not read-only and a component has been
     * loaded, false otherwise.
     */
    protected boolean isWizardButtonEnabled()
    {
        return(! appPanel.getReadOnlyFlag() && (currentComp != null));
    }
    
    /**
     * Load and display the component's data.
     * @param data Component to display in the panel.
     * @exception IMANException Configuration/creation/deletion error has
     * occurred.  The user should be notified and should attempt to restate
     * the data before trying again.
     */
    protected void loadData (IMANComponent data)
        throws IMANException
    {
        // super.loadData ends with validateFields, which recomputes the wizard state. The button
        // therefore stays disabled only if loading throws, although currentComp is already set by
        // then.
        wizardButton.setEnabled(false);
        currentComp = data;

        super.loadData (data);
    }

    /**
     * Create the wizard button with its label, icon and tooltip.
     * Pressing the button pops up the dialog from {@link #createWizardDialog}.
     * @param tooltipKey Registry key for the tooltip text (default key if null).
     * @return Prepared wizard button for placement on a panel.
     */
    private JButton createWizardButton (
            String tooltipKey)
    {
        wizardButton = new JButton(
                r.getString("wizard.LABEL"),
                r.getImageIcon("wizardButton.ICON"));
        wizardButton.addActionListener(new ActionListener ()
        {
            /**
             * Pops up the wizard dialog.
             */
            public void actionPerformed(ActionEvent event)
            {
                // A new dialog is built on every press.
                createWizardDialog().setVisible(true);
            }
        });
        
        // Fall back to the default tooltip key.
        
        if (tooltipKey == null)
        {
            tooltipKey = "itemTypeWizardButton.TIP";
        }

        wizardButton.setToolTipText(r.getString(tooltipKey));
        
        return(wizardButton);
    }
    
    /**
     * Create the instance of the modal wizard.
     * The default creates an item type wizard for the current component.
     * @return Dialog to display on top of the current window for the wizard.
     */
    protected AbstractAIFDialog createWizardDialog()
    {
        AbstractAIFDialog wizardDialog;
        
        // The cast requires the loaded component to be an item type. Subclasses holding other
        // kinds of component override this method.
        wizardDialog = new ItemTypeWizardDialog(
                getSession(),
                appPanel.getParentFrame(),
                (IMANComponentItemType) currentComp);
        
        return(wizardDialog);
    }

}
