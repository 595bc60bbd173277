/*
 * Shows the result of an import for one connection: a header that names the connection, one row
 * per file with its name and a status button, and an OK button below. The constructor stores its
 * arguments and reads every text and icon from the resource registry. It then builds, lays out and
 * shows the window, in that order, because the layout step reads those fields. fileComponents and
 * messages are parallel arrays, so the message at index i sets the icon and warning text for the
 * file at the same index.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AIEImportResultsDialog extends AbstractAIFDialog
{
	private Frame parent = null;
	private String titleText = null;
	private String connectionNameText = null;
	private String dummyConnectionText = null;
	private String okText = null;
	private ImageIcon openConnectionIcon = null;
	private ImageIcon smallSuccessIcon = null;
	private ImageIcon smallWarningIcon = null;
	private String warningTitle = null;
	private IMANComponentConnection connectionComponent = null;
	private String[] fileComponents = null;
	/**
	 * Parallel to fileComponents; it needs at least as many entries, because displayFiles indexes
	 * both arrays with the same i.
	 */
	private String[] messages = null;
	private JButton  okButton = null;
	private JPanel datasetPanel = null;


	public AIEImportResultsDialog(Frame parent,
								  IMANComponentConnection connectionComponent,
								  String[] fileComponents,
								  String[] messages)
	{
		super(parent, true);

		this.parent = parent;
		this.connectionComponent = connectionComponent;
		this.fileComponents = fileComponents;
		this.messages = messages;

		initializeRegistryStuff();
		initializeDialog();
	}

	private void initializeRegistryStuff()
	{
		Registry myRegistry = Registry.getRegistry("com.velnerix.iman.aie.aie");

		titleText                = myRegistry.getString("importResults.TITLE");
		connectionNameText       = myRegistry.getString("connectionName.TEXT");
		dummyConnectionText      = myRegistry.getString("dummyConnection.TEXT");
		okText                   = myRegistry.getString("ok.TEXT");
		openConnectionIcon       = myRegistry.getImageIcon("openConnection.ICON");
		smallSuccessIcon         = myRegistry.getImageIcon("smallSuccess.ICON");
		smallWarningIcon         = myRegistry.getImageIcon("smallWarning.ICON");
		warningTitle             = myRegistry.getString("warning.TITLE");
	}


	private void initializeDialog()
	{
		setTitle(titleText);

		JPanel aiePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(aiePanel);

		datasetPanel       = new JPanel(new VerticalLayout(0));
		datasetPanel.setBackground(Color.white);

		JScrollPane scrollPane            = new JScrollPane();
		// The preferred size is fixed at 360 by 90, so rows beyond that height scroll instead of
		// making the dialog larger.
		scrollPane.setPreferredSize(new Dimension(360, 90));
		scrollPane.setAutoscrolls(false);
		scrollPane.getViewport().add(datasetPanel);

		// If the name can't be read, the error is posted and the header keeps the registry
		// placeholder, so the dialog still opens; a connection named Main gives the prefix
		// followed by "Main" in double quotes.
		String connectionName = dummyConnectionText;
		try { connectionName = connectionComponent.getProperty("name"); }
		catch (Exception e)	{ MessageBox.post(parent, e); }
		JLabel label1 = new JLabel(connectionNameText+"\""+connectionName+"\"", openConnectionIcon, JLabel.LEFT);

		JPanel buttonPanel                = new JPanel(new ButtonLayout());
		okButton                 = new JButton(okText);
		okButton.addActionListener(new IC_DisposeActionListener());
		buttonPanel.add(okButton);

		aiePanel.add("top.bind.left",     label1);
		aiePanel.add("top.bind",          new Separator());
		aiePanel.add("bottom.bind",       new Separator());

		aiePanel.add("bottom.bind.center.top", buttonPanel);
		aiePanel.add("unbound.bind.center",    scrollPane);

		pack();
		centerToScreen(1.5, 1.0);

		displayFiles(fileComponents);

		setVisible(true);
	}

	private void displayFiles(String[] fileNames)
	{
		JPanel fileLabelPanel = null;
		// Clears any earlier rows so that a repeated call doesn't stack duplicates.
		datasetPanel.removeAll();
		for(int i=0;i<fileNames.length; i++)
		{
			String filename = fileNames[i].toString();

			JLabel fnLabel  = new JLabel(filename);

			JButton statusButton = null;
			// Only the exact string "OK" counts as success; any other text, such as "ok" or an
			// empty string, gets the warning icon and becomes the tooltip, and a null entry throws
			// NullPointerException here.
			if (messages[i].equals("OK"))
			{
				statusButton = new JButton(smallSuccessIcon);
			}
			else
			{
				statusButton = new JButton(smallWarningIcon);
				statusButton.setToolTipText(messages[i]);
				statusButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						JButton button = (JButton) evt.getSource();
						// The text is read back from the clicked button's tooltip, so each button
						// shows its own file's message without capturing the loop index.
						MessageBox.post(parent,button.getToolTipText(),warningTitle, MessageBox.WARNING);
					}
				});
			}

			// Without border, focus ring or margin, and on white to match the panel, the button
			// looks like a plain status mark but can still be clicked.
			statusButton.setBorderPainted(false);
			statusButton.setFocusPainted(false);
			statusButton.setBackground(Color.white);
			statusButton.setMargin(new Insets(0,0,0,0));


			fileLabelPanel = new JPanel();
			fileLabelPanel.setLayout(new HorizontalLayout(5, 2,2,2,2));
			fileLabelPanel.add("left.bind.left",                     fnLabel);
			fileLabelPanel.add("right.bind.center.center",           statusButton);
			fileLabelPanel.setBackground(Color.white);

			datasetPanel.add("top", fileLabelPanel);
		}

		// The rows are added after pack, so the layout is revalidated and repainted for them to
		// appear.
		validate();
		repaint();
	}
}
