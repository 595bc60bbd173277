package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.GetDoubleValue;
import com.velnerix.util.MessageBox;

import java.lang.reflect.Array;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An AIFTreeNode is the base class for all AIF based tree nodes.
 * <p>
 * As such, it is a DefaultMutableTreeNode that contains additional data and
 * function to be used within an AIFTree container.
 */

public class AIFTreeNode extends DefaultMutableTreeNode implements Comparable {

    /**
     * Indicator for whether the node has been loaded yet.
     * 
     * @see isLoaded
     */
    protected boolean bLoaded = false;

    /**
     * Title associated with this particular node (optional).
     */
    protected String userTitle;

    /**
     * Client specific data associated with this node.
     */
    protected Object clientData = null;

    /**
     * Icon id taken from a NameIconIdStruct user object.
     */
    protected int iconId = 0;

    /**
     * Object name taken from a NameIconIdStruct user object.
     */
    protected String objName = null;

    protected AIFIdentifier[] comparingIdentifiers = null;

    /**
     * Used to optionally hyperlink this node to any kind of data structure.
     */
    protected Object hyperLinked = null;

    /**
     * Used to optionally override node icon.
     */
    protected Icon nodeIcon = null;

    /**
     * Allows node to have hashtable of property values.
     */
    protected Hashtable propertyValues = null;

    protected Boolean bSortable;

    /**
     * This is shared by all nodes and set once from the first context with a component. Later
     * sessions never change it. It is only used to compare effectivity properties.
     */
    static SimpleDateFormat idfmt = null; // global date format, taken from the first session seen

    /**
     * Any property whose name contains this text, ignoring case, is compared as a date.
     */
    static final String EFFECTIVITY = "effectivity_text";

    public AIFTreeNode() {
        super();
        propertyValues = new Hashtable();
    }

    /**
     * Constructs an AIF tree node. An <b>AIFComponentContext</b> supplies the
     * session's default date format, a <b>Hashtable</b> becomes the property
     * values and a <b>NameIconIdStruct</b> supplies icon id and object name.
     *
     * @param userObject
     *            the Object this is to contain
     * @see DefaultMutableTreeNode#DefaultMutableTreeNode(Object)
     */
    public AIFTreeNode(Object userObject) {
        super(userObject);
        propertyValues = new Hashtable();
        InterfaceAIFComponent component = null;

        if (userObject instanceof AIFComponentContext) {
            component = ((AIFComponentContext) userObject).getComponent();

            // The date format is taken only from the first context that has a component.
            if (component != null && idfmt == null) {
                idfmt = component.getSession().askDefaultDateFormat();
            }

        } else if (userObject instanceof Hashtable) {
            // The caller's Hashtable becomes this node's table itself, so setProperty writes into
            // it.
            propertyValues = (Hashtable) userObject;
        } else if (userObject instanceof NameIconIdStruct) {
            iconId = ((NameIconIdStruct) userObject).getObjectIconId();
            objName = ((NameIconIdStruct) userObject).getObjectName();
        }
    }

    /**
     * Constructs an AIFTreeNode, with the specified properties populated.
     *
     * @param componentContext
     *            Context component to use to populate user object
     * @param props
     *            List of property names to cache.
     * @see DefaultMutableTreeNode#DefaultMutableTreeNode(Object)
     */
    public AIFTreeNode(AIFComponentContext componentContext, String[] props) {
        // The cast selects the single-argument constructor so the context handling above runs.
        this((Object) componentContext);

        InterfaceAIFComponent component = getComponent();
        // Get the specified list of properties.

        if (component != null && props != null) {

            try {
                // The result is not kept here. A failure is reported in a message box and
                // construction still completes.
                component.getProperties(props);
            } catch (Exception e) {
                MessageBox.post(e);
            }

        }
    }

    public AIFTreeNode(Object userObject, Object clientData) {
        this(userObject);

        this.clientData = clientData;
    }

