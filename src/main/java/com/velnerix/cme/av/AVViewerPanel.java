/*
 * Shows one viewer panel at a time for the target tree table, swapping it in and out and switching
 * state icons on the matching tree tables. The target comes from a constructor, openViewer or
 * avSelectionChanged; updateOnVisibilityChange(true) then runs openViewerForTarget, which builds a
 * viewer on demand through constructViewer and records the shown pair in curViewerPanel and
 * curTreeTable. Hiding or closing turns state icons off, and avViewRemoved detaches and closes the
 * viewer of a removed view.
 */
package com.velnerix.cme.av;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class AVViewerPanel extends AbstractSubPanel implements AVChangeEvent.AVChangeListener
{
	private AbstractIMANApplication theApp;

	/**
	 * The pair currently shown; set together at the end of a swap and cleared together in
	 * avViewRemoved.
	 */
	private IMANViewerPanel curViewerPanel = null;
	private AbstractViewableTreeTable curTreeTable = null;

	/**
	 * Tree table whose viewer should be shown next; it may differ from curTreeTable until
	 * openViewerForTarget runs.
	 */
	private AbstractViewableTreeTable targetTreeTable = null;


	/**
	 * Kept across calls, so if no top line is found the previous value (possibly null) is passed
	 * to the manager.
	 */
	private String view_type = null;

	public AVViewerPanel(AbstractIMANApplication theApp)
	{
		super(new BorderLayout());
		this.theApp = theApp;
	}


	public AVViewerPanel(AbstractIMANApplication theApp, AbstractViewableTreeTable targetTreeTable)
	{
		this(theApp);
		this.targetTreeTable = targetTreeTable;
	}


	public AVViewerPanel(	AbstractCMEApplication theApp,
							JTable treeTable, 
							String url, 
							IMANComponentBOMWindow topWindow)
	{
		super(theApp, url, topWindow);
		this.theApp = theApp;
		// The table must be an AbstractViewableTreeTable or null, otherwise this cast throws
		// ClassCastException.
		targetTreeTable = (AbstractViewableTreeTable) treeTable;
	}


	public AVViewerPanel(AbstractCMEApplication theApp, 
						String url, 
						IMANComponentBOMWindow topWindow)
	{
		// Casting null picks the four-argument constructor, leaving the target null until
		// openViewer or a selection event sets it.
		this(theApp, (JTable) null, url, topWindow);
	}


	public void openViewer(AbstractViewableTreeTable targetTreeTable)
	{
		this.targetTreeTable = targetTreeTable;
		// Opening goes through the visibility path, so it also gets the wait cursor and the
		// graphics menu update.
		updateOnVisibilityChange(true);
	}
	
	
	private void openViewerForTarget()
	{
		if(targetTreeTable == null)
			return;
		else
		{
			try
			{
				Utilities.invokeNow(new Runnable()
				{
					public void run()
					{
						// The same table is already shown, so only its state icons are switched
						// back on and the existing viewer panel is kept.
						if(curTreeTable == targetTreeTable)
						{
							JTreeTable treeTable = (JTreeTable) targetTreeTable;
							treeTable.getTreeTableModel().setShowsStateIcons(true, false);
							
							treeTable.revalidate();
							treeTable.repaint();
							return;
						}
						
						IMANViewerPanel targetViewerPanel = null;
						// Viewers are built once per tree table; later swaps reuse what getViewer
						// returns.
						if(targetTreeTable.getViewer() == null)
							constructViewer(targetTreeTable);

						try
						{
							AbstractBOMTreeViewPanel treeViewPanel = targetTreeTable.getViewer();
							if(treeViewPanel != null)
							{
								targetViewerPanel = (IMANViewerPanel) treeViewPanel.getViewer();
								// A view panel without a viewer abandons the swap and leaves the
								// old viewer in place, but a null view panel lets the swap go on
								// with nothing to add.
								if(targetViewerPanel == null) throw new Exception();
							}
						}
						catch (Exception e5)
						{
							System.err.println("check the LoadListener: BOMLineViewer expected.");
							e5.printStackTrace();
							return;
						}
				
						// The old viewer is removed before the new one is added, so the panel
						// holds at most one viewer.
						if(curViewerPanel != null)
							remove(curViewerPanel);
						if(curTreeTable != null)
							curTreeTable.getTreeTableModel().setShowsStateIcons(false, false);

						targetTreeTable.getTreeTableModel().setShowsStateIcons(true, false);
						if(targetViewerPanel != null)
							add(targetViewerPanel);
						targetTreeTable.revalidate();
						targetTreeTable.repaint();

						// Recording the pair lets the next call with the same target take the
						// shortcut at the top of this method.
						curViewerPanel = targetViewerPanel;
						curTreeTable = targetTreeTable;
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
	}

	void constructViewer(AbstractViewableTreeTable targetTreeTable)
	{
		IMANViewerPanel targetViewerPanel = new IMANViewerPanel(theApp);
		// This cast assumes a CME application even though the one-argument constructors accept any
		// AbstractIMANApplication.
		BOMTreeTable topTreeTable = ((AbstractCMEApplication) theApp).getBOMTreeTable();
		IMANComponentBOMLine topLine = null;
		try
		{
			// The main BOM tree table's root is preferred; otherwise an AVTreeTable follows its
			// me_cl_window and me_assy_source_bom_win references to the source BOM window's top
			// line.
			if(topTreeTable != null)
				topLine = topTreeTable.getRoot();
			else if(targetTreeTable instanceof AVTreeTable)
			{
				IMANComponentMEAssemblyWindow litWin = (IMANComponentMEAssemblyWindow) ((AVTreeTable) targetTreeTable).getRoot().getReferenceProperty("me_cl_window");
				IMANComponentBOMWindow bomWin = (IMANComponentBOMWindow) litWin.getReferenceProperty("me_assy_source_bom_win");
				if(bomWin != null)
					topLine = bomWin.getTopBOMLine();
			}
			if(topLine != null)
			view_type = topLine.getStringProperty("bl_view_type");
		}
		catch (Exception e2)
		{
			// Errors are only printed, and the manager below is still created.
			e2.printStackTrace();
		}

		// The manager attaches the viewer panel to the given tree table
		new BOMViewerManager(view_type, targetViewerPanel, (AbstractBOMLineViewerApplication) theApp, new AbstractViewableTreeTable[]
		{ targetTreeTable }, null);
	}

	public void avRevisionRuleChanged(AVChangeEvent e)
	{
	}

	public void avViewAdded(AVChangeEvent e)
	{

	}

	public void avViewRemoved(AVChangeEvent e)
	{
		
		final AbstractViewableTreeTable vtt = e.getViewableTreeTable();
		if(vtt == null)
			return;
		final BOMLineViewer viewer = (BOMLineViewer) vtt.getViewer();
		try
		{
			// The check runs later on the event thread against the then-current viewer panel,
			// while the viewer is closed right away on the calling thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if(viewer != null && viewer.getViewerPanel() == curViewerPanel)
					{
						vtt.getTreeTableModel().setShowsStateIcons(false);
						remove(curViewerPanel);
						curViewerPanel = null;
						curTreeTable = null;
					}
				}
			});
		
			if(viewer != null)
				SignalOnClose.close(viewer);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	public void avSelectionChanged(AVChangeEvent e)
	{
		targetTreeTable = e.getViewableTreeTable();
		// While hidden, this only records the new target and turns icons off; the viewer opens on
		// the next visible update.
		updateOnVisibilityChange(isVisible());
	}

	public void processMainPanelRootChange(AIFComponentContext root)
	{
		if (isVisible())
			openViewerForTarget();
	}


	public void processMainPanelSelectionChange(AIFComponentContext[] object)
	{
		if (object == null || object.length <= 0)
			return;
	}

	public void updateOnVisibilityChange(AIFComponentContext wtc, AIFComponentContext[] o, boolean visibility)
	{
		setVisible(visibility);
		updateOnVisibilityChange(visibility);
	}
	
	
	public void updateOnVisibilityChange(boolean visibility)
	{
		if (visibility)
		{
			AIFDesktop desktop = theApp.getDesktop();
			// The wait cursor covers viewer construction and is reset once openViewerForTarget
			// returns.
			desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			openViewerForTarget();
			desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			if(targetTreeTable != null)
				((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).setGraphicsMenuVisibility(true);
		}
		else
		{
			if(targetTreeTable != null)
			{
				targetTreeTable.getTreeTableModel().setShowsStateIcons(false);
				((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).setGraphicsMenuVisibility(false);
			}
			// Skips the second call when both fields name the same table.
			if(curTreeTable != targetTreeTable && curTreeTable != null)
				curTreeTable.getTreeTableModel().setShowsStateIcons(false);
		}
	}

	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext root)
	{
		try
		{
			InterfaceAIFComponent comp;
			comp = root.getComponent();
			// Anything other than a BOM line, or a failure reading the component, gives null.
			if(!(comp instanceof IMANComponentBOMLine))
				return null;
			return comp;
		}
		catch (Exception e)
		{
			System.out.println("Exception in AVViewerPanel::updateOnVisibilityChange");
			return null;
		}
	}

	public void closePanel()
	{
		if(targetTreeTable != null)
			targetTreeTable.getTreeTableModel().setShowsStateIcons(false);
		if(curTreeTable != targetTreeTable && curTreeTable != null)
			curTreeTable.getTreeTableModel().setShowsStateIcons(false);

		// Icons are turned off first, because removeAll only detaches the child components.
		removeAll();
	}

}
