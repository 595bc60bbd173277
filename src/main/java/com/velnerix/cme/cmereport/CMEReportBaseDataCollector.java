package com.velnerix.cme.cmereport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects report data as a tree of DataNodes keyed by string id, with at most one node per id.
 * One node can sit under several parents, and each parent counts how often it holds each child.
 * Methods that return Object give nullString (a single space) in place of null.
 */
public class CMEReportBaseDataCollector {

    /**
     * Contains the "null" String that is used for methods which return Object types,
     * in place of a real null.
     */
    protected String nullString = " ";

    private Hashtable data = null;

    protected DataNode rootNode = null;

    /**
     * The table is created lazily because initialize sets it back to null. Every access through
     * getDataNode goes through here.
     */
    private void checkHash() {
        if( data == null) {
            data = new Hashtable();
        }

    }

    /**
     * Call only once, on the creation of the data set.
     */
    public Object initialize() {
        // Drops the whole tree; the next add starts a fresh table.
        rootNode = null;
        data = null;

        return nullString;
    } // end initialize


    /**
     * Adds a data entry to the Tree, under the specified parent node.
     * If parent node is null, then this entry will become the root node.
     * <p>
     * Note  it is illegal to add a parent that does not yet exists.
     * <p>
     * The return is <code>true</code> if no other entry exists with
     * that <code>thisId</code>.  In otherwards, duplicate entries
     * will not erase previous data, but they will return false.
     */
    protected boolean addData( String keyId, String parentKeyId, Object data) {

        // A keyId seen before returns false even when the parent link is still recorded. Example:
        // adding "bolt" under "A" and then under "B" returns true, then false, and "bolt" is
        // listed as a child of both.
        checkHash();

        DataNode newChildNode = null;
        DataNode parentNode = null;
        boolean entryAlreadyExists = false;

        // check if this is a duplicate ID.  That is ID already in hash table.
        if( this.data.containsKey( keyId)) {
            entryAlreadyExists = true;
        }

        // Only one root is allowed. A second null-parent add returns false and changes nothing.
        if( parentKeyId == null) {
            // no parent entry, so this is the root node.
            if( rootNode != null) {
                // root node already setup, where only one root node is allowed.
                // return false
                System.out.println( "ERROR: CMECMEReportBaseDataCollector, " +
                "addData(" + keyId + "), "  +
                "Root node is already created");
                return false;
            } else {
                // create new node.
                rootNode = entryAlreadyExists ? getDataNode( keyId) : new DataNode( keyId, data, null);
                checkHash();
                this.data.put( keyId, rootNode);


            }
        } else {
            // get parent
            parentNode = getDataNode( parentKeyId);
            if( parentNode == null) {
                // can not add data, because parent does not already exist
                System.out.println( "ERROR: CMEReportBaseDataCollector, " +
                "addData(" + keyId + "), "  +
                "parent node (" + parentKeyId +") does not exist.");
                return false;
            }

            // The child match here is exact, as is the table lookup. A repeat under
            // the same parent raises its count instead of adding another child entry.
            int newChildIndex = parentNode.alreadyHasChild( keyId);
            if( newChildIndex > -1) {
                // keyId is already a child of Parent Node.
                // Just increment the count.
                parentNode.incrementChildCount( newChildIndex);

            } else if( entryAlreadyExists) {
                // add the existing childNode again to the list.
                newChildNode = getDataNode( keyId);
                parentNode.addChild(newChildNode);

            } else {
                newChildNode = new DataNode( keyId, data, parentKeyId);
                this.data.put( keyId, newChildNode);
                parentNode.addChild(newChildNode);
            }
        }

        if( entryAlreadyExists) {
            // duplicate entry.  this should only happen if one part
            // can be a chold part of a parent part, in more than one
            // place in the tree.  For e.g. a bolt that is used in
            // two places in an assembly.
            return false;
        }
        return true;
    } // end addData



    /**
     * Creates a node with no links. For a duplicate id, the existing node and its data are kept,
     * and the new data is discarded.
     */
    public Object createNode (String keyId, Object data) {

        checkHash();

        // test if already there.
        if( this.data.containsKey(keyId)) {
            System.out.println("CMEReportBaseDataCollector Error: Node " + keyId + " already exists.  Duplicate will not be created.");
        } else {
            // doesn't exist, so create a node
            DataNode thisNode = new DataNode( keyId, data, null);
            checkHash();
            this.data.put( keyId, thisNode);
        }

        return nullString;

    } // end createNode



    /**
     *  Should only be called once to get creat the very first node.
     */
    public Object createRootNode (String keyId, Object data) {

        // this method just wrapps the normal createNode method.

        // create the node
        createNode( keyId, data);

        // get the pointer to the newly created node.
        DataNode rootNode = getDataNode( keyId);

        // If keyId already existed, createNode kept the old node, and that old node becomes the
        // root.
        if( this.rootNode != null) {
            // print a warning that the root node is being overwritten.
            System.out.println("WARNING: CMEReportBaseDataCollector.createRootNode is overwritting rootNode with node=" + keyId);

        }
        this.rootNode = rootNode;

        return nullString;
    } // end createRootNode

