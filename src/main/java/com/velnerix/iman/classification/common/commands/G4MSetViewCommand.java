package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

/**
 * G4MSetViewCommand is a derivative of AbstractAIFCommand which is executed
 * from the different G4M components to allow the switch of the current
 * classification view.
 *
 * G4M distinguishes between different modes to set a view in the application.
 * If G4M is in the edit mode the view will be displayed in the main form
 * ( m_context.getMainForm() ) using the "Form" view type. Otherwise the
 * current properties are cleared and the view is set using the supplied
 * view type.
 *
 */
public class G4MSetViewCommand extends AbstractAIFCommand
{
  private AbstractG4MContext m_context;
  /**
   * Ignored in edit mode, which always uses the "Form" view type.
   */
  private String   m_viewType;
  private String   m_viewName;
  /**
   * Optional. When null or empty, no properties are pushed into the form after the view loads.
   */
  private ICSProperty [] m_properties;
  /**
   * Snapshot of the main form taken before an edit-mode switch. Null when there is no main form.
   */
  private ICSProperty [] m_currentProperties;
  /**
   * Passed unchanged to ics.setView. False unless setForceReload is called.
   */
  private boolean  m_forceReload;

  /**
    * Construct the class taking the current G4M context as an argument.
    */
  public G4MSetViewCommand( AbstractG4MContext context )
  {
    m_context = context;
  }
  /**
      * Construct the class taking the current G4M context a view type
      * and a view name as arguments.
    */
  public G4MSetViewCommand( AbstractG4MContext context, String viewType,
                            String viewName )
  {
    m_context   = context;
    m_viewType = viewType;
    m_viewName = viewName;
  }

  /**
    * Set the destination view type.
    */
  public void setViewType( String viewType )
  {
    m_viewType = viewType;
  }

  /**
      * Set the destination view name.
    */
  public void setViewName( String viewName )
  {
    m_viewName  = viewName;
  }

  /**
    * Set the properties for the initial loading of the view.
    */
  public void setProperties( ICSProperty[] properties )
  {
    m_properties = properties;
  }


  /**
      * Set whether the current instance is reloaded when the view is set.
    */
  public void setForceReload( boolean bTrue )
  {
    m_forceReload = bTrue;
  }

  /**
    * Save the current properties of the main form so they can be
    * restored after the view has been switched.
    */
  private void saveCurrentProperties( )
  {
    // The cast requires the context to be a G4MUserAppContext. Any other AbstractG4MContext fails
    // here with a ClassCastException.
    G4MForm mainForm = ((G4MUserAppContext)m_context).getMainForm( );
    if( mainForm != null )
      {
        m_currentProperties = mainForm.getProperties( );
      }
    else
      {
        m_currentProperties = null;
      }
  }

  /**
    * Restore the previously saved properties into the main form.
    */
  private void restoreCurrentProperties( )
  {
    // A null or empty snapshot means there is nothing to restore, so the form is left as setView
    // produced it.
    if( (m_currentProperties != null) &&
        (m_currentProperties.length > 0) )
      {
        G4MForm mainForm = ((G4MUserAppContext)m_context).getMainForm( );
        if( mainForm != null )
          {
            try
              {
                // The final copies are needed because an anonymous class can only capture final
                // local variables.
                final G4MForm finalForm = mainForm;
                final ICSProperty[] finalProperties = m_currentProperties;
                Utilities.invokeNow( new Runnable( )
                {
                  public void run( )
                  {
                    finalForm.setProperties( finalProperties );
                  }
                } );
              }
            catch( Exception e )
              {
                // Nothing is done in case of error
              }
          }
      }
  }


  /**
    * The properties of related classification objects will be set to
    * the current view of the main form.
    */
  private void setRelatedProperties( )
  {
    // Read from the ICS object after setView has run, so these properties belong to the newly
    // loaded view.
    final ICSProperty[] finalRelProps =
            m_context.getICSApplicationObject( ).
            getRelatedObjectsProperties( );
    if( (finalRelProps != null) && (finalRelProps.length > 0) )
      {
        final G4MForm finalForm = ((G4MUserAppContext)m_context).getMainForm( );
        if( finalForm != null )
          {
            try
              {
                Utilities.invokeNow( new Runnable( )
                {
                  public void run( )
                  {
                    finalForm.setProperties( finalRelProps, true );
                  }
                } );
              }
            catch( Exception e )
              {
                // Nothing is done in case of error
              }
          }
      }
  }


