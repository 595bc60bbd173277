/*
 * Wraps an arbitrary object as a node of a printable hierarchy and renders that hierarchy as
 * indented plain text or HTML. getChildren builds child wrappers on demand and caches them. It
 * takes them from an AIF component's children, from a Swing DefaultMutableTreeNode (only expanded
 * ones when a JTree is attached), or from an AbstractUINode's child/next chain. getHTMLStructure
 * and getTextStructure walk the hierarchy depth-first through getAllStructure and emit one line
 * per node, indented by its depth. The walk stops descending at a component that already appears
 * among its ancestors.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.InterfaceAIFNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANComponentUINode;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.AbstractUINode;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class StructureNode
{
    private StructureNode parentNode;
    /**
     * Cached result of getChildren; it stays null for leaves and failed lookups, so those nodes
     * are queried again on every call.
     */
    private StructureNode children[] = null;
    private Object object;
    /**
     * Set only by the three-argument constructor and passed on only to DefaultMutableTreeNode
     * children; when present, collapsed nodes yield no children and the root's traversal ignores
     * the level limit.
     */
    private javax.swing.JTree tree;

    public StructureNode (StructureNode parentNode, Object object)
    {
        this.parentNode = parentNode;
        this.object     = object;
    }

    public StructureNode (StructureNode parentNode, Object object, javax.swing.JTree tree)
    {
        this.parentNode = parentNode;
        this.object     = object;
        this.tree       = tree;
    }

    public StructureNode[] getChildren ()
    {
        // A non-null cache means the children were already built, so later calls return the same
        // wrapper instances.
        if (children != null)
            return children;
        
        if ((object instanceof InterfaceAIFComponent) || (object instanceof AIFComponentContext))
        {
            InterfaceAIFComponent component = null;
            if (object instanceof InterfaceAIFComponent)
                component = (InterfaceAIFComponent) object;
            else if (object instanceof AIFComponentContext)
                component = ((AIFComponentContext) object).getComponent();

            AIFComponentContext cc[] = null;
            try
            {
                // A failure is printed and leaves cc null, so the node is treated as a leaf.
                cc = component.getChildren();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (cc != null)
            {
                int length = cc.length;
                children = new StructureNode[length];
                for (int i = 0; i < length; ++i)
                {
                    InterfaceAIFComponent itemComponent = cc[i].getComponent();
                    // Children wrap the bare component rather than its context and carry no tree.
                    children[i] = new StructureNode(this, itemComponent);
                }
            }
        }
        else if (object instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;

            int childCount = node.getChildCount();
            // Without a tree every node counts as expanded; with one, a collapsed node gets no
            // children, so the printout matches what the tree shows.
            if (tree == null || isNodeExpanded(node))
            {
                if (childCount > 0)
                {
                    children = new StructureNode[childCount];
                    // The enumeration is read exactly childCount times, one element per array
                    // slot.
                    Enumeration enm = node.children();
                    for (int i = 0; i < childCount; ++i)
                        children[i] = new StructureNode(this, enm.nextElement(), tree);
                }
            }
        }
        else if (object instanceof AbstractUINode)
        {
            AbstractUINode node = (AbstractUINode) object;
            Vector nodes = new Vector();
            AbstractUINode child;
            // Follows the singly linked sibling list from the first child; a Vector collects them
            // because the count is not known in advance.
            for (child = node.child; child != null; child = child.next)
                nodes.add(new StructureNode(this, child));

            int childCount = nodes.size();
            if (childCount > 0)
            {
                children = new StructureNode[childCount];
                for (int i = 0; i < childCount; ++i)
                    children[i] = (StructureNode) nodes.elementAt(i);
            }
        }

        // Null, not an empty array, for leaves and for objects of any other type.
        return children;
    }

    public AbstractAIFSession getSession()
    {
        InterfaceAIFComponent component = null;

        if (object instanceof InterfaceAIFComponent)
            component = (InterfaceAIFComponent) object;
        else if (object instanceof AIFComponentContext)
            component = ((AIFComponentContext) object).getComponent();
        else if (object instanceof AIFTreeNode)
            component = ((AIFTreeNode) object).getComponent();

        // Null for objects that are none of the three AIF types.
        return component == null ? null : component.getSession();
    }

    public String getHTML (int rank)
    {
        String html = "";
        // Each rank prepends six non-breaking spaces, so rank 2 puts twelve before the escaped
        // label.
        for (int i = 0; i < rank; i++)
            html = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + html;
        html += escapeHTML(this.toString()) + "<br>";
        return html;
    }

    public String getText (int rank, String separator)
    {
        String text = this.toString();
        // Rank 2 with a separator of six spaces gives twelve spaces followed by the label.
        for (int i = 0; i < rank; i++)
            text = separator + text;
        return text;
         
    }

    public StringBuffer getHTMLStructure (int levels)
    {
        // A negative depth yields null; zero prints only this node.
        if (levels < 0)
            return null;
        
        StringBuffer buffer = new StringBuffer();

        buffer.append("\n<P>");
        // This node is the root at depth 0, and the whole listing sits inside one paragraph.
        getAllStructure(this, buffer, 0, levels, true, null);
        buffer.append("</p>");

        return buffer;
    }

    public StringBuffer getTextStructure (int levels, String separator)
    {
        if (levels < 0)
            return null;
        
        StringBuffer buffer = new StringBuffer();

        getAllStructure(this, buffer, 0, levels, false, separator);

        return buffer;
    }

    public String toString()
    {
        // Shows the underlying IMAN component or BOM line rather than the UI node wrapping it.
        if (object instanceof IMANComponentUINode)
            return ((IMANComponentUINode) object).getIMANComponent().toString();
        else if (object instanceof BOMLineNode)
            return ((BOMLineNode) object).getBOMLine().toString();
        else
            return object.toString();
    }

    public Object getObject()
    {
        Object result = null;
        // Unwraps contexts and AIF nodes to their component, so identity checks such as
        // isReferenceByItself compare components rather than wrappers.
        if ((object instanceof InterfaceAIFComponent) || (object instanceof AIFComponentContext))
        {
            if (object instanceof InterfaceAIFComponent)
                result = object;
            else if (object instanceof AIFComponentContext)
                result = ((AIFComponentContext) object).getComponent();
        }
        else if (object instanceof InterfaceAIFNode)
            result = ((InterfaceAIFNode) object).getComponent();
        else
            result = object;
        return result;
    }

    public JTree getTree ()
    {
        return tree;
    }

    public StructureNode getParent ()
    {
        return parentNode;
    }

    public Object getComponent ()
    {
        return object;
    }

    public boolean isReferenceByItself ()
    {
        if (!(object instanceof InterfaceAIFComponent))
            return false;

        // Compares this component by identity with each ancestor's unwrapped object; a match means
        // the structure loops back, and getAllStructure then prints this node but not its
        // children, which prevents endless recursion.
        StructureNode node = parentNode;
        while (node != null)
        {
            if (object == node.getObject())
                return true;
            node = node.getParent();
        }
        return false;
    }

    //////////////////// Private Methods  ///////////////////////////
    // If levels is 0 only the root node will be printed
    //
    private void getAllStructure (StructureNode startNode, StringBuffer buffer, int currLevel, int totalLevels, boolean HTML, String separator)
    {
        // tree is the field of the node the public method was called on, the root; with a tree the
        // depth limit is dropped and recursion is bounded by expansion instead.
        if (currLevel > totalLevels && tree == null)
            return;

        buffer.append("\n");
        if (HTML)
            buffer.append (startNode.getHTML(currLevel));
        else
            buffer.append (startNode.getText(currLevel, separator));

        // Descends only if the next depth is within totalLevels: with levels 1 the root prints at
        // depth 0, its children at depth 1, and 2 <= 1 then stops.
        if ((currLevel+1 <= totalLevels || tree != null) && !startNode.isReferenceByItself())
        {
            StructureNode nodes[] = startNode.getChildren();
            if (nodes != null)
            {
                for (int i = 0; i < nodes.length; i++)
                    getAllStructure (nodes[i], buffer, currLevel+1, totalLevels, HTML, separator);
            }
        }
    }

    /**
     * Nests a UL element per node that has children, writing each child's label before recursing
     * into it; the start node's own label is not written.
     */
    protected void getAllHTMLStructure (StructureNode startNode, StringBuffer buffer, int currLevel, int totalLevels)
    {
        if (currLevel > totalLevels)
            return;

        StructureNode nodes[] = startNode.getChildren();
        // Children are fetched before the self-reference check, so a looping node still has its
        // children built.
        if (nodes != null && !startNode.isReferenceByItself())
        {
            int length = nodes.length;
            buffer.append("<UL>");
            for (int i = 0; i < length; i++)
            {
                buffer.append("\n" + nodes[i].toString());
                getAllHTMLStructure (nodes[i], buffer, currLevel+1, totalLevels);
            }
            buffer.append("</UL>");
        }
    }

    static String escapeHTML (String text)
    {
        // String.valueOf turns a null argument into the text null, so the loop never sees a null.
        String s = String.valueOf(text);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Only these four characters are replaced; for example a<b & c becomes a&lt;b &amp; c.
            if (c == '&')
                sb.append("&amp;");
            else if (c == '<')
                sb.append("&lt;");
            else if (c == '>')
                sb.append("&gt;");
            else if (c == '"')
                sb.append("&quot;");
            else
                sb.append(c);
        }
        return sb.toString();
    }

    private boolean isNodeExpanded (DefaultMutableTreeNode node)
    {
        // getPath gives the array from the root to this node, which isExpanded matches against the
        // tree's current expansion state.
        TreePath path = new TreePath(node.getPath());
        return tree.isExpanded(path);
    }
}
