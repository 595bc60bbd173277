package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * An entire panel for showing user-selectable types of component.
 */
public class TypesPanel extends JPanel {
	protected String TYPE_USED = ".TYPE_USED";
	protected String LATEST_TYPE = "LATEST_TYPE";
	protected static Cookie cookie = Cookie.getCookie("TypePanel", true);
	protected ActionListener actionListener;
	protected LoadingTypesPanel loadTypesPanel;
	protected TypeListPanel typeListPanel;
	protected IMANSession session;
	protected String typeName;
	protected String[] exclusionList;
	protected String	selectedType = null;
	protected TypeButton typeButton;
	protected MouseListener popupListener = null;

	/**
	 * Initializes a TypesPanel for a specified session and type name. 
	 * Default types of the type name will appear as components.
	 * @param   session    IMANSession for type look up and retrieving.
	 * @param   typeName   specified type name.
	 */
	public TypesPanel( IMANSession session, String typeName ){
		this(session, typeName, (String) null);
	}
	
	/**
	 * Initializes a TypesPanel for a specified session and type name. 
	 * Default types of the type name will appear as components.
	 * Initial displayed type is tried to be a selected type.
	 * @param   session    IMANSession for type look up and retrieving.
	 * @param   typeName   specified type name.
	 * @param	selectedType	The type to be selected from when it exist.
	 */
	public TypesPanel( IMANSession session, String typeName, String selectedType){
		this( session, typeName, selectedType, (String[]) null);
	}

	private TypesPanel( IMANSession session, String typeName, String selectedType, String[] exclusions){
		super();

		setLayout( new VerticalLayout());
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		setOpaque(false);

		this.selectedType = selectedType;
		loadTypesPanel = new LoadingTypesPanel();
		add("unbound", loadTypesPanel );

		// Each instance suffixes both cookie key parts with its type name, so use counts and the
		// latest choice are kept per type name. For type name "Item", the count of type "Doc" is
		// stored under "Doc.TYPE_USED.Item" and the latest choice under "LATEST_TYPE.Item". This
		// must run once per instance, since a second append would change the keys.
		TYPE_USED += "." + typeName;
		LATEST_TYPE += "." + typeName;
		actionListener = null;
		this.session = session;
		this.typeName = typeName;

		exclusionList = exclusions;
		loadTypesPanel.setVisible(true);
		typeListPanel = new TypeListPanel( TypesPanel.this );
		needMore(typeListPanel);
	}

	/**
	 * Initializes a TypesPanel for a specified session, type name, and a list of types 
	 *  to be excluded from the types list set from look-up.
	 * Default types of the type name will appear as components but
	 *  types in the exclusion list will not.
	 * @param   session    	IMANSession for type look up and retrieving.
	 * @param   typeName   	specified type name.
	 * @param   exclusions  list of exclusion types.
	 */
	public TypesPanel( IMANSession session, String typeName, String[] exclusions ){
		// The list is passed on so it is set before the list panel is created and its load
		// queued.
		this( session, typeName, (String) null, exclusions);
	}
	
	/**
	 * Retrieves selected type name.
	 * The use number of this type will increase by one (1) 
	 *  based on use of the type can be saved by Cookie.  
	 */
	public String getSelectedType( boolean recordUse ){
		if( typeListPanel == null)
			return null;
			
		Object	selectedType = null;
		selectedType = this.typeListPanel.getSelectedType();
		if( selectedType == null)
			return null;
		
		// *** record type use when user use this type. ***
		if( recordUse ){
			try {
				String typeName = selectedType.toString();
				// Reads the stored count, records this type as the latest, and stores count + 1,
				// so a type chosen four times before is stored as 5. Any cookie failure is
				// swallowed so the selection is still returned.
				int iUse = cookie.getNumber( typeName + TYPE_USED);
				cookie.setString( LATEST_TYPE, typeName);
				cookie.setString( typeName + TYPE_USED, iUse + 1);
				cookie.close();
			}catch( Exception er){}
		}

		return (selectedType==null? null: selectedType.toString());
	}//getSelectedType
	
	/** 
	 * Enable or disable this component and its subcomponents.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		typeListPanel.setEnabled(b);
		if (typeButton != null)
			typeButton.setEnabled(b);
	}
	
	/**
	 * Sets a type to be selected.
	 * @param	typeName	The type name to be selected.
	 */
	public void setSelectedType( final String typeName){
		// Deferred to the event thread, so it can be called from any thread and takes effect after
		// pending events.
		SwingUtilities.invokeLater( new Runnable(){
			public void run(){
				typeListPanel.setSelectedType(typeName);
			}//run
		});
	}//setSelectedType
	
	/**
	 * Retrieves type component with specified type name.
	 * Override this function and method in loadAllTypes()
	 * when other thing except type can be added.
	 */
	protected IMANComponent getType( String strType) throws IMANException{
		return session.getTypeService().getTypeComponent(strType);
	}//getType
	
	/** 
	 * Retrieves the tooltip string of the specified type.
	 * By default, the type will be returned by itself.
	 */
	protected String getToolTipForType(IMANComponent comp, String strType) {
		return strType; 
	}//getToolTipForType
	
