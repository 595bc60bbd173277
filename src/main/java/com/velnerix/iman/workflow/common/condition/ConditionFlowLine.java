package com.velnerix.iman.workflow.common.condition;

import com.velnerix.iman.kernel.IMANComponentRule;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.workflow.common.AbstractFlowNode;
import com.velnerix.iman.workflow.common.CompleteFlowNode;
import com.velnerix.iman.workflow.common.StartFlowNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds two tables shared by every instance, because both fields are static. A new
 * ConditionFlowLine() made anywhere sees and changes the same task and path caches. A path key is
 * the from node's name joined directly to the to node's name, with nothing between them.
 */
public class ConditionFlowLine {

  // Debug
  private boolean debug = false;

  // Map of condition tasks:
  //   KEY: ( Object) task definition key of the condition task
  //   VALUES: ( String) node name of the condition task
  private static Hashtable conditionTasks = new Hashtable();

  // Map of path names:
  //   KEY: ( String) <from nodename> <to nodename>
  //   VALUES: ( Boolean) whether or not path is a "true" path or not
  private static Hashtable pathNodes = new Hashtable();

  /**
   * Fill colour of the condition label box. The outline and the text use the line's selected or
   * unselected colour.
   */
  private static final Color CONDITION_COLOR = Color.white;
  private static final int CONDITION_CIRCLE_SIZE = 18;
  private static final String checkConditionHandler = "check-condition";
  private Registry registry = Registry.getRegistry( this);
  private static final String falseCondition = "false";
  private final String renderTrue = registry.getString(
                                      "renderPathTrue.TEXT");
  private final String renderFalse = registry.getString(
                                       "renderPathFalse.TEXT");
  private final int[] EPMActions = new int[] { 1, 2, 4, 5, 6, 7, 8, 9, 100 };
  private int predCenterX;
  private int predCenterY;

  /**
   * No-argument Constructor
   */
  public ConditionFlowLine() {}

  /**
   * Constructor
   * @param int predecessor's center x coordinate
   * @param int predecessor's center y coordinate
   */
  public ConditionFlowLine( int predecessorCenterX, 
                            int predecessorCenterY) {

    // Used by drawCondition to pull the label toward the predecessor. With the no-argument
    // constructor both stay 0, so the label is pulled toward (0, 0).
    predCenterX = predecessorCenterX;
    predCenterY = predecessorCenterY;
  }

