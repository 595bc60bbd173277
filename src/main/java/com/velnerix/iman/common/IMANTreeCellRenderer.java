package com.velnerix.iman.common;

import com.velnerix.aif.common.AIFTree;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * This is the default renderer for IMANTrees. If it is used for IMANTrees, it
 * employs the <CODE>IMANTypeRenderer</CODE> object to generate/retrieve an
 * icon for the node. Otherwise, it will ask the renderer associated with the
 * currently used look&feel.
 */
public class IMANTreeCellRenderer extends DefaultTreeCellRenderer
{
    protected boolean bInboxTree = false;
    protected boolean useSecondaryIcon = false;
    protected boolean useThirdIcon = false;

    /**
     * The property names are static, so registering one on any renderer changes it for every
     * instance, while the usage flags stay per instance.
     */
    protected static String secondaryIconPropertyName = null;
    protected transient ImageIcon secondaryIcon = null;
    protected static String thirdIconPropertyName = null;
    protected transient ImageIcon thirdIcon = null;

	protected boolean passiveSelection = false;

    /**
     * Both fields are static and shared by all renderers: cursorIn is reset on every render call,
     * and cursorInNode is whatever setCursorInNode last stored.
     */
    protected static boolean cursorIn = false;
    protected static AIFTreeNode cursorInNode = null;
	protected static Font defaultFont = null;
	protected static Font boldFont    = null;

    protected Icon surrogateTaskIcon = null;

    /**
     * Sets the usage of the secondary icon (e.g. displaying one for a certain
     * property of a node). By default this is <CODE>false</CODE>
     *
     * @param bUseSecondaryIcon <CODE>true</CODE> if a secondary icon should be
     * used.
     */
    public void setSecondaryIconUsage(boolean bUseSecondaryIcon)
    {
        this.useSecondaryIcon = bUseSecondaryIcon;
    }


    /**
     * Sets the usage of the third icon (e.g. displaying one for a certain
     * property of a node). By default this is <CODE>false</CODE>
     *
     * @param bUseThirdIcon <CODE>true</CODE> if a third icon should be
     * used.
     */
    public void setThirdIconUsage(boolean bUseThirdIcon)
    {
        this.useThirdIcon = bUseThirdIcon;
    }


    /**
     * returns the usage of the secondary icon (e.g. displaying one for a
     * certain property of a node). By default this is <CODE>false</CODE>
     *
     * @return <CODE>true</CODE> if a secondary icon should be used.
     */
    public boolean getSecondaryIconUsage()
    {
        return this.useSecondaryIcon;
    }


    /**
     * returns the usage of the third icon (e.g. displaying one for a certain
     * property of a node). By default this is <CODE>false</CODE>
     *
     * @return <CODE>true</CODE> if a third icon should be used.
     */
    public boolean getThirdIconUsage()
    {
        return this.useThirdIcon;
    }


    /**
     * A null name is ignored, leaving the earlier registration and usage flag as they were.
     */
    public void registerSecondaryIcon(String strPropName)
    {
        if (strPropName != null)
        {
            setSecondaryIconUsage(true);
            IMANTreeCellRenderer.secondaryIconPropertyName = strPropName;
        }
    }
    public void registerThirdIcon(String strPropName)
    {
        if (strPropName != null)
        {
            setThirdIconUsage(true);
            IMANTreeCellRenderer.thirdIconPropertyName = strPropName;
        }
    }


    /**
     * returns the secondary icon of the last rendered node.
     *
     * @return <CODE>ImageIcon</CODE> or <CODE>null</CODE>.
     */
    public ImageIcon getSecondaryIcon()
    {
        return this.secondaryIcon;
    }


    /**
     * returns the third icon of the last rendered node.
     *
     * @return <CODE>ImageIcon</CODE> or <CODE>null</CODE>.
     */
    public ImageIcon getThirdIcon()
    {
        return this.thirdIcon;
    }


