package com.velnerix.cme.cmereport;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/** This datum collector is an exclusive data collector for Activity Datums. */
public class CMEReportDatumCollector
{
  /**
   * A single space serves as the empty result for every method here.
   */
  protected String nullString = " ";
  protected String newLine = "";
  protected String csvNewLine = "\n";
  protected String indent = "";

  // The activities we are holding, keyed by activity id
  private Hashtable activities = null;

  private void checkHash()
  {
    if (activities == null) activities = new Hashtable();
  }

  // Initialize
  public Object initialize()
  {
    // Drops all data. Both table methods return nullString until addDatumData is called again.
    activities = null;
    return(nullString);
  }

  // Add data 
  public Object addDatumData(String activityId, String activityDesc, String datumName)
  {
    checkHash();
    // The description from the first call for an activity is kept, and later ones are ignored.
    // Repeated datum names are stored again.
    if (activities.containsKey(activityId))
    {
      DataNode activity = (DataNode) activities.get(activityId);
      if (activity != null) activity.addChild(datumName);
    }
    else
    {
      DataNode activity = new DataNode(activityId, activityDesc, datumName);
      activities.put(activityId, activity);
    }
    return(nullString);
  }

  private String activityColumnText = "Operation:Activity Name";

  public Object setActivityColumnText(String activityColumn)
  {
    activityColumnText = activityColumn;
    return(nullString);
  }

  protected String getActivityColumnText()
  {
    return(activityColumnText);
  }

  public Object getHtmlTable()
  {
    if (activities == null) return(nullString);

    StringBuffer buf = new StringBuffer();
    Object[] datums = null;

    // Start off with table header
    buf.append("<TABLE WIDTH=\"100%\">" + newLine + indent + "<TR>");

    // Header for activities
    buf.append(newLine + indent + indent + 
               "<TH>" + getActivityColumnText() + "</TH>");

    // 1st get all datums
    datums = getDatumNames();
    for (int ndx = 0; ndx < datums.length; ndx ++)
    {
      buf.append(newLine + indent + indent + "<TH>" + escapeHtml((String)datums[ndx]) + "</TH>");
    }
    // --- DONE ROW 1 ---
    buf.append(newLine + indent + indent + "</TR>");

    // Walk through all the activities.
    Object[] activityIds = getSortedActivityIds();
    for (int iDndx = 0; iDndx < activityIds.length; iDndx ++)
    {
      String activityId = (String)activityIds[iDndx];
      DataNode activity = (DataNode) activities.get(activityId);
      dumpNodeRow(buf, datums, activity);
    }

    // Finished off the table
    buf.append(newLine + "</TABLE>");
    return(buf.toString());
  }

  protected void dumpNodeRow(StringBuffer buf, Object[] datums, DataNode node)
  {
    if (node == null) return;

    // Start off with table row
    buf.append(newLine + indent + indent + "<TR>");

    // 1st dump the activity Desc
    buf.append(newLine + indent + indent + indent + "<TD>" + escapeHtml(String.valueOf(node.getName())) + "</TD>");

    // Now go through all datums for this row
    for (int ndx = 0; ndx < datums.length; ndx ++)
    {
      // The match ignores case, while getDatumNames removes duplicates only on exact case. Names
      // differing only by case therefore get separate columns that mark the same cells.
      appendNodeValueColor(buf, node.hasChild((String)datums[ndx]));
    }

    // --- DONE ROW ---
    buf.append(newLine + indent + indent + "</TR>");
  }