    public AIFTreeNode(Object userObject, Object clientData, Object linkedObject) {
        this(userObject, clientData);

        this.hyperLinked = linkedObject;
    }

    /**
     * Always returns false, so the node is never treated as a leaf.
     * 
     * @return boolean
     */
    public boolean isLeaf() {
        // Every node therefore shows as expandable, and isLoaded depends only on bLoaded unless a
        // subclass overrides this.
        return false;
    }

    /**
     * Returns true if node has been loaded.
     * <p>
     * Leaf nodes are always considered loaded while nodes that may contain
     * children are not considered loaded until all children are added.
     * 
     * @return boolean
     */
    public boolean isLoaded() {
        return isLeaf() || bLoaded;
    }

    public void refresh() {
    }

    /**
     * Adds children to this node using an array.
     *
     * @param children
     *            the array of children to add
     */
    public void addChildren(AIFTreeNode[] children) {

        // A null or empty array leaves bLoaded unchanged, so a node with no children stays
        // unloaded.
        if (children != null && children.length > 0) {

            for (int i = 0; i < children.length; i++) {
                add(children[i]);
            }

            bLoaded = true;
        }
    }

    /**
     * Adds child to this node at a given index.
     *
     * @param newChild
     *            the mutable node to add as a child
     * @param childIndex
     *            the index to use for inserting the child
     */
    public void insert(MutableTreeNode newChild, int childIndex) {
        int childCount = getChildCount();

        // An index above the count is appended rather than rejected. For example, with 3 children,
        // index 7 inserts at 3.
        if (childIndex > childCount)
            childIndex = childCount;
        // A negative index also appends, at the end and not at the front.
        if (childIndex < 0)
            childIndex = childCount;

        super.insert(newChild, childIndex);

        // DefaultMutableTreeNode.add goes through insert, so any added child marks the node
        // loaded.
        bLoaded = true;
    }

    /**
     * Returns either the specified title of this node, or the value of its toString() if a title was not set.
     *
     * @return the title if set; otherwise, the value of toString()
     */
    public String toString() {
        // A blank or whitespace-only title falls back to the user object's text.
        if (userTitle == null || userTitle.trim().length() <= 0) {
            return super.toString();
        }
        return userTitle;
    }

    /**
     * Sets the title for this node.
     *
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {

        // null is ignored, so a title cannot be cleared this way.
        if (title != null)
            this.userTitle = title;
    }

    /**
     * Returns the client user object as an InterfaceAIFComponent if it is, otherwise null.
     * <p>
     * If the user object is an <i>AIFComponentContext</i>, the context's component is returned using getComponent().
     *
     * @return the associated context component
     */
    public InterfaceAIFComponent getComponent() {

        InterfaceAIFComponent component = null;

        if (userObject instanceof AIFComponentContext) {
            AIFComponentContext compContext = null;
            compContext = (AIFComponentContext) userObject;
            component = compContext.getComponent();
        } else if (userObject instanceof InterfaceAIFComponent) {
            component = (InterfaceAIFComponent) userObject;
        }

        return component;
    }

    /**
     * Returns the parent of the client user object as an InterfaceAIFComponent if it is, otherwise null.
     * <p>
     * The user object must be an <i>AIFComponentContext</i>, then the context's parent is returned using getParentComponent().
     *
     * @return the associated parent component
     */
    public InterfaceAIFComponent getComponentParent() {

        InterfaceAIFComponent parent = null;

        if (userObject instanceof AIFComponentContext) {
            AIFComponentContext compContext = null;
            compContext = (AIFComponentContext) userObject;
            parent = compContext.getParentComponent();
        }

        return parent;
    }

