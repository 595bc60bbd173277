package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//
// This class is intended for use as convenience wrapper to the various control
// routines through a common interface.  Allowing the controlling class to call
// a single method to access the routines that act on controller events.
//

class EventController implements ActionListener, ListSelectionListener, InterfaceG4MViewListener,
    InterfaceG4MModeListener {

  /**
   * One instance is created for each source and operation. The instance itself is passed to
   * execute(), so the operation, source and latest event travel together.
   */
  CPDController m_Controller = null;
  /**
   * This holds the most recent action or selection event. It is null until the first one arrives.
   */
  EventObject m_Event = null;
  Object m_Source = null;
  String m_Operation = null;

  //-----------------------------------------------------------------------------
  // Constructs a EventController object.
  //

  public EventController( CPDController CPDController, Object source, String operation ) {
    Debug.println( "GCS", "EventController.EventController( " + CPDController + ", " + source + ", " + operation + " )" );

    m_Controller = CPDController;
    m_Source = source;
    m_Operation = operation;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the CPDController object.
  //

  public CPDController getController() {
    Debug.println( "GCS", "EventController.getController()" );

    return m_Controller;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the EventObject object.
  //

  public EventObject getEvent() {
    Debug.println( "GCS", "EventController.getEvent()" );

    return m_Event;
  }

  //-----------------------------------------------------------------------------
  // Returns the source object.
  //

  public Object getSource() {
    Debug.println( "GCS", "EventController.getSource()" );

    return m_Source;
  }

  //-----------------------------------------------------------------------------
  // Returns the operation.
  //

  public String getOperation() {
    Debug.println( "GCS", "EventController.getOperation()" );

    return m_Operation;
  }

  //-----------------------------------------------------------------------------
  // Perform the specified operation on the event.  Stores the event and
  // invokes the CPDController.execute() method.
  //

  public void actionPerformed( ActionEvent event ) {
    Debug.println( "GCS", "EventController.actionPerformed( " + event + " )" );

    // The event is stored before execute(), so getEvent() returns the current event during that
    // call.
    m_Event = event;
    m_Controller.execute( this );
  }

  //-----------------------------------------------------------------------------
  // Perform the specified operation on the event.  Stores the event and
  // invokes the CPDController.execute() method.
  //

  public void valueChanged( ListSelectionEvent event ) {
    Debug.println( "GCS", "EventController.valueChanged( " + event + " )" );

    m_Event = event;
    m_Controller.execute( this );
  }

  //-----------------------------------------------------------------------------
  // Perform the specified operation for the view change.
  //

  public void viewChanged( String view ) {
    Debug.println( "GCS", "EventController.viewChanged( " + view + " )" );

    // The view string is not stored and m_Event is not updated, so getEvent() still returns the
    // previous action or selection event, or null.
    m_Controller.execute( this );
  }

  //-----------------------------------------------------------------------------
  // Perform the specified operation for the mode change.
  //

  public void modeChanged() {
    Debug.println( "GCS", "EventController:modeChanged()" );

    // m_Event is not updated here, so getEvent() still returns the previous action or selection
    // event, or null.
    m_Controller.execute( this );
  }
}
