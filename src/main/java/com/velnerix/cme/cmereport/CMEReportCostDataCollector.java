package com.velnerix.cme.cmereport;

import java.text.NumberFormat;

/** This collector is like the BaseDataCollector except this contains
  * data that has cost numberical data also.  <BR>
  * This is a collector where the data is placed with a free form hierarchy.
  * All the data must have unique paths.
  * This is to give the caller complete control of the report and to not make
  * any assumptions of the data flow.
  */
public class CMEReportCostDataCollector extends CMEReportBaseDataCollector
{
  /// The data that it holds at each node
  protected class DataHolder
  {
    /**
     * The hasCost and hasCalculatedCost flags tell a value that was set to 0.0 apart from one
     * never set. The getters return 0.0 in both cases, so callers must check the flags.
     */
    private double cost = 0.0;
    private double calculatedCost = 0.0;
    private String name = null;
    private String typeName = null;
    private String description = null;
    private boolean hasCost = false;
    private boolean hasCalculatedCost = false;

    protected DataHolder(String n, String tn)
    {
      name = n;
      typeName = tn;
    }

    /// The description of this node.
    protected void setDescription(String d) { description = d; }

    protected String getDescription() { return description; }

    protected void setTypeName(String tn) { typeName = tn; }

    protected String getTypeName() { return typeName; }

    protected String getName() { return name; }

    protected double getCost() { return cost; }

    protected void setCost(double c) 
    { 
      cost = c;
      hasCost = true;
    }

    protected void setCalculatedCost(double c) 
    { 
      calculatedCost = c;
      hasCalculatedCost = true;
    }
    
    protected double getCalculatedCost() 
    { 
      return calculatedCost;
    }
    
    protected boolean costHasBeenSet() { return hasCost; }

    protected boolean costHasBeenCalculated() { return hasCalculatedCost; }
  }

  /** Add placeholder data item, a node that has no cost of its own.
    * An empty parentId adds it without a parent.
    */
  public Object addPlaceHolder(final String thisId, final String parentId, final String name, final String typeName)
  { 
    DataHolder dataHolder = new DataHolder(name, typeName);
    // An empty parentId means the node has no parent. A null parentId throws NullPointerException
    // here instead.
    return(parentId.equalsIgnoreCase("") ? addData(thisId, null, dataHolder) : addData(thisId, parentId, dataHolder));
  }

  /** When getAllJavaScriptTreeNodeLines() is called it will only
    * include nodes whose calculated cost is above zero.
    */
  public Object trimHierarchyToOnlyIncludeCostlyChildren()
  {
    // Only gatherJavaScriptTreeNodeLines reads this flag. It stays on until initialize() is
    // called.
    trim = true; return(nullString);
  }

  boolean trim = false;

  String blankString = "";

  public Object initialize()
  {
    // Clear trimming so a reused collector does not keep dropping zero-cost nodes from the next
    // report.
    trim = false;
    return (super.initialize());
  }

  /**  Add data item.
   */  
  public Object addCostData(final String thisId, final String parentId, 
                            final String name, final String typeName,
                            final String c, final String desc)
  {
    DataHolder dataHolder = new DataHolder(name, typeName);
    double costd = 0.0;
    // If the text cannot be parsed, including null, the cost stays 0.0 and is still marked as set.
    // The node then shows as a "Cost" node worth zero, not as a "Holder".
    try { costd = Double.parseDouble(c); } 
    catch (Exception e) { System.out.println("CMEReportCostDataCollector:" +
                                              "addCostData caught exception: " + e.toString() + "\n" +
                                              "   Exception was thrown when trying to parse double=(" + c + ")."); }
    // Once a cost is set, calculateCostsNode uses it and ignores any children of this node.
    dataHolder.setCost(costd);
    dataHolder.setDescription(desc);
    if (parentId.equalsIgnoreCase("")) addData(thisId, null, dataHolder);
    else addData(thisId, parentId, dataHolder);
    return(nullString);
  }

  /** Get the cost for this id.  Returns nullString if none.
    */
  public Object getCost(final String id)
  {
    DataNode thisNode = getDataNode(id);
    if (thisNode == null) return(nullString);
    DataHolder datum = (DataHolder)thisNode.getData();
    // Returns nullString, not 0.0, for placeholder nodes.
    return((datum == null || !datum.costHasBeenSet()) ? nullString : 
                              new Double(datum.getCost()));
  }