  /**
   * Draws the condition label on a condition line.
   *
   * @param Graphics   graphics object passed from the renderer
   * @param int[]      the x coordinates of the line; entries 1 and 2 are used
   * @param int[]      the y coordinates of the line; entries 1 and 2 are used
   * @param boolean    a boolean representing whether or not this is a true path 
   * 			       or not
   * @param Color			 the current color that the Graphics method is set to
   * 			       prior to calling this method
   * @param boolean    whether or not this line is selected
   * @param Color 		 the line's selected color
   * @param Color 		 the line's unselected color
   */
  public void drawCondition( Graphics graphics,
                             int[] xPts,
                             int[] yPts,
                             boolean boolAtt,
                             Color currentColor,
                             boolean selectedLine, 
                             Color lineSelectedColor, 
                             Color lineUnSelectedColor) {


    // local objects
    Color mainColor = null;
    Color circleColor = null;

    // determine color
    if( selectedLine) {

      mainColor = lineSelectedColor;
    }
    else {

      mainColor = lineUnSelectedColor;
    }

    // draw the Condition icon
    // assign temp coordinates that describes the line
    int toX, toY, fromX, fromY, x1, x2, y1, y2, x3, y3;
    // Only entries 1 and 2 are read, so both arrays need at least 3 entries. Entry 1 is the start
    // of the segment and entry 2 its end.
    toX = xPts[2];
    toY = yPts[2];
    fromX = xPts[1];
    fromY = yPts[1];

    // calculate mid points between
    // start(src) and end(dest) points (x1, y1)
    x1 = toX + ( ( fromX - toX) / 2);
    // Integer division truncates toward zero, so odd spans lose half a pixel.
    y1 = toY + ( ( fromY - toY) / 2);

    // predecessor center (x2, y2)
    x2 = predCenterX;
    y2 = predCenterY;

    // midpoint between predecessor center and line midpoint (x3, y3)
    x3 = ( x1 + x2) / 2;
    // The final point is the line midpoint moved a quarter of the way toward the predecessor
    // centre, then shifted up and left by 9. Example: from (100,100), to (200,300), predecessor
    // (0,0) gives midpoint (150,200), then (75,100), then x1 = 112 - 9 = 103 and y1 = 150 - 9 =
    // 141.
    y3 = ( y1 + y2) / 2;

    // mid point between x3, y3 and the first midpoint,
    // shifted back by half the circle size
    x1 = ( x3 + x1) / 2 - ( CONDITION_CIRCLE_SIZE / 2);
    y1 = ( y3 + y1) / 2 - ( CONDITION_CIRCLE_SIZE / 2);

    // calculate the width of the condition label
		String renderText;
    // depending on the text determined by the boolean
		// value, draw the condition
		if( boolAtt) {
			// we have true
      renderText = renderTrue;
    }
		else {
      // assume it's false
      renderText = renderFalse;
    }

    AffineTransform affinetransform = new AffineTransform();
    FontRenderContext frc = new FontRenderContext( affinetransform,false,false);
    
    // Measured with an identity transform and no antialiasing or fractional metrics, so the size
    // does not depend on the transform set on graphics.
    double dHeight = (graphics.getFont().getStringBounds( renderText,frc)).getHeight();
    double dWidth = (graphics.getFont().getStringBounds( renderText, frc)).getWidth();
    
    // iWidth holds the text height and iLength the text width.
    int iWidth = (new Double( dHeight)).intValue();
    int iLength = (new Double( dWidth)).intValue();
    // half the text length, less 3, to center it
    int divWidthByTwo = ((iLength / 2) - 3);
    int f5 = 0, f6 = 0, f7 = 0, f8 = 0, f9 = 0, f10 = 0;
    // One-character text gets a square box one text height on each side, placed at (x1+1, y1+1)
    // and not centred on the text.
    if( renderText.length() < 2) {
      f5 = x1+1;
      f6 = y1+1;
      f7 = iWidth;
      f8 = iWidth;
      f9 = 15;
      f10 = 13;
    }
    else {
      float floatOffset = 15.3F;
      int yOffset = (new Float(floatOffset)).intValue();
      f5 = x1 + 2 - divWidthByTwo;            //change X coordinate
      // yOffset is 15, since 15.3 truncates. Example: text height 16 puts the box top at y1 + 3 and
      // makes it 17 high.
      f6 = y1 + yOffset + 4 - iWidth;         //change Y coordinate
      // The box starts 4 px left of the text (see the drawString x) and is 8 px wider than it,
      // leaving a 4 px margin on each side.
      f7 = iLength + 8;
      f8 = iWidth +1;
      f9 = 15;
      f10 = 13;
    }
    
    // Fill comes before the outline so the border is painted over the fill.
    graphics.setColor( CONDITION_COLOR);
    graphics.fillRoundRect( f5, f6, f7, f8, f9, f10);
    graphics.setColor( mainColor);
    graphics.drawRoundRect( f5, f6, f7, f8, f9, f10);
    // text position inside the label
    f5 = x1 + 6;
    // Text baseline is y1 + 15; the x is x1 + 6 - divWidthByTwo, 4 px inside the box's left edge.
    f6 = y1 + (new Float( 15.3F)).intValue();
    graphics.setColor( mainColor);
    graphics.drawString( renderText, f5 - divWidthByTwo, f6);
    
    // Restores the caller's colour so later drawing by the renderer is not tinted.
    graphics.setColor( currentColor);
  }


