/*
 * A tree node that stores the given name both as its user object and as packageName, so toString
 * and getPackageName return the same string, which the renderer uses as its registry key.
 */
package com.velnerix.iman.commandsuppression.applicationtree;

import javax.swing.tree.DefaultMutableTreeNode;

public class CSApplicationTreeNode
    extends DefaultMutableTreeNode
{
    private String packageName = null;

    public CSApplicationTreeNode(String packName)
    {
        super(packName);
        this.packageName = packName;
    }

    public String getPackageName()
    {
        return this.packageName;
    }
}
