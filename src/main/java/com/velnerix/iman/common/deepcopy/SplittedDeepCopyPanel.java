/*
 * Builds a deep-copy panel with two source trees stacked on the left, one rooted at the source
 * revision and one at the target revision, and a target tree on the right. Each source row gets a
 * button whose popup picks a copy type. Construction lays out the split panes with a placeholder
 * drawing and queues loadfromTree on the session, which builds both source trees and their button
 * columns. loadToTree must run before picks on the top tree, because the chosen copy type is
 * mirrored into the right-hand tree by matching each node's context. Buttons are keyed by tree row
 * plus one, and expand and collapse are vetoed, so buttons and rows stay aligned.
 */
package com.velnerix.iman.common.deepcopy;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentImanGrm;
import com.velnerix.iman.kernel.IMANComponentImanGrmType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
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
import java.awt.event.ActionListener;
import java.util.Vector;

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

/**
 * This class implements the interface to select how the BOM tree structure will 
 * be copied.
 * <BR>
 * 
 */
public class SplittedDeepCopyPanel extends JPanel implements TreeSelectionListener, TreeWillExpandListener  {   
    protected JPanel leftPanel, rightPanel, rightTreePanel;
    protected DeepCopyTree fromTreeTop;
    protected DeepCopyTree fromTreeBottom;
    protected DeepCopyTree toTree;
    protected DeepCopyTreeNode fromTreeRootTop;
    protected DeepCopyTreeNode fromTreeRootBottom;
    protected DeepCopyTreeNode toTreeRoot;
    protected JSplitPane splitPane;
    protected JSplitPane splitPane_V;
    protected JPanel copyOptionsFromTop;
    protected JPanel copyOptionsFromBottom;
    protected RowLayout rLayoutTop, rLayoutBottom;
    /**
     * isfromTreeLoaded is set by loadfromTree. istoTreeLoaded makes loadToTree build the target
     * tree only once until setIstoTreeLoaded clears it.
     */
    protected boolean isfromTreeLoaded=false,istoTreeLoaded=false;
    protected IMANComponentItemRevision itemRevVi = null;
    protected IMANComponentItemRevision itemRevGeneric = null;
    /**
     * Only the values 0 and 2 are tested here. With 0 the constructor sets no revisions, and only
     * 2 makes loadfromTree create the two source roots.
     */
    protected int operation = 0;     
    /**
     * Rows of the last selection handled by valueChanged, or null when no selection is handled.
     */
    protected int[] selectedRows = null;
    protected IMANSession session = null;
    protected InterfaceAIFComponent[] pasteTargets = null;
    protected AIFDesktop desktop = null;
    protected Frame parent = null;
	protected Registry appReg;
	protected boolean viReviseUpdateContext = false;
	
	/**
	 * Contexts of top-tree nodes whose GRM constraint has its SECO_CAR_NAME property equal to 1.
	 * It stays null until the first such node is found, and resetCopyButtons and the popup test it
	 * for null.
	 */
	private Vector constraintContexts = null;
	/**
	 * Target revision given to loadToTree. It becomes the root of the right-hand tree.
	 */
	private IMANComponentItemRevision newRevVi = null;
	/**
	 * TOP and BOTTOM are compared with == rather than equals, so callers must pass these constants
	 * and not equal strings.
	 */
	private static final String TOP = "TOP";
	private static final String BOTTOM = "BOTTOM";
    
    /**
     *Constructor
     */
    public SplittedDeepCopyPanel(Frame parent, InterfaceAIFComponent[] pasteTargetsin, InterfaceAIFComponent[] compsin, int operationin)              
    {              
    	// Registry for this class. It supplies the labels and the icons and tips looked up as copy
    	// type plus ".ICON" or ".TIP".
    	appReg = Registry.getRegistry(this);
        this.operation = operationin;
        // The session comes from the first paste target, so pasteTargetsin must hold at least one
        // element.
        this.session = (IMANSession) pasteTargetsin[0].getSession();
        this.pasteTargets = pasteTargetsin;    
        this.parent = parent;
        InterfaceAIFComponent sourceItem = null;
        IMANComponent targetItem = null;
        if (parent instanceof AIFDesktop)
        {
            desktop = (AIFDesktop) parent;
        }
        
        // With operation 0 neither revision is set and both stay null. Otherwise the first paste
        // target and the first component are read, so compsin must not be empty either.
        if (this.operation != 0)
        {
	        targetItem = (IMANComponent) pasteTargets[0];
	    	sourceItem = (IMANComponent) compsin[0];    
	    	
	    	// Both must be item revisions. If either one is not, both revision fields stay null.
	    	if (targetItem instanceof IMANComponentItemRevision && sourceItem instanceof IMANComponentItemRevision) {
				// the selection is expected to be a single item revision
				this.itemRevVi = (IMANComponentItemRevision)targetItem;
				this.itemRevGeneric = (IMANComponentItemRevision)sourceItem;
            }
        }        
        initializePanel();
    }


