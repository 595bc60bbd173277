/*
 * Imports one local file into a dataset as a single named reference, inside a session operation.
 * It passes single-element parallel arrays to setFiles, with the tool fixed at "Plain". A failure
 * is shown in a modal box and then rethrown.
 */
package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;

public class ImportFilesOperation extends AbstractAIFOperation
{
	protected IMANComponentDataset component 	= null;
	protected File							file		= null;
	protected String							fileType = null;
	protected String						toolUsed = null;
	protected String					refType	= null;
	private	Frame							parent = null;
	
	public ImportFilesOperation(IMANComponentDataset component, File file, String fileType, String toolUsed, String refType, Frame parent)
	{
		this.component = component;
		this.file = file;
		this.fileType = fileType;
		this.toolUsed = toolUsed;
		this.refType = refType;
		this.parent = parent;
	}

	public void executeOperation() throws Exception
	{
		AbstractAIFSession session = component.getSession();	
		Registry r = Registry.getRegistry(this);

		session.setStatus(r.getString("importingFiles") + " " + file.toString());
		// Index 0 of each of the four arrays describes the same file. setFiles takes them as
		// parallel lists.
		String[] files = { file.getPath() };
		String[] fileTypes = { fileType };
		String[] toolUsedA = { "Plain" };
		String[] refTypes = { refType };
		
		try
		{
			component.setFiles(files, fileTypes, toolUsedA, refTypes);
		}
		catch(Exception e)
		{
			MessageBox mb = new MessageBox(parent, e);
			mb.setModal(true);
			mb.setVisible(true);
			// The status is reset before rethrowing, because the reset after the try block is
			// skipped when an exception leaves the method.
			session.setReadyStatus();
			// Rethrown so that whoever runs the operation also sees the import failed, unlike the
			// export and remove operations, which swallow errors.
			throw e;
		}

		session.setReadyStatus();
	}
}
