/*
 * Collects a tree of report nodes and renders it as HTML table rows. Nodes are either placeholders
 * (process, operation, activity and the like) or weld forms, and both are stored through the base
 * collector's addData with a DataHolder payload. addWeldData also flags the weld node and each
 * ancestor as having a weld. When trimHierarchyToOnlyIncludeWeldlyChildren has set the trim flag,
 * getWeldCount and getAllTableLines skip the subtrees under unflagged nodes. getAllTableLines
 * walks depth-first from rootNode and emits one row per node. lastRowWasWeldForm carries state
 * from row to row so that a dark separator row goes in when a new group follows weld rows.
 */
package com.velnerix.cme.cmereport;

import java.text.NumberFormat;

public class CMEReportWeldDataCollector extends CMEReportBaseDataCollector
{
    // ======================================================================================================
    // ========== CMEReportWeldDataCollector Class Variables: ================================================
    // ======================================================================================================

    private boolean lastRowWasWeldForm = false;
    /**
     * When true, getAllTableLines omits any node whose hasWeld flag is false along with its whole
     * subtree, and countWelds does not descend below such a node.
     */
    protected boolean trim = false;
    /**
     * Set only by setIncludeImage and not cleared by initialize, so it stays on for every later
     * rendering by this collector.
     */
    protected boolean includeImage = false;
    protected String blankString = "";
    /**
     * Added once per tree level before a row is built, so the root row is already indented by one
     * increment and its children by two.
     */
    protected String offsetIncrement = "&nbsp;&nbsp;";

    // ======================================================================================================
    // ========== CMEReportWeldDataCollector constructor: ====================================================
    // ======================================================================================================

    public CMEReportWeldDataCollector()
    {
        lastRowWasWeldForm = false;

    } //endof constructor:

    // ======================================================================================================
    // ========== Add Data: =================================================================================
    // ======================================================================================================

    public Object addPlaceHolder(String aThisId, String aParentId, String aNodeName, String aNodeType)
    {
        // The node type given here becomes the holder's type name, which later chooses the row
        // image and whether a separator row is added.
        DataHolder tempDataHolder = new DataHolder(aNodeName, aNodeType);
        boolean tempAddSuccess = false;
        // An empty parent id marks the root, which is stored with a null parent. A null aParentId
        // would throw NullPointerException here.
        if (aParentId.equalsIgnoreCase(""))
        {
            // this node is the root manufacturing view revision:
            tempAddSuccess = addData(aThisId, null, tempDataHolder);
        } //end if..then
        else
        {
            // this node is not the root manufacturing view:
            tempAddSuccess = addData(aThisId, aParentId, tempDataHolder);
        } //endof if..else.
        // The boolean result of addData is autoboxed to a Boolean, since the method returns
        // Object.
        return tempAddSuccess;
    } //endof Set data method

    public Object trimHierarchyToOnlyIncludeWeldlyChildren()
    {
        trim = true;
        // Only sets the flag; the trim is applied later, when counting or rendering walks the
        // tree.
        return nullString;
    } //endof method trimHierarchyToOnlyIncludeWeldlyChildren

    public Object initialize()
    {
        trim = false;
        // Resets trim before the base reset, but includeImage keeps whatever value it had.
        return super.initialize();
    } //endof method initialize:

    //======================================================================================
    //====== addWeldData: ==================================================================
    //======================================================================================

