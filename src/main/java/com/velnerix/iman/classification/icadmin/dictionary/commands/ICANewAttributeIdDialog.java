/*
 * Modal dialog that asks for the id of a new dictionary attribute and creates it. The user types
 * an id or fills in the attribute's next free id, then presses Enter or OK; createNewAttribute
 * checks that the text is an integer, stores it in the dictionary context and runs an
 * ICADictionaryCreateCommand, which reads the id back from the context. The dialog hides itself
 * only when creation got through without an exception; otherwise it stays open and shows an error.
 */
package com.velnerix.iman.classification.icadmin.dictionary.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ICANewAttributeIdDialog extends AbstractAIFDialog {

    private ICADictionaryContext  m_dictionaryContext;
    /**
     * Created on first use and reused for later attempts in the same dialog.
     */
    private ICADictionaryCreateCommand  m_createCommand;

    private Registry m_registry;
    private JTextField m_attributeIdField;
    /**
     * Message for the step currently running, set just before each check so the catch shows the
     * one matching the failure.
     */
    private String m_idFieldErrorMsg;
    
    //------------------------------------------------------------------
    public ICANewAttributeIdDialog (AIFDesktop desktop, String title, ICADictionaryContext context)
    {
        //modal
        super(desktop, title, true);  
        m_dictionaryContext = context;
        m_registry = m_dictionaryContext.getRegistry();

        initializeDialog();
    }

    
    //------------------------------------------------------------------
    private void initializeDialog()
    {
        JPanel widgetPane = new JPanel(new BorderLayout());
        widgetPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JPanel attrIdPane = new JPanel();
        JLabel attrIdLabel = new JLabel(m_registry.getString("icaDictionaryIdLabel.NAME"));
	
	m_attributeIdField = new JTextField(10)
            {
		// marks the field as required
		public void paint(Graphics g)
		{
			super.paint( g );
			Painter.paintIsRequired( this, g );
		}
            };
            m_attributeIdField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    createNewAttribute();
                }
            });
        
        JButton attrIdAssignButton = new JButton(m_registry.getString("icaDictionaryNewAttributeAssignButton.NAME"));
        attrIdAssignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    // Fills the field with the free id reported by the context's attribute; on
                    // failure the field keeps its text.
                    String attributeId = m_dictionaryContext.getICSAdminAttribute().getFreeId() + "";
                    m_attributeIdField.setText(attributeId);
                }
                catch (IMANException ime) {
                	MessageBox.post("Error in getFreeId()", "Assign", MessageBox.ERROR);
                }
            }
        });

        attrIdPane.add(attrIdLabel);
        attrIdPane.add(m_attributeIdField);
        attrIdPane.add(attrIdAssignButton);
        
        widgetPane.add("Center", attrIdPane);
        widgetPane.add("South", new Separator());

        JPanel okCancelPane = new JPanel(new ButtonLayout());
        
        JButton okButton = new JButton(m_registry.getString("icaDictionaryOkButton.NAME"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                createNewAttribute();
            }
        });

        JButton cancelButton = new JButton(m_registry.getString("icaDictionaryCancelButton.NAME"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides the dialog; nothing is created or stored.
                setVisible(false);
            }
        });

        okCancelPane.add(okButton);
        okCancelPane.add(cancelButton);

        getContentPane().add(widgetPane, "Center");
        getContentPane().add(okCancelPane, "South");
        
        // Packing first gives the dialog its final size before it is centred.
        pack();
        centerToScreen(); // centers dialog window to screen
    }

    
    //------------------------------------------------------------------
    public void createNewAttribute() {
        
        String attributeId = m_attributeIdField.getText();
        
        try {
            // checks, if contents of attribute id is an number
            m_idFieldErrorMsg = m_registry.getString("icaDictionaryNotAnInteger.MSG");	
            // A non-integer such as "12a" fails here, so the not-an-integer message is shown and
            // the context is not touched.
            Integer.parseInt(attributeId);
            
            // The create command parses this stored text again, so it must be the same string that
            // just passed the check.
            m_dictionaryContext.setNewAttributeId(m_attributeIdField.getText());
            
            if (m_createCommand == null) {
                m_createCommand = new ICADictionaryCreateCommand(m_dictionaryContext);
            }
			
            // checks, if attribute not yet exists
            m_idFieldErrorMsg = m_registry.getString("icaDictionaryAlreadyExistingAttribute.MSG");
            // From here on any exception shows the already-existing message, whatever its actual
            // cause.
            m_createCommand.executeModal();
            
            // closes the Dialog
            setVisible (false);
         }
         catch (Exception ie) {
            MessageBox.post(m_idFieldErrorMsg, "New Attribute ID", MessageBox.ERROR);
         }
    }
    
}
