/*
 * Prompts for a new instance id and, unless the prompt is cancelled, hands it to the context's
 * create call with an empty second argument and recapture set to false.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.MessageBox;

import javax.swing.JOptionPane;

public class G4MCreateCommand extends AbstractAIFCommand {

  private AbstractG4MContext m_context;

  public G4MCreateCommand(AbstractG4MContext context) {
    super();
    m_context = context;
  }

  public void executeCommand() {
    boolean recaptureInstance = false;

    String value = getIdDialog();
    if (value != null) {
      m_context.create(value, "", recaptureInstance);
    }
  }

  private String getIdDialog() {
    String value;

    while (true) {
      value = JOptionPane.showInputDialog(m_context.getApplication().getApplicationPanel(),
					 "Enter the new id", "Add new Instance", JOptionPane.QUESTION_MESSAGE);

      // The loop repeats only on an empty entry: an error box is posted and the dialog reopens,
      // while cancel (null) or any non-empty text ends it.
      if ((value == null) || (value.length() != 0)) {
        break;
      } else {
        MessageBox.post("No Value Entered", "Add Instance", MessageBox.ERROR);
      }
    }

    //
    // null if the user cancelled.
    //
    return value;
  }
}
