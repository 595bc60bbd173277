package com.velnerix.iman.common.deepcopy;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.RowLayout;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/** This creates a panel for Deep Copy operation which contains two trees.
* Top level components on both sides are constructed in this class.
* The left hand side tree shows the source structure together with a copy option button per row.
* The right hand side displays what will be the resulting name of the copied object depending
* on the chosen copy option.
*/
public class DeepCopyPanel extends JPanel implements TreeSelectionListener, TreeWillExpandListener
{	
    protected static final String	IDREV_SEPARATOR_PREF 	= "FLColumnCatIVFSeparatorPref";
    protected static final String	REVNAME_SEPARATOR_PREF 	= "FLColumnCatObjSeparatorPref";

    protected boolean			isfromTreeLoaded=false;// to make sure that From tree is loaded only once
    protected boolean			istoTreeLoaded=false;// to make sure that To tree is loaded only once
    protected int				operation;			// 1 copies the owning item, 2 the item revision
    protected int[]				selectedRows;// Array holding the selected rows
    protected Frame 			parent;		// The Parent frame in which this panel is created.
    protected AIFDesktop		desktop;				// The AIF Desktop
    protected InterfaceAIFComponent[]			pasteTargets;
    protected DeepCopyTree		toTree;					// The right hand side tree
    protected DeepCopyTree		fromTree;				// The left hand side tree
    protected DeepCopyTreeNode	toTreeRoot;
    protected DeepCopyTreeNode	fromTreeRoot;
    protected Registry 			appReg;
    protected String			idRevSep;				// ID rev separator from preferences
    protected String			revNameSep;				// Name rev separator from preferences
    protected JPanel			leftPanel;				// Panel holding From Tree and Copy options.
    protected JPanel			rightPanel;				// Panel holding To Tree
    protected JPanel			rightTreePanel;
    protected JPanel			copyOptions;
    protected JSplitPane		splitPane;
    protected RowLayout			rLayout;
    protected IMANPreferenceService 	prefService;
    protected IMANComponentItemRevision 	itemRev=null;			// The item revision being copied
    protected IMANSession		session;
    protected IMANComponentItem           owning_item = null;
    protected String 			Id;
    protected String 			rev;
    protected String 			name;

      /** constructor
	* Creates the panel for the given paste targets and operation.
	*/
    public DeepCopyPanel(Frame parent, InterfaceAIFComponent[] targets, int operation)
    {
		isfromTreeLoaded		= false;
		istoTreeLoaded		= false;
        itemRev				= null;
		this.operation 			= 0;
		idRevSep				= "/";
		revNameSep			= "-";
		selectedRows			= null;
		owning_item			= null;
		session			= null;
		pasteTargets		= null;
		desktop				= null;
		this.parent				= null;
		appReg = Registry.getRegistry(this);
		
		
		this.operation	= operation;		
		// targets must hold at least one entry; the session and, for a non-zero operation, the
		// copied revision come from the first one.
		session 		= (IMANSession)targets[0].getSession();		
		pasteTargets 	= targets;
		this.parent		= parent;
	
		
		if ( parent instanceof AIFDesktop ){
			desktop 		= (AIFDesktop) parent;
		}

		// itemRev is set only when the operation is non-zero and the first target is an item
		// revision. Otherwise it stays null.
		if	(this.operation != 0 )
		{
			IMANComponent irev = (IMANComponent)targets[0];
			if ( irev instanceof IMANComponentItemRevision){
				itemRev	= (IMANComponentItemRevision)irev;
			}
		}
			
        try
        {
		prefService = session.getPreferenceService();
		// Preference values replace the "/" and "-" defaults set above. If a lookup throws, the
		// remaining statements in this block are skipped and the earlier values stay.
		idRevSep	= prefService.getString(IMANPreferenceService.IMAN_preference_all,IDREV_SEPARATOR_PREF);
		revNameSep	= prefService.getString(IMANPreferenceService.IMAN_preference_all,REVNAME_SEPARATOR_PREF);
		owning_item	= new IMANComponentItem();
		owning_item	= itemRev.getItem();

        }
        catch(Exception e)
        {
			MessageBox.post(e);
        }
        
        initializePanel();


    }
    /** initializePanel
	* This is the initializaton function which contructs the skeletation of
	* JPane, JSplitPane, JScrollPane and queues the loading of the From tree.
	*/
	protected void initializePanel()
    	{
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT){

		// Draws a loading image and caption centred in the pane, then paints the pane over it. For
		// a 600x400 pane the box sits at x=(600-150)/2=225, y=(400-150)/2=125. A 64x32 icon is
		// scaled to 150 wide by 150*32/64=75 high.
		public void paint(Graphics g){
			
			Registry appReg = Registry.getRegistry("com.velnerix.iman.common.deepcopy.deepcopy");
			ImageIcon image = appReg.getImageIcon("downloading.ICON");
			
			Dimension size = getSize();
			int containerWidth = size.width;
			int containerHeight = size.height;
			size.setSize(150,150);
			
			g.setColor(Color.white);			
			int x = (containerWidth-size.width)/2;
			int y = (containerHeight-size.height)/2;
			g.fillRect(x,y,size.width,size.height);

			size.height = (size.width * image.getIconHeight())/(image.getIconWidth());
			g.drawImage(image.getImage(),x,y,size.width,size.height,this);			
			g.drawString(appReg.getString("download"),x,y+size.height+10);
			
			super.paint(g);
		}
		
};
        
			

