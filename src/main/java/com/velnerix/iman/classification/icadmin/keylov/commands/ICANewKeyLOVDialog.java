/*
 * Collects a numeric id for a new key LOV, checks it, and hands it to the create command. Pressing
 * Enter in the text field and clicking OK take the same path: isInputOK, then createNewPopup, then
 * the dialog hides only if the input passed. Cancel and closing the window only hide the dialog.
 * The typed id reaches the create command through the shared context, not as a parameter.
 */
package com.velnerix.iman.classification.icadmin.keylov.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 *
 * <br><b>Class:</b> ICANewKeyLOVDialog <br>
 * 
 * <br><b>Description:</b>
 * Dialog for a user to enter the id for a new key lov.<br>
 * 
 */
public class ICANewKeyLOVDialog extends AbstractAIFDialog 
{
	private ICAKeyLOVContext m_KeyLOVContext;
	/**
	 * Taken from the context once in the constructor; every label and error text in this dialog is
	 * looked up through it.
	 */
	private Registry m_registry;

	private JTextField m_idField;

	/**
	 * Built on the first successful OK and reused for later creations from the same dialog.
	 */
	private ICAKeyLOVCreateCommand m_createCommand;

	/**
	 * Constructor.
	 *
	 * @param desktop
	 * @param title String
	 * @param editContext
	 */
	public ICANewKeyLOVDialog(AIFDesktop desktop, String title, ICAKeyLOVContext editContext) 
	{
		super(desktop, title);

		m_KeyLOVContext = editContext;
		m_registry = m_KeyLOVContext.getRegistry();

		// Must run after m_registry is set, because the labels built here read their text from it.
		initializeDialog();
	}


	/**
	 * Method to initialize the dialog.
	 */
	private void initializeDialog() 
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));

		JPanel panel = new JPanel();
		JLabel label = new JLabel(m_registry.getString("icaKeyLOVDeleteDialogPanelLabel.NAME"));

		// Overriding paint draws the required-field marker on top of the normal text field
		// painting.
		m_idField = new JTextField(10) 
		{
			public void paint(Graphics graphics) 
			{
				super.paint(graphics);
				Painter.paintIsRequired(this, graphics);
			}
		};
		// Enter in the field goes through the same validation and creation as the OK button.
		m_idField.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if (isInputOK()) 
				{
					createNewPopup();
					setVisible(false);
				}
			}
		});

		panel.add (label);
		panel.add (m_idField);
		mainPanel.add("Center", panel);
		mainPanel.add("South",  new Separator());

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton okButton = new JButton(m_registry.getString("icaKeyLOVDeleteDialogPanelBUTTON_OK.NAME"));

		okButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if (isInputOK()) 
				{
					createNewPopup();
					setVisible(false);
				}
			}
		});

		JButton cancelButton = new JButton( m_registry.getString("icaKeyLOVDeleteDialogPanelBUTTON_CANCEL.NAME"));

		//
		// ACTION:
		// The end user clicked Button Cancel,
		// so close the dialog box.
		//
		cancelButton.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				setVisible (false);
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing (WindowEvent windowEvent) 
			{
				setVisible (false);
			}
		});

		getContentPane().add (mainPanel 	, BorderLayout.CENTER);
		getContentPane().add (buttonPanel	, BorderLayout.SOUTH);

		pack();
		centerToScreen();
	}

	/**
	 * Method to create a new popup.
	 */
	public void createNewPopup() 
	{
		// Has to happen before the command runs, since ICAKeyLOVCreateCommand reads the id back
		// with getNewPopupId.
		m_KeyLOVContext.setNewPopupId(m_idField.getText());
		try 
		{
			if (m_createCommand == null) 
			{
				m_createCommand = new ICAKeyLOVCreateCommand(m_KeyLOVContext);
			}
			m_createCommand.executeModal();
		} 
		catch (Exception e ) 
		{
			MessageBox.post	( m_registry.getString("icaKeyLOVErrorCreateDialog.Msg"), "" + e, "ICAKeyLOVCreateDialog", MessageBox.ERROR );
		}
	}

	/**
	 * Method that ensures the input is valid.
	 *
	 * @return boolean
	 */
	public boolean isInputOK() 
	{
		int intVal;
		try 
		{
			// Non-numeric text, including an empty field such as "" or "abc", throws here and is
			// rejected with the field cleared.
			intVal = Integer.parseInt(m_idField.getText());
		} 
		catch (NumberFormatException exception) 
		{
			MessageBox.post	( m_registry.getString("icaKeyLOVErrorIdType.MSG"), exception, "ICANewKeyLOVDialog::isInputOK", MessageBox.ERROR );
			m_idField.setText("");
			return false;
		}
		// Only negative ids are accepted
		if (intVal >= 0) 
		{
			// Zero and positive values such as "0" or "12" get the same message as non-numeric
			// input, while "-5" passes. The field is cleared so the user types a fresh value.
			MessageBox.post	( m_registry.getString("icaKeyLOVErrorIdType.MSG"), "ICANewKeyLOVDialog::isInputOK", MessageBox.ERROR );
			m_idField.setText("");
			return false;
		}
		return true;
	}

}
