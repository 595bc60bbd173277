/*
 * Opens a revision-rule dialog for the context's instance viewer. The constructor stores the
 * application and takes the viewer as the configurable, and run hands both to a new
 * ViewSetRevRuleDialog.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Create a rev rule, allow to bind it to the given configurable.
 * <br>
 */
public class G4MCreateRevRuleAction extends AbstractG4MAction
{
  private InterfaceConfigurable     m_cfg;
  private AbstractG4MApplication    m_app;

  public G4MCreateRevRuleAction( AbstractG4MApplication app, String commandName)
  {
    super( app.getG4MContext(), commandName, "");
    m_context = app.getG4MContext();
    m_app     = app;
    m_cfg     = m_context.getG4MInstanceViewer();
  }

  public void run()
  {
    ViewSetRevRuleDialog dlg;
    // The application is passed twice, once cast to InterfaceBOMLineViewerApplication, so it must
    // implement that interface.
    dlg = new ViewSetRevRuleDialog( m_app, (InterfaceBOMLineViewerApplication)m_app, m_cfg, true);
    dlg.run();
  }
}
