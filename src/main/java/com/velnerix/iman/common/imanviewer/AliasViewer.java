/*
 * Shows an alias component in the viewer as a property panel. setComponent casts its argument to
 * IMANComponentAlias and queues an AliasLoadOperation on the alias's session. When that operation
 * runs, it builds an AliasViewerPanel, wraps it in a scroll pane and installs this panel as the
 * viewer's view; if building fails, it shows the no-data display instead.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentAlias;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

public class AliasViewer extends AbstractViewPanel {
  public AliasViewer(ViewerPanel viewerPanel) {
    super(viewerPanel);

    this.setLayout(new BorderLayout());
  }
  
  public AliasViewer(ViewerPanel viewerPanel, Boolean isReplace) {
    this(viewerPanel);
  }

  public void setComponent(Object component) {
    IMANComponentAlias alias = (IMANComponentAlias) component;

    AliasLoadOperation operation = new AliasLoadOperation(alias);

    IMANSession imanSession = (IMANSession) alias.getSession();
    imanSession.queueOperation(operation);
  }

  /**************************************************************************
   *          F I N A L    L O A D  O P E R A T I O N 
  **************************************************************************/
  public class AliasLoadOperation extends AbstractAIFOperation {
    private IMANComponentAlias alias;

    public AliasLoadOperation(IMANComponentAlias alias) {
      this.alias = alias;
    }

    public void executeOperation() {
      // Shows a registry status message while loading. The status is reset to null at the end
      // whether or not building failed, because the catch does not rethrow.
      Registry registry = Registry.getRegistry(this);
      alias.getSession().setStatus(registry.getString("downloadingViewData"));

      try {
        getViewer().setLoadingDisplay();
        Object processor = null;

        // The panel is editable only when alias.okToModify() returns true.
        AliasViewerPanel aliasPanel = new AliasViewerPanel(alias, alias.okToModify());
        // some aliases have many properties. use scrollbars to avoid jamming gui
        JScrollPane spane = new JScrollPane(aliasPanel);
        // Scrolls 15 pixels per unit step in each direction.
        spane.getVerticalScrollBar().setUnitIncrement(15);
        spane.getHorizontalScrollBar().setUnitIncrement(15);

        // Clears any earlier content so that only the new scroll pane fills the BorderLayout
        // centre.
        AliasViewer.this.removeAll();
        AliasViewer.this.add("Center", spane);
        getViewer().setViewPanel(AliasViewer.this);
      } catch (Exception e) {
        getViewer().setNoViewDataFound();
      }

      alias.getSession().setStatus(null);
    }
  }
}