		// Left non-opaque so super.paint does not cover the loading image. It is made opaque once
		// the real panels are set.
		splitPane.setOpaque(false);
		splitPane.setDividerSize(5);
		splitPane.setDividerLocation(0.5);
		JScrollPane scrollPane = new JScrollPane(splitPane);
		scrollPane.setSize(1,1);
		leftPanel = new JPanel(new VerticalLayout());
		rightPanel= new JPanel(new VerticalLayout());
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
		
		// The From tree is built later on the session's operation queue, so fromTree is null when
		// the constructor returns. The wait cursor is reset right after queueing, not when loading
		// ends.
		session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingTree.MSG")) {
			public void executeOperation() {
				loadfromTree();
			}
		});
	
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.setLayout(new VerticalLayout());
		this.add("unbound.bind.center.center",scrollPane);
		splitPane.setDividerLocation(0.5);
		revalidate();
		repaint();
    	}

	/** loadfromTree
	* This constructs the From Tree on the left hand side, rooted at the owning item
	* or the item revision depending on the operation, together with its copy option buttons.
	*/ 
    	protected void loadfromTree()    	{
		
		// Operation 1 roots the tree at the owning item and 2 at the revision. Any other value
		// leaves fromTreeRoot unset.
		if	( operation ==1) // owning item
    		fromTreeRoot = new DeepCopyTreeNode(owning_item);
		else if ( operation == 2)
    		fromTreeRoot = new DeepCopyTreeNode(itemRev);
		fromTree = new DeepCopyTree(session, fromTreeRoot, itemRev,false,operation);
		isfromTreeLoaded = true;		
		fromTree.setEditable(true);
		
		fromTree.addTreeSelectionListener(this);
		fromTree.addTreeWillExpandListener(this);
		
		JPanel panelTree= new JPanel (new HorizontalLayout(0,0,0,0,0));
		rLayout 			= new RowLayout();
		copyOptions 	= new JPanel(rLayout);
		copyOptions.setOpaque(true);
		copyOptions.setBackground(Color.white);

		panelTree.add("unbound.bind.center.unbound", fromTree);				
	    panelTree.setOpaque(true);
	    panelTree.add("right.bind.center.right",copyOptions);
		addCopyOptions();
	
		JPanel basicFromPanel = new JPanel(new HorizontalLayout());
		JLabel fromTitle = new JLabel(appReg.getString("fromTree"));		
		Font f1 = fromTitle.getFont();
		fromTitle.setFont(new java.awt.Font(f1.getName(),java.awt.Font.PLAIN, f1.getSize()+2));
		basicFromPanel.add("unbound.bind.left.center",fromTitle);
		
		JPanel basicToPanel = new JPanel(new HorizontalLayout());
		JLabel toTitle = new JLabel(appReg.getString("toTree"));		
		Font f2 		= toTitle.getFont();
		toTitle.setFont(new java.awt.Font(f2.getName(),java.awt.Font.PLAIN, f2.getSize()+2));
		basicToPanel.add("unbound.bind.left.center",toTitle);
		
		
		basicFromPanel.setOpaque(true);
		basicFromPanel.setBackground(Color.white);
		leftPanel.add("top.nobind.left.top", basicFromPanel);
		leftPanel.add("top.bind", new Separator());


		leftPanel.setOpaque(true);
		leftPanel.setBackground(Color.white);
		leftPanel.add("top.bind.right.top", panelTree);

		// create a title for right panel also
		
		basicToPanel.setOpaque(true);
		basicToPanel.setBackground(Color.white);
		rightPanel.add("top.nobind.left.top",basicToPanel);
		rightPanel.add("top.bind", new Separator());

		
		splitPane.setOpaque(true);
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
	  	splitPane.revalidate();
		splitPane.repaint();
		splitPane.setDividerLocation(0.5);		
	}
	/**loadtoTree
	* This function creates the To Tree if it is not loaded yet and refreshes its root.
	*/
    	public DeepCopyTree loadtoTree(String Id,String name,String rev)
    	{
		this.Id = Id;
		this.name = name;
		this.rev = rev;
		String toTreeRootname=null;
		if	(operation==1)
			toTreeRootname = Id+revNameSep+name;
		else if	(operation==2)
			toTreeRootname = Id+idRevSep+rev+revNameSep+name;

		// The To tree is built only once, until setIstoTreeLoaded(false) clears the flag. Later
		// calls store the new Id, name and rev but only refresh the root. The root's display name
		// is set only when the tree is built.
		if (!istoTreeLoaded)
    		{
			if	( operation ==1) // owning item
				toTreeRoot = new DeepCopyTreeNode(owning_item);
			else if ( operation == 2)
				toTreeRoot = new DeepCopyTreeNode(itemRev);
			toTreeRoot.setDisplayName(toTreeRootname);
			toTree = new DeepCopyTree(session,toTreeRoot,itemRev,true,operation);
			// rightTreePanel is created and attached to rightPanel once. Rebuilds reuse it, after
			// setIstoTreeLoaded(false) has emptied it.
			if (rightTreePanel==null)
			{
				rightTreePanel = new JPanel(new HorizontalLayout(0,0,0,0,0));
		 		rightTreePanel.add("unbound.bind.center.center",toTree);
				rightPanel.add("top.bind.left.top",rightTreePanel);
				rightPanel.setOpaque(true);
				rightPanel.setBackground(Color.white);
				
			}
			else
			{
				rightTreePanel.add("unbound.bind.center.center",toTree);
			}
			
			istoTreeLoaded = true;
			toTree.addTreeWillExpandListener(this);			
	   		setDestinationNames(toTree);
    		}
		((DefaultTreeModel)toTree.getModel()).nodeChanged(toTreeRoot);
    		
		toTree.revalidate();

		splitPane.revalidate();
		splitPane.repaint();
    		splitPane.setDividerLocation(0.5);
		return toTree;
    	}
