/*
 * Puts an OrgTreePanel on the left of a split pane and an IMANViewerPanel on the right. One
 * EventHandler listens to tree selection and to mouse clicks. It shows the selected component in
 * the viewer and reports selections and double-clicks to outside listeners as property change
 * events. After hideDetailsInfoPanel the events still fire, but the viewer is no longer updated.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class OrganizationPanel extends JPanel
{
	private IMANSession session;

	private Frame parent;

	private SplitPane mainSplitPane;

	private IMANViewerPanel viewerPanel;

	private OrgTreePanel orgTreePanel;
	
	/**
	 * Set only by hideDetailsInfoPanel and never cleared; the handler checks it before touching
	 * the viewer.
	 */
	private boolean hideDetailFlag = false;

	public OrganizationPanel(Frame parent, IMANSession session)
	{
		this(parent,session,null);
	}

	public OrganizationPanel(IMANSession session)
	{
		this(null, session);
	}

	/**
	 * OrganizationPanel Constructor
	 * @param parent Frame
	 * @param session
	 * @param treeroot
	 */
	public OrganizationPanel(Frame parent, IMANSession session, IMANComponentGroup treeroot)
	{
		super(true);
		this.session = session;
		this.parent = parent;
		this.initializePanel(treeroot);
	}

	protected void initializePanel(IMANComponentGroup treeroot)
	{
		setLayout(new BorderLayout());

		// With a null parent the two-argument OrgTreePanel constructor is used; treeroot is passed
		// through in both cases.
		if(parent != null)
			orgTreePanel = new OrgTreePanel(parent, session,treeroot);
		else
			orgTreePanel = new OrgTreePanel(session,treeroot);

		viewerPanel = new IMANViewerPanel();

		// Register Listeners
		OrganizationTree tree = orgTreePanel.getOrgTree();
		// One handler serves both listeners, so selection and double-click share the same viewer
		// update rules.
		EventHandler handler = new EventHandler();
		tree.addTreeSelectionListener(handler);
		tree.addMouseListener(handler);

		// SplitPane
		mainSplitPane = new SplitPane(0);
		mainSplitPane.setDividerSize(2);
		mainSplitPane.setDividerLocation(.4);
		mainSplitPane.setLeftComponent(orgTreePanel);
		mainSplitPane.getLeftComponent().validate();
		mainSplitPane.setRightComponent(new JScrollPane(viewerPanel));
		mainSplitPane.getRightComponent().validate();

		// Build the panel
		add("Center", mainSplitPane);

		validate();
		repaint();




	}

	public OrgTreePanel getOrgTreePanel(){
		return orgTreePanel;
	}
	
	/**
	 * Hides the viewer side; from then on the tree events only fire property changes.
	 */
	public void hideDetailsInfoPanel(){
		mainSplitPane.setDividerLocation(1.0);
		mainSplitPane.getRightComponent().setVisible(false);	
		hideDetailFlag = true;
	}
	
	public void setOrgTreeSelectionMode(int mode){
		orgTreePanel.setOrgTreeSelectionMode(mode);
	}
	/**
	 * The old value is always null, so every call reaches listeners even when the selection is
	 * unchanged.
	 */
	public void fireChange(OrgObject[] selectedobj)
	{
		firePropertyChange("OrgTree Selection Changed",null,selectedobj);
	}

	public void fireMouseDoubleClick(OrgObject selectedObj)
	{
		firePropertyChange("OrgTree DoubleClicked",null,selectedObj);
	}


	private class EventHandler extends MouseAdapter implements
			TreeSelectionListener
	{
		/**
		 * Only double or higher click counts act; a null selection returns before any event is
		 * fired.
		 */
		public void mouseClicked(MouseEvent event)
		{
			if (event.getClickCount() > 1)
			{
				try
				{
					OrgObject selectedObj = orgTreePanel.getSelectedObject();
					if(selectedObj == null)
						return;
					IMANComponent aComponent = selectedObj.getComponent();				
					fireMouseDoubleClick(selectedObj);

					// A selected node without a component clears the viewer.
					if(!hideDetailFlag){
						if (aComponent != null)
						{
							viewerPanel.setComponent(aComponent);
							viewerPanel.validate();	
							viewerPanel.repaint();	
						}
						else
						{
							viewerPanel.setComponent(null);
						}
					}		
				}
				catch (Exception e)
				{
					MessageBox.post(e);
				}
			}
		}

		/**
		 * Fires the whole selection, but the viewer shows only the component of the first selected
		 * object.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			try
			{
				OrgObject[] SelectedObjs = orgTreePanel.getSelectedObjects();				
				if (SelectedObjs != null && SelectedObjs.length >= 1)
				{
					IMANComponent component = SelectedObjs[0].getComponent();
					fireChange(SelectedObjs);
					if(hideDetailFlag)
						return;
					if (component != null)
					{						
						viewerPanel.setComponent(component);
						viewerPanel.validate();
						viewerPanel.repaint();
					}
				}
				else
				{
					// An empty selection fires no event and clears the viewer unless details are
					// hidden.
					if(hideDetailFlag)
						return;
					viewerPanel.setComponent(null);
				}				
			}
			catch (Exception ee)
			{
				MessageBox.post(ee);
			}
		}
	}
}
