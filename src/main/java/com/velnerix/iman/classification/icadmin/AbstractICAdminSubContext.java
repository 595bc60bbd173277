/*
 * Base for the admin tool's sub-contexts, each tied to one admin context. Registry lookups,
 * mode-listener registration and activation are delegated to that admin context. A sub-context
 * keeps its own mode and pushes it to the admin context when it is activated and whenever setMode
 * accepts a new mode. Subclasses provide command handling and the active object.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryPanel;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Abstract SubContext class for dealing with the ICAdmin tool.
 */
public abstract class AbstractICAdminSubContext
{
    protected ICAdminContext         m_adminContext;
    protected IMANClassificationService    m_icsService;
    /**
     * Starts at 1, which passes the low-four-bit check in setMode.
     */
    protected int                     m_mode = 1;

    protected ICADictionaryPanel       m_dictionaryPanel;

    protected boolean               m_isActive;



    /**
     * Creates a new AbstractICAdminSubContext instance.
     *
     * @param context
     */
    public AbstractICAdminSubContext( ICAdminContext context )
    {
        m_adminContext = context;
        // Cached at construction; getClassificationService asks the admin context again rather
        // than reading this field.
        m_icsService = context.getClassificationService();
        m_isActive = false;
    }


    public boolean close() throws Exception
    {
        return( true );
    }


    public abstract void invokeCommand( String command, String arg );


    public boolean isAdminApp()
    {
        return( m_adminContext.isAdminApp() );
    }


    public void setActive( boolean active )
    {
        // Activation registers this sub-context with the admin context and hands over its mode.
        // Deactivation only clears the flag and leaves the admin context as it was.
        if( active )
        {
            m_adminContext.setActiveSubContext( this );
            m_adminContext.setMode( m_mode );
        }
        m_isActive = active;
    }


    public boolean isActive()
    {
        return( m_isActive );
    }


    public ICAdminContext getAdminContext()
    {
        return( m_adminContext );
    }


    public abstract InterfaceActiveObject getInterfaceActiveObject();


    public Registry getRegistry()
    {
        return( m_adminContext.getRegistry() );
    }


    public IMANClassificationService getClassificationService()
    {
        return( m_adminContext.getClassificationService() );
    }


    /**
     * @param mode the new mode
     */
    public void setMode( int mode )
    {
        Debug.println(
            "ICS", "AbstractICAdminSubContext.setMode( " + mode + " ) " );

        // Only modes with a bit set in the low four bits are accepted: 0x12 is stored and
        // forwarded, while 0x10 or 0 is ignored and the old mode stays.
        if( (mode & 0x000F) != 0 )
        {
            Debug.println(
                "ICS", "AbstractICAdminSubContext.setMode( " + mode + " ) " );

            m_mode = mode;
            // Forwarded even when this sub-context is not the active one.
            m_adminContext.setMode( m_mode );
        }
    }


    public int getMode()
    {
        return( m_mode );
    }


    public void setDictionaryPanel( ICADictionaryPanel panel )
    {
        m_dictionaryPanel = panel;
    }


    public ICADictionaryPanel getDictionaryPanel()
    {
        return( m_dictionaryPanel );
    }


    public void addG4MModeListener( InterfaceG4MModeListener listener )
    {
        m_adminContext.addG4MModeListener( listener );
    }


    public void removeG4MModeListener( InterfaceG4MModeListener listener )
    {
        m_adminContext.removeG4MModeListener( listener );
    }
}