    public Object addWeldData( String aThisId, String aParentId, String aWeldData, String aWeldType,
                               String aDescription, String anWeldType, String anXLocationString,
                               String aYLocationString, String aZLocationString, String aGroup,
                               String aPartsWelded )
    {
        // Every weld node gets the fixed type name "WeldForm", which countWelds and
        // getTableCreateLineNode test for. Its name is the aWeldData argument.
        DataHolder tempDataHolder = new DataHolder(aWeldData, "WeldForm" );
        double tempXLocation = 0.0;
        double tempYLocation = 0.0;
        double tempZLocation = 0.0;
        String tempString = null;
        String tempString2 = null;

        // tempString and tempString2 record which coordinate is being parsed, so the error message
        // can name it. Parsing stops at the first failure. For example, with x="1.5" and y="abc",
        // x stays 1.5 while y and z stay 0.0. A null string also lands in the catch, because
        // Double.valueOf(null) throws NullPointerException.
        try
        {
            tempString = "xLoc";
            tempString2 = anXLocationString;
            tempXLocation = (Double.valueOf(anXLocationString)).doubleValue();
            tempString = "yLoc";
            tempString2 = aYLocationString;
            tempYLocation = (Double.valueOf(aYLocationString)).doubleValue();
            tempString = "zLoc";
            tempString2 = aZLocationString;
            tempZLocation = (Double.valueOf(aZLocationString)).doubleValue();
        } //end try


        catch(Exception aException)
        {
            System.out.println("CMEReportWeldDataCollector:addWeldData caught exception: " + aException.toString()
                + "\n   Exception was thrown when trying to parse " + tempString + " value =(" + tempString2 + ")." );

        } //endof caught exception:

        // The node is still stored after a parse failure, with the zeroed coordinates.
        tempDataHolder.setDescription( aDescription );
        tempDataHolder.setXLocation(tempXLocation);
        tempDataHolder.setYLocation(tempYLocation);
        tempDataHolder.setZLocation(tempZLocation);
        tempDataHolder.setGroup( aGroup );
        tempDataHolder.setWeldType( anWeldType );
        tempDataHolder.setPartsWelded( aPartsWelded );

        if (aParentId.equalsIgnoreCase(""))
        {
            // this node is the root manufacturing view revision:
            addData(aThisId, null, tempDataHolder);
        } //end if..then
        else
        {
            // this node is not the root manufacturing view:
            addData(aThisId, aParentId, tempDataHolder);
        } //endof if..else.

        // set the hasWeld flag of this node and its parents to true (if it's not already set):
        DataNode tempNode = getDataNode(aThisId );
        // The node is looked up again by id after addData. If it cannot be found, setNodeHasWeld
        // only prints an error, and no ancestors are flagged.
        setNodeHasWeld(tempNode);

        return nullString;

    } //endof Set data method


    //======================================================================================
    //====== setIncludeImage: ==============================================================
    //======================================================================================

    public Object setIncludeImage()
    {
        includeImage = true;
        return nullString;
    } //endof setIncludeImage

    //======================================================================================
    //====== setNodeHasWeld: ===============================================================
    //======================================================================================

    // This is called from addWeldData: and will set the subject node and all of its parents (and their parents, etc.)
    // hasWeld flags to be true if they are currently false.

    protected void setNodeHasWeld(DataNode aNode)
    {
        // Recursion runs from the node up through its parents, one call per level.
        String tempParentId = null;
        DataNode tempParentNode = null;

        if (aNode == null)
        {
            System.out.println( "ERROR: setNodeHasWeld received null node." );
            return;
        }

        DataHolder tempDataHolder = (DataHolder)(aNode.getData() );

        // An already flagged node ends the walk, since its ancestors were flagged when it was. For
        // example, a second weld under an operation flags itself and then stops at that operation,
        // which the first weld had already flagged together with its process.
        if (!tempDataHolder.getHasWeld())
        {
            // our hasWeld flag was not currently set:
            tempDataHolder.setHasWeld(true);

            // go see if we have a parent (if so call setNodeHasWeld(parent) ):
            tempParentId = aNode.getParentId();
            if (tempParentId == null)
            {
                // we have no parent; so no further recursive calls.
                return;
            } //end if..then

            // A parent id that is not present in the tree ends the walk quietly.
            tempParentNode = getDataNode(tempParentId);
            if ( tempParentNode == null)
            {
                // we have a parent id but it is not in our tree:
                return;
            } //end if..then

            // we have a parent in our tree so go call setNodeHasWeld(our parent):
            setNodeHasWeld(tempParentNode);

        } //end if..then

        return;

    } //endof setNodeHasWeld

    //======================================================================================
    //====== getName: ======================================================================
    //======================================================================================

    // MUST be an ID!

