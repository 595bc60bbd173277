package com.velnerix.iman.pse.search;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.Cookie;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** This class defines the Dialog to show the search results.
 *
 */
public class PSESearchResultDialog extends AbstractAIFDialog
        implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener, PSESearchResultListener
{

    // private data members
    private IMANSession                         session       = null;
    /**
     * Every tab holds one PSESearchResultPanel. The casts throughout this class depend on that.
     */
    private PSESearchTabbedPane                 searchPanel   = null;

    private PSESearchTabsPopup                 tabsPopup     = null;
    /**
     * Tells whether the last tab accepts further results. It is set true when a tab is created and
     * flipped to false right after by addSearchResultRetriever. By default each result set
     * therefore opens its own tab until the user unlocks the last one.
     */
    private boolean                             lastUnlocked  = true;

    private Registry                            registry      = null;

    private AbstractBOMLineViewerApplication    viewerApp     = null;

    /**
     * Creates a new SearchResultDialog.
     * Performs initialization.
     * @param viewerApp the Viewer application.
     */
    public PSESearchResultDialog( final AbstractBOMLineViewerApplication viewerApp )
    {
        super( viewerApp.getDesktop(), false );

        this.viewerApp = viewerApp;

        // The cast assumes the viewer application's session is an IMANSession.
        session     = (IMANSession)this.viewerApp.getSession( );
        registry    = Registry.getRegistry( this );

        setTitle( registry.getString( "Search_Results" ) );

        searchPanel = new PSESearchTabbedPane( );
        tabsPopup   = new PSESearchTabsPopup( );

        getContentPane( ).setLayout( new BorderLayout( ) );
        getContentPane( ).add( searchPanel, BorderLayout.CENTER );

        // Hides instead of disposing, so the tabs and their results survive closing and reopening
        // the dialog.
        setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );

