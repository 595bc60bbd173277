/*
 * Keeps a configured attachment window and its tree table in step with a paired BOM window.
 * setChangeControl registers this object as an incremental change panel, and setActiveChangeOrder
 * writes a change order into the attachment window. The first setTopLine call builds the table,
 * sets ICM mode from a site preference, copies the BOM window's show_unconfigured_changes setting
 * and registers listeners; each call then swaps the table's root. processComponentEvents mirrors
 * later changes of that setting, and close undoes the registrations.
 */
package com.velnerix.publish.common;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import javax.swing.SwingUtilities;

/**
 *
 * An incremental change panel registered with an EffectivityChangeControl,
 * showing configured single level attachment data in a tree table.
 *
 * The attachment window's show_unconfigured_changes setting is kept in
 * step with that of the BOM window.
 */
public class SingleLevelAttachmentWindowFixer implements InterfaceIncrementalChangePanel, InterfaceAIFComponentEventListener
{
	private IMANSession session;
	private EffectivityChangeControl changeControl;
	private IMANComponentCfgAttachmentWindow attWindow;

	IMANComponentCfgAttachmentWindowType attachWinType;
	private AttachmentsTreeTable treeTable;
	private IMANComponentBOMWindow bomWindow;
	
	public SingleLevelAttachmentWindowFixer(IMANSession session, IMANComponentCfgAttachmentWindow attWindow)
	{
		this.session = session;
		this.attWindow = attWindow;
	}
	
	/**
	 * Deregisters from the previous control before taking the new one; passing null just detaches
	 * the panel.
	 */
	public void setChangeControl(EffectivityChangeControl changeControl)
	{
		if(this.changeControl != null)
		{
			this.changeControl.deRegisterIncrementalChangePanel(this);
		}
		
		this.changeControl = changeControl;

		if(changeControl != null)
		{
			changeControl.registerIncrementalChangePanel(this);
		}
	}

	/**
	 * Does nothing unless both session and attWindow are set; setup runs only while treeTable is
	 * still null, and topLine is final because the Runnable below reads it.
	 */
	public void setTopLine(final IMANComponentCfgAttachmentLine topLine, IMANComponentBOMLine bomLine)
	{
		if(session != null && attWindow != null)
		{
			try
			{
				if(treeTable == null)
				{
					attachWinType =
						(IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");
						
					treeTable = new AttachmentsTreeTable(session);

					// Only the exact strings "true" or "True" turn ICM mode on; any other value,
					// such as "TRUE", turns it off.
					String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
						"Incremental_Change_Management");

					// ICM mode of the attachment window follows the
					// Incremental_Change_Management preference.
					
					attWindow.getIMANProperty("me_cfg_icm_mode").
						setLogicalValue(pref.equals("true") || pref.equals("True"));

					// this tree table is paired with the bomwin, sync settings

					try
					{
						// Failures here are reported but caught locally, so the listeners below
						// are still registered.
						bomWindow = bomLine.window();
						IMANProperty p =
							bomWindow.getIMANProperty("show_unconfigured_changes");

						// The setting is copied only when the BOM window hides unconfigured
						// changes; otherwise the attachment window keeps its own value.
						if(p != null && !p.getLogicalValue())
						{
							attWindow.showUnconfiguredChanges(false);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						MessageBox.post(e);
					}

					// Being inside the null check, these registrations happen once and are undone
					// in close.
					attachWinType.addMEEventListener(treeTable);
					session.addAIFComponentEventListener(this);
				}

				// Runs later on the Swing event thread, after setTopLine has returned; the old
				// root node is removed before the new root is set.
				Runnable r = new Runnable(){
					public void run()
					{
						//clear old treetable
						IMANComponentCfgAttachmentLine oldRoot = treeTable.getRoot();
						if(oldRoot != null)
						{
							treeTable.removeRootNode(oldRoot);
						}
						
						treeTable.setRoot(topLine);
					}};
					
				SwingUtilities.invokeLater(r);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
	}

	/**
	 * Each step is guarded, so close also works when setTopLine never built the table or no change
	 * control was set.
	 */
	public void close()
	{
		if(attachWinType != null && treeTable != null)
		{
			attachWinType.removeMEEventListener(treeTable);
		}

		if(changeControl != null)
		{
			changeControl.deRegisterIncrementalChangePanel(this);
		}

		if(session != null)
		{
			session.removeAIFComponentEventListener(this);
		}

		if(treeTable != null)
		{
			treeTable.closeSignaled();
		}
	}	

	/**
	********** InterfaceIncrementalChangePanel **********
	**/

	public boolean setActiveChangeOrder(IMANComponent ic)
	{
		try
		{
			// Returns false, after showing the error on the desktop, when the reference property
			// cannot be set.
			attWindow.setReferenceProperty("me_cfg_change_order", ic);
			
			return true;
		}
		catch(IMANException e)
		{
			MessageBox.post(session.getCurrentApplication().getDesktop(), e);
			e.printStackTrace();

			return false;
		}
	}

	public boolean isSaveNeeded()
		throws IMANException
	{
		// isSaveNeeded always answers false and confirmSaved below always true.
		return false;
	}

	public boolean confirmSaved()
	{
		return true;
	}

	public void refreshIncrementalChangeIcons()
	{
	}

	/**
	 * Registered in setTopLine.
	 *
	 * Synchronizes the show_unconfigured_changes setting of bomWindow
	 * into our attWindow when it changes.
	 */
	public void processComponentEvents(AIFComponentEvent[] e)
	{
		// Set when any change event from bomWindow names show_unconfigured_changes; the batch is
		// then handled once, however many such events it holds.
		boolean relevant = false;
		
		for(int i = 0; i < e.length; i++)
		{
			if(e[i] instanceof AIFComponentChangeEvent)
			{
				IMANComponent source = (IMANComponent) e[i].getComponent();
				if(source == bomWindow)
				{
					String[] elems = e[i].getEventStrings();

					for(int j = 0; j < elems.length; j++)
					{
						if(elems[j].equals("show_unconfigured_changes"))
						{
							relevant = true;
						}
					}
				}
			}
		}
		
		if(relevant)
		{
			try
			{
				// The current value is read from the BOM window rather than from the event.
				boolean showUnconfigured = this.bomWindow.getLogicalProperty("show_unconfigured_changes");
	
				// Pushed only when the two values differ, so a matching state fires no extra
				// change event.
				if(showUnconfigured != attWindow.getLogicalProperty("me_cfg_show_ic_unconfigured"))
				{
					try
					{
						attWindow.showUnconfiguredChanges(showUnconfigured);
						attWindow.fireChangeEvent();
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
						MessageBox.post(ee);
					}
				}
			}
			catch(IMANException iex)
			{
				// A failure to read either property is only printed, not shown in a message box.
				iex.printStackTrace();
			}
		}
	}
}