	/** 
	 * Refreshes display of types.
	 */
	public void reload(){
		SwingUtilities.invokeLater( new Runnable(){
			public void run(){
				remove( typeListPanel );
				if( loadTypesPanel != null)
					loadTypesPanel.setVisible(false);
				loadTypesPanel = new LoadingTypesPanel();		
				removeAll();
				// loadCompleted switched the layout to BorderLayout, so the loading state needs
				// VerticalLayout again.
				setLayout( new VerticalLayout());
				add("unbound", loadTypesPanel );
				loadTypesPanel.setVisible(true);
				doLayout();
				revalidate();
				repaint();

				// A new list panel queues a fresh load, which calls loadCompleted again when done.
				typeListPanel = new TypeListPanel( TypesPanel.this );
				needMore(typeListPanel);		
			}//run
		});
	}//reload()
	
	/**
	 * Displays "More" button visible when the number of displayed components are less 
	 *  than total count of types that can be displayed.
	 * @param   tlPanel
	 */
	private void needMore( TypeListPanel tlPanel) {

		int	iCount = 0;
		try {
			String strTypes[] = loadAllTypes();
			
			if (strTypes != null && strTypes.length > 0)
				iCount = strTypes.length;
			else {
				Object[] args = new Object[]{typeName};
				Registry r = Registry.getRegistry("com.velnerix.iman.common.common");
				MessageFormat form = new MessageFormat(r.getString("noDisplayableResourceTypes"));
				String strBuffer = form.format(args);
				MessageBox.post( Utilities.getParentFrame(this), strBuffer, 
					r.getString("warning.TITLE"), MessageBox.WARNING);
			}
		}catch( Exception er){
			er.printStackTrace();
			return;
		}
		
		int	currentDisplay = tlPanel.currentListTypes.size();
		int	basicCount = getBasicTypesNumber(tlPanel);
		// More is shown when the list shows fewer types than exist, or when fewer fit than exist.
		// If the type load throws, visibility is left unchanged. If no types exist, a warning is
		// posted and More is hidden.
		if (currentDisplay < iCount || basicCount < iCount)
			tlPanel.moreButton.setVisible(true);
		else 
			tlPanel.moreButton.setVisible(false);
		doLayout();
		revalidate();
		repaint();
	}//needMore()
	
	/**
	 * Returning false here makes loadTypes ignore usage history.
	 */
	public boolean readCookie(){
		return (true);
	}
	
	/**
	 * Add an ActionListener to this TypePanel.
	 */
	public void addActionListener(ActionListener listener) {
		// Only one listener is kept, and a new one replaces the previous.
		this.actionListener = listener;
	}
	
	/**
	 * Add a MouseListener to this TypePanel and all its types.
	 * @param	listener	Specified mouse listener.
	 * 
	 */
	public void addMouseListenerToTypes(MouseListener listener) {
		if (listener != null) {
			// Only the last listener is kept for options created later.
			popupListener = listener;
			addMouseListener(popupListener);
			
			if (typeListPanel != null)
				for (int i=0; i<typeListPanel.getComponentCount(); i++) {
					Component comp = typeListPanel.getComponent( i );
					if (comp instanceof TypeOption)
						comp.addMouseListener(popupListener);
				}
		}
	}
	
	/** 
	 * Removes ActionListeners from this object.
	 */
	public void removeActionListener() {
		this.actionListener = null;
	}
	
	/**
	 * Loads all types from server. <br>
	 * In this class types are retrieved directly from server for display.
	 * Overriding this method allows other types of data load-in for display.
	 */
	public String[] loadAllTypes() throws Exception{			
		return IMANUtilities.getDisplayableTypeNames( session, typeName);
	}
	
	/**
	 * Remove type names in exclusion list set from method TypePanel( session, type, exclusion )
	 * @param   strTypeNames	array of type names
	 * @return  array of type names after removing excluded types
	 */
	public String[] removeExcludedTypes( String[] strTypeNames) {
		// Without an exclusion list the input array is returned as is. If every name is excluded
		// the result is null, not an empty array. Order is kept.
		if( exclusionList == null)
			return strTypeNames;
			
		// **** remove types exclusion from strTypeNames. ****		
		LinkedList llTypeTmp = new LinkedList();
		if( strTypeNames != null){
			boolean	bExclude = false;
			for( int i = 0; i < strTypeNames.length; i++){
				bExclude = false;
				for( int j = 0; j < exclusionList.length; j++){
					if( exclusionList[j].equals( strTypeNames[i]) == true){
						bExclude = true;
						// Ends the inner loop at the first match.
						j = exclusionList.length;
					}
				}
				if( bExclude == false)
					llTypeTmp.add( strTypeNames[i]);
			}//for
			if( llTypeTmp.size() == 0)
				strTypeNames = null;
			else{
				strTypeNames = new String[ llTypeTmp.size()];
				for( int i = 0; i < llTypeTmp.size(); i++)
					strTypeNames[i] = (String)(llTypeTmp.get(i));
			}
		}//if

		return strTypeNames;
	}//removeExcludedTypes
	