        // Assigns listeners
        session.addAIFComponentEventListener( this );
        // Switching tabs rechecks the newly selected panel against the session and puts that
        // panel's title into the dialog title.
        searchPanel.addChangeListener( new ChangeListener( )
                                       {
                                           public void stateChanged( ChangeEvent evt )
                                           {
                                               updateCurrentPanelSessionCompatibility( );

                                               updateDialogTitle( );
                                           }
                                       } );
        // A change of BOM panel in the application triggers a recheck of the selected tab's
        // session compatibility.
        this.viewerApp.addBOMPanelChangeListener( new ChangeListener( )
                                                  {
                                                      public void stateChanged( ChangeEvent evt )
                                                      {
                                                          updateCurrentPanelSessionCompatibility( );
                                                      }
                                                  } );
    }

    /**
     * Updates the session compatibility when a BOM window changes.
     */
    public void processComponentEvents( AIFComponentEvent [ ] events )
    {
        // Only change events on BOM windows matter. The selected panel is rechecked once per such
        // event, so several in one batch repeat the same work.
        for ( int i = 0; i < events.length; i++ )
        {
            if ( events[ i ].getComponent( ) instanceof IMANComponentBOMWindow )
            {
                if ( events[ i ] instanceof AIFComponentChangeEvent )
                {
                    updateCurrentPanelSessionCompatibility( );
                }
            }
        }
    }

    /**
     * Saves the dialog geometry and stops listening to the session.
     */
    public void closeSignaled()
    {
        if ( Debug.isOn( "PSESearchResultDialog" ) )
        {
            System.out.println( "PSESearchResultDialog: Closing Dialog" );
        }

        // Save width and height in the cookie
        try
        {
            // Size, position and the current screen size are stored together, so centerToScreen
            // can scale the position when the screen size has changed.
            Cookie cookie = Cookie.getCookie( "PSESearchResult", true );
            cookie.setString( "DialogWidth", Integer.toString( getWidth( ) ) );
            cookie.setString( "DialogHeight", Integer.toString( getHeight( ) ) );
            cookie.setString( "DialogXPosition", Integer.toString( getBounds( ).x ) );
            cookie.setString( "DialogYPosition", Integer.toString( getBounds( ).y ) );
            // gets the screen size
            cookie.setString( "ScreenWidth", Integer.toString( Toolkit.getDefaultToolkit( ).getScreenSize( ).width ) );
            cookie.setString( "ScreenHeight", Integer.toString( Toolkit.getDefaultToolkit( ).getScreenSize( ).height ) );
            // Any cookie failure is swallowed so closing cannot fail. The listener removal below
            // sits outside the try and still runs.
            cookie.close( );
        }
        catch ( Exception ex )
        {
        }

        // Pairs with the addAIFComponentEventListener call in the constructor.
        session.removeAIFComponentEventListener( this );
    }

    /**
     * Centers the dialog, then restores the position saved in the cookie.
     */
    public void centerToScreen()
    {
        try
        {
            // Centering comes first, so the centered position stands when there is no cookie, a
            // key is missing or a number does not parse.
            super.centerToScreen( );

            if ( Cookie.exists( "PSESearchResult", true ) )
            {
                Cookie cookie = Cookie.getCookie( "PSESearchResult", true );
                if ( cookie.isKeyDefined( "DialogXPosition" )&&
                     cookie.isKeyDefined( "DialogYPosition" )&&
                     cookie.isKeyDefined( "ScreenWidth" )   &&
                     cookie.isKeyDefined( "ScreenHeight" ) )
                {
                    // All four keys are required. A cookie holding only a size keeps the centered
                    // position but still supplies the size through getPreferredSize.
                    Dimension oldScreenSize = new Dimension( Integer.parseInt( cookie.getString( "ScreenWidth" ) ),
                            Integer.parseInt( cookie.getString( "ScreenHeight" ) ) );
                    Point newLocation = new Point( Integer.parseInt( cookie.getString( "DialogXPosition" ) ), Integer
                            .parseInt( cookie.getString( "DialogYPosition" ) ) );

                    repositionDialog( newLocation, oldScreenSize );
                }
                cookie.close( );
            }
        } // try
        catch ( Exception ex )
        {
        }
    } // centerToScreen

    /**
     * Repositions the dialog relative to the old screen size.
     * @param newLocation the correct location if the old screen size
     * @param oldScreenSize the old screen size.
     */
    private void repositionDialog( final Point newLocation, final Dimension oldScreenSize )
    {
        // gets the screen size
        Dimension currScreenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );

        try
        {
            // calculates the width and the height of the screen ( relative to old screen size )
            float width  = (float)currScreenSize.width / (float)oldScreenSize.width;
            // These are scale factors from the old screen to the current one. Example: saved on
            // 1280x1024 and shown on 1920x1200 gives 1.5 and 1.171875, so a saved position (100,
            // 200) becomes (150, 234), the fraction cut off by the int cast.
            float height = (float)currScreenSize.height / (float)oldScreenSize.height;

            // calculates the correct x and y
            int x = (int)( ( newLocation.x ) * width );
            int y = (int)( ( newLocation.y ) * height );

            // calculates the preferred size ( relative to old screen size )
            Dimension preferredSize = this.getPreferredSize( );
            // getPreferredSize is this class's override, so the size saved in the cookie is what
            // gets scaled. With the factors above, a saved 800x600 becomes 1200x703.
            preferredSize.width  = (int)( width * preferredSize.width );
            preferredSize.height = (int)( height * preferredSize.height );
            this.setSize( preferredSize );

            // sets the correct location and the preferred size
            // The scaled size already includes the insets. Any exception here
            // leaves the centered bounds untouched.
            this.setBounds( x, y, preferredSize.width, preferredSize.height );
        }
        // ignore the error
        catch ( Exception ex )
        {
        }
    } // repositionDialog

    /**
     * Gets the preferred size.
     * @return the preferred size.
     */
    public Dimension getPreferredSize( )
    {
        // The cookie size replaces the computed size only when both keys exist. With no cookie,
        // only the width changes, to the application panel's width, and the height stays as
        // computed.
        Dimension preferredSize = super.getPreferredSize( );

        try
        {
            if ( Cookie.exists( "PSESearchResult", true ) )
            {
                Cookie cookie = Cookie.getCookie( "PSESearchResult", true );
                if ( cookie.isKeyDefined( "DialogWidth" ) && cookie.isKeyDefined( "DialogHeight" ) )
                {
                    // If the height fails to parse after the width was read, the catch replaces
                    // the width with the panel width and the height stays as computed.
                    preferredSize.width = Integer.parseInt( cookie.getString( "DialogWidth" ) );
                    preferredSize.height = Integer.parseInt( cookie.getString( "DialogHeight" ) );
                }

                cookie.close( );
            }
            else
            {
                // If no cookie exists, sets the width of dialog to the width of the Top application panel
                preferredSize.width = viewerApp.getApplicationPanel( ).getWidth( );
            } // if ( Cookie.exists( "PSESearchResult", true ) )
        } // try
        catch ( Exception ex )
        {
            // Sets the width of dialog to the width of the Top application panel
            preferredSize.width = viewerApp.getApplicationPanel( ).getWidth( );
        }

        return preferredSize;
    } // getPreferredSize

    /**
     * Adds a search retriever to the results list.
     * @param resultRetriever searchResultRetriever to add.
     */
    public void addSearchResultRetriever( final PSESearchResultRetriever resultRetriever )
    {
        try
        {
            // A search with no matches adds nothing: no tab is created, and the selection and
            // title stay unchanged.
            if ( resultRetriever.askNumberOfAllMatches( ) <= 0 )
            {
                return;
            }
            PSESearchResultPanel resultPanel;
            // Results accumulate in the last tab only while it is unlocked. Otherwise, or when
            // there are no tabs, a new tab is created and locked at once, so the next search opens
            // another tab unless the user unlocks this one.
            if ( lastUnlocked && searchPanel.getTabCount( ) != 0 )
            {
                resultPanel = (PSESearchResultPanel)searchPanel.getComponentAt( this.searchPanel.getTabCount( ) - 1 );
            }
            else
            {
                // creates a new tab
                resultPanel = createNewSearchResultTab( );

                // locks the new tab
                toggleLastResultLock( );
            }

            resultPanel.addSearchResultRetriever( resultRetriever );
            // The tab that received the results is always the last one, so that is the one
            // selected.
            searchPanel.setSelectedIndex( searchPanel.getTabCount( ) - 1 );
            updateDialogTitle( );
        }
        catch ( Exception ex )
        {
            MessageBox.post( ex );
        } // try
    } // public void addSearchResultRetriever( PSESearchResultRetriever resultRetriever )

    /**
     * Adds a search retriever to the results list.
     * @param resultRetriever searchResultRetriever to add.
     */
    public void searchResultRetriever( final PSESearchResultRetriever resultRetriever )
    {
        addSearchResultRetriever( resultRetriever );
    }

    /**
     * Updates the session compatibility for the search panel.
     */
    private void updateCurrentPanelSessionCompatibility( )
    {
        // getSelectedComponent returns null when there are no tabs, which the check below covers.
        PSESearchResultPanel resultPanel = (PSESearchResultPanel)searchPanel.getSelectedComponent( );

        if ( resultPanel != null )
        {
            resultPanel.updateSearchPanelSessionCompatibility( );
        }
    } // private void updateCurrentPanelSessionCompatibility( )

    /**
     * Creates a new tab with a Search Result panel inside.
     * @return the Search result panel.
     */
    private PSESearchResultPanel createNewSearchResultTab( )
    {
        PSESearchResultPanel resultPanel;
        resultPanel = new PSESearchResultPanel( this.viewerApp );
        this.searchPanel.addTab( getNewTabName( ),
                           registry.getImageIcon( "unlockedResult.ICON" ),
                           resultPanel,
                           registry.getString( "Search_Results" ) );
        // A new tab starts unlocked. addSearchResultRetriever locks it right after creating it.
        lastUnlocked = true;

        return resultPanel;
    }

    /**
     * Gets the name for a new tab.
     * @return the name for a new tab.
     */
    private String getNewTabName( )
    {
        String tabName = null;
        // Numbering starts at the tab count plus one and counts up past any title already in use,
        // renamed tabs included. Example: tabs titled "<prefix> 1" and "<prefix> 3" give a count
        // of 2, so 3 is tried, found taken, and "<prefix> 4" is returned.
        int index = searchPanel.getTabCount( ) + 1;

        while ( true )
        {
            tabName = registry.getString( "searchResultTabName" ) + " " + index;
            boolean sameName = false;
            // cycle to find a difference tab name
            for ( int i = 0; i < searchPanel.getTabCount( ); i++ )
            {
                if ( tabName.equals( searchPanel.getTitleAt( i ) ) )
                {
                    sameName = true;
                    break;
                }
            }
            if ( !sameName )
            {
                break;
            }

            index++;
        }

        return tabName;
    } // private String getNewTabName( )

    /**
     * Toggle the last tab lock icon.
     */
    private void toggleLastResultLock( )
    {
        // Acts on the last tab, not the selected one, and needs at least one tab. With none, the
        // index would be -1.
        this.lastUnlocked = !this.lastUnlocked;

        int selectedIndex = this.searchPanel.getTabCount( ) - 1;

        if ( lastUnlocked )
        {
            this.searchPanel.setIconAt( selectedIndex, registry.getImageIcon( "unlockedResult.ICON" ) );
        } // if ( lastUnlocked )
        else
        {
            this.searchPanel.setIconAt( selectedIndex, registry.getImageIcon( "lockedResult.ICON" ) );
        } // else
    } // private void toggleLastResultLock( )

    /**
     * Removes the current tab.
     * The next results go to a new tab.
     */
    private void removeCurrentTab( )
    {
        // Needs a selected tab. Afterwards the state reads as locked, so the next results open a
        // new tab whichever tab was removed.
        this.searchPanel.removeTabAt( this.searchPanel.getSelectedIndex( ) );

        this.lastUnlocked = false;
        if ( this.searchPanel.getTabCount( ) > 0 )
        {
            this.searchPanel.setIconAt( this.searchPanel.getTabCount( ) - 1, registry.getImageIcon( "lockedResult.ICON" ) );
        }
    }

    /**
     * Removes all the tabs
     */
    private void removeAllTabs( )
    {
        // The count is read once and index 0 is removed each time, because the remaining tabs
        // shift down after every removal. lastUnlocked is left as it is; with no tabs, the next
        // result creates a new tab anyway.
        int tabsType = searchPanel.getTabCount( );

        for ( int i = 0; i < tabsType; i++ )
        {
            this.searchPanel.removeTabAt( 0 );
        } // for ( int i = 0; i < tabsType; i++ )
    } // private void removeAllTabs( )

    /**
     * Clears the current result table.
     */
    private void clearCurrentResultTable( )
    {
        ( (PSESearchResultPanel)this.searchPanel.getComponentAt( this.searchPanel.getSelectedIndex( ) ) ).clearTable( );
    }

    /**
     * Removes the selected lines from current result table
     */
    private void clearSelectedResults( )
    {
        ( (PSESearchResultPanel)this.searchPanel.getComponentAt( this.searchPanel.getSelectedIndex( ) ) ).clearSelectedLines( );
    }

    /**
     * Renames the current tab.
     */
    private void renameCurrentTab( )
    {
        String tabTitle = null;

        tabTitle = JOptionPane.showInputDialog( viewerApp.getDesktop( ),
                                                registry.getString( "Type_the_name_of_the_result_tab" ),
                                                registry.getString( "Rename" ),
                                                JOptionPane.PLAIN_MESSAGE );

        // showInputDialog returns null on cancel. An empty entry is ignored too, so a tab never
        // gets a blank title.
        if ( tabTitle != null && tabTitle.length( ) > 0 )
        {
            searchPanel.setTitleAt( searchPanel.getSelectedIndex( ), tabTitle );
        }
    } // private void renameCurrentTab( )

    /**
     * Updates the title of the search result dialog.
     */
    private void updateDialogTitle( )
    {
        // The panel title is read inside a queued session operation, and the title is then applied
        // through invokeLater, so the Swing change happens on the event dispatch thread.
        session.queueOperation( new AbstractAIFOperation( )
                                {
                                    public void executeOperation( ) throws IMANException
                                    {
                                        String finalDialogTitle = registry.getString( "Search_Results" );

                                        PSESearchResultPanel searchResultPanel = (PSESearchResultPanel)searchPanel.getSelectedComponent( );
                                        if ( searchResultPanel != null )
                                        {
                                            String searchResultPanelTitle = searchResultPanel.askSearchResultAppearanaceRootTitle( );
                                            // With no panel, or with an empty panel title, the
                                            // dialog shows only the base Search_Results text.
                                            if ( searchResultPanelTitle != null && searchResultPanelTitle.length( ) > 0 )
                                            {
                                                finalDialogTitle = finalDialogTitle + " - " +
                                                    searchResultPanel.askSearchResultAppearanaceRootTitle( );
                                            }
                                        }

                                        // A final copy is needed because the anonymous Runnable
                                        // can only capture final locals.
                                        final String finalDialogTitle1 = finalDialogTitle;
                                        SwingUtilities.invokeLater( new Runnable( )
                                                                    {
                                                                        public void run( )
                                                                        {
                                                                            setTitle( finalDialogTitle1 );
                                                                        }
                                                                    } );
                                    }
                                } );
    }

    /**
     * Sub class of <code>JTabbedPane</code>.
     * It defines the popup of the JTabbedPane Tab.
     */
    private class PSESearchTabbedPane extends JTabbedPane
    {
        /**
         * Creates a multi-tab navigation.
         * Creates the popup for the panel Tab and assigns a mouse listener to it.
         */
        public PSESearchTabbedPane( )
        {
            super( );

            // Assigns a mouse listener to display the pop-up component
            this.addMouseListener( new PopupTriggerAdapter( )
                                   {
                                       protected void processPopupEvent( MouseEvent evt )
                                       {
                                           PSESearchResultPanel resultPanel;
                                           Component    comp;
                                           boolean      compatible;

                                           for ( int i = 0; i < getTabCount( ); i++ )
                                           {
                                               // Only the tab whose header is under the mouse gets
                                               // a popup. A click outside every tab header shows
                                               // none.
                                               if ( getBoundsAt( i ).contains( evt.getX( ), evt.getY( ) ) )
                                               {
                                                   compatible = false;
                                                   resultPanel = (PSESearchResultPanel)searchPanel.getComponentAt( i );

                                                   // Only the last tab is checked against the session.
                                                   // Every other tab counts as incompatible, which
                                                   // disables its lock and clear items.
                                                   if ( i == getTabCount( ) - 1 )
                                                   {
                                                       resultPanel.updateSearchPanelSessionCompatibility( );
                                                       compatible = resultPanel.isSearchPanelSessionCompatible( );
                                                   }

                                                   // configureTabsPopup touches only the lock and clear
                                                   // items, so rename, remove and remove-all are always
                                                   // enabled.
                                                   tabsPopup.configureTabsPopup( resultPanel, compatible );
                                                   comp = (Component)evt.getSource( );

                                                   tabsPopup.show( comp, evt.getX( ), evt.getY( ) );

                                                   break;
                                               }
                                           }
                                       }
                                   }
                                 ); // addMouseListener( new PopupTriggerAdapter( )
        } // public PSESearchTabbedPane( )

    } // class PSESearchTabbedPane extends JTabbedPane

    /**
     * Creates a popup menu for the JTabbedPane Tab.
     */
    private class PSESearchTabsPopup extends JPopupMenu
    {

        // private data members
        private JMenuItem   lockItem            = null;
        private JMenuItem   clearItem           = null;
        private JMenuItem   clearSelectedItem   = null;
        private JMenuItem   renameItem          = null;
        private JMenuItem   removeItem          = null;
        private JMenuItem   removeAllItem       = null;

        /**
         * Creates a new pop-up menu
         */
        public PSESearchTabsPopup( )
        {
            // defines the menu items
            lockItem            = new JMenuItem( registry.getString( "Lock_Unlock" ) );
            clearItem           = new JMenuItem( registry.getString( "Clear_Results" ) );
            clearSelectedItem   = new JMenuItem( registry.getString( "Clear_Selected_Results" ) );
            renameItem          = new JMenuItem( registry.getString( "Rename" ) );
            removeItem          = new JMenuItem( registry.getString( "Remove" ) );
            removeAllItem       = new JMenuItem( registry.getString( "Remove_All_Results" ) );

            // adds the items to the menu
            add( lockItem );
            add( clearItem );
            add( clearSelectedItem );
            add( renameItem );
            add( removeItem );
            add( removeAllItem );

            ActionListener listener = new ActionListener( )
                                      {
                                          public void actionPerformed( ActionEvent evt )
                                          {
                                              Object source = evt.getSource( );

                                              // Clear, rename and remove act on the selected tab,
                                              // and lock acts on the last tab, whichever header
                                              // was right-clicked.
                                              if ( source == lockItem )
                                              {
                                                  toggleLastResultLock( );
                                              } // if ( source == lockItem )
                                              else if ( source == clearItem )
                                              {
                                                  clearCurrentResultTable( );
                                              } // else if ( source == clearItem )
                                              else if ( source == clearSelectedItem )
                                              {
                                                  clearSelectedResults( );
                                              } // else if ( source == clearSelectedItem )
                                              else if ( source == renameItem )
                                              {
                                                  renameCurrentTab( );
                                              } // else if ( source == renameItem )
                                              else if ( source == removeAllItem )
                                              {
                                                  removeAllTabs( );
                                              } // else if ( source == removeAllItem )
                                              else if ( source == removeItem )
                                              {
                                                  removeCurrentTab( );
                                              } // else if ( source == removeItem )
                                          }
                                      };

            lockItem.addActionListener( listener );
            renameItem.addActionListener( listener );
            removeItem.addActionListener( listener );
            removeAllItem.addActionListener( listener );
            clearItem.addActionListener( listener );
            clearSelectedItem.addActionListener( listener );
        }

        /**
         * Configures the tabs popup for the current result panel
         * @param resultPanel the result panel to configure.
         * @param compatible true if the panel has compatibility with the session.
         */
        private void configureTabsPopup( PSESearchResultPanel resultPanel, boolean compatible )
        {
            // Clearing needs a non-empty table and clearing selected lines needs a non-empty
            // selection, both only on a session-compatible panel.
            clearItem.setEnabled( compatible && !resultPanel.isResultTableEmpty( ) );
            clearSelectedItem.setEnabled( compatible && !resultPanel.isSelectionEmpty( ) );
            lockItem.setEnabled( compatible );
        }
    } // class PSESearchTabsPopup extends JPopupMenu
}
