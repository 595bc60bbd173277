package com.velnerix.iman.commands.openas;

import com.velnerix.iman.aie.AIEAdvancedEncapsulation;
import com.velnerix.iman.kernel.AIEEdgeManagerUtil;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentTool;

import java.awt.Frame;

/******************************************************************************
 * This operation handles the opening of a specified dataset with the
 * specified tool, through Edge Manager for Solid Edge datasets or through
 * advanced encapsulation otherwise.
 *
 *
 ******************************************************************************
 **/

public class AIEOpenDatasetAsOperation {

	// This method presumes that the specified component is an
	// IMANComponentTool.
	static public boolean open( IMANComponentDataset dataset,
		IMANComponent comp, String openAsType, String subType, Frame owner )
		throws Exception
	{
		// Stays false when Edge Manager is missing or the dataset type has no registered tool,
		// telling the caller nothing was opened.
		boolean result = false;
		boolean EMInstalled = true;

		// Without Edge Manager neither path is tried, advanced encapsulation included.
		if(!IMANComponentEncapsulation.isEMInstalled(dataset.getIMANSession())) {
			EMInstalled = false;
			result = false;
		}

		if(EMInstalled) {
			String base_Type = dataset.getType();
			// These five Solid Edge types always go through Edge Manager, with no registration
			// check.
			if(base_Type.equals("SE Assembly") ||
				base_Type.equals("SE Draft") ||
				base_Type.equals("SE Part") ||
				base_Type.equals("SE SheetMetal") ||
				base_Type.equals("SE Weldment")) {
				// comp must be an IMANComponentTool, or the cast throws ClassCastException to the
				// caller.
				AIEEdgeManagerUtil.launchEdgeManager(dataset, (IMANComponentTool)comp);
				result = true;
			}
			// operation code 3 for both the registration check and the launch
			else if(IMANComponentEncapsulation.isRegistered(dataset.getIMANSession(),
													dataset.getType(), comp.toString(),
													3)) {
				AIEAdvancedEncapsulation.launchAdvancedEncapsulation(dataset, (IMANComponentTool)comp, null, 3, owner );
				result = true;
			}
		}
		return result;
	}
}
