package com.velnerix.cme.cmereport;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Builds an activity graph rooted at "TopDog" and prints it as rows. Call resetActivities first,
 * then createActivity and addActivityParent, then one table method. Nodes with several parents are
 * printed once, after the other paths.
 */
public class CMEReportActivityCollector extends
		CMEReportBaseDataCollector {

	private String blankString = new String(""); // used often

	private boolean debugMode = false;

	// Constructor

	public CMEReportActivityCollector() {

	}

	// METHODS

	/**
	 * First method to be called by the widget.
	 * 
	 * resetActivities() clears all activities
	 * creates a TopDog Node
	 * 
	 * @return a zero-lengh string
	 */
	public Object resetActivities() {

		// Every traversal starts from "TopDog". It is marked printed so the root never produces a
		// row.
		String name = "TopDog";
		String typeName = "HolderOnly";
		DataHolder data = new DataHolder(name, typeName);
		data.setPrintedFlag(true);

		// Must run before addData, or the new root would be cleared along with the old data.
		initialize(); // clear all activity data

		addData(name, null, data);

		return nullString;

	}

	
	/**
	 * Create an activity node
	 * 
	 * @param thisId
	 * @param name
	 * @param startTime
	 * @param duration
	 * @param description
	 * @return a zero-length string
	 */
	public Object createActivity(String thisId, String name,
			String typeName, String time, String calcTime, String startTime, 
			String calcStartTime, String minStartTime, String duration, String description, String additionalLine
			
	) {
		
		if (debugMode)
			System.out.println("createActivity(" + thisId + "), " + name);

		// The type name is stored twice: once as the type name and once as the node type.
		DataHolder data = new DataHolder(name, typeName);
		data.setNodeType(typeName);
		data.setTime(time);
		data.setCalcTime(calcTime);
		data.setStartTime(startTime);
		data.setCalcStartTime(calcStartTime);
		data.setMinStartTime(minStartTime);
		
		data.setDuration(duration);
	
		// The description must not be null, because the setter copies it with new String.
		data.setDescription(description);
		
		data.setAdditionalLine(additionalLine);

		createNode(thisId, data);
		return nullString;
	}

	
	/**
	 * Add parent to activity node
	 * 
	 * @param thisId
	 * @param parentId
	 * @return a zero-length string
	 */
	public Object addActivityParent(String thisId, String parentId) {
		if (debugMode)
			System.out.println("addActivityParent(" + thisId + ", " + parentId
					+ ")");
		setParentNode(thisId, parentId);
		return nullString;
	}

	
	/**
	 * Get the activity table in Alternative format
	 * 
	 * @return
	 */
	public Object getAlternativeActivityTable() {

		StringBuffer printString = new StringBuffer();
		
		DataNode topNode = getDataNode("TopDog");
		if (topNode == null) {
			return nullString;
		}

		// Flags must be set before traversal, because common nodes are deferred by their flag.
		// This also attaches parentless nodes to TopDog so they get printed. Printed flags are
		// never cleared, so a second table call without resetActivities returns an empty string.
		checkAndSetCommonNodeFlags();

		linearTraversal("TopDog", printString, "Alternate");

		return printString.toString();
	}

	
	/**
	 * 
	 * @return The activity table in PLMXML format
	 */
	public Object getPLMXMLAlternativeActivityTable() {

		StringBuffer printString = new StringBuffer();

		
		DataNode topNode = getDataNode("TopDog");
		if (topNode == null) {
			return nullString;
		}

		checkAndSetCommonNodeFlags();

		linearTraversal("TopDog", printString, "PLMXMLAlternate");

		return printString.toString();

	}

	
	/**
	 * Gets the printable version of the activity table.
	 * 
	 * @return a String that may be printed.
	 */
	public Object getStandardActivityTable() {

		StringBuffer printString = new StringBuffer();
		
		DataNode topNode = getDataNode("TopDog");
		if (topNode == null) {
			return nullString;
		}

		checkAndSetCommonNodeFlags();

		linearTraversal("TopDog", printString, "Standard");

		return printString.toString();
	}

 
	/**
	 * Hunt for nodes with more than one parent. These are common nodes.
	 */
	protected void checkAndSetCommonNodeFlags() {

		DataNode node = null;
		DataHolder data = null;

		// For each node, check for multiple parents and set common node flag if
		// present.

		Enumeration enumeration = getEnumeration();
		String nodeId = null;

		try {

			// The scan ends on a null element or NoSuchElementException. Any other exception is
			// printed, and the remaining nodes go unflagged.
			while (true) {
				node = (DataNode) enumeration.nextElement();
				if (node == null)
					break;

				int plen = node.getNumberOfParents();
				String id = node.getThisId();

				//
				// set common node flags
				if (plen > 1) {
					data = (DataHolder) node.getData();
					data.setCommonNodeFlag(true);
				}

				//
				// stitch hanging nodes to the TopDog
				if (plen < 1) {
					if (!id.equals("TopDog"))
						setParentNode(id, "TopDog");
				}

				if (debugMode)
					debugNodeChildParent(node);

			} // end while more nodes

		}

		catch (NoSuchElementException e) {
		} // ignore end of list

		catch (Exception e) {
			System.out.println("CMEReportActivityCollector exception "
					+ e.toString());
		}

		return;
	}

	
	/**
	 * Debug rotuine: print the node label and child and parent labels
	 * 
	 * @param node
	 */
	private void debugNodeChildParent(DataNode node) {

		int clen = node.getNumberOfChildern();
		int plen = node.getNumberOfParents();
		DataHolder data = (DataHolder) node.getData();
		System.out.println("debugNode: " + data.getName() + ", clen = "
				+ Integer.toString(clen) + ", plen = "
				+ Integer.toString(plen));

		for (int i = 0; i < clen; i++) {
			DataNode child = node.getChild(i);
			DataHolder childData = (DataHolder) child.getData();
			System.out.println("     " + "Child(" + Integer.toString(i)
					+ ") " + childData.getName());
		}

		for (int i = 0; i < plen; i++) {
			DataNode parent = node.getParent(i);
			DataHolder parentData = (DataHolder) parent.getData();
			System.out.println("     " + "Parent(" + Integer.toString(i)
					+ ") " + parentData.getName());
		}

		return;
	}

	/**
	 * This calls linearTraversalChildren() once. Any common nodes encountr are
	 * held in the commonNodes ArrayList. Any nodes we end up with will be the
	 * non-hanging nodes. These are children of children. If there are more
	 * commonNodes, we call linearTraversalChildren() on them.
	 * 
	 * @param startId, the id from wherein the traversal begins
	 * @param printString, String buffer for storing output
	 * @param traversalType, "Alternate" or "Standard" or, if we are creating
	 *            the vendor parts activity table, "PLMXMLAlternate".
	 */
	protected void linearTraversal(String startId, StringBuffer printString,
			String traversalType) {

		DataNode startNode = getDataNode(startId);

		if (debugMode) {
			System.out.println("linearTraversal top node:");
			debugNodeChildParent(startNode);
		}
		
		boolean primaryPathFlag = true;
		ArrayList commonNodes = new ArrayList();
		
		//traverse children
		for (int i = 0, n = startNode.getNumberOfChildern(); i < n; i++) {
			linearTraversalChildren(startNode.getChild(i), printString,
					commonNodes, traversalType, primaryPathFlag);
		}
		
		// Process any common Nodes we may have.
		// When done, commonNodes is empty and this loop exit.
		// Children of common nodes may also be common.

		while (!commonNodes.isEmpty()) {
			DataHolder data = new DataHolder("FakeNode",
					"Just to run commonnodes through linearTraversalChildren()");
			// The fake parent is marked printed so it produces no row.
			data.setPrintedFlag(true);
			// temporary node, id string isn't important
			DataNode tempNode = new DataNode("FakeNode", data, null);
			data = null;
			int size = commonNodes.size();
			Object commonNode = null;
			Object obj2 = null;

			// Gather commonNodes array into temporary node

			for (int i = 0; i < size; i++) {
				commonNode = commonNodes.get(i);
				if (commonNode != null) {
					tempNode.addChild((DataNode) commonNode);
				}
				((DataHolder) ((DataNode) commonNode).getData())
						.setCommonNodeFlag(false);
			}

			commonNodes.clear();
			commonNode = null;

			if (debugMode) {
				System.out.println("Creating FakeNode for commonNodes");
				debugNodeChildParent(tempNode);
			}
			
			// Now, tempNode is a fake parent of all the common nodes we have.
			// We call linearTraversalChildren with this fake parent. When we
			// are done, this loop is repeated if we (in fact) have more common
			// nodes.

			linearTraversalChildren(tempNode, printString, commonNodes,
					traversalType, primaryPathFlag);
		}
	}

	/**
	 * Makes an XML table of activities. Going immediately below the
	 * current activity (or the TopDog), first print the current node the appropriate format.  
	 * Then see if there are more children.  
	 * If so, get the child node.  
	 * If the child is a CommonNode, add it to the list for later processing,  
	 * then go on to the next child.   
	 * Otherwise the child is not a CommonNode so become the current node and recursively 
	 * traverse down the list. 
	 * 
	 * @param node
	 *            Starting node
	 * @param printString
	 *            String buffer for storing nodeNames
	 * @param commonList
	 *            List of common nodes
	 * @param traversalType
	 *            Type of traversal
	 */
	protected void linearTraversalChildren(DataNode startNode,
			StringBuffer printString, ArrayList commonList,
			String traversalType, boolean primaryPathFlag ) {

		if (debugMode)
			System.out.println("linearTraversalChildren - start node:");

		// Each parent is printed before its children. The printed flag stops a node reached by
		// several paths from printing twice.
		printActivity(startNode, printString, traversalType);

		for (int i = 0, n = startNode.getNumberOfChildern(); i < n; i++) {
			DataNode dataNode = startNode.getChild(i);
			DataHolder data = (DataHolder) dataNode.getData();

			if (debugMode)
				System.out.println("LinearTravChild " + data.getName()
						+ ", commonNode=" + data.isCommonNode());

			if (!data.isCommonNode())
				linearTraversalChildren(dataNode, printString, commonList,
						traversalType, primaryPathFlag);
			else if (!commonList.contains(dataNode)) // avoid repeating commonNodes
				commonList.add(dataNode);
		} 
	}
	
	/**
	 * Formats the activity data
	 * 
	 * @param startNode
	 * @param printString
	 * @param traversalType: "Standard" prints the additional line only,
	 *            "Alternate" prints the table format, 
	 *            "PLMXMLAlternate" prints the table format with duration. 
	 */
	protected void printActivity(DataNode node, StringBuffer printString,
			String traversalType) {

		DataHolder data = (DataHolder) node.getData();

		if (data.isPrinted())
			return;

		String id = node.getThisId();

		if (debugMode) {
			System.out.println("printActivity(" + id + ")");
		}

		// The type must match one of these strings exactly. Any other value appends nothing but
		// still marks the node printed.
		if (traversalType.equals("Alternate")) {

			// use <td><td> to delimit data
			// make a <tr></tr> for alternative format
			printString.append("<tr>");
			// A null field prints as the text "null".
			printString.append("<td>" + CMEReportDatumCollector.escapeHtml(data.getName()) + "</td>");

			printString.append("<td>" + CMEReportDatumCollector.escapeHtml(data.getTypeName()) + "</td>");

			printString.append("<td>" + CMEReportDatumCollector.escapeHtml(data.getDescription()) + "</td>");
			printString.append("<td align=\"right\">" + data.getCalcTime()
					+ "</td>");

			printString.append("</tr>");
			
			String extraLine = data.getAdditionalLine();			
			if(extraLine != null)
				printString.append(extraLine);			

		} else if (traversalType.equals("PLMXMLAlternate")) {
			
			// use <td><td> to delimit data
			// This is for creating the PLMXML activities table;
			// It is similar to "Alternate", except that Duration is used
			// instead of CalcTime.
			printString.append("<tr>");
			printString.append("<td>" + CMEReportDatumCollector.escapeHtml(data.getName()) + "</td>");

			printString.append("<td>" + CMEReportDatumCollector.escapeHtml(data.getTypeName()) + "</td>");

			printString.append("<td>" + CMEReportDatumCollector.escapeHtml(data.getDescription()) + "</td>");
			printString.append("<td align=\"right\">" + data.getDuration()
					+ "</td>");

			printString.append("</tr>");

		} else if (traversalType.equals("Standard")) {
			String extraLine = data.getAdditionalLine();			
			if(extraLine != null)
				printString.append(extraLine);	
			
		}
		
		data.setPrintedFlag(true);
		return;
	}

	
	/**
	 * Given a node, print labels and id's of all children. After printing our
	 * label, we call ourself on any children we may have. To indent, make a
	 * new format string one indentation unit longer.
	 * 
	 * DebugDumpOfNode() is only used for debugging currently.
	 * 
	 * @param formatSpace
	 * @param sb
	 * @param nodeTop
	 * @param nodeParent
	 * 
	 */
	protected void debugDumpOfNode(String formatSpace, StringBuffer sb,
			DataNode nodeTop, DataNode nodeParent) {
		if (nodeTop == null) {
			sb.append("ERROR: debugDumpOfNode() with null node.");
			return;
		}

		int childCount = nodeTop.getNumberOfChildern();
		String newFormatSpace = new String(formatSpace + "   ");
		DataHolder data = (DataHolder) nodeTop.getData();
		String prefix = getChildCountString(nodeTop, nodeParent);

		sb.append(formatSpace + "Node (" + nodeTop.getThisId() + ")"
				+ ", type=" + data.getTypeName() + ", name=" + prefix
				+ data.getName() + ", " + Integer.toString(childCount)
				+ " children:" + "\n");

		for (int i = 0; i < childCount; i++) {
			DataNode child = nodeTop.getChild(i);
			debugDumpOfNode(newFormatSpace, sb, child, nodeTop);
		}
		return;
	}

	/**
	 * 
	 * @param nodeId
	 * @return Description for the activities having the given nodeId
	 */
	public Object getDescription(String nodeId) {
		DataNode node = getDataNode(nodeId);
		if (node == null) {
			return nullString;
		}

		DataHolder data = (DataHolder) node.getData();
		if (data == null) {
			return nullString;
		}
		return data.getDescription();
	}

	/**
	 * Given a node ID, get the javascript line that creates the
	 * foldable treeNode. 
	 * 
	 * @param inputString
	 * @return The javascript line for the node having the given nodeId or returns nullString;
	 */
	public Object getJavaScriptTreeNodeCreateLine(String inputString) {
		DataNode node = getDataNode(inputString);

		NumberFormat commaFormat = NumberFormat.getInstance();
		commaFormat.setMinimumFractionDigits(2);
		commaFormat.setMaximumFractionDigits(2);

		return ((Object) getJavaScriptTreeNodeCreateLineNode(node, null, commaFormat));

	}

	/**
	 * 
	 * @param node
	 * @param parent
	 * @param nf - NumberFormat
	 * @return
	 */
	private String getJavaScriptTreeNodeCreateLineNode(DataNode node, DataNode parent, NumberFormat nf) {

		if (node == null) {
			return nullString;
		}

		DataHolder data = (DataHolder) node.getData();
		if (data == null) {
			return nullString;
		}

		String prefix = getChildCountString(node, parent);

		StringBuffer val = new StringBuffer();
		// The node id becomes a JavaScript variable name, so it must be a valid identifier. Type
		// name and description are joined with no separator. For id n1, name Weld and no parent,
		// this gives: var n1 = new Node("Weld ","<type><desc>",tree);   tree.addNode(n1);
		val.append("var " + node.getThisId() + " = new Node(\""
				+ CMEReportCostDataCollector.escapeJavaScript(data.getName())
				+ " " + prefix + "\",\""
				+ CMEReportCostDataCollector.escapeJavaScript(data.getTypeName())
				+ CMEReportCostDataCollector.escapeJavaScript(data.getDescription()) +
				"\",tree)" + ";   ");
		val
				.append((parent == null ? "tree" : parent.getThisId())
						+ ".addNode(" + node.getThisId() + ")" + ";  ");

		return val.toString();
	}

	
	/**
	 * 
	 * @param node
	 * @param parent
	 * @return The number of children the parent has for the given node.
	 */
	private String getChildCountString(DataNode node, DataNode parent)
	{
		String prefix = null;
		if (parent == null)
			prefix = blankString;
		else {
			// If getChildCount returns 3, the prefix is "(3) ". A count of 1 gives the blank
			// prefix.
			int cnt = parent.getChildCount(node);
			if (cnt == 1)
				prefix = blankString;
			else
				prefix = new String("(" + Integer.toString(cnt) + ") ");

		}
		return prefix;
	}

	/**
	 * Internal class for holding CommonNode information
	 */
	protected class CommonNodeHolder {
		String topNodeId;

		String commonNodeId;

		boolean alreadyPrinted = false;

		CommonNodeHolder(String topId)
		{
			commonNodeId = null;
			topNodeId = topId;
		}
	}

	/**
	 * Internal class for holding activity data
	 * 
	 */
	protected class DataHolder
	{
		
		private String name = null;

		private String typeName = null;

		private String description = null;
		private String nodeType;

		private String time;
		
		private String calcTime;
		
		private String startTime;
		
		private String calcStartTime;
		
		private String minStartTime;

		private String duration;

		private String additionalLine;
		
		// nodes for common activities are marked like this
		private boolean commonNodeFlag = false; 
		
		// mark nodes we've already printed so
		// we don't print them twice
		private boolean printedFlag = false; 

		/**
		 * Name and type are copied with new String, so a null value for either throws
		 * NullPointerException.
		 */
		protected DataHolder(String name, String type) {
			this.name = new String(name);
			this.typeName = new String(type);
		}
		
		protected void setTime(String time)
		{
			this.time = time;
		}
		
		protected String getTime()
		{
			return this.time;
		}
		
		protected void setCalcTime(String calcTime)
		{
			this.calcTime = calcTime;
		}
		
		protected String getCalcTime()
		{
			return this.calcTime;
		}
		
		protected void setStartTime(String startTime)
		{
			this.startTime = startTime;
		}
		
		protected String getStartTime()
		{
			return this.startTime;
		}

		
		protected void setCalcStartTime(String calcStartTime)
		{
			this.calcStartTime = calcStartTime;
		}
		
		protected String getCalcStartTime()
		{
			return this.calcStartTime;
		}

		
		protected void setMinStartTime(String minStartTime)
		{
			this.minStartTime = minStartTime;
		}
		
		protected String getMinStartTime()
		{
			return this.minStartTime;
		}
		
		protected void setDuration(String duration)
		{
			this.duration = duration;
		}
		
		protected String getDuration()
		{
			return this.duration;
		}
		
		protected boolean isCommonNode() {
			return commonNodeFlag;
		}

		protected void setCommonNodeFlag(boolean commonNode) {
			commonNodeFlag = commonNode;
		}

		protected void setDescription(String desc) {
			// A null description throws NullPointerException here.
			description = new String(desc);
			
		}

		protected String getDescription() {
			return description;
		}

		protected void setTypeName(String type) {
			typeName = new String(type);
		}

		protected String getTypeName() {
			return typeName;
		}

		protected String getName() {
			return name;
		}

	
		protected void setNodeType(String type)
		{
			nodeType = type;
		}
		protected String getNodeType()
		{
			return nodeType;
		}
		
		
		protected void setAdditionalLine(String line)
		{
			additionalLine = line;
		}
		
		protected String getAdditionalLine()
		{
			return additionalLine;
		}
		
		
		/**
		 * Sets the flag, which marks if the node in question has
		 * already been printed.
		 * @param printed
		 */
		protected void setPrintedFlag(boolean printed) {
			printedFlag = printed;
		}

		/**
		 * returns true if it HAS been printed.
		 */
		protected boolean isPrinted() {
			return printedFlag;
		}
	}
}