  /** Get the calculated Cost for this id.  When Cost data has been inserted
    * into a tree at different levels it needs to be rolled up.
    * Get the rolled up cost for this id.  Returns nullString if none.
    */
  public Object getCalculatedCost(final String id)
  {
    DataNode thisNode = getDataNode(id);
    if (thisNode == null) return(nullString);
    DataHolder datum = (DataHolder)thisNode.getData();
    // calculateCostsNode never stores its result here. This stays nullString unless
    // setCalculatedCost was called.
    return((datum == null || !datum.costHasBeenCalculated()) ? nullString : 
                              new Double(datum.getCalculatedCost()));
  }

  /** You must always first add the data then only obtain
    * data you need for your report using these 5 functions.
    */
  public Object getName(final String id)
  {
    DataNode thisNode = getDataNode(id);
    if (thisNode == null) return(nullString);
    DataHolder datum = (DataHolder)thisNode.getData();
    return((datum == null) ? nullString : datum.getName());
  }

  public Object getTypeName(final String id)
  {
    DataNode thisNode = getDataNode(id);
    if (thisNode == null) return(nullString);
    DataHolder datum = (DataHolder)thisNode.getData();
    return((datum == null) ? nullString : datum.getTypeName());
  }

  public Object getDescription(final String id)
  {
    DataNode thisNode = getDataNode(id);
    if (thisNode == null) return(nullString);
    DataHolder datum = (DataHolder)thisNode.getData();
    return((datum == null) ? nullString : datum.getDescription());
  }

  /// Gets the JavaScrpt line for this node
  public Object getJavaScriptTreeNodeCreateLine(final String id)
  {
    DataNode thisNode = getDataNode(id); 
    // The format follows the default locale, so separators vary. In a US locale, 1234.5 becomes
    // "1,234.50".
    NumberFormat n = NumberFormat.getInstance();
    n.setMinimumFractionDigits(2);
    n.setMaximumFractionDigits(2);
    // With no parent given, the label has no count suffix and the rolled-up cost is not
    // multiplied.
    return(getJavaScriptTreeNodeCreateLineNode(thisNode, null, n));
  }

  /// Gets the JavaScrpt line for this node
  private String getJavaScriptTreeNodeCreateLineNode(DataNode thisNode,
                  DataNode parentNode, NumberFormat n)
  {
    if (thisNode == null) return(nullString);
    DataHolder item = (DataHolder)thisNode.getData();
    if (item == null) return(nullString);
    // A node that appears 3 times under its parent gets the label "name (3) ". A count of 1 adds
    // nothing.
    String childCountString = getChildCountString(thisNode, parentNode);
    String cost = n.format(item.getCost());
    // The cost column shows this node's own cost. The calculated column shows the subtree total
    // times the count under the parent.
    String calCost = n.format(calculateCostsNode(thisNode, parentNode));
    // Ids go into the output unescaped as JavaScript variable names, so they must be valid
    // identifiers. Every quoted value passes through escapeJavaScript.
    return("var " + thisNode.getThisId() + " = new Node(\"" +
           escapeJavaScript(item.getName() + " " + childCountString) + "\",\"" +
           escapeJavaScript(item.getTypeName()) + 
           (item.costHasBeenSet() ? "\",\"Cost\"," : "\",\"Holder\",") +
           "\"" + escapeJavaScript(cost) + "\"," +
           "\"" + escapeJavaScript(calCost) + "\",\"" +
           escapeJavaScript(item.getDescription()) + 
           "\",tree);   " +
           (parentNode == null ? "tree" : parentNode.getThisId()) + ".addNode(" +
           thisNode.getThisId() + ");  ");
  }