    /**
     * Returns an array of all child components for this AIFTreeNode.
     * <p>
     * If no components are present, null is returned.
     *
     * @return array of components
     */
    public InterfaceAIFComponent[] getChildComponents() {

        InterfaceAIFComponent aTreeComp = null;
        TreeNode aNode = null;
        int noChild = getChildCount();
        ArrayList children = new ArrayList();

        for (int i = 0; i < noChild; i++) {
            aNode = getChildAt(i);
            if (aNode instanceof AIFTreeNode) {
                aTreeComp = ((AIFTreeNode) aNode).getComponent();
                if (aTreeComp != null)
                    children.add(aTreeComp);
            }
        }

        InterfaceAIFComponent aComps[] = null;

        // Returns null rather than an empty array when no child has a component.
        if (!children.isEmpty()) {
            aComps = (InterfaceAIFComponent[]) children.toArray(new InterfaceAIFComponent[children.size()]);
        }

        return aComps;
    }

    /**
     * Returns an AIFTreeNode which matches the specified object.
     * <p>
     * Match is made based on the result of getUserObject() against the specified object; or
     * if includeSelf is false, then the direct children will be searched.
     *
     * @param userObject the object to search for.
     * @param includeSelf flag regarding whether we are searching ourself or children (if False)
     * @return AIFTreeNode which has a userObject which matches criteria; otherwise null.
     */
    public AIFTreeNode getObjectChild(Object userObject, boolean includeSelf) {

        AIFTreeNode child = null;
        Object aObj = getUserObject();
        int noChild = 0;
        TreeNode aChild = null;

        if (includeSelf) {
            // Identity also matches two nulls. equals is only called when both sides are non-null.
            // With includeSelf set, children are not searched.
            if (aObj == userObject || (aObj != null && userObject != null && aObj.equals(userObject))) {
                child = this;
            }
        } else {
            noChild = getChildCount();

            for (int i = 0; i < noChild; i++) {
                aChild = getChildAt(i);
                if (aChild instanceof AIFTreeNode) {
                    aObj = ((AIFTreeNode) aChild).getUserObject();
                    if (aObj == userObject || (aObj != null && userObject != null && aObj.equals(userObject))) {
                        child = (AIFTreeNode) aChild;
                        break;
                    }
                }
            }
        }

        return child;
    }

    /**
     * Returns the client user object as an AIFComponentContext if it is, otherwise null.
     * <p>
     * If the user object is an <i>InterfaceAIFComponent</i>, a context
     * is built around the component.
     *
     *
     * @return the associated context component (or context)
     */
    public AIFComponentContext getContextComponent() {

        AIFComponentContext context = null;

        if (userObject instanceof AIFComponentContext) {
            context = (AIFComponentContext) userObject;
        } else if (userObject instanceof InterfaceAIFComponent) {
            // A new context, with no parent and an empty name, is built on every call.
            context = new AIFComponentContext(null, (InterfaceAIFComponent) userObject, "");
        }

        return context;
    }

    /**
     * Returns the property for this component with the specified name.
     *
     * @param name
     *            the name of the property
     * @return the property
     */
    public Object getProperty(String name) {

        Object value = null;

        // "relation" is answered by the context's display name, not by a component property.
        if (name != null && name.equals("relation")) {
            AIFComponentContext ctx = getContextComponent();
            if (ctx != null)
                value = ctx.getContextDisplayName();
        } else {
            InterfaceAIFComponent component = getComponent();
            try {
                if (component != null) {
                    value = component.getProperty(name);
                } else {
                    // Local values are read only when there is no component. Any exception yields
                    // null.
                    value = propertyValues.get(name);
                }
            } catch (Exception e) {
            }
        }

        return value;
    }

    public void setProperty(String key, Object value) {
        // Values are stored locally only for nodes without a component or for keys containing a
        // dot. Other writes have no effect.
        if (getComponent() == null || key.indexOf('.') >= 0) {
            if (key != null) {
                if (value != null) {
                    propertyValues.put(key, value);
                } else {
                    // A null value removes the key, since Hashtable cannot hold null values.
                    propertyValues.remove(key);
                }
            }
        }
    }

