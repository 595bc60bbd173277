package com.velnerix.iman.kernel;

/**
Interface providing for objects that are a part of a user interface to register
for events which take place on an existing IMANClass object.
*/
public interface InterfaceIMANClassEventListener {
  /**
  This function receives, and processes, an event pertaining to changes in the
  properties or attributes of an IMANClass.
  @param iman_class IMANClass, the IMANClass that has been changed.
  @param eventID int, a constant indicating what has been changed.
  */
  public void processIMANClassEvent(IMANClass iman_class,int eventID);
}
