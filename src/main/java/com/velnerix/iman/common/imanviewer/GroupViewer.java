/*
 * Shows an organization group in the viewer. setComponent queues a load on the group's own
 * session, and the load builds a GroupPanel, replaces this panel's children and hands this panel
 * to the viewer. A failed build gives the no-view-data display.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.organization.GroupPanel;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;

public class GroupViewer extends AbstractViewPanel {
    public GroupViewer(IMANViewerPanel viewer) {
        super(viewer);
        setLayout(new BorderLayout());
    }

    public void setComponent(Object component) {
        // An argument that is not a group fails this cast before anything is queued.
        IMANComponentGroup group = (IMANComponentGroup)component;
        GroupLoadOperation groupLoadOperation = new GroupLoadOperation(group);
        ((IMANSession)group.getSession()).queueOperation(groupLoadOperation);
    }

    public class GroupLoadOperation extends AbstractAIFOperation {
        private IMANComponentGroup group;

        public GroupLoadOperation(IMANComponentGroup group) {
            this.group = group;
        }

        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);

            getViewer().setLoadingDisplay();
            group.getSession().setStatus(registry.getString("downloadingViewData"));
            try {
                GroupPanel groupPanel = new GroupPanel(group);
                removeAll();
                add("Center", groupPanel);
                getViewer().setViewPanel(GroupViewer.this);
            }
            catch (Exception e) {
                getViewer().setNoViewDataFound();
            }
            // Runs after both success and failure, since the catch swallows the exception.
            group.getSession().setStatus(null);
        }
    }
}