  /**
   * Gets the cached condition of a path
   *
   * @param AbstractFlowNode  fromNode - predecessor node
   * @param AbstractFlowNode  toNode - successor node
   * @return boolean  the cached value, or true if the path is not cached
   */
  public boolean getCachedPath( AbstractFlowNode from, AbstractFlowNode to) {

    // An uncached path counts as true here, while getCachedPath(String) returns false for a
    // missing key.
    String hashKey = from.getNodeName() + to.getNodeName();

    Boolean iscacheOBJ = (Boolean)pathNodes.get( hashKey);

    if (iscacheOBJ != null){

      // if we have found something, return the boolean represented
      // by the object we found in the pathNodes table
      return iscacheOBJ.booleanValue();
    }
    else {

      return true;
    }

  }

  /**
   * Caches a condition task and its node name
   *
   * @param AbstractFlowNode taskNode - condition task node
   */
  public void cacheTask( AbstractFlowNode taskNode) {

    // getKey() must return a String, or the cast throws ClassCastException.
    String key = (String)taskNode.getTaskDefinitionComponent().getKey();
    conditionTasks.put( key, taskNode.getNodeName());

    // only for debugging
    DEBUG_print_cached_task_table();
  }

  /**
   * Determines whether or not a condition task exists in the cached task table
   *
   * @param String compareTask - task key to compare against cached list of
   * condition tasks
   * @return boolean returns true if the task is found cached
   */
  public boolean isTaskKeyCached( String compareTask) {

     boolean found = false;

     // Only presence is checked; the stored value is a node name and is not compared.
     if( conditionTasks.get( compareTask) != null) {

       found = true;
     }
     return found;
  }


  /**
   * Determines whether or not a condition task has been cached at all.
   *
   * @param AbstractFlowNode compareTask - task to compare against cached list of
   * condition tasks
   * @return boolean returns true if the task is found cached
   */
  public boolean isTaskCached( AbstractFlowNode compareTask) {

    return isTaskKeyCached( (String)compareTask.getTaskDefinitionComponent().getKey());
  }


  /**
   * Updates the name of a cached condition task in the cache.
   *
   * @param Object oldTaskKey  the key of the cached task
   * @param String newTaskName the task's new name
   */
  public void updateCachedTaskName( Object oldTaskKey, String newTaskName) {

    conditionTasks.put( oldTaskKey, newTaskName);

    //only for debugging
    DEBUG_print_cached_path_table();
  }

  /**
   * Determines whether a node is a conditionTask
   *
   * @param AbstractFlowNode compareTask - task to compare condition task type
   * against node EPMTaskTemplate types
   *
   * @return boolean representing if this was a condition task
   *
   */
  public boolean isConditionTask( AbstractFlowNode compareTask) {

    // don't add start or complete node to tables
    if( compareTask != null) {

      // Start and complete nodes are never condition tasks, even if their key was cached.
      if( compareTask instanceof StartFlowNode ||
          compareTask instanceof CompleteFlowNode ) {

        return false;
      }
    }

    boolean found = false;
    // A cached key wins before the template type is looked at.
    if( isTaskCached( compareTask)) {

      return true;
    }
    else {

      // Compared by exact type name of the task template.
      if( compareTask.getTaskDefinitionComponent()
            .getType()
            .equals( "EPMConditionTaskTemplate")) {

        found = true;
      }
    }
    return found;
  }