/* Setter method for istoTreeLoaded*/ 
		public void setIstoTreeLoaded(boolean value)
		{
			// Nothing changes when the flag already has this value, so the To tree is not removed
			// twice. Clearing the flag empties the panel, so the next loadtoTree adds a fresh
			// tree.
			if( istoTreeLoaded==value )
				return;
			
			istoTreeLoaded = value;
			
			if	(rightTreePanel != null)
				rightTreePanel.removeAll();
			
		}
	/** addCopyOptions
	* This adds respective button to the From tree.
	* The buttons appear with a tooltip.
	* The buttons appear depending upon the context of the Node in the DeepCopyTree
	*/
    	public void addCopyOptions()	{

		try		
		{
    		int rows_cnt = fromTree.getRowCount();
    		// Buttons start at row 2, so rows 0 and 1 never get one. Each button is added under
    		// the key row+1, and valueChanged and refreshCopyOption look buttons up with that same
    		// offset, so all three must change together.
    		for(int row = 2 ; row < rows_cnt ; row++)
    		{  
        		Rectangle rowBounds = null;
        		rowBounds = fromTree.getRowBounds(row+1);
        		if	(rowBounds != null)
				rLayout.setRowHeight((int)rowBounds.getHeight());
        		TreePath path = fromTree.getPathForRow(row);
        		if (path == null) {
            		continue;
       	 		}
        		Object usrobj = path.getLastPathComponent();
			
        		if (usrobj instanceof DeepCopyTreeNode)
        		{
            			DeepCopyTreeNode sdnode = (DeepCopyTreeNode) usrobj;
            			if (!sdnode.getCopyType().equals(""))
            			{
						final DeepCopyTreeNode node = sdnode;
						final JButton copyButton = new JButton(appReg.getImageIcon(sdnode.getCopyType()+".ICON"));
		  				copyButton.setMargin(new Insets(1,1,1,1));
						copyButton.setToolTipText(appReg.getString(sdnode.getCopyType()+".TIP"));					
						copyOptions.add(Integer.toString(row+1),copyButton);
					 	String Context = sdnode.getContext().getContext().toString();							
						// Master forms, BOM views, structure revisions and non-editable nodes show
						// their copy type with a disabled button. refreshCopyOption skips disabled
						// buttons, so these keep their type.
						if	(Context.equals("IMAN_master_form") || Context.equals("IMAN_master_form_rev") || Context.equals("bom_view_tags") || Context.equals("structure_revisions") || !sdnode.nodeEditable)
						{
							copyButton.setEnabled(false);
						}
						copyButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {							
								ButtonPopupMenu popupMenu = new ButtonPopupMenu(node,copyButton);
								// Opens the popup directly below the button, one row height down.
								popupMenu.post((Component)event.getSource(), 0, rLayout.getRowHeight());}
						});							
 
            			}           			
       		 	}
   		}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
    	}
	/**valueChanged
	* This gets called whenever a selection is made on the Row of a From tree
	* Corresponding button is focused.
	*/ 
    	public void valueChanged(TreeSelectionEvent event)
    	{
		if	(fromTree.getSelectionCount()>0)
    		{
        		selectedRows = fromTree.getSelectionRows();
			for	(int i=0;i<fromTree.getSelectionCount(); i++)
        		{
				// Uses the same row+1 key as addCopyOptions. Focus ends on the last enabled button
				// among the selected rows.
				Component button = rLayout.getComponent(selectedRows[i]+1);
				if	(button != null){
					if	( ((JButton)button).isEnabled())
					((JButton)button).requestFocus();
				}
        		}
    		}
		else 
    		selectedRows = null;
    	}
	/**treeWillCollapse
	* This has been put in place to avoid collapse of every nodes */
    	public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException
	{
    		// Vetoing every collapse and expand keeps the row layout fixed after loading. The
    		// row-index pairing of buttons, From rows and To rows depends on that.
    		throw new ExpandVetoException(tee);
	}
	/**treeWillExpand
	* This has been put in place to avoid expand of every nodes */	
	public void treeWillExpand(TreeExpansionEvent toTree) throws ExpandVetoException{
    		throw new ExpandVetoException(toTree);
	}
	
	/**setCopyOption
	* This function synchronises the selected node of the From tree to the corresponding node of To tree.
	* It also changes the display of To tree node, depending upon the copyType
	*/ 
	public void setCopyOption(DeepCopyTreeNode node,String copyType)
	{
		TreePath sourcePath = node.getTreePath();
        	// The To node is found by row number, not by path. This assumes both trees show the
        	// same nodes in the same row order.
        	int treeRow = fromTree.getRowForPath(sourcePath);
    		TreePath path = toTree.getPathForRow(treeRow);
    		
    		Object usrobj = path.getLastPathComponent();
		
    		if (usrobj instanceof DeepCopyTreeNode)
    		{
    			DeepCopyTreeNode sdnode = (DeepCopyTreeNode) usrobj;
			sdnode.setCopyType(copyType);
			sdnode.updateNode();					
    			// Only copy_as_object changes the To node's name. Other copy types keep the name
    			// already shown.
    			if	(sdnode.copyType.equalsIgnoreCase("copy_as_object"))
			{
				sdnode.setDisplayName(getDisplayName(sdnode,itemRev));	
			}
			((DefaultTreeModel)toTree.getModel()).nodeChanged(sdnode);
    			toTree.revalidate();
		}		
	}
	
	/**refreshCopyOption
	* Reloads the copy preferences and resets every enabled copy option button
	* and the corresponding To tree node to its preferred copy type.
	*/
	public void refreshCopyOption()
	{
		JButton button = null;
		DeepCopyTreeNode sdnode = null;
		try
		{
    			int rows_cnt = fromTree.getRowCount();
			// Preferences are reloaded before the loop, so getCopyOption returns the current
			// values.
			fromTree.initializeCopyPref(itemRev.getType(),operation);
			for(int row = 0 ; row < rows_cnt ; row++)
    			{ 

				TreePath path = fromTree.getPathForRow(row);
				button = null;

				// Rows with no button under key row+1 give a null button and are skipped below.
				Component validButton = rLayout.getComponent(row+1);
				if (validButton != null){
					button = (JButton)validButton;
				}

				if (path != null)
    				{
					Object usrobj = path.getLastPathComponent();
        				if (usrobj instanceof DeepCopyTreeNode)
        				{
						sdnode = (DeepCopyTreeNode) usrobj;
					}
				}
				// sdnode keeps the previous row's node when this row's path is missing or is not a
				// DeepCopyTreeNode.
				if (!sdnode.getCopyType().equals("") && button != null ) 
        			{
					if (button.isEnabled())
					{
						String copyType = fromTree.getCopyOption(sdnode.getContext());
						sdnode.setCopyType(copyType);
						button.setIcon(appReg.getImageIcon(copyType+".ICON"));
						setCopyOption(sdnode,copyType);
					}
            			}
       	 		}
			
		}
		catch(Exception e)
		{
			MessageBox.post(parent,e);
		}
	}	