    /**
     * Treat this renderer as renderer meant to render Teamcenter inboxes. If
     * this flag is set to <CODE>true</CODE> it will display the content
     * defined within the tree differently. Affectes as well the icon used.
     *
     * @param bInboxTree The renderer is meant for inboxes
     */
    public void setInboxTree(boolean bInboxTree)
    {
        this.bInboxTree = bInboxTree;
    }


    /**
     * Inbox trees show tasks through toString2. Any exception falls back to toString, and a null
     * node gives null.
     */
    protected String getNodeText(TreeNode nodeValue)
    {
        String text = null;
        if (nodeValue != null)
        {
            InterfaceAIFComponent comp = null;
            if (nodeValue instanceof AIFTreeNode)
            {
                comp = ((AIFTreeNode) nodeValue).getComponent();
            }
            else
            {
                if (nodeValue instanceof DefaultMutableTreeNode)
                {
                    if (((DefaultMutableTreeNode) nodeValue).getUserObject()
                        instanceof InterfaceAIFComponent)
                    {
                        comp = (InterfaceAIFComponent) ((DefaultMutableTreeNode)
                            nodeValue).getUserObject();
                    }
                }
            }
            try
            {
                if ((bInboxTree)&&(comp instanceof IMANComponentTask))
                {
                    text = ((IMANComponentTask) comp).toString2();
                }
                else
                {
                    text = nodeValue.toString();
                }
            }
            catch (Exception e)
            {
                text = nodeValue.toString();
            }
        }
        return text;
    }


    /**
     * Only AIFTreeNodes supply an icon here. Null lets the caller fall back to other icon sources.
     */
    protected Icon getNodeIcon(TreeNode nodeValue, boolean bIsLeaf, boolean bIsExpanded)
    {
	    if (nodeValue instanceof AIFTreeNode)
			return ((AIFTreeNode) nodeValue).getNodeIcon();
		else
			return null;
    }


    /**
     * The icon to be used for nodes containing <CODE>IMANComponentTask</CODE>s,
     * if they have surrogates defined.
     *
     * @param trainImg The icon used to signalize, that a given node has a
     * surrogate setting.
     */
    public void setInboxTreeIcon(Icon trainImg)
    {
        this.surrogateTaskIcon = trainImg;
    }


    protected boolean isNodeEnabled(JTree tree, Object nodeValue)
    {
        // A null tree counts as enabled.
        return (tree == null) ? true : tree.isEnabled();
    }


