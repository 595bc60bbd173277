package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRule;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.common.condition.ConditionFlowLine;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

/**
 * Implements a flow line of the workflow view.
 *
 */
public class FlowLine
{
  /**
   * ARROW_HEIGHT is the arrow length along the line. ARROW_WIDTH is the full width of its base, so
   * the base extends 5 pixels on each side.
   */
  private static final int ARROW_HEIGHT = 20;
  private static final int ARROW_WIDTH = 10;
  private static final int UNSET_COORD = -1;
  /**
   * Hit distance in pixels. The comparisons are strict, so a point exactly 6 pixels off does not
   * count.
   */
  private static final int SELECT_LINE_TOLERANCE = 6;
  private static final Color UNSELECTED_COLOR = SystemColor.inactiveCaption;
  private static final Color SELECTED_COLOR = SystemColor.activeCaption;
  private static final Color HILITED_COLOR = Color.cyan;
  private static final Color PATH_UNSELECTED_COLOR = Color.green.darker();
  private static final Color PATH_SELECTED_COLOR = PATH_UNSELECTED_COLOR.darker();
  // Rule actions searched for the check-condition handler.
  private static final int[] EPMActions = { 1, 2, 4, 5, 6, 7, 8, 9, 100 };
  /**
   * These are shared by every flow line. setColor() overwrites them on each draw, and
   * checkCondition() reads them afterwards, so that order must hold.
   */
  private static Color selectedColor;
  private static Color unselectedColor;

  private AbstractFlowNode predecessorNode;
  private AbstractFlowNode successorNode;
  private boolean selected = false;
  private boolean hilited;
  private int predCenterX;  // x coord of the predecessor node center.
  private int predCenterY;  // y coord of the predecessor node center.
  private int succCenterX;  // x coord of the successor node center.
  private int succCenterY;  // y coord of the successor node center.
  private int succIntersectX;  // x coord where line intersects successor node.
  private int succIntersectY;  // y coord where line intersects successor node.
  private int arrowSide1X;
  private int arrowSide1Y;
  private int arrowSide2X;
  private int arrowSide2Y;

  /**
   * @return The predecessor or null if not set.
   */
  public AbstractFlowNode getPredecessorNode()
  {
    return predecessorNode;
  }

  /**
   * Stores the predecessor node.
   * @param fnode The node to store.
   */
  private void setPredecessorNode( AbstractFlowNode fnode )
  {
    predecessorNode = fnode;
  }

  /**
   * @return The successor or null if not set.
   */
  public AbstractFlowNode getSuccessorNode()
  {
    return successorNode;
  }

  /**
   * Stores the successor node.
   * @param fnode The node to store.
   */
  private void setSuccessorNode( AbstractFlowNode fnode )
  {
    successorNode = fnode;
  }

  /**
   * Indicates whether this flow line is selected.
   */
  public boolean getSelected()
  {
    return selected;
  }

  /**
   * Sets a flag indicating whether this flow line is selected.
   */
  public void setSelected( boolean select )
  {
    selected = select;
  }

  /**
   * @return hilited flag.
   */
  public boolean getHilited()
  {
    return hilited;
  }

  /**
   * Sets the hilited flag - if this flow line will be hilited when drawn.
   */
  public void setHilited( boolean hilite )
  {
    hilited = hilite;
  }

  /**
   * Removes this flow line from its successor node and drops
   * the cached condition path between the two nodes.
   */
  public void delete()
  {
    ConditionFlowLine flowLine;
    // Remove predecessor node.
    successorNode.removeFlowLine( predecessorNode );
    //Remove the cached path if the predecessor is cached
    flowLine = new ConditionFlowLine();
    if ( flowLine.isTaskCached( predecessorNode ) )
    {
      flowLine.removeCachedPath( predecessorNode.getNodeName()+successorNode.getNodeName() );
    }
  }