    public Object getName( String aThisId )
    {
        // Returns nullString when the id or its payload is missing. Otherwise it returns the
        // stored name, which for weld nodes is the aWeldData value.
        DataNode tempDataNode = getDataNode(aThisId);
        if (tempDataNode == null)
        {
            // the requested name could not be found:
            return nullString;
        } //end if..then

        DataHolder tempDataHolder = (DataHolder)(tempDataNode.getData() );
        if (tempDataHolder == null)
        {
            // the requested data was not found:
            return nullString;
        } //end if..then

        return tempDataHolder.getName();

    } //endof getName

    //======================================================================================
    //====== getDescription: ===============================================================
    //======================================================================================

    // MUST be an ID!

    public Object getDescription( String aThisId )
    {
        // The description is set only by addWeldData, so placeholder nodes return null here rather
        // than nullString.
        DataNode tempDataNode = getDataNode(aThisId);
        if (tempDataNode == null)
        {
            // the requested name could not be found:
            return nullString;
        } //end if..then

        DataHolder tempDataHolder = (DataHolder)(tempDataNode.getData() );
        if (tempDataHolder == null)
        {
            // the requested data was not found:
            return nullString;
        } //end if..then

        return tempDataHolder.getDescription();

    } //endof getDescription

    //======================================================================================
    //====== getTableCreateLine: =============================================================
    //======================================================================================

    public Object getTableCreateLine( String aThisId )
    {
        DataNode tempDataNode = getDataNode(aThisId);
        // Uses exactly four fraction digits, whereas getAllTableLines uses two. The output follows
        // the default locale; in a US locale, 1234.5 becomes "1,234.5000".
        NumberFormat tempNumberFormat = (NumberFormat.getInstance() );
        tempNumberFormat.setMinimumFractionDigits(4);
        tempNumberFormat.setMaximumFractionDigits(4);


        // Renders the single node with no indentation. It reads and updates lastRowWasWeldForm
        // without resetting it first, so the result depends on the previous row rendered.
        return getTableCreateLineNode( tempDataNode, "", tempNumberFormat );

    } //endof getTableCreateLine

    //======================================================================================
    //====== getTableCreateLineNode: =======================================================
    //======================================================================================

