/*
 * A panel shown as one tab of a tabbed pane, bound at construction to the sub-context found at a
 * given index in the admin context. setTabbedContainerInfo records the pane and this tab's index.
 * After that, each tab change activates the sub-context when this tab becomes selected, first
 * refreshing the application toolbar entries for the sub-context name. Selecting any other tab
 * deactivates the sub-context.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.common.G4MApplicationToolBar;
import com.velnerix.iman.classification.common.G4MTabbedPane;
import com.velnerix.iman.classification.common.G4MToolBarHelper;
import com.velnerix.iman.classification.common.InterfaceG4MTabbedChild;
import com.velnerix.iman.classification.common.InterfaceG4MToolBarEntry;
import com.velnerix.util.log.Debug;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Abstract SubPanel class for dealing with the ICAdmin tool.
 */
public class AbstractICAdminSubPanel extends AbstractG4MPanel
                         implements InterfaceG4MTabbedChild
{
    protected ICAdminContext            m_context;

    private AbstractICAdminSubContext   m_subContext;
    private String                      m_subContextName;

    private G4MTabbedPane               m_tabbedContainer;
    private int                         m_tabbedContainerIndex;


    /**
     * Creates a new AbstractICAdminSubPanel instance.
     *
     * @param context ICAdminContext
     * @param indexSubContext
     */
    public AbstractICAdminSubPanel( ICAdminContext context, int indexSubContext, String subContextName )
    {
        super( context );
        m_context = context;
        m_subContextName = subContextName;
        // Looked up once, so the sub-context must already exist in the admin context at the given
        // index.
        m_subContext = m_context.getSubContext( indexSubContext );
    }


    public void setTabbedContainerInfo( G4MTabbedPane tabbedContainer, int tabbedContainerIndex )
    {
        m_tabbedContainer = tabbedContainer;
        m_tabbedContainerIndex = tabbedContainerIndex;
        // Each call adds another listener to the pane.
        m_tabbedContainer.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent event )
            {
                if( m_tabbedContainer.getSelectedIndex() == m_tabbedContainerIndex )
                {
                    try
                    {
                        // The cast sits inside the try, so a toolbar of another type is only
                        // logged and does not stop the activation below.
                        InterfaceG4MToolBarEntry[]   entries =
                                ((G4MApplicationToolBar)(m_context.getApplication().getApplicationToolBar())).getEntries();
                        G4MToolBarHelper.objectChanged( m_context, entries, m_subContextName );
                    }
                    catch( Exception exc )
                        { Debug.println( "m_tabbedContainer.stateChanged() throws " + exc ); }

                    // Runs whether or not the toolbar refresh succeeded.
                    m_subContext.setActive( true );
                }
                else
                    { m_subContext.setActive( false ); }
            }
        } );
    }


    /**
     * Null until setTabbedContainerInfo has been called.
     */
    public G4MTabbedPane getTabbedContainer()
        { return( m_tabbedContainer ); }
}