  /**
   * @return true if the given location matches.  (loose tolerance allowed)
   * @param x x coord.
   * @param y y coord.
   */
  public boolean atLocation(int x, int y)
  {
    // Uses the centers computed by the last draw(). Before the first draw all centers are 0, so
    // this returns false.
    int tolerance = SELECT_LINE_TOLERANCE;
    // If it is vertical or horizontal, simplify comparison.
    if ( predCenterX == succCenterX )
    {
      if ( Math.abs( predCenterX - x ) < tolerance )
      {
        if ( predCenterY > succCenterY )
        {
          // The endpoints are excluded, and two lines with identical centers never match.
          return ( y < predCenterY && y > succCenterY );
        }
        else // predCenterY < succCenterY
        {
          return ( y > predCenterY && y < succCenterY );
        }
      }
      else
      {
        return false;
      }
    }
    else if ( predCenterY == succCenterY )
    {
      if ( Math.abs( predCenterY - y ) < tolerance )
      {
        if ( predCenterX > succCenterX )
        {
          return ( x < predCenterX && x > succCenterX );
        }
        else // predCenterX < succCenterX
        {
          return ( x > predCenterX && x < succCenterX );
        }
      }
      else
      {
        return false;
      }
    }

    //get the flowline slope and the difference between the click position
    //and flowline position. The flow line equation is:
    //(y-predCenterY)/(x-predCenterX) = (succCenterY-predCenterY)/(succCenterX-predCenterX)
    //slopes are saved in a local variables as:
    //m  = slope of the flowline
    //mi = inverse of the slope
    double m  = (double) (succCenterY-predCenterY) / (succCenterX-predCenterX);
    double mi;
    //diff is the difference between the point return by the flowline equation
    //and x or y. diff  == 0  means that one point of the flow line return by
    //the flow line equation for a same x or one point of the flow line return by
    //the flow line equation for a same y.
    //this diff is used to measre the query point distance (x,y) to the flow line.
    int diff = 0;
    //Determine if the flow line is closer to an horizontal or vertical position
    //Code for slope <= 1. So we can determine the flow line equation and
    //return the difference of function Of(x) and y
    if (Math.abs(m) <= 1)
    {
      //First test to find if the point is inside a square (predCenterX,predCenterY,succCenterX,succCenterY)
      if ( predCenterX > succCenterX )
      {
        //Verify if the clic is into the risky square
        if ( x < ( succCenterX - tolerance) || x > ( predCenterX + tolerance) )
        {
          //Don't calculate deltas , we know they are big
          return false;
        }
      }
      else
      {
        //Verify if the clic is into the risky square
        if ( x < ( predCenterX - tolerance) || x > ( succCenterX + tolerance) )
        {
          //Don't calculate deltas , we know they are big
          return false;
        }
      }


      //Evaluate the slope equation and calculate delta.
      diff = (int) (m*( (double) (x - predCenterX) ) + predCenterY - y);
    }//end if (slope)
    //Code for slope > 1. So we can determine the flow line equation and
    //return the difference of function of(y) and x
    else
    {
      mi = 1 / m;

      //First test to find if the point is inside a square (predCenterX,predCenterY,succCenterX,succCenterY)
      if ( predCenterY > succCenterY )
      {
        //Verify if the clic is into the risky square
        if ( y < ( succCenterY - tolerance) || y > ( predCenterY + tolerance) )
        {
          //Don't calculate deltas , we know they are big
          return false;
        }
      }
      else
      {
        //Verify if the clic is into the risky square
        if ( y < ( predCenterY - tolerance) || y > ( succCenterY + tolerance) )
        {
          //Don't calculate deltas , we know they are big
          return false;
        }
      }

      //Evaluate the inverse equation and calculate delta.
      diff = (int) (mi*( (double) (y - predCenterY) ) + predCenterX - x);
    }//end else

    //return delta less than the tolerance ?
    return ( Math.abs( diff ) < tolerance ) ;
  }//end atLocation()