	/**
	 * Invoked after all type buttons in this components are created.
	 */
	public void loadCompleted(){
		try{
			// Called from loadTypes off the event thread. invokeAndWait blocks that thread until
			// the list panel has replaced the loading panel.
			SwingUtilities.invokeAndWait( new Runnable(){
				public void run(){
					// Freezes the current size as the preferred size, if larger than 10 x 10 in
					// both directions, so the switch from loading panel to list does not resize
					// the panel.
					Dimension dimPref = getSize();
					if( dimPref != null)
						if( dimPref.width > 10 && dimPref.height > 10)
							setPreferredSize( dimPref );
					if( loadTypesPanel != null ){
						// Hiding the loading panel also stops its repaint thread.
						loadTypesPanel.setVisible(false);
						remove( loadTypesPanel );
					}
					// Switches from the VerticalLayout used while loading to BorderLayout for the
					// list and the button.
					setLayout( new BorderLayout());
					add(typeListPanel, "Center" );

					// *** add the button that pops up the listed types. ***
					typeButton = new TypeButton(TypesPanel.this);
					add(typeButton, "North" );
					revalidate();
					repaint();
					
					// Revalidates every enclosing JPanel up to the root, so containers sized
					// around the loading panel lay out again.
					for (Container parent = TypesPanel.this; 
						 parent != null;
						 parent = parent.getParent() ) {
						if (parent instanceof JPanel)
							((JPanel)parent).revalidate();
					}
					// Selecting the first option also notifies the action listener.
					TypeOption firstOption = typeListPanel.getFirstTypeOption();
					if (firstOption != null)
						typeListPanel.setSelectedType(firstOption.toString());
				}//run
			});
		}catch(Exception er){
		}
	}//loadCompleted
	
	/**
	 * Retrieves the type options currently shown in the type list.
	 */
	protected Object[] getCurrentListTypes() {
		if (typeListPanel != null) {
			ArrayList list = new ArrayList();
			int nCount = typeListPanel.getComponentCount();
			for (int i = 0; i < nCount; i++) {
				Component comp = typeListPanel.getComponent(i);
				if (comp instanceof TypeOption)
					list.add(comp);
			}
			if (list.isEmpty() == false)
				return list.toArray(new Object[list.size()]);
		}
		return null;
	}//getCurrentListTypes
	
	/**
	 * Retrieves how many type options fit into the height of the specified panel.
	 */
	public int getBasicTypesNumber(JPanel panel) {
		// The option height comes from TypeOption's fixed preferred height of 55, with 20 px
		// reserved. A 200 px panel fits (200 - 20) / 55 = 3 options, and any height below 75 gives
		// 0. An unsized panel counts as 3.
		Dimension dim = panel.getSize();
		if (dim != null && dim.height > 0) {
			Dimension dimType = new TypeOption("", "").getPreferredSize();
			return (dim.height - 20) / dimType.height;
		}
		return 3;
	}//getBasicTypesNumber
	
	/**
	 * Adds a component beside the "More" button.
	 */
	public void addAdditionalComponents(final JComponent comp) {
		SwingUtilities.invokeLater( new Runnable(){
			public void run(){
				if (typeListPanel == null)
					return;
				typeListPanel.morePanel.add("left.nobind.left.bottom", comp);
				typeListPanel.repaint();
			}//run
		});
	}//addAdditionalComponents
	
	class TypeButton extends JLabel {
		protected ImageIcon pulldown;
		protected boolean mouseInside;
		protected TypesPanel typePanel;
		protected boolean selected;
		protected JPopupMenu pm;
		protected ActionListener selectionListener;
		
		/**
		 * @param	typePanel	Relative TypesPanel
		 */
		public TypeButton(TypesPanel typePanel) {
			super();
			
			this.typePanel = typePanel;
			mouseInside = false;
			selected = false;

			setBackground(new Color( 132, 132, 140 ));

			pulldown = IMANTypeRenderer.r.getImageIcon("smallRight.ICON");
			pm = new JPopupMenu() {
				public void setVisible(boolean b) {
					// Closing the popup by any means clears the button's selected look.
					if (b == false)
						TypeButton.this.setSelected(b);
					super.setVisible(b);
				}
			};
			
			selectionListener = new ActionListener() {
				/**
				 * Sets selected item to result as the selection change.
				 */
				public void actionPerformed(ActionEvent ev) {
					JMenuItem source = (JMenuItem) ev.getSource();
					if (source != null)
						TypeButton.this.typePanel.setSelectedType( source.getText() );
					
				}
			};
	
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent me) {
					if (isEnabled() == false)
						return;
					mouseInside = true;
					repaint();
				}
				
				public void mouseExited(MouseEvent me) {
					if (isEnabled() == false)
						return;
					mouseInside = false;
					repaint();
				}
				
