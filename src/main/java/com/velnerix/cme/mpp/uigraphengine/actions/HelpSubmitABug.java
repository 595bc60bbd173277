/*
 * Opens a fixed issue-tracker page in the system browser through BrowserLauncher. Any exception
 * thrown while launching is caught and shown to the user as an error message dialog over the pert
 * graph.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.pertchart.utils.BrowserLauncher;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class HelpSubmitABug extends AbstractActionDefault
{

	protected JDialog aboutDlg;
	
	public HelpSubmitABug(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			BrowserLauncher.openURL("http://sourceforge.net/tracker/?func=add&group_id=43118&atid=435210");
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(pertGraph, ex.toString(), Translator.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Empty, so the action keeps whatever enabled state it was given.
	 */
	public void update()
	{
	
	}
}
