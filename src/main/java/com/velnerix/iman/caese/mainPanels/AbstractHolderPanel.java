/*
 * Base panel for the CAE main tabs. It holds a tree table panel that a subclass builds in
 * initializeTreeTable, can place it beside a lazily created data panel in a horizontal split pane,
 * and relays CAEPanelEvents to a list of panel listeners. Activation changes, data panel creation
 * and any mouse press inside the tree table panel are reported through fireEvent. The data panel's
 * manager is hooked to tree selection and panel events only while the data panel is shown.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAEPanelListener;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.dataPanel.DataPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.treetable.JTreeTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public abstract class AbstractHolderPanel extends JPanel implements
		InterfaceAIFComponentEventListener {

	protected AbstractIMANApplication theApp;

	protected String panelTitle;

	protected DataPanel dataPanel;

	/**
	 * Flags the attachment / removal of data panel
	 */
	private boolean dataPanelStatus;

	protected JScrollPane treePane;

	protected InterfaceAIFComponent rootComponent = null;

	/**
	 * Must be set through setTreeTable, normally in initializeTreeTable, before setDataPanelStatus
	 * is called, since the data panel's manager is attached to it as a tree selection listener.
	 */
	protected JTreeTable currentTree;

	protected boolean activeStatus;

	protected JComponent normalPane;

	protected JPanel treeTablePanel;

	protected IMANSession session;

	/**
	 * Kept after the data panel is hidden so that its divider location can be reused when the
	 * panel is shown again.
	 */
	JSplitPane splitPane = null;

	protected Vector panelListeners;
	
	protected ArrayList togglePositive = new ArrayList();

	/**
	 * Creates a new instance of AbstractHolderPanel
	 */
	public AbstractHolderPanel(String panelTitle, AbstractIMANApplication theApp) {
		super(new BorderLayout());
		this.panelTitle = panelTitle;
		this.theApp = theApp;
		panelListeners = new Vector();

		session = (IMANSession) theApp.getSession();
		// initializeTreeTable runs inside this constructor, before any subclass field
		// initializers, and must leave treeTablePanel non-null because it becomes the shown pane
		// and the root of the mouse listener walk.
		initializeTreeTable();

		normalPane = treeTablePanel;

		session.addAIFComponentEventListener(this);
		add(normalPane);
		
		// The listener instance is not stored; it stays reachable through the mouse and container
		// listeners it registers on the tree table panel's components.
		new MainPanelSelectionListener();
	}

	/**
	 * Activates/Deactivates the aggregated data panel as required
	 */
	public void setDataPanelStatus(boolean status) {
		// A divider position of 0, as on first activation, makes newSplitPane fall back to 400
		// pixels.
		int divPosition = 0;

		if (splitPane != null)
			divPosition = splitPane.getDividerLocation();

		dataPanelStatus = status;
		JComponent scrollPane;
		if (status) {
			// attach the data panel
			if (dataPanel == null) {
				createDataPanel();
			}

			dataPanel.setActive();

			// A fresh split pane is built on every activation; adding treeTablePanel to it takes
			// it out of this panel, since a Swing component has only one parent.
			splitPane = newSplitPane(treeTablePanel, dataPanel, divPosition);
			scrollPane = splitPane;

			currentTree.addTreeSelectionListener(dataPanel.getPanelManager());

			addCAEPanelEventListeners(dataPanel.getPanelManager());
		} else {
			// Listeners are only detached when a data panel exists, so hiding before it was ever
			// shown just restores the plain tree table panel.
			if (dataPanel != null) {
				dataPanel.setInActive();
				currentTree.removeTreeSelectionListener(dataPanel
								.getPanelManager());
				removeCAEPanelEventListeners(dataPanel.getPanelManager());
			}
			scrollPane = treeTablePanel;
		}

		remove(normalPane);
		add(scrollPane);
		normalPane = scrollPane;
		dataPanelStatus = status;
	}

	public boolean getDataPanelStatus() {
		return dataPanelStatus;
	}

	public DataPanel getDataPanel() {
		return dataPanel;
	}

	public String getTitle() {
		return panelTitle;
	}

	/**
	 * New split pane
	 */
	protected JSplitPane newSplitPane(Component leftType,
			Component rightType, int divPosition) {
		JSplitPane splitPane = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(leftType);
		splitPane.setRightComponent(rightType);
		splitPane.setOneTouchExpandable(true);
		// Example: 0 from a first activation gives 400, while a remembered location of 520 is kept
		// as is.
		if (divPosition < 1)
			splitPane.setDividerLocation(400);
		else
			splitPane.setDividerLocation(divPosition);
		splitPane.setDividerSize(10);
		return splitPane;
	}

	public JTreeTable getTreeTable() {
		return currentTree;
	}

	protected void setTreeTable(JTreeTable tree) {
		currentTree = tree;
	}

	public void setPanelInActive() {
		fireEvent(new CAEPanelEvent(this, "Current Panel InActivated"));
	}

	public void setPanelActive() {
		fireEvent(new CAEPanelEvent(this, "Current Panel Activated"));
	}

	/**
	 * Creates DataPanel for dataTab
	 */
	private void createDataPanel() {
		String[] panelChoice = getDataPanelKeys();
		dataPanel = new DataPanel(theApp, panelChoice);
		CAEPanelEvent ev = new CAEPanelEvent(this,
				"Data Panel Activated");
		// Listeners hear of the new data panel before setDataPanelStatus adds the panel manager as
		// a listener, so the manager itself does not receive this event.
		fireEvent(ev);     
	}

	/**
	 * Adds listeners to listen for Panel InActivation
	 */
	public void addCAEPanelEventListeners(CAEPanelListener listener) {
		// Null is ignored and duplicates are not checked, so a listener added twice gets each
		// event twice, and one removal takes out only one copy.
		if (listener != null)
			panelListeners.add(listener);
	}

	/**
	 * Removes the given listener.
	 */
	public void removeCAEPanelEventListeners(CAEPanelListener listener) {
		if (listener != null)
			panelListeners.remove(listener);
	}

	/**
	 * Fire the event to all the registered listeners.
	 */
	protected void fireEvent(CAEPanelEvent ev) {
		// Listeners are called in registration order; one that adds or removes panel listeners
		// while handling an event makes the Vector's fail-fast iterator throw
		// ConcurrentModificationException.
		for (Iterator itr = panelListeners.iterator(); itr.hasNext();)
			((CAEPanelListener) itr.next()).caePanelActionPerformed(ev);
	}

	public void registerForDataPanelEvents() {

	}

	protected abstract void initializeTreeTable();

	public abstract InterfaceAIFComponent[] getSelected();

	public abstract String[] getDataPanelKeys();

	public abstract InterfaceAIFComponent getRoot();

	public abstract CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements();

	public abstract AIFComponentContext[] getTargetContexts();

	public abstract boolean open(InterfaceAIFComponent comp);

	public abstract void processComponentEvents(AIFComponentEvent[] theEvents);

	public void expandBelow() {
	}

	public void expand() {
	}

	public void refresh() {
	}

	public void clearContext() {
	}

	public abstract Collection getActivatingMenuAndToolBarItems(
			CAEPanelEvent cae);

	public abstract Collection getInactivatingMenuAndToolBarItems(
			CAEPanelEvent cae);

	public void enablePanel(boolean quack) {
	}

	public InterfaceConfigurable getCurrentConfigurable() {
		return null;
	}

	public void addTooglePositive(ArrayList newList) {
	}

	public ArrayList getTogglePositive() {
		return null;
	}
	
	/**
	 * Fires a panel event when the mouse is pressed anywhere in the tree table panel
	 */
	protected class MainPanelSelectionListener extends MouseAdapter implements ContainerListener
	{
		public MainPanelSelectionListener()
		{
			recursivelyAddListeners(treeTablePanel);
		}
		
		public void remove()
		{
			recursivelyRemoveListeners(treeTablePanel);
		}
		
		/**
		 * Container events keep coverage current: components added later are walked and given the
		 * listeners, and removed ones are walked and released.
		 */
		public void componentAdded(ContainerEvent e)
		{
			recursivelyAddListeners(e.getChild());
		}
		
		public void componentRemoved(ContainerEvent e)
		{
			recursivelyRemoveListeners(e.getChild());
		}
		 
		public void mousePressed(MouseEvent e)
		{
			// Every mouse press in a covered component reports "Data Panel InActivated" with the
			// outer panel as source.
			CAEPanelEvent ev = new CAEPanelEvent(AbstractHolderPanel.this, "Data Panel InActivated");
			AbstractHolderPanel.this.fireEvent(ev);
		}
		
		private final void recursivelyAddListeners(Component comp)
		{
			comp.addMouseListener(this);
			
			if (comp instanceof Container)
			{
				((Container)comp).addContainerListener(this);
				
				Component[] comps = ((Container)comp).getComponents();
				
				for (int i=0; i < comps.length; i++)
				{
					recursivelyAddListeners(comps[i]);
				}
			}
		}
		
		private final void recursivelyRemoveListeners(Component comp)
		{
			comp.removeMouseListener(this);
			
			if (comp instanceof Container)
			{
				((Container)comp).removeContainerListener(this);
				
				Component[] comps = ((Container)comp).getComponents();
				
				for (int i=0; i < comps.length; i++)
				{
					recursivelyRemoveListeners(comps[i]);
				}
			}
		}
	}
}
