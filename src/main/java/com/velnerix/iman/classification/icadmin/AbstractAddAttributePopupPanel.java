/*
 * Wraps a dictionary table pane in a modal dialog that has OK, Apply and Close buttons. The button
 * labels, icons and tooltips come from the sub-context's registry. The panel becomes the dialog's
 * content pane, and setVisible is redirected to the dialog, so showing the panel shows the dialog.
 * Subclasses supply OkCommand: OK runs it and then hides the dialog, Apply runs it and keeps the
 * dialog open, and Close only hides it. Subclasses can also broadcast a chosen action as a
 * property change and switch the panel's cursor to busy.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryTablePane;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class AbstractAddAttributePopupPanel extends JPanel
{
    private Registry            m_registry;
    /**
     * Created in initializePanel, which the constructor runs, and used by setVisible to show or
     * hide the panel.
     */
    private JDialog             m_window;
    private AbstractICAdminSubContext  m_context;
    protected ICAHierarchyContext      m_hierarchy_context;
    protected ICAGCSContext            m_gcs_context;
    /**
     * Protected so subclasses can reach the table that fills the center of the dialog.
     */
    protected ICADictionaryTablePane   m_dictionaryTable;

    public AbstractAddAttributePopupPanel( AbstractICAdminSubContext context )
    {
        super();
        m_context = context;
        // The registry must be set before initializePanel runs, because every label, icon, tooltip
        // and the title are read from it.
        m_registry = m_context.getRegistry();

        initializePanel();
    }

    public void initializePanel()
    {
        setLayout( new BorderLayout() );
        setBorder( 
            BorderFactory.createCompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );

        final JButton    okButton = new JButton(
                m_registry.getString( "icaAddAttribute.OkButton.LABEL", "OK" ),
                m_registry.getImageIcon( "icaAddAttribute.OkButton.ICON" ) );
        String tip = m_registry.getString( "icaAddAttribute.OkButton.TIP", "" );
        // An empty tooltip string from the registry means no tooltip is set at all, rather than an
        // empty one.
        if( tip.length() > 0 )
            { okButton.setToolTipText( tip ); }
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                // OkCommand runs before the dialog is hidden, so if it throws, the dialog stays
                // open.
                OkCommand();
                setVisible( false );
            }
        } );

        final JButton    applyButton = new JButton(
                m_registry.getString( "icaAddAttribute.ApplyButton.LABEL", "Apply" ),
                m_registry.getImageIcon( "icaAddAttribute.ApplyButton.ICON" ) );
        tip = m_registry.getString( "icaAddAttribute.ApplyButton.TIP", "" );
        if( tip.length() > 0 )
            { applyButton.setToolTipText( tip ); }
        applyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                OkCommand();
            }
        } );

        final JButton    cancelButton = new JButton(
                m_registry.getString( "icaAddAttribute.CancelButton.LABEL", "Close Dialog" ),
                m_registry.getImageIcon( "icaAddAttribute.CancelButton.ICON" ) );
        tip = m_registry.getString( "icaAddAttribute.CancelButton.TIP", "" );
        if( tip.length() > 0 )
            { cancelButton.setToolTipText( tip ); }
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                setVisible( false );
            }
        } );


        JPanel actionPanel = new JPanel( new ButtonLayout() );
        actionPanel.add( okButton );
        actionPanel.add( applyButton );
        actionPanel.add( cancelButton );
        add( BorderLayout.SOUTH, actionPanel );


        m_dictionaryTable = new ICADictionaryTablePane( m_context.getAdminContext(), 2 );

        add( BorderLayout.CENTER, m_dictionaryTable );

        // The dialog is modal and owned by the desktop window, so setVisible(true) blocks the
        // caller until a button hides the dialog again.
        m_window = new JDialog( m_context.getAdminContext().getApplication().getDesktop(), true );
        m_window.setContentPane( this );
        // pack must come after the table and buttons are added, because it sizes the dialog to
        // their preferred sizes.
        m_window.pack();

        // No default is given here, unlike the button texts.
        String title = m_registry.getString( "icaAddAttribute.TITLE" );
        m_window.setTitle( title );
    }


    /**
     * Overrides JPanel.setVisible: the panel itself stays visible, and the dialog window is shown
     * or hidden instead.
     */
    public void setVisible( boolean visible )
    {
        m_window.setVisible( visible );
    }


    public abstract void OkCommand();


    protected void setAction( Object action )
    {
        // The old value is null, so the event fires on every call, even when the same action is
        // passed twice.
        firePropertyChange( "ICAHierarchyPopupSelectionChanged", null, action );
    }


    protected void setWindowBusy()
    {
        // Sets the cursor on this panel and on every nested component, because components that set
        // their own cursor would not inherit the panel's.
        setComponentCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ), this );
    }


    protected void setWindowIdle()
    {
    }


    private void setComponentCursor( Cursor cursor, Component component )
    {
        // Works depth-first: the component first, then each child of a container, recursing into
        // nested containers.
        component.setCursor( cursor );
        if( component instanceof Container )
        {
            Component[]   subComponentList = ((Container)component).getComponents();
            for( int i = 0; i < subComponentList.length; i++ )
                { setComponentCursor( cursor, subComponentList[ i ] ); }
        }
    }
}
