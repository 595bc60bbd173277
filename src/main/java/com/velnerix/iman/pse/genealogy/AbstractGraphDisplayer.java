package com.velnerix.iman.pse.genealogy;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
*	This abstract class serves as the root class to
*	any graph displayer supporting automatic or manual layout.
*
*	This class owns information about its nominal screen size.
**/
public abstract class AbstractGraphDisplayer extends JScrollPane
{
  /**
   * Public, static and not final, so a change affects every displayer created afterwards, not
   * existing ones.
   */
  public static int ORIGINAL_WIDTH = 800;
  public static int ORIGINAL_HEIGHT = 600;

  /**
  * NOTE: Modifiable at runtime; initially ORIGINAL_WIDTH x ORIGINAL_HEIGHT
  **/
  private Dimension SIZE_SCREEN;

  /**
  * The graph displayed on the screen
  **/
  public JPanel panel;

  /**
  * A reference to the current <code>LayoutManager</code>
  **/
  private LayoutManager lm;

  /**
  * Flag to set automatic laying on the GRAPH or disable that scheme
  **/
  private boolean automaticLayout = true;

  /**
  * Node's motion disable or available scheme
  **/
  private boolean singleNodeMotion = true;

 /**
  * Flag to tell whether the initialLaying method is called
  * the first time according to its selected LayoutManager
  **/
  private boolean initialLaying = false;

  /**
  * Nodes manager listener
  **/
  public NodeManagerListener listener;



  public AbstractGraphDisplayer()
  {
    super();

	// Each displayer takes its own size from the static defaults at construction time.
	this.SIZE_SCREEN = new Dimension(ORIGINAL_WIDTH, ORIGINAL_HEIGHT);

	this.listener = new NodeManagerListener(this);

    // The panel's layout must stay a LayoutDisposer, since paint casts to it. Children are painted
    // first and the structure is then drawn over them.
    panel = new JPanel(new LayoutDisposer(this))
    {
		public void paint(Graphics g)
		{
			super.paint(g);

		  	// get reference to current layout, check if it is initialized
		  	lm = this.getLayout();
			if (lm != null)
			{
				((LayoutDisposer) lm).drawStructure(g, this);
			}
		}
    };

    panel.setBackground(Color.white);

    getViewport().add(panel);
  }

  abstract public void addFirstStructure(IMANComponent aCenterNode,
												IMANComponent primaryNode,
												IMANComponentItem secondaryNode,
												Vector primaryNeighbours,
												Vector secondaryNeighbours);
 /**
 * Ask the graph to recalculate a new layout according to the <code>LayoutManager</code>
 * and above all, to re-draw any links according to the previous operation
**/
  public void updateDisplay()
  {
    // The layout is redone before the UI is refreshed, so links are drawn against the new node
    // positions.
    panel.doLayout();
    updateUI();
  }

  /**
  * Set how the graph will be laid out
*/
  public void setGraphLayout(LayoutManager lm)
  {
    panel.setLayout(lm);
  }

  /**
  * Current graph layout used
  **/
  public LayoutManager getGraphLayout()
 {
    return panel.getLayout();
 }

 /**
  * Return the node which is currently selected.
  */
 public AbstractNodeComponent getSelectedNode()
 {
	return listener.getSelectedNode();
 }

  /**
  * Invoke the listener to clear up selection
  * on selected nodes.
**/
  public void setClearSelection()
 {
	listener.clearSelection();
 }

  /**
  * Set whether we should layout the graph automatically or allow user
  * to setup the layout manually
**/
  public void setAutomaticLayout(boolean flag)
 {
     this.automaticLayout = flag;
 }

 public boolean getAutomaticLayout()
 {
     return this.automaticLayout;
 }

   /**
  * The method <code>setInitialLaying</code> should be called each time that <code>LayoutManager</code>
  * is updated so that <code>AbstractNodeComponent</code> could effectively layed up	
 */
  public boolean needInitialLaying()
  {
	return this.initialLaying;
  }
  public void setInitialLaying(boolean flag)
  {
	this.initialLaying = flag;
  }


  /**
  * Set whether nodes are moved one at a time
*/
  public void setSingleNodeMotion(boolean flag)
  {
	  this.singleNodeMotion = flag;
   }

  /**
  * Return a flag indicating whether one can move one node
  **/
  public boolean getSingleNodeMotion()
  {
	  return this.singleNodeMotion;
  }

  public void resetGraph()
 {
    // Only removes the nodes; call updateDisplay to relayout and redraw.
    panel.removeAll();
 }

 /**
 * Return the recommended (or nominal) size of the REAL SCREEN on which
 * the user is acting.
**/
  public Dimension getScreenSize()
  {
      return this.SIZE_SCREEN;
  }

  /**
   * Stores the given Dimension itself, so later changes to that object change the screen size seen
   * here.
   */
  public void setScreenSize(Dimension theScreenSize)
  {
      this.SIZE_SCREEN = theScreenSize;
  }

/**
* Acquire the first component which is added to the graph
**/
  public AbstractNodeComponent getFirst()
  {
    // Every child of the panel must be an AbstractNodeComponent or the cast fails. Returns the
    // first child that is both central and first, or null if there is none.
    AbstractNodeComponent toReturn = null;

    Component[] components = this.panel.getComponents();
    for(int i=0;i<components.length;i++)
	{
       AbstractNodeComponent nodeComponent = (AbstractNodeComponent) components[i];
       if (nodeComponent.isCentral)
		   if (nodeComponent.isFirst)
			   return nodeComponent;
	}

	return toReturn;
  }

}
