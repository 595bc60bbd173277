/*
 * Exports a dataset's file components into a directory as a session operation, one file after
 * another. Before each file it shows a status line built from registry strings, the file and the
 * target directory. The session is returned to ready status at the end, whether the export
 * succeeded or failed.
 */
package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ExportFilesOperation extends AbstractAIFOperation
{
	protected IMANComponentDataset 		component = null;
	protected String							exportDir = null;
	protected IMANComponentImanFile[]	fileComps	= null;
	private	Frame								parent = null;
	
	public ExportFilesOperation(IMANComponentDataset component, IMANComponentImanFile[] fileComps, String exportDir, Frame parent)
	{
		this.component = component;
		this.fileComps = fileComps;
		this.exportDir = exportDir;
		this.parent = parent;
	}
	
	public void executeOperation() throws IMANException
	{
		AbstractAIFSession session = component.getSession();	
		Registry r = Registry.getRegistry(this);
		
		// The try block encloses the whole loop, so the first failing file ends the export. Files
		// already written stay in the directory, and the rest are not attempted.
		try
		{
			for(int ii = 0; ii < fileComps.length; ii++)
			{
				session.setStatus(r.getString("exportingFiles") + fileComps[ii] + "   " + r.getString("exportDirectory") + " = " + exportDir);
				fileComps[ii].getFile(exportDir);
			}
		}
		catch(Exception e)
		{
			// The failure is shown in a modal box owned by the parent frame. The exception is not
			// rethrown, so the operation returns normally and the status still resets below.
			MessageBox mb = new MessageBox(parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}
		
		session.setReadyStatus();
	}
}
