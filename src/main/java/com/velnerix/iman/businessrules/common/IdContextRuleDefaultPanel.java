package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;

/**
 * Panel that builds the ID Context Rule tree view the first time it is made visible.
 */
public class IdContextRuleDefaultPanel extends JPanel
{
    /***************************************************************************
     * VARIABLES
     **************************************************************************/

    private AbstractAIFUIApplication app;
    private Registry reg;
    private IMANSession session;
    private IdContextRuleTree tree;
    private boolean constructed = false;



    /***************************************************************************
     * METHODS
     **************************************************************************/

    /**
     * Construct a new ID Context Rule Default panel.
     * 
     * @param app Application this panel belongs to.
     */
    public IdContextRuleDefaultPanel(AbstractAIFUIApplication app)
    {
        // This constructor makes its own tree on the application's session.
        super(new BorderLayout());

        this.app = app;
        // The application's session must be an IMANSession, or the cast fails.
        session  = (IMANSession)this.app.getSession();
        tree = new IdContextRuleTree(session);
        reg = Registry.getRegistry(this);
    }


    /**
     * Construct a new ID Context Rule Default panel.
     *
     * @param app Application this panel belongs to.
     */
    public IdContextRuleDefaultPanel(AbstractAIFUIApplication app, IdContextRuleTree tree)
    {
        super(new BorderLayout());

        this.app = app;
        this.tree = tree;
        session  = (IMANSession)this.app.getSession();
        reg = Registry.getRegistry(this);
    }

    /**
     * This method is called when the panel is made visible.  Multiple calls to
     * this method will result in queuing separate operations to load up the
     * panel.  It's up to other code that we only get called when our panel is
     * made visible!
     */
    public void madeVisible(boolean visible)
    {
        if(visible && !constructed)
        {
            AbstractAIFOperation appStart = new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    if(constructed) return;
                    try
                    {
                        // update the status bar to let the user know that we are
                        // starting the ID Context Rule application.
                        String status = reg.getString("startIDRuleAppStatus.MSG",
                                "Loading ID Context Rule application ...");
                        session.setStatus(status);

                        // change to a wait cursor while we construct the panel
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        // construct the main panel
                        constructPanel();
                        // Set only after constructPanel succeeds. After an exception it stays
                        // false, so a later madeVisible(true) tries again.
                        constructed = true;
                    }
                    catch(Exception e)
                    {
                        // unexpected exception while creating the UI components
                        // report this problem to the user.
                        MessageBox.post(app.getDesktop(), e);
                    }

                    // change back to the default cursor and reset the status bar
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    // This runs whether or not construction threw.
                    session.setStatus(null);
                }
            };

            appStart.addOperationListener(new InterfaceAIFOperationListener()
            {
                public void startOperation(String startString)
                {
                    // do nothing.
                }
                public void endOperation()
                {
                    // validate/redraw the panel when the operation is complete.
                    IdContextRuleDefaultPanel.this.revalidate();
                    IdContextRuleDefaultPanel.this.repaint();
                }
            });

            session.queueOperation(appStart);
        }
    }

    /**
     * Constructs/updates the main panel.
     */
    private void constructPanel()
    {
        // initializeTree adds the selection listener that calls the rule panel, and
        // getRulesUIComponent creates that panel. Both must run before the user can select a node.
        tree.initializeTree();
        add("Center", tree.getRulesUIComponent());
    }
}
