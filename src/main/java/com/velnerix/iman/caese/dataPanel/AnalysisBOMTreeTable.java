/*
 * A tree table of analysis attachment lines that builds its own AnalysisBOMTreeTableModel and
 * renderer, colours rows by revision currency or product comparison, and loads its visible columns
 * from preferences. getBackground casts every node to AnalysisBOMLineNode, which holds because the
 * model's createNode builds that type.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.ProductPanel;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.awt.Color;

import javax.swing.JCheckBoxMenuItem;

public class AnalysisBOMTreeTable extends AttachmentsTreeTable {
	private AbstractAIFUIApplication app;

	public AnalysisBOMTreeTable(IMANSession imanSessionArg) {
		super(imanSessionArg, new AnalysisBOMTreeTableModel(imanSessionArg), "CfgAttachmentLine");
		app = imanSessionArg.getCurrentApplication();
		setTreeCellRenderer(new AnalysisBOMTreeTableRenderer(this));
	}
			
	/**
	 * The checks run in order: selection first, then the later-revisions colouring, then the
	 * comparison colour, then the table default.
	 */
	public Color getBackground(TreeTableNode aTreeTableNode, boolean aIsSelectedBool) {
		if (aIsSelectedBool) {
			return getSelectionBackground();
		}
		AnalysisBOMLineNode curNode = (AnalysisBOMLineNode) aTreeTableNode;

		// Only context-free nodes are coloured by revision, and only while the Product panel is
		// active and the checkforLaterRevisionsAction item is checked.
		if (((CAESEApplication) app).getActivePanel() instanceof ProductPanel
				&& ((JCheckBoxMenuItem) ((CAESEAppMenuBar) app.getApplicationMenuBar())
						.findMenuItem("checkforLaterRevisionsAction")).getState()
				&& curNode.getContext() == null) {
			try {
				IMANComponentItemRevision cfgAttRev = (IMANComponentItemRevision) curNode.getAttachmentLine().getUnderlyingComponent();
				// The line is green when its revision is the very object returned as its item's
				// latest revision, and red otherwise; a lookup error falls through to the later
				// checks.
				if (cfgAttRev == cfgAttRev.getItem().getLatestItemRevision()) {
                    return Color.GREEN;
                } else {
                    return Color.RED;
                }
			} catch (IMANException e) {
				e.printStackTrace();
			}

		}
		if (((CAESEApplication) app).getActivePanel() instanceof ProductPanel
				&& ((JCheckBoxMenuItem) ((CAESEAppMenuBar) app.getApplicationMenuBar())
						.findMenuItem("compareWithProductAction")).getState()
				&& curNode.getComparisonColor() != null) {
			return curNode.getComparisonColor();
		}
		return getBackground();
	}

	/**
	 * Null preference names fall back to the analysis editor preferences. Any failure is printed
	 * and swallowed.
	 */
	protected void loadColumnPreferenceValue(String prefPropName, String defaultPropName) {
		try {
			IMANPreferenceService prefService = session.getPreferenceService();

			if (prefPropName == null) {
                prefPropName = "AnalysisEditorColumnsShownPref";
            }
			this.prefNameKey = prefPropName;

			if (defaultPropName == null) {
                defaultPropName = "AnalysisEditorShownColumnWidthsPref";
            }
			this.prefWidthKey = defaultPropName;

			storedColumns = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefNameKey);
			storedColumnWidths = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefWidthKey);
			addColumns(storedColumns, storedColumnWidths);

			AttachmentTreeTableModel treeTableModel = (AttachmentTreeTableModel) getTreeTableModel();
			treeTableModel.initCustomDisplayProperties(reg, storedColumns);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
