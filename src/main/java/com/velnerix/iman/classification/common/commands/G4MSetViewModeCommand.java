/*
 * Switches the view mode stored in the G4M context and keeps the displayed instance in step with
 * it. setViewMode does nothing when the mode is unchanged, and in context mode 1 it only stores
 * the new mode. In mode 2 with a searched view it also re-reads the current instance, fires a view
 * change when the form id differs, and fires an instance change. In other modes it changes
 * nothing. executeCommand wraps setViewMode and puts the old mode back on failure; calling
 * setViewMode directly gets no such rollback.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

public class G4MSetViewModeCommand extends AbstractAIFCommand
{
  private AbstractG4MContext m_context;
  private String   m_viewMode;

  /**
    * Construct the class taking the current G4M context and a view mode as arguments.
    */
  public G4MSetViewModeCommand( AbstractG4MContext i_context, String i_viewMode )
  {
    m_context = i_context;
    m_viewMode = i_viewMode;
  }

  public void executeCommand() throws IMANException
  {
    // Read before the call, so the catch can undo a mode that setViewMode has already stored.
    String previousViewMode = m_context.getViewMode();
    try
      {
        setViewMode(m_viewMode);
      }
    catch( IMANException e )
      {
        // Failures are logged, the stored mode is restored and the IMANException is passed on.
        Debug.println("G4M", "G4MSetViewModeCommand.executeCommand failed: "+e );
        m_context.setViewMode( previousViewMode );
        throw e;
      }
  }

  public void setViewMode( String i_viewMode ) throws IMANException
  {
    Debug.println("G4M", "G4MSetViewModeCommand.setViewMode( "+i_viewMode+" ) was "+
        m_context.getViewMode() );
    if( m_context.getViewMode().equals( i_viewMode ) )
      {
        return;
      }

    if( m_context.getMode( ) == 1 )
      {
        m_context.setViewMode( i_viewMode );
        return;
      }
    if( m_context.getMode() == 2 &&
        m_context.getViewSearched() != null )
      {
        // The mode is stored before the early returns below, so those returns keep the new mode
        // but skip the re-read and the events.
        m_context.setViewMode( i_viewMode );
        ICSApplicationObject ics = m_context.getICSApplicationObject( );
        if( i_viewMode.equals( "Search" ) && ics.getView().equals( m_context.getViewSearched() ) )
          {
            return;
          }
        if( i_viewMode.equals( "Create" ) && ics.getView().equals( ics.getClassId( ) ) )
          {
            return;
          }

        // If reading the id fails, formId stays null, so any new id counts as different and fires
        // a view change.
        String formId = null;
        try
          {
            formId = ics.getView().getViewID();
          }
        catch( Exception e )
          {
          }
        // Re-read the current instance: empty for creation, otherwise
        // using the searched view as display view
        if( i_viewMode.equals( "Create" ) )
          {
            ics.readCurrent( 0 );
          }
        else
          {
            ics.setDisplayView( m_context.getViewSearched( ) );
            ics.readCurrent( 16384 );
          }
        try
          {
            String newFormId = ics.getView().getViewID();
            if( !newFormId.equals( formId ) )
              {
                m_context.fireViewChanged( newFormId );
              }
          }
        catch( Exception e )
          {
          }
        // True only for a non-null, non-empty classified object uid.
        boolean desicionPending = ics.getClassifiedObjectUid() != null && ics.getClassifiedObjectUid().length( ) > 0;
        m_context.fireInstanceChanged( desicionPending );
      }

  }
}
