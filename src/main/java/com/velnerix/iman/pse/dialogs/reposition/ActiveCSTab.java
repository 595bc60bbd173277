/*
 * Supplies the active coordinate system to the shared coordinate-system tab, creating it in the
 * viewer on first initialization.
 */
package com.velnerix.iman.pse.dialogs.reposition;

@SuppressWarnings("serial")
class ActiveCSTab extends SetCSTab {
    ActiveCSTab(NewBOMxformMatrixDialog propertyDialog) {
        super (propertyDialog);
     }

    void initializeDialog() {
	// Zero means no system exists yet, so one is created once.
	if (bmd.activeCS == 0L) bmd.activeCS = bmd.viewer.createCoordinateSystem();
	bmd.viewer.showCoordinateSystem(bmd.activeCS,
		    pickCSTab.visibility.isSelected());
	super.initializeDialog();
	}
    String testString() { return "activeCS"; }
    String panelName() { return prop("csName"); }
    long getCS() {return bmd.activeCS;}
    }
