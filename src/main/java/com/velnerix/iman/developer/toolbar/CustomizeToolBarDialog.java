package com.velnerix.iman.developer.toolbar;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *	<P>Description: This is the custom tool bar editor dialog.</P>
 *
 */
public class CustomizeToolBarDialog extends AbstractAIFDialog
{
    /**
     * The application for which the dialog is being used.
     */
    protected AbstractAIFUIApplication application = null;
	
    /**
     *  The session.
     */
    protected IMANSession session = null;
    
    /**
     * The panel used to manage the commands in the toolbar.
     */
    protected ToolBarCommandsPanel commandsPanel = null;

    /**
     * The registry containing a resource bundle associated with this class.
     */
    private Registry  registry;

    /**
     * The constructor for the class.
     * @param application  The application for which this dialog is being used.
     */
    public CustomizeToolBarDialog(final AbstractAIFUIApplication application)
    {
        super(application.getDesktop(), true);
        
        this.application = application;
        this.session = (IMANSession) this.application.getSession();

        initializeDialog();
    }
    
    /**
     * This method initializes the dialog.  This dialog is rather involved, so we will
     * need to perform multiple steps.
     */
    private void initializeDialog()
    {
        registry = Registry.getRegistry(this);
        
        // Set the title.
        setTitle(registry.getString("customizeToolBarDialog.TITLE"));
        
        // The panel that edits the information.
        commandsPanel = new ToolBarCommandsPanel(application);

        // Set up the okButton to do our update and dismiss operation.
        JButton okButton = new JButton(registry.getString("okButton.NAME"));
        okButton.setMnemonic(registry.getChar("okButton.MNEMONIC", 'O'));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                UpdateToolBarOperation operation =
                    new UpdateToolBarOperation(registry.getString("updateToolBar.MSG"));
                // The update is queued on the session instead of running here, and the dialog is
                // disposed without waiting for it. The operation then reads commandsPanel, so the
                // panel must still be reachable after disposal.
                session.queueOperation(operation);
                
                disposeDialog();
            }
        });
        
        // Set up the cancelButton to just dismiss the dialog.
        JButton cancelButton = new JButton(registry.getString("cancelButton.NAME"));
        cancelButton.setMnemonic(registry.getChar("cancelButton.MNEMONIC", 'C'));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        
        // Build the button panel, place the buttons, and position them.
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        // Build the main (content) panel.  We'll give this a VerticalLayout manager.
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        
        // Add our header label.
        mainPanel.add("top.nobind.left", new JLabel(
            application.getApplicationHeader().getHeaderName(), application.getIcon(), JLabel.CENTER));
        
        // Add a separator under the header label.
        mainPanel.add("top.bind", new Separator());
        
        // Add the commands panel.
        mainPanel.add("unbound.nobind", commandsPanel);

        
        getContentPane().setLayout(new VerticalLayout());
        
        // Add the mainPanel in a scroll pane.
        getContentPane().add("unbound.bind", new JScrollPane(mainPanel));
        
        // Add the button panel and a separator to the bottom of the dialog.
        getContentPane().add("bottom.bind", buttonPanel);
        getContentPane().add("bottom.bind", new Separator());

        pack();
        
        centerToScreen(0.5, 0.5, 0.6, 0.6);
        
        // Shown last, after pack and centring, so the dialog first appears at its final size and
        // place.
        setVisible(true);
    }

    /**
     * This class is a nested class used as the operation which update the database with
     * the changes indicated by the dialog.
     */
    private class UpdateToolBarOperation extends AbstractAIFOperation
    {
        /**
         * The constructor for the class.
         * @param name The name of the operation.
         */
        public UpdateToolBarOperation(final String name)
        {
            super(name);
        }

        /**
         * This is called when the operation is run.
         */
        public void executeOperation()
        {
            try
            {
                // We're going to compare our toolbar commands list with the saved
                // version before allowing the toolbar to be rebuilt.
                String[] formatedstrs =
                    ToolBarCommandsBuilder.getFormattedCommandsString(commandsPanel.getCommands()); 

                // getKey returns null when no user id can be found. writeToolBarCommands ignores a
                // null key, so nothing is stored in that case.
                String key = ToolBarCommandsBuilder.getKey(application);
                String[] savedstrs = ToolBarCommandsBuilder.readToolBarCommands(key);
                
                // Preferences are written and the toolbar rebuilt only when the edited list
                // differs from the saved one. A null saved list (nothing stored, or the read
                // failed) always counts as modified.
                if(isListModified(formatedstrs, savedstrs) == true)
                {
                    // The write must come before the rebuild, because updateApplicationToolBar
                    // relies on the application reading the commands back from the preferences.
                    ToolBarCommandsBuilder.writeToolBarCommands(key, formatedstrs);
        
                    // Update the application's toolbar.
                    updateApplicationToolBar();
                }
            }
            catch (Exception e)
            {
                // Any failure is reported in a message box and goes no further than this
                // operation.
                MessageBox.post(e);
            }
        }
    }

    
    /**
     * This method requests that the application build its toolbar.  This assumes
     * that the application will get the updated command information from the
     * preferences.
     */
    private void updateApplicationToolBar() throws Exception
    {
        AbstractAIFUIApplicationToolBar appToolBar =
            (AbstractAIFUIApplicationToolBar)application.getApplicationToolBar();
        // The existing toolbar object is rebuilt in place, then set back on the application, then
        // the desktop is refreshed so the new contents are shown.
        application.buildCustomToolBar(appToolBar);
        application.setApplicationToolBar(appToolBar);
        application.getDesktop().refreshApplicationDisplay();
    }
    
    /**
     * This method is used to compare the contents of two lists.
     * @param list1  The first list.
     * @param list2  The second list.
     * @return  true if the list differs.  false if it doesn't.
     */
    private boolean isListModified(final String[] list1, final String[] list2)
    {
        boolean modified = false;
        // A null saved list is checked first, so list2 is never dereferenced when null. list1 is
        // always dereferenced.
        if(list2 == null)
        {
            modified = true;
        }
        else
        {
            // We check the names only.
            if(list2.length != list1.length)
            {
                modified = true;
            }
            else
            {
                for(int i = 0; i < list1.length; i++)
                {
                    // Entries are compared ignoring case, so an edit that only changes the case of
                    // a command is not treated as a modification.
                    if(list1[i].equalsIgnoreCase(list2[i]) == false)
                    {
                        modified = true;
                        break;
                    }
                }
            }
        }
        
        return(modified);
    }
}
