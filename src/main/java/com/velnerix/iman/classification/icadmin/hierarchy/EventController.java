package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One listener for several event kinds. Each callback passes this object to the controller, which
 * reads the operation, source and last event to decide what to do.
 */
class EventController implements ActionListener, ListSelectionListener, InterfaceG4MViewListener,
    InterfaceG4MModeListener {

  CPDController m_Controller = null;

  EventObject m_Event = null;

  Object m_Source = null;

  String m_Operation = null;

  /**
   * Create EventController.
   * 
   * @param cpdController Controller.
   * @param source Event source.
   * @param operation Operation to be executed by the controller.
   */
  public EventController(CPDController cpdController, Object source, String operation) {
    Debug.println("GCS", "EventController.EventController( " + cpdController + ", " + source + ", " +
          operation + " )");
    m_Controller = cpdController;
    m_Source = source;
    // The operation is the key the controller acts on, e.g. "CT.change" from CPDTable.
    m_Operation = operation;
  }

  /**
   * Get Controller.
   */
  public CPDController getController() {
    Debug.println("GCS", "EventController.getController()");
    return m_Controller;
  }

  /**
   * Get Event.
   */
  public EventObject getEvent() {
    Debug.println("GCS", "EventController.getEvent()");
    return m_Event;
  }

  /**
   * Get EventSource.
   */
  public Object getSource() {
    Debug.println("GCS", "EventController.getSource()");
    return m_Source;
  }

  /**
   * Get Event Operation.
   */
  public String getOperation() {
    Debug.println("GCS", "EventController.getOperation()");
    return m_Operation;
  }

  /**
   * Perform Action.
   * 
   * @param ae
   *            Event causing the action.
   */
  public void actionPerformed(ActionEvent ae) {
    Debug.println("GCS", "EventController.actionPerformed( " + ae + " )");
    // The event is stored before execute() so the controller can read it through getEvent().
    m_Event = ae;
    m_Controller.execute(this);
  }

  /**
   * Perform Action.
   * 
   * @param lse
   *            Event causing the action.
   */
  public void valueChanged(ListSelectionEvent lse) {
    Debug.println("GCS", "EventController.valueChanged( " + lse + " )");
    m_Event = lse;
    m_Controller.execute(this);
  }

  /**
   * Update view.
   * 
   * @param source Change Source ID.
   */
  public void viewChanged(String source) {
    // viewChanged and modeChanged leave m_Event unchanged, so getEvent() still returns the last
    // action or selection event, or null if none came. The source argument is only logged.
    Debug.println("GCS", "EventController.viewChanged( " + source + " )");
    m_Controller.execute(this);
  }

  /**
   * Update Mode and view
   */
  public void modeChanged() {
    Debug.println("GCS", "EventController:modeChanged()");
    m_Controller.execute(this);
  }

}