    public Object getPropertyValue(String name) {

        return getProperty(name);
    }

    /**
     * Returns an array of objects that defines path for this tree node.
     *
     * @return TreePath to toggle view
     */
    public TreePath getTreePath() {
        Object[] tn = getPath();
        return new TreePath(tn);
    }

    /**
     * Returns the path of the last child, or null if there are no children.
     *
     * @return TreePath to toggle view
     */
    public TreePath getLastChildPath() {
        AIFTreeNode lastChild = null;

        try {
            // getLastChild throws when there are no children. The cast requires the last child to
            // be an AIFTreeNode.
            lastChild = (AIFTreeNode) getLastChild();
        } catch (NoSuchElementException e) {
            return null;
        }
        return lastChild.getTreePath();
    }

    /**
     * Returns a boolean value indicating if a specified object is contained
     * within one of the direct children of this tree node.
     *
     * @param object
     *            Object to find in this tree node's directly children.
     */
    public boolean isChild(Object object) {
        boolean isChild = false;

        if (object != null) {
            for (int i = 0, n = getChildCount(); i < n; i++) {
                AIFTreeNode child = (AIFTreeNode) getChildAt(i);
                // This uses this class's equals, so object may be a node or a raw user object.
                // Every child must be an AIFTreeNode.
                if (child.equals(object)) {
                    isChild = true;
                    break;
                }
            }
        }

        return isChild;
    }