    public Component getTreeCellRendererComponent(JTree tree,
        Object nodeValue, boolean sel, boolean expanded, boolean leaf,
        int row, boolean hasFocus)
    {
		// The fonts are cached statically from the first tree rendered, so later trees with
		// another font still get this one and its bold form.
		if (defaultFont == null) {
			defaultFont = tree.getFont();
			boldFont    = defaultFont.deriveFont(Font.BOLD);
		}
		// The component is reused for every row, so the plain font is restored here; otherwise
		// bold set for one node would carry over to the next.
		setFont(defaultFont);

        Object nodeObject = null;

		// The superclass reads selected and hasFocus when painting the selection background and
		// focus border.
		selected = sel;

		cursorIn = false;

		// With passive selection, selected rows keep the normal text colour on a light gray
		// background instead of the look-and-feel selection colours.
		if (sel && !isPassiveSelection()) {
			setForeground(getTextSelectionColor());
			setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
		} else if (sel) {
			setForeground(getTextNonSelectionColor());
			setBackgroundSelectionColor(Color.lightGray);
		} else {
			setForeground(getTextNonSelectionColor());
		}

        if (nodeValue instanceof AIFTreeNode)
		{
            AIFTreeNode node = (AIFTreeNode)nodeValue;
            nodeObject = ((AIFTreeNode) nodeValue).getComponent();
            if (nodeObject == null) nodeObject = ((AIFTreeNode) nodeValue).getUserObject();
            // cursorIn can only become true for a hyperlinked node that is the stored cursor node.
            if (node.getHyperLinked() != null) 	cursorIn = (node == cursorInNode);
		}
		else if (nodeValue instanceof DefaultMutableTreeNode)
			nodeObject = ((DefaultMutableTreeNode) nodeValue).getUserObject();
        else if (nodeValue != null)
			nodeObject = nodeValue.toString();

        Icon icon = null;

        // Values that are not TreeNodes show their toString, or "" for null, and get no node icon.
        if (nodeValue instanceof TreeNode)
		{
			icon = getNodeIcon((TreeNode) nodeValue, leaf, expanded);
            setText(getNodeText((TreeNode) nodeValue));
            if ((nodeValue instanceof AIFTreeNode)&&(((AIFTreeNode) nodeValue).getHyperLinked() != null))
            {
                icon = IMANTypeRenderer.getTypeIcon("more", null);
            }
		}
        else
		{
            setText((nodeValue == null) ? "" : nodeValue.toString());
		}

        // Icon precedence: node icon, then "more" for hyperlinked nodes, then the tree icon, then
        // the type icon for nodeObject, then the leaf, open or closed default.
        if ((icon == null)&&(tree instanceof AIFTree))
            icon = ((AIFTree) tree).getTreeIcon();

        IMANComponent comp = (nodeObject instanceof IMANComponent) ? (IMANComponent) nodeObject : null;

        //	This part handles displaying the symbols in the trees.
        Icon smallIcon = (icon == null) ? IMANTypeRenderer.getIcon(nodeObject, expanded) : icon;

        // fall back to the default tree icons
		if (smallIcon == null) smallIcon = leaf ? leafIcon : (expanded ? openIcon : closedIcon);

        // overriding standard types
        if ((bInboxTree)&&(comp instanceof IMANComponentTask))
        {
            try
            {
                // The surrogate icon is drawn after the type icon. If the property read fails, the
                // trace is printed and the icon is left unchanged.
                if (comp.getIMANProperty("has_surrogate").getLogicalValue())
                {
                    CompoundIcon combination = new CompoundIcon();
                    if (smallIcon != null)
                    {
                        combination.add(smallIcon);
                    }
                    combination.add(this.surrogateTaskIcon);
                    smallIcon = combination;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Both icons are cleared on every call so a previous row's icons never show here; paint
        // and getPreferredSize read these fields.
        this.secondaryIcon = null;
        this.thirdIcon = null;
        // attach icons depending on properties
        try
        {
            // Only loaded components get property styling. An IMANException anywhere below stops
            // the rest silently but keeps the text, font and colours already set.
            if ((comp != null) && (comp.isLoaded()))
            {
				// Projects skip all font, colour and extra-icon handling below.
				if (comp.getType().equals("TC_Project"))
                {
					//	Projects are always plain text
				}
                else
                {
	                if ((comp instanceof IMANComponentTaskInBox)&&
		                (comp.getType().compareTo("TaskInbox") == 0))
	                {
						String[] props = 
	                    {
		                    "object_name", "new_tasks_count", "new_tasks_flag"
	                    };
		                IMANProperty[] objects = ((IMANComponentTaskInBox) comp).getIMANProperties(props);
		                // Indices 0 and 1 follow the order of props.
		                String strName = objects[0].getStringValue();
		                int nTasks = objects[1].getIntValue();
		                boolean bNewTasksExist = ((IMANComponentTaskInBox) comp).isNewTasks();
		                if (bNewTasksExist)
		                {
                            if (nTasks > 0)
                            {
                                // The count is added only when new tasks exist and the count is
                                // positive, so "Inbox" with 3 becomes "Inbox (3)".
                                strName = strName + " (" + nTasks + ")";
                            }
                            setText(strName);
                            setFont(boldFont);
                        }
	                }

	                if (comp.getType().compareTo("ProxyLinkRemoteWkf") == 0)
	                {
						if (comp.getIMANProperty("unviewed_task_count").getIntValue() > 0)
	                    {
						    setFont(boldFont);
					    }
                    }

	                if (comp instanceof IMANComponentTask)
	                {
		                if (! ((IMANComponentTask) comp).isViewedByMe())
		                {
			                setFont(boldFont);
		                }

		                int nLateFlag = 0;
		                // Late tasks are red. Green is used only for tasks that are not late but
		                // have a due date. Otherwise the colour from the selection branch stays.
		                if (((IMANComponentTask) comp).getLateFlag())
		                {
			                setForeground(Color.red);
		                }
		                else
		                {
			                if (((IMANComponentTask) comp).getDueDate() != null)
			                {
				                setForeground(Color.green);
			                }
		                }
	                }

                    // Allow usage of a second icon e.g. to indicate a property state
                    if (getSecondaryIconUsage())
                    {
                        // A secondary icon is looked up only for a non-empty value; a null or
                        // empty value leaves it null.
                        String strProp = comp.getProperty(IMANTreeCellRenderer.secondaryIconPropertyName);

                        if ((strProp != null)&&(strProp.length() > 0))
                        {
                            this.secondaryIcon = PropertyValueRenderer.getIcon(IMANTreeCellRenderer.secondaryIconPropertyName, strProp);
                        }

                        // Set the tooltip for Express users
                        if (	(ExpressPreferenceCheck.getInstance().isExpressUser())
                        	&& 	(nodeValue instanceof IMANTreeNode) && (strProp != null) && (strProp.length() > 0))
                        {
                        	Registry registry = Registry.getRegistry(this);
                        	IMANTreeNode dmtn = (IMANTreeNode) nodeValue;
                        	// Only these three values get a tooltip lookup. The key is name + "."
                        	// + value + ".TIP", so value "20" gives "<name>.20.TIP". A result that
                        	// still contains ".TIP" is not used.
                        	if (strProp.equals("10") || strProp.equals("20") || strProp.equals("60"))
                        	{
                        		String strTip = registry.getString(IMANTreeCellRenderer.secondaryIconPropertyName + "." + strProp + ".TIP");
                        		if ((strTip != null) && (! strTip.equals("")) && (strTip.indexOf(".TIP") < 0))
                        			dmtn.setToolTipText(strTip);
                        	}
                        }
                    }

                    // Allow usage of a third icon e.g. to indicate a property state
                    if (getThirdIconUsage())
                    {
                        String strProp = comp.getProperty(IMANTreeCellRenderer.thirdIconPropertyName);

                        if ((strProp != null)&&(strProp.length() > 0))
                        {
                            this.thirdIcon = PropertyValueRenderer.getIcon(IMANTreeCellRenderer.thirdIconPropertyName, strProp);
                        }
                    }
                }
            }
        }
        catch (IMANException e)
        {
        }

        // set the icon
        setIcon(smallIcon);
        setEnabled(isNodeEnabled(tree, nodeValue));

        this.hasFocus = hasFocus;

        return this;
    }


    /**
     * Paints the label background, the label itself and the secondary and
     * third icons behind the text.
     *
     * @param g The System Graphics Object.
     */
    public void paint(Graphics g)
    {
        ImageIcon secondaryIcon = getSecondaryIcon();
        ImageIcon thirdIcon     = getThirdIcon();

        // The superclass preferred size leaves out the extra icons, so its width is where the
        // label ends. With width 100 and gap 4, the secondary icon is drawn at x=120 and the third
        // at 140.
        Dimension dim = super.getPreferredSize();
        Dimension size = getSize();

        int x = -1;
        int iconTextGap = getIconTextGap();

        // following block have to be issued prior to the call of the super class
        Color bColor = getBackground();
		if (bColor != null)
        {
            Icon currentI = getIcon();
            int labelStart;

            labelStart = getLabelStart();
		    g.setColor(bColor);

		    int width = getWidth();
		    if (currentI != null)
            {
			    width -= currentI.getIconWidth();
            }
            //	Subtract the widths of the additional icons
            if ((secondaryIcon != null)&&(thirdIcon != null))
            {
                width -= ((secondaryIcon.getIconWidth() + thirdIcon.getIconWidth()));
            }
            else if ((secondaryIcon == null)&&(thirdIcon != null))
            {
                width -= thirdIcon.getIconWidth();
            }
            else if ((secondaryIcon != null)&&(thirdIcon == null))
            {
                width -= secondaryIcon.getIconWidth();
            }

            g.fillRect(labelStart, 0, width, getHeight());
	    }

        super.paint(g);

        if ((secondaryIcon != null)&&(thirdIcon == null))
        {
            x = dim.width + 5*iconTextGap;
            // The icon is centred vertically: with a cell height of 20 and an icon height of 16,
            // y=2.
            int y = (size.height - secondaryIcon.getIconHeight())/2;
            g.drawImage(secondaryIcon.getImage(), x, y, this);
        }
        else if ((secondaryIcon == null)&&(thirdIcon != null))
        {
            x = dim.width + 5*iconTextGap;
            int y = (size.height - thirdIcon.getIconHeight())/2;
            g.drawImage(thirdIcon.getImage(), x, y, this);
        }
        else if ((secondaryIcon != null)&&(thirdIcon != null))
        {
            x = dim.width + 5*iconTextGap;
            int y = (size.height - secondaryIcon.getIconHeight()) / 2;
            g.drawImage(secondaryIcon.getImage(), x, y, this);

            x = x + iconTextGap*5;
            y = (size.height - thirdIcon.getIconHeight()) / 2;
            g.drawImage(thirdIcon.getImage(), x, y, this);
        }

        if (cursorIn)
        {
            // The underline runs along the bottom row from just right of the icon to the right
            // edge, so an icon must be set.
            g.drawLine(getIcon().getIconWidth()+1,size.height-1,size.width,size.height-1);
        }
    }


	public void setCursorInNode(AIFTreeNode node) {
		IMANTreeCellRenderer.cursorInNode = node;
	}


	public AIFTreeNode getCursorInNode() {
		return IMANTreeCellRenderer.cursorInNode;
	}


    /**
     * Updates the preferred size to represent the renderer properly. If a
     * secondary or third icon is present the preferred size will be enlargened
     * by the size of the icon + five times the iconTextGap in x direction.
     *
     * @return The modiefied preferred size of the renderer.
     */
    public Dimension getPreferredSize()
    {
        // Width grows by 5 gaps plus the width of each extra icon. With base 100, gap 4 and
        // 16-pixel icons, one icon gives 136 and both give 172.
        Dimension dim = super.getPreferredSize();
        int iconTextGap = getIconTextGap();

        if (dim != null)
        {
            if ((secondaryIcon != null)&&(thirdIcon == null))
            {
                dim = new Dimension(dim.width + 5*iconTextGap + secondaryIcon.getIconWidth(), dim.height);
            }
            else if ((secondaryIcon != null)&&(thirdIcon != null))
            {
                dim = new Dimension(dim.width + 5*iconTextGap + secondaryIcon.getIconWidth() + 5*iconTextGap + thirdIcon.getIconWidth(), dim.height);
            }
            else if ((secondaryIcon == null)&&(thirdIcon != null))
            {
                dim = new Dimension(dim.width + 5*iconTextGap + thirdIcon.getIconWidth(), dim.height);
            }
            else
            {
                dim = new Dimension(dim.width, dim.height);
            }
        }

        return dim;
    }


    protected void setSecondaryIcon(ImageIcon img)
    {
        this.secondaryIcon = img;
    }


    protected void setThirdIcon(ImageIcon img)
    {
        this.thirdIcon = img;
    }


    protected int getLabelStart() {
      Icon currentI = getIcon();
      if(currentI != null && getText() != null) {
        // The text starts one pixel inside the gap: a 16-pixel icon with gap 4 gives 19. Math.max
        // keeps a zero gap from giving 15.
        return currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
      }
      return 0;
    }


	/**
	 * Returns whether this Renderer wants to ignore actuall selection on the tree as reference for painting the
	 * component appropriately.
	 *
	 * @return Whether this Renderer adopts cell selection.
	 */
	public boolean isPassiveSelection() {
		return this.passiveSelection;
	}


	/**
	 * Sets whether this Renderer wants to ignore actuall selection on the tree as reference for painting the component
	 * appropriately. If this flag is set, the component will <b>not</b> be rendered with selection colors.
	 *
	 * @param passiveSelection The flag whether to ignore tree selection state.
	 */
	public void setPassiveSelection(boolean passiveSelection) {
		this.passiveSelection = passiveSelection;
	}
}
