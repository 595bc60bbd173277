/*
 * Draws cells of the change tree, giving BOM change nodes an icon and a text color by change type.
 * Every cell is first drawn by the inherited renderer, and only nodes whose component is a BOM
 * change are then restyled. Colors are fetched once from the BomChange type on the first such node
 * and cached in this renderer; icons are looked up by key in the registry for this class.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;

public class ECPSETreeCellRenderer extends IMANTreeCellRenderer
{
    ECPSETree cmpTree = null;
    /**
     * Cached default colors, null until the first BOM change node is drawn; colorAdd serves as the
     * marker that loading has happened.
     */
    private Color colorAdd = null;
    private Color colorCancel = null;
    private Color colorMoved = null;
    private Color colorReshaped = null;
    private Color colorQtyChange = null;
    private Color colorNoteChange = null;
    private Color colorVariantChange = null;

    public ECPSETreeCellRenderer(ECPSETree _tree)
    {
        cmpTree = _tree;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
    {
        // Sets the default text and icon first, so nodes that are not BOM changes keep them
        // unchanged.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        Component comp = this;
        Registry aReg = Registry.getRegistry(this);

        if (value instanceof AIFTreeNode)
        {
            AIFTreeNode aNode = (AIFTreeNode)value;
            InterfaceAIFComponent icomp = aNode.getComponent();
            Object comp1 = null;
            if (icomp != null )
            {
                IMANComponent component = (IMANComponent)aNode.getComponent();
                if (component instanceof IMANComponentBomChange)
                {
                    // Reset on each call, so a previous cell's color is not reused here.
                    Color clr = null;
                    try
                    {
                        // update default colors
                        IMANComponentBomChange change = (IMANComponentBomChange)component;
                        // Loaded once; each color is fetched with the same code as the switch case
                        // that uses it, for example code 4 for moved edits. If the type lookup or
                        // the first color fetch throws, colorAdd stays null and loading is tried
                        // again on the next BOM change node.
                        if (colorAdd == null)
                        {
                            IMANComponentBomChangeType type = (IMANComponentBomChangeType)change.getIMANSession().getTypeComponent(
                                "BomChange");
                            colorAdd = type.getDefaultColor(1);
                            colorCancel = type.getDefaultColor(2);
                            colorMoved = type.getDefaultColor(4);
                            colorReshaped = type.getDefaultColor(5);
                            colorQtyChange = type.getDefaultColor(3);
                            colorNoteChange = type.getDefaultColor(6);
                            colorVariantChange = type.getDefaultColor(7);
                        }
                        // Codes 8 to 10 reuse the add, cancel and quantity colors with their own
                        // icons; for codes 3 to 7 and 10 the icon depends on whether the change is
                        // the affected component. A code outside 1 to 10 leaves clr null and keeps
                        // the inherited icon.
                        switch (change.getChangeType())
                        {
                            case 1 :
                                clr = colorAdd;
                                setIcon(aReg.getImageIcon("added.ICON"));
                                break;
                            case 2 :
                                clr = colorCancel;
                                setIcon(aReg.getImageIcon("cancelled.ICON"));
                                break;
                            case 3 :
                                clr = colorQtyChange;
                                if (change.isAffectedComp())
                                    setIcon(aReg.getImageIcon("quantityadded.ICON"));
                                else
                                    setIcon(aReg.getImageIcon("quantitycancelled.ICON"));
                                break;
                            case 4 :
                                clr = colorMoved;
                                if (change.isAffectedComp())
                                    setIcon(aReg.getImageIcon("movedplus.ICON"));
                                else
                                    setIcon(aReg.getImageIcon("movedminus.ICON"));
                                break;
                            case 5 :
                                clr = colorReshaped;
                                if (change.isAffectedComp())
                                    setIcon(aReg.getImageIcon("reshapedplus.ICON"));
                                else
                                    setIcon(aReg.getImageIcon("reshapedminus.ICON"));
                                break;
                            case 6 :
                                clr = colorNoteChange;
                                if (change.isAffectedComp())
                                    setIcon(aReg.getImageIcon("affnotechange.ICON"));
                                else
                                    setIcon(aReg.getImageIcon("probnotechange.ICON"));
                                break;
                            case 7 :
                                clr = colorVariantChange;
                                if (change.isAffectedComp())
                                    setIcon(aReg.getImageIcon("affvariantchange.ICON"));
                                else
                                    setIcon(aReg.getImageIcon("probvariantchange.ICON"));
                                break;
                            case 8 :
                                clr = colorAdd;
                                setIcon(aReg.getImageIcon("lbomAdded.ICON"));
                                break;
                            case 9 :
                                clr = colorCancel;
                                setIcon(aReg.getImageIcon("lbomCancelled.ICON"));
                                break;
                            case 10 :
                                clr = colorQtyChange;
                                if (change.isAffectedComp())
                                    setIcon(aReg.getImageIcon("lbomQtyAdded.ICON"));
                                else
                                    setIcon(aReg.getImageIcon("lbomQtyCancelled.ICON"));
                                break;
                        }
                    }
                    catch(Exception e1)
                    {
                    }
                    // Selected cells always get white text; otherwise clr is used, which is null
                    // when the code was unmatched or an exception was thrown before it was set.
                    if (sel)
                        setForeground(Color.white);
                    else
                        setForeground(clr);
                }
            }
        }
	// This renderer itself is returned, so the icon and color set above apply to the cell being
	// painted.
	return comp;
    }
}
