/*
 * Shows a modal dialog in which the user picks a folder in a favorites tree rooted at
 * favoritesRoot, then either files the given components into it or creates a new subfolder on disk
 * there. Both actions end in a FavoritesNodeCreateEvent sent to every registered
 * FavoritesNodeCreateListener; the dialog only announces the choice and leaves storing the
 * components to those listeners. Adding components runs as an operation queued on the session.
 * Folder creation uses mkdir at once and defers the tree-model insert. The nested name dialog
 * hands its result back through the shared newFolderName field.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * A dialog for adding nodes to favorite folder.
 */
public class AddFavoritesDialog extends AbstractAIFDialog

{
    private Frame parentFrame = null;

    private FavoritesTree tree;

    private JButton cancelButton;

    private JButton createInButton;

    private JButton newFolderButton;

    private JScrollPane scrollerForTree;

    private Registry appReg;

    /**
     * Handed to listeners on Create In; if null, Create In closes the dialog without firing any
     * event.
     */
    private InterfaceAIFComponent components[] = null;

    private File favoritesRoot;

    /**
     * Written by NewFolderNameDialog's OK button and read by newFolderNameAction after the modal
     * name dialog returns; null means the user cancelled.
     */
    private String newFolderName;

    /**
     * FavoritesNodeCreateListener objects, each held once; adding and removing are guarded by this
     * dialog's monitor.
     */
    private Vector listeners = new Vector();
    
    private IMANSession session = null;

    private String entryKey = null;
    
    /**
     * Constructs AddFavoritesDialog object.
     * 
     * @param parent
     *            the parent frame.
     * @param components
     *            the list of components to be added.
     * @param session
     *            the session object.
     * @param favoritesRoot
     *            the favorites location.
     * @param entryKey the key used in the favorites properties file
     */
    public AddFavoritesDialog(Frame parent, InterfaceAIFComponent[] components, IMANSession session, File favoritesRoot, String entryKey) {
        // All fields must be set before initializeDialog, which reads session, entryKey and
        // favoritesRoot to build the tree.
        super(parent, true);
        parentFrame = parent;
        this.components = components;
        this.favoritesRoot = favoritesRoot;
        this.session = session;
        this.entryKey = entryKey;
        initializeDialog();
    }

    /**
     * Shows the dialog.
     */
    public void run() {
        // Because the dialog is modal, this call returns only after Create In or Cancel disposes
        // it.
        setVisible(true);
    }