  /**
   * Removes a condition task from the cache
   *
   * @param AbstractFlowNode taskNode removes the condition task from
   * the condition task table.  Removes all these paths associated
   * with this task.
   */
  public void removeCachedTask( AbstractFlowNode taskNode) {

    // Tasks are keyed by their task definition key, while paths are keyed by node names.
    conditionTasks.remove( taskNode.getTaskDefinitionComponent().getKey());

    // only for debugging
    DEBUG_print_cached_task_table();

    // need to remove all the paths
    // associated with this node
    Enumeration keys = pathNodes.keys();
    String key;

    while( keys.hasMoreElements()) {

      key = (String)keys.nextElement();
      // Prefix match on the joined key, so this drops every path leaving this node. It also drops
      // any key whose first name merely begins with this node's name.
      if( key.startsWith( taskNode.getNodeName())) {

        pathNodes.remove( key);
      }
    }

    // only for debugging
    DEBUG_print_cached_path_table();
  }

  /**
   * Removes a cached relationship from the pathNodes hashtable
   *
   * @param String hashKey - key to remove
   */
  public void removeCachedPath( String hashKey) {

    pathNodes.remove( hashKey);

    // only for debugging
    DEBUG_print_cached_path_table();
  }

  /**
   * Removes all cached paths whose key ends with the name of the node
   * passed into the method
   *
   * @param AbstractFlowNode predecessor - node from which to base call
   *
   */
  public void removeCachedSuccessorPaths( AbstractFlowNode predecessor) {

    // need to remove all the paths
    // associated with this node
    Enumeration keys = pathNodes.keys();
    String key;

    while( keys.hasMoreElements()) {

      key = (String)keys.nextElement();
      // Suffix match on the joined key, so this removes paths whose second (to) name is this
      // node's name.
      if( key.endsWith( predecessor.getNodeName())) {

        pathNodes.remove( key);
      }
    }

    DEBUG_print_cached_path_table();

  }

   /**
    * Determines whether or not a path between two nodes exists in the cached table.
    *
    * @param AbstractFlowNode from - predecesor node
    * @param AbstractFlowNode to - successor node
    *
    * @return boolean return if a cache was found or not
    */
  public boolean isPathCached( AbstractFlowNode from, AbstractFlowNode to) {

     Boolean been_cached = (Boolean)pathNodes.get( from.getNodeName() + to.getNodeName());
     if( been_cached == null) {

        return false;
     }
     else {

      return true;
     }
  }

   /**
    * Determines whether or not a path between two nodes exists in the cached table.
    *
    * @param String key - key to lookup against for sepcifics path cache
    *
    * @return boolean return if a cache was found or not
    */
  public boolean isPathCached( String key) {

     Boolean been_cached = (Boolean)pathNodes.get( key);
     if( been_cached == null) {

        return false;
     }
     else {

      return true;
     }
  }

