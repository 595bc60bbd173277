/*
 * Builds a compact quick-search bar: a text field, a go link and, when popUpButtonFlag is set and
 * a logged-in session is known at construction, a down-arrow link that opens a popup of quick
 * queries plus an Advanced item. setQueryTypes reads the site preference QuickSearchesQueries,
 * turns each id into display text and keeps those matching the user's non-favorite queries,
 * filling hashMap and buttonGroup. The chosen item's text lives in comboStr and is saved in the
 * user preference SearchCheckEntry. A search locates or posts the explorer application through
 * getExplorerApplicationPanel and opens a tab there running the chosen query with the typed text.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ExpressHyperLink;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.iTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * This class constructs the Quick Search Panel under Navigation Panel
 * of Teamcenter
 */

public class TCAdvancedSearchPanel extends JPanel
{
    private Registry registry = null;
    /**
     * Maps a query's display text, as produced by its toString, to the query object; filled by
     * setQueryTypes and read when a search runs.
     */
    private HashMap hashMap;
    /**
     * Text of the selected popup item; while it is null a search falls back to the first
     * configured quick query.
     */
    private String comboStr;
    protected SearchCriteriaPanel criteriaPanel = null;
    private AbstractAIFUIApplication app = null;
    private IMANSession session;
    private IMANComponentQuery[] noFavoriteQueries;
    private iTextField searchText;
    private AIFDesktop desktop;
    /**
     * When false, the down-arrow link and its popup are not added to the panel.
     */
    private boolean popUpButtonFlag = true;
    /**
     * Display names of the configured quick queries, in preference order; index 0 is the default
     * query.
     */
    private String queryEntries[];
    protected ExpressExplorerApplicationPanel appPanel;
    /**
     * Groups the popup check items so that selecting one deselects the rest.
     */
    private ButtonGroup buttonGroup;

    /**
     * Without a session no popup is built here; the session is taken from the explorer application
     * on the first search.
     */
    public TCAdvancedSearchPanel( AIFDesktop desktop, boolean popUpButtonFlag )
    {
        hashMap = new HashMap();
        this.desktop = desktop;
        this.popUpButtonFlag = popUpButtonFlag;
        registry = Registry.getRegistry( "com.velnerix.aif.navigationpane.navigationpane" );
        initUI();
    }


    /**
     * Constructor take session, Desktop and  popup button flag value as during login popup button doesn't
     * show.
     * @param session AbstractAIFSession
     * @param desktop AIFDesktop
     * @param popUpButtonFlag boolean
     */
    public TCAdvancedSearchPanel( AbstractAIFSession session, AIFDesktop desktop, boolean popUpButtonFlag )
    {
        hashMap = new HashMap();
        // A session that is not an IMANSession is ignored and leaves session null, which behaves
        // like the constructor without one.
        if( session instanceof IMANSession )
        {
            this.session = (IMANSession) session;
        }
        this.desktop = desktop;
        this.popUpButtonFlag = popUpButtonFlag;
        registry = Registry.getRegistry( "com.velnerix.aif.navigationpane.navigationpane" );
        initUI();
    }


