package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * End node of a workflow. It has no children, and its predecessors are stored as the complete
 * predecessors of its task definition.
 */
public class CompleteFlowNode extends AbstractFlowNode
{
  public static final String COMPLETE_NODE_REG_KEY = "completeNode";
  public static final String SUBTASK_COMPLETE_NODE_REG_KEY = "subtaskCompleteNode";
  private static final Point DEFAULT_LOCATION = new Point(620,100);

  /**
   * Required by base class.
   */
  protected void setPopupMenu()
  {
    ;
  }

  /**
   * Initializes the node, taking into account that this
   *  node has no children
   * (and predecessor info is in the node properties).
   */
  protected void initialize()
  {
    super.initialize();
    try
    {
	  detailPanel.setBackground(Color.red);
	  imagePanel.setBackground(Color.red);	    	  
      IMANComponentTaskTemplate taskDefComp = getTaskDefinitionComponent();
      // A template without a parent is a top-level process, so it gets the complete icon; a nested
      // template gets the subtask icon.
      if ( taskDefComp.getParent() == null )
      {
        setButtonImage( COMPLETE_NODE_REG_KEY+".ICON" );
      }
      else
      {
        setButtonImage( SUBTASK_COMPLETE_NODE_REG_KEY+".ICON" );
      }
      setHasChildrenImage(false);
      String nodeName = registry.getString( COMPLETE_NODE_REG_KEY+".NAME", null);
      setNodeName(nodeName);

      Point location = taskDefComp.getCompleteNodeLocation();
      // A missing stored position, or one with a negative coordinate, falls back to (620,100).
      if ( location == null || ( location.x < 0 ) || ( location.y < 0 ) )
      {
        location = DEFAULT_LOCATION;
      }
      setLocation(location);
    }
    catch ( IMANException e )
    {
      // On error the node stays only partly set up: the red backgrounds may already be applied
      // while the icon, name or location are not.
      new MessageBox(e).setVisible(true);
    }
  }

  /**
   * Required by base class.  No action taken.
   */
  public void delete()
  {
    // Has no children
    ;
  }

  /**
   * @return A list of components predecessor to this,
   * or null if none found.
   */
  public IMANComponentTaskTemplate[] getPredecessorComponents()
    throws IMANException
  {
    IMANComponentTaskTemplate taskDefComp = getTaskDefinitionComponent();
    IMANComponentTaskTemplate[] predecessors = null;
    predecessors = taskDefComp.getCompletePredecessors();
    return predecessors;
  }

  /**
   * Adds the task definition of the given node to the
   * complete predecessors of this node.
   */
  protected void addPredecessor( AbstractFlowNode fnode )
    throws IMANException
  {
    // If the given flow node is null, return without doing anything.
    if ( fnode == null )
    {
      return;
    }
    // Get the predecessor task definition component.
    IMANComponentTaskTemplate taskDefComp = fnode.getTaskDefinitionComponent();

    // Add it to the complete picture.
    getTaskDefinitionComponent().addCompletePredecessors(
      new IMANComponentTaskTemplate[] { taskDefComp } );
  }

  /**
   * Removes the task definition of the given node from the
   * complete predecessors of this node.
   */
  protected void removePredecessor( AbstractFlowNode fnode )
    throws IMANException
  {
    // If the given flow node is null, return without doing anything.
    if ( fnode == null )
    {
      return;
    }

    // Get the predecessor task definition component.
    IMANComponentTaskTemplate taskDefComp = fnode.getTaskDefinitionComponent();

    // Remove it from the complete picture.
    getTaskDefinitionComponent().removeCompletePredecessors(
      new IMANComponentTaskTemplate[] { taskDefComp } );
  }

  /**
   * @return A list of components successor to this,
   * or null if none found.
   */
  protected IMANComponentTaskTemplate[] getSuccessorComponents()
  {
    // A complete node never has successors, so this always returns null.
    return null;
  }

  /**
   * Refreshes the flow lines associated to this node.
   * @return a vector of flow lines, or null if there are none.
   */
  public Vector refreshFlowLines()
  {
    try
    {
      Hashtable nodeStore = getFlowView().getNodeStore();
      IMANComponentTaskTemplate predTaskDefComps[] = getPredecessorComponents();
      IMANComponentTaskTemplate predTaskDefComp;
      AbstractFlowNode predecessor;

      FlowLine flowLine;
      int nbrPredecessors = 0;
      if ( predTaskDefComps != null )
      {
        nbrPredecessors = predTaskDefComps.length;
      }

      // A null or empty predecessor list clears the cached lines and returns null, not an empty
      // vector.
      if ( nbrPredecessors == 0 )
      {
        flowLines = null;
        return null;
      }
      else
      {
        flowLines = new Vector ( nbrPredecessors );
        for ( int i = 0; i < nbrPredecessors; i++ )
        {
          predTaskDefComp = predTaskDefComps[i];
          // Predecessors are found by task key in the view's node store. A key that is not stored
          // yields a null node, and draw() skips lines that have a null node.
          predecessor = (AbstractFlowNode)nodeStore.get( predTaskDefComp.getKey() );
          flowLine = new FlowLine ( predecessor, this );
          flowLines.addElement(flowLine);
        }
      }
      // Callers get a shallow copy. Adding or removing lines on it leaves this node's own list
      // unchanged.
      return (Vector)flowLines.clone();
    }
    catch ( IMANException e )
    {
      new MessageBox(e).setVisible(true);
      // If reading the predecessors fails, flowLines keeps its previous value.
      return null;

    }
  }

  /**
   * modifies the location of the component managed by this node.
   */
  protected void modifyComponentLocation()
       throws IMANException
  {
    Point location = this.getLocation();
    // Negative coordinates are clamped to 0 before saving, because initialize() replaces negative
    // stored positions with the default.
    if ( location.x < 0 )
    {
      location.x = 0;
    }
    if ( location.y < 0 )
    {
      location.y = 0;
    }

    IMANComponentTaskTemplate taskDefComp = getTaskDefinitionComponent();
    taskDefComp.setCompleteNodeLocation(location);
  }

  /**
   * Prohibits use of this constructor.
   */
  protected CompleteFlowNode()
  {
    super();
  }

  /**
   * Constructs a <code>CompleteFlowNode</code>.
   * @param taskDefCompCtxt The context of the task definition component that this node represents.
   * @param fView The flow view holding this node.
   */
  public CompleteFlowNode( AIFComponentContext taskDefCompCtxt, AbstractFlowView fView )
  {
    super( taskDefCompCtxt, fView );
  }
}