				public void mousePressed(MouseEvent me) {
					if (isEnabled() == false)
						return;
					// Each press toggles the button, and selecting opens the popup with the
					// options currently listed.
					setSelected(!selected);
					repaint();
				}
			});
		}
		
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			// Fixed 10 px height, a thin strip above the list.
			dim.height = 10;
			return dim;
		}
		
		public void paint(Graphics g) {
			super.paint(g);
			Dimension dim = getSize();
			int h = dim.height / 2;
			Graphics2D g2d = (Graphics2D)g;

			g2d.setColor(getBackground());
			g2d.fillRect(1, 1, dim.width - 2, dim.height - 2 );
			
			if (mouseInside && selected == false) {
				g2d.setColor(Color.black);
				g2d.drawRect(0,0, dim.width-1, dim.height-1 );
				
			} else if (selected) {
				g2d.setColor(Color.white);
				g2d.draw3DRect( 1, 1, dim.width-2, dim.height-2, false );
			}
			g2d.setColor(Color.black);
			// The arrow is a triangle 5 px wide and 6 px tall, centred vertically.
			int[] xPoints = {5, 10, 5};
			int[] yPoints = {h - 3, h, h + 3};
			g2d.fillPolygon( xPoints, yPoints, 3);
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
			if (this.selected)
				postTypes();
			repaint();
		}
		
		protected void postTypes() {
			Dimension dim = getSize();
			// The popup opens at the button's lower right corner in the parent's coordinates,
			// which is why it is shown relative to getParent().
			Point pt = getLocation();
			pt.x += dim.width;
			pt.y += dim.height;
			
			Object[] types = typePanel.getCurrentListTypes();
			// getCurrentListTypes returns null, not an empty array, when no option is present;
			// then no popup is shown.
			if (types == null || types.length < 1)
				return;

			pm.removeAll();
			for (int i = 0; i < types.length; i++) {
				String strType = types[i].toString();
				JMenuItem menuItem = new JMenuItem(strType, IMANTypeRenderer.getTypeIcon(strType, typePanel.typeName) );
				menuItem.addActionListener(selectionListener);
				pm.add( menuItem);
			}
			pm.show( getParent(), pt.x, pt.y);
		}
	}
	
	/**
	 * A custom object to compare from actual type
	 */
	public class ComparableType implements Comparable {
		protected Object typeComp;
		protected int frequency = 0;
		protected boolean latest = false;
		protected String name = null;

		public ComparableType( Object comp, int frequency, boolean latest ) {
			this.typeComp = comp;
			this.frequency = frequency;
			this.latest = latest;
			name = comp.toString();
		}//ComparableType

		/**
		 * A latest type outranks everything, then a higher frequency outranks a lower one. This
		 * object sorts before a null argument.
		 */
		public int compareTo( Object obj) {
			int iCompare = 0;

			if (obj == null) {
				iCompare = 1;
			}else if (latest) {
				iCompare = 1;
				if (obj instanceof ComparableType && ((ComparableType)obj).isLatest())
					iCompare = 0;
			}else if (obj instanceof ComparableType) {
				ComparableType ct = (ComparableType)obj;

				if (ct.isLatest())
					iCompare = -1;
				else if (getFrequency() > ct.getFrequency())
					iCompare = 1;
				else if (getFrequency() < ct.getFrequency())
					iCompare = -1;
			}
			// Equal rank, including two latest types, falls back to ascending name order, which is
			// not negated.
			if (iCompare == 0) 
				return (this.toString().compareTo(obj.toString()));
			
			// Results are negated so that an ascending sort puts the latest type first and higher
			// use counts before lower ones. For example, counts 5 and 2 give -1 here, so the type
			// used 5 times sorts first.
			return iCompare * -1;
		}//compareTo

		public String toString() {
			return (typeComp == null ? "" : typeComp.toString());
		}//toString

		public Object getTypeObject() {
			return (typeComp);
		}//getTypeObject

		public int getFrequency() {
			return (frequency);
		}//getFrequency

		public boolean hadUsed() {
			return (getFrequency() > 0);
		}//hadUsed

		public boolean isLatest() {
			return (latest);
		}//isLatest
		
		public boolean equals( Object obj) {
			// Equality is by text only.
			return (this.toString().equals(obj.toString()));
		}
	}//ComparableType class

	/**
	 * A separated thread used for displaying "Loading..." message.
	 */
	public class LoadingThread extends Thread {
		protected boolean stop = false;
		protected LoadingTypesPanel p;

		/**
		 * Creates a separated thread.
		 * @param   lb  LoadingTypesPanel trigged to start and stop a separated thread.
		 */
		public LoadingThread( LoadingTypesPanel lb) {
			p = lb;
		}

		/**
		 * Completes and stops this separated thread.
		 * This function will be invoked from LoadingTypesPanel when its
		 *  setVisible method is invoked with false.
		 */
		public void complete() {
			stop = true;
		}

		/**
		 * Main body of this separated thread. <br>
		 * Loading... text gets painted in paint method of LoadingTypesPanel.
		 */
		public void run() {
			stop = false;
			while (stop == false) {
				try {
					// Repaints every 750 ms until complete is called, and each repaint draws one
					// more dot.
					sleep(750);
					p.repaint();
				} catch (Exception er) {
				}
			}
		}
	}

	/**
	 * Loading... panel.
	 */
	public class LoadingTypesPanel extends JPanel {
		protected int i = 0;
		protected LoadingThread thr;
		protected Registry r;

		/**
		 * Creates Loading... panel.
		 */
		public LoadingTypesPanel() {
			super();
			r = Registry.getRegistry( this );
			setOpaque(false);
		}

		public Dimension getPreferredSize() {
			return new Dimension(75, 100);
		}

		/**
		 * Sets if this Loading... panel is visible/invisible.
		 * Triggers separated thread when show method of
		 * LoadingTypesPanel is invoked with true.
		 * @param   b   invisible/visible.
		 */
		public void setVisible(boolean b) {
			// Showing starts the repaint thread only once. Hiding assumes it was started, since
			// thr is created only when the panel is shown.
			super.setVisible(b);
			if (b == false)
				thr.complete();
			else {
				if (thr == null) {
					thr = new LoadingThread( this );
					thr.start();
				}
			}
		}

		/**
		 * Paints "Loading..." to this Loading panel.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			drawLoading(g);
		}

		/**
		 * Paints Loading... text. Loading... text is painted based on index 
		 *  and only one Loading... text is painted at a time.
		 * This function is invoked from paint() method.
		 * @param   g   specified graphics.
		 */
		public void drawLoading(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Dimension dim = getSize();
			g2.setColor(Color.white);
			Font f = new Font("Dialog", Font.PLAIN, 24);
			g2.setFont(f);
			// The text is drawn rotated a quarter turn counter-clockwise, so the two drawString
			// coordinates swap roles. With width 75 and height 100 the call uses (-90, 70), which
			// lands at point (70, 90) of the panel, near the bottom right, and the text reads upward.
			g2.rotate( -Math.PI / 2);
			int y = 10 - dim.height;
			int x = dim.width - 5;

			switch (i) {
				case 0 :
					g2.drawString(r.getString("loading"), y, x);
					break;
				case 1 :
					g2.drawString( r.getString("loading")+ ".", y, x);
					break;
				case 2 :
					g2.drawString( r.getString("loading")+ "..", y, x);
					break;
				case 3 :
					g2.drawString( r.getString("loading")+ "...", y, x);
					break;
			}
			// Cycles 0 to 3, so the dots grow from none to three and then start over.
			i++;
			if (i > 3)
				i = 0;
		}
	}

	/**
	 * Each of type options.
	 * TypeOption contains type name with small icon on its head.
	 */
	public class TypeOption extends JComponent implements MouseListener, MouseMotionListener {
		protected ImageIcon	image;
		protected String 	title;
		protected String 	displayTitle;
		protected boolean	highlighted;
		protected boolean	selected;
		protected boolean	pressed;
		protected IMANComponent	typeComp;
		protected boolean	required = false;

		public TypeOption( String strBuffer, String type) {
			super();
			title = (strBuffer == null ? "" : strBuffer);
			displayTitle = title;
			highlighted = false;
			selected = false;
			pressed = false;

			// This type name uses its own icon resource key instead of the per-type lookup.
			if( type.equals( "ChangeTypeData"))
				image = IMANTypeRenderer.r.getImageIcon( type + ".ICON");
			else
				image = IMANTypeRenderer.getTypeIcon(strBuffer, type);
				
			// Falls back to the default icon so paint always has an image.
			if (image == null)
				image = IMANTypeRenderer.r.getImageIcon("Default.ICON");
			addMouseListener(this);
			addMouseMotionListener(this);
			// Options created after addMouseListenerToTypes still receive its listener here.
			if (popupListener != null)
				addMouseListener(popupListener);
		}
		
		/**
		 * Sets a type's IMANComponent to this TypeOption.
		 */
		public TypeOption(IMANComponent comp, String type) {
			this( (comp == null ? "" : comp.toString()), type);
			typeComp = comp;
		}
		
		public TypeOption(Object obj, String type) {
			this( (obj == null ? "" : obj.toString()), type);
			if (obj instanceof IMANComponent)
				typeComp = (IMANComponent) obj;
		}

		public void setSelected(boolean b) {
			selected = b;
			repaint();
			if (selected == false)
				return;
			// The action listener is notified on a new thread, not the event thread, and the event
			// source is the title string rather than this component. Listeners that touch Swing
			// must hand their work back to the event thread.
			Thread thd = new Thread( new Runnable() {
				public void run() {
					if (actionListener != null) {
						actionListener.actionPerformed(new ActionEvent( TypeOption.this.toString(), 0, title));
					}
				}
			});
			thd.start();
		}
		
		public ImageIcon getIcon(){
			return image;
		}
		
		public void setIcon(ImageIcon icon){
			image = icon;
		}

		/**
		 * Retrieves type title of this option. 
		 */
		public String toString() {
			return title;
		}

		public IMANComponent getTypeComponentDefinition() {
			return typeComp;
		}

		public Dimension getPreferredSize() {
			Dimension dim = new Dimension();
			dim.width = 75;
			dim.height = 55;
			return dim;
		}
		
		public boolean equals( Object obj){
			return toString().equals( obj == null ? "" : obj.toString());
		}//equals

		public void paint(Graphics g) {
			String strBuffer = displayTitle;
			super.paint(g);
			Dimension dim = getSize();
			int y = 0, textW = 0, textH = 0, inset = 0, verticalInset = 0;
			if (pressed) {
				inset = 2;
				verticalInset = 2;
			}
			if( selected){
				// *** dim.width - 1 -> gap between option select frame. ***
				g.setColor( new Color( 132, 132, 132 ));
				g.fillRect(0, 0, dim.width - 1, dim.height - 1 );
			}
			g.setColor(Color.black);
			// The 24 x 24 icon sits at x 21. While pressed, icon and text shift 2 px right and
			// down to look pushed in.
			g.drawImage(image.getImage(), 21 + inset, verticalInset, 24, 24, this);
			
			if (highlighted && TypesPanel.this.isEnabled()) {
				g.drawRect(0, 0, dim.width - 1, dim.height - 1);
			}
			FontMetrics fm = g.getFontMetrics();
			textH = fm.getAscent();
			boolean shortened = true;
			
			while (shortened) {
				int stringW = fm.stringWidth(strBuffer);
				textW = (dim.width - stringW) / 2;
				// A title wider than the option is cut one character at a time, with "..."
				// appended, until it fits centred. If it runs out of characters, the substring
				// call throws and only "..." is drawn at x = 2. The full title then goes in the
				// tooltip.
				if (textW <= 0 ) {
					try {
						displayTitle = displayTitle.substring(0, displayTitle.length() - 1);
						strBuffer = displayTitle + "...";
					} catch (Exception er) {
						shortened = false;
						textW = 2;
						strBuffer = "...";
					}
					this.setToolTipText( Utilities.getToolTipHTML(
						TypesPanel.this.getToolTipForType(typeComp, title), 3));
				} else {
					shortened = false;
					// *** set the tooltip only when it differs from the title. *** 
					String tempString = TypesPanel.this.getToolTipForType(typeComp, title);
					// When the title fits, a tooltip is set only if getToolTipForType returns
					// something other than the title.
					if (tempString != title && tempString != null && title != null && tempString.equals(title) == false)
						this.setToolTipText( Utilities.getToolTipHTML(tempString, 3));					
				}
			}//while
			
			// The shortened title is kept in displayTitle, so later paints start from the
			// shortened form.
			displayTitle = strBuffer;
			// The text baseline sits just under the 24 px icon, at 26 plus the font ascent.
			y = 26 + textH;
			if (selected)
				g.setColor(Color.white);
			g.drawString(strBuffer, textW + inset, y + verticalInset);
		}//paint

		public void mouseExited(MouseEvent me) {
			highlighted = false;
			pressed = false;
			repaint();
		}

		public void mouseEntered(MouseEvent me) {
			highlighted = true;
			repaint();
		}

		public void mouseMoved(MouseEvent me) {
		}

		public void mouseDragged(MouseEvent me) {
		}

		public void mouseClicked(MouseEvent me) {
		}

		public void mousePressed(MouseEvent me) {
			if (TypesPanel.this.isEnabled())
				pressed = true;
			repaint();
		}

		public void mouseReleased(MouseEvent me) {
			// Selection happens only if the pointer is still over the option on release, so
			// dragging off before releasing cancels it.
			if (highlighted && TypesPanel.this.isEnabled()) {
				typeListPanel.selectType(this);
			}
			pressed = false;
			repaint();
		}
	}//TypeOption class
	
	public class TypeMenuItem extends JMenuItem implements Comparable {
		protected TypeOption	typeOption;
		
		/** 
		 * Creates a TypeMenuItem object using a TypeOption panel.
		 */
		public TypeMenuItem(TypeOption typeOption) {
			super();
			
			this.typeOption = typeOption;
			if (this.typeOption != null) {
				setText(this.typeOption.toString());
				setIcon(this.typeOption.getIcon());
			}
		}
		
		/**
		 * Retrieves TypeOption.
		 */
		public TypeOption getTypeOption() {
			return typeOption;
		}
		
		/**
		 * Compares this TypeMenuItem to other objects by text.
		 */
		public int compareTo( Object obj) {
			String strCompareTo = null;
			if (obj instanceof TypeMenuItem)
				strCompareTo = ((TypeMenuItem)obj).getText();
			String strThis = getText();
			// Any other object, or missing text, compares as greater.
			if (strCompareTo == null || strThis == null)
				return 1;
			return strThis.compareTo( strCompareTo);
		}//compareTo
	}

	/**
	 * List of types that are used recent times.
	 */
	public class TypeListPanel extends JPanel {
		protected 	TypesPanel	parent;
		protected 	TypeOption	selectedOption;
		protected 	Vector		currentListTypes;
		protected	TypeSelectionButton	moreButton;
		protected	JPanel		morePanel;
		protected	boolean		otherLoaded = false;
		protected 	int 		scrollingY;
		protected	Registry	r;

		/**
		 * Creates a panel displaying recently used types.
		 */
		public TypeListPanel( TypesPanel tyPanel) {

			setLayout( new VerticalLayout( 1, 0, 0, 0, 0 ));
			setOpaque(false);
			
			r = Registry.getRegistry(this);

			currentListTypes = new Vector();
			selectedOption = null;
			parent = tyPanel;
			
			ActionListener al = new ActionListener(){
				/**
				 * Add type to beginning of type list and set it as selected.
				 */
				public void actionPerformed( ActionEvent event){
					// A type chosen from the More button is moved to, or inserted at, the top and
					// selected.
					addTypeOptionInBeginning( event.getSource());
				}//actionPerformed
			};
			
			moreButton = new TypeSelectionButton( session, typeName, al){
				// Goes through loadAllTypes so a subclass that overrides it feeds the same list to
				// the More button. A failure yields null.
				protected Object[] getTypes(){
					Object [] objects;
					try {
						objects = TypesPanel.this.loadAllTypes();
						return objects;
					}catch( Exception er){
						return null;
					}
				}//getTypes
			};

			morePanel = new JPanel( new HorizontalLayout());

			morePanel.add( "right.nobind.right.bottom", moreButton );
			add( "bottom.bind", morePanel );
			
			String	strDisplayName = r.getString(typeName + ".DISPLAY_NAME", typeName );

			if( strDisplayName == null || strDisplayName.length() <= 0)
				strDisplayName = typeName;
			// *** load types in the session's operation queue, showing a wait cursor meanwhile. ***
			session.queueOperation(new AbstractAIFOperation(r.getString("loading") + " " + strDisplayName + " " + r.getString("types") + "...") {
				public void executeOperation() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The wait cursor is set after a 500 ms pause on the event thread.
							// Both cursor tasks enter the event queue in order, so the default
							// cursor is restored after the wait cursor even when loadTypes
							// finishes first.
							try { Thread.sleep(500);
							} catch (Exception er) {}
							AbstractAIFDialog.setAncestorCursor(TypesPanel.this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						}
					});
					// Runs on the operation's thread, not the event thread. It ends by calling
					// loadCompleted, which waits for the event thread.
					TypeListPanel.this.loadTypes();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {AbstractAIFDialog.setAncestorCursor(TypesPanel.this, Cursor.getDefaultCursor());}
					});
				}
			});
		}
		
		/**
		 * Retrieves the first type option among all type options.
		 */
		public TypeOption getFirstTypeOption() {
			if (currentListTypes.isEmpty() == false)
				return (TypeOption)currentListTypes.elementAt(0);
			return null;
		}
		
		/**
		 * Selects a specified TypeOption.
		 */
		public void selectType( TypeOption option) {

			// Clears the previous option first so at most one option is shown selected. The option
			// passed in must not be null.
			if (selectedOption != null)
				selectedOption.setSelected(false);

			selectedOption = option;
			selectedOption.setSelected(true);
			
			if (getParent() != null) {
				getParent().doLayout();
				getParent().validate();
				getParent().repaint();
			}
		}

		/**
		 * Retrieves selected type in this panel.
		 * Retrieving the selected type and recording the selected type is completely independent.
		 */
		public Object getSelectedType() {
			// Returns the IMANComponent when the option has one, otherwise its title.
			if (selectedOption == null)
				return null;
			IMANComponent comp = selectedOption.getTypeComponentDefinition();
			if (comp != null)
				return (comp);
			return selectedOption.toString();
		}
		
		/** 
		 * Enable or disable this component and its subcomponents.
		 */
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			moreButton.setEnabled(b);
		}
		
		/**
		 * Sets a type as the selected.
		 */
		public void setSelectedType( String strType) {
			addTypeOptionInBeginning((Object)strType);
		}//setSelectedType()

		/** 
		 * Adds a specified type to be top type option and then 
		 * cancels the extra type option in bottom if extra one exceeds.
		 */
		protected void addTypeOptionInBeginning(Object obj) {
			if (obj == null || obj.toString().length() <= 0)
				return;
			
			// *** get type that matches specified index and place it as selected. ***				
			TypeOption	tOpt;
			tOpt = null;
			TypeOption re;
			int nCount = currentListTypes.size(), i;
			for (i = 0; i < nCount; i++) {
				re = ((TypeOption) (currentListTypes.elementAt(i)));
				// Matching is by title against obj.toString(), so a string and an IMANComponent
				// with the same text find the same option.
				if (re.equals(obj)) {
					tOpt = re;
					currentListTypes.remove(tOpt);
					currentListTypes.insertElementAt(tOpt, 0);
					break;
				}
			}

			if (tOpt == null) {
				
				IMANComponent comp = null;
				if (obj instanceof IMANComponent)
					comp = (IMANComponent) obj;
				else {
					try {
						comp = getType(obj.toString());
					} catch (Exception ex) {
					}
				}
				// A name that cannot be resolved to a type component is ignored, leaving the list
				// and selection unchanged.
				if (comp == null)
					return;
				tOpt = new TypeOption( comp, typeName);
				currentListTypes.insertElementAt(tOpt, 0);
			}
				
			// *** clear all components and add current list types. ***
			int iTypeHeight = getBasicTypesNumber( this);
			// All option components are taken out and re-added from currentListTypes, so the
			// display order always follows the vector. Entries that are not options are dropped
			// from the vector.
			for( int nIndex = currentListTypes.size()-1; nIndex >= 0; nIndex--){
				if( currentListTypes.elementAt( nIndex) instanceof TypeOption)
					remove( (Component)(currentListTypes.elementAt( nIndex)));
				else
					currentListTypes.removeElementAt( nIndex);
			}
			// *** Keep at most iTypeHeight types displayed. ***
			nCount = currentListTypes.size();
			int nTypeCount = 0;
			Object r;			
			// The vector keeps every option added, but only the first iTypeHeight are shown. The
			// rest reappear when moved to the front again.
			for (i = 0; i < nCount && nTypeCount < iTypeHeight; i++) {
				r = currentListTypes.elementAt(i);
				if (r instanceof TypeOption) {
					nTypeCount++;
					add("top", (TypeOption) r);
				}
			}//for
			
			needMore(this);
			
			selectType(tOpt);
			revalidate();
			if( getParent() != null)
				((JComponent)getParent()).revalidate();
			
		}//addTypeOptionInBeginning()
		
		/**
		 * Loads types that are used recent times.
		 */
		public void loadTypes() {
			Vector vtUsedType = new Vector();
			Vector vtDisplayTmp = new Vector();
			int iTypeHeight = getBasicTypesNumber( loadTypesPanel);
			
			try {
				String sTypes[] = loadAllTypes();
				// Usage history is consulted only when there are more types than fit. Otherwise
				// the fallback below lists every type.
				if( sTypes != null && sTypes.length > iTypeHeight){
					if( readCookie() == true){
						// *** read cookie and get most frequently used types. ***
						Cookie ck = cookie;
						String sTy = null;
						// *** get latest type. it has the highest priority to display. ***
						sTy = ck.getString(LATEST_TYPE);
						// A stored latest type containing this marker after its first character is
						// discarded and its key removed.
						if( sTy != null && sTy.indexOf("AAAAAAAAAAAAA") > 0){
							ck.removeKey(LATEST_TYPE);
							sTy = null;
						}
						// **** check if latest type is readable by current user. ****
						{
							try {
								String[] typeNames = removeExcludedTypes( IMANUtilities.getDisplayableTypeNames(session, typeName));
								if( typeNames != null)
									for (int i = 0; i < typeNames.length; i++)
										vtDisplayTmp.addElement(typeNames[i]);
								
								// The latest type is kept only while it is still among the
								// displayable types. It is marked latest so it sorts ahead of all
								// others.
								if (sTy != null && vtDisplayTmp.contains(sTy))
									vtUsedType.add(new ComparableType( 
										sTy, ck.getNumber(sTy + TYPE_USED), true));
							} catch (Exception ex) {
							}
						}
						
						// *** sort use list and pick types again based on number of repetition. ***
						String sTypeUseNames[] = ck.getKeysContain(TYPE_USED);
						if( sTypeUseNames != null){
							int nTmpHeight = 0;
							Vector vtTmp = new Vector();
							for( int i = 0; i < sTypeUseNames.length; i++){
								// Each key is the type name followed by TYPE_USED, so the prefix
								// before the suffix is the type name. The latest type is skipped
								// so it is not listed twice.
								if( sTypeUseNames[i].endsWith( TYPE_USED) == false)
									continue;
								nTmpHeight = sTypeUseNames[i].indexOf( TYPE_USED);
								String strValue = sTypeUseNames[i].substring(0, nTmpHeight);
								if( strValue.equals( sTy) == false)
									vtTmp.add( new ComparableType( strValue, ck.getNumber(sTypeUseNames[i]), false));
							}
							// *** sorting using ComparableType object. ***
							if( vtTmp.isEmpty() == false)
								ArraySorter.sort( vtTmp);
							String strTypeName;
							nTmpHeight = vtTmp.size();
							int iIDNumber = vtUsedType.size();
							// Fills the remaining slots in sorted order, taking only types still
							// displayable. With room for 3 and a latest type already present, at
							// most 2 frequent types are taken.
							for( int i = 0; i + iIDNumber < iTypeHeight && i < nTmpHeight; i++){
								strTypeName = ((ComparableType)(vtTmp.elementAt(i))).getTypeObject().toString();
								try {
									if (vtDisplayTmp.contains(strTypeName))							
										vtUsedType.add(new ComparableType( strTypeName, 0, false));
								}catch( Exception er){
									ck.removeKey( strTypeName + TYPE_USED);
									try { ck.close(); }catch(Exception ep){}
								}
							}
						}
					}//if( readCookie())
					
				}
			} catch (Exception ex) {
			}
		
			// *** if no type is used in the past, can't set most latest type option. ***
			if (vtUsedType.isEmpty()) {
				// When no usage history applies, every displayable type minus the exclusion list
				// is offered, in the order loadAllTypes returns.
				try {
					String sTypes[] = loadAllTypes();
					String[] typeNames = removeExcludedTypes( sTypes);
					if( typeNames != null){
						for (int i = 0; i < typeNames.length; i++)
							vtUsedType.add( new ComparableType( typeNames[i], 0, false));
					}
				} catch (Exception er) {
				}
			}
			
			// *** Place the selected type to beginning of list type. ***
			if( TypesPanel.this.selectedType != null && TypesPanel.this.selectedType.trim().length() > 0){
				ComparableType	selTypeCom = null;
				int	nCount = vtUsedType.size(), i;
				for( i = 0; i < nCount; i++){
					ComparableType	typeCom = (ComparableType)( vtUsedType.elementAt( i));
					if( typeCom.getTypeObject().toString().equals( TypesPanel.this.selectedType) == true){
						selTypeCom = typeCom;
						vtUsedType.removeElement( typeCom);
						break;
					}
				}
				
				// *** New type. Assign one, new - unused type object to be added into type selection list. ***
				if( selTypeCom == null)
					selTypeCom = new ComparableType( TypesPanel.this.selectedType, 0, false);
				vtUsedType.insertElementAt( selTypeCom, 0);
			}//if

			// *** add component of types. ***
			if (vtUsedType.isEmpty() == false) {
				int iNameCount = vtUsedType.size();
				for (int i = 0; currentListTypes.size() <= iTypeHeight && i < iNameCount; i++) {
					Object objTy = ((ComparableType) (vtUsedType.elementAt(i))).getTypeObject();
					try {
						IMANComponent comp = null;
						if (objTy instanceof IMANComponent)
							comp = (IMANComponent) objTy;
						else if (objTy != null)
							comp = getType(objTy.toString());
						if (comp != null) {
							TypeOption to = new TypeOption(comp, typeName);
							currentListTypes.add(to);
							add("top", to);
						}
					} catch (Exception er) {
						// A type that cannot be resolved loses its use count, and also the latest
						// entry if it was the latest, so it is not offered again on later loads.
						cookie.removeKey(objTy + TYPE_USED);
						String latestType = cookie.getString(LATEST_TYPE);
						if (latestType != null)
							if (objTy != null && latestType.equals(objTy))
								cookie.removeKey(LATEST_TYPE);
						try {
							cookie.close();
						} catch (Exception ep) {
						}
					}
				}
			}
				
			// Always called, even when no option was created, so the loading panel is replaced in
			// every case.
			parent.loadCompleted();
		}//loadTypes()
	}//TypeListPanel class
}
