/*
 * Hosts a BOM line viewer for a viewable tree table inside an IMAN viewer panel. displayViewer
 * builds the viewer on the event thread only while the target table has no viewer yet.
 * constructViewer links the viewer's selection to the table's, registers it as the table's viewer,
 * and attaches a listener that fires when the viewer is shown or hidden. Those changes turn the
 * table model's state icons on or off. Once the viewer is found unavailable or disabled,
 * showViewer stays false and later construction attempts do nothing.
 */
package com.velnerix.cme.usage;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Iterator;

import javax.swing.JPanel;

public class UsageViewerPanel extends JPanel {
    private AbstractAIFUIApplication theApp;
    private boolean showViewer = true;
    /**
     * Null when the one-argument constructor is used; displayViewer and viewerVisibilityChanged
     * dereference it, so it must be set before they run.
     */
    private AbstractViewableTreeTable targetTreeTable = null;
    private AbstractBOMTreeViewPanel bomViewer = null;
    private IDCPanelHierarchyListener hierarchyListener = null;
    private IMANViewerPanel viewerPanel = null;



    /**
     * Creates the viewer panel for the given application.
     */
    public UsageViewerPanel(AbstractAIFUIApplication app) {
        super(new BorderLayout());
        theApp = app;
        viewerPanel = new IMANViewerPanel((AbstractIMANApplication)theApp);
    }

    /**
     * initialize the viewer with a <code>AbstractViewableTreeTable</code>.
     */
    public UsageViewerPanel(AbstractAIFUIApplication app,
                                      AbstractViewableTreeTable targetTable) {
        this(app);
        targetTreeTable = targetTable;

    }

    /**
     * Runs through Utilities.invokeNow. The viewer panel is added whenever the table still has no
     * viewer, even if construction just failed. Errors are printed and posted rather than thrown.
     */
    public void displayViewer(){
    	try {
        Utilities.invokeNow (new Runnable () {
         public void run () {
			if( targetTreeTable.getViewer() == null ) {
			      constructViewer(targetTreeTable);

			      UsageViewerPanel.this.add(viewerPanel);
			  }
    	  	}
        });
    	}
    	catch (Exception e){
    		e.printStackTrace();
    		MessageBox.post(e);
    	}
    }

    /**
     * Constructs the BOM line viewer for the given tree table.
     */
	void constructViewer(AbstractViewableTreeTable treeTable) {

		if (showViewer == true) {

			try {

				// The markup paste target is the usage line component of the first item in the
				// first viewer selection model when that item is a UsageLineNode; otherwise the
				// default target is used.
				bomViewer = new BOMLineViewer(viewerPanel, theApp, this, treeTable) {
					@Override
					protected IMANComponent getMarkupPasteToComponent() {
						Iterator it = getViewerSelectionModel()[0].iterator();
						Viewable elem = null;
						if (it.hasNext())
							elem = (Viewable) it.next();
						if (elem != null && elem instanceof UsageLineNode) {
							return ((UsageLineNode) elem).getUsageLineComp();
						} else
							return super.getMarkupPasteToComponent();
					}
				};

				// The viewer is wired in only when it reports itself enabled; otherwise showViewer
				// latches false.
				if (((BOMLineViewer) bomViewer).getJTViewerEnable()) {

					bomViewer.setSelectionModel(treeTable
							.getViewerSelectionModel());
					treeTable.setViewer(bomViewer);

					viewerPanel.setViewPanel(bomViewer);

					hierarchyListener = new IDCPanelHierarchyListener();
					bomViewer.addPanelHierarchyListener(hierarchyListener);

				} else {
					showViewer = false;
				}

			}catch (NoClassDefFoundError ee){
				viewerPanel.checkPortalViewerVersion();
				showViewer = false;
			}catch (NullPointerException ee){
				viewerPanel.checkPortalViewerVersion();
				showViewer = false;
			}

		}

	}



    /**
     * Reacts only when the showing state changes, passing on whether the viewer is now on screen.
     */
    class IDCPanelHierarchyListener implements HierarchyListener{
        public void hierarchyChanged(HierarchyEvent e) {
            // if showing changed..
            if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) !=0)
                viewerVisibilityChanged(bomViewer.isShowing());
        }
    }


	/**
	 * When the viewer becomes visible, a wait cursor is shown while it is built if needed, then
	 * state icons are turned on and the default cursor is restored. When it is hidden, the icons
	 * are turned off and the table is revalidated and repainted.
	 */
	public void viewerVisibilityChanged(boolean visible) {
		if( visible) {
                  AIFDesktop desktop = theApp.getDesktop();
                  desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  displayViewer();

                  targetTreeTable.getTreeTableModel().setShowsStateIcons(true);



                desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else {
			targetTreeTable.getTreeTableModel().setShowsStateIcons( false );
			targetTreeTable.revalidate();
			targetTreeTable.repaint();
		}
	}


    /**
     * Returns the row's component only when it is an IDC line, otherwise null. Any exception is
     * printed and also yields null.
     */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext row) {
        try {


	    InterfaceAIFComponent comp = row.getComponent();


		if( !(comp instanceof IMANComponentIDCLine) )
		    return null;




                return comp;


        } catch (Exception e) {
            System.out.println("Exception in AVViewerPanel::updateOnVisibilityChange");
        }
        return null;
    }

	/**
	 * Clean up the viewer panel.
	 */
	public void closePanel() {
		// State icons are turned off only when a table was given; all child components, including
		// the viewer panel, are then removed.
		if( targetTreeTable != null )
        targetTreeTable.getTreeTableModel().setShowsStateIcons( false );
		this.removeAll();
    }

}
