/*
 * Mirrors the selection of a parent PSE application's BOM tree in an embedded PSE view that shows
 * only part-solution occurrences. Clicks in the parent tree, or adding this panel to a visible
 * hierarchy, call updatePanel. updatePanel either shows a placeholder label or opens the first
 * selected line's item revision in a new PSEApplication. When that application reports the open,
 * its listener queues an operation later. The operation filters the BOM window by occurrence type
 * and swaps the embedded PSE panel into this panel.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class PartSolutionsPanel extends JPanel
{
	protected Registry r;
	protected IMANSession session;
	/**
	 * Assigned only by the display operation, from the embedded PSE panel's current BOM panel.
	 */
	protected IMANComponentBOMWindow bomWindow;
	private ArchitectureModelerApplication archModApp;
	protected JPanel partSolutionsPanel;
	private BOMTreeTable parentTreeTable = null;
	private IMANComponentBOMLine selectedBOMLine = null;
	/**
	 * Captured only when the parent tree had no selection at construction time; otherwise it stays
	 * null.
	 */
	private IMANComponentBOMLine topLine = null;
	private PSEApplication pseApp = null;
	private PSEApplicationPanel psePanel = null;
	private PartSolutionPanelOpening bomwindowlistener = null;
	private IMANComponentRevisionRule revRule = null;

    public PartSolutionsPanel(ArchitectureModelerApplication archModApp, PSEApplication parentApp)
    {
    	setLayout(new BorderLayout());

		r = Registry.getRegistry(this);
		this.archModApp = archModApp;
		this.session = (IMANSession)archModApp.getSession();

		// The parent BOM panel's rule is preferred so the embedded view is configured the same
		// way. If it is null, the default RevisionRule is looked up instead. If that lookup
		// throws, the trace is printed and revRule stays null when it is passed to open.
		revRule = parentApp.getBOMPanel().getRevisionRule();
		if (revRule == null)
		{
			try
			{
				IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
				this.revRule = ruleType.getDefaultRule();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// capture the TreeTable from Parent
		this.parentTreeTable = parentApp.getBOMPanel().getTreeTable();
		// Every click re-syncs the panel, even if the selection did not change.
		this.parentTreeTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				updatePanel();
			}
		});

		// Capture the top BOMLine
		if ((parentTreeTable.getSelectedBOMLines() == null) || (parentTreeTable.getSelectedBOMLines().length <= 0))
		{
			try
			{
				if (parentApp.getBOMWindow() != null)
				{
					topLine = parentApp.getBOMWindow().getTopBOMLine();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// updatePanel skips the rebuild while the panel is not showing, so this listener rebuilds
		// it once the panel is added to a container.
		addAncestorListener(new AncestorListener()
		{
			public void ancestorAdded(AncestorEvent event)
			{
				updatePanel();
			}

			public void ancestorMoved(AncestorEvent event) { /* Don't care. */ }
			public void ancestorRemoved(AncestorEvent event){}
		});
	}

    public void updatePanel()
    {
    	// The wait cursor goes on the current application's panel and is reset to the default at
    	// the end of this method.
    	session.getCurrentApplication().getApplicationPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // capture the selection from the parent TreeTable
		IMANComponentBOMLine[] parentSelections = this.parentTreeTable.getSelectedBOMLines();
		// With no selection, selectedBOMLine falls back to topLine, but the panel only shows the
		// placeholder label.
		if ((parentSelections == null) || (parentSelections.length == 0))
		{
			selectedBOMLine = topLine;
			this.clearPanel();
		}
		else
		{
			// When several lines are selected, only the first is shown.
			selectedBOMLine = parentSelections[0];
			if (isShowing())
			{
				initializePanel();
			}
		}
		session.getCurrentApplication().getApplicationPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

    private void initializePanel()
    {
        try
        {
        	if (selectedBOMLine == null) return;

        	IMANComponentItemRevision itemRev = selectedBOMLine.getItemRevision();
        	// Each rebuild creates a new PSEApplication on the modeler's desktop and overwrites
        	// the previous pseApp and psePanel.
        	pseApp = new PSEApplication(archModApp.getDesktop());
        	psePanel = pseApp.getAppPanel();
        	psePanel.open(itemRev, revRule, null, true);
        	if (pseApp != null)
        	{
        		// Add ApplicationOpenedListener
        		bomwindowlistener = new PartSolutionPanelOpening();
        		// The listener's callback queues the display operation, which reads psePanel, so
        		// psePanel must already be assigned here.
        		pseApp.addApplicationOpenListener(bomwindowlistener);
        		
        	}
        	session.removeReference();
        }

        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void startDisplayPartSolutionOperation(IMANSession session)
    {
        DisplayPartSolutionOperation displaypartsolution = new DisplayPartSolutionOperation(session);
        // queueOperationLater defers the filtering and panel swap until after the open event has
        // been handled.
        session.queueOperationLater(displaypartsolution);
    }

	private void clearPanel()
	{
		removeAll();
		add("Center", new JLabel("No / Multiple BOMLines selected"));
		revalidate();
		repaint();

	}

	private class DisplayPartSolutionOperation extends AbstractAIFOperation
	{
		public DisplayPartSolutionOperation(IMANSession session)
		{
			// Writes the given session into the outer panel's field; executeOperation works on the
			// outer psePanel and bomWindow.
			PartSolutionsPanel.this.session = session;
		}

        public void executeOperation()
        {
        	try
        	{
        		//Callback to PSE panel to show BOMlines with only part solutions.
        		bomWindow = psePanel.getCurrentBOMPanel().getBOMWindow();
        		String[] typeFilter = new String[1] ;
        		// Only occurrences of type "ArchPartUsages" pass the filter, and refreshBOM
        		// applies it before the panel is shown.
        		typeFilter[0] = "ArchPartUsages";
                bomWindow.setOccTypeFilters(typeFilter);
                bomWindow.showOrHideOccTypeFilters(true);

        		psePanel.refreshBOM();
                // All children are removed, so either the placeholder label or an earlier PSE
                // panel is replaced. Revalidate and repaint then redo the layout.
                PartSolutionsPanel.this.removeAll();
                PartSolutionsPanel.this.add("Center", psePanel);

                PartSolutionsPanel.this.revalidate();
                PartSolutionsPanel.this.repaint();
        	}
        	catch (Exception exception)
        	{
        		exception.printStackTrace();
        	}
        }
    } // end of class DisplayPartSolutionOperation

	class PartSolutionPanelOpening implements ApplicationOpenComponentListener
	{
		public void openedComponent(ApplicationOpenComponentEvent event)
		{
			startDisplayPartSolutionOperation(session);
		}
	}
}