    private String getTableCreateLineNode( DataNode aDataNode, String anOffsetString, NumberFormat aNumberFormat )
    {
        // A missing node or payload yields nullString, so gatherTableLines appends that value for
        // the row.
        if (aDataNode == null)
        {
            // the requested name could not be found:
            return nullString;
        } //end if..then

        DataHolder tempDataHolder = (DataHolder)(aDataNode.getData() );
        String tempReturnString = nullString;

        if (tempDataHolder == null)
        {
            // the requested data was not found:
            return nullString;
        } //end if..then

        // do typeName stuff if they want an image in the node:
        String tempTypeString = tempDataHolder.getTypeName();
        String tempImageFile = null;

        // A weld row has seven cells: an empty first cell, then name, weld type, x, y, z and parts
        // welded. This lines up with the seven cells of the placeholder rows and the blank row.
        // Weld rows ignore the offset and, unlike placeholder rows, end without a newline.
        if (tempTypeString.equalsIgnoreCase("WeldForm"))
        {
            // Remembered so that the next non-activity placeholder row is preceded by a separator
            // row.
            lastRowWasWeldForm = true;

            NumberFormat tempNumberFormat = aNumberFormat;
            String tempXString = tempNumberFormat.format( tempDataHolder.getXLocation() );
            String tempYString = tempNumberFormat.format( tempDataHolder.getYLocation() );
            String tempZString = tempNumberFormat.format( tempDataHolder.getZLocation() );

            tempReturnString = "<TR>"
                + "<TD></TD>"
                + "<TD>" + CMEReportDatumCollector.escapeHtml( tempDataHolder.getName() ) + "</TD>"
                + "<TD>" + CMEReportDatumCollector.escapeHtml( tempDataHolder.getWeldType() ) + "</TD>"
                + "<TD>" + tempXString + "</TD>"
                + "<TD>" + tempYString + "</TD>"
                + "<TD>" + tempZString + "</TD>"
                + "<TD>" + CMEReportDatumCollector.escapeHtml( tempDataHolder.getPartsWelded() ) + "</TD>"
                + "</TR>";

        } //end if..then
        else
        {
            // this row was something other than a weldform

            // check the typeName and get the image:
            if (tempTypeString.equalsIgnoreCase("Process"))
            {
                // Only these three type names map to an image; any other placeholder type gets
                // none, even when includeImage is on.
                tempImageFile = "meprocess.gif";
            } //end if..then
            else if (tempTypeString.equalsIgnoreCase("Operation"))
            {
                tempImageFile = "meoperation.gif";
            } //end if..then
            else if (tempTypeString.equalsIgnoreCase("Activity"))
            {
                tempImageFile = "meactivity.gif";
            } //end if..then


            String tempImageString = "";
            // The image sits after the indentation and before the name in the first cell.
            if( includeImage && (tempImageFile != null) )
            {
                // they want an image (and there is one) so create one:
                tempImageString = "<IMG SRC=\"" + tempImageFile + "\">";
            } //endof if..then

            // Placeholder rows are shaded across all seven cells, which sets them apart from the
            // unshaded weld rows.
            String tempBGColor = " BGCOLOR=\"#CCCCFF\"";

            tempReturnString = "<TR>"
                + "<TD" + tempBGColor + ">" + anOffsetString + tempImageString + CMEReportDatumCollector.escapeHtml( tempDataHolder.getName() ) + "</TD>"
                + "<TD" + tempBGColor + "></TD>"
                + "<TD" + tempBGColor + "></TD>"
                + "<TD" + tempBGColor + "></TD>"
                + "<TD" + tempBGColor + "></TD>"
                + "<TD" + tempBGColor + "></TD>"
                + "<TD" + tempBGColor + "></TD>"
                + "</TR>\n" ;

            // An Activity row neither gets a separator nor clears the flag. For a sequence Op,
            // Weld, Weld, Activity, Op, the separator therefore appears just before the second Op.
            if( lastRowWasWeldForm && (!tempTypeString.equalsIgnoreCase("Activity")) )
            {
                // the last row was a weld form so this is a new group; so we should make a blank row separating
                // the previous group from the new one:
                StringBuffer tempStringBuffer = new StringBuffer();
                addBlankTableRow( tempStringBuffer );
                tempStringBuffer.append(tempReturnString);  // the blank row followed by the new row
                tempReturnString = tempStringBuffer.toString();
                // Cleared so that the following placeholder rows do not each get a separator.
                lastRowWasWeldForm = false;
            }

        } //end if..else.

        return tempReturnString;

    } //endof getTableCreateLineNode

    protected void addBlankTableRow( StringBuffer aStringBuffer )
    {
        // Writes seven dark cells, matching the column count of the other rows. The BR in each
        // cell gives the row visible height.
        aStringBuffer.append( "<TR>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "<TD valign=\"Top\" bgcolor=\"#003300\"><BR></TD>"
            + "</TR>\n" );

    } //endof addBlankTableRow

    //======================================================================================
    //====== getWeldCount: =================================================================
    //======================================================================================

    public Object getWeldCount( )
    {
        // Starts from the base class's rootNode with a zero count. A null root prints an error and
        // gives "0". The count is returned as a string.
        int tempCount = countWelds( rootNode, 0 );
        return Integer.toString( tempCount );

    } //endof getWeldCount

    //======================================================================================
    //====== countWelds: ===================================================================
    //======================================================================================

