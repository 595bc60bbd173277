/*
 * Compares the structures in the active comparable panel and its secondary panel and keeps the
 * result for the geometric compare. compareBOMWindows reads the root BOM line of each side, and
 * whether both roots have children picks assembly-to-assembly or part-to-part mode. Part-to-part
 * mode wraps the two root item revisions as viewable components, while assembly mode unpacks both
 * roots, asks the engineering change type for the dynamic BOM changes between the two windows and
 * lets AssyToAssyCompare build the part list. Each failure shows a message box, sets compareOK to
 * false and ends the run, and the getters then return whatever the run stored.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class MSECompareResult implements GBCResultInterface
{
    //------------------------------------------------
    // PRIVATE ATTRIBUTES
    //------------------------------------------------

    private AbstractCMEApplication  app;
    private IMANSession  session;
    /**
     * Both flags default to true, so when no BOM line is read getCompareMode reports assembly
     * mode. Index 0 is the active panel's side and index 1 the secondary panel's side.
     */
    private boolean[]  hasAssembly = new boolean[] { true, true };
    private IMANComponentBOMLine[]  bomLines = new IMANComponentBOMLine[] { null, null };
    private IMANComponentBOMWindow[]  bomWindows = new IMANComponentBOMWindow[] { null, null };
    private InterfaceStructurePanel[]  bomPanels = null;

    private GBCViewableComponent[]  listParts = null;
    private Registry  registry = null;
    private IMANComponentBOMViewRevision[]  bvrs = null;
    /**
     * Any failed step sets this to false; only reload sets it back to true.
     */
    private boolean  compareOK = true;


    //------------------------------------------------
    // CONSTRUCTORS
    //------------------------------------------------

    /**
     * Instantiates a new MSE compare result.
     *
     */
    public MSECompareResult(AbstractCMEApplication cme)
    {
        app = cme;
        session = (IMANSession)app.getSession();
        registry =  Registry.getRegistry(this);
        bvrs = new IMANComponentBOMViewRevision[2];

        try
        {
            // The comparison runs at construction. An IMANException reaching here is printed
            // and sets compareOK to false.
            compareBOMWindows();
        }
        catch (IMANException imane)
        {
            imane.printStackTrace();
            compareOK = false;
        }
    }


    //------------------------------------------------
    // PRIVATE METHODS
    //------------------------------------------------

    private void compareBOMWindows() throws IMANException
    {
        // The active comparable is cast to InterfaceStructurePanel, so it must implement that
        // interface; with no active comparable or no secondary panel, bomPanels keeps its earlier
        // value.
        InterfaceStructurePanel firstPanel = (InterfaceStructurePanel)app.getActiveComparable();
        InterfaceStructurePanel secondPanel = firstPanel != null ? firstPanel.getSecondaryPanel() : null;

        if (firstPanel != null && secondPanel != null)
        {
            bomPanels = new InterfaceStructurePanel[] { firstPanel, secondPanel };
        }

        if (bomPanels != null && bomPanels.length == 2)
        {
            // Get Window BOMLines
            IMANComponent bomline = bomPanels[0].getStructureTable().getRoot();
            // A root that is not a BOM line leaves that slot unchanged, and the null check below
            // then reports that no structure is loaded.
            if (bomline instanceof IMANComponentBOMLine)
            {
                bomLines[0] = (IMANComponentBOMLine)bomline;
                hasAssembly[0] = bomLines[0].hasChildren();
            }
            bomline = bomPanels[1].getStructureTable().getRoot();
            if (bomline instanceof IMANComponentBOMLine)
            {
                bomLines[1] = (IMANComponentBOMLine)bomline;
                hasAssembly[1] = bomLines[1].hasChildren();
            }

            if (bomLines[0] == null || bomLines[1] == null)
            {
                MessageBox.post(
                        registry.getString("noStructureLoaded"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                compareOK = false;
                return;
            }

            bomWindows[0] = bomPanels[0].getStructureWindow();
            bomWindows[1] = bomPanels[1].getStructureWindow();
        }

        // Example: a root with children compared with a single part gives hasAssembly {true,
        // false}, so mode 1; two roots with children give mode 0. With bomPanels unset, both flags
        // stay true and mode 0 ends with the needs-two-windows message.
        int mode = getCompareMode();
        Vector v = null;
        if (mode == 1)
        {
            // For the part/part configuration, we take only the root parts for the comparison

            if (bomPanels == null || bomPanels.length != 2)
            {
                MessageBox.post(
                        registry.getString("compareNeedsTwoWindows"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                compareOK = false;
                return;
            }

            // Retrieve parts

            IMANComponentItemRevision other = null;
            IMANComponentItemRevision current = null;

            try
            {
                current = bomLines[0].getItemRevision();
                other = bomLines[1].getItemRevision();
            }
            catch (IMANException imane)
            {
                MessageBox.post(
                                registry.getString("compareError"),
                                registry.getString("error.TITLE"),
                                MessageBox.ERROR);
                compareOK = false;
                return;
            }

            // Create the GBCViewableComponents
            GBCViewableComponent vc1 = new GBCViewableComponent(current, 1);
            GBCViewableComponent vc2 = new GBCViewableComponent(other, 0);

            listParts = new GBCViewableComponent[]
                            {
                                vc1,
                                vc2
                            };
        }
        else if (mode == 0)
        {
            // For the assembly/assembly mode, we take absolutely ALL the
            // IMANComponents:
            // - the root parts for the two assemblies
            // - the childs under the two assemblies

            if (bomPanels == null || bomPanels.length != 2)
            {
                MessageBox.post(
                        registry.getString("compareNeedsTwoWindows"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                compareOK = false;
                return;
            }

            // If either window is null, nothing is compared and compareOK stays true, which leaves
            // listParts and bvrs as they were.
            if (bomWindows[0] != null && bomWindows[1] != null)
            {
                bvrs[0] = bomWindows[0].askBvr();
                bvrs[1] = bomWindows[1].askBvr();

                try
                {
                    bomLines[0].unpack();
                    bomLines[1].unpack();

                    IMANComponentEngineeringChangeType ecType =
                        (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");

                    // The secondary window is passed first and the active window second, and
                    // AssyToAssyCompare likewise takes the secondary panel before the active one.
                    v = ecType.getDynamicBomChanges(bomWindows[1], bomWindows[0]) ;
                    AssyToAssyCompare a2aCompare = new AssyToAssyCompare(v, bomPanels[1], bomPanels[0], session);
                    listParts = a2aCompare.getListParts();
                }
                catch (IMANException imane)
                {
                    MessageBox.post(
                                    registry.getString("compareError"),
                                    registry.getString("error.TITLE"),
                                    MessageBox.ERROR);
                    compareOK = false;
                    return;
                }
            }
        }
    }


    //------------------------------------------------
    // PUBLIC METHODS
    //------------------------------------------------

    /**
     * Gets the products.
     *
     * @return the compare Objects
     */
    public IMANComponentItemRevision[] getCompareObjects()
    {
        // Needs both BOM lines to be set; returns null if reading either item revision throws.
        try
        {
            return new IMANComponentItemRevision[]
                       {
                        bomLines[0].getItemRevision(),
                        bomLines[1].getItemRevision()
                       };
        }
        catch (IMANException imane)
        {
            return null;
        }
    }

    /**
     * Gets the bom line
     *
     * @return the bom lines
     */
    public IMANComponentBOMLine[] getBOMLines()
    {
        return bomLines;
    }
    /**
     * Gets the list parts
     *
     * @return the list parts
     */
    public GBCViewableComponent[] getListParts()
    {
        return listParts;
    }

    /**
     * Gets an integer representing the compare
     *
     * @return the compare mode: 0 for assembly/assembly, 1 for part/part
     */
    public int getCompareMode()
    {
        // Part-to-part mode is chosen as soon as either root has no children.
        if (hasAssembly[0] == true && hasAssembly[1] == true)
            return 0;
        else
            return 1;
    }

    /**
     * Reload this component to refresh changes to the component
     */
    public void reload() throws Exception
    {
        // compareOK is reset here, so only failures of this run are reported.
        compareOK = true;
        // Other fields are not cleared before the rerun, so a run that stops early leaves the
        // earlier run's values in place.
        compareBOMWindows();
    }

    /**
     * Gets the bvrs
     *
     * @return the BVRs
     */
    public IMANComponentBOMViewRevision[] getBVRs()
    {
        // Entries are set only by an assembly-mode run and stay null until one has run.
        return bvrs;
    }

    /**
     * A boolean to indicate a correct comparison
     *
     * @return compareOK
     */
    public boolean isCompareOK()
    {
        return compareOK;
    }

}
