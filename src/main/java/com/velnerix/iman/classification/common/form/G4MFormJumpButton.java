/*
 * Shows a jump button for one attribute of a form and starts a jump when it is pressed. Clicks
 * feed the secondary action with this button as source, plus the view id, attribute id and the
 * attribute's current property value, then run it. The jump-source callback brings the owning
 * application forward.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.InterfaceJumpSource;
import com.velnerix.iman.classification.common.InterfaceJumpTarget;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.actions.G4MDefaultJumpAction;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class G4MFormJumpButton implements a jump button for an attribute of a G4MForm.
 *
 */
public class G4MFormJumpButton extends G4MButton implements ActionListener, InterfaceJumpSource {

  G4MForm m_form;
  int m_attrId;
  int m_valueIndex;

  public G4MFormJumpButton(AbstractG4MContext context, G4MForm form, int attrId, int valueIndex)
      throws IMANException {
    super(context);
    m_form = form;
    m_attrId = attrId;
    m_valueIndex = valueIndex;
    // Example: view id "V1" and attrId 5 give "g4mForm.jumpButton.V1.5", so each view and
    // attribute pair gets its own key next to the shared "g4mForm.jumpButton" key.
    String localKey = "g4mForm.jumpButton." + m_form.getView().getViewID() + "." + attrId;
    configure(m_context.getRegistry(), "g4mForm.jumpButton", localKey, true, this);
    m_button.setFocusPainted(false);
  }

  public void actionPerformed(ActionEvent theEvent) {
    AbstractG4MAction action = getSecondaryAction();
    // Only a G4MDefaultJumpAction is driven; any other secondary action, or none, makes the click
    // do nothing.
    if (action instanceof G4MDefaultJumpAction) {
      ((G4MDefaultJumpAction)action).setJumpSource(this);
      ICSProperty prop = null;
      // If the property lookup throws, the trace is printed and the action is not run, so no jump
      // starts.
      try {
        prop = m_form.getProperty(m_attrId);
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
      ((G4MDefaultJumpAction)action).setSourceProperties(m_form.getView().getViewID(), m_attrId, prop
          .getValue());
      action.actionPerformed(null);
    }
  }

  //
  // Implementation of the interface  InterfaceJumpSource.
  //

  public void jumpSource(InterfaceJumpTarget target, Object[] parameters) {
    m_context.getApplication().getDesktop().postApplication(
        m_context.getApplication().getClass().getName());
    System.out.println("G4MFormJumpButton[" + m_attrId + "].jumpSource()");
  }

  public String askJumpSourceProperty(String id) {
    return "";
  }

  public void setJumpSourceProperty(String id, String value) {
  }
}