    protected int countWelds( DataNode aDataNode, int aLastCount )
    {
        if (aDataNode == null)
        {
            System.out.println( "ERROR: countWelds() with null node.");
            return aLastCount;
        }

        DataHolder tempDataHolder = (DataHolder)(aDataNode.getData());

        // The running total is threaded through the recursion. Each call returns the count it was
        // given plus the weld forms in its subtree that it visits.
        int tempCount = aLastCount;
        String tempString = tempDataHolder.getTypeName();
        // The node itself is counted before the trim check, so only its descendants depend on
        // hasWeld.
        if( tempString.equalsIgnoreCase( "WeldForm" ) )
        {
            tempCount++;
        } //endof if..then

        // Without trim, every child is visited. With trim, only flagged nodes are descended into.
        // Every weld flags its whole ancestor chain, so this trim skips no weld whose ancestors
        // are all present in the tree.
        if( !trim || tempDataHolder.getHasWeld() )
        {
            int tempNumberOfChildren = aDataNode.getNumberOfChildern();

            for (int counter = 0; counter < tempNumberOfChildren; counter++)
            {
                // Each child call returns the updated total, which is then fed to the next
                // sibling.
                tempCount = countWelds( aDataNode.getChild(counter), tempCount );

            } //end for loop:
        } //end if..then

                return tempCount;

    } //endof countWelds

    //======================================================================================
    //====== getAllTableLines: =============================================================
    //======================================================================================

    public Object getAllTableLines( )
    {
        StringBuffer tempStringBuffer = new StringBuffer();
        NumberFormat tempNumberFormat = (NumberFormat.getInstance() );
        // Two fraction digits and at least one integer digit, so 0.5 prints as "0.50" and 3 as
        // "3.00".
        tempNumberFormat.setMinimumIntegerDigits(1);
        tempNumberFormat.setMinimumFractionDigits(2);
        tempNumberFormat.setMaximumFractionDigits(2);

        // Reset so that a weld row left over from an earlier call does not put a separator before
        // the first row.
        lastRowWasWeldForm = false;

        // The root is entered with no parent and an empty offset, so its row gets one offset
        // increment.
        gatherTableLines( tempStringBuffer, rootNode, null, tempNumberFormat, "" );

        return tempStringBuffer.toString();

    } //endof getAllTableLines

    //======================================================================================
    //====== gatherTableLines: =============================================================
    //======================================================================================

    private void gatherTableLines( StringBuffer aStringBuffer, DataNode aDataNode, DataNode aParentNode,
            NumberFormat aNumberFormat, String anOffsetString )
    {
        if (aDataNode == null)
        {
            System.out.println( "ERROR: gatherTableLines() with null node.");
            return;
        }

        DataHolder tempDataHolder = (DataHolder)( aDataNode.getData() );

        // A trimmed node contributes no row, and none of its descendants are visited.
        if( trim && !tempDataHolder.getHasWeld() )
        {
            // we are told to trim and this node has no weld so go back up the tree:
            return;     // NOTE: NO RECURSIVE CALLS IN THIS IF..THEN
        } //endof if..then

        // prepare the identation:
        int tempNumberOfChildren = aDataNode.getNumberOfChildern();

        // for my children's lines:
        String tempOffsetString = anOffsetString + offsetIncrement;

        // add a line for this node:
        aStringBuffer.append(getTableCreateLineNode( aDataNode, tempOffsetString, aNumberFormat ) );

        // Children receive the same increased offset used for this node's row, so each level is
        // indented one increment more than its parent. The offset shows only in placeholder rows.
        for (int counter = 0; counter < tempNumberOfChildren; counter++)
        {
            gatherTableLines( aStringBuffer, aDataNode.getChild(counter), aDataNode, aNumberFormat,
                tempOffsetString );

        } //end for loop:

        return;

    } //endof gatherTableLines


    //======================================================================================
    //====== debugDumpOfNode: ==============================================================
    //======================================================================================

