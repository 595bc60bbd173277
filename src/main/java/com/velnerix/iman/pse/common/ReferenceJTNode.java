/*
 * Represents a plain file path as a checkable viewer row with no backing component. The path
 * serves as both the JT URL and the DakObid, the transform is always the identity, and the
 * displayed name is the path's last element. As with ReferenceComponentNode, a failed load posts
 * the node's own removal from its ReferenceContainerNode parent to the Swing event thread. Unlike
 * that class, nothing here ever disables checking.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.io.File;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class ReferenceJTNode extends TreeTableNode 
    implements Viewable
{
    private String fileName;
    private IMANSession session;

    public ReferenceJTNode(String fileName, IMANSession session)
    {
        this.fileName = fileName;
        this.session = session;
    }

    /**
     * The path is returned unchanged, with no check that the file exists.
     */
    public String getJTUrl()
    {
        return fileName;
    }    

    /*
     * Returns the transformation matrix, which is the 4x4 identity matrix.
     */
    public double[] getTransform()
    {
        // A new array is built on each call, so callers may modify it freely.
        return new double[] 
            { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
    }

    public IMANSession getSession()
    {
        return session;
    }

    public void setLoaded(boolean loaded)
    {
        if (!loaded)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ReferenceContainerNode c =
                        (ReferenceContainerNode)getParent();
                    if (c != null)
                        c.remove(ReferenceJTNode.this);
                }
            });
        }
    }

    /**
     * There is no file check here, so every call changes the check state.
     */
    public void setVisible(boolean visible)
    {
        setChecked(visible);
    }

    public String getProperty(String propName)
    {
        if (propName.equals(getModel().getTreeProperty()))
            return fileName;
        return null;
    }

    public String toString()
    {
        return "JTFile: " + fileName;
    }

    public Icon getStateIcon()
    {
        if (!getModel().getShowsStateIcons())
            return null;

        if (getChecked())
            return checkedStateIcon;
        else
            return uncheckedStateIcon;
    }

    public String debugString()
    {
        return toString();
    }

    /**
     * A file node has no component, so callers must handle null.
     */
    public IMANComponent getComponent()
    {
        return null;
    }

    public String getName()
    {
        // Only the last path element is shown; for example, "/parts/a.jt" gives "a.jt".
        return (new File(fileName)).getName();
    }

    public String getRoute()
    {
        return null;
    }

    public int getViewableType()
    {
        return 0;
    }

    public String getDakObid()
    {
        return getJTUrl();
    }

    private static Icon checkedStateIcon = new CheckIcon(true);
    private static Icon uncheckedStateIcon = new CheckIcon(false);
}