/**setDestinationNames
* Sets the destination display names starting at the root of the To tree.
*/
	public void setDestinationNames(DeepCopyTree tree)
	{
		try
		{
			setDestinationNames((DeepCopyTreeNode)(toTree.getModel()).getRoot());
		}
		catch(Exception e)
		{
			MessageBox.post(e);
		}
	}
	/**setDestinationNames
	*  This sets the destination node display names.
	* Depending upon the context of destination node, displayname is set.
	*/ 
	public void setDestinationNames(DeepCopyTreeNode node)
	{
		try
		{
		int count = node.getChildCount();
		boolean isRevision;
			
		for	(int i=0; i<count ; i++)
		{
			isRevision = false;
			DeepCopyTreeNode child = ((DeepCopyTreeNode)node.getChildAt(i));
			IMANComponent comp=null;
			if	(child!=null ){
				comp = child.getComponent();
				// Nodes without a component get no name of their own, but their children are still
				// named.
				if	(comp==null){
					if(child.getChildCount()>0)
						setDestinationNames(child);
					continue;
				}			
			}
			if	(comp!=null && child !=null){
				if (!comp.isTypeOf("PseudoFolder"))
				{
					String type = comp.getIMANClass().toString();
		   			if(type.equals("ItemRevision") || type.equals("MEOPRevision") || 
						type.equals("MEProcessRevision") || type.equals("MEWorkareaRevision") ||
						type.equals("PSConnectionRevision") || type.equals("PSSignalRevision"))
		   				isRevision=true;
				}
				// A PseudoFolder with no copy type is not renamed, but its children are still
				// visited.
				if( !(comp.isTypeOf("PseudoFolder") && child.copyType.equalsIgnoreCase("")) )
				{	String Context = child.getContext().getContext().toString();
					// A master form takes the new Id as its name.
					if	(Context.equals("IMAN_master_form") )
						child.setDisplayName(Id);
					else if (isRevision)
					{	if		(child.copyType.equalsIgnoreCase(""))
							child.setDisplayName(getDisplayName(child,itemRev));
						else if	(child.copyType.equalsIgnoreCase("copy_as_object"))
							child.setDisplayName(getDisplayName(child,itemRev));
						else
							continue;
					}
					else if	(child.copyType.equalsIgnoreCase("copy_as_object"))
					{
						child.setDisplayName(getDisplayName(child,itemRev));					
					}
					else
						continue;
				}
				if	(child.getChildCount()>0)
					setDestinationNames(child);
			}
		}
		}
		catch(Exception e)
		{
			MessageBox.post(e);
		}
	}