    /**
     * Adds FavoritesCreateListener listener to this dialog. The listener object
     * will be notified when the folder is created.
     * 
     * @param fnel
     *            the listener.
     */
    public synchronized void addFavoritesNodeCreateListener(FavoritesNodeCreateListener fnel) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!listeners.contains(fnel)) {
            listeners.addElement(fnel);
        }
    }

    /**
     * Removes the listener object from this dialog.
     * 
     * @param fnel
     *            the listener.
     */
    public synchronized void removeFavoritesNodeCreateListener(FavoritesNodeCreateListener fnel) {
        if (listeners.contains(fnel)) {
            listeners.removeElement(fnel);
        }
    }

    /**
     * Initializes the dialog. Loads UI across the dialog.
     */
    private void initializeDialog() {
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("add.TITLE"));

        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panel);

        JPanel mainPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

        tree = new FavoritesTree(session, entryKey,favoritesRoot, false);
        scrollerForTree = new JScrollPane(tree);

        // This writes a global UIManager entry, not a property of this tree alone.
        UIManager.put("Tree.hash", getBackground());

        JPanel buttonPanel = new JPanel(new VerticalLayout(6, 2, 2, 2, 2));
        createInButton = new JButton(appReg.getString("createInButton"), appReg.getImageIcon("createIn.ICON"));
        createInButton.setHorizontalTextPosition(SwingConstants.LEFT);
        createInButton.setFocusPainted(false);
        createInButton.setMargin(new Insets(2, 2, 2, 2));
        // The mnemonic is the first character of the registry string, so that string must not be
        // empty.
        createInButton.setMnemonic(appReg.getString("createIn.MNEMONIC").charAt(0));
        createInButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Create In always closes the dialog afterwards by clicking Cancel, whose listener
                // disposes it, even when no usable node was selected.
                createIn();
                cancelButton.doClick();
            }
        });

        cancelButton = new JButton(appReg.getString("cancelButton"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.setMargin(new Insets(2, 18, 2, 18));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        newFolderButton = new JButton(appReg.getString("newFolderButton"));
        newFolderButton.setMargin(new Insets(2, 1, 2, 1));
        newFolderButton.setMnemonic(appReg.getString("newfolder.MNEMONIC").charAt(0));
        newFolderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                newFolderNameAction();
            }
        });

        buttonPanel.add("top.nobind.center.center", createInButton);
        buttonPanel.add("top.nobind.center.center", cancelButton);
        buttonPanel.add("top.nobind.center.center", newFolderButton);

        JPanel treePanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        treePanel.add("1.1.right.top.preferred.preferred", new JLabel(appReg.getString("createIn")));
        treePanel.add("1.2.center.center.resizable.resizable", scrollerForTree);
        mainPanel.add("unbound.bind.center.center", treePanel);

        mainPanel.add("right.bind.center.center", buttonPanel);

        panel.add("unbound", mainPanel);
        pack();
        centerToScreen(1.07d, 1.0d, .3d, .3d);
        createInButton.requestFocus();
    }

    /**
     * Action performed when create in button is clicked. Adds the components
     * to the selected folder.
     */
    private void createIn() {
        // Only the last selected node counts: a node holding a File is used directly, the root
        // without a File falls back to favoritesRoot, and any other node is ignored.
        AIFTreeNode node = (AIFTreeNode) tree.getLastSelectedPathComponent();

        if (node != null) {
            if (node.getUserObject() instanceof File) {
                addComponentsToFolder((File) node.getUserObject());
            }
            else if (node.isRoot()) {
                addComponentsToFolder(favoritesRoot);
            }
        }
    }

    /**
     * @see #addFavoritesNodeCreateListener
     * @param fce
     *            the event to deliver.
     */
    private void fireFavoritesCreateEvent(FavoritesNodeCreateEvent fce) {
        Vector list;
        // Listeners are notified from a copy so that a listener adding or removing listeners
        // during delivery cannot disturb the loop.
        list = (Vector) listeners.clone();

        for (int i = 0; i < list.size(); i++) {
            ((FavoritesNodeCreateListener) list.elementAt(i)).processFavoritesCreateEvent(fce);
        }
    }

    /**
     * Add a list of components to the formed folder.
     * 
     * @param folder
     *            the new node.
     */
    private void addComponentsToFolder(final File folder) {
        // Joins the registry title, " ... " and the folder's last name segment, e.g. "Title ...
        // Parts" for a folder ending in Parts.
        String operName = new StringBuffer().append(appReg.getString("existing.TITLE")).append(" ... ").append(folder.getName()).toString();
        
        // Inside executeOperation, this is the operation, so the event's source is the operation
        // object rather than the dialog.
        AbstractAIFOperation oper = new AbstractAIFOperation(operName) {
            public void executeOperation() throws Exception
            {
                if (components != null) {
                    fireFavoritesCreateEvent(new FavoritesNodeCreateEvent(this, components, folder));
                }
            }
        };
        
        // The event fires only when the session runs the queued operation, so listeners may be
        // called after createIn has returned and the dialog is gone.
        session.queueOperation(oper);
    }

    /**
     * Creates a new folder underneath the selected node.
     */
    protected void newFolderNameAction() {
        final AIFTreeNode nodeSelected = (AIFTreeNode) tree.getLastSelectedPathComponent();
        // Without a selected node there is no parent folder, so nothing happens.
        if (nodeSelected == null) {
            return;
        }
        // Cleared first so that a Cancel in the name dialog, which never writes the field, leaves
        // it null.
        newFolderName = null;

        NewFolderNameDialog dialog = new NewFolderNameDialog(parentFrame);
        // Modal, so this blocks until OK or Cancel disposes the name dialog.
        dialog.setVisible(true);
        
        if (newFolderName == null) {
            return;
        }

        final File newFile;

        File parent = null;
        // The root node maps to favoritesRoot; every other node is expected to hold its folder
        // File as user object.
        if (!nodeSelected.isRoot()) {
            parent = (File) nodeSelected.getUserObject();
        }
        else {
            parent = favoritesRoot;
        }

        // An empty name resolves to the parent path itself, which exists, so it ends in the
        // existing-name message. toString is overridden so that text display shows only the folder
        // name, e.g. "Parts", not its absolute path.
        newFile = new File(parent.getAbsoluteFile(), newFolderName) {
            public String toString()
            {
                return getName();
            }
        };

        if (!newFile.exists()) {
            // The node is built before mkdir; if mkdir fails it is dropped and no message or event
            // follows.
            final AIFTreeNode newChild = tree.createNode(newFile);
            if (newFile.mkdir()) {
                newFolderName = null;
                // The tree insert and expand are deferred to the event thread while the event
                // below fires at once, so listeners may run before the node appears.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        ((DefaultTreeModel) tree.getModel()).insertNodeInto(newChild, nodeSelected, nodeSelected.getChildCount());
                        tree.expandPath(nodeSelected.getTreePath());
                    }
                });
                // Here the source is the dialog, and the event carries the new folder and its
                // parent.
                fireFavoritesCreateEvent(new FavoritesNodeCreateEvent(this, newFile, parent));
            }
        }
        else {
            MessageBox.post(parentFrame, appReg.getString("existing.MESSAGE"), appReg.getString("existing.TITLE"), MessageBox.INFORMATION);
        }
    }

    /**
     * Creates a new dialog for naming a folder.
     */
    protected class NewFolderNameDialog extends AbstractAIFDialog {
        /**
         * Single text field for the folder name; pressing Enter in it clicks OK.
         */
        protected JTextField inputField = null;

        /**
         * Constructs a folder name dialog.
         * 
         * @param parent
         *            the parent frame.
         */
        public NewFolderNameDialog(Frame parent) {
            super(parent, true);

            setTitle(appReg.getString("newFolderDialog.TITLE"));

            JPanel panel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
            getContentPane().add(panel);

            final JButton okButton = new JButton(appReg.getString("ok"));
            okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae)
                {
                    // The raw text, possibly empty, goes into the enclosing dialog's field before
                    // disposing, so newFolderNameAction sees it once setVisible returns.
                    newFolderName = getInput();
                    disposeDialog();
                }
            });

            inputField = new JTextField(15);
            inputField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton.doClick();
                }
            });

            JButton cancelButton = new JButton(appReg.getString("cancel"));
            cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel leaves newFolderName untouched, which newFolderNameAction reads as no
                    // name given.
                    NewFolderNameDialog.this.setVisible(false);
                    disposeDialog();
                }
            });

            JPanel buttonPanel = new JPanel(new ButtonLayout());
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            panel.add("unbound.bind.center.center", inputField);
            panel.add("bottom.bind", buttonPanel);
            pack();
            centerToScreen();
            inputField.requestFocus();
        }

        /**
         * Retrieves user input entered in the text field.
         * 
         * @return user input.
         */
        public String getInput() {
            return inputField.getText();
        }
    }
}
