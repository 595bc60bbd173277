package com.velnerix.iman.commands.archive;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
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

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
This is the secondary window of the Archive Request command.  This window
contains a data panel and a tree to select the pending
request.
*/
public class ArchiveDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
//INSTANCE VARIABLES
    private PendingArchiveRequestTree parTree;
    private ArchiveDataPanel  archiveDataPanel;
    private Frame parent;
    private IMANSession session;
    private Registry appReg;
    private InterfaceAIFComponent[] targets;
    private ArchiveOperation archiveOp;
    private Vector childrenToBeAdded;
    private Vector children;
    protected JButton closeButton;
    private JPanel buttonPanel;
    private SplitPane mainSplitPane;
    private JScrollPane scrollPane;

//CONSTRUCTORS
    /**
     *  Main constructor
     * @param parent the parent frame of this dialog
     * @param cmp InterfaceAIFComponent[] to create a dialog for
     */
    public ArchiveDialog(Frame parent, InterfaceAIFComponent[] cmp)
    {
	    // Modal, so setVisible(true) in run() blocks the caller until the dialog is hidden.
	    super(parent, true); // modal dialog
        this.parent = parent;
        targets = cmp;
        // The session comes from the first target, so the array must hold at least one component;
        // this is read before already-archived targets are filtered out.
        session = (IMANSession)targets[0].getSession();
        children = new Vector(); //store the children of the selected request
        // The registry must exist before initializeDialog(), which reads every label, tip and
        // message from it.
        appReg = Registry.getRegistry(this);
        initializeDialog();
    }

