/*
 * Creates a TwoDViewer on the given panel, fixing its other two constructor arguments to -1 and
 * false.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.util.viewer.TwoDViewer;
import com.velnerix.util.viewer.ViewerPanel;


public class G4MTwoDViewer extends TwoDViewer
{
    public G4MTwoDViewer( ViewerPanel panel )
    {
        super( panel, -1, false );
    }
}
