/*
 * Builds the right-click menu for a dataset. On top of the inherited dataset menu, it adds a
 * submenu that lists each attached file when the dataset type is named in a site preference. The
 * constructor creates and adds the submenu once, and every later setComponents call decides
 * whether it shows and refills its items. The preference list is read on the first call and then
 * kept in static fields shared by all instances. When the Express launch property is set, NX part
 * types also get extra application entries and a part-attributes item.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class IMANComponentVisDatasetPopupMenu extends IMANComponentDatasetPopupMenu
{
	//this is a submenu that only appears when the VIS_multi_file_datasettypes pref lists this object type
	JMenu nrMenu = new JMenu(registry.getString("visNamedReferencesAction.NAME"));
	/**
	 * Holds the site preference values once read; null when the read failed or returned nothing.
	 */
	static String[] prefList ;
	/**
	 * Set after the first lookup attempt, whether it succeeded or not, so the preference is never
	 * queried again.
	 */
	static boolean checkedPrefList = false;
	
public IMANComponentVisDatasetPopupMenu() 
{
	super();

	//construct the submenu
	nrMenu.setIcon(registry.getImageIcon("visNamedReferencesAction.ICON"));
	add(nrMenu);
}

public void setComponents(AIFComponentContext []aifComponentContexts)
{
	// The inherited menu processes the selection before this submenu is decided.
	super.setComponents(aifComponentContexts);

	int found = 0;
	Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");	

	// The submenu is only for a single selection: a null array or two or more contexts hide it.
	if(aifComponentContexts== null || aifComponentContexts.length>1)
	{
		nrMenu.setVisible(false);
		return;
	}
	
	try 
	{
		if (aifComponentContexts[0] != null)
		{
			com.velnerix.iman.kernel.IMANComponentDataset imanComponent = (com.velnerix.iman.kernel.IMANComponentDataset)aifComponentContexts[0].getComponent();
			String installedAsApp = new String();
			String launchExpress =System.getProperty("LAUNCH_EXPRESS");
			
		// Express menus for NX part datasets
		if((imanComponent.getType().equals("UGMASTER") || imanComponent.getType().equals("UGPART") || imanComponent.getType().equals("UGSCENARIO") || imanComponent.getType().equals("UGALTREP"))&& launchExpress!=null && launchExpress.equalsIgnoreCase("true"))
		{
		    // Reached only when the dataset type is one of the four NX types and the
		    // LAUNCH_EXPRESS system property equals true in any letter case; a missing property
		    // skips this block.
		    addSeparator();
		    com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand.addPopupMenuExtApplications(this);
			
			addMenuItem(this,"expressActionOpenPartAttr").addActionListener((com.velnerix.express.datsetProperties.ExpressCommandOpenDatasetNRForms )comdReg.newInstanceFor("expressActionOpenPartAttr", new Object[] { this }));
		
		}
		
		// Because checkedPrefList is set even when the query throws, a failed read leaves prefList
		// null and the submenu stays hidden for every later selection.
		if(!checkedPrefList)
		{
			try{
				prefList = ((com.velnerix.iman.kernel.IMANSession)imanComponent.getSession()).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, "VIS_multi_file_datasettypes");
				checkedPrefList = true;
			}catch(Exception e){
				checkedPrefList = true;
			}
			
		}

		if(prefList==null || prefList.length<=0 )
		{
			nrMenu.setVisible(false);
			return;
		}

		// Matching is exact and case-sensitive against object_type; found stays 0 when no entry
		// matches.
		String datasetType = imanComponent.getProperty("object_type");
		
		for(int i=0;i<prefList.length;i++)
		{
			if(prefList[i].equals(datasetType))
			found=1;
		}

		if(found==0)
		{
			nrMenu.setVisible(false);
			return;
		}

		// Zero or one attached file gives no submenu; two or more give one item per file, so three
		// files give three items.
		com.velnerix.iman.kernel.IMANComponentImanFile[] files = imanComponent.getImanFiles();
		if(files==null || files.length<=1)
		{
			nrMenu.setVisible(false);
			return;
		}
		
		// The same submenu object is reused across selections, so items from the previous
		// selection are cleared first.
		nrMenu.removeAll();
		nrMenu.setVisible(true);
		//one submenu item per attached file
		for(int i=0; i<files.length; i++)
		{
			JMenuItem item = new JMenuItem(files[i].getStringProperty("original_file_name"));
			nrMenu.add(item);
			// The current application, dataset and file are captured now, so a click acts on what
			// this menu was built for.
			final AbstractAIFUIApplication app = getAIFDesktop().getCurrentApplication();
			final IMANComponentDataset ds = imanComponent;
			final IMANComponentImanFile ourFile = files[i];
			item.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                AIFComponentContext[] componentContexts = getComponentContexts();
					InterfaceAIFComponent[] components = null;
					if (componentContexts != null && componentContexts.length > 0)
					{
						components = new InterfaceAIFComponent[componentContexts.length];
						for (int i = 0; i < componentContexts.length; i++)
						{
							components[i] = componentContexts[i].getComponent();
						}
					}

					// Creates the named-references command by name with the captured application,
					// dataset and file, and runs it without blocking.
					AbstractAIFCommand command = (AbstractAIFCommand) comdReg.newInstanceFor("visNamedReferencesCommand",new Object[] { app, ds, ourFile});
		            command.executeModeless();

	            }
	        });			
			
		}
	}
	}
	catch (com.velnerix.iman.kernel.IMANException ime)
	{
		// Property and file lookups that fail with IMANException are reported in a message box
		// instead of propagating.
		com.velnerix.util.MessageBox.post(ime);
	}
}


}