    /**
     * Returns the index of the first direct child of this tree node that
     * contains the specified object in it's user object or a -1 value if the
     * object is not found.
     *
     * @param object
     *            Object to find in user objects of this tree node's directly
     *            children.
     */
    public int getUserObjectIndex(Object object) {
        int index = -1;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            AIFTreeNode child = (AIFTreeNode) getChildAt(i);
            if (child.equals(object)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Nodes are equal by user object. The argument may be a node or the user object itself. A
     * context user object only equals another context.
     */
    public boolean equals(Object anObject) {
        boolean equal = false;
        Object otherUserObject = anObject;
        Object ownUserObject = getUserObject();

        if (anObject instanceof AIFTreeNode) {
            otherUserObject = ((AIFTreeNode) anObject).getUserObject();
        }

        if (ownUserObject instanceof AIFComponentContext) {
            if (otherUserObject instanceof AIFComponentContext) {
                equal = ((AIFComponentContext) ownUserObject).equals(otherUserObject);
            }
        } else {
            equal = otherUserObject != null && ownUserObject != null && otherUserObject.equals(ownUserObject);
        }
        return equal;
    }

    /**
     * Gives the index node would have after sorting, using a copy, so the children are untouched.
     * With no children, it returns 0.
     */
    public int getNodeSortedIndex(AIFTreeNode node, boolean sort) {
        int nodeIdx = -1;

        if (children == null) {
            nodeIdx = 0;
        } else {
            Vector newChildren = (Vector) children.clone();

            if (!newChildren.contains(node)) {
                newChildren.add(node);
            }

            ArraySorter.sort(newChildren, sort);

            nodeIdx = newChildren.indexOf(node);
        }

        return nodeIdx;
    }

    /**
     * Sorts the children of this node.
     */
    public void sortingChildren(boolean sort) {

        if (children != null) {
            ArraySorter.sort(children, sort);
        }
    }

    /**
     * Re-arrange all the children based on a list of object ordering.
     */
    public AIFTreeNode[] reArrangeChildren(AIFTree aifTree, Object[] objectArray, boolean addNew) {
        // Each object in objectArray is looked up among the children not yet placed and moved to
        // the end of the placed prefix. For example, children [A,B,C] with objects [C,A] become
        // [C,A,B]. With addNew, children becomes just [C,A] plus any created nodes.
        ArrayList newNodesList = new ArrayList();
        if (objectArray != null) {
            int nn = objectArray.length;
            boolean found = false;
            Vector newChildren = new Vector();
            for (int i = 0; i < nn; i++) {
                int numChild = children == null ? 0 : children.size();
                AIFTreeNode node = null;
                found = false;
                for (int j = newChildren.size(); j < numChild; j++) {
                    node = (AIFTreeNode) children.elementAt(j);
                    if (node.equals(objectArray[i])) {
                        newChildren.add(node);
                        children.remove(node);
                        children.insertElementAt(node, newChildren.size() - 1);
                        found = true;
                        break;
                    }
                }


                if (!found && addNew) {
                    node = aifTree.createNode(objectArray[i], getClientData());
                    newChildren.add(node);
                    children.insertElementAt(node, newChildren.size() - 1);

                    newNodesList.add(node);
                }
            }

            // Without addNew, unmatched children stay after the ordered prefix. With addNew, they
            // are dropped.
            if (addNew)
                children = newChildren;
        }

        // Returns only the created nodes, or null if none were created.
        AIFTreeNode[] newNodes = newNodesList.isEmpty() ? null : (AIFTreeNode[]) newNodesList.toArray(new AIFTreeNode[newNodesList.size()]);
        return newNodes;
    }

    public AIFTreeNode getSibling() {
        AIFTreeNode sibling = null;

        // Falls back from the next sibling to the previous one, then to the parent. Returns null
        // for a root with no siblings.
        sibling = (AIFTreeNode) getNextSibling();
        if (sibling == null) {
            sibling = (AIFTreeNode) getPreviousSibling();
        }
        if (sibling == null) {
            sibling = (AIFTreeNode) getParent();
        }

        return sibling;
    }

    /**
     * Does nothing and returns null until this node is loaded. Otherwise it makes the children
     * match newObjs and returns every node that was moved, dropped or created, or null if none
     * was.
     */
    public AIFTreeNode[] refresh(AIFTree aifTree, Object[] newObjs, Vector deletedNodes) {
        AIFTreeNode[] newNodes = null;

        if (!bLoaded) {
            return newNodes;
        }

        Vector additionalNodes = new Vector();

        if (newObjs == null || newObjs.length < 1) {
            if (children != null) {
                additionalNodes = (Vector) children.clone();

                removeAllChildren();
            }
        } else {
            // Load the new objects into an hashtable
            Hashtable newLinesIdentifierTable = new Hashtable();
            int i = 0;
            int n = newObjs.length;

            for (i = 0; i < n; i++) {
                // newObjs must not hold null, since Hashtable rejects null keys. If the same
                // object appears twice, its later index wins.
                newLinesIdentifierTable.put(newObjs[i], new Integer(i));
            }

            // Find out the index within the new set of tree nodes for each existing node
            Vector nodesMap = new Vector();
            Vector indexMap = new Vector();

            // reset the deletedNodes vector for AIFTree at this level.
            //
            if (deletedNodes != null)
                deletedNodes.removeAllElements();

            int nn = getChildCount();
            // Walking the children backwards while inserting at index 0 keeps nodesMap and
            // indexMap in the current child order. Because each match is removed from the table,
            // only the last of two children with equal user objects is kept; the earlier one
            // counts as dropped.
            for (i = nn - 1; i >= 0; i--) { // thru each existing node
                AIFTreeNode aChildNode = (AIFTreeNode) getChildAt(i);
                Object userObject = aChildNode.getUserObject();

                Integer intgerObj = (Integer) newLinesIdentifierTable.remove(userObject);

                if (intgerObj != null) {
                    nodesMap.insertElementAt(aChildNode, 0);
                    indexMap.insertElementAt(intgerObj, 0);

                    // The new index is compared with the child's current position. For example, a
                    // child now at 2 that maps to index 0 is reported as moved but kept.
                    if (intgerObj.intValue() != i) {

                        additionalNodes.add(aChildNode);
                    }
                } else if (intgerObj == null) {
                    // Children absent from newObjs are left out of nodesMap, so they disappear
                    // from children once it is replaced.
                    additionalNodes.add(aChildNode);

                    if (deletedNodes != null) {
                        // hand the dropped children back to the caller
                        deletedNodes.add(aChildNode);
                    }
                }

            }

            if (!newLinesIdentifierTable.isEmpty()) {

                Enumeration e = newLinesIdentifierTable.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();

                    AIFTreeNode newChildNj = aifTree.createNode(key);
                    nodesMap.add(newChildNj);
                    indexMap.add(newLinesIdentifierTable.get(key));

                    additionalNodes.add(newChildNj);
                }
            }

            if (!additionalNodes.isEmpty()) {

                // Hashtable enumeration order is arbitrary, so created nodes are put in place only
                // by sorting on their newObjs index.
                ArraySorter.sortByIndex(nodesMap, indexMap.toArray(), true);

                // children is replaced only when something moved, was dropped or was created. An
                // unchanged list keeps the existing Vector.
                children = nodesMap;
            }

        }

        // The returned array mixes moved, dropped and created nodes.
        if (!additionalNodes.isEmpty()) {
            newNodes = new AIFTreeNode[additionalNodes.size()];
            newNodes = (AIFTreeNode[]) additionalNodes.toArray(newNodes);
        }

        return newNodes;
    }

    /**
     * Set the node clientData.
     *
     * @param clientData the Object this is to contain arbitrary
     */
    public void setClientData(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Get the node clientData.
     *
     * @return the clientData
     */
    public Object getClientData() {
        return clientData;
    }

    /**
     * Get the node hyperLinked.
     *
     * @return the hyperLinked object
     */
    public Object getHyperLinked() {
        return hyperLinked;
    }

    /**
     * Set the identifiers used for sorting the node.
     *
     * @param identifiers the identifiers to compare by
     */
    public void setComparingProperties(AIFIdentifier[] identifiers) {
        comparingIdentifiers = identifiers;
    }


    /**
     * Compare the this object with the specified object for order. Returns a negative integer, zero,
     * or a positive integer as this object is less than, equal to, or greater than the specified object.
     *
     * @param obj the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to,
     *         or greater than the specified object.
     */
    public int compareTo(Object obj) {

        // The default of 1 is returned when no identifier gives a nonzero result is never reached.
        // With identifiers, the last key's result stands. Without them, the toString values are
        // compared, and a null obj compares as "".
        int result = 1;
        if (comparingIdentifiers != null && comparingIdentifiers.length > 0) {

            boolean firstSortAscending = true;

            Object aObj = comparingIdentifiers[0].getClientData();

            if (aObj instanceof Boolean) {
                firstSortAscending = ((Boolean) aObj).booleanValue();
            }

            for (int i = 0; i < comparingIdentifiers.length; i++) {

                aObj = comparingIdentifiers[i].getClientData();

                boolean ascending = false;

                if (aObj instanceof Boolean) {
                    // This is true when an identifier's Boolean direction differs from the first
                    // identifier's, so the first key is never inverted. For example, directions
                    // [true,false] invert only the second key. Non-Boolean client data never
                    // inverts.
                    ascending = !(((Boolean) aObj).booleanValue() == firstSortAscending);
                }

                result = compareTo(obj, comparingIdentifiers[i], ascending);

                if (result != 0)
                    break;
            }

        } else {
            String aString = toString();
            String anotherString = obj == null ? "" : obj.toString();
            result = aString.compareTo(anotherString);
        }

        return result;
    }

    private int compareTo(Object obj, AIFIdentifier id, boolean ascending) {

        int result = 1;

        String displayString = id == null ? null : (String) id.getColumnId();
        // A blank or missing column id yields 0, so that key is skipped in favour of the next one.
        if (displayString == null || displayString.trim().length() <= 0) {
            result = 0;
        } else if (obj instanceof AIFTreeNode) {
            AIFTreeNode aNode = (AIFTreeNode) obj;

            Comparable firstValue = null;
            Comparable secondValue = null;
            // For type 2 the value comes from getPropertyValue, which here matches getProperty
            // unless overridden.
            if (id.getPropertyType() == 2) {
                firstValue = (Comparable) getPropertyValue(displayString);
                secondValue = (Comparable) aNode.getPropertyValue(displayString);
            } else {
                firstValue = (Comparable) getProperty(displayString);
                secondValue = (Comparable) aNode.getProperty(displayString);
            }

            // convert param to date object to compare
            if (isDateProperty(displayString) && idfmt != null) {
                // Both values must be Strings (or null would throw). SimpleDateFormat.parse with a
                // ParsePosition returns null on failure. If at least one side parses, both are
                // replaced, so an unparsable side becomes null and sorts first.
                Date firstValueDate = idfmt.parse((String) firstValue, new ParsePosition(0));
                Date secondValueDate = idfmt.parse((String) secondValue, new ParsePosition(0));

                if (firstValueDate != null || secondValueDate != null) {
                    firstValue = firstValueDate;
                    secondValue = secondValueDate;
                }

            } else { // look for numeric value.

                // Two non-empty Strings that both convert are compared as numbers. For example,
                // "10" sorts after "9" instead of before it. If one side is not numeric, the
                // strings are compared as they are.
                if (firstValue instanceof String
                        && secondValue instanceof String
                        && ((String) firstValue).length() > 0
                        && ((String) secondValue).length() > 0) {


                    Double firstDouble = null;
                    Double secondDouble = null;

                    try {
                        firstDouble = GetDoubleValue.valueOf((String) firstValue);
                        secondDouble = GetDoubleValue.valueOf((String) secondValue);
                    } catch (Exception e) {
                        // not numeric - compare the original values
                        firstDouble = null;
                        secondDouble = null;
                    }

                    if (firstDouble != null && secondDouble != null) {
                        firstValue = firstDouble;
                        secondValue = secondDouble;
                    }
                }
            }


            // null sorts before any value, and two nulls are equal. Values must implement
            // Comparable, or the casts above throw.
            if (firstValue != null && secondValue != null) {
                result = firstValue.compareTo(secondValue);
            } else if (firstValue == secondValue) {
                result = 0;
            } else if (firstValue == null) {
                result = -1;
            } else {
                result = 1;
            }
        }

        // Negation applies to every result, including the 1 returned for a non-AIFTreeNode
        // argument.
        return ascending ? result * -1 : result;
    }

    /**
     * Is this node sortable. If not, the node ignores any sort requests.
     */
    public boolean isSortable() {
        // An unset value (null) counts as sortable.
        return bSortable == null ? true : bSortable.booleanValue();

    }

    /**
     * Set whether this node is sortable.
     */
    public void setSortable(Boolean sortValue) {
        bSortable = sortValue;
    }

    /**
     * Get this node icon if overriden
     */
    public Icon getNodeIcon() {
        return nodeIcon;
    }

    /**
     * Set this node icon if overriden
     */
    public void setNodeIcon(Icon icon) {
        nodeIcon = icon;
    }

    /**
     * Get all children
     */
    public Object[] getChildNodes() {
        int aSize = this.getChildCount();
        if (aSize <= 0) {
            return null;
        }
        // The array type is the first child's class. Every other child must be an instance of it,
        // or toArray throws ArrayStoreException.
        Object[] nodes =
                (Object[]) Array.newInstance(getChildAt(0).getClass(), aSize);

        return children.toArray(nodes);
    }

    private boolean isDateProperty(String displayString) {
        return displayString.toLowerCase().indexOf(EFFECTIVITY) >= 0;
    }

    /**
     * Set the loaded state of this node.
     *
     * @param aLoaded
     */
    public void setLoaded(boolean aLoaded) {
        // Clearing this makes refresh return without changes.
        bLoaded = aLoaded;
    }
}
