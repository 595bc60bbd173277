/*
 * Shows a G4MTablePane in a dialog and keeps it in step with a G4MUserAppContext. The constructor
 * reads the title from the common registry. initialization then registers the dialog as view,
 * cursor and instance listener of the context, builds the table pane and hands it to the context
 * through setTablePane. After that the context drives the dialog: view and cursor changes refresh
 * the table, and cursor and instance changes rebuild the title from the instance id and the name
 * of the "Form" base view. As a Runnable, run switches the dialog between shown and hidden.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.classification.common.table.G4MTablePane;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class G4MTableDialog extends AbstractAIFDialog implements
    InterfaceG4MInstanceListener,
    InterfaceG4MCursorListener,
    InterfaceG4MViewListener,
    Runnable {

    private G4MUserAppContext m_context;
    private G4MTablePane m_tablePane;
    private Registry m_reg;
    private String m_g4mTableDialogTitle;
    
    /**
     * G4MTableDialog, constructor with the handler and context
     * 
     * @param  application   AbstractAIFUIApplication
     * @param  context       G4MUserAppContext
     */
    public G4MTableDialog(AbstractAIFUIApplication application, G4MUserAppContext context) {
    	// Delegates with form number 0.
    	this(application, context, 0);
    }

    /**
     * G4MTableDialog, constructor with the handler and context
     * 
     * @param  application   AbstractAIFUIApplication
     * @param  context       G4MUserAppContext
     */
    public G4MTableDialog(AbstractAIFUIApplication application, G4MUserAppContext context, int formNumber) {
        super((Frame) null);

        // Any exception from the registry lookup or from building the content is printed to
        // standard output and swallowed, so the dialog is still constructed; if this happens
        // before initialization assigns m_context, setTitleText later does nothing.
        try {
            m_reg = Registry.getRegistry("com.velnerix.iman.classification.common.common");
            // The second argument is used when the key is absent; the resulting text is also the
            // prefix of every title that setTitleText builds.
            m_g4mTableDialogTitle = m_reg.getString("g4mTableDialog.TITLE", "Current list of resources");

            setTitle(m_g4mTableDialogTitle);
            initialization(application, context, formNumber);
        } catch (Exception e) {
            System.out.println("G4MTableDialog: exception in constructor " + e);
        }
    }

    /**
     * initialization, Initializes this
     * 
     * @param  application   AbstractAIFUIApplication
     * @param  context       G4MUserAppContext
     */
    public void initialization(AbstractAIFUIApplication application, G4MUserAppContext context, int formNumber) {
        // Must be assigned first, because the listener registrations and createTablePane below all
        // read m_context.
        m_context = context;

        m_context.addG4MViewListener(this);
        m_context.addG4MCursorListener(this);
        m_context.addG4MInstanceListener(this);

        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel tablePane = createTablePane();
        mainPanel.add("Center", tablePane);

        setContentPane(mainPanel);

        setLocation(100, 100);
        // pack sizes the dialog to the table pane before centerToScreen is called, so the
        // centering works on the packed size.
        pack();
        centerToScreen();
    }

	/**
	 * @return the created table pane
	 */
	public JPanel createTablePane() {
        // Kept in a field because viewChanged and cursorChanged refresh it through updateTable.
        m_tablePane = new G4MTablePane(m_context);
        m_tablePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        m_context.setTablePane(m_tablePane);
        
        // Primes the new pane with the current cursor and content right away, since no listener
        // event has arrived yet.
        m_tablePane.cursorChanged();
        m_tablePane.updateTable();
        
    	return m_tablePane;
	}

    /**
     * setTitleText, Sets the text for the title
     */
    public void setTitleText() {
        if (m_context != null) {
            String mode = "";
            String baseName = "";
            String instName = m_context.getInstanceId();

            // baseName stays empty when the context has no "Form" base view.
            if (m_context.getBaseView("Form") != null) {
                baseName = m_context.getBaseView("Form").getName();
            }

            // With instance id "X" and base view "Y" the title becomes "<title>: X / Y"; with a
            // null or empty id it becomes "<title>: Y", and with neither it is just "<title>: ".
            if ((instName != null) && (instName.length() > 0)) {
                setTitle(m_g4mTableDialogTitle + ": " + instName + " / " + baseName);
            } else {
                setTitle(m_g4mTableDialogTitle + ": " + baseName);
            }
        }
    }

    /**
     * @see com.velnerix.iman.classification.common.InterfaceG4MViewListener#viewChanged
     * 
     * The view for refresh has changed, refresh the Body(Table)
     */
    public void viewChanged(String viewName) {
        // baseView only feeds the debug line; the refresh does not depend on it.
        ICSView baseView = m_context.getBaseView("Form");
        Debug.println("MRM", "G4MTableDialog: The view has changed! (" + (baseView != null ? baseView.getName() : "") + " [" + viewName + "])");
        m_tablePane.updateTable();
    }

    /**
     * @see com.velnerix.iman.classification.common.InterfaceG4MCursorListener#cursorChanged
     * 
     * The current cursor has changed, refresh table and title
     */
    public void cursorChanged() {
        Debug.println("MRM", "G4MTableDialog: The cursor has changed!");

        // Cursor changes refresh both table and title, whereas instanceChanged refreshes only the
        // title and viewChanged only the table.
        m_tablePane.updateTable();
        setTitleText();
    }

    /**
     * @see com.velnerix.iman.classification.common.InterfaceG4MInstanceListener#instanceChanged
     * 
     * The current instance has changed, refresh title
     */
    public void instanceChanged(boolean somethingChanged) {
        Debug.println("MRM", "G4MTableDialog: The instance has changed! " + m_context.getInstanceId());

        setTitleText();
    }

    /**
     * run, toggles the visibility of this dialog
     */
    public void run() {
        // Each call inverts the current visibility, so two calls restore the original state.
        if (isVisible()) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }
}
