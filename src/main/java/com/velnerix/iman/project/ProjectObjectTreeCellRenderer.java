/*
 * Draws each tree node as a label, with a project icon when the node's user object is an
 * IMANComponentProject and a root icon otherwise. The render call stores the selection state, and
 * paint uses it to fill a caption-coloured background behind the text before JLabel draws the
 * label.
 */
package com.velnerix.iman.project;

import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ProjectObjectTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /* Images for the tree root node and the project nodes */
    protected static ImageIcon projectRootIcon;
    protected static ImageIcon projectObjectIcon;
    
    protected boolean selected;
    
    /*
     * Setup the images
     */
    static{
	// Any failure to load is swallowed, so the icons stay null and the cells show text only.
	try{
	    Registry reg = Registry.getRegistry("com.velnerix.iman.project.project");
	    projectRootIcon = reg.getImageIcon("projectTreeRoot.ICON");
	    projectObjectIcon = reg.getImageIcon("projectObject.ICON");
	}
	catch(Exception e){}
    }

    /**
     * Configure the renderer based on the passed in components. 
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
						  boolean expanded,
						  boolean leaf, int row, 
						  boolean hasFocus) {
	// Any value that is not a DefaultMutableTreeNode throws ClassCastException here.
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	Object userObject = node.getUserObject();
	if(userObject instanceof IMANComponentProject){
	    //override text, icons
	    setText(userObject.toString());
	    setIcon(projectObjectIcon);
	}
	else{
	    setText(value.toString());
	    setIcon(projectRootIcon);
	}
	// The same instance renders every cell, so the selection state must be reset on each call.
	this.selected = sel;
	return this;
    }
    
    // Paints the background of the label.  If this cell is selected the text
    // will be filled differently.
    public void paint(Graphics graphics) {
	int imageOffset = -1;
	Icon currentI = getIcon();
	
	if(selected) {
	    SystemColor fg = SystemColor.activeCaptionText;
	    SystemColor bg = SystemColor.activeCaption;
	    setForeground(fg);
	    
	    graphics.setColor(bg);
	    if(currentI != null && getText() != null) {
		int offset = (getIconTextGap() - 1);
		// For example, a 16-pixel icon with a gap of 4 gives 16 + 3 = 19, so the fill starts just
		// past the icon. With no icon or text it stays at -1.
		imageOffset = (currentI.getIconWidth() + Math.max(0,offset));
	    }
	    int width = this.getWidth();
	    if(currentI != null) width -= currentI.getIconWidth();
	    
	    graphics.fillRect(imageOffset, 0, width, getHeight());
	} 
	else {
	    // This resets the selected colour, which otherwise carries over to the next cell drawn.
	    setForeground(UIManager.getColor("Tree.textForeground"));
	}
	super.paint(graphics);		
    }
}