  /**
   * Draws this flow line in the given graphics.
   * @param g The graphics to be drawn in.
   */
  public void draw(Graphics g )
  {
    // A line with a missing node, such as a predecessor not found in the node store, is skipped
    // silently.
    if ( predecessorNode == null || successorNode == null )
    {
      return;
    }
    // Coordinates are recomputed on every draw so the line follows moved nodes. atLocation()
    // depends on these values.
    calculateCoords();
    Color currentColor = null;
    Color previousColor = g.getColor();
    // Draw line between
    setColor(g);
    g.drawLine (predCenterX, predCenterY, succCenterX, succCenterY);
    if (hilited)
    {
        // The highlight is four cyan copies offset diagonally by 1 and 2 pixels. The line color is
        // restored afterwards, so the arrow keeps the path color.
        currentColor = g.getColor();
        g.setColor(HILITED_COLOR);
        g.drawLine (predCenterX-1, predCenterY-1, succCenterX-1, succCenterY-1);
        g.drawLine (predCenterX-2, predCenterY-2, succCenterX-2, succCenterY-2);
        g.drawLine (predCenterX+1, predCenterY+1, succCenterX+1, succCenterY+1);
        g.drawLine (predCenterX+2, predCenterY+2, succCenterX+2, succCenterY+2);
      g.setColor(currentColor);
    }

    // Draw arrow on successor node.
    int x[] = {succIntersectX,arrowSide1X,arrowSide2X,succIntersectX};
    int y[] = {succIntersectY,arrowSide1Y,arrowSide2Y,succIntersectY};
    g.drawPolygon(x,y,4);
    g.fillPolygon(x,y,4);
    //reset the color to previous value
    if ( previousColor != null )
    {
      g.setColor(previousColor);
    }
    // previousColor is the graphics color before this line was drawn. The condition drawing
    // receives it together with the shared path colors.
    checkCondition( g, x, y, previousColor );
  }//End draw()


