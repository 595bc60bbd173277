package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
*
* G4MSaveCustomPostHook is a derivative of AbstractAIFCommand which is executed
* from the G4M - ICS APIs to allow the client / implementation to perform
* additional actions after creating a new classification instance.
*
*/
public class G4MSaveCustomPostHook extends AbstractAIFCommand
{
  /** The context of G4M */
  private AbstractG4MContext m_context;


  /**
  * Construct the class taking the current G4M context as an argument.
  */
  public G4MSaveCustomPostHook( final AbstractG4MContext i_context )
  {
    m_context = i_context;
  }


  /**
  * This method is called after a G4M instance is created.
  *
  * 1.) use the context to get the ICS application object
  *     ics = m_context.getICSApplicationObject();
  * 2.) get needed information of the ICS to read some values from the instance
  *     instanceId = ics.getInstanceId();
  *     classId    = ics.getClassId();
  * 3.) Now it is time to perform additional actions using the information
  *     read above.
  *
  */
  public void executeCommand()
  {
    Debug.println( "G4M", "G4MSaveCustomPostHook start ..." );
    // The ids are printed before the classified component is looked up, so they appear even when
    // that lookup fails.
    ICSApplicationObject ics  = m_context.getICSApplicationObject();

    System.out.println( "instance ID = " + ics.getInstanceId() );
    System.out.println( "class    ID = " + ics.getClassId() );

    try
      {
        // Called only for its possible IMANException, which is posted in a message box, so
        // executeCommand never throws it to the caller.
        m_context.getClassifiedComponent();
      }
    catch( IMANException exc )
      {
        MessageBox.post( exc );
      }
    Debug.println( "G4M", "G4MSaveCustomPostHook start done." );
  }
}
