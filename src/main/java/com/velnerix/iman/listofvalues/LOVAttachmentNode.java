/*
 * A tree node that pairs a list-of-values component with a value property, an optional description
 * property and a user object, and describes how LOVs are attached along a chain of nodes. The
 * constructor looks for a session in the LOV component first, then in either property when it is
 * an IMANPropertyDescriptor, and passes the result to getTypeComponent. getRealName turns a
 * property into a name, and toString, getAttachmentLinkString and getAttachments all build on it.
 * The last two start at a node and follow each first child down to a node without children, so
 * only that one chain is reported.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

/**
 * This node class represents a running node in a LOV Attachment structure.
 * 
 */

public class LOVAttachmentNode extends IMANTreeNode {

    protected IMANComponentListOfValues lovComp;

    protected Object valueProperty;

    protected Object descProperty;

    /**
     * Zero by default. toString shows it only on a childless level-1 node when it is at least 1,
     * and getAttachments copies it into every row of the node.
     */
    protected int includeParentLevel = 0;

    protected IMANSession session;

    public LOVAttachmentNode(IMANComponentListOfValues lovComp,
            Object valueProperty, Object descProperty, Object userObject) {
        super(userObject);
        this.lovComp = lovComp;

        // Sources are tried in order: the LOV component, then the value property, then the
        // description property. The first non-null session is kept and later sources are not
        // consulted.
        if (lovComp != null)
            session = lovComp.getIMANSession();

        if (session == null && valueProperty instanceof IMANPropertyDescriptor)
            session = ((IMANPropertyDescriptor) valueProperty)
                    .getTypeComponent().getIMANSession();

        if (session == null && descProperty instanceof IMANPropertyDescriptor)
            session = ((IMANPropertyDescriptor) descProperty).getTypeComponent().getIMANSession();

        this.valueProperty = valueProperty;
        this.descProperty = descProperty;
        // Receives the resolved session, which stays null when neither the LOV nor an
        // IMANPropertyDescriptor property supplies one.
        getTypeComponent(session, true);
    }

    /**
     * Constructor without a description property.
     */
    public LOVAttachmentNode(IMANComponentListOfValues lovComp,
            Object valueProperty, Object userObject) {
        // With a null description property, toString omits the "/desc" part and getAttachments
        // writes a single row for this node.
        this(lovComp, valueProperty, null, userObject);
    }

    public IMANComponentListOfValues getLOV() {
        return lovComp;
    }

    public void setLOV(IMANComponentListOfValues lovComp) {
        this.lovComp = lovComp;
    }

    public void setParentLevel(int level) {
        // A negative level is ignored and the previous value is kept.
        if (level >= 0)
            this.includeParentLevel = level;
    }

    public int getIncludeParentLevel() {
        return includeParentLevel;
    }

    public Object getValueProperty() {
        return valueProperty;
    }

    /**
     * Return the real name of the property.
     */
    public String getValuePropertyName() {
        return getRealName(valueProperty);
    }

    public void setValueProperty(Object valueProperty) {
        this.valueProperty = valueProperty;
    }

    public Object getDescProperty() {
        return descProperty;
    }

    /**
     * Return the real name of the property.
     */
    public String getDescPropertyName() {
        return getRealName(descProperty);
    }

    /**
     * Return the real name of a property.
     */
    private String getRealName(Object property) {
        // A descriptor gives its name, an attribute gives its attribute name, any other object
        // gives its toString, and null gives null; a plain String property is therefore returned
        // unchanged.
        String name;
        if (property instanceof IMANPropertyDescriptor) {
            name = ((IMANPropertyDescriptor) property).getName();
        }
        else if (property instanceof IMANAttribute) {
            name = ((IMANAttribute) property).getAttributeName();
        }
        else if (property != null)
            name = property.toString();
        else
            name = null;

        return name;

    }

    public void setDescProperty(Object descProperty) {
        this.descProperty = descProperty;
    }

    public String toString() {
        return toString(true);
    }

    /**
     * Same as toString() except that the string optionally omit user object.
     */
    public String toString(boolean includeUserObject) {
        // Builds "value/desc(userObject)" plus an optional level tag; for example value "id",
        // description "name", user object "Part" and includeParentLevel 2 on a childless level-1
        // node give "id/name(Part) [2]". With no value property but a description, the label
        // starts with "/".
        String label = "";
        if (valueProperty != null)
            label = getRealName(valueProperty);
        if (descProperty != null)
            label += "/" + getRealName(descProperty);
        if (includeUserObject)
            label += "(" + getUserObject() + ")";
        if (getLevel() == 1 && getChildCount() == 0
                && includeParentLevel >= 1)
            label += " [" + includeParentLevel + "]";
        return label;
    }

    /**
     * Returns the attachment path in a string. This method start from this node and go down
     * through the first child till a leaf is reached.
     */
    public String getAttachmentLinkString() {
        // Each pass appends a node's label without its user object, joined by "->", then moves
        // only to the first child. A chain A then B gives "A->B(u)", where u is the user object of
        // this starting node. The loop always runs once for this node, so the result always ends
        // with that user object.
        LOVAttachmentNode node = this;
        String path = null;
        while (node != null) {
            path = (path == null ? "" : path + "->") + node.toString(false);
            node = (node.getChildCount() > 0 ? ((LOVAttachmentNode) node.getChildAt(0)) : null);
        }
        return (path == null ? "" : path + "(" + getUserObject() + ")");
    }

