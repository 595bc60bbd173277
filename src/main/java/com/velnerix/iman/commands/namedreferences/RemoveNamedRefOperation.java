/*
 * Removes content from a dataset, either files given as name/type pairs or whole named references
 * by name. Which path runs depends on the constructor used. A failure is shown in a modal box and
 * swallowed, and the session always returns to ready status.
 */
package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class RemoveNamedRefOperation extends AbstractAIFOperation
{
	protected IMANComponentDataset component 	= null;
	protected String[]					namedRefName = null;
	protected String[]							fileType	= null;
	protected String[]						fileName = null;
	private	Frame							parent = null;

	/**
	 * fileType and fileName are handed to removeFiles together, so they are expected to line up
	 * index by index.
	 */
	public RemoveNamedRefOperation(IMANComponentDataset component, String[] fileType, String[] fileName,  Frame parent)
	{
		this.component = component;
		this.fileType = fileType;
		this.fileName = fileName;
		this.parent = parent;
	}

	/**
	 * Wraps the single name in an array, so that execution handles one name and many names with
	 * the same loop.
	 */
	public RemoveNamedRefOperation(IMANComponentDataset component, String namedRef, Frame parent)
	{
		this.component = component;
		this.namedRefName = new String[] { namedRef };
		this.parent = parent;
	}
	
	public RemoveNamedRefOperation(IMANComponentDataset component, String[] namedRef, Frame parent)
	{
		this.component = component;
		this.namedRefName = namedRef;
		this.parent = parent;
	}
	
	public void executeOperation() throws IMANException
	{
		AbstractAIFSession session = component.getSession();
		
		session.setStatus(Registry.getRegistry(this).getString("removingNamedRef"));
		
		try
		{
			// The file pair path is taken only when both arrays are set. Only the first
			// constructor sets them, and it leaves namedRefName null. If nothing is set, no
			// removal happens and only the status changes.
			if((fileName != null) && (fileType != null))
				component.removeFiles(fileName, fileType);
			else
			if(namedRefName != null)
			{
				// Each name is removed with its own call. The first failure stops the loop, and
				// references removed before it stay removed.
				for(int ii = 0; ii < namedRefName.length; ii++)
					component.removeNamedReference(namedRefName[ii]);
			}
		}
		catch(IMANException e)
		{
			MessageBox mb = new MessageBox(parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}
		
		session.setReadyStatus();
	}
}
