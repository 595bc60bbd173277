package com.velnerix.iman.commands.audit;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

/**
 * The Operation class that represents user action in IMAN for Audit.
 */
public class AuditOperation extends AbstractAIFOperation {

  /**
   * Set only by the three-argument constructor; otherwise it stays null.
   */
  AbstractAIFSession session = null;
  PropertyPanelRenderer panel = null;

  /**
   * Constructor for AuditOperation class.
   * @param p property panel for the operation
   * @param name name of the operation
   **/
  public AuditOperation(PropertyPanelRenderer p, String name) {
    super(name);
    panel = p;
  }

  public AuditOperation(AbstractAIFSession sess, PropertyPanelRenderer p, String name) {
    super(name);
    session = sess;
    panel = p;
  }


  /**
   * The only work done is printing a line; the catch shows any exception and then resets the
   * session's ready status.
   */
  public void executeOperation() {
    try {
	  System.out.println("...at the AuditOperation.");
	}
	catch(Exception exp) {
      MessageBox mb = new MessageBox(Utilities.getCurrentFrame(), exp);
      mb.setModal(true);
      mb.setVisible(true);
      session.setReadyStatus();
	}
	}
}
