/*
 * Opens a fixed web page in the system browser through BrowserLauncher. Any exception from the
 * launch is shown as an error dialog over the pert graph instead of propagating to the caller.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.pertchart.utils.BrowserLauncher;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class HelpHomepage extends AbstractActionDefault
{

	protected JDialog aboutDlg;
	
	public HelpHomepage(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			BrowserLauncher.openURL("http://jgraph.sourceforge.net");
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(pertGraph, ex.toString(), Translator.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Empty, so the enabled state of this action is never recomputed from the graph or document.
	 */
	public void update()
	{
	
	}
}
