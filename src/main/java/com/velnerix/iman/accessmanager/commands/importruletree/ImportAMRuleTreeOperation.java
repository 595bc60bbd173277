package com.velnerix.iman.accessmanager.commands.importruletree;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;

/**
 *
 *  Class ImportAMRuleTreeOperation
 */
public class ImportAMRuleTreeOperation extends AbstractAIFOperation
{
	private Frame parent;
	private File importFile;
	private IMANSession session;


	/**
	 *  Constructor
	 *
	 * @param name           The name of the operation
	 * @param sess           The IMANSession
	 * @param parent         The calling Frame
	 * @param importFile     The file to import from
	 */
	public ImportAMRuleTreeOperation(String name, IMANSession sess,
		Frame parent, File importFile)
	{
		super(name);
		session = sess;
		this.parent = parent;
		this.importFile = importFile;
	}


	/**
	 * Execute the operation
	 */
	public void executeOperation() throws IMANException
	{
		// Failures are shown in a message box instead of being thrown to the caller.
		try
		{
			session.getIMANAccessControlService().importAMTree(
				importFile.getPath(), true, 512);
			Registry reg = Registry.getRegistry(this);
			// Reached only when importAMTree returned without an exception.
			MessageBox.post(parent, reg.getString("importSuccessful.MESSAGE"),
				reg.getString("importSuccessful.TITLE"),
				MessageBox.INFORMATION);

		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
		// Runs after either outcome, so the session's status is reset even when the import failed.
		session.setReadyStatus();
	}
}
