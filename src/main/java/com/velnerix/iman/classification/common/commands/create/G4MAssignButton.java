/*
 * Builds an optional button for the create dialog that runs a registry-configured operation to get
 * a new ICO id and writes that result into the dialog's id field. The factory creates the
 * operation from the class named under the registry key. It wires a click to a modeless run of
 * that operation and registers the button as the operation's listener, so endOperation receives
 * the result. Exceptions raised by the operation are shown in a message box, and the field is left
 * unchanged.
 */
package com.velnerix.iman.classification.common.commands.create;

import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class G4MAssignButton extends JButton
	implements InterfaceAIFOperationExecutionListener
{

	// Returns null when no assign operation is configured in the registry or it cannot be created
	static G4MAssignButton getAssignButton(G4MCreateDialog creatorDialog)
	{
		G4MAssignOperation op = null;
		G4MAssignButton assignButton = null;
		Registry reg = creatorDialog.getG4MContext().getRegistry();
		String instance = reg.getString("g4mCreate.assign.OPERATION", null);
		Object newInstance;
		if(instance != null)
		{
			newInstance = null;
			try
			{
				newInstance = Instancer.newInstanceEx(instance, creatorDialog.getG4MContext());
			}
			catch(Exception exception)
			{
				return null;
			}
			// A class that loads but is not a G4MAssignOperation counts as no configuration, so
			// the factory returns null rather than failing on a cast.
			if(!(newInstance instanceof G4MAssignOperation))
				return null;
			op = (G4MAssignOperation)newInstance;
		}
		if(op != null)
		{
			assignButton = new G4MAssignButton(reg.getString("g4mCreate.assign.NAME", "!!!Assign"), creatorDialog, op);
			final G4MAssignOperation assignOperation = op;
			assignButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					assignOperation.executeModeless();
				}

			}
);
			// Without this registration, endOperation and exceptionThrown would not be called for
			// this operation, so a click would never fill the id field.
			op.addOperationListener(assignButton);
			return assignButton;
		} else
		{
			return null;
		}
	}

	public void exceptionThrown(Exception e)
	{
		MessageBox.post(e, "Assign new ICO Id");
	}

	public void startOperation(String s)
	{
	}

	public void endOperation()
	{
		// The cast depends on the operation storing a String result, which G4MAssignOperation does
		// with the new item id.
		String newICOId = (String)m_assignOperation.getOperationResult();
		m_dialog.setICOId(newICOId);
	}

	G4MAssignButton(String text, G4MCreateDialog g4mcreatedialog, G4MAssignOperation g4massignoperation)
	{
		super(text);
		m_assignOperation = null;
		m_dialog = g4mcreatedialog;
		m_assignOperation = g4massignoperation;
	}

	private final G4MCreateDialog m_dialog;
	private G4MAssignOperation m_assignOperation;

}
