package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.commands.savelayer.SaveLayerDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.JTViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
      ******************************************************************************<br>
      * <b>Description:</b> This is the markup layer tree.<br>
      *                     It records the markup file names on the component
      *                     dataset when Markup view first loaded. This tree also 
      *                     records a newly created markup layer name.<br>
      *                     The tree has two kinds of nodes:
      *                     <ul>
      *                     <li>--  Root Node:  It records the markup tree name
      *                     </li>
      *                     <li>--  Leaf Node:  It contains the markup layer information:
      *                         markup file name, layer name, load status etc.
      *                     </li>
      *                     </ul>                        
      ******************************************************************************<br>
      * 
      * @see com.velnerix.iman.pse.common.MarkupLayerTreeNode
      * 
      ******************************************************************************
      */
public class MarkupLayerTree extends JTree
   implements PropertyChangeListener, InterfaceSignalOnClose 
{
   public static  int TREE_3D_TYPE = 1;
   public static  int TREE_2D_TYPE = 0; 
   final protected static int NO_LAYER       = -1;

   protected static String defaultLayerName = "New_Markup_Layer";   

   protected final static int ROOT_NODE_TYPE  = -2; /* layer tree root node type */
   protected final static int LEAF_NODE_TYPE  = -1; /* layer tree leaf node type */
   
   protected AbstractViewPanel    viewer      = null;/* Jtviewer or BOMViewer */
   protected IMANComponentDataset mkDS        = null;/* component dataset     */
   protected int                  treeType    = -1; /* tree type: 0 -> 2d, 1 -> 3d */   
   protected MarkupLayerTreeNode  rootNode    = null;// the tree root node 
   protected DefaultMutableTreeNode  treeRoot = null;
   protected String               treeName    = null;// the tree name 
   protected DefaultTreeModel     treeModel   = null;// the model of the tree 
   protected MKLayerTreeModelListener treeModelListener;
   protected MarkupLayerTreeRenderer renderer;        // tree render: how to display one node in the tree
   protected Icon                 rootIcon      = null;
   protected Icon                 activeIcon    = null;/* active layer icon            */   
   protected Registry reg                   = null;
   protected String mkFileWorkingDir        = null;
      
   private String workingDir                = null;
   /**
    * Suffix for generated layer names; it grows by one per addNewLayer call and is never reset or
    * decremented.
    */
   private int newLayerCnt                  = 0;
   /**
    * Maps layer name to its tree node and is the only check against duplicate layer names.
    */
   private HashMap nameMap                  = null; 
   private SaveLayerDialog saveLayerDlg     = null;
   private MarkupLayerTreeNode currentNode  = null;
   
   /**
    *  This is the constructor
    */
   public MarkupLayerTree(AbstractViewPanel  viewer,
      IMANComponentDataset mkDS,
      String treeName, int treeType) 
   {
       super();
       this.viewer = viewer;
      this.mkDS = mkDS;
      this.treeType=treeType;
      this.nameMap = new HashMap();
      this.reg = Registry.getRegistry(this);      
      // Markup files are exported under the "IMANExportDir" registry value, or the JVM temp
      // directory when that key is absent; a separator is appended so the value can be used
      // directly as a directory prefix.
      String systemTempDirectory = System.getProperty("java.io.tmpdir");	     	      
      this.workingDir        = reg.getString("IMANExportDir", 
                                     systemTempDirectory)+
                                     File.separator;                                     
                                        
      this.mkFileWorkingDir = JTViewer.creatMarkupFileWorkingDir(workingDir);
      this.treeName = treeName;
      this.treeRoot = new DefaultMutableTreeNode( );
      this.treeModel = new DefaultTreeModel( treeRoot );
      this.treeModelListener = new MKLayerTreeModelListener();      
      treeModel.addTreeModelListener(treeModelListener);      
      this.setModel( treeModel );

     // Runs before the renderer is created at line 133, so any fireTreeUpdate during the initial
     // build skips the icon switching, and the else branch at line 175 is never reached here.
     this.createMarkupLayerTree(viewer, mkDS, this.treeName);         
      // do not display the root node      
      setRootVisible(false);

      // Allow single selection      
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      
      // balancing indentation when the Pluggable Icon & Text are combined
      setShowsRootHandles(true);
      putClientProperty("JTree.lineStyle", "Angled");            

      // set the cell render for the tree
      renderer = new MarkupLayerTreeRenderer();
      // Both default icons are captured before the leaf icon is cleared; fireTreeUpdate later
      // swaps rootIcon in as the leaf icon when the root has no layers and clears it again once it
      // has some.
      activeIcon = renderer.getDefaultLeafIcon(); // get the default leaf icon
      renderer.setLeafIcon(null);              
      setCellRenderer( renderer );      
      rootIcon = renderer.getDefaultClosedIcon();
      addMouseListener( new MarkupLayerTreeMouseListener(this)); 
   }

   public void renameTreeName(String newName) {
   	if(rootNode == null) return;

      rootNode.setNodeName( newName );
      fireTreeUpdate(rootNode); 
   }

   public String getMKTempDirectory() {
   	return mkFileWorkingDir;
   }

   /**
    *  This is to create the markup layer tree for both 2D/3D markup dataset files.
    */
   public void createMarkupLayerTree( AbstractViewPanel viewer, IMANComponentDataset mkDS,
      String treeName ) 
   {
      // With no viewer or dataset nothing is built and any existing root is left as it was.
      if( viewer == null || mkDS == null ) return;
      this.treeName = treeName;
      this.viewer = viewer;
      this.mkDS = mkDS;
      
      // make sure the markup working directory exists
      this.mkFileWorkingDir = JTViewer.creatMarkupFileWorkingDir(workingDir);
      
      if( rootNode == null ) {                       
         rootNode = new MarkupLayerTreeNode(viewer, mkDS, 
                                            workingDir, this.treeName, 
                                            null, 
                                            ROOT_NODE_TYPE,treeType); /* a MarkupLayerTree.ROOT_NODE */
         treeRoot.add( rootNode );
      }
      else {
         rootNode.setNodeName( this.treeName);
         renderer.setLeafIcon(rootIcon);
         while( rootNode.getChildCount() > 0 ) {// remove the previous layers
            MarkupLayerTreeNode oldNode = (MarkupLayerTreeNode) rootNode.getChildAt(0);
            oldNode.loadMarkupLayer( false );
            rootNode.remove(0);
         }
         nameMap.clear();
      } 
      // check the root 
      rootNode.setChecked(true);
      
      // check if any markup files associated with MarkupDataset
      int numEntries = 0;         
      // get the filename from dataset
      try {
         String [] files = null;
         if( this.treeType == TREE_3D_TYPE )
            files = mkDS.getFileNames("3DMarkup");
         else if(this.treeType == TREE_2D_TYPE)
            files = mkDS.getFileNames("Markup");
         // A treeType other than 2D or 3D leaves files null; the exception from this line is
         // caught below, so only the root is shown.
         if(files.length > 0 )   {    // only has markup file internal if length > 0!!!
            
            File[] tfiles = null;
            if( this.treeType == TREE_3D_TYPE)
               tfiles = mkDS.getFiles("3DMarkup", 
                                    mkFileWorkingDir );
            else if(this.treeType == TREE_2D_TYPE)
               tfiles = mkDS.getFiles("Markup", 
                                    mkFileWorkingDir );            
            for(int i = 0; i < tfiles .length; i++) {                     
               String layerName = JTViewer.getFileNameOnly(tfiles[i].getName());                     
               MarkupLayerTreeNode childNode = new MarkupLayerTreeNode(   // a MarkupLayerTree.LEAF_NODE
                                                       this.viewer,
                                                       mkDS,
                                                       this.mkFileWorkingDir, 
                                                       layerName, 
                                                       tfiles[i], 
                                                       LEAF_NODE_TYPE,
                                                       this.treeType);
               rootNode.add(childNode);                  
               numEntries++;
                  
               // The node is unchecked while its layer is made visible and checked only
               // afterwards; keep this order.
               childNode.setChecked(false); // toggle it to false first!
               childNode.setLayerVisible(true);/* show the layer */
               childNode.setChecked(true); // then reset it as true
               // add to layerMap
               if(!this.nameMap.containsKey(layerName) ) {
                  this.nameMap.put(layerName, childNode);
               }                 
            }
         }
      }
      catch(Exception ex) {
         // Errors are only logged; leaves added before the failure stay in the tree and the update
         // below still runs.
         Debug.printStackTrace(ex);
      }     
      fireTreeUpdate(rootNode);  
   }
 
   /**
    *  This is to hide/show all markup layers.<br>
    *  
    * @param visible = false -> hide
    *                  true  -> show 
    */
   public void showAllMarkupLayers(boolean visible) 
   {
      if( rootNode == null || viewer == null ) return; 
      Enumeration chiter = rootNode.children();
      while( chiter.hasMoreElements() ) {
         //show the layer on viewer
         MarkupLayerTreeNode childNode = (MarkupLayerTreeNode) chiter.nextElement();  
         childNode.setLayerVisible(visible);    // visible/invisible
         childNode.setChecked(visible);
         fireTreeUpdate( childNode );
      }
      fireTreeUpdate(rootNode);
   }
 
   /**
    *  This is to remove the current markup layer tree.<br>
    *  
    * @return - none
    */
   public void removeMarkupLayerTree() 
   {
      if( rootNode == null || viewer == null ) return; 
      // Always takes index 0 because each removal shifts the remaining children down; the loop
      // ends when the root is empty.
      while( rootNode.getChildCount() > 0 ) {// remove all layers
         MarkupLayerTreeNode childNode = (MarkupLayerTreeNode) rootNode.getChildAt(0); 
         // The layer is unloaded from the viewer before its node leaves the model.
         childNode.loadMarkupLayer( false );    
         childNode.setChecked( false );
         treeModel.removeNodeFromParent(childNode);         
         fireTreeUpdate( childNode );
      }
      // clear up layerMap 
      nameMap.clear();       
      treeRoot.remove(rootNode);
      fireTreeUpdate(rootNode);
      // Cleared only after the final update, because fireTreeUpdate reads rootNode.isLeaf()
      // whenever the renderer exists.
      rootNode = null;
   }
 
   /**
    *  Getter method that return the model associated with this tree.
    *
    * @return This tree model
    */
    public TreeModel getTreeModel() 
   { 
      return treeModel; 
   }
      
   /**
    *  This is to delete the node from this tree: it will also 
    *  remove the internal markup layer data.
    *  
    * @param node - the node to be removed from layer tree.
    *
    * @return - none.
    */
   public void removeNode(MarkupLayerTreeNode node) 
   {
      // Read before the layer is unloaded and its file deleted, so the map entry can still be
      // found by name.
      String nodeName = node.getLayerName();  
      // remove the markup layer from window
      node.loadMarkupLayer(false);
      // delete the layer file
      node.deleteLayerFile();

      if(this.nameMap.containsKey(nodeName) ) {
         this.nameMap.remove(nodeName);    
      }    
      TreeNode parent = node.getParent();
      // A node already detached is not removed again, but its layer is still unloaded and its file
      // deleted.
      if(parent != null) {
         // remove the node
         treeModel.removeNodeFromParent( node );   
      }    
      fireTreeUpdate(node);
   }
   
   /**
    *  This is to unload layer.<br>
    *  
    * @param node - the MarkupLayerTreeNode to be unloaded.
    *
    * @return - none.
    */   
   public void unloadLayer(MarkupLayerTreeNode node) 
   {
      // Hides, then unloads, then unchecks; the node stays in the tree and in nameMap, so its name
      // remains taken.
      node.setLayerVisible(false);
      // remove the markup layer from window first
      node.loadMarkupLayer(false);    
      node.setChecked(false);//uncheck this
      fireTreeUpdate(node);      
   }
   
   /**
    *  This is to make the node as the active node.
    *  
    * @param node - the node should be activated in the layer tree.
    *
    * @return - none.
    */   
   public void setNodeActive(MarkupLayerTreeNode node) 
   {
      if( node == null ) return;      
      // Only this node is flagged; other nodes' active flags are not touched here.
      node.setNodeActive(true);            
      fireTreeUpdate( node );      
   }
   
   /**
    *  This is to create a new markup layer.<br>
    *  
    *  NOTE: A viewer layer is only created under 3d viewer!!!
    *  
    * @return MarkupLayerTreeNode - the newly created node in the tree.
    */   
   public MarkupLayerTreeNode addNewLayer(MarkupLayerTreeNode currentNode, int insertPos) 
   { 
      // With newLayerCnt 2 the first try is "New_Markup_Layer-2"; if taken it becomes
      // "New_Markup_Layer-2-2", then "New_Markup_Layer-2-2-2", until unused.
      String newLayerName = defaultLayerName + "-" + this.newLayerCnt;
      while( this.nameMap.containsKey(newLayerName) ) {
         newLayerName += "-" + this.newLayerCnt;      
      }     
      MarkupLayerTreeNode newLayer = null;
      newLayer = new MarkupLayerTreeNode(
                    viewer,
                    mkDS,
                    mkFileWorkingDir,
                    newLayerName,
                    null, 
                    LEAF_NODE_TYPE,
                    this.treeType); 
      int layerIndex = NO_LAYER;
      // create a new layer in jtviewer
      if(this.treeType == TREE_3D_TYPE) {
      	JTViewer jtViewer = null;
      	// A 3D tree needs a viewer that is a BOMLineViewer or a JTViewer; any other panel fails
      	// the cast below.
      	if( viewer instanceof BOMLineViewer ) {
      		jtViewer = ((BOMLineViewer) viewer).getJtViewer();
      	}
      	else {
      		jtViewer = (JTViewer) viewer;	
      	}
   		jtViewer.createNewLayer(newLayer.getLayerName() );
      	// Stays NO_LAYER (-1) for 2D trees, where no viewer layer is created.
      	layerIndex = jtViewer.getLayerIndex(newLayer.getLayerName() );          
      }
      if( !this.nameMap.containsKey( newLayerName ) ) {
         // add to layerMap
         this.nameMap.put(newLayerName, newLayer);
      }          
      this.newLayerCnt++;
      newLayer.setLayerIndex( layerIndex );
      newLayer.setChecked(true);      
      
      /* set the new layer's loaded flag, the layer is loaded by default */
      newLayer.setLayerLoaded(true); 	   

     // insert the new layer
      if(insertPos < 0 )
      	this.treeModel.insertNodeInto(newLayer, this.rootNode, 0);
      else 
          this.treeModel.insertNodeInto(newLayer, this.rootNode, this.rootNode.getIndex(currentNode)+1);

     fireTreeUpdate(newLayer);           
     return newLayer;
   }
   
   public void saveLayerAs(MarkupLayerTreeNode currentNode) 
   {
      if( currentNode == null ) return;  
     this.currentNode=currentNode;
     // The node is kept in a field because the dialog reports back later through propertyChange.
     this.saveLayerDlg = new SaveLayerDialog(currentNode.getLayerIndex(), 
                                         currentNode.getLayerName() );
     this.saveLayerDlg.addPropertyChangeListener(this);
     this.saveLayerDlg.pack();
     this.saveLayerDlg.validate();
     this.saveLayerDlg.setVisible(true);
   }
   
   public void propertyChange(PropertyChangeEvent evt)
   {       
      // Only the dialog's OK event is handled; other property changes are ignored.
      if( evt.getPropertyName().equals("IMAN SAVE LAYER OK OPERATION") ) {
         String oldlayerName = this.saveLayerDlg.getOriginalLayerName();
         String layerName = this.saveLayerDlg.getLayerName();
         // Keeping the original name just closes the dialog; any other taken name posts a warning
         // and leaves the dialog open for another try.
         if( this.nameMap.containsKey(layerName) ) {// dup layer name
             if( oldlayerName.equals(layerName) )
                this.saveLayerDlg.disposeDialog();
             else
                 MessageBox.post( reg.getString( "Name_is_taken_please_try_another_name" ), 
                              reg.getString( "Warning" ), MessageBox.WARNING );
         }
         else {// comes here when the save layer dialog box is ok.
            this.saveLayerDlg.disposeDialog();
             if(this.currentNode != null) {
            	this.currentNode.renameLayerName( layerName );
                this.nameMap.remove(oldlayerName);
                // add to layerMap
                this.nameMap.put(layerName, currentNode);

               fireTreeUpdate(currentNode);
             }
         }              
      }       
   }

   public void saveLayer(MarkupLayerTreeNode currentNode) 
   {
      currentNode.saveLayer();
      fireTreeUpdate(currentNode); 
   }
   
   /**    
    *  Getter method that return the viewer associated with this tree 
    */
   public AbstractViewPanel getViewer() 
   { 
      return viewer; 
   }
   
   /**    
    *  Setter method that set the viewer associated with this tree 
    */
   public void setViewer(AbstractViewPanel viewer) 
   { 
      this.viewer = viewer; 
   }

   /**
    *  This is to get the tree name.
    *  
    * @return String - tree name.
    */
   public String getTreeName() {   	
      return this.treeName;
   }

    /**
    *  This is to get the root node of the tree.
    *  
    * @return MarkupLayerTreeNode - the root node.
    */
   public DefaultMutableTreeNode getRoot() {   	
      return rootNode;
   }

    /**
    *  This is to display the tree name.
    *
    * @return tree name.
    */   
   public String toString() {
      return this.treeName;
   } 

   /**
    *  Nothing to do when the markup tree is closed.
    */   
   public void closeSignaled() 
   {
         
   }

    /**
    *  This is to update the layer visibility when user clicks on the checkmark.
    *  It will set visibility of the layer accordingly.
    *  
    * @param tc - the node to be updated.
    */   
   private void updateLayerVisibility(DefaultMutableTreeNode tc)
   {
      // The check mark and the layer visibility are flipped together so they stay in step.
      boolean value = true;
      if(tc instanceof MarkupLayerTreeNode) {         
         MarkupLayerTreeNode mktc = (MarkupLayerTreeNode)tc;
         value = !mktc.getChecked();
         mktc.setChecked(value);
         mktc.setLayerVisible(value);       
         fireTreeUpdate(mktc);
      }
   } 
   
   class MarkupLayerTreeMouseListener extends MouseAdapter 
   {
      // parent tree
      private MarkupLayerTree mTree;
      public MarkupLayerTreeMouseListener(MarkupLayerTree mTree) 
      {
         this.mTree = mTree;
      }
      public void mouseClicked(MouseEvent e) {
          // Exact equality means a left click with any modifier key held is ignored.
          if(e.getModifiers() == e.BUTTON1_MASK){           
              JTree tree = (JTree)e.getComponent();
              TreePath treePath = tree.getPathForLocation(e.getX(),e.getY());
              if (treePath != null) {
                  // The hidden treeRoot has no row, so a hit path always ends at a node below it.
                  MarkupLayerTreeNode tc = (MarkupLayerTreeNode)treePath.getLastPathComponent(); 
                  if(e.getClickCount() == 1) {// single click, set the layer hide/show
                      if(!tc.isRoot()) {
                        updateLayerVisibility(tc);
                      }
                  }
               }
            } 
     }
      public void mousePressed(MouseEvent e)
      {
          // Only a plain right-button press opens the popup; presses with modifier keys are
          // ignored.
          if(e.getModifiers() == e.BUTTON3_MASK){            
              JTree tree = (JTree)e.getComponent();
              TreePath treePath = tree.getPathForLocation(e.getX(),e.getY());
              if (treePath != null) {
                  MarkupLayerTreeNode tc = (MarkupLayerTreeNode)treePath.getLastPathComponent(); 
                  MarkupLayerTreePopup popup = null;
                  if( tc.isRoot() )                 
                     popup = new MarkupLayerTreePopup(this.mTree, tc,
                       MarkupLayerTreePopup.ROOT_TYPE);
                  else 
                     popup = new MarkupLayerTreePopup(this.mTree, tc,
                        MarkupLayerTreePopup.LEAF_TYPE);
                  popup.show(tc, e.getComponent(),e.getX(), e.getY());
              }
            } 
      }
   }
   /**
    * Tree renderer to support mixing the usage of checkbox in the tree.
    */
   class MarkupLayerTreeRenderer extends    DefaultTreeCellRenderer 
   {
      protected JCheckBox checkBox;
      protected JLabel  activeLabel;
      protected JLabel  dirtyLabel;
      /**
       * One panel is shared by every row: checkbox, a spacer, this label, the dirty marker and the
       * active marker.
       */
      private JPanel panel = new JPanel();
      private MarkupLayerTreeNode node;
      public MarkupLayerTreeRenderer() 
      { 
         // transparent background 
         panel.setBackground(UIManager.getColor("Tree.textBackground"));
         // The label is made transparent so the panel background shows through it.
         setOpaque(false);

         checkBox = new JCheckBox();
         activeLabel = new JLabel(" - <"+reg.getString("Active_Layer")+">");
         dirtyLabel = new JLabel(" <*> ");
         checkBox.setOpaque(false);
         panel.setOpaque(false);
         activeLabel.setOpaque(true);
         dirtyLabel.setOpaque(true);

         panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));         
         JLabel tlabel = new JLabel( reg.getString("New_Markup_Layer") ); 
         FontMetrics fontMetrics = tlabel.getFontMetrics(tlabel.getFont());
         
         // Spacer is 5 pixels wide and one text line high, which keeps row height matched to the
         // label font.
         Component dummyComponent = Box.createRigidArea( 
               new Dimension( 5, fontMetrics.getHeight() ) );
                                                      
         panel.add(checkBox);
         panel.add(dummyComponent);
         // The renderer label itself is placed in the panel, and the panel is what is returned for
         // painting.
         panel.add(this);
         panel.add(dirtyLabel);
         panel.add(activeLabel);
      }

      public Component getTreeCellRendererComponent(JTree   tree, 
          Object  value,
          boolean  selected, 
          boolean  expanded, 
          boolean  leaf, 
          int   row, 
          boolean  hasFocus) 
      {
         // Sets this label's text and icon first; the extra widgets are then updated for the same
         // row.
         super.getTreeCellRendererComponent(tree,
           value, selected, expanded, leaf, row, hasFocus);
         if( value instanceof MarkupLayerTreeNode ) {         
            node = (MarkupLayerTreeNode)value;   
            // set the selected for the checkbox
            checkBox.setSelected(node.getChecked());
            // The root row gets no checkbox, only its name.
            checkBox.setVisible( !node.isRoot() );  // only display checkbox for leaf nodes                     
            dirtyLabel.setVisible(node.isNodeDirty());
            activeLabel.setVisible(node.isNodeActive());
         }  
         return panel;
      }
   }

   /**
    *  Update the tree when user finishing editing node and when remove/insert the node
    */
   public class MKLayerTreeModelListener implements TreeModelListener 
   {
      public void treeNodesChanged(TreeModelEvent e) 
      {  
         DefaultMutableTreeNode node;
         DefaultMutableTreeNode root = (DefaultMutableTreeNode)e.getTreePath().getLastPathComponent();
         try {
            // An event on the root itself carries no child indices, and the resulting
            // NullPointerException falls back to reporting the root.
            node = (DefaultMutableTreeNode)(root.getChildAt(e.getChildIndices()[0]));
         } 
         catch (NullPointerException exc) {
            node = root;
         }
         if( Debug.isOn("MarkupLayerTree"))
         {
            System.out.println ("The user has finished editing the node.");
            System.out.println ("New value: " + node.getUserObject());         
         }
       }

       public void treeNodesInserted(TreeModelEvent e) {
          if( Debug.isOn("MarkupLayerTree"))
             System.out.println("The user has treeNodesInserted.");
       }

       public void treeNodesRemoved(TreeModelEvent e) {
         if( Debug.isOn("MarkupLayerTree"))
            System.out.println("The user has treeNodesRemoved.");
       }

       public void treeStructureChanged(TreeModelEvent e) {
           if( Debug.isOn("MarkupLayerTree"))
              System.out.println("The user has treeStructureChanged.");
       }
   } // end of internal class treeModelListener
   
   // Use Jtree's tree model for firing tree update
    // Tell the tree to update 
    private void fireTreeUpdate(MarkupLayerTreeNode node) {
        // show the indicator (folder) if root has no markup layer
        if (renderer != null) {
            if (rootNode.isLeaf()) {
                renderer.setLeafIcon(rootIcon);
            }
            else {
                // hide the leaf icon
               renderer.setLeafIcon(null);
            }
        }
        // Rebuilds the whole view regardless of which node changed, which collapses expanded
        // paths; the root is expanded again so layers stay listed.
        treeModel.reload();
        if (rootNode != null) {
            // Expand the root node
            this.expandPath(rootNode.getTreePath());
        } 
    }
 }
