package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.organization.RolePanel;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;

/**
 * This panel provides a viewer for a IMANComponentRole.  It displays
 * the role in a RolePanel.
 */


public class RoleViewer extends AbstractViewPanel 
{     

    /**
     * constructs an empty RoleViewer.
     *
     * @param viewer reference to ViewPanel that creates this viewer.
     */
    public RoleViewer(IMANViewerPanel viewer)  {
	    // Accepts only an IMANViewerPanel, unlike the other viewers, which take any ViewerPanel.
	    super(viewer);
	    setLayout(new BorderLayout());
    }


    /**
     * queues an operation that loads the given role into this viewer.
     *
     * @param object role to display.
     */
    public void setComponent(Object object) 
    {         
        // A non-role argument throws ClassCastException before anything is queued.
        IMANComponentRole role = (IMANComponentRole)object;
        RoleLoadOperation rlo = new RoleLoadOperation(role);
        ((IMANSession)role.getSession()).queueOperation(rlo);
    }

    /**
     * loads role viewer.  should be called from SwingWorker thread
     *
     */
    public class RoleLoadOperation extends AbstractAIFOperation
    {
        private IMANComponentRole m_role;
        
        public RoleLoadOperation(IMANComponentRole role)
        {
            m_role = role;
        }
        
        public void executeOperation()
        {
            Registry reg = Registry.getRegistry(this);
            // The loading display is shown before the status text is set. The RolePanel is built
            // on the operation thread.
            RoleViewer.this.getViewer().setLoadingDisplay();
            m_role.getSession().setStatus(reg.getString("downloadingViewData"));
            try 
            {
                RolePanel rolePanel = new RolePanel(m_role);
                RoleViewer.this.removeAll();
                RoleViewer.this.add("Center", rolePanel);
                RoleViewer.this.getViewer().setViewPanel(RoleViewer.this);
            } 
            catch (Exception e) 
            {
                // A RolePanel that cannot be built for this role leaves the viewer showing "no
                // view data".
                RoleViewer.this.getViewer().setNoViewDataFound();
            }
            m_role.getSession().setStatus(null);
        }
        
    }
}