    /**
     * Links child and parent in both directions. If either id is unknown, the link is skipped.
     * Unlike addData, a repeated call adds the child again with count 1 instead of raising its
     * count.
     */
    public Object setParentNode (String childKeyId, String parentKeyId) {
        // get pointers to the nodes
        DataNode childNode = getDataNode( childKeyId);

        if( childNode == null) {
            System.out.println("ERROR: CMEReportBaseDataCollector.setParentNode could not find child (" + childKeyId + ")");
        }
        DataNode parentNode = getDataNode( parentKeyId);
        if( parentNode == null) {
            System.out.println("ERROR: CMEReportBaseDataCollector.setParentNode could not find parent (" + parentKeyId + ")");
        }

        // This should have been called after both Parent and Child nodes
        // were already created.
        if( childNode == null || parentNode == null) {
            return nullString;
        }

        // hook parent and child up together.
        childNode.addParent( parentNode);
        parentNode.addChild( childNode);

        return nullString;
    }  // end setParentNode



    ////////////////////////////////////////////////////////////////
    // information access methods
    ////////////////////////////////////////////////////////////////

     /**
     * Returns an <code>Hashtable</code>'s enumeration,
     */
    protected Enumeration getEnumeration() {
        // The elements enumerated are DataNode objects, not the stored data.
        checkHash();
        return data.elements();
    }

    protected DataNode getDataNode( String keyId) {

        checkHash();

        return ( DataNode ) data.get( keyId );
    }


    /**
     * Gets data associated with the specified keyId.
     *
     * @param keyId key of the data node to be retrived.
     *
     * @return  the data object stored in the node.  If the keyId
     * does not exist, then <code>nullString</code> is returned.
     * To see if the nullString was the returned value, use...
     *     <code> String.valueOf( retObject).equals(nullString))</code>
     */
    protected Object getData( String keyId) {

        // An unknown id returns nullString. Callers compare against nullString to tell a missing
        // node from stored data.
        DataNode serverBoxNode = getDataNode( keyId);
        if( serverBoxNode == null) {
            return nullString;
        }

        // return data, not the whole object
        return serverBoxNode.getData();
    }



    //////////////////////////////////////////////////////////////
    // TEST METHODS
    ///////////////////////////////////////////////////////////////

    /**
     * Returns the Id for rootNode.  In otherwards, what ever tree is
     * in play, this will return the <code>thisId</code> of the root.
     * You can use this id to the <code>getData( id);</code> and
     * <code>getChildrenId( id)</code> methods to start climbing
     * down the tree.
     */
    public Object getRootId() {

        // Gives nullString until a root has been set by addData or createRootNode.
        if( rootNode == null) {
            return nullString;
        } else {
            return rootNode.getThisId();
        }

    } // end getRootId



    /**
     * Verifies the occurrence count of a parent-child relationship.
     * <p>
     * The return value will be the number times that <code>childKeyId</code>
     * is also a child of <code>parentKeyId</code>
     * This will return 0 if the parent has no children, or if these
     * are not children.  It will also return 0 if the parent does not exist.
     * A 0 count does not account for the parent or child not actually existing.
     * So if you expect to get a 0 count, then prior to this, use getData()
     * to make sure the nodes actually are there.
     *
     */
    public Object getChildOccurenceCount (String parentKeyId, String childKeyId) {

        // Always returns an Integer, never nullString; an unknown parent yields 0.
        int occurenceCount = 0;
        DataNode parentNode = getDataNode( parentKeyId);
        if( parentNode != null) {
            occurenceCount = parentNode.getChildCount( childKeyId);
        }

        // doesn't return nullStrings, so string not used.
        return new Integer( occurenceCount);
    } // end getChildOccurenceCount


    /**
     * Returns List of children Ids, separated by spaces.
     *
     * NOTE: The ID strings themselves can not contain spaces.
     */
    public Object getChildrenId( String thisKeyId) {

        // Every id is followed by one space, for example "a b ", which is why ids may not contain
        // spaces. A child repeated under this node is listed once. An unknown id yields an empty
        // string.
        StringBuffer childrenIdList = new StringBuffer();

        DataNode thisNode = getDataNode( thisKeyId);
        if( thisNode == null) {
            System.out.println("ERROR: debugDumpOfNode() with null node.");

        } else {

            int numberOfChildern = thisNode.getNumberOfChildern();

            for( int childIndex = 0; childIndex < numberOfChildern; childIndex++) {
                DataNode childNode = thisNode.getChild( childIndex);
                childrenIdList.append( childNode.getThisId() + " ");
            }
        }

        // doesn't return nullStrings so it's not used.
        return childrenIdList.toString();
    } // end getChildrenId


