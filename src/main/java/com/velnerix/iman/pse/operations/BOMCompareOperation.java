package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.util.Vector;

/**
 * Runs a BOM compare between the first two lines. It uses either the level-based legacy compare or
 * a named fast-compare mode. The lines each panel shows collapsed are passed in as stop lines
 * first. Read results through the getters after execution.
 */
public class BOMCompareOperation extends AbstractAIFOperation
{

	IMANComponentBOMLine bomLines[];

	short level;

	short report;

	BOMPanel bomPanels[];

	IMANComponentBOMLineType.BOMCompareReportObject reportObj;

	/**
	 * Set only by executeOperation, so it stays false until the operation has run.
	 */
	boolean doLinesDiffer;

	boolean legacyCompare;

	boolean ignoringStops;

	String mode;

	/**
	 * Returns the level used for this comparison
	 */

	public int getLevel()
	{
		return level;
	}

	/**
	 * Returns the fast compare mode that was used for this comparison
	 */

	public String getModeName()
	{
		return mode;
	}

	/**
	 * Returns the type of report that was used for this comparison
	 */

	public int getReport()
	{
		return report;
	}

	/**
	 * Indicates if the BOM lines differ. Valid only after results are returned.
	 */

	public boolean getDoLinesDiffer()
	{
		return doLinesDiffer;
	}

	/**
	 * Returns the compare report object for this comparison. Valid only after
	 * results are returned and if the report type included a compare report
	 */

	public IMANComponentBOMLineType.BOMCompareReportObject getReportObject()
	{
		return reportObj;
	}

	/**
	 * Creates an instance of this class using the specified parameters
	 */

	public BOMCompareOperation(IMANComponentBOMLine bomLines[], short level, short report, BOMPanel bomPanels[])
	{
		this.bomLines = bomLines;
		this.level = level;
		this.report = report;
		this.bomPanels = bomPanels;
		// In the legacy form the mode stays empty and stop lines are always gathered from the
		// panels.
		legacyCompare = true;
		mode = "";
		ignoringStops = false;
	}

	/**
	 * Creates an instance of this class using the specified parameters
	 */

	public BOMCompareOperation(IMANComponentBOMLine bomLines[], String modeName, short report, boolean ignoreStops,
			BOMPanel bomPanels[])
	{
		this.bomLines = bomLines;
		level = -1; // level field not used for fast compares
		this.report = report;
		this.bomPanels = bomPanels;
		legacyCompare = false;
		mode = modeName;
		ignoringStops = ignoreStops;
	}

	/**
	 * Method from AbstractAIFOperation class that is run when performing the job
	 */

	public void executeOperation() throws IMANException
	{
		// Needs at least two entries in both bomLines and bomPanels. Index 0 is the left side and
		// index 1 the right.
		IMANComponentBOMLineType comp = (IMANComponentBOMLineType) bomLines[0].getTypeComponent();

		// Define variables necessary to
		// check if System Monitor is enabled.
	
		int monId = 42;
		boolean monEnabled = false;
		SystemMonitorInfo monInfo = new SystemMonitorInfo();
		IMANSystemMonitorService monSvc = new IMANSystemMonitorService();
		// Monitoring is optional. Any exception here is swallowed so the compare still runs.
		try
		{
			monSvc = comp.getIMANSession().getIMANSystemMonitorService();
			monEnabled = monSvc.is_enabled(monId);
			if (monEnabled)
			{
				monInfo = monSvc.start(monId);
			}
		}
		catch (Exception e) {}

		// get the Stop lines from each BOMPanel and set into the compare

		IMANComponentBOMLine leftRootLine = bomPanels[0].getTreeTable().getRoot();

		// When stops are ignored, null rather than an empty array is passed as the stop list for
		// each root.
		IMANComponentBOMLine[] leftStops = ignoringStops ? null : getCollapsedComponents(bomPanels[0]);

		IMANComponentBOMLine rightRootLine = bomPanels[1].getTreeTable().getRoot();

		IMANComponentBOMLine[] rightStops = ignoringStops ? null : getCollapsedComponents(bomPanels[1]);

		// Stop lines are set before either compare call, so both compare modes see them.
		try
		{
			comp.bomCompareSetStopLines(leftRootLine, leftStops);

			comp.bomCompareSetStopLines(rightRootLine, rightStops);

			if (legacyCompare)
				doLinesDiffer = comp.bomCompare(bomLines[0], bomLines[1], level, report);
			else
				doLinesDiffer = comp.bomCompareExecute(bomLines[0], bomLines[1], mode, report);

			// report bit 4 requests a compare report object
			if (doLinesDiffer && (report & 4) == 4)
			{
				reportObj = comp.bomCompareReport(bomLines[0]);
			}
		}
		finally
		{
		// When the monitor is stopped, the first metric value and the status argument are 0 if the
		// lines differ and 1 if they match.
		if (doLinesDiffer)
		{
			if (monEnabled)
			{
				monInfo.getMetricvalues()[0].numericid32(0);
				try
				{
					monSvc.stop(monId, monInfo.getHandle(), 0, monInfo.getInfosize(), monInfo.getMetriccount(), monInfo
							.getMetrictypes(), monInfo.getString32(), monInfo.getMetricvalues());
				}
				catch (Exception e) {}
			}
		}
		else
		{
			if (monEnabled)
			{
				monInfo.getMetricvalues()[0].numericid32(1);
				try
				{
					monSvc.stop(monId, monInfo.getHandle(), 1, monInfo.getInfosize(), monInfo.getMetriccount(), monInfo
							.getMetrictypes(), monInfo.getString32(), monInfo.getMetricvalues());
				}
				catch (Exception e) {}
			}
		}
		}
	}

	/**
	 * Gets the collapsed (Stop) components from the tree table of the given panel
	 */
	
	private IMANComponentBOMLine[] getCollapsedComponents(BOMPanel bomPanel)
	{
		// Collects only rows backed by a BOMLineNode. Returns an empty array, never null, when no
		// row is collapsed.
		Vector collapsedLinesList = new Vector();

		BOMTreeTable treeTable = bomPanel.getTreeTable();

		// skipping root node

		int rows = treeTable.getRowCount();

		// Starts at row 1 because row 0 is the root.
		for (int row = 1; row < rows; ++row)
		{
			if (treeTable.isCollapsed(row))
			{
				TreeTableNode node = treeTable.getNodeForRow(row);
				if (node instanceof BOMLineNode)
				{
					IMANComponentBOMLine bomLine = ((BOMLineNode) node).getBOMLine();

					collapsedLinesList.add(bomLine);
				}
			}
		}

		return (IMANComponentBOMLine[]) collapsedLinesList
				.toArray(new IMANComponentBOMLine[collapsedLinesList.size()]);
	}


}