    /**
     * Compose a string of attachment links of a group of nodes, separated by commas and
     * enclosed in angle brackets.
     * 
     * @return a string of nodes information. <br>
     *         if no attached node is found, return the "noAttachment" registry string.
     */
    public static String getAttachmentLinkString(LOVAttachmentNode[] nodes) {
        // Links that trim to one character or fewer are skipped. The comma is chosen by array
        // index, not by how many links were kept. A null or empty array, or one with no usable
        // links, yields the "noAttachment" registry string instead of angle brackets.
        String links = "";
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                String link = nodes[i].getAttachmentLinkString();
                if (link != null && link.trim().length() > 1)
                    links += (i == 0 ? "" : ", ") + link;
            }
        }
        return (links.length() > 0 ? "<" + links + ">" : Registry.getRegistry(
                "com.velnerix.iman.listofvalues.listofvalues").getString(
                "noAttachment"));
    }

    /**
     * Get the arrays that represent the structure of the attachments.
     * 
     * @return Object[] result where [0] -> labels [1] -> properties [2] -> levels [3] -> isDesc
     *         [4] -> incParentLevel
     */
    public Object[] getAttachments() {
        // Follows the same first-child chain and grows five parallel arrays per node, by one row
        // or by two when a description property exists. The value row goes at index; the
        // description row takes the last slot and is marked true in isDescs. A root with a
        // description followed by a child without one gives rows root-value, root-desc,
        // child-value, with isDescs false, true, false. Every node in the chain needs a non-null
        // user object, because its toString supplies the label.
        LOVAttachmentNode node = this;

        int[] levels = null;
        int[] incParentLevels = null;
        String[] properties = null;
        String[] labels = null;
        boolean[] isDescs = null;
        do {
            int index = (levels == null ? 0 : levels.length);
            // Rows written so far, plus one or two rows for this node.
            int length = (levels == null ? 0 : levels.length)
                    + (node.getDescProperty() == null ? 1 : 2);

            // create or grow the arrays
            if (levels == null) {
                levels = new int[length];
                incParentLevels = new int[length];
                properties = new String[length];
                labels = new String[length];
                isDescs = new boolean[length];
            }
            else {
                int[] tmpLevels = new int[length];
                int[] tmpParentLevels = new int[length];
                String[] tmpProperties = new String[length];
                String[] tmpLabels = new String[length];
                boolean[] tmpIsDescs = new boolean[length];
                // Only the first index rows are carried over; the new slots are filled below.
                System.arraycopy(levels, 0, tmpLevels, 0, index);
                System.arraycopy(incParentLevels, 0, tmpParentLevels, 0, index);
                System.arraycopy(properties, 0, tmpProperties, 0, index);
                System.arraycopy(labels, 0, tmpLabels, 0, index);
                System.arraycopy(isDescs, 0, tmpIsDescs, 0, index);
                levels = tmpLevels;
                incParentLevels = tmpParentLevels;
                properties = tmpProperties;
                labels = tmpLabels;
                isDescs = tmpIsDescs;
            }
            levels[index] = node.getLevel();
            incParentLevels[index] = node.getIncludeParentLevel();
            properties[index] = node.getValuePropertyName();
            labels[index] = node.getUserObject().toString();
            if (node.getDescProperty() != null) {
                levels[length - 1] = node.getLevel();
                incParentLevels[length - 1] = node.getIncludeParentLevel();
                properties[length - 1] = node.getDescPropertyName();
                labels[length - 1] = node.getUserObject().toString();
                isDescs[length - 1] = true;
            }
            // setup the loop for next node
            node = (node.getChildCount() > 0 ? (LOVAttachmentNode) node
                    .getChildAt(0) : null);
        } while (node != null);
        return new Object[] { labels, properties, levels, isDescs,
                incParentLevels };
    }

    /**
     * Goes through the full constructor, so the session is looked up again. Children are not
     * copied, and includeParentLevel falls back to 0.
     */
    public LOVAttachmentNode cloneNode() {
        return new LOVAttachmentNode(lovComp, valueProperty, descProperty,
                getUserObject());
    }

    public IMANSession getIMANSession() {
        return session;
    }

    public boolean isLeaf() {
        // A level-0 node is never reported as a leaf, even without children; any other node is a
        // leaf when getChildNodes returns null or an empty array.
        if (getLevel() == 0)
            return false;
        Object[] children = getChildNodes();
        return (children == null || children.length == 0);
    }

    /**
     * Compare with another LOVAttachmentNode object. They are equal if the value property
     * are the same, and either the user object or its string form matches.
     */
    public boolean equals(Object obj) {
        // User objects match when they are equal or when their toString results match, and the
        // value properties must match too; the LOV and description property are not compared. Both
        // user objects are converted with toString whenever the direct comparison fails.
        boolean equal = (obj instanceof LOVAttachmentNode);
        if (equal) {
            LOVAttachmentNode node = (LOVAttachmentNode) obj;
            equal = Utilities.isEqual(getUserObject(), node.getUserObject())
                    || Utilities.isEqual(getUserObject().toString(), node
                            .getUserObject().toString());
            equal &= Utilities.isEqual(getValueProperty(), node
                    .getValueProperty());
        }
        return equal;
    }

}