   /**
     * Test method.  Dumps out the children of each node, starting
     * with the root node.
     */
    public Object debugDumpOfTree( ) {

        // A node shared by several parents is dumped once under each parent.
        StringBuffer sb = new StringBuffer();

        DataNode thisNode = rootNode;

        sb.append( "--- Debug Dump of Data ----\n");
        debugDumpOfNode( "", sb, thisNode, null);
        sb.append( "--------- end debug ---------");

        return sb.toString();
    } // end debugDumpOfTree


    /**
     * This is a recursive method to dump out the Branch Node, then each
     * of it's children.
     */
    protected void debugDumpOfNode( String prefixStr,
    StringBuffer sb,
    DataNode thisNode,
    DataNode parentNode) {

        if( thisNode == null) {
            sb.append("ERROR: debugDumpOfNode() with null node.");

        } else {

            int numberOfChildern = thisNode.getNumberOfChildern();
            String nextPrefixStr = prefixStr + "   ";

            // The root has no parent to count against, so it is shown as repeated once.
            int thisChildCount = 1;
            if( parentNode != null) {
                thisChildCount = parentNode.getChildCount( thisNode);
            }

            sb.append( prefixStr +
            "Node (" + thisNode.getThisId() + "), " +
            "repeated " + Integer.toString( thisChildCount) + " times, " +
            "with " +
            Integer.toString( numberOfChildern) + " children:\n");

            for( int childIndex = 0; childIndex < numberOfChildern; childIndex++) {
                debugDumpOfNode(
                    nextPrefixStr,
                    sb,
                    thisNode.getChild( childIndex),
                    thisNode);
            }   // end for( childIndex)
        }
    } // end debugDumpOfNode

    /**
     * childCount is read with the same index as children; entry i holds how many times child i
     * occurs under this node.
     */
    protected class DataNode {

        String thisId = null;
        String parentId = null;

        Vector children = new Vector();
        Vector childCount = new Vector();

        Vector parents = new Vector();

        Object data = null;

        DataNode (String thisId, Object data, String parentId) {
            this.setThisId( thisId);
            this.setData(data);
            if( parentId != null) {
                this.setParentId( parentId);
            }

        } // end constructor

        String getParentId () {
            return parentId;
        }

        void setParentId (String parentId) {
            this.parentId = parentId;
        }

        String getThisId () {
            return thisId;
        }

        void setThisId (String thisId) {
            this.thisId = thisId;
        }

        Object getData () {
            return data;
        }

        void setData (Object data) {
            this.data = data;
        }

        void addChild( DataNode thisNode) {
            children.add( thisNode);
            childCount.add( new Integer( 1));
        }

        int getNumberOfChildern() {
            return children.size();
        }


        DataNode getChild (int index) {

            return (DataNode) children.get( index);
        }


        void addParent( DataNode thisNode) {
            parents.add( thisNode);
            childCount.add( new Integer( 1));
        }

        int getNumberOfParents() {
            return parents.size();
        }


        DataNode getParent (int index) {

            return (DataNode) parents.get( index);
        }

        /**
         * @return if a child matching the keyId exists.  Returns -1 otherwise.
         */
        protected int alreadyHasChild( String keyId) {

            // Returns the index of the first child whose id matches keyId exactly.
            int numberOfChildern = children.size();
            for( int i = 0 ; i < numberOfChildern; i++) {
                DataNode childNode = (DataNode) children.get( i);
                if( childNode != null) {
                    if( childNode.getThisId().equals( keyId)) {
                        return i;
                    }
                }
            }

            return -1;
        } // end alreadyHasChild


        /**
         * This needs to be called only when alreadyHasChild>-1.
         */
        protected void incrementChildCount( int index) {
            // index must come from alreadyHasChild, so that it points at an existing childCount
            // entry.
            int count = ( (Integer) childCount.get( index)).intValue();
            count++;
            childCount.set( index, new Integer( count));
        } // end incrementChildCount

        protected int getChildCount( DataNode childNode) {

            // DataNode does not override equals, so this finds the first position of this same
            // node object.
            int index = children.indexOf( childNode);

            int count = 0;

            if( index > -1) {
                count = ( (Integer) childCount.get( index)).intValue();
            }

            return count;
        } // end getChildCount


        /**
         * This method will return the number of times that this node
         * has the node matching keyId as a child.
         * <p>
         * This will return 0 if this node has no children, or if the node
         * matching keyId is not a child of this node.  The condition
         * between not having any children and not being a child of that parent
         * result in the same return.
         */
        protected int getChildCount( String keyId) {

            // The id match is exact, as in alreadyHasChild.
            int numberOfChildern = children.size();
            for( int i = 0 ; i < numberOfChildern; i++) {
                DataNode childNode = (DataNode) children.get( i);
                if( childNode != null) {
                    if( childNode.getThisId().equals( keyId)) {
                        return getChildCount( childNode);
                    }   // end if( child is a match)
                }   // end if( child is not null)
            }   // end for( all children)

            return 0;
        }   // end getChildCount()


    } // end class DataNode

} // end class CMEReportBaseDataCollector
