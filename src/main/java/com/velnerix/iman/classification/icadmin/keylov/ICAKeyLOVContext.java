/*
 * Holds the state for editing one key-LOV in the admin application and dispatches its UI commands.
 * The constructor creates the ICSAdminKeyLOV through the inherited service and exposes it under
 * both its own type and InterfaceActiveObject. The panel and a pending popup id are stored for the
 * commands and dialogs to read back. invokeCommand maps command names to a creation dialog or to
 * command objects that are created on first use and then reused. The inherited m_mode decides
 * which of those commands may run. Every failure is shown in a MessageBox rather than thrown to
 * the caller.
 */
package com.velnerix.iman.classification.icadmin.keylov;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.keylov.commands.ICAKeyLOVCancelCommand;
import com.velnerix.iman.classification.icadmin.keylov.commands.ICAKeyLOVDeleteCommand;
import com.velnerix.iman.classification.icadmin.keylov.commands.ICAKeyLOVEditCommand;
import com.velnerix.iman.classification.icadmin.keylov.commands.ICAKeyLOVSaveCommand;
import com.velnerix.iman.classification.icadmin.keylov.commands.ICANewKeyLOVDialog;
import com.velnerix.iman.classification.ics.ICSAdminKeyLOV;
import com.velnerix.util.MessageBox;

public class ICAKeyLOVContext extends AbstractICAdminSubContext
{
	private ICSAdminKeyLOV m_keyLOV;
	private ICAKeyLOVPanel m_keyLOVPanel;
	private String m_newPopupId;
	private ICAKeyLOVEditCommand m_editCommand;
	private ICAKeyLOVCancelCommand m_cancelCommand;
	private ICAKeyLOVSaveCommand m_saveCommand;
	private ICAKeyLOVDeleteCommand m_deleteCommand;

	
	public ICAKeyLOVContext(ICAdminContext ctx)
	{
		super(ctx);
		try
		{
			m_keyLOV = m_icsService.newICSAdminKeyLOV();
			// The mode is set only when creation succeeds. On failure m_keyLOV stays null and the
			// error is shown instead.
			m_mode = 2;
		}
		catch (Exception e)
		{
			MessageBox.post( "ICAKeyLOVContext()" ,"" + e, "ICAKeyLOVContext", MessageBox.ERROR );
		}
	}
	
	public ICSAdminKeyLOV getICSAdminKeyLOV()
	{
		return m_keyLOV;
	}

	public InterfaceActiveObject getInterfaceActiveObject()
	{
		return m_keyLOV;
	}

	public ICAKeyLOVPanel getICAKeyLOVPanel()
	{
		return m_keyLOVPanel;
	}

	public void setICAKeyLOVPanel(ICAKeyLOVPanel pan)
	{
		m_keyLOVPanel = pan;
	}

	public String getNewPopupId()
	{
		return m_newPopupId;
	}

	public void setNewPopupId(String id)
	{
		m_newPopupId = id;
	}

	public void invokeCommand(String commandName, String eventstr)
	{
		boolean isEdit = false;
		AIFDesktop desktop;

		// A null or empty name is reported and nothing else runs.
		if (commandName == null || commandName.length() == 0)
		{
			MessageBox.post( "invokeCommand()" ,"Missing Command Name", "ICMKeyLOVContext", MessageBox.ERROR );
			return;
		}

		// Edit runs only when m_mode is neither 4 nor 8. Cancel, Save and Remove run only when it
		// is 4 or 8. Otherwise the request is silently ignored.
		if ((m_mode == 4) || (m_mode == 8))
		{
			isEdit = true;
		}

		try
		{
			if ( commandName.equals("Create"))
			{
				desktop = m_adminContext.getApplication().getDesktop();
				// A new dialog is built on every Create, with its title read from the registry.
				ICANewKeyLOVDialog dialog = new ICANewKeyLOVDialog(desktop, getRegistry().getString("icaKeyLOVCreateDialog.TITLE"), this);
				dialog.show();
			}
			else if ( commandName.equals("Edit") )
			{
				if ( isEdit == false )
				{
					// Created lazily, then reused for later Edit requests; the other commands
					// follow the same pattern.
					if ( m_editCommand == null )
					{
						m_editCommand = new ICAKeyLOVEditCommand(this);
					}

					m_editCommand.executeModal();
				}
			}

			else if ( commandName.equals("Cancel"))
			{
				if ( isEdit == true )
				{
					if (m_cancelCommand == null)
					{
						m_cancelCommand = new ICAKeyLOVCancelCommand(this);
					}

					m_cancelCommand.executeModal();
				}
			}

			else if ( commandName.equals("Save"))
			{
				if ( isEdit == true )
				{
					if (m_saveCommand == null)
					{
						m_saveCommand = new ICAKeyLOVSaveCommand(this);
					}

					m_saveCommand.executeModal();
				}
			}

			else if ( commandName.equals("Remove"))
			{
				if ( isEdit == true )
				{
					if (m_deleteCommand == null)
					{
						m_deleteCommand = new ICAKeyLOVDeleteCommand(this);
					}

					m_deleteCommand.executeModal();
				}
			}
			else
			{
				MessageBox.post( "invokeCommand()" ,"Unknown Command Name " + commandName, "ICAKeyLOVContext", MessageBox.ERROR );
			}
		}
		catch (Exception e)
		{
			// Also catches failures from building the dialog or a command, so invokeCommand itself
			// never throws.
			MessageBox.post( "invokeCommand()" ,"" + e, "ICAKeyLOVContext", MessageBox.ERROR );
		}
	}
}