/**getDisplayName
* This implements for a given node in the tree returns the name as how would it be seen after copying from source to destination.
*/
	public String getDisplayName(DeepCopyTreeNode node,IMANComponent destItem)
	{
		IMANComponent sourceNode = node.getComponent();
		String context = node.getContext().getContext().toString();
		if (sourceNode != null)
		{
			try
			{
				return sourceNode.generateName(sourceNode,destItem,Id,rev,name,idRevSep,revNameSep,context);
			}
			catch (IMANException ex)
			{
				MessageBox.post(ex);
			}
		}	
		// Returns null when the node has no component or when name generation fails; the error has
		// already been shown.
		return null;
	}
	/** The popup menu offering the copy types of a node.
	 */
	protected class ButtonPopupMenu extends JPopupMenu
	{
		DeepCopyTreeNode	node = null;
		JButton		iconButton = null;
		protected JMenuItem copyobj;
		protected JMenuItem copyref;
		protected JMenuItem nocopy;
	
		

		/**
		 * Constructor.
		 * @param   node  		the corresponding tree node.
		 * @param   iconButton  the button to update based on copy type.
		 */
		public ButtonPopupMenu(DeepCopyTreeNode node, JButton iconButton)
		{
			
			this.node = node;
			this.iconButton = iconButton;
	
			// appReg is normally set by the panel constructor. It is looked up here only if it is
			// still null.
			if (appReg == null)
				appReg = Registry.getRegistry(this);		
								
			addPopupHeader(appReg.getString("copy_as_object.POPUP_TITLE"));
			
			nocopy = addMenuItem("no_copy");		
			nocopy.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{					
					if (ButtonPopupMenu.this.node != null){
						ButtonPopupMenu.this.node.setCopyType("no_copy");	
						if (iconButton != null) {
							iconButton.setIcon(appReg.getImageIcon("no_copy.ICON"));
							iconButton.setToolTipText(appReg.getString("no_copy.TIP"));
							iconButton.setFocusPainted(true);
							// The To tree is updated only when a button is attached. The same
							// holds for the other two items.
							setCopyOption(node,"no_copy");
						}
					ButtonPopupMenu.this.repaint();
					}
				}
			});
	
			this.addSeparator();
			copyobj = addMenuItem("copy_as_object");		
			copyobj.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{					
					if (ButtonPopupMenu.this.node != null){
						ButtonPopupMenu.this.node.setCopyType("copy_as_object");
						if (iconButton != null) {
							iconButton.setIcon(appReg.getImageIcon("copy_as_object.ICON"));
							iconButton.setToolTipText(appReg.getString("copy_as_object.TIP"));
							iconButton.setFocusPainted(true);
							// we need to modify the corresponding node in the To Tree
							setCopyOption(node,"copy_as_object");
						}
					ButtonPopupMenu.this.repaint();
					}
				}
			});
	
			this.addSeparator();
			copyref = addMenuItem("copy_as_reference");		
			copyref.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					if (ButtonPopupMenu.this.node != null){
						ButtonPopupMenu.this.node.setCopyType("copy_as_reference");	
						if (iconButton != null) {
							iconButton.setIcon(appReg.getImageIcon("copy_as_reference.ICON"));
							iconButton.setToolTipText(appReg.getString("copy_as_reference.TIP"));
							iconButton.setFocusPainted(true);
							// need to Modify To tree's corresponding node
							setCopyOption(node,"copy_as_reference");
						}
						ButtonPopupMenu.this.repaint();
					}
				}
			});

			
			// Copy as object is offered only when the node allows it. The other two items stay
			// enabled.
			greyCopyObject(this.node.canBeCopiedAsObj());
			
		}
	
	
		/**
		 * Add a menu item.
		 * @param   key  the key to access the item info.
		 * @return  the menu item that was added.
		 */
		public JMenuItem addMenuItem(String key)
		{
			JMenuItem popupItem = new JMenuItem();
	
			popupItem.setText(appReg.getString(key+".NAME"));
			popupItem.setIcon(appReg.getImageIcon(key+".ICON"));
			this.add(popupItem);
			return popupItem;
		}
	
		/**
		 * Add a header to a popup menu.
		 * @param   title  the header title.
		 */
		public void addPopupHeader(String title)
		{
			JMenuItem home = new JMenuItem(title);
				
			Font f1 = home.getFont();
			home.setFont(new java.awt.Font(f1.getName(),java.awt.Font.ITALIC, f1.getSize()-1));					
			
			home.setForeground(SystemColor.activeCaptionText);
			home.setBackground(SystemColor.controlShadow);				
	
			this.add(home);
			// Two separators set the header apart from the items below.
			this.addSeparator();
			this.addSeparator();
			
		}
	
		public void greyCopyObject(boolean boolVal) {
			copyobj.setEnabled(boolVal);
		}
		
		public void greyCopyReference(boolean boolVal) {
			copyref.setEnabled(boolVal);
		}
		public void greyNoCopy(boolean boolVal) {
			nocopy.setEnabled(boolVal);
		}
				
		/**
		 * Post the popup menu.
		 * @param   invoker  the component that invoked the popup.
		 * @param   x        the x coordinate of where to post.
		 * @param   y        the y coordinate of where to post.
		 */
		public void post(Component invoker, int x, int y)
		{
			// x and y are relative to the invoker's top-left corner.
			this.show(invoker, x, y);
			
		}
	}

	
}
