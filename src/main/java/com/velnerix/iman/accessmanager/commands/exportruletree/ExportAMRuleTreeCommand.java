package com.velnerix.iman.accessmanager.commands.exportruletree;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Constructing the command shows the file chooser. A runnable is set only when a file is approved
 * and, if that file exists, overwriting is confirmed; otherwise nothing runs.
 */
public class ExportAMRuleTreeCommand extends AbstractAIFCommand
{

	public ExportAMRuleTreeCommand(Frame frame, IMANSession session)
	{
		Registry reg = Registry.getRegistry(this);

		// Starts in the directory remembered under AMRuleTree.DIR, which the import command
		// shares.
		JFileChooser chooser = new JFileChooser(Utilities.getCookie(
			"filechooser", "AMRuleTree.DIR", true));

		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle(reg.getString("chooseFile.TITLE"));
		chooser.setApproveButtonText(reg.getString("export"));
		chooser.setApproveButtonMnemonic(reg.getString("export.MNEMONIC").charAt(0));


		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
		{
			boolean ok = true;

			File selectedFile = chooser.getSelectedFile();
			// The directory is remembered even if the overwrite is declined below.
			Utilities.setCookie("filechooser", true, "AMRuleTree.DIR",
				selectedFile.getParent());

			// An existing file is only overwritten after confirmation
			if (selectedFile.exists())
			{
				int confirm = ConfirmationDialog.post((JFrame)frame,
					reg.getString("overwrite.TITLE"),
					reg.getString("overwrite.MESSAGE"));
				// Only a confirmation result of YES allows the export to go ahead.
				ok = (confirm == ConfirmationDialog.YES);
			}
			if (ok)
				setRunnable(new ExportAMRuleTreeRunnable(reg.getString("exporting"),
					session, frame, chooser.getSelectedFile()));
		}
	}

	/**
	 *  Class ExportAMRuleTreeRunnable  use to export a rule tree.
	 */
	private class ExportAMRuleTreeRunnable implements Runnable
	{
		private IMANSession session;
		private ExportAMRuleTreeOperation op = null;


		/**
		 *  Constructor
		 *
		 *@param  name     Operation name
		 *@param  session  The IMANSession
		 *@param  f        The calling Frame
		 *@param  file     The file to export to
		 */
		public ExportAMRuleTreeRunnable(String name, IMANSession session, Frame f, File file)
		{
			this.session = session;

			// Create a new operation
			op = new ExportAMRuleTreeOperation(name, this.session, f, file);
		}


		/**
		 * Hands the operation to the session's queue rather than exporting on this thread.
		 */
		public void run()
		{
			session.queueOperation(op);
		}
	}
}
