/*
 * A popup button whose window holds four option tabs (favorites, query, remote and sort) and an OK
 * button that closes it. It registers with the session's preference service, and in the session
 * constructor also for component events, then keeps the tabs in step: preference changes update
 * the query tab or reload the favorites tab, and creating or deleting a saved query reloads the
 * favorites tab. Each tab saves its preferences when the window goes down, and closeSignaled
 * unregisters the listeners. The tab panels exist only once initPopupWindow has run, so the event
 * handlers check them for null first.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OptionPopupButton extends AbstractPopupButton
                implements PropertyChangeListener, InterfaceSignalOnClose,
                InterfaceAIFComponentEventListener
{
    protected IMANComponentQuery query;

    protected AbstractOptionPanel favoritePanel;
    protected AbstractOptionPanel queryPanel;
    protected AbstractOptionPanel remotePanel;
    protected SortOptionPanel sortPanel;

    protected IMANSession session;
    protected Registry r;

    public OptionPopupButton( IMANComponentQuery q )
    {
        query = q;
        // The session comes from the query; with a null query no listener is registered and
        // session stays null. This constructor registers only for preference changes, not for
        // component events.
        if( query != null )
        {
            session = query.getIMANSession();
        }
        try
        {
            if( session != null )
            {
                session.getPreferenceService().addPropertyChangeListener( this );
            }
        }
        catch( Exception e )
        {
            // A registration error is shown in a message box and construction carries on.
            MessageBox.post( AbstractAIFDialog.getParentFrame( this ), e );
        }

        r = Registry.getRegistry( this );
        setText( r.getString( "option.TITLE" ) );
    }

    public OptionPopupButton( IMANSession ps )
    {
        session = ps;
        try
        {
            if( session != null )
            {
                session.addAIFComponentEventListener( this );
                session.getPreferenceService().addPropertyChangeListener( this );
            }
        }
        catch( Exception e )
        {
            MessageBox.post( AbstractAIFDialog.getParentFrame( this ), e );
        }

        r = Registry.getRegistry( this );
        setText( r.getString( "option.TITLE" ) );
    }


    // Popup Window Components
    public void initPopupWindow()
    {
        if( r == null )
        {
            r = Registry.getRegistry( this );
        }

        // main panel for the popup window
        JPanel panel = getPanel();

        JPanel lowerPanel = new JPanel( new VerticalLayout( 2, 2, 2, 2, 2 ) );
        JTabbedPane tabbedPane = new JTabbedPane();
        // The panels are created anew each time the window is built, all on the same session, and
        // the tabs appear in the order they are added.
        favoritePanel = new FavoriteOptionPanel( session );
        queryPanel = new QueryOptionPanel( session );
        remotePanel = new RemoteOptionPanel( session );
        sortPanel = new SortOptionPanel( session );

        tabbedPane.addTab( favoritePanel.toString(), favoritePanel.getPanelIcon(), favoritePanel );
        tabbedPane.addTab( queryPanel.toString(), queryPanel.getPanelIcon(), queryPanel );
        tabbedPane.addTab( remotePanel.toString(), remotePanel.getPanelIcon(), remotePanel );
        tabbedPane.addTab( sortPanel.toString(), sortPanel.getPanelIcon(), sortPanel );

        if( query != null )
        {
            // A query given before the window was built is handed to the sort tab here; setQuery
            // covers later changes.
            sortPanel.setQuery( query );
        }

        // The preferred size is given as fractions of the screen, .35 wide and .26 high.
        lowerPanel.setPreferredSize( AbstractOptionPanel.getSizeRelatedToScreen(
                .35, .26 ) );
        lowerPanel.add( "unbound", tabbedPane );

        panel.add( lowerPanel, "Center" );
        JButton okButton = new JButton( r.getString( "ok" ) );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                postDown();
            }
        } );

        JPanel buttonPanel = new JPanel( new ButtonLayout() );
        buttonPanel.add( okButton );
        panel.add( buttonPanel, "South" );

        setPopupTitle( getText() );
    }

    public void postUp()
    {
        super.postUp();
        setPinnedUp( true );
    }

    public void setQuery( IMANComponentQuery q )
    {
        query = q;
        // Before initPopupWindow the query is only stored, and the sort tab picks it up when it is
        // built.
        if( sortPanel != null )
        {
            sortPanel.setQuery( query );
        }
    }

    /**
     * InterfaceSignalOnClose
     */
    public void closeSignaled()
    {
        try
        {
            if( session != null )
            {
                if( !session.isLogoutStarted() )
                {
                    session.removeAIFComponentEventListener( this );
                    session.getPreferenceService().removePropertyChangeListener(this);
                }
            }
        }
        catch( Exception e )
        {
            MessageBox.post( AbstractAIFDialog.getParentFrame( this ), e );
        }
    }

	/**
	 * InterfaceAIFComponentEventListener
	 */
	public void processComponentEvents( AIFComponentEvent[] events )
	{
		Object key = null;
		// Events that arrive before the window has been built are ignored.
		if( favoritePanel == null )
		{
			return;
		}

		boolean reload = false;
		for( int i = 0; i < events.length; i++ )
		{
			IMANComponent comp = (IMANComponent)events[i].getComponent();
			if( comp != null )
			{
				// One create or delete of a saved query is enough: the loop stops at the first one
				// and the favorites tab reloads once per batch, while other kinds of event cause
				// no reload.
				if( comp instanceof IMANComponentQuery &&
					( (events[i] instanceof AIFComponentDeleteEvent) || ( events[i] instanceof AIFComponentCreateEvent ) ) )
				{
					reload = true;
					break;
				}
			}
		}

		if( reload )
		{
			favoritePanel.reload();
		}
	}

    public void beforePopupWindowGoesDown()
    {
        // Relies on initPopupWindow having run, since savePreferences calls every panel directly.
        savePreferences();
    }

    private void savePreferences()
    {
        favoritePanel.savingPreferences();
        queryPanel.savingPreferences();
        remotePanel.savingPreferences();
        sortPanel.savingPreferences();
    }

    public void propertyChange( PropertyChangeEvent e )
    {
        String prop = e.getPropertyName();
        if( prop.equals( AbstractOptionPanel.SEARCH_LIMIT_PREF ) && ( queryPanel != null ) )
        {
            String newLimit = (String) e.getNewValue();
            String currentLimit = ( (QueryOptionPanel) queryPanel ).loadLimitTextField.getText();
            // Acts only when the new limit differs from the text field, e.g. a new "500" against a
            // field holding "200" is applied while an equal value is skipped; a non-numeric value
            // makes Integer.parseInt throw before the tab or the preference is touched.
            if((newLimit != null) && (currentLimit == null || !newLimit.equals(currentLimit)))
            {
                // loadLimitPreference is the limit used when loading the
                // navigator tree.
                NavigatorPanel.loadLimitPreference = Integer.parseInt( newLimit );
                ( (QueryOptionPanel) queryPanel ).setLoadingLimit( newLimit );
                // The limit is written back as a user-level preference, and any failure there is
                // ignored.
                try
                {
                	session.getPreferenceService().setString( IMANPreferenceService.IMAN_preference_user, 
							  AbstractOptionPanel.SEARCH_LIMIT_PREF, newLimit );
                }
                catch( Exception ex )
                {
                }
            }
        }
        else if( prop.equals( "QRY_dataset_display_option" )
                        && ( queryPanel != null ) )
        {
            if( e.getNewValue() != null )
            {
                boolean latest = false;
                // Only the value "2" selects the latest datasets; any other non-null value, such
                // as "1", clears that choice.
                if( ( (String) e.getNewValue() ).equals( "2" ) )
                {
                    latest = true;
                }
                ( (QueryOptionPanel) queryPanel ).setLatestDataset( latest );
            }
        }
        else if( prop.equals( "QRYColumnsShownPref" ) && ( favoritePanel != null ) )
        {
            // A change to the preference for shown query columns reloads the favorites tab.
            favoritePanel.reload();
        }
    }
}