    protected void debugDumpOfNode( String anOffsetString, StringBuffer aStringBuffer, DataNode aDataNode,
                                        DataNode aParentNode )
    {
        // Produces a plain-text dump of the subtree rather than HTML, indented three spaces per
        // level. A null node writes an error line into the buffer instead of printing it.
        if (aDataNode == null)
        {
            aStringBuffer.append( "ERROR: debugDumpOfNode() with null node.");
            return;
        }

        int tempNumberOfChildren = aDataNode.getNumberOfChildern();

        // for my children's lines:
        String tempOffsetString = anOffsetString + "   ";

        DataHolder tempDataHolder = (DataHolder)( aDataNode.getData() );

        // Prefixes the name with a count from the parent, as worked out by getChildCountString.
        String tempCountString = getChildCountString( aDataNode, aParentNode );

        aStringBuffer.append( anOffsetString + "Node (" + aDataNode.getThisId() + "), type=" + tempDataHolder.getTypeName()
                            + ", name=" + tempCountString + tempDataHolder.getName()
                            + "\n" + anOffsetString + "    hasWeld=" + Boolean.toString(tempDataHolder.getHasWeld())
                            + "    weldType=" + tempDataHolder.getWeldType()
                            + "\n" + anOffsetString + "    x=" + Double.toString(tempDataHolder.getXLocation())
                            + "    y=" + Double.toString(tempDataHolder.getYLocation())
                            + "    z=" + Double.toString(tempDataHolder.getZLocation())
                            + "\n" + anOffsetString + "    group=" + tempDataHolder.getGroup()
                            + "    PartsWelded=" + tempDataHolder.getPartsWelded()
                            + ", " + Integer.toString(tempNumberOfChildren) + " children:\n" );

        for (int counter = 0; counter < tempNumberOfChildren; counter++)
        {
            debugDumpOfNode( tempOffsetString, aStringBuffer, aDataNode.getChild(counter), aDataNode );

        } //end for loop:

        return;

    } //endof debugDumpOfNode

    //======================================================================================
    //====== getChildCountString: ======================================================
    //======================================================================================

    private String getChildCountString( DataNode aDataNode, DataNode aParentNode )
    {
        String tempCountString = null;

        // The root has no parent and gets no prefix. Otherwise, a value of 1 from the parent's
        // getChildCount gives no prefix, and any other value, such as 3, gives "(3) ".
        if( aParentNode == null )
        {
            tempCountString = blankString;
        } //end if..then
        else
        {
            int tempCount = aParentNode.getChildCount(aDataNode);
            if (tempCount == 1)
            {
                tempCountString = blankString;
            } //end if..then
            else
            {
                tempCountString = "(" + Integer.toString(tempCount) + ") ";
            } //endof if..else.
        } //end if..else.

        return tempCountString;

    } //endof getChildCountString:

    //======================================================================================
    //====== DataHolder: ===================================================================
    //======================================================================================
    protected class DataHolder
    {
        /**
         * The per-node payload stored in the tree. The name is fixed at construction and has no
         * setter, while the type name can be changed. Coordinates default to 0.0 and the strings
         * to null until set.
         */
        private String weldType = null;
        private double xLocation = 0.0;
        private double yLocation = 0.0;
        private double zLocation = 0.0;
        private String group = null;
        private String partsWelded = null;
        private String name = null;
        private String typeName = null;
        private String description = null;
        /**
         * Becomes true only through setNodeHasWeld, and this is what the trim logic in countWelds
         * and gatherTableLines checks.
         */
        private boolean hasWeld = false;

        protected DataHolder( String aName, String aTypeName )
        {
            name = aName;
            typeName = aTypeName;
            return;
        } //endof constructor:

        protected String getWeldType() {return weldType;}
        protected void setWeldType(String aWeldType) {weldType = aWeldType;}

        protected String getPartsWelded() {return partsWelded;}
        protected void setPartsWelded(String aPartsWelded) {partsWelded = aPartsWelded;}

        protected void setGroup(String aGroup) {group = aGroup;}
        protected String getGroup() {return group;}

        protected void setXLocation(double aXLocation) {xLocation = aXLocation;}
        protected double getXLocation() {return xLocation;}

        protected void setYLocation(double aYLocation) {yLocation = aYLocation;}
        protected double getYLocation() {return yLocation;}

        protected void setZLocation(double aZLocation) {zLocation = aZLocation;}
        protected double getZLocation() {return zLocation;}

        protected void setDescription(String aDescription) {description = aDescription;}
        protected String getDescription() {return description;}

        protected void setTypeName(String aTypeName) {typeName = aTypeName;}
        protected String getTypeName() {return typeName;}

        protected String getName() {return name;}

        protected boolean getHasWeld() {return hasWeld;}
        protected void setHasWeld(boolean aFlag) {hasWeld = aFlag;}


    } // endof class DataHolder:

} // endof class CMEReportWeldDataCollector.
