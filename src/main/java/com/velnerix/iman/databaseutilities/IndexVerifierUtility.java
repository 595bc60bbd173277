package com.velnerix.iman.databaseutilities;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Allows user to verify if db tables contain "lost" indexes.
 */
public class IndexVerifierUtility extends JPanel
{
	private IMANSession			session;

	private String[] 			lostIndexes= null;

	private StringViewerPanel 	indexPanel;

	/**
	 * Constructor, creates an instance of IndexVerifierUtility.
	 */
	public IndexVerifierUtility(IMANSession session)
	{
		// The session is needed by initializePanel, which calls the user service during
		// construction.
		this.session= session;

		// create the gui
		initializePanel();
	}

	/**
	 * create the gui
	 */
	private void initializePanel()
	{
		// set the layout
		this.setLayout(new VerticalLayout(5, 5, 5, 5, 10));

		setPreferredSize(new Dimension(500, 500));

		try
		{
			// If the call throws IMANException, the error is posted, lostIndexes stays null and
			// the viewer is still built with it.
			lostIndexes= (String[]) session.getUserService().call("execute_IndexVerifier", new Object[]
			{
			""					});
		}
		catch(IMANException e)
		{
			MessageBox.post(e);
		}

		indexPanel= new StringViewerPanel(lostIndexes);
		
		add("unbound.bind.center.center", indexPanel);
	}
}
