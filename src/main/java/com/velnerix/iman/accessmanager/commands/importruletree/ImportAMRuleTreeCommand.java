package com.velnerix.iman.accessmanager.commands.importruletree;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 *  Command that imports an Access Manager rule tree from a chosen file
 */
public class ImportAMRuleTreeCommand extends AbstractAIFCommand
{

	/**
	 *  Constructor
	 *
	 *@param  frame    The calling Frame
	 *@param  session  The IMANSession
	 */
	public ImportAMRuleTreeCommand(Frame frame, IMANSession session)
	{
		// Constructing the command shows the file chooser, and the import runnable is set only if
		// a file is approved. Unlike export, nothing checks whether the file exists.
		Registry reg = Registry.getRegistry(this);

		// Shares the AMRuleTree.DIR cookie with export, so both open in the last directory used.
		JFileChooser chooser = new JFileChooser(
			Utilities.getCookie("filechooser", "AMRuleTree.DIR", true));

		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle(reg.getString("chooseFile.TITLE"));
		chooser.setApproveButtonText(reg.getString("import.LABEL"));
		chooser.setApproveButtonMnemonic(reg.getString("import.MNEMONIC").charAt(0));


		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = chooser.getSelectedFile();
			// The chosen file's directory becomes the next starting directory.
			Utilities.setCookie("filechooser", true, "AMRuleTree.DIR",
				selectedFile.getParent());

			setRunnable(new ImportAMRuleTreeRunnable(reg.getString("importing"),
				session, frame, chooser.getSelectedFile()));
		}
	}

	/**
	 *  Class ImportAMRuleTreeRunnable  use to import a rule tree.
	 */
	private class ImportAMRuleTreeRunnable implements Runnable
	{
		private IMANSession session;
		private ImportAMRuleTreeOperation op = null;


		/**
		 *  Constructor
		 *
		 *@param  name     Operation name
		 *@param  session  The IMANSession
		 *@param  f        The calling Frame
		 *@param  file     The file to import from
		 */
		public ImportAMRuleTreeRunnable(String name, IMANSession session,
			Frame f, File file)
		{
			this.session = session;

			// Create a new operation
			op = new ImportAMRuleTreeOperation(name, this.session, f, file);
		}


		/**
		 * Hands the operation to the session's queue rather than importing on this thread.
		 */
		public void run()
		{
			session.queueOperation(op);
		}
	}
}
