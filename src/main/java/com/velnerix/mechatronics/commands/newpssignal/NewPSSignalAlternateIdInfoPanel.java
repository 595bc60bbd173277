package com.velnerix.mechatronics.commands.newpssignal;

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

/** 
 * The panel to choose alternate id.
 */

public class NewPSSignalAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel
{
	/**
	 * Kept with its concrete type so that newComponent can be read without a cast. It holds the
	 * same panel that was passed to the base constructor.
	 */
	public NewPSSignalPanel newItemPanel;

	/**
	 * Constructor.
	 *
	 * @param	frame		The parent frame
	 * @param	session		Session object
	 * @param	np			The new PS Signal panel owning this panel
	 */
	public NewPSSignalAlternateIdInfoPanel(Frame frame, IMANSession session, NewPSSignalPanel np)
	{
		super(frame, session, np);
		newItemPanel = np;
	}

	/**
	 * Load identifier context types
	 * @return		true - if contexts are available
	 *				false - if no contexts are available
	 */
	public boolean loadContexts()
	{
		// Cleared first so that repeated calls do not pile up duplicate contexts, and so that a
		// failure further down leaves the list empty.
		contextComboBox.removeAllItems();

		try
		{
			IMANComponentPSSignal item = null;
			// newComponent is either the signal or one of its revisions. Either way the rules are
			// looked up for the signal item's type. Any other type makes the cast throw
			// ClassCastException, which is not caught here.
			if(newItemPanel.newComponent instanceof IMANComponentPSSignal)
			{
				item = (IMANComponentPSSignal )newItemPanel.newComponent;
			}
			else
			{
				IMANComponentPSSignalRev itemRev = (IMANComponentPSSignalRev )newItemPanel.newComponent;
				item = (IMANComponentPSSignal )itemRev.getItem();
			}

			// Get an instance of the rule management
			IMANComponentIdContextRuleType ruleType = (IMANComponentIdContextRuleType)
										session.getTypeComponent("IdContextRule");


			// Call the alternate context rule retrieval method
			IMANComponentIdContext[] contexts = ruleType.getAlternateContexts(
											item.getTypeComponent());


			// A null or empty rule result shows an error and returns false, so the caller sees the
			// same result as it would for an exception.
			if(contexts == null || contexts.length <= 0)
			{
				Registry reg = Registry.getRegistry(
				"com.velnerix.iman.commands.newalternateid.newalternateid");
				Registry localReg = Registry.getRegistry(this);

				String msg = reg.getString("noRule.MSG");
				msg += " ";
				msg += reg.getString("alternateID");

				MessageBox.post(parentFrame, msg,
								localReg.getString("error.TITLE"),
								MessageBox.INFORMATION);
				return false;
			}
			else
			{
				for(int i = 0; i < contexts.length; i++)
					contextComboBox.addItem(contexts[i]);
			}
		}
		catch(IMANException e)
		{
			MessageBox.post(parentFrame, e);
			if(Debug.isOn("NewItem"))
				e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * load the types to choose from
	 */
	public void loadTypes()
	{
		// Cleared before the selection is read, so a missing context leaves an empty type list.
		typeComboBox.removeAllItems();
		IMANComponentIdContext context =  (IMANComponentIdContext )contextComboBox.
															getSelectedItem();
		if(context == null) return;

		try
		{
			IMANComponentPSSignal item = null;
			if(newItemPanel.newComponent instanceof IMANComponentPSSignal)
			{
				item = (IMANComponentPSSignal )newItemPanel.newComponent;
			}
			else
			{
				IMANComponentPSSignalRev itemRev = (IMANComponentPSSignalRev )newItemPanel.newComponent;
				item = (IMANComponentPSSignal )itemRev.getItem();
			}

			// Get an instance of the rule management
			IMANComponentIdContextRuleType ruleType = (IMANComponentIdContextRuleType)
										session.getTypeService().
										getTypeComponent("IdContextRule");

			// Retrieve the allowed identifier types
			IMANComponentIdentifierType idTypes[] =
				ruleType.getAlternateTypes(item.getTypeComponent(), context);

			// A null result just leaves the list empty. Unlike loadContexts, no message is shown.
			if(idTypes != null)
				for(int i = 0; i < idTypes.length; i++)
					typeComboBox.addItem(idTypes[i]);
		}
		catch(IMANException e)
		{
			if(Debug.isOn("NewItem"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
			return;
		}
	}
}
