/*
 * Abstract Swing panel that places flow nodes as absolutely positioned children, draws the lines
 * between them, and lets the user select a line and delete it through a right-click menu.
 * Subclasses fill the panel in loadFlowNodes. update calls it for a new context, and
 * processComponentEvents calls it again when the main BOM window's revision rule or
 * unconfigured-change setting changes. The constructor registers the panel with the application
 * and as a session event listener, and closePanel removes that session listener. The mouse
 * adapter, the popup listener and enablePanel share the selection fields hilitedLine, selectedLine
 * and selectedNode.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class AbstractCMEFlowPanel extends JPanel implements InterfaceCMEActivePanel, InterfaceAIFComponentEventListener {

	private AMouseAdapter aMouseAdapter;
	private JMenuItem deleteItem;
	public Registry appReg;
	public LinePopupMenuListener lineListener;
	private JPopupMenu linePopupMenu;
	/**
	 * hilitedLine is cleared on every mouse press, but selectedLine keeps the last line hit so the
	 * popup menu and the delete action can still act on it.
	 */
	public CMEFlowLine hilitedLine, selectedLine;
	public AbstractCMEFlowNode selectedNode;
	/**
	 * Holds AbstractCMEFlowNode elements, filled by subclasses. Hit-testing and the extent and
	 * clear-location searches all walk it in index order.
	 */
	public Vector flowNodes;
	public int hgap, vgap;
	protected AbstractCMEApplication theApp;
	public IMANSession session;
	public AIFComponentContext context;
	public boolean modifiable;
	/**
	 * Code here only sets this to false, after update and after an event-driven reload.
	 */
	public boolean inUpdate = false;
	public Vector selectListeners;
	private boolean activeStatus = false;
    public IMANComponentBOMWindow mainPanelBomWindow = null;
	
	public static final int NODEWIDTH = 30;
	public static final int NODEHEIGHT = 30;
	public static final int HGAP = 30;
