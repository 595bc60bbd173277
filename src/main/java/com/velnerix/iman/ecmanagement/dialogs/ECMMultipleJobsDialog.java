/*
 * Non-modal dialog that groups the affected revisions of one item revision into named workflow
 * jobs and starts them. At construction the unassigned tree is filled with affected revisions not
 * found in an unfinished job. Selecting nodes there, entering a job name and pressing transfer
 * creates a job node labelled "name(template)" in the assigned tree. That node holds the selected
 * components, its name and template are stored in jobNodeHash, and the components leave the
 * unassigned tree. The add and remove buttons move components between the two trees through the
 * shared AIF clipboard. Start and OK queue one NewProcessOperation per job node, and each
 * successful run prunes the components now in a job, deleting job nodes left empty.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.ecmanagement.ECMViewerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * Implements ClipboardOwner so the remove button can pass this dialog as owner when it puts
 * components on the AIF clipboard.
 */
public class ECMMultipleJobsDialog extends AbstractAIFDialog implements ClipboardOwner
{
	protected AIFDesktop desktop;
	
	private Registry      registry;
	/**
	 * Set to true by safeToDispose; run checks it so a dialog already approved for disposal is
	 * never shown.
	 */
	private boolean       disposable = false;

    private static final int WIDTH  = 800;
    private static final int HEIGHT = 550;

    /**
     * Item revision whose affected_rev_list feeds the unassigned tree and whose EC component
     * suggests job names.
     */
    private IMANComponentItemRevision		ir;

    /**
     * Template currently shown in the process designer panel; job creation reads the combo box
     * directly, not this field.
     */
    private IMANComponentTaskTemplate		selProcDef;

    /**
     * Affected components from the latest read of affected_rev_list, including those already in a
     * job.
     */
    private IMANComponent[]                	affComps;

    private IMANSession                    	session;
    
    /**
     * Components of the current unassigned-tree selection, rebuilt on every selection change and
     * used as the children of the next job node.
     */
    private Vector                         	assignedComps;
    private Vector                         	noProComps;

    /**
     * Latest selection of the unassigned tree, read by the assign button, createAssignedTreeNodes
     * and removeUnasignedNodes, which refreshes it as it removes nodes.
     */
    AIFTreeNode[]                          	selNodes;

    /**
     * Static cache of task templates: loaded once while null and reused by every later dialog, so
     * templates are not fetched again.
     */
    private static IMANComponent[]			procs;

    private IMANTree                       	assignedTree;
    private IMANTree                       	unassignedTree;

    private IMANTreeNode                   	rootAssignedNode;
    private IMANTreeNode                   	rootUnassignedNode;

    private DefaultTreeModel               	assignedModel;
    private DefaultTreeModel               	unassignedModel;

    private JComboBox                      	processTemplateList;

    private JButton                        	cancelButton;
    private JButton                        	transferButton;

    private JTextField                     	jobNameText;

    /**
     * Maps each job node to a two-element Vector of job name and template component; written when
     * a job node is created, read by startProcess, and the entry is dropped when a started job
     * node empties.
     */
    private Hashtable                      	jobNodeHash;

    private ProcessDesignerApplicationPanel processP;

    /**
     * Session and desktop are set before initializeDialog because the panels built there query the
     * session; jobNodeHash is created after layout but before any user action can reach
     * startProcess.
     */
    public ECMMultipleJobsDialog(Frame frame, ECMViewerApplication app, IMANComponentItemRevision itemRevision)
    {
        super(frame, true);

        registry	= Registry.getRegistry(this);

        ir			= itemRevision;

        session		= (IMANSession) app.getSession();
        desktop		= app.getDesktop();

        setTitle(registry.getString("ECMMultipleJobs.TITLE"));
        // Overrides the modal flag passed to the superclass constructor, so the dialog ends up
        // non-modal.
        setModal(false);
        Dimension dim = new Dimension();
        dim.width  = WIDTH;
        dim.height = HEIGHT;
        setSize(dim);
        disposable = false;

        // Building the panels also reads the affected list, which may click cancel when the list
        // is empty.
        boolean rslt = initializeDialog();
        jobNodeHash = new Hashtable();
        if (!rslt)
        {
            disposeDialog();
        }
        else
        {
            run();
        }
    }

    /**
     * The assignment inside the return both records that disposal was approved and returns true,
     * so disposal is never refused.
     */
    protected boolean safeToDispose()
    {
        return (disposable = true);
    }

    public void run()
    {
        if (!disposable)
        {
            validate();
            centerToScreen();
            setVisible(true);
        }
    }

