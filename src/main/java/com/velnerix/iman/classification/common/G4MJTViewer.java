package com.velnerix.iman.classification.common;

import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.JTViewer;
import com.velnerix.util.viewer.ViewerPanel;

/**
  * A OM common JT viewer.
  */
public class G4MJTViewer
    extends JTViewer
{

	/**
	 * Constructor.
	 */
    public G4MJTViewer(ViewerPanel p_panel)
    {
        // The -1 and false arguments are passed to JTViewer as given; their meaning lies in
        // JTViewer.
        super(p_panel, -1, false);

        Debug.println("G4M", "\nG4MJTViewer()\n");
    }

	/**
	 * Sets the file to be displayed.
	 *
	 * @param p_strFileName a String
	 */
    public void setFile(String p_strFileName)
    {
        if (Debug.isOn("G4MJTViewer")) Debug.println("G4M", "G4MJTViewer.setFile(" + p_strFileName + ")");

        try
        {
            // Identity transform, so the part is loaded without any translation, rotation or
            // scaling.
            double[] identMatrix = { 1, 0, 0, 0,
                                     0, 1, 0, 0,
                                     0, 0, 1, 0,
                                     0, 0, 0, 1};
            // Clear earlier parts first so only the file passed in is shown.
            unloadAllParts();
            loadPart(p_strFileName, p_strFileName, identMatrix, null,
                     null, true);
            // Draw before fitting so fitAll works on the newly loaded part.
            viewer3d.draw(true);
            viewer3d.fitAll();
        }
        catch (Exception e)
        {
            // Any load or draw failure goes to a message box and is not thrown to the caller.
            MessageBox.post(e);
        }
    }

	/**
	 * Returns true if the jt viewer is ready to be displayed.
	 *
	 * @return a boolean
	 */
    public boolean isPrimaryViewerReady()
    {
        return true;
    }
}
