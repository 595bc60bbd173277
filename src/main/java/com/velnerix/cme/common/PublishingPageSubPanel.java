/*
 * Sub panel that shows the publishing page for the BOM or appearance line selected in the main
 * panel. Selection changes arrive through processMainPanelSelectionChange and are acted on only
 * while the panel is visible. They go to updateSelection, which builds the page panel on first use
 * once the viewer install check passes, then hands over the first selected line. If the check
 * fails, an error label takes the panel's place and no page panel is built. On the first showing
 * with a page panel, a background thread keeps revalidating until the viewer reports ready.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.actions.DetachViewerAction;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.ViewerPanel;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PublishingPageSubPanel extends AbstractSubPanel
                                    implements InterfaceUndetachableSubPanel,
                                               InterfaceCMESubPanelCloseBeforeBOM
{
    private Registry            appReg;
    private BOMLinePublishingPagePanel    pagePanel;
    /**
     * Holds the viewer install error once one is found. While it is non-null, no page panel is
     * built.
     */
    private String              pvInstallErrorStr;
    /**
     * Set only by updateOnVisibilityChange. Root and selection changes from the main panel are
     * dropped while it is false.
     */
    private boolean             isVisible = false;
    /**
     * Last line handed to the page panel, so that selecting the same line again does not reload
     * it.
     */
    private IMANComponent            oldComponent = null;
    /**
     * Cleared when the viewer-ready thread starts, so that thread starts at most once.
     */
    private boolean firstTime = true;
    /**
     * Constructor.
     */
    public PublishingPageSubPanel(AbstractCMEApplication app, String desc, IMANComponentBOMWindow context)
    {
        super(app, desc, context);
        appReg = Registry.getRegistry(this);
    }

    public PublishingPageSubPanel(AbstractCMEApplication app, BOMTreeTable treeTable, String desc, IMANComponentBOMWindow context)
    {
        this(app, desc, context);
    }

    public PublishingPageSubPanel(AbstractCMEApplication app, JTable table, String desc, IMANComponentBOMWindow context)
    {
        this(app, desc, context);
    }

    public void closePanel()
    {
        if( pagePanel != null )
        {
            // Lets the page panel react to the close before the base class closes this sub panel.
            pagePanel.closeSignaled();
        }
        super.closePanel();
    }

    private void updateSelection(AIFComponentContext[] selected)
    {
        // A null array returns before any page panel is created. An empty array still builds the
        // page panel but sets no line.
        if( selected == null ) return;

        if( pagePanel == null )
        {
            // When the viewer is missing, the error label is shown instead and pagePanel stays
            // null.
            if( !testPortalInstallError() ) return;
            pagePanel = new BOMLinePublishingPagePanel((IMANSession)theApp.getSession(), context);
            add("Center", pagePanel);
        }

        if( selected.length > 0 )
        {
            try
            {
                InterfaceAIFComponent lineIn = selected[0].getComponent();
                // Any other kind of selection becomes null, which then still goes on to setLine.
                if( !(lineIn instanceof IMANComponentBOMLine) && !(lineIn instanceof IMANComponentMEAppearanceLine))
                {
                    lineIn = null;
                }

                // Example: selecting line A and then A again skips the second setLine, while a
                // change from A to B, or any null line, goes through.
                if( lineIn != oldComponent || lineIn == null)
                {
                    oldComponent = (IMANComponent)lineIn;
                    // A null oldComponent falls to the appearance-line overload, so null still
                    // reaches setLine.
                    if(oldComponent instanceof IMANComponentBOMLine) pagePanel.setLine((IMANComponentBOMLine)lineIn);
                    else pagePanel.setLine((IMANComponentMEAppearanceLine)lineIn);
                }
            }
            catch(Exception ignore)
            {
                // On failure the error is shown, the page dataset is cleared and the remembered
                // line is reset, so choosing the same line again retries it.
                MessageBox.post( ignore );
                pagePanel.setPageDataset( null );
                oldComponent = null;
            }
        }
    }

    private boolean testPortalInstallError()
    {
        if( pvInstallErrorStr != null ) return false; // A recorded failure string means we have no viewer

        // Test for viewer setup.
        pvInstallErrorStr = ViewerPanel.getPortalInstallError();
        // The label swap is queued on the Swing event thread, and false is returned at once
        // without waiting for it.
        if( pvInstallErrorStr != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    JLabel errorLbl = new JLabel(pvInstallErrorStr, appReg.getImageIcon("noRegisteredViewer.ICON"),
                                                                    SwingConstants.CENTER);
                    errorLbl.setHorizontalTextPosition(SwingConstants.CENTER);
                    errorLbl.setVerticalTextPosition(SwingConstants.BOTTOM);

                    removeAll();
                    add("Center", errorLbl);
                    revalidate();
                    repaint();
                }
            });
            return false;
        }
        return true;
    }

    public void processMainPanelRootChange(AIFComponentContext root)
    {
        // Passing null makes updateSelection return straight away, so a root change leaves the
        // current page as it is.
        if( isVisible ) updateSelection(null);
    }
    public void processMainPanelSelectionChange(AIFComponentContext[] selected)
    {
        if( isVisible ) updateSelection(selected);
    }

    public void updateOnVisibilityChange(AIFComponentContext r, AIFComponentContext[] sel, boolean vis)
    {
        // The selection is updated before isVisible is set, because updateSelection itself does
        // not check visibility.
        if( vis ) updateSelection(sel);
        isVisible = vis;
        if( firstTime && vis && pagePanel != null) // On first display, revalidate until the viewer reports ready
        {
            // If there is no page panel on the first showing, firstTime stays true, so the thread
            // can still start on a later showing.
            firstTime = false;
            Runnable kicker = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Polls every 250 ms and revalidates each time. The loop ends when the
                            // viewer is ready or on any exception, interruption included, which is
                            // swallowed.
                            while( !pagePanel.isViewerReady() )
                            {
                                Thread.sleep(250);
                                revalidate();
                            }
                        }
                        catch(Exception ignore)
                        {

                        }
                    }
                };
            Thread tKicker = new Thread( kicker, "TIViewer kick starter" );
            tKicker.start();
        }
    }

    /**
     * This panel is never detachable by reparenting.
     */
    public boolean isDetachableByReparent()
    {
        return false;
    }  

    public AbstractAIFAction getDetachAction(InterfaceHideableDetachedWindowManager mgr)
    {
        // pagePanel is passed as it stands, and it is null until a first selection has built it.
        return new DetachViewerAction(theApp, appReg, "detachViewerAction", pagePanel, mgr);
    }

    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext root)
    {
        // Returns null whatever root is given.
        return null;
    }
}
