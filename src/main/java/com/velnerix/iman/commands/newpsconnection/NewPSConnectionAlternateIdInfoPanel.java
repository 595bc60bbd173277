package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Alternate-ID step panel for {@code PSConnection} items.
 *
 * <p>Extends {@link NewItemAlternateIdInfoPanel}.  {@link #loadContexts()} fills
 * the context combo box with the alternate-ID contexts defined for the new
 * connection's type; if there are none, an error dialog is shown and
 * {@code false} is returned.
 *
 * <p>The new-component reference may be held in either its item form
 * ({@link IMANComponentPSConnection}) or its revision form
 * ({@link IMANComponentPSConnectionRev}); the correct form is detected at runtime
 * via an {@code instanceof} check before the context list is requested from the
 * server.
 */
public class NewPSConnectionAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel
{

  /**
   * Reference to the parent PSConnection wizard panel.  Used to retrieve the
   * newly created component for context and type queries.
   */
	public NewPSConnectionPanel newConnectionPanel;

  /**
   * Constructs the alternate-ID info panel for the PSConnection wizard.
   * Forwards {@code controlPanel} to the superclass and separately stores a
   * typed reference to it.
   *
   * @param parentFrame   the parent {@code Frame}
   * @param session       the active IMAN session
   * @param controlPanel  the parent {@code NewPSConnectionPanel}
   */
	public NewPSConnectionAlternateIdInfoPanel(Frame parentFrame, IMANSession session, NewPSConnectionPanel controlPanel)
	{
		// The superclass keeps controlPanel only under its own type, so a second field holds the
		// typed reference needed to reach newComponent.
		super(parentFrame, session, controlPanel);
		newConnectionPanel = controlPanel;
	}

  /**
   * Populates the alternate-ID context combo box for the new PSConnection item.
   *
   * <p>Begins by clearing any previously loaded items.  The connection item is
   * resolved from whichever form ({@code IMANComponentPSConnection} at the item
   * level, or {@code IMANComponentPSConnectionRev} at the revision level) is
   * held by {@link #newConnectionPanel}.  The {@code IdContextRule} type
   * component is then asked for the alternate contexts of the item's type.
   * If no contexts are returned, a {@code MessageBox} error is shown and
   * {@code false} is returned.  Otherwise each context is added to the combo
   * box.
   *
   * @return {@code true} if at least one context was loaded; {@code false} if
   *         no contexts were available or an IMANException was thrown
   * @see com.velnerix.iman.kernel.IMANComponentIdContextRuleType
   */
	public boolean loadContexts()
	{
		// Clearing first means a repeated call never adds a second copy of the contexts; both
		// failure paths leave the combo box empty.
		contextComboBox.removeAllItems();

		try
		{
			IMANComponentPSConnection psComp = null;

			// Any component that is not the item form is cast to the revision form and unwrapped
			// with getItem(), so the context query always runs against the item's type.
			if(newConnectionPanel.newComponent instanceof IMANComponentPSConnection)
				psComp = (IMANComponentPSConnection) newConnectionPanel.newComponent;
			else
				psComp = (IMANComponentPSConnection)
					((IMANComponentPSConnectionRev) newConnectionPanel.newComponent).getItem();

			IMANComponentIdContextRuleType typeComp =
				(IMANComponentIdContextRuleType)session.getTypeComponent("IdContextRule");

			IMANComponentIdContext[] contexts =
				typeComp.getAlternateContexts(psComp.getTypeComponent());

			// A null array and an empty array are treated alike: both take the error path.
			if(contexts != null && contexts.length > 0)
			{
				for (int i = 0; i < contexts.length; i++)
				{
					contextComboBox.addItem(contexts[i]);
				}

				return true;
			}
			else
			{
				// The message text comes from the alternate-ID command's registry, while the title
				// comes from this panel's own registry.
				Registry altIdRegistry = Registry.getRegistry("com.velnerix.iman.commands.newalternateid.newalternateid");
				Registry panelRegistry = Registry.getRegistry(this);
				String alertTitle = panelRegistry.getString("error.TITLE");
				// The message is the "noRule.MSG" text, a single space, then the "alternateID"
				// text.
				String alertMsg = altIdRegistry.getString("noRule.MSG") +
					" " + altIdRegistry.getString("alternateID");
				MessageBox.post(parentFrame, alertMsg, alertTitle, MessageBox.INFORMATION);
				return false;
			}
		}
		catch(IMANException e)
		{
			MessageBox.post(parentFrame, e);
			return false;
		}
	}

  /**
   * Populates the ID-type combo box after the user selects a context from
   * {@code contextComboBox}.
   *
   * <p>Returns right after clearing the combo box when no context is selected.
   * Valid ID types for the selected context and the new component's type are
   * retrieved from the server via {@code getAlternateTypes(itemType, context)}
   * and added one by one.
   *
   * @see com.velnerix.iman.kernel.IMANComponentIdentifierType
   */
	public void loadTypes()
	{
		// Cleared before the null check, so deselecting the context leaves the type list empty
		// instead of showing types for the previous context.
		typeComboBox.removeAllItems();

		IMANComponentIdContext context = (IMANComponentIdContext) contextComboBox.getSelectedItem();

		if(context == null)
			return;

		try
		{
			IMANComponentPSConnection psComp = null;

			if(newConnectionPanel.newComponent instanceof IMANComponentPSConnection)
				psComp = (IMANComponentPSConnection) newConnectionPanel.newComponent;
			else
				psComp = (IMANComponentPSConnection)
					((IMANComponentPSConnectionRev) newConnectionPanel.newComponent).getItem();

			IMANComponentIdContextRuleType typeComp =
				(IMANComponentIdContextRuleType)session.getTypeService().getTypeComponent("IdContextRule");

			IMANComponentIdentifierType[] idTypes =
				typeComp.getAlternateTypes(psComp.getTypeComponent(), context);

			// A null result adds nothing, and the combo box stays empty.
			if(idTypes != null)
			{
				for(int i = 0; i < idTypes.length; i++)
				{
					typeComboBox.addItem(idTypes[i]);
				}
			}
		}
		catch (IMANException e)
		{
			// The exception comes from the lookup before any item is added, so the combo box is
			// left empty.
			MessageBox.post(parentFrame, e);
		}
	}
}
