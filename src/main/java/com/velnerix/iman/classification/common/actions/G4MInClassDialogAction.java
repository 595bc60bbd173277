/*
 * Builds one G4MInClassDialog in the constructor, attaches a listener created from the context,
 * and shows that same dialog on every run. The context is cast to MRMContext, so construction
 * throws ClassCastException for a context of any other type.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.G4MInClassDialogListener;

public class G4MInClassDialogAction
    extends AbstractG4MAction {

  G4MInClassDialog m_dialog;

  public G4MInClassDialogAction(AbstractG4MContext context,
                                java.lang.String actionSpec,
                                java.lang.String description) {

    super(context, actionSpec, description);

    m_dialog = new G4MInClassDialog(m_context.getApplication(), 2);
    G4MInClassDialogListener listener = new G4MInClassDialogListener((MRMContext) m_context);
    m_dialog.addG4MInClassDialogListener(listener);
  }

  public void run() {

    m_dialog.run();
  }
}
