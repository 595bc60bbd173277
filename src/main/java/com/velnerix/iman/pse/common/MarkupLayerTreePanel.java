package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel holding the markup layer tree and a close button.
 */
public class MarkupLayerTreePanel extends JPanel implements InterfaceSignalOnClose
{
  protected JScrollPane tableScroll;
  protected MarkupLayerTree markupLayerTree;
  protected AbstractViewPanel viewer = null;
  protected IMANComponentDataset mkDS = null;
  
  protected MKLayerTreeSelectionListener treeSelectionListener;
  protected String  treeName;
  
  /**
   *Creates a new MarkupLayerTreePanel object.
   * 
   * @param tv the viewer panel
   * @param mkds the markup dataset
   * @param treeN1 the tree name
   * @param nodeType the viewer type of the nodes
   */
  public MarkupLayerTreePanel( AbstractViewPanel tv, IMANComponentDataset mkds , String treeN1, int nodeType  )
  {
      super( new BorderLayout() );
      // The tree is built at once, so every constructor argument must be usable here.
      treeName = treeN1;
      viewer = tv;
      mkDS = mkds;
      createTreePanel( viewer, mkDS, treeName, nodeType  );
  }


  /**
   * Creates a pane for the markup layer tree display.
   * @param tv the viewer panel
   * @param mkds the markup dataset
   * @param treeN1 the tree name
   * @param nodeType the viewer type of the nodes
   */
  public void createTreePanel( AbstractViewPanel tv, IMANComponentDataset mkds, String treeN1,int nodeType )
  {
    JPanel labelPanel = new JPanel(new HorizontalLayout());
    labelPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    labelPanel.add("left", new JLabel(""));
    Registry reg = Registry.getRegistry(this);
    JButton  closeButton = new JButton(reg.getImageIcon("closeBom.ICON"));
    closeButton.setToolTipText(reg.getString("closeBom.TIP"));
    closeButton.setMargin(new Insets(0, 0, 0, 0));
    closeButton.setBorderPainted(false);
    closeButton.setFocusPainted(false);
    closeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          closeMarkupPanel();
        }
      });

    labelPanel.add("right.nobind.center.top", closeButton);
    add(labelPanel, "North");


    // Add markup layer tree
     markupLayerTree = new MarkupLayerTree( tv, mkds, treeN1, nodeType );
     treeSelectionListener = new MKLayerTreeSelectionListener();
     markupLayerTree.addTreeSelectionListener( treeSelectionListener );

     tableScroll = new JScrollPane(markupLayerTree);
     tableScroll.setBackground(markupLayerTree.getBackground());

    // Add scroll pane to this panel
    add(tableScroll, "Center");

    // The panel is laid out again after its children were added.
    doLayout();
    validate();
    repaint();
  }



  /**
   * Gets the mKTree attribute of the MarkupLayerTreePanel object
   *
   * @return    The mKTree value
   */
  public MarkupLayerTree getMKTree()
  {
    return markupLayerTree;
  }

  /**
   * Close markup tree
   *
   */
  public void closeMarkupPanel()
  {
      // This only deletes the snapshot markup layers of the viewer's current dataset, and only for
      // a BOMLineViewer. The panel itself is not removed here.
      if( viewer instanceof BOMLineViewer )
      {
          ((BOMLineViewer)viewer ).deleteSnapshotMarkupLayers(((BOMLineViewer)viewer ).getViewerCurrentDataSet());
      }
  }

  /**
   * Rename current markup tree
   *
   * @param  newName     Specified new name
   */
  public void renameMarkupTreeName( String newName )
  {
      if(markupLayerTree != null)
        markupLayerTree.renameTreeName( newName );
  }

  /**
   * Load tree with the new panel.
   * @param tv the viewer panel
   * @param mkds the markup dataset
   * @param treeN1 the tree name
   */
  public void loadMarkupTree(  AbstractViewPanel tv, IMANComponentDataset mkds, String treeN1  )
  {
      markupLayerTree.createMarkupLayerTree( tv, mkds, treeN1 );
      markupLayerTree.repaint();
      // The same tree instance is set as the view again so the viewport refreshes after the
      // content was rebuilt.
      tableScroll.getViewport().setView( markupLayerTree );
      tableScroll.repaint();
  }

  /**
   * Remove the markup layer tree content.
   *
   */
  public void removeMarkupTree()
  {
      markupLayerTree.removeMarkupLayerTree();
      markupLayerTree.repaint();
      tableScroll.getViewport().setView( markupLayerTree );
      tableScroll.repaint();
  }

	public void closeSignaled()
	{
		// Detaching the listener keeps selections made after close from activating layers.
		if( treeSelectionListener != null )
		{
			 markupLayerTree.removeTreeSelectionListener( treeSelectionListener );
		}
	}

	public class MKLayerTreeSelectionListener implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent e)
    {
      // A cleared selection gives null, which fails the instanceof test and is ignored. Selecting
      // the root node still activates it, because the root is also a MarkupLayerTreeNode.
      DefaultMutableTreeNode object = (DefaultMutableTreeNode) markupLayerTree.getLastSelectedPathComponent();
      
      if(!(object instanceof MarkupLayerTreeNode))
          return;
      if(markupLayerTree != null)
      {
          markupLayerTree.setNodeActive((MarkupLayerTreeNode) object);
      }
    }
  }
}
