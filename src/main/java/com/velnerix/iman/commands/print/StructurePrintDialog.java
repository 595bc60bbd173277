/*
 * Shows a structure for printing by wrapping the given object in a root StructureNode and loading
 * the text or HTML view at construction. Constructors take either an object with a depth (default
 * 1) or a tree node with its JTree, in which case depth follows the tree's expansion. setTextType
 * and setHTMLType build the rendered structure only while its buffer is null, optionally prefix
 * the BOM window's revision rule, and add the print title when its box is checked. validateOptions
 * shows the revision rule option only for BOM lines that are not GDE lines.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.HTMLViewerPanel;

import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provides printing support for any object that represents a structure.
 *
 * The structure can be printed in the form of text or html.
 * Objects with hierarchical structures may be printed into multiple levels;
 * a tree node together with its JTree is printed as far as it is expanded.
 */

public class StructurePrintDialog extends AbstractPrintDialog
{
    private StructureNode node;
    /**
     * Depth handed to StructureNode; the tree constructors leave it at 1, and the traversal then
     * ignores it.
     */
    private int     level   = 1;
    
    public StructurePrintDialog (Frame frame, Object object, int levels)
    {
        super (frame);
        // level and node must be set before the title is built, because getDefaultStructureTitle
        // reads both.
        level = levels;
        node =  new StructureNode (null, object);
        initializeDialog();
        setPrintTitle(getDefaultStructureTitle());
        // Fills the view at once in whichever format the HTML check box currently selects.
        loadText(checkHTML.isSelected());
    }

    public StructurePrintDialog (Frame frame, Object object)
    {
        this(frame, object, 1);
    }

    public StructurePrintDialog (Object object, int levels)
    {
        this(null, object, levels);
    }

    public StructurePrintDialog (Object object)
    {
        this(null, object, 1);
    }

    public StructurePrintDialog (Frame frame, Object object, int levels,  String title)
    {
        super(frame);
        level = levels;
        node =  new StructureNode (null, object);
        initializeDialog();
        setPrintTitle(title);
        loadText(checkHTML.isSelected());
    }

    public StructurePrintDialog (Frame frame, Object object, String title)
    {
        this(frame, object, 1, title);
    }

    public StructurePrintDialog (Object object, int levels, String title)
    {
        this(null, object, levels, title);
    }

    public StructurePrintDialog (Object object, String title)
    {
        this(null, object, 1, title);
    }

    public StructurePrintDialog (Frame frame, DefaultMutableTreeNode treeNode, JTree tree, String title)
    {
        super(frame);
        // No depth argument here: the attached tree makes the printout follow the tree's
        // expansion.
        node =  new StructureNode (null, treeNode, tree);
        initializeDialog();
        setPrintTitle(title);
        loadText(checkHTML.isSelected());
    }

    public StructurePrintDialog (Frame frame, DefaultMutableTreeNode treeNode, JTree tree)
    {
        super(frame);
        node =  new StructureNode (null, treeNode, tree);
        initializeDialog();
        setPrintTitle(getDefaultStructureTitle());
        loadText(checkHTML.isSelected());
    }

    public StructurePrintDialog (DefaultMutableTreeNode treeNode, JTree tree)
    {
        this(null, treeNode, tree);
    }

    private String getDefaultStructureTitle()
    {
        String title = "";
        // Without a tree the title names the depth; with one it names the currently shown
        // structure.
        if (node.getTree() == null)
            title = r.getString("structurePrint.TITLE") + " " + node.toString() + 
                    "(" + level + " " + r.getString("level") + " )";
        else
            title = r.getString("currentStructure.TITLE") + " " + node.toString();
        return title;
    }

    // Load the text component with text view
    //
    protected void setTextType()
    {
        // Built only when no text has been cached yet, so toggling the title reuses the same
        // buffer.
        if (textFile == null && node != null)
        {
            // Each depth level is indented by six spaces.
            textFile = node.getTextStructure(level, "      ");

            // The rule line is added only when validateOptions has made the box visible and the
            // user has checked it.
            if (revisionRuleCheck.isVisible() && revisionRuleCheck.isSelected())
            {
                String rule = getRevisionRule(node.getObject());
                if (rule != null)
                    textFile = new StringBuffer("\n\t\t" + r.getString("revisionRule") + " " + rule + "\n" + textFile.toString());
            }

        }

        // A negative level makes getTextStructure return null, and the view is then left
        // unchanged.
        if (textFile == null)
            return;

        if (titleCheck.isSelected())
            setText(getPrintTitle(), textFile.toString());
        else
            setText(textFile.toString());
    }

    // Load the text component with HTML view
    //
    protected void setHTMLType()
    {
        Object problem = null;
        if (HTMLFile == null && node != null)
        {
            HTMLFile = node.getHTMLStructure(level);

            if (revisionRuleCheck.isVisible() && revisionRuleCheck.isSelected())
            {
                String rule = getRevisionRule(node.getObject());
                if (rule != null)
                    HTMLFile = new StringBuffer("<P ALIGN = RIGHT>" + r.getString("revisionRule") + " " + rule + "</P>" + HTMLFile.toString());
                else
                    System.out.println("Rule is null");
            }
        }

        if (HTMLFile == null)
            return;

        String bodyHTML = HTMLFile.toString();
        String finalHTML = "";
        // The title is escaped and its line breaks turned into br tags before it goes into the
        // page header.
        if (titleCheck.isSelected())
            finalHTML = HTMLViewerPanel.beginHTML(HTMLViewerPanel.replaceString(StructureNode.escapeHTML(getPrintTitle()), "\n", "<br>"), null)+
                                                bodyHTML + HTMLViewerPanel.endHTML(null);
        else
            finalHTML = HTMLViewerPanel.beginHTML(null) +
                                                bodyHTML + HTMLViewerPanel.endHTML(null);
        setText(finalHTML);
    }

    private String getRevisionRule (Object object)
    {
        String rule = null;
        if (object != null && object instanceof IMANComponentBOMLine)
        {
            IMANComponentBOMLine bomLine = (IMANComponentBOMLine) object;
            try
            {
                // Any exception, including one from a null related component, is swallowed and
                // leaves rule null, so no rule line is added.
                rule = bomLine.window().getRelatedComponent("revision_rule").toString();
            }
            catch (Exception e){}
        }
        return rule;
    }

    protected void validateOptions(boolean levels)
    {
        Object object = node.getObject();
        // Checks the unwrapped component, so a BOM line inside a context or tree node also
        // qualifies.
        if (object != null && object instanceof IMANComponentBOMLine && !(object instanceof IMANComponentGDELine))
            revisionRuleCheck.setVisible(true);
    }

    protected AbstractAIFSession getSession()
    {
        // Delegates to the root node, which returns null when its object is not an AIF component,
        // context or tree node.
        return node.getSession();
    }
}