   protected void initializePanel()
    { 
        // Paints a loading placeholder and then the split pane over it. For an 800x600 pane, x =
        // (800-150)/2 = 325 and y = (600-150)/2 = 225. A 75x75 white square is drawn there, then
        // the icon is scaled to 150 wide (a 32x32 icon comes out 150 high), and the text is drawn
        // 10 pixels below it.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT){
         public void paint(Graphics g) {
            Registry reg = Registry.getRegistry("com.velnerix.iman.common.deepcopy.deepcopy");
            ImageIcon downloadIcon = reg.getImageIcon("downloading.ICON");
            Dimension size = getSize();
            int w = (size.width);
            int h = (size.height);
            size.setSize(150, 150);
            g.setColor(Color.white);
            int x = (w-size.width)/2;
            int y = (h-size.height)/2;
            g.fillRect(x,y,size.width/2,size.height/2);   
            size.height =  size.width * downloadIcon.getIconHeight()/downloadIcon.getIconWidth() ;
            g.drawImage(downloadIcon.getImage(), x, y, size.width,size.height, this);
            g.drawString(reg.getString("download"), x,y+size.height+10);           
            super.paint(g);
         }
         };
        
    // Non-opaque, so super.paint does not fill the background over the placeholder. The
    // placeholder stays visible until loadfromTree fills both sides.
    splitPane.setOpaque(false);
 
    splitPane.setDividerSize(5);
    
    splitPane.setDividerLocation(0.5);
    // The scroll pane around the split pane is what gets added to this panel, at the end of the
    // method.
    JScrollPane sp = new JScrollPane(splitPane);
    sp.setSize(new Dimension(1,1));
    
    leftPanel = new JPanel(new VerticalLayout());

    
    // The same placeholder at half size (75 wide) for the left-hand vertical split. Its two halves
    // hold the top and bottom source trees.
    splitPane_V = new JSplitPane(JSplitPane.VERTICAL_SPLIT){
        public void paint(Graphics g) {
           Registry reg = Registry.getRegistry("com.velnerix.iman.common.deepcopy.deepcopy");
           ImageIcon downloadIcon = reg.getImageIcon("downloading.ICON");
           Dimension size = getSize();
           int w = (size.width);
           int h = (size.height);
           size.setSize(75, 75);
           g.setColor(Color.white);
           int x = (w-size.width)/2;
           int y = (h-size.height)/2;
           g.fillRect(x,y,size.width/2,size.height/2);   
           size.height =  size.width * downloadIcon.getIconHeight()/downloadIcon.getIconWidth() ;
           g.drawImage(downloadIcon.getImage(), x, y, size.width,size.height, this);
           g.drawString(reg.getString("download"), x,y+size.height+10);           
           super.paint(g);
        }
        };
    splitPane_V.setOpaque(false);   
    splitPane_V.setDividerSize(5);
    splitPane_V.setDividerLocation(0.5);
    JScrollPane sp_v = new JScrollPane(splitPane_V);
    sp_v.setSize(new Dimension(1,1));
    // The vertical split sits inside leftPanel. leftPanel itself is only placed into splitPane by
    // loadfromTree.
    leftPanel.add("unbound.bind.center.center", sp_v);
    splitPane_V.setDividerLocation(0.5);
    leftPanel.revalidate();
    leftPanel.repaint();
        
    rightPanel =new JPanel(new VerticalLayout());
        
