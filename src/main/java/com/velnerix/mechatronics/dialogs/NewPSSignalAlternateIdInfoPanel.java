/*
 * Fills the alternate-ID panel's context and identifier-type combo boxes for a newly created
 * PSSignal, using the IdContextRule type and the type of that PSSignal. Both methods find the
 * PSSignal from newItemPanel.newComponent, taking it directly or through the item of a revision.
 * loadContexts must run first, because loadTypes reads whichever context is currently selected in
 * contextComboBox. Failures are shown in a message box and leave the combo being loaded empty.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class NewPSSignalAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel {
    /**
     * The owning panel; its newComponent must be set before either load method runs.
     */
    public NewPSSignalPanel   newItemPanel;

    public NewPSSignalAlternateIdInfoPanel(Frame parentDialog, IMANSession session, NewPSSignalPanel parent)
    {
        super( parentDialog, session, parent );
        newItemPanel = parent;
    }


    /**
     * Returns true only when at least one context was added to the combo box.
     */
    public boolean loadContexts() 
    {
        contextComboBox.removeAllItems();
		
        try
        {
            IMANComponentPSSignal item;
    		IMANComponentPSSignalRev itemRev;
            
            //Differentiate if newly created component is a PSSignal or
			//PSSignalRev and get PSSignal in case PSSignalRev created
			if( newItemPanel.newComponent instanceof IMANComponentPSSignal ) 
			{
				item = (IMANComponentPSSignal)newItemPanel.newComponent;
			} 
			else 
			{
				// Any newComponent that is not a PSSignal is treated as a revision, so an object
				// of another type would throw a ClassCastException here, which is not caught.
				itemRev = (IMANComponentPSSignalRev)newItemPanel.newComponent;
				item = (IMANComponentPSSignal)itemRev.getItem();
			} 
            IMANComponentIdContextRuleType ruleType =
                (IMANComponentIdContextRuleType) session.getTypeComponent(
                    "IdContextRule");
            // The available contexts depend on the PSSignal's type component.
            IMANComponentIdContext[] arrayOfContexts =
                ruleType.getAlternateContexts(item.getTypeComponent());

            // With no rule, the user gets an information message, built from the new-alternate-ID
            // registry strings, and the combo stays empty.
            if (arrayOfContexts == null || arrayOfContexts.length <= 0)
            {
                Registry regAlt =
                    Registry.getRegistry(
                            "com.velnerix.iman.commands.newalternateid.newalternateid");
                Registry oRegStrings = Registry.getRegistry(this);

                String message =
                    regAlt.getString("noRule.MSG")
                        + " "
                        + regAlt.getString("alternateID");

                MessageBox.post(
                    parentFrame,
                    message,
                    oRegStrings.getString("error.TITLE"),
                    MessageBox.INFORMATION);

                return false;
            }

            // The first item added to an empty JComboBox becomes selected, so loadTypes will then
            // use the first context.
            for (int c = 0; c < arrayOfContexts.length; c++)
                contextComboBox.addItem(arrayOfContexts[c]);
        }

        catch (IMANException exception)
        {
            // The combo is cleared before the lookup and filled only after it succeeds, so after
            // an exception it stays empty.
            MessageBox.post(parentFrame, exception);
            if (Debug.isOn("NewItem"))
                exception.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Depends on the context chosen in contextComboBox, so it is expected to run after
     * loadContexts and again whenever that choice changes.
     */
    public void loadTypes()
    {

        typeComboBox.removeAllItems();

        IMANComponentIdContext context =
            (IMANComponentIdContext) contextComboBox.getSelectedItem();

        // With no context selected, the type combo is left empty.
        if (context == null)
            return;

        try
        {
            IMANComponentPSSignal item;
            IMANComponentPSSignalRev  itemRev;
            if( newItemPanel.newComponent instanceof IMANComponentPSSignal ) 
            {
				item = (IMANComponentPSSignal)newItemPanel.newComponent;
			} 
            else 
            {
				itemRev = (IMANComponentPSSignalRev)newItemPanel.newComponent;
				item = (IMANComponentPSSignal)itemRev.getItem();
			} 

            IMANComponentIdContextRuleType ruleType =
                (IMANComponentIdContextRuleType) session.getTypeService().getTypeComponent("IdContextRule");
            // The identifier types depend on both the PSSignal's type and the chosen context.
            IMANComponentIdentifierType[] identifiers =
                ruleType.getAlternateTypes(item.getTypeComponent(), context);

            // A null result leaves the type combo empty.
            if (identifiers == null)
                return;

            for (int c = 0; c < identifiers.length; c++) 
            {
                typeComboBox.addItem(identifiers[c]);
            }

            return;
        }

        catch (IMANException exception)
        {
            // Items are added only after the lookup succeeds, so after an exception the type combo
            // stays empty.
            if (Debug.isOn("NewItem"))
                exception.printStackTrace();
            MessageBox.post(parentFrame, exception);
        }
    }
}
