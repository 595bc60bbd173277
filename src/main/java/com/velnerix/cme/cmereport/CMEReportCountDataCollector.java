package com.velnerix.cme.cmereport;

/** This collector is like the BaseDataCollector except this is a 
  * collector exclusively for counts 
  * where data is only added at the top most level.
  */
public class CMEReportCountDataCollector extends CMEReportBaseDataCollector
{
  // The root node name.
  private static final String rootName = "rootNode";

  /**
   * The id becomes a child of the root node. getCount reports how many times this id counts as a
   * child of that root.
   */
  public Object addCountData(String iD)
  {
    // The name is the iD also
    addData(iD, rootName, null);
    return(Boolean.TRUE);
  }

  public Object initialize(){
    Object returnVal = super.initialize(); 
    // Add the root node
    addData(rootName, null, null);
    return(returnVal);
  }

  /** Get the count for this id. If doesn't exist it is 0.
  */
  public Object getCount(String iD)
  {
    // The name is the iD also
    DataNode rootNode = getDataNode(rootName);
    DataNode thisNode = getDataNode(iD);
    if (rootNode == null || thisNode == null)
    {
      // Unknown ids and a missing root both give "0". Counts are always returned as strings.
      return("0");
    }

    // The child count
    return(Integer.toString(rootNode.getChildCount(thisNode)));
  }

  /** Get the list of valid Count iD's.
  */
  public Object getCountIdList()
  {
    StringBuffer ids = new StringBuffer();
    DataNode rootNode = getDataNode(rootName);
    if (rootNode != null)
    {
      int nofChildren = rootNode.getNumberOfChildern();
      for (int i = 0; i < nofChildren; i++)
      {
        DataNode child = rootNode.getChild(i);
        if (child != null)
        {
          // Ids are separated by single spaces, in the root's child order.
          if (i > 0) ids.append(" ");
          ids.append(child.getThisId());
        }
      }
    }
    return(ids.toString());
  }
}