    // The wait cursor is reset as soon as queueOperation returns, not when loadfromTree completes.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Building the source trees goes through the session's operation queue rather than running
    // inline in the constructor.
    session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingTree.MSG")){
        public void executeOperation() {
        loadfromTree();
        }
        });

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
    setLayout(new VerticalLayout());   
    add("unbound.bind.center.center", sp);
    revalidate();
    repaint();
   }
   protected void loadfromTree()                                
   {
       // Only operation 2 creates the two source roots. For other values the trees are built with
       // whatever the root fields already hold.
       if (operation == 2)
       {
    	   fromTreeRootTop = new DeepCopyTreeNode(itemRevGeneric);
    	   fromTreeRootBottom = new DeepCopyTreeNode(itemRevVi);
       }
       
       // The false flag here differs from the true passed when loadToTree builds the target tree.
       // The tree is made editable and reports selection and expansion events to this panel.
       fromTreeTop = new DeepCopyTree(session, fromTreeRootTop, itemRevGeneric ,false, operation);
       isfromTreeLoaded = true;
       fromTreeTop.setEditable(true); 
       fromTreeTop.addTreeSelectionListener(this);
       fromTreeTop.addTreeWillExpandListener(this);
       
       JPanel fromTopPanel_h = new JPanel (new HorizontalLayout(0,0,0,0,0));                 
       rLayoutTop = new RowLayout();
       copyOptionsFromTop = new JPanel(rLayoutTop);
       copyOptionsFromTop.setOpaque(true);
       copyOptionsFromTop.setBackground(Color.white);
       
       // The tree fills the row and copyOptionsFromTop is pinned to its right. Its RowLayout
       // places one button per tree row.
       fromTopPanel_h.add("unbound.bind.center.unbound", fromTreeTop);
       fromTopPanel_h.setOpaque(true);
       fromTopPanel_h.add("right.bind.center.right", copyOptionsFromTop);       
       // Must run after the tree exists, because it walks the tree's rows to create the buttons.
       addFromTopCopyOptions();
       
       JPanel genericPanel_h = new JPanel (new HorizontalLayout());
       JLabel genericLabel = new JLabel(appReg.getString("sourceGeneric"));
       Font labelFont = genericLabel.getFont();
       // Section labels are drawn two points larger than their default font, in plain style.
       genericLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize()+2));
       genericPanel_h.add("unbound.bind.left.center", genericLabel);
       genericPanel_h.setOpaque(true);
       genericPanel_h.setBackground(Color.white);
       
       JPanel topPanel = new JPanel(new VerticalLayout());
       topPanel.add("top.nobind.left.top", genericPanel_h);       
       topPanel.add("top.bind" , new Separator());
       topPanel.setOpaque(true);
       topPanel.setBackground(Color.white);      
       topPanel.add("top.bind.right.top", fromTopPanel_h);    
       
       // Built the same way as the top tree, but rooted at the target revision.
       fromTreeBottom = new DeepCopyTree(session, fromTreeRootBottom, itemRevVi, false, operation);

       isfromTreeLoaded = true;
       fromTreeBottom.setEditable(true);      
       fromTreeBottom.addTreeSelectionListener(this);
       fromTreeBottom.addTreeWillExpandListener(this);
        
       JPanel fromBottomPanel_h = new JPanel (new HorizontalLayout(0,0,0,0,0));                 
       rLayoutBottom = new RowLayout();
       copyOptionsFromBottom = new JPanel(rLayoutBottom);
       copyOptionsFromBottom.setOpaque(true);
       copyOptionsFromBottom.setBackground(Color.white);
       
       fromBottomPanel_h.add("unbound.bind.center.unbound", fromTreeBottom);
       fromBottomPanel_h.setOpaque(true);
       fromBottomPanel_h.add("right.bind.center.right", copyOptionsFromBottom);       
       // Also resets every bottom entry to no_copy. This first load usually happens before
       // loadToTree, and setFromBottomCopyOption skips the mirroring while toTree is null.
       addFromBottomCopyOptions();
        
       JPanel bottomPanel = new JPanel(new VerticalLayout());
       JPanel variantPanel_h = new JPanel (new HorizontalLayout());
       JLabel variantLabel = new JLabel(appReg.getString("sourceVariant"));
       labelFont = variantLabel.getFont();
       variantLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize()+2));
       variantPanel_h.add("unbound.bind.left.center", variantLabel);
       variantPanel_h.setOpaque(true);
       variantPanel_h.setBackground(Color.white);
       
       bottomPanel.add("top.nobind.left.top", variantPanel_h);       
       bottomPanel.add("top.bind" , new Separator());
       bottomPanel.setOpaque(true);
       bottomPanel.setBackground(Color.white);
       bottomPanel.add("top.bind.right.top", fromBottomPanel_h);
       
       JPanel toPanel_h = new JPanel (new HorizontalLayout());
       JLabel toLabel = new JLabel(appReg.getString("toTree"));
       // The font size is taken from the panel rather than from the label before the two points
       // are added.
       labelFont = toPanel_h.getFont();
       toLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize()+2));
       toPanel_h.add("unbound.bind.left.center", toLabel);
       toPanel_h.setOpaque(true);
       toPanel_h.setBackground(Color.white);
       
       rightPanel.add("top.nobind.left.top", toPanel_h);
       rightPanel.add("top.bind" , new Separator());       
       
       splitPane_V.setOpaque(true);
       // The split panes receive content only here. Until then the placeholder drawings are what
       // the user sees.
       splitPane_V.setTopComponent(topPanel);
       splitPane_V.setBottomComponent(bottomPanel);
       
       splitPane_V.revalidate();
       splitPane_V.repaint();
       splitPane_V.setDividerLocation(0.5);
       splitPane.setLeftComponent(leftPanel);
       
       splitPane.setRightComponent(rightPanel);

       splitPane.revalidate();
       splitPane.repaint();
       splitPane.setDividerLocation(0.5);
   }
   
   public DeepCopyTree loadToTree(IMANComponent targetRev){ 
	    /**
         * Builds the target tree for the given revision, if not yet loaded,
         * and returns it.
         */
	   newRevVi = (IMANComponentItemRevision)targetRev; //Revision selected as target
	   
	   // A refresh failure is only printed, and the tree is then built from the revision as it
	   // stands.
	   try {
		   
		   newRevVi.refresh();
	   } catch (IMANException e1) {
		   e1.printStackTrace();
	   }
	   
	   // The tree is built once. Later calls only refresh its root display until
	   // setIstoTreeLoaded(false) clears the flag.
	   if (istoTreeLoaded == false)
       {
     	  toTreeRoot = new DeepCopyTreeNode(newRevVi);
     	  // The target tree also receives the bottom source root, and true as its flag.
     	  toTree = new DeepCopyTree(session, toTreeRoot, fromTreeRootBottom, newRevVi, true, operation);
     	 // The first build creates rightTreePanel and adds it below the header. A rebuild reuses
     	 // the panel, which setIstoTreeLoaded emptied.
     	 if (rightTreePanel == null)
     	 { 
     		  rightTreePanel = new JPanel(new HorizontalLayout(0,0,0,0,0));
     		  rightTreePanel.add("unbound.bind.center.center", toTree);  
     		  rightPanel.add("top.bind.left.top",rightTreePanel);
     		  rightPanel.setOpaque(true);
     		  rightPanel.setBackground(Color.white);
     	 }
     	 else
     	 { 
     		  rightTreePanel.add("unbound.bind.center.center", toTree);
     	 }
     	 istoTreeLoaded = true;
         toTree.addTreeSelectionListener(this);
         toTree.addTreeWillExpandListener(this);
     	  
       }
	    ((DefaultTreeModel)toTree.getModel()).nodeChanged(toTreeRoot);                  
	    toTree.revalidate();
	    rightPanel.revalidate();
	    splitPane.revalidate();
	    splitPane.repaint();
	    splitPane.setDividerLocation(0.5);

	    return toTree;

   }
   
   /**
    * Any real change of the flag empties rightTreePanel. After setting false, the next loadToTree
    * builds a fresh target tree into the emptied panel.
    */
   public void setIstoTreeLoaded (boolean istoTreeLoadedin){
	   if (istoTreeLoaded == istoTreeLoadedin)
		   return;
	   else{
		   istoTreeLoaded = istoTreeLoadedin; 
		   if (rightTreePanel != null)
				rightTreePanel.removeAll();
	   }
   }
   
   /**
    * Adds one copy-type button per top-tree row that has a copy type. Each button is stored in
    * copyOptionsFromTop under the key row+1, the same key valueChanged, refreshFromTopCopyOption
    * and resetCopyButtons use. Any exception is printed and stops adding further buttons.
    */
   public void addFromTopCopyOptions()
   {
       try
       {
      	 int numRows = fromTreeTop.getRowCount();
          // Rows 0 and 1 get no button, and the loop starts at row 2.
          for(int i=2;i<numRows;i++)
          {
             // Row height is taken from the following row. For the last row, i+1 is past the end,
             // no bounds come back, and the previous height is kept.
             Rectangle bounds = fromTreeTop.getRowBounds(i+1);
             if(bounds!=null)
             {
                    int height = (int)bounds.getHeight();
                    rLayoutTop.setRowHeight(height);        
             }
             TreePath treePath = fromTreeTop.getPathForRow(i);
             if (treePath != null)
	          {
	        	  	final Object component = treePath.getLastPathComponent();
	        	  	if(component instanceof DeepCopyTreeNode)
	        	  	{            	  
	        	  		final DeepCopyTreeNode node = (DeepCopyTreeNode)component;
	        	  		
	        	  		// An empty copy type means the row is not offered for copying, so it gets
	        	  		// no button.
	        	  		if (node.getCopyType().equals("")) continue;
	        	  				        	  			
             		final JButton iconButton = new JButton(appReg.getImageIcon(node.getCopyType()+ ".ICON"));
             		iconButton.setMargin(new Insets(1,1,1,1));
             		iconButton.setToolTipText(appReg.getString(node.getCopyType()+".TIP"));
             		// The key is row+1. For row 2 the button goes under "3".
             		copyOptionsFromTop.add(Integer.toString(i+1), iconButton);

             		String contextName = node.getContext().getContext().toString();
             		// Rows related by one of the four fixed relations, or whose node is not
             		// editable, get a disabled button. Only the rest are checked for a GRM
             		// constraint.
             		if(!(contextName.equals("IMAN_master_form")||contextName.equals("IMAN_master_form_rev")|| 
                             contextName.equals("bom_view_tags") || contextName.equals("structure_revisions") || !node.nodeEditable))
             		{
             			// The constraint is matched with the type of the tree root's revision, the
             			// type of the node's component, the relation type named by the context,
             			// and position -1.
             			IMANComponentImanGrm constraint = getTheGRMConstraintsForFromTopTree(((IMANComponentItemRevision)((DeepCopyTreeNode)node.getRoot()).getComponent()).getTypeComponent(), 
             					session.getTypeService().getTypeComponent(node.getContext().getComponent().getType()), 
             					session.getTypeService().getTypeComponent(contextName), -1);
             			if(constraint != null)
             			{
             				if (constraintContexts == null)
             				{
             					constraintContexts = new Vector();
             				}
             				constraintContexts.add(node.getContext());
             			}
 
             		}
             		else
             		{
             				iconButton.setEnabled(false);
             		}
                     
                     // A click opens the popup for this row's node and button, marked TOP, so
                     // picks are mirrored with setFromTopCopyOption.
                     iconButton.addActionListener(new ActionListener(){
                            public void actionPerformed(java.awt.event.ActionEvent e){
                                   Component currentButton = (Component)e.getSource();
                                   ButtonPopupMenu popup = new ButtonPopupMenu(node, iconButton, TOP);
                                   // The popup is shown one row height below the top of the
                                   // clicked button.
                                   popup.post(currentButton, 0, rLayoutTop.getRowHeight());
                            }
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
   
   /**
    * Builds the bottom button column the same way as the top one, with the same row+1 keys. It
    * differs in two ways: no GRM constraints are looked up, and every button row is reset to
    * no_copy and mirrored into the target tree.
    */
   public void addFromBottomCopyOptions()
   {
       try
       {
      	 int numRows = fromTreeBottom.getRowCount();
          for(int i=2;i<numRows;i++)
          {
             Rectangle bounds = fromTreeBottom.getRowBounds(i+1);
             if(bounds!=null)
             {
                    int height = (int)bounds.getHeight();
                    rLayoutBottom.setRowHeight(height);        
             }
             TreePath treePath = fromTreeBottom.getPathForRow(i);
             if (treePath != null)
	          {
	        	  	final Object component = treePath.getLastPathComponent();
	        	  	if(component instanceof DeepCopyTreeNode)
	        	  	{            	  
	        	  		final DeepCopyTreeNode node = (DeepCopyTreeNode)component;
	        	  		if (node.getCopyType().equals("")) continue;
	        	  		
	        	  		final JButton iconButton = new JButton(appReg.getImageIcon(node.getCopyType()+ ".ICON"));
             		iconButton.setMargin(new Insets(1,1,1,1));
             		iconButton.setToolTipText(appReg.getString(node.getCopyType()+".TIP"));
             		copyOptionsFromBottom.add(Integer.toString(i+1), iconButton);
             		String contextName = node.getContext().getContext().toString();
             		// The four fixed relations, or a node that is not editable, only disable the
             		// button. No constraint context is recorded for the bottom tree.
             		if((contextName.equals("IMAN_master_form")||contextName.equals("IMAN_master_form_rev")|| 
                             contextName.equals("bom_view_tags") || contextName.equals("structure_revisions") || !node.nodeEditable))
             		{
             				iconButton.setEnabled(false);
             		}
                     
                     iconButton.addActionListener(new ActionListener(){
                            public void actionPerformed(java.awt.event.ActionEvent e){
                                   Component currentButton = (Component)e.getSource();
                                   ButtonPopupMenu popup = new ButtonPopupMenu(node, iconButton, BOTTOM);
                                   popup.post(currentButton, 0 , rLayoutBottom.getRowHeight());
                            }
                     });
                     
                     // bottom tree entries start as "no copy"
			    	    String noCopy = "no_copy";
	        	  		node.setCopyType(noCopy);
                     iconButton.setIcon(appReg.getImageIcon(noCopy + ".ICON"));
			        // Disabled buttons are reset to no_copy as well, since this runs after the
			        // enable test.
			        setFromBottomCopyOption(node, noCopy);
	        	  	}	
	          }            
          }
       }
       catch(Exception e)
       {               
    	   e.printStackTrace();
       }
   }

    
    /**
     * Handles selection in any of the three trees. For each selected row of a source tree, it
     * moves focus to that row's button when the button is enabled, using the row+1 key.
     */
    public void valueChanged(TreeSelectionEvent e){
        if (fromTreeTop.getSelectionCount() >0)
        {
            selectedRows = fromTreeTop.getSelectionRows();            
            for (int i = 0; i< fromTreeTop.getSelectionCount(); i++)
            {
            	// The stored component is cast to JButton, since only the copy-option buttons are
            	// added to these layouts.
            	Component comp = rLayoutTop.getComponent(selectedRows[i]+1);
            	if (comp != null)
            	{
            		JButton button = (JButton)comp;            		
                    if(button.isEnabled())
                    	button.requestFocus();
            	}
            }       
        }
		else
	    	selectedRows = null;	    		
        
        
        // Runs after the top-tree block, so selectedRows ends up holding the bottom tree's rows,
        // or null, whatever the top selection was.
        if (fromTreeBottom.getSelectionCount() >0)
        {
            selectedRows = fromTreeBottom.getSelectionRows();            
            for (int i = 0; i< fromTreeBottom.getSelectionCount(); i++)
            {
            	Component comp = rLayoutBottom.getComponent(selectedRows[i]+1);
            	if (comp != null)
            	{
            		JButton button = (JButton)comp;            		
                    if(button.isEnabled())
                    	button.requestFocus();
            	}
            }       
        }
		else
	    	selectedRows = null;	    		
        
    }
    
    
    /**
     * Every collapse and expand is vetoed, so no tree changes its row count. The button columns,
     * indexed by row, keep lining up with the rows.
     */
    public void treeWillCollapse(TreeExpansionEvent tree) throws ExpandVetoException{
         ExpandVetoException evt = new ExpandVetoException(tree);
         throw evt;
    }
    public void treeWillExpand(TreeExpansionEvent tree) throws ExpandVetoException{

         ExpandVetoException evt = new ExpandVetoException(tree);
         throw evt;
    }
       
    /**
     * Mirrors a top-tree choice into the target tree. toTree is used without a null check, so
     * loadToTree must have run before this is called.
     */
    public void setFromTopCopyOption(DeepCopyTreeNode srcNode, String copyOption){
        AIFComponentContext context = srcNode.getContext();
        // The target node is found through the source node's context. The path returned must not
        // be null.
        Object node = toTree.getPathBasedOnTheContext(context).getLastPathComponent();
        if(node instanceof DeepCopyTreeNode){
            DeepCopyTreeNode treeNode = (DeepCopyTreeNode)node;
            treeNode.setCopyType(copyOption);
            treeNode.updateNode();
            ((DefaultTreeModel)toTree.getModel()).nodeChanged(treeNode);
            toTree.revalidate();
            splitPane_V.revalidate();
            splitPane_V.repaint();
        }
    }

    /**
     * Like setFromTopCopyOption, but it does nothing while toTree is null. That lets
     * addFromBottomCopyOptions run before a target tree exists.
     */
    public void setFromBottomCopyOption(DeepCopyTreeNode srcNode, String copyOption){
        AIFComponentContext context = srcNode.getContext();
    	if(toTree != null){
	        Object node = toTree.getPathBasedOnTheContext(context).getLastPathComponent();
    		if(node instanceof DeepCopyTreeNode){
    			DeepCopyTreeNode treeNode = (DeepCopyTreeNode)node;
	            treeNode.setCopyType(copyOption);
	            treeNode.updateNode();
	            ((DefaultTreeModel)toTree.getModel()).nodeChanged(treeNode);
	            toTree.revalidate();
	        }
    	}
    }

    
    public void refreshFromTopCopyOption()
    {
    	TreePath tp = null;
    	JButton iconButton = null;
    	DeepCopyTreeNode tNode = null;
      
    	try
    	{
    		int numRows = fromTreeTop.getRowCount();	            
    		// Reloads the copy preferences for the source revision's type and the operation. The
    		// loop below then applies the preferred option of each row's context.
    		fromTreeTop.initializeCopyPref(itemRevGeneric.getType(),operation);
    		for (int i = 0; i< numRows; i++)
    		{
    			tp = fromTreeTop.getPathForRow(i);
    			iconButton = null;
    			Component comp = rLayoutTop.getComponent(i+1);
    			if (comp != null)
    			{
    				iconButton = (JButton)comp;
    			}    			
    			if (tp != null)
    			{
    				Object node = tp.getLastPathComponent();
    				if(node instanceof DeepCopyTreeNode){
    					tNode = (DeepCopyTreeNode) node;
    				}
    			}
    			
    			// Rows with an empty copy type, with no button, or with a disabled button keep
    			// their current copy type.
    			if (tNode.getCopyType().equals("") || iconButton== null || !iconButton.isEnabled()) continue;
    			
    			// The preference comes from the tree, keyed by the node's context. It is written
    			// to the node, to its button icon and to the target tree.
    			String copyPref = fromTreeTop.getCopyOption(tNode.getContext());
    			tNode.setCopyType(copyPref);
    			iconButton.setIcon(appReg.getImageIcon(copyPref + ".ICON"));
    			setFromTopCopyOption(tNode, copyPref);
    			
    		}       
    	}
    	catch(Exception e)
    	{
    		 // Any failure, including one from loading preferences, is shown to the user in a
    		 // message box with the parent frame.
    		 MessageBox.post(parent, e);
    	}        
    }

    /**
     * The same refresh for the bottom tree, with preferences loaded for the target revision's
     * type. The results are mirrored with the null-guarded setFromBottomCopyOption.
     */
    public void refreshFromBottomCopyOption()
    {
    	TreePath tp = null;
    	JButton iconButton = null;
    	DeepCopyTreeNode tNode = null;
    	
    	try
    	{
    		int numRows = fromTreeBottom.getRowCount();	            
    		fromTreeBottom.initializeCopyPref(itemRevVi.getType(),operation);
    		for (int i = 0; i< numRows; i++)
    		{
    			tp = fromTreeBottom.getPathForRow(i);
    			iconButton = null;
    			Component comp = rLayoutBottom.getComponent(i+1);
    			if (comp != null)
    			{
    				iconButton = (JButton)comp;
    			}     			
    			if (tp != null)
    			{
    				Object node = tp.getLastPathComponent();
    				if(node instanceof DeepCopyTreeNode){
    					tNode = (DeepCopyTreeNode) node;
    				}
    			}
    			
    			if (tNode.getCopyType().equals("") || iconButton== null || !iconButton.isEnabled()) continue;

    			String copyPref = fromTreeBottom.getCopyOption(tNode.getContext());
    			tNode.setCopyType(copyPref);
    			iconButton.setIcon(appReg.getImageIcon(copyPref + ".ICON"));
    			setFromBottomCopyOption(tNode, copyPref);
    			
    		}
			
    	}
    	catch(Exception e)
    	{
    		 MessageBox.post(parent, e);
    	}

    }
    
    
    /**
     * After node gets a new copy type, walks every row of the tree named by AtrributePosition. A
     * row is reset to no_copy when a recorded constraint context matches both node and that row's
     * node on relation name and component type. Example: picking copy_as_object on a top row with
     * relation R and type T resets each bottom row with R and T, as long as some recorded context
     * also has R and T.
     */
    public void resetCopyButtons (DeepCopyTreeNode node, String AtrributePosition)
    {
    	DefaultTreeModel model;
    	JButton iconButton = null;
    	DeepCopyTreeNode tNode = null;
    	TreePath tp = null;
    	Object tempObj = null;
    	int numRows = 0;
    	
    	try
    	{
			// A reference comparison, which matches only when the TOP constant itself is passed.
			if (AtrributePosition == TOP)
			{
				model = (DefaultTreeModel)fromTreeTop.getModel();
				numRows = fromTreeTop.getRowCount();
			}
			else
			{
				model = (DefaultTreeModel) fromTreeBottom.getModel();
				numRows = fromTreeBottom.getRowCount();
			}
			for (int i = 0; i< numRows; i++)
			{
				tp = null;
				if (AtrributePosition== TOP)
				{
					tp = fromTreeTop.getPathForRow(i);
				}
				else
				{
					tp = fromTreeBottom.getPathForRow(i);
				}
				iconButton = null;
				tempObj = null;
				if (AtrributePosition == TOP)
				{
					Component comp = rLayoutTop.getComponent(i+1);
					
					if (comp != null)
					{
						iconButton = (JButton)comp;
					}
				}
				else
				{
					Component comp = rLayoutBottom.getComponent(i+1);
					if (comp != null)
					{
						iconButton = (JButton)comp;
					}
				}
				
				if (tp != null)
				{
					Object node1 = tp.getLastPathComponent();
					if(node1 instanceof DeepCopyTreeNode){
						tNode = (DeepCopyTreeNode) node1;
					}
				}
				
				// Without any recorded constraint contexts, no row is changed, but the loop still
				// runs over every row.
				if(tNode.getCopyType().equals("") || iconButton == null || constraintContexts ==null) continue;
				
				for(int j =0;j < constraintContexts.size();j++)
				{
					AIFComponentContext context = (AIFComponentContext)constraintContexts.elementAt(j);
					// The first test ties the changed node to a recorded context. The inner test
					// ties the row's node to the same context.
					if(node.getContext().getContext().equals(context.getContext().toString()) && 
							node.getComponent().getType().equals(context.getComponent().getType()))
					{
						if(tNode.getContext().getContext().equals(context.getContext().toString()) && 
								tNode.getComponent().getType().equals(context.getComponent().getType()))
						{
							tNode.setCopyType("no_copy");
							tNode.updateNode();
							iconButton.setIcon(appReg.getImageIcon("no_copy" + ".ICON"));
							model.nodeChanged(tNode);
							if (AtrributePosition == TOP)
							{
								fromTreeTop.revalidate();
								// Both branches mirror into the target tree with
								// setFromTopCopyOption. The changed node's current type is applied
								// first, then no_copy for the reset row.
								setFromTopCopyOption(node, node.getCopyType());
								setFromTopCopyOption(tNode, "no_copy");
							}
							else
							{
								fromTreeBottom.revalidate();
								setFromTopCopyOption(node, node.getCopyType());
								setFromTopCopyOption(tNode, "no_copy");
							}
						}
					}
				}
			}

    	}
    	catch(Exception e)
    	{
    		 MessageBox.post(parent, e);
    	}

    }
 
  
   /**
    * Re-applies each target-tree row's own copy type and calls updateNode and nodeChanged. Rows
    * then redraw with their current type, and rows with an empty type are left alone.
    */
   public void refreshToTreeCopyOption()
    {
       TreePath tp = null;
    	DeepCopyTreeNode tNode = null;
 
    	try
    	{
    		int numRows = toTree.getRowCount();	 
			DefaultTreeModel model = (DefaultTreeModel)toTree.getModel();

			for (int i = 0; i< numRows; i++)
			{
				tp = toTree.getPathForRow(i);
				if (tp != null)
				{
					Object node = tp.getLastPathComponent();
					if(node instanceof DeepCopyTreeNode){
						tNode = (DeepCopyTreeNode) node;
					}
				}
				
				if (tNode.getCopyType().equals("")) continue;
				
				tNode.setCopyType(tNode.getCopyType());
				tNode.updateNode();
				model.nodeChanged(tNode);
				toTree.revalidate(); 
				
			}
    	}
    	catch(Exception e)
    	{
    		 MessageBox.post(parent, e);
    	}

    }

   /**
    * Looks up the GRM type, matches a constraint for the source revision type, object type and
    * relation type at the given position, and returns it only when its SECO_CAR_NAME property is
    * 1. In every other case the result is null.
    */
   IMANComponentImanGrm getTheGRMConstraintsForFromTopTree(IMANComponentType srcRev, IMANComponentType srcType, IMANComponentType relationType, int position) throws IMANException
		{
				IMANComponentImanGrmType grmType = null;
			
				if(grmType == null)
				{
						// grmType is always null at this point, so the type service is asked for
						// it on every call.
						grmType = (IMANComponentImanGrmType)session.getTypeService().getTypeComponent("ImanGRM");
				}
				IMANComponentImanGrm grm = grmType.matchConstraint(srcRev, srcType, (IMANComponentImanRelationType)relationType, position);
				if(grm.getIntProperty(IMANComponentImanGrmType.SECO_CAR_NAME) == 1)
					return grm;
				else return null;			
		}

    /**
     * Popup for one source row. It offers no_copy, copy_as_object and copy_as_reference. Each pick
     * sets the node's copy type, runs resetCopyButtons on the other source tree, updates the row's
     * button, and mirrors the choice into the target tree.
     */
    protected class ButtonPopupMenu extends JPopupMenu
    {
       protected JMenuItem copyobj, copyref, nocopy;
       DeepCopyTreeNode node = null;
       JButton iconButton = null;

       public ButtonPopupMenu(final DeepCopyTreeNode nodein, final JButton iconButtonin, final String treePosition){
    	   this.node = nodein;
    	   this.iconButton = iconButtonin;
          // Fills in the panel's registry if it is missing, because every label and icon below is
          // looked up in it.
          if (appReg == null)
                 appReg = Registry.getRegistry(this);
          addPopupHeader(appReg.getString("copy_as_object.POPUP_TITLE"));

          // Each item's text and icon come from the registry, keyed by the copy type.
          nocopy = addMenuItem("no_copy");
          nocopy.addActionListener(new ActionListener(){
                 public void actionPerformed(java.awt.event.ActionEvent e){
                        if (node!= null) 
                        {
                        		node.setCopyType("no_copy");
						        // no_copy and copy_as_object reset the other tree only when
						        // constraint contexts exist. treePosition TOP resets the BOTTOM
						        // tree, and the reverse.
						        if (constraintContexts != null)
						        {
						        	if (treePosition == TOP)
						        		resetCopyButtons(node, BOTTOM);
						        	else
						        		resetCopyButtons(node, TOP);
						        }
                               if (iconButton!= null)
                               {
                                     iconButton.setIcon(appReg.getImageIcon("no_copy" + ".ICON"));
			                          iconButton.setToolTipText(appReg.getString("no_copy" + ".TIP"));
   			                       iconButton.setFocusPainted(true);
					                     if (treePosition == TOP)
						                     setFromTopCopyOption(node, "no_copy");
					                     else
						                     setFromBottomCopyOption(node, "no_copy");
                               }                     
				                  // repaint here belongs to the popup menu, since ActionListener
				                  // has no such method.
				                  repaint();
                        }
                 }
              });                   
          addSeparator();

          copyobj = addMenuItem("copy_as_object");
          copyobj.addActionListener(new ActionListener(){
                 public void actionPerformed(java.awt.event.ActionEvent e){
                        if (node!=null) 
                        {
                            node.setCopyType("copy_as_object");
						   	if (constraintContexts != null)
						   	{
						    		if (treePosition == TOP)
						    			resetCopyButtons(node, BOTTOM);
						    		else
						    			resetCopyButtons(node, TOP);
						   	}
                            if (iconButton!=null)
                            {       
                            		iconButton.setIcon(appReg.getImageIcon("copy_as_object"+ ".ICON"));
	                            	iconButton.setToolTipText(appReg.getString("copy_as_object" +".TIP"));
	                            	iconButton.setFocusPainted(true);
                            		if (treePosition == TOP)
                            			setFromTopCopyOption(node, "copy_as_object");
                            		else
                            			setFromBottomCopyOption(node, "copy_as_object");
                            }
                            repaint();                             
                        }          
                 }
              });
              
          addSeparator();
          
          copyref = addMenuItem("copy_as_reference");
          copyref.addActionListener(new ActionListener(){
                 public void actionPerformed(java.awt.event.ActionEvent ev){
                        if (node!=null) 
                        {
                            node.setCopyType("copy_as_reference");
                            // copy_as_reference calls resetCopyButtons even when no constraint
                            // contexts exist. In that case the method changes no row.
                            if (treePosition == TOP)
						        resetCopyButtons(node, BOTTOM);
				         else
						        resetCopyButtons(node, TOP);
                            if (iconButton!=null)
                            {
                            	iconButton.setIcon(appReg.getImageIcon("copy_as_reference"+ ".ICON"));
	                       	iconButton.setToolTipText(appReg.getString("copy_as_reference" +".TIP"));
	                       	iconButton.setFocusPainted(true);
                            	if (treePosition == TOP)
                           		setFromTopCopyOption(node, "copy_as_reference");
                            	else
                           		setFromBottomCopyOption(node, "copy_as_reference");
                            }
                            repaint();                             
                        }         
                 }
              });
          // copy_as_object is enabled only when the node reports that it can be copied as an
          // object.
          greyCopyObject(node.canBeCopiedAsObj());
          // Opening the menu for a bottom entry already sets its copy type to no_copy, before any
          // pick. The button and the target tree show that type at once; a pick then replaces it.
          if(treePosition == BOTTOM){
        	  node.setCopyType("no_copy");
        	  if (iconButton != null)
        	  {
        		  iconButton.setIcon(appReg.getImageIcon("no_copy" + ".ICON"));
        		  iconButton.setToolTipText(appReg.getString("no_copy" + ".TIP"));
        	  }
        	  setFromBottomCopyOption(node, "no_copy");
          }

       }


       /**
        * Creates an item whose text and icon are looked up as name plus ".NAME" and name plus
        * ".ICON". It is added to the end of the menu and returned so callers can attach listeners.
        */
       public JMenuItem addMenuItem( String name){
          JMenuItem menuItem = new JMenuItem();
          menuItem.setText(appReg.getString(name+".NAME"));
          menuItem.setIcon(appReg.getImageIcon(name+ ".ICON"));
          add(menuItem);
          return menuItem;
       }


       /**
        * The title is a plain menu item, one point smaller and italic, in caption colors, followed
        * by two separators.
        */
       public void addPopupHeader(String name){
          JMenuItem menuHeader =  new JMenuItem(name);
          Font menuheaderFont = menuHeader.getFont();
          menuHeader.setFont(new Font(menuheaderFont.getName(), Font.ITALIC, menuheaderFont.getSize()-1));
          menuHeader.setForeground(SystemColor.activeCaptionText);
          menuHeader.setBackground(SystemColor.controlShadow);
          add(menuHeader);
          addSeparator();
          addSeparator();
       }

       /**
        * greyCopyObject, greyCopyReference and greyNoCopy enable or disable one item each. true
        * enables the item.
        */
       public void greyCopyObject(boolean comp){
          copyobj.setEnabled(comp);
       }

       public void greyCopyReference(boolean comp){
          copyref.setEnabled(comp);
       }

       public void greyNoCopy(boolean comp){
          nocopy.setEnabled(comp);
       }


       /**
        * Shows the menu at x,y in the coordinate space of the given component.
        */
       public void post(Component component, int x, int y){
          this.show(component,x,y);
       }
    }
}
