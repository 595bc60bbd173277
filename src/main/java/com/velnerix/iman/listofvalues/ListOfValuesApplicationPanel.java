/*
 * Shows list-of-values components in a split view: a single-selection tree on the left, and on the
 * right tabs holding a property panel and a referencers panel. Selecting a tree node queues a
 * session operation that calls loadLOV, which passes the node's list-of-values component to both
 * panels, or null for any other node. The tree receives session component events from construction
 * until closeSignaled removes it. refresh clears caches and the selection before emptying both
 * panels.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class ListOfValuesApplicationPanel extends JPanel implements InterfaceSignalOnClose{

    private ListOfValuesApplication application;
	private LOVTree lovTree;
    private SplitPane mainSplitPane;
    protected LOVPropertyPanel propertyPanel;
    protected ReferencersPanel referencePanel;

    public ListOfValuesApplicationPanel(ListOfValuesApplication application)
    {
        super(true);
        this.application = application;

        // Initialize
        mainSplitPane = new com.velnerix.util.SplitPane(JSplitPane.VERTICAL_SPLIT);

        // create the tree
        lovTree = new LOVTree((IMANSession)(this.application.getSession()));
        // closeSignaled removes this listener again.
        this.application.getSession().addAIFComponentEventListener(lovTree);
        DefaultTreeSelectionModel dtsm = new DefaultTreeSelectionModel();
        // Single selection keeps getSelectedNode unambiguous, both for the listener and for
        // refresh.
        dtsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        lovTree.setSelectionModel(dtsm);

        JScrollPane left = new JScrollPane(lovTree);
        mainSplitPane.setLeftComponent(left);

        // create the property panel
         propertyPanel = new LOVPropertyPanel((IMANSession)(this.application.getSession()), null, false);
         /// create the referencers panel
        referencePanel = new ReferencersPanel(application, false, false, false, false, true);


		final JTabbedPane tp = new JTabbedPane(JTabbedPane.TOP);
		final Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.common.common");
		tp.addTab(registry.getString("propertiesTab"), registry.getImageIcon("propertiesTab.ICON"), propertyPanel);
		tp.addTab(registry.getString("referencersTab"), registry.getImageIcon("referencersTab.ICON"), referencePanel);
		mainSplitPane.setRightComponent(tp);

        //Remove the minimum constraints on the split pane's subcomponents. This
        //allows the divider to be placed anywhere.
        ((JComponent) mainSplitPane.getLeftComponent()).setMinimumSize(new Dimension
                (0, 0));
        ((JComponent) mainSplitPane.getRightComponent()).setMinimumSize(new
                Dimension(0, 0));

        //Add the main split pane to the center of this BorderLayout.
        setLayout(new BorderLayout());
        add("Center", mainSplitPane);

        lovTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeselectionevent) {
                final IMANTreeNode node = (IMANTreeNode) lovTree.getSelectedNode();
                if (node == null)
                    return;

	            // Loading runs as a queued session operation, not inside the selection callback.
	            // Its label is the "loading" string, with "Loading" as the second argument,
	            // followed by the node's text.
	            ListOfValuesApplicationPanel.this.application.getSession().queueOperation(new AbstractAIFOperation(registry.getString("loading", "Loading")+" "+node+"...")
	            {
	                public void executeOperation() throws Exception
	                {
	                    // The selection is read again when the operation runs. If it changed in
	                    // the meantime, the current node is loaded instead of the one that fired
	                    // the event. If it was cleared, null is loaded and both panels are
	                    // emptied.
	                    IMANTreeNode node2 = (IMANTreeNode) lovTree.getSelectedNode();
	                    loadLOV(node2);
	                }
	            });
            }
        });

    }

    public void initializeDisplay()
    {
        mainSplitPane.setDividerSize(2);
        mainSplitPane.setDividerLocation(0.25);

    }

	public void startInitializeOperation()
	{
	    // Only a DBA-privileged user can edit properties; for anyone else the panel is set
	    // read-only.
	    propertyPanel.setReadOnly(application.isDBAPrivileged() == false);
	}


    public void closeSignaled()
    {

        IMANSession imanSession = (IMANSession)application.getSession();
        if (imanSession != null)
        {
            imanSession.removeAIFComponentEventListener(lovTree);
        }
    }


    public void refresh()
    {

        // The displayed list's cached data is dropped before every session component is refreshed.
        IMANComponentListOfValues comp = propertyPanel.getLovComp();
        if (comp != null)
        {
            comp.clearCache();
        }

        if ((IMANSession)application.getSession() != null)
        {
        	((IMANSession)application.getSession()).getIMANComponentManager().refreshAllComponents();
        }

        if (lovTree.getSelectedNode() != null)
        {
        	// The selected node is refreshed, with true as the second argument, before
        	// clearSelection runs. After that call there would be no selected node to refresh.
        	lovTree.refreshNode(lovTree.getSelectedNode(), true);
        }
        if (lovTree != null)
        {
        	lovTree.clearSelection();
        }
        // With the selection cleared, loadLOV(null) empties both panels until the user picks a
        // node again.
        loadLOV(null);
    }

	protected void loadLOV(final IMANTreeNode node)
	{

	    IMANComponentListOfValues comp = null;
	    if (node != null)
        {
            // Any other component type leaves comp null, which clears both panels just as a null
            // node does.
            if  ( node.getComponent() instanceof IMANComponentListOfValues)
            {
                comp = (IMANComponentListOfValues)node.getComponent();
            }
        }

	    // Both panels always receive the same component, so the two tabs show the same object.
	    propertyPanel.setLOVComponent(comp);
        referencePanel.setComponent(comp);
	}

}
