/*
 * Wraps a PLM component as a checkable tree-table row that the viewer can load as reference
 * graphics. A BOM line passed to the constructor is replaced by its item revision when that lookup
 * succeeds, and the line's absolute transform string is parsed into a 16-value matrix. getJTUrl
 * follows an item revision to its rendering dataset and returns a cached file for the first file
 * of a DirectModel dataset. When getJTUrl finds no such file it clears hasJTFile, which then makes
 * setVisible ignore check requests and getStateIcon show the disabled icon. setLoaded(false) posts
 * the node's removal from its container to the Swing event thread.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.JTFileCache;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class ReferenceComponentNode extends TreeTableNode 
    implements Viewable
{
    /**
     * The component that is shown and rendered. After construction from a BOM line it holds the
     * item revision if that could be fetched, otherwise the BOM line itself.
     */
    private IMANComponent comp;
    /**
     * Starts true, so a node counts as loadable until getJTUrl fails to find a rendering file.
     * Nothing sets it back to true.
     */
    private boolean hasJTFile = true;
    /**
     * Sixteen values parsed from the BOM line. It is null when no values were read, when the count
     * was not 16, or when reading the property failed; getTransform returns the identity in those
     * cases.
     */
    private double[] transform;

    public ReferenceComponentNode(IMANComponent comp)
    {
        this.comp = comp;

        if (comp instanceof IMANComponentBOMLine)
        {
            try
            {
                IMANComponentBOMLine line = (IMANComponentBOMLine)comp;
                try
                {
                    // If this lookup fails, comp stays the BOM line and the transform is still
                    // read below.
                    this.comp = line.getItemRevision();
                }
                catch (IMANException e)
                {
                }

                String bl_plmxml_abs_xform =
                   line.getStringProperty("bl_plmxml_abs_xform");
                if (bl_plmxml_abs_xform != null &&
                    bl_plmxml_abs_xform != "")
                {
                    // The string is split on whitespace. Sixteen tokens fill the whole array and
                    // are kept, while twelve tokens leave i at 12 and the array is discarded
                    // below.
                    StringTokenizer st = new StringTokenizer(bl_plmxml_abs_xform);
                    transform = new double[16];
                    int i = 0;
                    while (st.hasMoreTokens())
                    {
                        String d = st.nextToken();
                        transform[i] = Double.valueOf(d).doubleValue();
                        i++;
                    }
                    // A partially filled array is dropped rather than kept with trailing zeros.
                    if (i != 16)
                    {
                        transform = null;
                    }
                }
            }
            catch (IMANException e)
            {
                // A failed property read discards any transform.
                transform = null;
            }
        }
    }

    /**
     * Resolves the file to load. An item revision is followed through its IMAN_Rendering relation,
     * and the result must be a DirectModel dataset with at least one file; the first file is
     * fetched through JTFileCache. Every lookup failure falls through to null.
     */
    public String getJTUrl()
    {
        IMANComponent jtComp = comp;

        if (comp instanceof IMANComponentBOMLine)
        {   
        }

        if (jtComp instanceof IMANComponentItemRevision)
        {
            try
            {
                jtComp = ((IMANComponentItemRevision)jtComp).
                    getRelatedComponent("IMAN_Rendering");
            }
            catch (IMANException e)
            {
            }
        }

        if (jtComp instanceof IMANComponentDataset)
        {
            IMANComponentDataset dataset = (IMANComponentDataset)jtComp;
            IMANComponentImanFile[] imanFiles = null;
            try
            {
                imanFiles = dataset.getImanFiles();
            }
            catch (IMANException e)
            {
            }

            if (imanFiles != null && imanFiles.length > 0 &&
                dataset.getType().equals(DIRECT_MODEL_TYPE))
            {
                return JTFileCache.getCachedFile(imanFiles[0]);
            }
        }

        // Recording the failure here changes how setVisible and getStateIcon behave for the rest
        // of the node's life.
        hasJTFile = false;
        return null;
    }

    /*
     * Returns the transformation matrix as a 4x4 matrix, or the identity
     * matrix if none was read.
     */
    public double[] getTransform()
    {
        // The stored array itself is returned, so a caller that changes it changes this node's
        // transform. The identity matrix is a new array on each call.
        return (transform != null) ? transform :
            new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }; 
    }

    public IMANComponent getComponent()
    {
        return comp;
    }

    public IMANSession getSession()
    {
        return (IMANSession)comp.getSession();
    }

    /**
     * A failed load (false) removes the node from its parent container. The removal runs later on
     * the Swing event thread; a true value does nothing.
     */
    public void setLoaded(boolean loaded)
    {
        if (!loaded)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ReferenceContainerNode c =
                        (ReferenceContainerNode)getParent();
                    // The parent is null if the node was already detached.
                    if (c != null)
                        c.remove(ReferenceComponentNode.this);
                }
            });
        }
    }

    public void setVisible(boolean visible)
    {
        if (hasJTFile)
            setChecked(visible);
    }

    /**
     * Only the tree column gets text, the component's string; every other column gets null.
     */
    public String getProperty(String propName)
    {
        if (propName.equals(getModel().getTreeProperty()))
            return comp.toString();
        return null;
    }

    public String toString()
    {
        return "ReferenceComponentNode: " + comp;
    }

    public Icon getIcon()
    {
        return IMANTypeRenderer.getIcon(comp, false);
    }

    public Icon getStateIcon()
    {
        if (!getModel().getShowsStateIcons())
            return null;

        if (getChecked())
            return checkedStateIcon;
        else if (hasJTFile)
            return uncheckedStateIcon;
        else
            return uncheckedDisabledStateIcon;
    }

    public String debugString()
    {
        return toString();
    }

    public String getName()
    {
        return comp.toString();
    }

    public String getRoute()
    {
        return null;
    }

    public int getViewableType()
    {
        return 0;
    }

    /**
     * Delegates to getJTUrl, so calling it can also clear hasJTFile.
     */
    public String getDakObid()
    {
        return getJTUrl();
    }

    private static final String DIRECT_MODEL_TYPE = "DirectModel";

    /**
     * These icons are shared by all instances.
     */
    private static Icon checkedStateIcon = new CheckIcon(true);
    private static Icon uncheckedStateIcon = new CheckIcon(false);
    private static Icon uncheckedDisabledStateIcon =
        new CheckIcon(false, false);
}
