/*
 * Defines what a revision comparison provides: the two compared revisions, their BOM lines and BOM
 * view revisions, the parts to show, the compare mode and a reload. The constants classify each
 * part's change.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevision;

public interface GBCResultInterface{
	public static final int ADD = 0;
	public static final int CANCEL = 1;
	public static final int ADD_MOVE = 2;
	public static final int CANCEL_MOVE = 3;
	public static final int ADD_RESHAPE = 4;
	public static final int CANCEL_RESHAPE = 5;
	public static final int COMMON = 6;
	
	public IMANComponentItemRevision [] getCompareObjects();
	public GBCViewableComponent[] getListParts();
	public int getCompareMode();
	public void reload() throws Exception;
	public IMANComponentBOMViewRevision[] getBVRs();
	public boolean isCompareOK();
	public IMANComponentBOMLine [] getBOMLines();
}
