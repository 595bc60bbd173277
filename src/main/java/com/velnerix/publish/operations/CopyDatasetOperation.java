package com.velnerix.publish.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.dialogs.AttachPageFilePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This operation is used to create and manage the creation of a 
 * technical page.
 */
public class CopyDatasetOperation 
	extends AbstractAIFOperation 
	implements PropertyChangeListener 
{
	private Registry reg;
	private IMANComponentDataset prototype;
	private BOMLinePublishingPagePanel pagePanel;
	private AttachPageFilePanel pageFilePanel;
	private String name;
	private String desc;
	private boolean loadOnCreate;
	private boolean openOnCreate;
   
	/** The desktop the operation runs in. */
	protected AIFDesktop desktop = null;
	
	private PropertyChangeSupport propertySupport;
	private boolean successFlag = true;
	
	
	/** Constructs a CopyDatasetOperation from the attach page file panel. */
	public CopyDatasetOperation
	(
		AttachPageFilePanel a_pageFilePanel, 
		String a_name,
		String a_desc,
		Boolean a_loadOnCreate,
		Boolean a_openOnCreate,

		BOMLinePublishingPagePanel a_pagePanel,
		AIFDesktop a_desktop
	)
	{
		reg = Registry.getRegistry(this);
		pageFilePanel = a_pageFilePanel;
		name = a_name;
		desc = a_desc;
		loadOnCreate = a_loadOnCreate.booleanValue();
		openOnCreate = a_openOnCreate.booleanValue();
		pagePanel = a_pagePanel;
		desktop = a_desktop;
		propertySupport = new PropertyChangeSupport( this );
	}

	/**
	 * Implements the operation of saving a copy of the template dataset 
	 */
	public void executeOperation() throws Exception
	{
		// The template is taken from the attach page file panel only when none is set yet. Without
		// a panel or a template, the operation does nothing.
		if (prototype == null)
		{	if (pageFilePanel != null)
				prototype = pageFilePanel.getTemplate();
		}
		if (prototype == null)
		{	return;
		}
      
		String form_type = null;
		String rel = null;
		int revnum = 0;
		// A missing or non-numeric revision_number is reported, revnum stays 0, and the copy is
		// still saved.
		try
		{	String revision_number = prototype.getProperty("revision_number");
			revnum = Integer.parseInt(revision_number);
		}
		catch(Exception e)
		{	e.printStackTrace();
			MessageBox.post(e);
		}

		IMANComponentDataset dset = prototype.saveVersionAs(name,form_type,rel,revnum);
		if ((dset)!= null)
		{
			// Setting the description, loading into the page panel, pasting and opening all happen
			// only when a description was given. With a null desc, the copy is saved but not
			// pasted or opened.
			if (desc != null)
			{
				//lock it while the description is set
				dset.lock();
				try
				{	dset.setProperty("object_desc", desc);
				}
				finally
				{	dset.unlock();
				}
				
				if (loadOnCreate)
				{
					pagePanel.savedToNewDataset(dset, false);
				}

         
                //paste the new component under the top line
                PasteOperation paste = new PasteOperation(desktop.getCurrentApplication(),
		        		pagePanel.getTopLine(), dset, pagePanel.getRoleRelation());
                paste.executeOperation();

				//Open it if this was selected 
				if (openOnCreate)
				{	
					// The open command class is looked up under "openCommand" in the registry and
					// built with the desktop and the new dataset.
					OpenCommand viewer = (OpenCommand) reg.newInstanceForEx(
						"openCommand",
						new Object[]{desktop, dset});
					viewer.executeModeless();
				}
			}
			
			// successFlag is never cleared in this class, so getSuccessFlag returns true whether
			// or not a copy was made.
			successFlag = true;
        }
    }


	/**
	 * Returns whether the operation was successful.
	 */
	public boolean getSuccessFlag()
	{
		return successFlag;
	}


	/**
	 * Handles this operation's property change events.
	 */
	 public void propertyChange(PropertyChangeEvent event)
	 {
		// A stop event sets abortRequested. Every event, stop or not, is passed on to this
		// operation's own listeners.
		if (event.getPropertyName().equals( "iMAN Stop Operation" ))
		{
			abortRequested = true;
		}

		propertySupport.firePropertyChange(event);
	}


	/**
	 * Adds a listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}


	/**
	 * Removes a listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
}
