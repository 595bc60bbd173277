/*
 * Compares the two structures shown in the application's two BOM browser panels and keeps the
 * outcome for the GBC interface. The constructor runs compareBOMWindows at once, and reload clears
 * the lines and parts and runs it again. compareBOMWindows takes the panels from a PSE or MPP
 * application panel and reads each panel's root BOM line and window. It then picks a mode from
 * hasAssembly. If both roots have children, it asks the EngineeringChange type for the dynamic BOM
 * changes and lets AssyToAssyCompare build the list parts. Otherwise it wraps the two root item
 * revisions. Each handled failure clears compareOK, which callers read through isCompareOK.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.cme.mpp.MPPStructureMainPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Vector;

import javax.swing.JPanel;

public class PSECompareResult implements GBCResultInterface {
	private JPanel appPanel;
	private IMANSession session;
	/**
	 * Both sides start as assemblies, so if the roots are never read getCompareMode returns 0.
	 */
	private boolean[] hasAssembly = {true, true};
	/**
	 * Index 0 holds the left panel's root line and index 1 the right one; bomWindows, bvrs and
	 * hasAssembly use the same order.
	 */
	private IMANComponentBOMLine[] bomLines = {null, null};
	private IMANComponentBOMWindow[] bomWindows = {null, null};
	/**
	 * Stays null when the application is neither PSE nor MPP or the MPP main panel is null, which
	 * compareBOMWindows reports as needing two windows.
	 */
	private InterfaceStructurePanel[] bomPanels = null;
	private GBCViewableComponent[] listParts = null;
	private Registry registry = null;
	private IMANComponentBOMViewRevision[] bvrs = null;
    /**
     * Cleared by any failed compare step; only reload sets it back to true.
     */
    private boolean compareOK = true;
    private AbstractBOMLineViewerApplication theApp;

	public PSECompareResult(AbstractBOMLineViewerApplication theApp)
	{
		this.appPanel = theApp.getApplicationPanel();
		this.session = (IMANSession)theApp.getSession();
		registry = Registry.getRegistry(this);
        this.theApp = theApp;
		// Both slots stay null unless the assembly compare reaches askBvr.
		bvrs = new IMANComponentBOMViewRevision[2];
		// The compare runs as soon as the object is built. An exception escaping compareBOMWindows
		// is printed here and clears compareOK.
		try {
			compareBOMWindows();
		} catch (IMANException e) {
			compareOK = false;
			e.printStackTrace();
		}
	} //end Constructor
	
	/**
	 * Results go into the fields rather than a return value; each handled error posts a message
	 * box, clears compareOK and returns early.
	 */
	private void compareBOMWindows() throws IMANException
	{
		// The cast relies on the application type: a PSE application's panel is used as a
		// PSEApplicationPanel, an MPP one's as an MPPApplicationPanel.
		if(theApp instanceof PSEApplication)
		{
			bomPanels = ((PSEApplicationPanel)appPanel).getAllBOMPanels();
		}
		else if(theApp instanceof MPPApplication)
		{
			MPPStructureMainPanel mainPanel = ((MPPApplicationPanel)appPanel).getCurrentMainPanel();
			if(mainPanel != null)
				bomPanels = mainPanel.getBrowserPanels();
		}
		if (bomPanels == null) {
			MessageBox.post(registry.getString("compareNeedsTwoWindows"),
					registry.getString("error.TITLE"),
					MessageBox.ERROR);
			compareOK = false;
			return;
		}

		// Roots and windows are read only when exactly two panels exist; with another count they
		// keep their current values and both mode branches then reject the panel count.
		if (bomPanels.length == 2) {
			Object leftLine = bomPanels[0]
					.getStructureTable().getRoot();
			if (leftLine instanceof IMANComponentBOMLine) {
				bomLines[0] = (IMANComponentBOMLine) leftLine;
				// A root without children sets its flag false, so getCompareMode picks the
				// revision compare.
				hasAssembly[0] = bomLines[0].hasChildren();
				if (Debug.isOn("gbc")) {
					Debug.println("BOM Line left: "
							+ bomLines[0].toString());
				}
			}
			Object rightLine = bomPanels[1]
					.getStructureTable().getRoot();
			if (rightLine instanceof IMANComponentBOMLine) {
				bomLines[1] = (IMANComponentBOMLine) rightLine;
				hasAssembly[1] = bomLines[1].hasChildren();
				if (Debug.isOn("gbc")) {
					Debug.println("BOM Line right: "
							+ bomLines[1].toString());
				}
			}
			// A root that is not a BOM line leaves its slot null, which ends the compare here.
			if (bomLines[0] == null || bomLines[1] == null) {
				MessageBox.post(registry.getString("noStructureLoaded"),
						registry.getString("error.TITLE"),
						MessageBox.ERROR);
				compareOK = false;
				return;
			}
			bomWindows[0] = bomPanels[0].getStructureWindow();
			bomWindows[1] = bomPanels[1].getStructureWindow();
		}
		// For example, a left root with children and a right root without children give mode 1.
		int mode = getCompareMode();
		// mode 1: at least one side has no assembly, compare the root revisions
		if (mode == 1) {
			// need two windows open
			if (bomPanels.length != 2) {
				MessageBox
						.post(registry
								.getString("compareNeedsTwoWindows"),
								registry.getString("error.TITLE"),
								MessageBox.ERROR);
				compareOK = false;
				return;
			}
			GBCViewableComponent leftPart, rightPart;
			IMANComponentItemRevision leftRev = null;
			IMANComponentItemRevision rightRev = null;
			try {
				leftRev = bomLines[0]
						.getItemRevision();
				rightRev = bomLines[1]
						.getItemRevision();
			} catch (IMANException e) {
				MessageBox
						.post(registry.getString("compareError"),
								registry.getString("error.TITLE"),
								MessageBox.ERROR);
				compareOK = false;
				return;
			}
			// The second argument marks the side: 1 for the left revision, 0 for the right.
			leftPart = new GBCViewableComponent(leftRev,
					1);
			rightPart = new GBCViewableComponent(rightRev,
					0);
			listParts = new GBCViewableComponent[] { leftPart, rightPart };
		} else if (mode == 0) {
			// need two windows open
			if (bomPanels.length != 2) {
				MessageBox
						.post(registry
								.getString("compareNeedsTwoWindows"),
								registry.getString("error.TITLE"),
								MessageBox.ERROR);
				compareOK = false;
				return;
			}
			// get the BOMViewRevisions to make the compare with
			// and fire off the compare
			if (bomWindows[0] != null && bomWindows[1] != null) {
				bvrs[0] = bomWindows[0].askBvr();
				bvrs[1] = bomWindows[1].askBvr();
				try {
					// Both roots are unpacked before the engineering change type computes the
					// differences between the two windows.
					bomLines[0].unpack();
					bomLines[1].unpack();
					IMANComponentEngineeringChangeType type = (IMANComponentEngineeringChangeType) session
							.getTypeComponent("EngineeringChange");
					// The right window is passed first and the left second, and AssyToAssyCompare
					// likewise takes the right panel before the left one.
					Vector resultAddsAndDeletes = type.getDynamicBomChanges(
							bomWindows[1], bomWindows[0]);
					GBCCompareComponent comp = new AssyToAssyCompare(
							resultAddsAndDeletes, bomPanels[1],
							bomPanels[0], session);
					listParts = comp.getListParts();
				} catch (IMANException err) {
					MessageBox
							.post(registry.getString("compareError"),
									registry.getString("error.TITLE"),
									MessageBox.ERROR);
                    compareOK = false;
                    err.printStackTrace();
                    return;
				}
			}
		} // end else if assembly compare
	} // end compareBOMWindows
    
	public void reload() throws Exception
	{
		// Reset before recomputing so a successful rerun reports success after an earlier failure;
		// unlike the constructor, an IMANException escaping here reaches the caller.
		compareOK = true;
		bomLines[0] = null;
		bomLines[1] = null;
		listParts = null;
		compareBOMWindows();
	}
	
	/**
	 * Mode 0 means both roots have children (assembly compare); 1 means at least one does not.
	 */
	public int getCompareMode()
	{
		if(hasAssembly[0] && hasAssembly[1])
			return 0;
		else
			return 1;
	}//end getCompareMode
	
	/**
	 * Returns the left then right root revisions, or null if either lookup throws an
	 * IMANException.
	 */
	public IMANComponentItemRevision[] getCompareObjects()
	{
		try
		{
			return new IMANComponentItemRevision[] 
			{
				bomLines[0].getItemRevision(),
				bomLines[1].getItemRevision()
			};
		}
		catch(IMANException e)
		{
			return null;
		}
	}//end getCompareObjects
	
	/**
	 * Returns the field array itself, so callers see later changes made by reload.
	 */
	public IMANComponentBOMLine[] getBOMLines()
	{
		return bomLines;
	}//end getBOMLines
	
	public GBCViewableComponent[] getListParts()
	{
		return listParts;
	}//end getListParts
	
	/**
	 * Entries stay null unless the assembly compare ran.
	 */
	public IMANComponentBOMViewRevision[] getBVRs()
	{
		return bvrs;
	}//end getBVRs
    
    public boolean isCompareOK()
    {
        return compareOK;
    }
}
