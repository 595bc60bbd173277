/*
 * Opens the end-item effectivity dialog for the single BOM line selected in the application. The
 * constructor takes the context from the application and keeps the application itself, whose
 * target contexts run reads as the selection.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.effectivity.ViewEndItemEffectDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class G4MEndItemEffectAction extends AbstractG4MAction {
  /**
   * Source of the selection and passed to the dialog along with the parent.
   */
  private AbstractG4MApplication m_app;


  public G4MEndItemEffectAction(AbstractG4MApplication app,
                                java.lang.String actionSpec) {

    super(app.getG4MContext(), actionSpec, "");

    m_context = app.getG4MContext();
    m_app = app;
  }

  public void run() {
    Registry reg = Registry.getRegistry(this);
    AIFComponentContext[] selComps = m_app.getTargetContexts();

    // A null selection, or any count other than one, shows the error and returns before any dialog
    // is built.
    if (selComps == null || selComps.length != 1) {
      MessageBox.post("Exactly one revision rule should be selected.",
                      reg.getString("error.TITLE"), MessageBox.ERROR);
      return;
    }

    try{
       // A component that is not an IMANComponentBOMLine throws ClassCastException here, which the
       // catch below shows.
       IMANComponentBOMLine line = (IMANComponentBOMLine) selComps[0].getComponent();
       ViewEndItemEffectDialog cdEffetivityDlg =
       new ViewEndItemEffectDialog(parent, m_app, line, false);
       cdEffetivityDlg.run();
    }catch(Exception e) {
      MessageBox.post(e);
      return;
    }

  }
}