  /**
   * Calculates the coordinates needed for painting the line and arrow.
   */
  private void calculateCoords()
  {
    int absDY, // Absolute value of (predCenterY-succCenterY).
    absDX;     // Absolute value of (succCenterX-predCenterX).

    // Get the size of the nodes.
    Dimension predNodeSize = predecessorNode.getSize();
    Point predLocation = predecessorNode.getLocation();
    // Centers use integer halves. Example: location (100,40) with size 60x30 gives center
    // (130,55).
    predCenterX = predLocation.x+predNodeSize.width/2;
    predCenterY = predLocation.y+predNodeSize.height/2;
    Dimension succNodeSize = successorNode.getSize();
    Point succLocation = successorNode.getLocation();
    succCenterX = succLocation.x+succNodeSize.width/2;
    succCenterY = succLocation.y+succNodeSize.height/2;
    // When predecessor directly above or below successor, get center of successor node.
    if ( predCenterX == succCenterX )
    {
      succIntersectX = succCenterX;
      arrowSide1X = succIntersectX-ARROW_WIDTH/2;
      arrowSide2X = succIntersectX+ARROW_WIDTH/2;
      // The arrow tip sits on the top or bottom edge of the successor, and its base lies
      // ARROW_HEIGHT back toward the predecessor. When both centers coincide, the bottom-edge
      // branch is used.
      if ( predCenterY < succCenterY )
      {
        succIntersectY = succCenterY-(succNodeSize.height/2);
        arrowSide2Y = arrowSide1Y = succIntersectY-ARROW_HEIGHT;
      }
      else  //predCenterY > succCenterY
      {
        succIntersectY = succCenterY+(succNodeSize.height/2);
        arrowSide2Y = arrowSide1Y = succIntersectY+ARROW_HEIGHT;
      }
    }
    //end case when predecessor is vertically aligned with successor
    //case when predecessor is right next to successor
    else
    if ( predCenterY == succCenterY ) // predecessor right next to successor
    {
      succIntersectY = succCenterY;
      arrowSide1Y = succIntersectY + ARROW_WIDTH/2;
      arrowSide2Y = succIntersectY - ARROW_WIDTH/2;
      if ( predCenterX < succCenterX ) // if the predecessor is on the left side.
      {
        succIntersectX = succCenterX - (succNodeSize.width/2) ;
        arrowSide2X = arrowSide1X = succIntersectX - ARROW_HEIGHT;
      }
      else  //predCenterX > succCenterX // if the predecessor is on the right side.
      {
        succIntersectX = succCenterX + (succNodeSize.width/2) ;
        arrowSide2X = arrowSide1X = succIntersectX + ARROW_HEIGHT;
      }
    }
    else // predCenterY != succCenterY / predecessor in any other position
    {
      absDY               = Math.abs( predCenterY-succCenterY );
      absDX               = Math.abs( succCenterX-predCenterX );
      int succNodeWidth  = succNodeSize.width;
      int succNodeHeight = succNodeSize.height;

      //Slope of the flow line, scaled by the tangent of one degree.
      double tg = absDY	/ (double) absDX ;
      double angle = tg / Math.tan( (double) 1 * Math.PI/180) ;
      double epsilon ;
      double alfa ;
      double length = Math.sqrt( absDX*absDX + absDY*absDY ) ;;
      int deltaX;
      int deltaY;
      int deltaX2 ;
      int deltaY2;
      int halfWidth = succNodeWidth  / 2;
      int halfHeight = succNodeHeight / 2;
      // ARROW_HEIGHT is projected onto each axis. Example: dx=100, dy=50, length≈111.8 gives
      // deltaX=17 and deltaY=8; the base half-widths are deltaX2=2 and deltaY2=4.
      deltaX = (int) ((double) absDX*ARROW_HEIGHT / length ); //factor to calculate the height of the arrow.
      deltaY = (int) ((double) absDY*ARROW_HEIGHT / length ); //factor to calculate the height of the arrow.

      //factor to calculate the width of the arrow.
      deltaX2 = (int) ((double) absDY*(double) ARROW_WIDTH/2 / length )  ;
      deltaY2 = (int) ((double) absDX*(double) ARROW_WIDTH/2 / length )  ;

      if ( predCenterX > succCenterX )  // the predecessor is on the right
      {
        //predCenterY used as a reference.........................
        if( predCenterY > succCenterY ) //predecessor below and to the right
        {
          epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
          //if y is bigger than the square side , the intersection is another.
          if ( epsilon <= halfHeight  )
          {
            succIntersectX = ( succCenterX + halfWidth );
            epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
            succIntersectY = (int) ( succCenterY + epsilon );
          } //the other intersection
          else
          {
            succIntersectY = ( succCenterY + halfHeight );
            alfa = Math.tan( (double) 1 * Math.PI/180) * angle ;
            epsilon = halfHeight / alfa ;
            succIntersectX = (int) ( succCenterX + epsilon );
          }

          // The arrow base is moved back toward the predecessor, and its two corners are spread
          // perpendicular to the line.
          arrowSide1X = ( succIntersectX + deltaX + deltaX2 ) ;
          arrowSide2X = ( succIntersectX + deltaX - deltaX2 ) ;
          arrowSide1Y = ( succIntersectY + deltaY - deltaY2 ) ;
          arrowSide2Y = ( succIntersectY + deltaY + deltaY2 ) ;
        }//end if(y)
        else  //predecessor above and to the right
        {
          epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
          //if y is bigger than the square side , the intersection is another.
          if ( epsilon <= halfHeight )
          {
            succIntersectX = ( succCenterX +  halfWidth );
            epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
            succIntersectY = (int) ( succCenterY -  epsilon );
          }  //the other intersection
          else
          {
            succIntersectY = ( succCenterY - halfHeight );
            alfa = Math.tan( (double) 1 * Math.PI/180) * angle ;
            epsilon = halfHeight / alfa ;
            succIntersectX = (int) ( succCenterX + epsilon );
          }
          arrowSide1X = ( succIntersectX + deltaX - deltaX2 ) ;
          arrowSide2X = ( succIntersectX + deltaX + deltaX2 ) ;
          arrowSide1Y = ( succIntersectY - deltaY - deltaY2 ) ;
          arrowSide2Y = ( succIntersectY - deltaY + deltaY2 ) ;
        }//end else(y)
      }   //the predecessor is on the left
      else
      {
        if( predCenterY > succCenterY ) //predecessor below and to the left
        {
          epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
          //if y is bigger than the square side , the intersection is another.
          if ( epsilon <= halfHeight )
          {
            succIntersectX = ( succCenterX - halfWidth );
            epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
            succIntersectY = (int) ( succCenterY + epsilon );
          } //the other intersection
          else
          {
            succIntersectY = ( succCenterY + halfHeight );
            alfa = Math.tan( (double) 1 * Math.PI/180) * angle ;
            epsilon = halfHeight / alfa ;
            succIntersectX = (int) ( succCenterX - epsilon );
          }
          arrowSide1X = ( succIntersectX - deltaX - deltaX2 ) ;
          arrowSide2X = ( succIntersectX - deltaX + deltaX2 ) ;
          arrowSide1Y = ( succIntersectY + deltaY - deltaY2 ) ;
          arrowSide2Y = ( succIntersectY + deltaY + deltaY2 ) ;
        } //predecessor above and to the left
        else
        {
          epsilon = Math.tan( (double) 1 * Math.PI/180) * angle * halfWidth;
          //if y is bigger than the square side , the intersection is another.
          if ( epsilon <= halfHeight )
          {
            succIntersectX = ( succCenterX - halfWidth );
            epsilon = Math.tan((double) 1 * Math.PI/180) * angle * halfWidth;
            succIntersectY = (int) ( succCenterY - epsilon );
          } //the other intersection
          else
          {
            succIntersectY = ( succCenterY - halfHeight );
            alfa = Math.tan( (double) 1 * Math.PI/180) * angle ;
            epsilon = halfHeight / alfa ;
            succIntersectX = (int) ( succCenterX - epsilon );
          }
          arrowSide1X = ( succIntersectX - deltaX - deltaX2 ) ;
          arrowSide2X = ( succIntersectX - deltaX + deltaX2 ) ;
          arrowSide1Y = ( succIntersectY - deltaY + deltaY2 ) ;
          arrowSide2Y = ( succIntersectY - deltaY - deltaY2 ) ;
        } //end else(y)
      } //end else (x)
    }//end case predecessor angular
  }