    /**
     * The commands bar is added before the centre panel, so cancelButton already exists when
     * getNoProcessComponents, reached through secondPanel, may click it.
     */
    private boolean initializeDialog()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add("South", commandsBar());
        mainPanel.add("Center", secondPanel());
        getContentPane().add(mainPanel);
        return true;
    }
    
    /**
     * OK starts every job node through processAll; cancel is handled by IC_DisposeActionListener.
     */
    private JPanel commandsBar()
    {
        JPanel barPanel = new JPanel(new FlowLayout());
        barPanel.setBorder(new EtchedBorder());
        
        JButton okButton = new JButton(registry.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                processAll();
            }
        });

        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        barPanel.add(okButton);
        barPanel.add(cancelButton);
        return barPanel;
    }

    /**
     * The trees are built before processPanel, so the unassigned selection listener refers to
     * jobNameText and transferButton before they exist; it only runs on later user selection, when
     * both are set.
     */
    private JPanel secondPanel()
    {
        JPanel mainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        mainPanel.add("top" , treePanel());
        mainPanel.add("top" ,processPanel());
        return mainPanel;
    }

    private JPanel treePanel()
    {
        JPanel mainPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        mainPanel.add("left.nobind", assignedPanel());
        mainPanel.add("left.nobind", controlPanel());
        mainPanel.add("left.nobind", unassignedPanel());
        return mainPanel;
    }

    /**
     * The assigned tree starts with only a label root; job nodes are added under it and component
     * nodes under each job node, and its renderer gives job nodes the process icon.
     */
    private JPanel assignedPanel()
    {
        JLabel label = new JLabel(registry.getString("assigned.TITLE"));
        JPanel mainPanel = new JPanel(new BorderLayout());

        // create root node
        String rootNodeName = registry.getString("assigned.ROOT");
        rootAssignedNode = new IMANTreeNode(rootNodeName);

        // create tree
        assignedTree = new IMANTree(rootAssignedNode, session,true, true);
        assignedModel = (DefaultTreeModel) assignedTree.getModel();
        // Registering the tree with the session lets it receive component events.
        session.addAIFComponentEventListener(assignedTree);
        assignedTree.setCellRenderer(new CellRenderer(assignedTree));
        JScrollPane treeView = new JScrollPane();
        treeView.setPreferredSize(new Dimension(360, 165));
        treeView.getViewport().add(assignedTree);

        mainPanel.add("North", label);
        mainPanel.add("Center", treeView);

        return mainPanel;
    }

    private JPanel unassignedPanel()
    {
        JLabel label = new JLabel(registry.getString("unassigned.TITLE"));
        JPanel mainPanel = new JPanel(new BorderLayout());

        // create root node
        String rootNodeName = registry.getString("unassigned.ROOT");
        rootUnassignedNode = new IMANTreeNode(rootNodeName);

        // create tree
        unassignedTree = new IMANTree(rootUnassignedNode, session,true, true);
        unassignedModel = (DefaultTreeModel) unassignedTree.getModel();
        // Loading the list can show a message and click cancel when the revision has no affected
        // components; the nodes are inserted before the selection listener is attached, so filling
        // the tree does not pre-fill the job name.
        noProComps = getNoProcessComponents();
        if (noProComps != null && rootUnassignedNode != null && unassignedModel != null)
        {
            createNodes(noProComps, unassignedModel, rootUnassignedNode);
        }
       
        //add node selection listener
        unassignedTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            // Replaces assignedComps with the IMANComponents of the new selection and pre-fills
            // the job name from the first selected node.
            public void valueChanged( TreeSelectionEvent e )
            {
                selNodes = unassignedTree.getSelectedNodes();
                if (assignedComps != null)
                {
                    assignedComps.clear(); // remove the last time data
                }
                assignedComps = new Vector(); // new vector to contain data for assignedComps

                if (selNodes != null && selNodes.length > 0)
                {
                    // first set node name as job name
                    InterfaceAIFComponent comp = null;
                    for (int i = 0; i < selNodes.length; i++)
                    {
                        comp = selNodes[i].getComponent();
                        if (comp instanceof IMANComponent)
                        {
                            // The job name and transfer button are set only when the first
                            // selected node carries an IMANComponent; later components are still
                            // collected.
                            if (i == 0)
                            {
                                jobNameText.setText(selNodes[i].getComponent().toString());
                                transferButton.setEnabled(true);
                            }
                            assignedComps.addElement(selNodes[i].getComponent());
                        }
                    }
                }
            }
        });

        session.addAIFComponentEventListener(unassignedTree);
        //create a JScrollPane to hold the JTree
        JScrollPane treeView = new JScrollPane();
        treeView.setPreferredSize(new Dimension(360, 165));
        treeView.getViewport().add(unassignedTree);

        mainPanel.add("North", label);
        mainPanel.add("Center", treeView);
        return mainPanel;
    }

    /**
     * Appends each IMANComponent in comps as a child of rootNode unless a child with the same
     * display string exists, in which case a message box is shown and that component is skipped.
     * Example: with children "A" and "B", adding "B" shows the message, while "C" is inserted at
     * index 2. Non-component and null entries are skipped silently, and a null Vector adds
     * nothing.
     */
    private void createNodes(Vector comps, DefaultTreeModel model, IMANTreeNode rootNode)
    {
        int n = 0;
        MessageBox mb = null;
        IMANComponent comp = null;
        boolean duplicated = false;
        for (int i = 0; comps != null && i < comps.size(); i++)
        {
            comp = null;
            duplicated = false;
            if (comps.elementAt(i) != null && comps.elementAt(i) instanceof IMANComponent)
            {
                comp = (IMANComponent)comps.elementAt(i);
            }
            if (comp != null)
            {
                // The current child count is both the bound of the duplicate scan and the
                // insertion index, so new nodes always go at the end.
                n = rootNode.getChildCount(); // get rootNode's child count
                String nodeName = null;
                IMANTreeNode chNode = null;
                // check to avoid duplicating component in tree
                for (int j = 0; j < n; j++)
                {
                    chNode = (IMANTreeNode) model.getChild(rootNode, j);
                    nodeName = chNode.toString();
                    // Duplicates are detected by display string only, not by component identity.
                    if(nodeName.equals(comp.toString()))
                    {
                        mb = new MessageBox(registry.getString("node.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                        mb.setModal(true);
                        mb.setVisible(true);
                        duplicated = true;
                        break;
                    }
                }
                // add a new node to tree
                IMANTreeNode imanNode = new IMANTreeNode(comp);
                if (imanNode != null && unassignedModel != null  && !duplicated)
                {
                    model.insertNodeInto(imanNode, rootNode, n);
                }
            }
        }
    }

    /**
     * Losing clipboard ownership needs no action here.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
        //IGNORE
    }

    /**
     * Returns the selected job nodes of the assigned tree, that is selected nodes other than the
     * root label whose component is null. Returns null with no selection and an empty Vector when
     * only the root or component nodes are selected.
     */
    private Vector getProcessNodes()
    {
        AIFTreeNode[] objs =assignedTree.getSelectedNodes();
        Vector processNodes = null;
        if (objs != null && objs.length > 0)
        {
            processNodes = new Vector();
            for (int j = 0; j < objs.length; j++)
            {
                String stringName = objs[j].toString();
                if (!stringName.equals(registry.getString("assigned.ROOT")))
                {
                    Object object = null;
                    if ((IMANComponent)objs[j].getComponent() == null)
                    {
                        processNodes.addElement(objs[j]);
                    }
                }
            }
        }
        return processNodes;
    }

    /**
     * Starts every job node under the assigned root with closeWindow set, so the completion that
     * leaves the root empty disposes the dialog; with no job nodes the dialog closes at once.
     */
    private void processAll()
    {
        int n = rootAssignedNode.getChildCount();
        if(n <= 0)
        {
            disposeDialog();
            return;
        }
        // Walking children from the last index back keeps the remaining indices valid if a job
        // node is detached from the root while the loop runs.
        for (int i = n-1; i >= 0; i--)
        {
            AIFTreeNode child = (AIFTreeNode)rootAssignedNode.getChildAt(i);
            String nodeName = child.toString();
            if (!nodeName.equals(registry.getString("assigned.ROOT")))
            {
                IMANComponent comp = (IMANComponent)child.getComponent();
                if (comp == null)
                {
                    startProcess(child, true);
                }
            }
        }
    }

    /**
     * Queues a NewProcessOperation for one job node, using the name and template stored in
     * jobNodeHash and the node's children as attachments. Returns false only for a null node and
     * true otherwise, even when nothing is queued or the lookup fails.
     */
    private boolean startProcess(final AIFTreeNode node, final boolean closeWindow)
    {
        boolean status = false;
        if (node == null)
        {
             return status;
        }
        Vector tmpV = (Vector)jobNodeHash.get(node);
        String processName = null;
        String procDefName = null;
        if(tmpV != null && tmpV.size() > 0)
        {
            // A job node without a hash entry leaves name and template null, so no operation is
            // queued.
            if (tmpV.elementAt(0) != null && tmpV.elementAt(1) != null)
            {
                processName = (String)tmpV.elementAt(0);
                procDefName = ((IMANComponent)tmpV.elementAt(1)).toString();
            }
        }
        // One array slot per child; a child with no component leaves its slot null.
        int n = node.getChildCount(); // get child count of this node
        final IMANComponent[] comps = new IMANComponent[n];
        AIFTreeNode chNode = null;
        IMANComponent comp = null;
        for (int i = 0; i < n; i++)
        {
            chNode = (AIFTreeNode)node.getChildAt(i);
            comp = null;
            comp = (IMANComponent)chNode.getComponent();
            if (comp != null)
            {
                comps[i] = comp;
            }
        }

        if (processName != null && procDefName != null && comps != null && comps.length > 0)
        {
            // Every attachment is given type code 1.
            int[] types = new int[comps.length];
            for (int j = 0; j < comps.length; j++)
            {
                types[j] = 1;
            }
            try
            {
                // The template is looked up again by its display string through the
                // EPMTaskTemplate type rather than using the stored component.
                IMANComponentTaskTemplate tname = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).find(procDefName, 0);

                // The operation gets an empty description; the wait cursor is shown from
                // startOperation until endOperation.
                final NewProcessOperation op = new NewProcessOperation(session, desktop, processName, "", tname, comps, types);
                op.addOperationListener(new InterfaceAIFOperationListener()
                {
                    public void startOperation(String arg0)
                    {
                        setCursor( new Cursor(Cursor.WAIT_CURSOR));
                        return;
                    }

                    // On failure only the cursor is restored and the job node stays intact for
                    // another try.
                    public void endOperation()
                    {
                        if (!op.getSuccessFlag())
                        {
                            setCursor(Cursor.getDefaultCursor());
                            return;
                        }

                        for (int i = 0; (node != null) && i < comps.length; i++)
                        {
                            // isInProcess is part of the loop condition, so only components now
                            // found in an unfinished job are removed; others stay under the job
                            // node.
                            for(int j = 0; node.getChildCount() > 0 && j < node.getChildCount() && isInProcess(comps[i]); j++)
                            {
                                AIFTreeNode chNode = (AIFTreeNode)node.getChildAt(j);
                                Object obj = null;
                                IMANComponent comp = (IMANComponent)chNode.getComponent();
                                if (comp != null && comps[i].equals(comp))
                                {
                                    node.remove(j);
                                    // An emptied job node loses its hash entry and is detached, so
                                    // it cannot be started again.
                                    if(node.getChildCount() == 0)
                                    {
                                        if(jobNodeHash.containsKey(node))
                                        {
                                            jobNodeHash.remove(node);
                                        }
                                        node.removeFromParent();
                                    }
                                    break;
                                }
                            }
                        }
                        assignedModel.reload(); // update tree
                        // Only starts from processAll pass closeWindow, so only those close the
                        // dialog once no job nodes remain.
                        if (closeWindow && rootAssignedNode.getChildCount() == 0)
                        {
                            disposeDialog();
                        }
                        
                        setCursor(Cursor.getDefaultCursor());
                    }
                });
                session.queueOperation(op);
            }
            catch (IMANException ime)
            {
                MessageBox.post(ime);
            }
        }
        return true;
    }

    /**
     * Holds the start, add and remove buttons between the two trees.
     */
    private JPanel controlPanel()
    {
        JPanel mainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        JButton startJobButton = new JButton(registry.getString("start.NAME"));
        startJobButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Vector processNodes = getProcessNodes();
                if (processNodes != null && processNodes.size() > 0)
                {
                    AIFTreeNode node = null;
                    for (int i = 0; i < processNodes.size(); i++)
                    {
                        if (processNodes.elementAt(i) instanceof AIFTreeNode)
                        {
                            node = (AIFTreeNode)processNodes.elementAt(i);
                            // Jobs started from this button keep the dialog open even when the
                            // assigned tree empties.
                            boolean closeWindow = false;
                            startProcess(node, closeWindow);
                        }
                    }
                }
                else
                {
                    // Shown when no job node is selected.
                    MessageBox mb = new MessageBox(registry.getString("processnode.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        });

        // Add moves clipboard components from the unassigned tree into one selected job node.
        JButton addButton = new JButton(registry.getImageIcon("add.ICON"));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                boolean fromClipboard = true;
                AIFTreeNode[] assignedNodes = assignedTree.getSelectedNodes();
                // More than one selected assigned node is refused, since pasting targets a single
                // job node.
                if (assignedNodes != null && assignedNodes.length > 1)
                {
                    MessageBox mb = new MessageBox(registry.getString("onenode.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                    mb.setModal(true);
                    mb.setVisible(true);
                    return;
                }
                boolean pasted = pasteAssignData(assignedNodes);
                if (pasted)
                {
                    // fromClipboard makes the removal match the clipboard contents instead of the
                    // unassigned selection, and clears the clipboard.
                    removeUnasignedNodes(rootUnassignedNode, unassignedModel, fromClipboard);
                    jobNameText.setText("");
                    transferButton.setEnabled(false);
                }
                else
                {
                    MessageBox mb = new MessageBox(registry.getString("selectnode.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        });

        // Remove moves the selected component nodes of one job node back to the unassigned tree.
        JButton rmButton = new JButton(registry.getImageIcon("remove.ICON"));
        rmButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                IMANTreeNode parentNode = null;
                boolean fromClipboard = false;
                // pasteUnassignData re-adds the selected item revisions to the unassigned tree and
                // reports whether anything was selected in the assigned tree.
                boolean pasted = pasteUnassignData();
                if (pasted)
                {
                    AIFTreeNode[] assignedNodes = assignedTree.getSelectedNodes();
                    // The parent of the first selected component node is taken as the job node to
                    // remove from, so components selected under other job nodes are not removed
                    // from their own parents.
                    for(int i = 0; assignedNodes != null && i < assignedNodes.length; i++)
                    {
                        if(assignedNodes[i].getComponent() instanceof IMANComponent)
                        {
    						parentNode = (IMANTreeNode)assignedNodes[i].getParent();
    						break;
                        }
                    }
                    if (parentNode != null && assignedNodes != null && assignedNodes.length > 0)
                    {
                        IMANComponent comp = null;
                        for (int l = 0; assignedNodes != null && l < assignedNodes.length; l++)
                        {
                            if(assignedNodes[l].getComponent() instanceof IMANComponent) 
                            {
                                comp = (IMANComponent)assignedNodes[l].getComponent();
                                if(comp != null)
                                {
                                    Vector vector = new Vector();
                                    vector.addElement(comp);
                                    AIFTransferable aiftransferable = new AIFTransferable(vector);
                                    // Each selected component is set on the AIF clipboard with
                                    // this dialog as owner.
                                    AIFPortal.getClipboard().setContents(aiftransferable, ECMMultipleJobsDialog.this);
                                }
                            }
                        }
                        removeAssignedNodes(parentNode, assignedModel, assignedNodes);
                    }
                }
            }
        });
        
        mainPanel.add("top", startJobButton);
        mainPanel.add("top", addButton);
        mainPanel.add("top", rmButton);
        return mainPanel;
    }

    /**
     * Adds the clipboard components under assignedNodes[0] when it is a job node, that is not the
     * root label and carrying no component. Returns false for no selection, the root, or a
     * component node; true after calling createNodes, even if the clipboard held nothing.
     */
    private boolean pasteAssignData(AIFTreeNode[] assignedNodes)
    {
        Object obj = null;
        boolean status = false;
        // The clipboard is read before the target is checked, so its data is fetched even when the
        // paste is refused.
        Vector vector = getData();
        if (assignedNodes != null && assignedNodes.length > 0)
        {
            if (assignedNodes[0].toString().equals(registry.getString("assigned.ROOT")))
            {
                return status;
            }
            
            obj = null;
            IMANComponent comp = (IMANComponent)assignedNodes[0].getComponent();
            if (comp != null)
            {
                if (comp != null)
                {
                    return status;
                }
            }
            else
            {
                createNodes(vector, assignedModel, (IMANTreeNode)assignedNodes[0]);
                status = true;
            }
        }
        return status;
    }

    /**
     * Copies the selected item revisions of the assigned tree into the unassigned tree, skipping
     * other component types and job nodes. Returns true whenever at least one assigned node is
     * selected, whether or not anything was copied.
     */
    private boolean pasteUnassignData()
    {
        Object object = null;
        boolean status = false;
        Vector vector = new Vector();
        AIFTreeNode[] assignedNodes = assignedTree.getSelectedNodes();
        if (assignedNodes != null && assignedNodes.length > 0)
        {
            status = true;
        }
        for (int k = 0; assignedNodes != null && k < assignedNodes.length; k++)
        {
            if (assignedNodes[k].getComponent() instanceof IMANComponentItemRevision)
            {
                vector.addElement(assignedNodes[k].getComponent());
            }
        }
        if (vector != null && vector.size() > 0)
        {
            createNodes(vector, unassignedModel, rootUnassignedNode);
        }
        AIFTreeNode[] unassignedNodes = unassignedTree.getSelectedNodes();
        if (unassignedNodes == null || unassignedNodes.length <= 0)
        {
            // With nothing selected in the unassigned tree, its root label is selected.
            unassignedTree.setSelectedNode(rootUnassignedNode); // set root node as selected in unassigned tree
        }
        return status;
    }

    /**
     * Returns clipboard components that currently appear under the unassigned root, compared with
     * equals. Null when the clipboard is empty, an empty Vector when nothing matches, and, after
     * an exception, whatever had been collected before the error was shown.
     */
    private Vector getData()
    {
        Object object;
        object = null;
        Vector vector = null;
        Transferable t = AIFPortal.getClipboard().getContents(this);
        if (t == null)
        {
            return vector;
        }
        try
        {
            // Clipboard data is expected under a Vector flavor named "AIF Vector"; a different
            // payload throws and is reported by the catch below.
            Vector v = (Vector)t.getTransferData(new DataFlavor(Vector.class,  "AIF Vector"));
            vector = new Vector();
            int n = rootUnassignedNode.getChildCount();
            for (int i = 0; i < v.size(); i++)
            {
                if (v.elementAt(i) != null && v.elementAt(i) instanceof IMANComponent)
                {
                    for (int j = 0; j < n; j++)
                    {
                        if (((IMANTreeNode)unassignedModel.getChild(rootUnassignedNode, j)).getIMANComponent().equals(v.elementAt(i)))
                        {
                            vector.add(v.elementAt(i));
                            break;
                        }
                    }
                }
            }
            return vector;
        }
        catch (Exception e)
        {
            MessageBox mb = new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
            return vector;
        }
    }

    /**
     * jobTempPanel is added first so processTemplateList exists before prodisPanel reads its first
     * item.
     */
    private JPanel processPanel()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add("North", jobTempPanel());
        mainPanel.add("South", transferPanel());
        mainPanel.add("Center", prodisPanel());
        return mainPanel;
    }

    private JPanel prodisPanel()
    {
        JPanel mainPanel = new JPanel(new VerticalLayout(2,2,2,2,2));
        // Designer panel showing the template chosen in the combo box, starting with the first
        // sorted template.
        processP = new ProcessDesignerApplicationPanel(session);
        processP.initializeDisplay();
        Dimension size = new Dimension(800,183);
        processP.setPreferredSize(size);
        selProcDef = (IMANComponentTaskTemplate)processTemplateList.getItemAt(0);
        if(selProcDef != null)
        {
            processP.initialize(selProcDef);
        }
        mainPanel.add("top", processP);
        return mainPanel;
    }

    /**
     * Builds the template combo box, the job name field and the assign button that asks the item
     * revision for a suggested name.
     */
    private JPanel jobTempPanel()
    {
        JPanel mainPanel = new JPanel(new PropertyLayout(6, 6, 10, 10, 10, 10));
        
        processTemplateList = new JComboBox();
        // Templates are loaded before the listener is attached, so filling the combo does not call
        // processP, which is not yet created.
        loadProcessTemplates();
        processTemplateList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JComboBox cb = (JComboBox)e.getSource();
                selProcDef = (IMANComponentTaskTemplate)cb.getSelectedItem();
                if (selProcDef != null)
                {
                	processP.open(selProcDef);
                	processP.revalidate();
                }
            }
        });

        jobNameText = new JTextField(28)
        {
            // Painter.paintIsRequired draws over the field after normal painting.
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // Every key event re-evaluates whether the transfer button may be enabled.
        jobNameText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                activateTransferButton();
            }
            public void keyTyped(KeyEvent ke)
            {
                activateTransferButton();
                JTextField text = (JTextField)ke.getSource();
                String nameString = text.getText();
                // When the text already holds 32 or more characters it is cut to the first 31 and
                // a beep sounds, e.g. 32 characters become 31.
                int maxlength = 32;
                if(nameString.length() >= maxlength)
                {
                    text.setText(nameString.substring(0, maxlength - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            public void keyPressed(KeyEvent ke)
            {
                activateTransferButton();
            }
        });
        JButton assignButton = new JButton(registry.getString("assign.NAME"));
        assignButton.setPreferredSize(new Dimension(80,25));
        assignButton.addActionListener(new ActionListener()
        {
            // Collects the IMANComponents of the unassigned selection and lets the item revision's
            // EC component derive a job name from them.
            public void actionPerformed(ActionEvent ae)
            {
            	String nameString = null;
                Vector vector = new Vector();
                IMANComponent[] comps = null;
                if (selNodes != null && selNodes.length > 0)
                {
                    for (int i = 0; i <  selNodes.length; i++)
                    {
                        if (selNodes[i].getComponent() instanceof IMANComponent)
                        {
                            vector.addElement(selNodes[i].getComponent());
                        }
                    }
                }
                comps = new IMANComponent[vector.size()];
                for (int i = 0; i < vector.size(); i++)
                {
                    comps[i] = (IMANComponent)vector.elementAt(i);
                }
                nameString = null;
                Object obj = null;
                if (comps != null && comps.length > 0)
                {
                    try
                    {
                        // A failure here is ignored and leaves the job name field unchanged.
                        nameString = ir.getECComponent().getProcessName(comps);
                    }
                    catch(IMANException e)
                    {
                        //IGNORE
                    }
                }
                // Only a non-empty suggestion replaces the name and enables transfer.
                if (nameString != null && nameString.length() > 0)
                {
                    jobNameText.setText(nameString);
                    transferButton.setEnabled(true);
                }
            }
        });
        mainPanel.add("1.1.left", new JLabel(registry.getString("processtemplate.TITLE")));
        mainPanel.add("1.2.left", processTemplateList);
        mainPanel.add("2.1.left", new JLabel(registry.getString("jobname.TITLE")));
        mainPanel.add("2.2.left", jobNameText);
        mainPanel.add("2.3.left", assignButton);
        return mainPanel;
    }

    /**
     * Transfer is enabled exactly while the job name field is non-empty.
     */
    private void activateTransferButton()
    {
        if (jobNameText.getText().length() > 0)
        {
            transferButton.setEnabled(true); // activate transferButton
        }
        else
        {
            transferButton.setEnabled(false); // deactivate transferButton
        }
    }

    /**
     * Transfer turns the current unassigned selection into a new job node.
     */
    private JPanel transferPanel()
    {
        JPanel panel = new JPanel(new FlowLayout());
        transferButton = new JButton(registry.getImageIcon("move.ICON"));
        transferButton.setPreferredSize(new Dimension(80,25));
        transferButton.setEnabled(false);
        transferButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                boolean fromClipboard = false;
                // Comparing the root child count before and after shows whether a job node was
                // really created; only then are the transferred nodes removed from the unassigned
                // tree.
                int jobCount = rootAssignedNode.getChildCount();
                createAssignedTreeNodes();
                if (rootAssignedNode.getChildCount() > jobCount)
                {
    			    removeUnasignedNodes(rootUnassignedNode, unassignedModel, fromClipboard);
                }
    			// The job name is cleared and transfer disabled whether or not a job was created.
    			jobNameText.setText("");
    			transferButton.setEnabled(false);
            }
        });
        panel.add(transferButton);
        return panel;
    }

    /**
     * Removes children of parentNode whose display string matches either the unassigned selection
     * or, with fromClipboard, the filtered clipboard contents, then reloads the model.
     */
    private void removeUnasignedNodes(IMANTreeNode parentNode, DefaultTreeModel treeModel, boolean fromClipboard)
    {
        int n = treeModel.getChildCount(parentNode);
        IMANTreeNode chNode = null;
        if (!fromClipboard)
        {
	        for (int i = 0; selNodes != null && i < n; i++)
	        {
	            chNode = (IMANTreeNode)treeModel.getChild(parentNode, i);
	            int numSel = selNodes.length;
	            for (int j = 0; selNodes != null && chNode != null && j < numSel; j++)
	            {
	                String chNodeName = chNode.toString();
	                String selNodeName = selNodes[j].toString();
	                if (chNodeName.equals(selNodeName))
	                {
	                    treeModel.removeNodeFromParent(chNode); // remove child node
	                    n = treeModel.getChildCount(parentNode);
	                    // Removing a node can change the tree selection, so selNodes is read again
	                    // and the bound follows it.
	                    selNodes = unassignedTree.getSelectedNodes();
	                    if (selNodes != null && selNodes.length > 0)
	                    {
	                        numSel = selNodes.length;
	                    }
	                    // Both indices are stepped back so the shortened child list and refreshed
	                    // selection are scanned again from the current positions.
	                    j--;
	                    i--;
	                }
	            }
	        }
        }
        else
        {
        // getData keeps only clipboard components still under the unassigned root; the clipboard
        // is cleared once any match exists.
        Vector nodeNames = getData();
	        if (nodeNames != null && nodeNames.size() > 0)
	        {
	            AIFClipboard clipboard = AIFPortal.getClipboard();
	            if (!clipboard.isEmpty())
	            {
	                clipboard.clearClipboard();
	            }
	        }
	        for (int i = 0; nodeNames != null && i < n; i++)
	        {
	            chNode = (IMANTreeNode)treeModel.getChild(parentNode, i);
	            int numSel = nodeNames.size();
	            for (int j = 0; nodeNames != null && chNode != null && j < numSel; j++)
	            {
	                String chNodeName = chNode.toString();
	                String selNodeName = nodeNames.elementAt(j).toString();
	                if (chNodeName.equals(selNodeName))
	                {
	                    treeModel.removeNodeFromParent(chNode);
	                    n = treeModel.getChildCount(parentNode);
	                    // Each matched name is consumed; when none remain the Vector is set to
	                    // null, which ends both loops.
	                    nodeNames.removeElementAt(j);
	                    if(nodeNames == null || nodeNames.size() <= 0)
	                    {
	                        nodeNames = null;
	                    }
	                    else
	                    {
	                        numSel = nodeNames.size();
	                    }
	                    j--;
	                    i--;
	                }
	            }
	        }
        }
        treeModel.reload(parentNode);
    }

    /**
     * Removes children of the job node parentNode whose display string matches a selected assigned
     * node; when the job node empties it is itself removed from the tree.
     */
    private void removeAssignedNodes(IMANTreeNode parentNode, DefaultTreeModel treeModel, AIFTreeNode[] assignedNodes)
    {
        boolean jobNodeRemoved = false;
        int n = treeModel.getChildCount(parentNode);
        int numSel = assignedNodes.length;
        for (int i = 0; assignedNodes != null && i < n; i++)
        {
            IMANTreeNode chNode = (IMANTreeNode)treeModel.getChild(parentNode, i);
            for (int j = 0; assignedNodes != null && chNode != null && j < numSel; j++)
            {
                String chNodeName = chNode.toString();
                String selNodeName = assignedNodes[j].toString();
                if (chNodeName.equals(selNodeName))
                {
                    treeModel.removeNodeFromParent(chNode);
                    n = treeModel.getChildCount(parentNode);
                    // The selection is read again because removals can change it.
                    assignedNodes = assignedTree.getSelectedNodes();
                    // An empty job node is detached and both loops stop, since its child list no
                    // longer matters.
                    if (n == 0)
                    {
                        IMANTreeNode grandParent = parentNode;
                        treeModel.removeNodeFromParent(grandParent);
                        jobNodeRemoved = true;
                        break;
                    }
                    else
                    {
                        if (assignedNodes != null && assignedNodes.length > 0)
                        {
                            numSel = assignedNodes.length;
                        }
                        j--;
                        i--;
                    }
                }
            }
            if (jobNodeRemoved)
            {
                break;
            }
        }
        treeModel.reload(parentNode);
    }

    /**
     * Creates a job node under the assigned root from the job name, the chosen template and
     * assignedComps, and records name and template in jobNodeHash. Does nothing when only the
     * unassigned root is selected or nothing is selected.
     */
    private void createAssignedTreeNodes()
    {
        if (selNodes != null && selNodes.length > 0)
        {
            if (selNodes.length == 1)
            {
                if (selNodes[0].toString().equals(registry.getString("unassigned.ROOT")))
                {
                	return;
                }
            }

            if (assignedComps != null)
            {
                String nameString = jobNameText.getText();
                Object object = null;
                // An empty job name shows a message and creates nothing.
                if (nameString == null || nameString.length() <= 0)
                {
                    MessageBox mb = new MessageBox(registry.getString("job.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                    mb.setModal(true);
                    mb.setVisible(true);
                    return;
                }

                IMANComponent comp = null;
                if (processTemplateList != null)
                {
                    object = null;
                    comp = (IMANComponent) processTemplateList.getSelectedItem();
                }

                // With nothing selected in the combo box, the first template is used.
                if (comp == null)
                {
                    comp = (IMANComponent) processTemplateList.getItemAt(0);
                }

                if (comp != null)
                {
                    int n = rootAssignedNode.getChildCount(); //get root node's child count
                    // The label joins job name and template, e.g. name "ECN1" with template
                    // "Review" gives "ECN1(Review)".
                    String holder = nameString + "(" + comp.toString() + ")";
                    IMANTreeNode imanNode = new IMANTreeNode(holder);

                    if (imanNode != null && assignedModel != null)
                    {
                         assignedModel.insertNodeInto(imanNode, rootAssignedNode, n);
                        // create assigned tree children nodes
                        if (rootAssignedNode != null && assignedModel != null)
                        {
                            // Children are added through createNodes, so duplicate display strings
                            // within the job are skipped.
                            createNodes(assignedComps, assignedModel, imanNode);
                            Vector infoVv = new Vector(2);
                            infoVv.addElement(nameString);
                            infoVv.addElement(comp);
                            jobNodeHash.put(imanNode, infoVv);
                        }
                    }
                }
            }
            else
            {
                // Shown when no selection event has yet built assignedComps.
                MessageBox mb = new MessageBox(registry.getString("select.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                mb.setModal(true);
                mb.setVisible(true);
            }
        }
    }

    /**
     * Returns the affected revisions of ir that are not found in an unfinished job. Shows a
     * message and clicks cancel when the list is empty; on a server error, posts it and returns
     * what was collected so far.
     */
    private Vector getNoProcessComponents()
    {
        IMANProperty ip = null;
        Vector ncomps = new Vector();
        try
        {
            // The cache is cleared so the affected list is read fresh rather than from earlier
            // values.
            ir.clearCache(); // clear the cache
            ip = ir.getIMANProperty("affected_rev_list");
            if (ip != null )
            {
                affComps = ip.getReferenceValueArray();
            }
            boolean inProcess = false;
            int n = 0;
            if (affComps != null && affComps.length > 0)
            {
                n = affComps.length; // n equals affComps length
            }
            else
            {
                MessageBox mb =new MessageBox(registry.getString("noAffected.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                mb.setModal(true);
                mb.setVisible(true);
                // Clicking cancel during construction leads to the dispose path, which makes run
                // skip showing the dialog.
                cancelButton.doClick();
            }
            for (int i = 0; i < n; i++)
            {
                inProcess = false;
                if (i < affComps.length)
                {
                    inProcess = isInProcess(affComps[i]);
                }
                if (!inProcess)
                {
                    ncomps.addElement(affComps[i]);
                }
            }
        }
        catch (IMANException ime)
        {
            MessageBox.post(ime);
        }
        return ncomps;
    }

    /**
     * A component counts as in process when its current job has a root task whose state differs
     * from the registry's taskCompleted string. No job or no root task gives false, and an
     * exception is posted and also gives false.
     */
    private boolean isInProcess(IMANComponent comp)
    {
        boolean inProcess = false;
        try
        {
            Object obj = null;
            IMANComponentProcess epmjob = comp.getCurrentJob();
            if(epmjob != null)
            {
                obj = null;
                IMANComponentTask task = epmjob.getRootTask();
                if (task != null)
                {
                    String state = task.getTaskState();
                    String nameString = registry.getString("taskCompleted");
                    if (!state.equals(nameString))
                    {
                        inProcess = true;
                    }
                }
            }
        }
        catch (Exception ime)
        {
            MessageBox.post(ime);
        }
        return inProcess;
    }

    /**
     * Fills the combo box with the task templates, sorted with ArraySorter. Fetches them only
     * while the static cache is null; an empty or failed fetch leaves the combo unchanged.
     */
    private void loadProcessTemplates()
    {
        try
        {
            IMANComponentTaskTemplateType template = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
            if (template != null && procs == null)
            {
                try
                {
                    // Both values are passed unchanged to extentTaskTemplates.
                    int validState = 2;
                    int timeFilter = 0;
                    procs = template.extentTaskTemplates(validState, timeFilter);
                }
                catch (IMANException excep)
                {
                    MessageBox mb = new MessageBox(excep);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
            int n ;
            if (procs == null || (n = procs.length) < 1)
            {
                return;
            }
            Vector tmpV = new Vector(n);
            for (int i = 0; i < n; i++)
            {
                tmpV.addElement((IMANComponentTaskTemplate) procs[i]);
            }
            if (tmpV != null && tmpV.size() > 0)
            {
                Object[] arr = ArraySorter.sort(tmpV);
                tmpV.clear();
                if (arr != null)
                {
                    // Existing items are removed first so the list is replaced, not appended to.
                    processTemplateList.removeAllItems(); // remove all items from model
                    for (int i = 0; i < arr.length; i++)
                    {
                        processTemplateList.addItem(arr[i]);
                    }
                }
            }
        }
        catch (IMANException excep)
        {
            MessageBox.post(excep);
        }
    }
    
    /**
     * Renderer for the assigned tree: nodes without a component, that is job nodes, get the
     * process icon, while the root label and component nodes keep the default rendering of the
     * superclass.
     */
    class CellRenderer extends IMANTreeCellRenderer
    {	
		IMANTree     tree = null;

		public CellRenderer(IMANTree tree)
		{
			super();
			this.tree = tree;
		}
		
		public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus
			) 
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			if(value instanceof AIFTreeNode)
			{
				AIFTreeNode node = (AIFTreeNode) value;
				
				if (node == null)
				{
					return this;
				}
				
				// The root label is compared by display string and keeps its default icon.
				if(node.toString().equals(registry.getString("assigned.ROOT")))
				{
					return this;
				}
					
				InterfaceAIFComponent comp = node.getComponent();
				IMANComponent component = null;
				if (comp != null)
				{
					
					// Component nodes return after the superclass rendering, so their usual icon
					// is kept.
					if((IMANComponent)node.getComponent() != null)
					{
						return this;	
					}
				}
				else
				{
					setIcon(registry.getImageIcon("process.ICON"));															
				}
			}			
			return this;
		}
	}
}