  /// Writes plain text so that it shows as text inside HTML
  static String escapeHtml(String value)
  {
    // A null value is written as the text "null".
    String text = String.valueOf(value);
    StringBuffer out = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&':  out.append("&amp;"); break;
        case '<':  out.append("&lt;"); break;
        case '>':  out.append("&gt;"); break;
        case '"':  out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default:   out.append(c);
      }
    }
    return(out.toString());
  }

  /** Return the collected Datum data in an CSV Table format,
   * with an X where an activity has a datum.
   */
  public Object getCsvTable()
  {
    if (activities == null) return(nullString);

    StringBuffer buf = new StringBuffer();
    Object[] datums = null;

    // Start off with csv Table header
    buf.append("," + "Datums" + csvNewLine);

    // Header for activities
    buf.append(getActivityColumnText() + ",");

    // 1st get all datumss
    datums = getDatumNames();
    for (int ndx = 0; ndx < datums.length; ndx ++)
    {
      buf.append(csvField(datums[ndx]) + ",");
    }

    // Walk through all the activities.
    Object[] activityIds = getSortedActivityIds();
    for (int iDndx = 0; iDndx < activityIds.length; iDndx ++)
    {
      String activityId = (String)activityIds[iDndx];
      DataNode activity = (DataNode) activities.get(activityId);
      dumpNodeRowCsv(buf, datums, activity);
    }

    return(buf.toString());
  }

  protected void dumpNodeRowCsv(StringBuffer buf, Object[] datums, DataNode node)
  {
    if (node == null) return;

    // Start off with table row
    buf.append(csvNewLine + csvField(node.getName()) + ",");

    // Now go through all datums for this row
    for (int ndx = 0; ndx < datums.length; ndx ++)
    {
      if (node.hasChild((String)datums[ndx])) buf.append("X,");
      else buf.append(",");
    }
  }

  /// Quotes a CSV cell value when it holds a comma, quote or line break
  private static String csvField(Object value)
  {
    String text = String.valueOf(value);
    if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0)
      return(text);
    StringBuffer out = new StringBuffer(text.length() + 8);
    out.append('"');
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '"') out.append('"');
      out.append(c);
    }
    out.append('"');
    return(out.toString());
  }

  protected void appendNodeValueX(StringBuffer buf, boolean exists)
  {
    buf.append(
        newLine + indent + indent + indent + "<TD ALIGN=\"CENTER\">");
    if (exists) buf.append("X");
    buf.append("</TD>");
  }

  protected void appendNodeValueColor(StringBuffer buf, boolean exists)
  {
    buf.append(newLine + indent + indent + indent);
    if (exists)
    {
      // A green cell means the activity has this datum, and a red cell means it does not.
      buf.append("<TD ALIGN=\"CENTER\" BGCOLOR=\"#008000\">");
    }
    else
    {
      buf.append("<TD ALIGN=\"CENTER\" BGCOLOR=\"#FF0000\">");
    }
    buf.append("</TD>");
  }

  protected Object[] getDatumNames()
  {
    // Builds the union of datum names across all activities, with exact duplicates removed. The
    // result is sorted in String order, where upper case comes before lower case.
    Object[] activityIds = activities.keySet().toArray();
    Hashtable allDatums = new Hashtable();
    for (int ndx = 0; ndx < activityIds.length; ndx ++)
    {
      DataNode activity = (DataNode) activities.get(activityIds[ndx]);
      if (activity == null) continue;
      int numberOfChildern = activity.getNumberOfChildern();
      for (int iDndx = 0; iDndx < numberOfChildern; iDndx ++)
      {
        String datum = activity.getChild(iDndx);
        if (!allDatums.containsKey(datum))
        {
          allDatums.put(datum, datum);
        }
      }
    }

    // Get them in alphabetical order
    Object[] datumNames = allDatums.values().toArray();
    Arrays.sort(datumNames);
    
    return(datumNames);
  }

  // Get the activity Ids in name sorted order.
  protected Object[] getSortedActivityIds()
  {
    Object[] activityIds = activities.keySet().toArray();
    Hashtable sorted = new Hashtable();
    for (int ndx = 0; ndx < activityIds.length; ndx ++)
    {
      DataNode activity = (DataNode) activities.get(activityIds[ndx]);
      if (activity == null) continue;
      // Activity ids are added to the key so activities with the same name stay distinct and are
      // ordered by id, as in "Drill:A12".
      sorted.put(activity.getName() + ":" + activity.getId(), activity.getId());
    }

    // Get them in alphabetical order
    Object[] names = sorted.keySet().toArray();
    Arrays.sort(names);

    Vector sortedIds = new Vector();
    for (int ndx = 0; ndx < names.length; ndx ++)
    {
      sortedIds.add((String)sorted.get((String)names[ndx]));
    }
    
    return(sortedIds.toArray());
  }

  /** For debugging purposes only - Dump of entire tree information 
   * with first before children */
  public Object debugDumpOfTree()
  {
     StringBuffer info = new StringBuffer();
     info.append("--- Debug Dump of Data ----\n");
     // Hashtable order is unspecified, so activities appear in no fixed order.
     Object[] activityObjects = (activities == null) ? new Object[0] : activities.values().toArray();
     for (int ndx = 0; ndx < activityObjects.length; ndx ++)
     {
       debugDumpOfNode(info, (DataNode)activityObjects[ndx]);
     }
    info.append("\n--------- end debug ---------");
    return(info.toString());
  }

  /// For debugging purposes
  protected void debugDumpOfNode(StringBuffer info, DataNode thisNode)
  {
     if (thisNode == null)
     {
       info.append("ERROR: debugDumpOfNode() with null node.");
       return;
     }
    
     int nofChildren = thisNode.getNumberOfChildern();
     info.append("\nActivity (" + thisNode.getId() + ") = " + thisNode.getName() + 
                  " With  " + Integer.toString(nofChildren) + " children:");
     for (int i = 0; i < nofChildren; i++)
     {
       info.append("\n   " + thisNode.getChild(i)); 
     } 
  }

  /** Subclasses can override to indicate they want the color display instead of X's
   */
  public Object setWantColorDisplayOn() { return(nullString); }

  /** An activity node which has an id, a name and a list of datum names as children.
   */
  protected class DataNode
  {
    String id = null;
    String name = null;
    Vector children = new Vector();

    /**
     * Every activity is created holding the datum it was first added with.
     */
    DataNode(String iD, String nm, String child)
    {
      setId(iD);
      setName(nm);
      addChild(child);
    }

    /// The id of this node.
    String getId() { return id; }
    void setId(String iD) { id = iD; }

    /// The name of this node.
    Object getName() { return name; }
    void setName(String nm) { name = nm; }

    /// Add a datum name as a child.
    void addChild(String child)
    {
      children.add(child);
    }

    /// The total number of children of this node.
    int getNumberOfChildern()
    {
      return(children.size());
    }

    /// true means there is a child by this name, ignoring case.
    boolean hasChild(String listName)
    {
      for (int ndx = 0; ndx < children.size(); ndx ++)
      {
        if (listName.equalsIgnoreCase(getChild(ndx))) return(true);
      }
      return(false);
    }

    /// Get the child name at this numeric index.
    String getChild(int childNumber)
    {
      return((String) children.get(childNumber));
    }
  }
}
