/*
 * Drives the creation of a classification object, either for a typed ICO id or for an existing
 * workspace object. When run interactively it opens G4MCreateDialog on the Swing event thread. In
 * batch mode it starts the operation directly. When the operation ends, endOperation either keeps
 * or clears the form values, switches the context into its save-required state and refreshes the
 * data pane.
 */
package com.velnerix.iman.classification.common.commands.create;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MDataPane;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import javax.swing.SwingUtilities;

public class G4MCreateCommand extends AbstractG4MCommand
{

	public G4MCreateCommand(AbstractG4MContext context, String commandName, String icoId, Boolean copyValues)
	{
		super(context, commandName);
		m_icoId = icoId;
		m_wso = null;
		m_copyState = copyValues.booleanValue();
	}

	public G4MCreateCommand(AbstractG4MContext context, String commandName, IMANComponent wso, Boolean copyValues)
	{
		super(context, commandName);
		m_icoId = null;
		m_wso = wso;
		m_copyState = copyValues.booleanValue();
	}

	public void executeCommand()
	{
		try
		{
			if(isBatchMode())
			{
				// Batch mode treats a null workspace object as create mode, so the icoId
				// constructor passes the id and the wso constructor passes the component.
				startCommandOperation(m_wso == null, m_icoId, m_copyState);
			} else
			{
				final AbstractIMANCommandDialog dlg = getDialog(true, new Object[] {
					m_wso, m_icoId, new Boolean(m_copyState)
				});
				// Swing dialogs must run on the event dispatch thread, so calls from other threads
				// are queued with invokeLater.
				if(SwingUtilities.isEventDispatchThread())
				{
					dlg.run();
				} else
				{
					SwingUtilities.invokeLater(new Runnable() {

						public void run()
						{
							dlg.run();
						}

					}
);
				}
			}
		}
		catch(IMANException ex)
		{
			MessageBox.post(ex, "G4MCreateCommand.executeCommand");
		}
	}

	public void startCommandOperation(boolean createMode, String id, boolean copyValues)
	{
		m_copyState = copyValues;
		try
		{
			Object args[] = new Object[2];
			// From the dialog, the standalone radio gives createMode true and sends the typed id.
			// Multi-classification sends m_wso instead, and the copy flag always follows in the
			// second slot.
			if(createMode)
				args[0] = id;
			else
				args[0] = m_wso;
			args[1] = new Boolean(m_copyState);
			super.startCommandOperation(args);
		}
		catch(Exception ex)
		{
			MessageBox.post(ex, "G4MCreateDialog.startCommandOperation");
		}
	}

	public void endOperation()
	{
		ICSApplicationObject appObject = m_context.getICSApplicationObject();
		try
		{
			G4MDataPane dataPane = m_context.getDataPane();
			ICSProperty oldProperties[] = null;
			// Copy mode captures the form properties before updateHeader so they can be written
			// back afterwards. Otherwise both the application object and the form are cleared
			// first.
			if(m_copyState)
			{
				if(dataPane != null)
					oldProperties = dataPane.getMainForm().getProperties();
			} else
			{
				appObject.clearValues();
				if(dataPane != null)
					dataPane.getMainForm().clear();
			}
			m_context.setSaveRequired(true);
			m_context.setMode(8);
			m_context.fireCursorChanged();
			if(dataPane != null)
			{
				dataPane.updateHeader();
				if(oldProperties != null)
					dataPane.getMainForm().setProperties(oldProperties);
				// Related object properties are applied last, after any restored values, and only
				// when the array is non-empty.
				ICSProperty relatedInstProps[] = appObject.getRelatedObjectsProperties();
				if(relatedInstProps != null && relatedInstProps.length > 0)
					dataPane.getMainForm().setProperties(relatedInstProps);
			}
		}
		catch(Exception e)
		{
			MessageBox.post((new StringBuffer()).append("").append(e).toString(), "Create ...", MessageBox.ERROR);
			// Any failure in the steps above rolls back the application object with cancel. A
			// failure inside cancel itself is only printed.
			try
			{
				appObject.cancel();
			}
			catch(IMANException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	private String m_icoId;
	private IMANComponent m_wso;
	private boolean m_copyState;
	public static final String REGISTRY_KEY = "g4mCreate";

}
