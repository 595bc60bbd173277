package com.velnerix.publish;

import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;

import java.util.Vector;

/**
 * Calls a viewer panel must support for page work: stencil queries, selected assets, shape ID
 * release and readiness checks, and comparing viewers. Shapes are identified by long IDs.
 */
public interface InterfaceVisPublishPageManagee extends
    InterfaceVisPublishCommandManagee
{

    /**
     * Ask the viewer to query for page stencils.
     * 
     * @param category
     *            specifies the type of stencils to get the
     *            InterfaceVisPublishDocument.MULTIPLE_CATEGORY_STENCIL
     */
    public void queryStencils(int category, Vector stencilNames,
            Vector libraryNames);

    /**
     * @return the list of currently selected assets for the current page
     */
    public long[] getSelectedAssets();

    /**
     * Releases the shape ID.
     * 
     * @param shapeId
     *            the id.
     */
    public void releaseShapeID(long shapeId);

    /**
     * Returns whether the shape is ready for update.
     * 
     * @param shapeId
     *            the shape ID to test.
     * @return true if the shape is ready for update. False otherwise.
     */
    public boolean isShapeReadyForUpdate(long shapeId);

    /**
     * Returns whether the shape is ready to apply a background 3D scene to.
     * 
     * @param shapeId
     *            the shape ID to test.
     * @return true if the shape is ready for the 3D scene. False otherwise.
     */
    public boolean isShapeReadyForApply3D(long shapeId);
    
    /**
     * Compares a viewer object with this panel for "sameness". 
     * @param viewer
     *            some other viewer.
     * @return true if it is the same viewer.
     */
    public boolean isSameViewer(Object viewer);

}