  /// Writes a value as the contents of a double quoted JavaScript string literal
  static String escapeJavaScript(String value)
  {
    // A null value is written as the text "null".
    String text = String.valueOf(value);
    StringBuffer out = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '\\': out.append("\\\\"); break;
        case '"':  out.append("\\\""); break;
        case '\'': out.append("\\'"); break;
        case '\n': out.append("\\n"); break;
        case '\r': out.append("\\r"); break;
        case '\t': out.append("\\t"); break;
        default:
          if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
          {
            String hex = Integer.toHexString(c);
            out.append("\\u");
            for (int p = hex.length(); p < 4; p++) out.append('0');
            out.append(hex);
          }
          else out.append(c);
      }
    }
    return(out.toString());
  }

  /// Gets all the Javascript lines 
  public Object getAllJavaScriptTreeNodeLines()
  {
    StringBuffer lines = new StringBuffer();
    NumberFormat n = NumberFormat.getInstance();
    n.setMinimumIntegerDigits(1);
    n.setMinimumFractionDigits(2);
    n.setMaximumFractionDigits(2);
    gatherJavaScriptTreeNodeLines(lines, rootNode, null, n);
    return(lines.toString());
  }

  private void gatherJavaScriptTreeNodeLines(StringBuffer lines, 
                                             DataNode thisNode, DataNode parentNode,
                                             NumberFormat n)
  {
     if (thisNode == null)
     {
       System.out.println("ERROR: gatherJavaScriptTreeNodeLines() with null node.");
       return;
     }
     double calCost = calculateCostsNode(thisNode, parentNode);
     // A node whose rolled-up cost is zero or negative is dropped along with its whole subtree.
     if (trim && calCost <= 0.0) return;

     int nofChildren = thisNode.getNumberOfChildern();
     // The parent's line is written before its children's, so the parent variable exists when the
     // children call addNode on it.
     lines.append(getJavaScriptTreeNodeCreateLineNode(thisNode, parentNode, n));

     for (int i = 0; i < nofChildren; i++)
     {
       gatherJavaScriptTreeNodeLines(lines, thisNode.getChild(i), thisNode, n); 
     } 
  }

  
  /// For debugging purposes
  protected void debugDumpOfNode(String indent, StringBuffer info, 
                                 DataNode thisNode, DataNode parentNode)
  {
     if (thisNode == null)
     {
       info.append("ERROR: debugDumpOfNode() with null node.");
       return;
     }
    
     int nofChildren = thisNode.getNumberOfChildern();
     String nextIndent = indent + "   ";
     DataHolder item = (DataHolder)thisNode.getData();
     String childCountString = getChildCountString(thisNode, parentNode);
     info.append(indent + "Node (" + 
                  thisNode.getThisId() + "), type=" + 
                  item.getTypeName() + ", name=" + 
                  childCountString + item.getName() + "\n" +
                  indent + "    cost=" + Double.toString(item.getCost()) + 
                  " calculated=" + Double.toString(calculateCostsNode(thisNode, parentNode)) + ", " + Integer.toString(nofChildren) + 
                  " children:\n");
     for (int i = 0; i < nofChildren; i++)
     {
       debugDumpOfNode(nextIndent, info, thisNode.getChild(i), thisNode); 
     } 
  }

  /// universal way of making this instance of count determined the same way
  private String getChildCountString(DataNode thisNode, DataNode parentNode)
  {
    String childCountString = null;
    String parenthesisLeft = "(";
    String parenthesisRight = ") ";
    // Only the count of this node under its direct parent is shown in the label,
    // and only when it is not one.
    boolean supressCount = parentNode == null;
    // The root has no parent, so it never shows a count.
    if (supressCount)
    {
      childCountString = blankString;
    }
    else
    {
      int number = parentNode.getChildCount(thisNode);
      childCountString = number == 1 ? blankString : parenthesisLeft + 
                                Integer.toString(number) + parenthesisRight;
    }
    return(childCountString);
  }

  /// Calculate the costs of this node if not a leaf otherwise return cost.
  private double calculateCostsNode(DataNode thisNode, DataNode parentNode)
  {
    // Rolled-up cost is the node's own cost if set, otherwise the sum of its children, times its
    // count under the parent. Example: a holder with child A of cost 2.5 appearing 3 times gives
    // 7.5. If the holder appears twice under its parent, the result is 15.0.
    double costsOfOneOfThisNode = 0.0;
    if (thisNode == null) System.out.println("ERROR: calculateCosts() with null node.");
    else
    {
      int nofChildren = thisNode.getNumberOfChildern();
      DataHolder item = (DataHolder)thisNode.getData();
      if (item.costHasBeenSet()) costsOfOneOfThisNode = item.getCost();
      else
      {
        double totalChildCosts = 0.0;
        for (int i = 0; i < nofChildren; i++)
        {
          totalChildCosts += calculateCostsNode(thisNode.getChild(i), thisNode);
        }
        costsOfOneOfThisNode = totalChildCosts;
      }
      // now multiple this by the count of copies of this node a parent might have
      int countForParent = parentNode != null ? parentNode.getChildCount(thisNode)
                                              : 1;
      // The count is applied once per level, so nested counts multiply together.
      costsOfOneOfThisNode *= countForParent;
    }
    return(costsOfOneOfThisNode);
  }
}
