package com.velnerix.aif.commands.locale;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 *
 * <P><B>Application:</B> AIF
 * <HR><B>Purpose:</B>
 * <UL>
 *  Creates a dialog that queries the user for the new
 * locale binding for the current session.  The user may
 * cancel or select and accept a new locale binding.
 * </UL>
 * <HR>
 * <DL><B>Dependencies:</B>
 *  <DT><TT>Registry</TT><DD><TT>util</TT><BR>
 *      Provides access to images and text resources appearing in this dialog.</DD>
 *  </DT>
 *  <DT><TT>ButtonLayout</TT><DD><TT>com.velnerix.util</TT><BR>
 *      Provides the layout of the OK and Cancel buttons of the dialog.</DD>
 *  </DT>
 *  <DT><TT>VerticalLayout</TT><DD><TT>com.velnerix.util</TT><BR>
 *      Used to layout this dialog.
 *  </DT>
 *  <DT><TT>HorizontalLayout</TT><DD><TT>com.velnerix.util</TT><BR>
 *      Used to layout JScrollPane which houses the list of available locales.
 *  </DT>
 * </DL>
 */
public class LocaleDialog extends AbstractAIFDialog
{
    /******************************************************************************
     * Instance variables
     *************************************/
    private JButton okButton, cancelButton;
    private AbstractAIFSession session;
    private DefaultListModel listModel;
    private JList localeList;
    private Registry registry;
    private ImageIcon localeImage;

    /**
     * Constructor
     *
     * @param  frame    The desktop frame to display the dialog on top of
     * @param  session  The current session
     */
    public LocaleDialog( Frame frame, AbstractAIFSession session )
    {
        // Modal, so setVisible in run() blocks until OK or Cancel disposes the dialog.
        super( frame, true );
        this.session = session;

        registry = Registry.getRegistry( this );
        setTitle( registry.getString( "command.TITLE" ));
        localeImage = registry.getImageIcon( "locale.ICON" );

        getContentPane().setLayout( new VerticalLayout());
        JPanel listPanel = new JPanel( new HorizontalLayout( 5, 10, 10, 10, 10 ));
        listPanel.setBorder( new TitledBorder
        (   BorderFactory.createEtchedBorder(),
            registry.getString( "availableLocale.TITLE" )));
        // create a JList for the locales
        listModel = new DefaultListModel();
        localeList = new JList( listModel );
        localeList.setCellRenderer( new LocaleListRenderer( localeImage ));
        // Ten rows are visible; the scroll pane handles the rest.
        localeList.setVisibleRowCount( 10 );
        // add the locale list (scrolled)
        listPanel.add( "unbound.bind", new JScrollPane( localeList ));

        JPanel buttonPane = new JPanel( new ButtonLayout() );
        okButton = new JButton( registry.getString( "ok" ));
        // A missing mnemonic key falls back to "O"; only the first character is used.
        okButton.setMnemonic( registry.getString( "ok.MNEMONIC", "O" ).charAt( 0 ));
        okButton.addActionListener
        (   new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    // With no row selected, getSelectedValue returns null, and that null is passed
                    // to setLocale as is.
                    setLocale( (Locale) localeList.getSelectedValue() );
                    disposeDialog();
                }
            }
        );
        cancelButton = new JButton( registry.getString( "cancel" ));
        cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC", "C" ).charAt( 0 ));
        cancelButton.addActionListener( new IC_DisposeActionListener());
        buttonPane.add( okButton );
        buttonPane.add( cancelButton );

        getContentPane().add( "unbound.bind", listPanel );
        getContentPane().add( "bottom", buttonPane );
        // Called last, after listModel and localeList exist, because the queued operation writes
        // to the model and revalidates the list.
        loadLocales();
    }

    /**
     * Runnable interface
     */
    public void run()
    {
        pack();
        validate();
        centerToScreen( 1.5, 1.0 );
        setVisible( true );
    }

    /**
     * Loads the available locales into a list of locales
     */
    private void loadLocales()
    {
        // Loading is queued on the session rather than done here, so the list may still be empty
        // when the dialog first shows.
        session.queueOperation
        (   new AbstractAIFOperation( registry.getString( "loadLocale.MSG" ))
            {
                public void executeOperation() throws Exception
                {
                    final Locale[] locales = Locale.getAvailableLocales();
                    // A null array counts as zero locales.
                    final int count = ( locales == null ) ? 0 : locales.length;
                    // The rows are added on the event thread: added here, they raced the list's
                    // layout, which could leave the list blank.
                    SwingUtilities.invokeAndWait( () ->
                    {
                        for( int i = 0; i < count; i++ )
                        {
                            listModel.addElement( locales[i] );
                        }
                    });
                    // Revalidate so the list and its scroll pane pick up the new rows.
                    localeList.revalidate();
                }
            }
        );
    }

//------------------------------------------------------------------------------
private class LocaleListRenderer extends DefaultListCellRenderer
{
    private ImageIcon localeIcon;

    /**
     * The same icon is shown on every locale row.
     */
    public LocaleListRenderer( ImageIcon localeIcon )
    {
        this.localeIcon = localeIcon;
    }
    public Component getListCellRendererComponent
    (   JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
        // The superclass call sets colours and selection state. Values that are not a Locale keep
        // its default text and get no locale icon.
        super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
        if( value instanceof Locale )
        {
            setText( ((Locale) value).getDisplayName() );
            setIcon( localeIcon );
        }
        return this;
    }
}
//------------------------------------------------------------------------------

}
