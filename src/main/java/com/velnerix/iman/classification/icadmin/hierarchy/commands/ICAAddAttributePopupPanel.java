/*
 * Builds a modal dialog whose content is this panel: a dictionary table pane in the center and Ok,
 * Apply and Close buttons along the bottom, with labels, icons, tips and title read from the
 * context's registry. The panel's setVisible is redirected to that dialog, so a caller shows or
 * hides the whole window through the panel. Ok and Apply both pass the table's selected attribute
 * ids and names to a progress dialog that is created on first use and then reused. Ok also hides
 * the window afterwards, and errors from the add step end in a message box instead of leaving
 * OkCommand. Helpers also fire a selection-change property event and set a wait cursor on every
 * nested component.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryTablePane;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAAddAttributeProgressDialog;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A popup panel for managing the selected adding attributes. 
 */
public class ICAAddAttributePopupPanel extends JPanel {
	
    /**
     * Shared hierarchy context; it supplies the registry and the admin context used for the table
     * and the dialog owner, and it is handed on to the progress dialog.
     */
    private ICAHierarchyContext m_context;
    private Registry m_registry;
    /**
     * Modal dialog that uses this panel as its content pane; it is created once in initializePanel
     * and shown or hidden only through setVisible below.
     */
    private JDialog m_window;
    private ICADictionaryTablePane m_dictionaryTable;
    /**
     * Stays null until the first OkCommand that has a selection, then the same instance serves
     * every later Ok or Apply.
     */
    private ICAAddAttributeProgressDialog m_addAttributeDialog;
    
    /**
     * Constructor for the ICAAddAttributePopupPanel.
     * @param context Holds application context.
     */    
    public ICAAddAttributePopupPanel(ICAHierarchyContext context) {
    	m_context = context;
    	// The registry has to be set before initializePanel runs, because every label, icon, tip
    	// and the title are read from it there.
    	m_registry = m_context.getRegistry();
        initializePanel();
    }

    /**
     * Initializes this panel.
     */
    public void initializePanel() {
        // set the layout manager for the panel
        setLayout(new BorderLayout());
        
        //Create the buttons ....
        //The OK button ...
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        JButton okButton = new JButton(
            m_registry.getString("icaAddAttribute.OkButton.LABEL", "Ok"),
            m_registry.getImageIcon("icaAddAttribute.OkButton.ICON"));
        String tip = m_registry.getString("icaAddAttribute.OkButton.TIP", "");
            
        // The tip defaults to an empty string, so a missing key leaves the button with no tooltip
        // instead of a blank one.
        if (tip.length() > 0) {
            okButton.setToolTipText(tip);
        }
        
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // OkCommand catches its own exceptions, so the next line still hides the window
                // when adding the attributes failed.
                OkCommand();   
                setVisible(false);   
            }
        });

        //The Apply button ...
        JButton applyButton = new JButton(
            m_registry.getString("icaAddAttribute.ApplyButton.LABEL", "Apply"),
            m_registry.getImageIcon("icaAddAttribute.ApplyButton.ICON"));
        tip = m_registry.getString("icaAddAttribute.ApplyButton.TIP", "");
            
        if (tip.length() > 0) {
            applyButton.setToolTipText(tip);
        }
        
        // Apply runs the same add step as Ok but leaves the dialog open, so more attributes can be
        // added in the same session.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OkCommand();
            }
        });
        
        //The Cancel button ...
        JButton cancelButton = new JButton(
            m_registry.getString("icaAddAttribute.CancelButton.LABEL", "Close Dialog"),
            m_registry.getImageIcon("icaAddAttribute.CancelButton.ICON"));
        tip = m_registry.getString("icaAddAttribute.CancelButton.TIP", "");
            
        if (tip.length() > 0) {
            cancelButton.setToolTipText(tip);
        }
        
        // Close only hides the dialog; nothing in the table or the progress dialog is reset here.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	setVisible(false);       
            }
        });

        // layout the buttons
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        // add the button panel to the main panel
        add("South", buttonPanel);

    	m_dictionaryTable = new ICADictionaryTablePane(
            m_context.getAdminContext(), 2);
    	add("Center", m_dictionaryTable);
        
    	// The dialog is modal and owned by the application desktop; pack comes after
    	// setContentPane so the window is sized from the table and the button panel.
    	m_window = new JDialog(m_context.getAdminContext().getApplication().
			            getDesktop(), true);
    	m_window.setContentPane(this);
    	m_window.pack();
    	m_window.setTitle(m_registry.getString("icaAddAttribute.TITLE"));
    }
    
    /**
     * Set popup panel visible.
     * @param aFlag Popup panel should be visible or not.
     */
    public void setVisible(boolean aFlag) {
    	// Overrides the component method so that showing or hiding the panel shows or hides its
    	// dialog; because the dialog is modal, setVisible(true) blocks the caller until the dialog
    	// is hidden again.
    	m_window.setVisible(aFlag);
    }
    
    /**
     * Command performed when "OK" button is pressed.  It adds one or more
     * attributes to a storage class or regular class.
     */
    public void OkCommand() {
        try {
        	
            Debug.println("ICA", "ICAAddAttributePopupPanel - OkCommand");

            // The ids and names come from the same table selection and are passed on together as
            // parallel arrays.
            int []selAttributeIds = m_dictionaryTable.getSelectedAttributeIds();
            String []names = m_dictionaryTable.getSelectedAttributeNames();
            
            // With no rows selected nothing happens and no progress dialog is created.
            if (selAttributeIds.length > 0) {
            	if (m_addAttributeDialog == null) {
            		m_addAttributeDialog = new ICAAddAttributeProgressDialog(
		                m_context, m_context.getAdminContext().getApplication().
		                           getDesktop());
            	}
            	m_addAttributeDialog.startDialog(selAttributeIds, names);
            }	
        } catch (Exception excep) {
            // Any failure, including one thrown while the progress dialog is being built, is
            // reported here and not rethrown.
            MessageBox.post("OkCommand  Unexpected Exception",
            "" + excep, "Add Attribute",
            MessageBox.ERROR);
        }

    }
    
    /**
     * Sets the action.
     * @param arg the action.
     */
    protected void setAction(Object arg) {
        // Because the old value is null, the event is never dropped as an unchanged value, so
        // listeners get it on every call whatever arg is.
        firePropertyChange(
            "ICAHierarchyPopupSelectionChanged", 
            null, arg);
        
    }
    
    protected void setWindowBusy() {
        // The recursion below applies the wait cursor to the panel and to every component nested
        // inside it.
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
	    // Every Swing component is a Container, so the walk goes depth-first through the whole
	    // tree below the given component.
	    if (component instanceof Container) {
	        Container container = (Container) component;
	        Component[] components = container.getComponents();
	        for (int i = 0; i < components.length; i++) {
	   	        setComponentCursor(cursor, components[i]);
	        }
	    }
    }
}
