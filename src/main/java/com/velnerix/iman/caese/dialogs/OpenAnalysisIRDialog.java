/*
 * Opens one revision of a CAE analysis. The constructor collects the analysis's children that are
 * analysis revisions into a list model. If there is exactly one, it opens that revision
 * automatically; otherwise it shows a single-selection list with Load and Close buttons. Load
 * opens the chosen revision through the application and closes the dialog, and Close only closes
 * it.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysis;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
* CAESE Dialog to open a revision of an analysis.
* Dialog pops up with a list of revisions . Once selection is made click "Load"
* button which will load the selected revision. A single revision is loaded directly.
*/

public class OpenAnalysisIRDialog extends AbstractAIFDialog
{
	private IMANComponentCAEAnalysis item;

	private JScrollPane listScrollPane;
	private CAESEApplication theApp;
	private JList list;

	public OpenAnalysisIRDialog(CAESEApplication theApp, InterfaceAIFComponent item)
	{
		super(theApp.getDesktop(), false);
		
		this.theApp = theApp;
		
		// The component passed in must be a CAE analysis, otherwise this cast throws.
		this.item = (IMANComponentCAEAnalysis) item;
		
		initUI();
		
	}

	/* Private method to initialize UI */
	private void initUI()
	{
		

		try
		{
			setTitle(Registry.getRegistry(this).getString("openAnalysisIR.TITLE"));
			

			AIFComponentContext[] jobs = item.getChildren();

			final DefaultListModel listModel = new DefaultListModel();
			list = new JList(listModel);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Fill the list with the analysis revisions
			for(int i=0;i<jobs.length;i++)
			{
				// Children that are not analysis revisions are skipped. Each kept entry is the
				// child context, and its component is opened later.
				if(jobs[i].getComponent() instanceof IMANComponentCAEAnalysisRevision)
				{
					listModel.addElement(jobs[i]);
				}
			}

			// With exactly one revision, it is opened later on the event thread, after
			// construction has finished, and the dialog is disposed without being built. With zero
			// or several revisions, the list is shown.
			if ( listModel.getSize() == 1 )
			{
				// If only one, load it.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						theApp.open(((AIFComponentContext)listModel.get(0)).getComponent());						
						setVisible(false);
						dispose();
					}
				});
			}
			else
			{
				// Build UI for the dialog.
				listScrollPane = new JScrollPane(list);
				listScrollPane.setPreferredSize(new Dimension(250,120));
	
				list.setVisibleRowCount(6);
				listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					
				JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 80));
									
				JButton loadButton = new JButton("Load");
				loadButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						int index = list.getSelectedIndex();
						// Load does nothing until a row is selected.
						if (index < 0)
							return;
						theApp.open(((AIFComponentContext)listModel.get(index)).getComponent());						
						setVisible(false);
						dispose();
					}
				});
				buttonPanel.add(loadButton);
					
				JButton closeButton = new JButton("Close");
				closeButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						setVisible(false);
						dispose();
					}
				});
				buttonPanel.add(closeButton);
			
				JPanel mainPanel = new JPanel(new VerticalLayout(10,10,10,10,10));
				mainPanel.add ("top.bind.left",listScrollPane);
				mainPanel.add("bottom",buttonPanel);
				mainPanel.add("bottom",new Separator());
				getContentPane().add(mainPanel);
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			// Any failure while building the dialog is rethrown unchecked, so the constructor
			// fails instead of returning a half-built dialog.
			throw new RuntimeException(e);
		}
	}
}
