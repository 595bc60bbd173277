package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A popup panel for adding a new class below the selected node.
 */
public class ICAAddClassPopupPanel extends JPanel {
	
    private ICAHierarchyContext m_hierarchyContext;
    private Registry m_registry;
	private JTextField idField;
	private JFrame AddClassWindow;
    
    /**
     * Constructor for the ICAAddClassPopupPanel.
     * @param context Holds application context.
     */    
    public ICAAddClassPopupPanel(ICAHierarchyContext context) {
    	m_hierarchyContext = context;
    	m_registry = m_hierarchyContext.getRegistry();
        initializePanel();
    }

    /**
     * Initializes this panel.
     */
    public void initializePanel() {
        // set the layout manager for the panel
        setLayout(new BorderLayout());
        
        //Create the buttons...
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        //Ok button...
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JButton addClassOkButton = new JButton(
            m_registry.getString("icaAddClassOkButton.TEXT"),
            m_registry.getImageIcon("icaAddClassOkButton.ICON"));
        buttonPanel.add(addClassOkButton);
        addClassOkButton.setToolTipText(m_registry.getString("icaAddClassOkButton.TIP"));
        addClassOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OkCommand();
            }
        });
        
        //Cancel button...
        JButton addClassCancelButton = new JButton(
            m_registry.getString("icaAddClassCancelButton.TEXT"),
            m_registry.getImageIcon("icaAddClassCancelButton.ICON"));
        buttonPanel.add(addClassCancelButton);
        addClassCancelButton.setToolTipText(m_registry.getString("icaAddClassCancelButton.TIP"));
        addClassCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CancelCommand();
            }
        });

        // add the button panel to the main panel
        add("South", buttonPanel);

		JPanel panel = new JPanel();
		panel.setLayout(new PropertyLayout(005, 10, 005, 005, 005, 005));
		panel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED",
			new JLabel("Class ID:"));

		idField = new JTextField(8);
		idField.setFont(new Font("DialogInput", Font.PLAIN, 14));
		idField.setMargin(new Insets(0, 2, 0, 2));
		panel.add("1.2.RIGHT.CENTER.PREFERRED.PREFERRED", idField);
    	add("Center", panel);
        
        AddClassWindow = new JFrame();
    	AddClassWindow.setContentPane(this);
    	AddClassWindow.pack();
    	AddClassWindow.setVisible(true);
    	AddClassWindow.setTitle(m_registry.getString("icaAddClassPopupPanel.TITLE"));
    }

    /**
     * Command performed when "OK" button is pressed.  It creates a new class
     * with the entered ID below the active class or group.
     */
	public void OkCommand() {
    	try {
			String refId;
			boolean okState = false;
    		
			// refId of current node
			if (m_hierarchyContext.getActiveObjectType().equals("Class")) {
				refId = m_hierarchyContext.getICSAdminClass().getClassId();
			} else {
				if (m_hierarchyContext.getActiveObjectType().equals("Group")) {
					refId = m_hierarchyContext.getICSAdminGroup().getClassId();
				} else {
					// new "top-level" class gets an empty parent ID
					refId = "";
				}
			}
			try {
				// create new class
				ICSAdminClass icsAdminClass =
					m_hierarchyContext.getICSAdminClass();
				icsAdminClass.create(idField.getText(), refId, false);
				okState = true;
				m_hierarchyContext.setMode(8);
				m_hierarchyContext.setActiveObjectType("Class");
				m_hierarchyContext.getHierarchyPanel().setActiveObject(
					"Class",
					idField.getText());
				AddClassWindow.setVisible(false);
				AddClassWindow.dispose();
			} catch (IMANException exception) {
				Debug.println(
					"ICA",
					"OKCommand Exception: "
						+ exception.getErrorCode()
						+ " "
						+ exception.getError());
				// bad id causes this exception trig
				if (exception.getErrorCode() == 515106) {
					MessageBox.post(
						m_registry.getString("icaAddClassNotUnique.MESSAGE"),
						"" + exception,
						"ICAHierarchyAddClass",
						MessageBox.ERROR);
				} else {
					// if the icsadminclass got created, get rid of it
					if (okState) {
						m_hierarchyContext.getICSAdminClass().cancel();
					}
					AddClassWindow.setVisible(false);
					AddClassWindow.dispose();
					throw new IMANException(exception);
				}
			}
		} catch (IMANException exception) {
			if (Debug.isOn("ICA")) {
				System.out.println("vvv OKCommand vvv");
				exception.dump();
				String s[] = exception.getErrorStack();
				for (int i = 0; i < s.length; i++) {
					System.out.println(s[i]);
				}
				System.out.println("^^^ OKCommand ^^^");
			}
			MessageBox.post(
				"OkCommand Exception",
				"" + exception,
				"ICAHierarchyAddClass",
				MessageBox.ERROR);
		}
	}
	
	/**
	 * For when cancel is selected, close the window
	 */
	private void CancelCommand() {
		AddClassWindow.setVisible(false);
		AddClassWindow.dispose();
	}
    
    /**
     * Sets the action.
     * @param arg the action.
     */
    protected void setAction(Object arg) {
        firePropertyChange(
            "ICAHierarchyPopupSelectionChanged", 
            null, arg);
        
    }
    
    protected void setWindowBusy() {
        setComponentCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), this);
    }

    protected void setWindowIdle() {
    }
    
    /**
     * Assigns a cursor to the component and all its children.
     * @param cursor      The new cursor.
     * @param component   The component.
     */
    private void setComponentCursor(Cursor cursor, Component component) { 
    	component.setCursor(cursor);
	    if (component instanceof Container) {
	        Container container = (Container) component;
	        Component[] components = container.getComponents();
	        for (int i = 0; i < components.length; i++) {
	   	        setComponentCursor(cursor, components[i]);
	        }
	    }
    }
}
