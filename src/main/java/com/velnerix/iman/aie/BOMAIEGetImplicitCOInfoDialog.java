/*
 * Asks for a change ID and free-text comments for an implicit checkout and hands them back through
 * two getters. The constructor takes the session from the given connection, because both fields'
 * length limits are built with that session's server encoding name. It then loads strings from the
 * registry and builds and shows the dialog. The only button is OK, which copies both texts into
 * fields and disposes the dialog; until that happens both getters return null.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MLabel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BOMAIEGetImplicitCOInfoDialog extends AbstractAIFDialog
{
	/**
	 * Null until OK is pressed; afterwards the text area's contents, possibly empty.
	 */
	private String comments = null;
	/**
	 * Null until OK is pressed; afterwards the change ID field's text, possibly empty.
	 */
	private String changeID = null;

	private String dialogTitle = null;
	private String dialogLabel = null;
	private String commentsFieldText = null;
	private String changeText = null;
	private String checkOutText = null;
	private JTextArea commentsArea;
	private JTextField chgIdField;
	private IMANSession session = null;
	private String okText = null;


	public BOMAIEGetImplicitCOInfoDialog(Frame parent,
												IMANComponentConnection conn)
	{
		super(parent, true);

		//session of input connection
		session = conn.getIMANSession();
		// Strings must be loaded before initializeDialog uses them for the title and labels.
		initializeRegistryStuff();

		initializeDialog();
	}

	public String getCheckoutComments()
	{
		return comments;
	}

	public String getChangeId()
	{
		return changeID;
	}

	private void initializeRegistryStuff()
	{
		Registry registry =
			Registry.getRegistry ("com.velnerix.iman.aie.aie");
		dialogTitle = registry.getString("implicitCOInfoDialog.TITLE");
		dialogLabel = registry.getString("implicitCOInfoDialog.LABEL");
		commentsFieldText =
			registry.getString("exportRootsCommentsField.TEXT");
		changeText = registry.getString("exportRootsChange.TEXT");
		okText = registry.getString("ok.TEXT");
	}

	private void initializeDialog()
	{
		JPanel comp = new JPanel(new VerticalLayout(5,2,2,2,2));
		getContentPane().add(comp);

		setTitle(dialogTitle);

		JPanel commentPanel = new JPanel(new VerticalLayout());

		JLabel commentLabel = new JLabel(commentsFieldText);
		JLabel chgLabel = new JLabel(changeText);
		// Comment text area

		//limit comments to 240 bytes
		FilterDocument doc =
			new FilterDocument (240,
								IMANSession.
								getServerEncodingName(session));

		commentsArea =
			new JTextArea(doc, "", 3, 30);
		// Long comments wrap at word boundaries inside the 3-row, 30-column area, and the scroll
		// pane takes any overflow.
		commentsArea.setLineWrap(true);
		commentsArea.setWrapStyleWord(true);
		JScrollPane scroller = new JScrollPane();
		// The area is placed in the viewport so the scroll pane scrolls it.
		scroller.getViewport().add(commentsArea);

		// Change ID text field

		//limit change id to 10 bytes
		doc = new FilterDocument (10,
								  IMANSession.getServerEncodingName(session));

		chgIdField = new JTextField(doc, "", 10);
		// Now insert all the labels and text fields inside the field panel with property layout
		JPanel fieldsPanel = new JPanel(new PropertyLayout());
		fieldsPanel.add("1.1.right.top.preferred.preferred", chgLabel);
		fieldsPanel.add("1.2.center.top.preferred.preferred", chgIdField);
		fieldsPanel.add("2.1.right.top.preferred.preferred", commentLabel);
		fieldsPanel.add("2.2.right.top.preferred.preferred", scroller);
		commentPanel.add("top.bind", fieldsPanel);
		commentPanel.setBorder(BorderFactory.createTitledBorder(checkOutText));

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton okButton = new JButton(okText);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvt)
			{
				// Both values are copied only here, so closing the dialog any other way leaves the
				// getters returning null.
				comments = commentsArea.getText();
				changeID = chgIdField.getText();
				disposeDialog();
			}
		});

		buttonPanel.add(okButton);


		// create the main panel with prompt on top and buttons on bottom
		comp.add("top.bind.bottom.center", new MLabel(dialogLabel));
		comp.add("top.bind.center", commentPanel);
		comp.add("top.bind.center", new Separator());
		comp.add("bottom.bind.center.top", buttonPanel);

		pack();
		centerToScreen(1.5, 1.0);

		setVisible(true);
	}
}
