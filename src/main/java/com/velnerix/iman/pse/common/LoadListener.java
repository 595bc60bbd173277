package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.Viewable;

/**
 * Callbacks reported while Viewable nodes are loaded. Groups are reported by level through
 * startGroup and endGroup. The assembly and preference units, and the top node name with its
 * revision rule, are each reported once determined.
 */
public interface LoadListener {

    /**
     * Called when a node has been loaded.
     * @param node Viewable node that was loaded.
     * @param isPart true if node is a part
     */
    public void load( Viewable node, boolean isPart);

    /**
     * Called when the node's visibility is set.
     * @param node Viewable node that was processed.
     * @param visible value of the visibility flag
     */
    public void setVisible(Viewable node, boolean visible);

    /**
     * Called when a group starts.
     * @param groupLevel level of the group starting
     */
    public void startGroup( int groupLevel );
    /**
     * Called when a group ends.
     * @param groupLevel level of the group ending
     */
    public void endGroup( int groupLevel );

    /**
     * Called when a transform node has been loaded.
     * @param node Viewable node that was loaded.
     */
    public void transform( Viewable node );

    /**
     * Called once the assembly units have been determined.
     * @param assyUnits the assembly units
     * @see #setPreferenceUnits
     */
    public void setAssemblyUnits( double assyUnits );
    /**
     * Called once the preference units have been determined.
     * @param prefUnits the preference units
     * @see #setAssemblyUnits
     */
    public void setPreferenceUnits( double prefUnits);
    /**
     * Called once the scene node name and the rev rule have been determined.
     * @param nodeName Name of the toplevel node in the scene
     * @param revRule Name of the revision rule used to populate the scene
     */
    public void setNodeNameAndRevRule( String nodeName, String revRule );
}