    private void initUI()
    {
        setLayout( new HorizontalLayout( 2, 0, 0, 0, 5 ) );
        setOpaque( false );
        FilterDocument doc = new FilterDocument( 32 );
        // The initial prompt built from the registry; it is kept in texts so the go action can
        // still recognise it as "no input".
        String texts = registry.getString( "enter.TEXT" ) + " " + registry.getString( "itemID" ) + " " +
                       registry.getString( "enterEnd.TEXT" );
        searchText = new iTextField( doc, texts, 32 );
        final ExpressHyperLink executeButton = new ExpressHyperLink( registry.getImageIcon( "go.ICON" ) );
        final ExpressHyperLink queriesButton = new ExpressHyperLink( registry.getImageIcon( "down.ICON" ) );

        final JPopupMenu searchPopup = new JPopupMenu();
        searchPopup.setBackground( Color.WHITE );

        JMenuItem advancedButton;
        buttonGroup = new ButtonGroup();

        // The field is always added, while the queries link appears only with the flag set and a
        // logged-in session; the go link is always last.
        add( "unbound.nobind", searchText );
        if( popUpButtonFlag )
        {
            if( ( session != null ) && session.isLoggedIn() )
            {
                add( "right", queriesButton );
            }
        }
        add( "right", executeButton );

        executeButton.setEnabled( true );
        queriesButton.setEnabled( true );

        // Any click in the field empties it, which also discards text the user typed, so the
        // prompt never becomes part of a search string.
        searchText.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                searchText.setText( "" );
                searchText.setRequestFocusEnabled( true );
            }
        } );

        // The field's action event reuses the go link's listener through doClick, so both ways of
        // starting a search run the same code.
        searchText.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                executeButton.doClick();
            }
        } );


        executeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Set when no session was known before this click; it forces the default-query
                // branch below, since the popup and comboStr were never set up.
                boolean createlogic = false;
                appPanel = getExplorerApplicationPanel();
                if( session == null )
                {
                    createlogic = true;
                    if( appPanel != null )
                    {
                        // The session comes from the explorer application that
                        // getExplorerApplicationPanel just stored in app.
                        session = (IMANSession) app.getSession();
                    }

                }
                if( ( session != null ) && session.isLoggedIn() )
                {
                    // A search is refused with the goValid message when the trimmed text is empty,
                    // the fixed English prompt, the prompt from construction or the prompt for the
                    // current selection.
                    if( searchText.getText() == null )
                    {
                        MessageBox.post( desktop, registry.getString( "goValid.MSG" ), "Message", MessageBox.INFORMATION );
                        return;
                    }
                    else if( searchText.getText().trim().equals( "" ) ||
                             searchText.getText().trim().equals( "Enter Item Id to Search" ) ||
                             searchText.getText().trim().equals( texts ) ||
                             searchText.getText().trim().equals( promptText().trim() ) )
                    {
                        MessageBox.post( desktop, registry.getString( "goValid.MSG" ), "Message", MessageBox.INFORMATION );
                        return;
                    }

                    // Rereads the preferences so queryEntries and hashMap are current before the
                    // lookups below.
                    setQueryTypes();

                    IMANComponentQuery query = null;
                    if( createlogic || comboStr == null )
                    {
                        // give a freshly posted explorer a moment to create its tabs
                        if( appPanel.getTabPane() != null )
                        {
                            try
                            {
                                // Waits one second, only once, when the tab pane exists but still
                                // has no tabs; the search then continues whatever the count is.
                                if( appPanel.getTabPane().getTabCount() <= 0 )
                                {
                                    Thread.sleep( 1000 );
                                }
                            }
                            catch( Exception exc )
                            {
                                exc.printStackTrace();
                            }
                        }

                        // If the first configured query did not match one of the user's queries,
                        // no tab is opened; its name also serves as the entry name passed with the
                        // text.
                        if( hashMap.get( queryEntries[0] ) != null )
                        {
                            query = (IMANComponentQuery) hashMap.get( queryEntries[0] );
                            String[] qNames = new String[]{ queryEntries[0] };
                            String[] qVals = new String[]{ searchText.getText() };
                            appPanel.createTab( query, null, qNames, qVals, true );
                        }
                    }
                    else
                    {
                        String qry = null;
                        if( hashMap.get( comboStr ) != null )
                        {
                            query = (IMANComponentQuery) hashMap.get( comboStr );
                            try
                            {
                                // The entry name is the display name of the query's first
                                // described entry; if describe fails, a null name is passed along
                                // with the text.
                                qry = query.describe( false )[0].getUserEntryNameDisplay();
                            }
                            catch( Exception ex )
                            {
                                qry = null;
                            }
                            String[] qNames = new String[]{ qry };
                            String[] qVals = new String[]{ searchText.getText() };
                            appPanel.createTab( query, null, qNames, qVals, true );
                        }
                    }
                    // Runs whether or not a tab was created in either branch.
                    appPanel.saveOpenItemComponents();

                    // Puts the prompt back, e.g. "<enter.TEXT> Item ID <enterEnd.TEXT>" when
                    // comboStr is "Item ID".
                    searchText.setText( promptText() );
                }


            }
        } );

        // check for preference value

        if( ( session != null ) && session.isLoggedIn() )
        {
            // Populates the popup: the check items in the order setQueryTypes added them, then a
            // separator, then the Advanced item.
            setQueryTypes();
            Enumeration enums = buttonGroup.getElements();
            JCheckBoxMenuItem checkBoxMenuItem = null;

            while( enums.hasMoreElements() )
            {
                searchPopup.add( (JCheckBoxMenuItem) enums.nextElement() );
            }
            searchPopup.add( new Separator() );

            advancedButton = new JMenuItem( registry.getString( "advanced.TITLE" ) );
            searchPopup.add( advancedButton );

            // code to select which row to select
            try
            {
                IMANPreferenceService prefSrv = session.getPreferenceService();

                String query_name = "";
                // Restores the last chosen query; if the stored name matches no item, nothing is
                // selected and comboStr stays null.
                query_name = prefSrv.getString( IMANPreferenceService.IMAN_preference_user, "SearchCheckEntry" );

                if( query_name != null && query_name.length() > 0 )
                {
                    for( int i = 0; i < searchPopup.getComponentCount(); i++ )
                    {
                        if( searchPopup.getComponent( i ) instanceof JCheckBoxMenuItem )
                        {
                            String txt = ( (JCheckBoxMenuItem) searchPopup.getComponent( i ) ).getText();
                            if( txt.equals( query_name ) )
                            {

                                ( (JCheckBoxMenuItem) searchPopup.getComponent( i ) ).setSelected( true );
                                searchText.setText( registry.getString( "enter.TEXT" ) + " " + query_name + " " +
                                                    registry.getString( "enterEnd.TEXT" ) );
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // if there is no default selection select first row by default

                    for( int i = 0; i < searchPopup.getComponentCount(); i++ )
                    {
                        if( searchPopup.getComponent( i ) instanceof JCheckBoxMenuItem )
                        {
                            String txt = ( (JCheckBoxMenuItem) searchPopup.getComponent( i ) ).getText();
                            if( txt.equals( queryEntries[0] ) )
                            {

                                ( (JCheckBoxMenuItem) searchPopup.getComponent( i ) ).setSelected( true );
                                searchText.setText( registry.getString( "enter.TEXT" ) + " " + queryEntries[0] + " " +
                                                    registry.getString( "enterEnd.TEXT" ) );
                                prefSrv.setString( IMANPreferenceService.IMAN_preference_user, "SearchCheckEntry",
                                                   queryEntries[0] );
                                break;
                            }
                        }
                    }

                }
            }
            catch( Exception exc )
            {
            }

            if( searchPopup.getComponentCount() > 0 )
            {
                Component[] comp = searchPopup.getComponents();
                for( int i = 0; i < comp.length; i++ )
                {
                    if( comp[i] instanceof JCheckBoxMenuItem )
                    {
                        // Each item's listener makes it the current query, updates the prompt and
                        // saves the choice as SearchCheckEntry; a failed save is ignored.
                        final JCheckBoxMenuItem checkMenuItem = (JCheckBoxMenuItem) comp[i];
                        checkMenuItem.addActionListener( new ActionListener()
                        {
                            public void actionPerformed( ActionEvent e )
                            {
                                comboStr = checkMenuItem.getText();
                                searchText.setText( registry.getString( "enter.TEXT" ) + " " + comboStr + " " +
                                                    registry.getString( "enterEnd.TEXT" ) );
                                try
                                {
                                    session.getPreferenceService().setString(
                                            IMANPreferenceService.IMAN_preference_user, "SearchCheckEntry", comboStr );
                                }
                                catch( Exception exc )
                                {
                                }
                            }
                        } );
                        // Seeds comboStr from the item selected above, so a search made before any
                        // popup click uses the restored choice.
                        if( checkMenuItem.getState() )
                        {
                            comboStr = checkMenuItem.getText();
                        }
                    }
                }
            }
            queriesButton.addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent e )
                {
                    // Shows the popup at an offset from the click point and resets the field to
                    // the prompt of the current selection.
                    searchPopup.show( queriesButton, e.getX() - 90, e.getY() + 13 );
                    searchText.setText( promptText() );
                }
            } );

            // Opens a SearchPanel in the left side of the explorer's split pane; its banner's
            // close button hides it again through the same application panel.
            advancedButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    SearchPanel buildSearchCriteria;
                    buildSearchCriteria = new SearchPanel( session, desktop );
                    final SearchPanel exp = buildSearchCriteria;
                    buildSearchCriteria.getBanner().setCloseListener( new ActionListener()
                    {
                        public void actionPerformed( ActionEvent e )
                        {
                            appPanel = getExplorerApplicationPanel();
                            appPanel.setQueryPanelVisible( false, exp );
                        }
                    } );
                    appPanel = getExplorerApplicationPanel();
                    buildSearchCriteria.setApplicationPanel( appPanel );
                    appPanel.getSplitPane().setLeftComponent( buildSearchCriteria );
                    appPanel.setQueryPanelVisible( true, buildSearchCriteria );
                }
            } );

        }
    }

    /**
     * Builds the quick-query list: ids from the site preference become display text through the
     * text service, and each one that equals a non-favorite query's toString is stored in hashMap
     * and gets a check item in buttonGroup. Entries without a match get no item. Any failure, such
     * as a missing preference, is caught and leaves the fields as filled so far.
     */
    private void setQueryTypes()
    {
        // get preference value for quick searches and add its query in pop up menu

        try
        {
            IMANPreferenceService prefSrv = session.getPreferenceService();
            String[] query_ids =
                    prefSrv.getStringArray( IMANPreferenceService.IMAN_preference_site, "QuickSearchesQueries" );
            queryEntries = new String[query_ids.length];
            IMANTextService tserv = session.getTextService();
            for( int i = 0; i < query_ids.length; i++ )
            {
                queryEntries[i] = tserv.getTextValue( query_ids[i] );
            }

            noFavoriteQueries = session.getUser().getNonFavoriteQueries();
            for( int i = 0; i < queryEntries.length; i++ )
            {
                for( int j = 0; j < noFavoriteQueries.length; j++ )
                {
                    if( noFavoriteQueries[j].toString().equals( queryEntries[i] ) )
                    {
                        hashMap.put( noFavoriteQueries[j].toString(), noFavoriteQueries[j] );
                        buttonGroup.add( new JCheckBoxMenuItem( noFavoriteQueries[j].toString() ) );
                        break;
                    }
                }
            }
        }
        catch( Exception exc )
        {
        }
    }

    /**
     * Builds the prompt from comboStr, else from queryEntries[0]; if neither exists, string
     * concatenation inserts the text "null".
     */
    private String promptText()
    {
        String name = comboStr;
        if( name == null && queryEntries != null && queryEntries.length > 0 )
        {
            name = queryEntries[0];
        }
        return registry.getString( "enter.TEXT" ) + " " + name + " " + registry.getString( "enterEnd.TEXT" );
    }

    /**
     * If the explorer is already the current application it is only looked up; otherwise it is
     * posted first and then looked up. The result is stored in app and appPanel, and when no
     * application is found the previous appPanel is returned.
     */
    private ExpressExplorerApplicationPanel getExplorerApplicationPanel()
    {
        String appName = "com.velnerix.iman.explorer.ExplorerApplication";

        AIFUIApplicationManager appManager = desktop.getApplicationManager();
        if( desktop.getCurrentApplication() != null
            && desktop.getCurrentApplication().getClass().getName().equals( appName ) )
        {
            app = appManager.askApplication( appName );
        }
        else
        {
            desktop.postApplication( appName );
            app = appManager.askApplication( appName );
        }
        if( app != null )
        {
            appPanel = (ExpressExplorerApplicationPanel) app.getApplicationPanel();
        }
        return appPanel;
    }
}