  /**
   * Determines whether or not any cached path key ends with the node's name
   *
   * @param AbstractFlowNode nodeToFind - node from which to base call
   *
   */
  public boolean isSuccessorPathCached( AbstractFlowNode nodeToFind) {

    boolean found = false;

    // look for any path
    // associated with this node
    Enumeration keys = pathNodes.keys();
    String key;

    while( keys.hasMoreElements()) {

      key = (String)keys.nextElement();
      // Suffix match: true when some cached path leads into this node.
      if( key.endsWith( nodeToFind.getNodeName())) {

        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Gets a cached path's value
   *
   * @param String key - key to look up cached path with
   *
   * @return boolean the cached value, or false if the path is not cached
   */
  public boolean getCachedPath( String key) {

    Boolean found = (Boolean)pathNodes.get( key);
    if( found != null) {

      return found.booleanValue();
    }
    else {

      return false;
    }

  }

  /**
   * Returns an array of keys from the cached condition pathNodes table.
   *
   * @return String[] return the array of String off all keys from the cached table.
   */
  public String[] getAllCachedPathKeys() {

    // Order follows the Hashtable's enumeration and has no defined order.
    String[] allKeys = new String[pathNodes.size()];

    Enumeration pathKeys = pathNodes.keys();
    int index = 0;
    while( pathKeys.hasMoreElements()) {

      allKeys[ index++] = (String)pathKeys.nextElement();
    }
    return allKeys;
  }

  /**
   * Adds a condition path to the table of cached paths
   *
   * @param AbstractFlowNode from - predecesor node
   * @param AbstractFlowNode to - successor node
   */
  public void cachePath( AbstractFlowNode from, AbstractFlowNode to) {

    if( isPathCached( from, to)) {

    }

      // Fall thru
      // cache this new path
      Boolean handler_val = getHardCondition( from, to) ? Boolean.TRUE : Boolean.FALSE;
      // The value is read from the target's check-condition handler on every call and replaces any
      // cached value for this pair.
      cachePathObject( from, to, handler_val.booleanValue());
  }

  /**
   * Adds a condition path to the table of cached paths, or
   * updates the object contained in a path relationship.
   *
   * @param AbstractFlowNode from - predecesor node
   * @param AbstractFlowNode to - successor node
   * @param boolean handler_val - cached value to make for cache
   */
  public void cachePathObject( AbstractFlowNode from, AbstractFlowNode to, boolean handler_val) {

    // Boolean.valueOf reuses Boolean.TRUE or Boolean.FALSE, so no new object is made per path.
    pathNodes.put( from.getNodeName() + to.getNodeName(), Boolean.valueOf( handler_val));

    // only for full debugging
    DEBUG_print_cached_path_table();
  }

  /**
   * Adds/updates a condition path to the table of cached paths, using the 
   * path's key of the ConditionPanel Table
   *
   * @param String key - key of the cached path
   * @param boolean handler_val - cached value to make for cache
   */
  public void cachePathObject( String key, boolean handler_val) {

    pathNodes.put( key, Boolean.valueOf( handler_val));

    // only for full debugging
    DEBUG_print_cached_path_table();
  }

  /**
   * Just a convenience method that replaces the cache object for a specific
   * relationship.
   *
   * @param String key - key of the cached path
   * @param boolean handler_val - cached value to make for cache
   */
  public void updateCachedPathObject( String key, boolean handler_val) {

    pathNodes.put( key, Boolean.valueOf( handler_val));
    DEBUG_print_cached_path_table();
  }

  /**
   * Clears all cached condition tables created/used in this class
   */
  public void clearTables() {

     conditionTasks.clear();
     DEBUG_print_cached_task_table();

     pathNodes.clear();
     DEBUG_print_cached_path_table();
  }


  /**
   * Extracts true or false from "<task|N>=false" or "<task|N>=true".<br>
   * Parsing is assumed to never fail.
   *
   * @param String attribute - the string in the form of "<task|N>=false" or
   *        "<task|N>=true"
   * @return boolean
   */
  private boolean extractCondition( String attribute) {
    // look at the last characters after the equal sign ( = )
    return !attribute.trim().toLowerCase().endsWith( falseCondition);
  }

  /**
   * Extracts <task|N> from "<task|N>=false" or "<task|N>=true".<br>
   * Parsing is assumed to never fail.
   *
   * @param String attribute - the string in the form of "<task|N>=false" or "<task|N>=true"
   * @return String the task name, or an empty string if none is found
   */
  private String extractTaskName( String attribute) {

    // return an empty string if the string passed is null
    if (attribute == null) return "";

    // Text before the first '='. With no '=', the result is empty; with '=' first, it is also
    // empty.
    String result = "";

    for( int index = 0; index < attribute.length(); index++){

      String character = attribute.substring( index, index + 1);

      if( character.equals( "=")){

        result = attribute.substring( 0, index);

        break;
      }
    }
    return result.trim();
  }

  /**
   *  Get true or false value from task handler "check-condition" for requested
   *  task attribute.
   *  Assumes the task attribute is always <task|N=false>.
   *  If there are other arguments, the value will be returned automatically
   *  but all other arguments messed up.
   *
   *  @param AbstractFlowNode predecessorNode the predecessor whose true/false status is in question
   *  @param AbstractFlowNode node the node with the task to query
   *  @return boolean the value of the task attribute - boolean for predecessor <ptr> in task's <check-condition> handler args
   */
  public boolean getHardCondition( AbstractFlowNode predecessorNode, AbstractFlowNode node) {

    // variables
    String predecessorName = null;
    // Defaults: true when no check-condition handler names this predecessor, false when the node
    // has no task definition or the server call fails.
    IMANComponentRuleHandler handler = null;
    IMANComponentRule[] rules = null;
    String[] arguments = null;
    boolean foundHandler = false;
    boolean checkCondition = true;
    IMANComponentRule rule = null;
    IMANComponentTaskTemplate taskDefinition = null;

    // assume predecessor is not empty and not equal to self
    try {

      taskDefinition = null;
      taskDefinition = node.getTaskDefinitionComponent();

      // no task definition
      if( taskDefinition == null) {

        return false;
      }

      // go through all actions
      for( int i = 0; i < EPMActions.length; i++) {

        // Each action code listed in EPMActions is searched in turn, in that order.
        rules = taskDefinition.getRules( EPMActions[ i]);
        for (int j = 0; j < rules.length; j++) {

          //---------------------------------------------------------------------------------
          // PROPERTY NAME: getRuleHandlers
          // DESCRIPTION: Gets the rule handlers for the action defined for this rule.
          // RETURN TYPE: IMANComponentRuleHandler[] - the rule handlers.
          // THROWS EXCEPTIONS: IMANException - an error has occurred getting the rule handlers.
          rule = rules[j];

          IMANComponentRuleHandler[] handlers = rule.getRuleHandlers();

          for (int k = 0; k < handlers.length; k++) {

            handler = handlers[k];
            arguments = handler.getArguments();

            // only parse check-condition for now, later if we need to
            // do more handlers, then we can write a generic table in the cache
            if (handler.toString().equals( checkConditionHandler)) {

              // Only the first argument is looked at; any further arguments are ignored.
              if( arguments.length > 0) {

                // if we found it if it's equal to the predecessor,
                // then we found it
                predecessorName = extractTaskName( arguments[ 0]);
              }
              else {

                predecessorName = null;
              }
              if( predecessorName != null) {

                // The first matching handler wins, and the flag breaks out of all three loops.
                if( predecessorName.equals( predecessorNode.getNodeName())) {

                  // we found it, so get out
                  // with the found condition boolean
                  checkCondition = extractCondition( arguments[ 0]);
                  foundHandler = true;
                  break;
                }
              }
            }
          }
          if( foundHandler) {

      	    break;
          }
         }
        if( foundHandler) {

      	break;
        }
      }
      return checkCondition;
    }
    catch( IMANException ex) {

      // The error is shown to the user, then the path is reported as false.
      MessageBox err = new MessageBox(ex);

      err.setVisible(true);
      return false;
    }

  }

  /* only for debugging */
  private void DEBUG_print_cached_path_table() {

    // debug is false and is only set here, so the table is printed only if that field is changed.
    if( !debug) {

      return;
    }

    Enumeration keys = pathNodes.keys();
    Object key, value;

    System.out.println( "--[ PATHS cached ]----------------------------");
    while( keys.hasMoreElements()) {

      key = keys.nextElement();
      value = pathNodes.get( key);
      System.out.println( key + " = " + value.toString());
    }
    System.out.println( "----------------------------------------------");
    System.out.println( "");
    System.out.println( "");
   }

   /* only for debugging */
  private void DEBUG_print_cached_task_table() {

     if( !debug) {

       return;
     }

     Enumeration keys = conditionTasks.keys();
    Object key, value;

    System.out.println( "--[ TASKS cached ]-----------");
    while( keys.hasMoreElements()) {

      key = keys.nextElement();
      value = conditionTasks.get( key);
      System.out.println( key.toString() + " = " + value);
    }
    System.out.println( "-----------------------------");
    System.out.println( "");
    System.out.println( "");
  }

}
