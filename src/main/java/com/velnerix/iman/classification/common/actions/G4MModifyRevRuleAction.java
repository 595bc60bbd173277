/*
 * Opens the modify-revision-rule dialog for the instance viewer of the application's context. The
 * viewer is fetched once in the constructor, so run uses the one that existed at construction. The
 * application is passed both as itself and cast to InterfaceBOMLineViewerApplication, which throws
 * ClassCastException if it does not implement that interface.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.revisionrules.ModifyRevRuleDialog;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

public class G4MModifyRevRuleAction extends AbstractG4MAction {
  private AbstractG4MApplication m_app;
  private InterfaceConfigurable m_cfg;


  public G4MModifyRevRuleAction(AbstractG4MApplication app,
                                java.lang.String actionSpec) {

    super(app.getG4MContext(), actionSpec, "");

    m_context = app.getG4MContext();
    m_app = app;
    m_cfg = m_context.getG4MInstanceViewer();
  }



  public void run() {


    ModifyRevRuleDialog dlg =
        new ModifyRevRuleDialog(m_app, (InterfaceBOMLineViewerApplication) m_app, m_cfg);
    dlg.run();


  }
}
