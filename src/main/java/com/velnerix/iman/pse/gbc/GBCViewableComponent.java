/*
 * Adapts either a stored component or an existing viewer node to the Viewable interface used by
 * the geometric compare viewer. A component-backed instance finds its JT file by following an item
 * revision's "IMAN_Rendering" relation to a "DirectModel" dataset, and it gets a fixed transform
 * that shifts it along x according to its type. A node-backed instance forwards these calls to the
 * node. The nested MoveInfo blends a start placement and an end placement so that a part's
 * centroid moves on a straight line while its rotation is blended. Static helpers join arrays of
 * instances and turn them into viewables.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.JTFileCache;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Point3d;
import com.velnerix.util.vecmath.Vector3d;

import java.util.Iterator;
import java.util.Vector;

public class GBCViewableComponent implements Viewable
{
    /**
     * Holds what is needed to blend two 4x4 placements: the upper 3x3 block of each, the centroid
     * in part coordinates, and where each placement puts that centroid.
     */
    public static class MoveInfo
    {
        private Matrix3d startRotation;
        private Matrix3d endRotation;
        private Point3d partCentroid;  // Centroid in part coordinates
        private Point3d startCentroid;
        private Point3d endCentroid;
        private Matrix4d inverseEndMatrix;

        /** Interpolate two matrices forming a trasformation from start to end positions.
        * @param start  The start Matrix
        * @param end    The end Matrix
        * @param endCentroid The centroid position at the end of the transformation
        */
        MoveInfo(Matrix4d start, Matrix4d end, Point3d endCentroid)
        {
            this.endCentroid = endCentroid;

            // Get c.o.m. position in part coordinates
            inverseEndMatrix = new Matrix4d(end);
            inverseEndMatrix.invert();

            partCentroid = new Point3d();
            // Mapping the end centroid through the inverse end matrix gives the same point in the
            // part's own coordinates, so both placements can be applied to one part-space point.
            inverseEndMatrix.transform(endCentroid, partCentroid);

            // Use the rotation matrix for linear interpolation
            startCentroid = new Point3d();
            // startCentroid is where the start placement puts that part point, which gives the
            // first end of the straight-line path.
            start.transform(partCentroid, startCentroid);
            startRotation = new Matrix3d();
            start.get(startRotation);

            endRotation = new Matrix3d();
            end.get(endRotation);
        }

        Matrix4d getInverseEndTransform()
        {
            return inverseEndMatrix;
        }

        /** Get interpolated transform at parameter, t.
        * @param t Normalized interpolation parameter (0 <= t <= 1)
        */
        Matrix4d getTransform(double t)
        {
                // Example: at t = 0.5 the centroid is the midpoint of startCentroid and
                // endCentroid; t = 0 gives the start centroid and t = 1 the end one.
                Point3d centroid = new Point3d();
                centroid.interpolate(startCentroid, endCentroid, t);

                Matrix3d rotMatrix = new Matrix3d();
                rotMatrix.interpolate(startRotation, endRotation, t);
                Matrix4d xform = new Matrix4d();
                xform.setRotationScale(rotMatrix);
                xform.m33 = 1.0;

                // The translation is chosen so that partCentroid lands on the blended centroid c:
                // with rotation R and current translation T, newCentroid = R·p + T − c, so T −
                // newCentroid = c − R·p, and the final transform sends p to R·p + c − R·p = c.
                Point3d newCentroid = new Point3d();
                xform.transform(partCentroid, newCentroid);
                newCentroid.sub(centroid);

                Vector3d trans = new Vector3d();
                xform.get(trans);
                trans.sub(newCentroid);
                xform.setTranslation(trans);

                centroid = new Point3d(partCentroid);
                xform.transform(centroid, centroid);

                return xform;
            }
    }

    /**
     * Each constructor sets exactly one of comp and vNode; isViewableNode and the vNode null
     * checks decide which of them answers each call.
     */
    private IMANComponent comp = null;
    private AbstractViewableNode vNode = null;

    /**
     * Picks the fixed offset in getTransform for component-backed instances and is handed on to
     * the children that getLoadableChildren creates.
     */
    private int type;

    private Vector3d directionPart = null;

    public GBCViewableComponent(IMANComponent comp, int type)
    {
        this.comp = comp;
        this.type = type;
    }

    public GBCViewableComponent(AbstractViewableNode abstractViewable, int type)
    {
        this.vNode = abstractViewable;
        this.type = type;
    }

    public String getJTUrl()
    {
        if (isViewableNode())
            return vNode.getJTUrl();

        // Only item revisions can supply a JT file; any other component, or a rendering that is
        // not a "DirectModel" dataset with at least one file, gives null. The first file is used
        // and passed through the JT file cache.
        if (comp instanceof IMANComponentItemRevision)
        {
            try {

                IMANComponent comp1 = ((IMANComponentItemRevision) comp).getRelatedComponent("IMAN_Rendering");

                if (comp1 instanceof IMANComponentDataset)
                {
                    IMANComponentDataset datasetComp = (IMANComponentDataset)comp1;
                    IMANComponentImanFile[] files = datasetComp.getImanFiles();
                    if (files != null && files.length > 0 && ((IMANComponentDataset) comp1).getType().equals("DirectModel"))
                    {
                        return JTFileCache.getCachedFile(files[0]);
                    }
                }
            } catch (IMANException imane) {
                // The error is printed and falls through to a null result, which hasJTDataset
                // reads as having no JT data.
                imane.printStackTrace();
            }
        }
        return null;
    }

    private boolean isViewableNode()
    {
        return (vNode != null && comp == null);
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean hasJTDataset()
    {
        if (isViewableNode())
            return vNode.hasJTDataset();
        return (getJTUrl() != null);
    }

    public double[] getTransform()
    {
        double[] mat;

        // Component-backed instances get an identity rotation with the translation in the last
        // four entries: +50e-3 on x for type 0 and -50e-3 for any other type, so the two parts of
        // a part-to-part compare sit apart along x.
        if (vNode == null)
        {
            if (type == 0)
            {
                mat = new double[]
                {
                    1, 0, 0, 0,
                    0, 1, 0, 0,
                    0, 0, 1, 0,
                    50e-3, 0, 0, 1
                };
            }
            else
            {
                mat = new double[]
                {
                    1, 0, 0, 0,
                    0, 1, 0, 0,
                    0, 0, 1, 0,
                    -50e-3, 0, 0, 1
                };
            }
        }
        else
        {
            mat = vNode.getTransform();
        }

        return mat;
    }

    /**
     * Reads comp, so it needs a component-backed instance; comp is null for node-backed ones.
     */
    public IMANSession getSession() { return (IMANSession)comp.getSession(); }

    public void setLoaded(boolean loaded)
    {
    }

    public void setVisible(boolean v)
    {
    }

    public String getName()
    {
        if (vNode == null)
            return comp.toString();
        else
            return vNode.getName();
    }

    public IMANComponent getComponent()
    {
        return comp;
    }

    public Viewable getViewable()
    {
        // A node-backed instance hands out its node, so the viewer works with the node itself
        // rather than with this wrapper.
        if (vNode == null)
            return this;
        else
            return vNode;
    }

    public AbstractViewableNode getViewableNode()
    {
        return vNode;
    }

    public void setDirectionPart(Vector3d directionPart)
    {
        this.directionPart = directionPart;
    }

    public Vector3d getDirectionPart()
    {
        return directionPart;
    }

    /**
     * For a node-backed instance, wraps each JT line of the node that has JT data and a line
     * component different from this node's, which leaves out the node's own line; each wrapper
     * keeps this instance's type. Returns an empty array when no line qualifies and null for
     * component-backed instances.
     */
    public GBCViewableComponent[] getLoadableChildren()
    {
        if (isViewableNode())
        {
            Vector vec = new Vector();
            Iterator itor = vNode.jtLines();
            while(itor.hasNext())
            {
                AbstractViewableNode node = (AbstractViewableNode)itor.next();
                if (node.hasJTDataset() && node.getLineComponent() != vNode.getLineComponent())
                {
                    vec.addElement(new GBCViewableComponent(node, type));
                }
            }
            GBCViewableComponent[] comps = new GBCViewableComponent[vec.size()];
            vec.toArray(comps);
            return comps;
        }
        return null;
    }

    /**
     * Concatenates the arrays with array1 first and keeps duplicates; neither argument may be
     * null, since both lengths are read.
     */
    public static GBCViewableComponent[] union(GBCViewableComponent[] array1, GBCViewableComponent[] array2)
    {
        Vector vec = new Vector();
        for (int i = 0; i < array1.length; i++)
            vec.addElement(array1[i]);
        for (int i = 0; i < array2.length; i++)
            vec.addElement(array2[i]);
        GBCViewableComponent[] comps = new GBCViewableComponent[vec.size()];
        vec.toArray(comps);
        return comps;
    }

    /**
     * Each entry becomes whatever getViewable returns, so node-backed entries are replaced by
     * their nodes.
     */
    public static Viewable[] getArrayViewable(GBCViewableComponent[] comps)
    {
        Viewable[] viewables = new Viewable[comps.length];
        for (int i = 0; i < comps.length; i++)
            viewables[i] = comps[i].getViewable();
        return viewables;
    }

    public String getRoute()
    {
        if (isViewableNode())
        {
            return vNode.getRoute();
        }

        return null;
    }

    /**
     * For component-backed instances the result is 0 when a JT file is found, 1 when there is none
     * but the "Routed_by" relation is set, and -1 otherwise or when reading the relation throws.
     */
    public int getViewableType()
    {
        if (isViewableNode())
        {
            return vNode.getViewableType();
        }

        try {
            if (hasJTDataset())
            {
                return 0; // viewable from BOM
            }
            else if (comp.getRelated("Routed_by") != null)
            {
                return 1; // viewable from route
            }
        } catch (IMANException imane) {
        }
        return -1; // neither
    }

    /**
     * Component-backed instances fall back to the JT file path from getJTUrl, which may be null.
     */
    public String getDakObid()
    {
        if (isViewableNode())
        {
            return vNode.getDakObid();
        }

        return getJTUrl();
    }
}