  /**
   * Sets the color of the painting graphics.
   * If the successor task has progressed along this path, the path colors
   * (PATH_SELECTED_COLOR / PATH_UNSELECTED_COLOR) are used, otherwise
   * SELECTED_COLOR / UNSELECTED_COLOR; the selection flag picks between them.
   * @param g the graphics to apply the color to.
   */
  private void setColor(Graphics g)
  {
    boolean completed = false;
    IMANTaskState taskState;
    IMANComponent component = null;
    AIFComponentContext ctxt = successorNode.getContextComponent();
    if ( ctxt != null )
    {
      component = (IMANComponent)ctxt.getComponent();
    }
    if ( component != null && component.isLoaded() )
    {
      if ( component instanceof IMANComponentTask )
      {
    	try
		{
    		//Checking if the successor has started.
    		taskState = ((IMANComponentTask)component).getState();
    		// Any task that is neither pending nor unassigned counts as reached, and its incoming
    		// line takes the path color.
    		completed =  !((taskState == IMANTaskState.PENDING) || (taskState == IMANTaskState.UNASSIGNED));
    		// An end node shows the path color only once its task is completed or skipped.
    		if ( successorNode instanceof CompleteFlowNode )
    		{
    			//CompleteFlow wants specific reactions.
    			if (((IMANComponentTask)component).getState() == IMANTaskState.COMPLETED ||
    					taskState == IMANTaskState.SKIPPED)
    			{
    				completed = true;
    			}
    			else
    			{
    				completed = false;
    			}
			}
    		// For an OR task, the color depends on this line's predecessor, so only the branch
    		// that fired is colored.
    		if ( ((IMANComponentTask)component).getTaskType().equals("EPMOrTask") )
    		{
    			//the or task is completed if any of its predecessor has completed
    			//and EPMConditionTask has returned the expected condition
    			IMANComponent compTask = (IMANComponent)predecessorNode.getContextComponent().getComponent();
    			if (((IMANComponentTask)compTask).getState() == IMANTaskState.COMPLETED ||
    					taskState == IMANTaskState.SKIPPED)
    			{
    				completed = true;
    			}
    			else
    			{
    				completed = false;
    			}
    			if ( completed )
    			{//check if our predecessor is an EPMConditionTask
    				if ( ((IMANComponentTask)compTask).getTaskType().equals("EPMConditionTask") )
    				{	//get the condition expected by the or task
    					String condition = getCondition((IMANComponentTask)component);
    					//Unless no condition is set, the predecessor result must match it
    					if ( !"2".equals(condition) && !compTask.getProperty("condition_result").equals(condition) )
    						{
    							completed = false;
    						}
    				}
    			}
    		}
		}
		catch (IMANException e)
		{
		  new MessageBox(e).setVisible(true);
		  // On error, neither the graphics color nor the shared colors change, so the line is
		  // drawn with whatever color was current.
		  return;
		}
      }
    }
    //if completed, set the green color.
    if ( completed )
    {
      selectedColor = PATH_SELECTED_COLOR;
      unselectedColor = PATH_UNSELECTED_COLOR;
    }
    //default color
    else
    {
      selectedColor = SELECTED_COLOR;
      unselectedColor = UNSELECTED_COLOR;
    }
    if ( selected )
    {
      g.setColor(selectedColor);
    }
    else
    {
      g.setColor(unselectedColor);
    }
  }

