/*
 * Wraps a 3D compare object in a panel whose only control opens that object's preferences dialog,
 * and drives the compare through the BOM line viewer taken from the viewer manager.
 * setGroupsForGeometricCompare must run first: it saves the viewer's camera, sets part
 * transparency, links the compare object to the JT viewer and registers the two part groups by
 * selecting each group in turn. The tricolor and distance mappings then run and restore the saved
 * camera. Actions raised by the compare object are passed on to the JT viewer through the inner
 * listener.
 */
package com.velnerix.iman.pse.gbc;

import com.eai.visweb.components.Compare3D;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.vecmath.Matrix4f;
import com.velnerix.util.viewer.CameraPosition;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class GeometricCompare extends JPanel
{
    private JButton prefButton;
    private BOMLineViewer  bomLineViewer;
    private Compare3D        compare3D1;
    private Compare3DAction  compare3DListener;
    /**
     * Saved by setGroupsForGeometricCompare and put back after each mapping; null until that
     * method has run.
     */
    private CameraPosition cameraPos;
    private Registry  registry;

    public GeometricCompare(boolean aMSEMode, BOMViewerManager aViewerManager, IMANSession aSession,
                            Color aDiffCompFirst, Color aDiffCompLast)
    {
        super(new VerticalLayout(20, 5, 5, 10, 5));

        bomLineViewer = (BOMLineViewer)aViewerManager.getViewer();
        registry = Registry.getRegistry(this);

        // Create JTCompare3D compare object (ESCompare)
        compare3D1 = new Compare3D();
        // Add listener to UI object
        compare3DListener = new Compare3DAction();
        compare3D1.addActionListener(compare3DListener);

        String prefLabel = registry.getString("preferencers.LABEL");
        prefButton = new JButton(prefLabel);
        Font curFont = Utilities.validateFont(registry.getString("PreferencersFont.NAME","Arial"), Font.PLAIN, registry.getInt("PreferencersFont.SIZE",10), prefLabel);
        if (curFont != null)
            prefButton.setFont(curFont);

        prefButton.setToolTipText(registry.getString("preferencers.TOOLTIP"));

        prefButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                compare3D1.showPreferencesDialog();
            }
        });
        add("top.nobind.left", prefButton);

        // The button starts enabled only in MSE mode; setGeometricCompareEnabled can change this
        // later.
        prefButton.setEnabled(aMSEMode);

    }

    public void performTricolorMapping()
    {
        compare3D1.doTricolorMapping();
        // Restoring the saved camera returns the view to where it was when the groups were set.
        bomLineViewer.getJtViewer().setCameraPosition(cameraPos);
    }

    public void performDistanceMapping()
    {
        compare3D1.doDistanceMapping();
        bomLineViewer.getJtViewer().setCameraPosition(cameraPos);
    }

    public void setGeometricCompareEnabled(boolean aEnabled)
    {
        prefButton.setEnabled(aEnabled);
    }

    public void setGroupsForGeometricCompare(Viewable[] objsFirst,
                                             Viewable[] objsLast)
    {
         cameraPos = bomLineViewer.getJtViewer().getCameraPosition();

         int i, i1, i2;

         for (i = 0; i < objsFirst.length; i++)
         {
             // Every part in both groups is given transparency value 0 before the groups are
             // registered.
             bomLineViewer.setPartTransparency(objsFirst[i], 0);
         }
         for (i = 0; i < objsLast.length; i++)
         {
             bomLineViewer.setPartTransparency(objsLast[i], 0);
         }

         // Place the second part with the first part's transform
         if (objsFirst.length == 1 && objsLast.length == 1)
         {
             double[] mat = objsFirst[0].getTransform();
             bomLineViewer.fixXformMatrixIfNeeded(mat);
             bomLineViewer.convertFromStandardMatrix(objsFirst[0], mat);
             bomLineViewer.setMatrix(objsLast[0], mat);
         }

         // The compare object is linked to the JT viewer before any group is registered, because
         // each group is registered right after its parts are selected in that viewer.
         bomLineViewer.getJtViewer().setPrimaryViewerForCompare3D(compare3D1);

         for (i1 = 0; i1 < objsFirst.length; i1++)
         {
             bomLineViewer.setSelected(objsFirst[i1], true);
         }

         // setPartGroup1 is called while only the first group is selected, and that group is
         // deselected before the second one is selected, so each call sees only its own parts.
         compare3D1.setPartGroup1();
         for (i1 = 0; i1 < objsFirst.length; i1++)
         {
             bomLineViewer.setSelected(objsFirst[i1], false);
         }

         for (i2 = 0; i2 < objsLast.length; i2++)
         {
             bomLineViewer.setSelected(objsLast[i2], true);
         }

         compare3D1.setPartGroup2();
         for (i2 = 0; i2 < objsLast.length; i2++)
         {
             bomLineViewer.setSelected(objsLast[i2], false);
         }
     }

    /**
     * Returns null unless the array has exactly 16 entries; the loaded matrix is transposed, so
     * the array's entry order is read as the opposite of row versus column order.
     */
    protected Matrix4f arrayToMatrix4f(float[] xform)
    {
        if (xform.length != 16)
            return null;

        Matrix4f mat = new Matrix4f(xform);
        mat.transpose();

        return mat;
    }

    class Compare3DAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            // Only events from this panel's compare object are forwarded, and the compare object's
            // own action event is passed on rather than ev.
            if (ev.getSource() == compare3D1)
            {
                GeometricCompare.this.bomLineViewer.getJtViewer().performAction(GeometricCompare.this.compare3D1.getActionEvent());
            }
        }
    }
}
