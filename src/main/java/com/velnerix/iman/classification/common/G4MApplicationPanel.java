package com.velnerix.iman.classification.common;

import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * This panel serves as a container for a G4M's G4MSplitPane.
 *
 * @see G4MSplitPane
 */
public class G4MApplicationPanel extends JPanel {

    protected AbstractG4MContext m_context;
    private G4MSplitPane m_SplitPane;

    /**
     *
     * G4MApplicationPanel constructor
     *
     * This method creates a new G4MApplicationPanel.
     *
     * @param application
     */
    public G4MApplicationPanel(AbstractG4MApplication application) {
        // Content is added later by initialize, once a context exists.
        super(new BorderLayout());
    }

    /**
     * This method sets the Application Context and initialises the panel.
     */
    public void initialize(AbstractG4MContext context) {
        try {

            Debug.println("G4MApplicationPanel.initialise() ...");

            m_context = context;

            m_SplitPane = new G4MSplitPane(m_context, "g4mApplicationPane");

            add(m_SplitPane, BorderLayout.CENTER);
            Debug.println("G4MApplicationPanel.initialise() done.");
        }
        catch (Exception e) {
            // If creation fails, an error is posted and the panel stays empty.
            MessageBox.post("Exception", "" + e, "G4MApplicationPanel()", MessageBox.ERROR);
        }
    }

    /**
     * This function overrides the method in JComponent to fire an event showing the
     * current size of the parent of this panel.
     */
    public void addNotify() {
        // Reports the parent's size once the panel is attached. initialize must have run first,
        // because m_context and the parent are dereferenced here.
        super.addNotify();
        m_context.fireInitSizeEvent(getParent().getWidth(), getParent().getHeight());
    }

}
