package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Class InsertJTFileAction is used to import JT file for visualization.
 */
public class InsertJTFileAction extends AbstractAIFAction
{

	/** Constructor
	 *
	 * @param app the application in which this action is instantiated.
	 * @param id the name of this action.
	 */
	public InsertJTFileAction(AbstractBOMLineViewerApplication app, String id)
	{
		super(app, id);
	}

	public void run()
	{
		try
		{
			JFileChooser jfc = new JFileChooser();
			JTFileFilter jtFilter = new JTFileFilter();
			jfc.addChoosableFileFilter(jtFilter);
			// Removing the accept-all filter limits the chooser to the filter's extensions plus
			// directories.
			jfc.removeChoosableFileFilter(jfc.getAcceptAllFileFilter());
			jfc.setFileFilter(jtFilter);
			if (jfc.showOpenDialog(((AbstractAIFUIApplication)application).getDesktop()) == JFileChooser.APPROVE_OPTION)
			{
				// The command is built from the registry entry for this action's command key,
				// using the application and the chosen path, and then runs modally.
				String fileName = jfc.getSelectedFile().getPath();
				((AbstractAIFCommand)registry.newInstanceFor(getCommandKey(),
						new Object[]{application, fileName})).executeModal();
			}
		}
		catch (Exception e)
		{
			// Cancelling the chooser does nothing. Errors are shown over the desktop.
			MessageBox.post(((AbstractBOMLineViewerApplication)application).getDesktop(), e);
		}
	}

	/**
	 * Simple file filter for the ".jt", ".prt", ".wrl" and ".stl" file extensions
	 */
	static class JTFileFilter extends FileFilter
	{
		public boolean accept(File f)
		{
			// Matching ignores case, so "PART.JT" passes. Directories are always accepted so the
			// user can move between folders.
			return f.isDirectory() || f.getName().toLowerCase().endsWith(".jt") || f.getName().toLowerCase().endsWith(".prt") ||
				 f.getName().toLowerCase().endsWith(".wrl") || f.getName().toLowerCase().endsWith(".stl");
		}
		public String getDescription()
		{
			return
				Registry.getRegistry(this).getString
				("jtFileFilter");
		}
	}
}