//PUBLIC METHODS
    /**
	 * Executes this secondary dialog
	 */
	public void run()
    {
		pack();
		validate();
		centerToScreen(1.40, 1, 0.5, 0.6);
		setVisible(true);
    }

    /**
     * Drops the targets that are already archived and builds the dialog's components.
     */
    private void initializeDialog()
    {
        StringBuffer tempBuff = new StringBuffer();
        try
        {
            Vector vecCmp = new Vector();
            IMANComponent[] cmps = null;
            IMANComponent cmp = null;
            String[] values = null;
	        String[] keys = {"archive_date", "object_string"};
            for(int i = 0; i < targets.length; i++)
            {
                cmp = (IMANComponent)targets[i];
                values = cmp.getProperties(keys);
                // Only a target whose archive_date is present but empty is kept; any other target
                // is named in the message to the user.
                if(values[0] != null && values[0].length() <= 0)
                {
                    vecCmp.addElement(cmp);
                }
                else
                {
                    tempBuff.append(values[1] +  "  ");
                }
            }
            // When some targets were dropped, targets is replaced by the kept ones, or by null if
            // none remain, so getTargetComponents() can return null.
            if(vecCmp.size() != targets.length)
            {
                if(vecCmp.size() > 0)
                {
                    cmps = new IMANComponent[vecCmp.size()];
                    targets = new InterfaceAIFComponent[vecCmp.size()];
                    for(int i = 0; i < vecCmp.size(); i++)
                    {
                        cmps[i] = (IMANComponent)vecCmp.elementAt(i);
                        targets[i] = cmps[i];
                    }
                }
                else
                {
                    cmps = null;
	                targets = null;
                }

                // Blocks until the message has been posted, before the rest of the dialog is
                // built.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        MessageBox.post(appReg.getString("objectAlreadyArchived.MESSAGE") + tempBuff.toString(), appReg.getString("objectAlreadyArchived.TITLE"), MessageBox.WARNING);
                    }
                });
            }
            else
            {
                cmps = new IMANComponent[targets.length];
                for(int i = 0; i < targets.length; i++)
                {
                    cmps[i] = (IMANComponent)targets[i];
                }
            }
        }
        catch(Exception ex)
        {
                // After an error the dialog is still built, using targets as they stood when the
                // error occurred.
                final MessageBox mb = new MessageBox(ex);
                mb.setModal(true);
                mb.setVisible(true);
        }
        setTitle(appReg.getString("command.TITLE"));

        mainSplitPane = new SplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setDividerSize(2);
        mainSplitPane.setDividerLocation(0.40);
        //left side of splitpane
        parTree = new PendingArchiveRequestTree(session);
        PendingArchiveRequestTreeEventHandler ptListener = new PendingArchiveRequestTreeEventHandler();
        parTree.addTreeSelectionListener(ptListener);
        // Single selection: validateButtons() and the selection handler read only one selection
        // path.
        parTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        scrollPane = new JScrollPane(parTree);
        mainSplitPane.setLeftComponent(scrollPane);

        //right side of splitpane
        archiveDataPanel = new ArchiveDataPanel(this, this.parent);
        mainSplitPane.setRightComponent(archiveDataPanel);

        //bottom button panel with the close button
        buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setEnabled(true);
        buttonPanel.setVisible(true);
        closeButton = new JButton(appReg.getString("close"));
        closeButton.setToolTipText(appReg.getString("close.TIP"));
        // Needs a non-empty mnemonic string, or charAt(0) throws.
        closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                ArchiveDialog.this.setVisible(false);
                ArchiveDialog.this.dispose();
            }
        });
        buttonPanel.add(closeButton);

        //put the components together to make the composite dialog
        JPanel cmp = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        getContentPane().add(cmp);
        cmp.add("top.nobind.left", new JLabel(appReg.getImageIcon("archive.ICON"), 0));
        cmp.add("top.bind", new Separator());
        cmp.add("unbound.bind.left", mainSplitPane);
        cmp.add("bottom.bind", buttonPanel);
        cmp.add("bottom.bind", new Separator());
    }

    /**
     * Start the archive operation
     */
    protected void startArchiveOperation()
    {
        TreePath treePath;
        IMANComponent relComp = null;
        IMANTreeNode treeNode = null;
        if (!parTree.isSelectionEmpty())
        {
            //getting the pending Archive request Component
            treePath = parTree.getSelectionPath();
            // The last path component is taken as an IMANTreeNode whose context component is the
            // pending request.
            if ((treePath != null) && (treePath.getPathCount() > 1))
            {
                treeNode = (IMANTreeNode)treePath.getLastPathComponent();
                relComp = (IMANComponent)treeNode.getContextComponent().getComponent();
            }
        }
        //creating the operation
        archiveOp = new ArchiveOperation(session, relComp, archiveDataPanel.getComments(), archiveDataPanel.getButtonClicked(), archiveDataPanel.getArchiveDataList());
        try
        {
            //register this dialog as the accompanying listener for the operation
            archiveOp.addOperationListener(this);
            //queue up a new operation
            session.queueOperation(archiveOp);
        }
        catch (Exception ex)
        {
            MessageBox mb = new MessageBox(ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }

    /**
     * Adds the objects referenced by the node's "obj_list" property to the
     * children vector.
     * @param parent parent node to check for children
     * @return the children vector
     */
    protected Vector getAllChildren(AIFTreeNode parent)
    {
        // Appends to the shared children vector without clearing it; callers must empty it first
        // or objects from earlier requests pile up.
        IMANComponent cmp = (IMANComponent)parent.getComponent();
        try
        {
            IMANComponent[] cmps = (cmp.getIMANProperty("obj_list")).getReferenceValueArray();
            for (int i = 0; i < cmps.length; i++)
            {
                children.addElement(cmps[i]);
            }
        }
        catch (Exception ex)
        {
            // On failure, the vector is returned with whatever was added before the error.
            ex.printStackTrace();
        }
        return children;
    }

    protected InterfaceAIFComponent[] getTargetComponents()
    {
        return targets;
    }
	
	protected PendingArchiveRequestTree getArchiveRequestTree()
	{
		return parTree;
	}

    /**
     *  Enable or disable create, modify, delete buttons based on
     *  the contents of the ArchiveDataPanel (at least one item in the
     *  ArchiveList) and if a pending archive request is selected.
     */
    private void validateButtons()
    {

        //to check if archive data panel is visible
        if (archiveDataPanel.isValuePanelVisible())
        {
            //to check if there are components in the archive List
            if (archiveDataPanel.getArchiveDataList().getModel().getSize() > 0)
            {
                //to see if a pending request is selected
                if (parTree.getSelectionModel().getSelectionPath() != null && parTree.getSelectionModel().getSelectionPath().getPathCount() > 1)
                {
                    archiveDataPanel.setCreateButton(false);
                    archiveDataPanel.setModifyButton(true);
                    archiveDataPanel.setDeleteButton(true);
                }
                else
                {
                    archiveDataPanel.setCreateButton(true);
                    archiveDataPanel.setModifyButton(false);
                    archiveDataPanel.setDeleteButton(false);
                }
            }
            else
            {
                archiveDataPanel.setCreateButton(false);
                archiveDataPanel.setModifyButton(false);
                archiveDataPanel.setDeleteButton(false);
            }
        }
        else if (archiveDataPanel.isDateRequestorPanelVisible())
        {
            if (parTree.isSelectionEmpty())
            {
                archiveDataPanel.setCreateButton(false);
                archiveDataPanel.setModifyButton(false);
                archiveDataPanel.setDeleteButton(false);
            }
            else if (parTree.getSelectionModel().getSelectionPath().getPathCount() > 1)
            {
                archiveDataPanel.setCreateButton(false);
                archiveDataPanel.setModifyButton(true);
                archiveDataPanel.setDeleteButton(true);
            }
        }
        archiveDataPanel.repaint();
        archiveDataPanel.validate();
    }

    /**
     * Sets the given cursor on a component and, recursively, on all of its children
     * @param cur cursor to be used
     * @param component toolkit component whose cursor is to be changed
     */
    protected void setComponentCursor(java.awt.Cursor cur, java.awt.Component component)
    {
        // Recurses so nested containers and their children get the same cursor too.
        component.setCursor(cur);
        if (component instanceof java.awt.Container)
        {
            java.awt.Component[] components = ((java.awt.Container)component).getComponents();
			for (int i = 0;  i < components.length; i++)
            {
                setComponentCursor(cur, components[i]);
            }
        }
    }



    /**
     * Keeps the data panel in step with the selected pending request and guards unsaved edits.
     */
    private class PendingArchiveRequestTreeEventHandler implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
	        String[] values = null;
	        String[] keys = {"creation_date", "owning_user", "comments"};
	        DefaultMutableTreeNode node;
	        String objType;
            IMANComponent cmp;
	        TreePath newPath = e.getPath();
	        TreePath oldPath = e.getOldLeadSelectionPath();
	        //first to check if the data has been modified
        	if (archiveDataPanel.getModifiedFlag())
            {
	            //prompt user to confirm the action of losing unsaved changes
                if (ConfirmationDialog.post(appReg.getString("error.TITLE"), appReg.getString("dataModified")) == ConfirmationDialog.YES)
                {
	                //discard the unsaved changes, keep the new selection
	                //and clear the comment text area
	                archiveDataPanel.setModifiedFlag(false);
		            parTree.clearSelection();
		            parTree.setSelectionPath(newPath);
                    archiveDataPanel.setComments("");
                }
	            else
	            {
	                //have current pending request keep selected
		            archiveDataPanel.setModifiedFlag(false);
		            // Goes back to the previously selected path. The flag is set to true again
		            // afterwards, so the unsaved edits still count as modified.
		            newPath = oldPath;
		            parTree.removeTreeSelectionListener(this);
		            parTree.clearSelection();
		            parTree.setSelectionPath(newPath);
		            parTree.addTreeSelectionListener(this);
		            archiveDataPanel.setModifiedFlag(true);
		            return;
	            }
            }

            //start updating the tree and the datapanel
            if (parTree.getSelectionModel().isSelectionEmpty())
            {
	            validateButtons();
            }
            else
            {
	            node = (DefaultMutableTreeNode)newPath.getLastPathComponent();
	            // Level 0 is the root; it shows an empty value panel for a new request.
	            if(node.getLevel() > 0)
	            {
		            IMANTreeNode iNode = (IMANTreeNode)node;
		            cmp = (IMANComponent)iNode.getComponent();
		            objType = cmp.getType();
		            archiveDataPanel.clearList();
		            archiveDataPanel.setComments("");
		            // Only TransferPending nodes fill the panel; other types leave the list and
		            // comments cleared, with the buttons unchanged.
		            if (objType.equals("TransferPending"))
		            {
			            try
			            {
				            values = cmp.getProperties(keys);
			            }
			            catch (IMANException ex)
			            {
				        	MessageBox mb = new MessageBox(ex);
				            mb.setModal(true);
				            mb.setVisible(true);
				            return;
			            }
			            //set the date, requestor and comments to the fields on the panel
			            archiveDataPanel.setDate(values[0]);
			            archiveDataPanel.setRequestor(values[1]);
			            archiveDataPanel.setComments(values[2]);
			            archiveDataPanel.setDateRequestorPanel(true);
				        // Emptied first because getAllChildren() appends to this vector.
				        children.removeAllElements();
			            //create a new vector to put in the children
			            childrenToBeAdded = new Vector();
			            // This ends up referring to the shared children vector itself, not to a
			            // separate copy.
			            childrenToBeAdded = getAllChildren((AIFTreeNode)node);
			            //display the children in the archive list
			            archiveDataPanel.displayInList(childrenToBeAdded);
			            validateButtons();
		            }
	            }//end if(node.getLevel())
	            else
	            {
		            //show the value panel with an empty archive list
		            archiveDataPanel.clearList();
		            archiveDataPanel.setValuePanel(true);
		            validateButtons();
	            }
	            scrollPane.validate();
	            scrollPane.repaint();
	        }
	        // Setting the same panel again, then validating, makes the split pane lay out the
	        // panel's changed contents.
	        mainSplitPane.setRightComponent(archiveDataPanel);
	        mainSplitPane.validate();
	        mainSplitPane.repaint();
        }
    }

    /**
     * Hides the data panel's contents while the operation runs
     * @param operationName operation name
     */
    public void startOperation(String operationName)
    {
        // Hidden while the queued operation runs, so buttons cannot start a second operation.
        archiveDataPanel.setAllInVisible();
    }
    /**
     * Shows the data panel's contents again, resets the clicked button and
     * stops listening to the operation.
     */
    public void endOperation()
    {
        archiveDataPanel.setAllVisible();
        // Resets the button choice that the next operation will read.
        archiveDataPanel.initializeButtonClicked();
        // Detaches from this operation; each new operation registers the dialog again.
        archiveOp.removeOperationListener(this);
    }

}
