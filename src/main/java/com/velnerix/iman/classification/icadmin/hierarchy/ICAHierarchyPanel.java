/*
 * Builds the hierarchy admin screen as a horizontal split. The left side splits the class tree
 * above the class viewer, and the right side stacks a title bar, a card-layout details area and a
 * tool bar. A view change checks the hierarchy context's mode, then setActiveObject updates the
 * title, switches the details card and refreshes the tool bar buttons for the active object's mode
 * and privilege. The class viewer can be moved over the right side and later restored to the
 * default divider fractions. An access-control panel is built once at construction, and the tool
 * bar fills in the remove-image button that imageChanged toggles.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MToolBarHelper;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MResizeHandler;
import com.velnerix.iman.classification.common.InterfaceG4MToolBarEntry;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.common.InterfaceImageChangedListener;
import com.velnerix.iman.classification.common.InterfaceInitSizeListener;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubPanel;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSDatasetFile;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.plaf.TextUI;
import javax.swing.text.View;

public class ICAHierarchyPanel	extends AbstractICAdminSubPanel 
								implements InterfaceG4MViewListener,
										   InterfaceImageChangedListener,
										   InterfaceG4MResizeHandler
{
	/**
	 * Fractions of the panel width given to the left side. For example, a width of 900 puts the
	 * main divider at 297.
	 */
	final private static double m_defaultMainDividerLocation= 0.33;
	/**
	 * Fraction of the left side's height given to the tree. For example, a height of 800 puts the
	 * divider at 440.
	 */
	final private static double m_defaultTreeDividerLocation= 0.55;

	private ICAHierarchyContext	m_hierarchyContext;
	private Registry			m_registry;
	
	//user interface components
	private JPanel				m_borderPanel;
	private G4MTree				m_g4mTree;
	private ICAHierachyTitleBar m_titleBar;
	private JPanel				m_detailsManager;
	private ICAClassDetails		m_classDetails;
	private ICAGroupDetails		m_groupDetails;
	private ICAViewDetails		m_viewDetails;
	private G4MClassViewer		m_classViewer;
	private ICADefaultToolBar	m_toolBar;
	private JSplitPane			m_treeSplitPane;
	private JSplitPane			m_mainSplitPane;

	protected JPanel			m_accessControlPanel;

	/**
	 * Acts as the maximized flag: maximizeComponent works only while it is null, and
	 * resetComponent only while it is set.
	 */
	private JComponent			m_maxPanel= null;	// set if a component of the hierarchy panel is maximized
	/**
	 * Stays null when the loaded tool bar has no button named g4mremoveImage, in which case
	 * imageChanged does nothing.
	 */
	protected G4MButton m_removeImageButton;	// the remove image button of the class viewer

	/**
	 * Creates a new ICAHierarchyPanel
	 */
	public ICAHierarchyPanel( final ICAdminContext context)
	{
		super( context, 2, "Hierarchy");
		// Registry lookups in this panel use the hierarchy context's registry, while the title bar
		// is built from the admin context's registry.
		m_hierarchyContext = context.getHierarchyContext();
		m_registry = m_hierarchyContext.getRegistry();
		// The UI must exist before the listeners are added, because they hold the two split panes.
		// Any exception is only printed, which can leave a partly built panel.
		try{
	 		initializeDisplay();
			// Each listener later sets its pane's divider from the width or height passed to
			// initializeSize.
			m_context.addInitSizeListener(
				new G4MInitSizeListener(
					m_mainSplitPane,
					m_defaultMainDividerLocation));
			m_context.addInitSizeListener(
				new G4MInitSizeListener(
					m_treeSplitPane, 
					m_defaultTreeDividerLocation));
			m_hierarchyContext.setHierarchyPanel(this);
			// Makes viewChanged receive object names chosen in the hierarchy.
			m_hierarchyContext.addG4MViewListener( this);
		}
		catch( Exception e) {
			System.out.println("ICAHierarchyPanel() exception " + e);
		}
	}
	
	public void removeRuleTreeListener( IMANSession session)
	{
		// Does nothing when access control produced the message panel instead of the rule panel.
		if( m_accessControlPanel instanceof InClassRulePanel) {
			((InClassRulePanel)m_accessControlPanel).removeTreeListener( session);
		}
	}

	/*
	 *  Toggle the 'delete image'-button
	 */
	public void imageChanged(ICSDatasetFile file)
	{
		if( null != m_removeImageButton) {
			 final AbstrcatICSAdminObject activeObject= m_hierarchyContext.getActiveObject();
			 // Same privilege test as the tool bar's setActive: an active object must exist, be
			 // locally owned and pass isPrivileged(2).
			 final boolean privileged= null != activeObject && activeObject.isLocallyOwned() && activeObject.isPrivileged( 2);
			// Without privilege the button is forced off; otherwise the current mode decides its
			// state through setMode.
			if( !privileged) {
				m_removeImageButton.getComponent().setEnabled( false);
			}
			else {
				m_removeImageButton.setMode( m_context.getMode());
			}
		}
	}


	/**
	 * Defines the user interface characteristics
	 */
	public void initializeDisplay()
	{
		try {
			setLayout (new BorderLayout());
			m_g4mTree = new G4MTree( m_hierarchyContext);
			m_classViewer= new G4MClassViewer( m_context, this);
			m_classViewer.setTitle( "");
			m_classViewer.getG4MViewer().addImageChangedListener( this);
			// Must run before the tool bar is built below, because the tool bar's constructor
			// registers on the context's class viewer.
			m_context.setClassViewer( m_classViewer.getG4MViewer());
			// The class viewer is registered for view changes as well as this panel.
			m_hierarchyContext.addG4MViewListener( m_classViewer);

			m_treeSplitPane= new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			m_treeSplitPane.setDividerSize( 2);
			m_treeSplitPane.setTopComponent( m_g4mTree);
			m_treeSplitPane.setBottomComponent( m_classViewer);
			// A 1x1 minimum lets the divider squeeze this side almost to nothing.
			m_treeSplitPane.setMinimumSize(new Dimension(1,1));
			
			m_titleBar = new ICAHierachyTitleBar( m_context.getRegistry());
			m_titleBar.setBorder( BorderFactory.createRaisedBevelBorder());
			
			m_classDetails = new ICAClassDetails( m_hierarchyContext);
			m_groupDetails = new ICAGroupDetails( m_hierarchyContext);
			m_viewDetails = new ICAViewDetails( m_hierarchyContext);
			// Card names must match the oType strings that setActiveObject passes to show.
			m_detailsManager = new JPanel( new CardLayout());
			m_detailsManager.add( m_groupDetails, "Group");
			m_detailsManager.add( m_classDetails, "Class");
			m_detailsManager.add( m_viewDetails, "View");
			m_toolBar = new ICADefaultToolBar( m_context);

			m_borderPanel = new JPanel( new BorderLayout());
			m_borderPanel.add( "North", m_titleBar);
			m_borderPanel.add( "Center", m_detailsManager);
			m_borderPanel.add( "South", m_toolBar);
			m_borderPanel.setMinimumSize(new Dimension(1,1));

			m_mainSplitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			m_mainSplitPane.setDividerSize( 2);
			m_mainSplitPane.setLeftComponent( m_treeSplitPane);
			m_mainSplitPane.setRightComponent( m_borderPanel);

			add( "Center", m_mainSplitPane);
			
			// The access-control panel is created here but not added to this panel; it is handed
			// out through getAccessControlPanel.
			createAccessControlPanel();
			}
		catch( Exception e) {
			Debug.println( "G4M", "ICAHierarchyPanel exception " + e);
		}
	}

	/**
	 * Creates the access control panel, or a panel showing the error if access control cannot be used.
	 */
	private void createAccessControlPanel()
	{
		// Picks one of three outcomes. Access control off gives a message panel with a null
		// message, which stays empty. A failed check gives a message panel with the error text.
		// Otherwise a rule panel is built.
		final IMANClassificationService service= m_context.getClassificationService();
		final boolean hierarchyEnabled= service.useAccessControl();
		String errorMsg= null;
		if( hierarchyEnabled) {
			try {
				service.checkAccessControl();
			}
			catch( IMANException exc) {
				// Falls back to an empty string, so any failed check still selects the message
				// panel even when it carries no text.
				errorMsg= (null != exc.errorStrings && 0 != exc.errorStrings.length && null != exc.errorStrings[0]) ? exc.errorStrings[0] : "";
			}
		}
		if( !hierarchyEnabled || null != errorMsg) {
			m_accessControlPanel= new DummyPanel( errorMsg);
		}
		else {
			m_accessControlPanel= new InClassRulePanel( m_context);
		}
	}

	protected JPanel	getAccessControlPanel() { return m_accessControlPanel; }

	/**
	 * Returns the G4MTree
	 *
	 * @return G4MTree
	 */
	public G4MTree getG4MTree()
	{
		return m_g4mTree;
	}

	public void viewChanged(String name)
	{
		// Bits 0x4 and 0x8 both block switching. For example, mode 4 gives 4 & 12 = 4 and shows
		// the error box, while mode 1 gives 0 and lets the switch proceed.
		final boolean activeMode= (m_hierarchyContext.getMode() & 0xc) != 0;
		if( !activeMode) {
			m_g4mTree.viewChanged( name);
			String activeType= m_hierarchyContext.getActiveObjectType();
			// The new name becomes the object ID, and its type is read back from the context.
			setActiveObject( activeType, name);
		}
		else {
			// unsaved changes!
			MessageBox.post( m_registry.getString( "icaHierarchyPanelUnsavedChanges.MESSAGE"), "Change Object", MessageBox.ERROR);
		}
	}

	/**
	* Sets the active object 
	*/
	public void setActiveObject(String objectType, String objectID)
	{
		Debug.println( "ICA","ICAHierarcyPanel.setActiveObject( " + objectType + ", " +
								 objectID + " ) ...");

		// StorageClass shows the Class card and SubClass the View card. For a class, the title bar
		// still receives the raw objectType.
		String oType = objectType;			
		// objectType must not be null, because equals is called on it.
		if (objectType.equals( "StorageClass"))
			oType = "Class";
		else if (objectType.equals( "SubClass"))
			oType = "View";

		if (oType.equals( "Class")) {
			// Relies on the context already holding the newly selected class. An abstract class
			// overrides the type label, and the title shows the ID with its instance count, e.g.
			// "A100 [12]".
			if( m_hierarchyContext.getICSAdminClass().isAbstract()) {
				m_titleBar.setType( "AbstractClass");
			}
			else {
				m_titleBar.setType( objectType);
			}
			m_titleBar.setObject( objectID + " [" + m_hierarchyContext.getICSAdminClass().getInstanceCount() + "]");
		}
		else if (oType.equals("View")) {
			m_titleBar.setType( m_hierarchyContext.getICSAdminView().getTypeName());
			m_titleBar.setObject( objectID + " [" + m_hierarchyContext.getICSAdminView().getInstanceCount() + "]");
		}
		else {
			m_titleBar.setType( objectType);
			m_titleBar.setObject( objectID);
		}
		((CardLayout)(m_detailsManager.getLayout())).show( m_detailsManager, oType);


		// Root and Group both activate the group details.
		if( oType.equals( "Root")) {
			m_groupDetails.setActive();
		}
		else if( oType.equals( "Group")) {
			m_groupDetails.setActive();
		}
		else if( oType.equals( "Class")) {
			m_classDetails.setActive();
		}
		else if( oType.equals( "View")) {
			m_viewDetails.setActive();
		}
		// Runs for every type, so button states follow the new selection.
		m_toolBar.setActive( oType);
		Debug.println( "ICA","ICAHierarcyPanel.setActiveObject( ... ) done.");
	}


	/**
	* Shows the class viewer in place of the details panel.
	*/
	public void maximizeComponent( JComponent comp)
	{
		Debug.println("G4M", "ICAHierarchyPanel	maximizeComponent( " + comp.getClass().getName() + " )");
		// Whatever component is passed, it is the class viewer that moves to the right side; the
		// argument is only logged and stored.
		if (m_maxPanel == null) {
			// Detaching the viewer first lets the tree fill the whole left side.
			m_treeSplitPane.setBottomComponent( null);
			m_mainSplitPane.setRightComponent( m_classViewer);
			revalidate();
			m_maxPanel = comp;
		}
	}

	public void minimizeComponent(JComponent component)
	{
		// not needed here
	}

	/**
	* Restores the default layout after a maximize.
	*/
	public void resetComponent(JComponent comp)
	{
		Debug.println("G4M", "ICAHierarchyPanel	resetComponent( " + comp.getClass().getName() + " )");
		// Puts the viewer back under the tree and the details panel back on the right, and resets
		// both dividers to their default fractions.
		if (m_maxPanel != null) {
			m_treeSplitPane.setBottomComponent( m_classViewer);
			m_mainSplitPane.setRightComponent( m_borderPanel);
			m_mainSplitPane.setDividerLocation( m_defaultMainDividerLocation);
			m_treeSplitPane.setDividerLocation( m_defaultTreeDividerLocation);
			revalidate();
			repaint( new Rectangle(getSize()));
			m_maxPanel= null;
		}
	}

	/**
	 * Removes the active object from the tree.
	 * This must be the correct active object as set before the deletion
	 */
	public void removeDeletedObject()
	{
		// The context's active object must still be the deleted one and must not be null.
		AbstrcatICSAdminObject deletedObject = m_hierarchyContext.getActiveObject();
		// The new active object is the parent of the deleted object
		String type= "Class";
		String parentId= deletedObject.getParent();
		// A class whose parent is not a class falls back to its group; every other case, including
		// non-class objects, selects the parent as a Class.
		if (deletedObject instanceof ICSAdminClass && !((ICSAdminClass) deletedObject).isParentAClass()) {
			type= "Group";
		}
		m_hierarchyContext.setActiveObject( type, parentId, true);
		// Refreshes the tree at the parent so the deleted node disappears.
		getG4MTree().refresh( parentId, true, true);
	}

	/**
	 * Shown in place of the access-control rules. With a null message it stays empty and never
	 * registers for instance changes.
	 */
	class DummyPanel extends JPanel
						implements InterfaceG4MInstanceListener
	{
		public DummyPanel( final String errorMessage)
		{
			super( new GridBagLayout());
			if( null != errorMessage) {
				// The message reads as the first registry text, then the error, then the second
				// registry text, each on its own line.
				final StringBuffer buffer= new StringBuffer( m_registry.getString( "accessControl.errorMessage1", "!!!accessControl.errorMessage1"));
				buffer.append( "\n");
				buffer.append( errorMessage);
				buffer.append( "\n");
				buffer.append( m_registry.getString( "accessControl.errorMessage2", "!!!accessControl.errorMessage2"));
					// read-only text area that looks like a label
				final JTextArea textArea= new JTextArea( new String( buffer));
				textArea.setLineWrap( true);
				// Borrowing a label's background and font makes the text area look like a label.
				textArea.setBackground( new JLabel().getBackground());
				textArea.setWrapStyleWord( true);
				textArea.setFont( new JLabel().getFont());
				textArea.setEditable( false);
					// set text area width for an aspect ratio of about 5:1
				FontMetrics fm= textArea.getFontMetrics(textArea.getFont());
				Rectangle2D r2d= fm.getStringBounds(textArea.getText(),textArea.getGraphics());
				TextUI tui= textArea.getUI();
				View v= tui.getRootView( textArea).getView(0);
				// The width is the square root of 5 × text width × text height. For example,
				// bounds of 1000×20 give about 316 pixels, so the text wraps to about 3.2 lines,
				// roughly 63 pixels high, which is near 5:1.
				v.setSize( (float) Math.sqrt( 5.0 * r2d.getWidth() * r2d.getHeight()), 1.0f);
				this.add( textArea);
				// Registers only when there is a message to show.
				m_context.addG4MInstanceListener( this);
			}
		}

		/**
		 * On each instance change, moves this panel into the CENTER of the active details UI's
		 * holder. Because a Swing component has one parent, adding it there removes it from
		 * anywhere else.
		 */
		public void instanceChanged( boolean selected)
		{
			AbstractICAdminSubContext subContext= m_context.getActiveSubContext();
			if( subContext instanceof ICAHierarchyContext) {
				JPanel ui= ((ICAHierarchyContext)subContext).getActiveUI();
				if( ui instanceof ICAHierarchyDetails) {
					((ICAHierarchyDetails)ui).getAMPanelHolder().add( this, BorderLayout.CENTER);
				}
			}
		}
	}
	
	/**
	 * Tool bar of the hierarchy details.
	 */
	private class ICADefaultToolBar extends JToolBar implements InterfaceG4MModeListener
	{
		private ICAdminContext		m_context;
		private InterfaceG4MToolBarEntry[]	m_buttons;

		/**
		 * Loads its buttons from the "icaClassPanelButtons" registry entry, then registers the
		 * outer panel for image changes and this tool bar for mode changes.
		 */
		public ICADefaultToolBar( ICAdminContext context)
		{
			super();
			m_context = context;
			setFloatable(false);
			setBorder( BorderFactory.createCompoundBorder(
										BorderFactory.createRaisedBevelBorder(),
										BorderFactory.createEmptyBorder(3,3,3,3)));
			m_buttons = G4MToolBarHelper.loadComponents( m_context, this, "icaClassPanelButtons");
			//
			// check delete image button
			//
			final int nbButtons= m_buttons.length;
			// Stops at the first matching button, or at once if the outer field is already set.
			for( int ii= 0; ii < nbButtons && null == m_removeImageButton; ++ii) {
 				 final InterfaceG4MToolBarEntry button= m_buttons[ii];
				if( button instanceof G4MButton && "g4mremoveImage".equals( ((G4MButton)button).getName())) {
					m_removeImageButton= (G4MButton) button;
				}
			}
			m_context.getClassViewer().addImageChangedListener( ICAHierarchyPanel.this);
			m_context.addG4MModeListener( this);
		}

		/**
		 * For each non-null button, sets the activation mask derived from the type string. In mode
		 * 4 an unprivileged object disables each button. Only buttons still enabled afterwards
		 * receive setMode.
		 */
		public void setActive( String activeOn)
		{
			final AbstrcatICSAdminObject activeObject= m_hierarchyContext.getActiveObject();
			final boolean privileged= null != activeObject && activeObject.isLocallyOwned() && activeObject.isPrivileged( 2);
			for(int i = 0; i < m_buttons.length; i++) {
				if( m_buttons[i] != null) {
					m_buttons[i].setActive( G4MToolBarHelper.getActiveOn( activeOn));
					Component comp = m_buttons[i].getComponent();
					
					int mode= m_hierarchyContext.getMode();
					if( 4 == mode && !privileged && comp.isEnabled()) {
						comp.setEnabled( false);
					}
					if( comp.isEnabled()) {
						m_buttons[i].setMode( mode);
					}
				}
			}
		} //setActive()


		/**
		 * Re-runs setActive with the current type whenever the mode changes.
		 */
		public void modeChanged()
		{
			setActive( m_hierarchyContext.getActiveObjectType());
		}
	} //class ICADefaultToolBar
	


	/**
	 * Converts a stored fraction into a pixel divider position: width for horizontal panes, height
	 * for vertical ones.
	 */
	private class G4MInitSizeListener implements InterfaceInitSizeListener
	{
		private JSplitPane m_splitPane;
		private double m_dividerLocation;

		public G4MInitSizeListener( final JSplitPane splitPane, final double dividerLocation) {
			m_splitPane = splitPane;
			m_dividerLocation = dividerLocation;
		}

		public void initializeSize( final int width, final int height)
		{
			Debug.println( "ICAHierarchyPanel().initializeSize( " + width + "," + height + " )");
			if (m_splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				// The cast truncates. For example, 1000 × 0.33 gives 330, and a height of 800 ×
				// 0.55 gives 440.
				final int pos = (int) ( (double) width * m_dividerLocation);
				m_splitPane.setDividerLocation( pos);
			}
			else {
				final int pos = (int) ( (double) height * m_dividerLocation);
				m_splitPane.setDividerLocation( pos);
			}
		}

	}
}
