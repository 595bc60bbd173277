/*
 * Dialog that asks for the name of a new GCS connection type. Pressing Enter in the name field and
 * clicking OK both run the same steps: isInputOK validates the name, then createNewPopup stores it
 * in the context and runs the create command, and the dialog hides. Cancel and closing the window
 * only hide the dialog. Validation rejects a name with spaces or one already used by a loaded
 * connection type, and rewrites the field with a suggested replacement so the user can try again.
 */
package com.velnerix.iman.classification.icadmin.gcs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.icadmin.gcs.commands.ICAGCSCreateCommand;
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
 * Dialog asking for the name of a new GCS connection type
 */
public class ICAGCSNewDialog extends AbstractAIFDialog {
	private ICAGCSContext 	m_GCSContext;
	private Registry		m_registry;
	private JTextField		m_connectionTypeField;
	private ICAGCSCreateCommand  m_createCommand;

	public ICAGCSNewDialog(AIFDesktop desktop, String title, ICAGCSContext gcsContext) {
		super(desktop, title);
		m_GCSContext = gcsContext;
		m_registry = m_GCSContext.getRegistry();
		initializeDialog();
	}

	/**
	 * builds the name field and the OK and cancel buttons
	 */
	private void initializeDialog() {
		//main panel:
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
			
		// border panel holding the label and the name field
		JPanel borderPanel = new JPanel();
		
		// field name:
		JLabel label = new JLabel(m_registry.getString("icaGCSCTID.LABEL",
			"!!!GCS Connection Type"));
			
		//field entry:
		m_connectionTypeField = new JTextField(20) {
		  // Normal painting runs first so the required-field marker is drawn on top of the text
		  // field.
		  public void paint(Graphics g) {
			super.paint(g);
			Painter.paintIsRequired(this, g);
		  }
		};
		// Enter in the field takes the same validate, create and hide path as the OK button, so
		// both ways of confirming behave alike.
		m_connectionTypeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			   if (isInputOK()) {
				   //create new createCommand
				   createNewPopup();
				   //and close dialog
				   setVisible(false);
			   }
			}
		});
			
		//build border panel:
		borderPanel.add(label);
		borderPanel.add(m_connectionTypeField);
			
		//add border panel and, separator to main panel:
		mainPanel.add("Center", borderPanel);
		mainPanel.add("South", new Separator());

		// OK and cancel buttons
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton applyButton = new JButton(m_registry.getString("icaGCSButtonOK.NAME", "!!!OK"));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			   if (isInputOK()) {
				   //create new Popup
				   createNewPopup();
				   //and close dialog
				   setVisible(false);
			   }
			}
		});	
		JButton cancelButton = new JButton(m_registry.getString("icaGCSButtonCancel.NAME", "!!!Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				//close dialog
				setVisible(false);
			}
		});
			
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
			
		// Closing the window only hides the dialog, the same as Cancel, and no connection type is
		// created.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt)  {
				setVisible(false);
			}
		});
		
		getContentPane().add(mainPanel, "Center");
		getContentPane().add(buttonPanel, "South");
		// The dialog is packed before it is centred, so the centring uses the packed size.
		pack();
		centerToScreen();
	}

	public void createNewPopup() {
		  // The command is given only the context, so the typed name reaches it through the
		  // context and must be stored before the command runs.
		  m_GCSContext.setNewConnectionTypeName(m_connectionTypeField.getText());
		  try {
				// The command is created on the first confirm and reused for any later confirm in
				// this dialog.
				if (m_createCommand == null) m_createCommand = new ICAGCSCreateCommand(m_GCSContext);
				m_createCommand.executeModal();
		  }
		  catch(Exception exception) {
			  MessageBox.post(m_registry.getString("icaGCSErrorCreateDialog.Msg"), ""+exception, "ICAGCSCreateDialog", MessageBox.ERROR); 
		  }

	}
	
	public boolean isInputOK() {
		String value = m_connectionTypeField.getText();
		// For example, "bolt type" is rejected and the field becomes "bolt_type", which passes
		// this check on the next try.
		if (value.indexOf(" ") >= 0) {
			MessageBox.post(m_registry.getString("icaGCSErrorCTSpace.MSG", "!!!Please use a connection type name without space characters!"), 
					m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"), MessageBox.ERROR);
			m_connectionTypeField.setText(value.replaceAll(" ", "_"));
			return false;
		}

		// The name list is null when no types are loaded, and the loop guard then treats any name
		// as unique. An empty field passes both checks unless a listed name is also empty.
		String[] nameList = m_GCSContext.getConnectionTypeNames();
		boolean notUnique = false;
		for (int i=0; nameList != null && i < nameList.length && !notUnique; i++) {
			if (nameList[i].equals(value)) notUnique = true;
		}
		if (notUnique == true) {
			MessageBox.post(m_registry.getString("icaGCSErrorCTNotUnique1.MSG", 
				"!!!This connection type name \"")+value+m_registry.getString("icaGCSErrorCTNotUnique2.MSG", 
				"!!!\" is already in use!\nPlease use a unique connection type name!"),
				m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
				MessageBox.ERROR);
			// For example, if "bolt" is taken the field becomes "bolt_2", which is checked again
			// on the next confirm. If that name is also taken it becomes "bolt_2_2".
			m_connectionTypeField.setText(value+"_2");
			return false;
		}
		else return true;
	}

} //end of ICAGCSNewDialog

//end of source file