  /**
   * Returns the condition expected by the given task.
   * The value is taken from the task definition of the passed task, checking within
   * the rules of each action in EPMActions for the check-condition handler.
   * @param node which contains the check-condition handler.
   * @return The expected condition: 0=FALSE,1=TRUE,2=none set,
   * or null if the rules could not be read.
   */
  private String getCondition(IMANComponentTask node)
  {
	IMANComponentRuleHandler handler = null;
	boolean found = false;
	String[] arguments;
	final String name = "check-condition";

	// "2" is returned when the task has no definition or no check-condition handler.
	String result = "2";
	try
	{
	  IMANComponentTaskTemplate taskDef  = node.getTaskDefinition();
	  if ( taskDef == null )
	  {
		return result;
	  }
	  // Actions are searched in EPMActions order, and the first handler named check-condition
	  // wins.
	  for ( int i = 0; i < EPMActions.length; i++ )
	  {
	    IMANComponentRule rules[] = taskDef.getRules(EPMActions[i]);
	    for ( int j = 0; j < rules.length; j++ )
	    {
	      IMANComponentRuleHandler ruleHandlers[] = rules[j].getRuleHandlers();
	      for ( int k = 0; k < ruleHandlers.length; k++ )
	      {
	        if (name.equals(ruleHandlers[k].getName()))
	        {
	     	  handler = ruleHandlers[k];
	    	  found = true;
			  break;
	        }
		  }
	      if ( found )
	      {
	    	break;
	      }
	    }
	    if ( found )
	    {
	      break;
	    }
	  }
	  if ( found )
	  {
	    arguments = handler.getArguments();
	    // Only the first argument is checked, after trimming and ignoring case. An ending of FALSE
	    // gives "0", TRUE gives "1", and any other ending leaves "2".
	    if ( arguments[0].trim().toUpperCase().endsWith("FALSE") == true )
	   	{
	      result = "0"; 
	    }
	    else if ( arguments[0].trim().toUpperCase().endsWith("TRUE") == true )
	    {
	      result = "1";
	    }
	  }
	}
	catch (IMANException e)
	{
	  new MessageBox(e).setVisible(true);
	  return null;
	}
	return result;
  }

  /**
   * Verify if the predecessor and the successor node has a caching condition.
   * If the path is cached, then draw a condition.
   * @param g teh graphics object.
   * @param x coordinate of the arrow line.
   * @param y coordinate of the arrow line.
   * @param previousColor the color used to draw the condition, the same as the flowLine.
   */
  private void checkCondition( Graphics g, int x[], int y[], Color previousColor )
  {
    ConditionFlowLine flowLine;
    boolean predecessorCached;
    boolean pathCached;
    String conditionTextToShow;
    boolean conditionTextCached;

    flowLine = new ConditionFlowLine (predCenterX,predCenterY);
    predecessorCached = flowLine.isTaskCached( predecessorNode );
    pathCached = flowLine.isPathCached( predecessorNode, successorNode );
    conditionTextToShow = successorNode.getNodeName().trim();
    // A cached predecessor gets its path cached only when the successor has a non-blank name.
    // pathCached is set true either way, so the condition is always drawn in that case.
    if ( predecessorCached && !pathCached )
	{
	  if ( !conditionTextToShow.equals(""))
	  {
	    flowLine.cachePath( predecessorNode, successorNode );
	  }
	  pathCached = true;
	}
    if ( pathCached )
    {
      conditionTextCached = flowLine.getCachedPath( predecessorNode, successorNode );
      // The shared selectedColor and unselectedColor come from this draw's setColor() call.
      flowLine.drawCondition( g, x, y, conditionTextCached, previousColor, selected, selectedColor, unselectedColor );
    }
  }

  /**
   * Used only through this() by the public constructor.
   */
  private FlowLine()
  {
  }

  /**
   * Constructs a flow line, keeping references to
   * the given predecessor and successor nodes.
   * @param pred The predecessor flow node.
   * @param succ The successor flow node.
   */
  public FlowLine( AbstractFlowNode pred, AbstractFlowNode succ )
  {
    this();
    setPredecessorNode( pred );
    setSuccessorNode( succ );
    // Marks the intersection as not yet computed; the first draw() sets it.
    succIntersectY = UNSET_COORD;
  }
}
