package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 *
 * G4MSaveCustomPreHook is a derivative of AbstractAIFCommand which is executed
 * from the G4M - ICS APIs to allow the client / implementation to perform
 * additional actions while creating or updating a classification instance.
 *
 */
public class G4MSaveCustomPreHook extends AbstractAIFCommand
{
  /** The context of G4M */
  private AbstractG4MContext m_context;


  /**
   * Construct the class taking the current G4M context as an argument.
   */
  public G4MSaveCustomPreHook( final AbstractG4MContext m_context )
  {
    this.m_context = m_context;
  }


  /**
   * This method is called before a G4M instance is created or updated.
   *
   * 1.) use the context to get the ICS application object
   *     ics = m_context.getICSApplicationObject();
   * 2.) Now it is time to perform additional actions using the information
   *     read above.
   *
   */
  public void executeCommand()
  {
    Debug.println( "G4M", "G4MSaveCustomPreHook start ..." );

    // Every failure, checked or unchecked, ends in a message box. The hook never throws to its
    // caller.
    try
      {
        ICSApplicationObject ics  = m_context.getICSApplicationObject();
        m_context.getClassifiedComponent();

        System.out.println( "class    ID = " + ics.getClassId() );


        // Only a property with id -2345 whose value is null gets the default. A non-null value is
        // never overwritten.
        ICSProperty [] props = ics.getProperties();
        for( int i = 0; i < props.length; i++ )
          {
            // Fill attribute -2345 with a default value if it is still empty
            if( (props[i].getId() == -2345)
                    && (props[i].getValue() == null) )
              {
                props[i].setValue( "new Value" );
              }
          }
        // The whole array is written back on every call, even when no property was changed.
        ics.setProperties( props );

      }
    catch( IMANException ex )
      {
        // The IMANException handler must stay before the Exception handler. Java rejects a
        // superclass catch placed ahead of its subclass.
        MessageBox.post( "unexpected IMANEception", "" + ex,
                "G4MSaveCustomPreHook", MessageBox.ERROR );
      }
    catch( Exception ex )
      {
        MessageBox.post( "unexpected Eception", "" + ex,
                "G4MSaveCustomPreHook", MessageBox.ERROR );
      }
    Debug.println( "G4M", "G4MSaveCustomPreHook done." );
  }
}