  /**
    * The supplied properties will be set to a loaded view.
    */
  private void setProperties( )
  {
    if( (m_properties != null) &&
        (m_properties.length > 0) )
      {
        final G4MForm mainForm = ((G4MUserAppContext)m_context).getMainForm( );
        if( mainForm != null )
          {
            try
              {
                final G4MForm finalForm = mainForm;
                final ICSProperty[] finalProps = m_properties;
                Utilities.invokeNow( new Runnable( )
                {
                  public void run( )
                  {
                    finalForm.setProperties( finalProps, true );
                  }
                } );
              }
            catch( Exception e )
              {
                // Nothing is done in case of error
              }
          }
      }
  }



  /**
    * Set the supplied view to be the current G4M view in the main form
    * of the application.
    */
  private void setView4Edit( ) throws IMANException
  {
    Debug.println( "G4M", "SetView4Edit" );
    ICSApplicationObject ics = m_context.getICSApplicationObject();
    // The snapshot must be taken before setView. Otherwise the values shown in the form would not
    // survive the switch.
    saveCurrentProperties( );
    ics.setView( "Form", m_viewName, m_forceReload );
    m_context.fireViewChanged( m_viewName );
    // Order matters: restored values first, then supplied properties, then related-object
    // properties. Each later set is applied on top of the earlier ones.
    restoreCurrentProperties( );
    setProperties( );
    setRelatedProperties( );
  }


  /**
    * Set the supplied view to be the current G4M view in the main form
    * of the application.
    * In the case of a search all current properties of the view will be
    * cleared.
    */
  private void setView4Search( ) throws IMANException
  {
    Debug.println( "G4M", "SetView4Search" );
    ICSApplicationObject ics = m_context.getICSApplicationObject();
    // Clearing before setView keeps values from the previous view out of the search view.
    ics.clear();
    ics.setView( m_viewType, m_viewName, m_forceReload );
    m_context.fireViewChanged( m_viewName );
    m_context.fireCursorChanged( );
    m_context.fireInstanceChanged( false );
    setProperties( );
    // The search path always ends in mode 1, whatever mode it started from. The done event fires
    // only after the mode change.
    m_context.setMode( 1 );
    m_context.fireViewChangeDone();
  }

  /**
    * Switch the supplied view depending on the current mode:
    * modes 4 and 8 use the edit handling, all others the search handling.
    */
  public void executeCommand()
  {
    try
      {
        Debug.println( "G4M", "SetView:   viewName = \"" +
                m_viewName + "\" ..." );
        m_context.getSession().
                setStatus( m_context.getRegistry().getString("g4mSetView.STATUS",
                        "Set View ... ") + " " +
                        m_viewName );
        // Only modes 4 and 8 keep the current values. Every other mode, including unknown ones,
        // goes through the clearing search path.
        int mode = m_context.getMode( );
        if( (mode == 4) ||
            (mode == 8) )
          {
            setView4Edit( );
          }
        else
          {
            setView4Search( );
          }
        Debug.println( "G4M", "SetView:   done." );
        m_context.getSession().setReadyStatus();
      }
    catch( IMANException e )
      {
        m_context.getSession().setReadyStatus();
        // IMANExceptions are logged and shown but never rethrown.
        Debug.println( "G4M", "SetView:   failed with " + e.getErrorCode() );
        // For an MRMContext the error is logged only, with no dialog.
        if( !(m_context instanceof MRMContext) )
          {
            // Error code 71065 shows only the message with dialog type 1. All other codes get a
            // titled dialog with type 3.
            if( e.getErrorCode( ) == 71065 )
              {
                MessageBox.post( "" + e, "Set View", MessageBox.INFORMATION );
              }
            else
              {
                MessageBox.post( "Error setting View", "" + e, "Set View",
                                 MessageBox.ERROR );
              }
          }
      }
  }
}
