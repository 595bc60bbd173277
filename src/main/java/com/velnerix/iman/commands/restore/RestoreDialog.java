/*
 * Builds and drives a modal dialog for archive restore requests. The constructor filters the
 * chosen components down to archived ones, asks the archive-restore service for any existing
 * request details and puts them in the right-hand panel, beside a tree of pending requests.
 * Selecting a tree node fills the panel with blank device and file fields (root) or with a
 * request's date, requestor and listed objects, then enables buttons to match. A button action
 * from the panel calls startRestoreOperation, which queues a RestoreOperation. The dialog listens
 * to that operation, so the panel is hidden while it runs and shown again afterwards.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class RestoreDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
    /**
     * Left-hand tree of pending restore requests; its root is level 0 and requests sit below it,
     * so a selection path longer than one element means a request is selected.
     */
    private PendingRestoreRequestTree prrTree;
    private RestoreTreePanel restoreTreePanel;
    private Frame parent;
    private IMANSession session;
    private Registry appReg;
    /**
     * Starts as the caller's selection; initializeDialog narrows it to archived components, or
     * sets it to null when none are archived or the lookup fails, and getTargetComponents hands
     * out that narrowed array.
     */
    private InterfaceAIFComponent[] targets;
    /**
     * The most recently queued operation; endOperation unregisters this dialog from it, so it must
     * be set before the listener callbacks arrive.
     */
    private RestoreOperation restoreOp;
    /**
     * After a fill this refers to the same Vector as children, because getAllChildren returns that
     * shared buffer.
     */
    private Vector childrenToBeAdded;
    /**
     * Reused buffer filled by getAllChildren; the selection handler empties it before each fill,
     * otherwise objects from earlier requests would pile up.
     */
    private Vector children;
    
    protected JButton closeButton;
    private JPanel buttonPanel;
    private SplitPane mainSplitPane;

    /**
     * Reads the session from the first target, so targets must hold at least one component; the
     * array is filtered afterwards in initializeDialog.
     */
    public RestoreDialog(Frame parent, InterfaceAIFComponent[] targets)
    {
        super(parent,true);
        this.parent = parent;
        this.targets = targets;
        session = (IMANSession)(this.targets[0]).getSession();
        children = new Vector();
        appReg = Registry.getRegistry(this);
        initializeDialog();
    }

    /**
     * Runs once from the constructor. A failure in the archive lookup is reported and leaves
     * targets null, but the layout below is still built so the dialog can open.
     */
    private void initializeDialog()
    {
        String requestDetails[] = null;
        IMANArchiveRestoreService archiveRestoreService = null;
        try
        {
            archiveRestoreService = session.getArchiveRestoreService();
            Vector componentsToTry = new Vector();
            IMANComponent[] archivedComponents = null;
            IMANComponent component = null;
            StringBuffer tempBuff = new StringBuffer();
            // Index 0 is the archive date, empty for components never archived; index 1 is the
            // display string used to name those components in the warning.
            String[] propertyArray = {"archive_date","object_string"};
            
            for(int cnt=0;cnt<targets.length;cnt++)
            {
                component = (IMANComponent)targets[cnt];
                String[] properties = component.getProperties(propertyArray);
                
                // Example: with three targets where only the second has no archive date, its name
                // goes into the warning text and the other two are kept, so componentsToTry has
                // size 2 and the branch below runs.
                if(properties[0].length()<=0)
                    tempBuff.append(properties[1] + " ");
                else
                    componentsToTry.addElement(component);
            }
            
            // Sizes differ only when at least one target was skipped; targets is then rebuilt from
            // the kept components and the user is warned.
            if(componentsToTry.size() != targets.length)
            {
                if(componentsToTry.size() > 0)
                {
                    archivedComponents = new IMANComponent[componentsToTry.size()];
                    targets = new InterfaceAIFComponent[componentsToTry.size()];
                    
                    for(int cnt=0;cnt<componentsToTry.size();cnt++)
                    {
                        archivedComponents[cnt] = (IMANComponent)componentsToTry.elementAt(cnt);
                        targets[cnt] = archivedComponents[cnt]; 
                    }
                }
                else
                {
                    archivedComponents = null;
                    targets = null;
                }
                    
                // The warning is posted on the event thread, and this call waits for it to finish
                // before the layout continues.
                SwingUtilities.invokeAndWait( new Runnable()
                {
                    public void run()
                    {
                        MessageBox.post(appReg.getString("objectsNotArchived.MESSAGE") + tempBuff.toString(),appReg.getString("objectsNotArchived.TITLE"),MessageBox.WARNING);
                    }                          
                });                
            }
            else
            {
                archivedComponents = new IMANComponent[targets.length];
                
                for(int cnt=0;cnt<targets.length;cnt++)
                   archivedComponents[cnt] = (IMANComponent)targets[cnt]; 
            }

            // No service call is made when nothing is archived, so requestDetails stays null and
            // the panel fields keep their defaults.
            if(archivedComponents != null && archivedComponents.length > 0)
                requestDetails = archiveRestoreService.getRestoreRequestDetails(archivedComponents);
        }
        catch (Exception e)
        {
            targets = null;
            MessageBox.post(parent,e);
        }

        setTitle(appReg.getString("command.TITLE"));
        mainSplitPane = new SplitPane(0);
        mainSplitPane.setDividerSize(2);
        mainSplitPane.setDividerLocation(0.4D);

        prrTree = new PendingRestoreRequestTree(session);
        RestoreDialog.PendingRestoreRequestTreeEventHandler treeEventHandler = new RestoreDialog.PendingRestoreRequestTreeEventHandler();
        prrTree.addTreeSelectionListener(treeEventHandler);
        // Single selection keeps the handler and validateButtons working on one request path at a
        // time.
        prrTree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        JScrollPane treeScrollPane = new JScrollPane(prrTree);
        mainSplitPane.setLeftComponent(treeScrollPane);
        restoreTreePanel = new RestoreTreePanel(this,parent);
        mainSplitPane.setRightComponent(restoreTreePanel);
        ((JComponent)mainSplitPane.getRightComponent()).setMinimumSize(new Dimension(0, 0));

        // requestDetails holds the medium kind, then a tape label or logical device name depending
        // on that kind, then the archive file name and comments; only the field matching the
        // medium is filled and the other is blanked.
        if(requestDetails != null)
        {
            if(requestDetails[0].equals("Tape"))
            {
                restoreTreePanel.setTapeLabel(requestDetails[1]);
                restoreTreePanel.setLogicalDeviceName("");
            }
            else
            {
                restoreTreePanel.setTapeLabel("");
                restoreTreePanel.setLogicalDeviceName(requestDetails[1]);
            }
            
            restoreTreePanel.setArchiveFileName(requestDetails[2]);
            restoreTreePanel.setArchiveComments(requestDetails[3]);
        }
        buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setEnabled(true);
        buttonPanel.setVisible(true);

        closeButton = new JButton(appReg.getString("close"));
        closeButton.setToolTipText(appReg.getString("close.TIP"));
        closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                RestoreDialog.this.setVisible(false);
                RestoreDialog.this.dispose();
            }
        });
        buttonPanel.add(closeButton);

        JPanel mainPanel = new JPanel(new VerticalLayout(5,5,5,5,5));
        getContentPane().add(mainPanel);

        JLabel iconLabel = new JLabel(appReg.getImageIcon("restore.ICON"),0);
        mainPanel.add("top.nobind.left",iconLabel);
        mainPanel.add("top.bind",new Separator());
        mainPanel.add("unbound.bind.left",mainSplitPane);
        mainPanel.add("bottom.bind",buttonPanel);
        mainPanel.add("bottom.bind",new Separator());
    }

    /**
     * Operation listener callback: hides the panel's contents while the queued operation runs.
     */
    public void startOperation(String operationName)
    {
          restoreTreePanel.setAllInVisible();
    }

    /**
     * Called when the operation finishes: shows the panel again, resets its record of the clicked
     * button and detaches from restoreOp, so each operation notifies this dialog only once.
     */
    public void endOperation()
    {
          restoreTreePanel.setAllVisible();
          restoreTreePanel.initializeButtonClicked();
          restoreOp.removeOperationListener(this);
    }

    /**
     * Uses the selected request as the target only when the path goes below the root. With the
     * root or nothing selected the component stays null, which suits a create request, since
     * RestoreOperation reads the request component only for modify and delete.
     */
    public void startRestoreOperation()
    {
        IMANComponent component = null;
        if (!prrTree.isSelectionEmpty())
        {
            TreePath path = prrTree.getSelectionPath();
            if(path != null && path.getPathCount() > 1)
            {
            IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
            component = (IMANComponent) node.getContextComponent().getComponent();
            }

        }

        // The panel's clicked-button code decides in RestoreOperation whether the listed objects
        // are marked for restore, used to modify the request, or the request is deleted.
        restoreOp = new RestoreOperation(session,component,restoreTreePanel.getComments(),
                                         restoreTreePanel.getButtonClicked(),restoreTreePanel.getList());

        try
        {
            restoreOp.addOperationListener(this);
            // The listener is added before queueing so the start and end callbacks reach this
            // dialog; a queueing failure is shown in a modal message box.
            session.queueOperation(restoreOp);
        }
        catch(Exception e)
        {
            MessageBox messageBox = new MessageBox(e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }

    /**
     * Sizes the dialog to its contents, centres it on the screen and shows it.
     */
    public void run()
    {
        pack();
        validate();
        centerToScreen(1.4D,1.0D,0.5D,0.6D);
        setVisible(true);
    }

    protected PendingRestoreRequestTree getRestoreRequestTree()
    {
        return prrTree;
    }

    protected InterfaceAIFComponent[] getTargetComponents()
    {
        return targets;
    }

    /**
     * Appends every object referenced by the node's obj_list property to the shared children
     * vector and returns that same vector, not a copy, so callers must clear it first. On failure
     * the stack trace is printed and whatever was gathered so far is returned.
     */
    protected Vector getAllChildren(AIFTreeNode node)
    {
        IMANComponent component = (IMANComponent)node.getComponent();
        try
        {
            IMANComponent[] referencedComponents = component.getIMANProperty("obj_list").getReferenceValueArray();

            for (int i = 0; i < referencedComponents.length; i++)
            {
                children.addElement(referencedComponents[i]);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return children;
    }

    /**
     * Enables buttons by visible panel and selection. On the device and file panel, a non-empty
     * list allows create when no request is selected and modify or delete when one is; an empty
     * list disables all three. On the date and requestor panel, a selected request allows modify
     * and delete. With the root selected on that panel, or neither panel visible, the buttons keep
     * their previous state.
     */
    private void validateButtons()
    {
        if(restoreTreePanel.isDeviceFilePanelVisible())
        {
            if(restoreTreePanel.getList().getModel().getSize() > 0)
            {
              if(!prrTree.isSelectionEmpty() && prrTree.getSelectionModel().getSelectionPath().getPathCount() > 1)
              {
                    restoreTreePanel.setCreateButton(false);
                    restoreTreePanel.setModifyButton(true);
                    restoreTreePanel.setDeleteButton(true);
              }
              else
              {
                  restoreTreePanel.setCreateButton(true);
                  restoreTreePanel.setModifyButton(false);
                  restoreTreePanel.setDeleteButton(false);
              }
            }
            else
            {
                restoreTreePanel.setCreateButton(false);
                restoreTreePanel.setModifyButton(false);
                restoreTreePanel.setDeleteButton(false);
            }
        }
        else if(restoreTreePanel.isDateRequestorPanelVisible())
        {
            if(prrTree.isSelectionEmpty())
            {
                restoreTreePanel.setCreateButton(false);
                restoreTreePanel.setModifyButton(false);
                restoreTreePanel.setDeleteButton(false);
            }
            else if(prrTree.getSelectionModel().getSelectionPath().getPathCount() > 1)
            {
                restoreTreePanel.setCreateButton(false);
                restoreTreePanel.setModifyButton(true);
                restoreTreePanel.setDeleteButton(true);
            }
        }
    }

    /**
     * Sets the cursor on the component and, by recursion, on every nested child of each container.
     */
    protected void setComponentCursor(Cursor cursor, Component component)
    {
        component.setCursor(cursor);
        if ((component instanceof Container))
        {
            Component[] childComponents = ((Container)component).getComponents();
            for (int i = 0; i < childComponents.length; i++)
                setComponentCursor(cursor, childComponents[i]);
        }
    }

    /**
     * Handles tree selection: guards unsaved comment edits, then shows the root as an empty device
     * and file form or shows a request's details.
     */
    private class PendingRestoreRequestTreeEventHandler implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent event)
        {
            TreePath treePath = event.getPath();
            TreePath leadTreePath = event.getOldLeadSelectionPath();
            // Unsaved changes prompt before the new selection is shown; YES discards them and
            // keeps the new path, any other answer puts the previous selection back.
            if (restoreTreePanel.getModifiedFlag())
            {
                int answer = ConfirmationDialog.post(appReg.getString("error.TITLE"), appReg.getString("dataModified"));
                if (answer == ConfirmationDialog.YES)
                {
                    restoreTreePanel.modifiedFlag = false;
                    // The flag is cleared before reselecting, so the nested selection event this
                    // causes passes the check above without prompting again.
                    prrTree.clearSelection();
                    prrTree.setSelectionPath(treePath);
                    restoreTreePanel.setComments("");
                }
                else
                {
                    // Go back to the previously selected request
                    treePath = leadTreePath;
                    // If nothing was selected before, leadTreePath is null and the selection ends
                    // empty. The isSelectionEmpty branch below handles that case. Otherwise the
                    // previous request stays shown with the unsaved comments.
                    prrTree.clearSelection();
                    prrTree.setSelectionPath(treePath);
                    if (treePath != null)
                        return;
                }
            }
            // Reads the tree's current selection rather than the event's path, since the
            // confirmation branch may have changed it.
            if(prrTree.getSelectionModel().isSelectionEmpty())
                validateButtons();
            else
            {
                // Level 0 is the root; deeper nodes are requests.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
                if(selectedNode.getLevel() > 0)
                {
                    IMANComponent requestComponent = null;
                    String[] propertyNames = { "creation_date","owning_user"};
                    String[] propertyValues = null;
                    requestComponent = (IMANComponent)((IMANTreeNode)selectedNode).getComponent();
                    String type = requestComponent.getType();
                    restoreTreePanel.clearList();
                    restoreTreePanel.setComments("");
                    // Only TransferPending requests fill the panel; other request types leave it
                    // with the list and comments just cleared.
                    if(type.equals("TransferPending"))
                    {
                        try
                        {
                            // If the date and owner can't be read, the error is shown and the
                            // handler returns before the panel is switched or repainted.
                            propertyValues = requestComponent.getProperties(propertyNames);
                        }
                        catch (IMANException e)
                        {
                            MessageBox messageBox = new MessageBox(e);
                            messageBox.setModal(true);
                            messageBox.setVisible(true);
                            return;
                        }
                        restoreTreePanel.setDate(propertyValues[0]);
                        restoreTreePanel.setRequestor(propertyValues[1]);
                        restoreTreePanel.setDateRequestorPanel(true);

                        // Empties the shared buffer so getAllChildren lists only this request's
                        // objects; the vector it returns is that same buffer.
                        children.removeAllElements();
                        childrenToBeAdded = new Vector();
                        childrenToBeAdded = getAllChildren((AIFTreeNode)selectedNode);
                        restoreTreePanel.displayInList(childrenToBeAdded);
                        validateButtons();
                    }
                }
                else
                {   restoreTreePanel.clearList();
                    // Root selected: switch to the device and file form with every field blanked,
                    // ready for a new request.
                    restoreTreePanel.setDeviceFilePanel(true);
                    restoreTreePanel.setLogicalDeviceName("");
                    restoreTreePanel.setTapeLabel("");
                    restoreTreePanel.setArchiveFileName("");
                    restoreTreePanel.setArchiveComments("");
                    validateButtons();
                }
            }
            // Re-adding and revalidating the panel makes the split pane lay out and repaint
            // whatever the panel now shows.
            mainSplitPane.setRightComponent(restoreTreePanel);
            mainSplitPane.validate();
            mainSplitPane.repaint();
        }
    }
}
