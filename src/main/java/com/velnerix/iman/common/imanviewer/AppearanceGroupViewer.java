/*
 * Shows an appearance group component in the viewer. setComponent stores the component in a field
 * and queues an AppGroupViewerOperation on its session. When run, the operation builds an
 * AppGroupViewerPanel and installs this viewer as the view, or shows the no-data display if any
 * exception occurs.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.designcontext.AppGroupViewerPanel;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;

public class AppearanceGroupViewer extends AbstractViewPanel{
    
    /**
     * Replaced each time the operation runs.
     */
    protected AppGroupViewerPanel appPanel; 
    protected IMANComponentAppearanceGroup appGroupComp;
    
    public AppearanceGroupViewer(ViewerPanel viewerPanel) {
        super(viewerPanel);
        this.setLayout(new BorderLayout());
    }
    
    public void setComponent(Object component) {
        appGroupComp = (IMANComponentAppearanceGroup) component;
        AppGroupViewerOperation appViewerOperation = new AppGroupViewerOperation(appGroupComp);
        IMANSession imanSession = (IMANSession) appGroupComp.getSession();
        // queued so the session's background operation executor runs it
        imanSession.queueOperation(appViewerOperation);
    }

    public class AppGroupViewerOperation extends AbstractAIFOperation {
        IMANComponentAppearanceGroup ap = null;
        public AppGroupViewerOperation(IMANComponentAppearanceGroup ap) {
           this.ap = ap;
        }
        public void executeOperation() {
            try {
                // Builds from the outer appGroupComp field as it stands when the operation runs,
                // not from the ap field.
                appPanel = new AppGroupViewerPanel(appGroupComp);
                // Clears earlier content so that only the new panel fills the BorderLayout centre.
                AppearanceGroupViewer.this.removeAll();
                AppearanceGroupViewer.this.add("Center" ,appPanel);
                getViewer().setViewPanel(AppearanceGroupViewer.this);
            } catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
        }
    }
}