public class AMouseAdapter extends MouseAdapter
{
	AbstractCMEFlowPanel parent;
	public AMouseAdapter( AbstractCMEFlowPanel parent)
	{
		this.parent = parent;
	}
	/**
	 * Only a press on the panel itself is hit-tested against lines. A press on a child node is
	 * not, because that event's component is the node.
	 */
	public void mousePressed( MouseEvent e)
	{
		Component mouseComponent = e.getComponent();
		boolean found = false;
		Rectangle damagedArea;
		
		// turn off hilitedLine
		if( hilitedLine != null)
		{
			hilitedLine.changeHilited();
			damagedArea = hilitedLine.getBoundingRect();
			parent.repaint( damagedArea);
			hilitedLine = null;
		}
		
		// select lines
		if( mouseComponent == parent)
		{
			for( int nodes = 0; nodes < flowNodes.size() && !found; nodes++)
			{
				AbstractCMEFlowNode node = (AbstractCMEFlowNode)flowNodes.elementAt( nodes);
				// Each node overwrites hilitedLine, so a press that hits no line leaves it null.
				// The first node in vector order that reports a line wins.
				hilitedLine = node.lineAt( e.getX(), e.getY());
				if( hilitedLine != null)
				{
					if( selectedNode != null)
					{
						selectedNode.setHilited(false);
						selectedNode = null;
					}
					hilitedLine.changeHilited();
					hilitedLine.setBackground(SystemColor.activeCaption);
					damagedArea = hilitedLine.getBoundingRect();
					parent.repaint( damagedArea);
					found = true;
					selectedLine = hilitedLine;
				}
			}
		}
		
		// establish menu
		if( SwingUtilities.isRightMouseButton( e))
		{
			// selectedLine is not cleared when a press misses, so a right-click on empty space
			// shows the menu for the line selected earlier.
			if( selectedLine != null)
			{
				if( linePopupMenu == null)
					setLinePopupMenu();
				linePopupMenu.show( e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	public void mouseReleased( MouseEvent e)
	{
		Rectangle damagedArea;
	
		if( hilitedLine != null)
		{
			damagedArea = hilitedLine.getBoundingRect();
			parent.repaint( damagedArea);
			// Dropping the menu reference makes the next right press build a fresh one through
			// setLinePopupMenu.
			linePopupMenu = null;
		}
	}
	public void mouseClicked( MouseEvent e)
	{
	}
}
	
public AbstractCMEFlowPanel( AbstractCMEApplication theApp, String name, IMANComponentBOMWindow mainPanelBomWindow)
{
	super(new BorderLayout());
	this.theApp = theApp;
	context = null;
	this.mainPanelBomWindow = mainPanelBomWindow;

	setBackground( Color.white);
	setBorder( BorderFactory.createEmptyBorder( 2,2,2,2));
	setDoubleBuffered( true);
	// The BorderLayout passed to super is replaced by a null layout, so each node keeps the bounds
	// it sets itself.
	setLayout(null);
	setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));

	flowNodes = new Vector();
	hilitedLine = null;
	
	aMouseAdapter = new AMouseAdapter( this);
	addMouseListener( aMouseAdapter);
	linePopupMenu = null;
	lineListener = new LinePopupMenuListener();
	
	appReg = theApp.getRegistry();
	session = (IMANSession)theApp.getSession();
	selectListeners = new Vector();
	selectedNode = null;
	this.theApp.registerActivePanel( this);	
	// The session keeps a reference to this panel until closePanel removes it.
	session.addAIFComponentEventListener( this);
}

/**
 * Overloads rather than overrides Object.equals, and compares contexts only. It throws
 * NullPointerException if aPanel has no context yet.
 */
public boolean equals( AbstractCMEFlowPanel aPanel)
{
	if( aPanel.context.equals(context))
		return true;
	else
		return false;
}
/**
 * Clears the node selection and marks the panel unmodifiable before reloading. A failure is shown
 * in a MessageBox, and inUpdate is reset in both cases.
 */
public void update( AIFComponentContext context)	
{
	try
	{
		selectedNode = null;
		this.context = context;
		modifiable = false;
		loadFlowNodes(context);		
	}
	catch( Exception ex) 
	{ 
		new MessageBox( ex).setVisible( true);
	}
	inUpdate = false;
}
public Dimension getPreferredSize()
{
	// The preferred size is whatever size has already been set, so an enclosing scroll pane never
	// asks for more.
	return getSize();
}
/**
 * Returns the largest right edge over all nodes, or 0 when there are none. For example, a node at
 * x=40 with width 30 gives 70.
 */
public int getFlowNodesMaximumX()
{
	int maximumX = 0;
	for( int i = 0; i < flowNodes.size(); i++)
	{
		AbstractCMEFlowNode aNode = (AbstractCMEFlowNode)flowNodes.elementAt(i);
		int nextX = aNode.getWidth() + aNode.getX();
		if( nextX > maximumX)
			maximumX = nextX;
	}
	return maximumX;
}
public int getFlowNodesMaximumY()
{
	int maximumY = 0;
	for( int i = 0; i < flowNodes.size(); i++)
	{
		AbstractCMEFlowNode aNode = (AbstractCMEFlowNode)flowNodes.elementAt(i);
		int y = aNode.getHeight() + aNode.getY();
		if( y > maximumY)
			maximumY = y;
	}
	return maximumY;
}
/**
 * i is never reset, and break skips i++, so the next pass rechecks the node that moved the point
 * and then continues. Earlier nodes are not revisited. Example from (10,0): node A at y=0, height
 * 30, right edge 30 moves y to 30. A is rechecked and skipped. Node B at y=50, height 30 moves y
 * to 80. The search ends once i reaches the size. An empty panel returns an unchanged copy.
 */
public Point nextClearLocBelow( Point point)
{
	// moves the point below every node reaching at least to its x position
	boolean loop = true;
	Point nextPt = new Point(point);
	int i = 0;
	while( loop)
	{
		for( ; i < flowNodes.size(); i++)
		{
			AbstractCMEFlowNode aNode = (AbstractCMEFlowNode)flowNodes.elementAt(i);
			int nodeRight = aNode.getWidth() + aNode.getX();
			if( nodeRight >= nextPt.x)
			{
				int bottomEdge = aNode.getHeight() + aNode.getY();
				if( bottomEdge > nextPt.y)
				{
					nextPt.setLocation( nextPt.x, bottomEdge);
					break;
				}
			}
		}
		if( i == flowNodes.size())
			loop = false;
	}
	return nextPt;
}
private void drawAllLines( Graphics g)
{
	// Walks the child components rather than flowNodes and casts each one, so every child added to
	// the panel must be an AbstractCMEFlowNode.
	Component[] nodes = this.getComponents();
	for( int j = 0; j < nodes.length; j++)
		((AbstractCMEFlowNode)nodes[j]).drawFlowLines( g);
}
public void paintComponent( Graphics g)
{
	// The background is painted first so the lines land on it. Swing paints the children
	// afterwards, so the nodes appear above the lines.
	super.paintComponent(g);
	drawAllLines(g);
}

private void setLinePopupMenu()
{
	linePopupMenu = new JPopupMenu();
	// The action listener matches the same registry string, because a JMenuItem's action command
	// defaults to its text.
	deleteItem = new JMenuItem( appReg.getString( "deletePredecessor.NAME"));
	deleteItem.addActionListener( lineListener);
	linePopupMenu.add( deleteItem);
 }	
public void setSelectedNode( AbstractCMEFlowNode aNode)
{
	selectedNode = aNode;
}
/**
 * Each listener gets its own new event, in registration order, before the subclass's
 * updateSelected runs.
 */
public void setSelected( IMANComponent comp)
{
	for( int i = 0; i < selectListeners.size(); i++)
	{
		SelectComponentListener listener = (SelectComponentListener)selectListeners.elementAt(i);
		listener.processSelectComponent( new SelectComponentEvent( comp));
	}
	updateSelected(comp);
}
public abstract void loadFlowNodes(AIFComponentContext context);
public abstract void updateSelected( IMANComponent comp);
public Registry getRegistry()
{
	return appReg;
}
public boolean isModifiable()
{
	return modifiable;
}
public IMANSession askSession()
{
	return session;
}
public void refresh( AIFComponentContext context) {}
public void addSelectionListener( SelectComponentListener listener)
{
	selectListeners.add( listener);
}
public JComponent getComponentToListenTo()
{
	return this;
}
public IMANTreeTable getTreeTable()
{
	return null;
}
public void refresh()
{
}
public void expandBelow()
{
}
/**
 * Only disabling does something here, removing the node highlight and selection.
 */
public void enablePanel( boolean status)
{
	if( status == false && selectedNode != null)
	{
		selectedNode.setHilited( false);
		selectedNode = null;
	}
}
public void setPanelActiveStatus( boolean status)
{
	activeStatus = status;
}
public boolean getPanelActiveStatus()
{
	return activeStatus;
}
public int getActionStatus( String actionName)
{
	return 3;
}
public abstract CustomToolBarElement[] getCustomToolBarElements();

public abstract CustomMenuElement[] getCustomMenuBarElements();

public abstract AIFComponentContext[] getTargetContexts();

public void closePanel()
{
	session.removeAIFComponentEventListener( this);
}
public void processComponentEvents(AIFComponentEvent[] evt)
{
	// reload the flow nodes when the configuration of the main BOM window changes
	boolean refresh = false;
	// No reload is possible before the first update has supplied a context.
	if( context == null) {
		return;
	}
	try
	{
		for( int i = 0; i < evt.length; i++)
		{
			IMANComponent source = (IMANComponent)evt[i].getComponent();

			/* check for change events of the main panel's BOM window */
			if( evt[i] instanceof AIFComponentChangeEvent && source == mainPanelBomWindow) 
			{
				String[] eventStrings = evt[i].getEventStrings();
				for( int strCnt=0; strCnt < eventStrings.length; strCnt++) 
				{
					if(eventStrings[strCnt].equals("revision_rule") 
						|| eventStrings[strCnt].equals("show_unconfigured_changes"))
					{
						refresh = true;
						// This break leaves only the string loop. The remaining events are still
						// scanned, and the reload runs at most once afterwards.
						break;
					}
				}				
			}	
		}

		if(refresh)
		{
			loadFlowNodes(context);
			inUpdate = false;
		}
	}
	catch( Exception ex) { ex.printStackTrace(); }
}
	
/**
 * Removes selectedLine from its end node's predecessors when that end node is a flow node. No
 * repaint is requested here.
 */
public class LinePopupMenuListener implements ActionListener {
	public void actionPerformed( ActionEvent e) {
		String command = e.getActionCommand();
		if( command.equals(appReg.getString( "deletePredecessor.NAME")) && selectedLine != null) {
			Object endNode = selectedLine.askEndNode();
			if( endNode instanceof AbstractCMEFlowNode) {
				AbstractCMEFlowNode aNode = (AbstractCMEFlowNode)endNode;
				aNode.removePredecessor( selectedLine);
			}
		}
	}
}

public IMANComponentBOMWindow getMainPanelBomWindow()
{
	return mainPanelBomWindow;
}

/**
 * Returns the owning application.
 * @return application instance
 */
public AbstractCMEApplication getApplication() {
	return theApp;
}

}
