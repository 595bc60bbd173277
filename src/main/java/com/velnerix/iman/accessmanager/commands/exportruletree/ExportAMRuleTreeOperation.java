package com.velnerix.iman.accessmanager.commands.exportruletree;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;

/**
 *
 *  Class ExportAMRuleTreeOperation
 */
public class ExportAMRuleTreeOperation extends AbstractAIFOperation {
	private Frame parent;
	private File exportFile;
	private IMANSession session;


	/**
	 *  Constructor
	 *
	 * @param name           The name of the operation
	 * @param sess           The IMANSession
	 * @param parent         The calling Frame
	 * @param exportFile     The file to export to
	 */
	public ExportAMRuleTreeOperation(String name, IMANSession sess, Frame parent, File exportFile) {
		super(name);
		session = sess;
		this.parent = parent;
		this.exportFile = exportFile;
	}


	/**
	 * Execute the operation
	 */
	public void executeOperation() throws IMANException {
		// Any failure is shown in a message box instead of being passed to the caller.
		try {
			session.getIMANAccessControlService().exportAMTree(exportFile.getPath());
			Registry reg = Registry.getRegistry(this);
			// Reached only when exportAMTree returned without an exception.
			MessageBox.post(parent, reg.getString("exportSuccessful.MESSAGE"),
				reg.getString("exportSuccessful.TITLE"),
				MessageBox.INFORMATION);

		}
		catch (Exception e) {
			MessageBox.post(e);
		}
		// Runs after success and failure alike, so the session's status is reset either way.
		session.setReadyStatus();
	}
}
