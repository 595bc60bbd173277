/*
 * Contract for a panel that hosts BOM tree views: it exposes its viewer, owning application and
 * active tree table with its index, builds its working panel, says whether a BOM line can be
 * viewed, and opens a window for a parent uid under a revision rule with view type, ordering and
 * filter.
 */
package com.velnerix.iman.psebase;

import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.pse.common.BOMTreeTable;

import javax.swing.JPanel;

public interface InterfaceBOMLineViewerApplicationPanel
{		
	AbstractBOMTreeViewPanel getAbstractViewer();
	AbstractBOMLineViewerApplication getBOMLineViewerApplication();
	void createWorkingPanel();
	JPanel getActivePanel();
	BOMTreeTable getActiveBOMTreeTable();
	int getIndexActiveBOMTreeTable();
	boolean canViewBOMLine();
	void setPortalViewerStatus(boolean isClose);
	void createOpenWindow(String parentUid, IMANComponentRevisionRule rule, 
	String viewType, String[] orderBy, String[] filter);
}
