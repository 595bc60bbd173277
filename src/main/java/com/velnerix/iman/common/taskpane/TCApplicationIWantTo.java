/*
 * Shows action links in a task pane section: the actions come from a site preference, minus those
 * listed in a user suppression preference. Both preference names depend on the class of the task
 * pane's application, with Explorer's names as the fallback. Each link carries its action name as
 * its command, and a click asks the session's current application to perform that action.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressHyperLink;
import com.velnerix.util.HyperLink;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class TCApplicationIWantTo extends ApplicationTaskPaneSection
{
	
	IMANSession theSession = null;
	
	/**
	 * Site preference listing the offered entries; load resets it to the Explorer name, and
	 * loadIwantTo replaces it for PSE, PMP and MRM applications.
	 */
	String iWantToEntryKey = "";
	
	/**
	 * User preference listing entries to hide, chosen alongside iWantToEntryKey.
	 */
	String userIWantToEntryKey = "";

	public TCApplicationIWantTo(ApplicationTaskPane taskPane)
	{
		super(taskPane);
	}
	
	public TCApplicationIWantTo(ApplicationTaskPane taskPane,String sectionName)
	{
		super(taskPane,sectionName);
	}
	
	public TCApplicationIWantTo(ApplicationTaskPane taskPane,String sectionName,HyperLink viewAllLink)
	{
		super(taskPane,sectionName,viewAllLink);
	}
	
	/**
	 * Resetting the keys here makes the Explorer names the fallback when the application is
	 * unrecognised or absent.
	 */
	@Override
	public void load()
	{

		taskPaneSectionContents.setPreferredSize(new Dimension(appTaskPane.getWidth(),70));
		
		iWantToEntryKey = "IWantTo";
		
		userIWantToEntryKey = "IWantToSuppressions";
		
		loadIwantTo();
		
		
	}

	public void loadIwantTo()
	{
		boolean isSuppressed = false;

		Vector iWantToVec = new Vector();

		if(appTaskPane.getApplication().getSession() instanceof IMANSession && appTaskPane.getApplication().getSession() != null)
		{
			try
			{
				theSession = (IMANSession)appTaskPane.getApplication().getSession();
				
				String appName = null;
				
				// The name comes from the task pane's own application, but only when the session
				// reports a current application; otherwise the fallback keys stay.
				if (theSession.getCurrentApplication() != null)
					appName = getApplicationTaskPane().getApplication().getClass().getName();
						
				if(appName != null)
				{
					if (appName.equals("com.velnerix.iman.explorer.ExplorerApplication"))
					{
						iWantToEntryKey = "IWantTo";
						
						userIWantToEntryKey = "IWantToSuppressions";
					}
					else if (appName.equals("com.velnerix.iman.pse.PSEApplication"))
					{
						iWantToEntryKey = "PSE_IWantTo";
						
						userIWantToEntryKey = "PSE_IWantToSuppressions";
					}
					else if (appName.equals("com.velnerix.cme.pmp.PMPApplication"))
					{
						iWantToEntryKey = "PMP_IWantTo";
						
						userIWantToEntryKey = "PMP_IWantToSuppressions";
					}
					else if (appName.equals("com.velnerix.cme.mrm.MRMApplication"))
					{
						iWantToEntryKey = "MRM_IWantTo";
						
						userIWantToEntryKey = "MRM_IWantToSuppressions";
					}
				}
				
				IMANPreferenceService prefService = theSession.getPreferenceService();
				
				String[] iWantToPreferenceEntries = prefService.getStringArray(IMANPreferenceService.IMAN_preference_site, iWantToEntryKey);
				
				String[] userIWantToPreferenceEntries = prefService.getStringArray(IMANPreferenceService.IMAN_preference_user, userIWantToEntryKey);
				
				// An entry is dropped when any user suppression equals it exactly; isSuppressed is
				// cleared before continuing so that the next entry starts unsuppressed.
				for(int i=0;iWantToPreferenceEntries != null && i<iWantToPreferenceEntries.length;i++)
				{	
					for(int j=0;userIWantToPreferenceEntries != null && j<userIWantToPreferenceEntries.length;j++)
					{	
						if(iWantToPreferenceEntries[i].equals(userIWantToPreferenceEntries[j]))
						{
							isSuppressed = true;
						}
					}
					
					if(isSuppressed)
					{
						isSuppressed = false;
						
						continue;
					}	
					
					if(iWantToPreferenceEntries[i].split(":").length > 1)
						iWantToVec.addElement(iWantToPreferenceEntries[i]);
				}
				
				String[] actions = new String[iWantToVec.size()];
				
				String[] displayNames = new String[iWantToVec.size()];
				
				for(int i=0;i<iWantToVec.size();i++)
				{			
					// For example, "Create Item:newItem" gives label "Create Item", icon key
					// "newItem.ICON" and command "newItem". Fields after the second are ignored.
					// An entry with no action after ':' was skipped when the list was built.
					String[] splitStr = iWantToVec.elementAt(i).toString().split(":");
					
					displayNames[i] = splitStr[0];
					
					actions[i] = splitStr[1];
				}
				
				final ExpressHyperLink[] hyperLinkArray = new ExpressHyperLink[iWantToVec.size()];
				
				// Links are added top-down in the order the site preference lists the surviving
				// entries.
				for(int i=0;i<actions.length;i++)
				{
					hyperLinkArray[i] = new ExpressHyperLink(displayNames[i],registry.getImageIcon(actions[i]+"."+"ICON"));
					
					hyperLinkArray[i].setActionCommand(actions[i]);
					
					hyperLinkArray[i].setUnderLine(false);
					
					this.add("top.nobind.left.center",hyperLinkArray[i]);
				}
				
				for(int i=0;i<actions.length;i++)
				{
					hyperLinkArray[i].addActionListener(new ActionListener()
					{
						// The command is read from the clicked link and sent to the session's
						// current application at click time, not to this pane's application
						// object; failures are printed.
						public void actionPerformed(ActionEvent ae)
						{
							final String command = ((ExpressHyperLink)ae.getSource()).getActionCommand();
							try
							{
								appTaskPane.getSession().getCurrentApplication().performAction(command);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
