/*
 * Builds a Swing panel, hosted by a CAEeIntQryDialog, where the user picks an eIntegrator form
 * type, fills in search criteria for that type's saved query and pages through the results in a
 * table. loadeIntFormTypes starts a background thread that fetches the form types, sorts them and
 * fills the list. Selecting an entry starts another thread that fetches the type's saved query and
 * builds a criteria panel for it. The search button copies the criteria into fields and starts a
 * search thread, which runs the query once and then serves pages from an iterator. Worker threads
 * and the event thread share the panel's fields, and the dialog reads the chosen type and criteria
 * back through getFormTypeAndCriteria after Finish.
 */
package com.velnerix.iman.cae.commands;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CAEeIntQryPanel extends JPanel
{
    protected CAEeIntQryDialog eIntDialog = null;

    /** for eINtegrator     */
    protected JPanel eIntFormTypePanel;
    protected JPanel rightPanel;
    protected SplitPane lrSplitPane;
    
    /** for query result    */
    protected JButton nextPageButton = null;
    protected JButton previousPageButton = null;
    protected JPanel tablePanel = null;
    protected IMANTable propertyTable = null;
    /**
     * Rows of the page most recently fetched by processSearch, or null when the last request
     * produced no page.
     */
    protected AIFComponentContext[] loadedObjs = null;
    protected IMANComponentContextList queryResults = null;
    /**
     * Null means the query has not yet run for the current search; processSearch resets it on a
     * NEW search, and isValidSearchResult creates it from queryResults.
     */
    protected AIFComponentContextListIterator resultsIterator = null;
    /**
     * Type of the returned objects, used to load table column preferences; it is set only while
     * null, so it is resolved once per panel.
     */
    protected IMANComponentType queryResultTypeComp = null;
    /**
     * Criteria names and values kept as parallel arrays, written by the search button and
     * setFormTypeAndCriteria, read by searches and by the first query panel, and nulled when a
     * later form type is chosen.
     */
    protected String[] criteriaNames = null;
    protected String[] criteriaValues = null;
    /**
     * Only appended to the page button tooltips; the real page size comes from
     * getLoadLimitPreference.
     */
    protected int loadLimit = 30;
    protected JButton executeQryButton = null;

    /** control             */
    protected JButton finishButton = null;
    protected JButton cancelButton = null;

    /** form type            */
    protected JScrollPane formListScrollPane = null;
    /**
     * Set as soon as loading starts, not when it ends, so later calls to loadeIntFormTypes do
     * nothing even if the fetch failed.
     */
    protected boolean formTypeLoaded = false;
    protected String selectedFormTypeName = null;
    protected IMANComponentFormType selectedFormTypeComp = null;
    /**
     * Sorted form types and their display names; list model index i always matches
     * eIntFormTypeComps[i] because both are filled in the same loop.
     */
    protected IMANComponentFormType[] eIntFormTypeComps = null;
    protected String[] eIntFormTypeNames = null;
    /**
     * Saved query of the selected form type; null until the first one loads, which loadQueryThread
     * uses to detect the first query.
     */
    IMANComponentQuery theSelectedQuery = null;

    /** list of eint form type        */
    protected DefaultListModel listDataModel = null;
    protected JList formTypeList = null;

    /** search criteria area        */
    protected JLabel queryTitle = null;
    protected JPanel middlePanel = null;
    protected JScrollPane criteriaScroll = null;
    protected SearchCriteriaPanel criteriaPanel = null;
    protected JButton searchExecuteButton = null;
    protected JButton clearCriteriaButton = null;
    protected JPanel loadingStatusPanel;
    protected ImageIcon timeIcon;
    private Color gridColor;

    /** common        */
    protected IMANSession session = null;
    protected IMANEintService eIntService;
    protected Registry registry = null;
    protected Frame parentFrame = null;

    /**
     * Static caches shared by every panel in the JVM; -1 means the preference has not been read
     * successfully yet.
     */
    protected static int pageSizeLimit = -1;
    protected static int totalLimitPreference = -1;
    
	// license module number of the eIntegrator feature
	private static final int EINTEGRATOR_FEATURE_NO = 629;

    /**
     * Page request codes passed to searchQueryThread and processSearch; NEW resets the search and
     * is then handled as NEXT.
     */
    final int NEXT = 1;
    final int PREVIOUS = -1;
    final int NEW = 0;

	/**
	 * Constructor
	 */
    public CAEeIntQryPanel(Frame Frame, IMANSession iSession, 
	                       CAEeIntQryDialog e)
    {
        // The dialog reference must be set first because the Finish and Cancel handlers call back
        // into it.
        eIntDialog = e;

        session = iSession;

        registry = Registry.getRegistry("com.velnerix.iman.cae.commands.newitem.newitem");

        // If the service cannot be obtained, an error is shown and the constructor returns before
        // any component is built, leaving the panel empty.
        try
        {
            eIntService = session.getEintService();
        }
        catch(IMANException exception)
        {
            String errorTitle = registry.getString("messageBox.TITLE");
            MessageBox.post( session.getCurrentDestkop(), exception.getDetailsMessage(), errorTitle,
                                                            MessageBox.ERROR);
            return;
        }

        eIntLicense(); 
        timeIcon = registry.getImageIcon("time.ICON");

        /** control panel        */
        finishButton = new JButton(    registry.getString("eintDlgFinishButton.TITLE"),
                                    registry.getImageIcon("eintDlgFinishButton.ICON"));
        finishButton.setToolTipText( registry.getString("eintDlgFinishButton.TIP"));
        finishButton.setEnabled( false);
        // Hides the dialog before notifying it, so the dialog can read the result through
        // getFormTypeAndCriteria once the panel is out of view; the button stays disabled until a
        // criteria panel has been built.
        finishButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                eIntDialog.setVisible(false);
                eIntDialog.finishNotification();
            }
        });

         cancelButton = new JButton(    registry.getString("eintDlgCancelButton.TITLE"),
                                     registry.getImageIcon("eintDlgCancelButton.ICON"));
         cancelButton.setToolTipText( registry.getString("eintDlgCancelButton.TIP"));
         // Cancel hides and disposes the dialog without notifying it.
         cancelButton.addActionListener(new ActionListener()
         {
             public void actionPerformed(ActionEvent e)
             {
                 eIntDialog.setVisible(false);
                 eIntDialog.dispose();
             }
         });
        JPanel pp =  new JPanel( new HorizontalLayout(10, 35, 35, 5, 5));
        pp.add( "unbound.bind", finishButton );
        pp.add( "unbound.bind", cancelButton );

        /** query result    */
        JPanel rightPane = buildResultPanel();

        /** middle panel                    */
        /** top portion of the panel        */
        searchExecuteButton = createButton(    registry.getImageIcon("searchExecuteButton.ICON"),
                                            registry.getString("searchExecuteButton.TIP"));
        // Reads the criteria entered so far and starts a fresh search on its own thread. Each
        // array is replaced only when the criteria panel returned at least one entry, so an empty
        // read keeps the arrays of the previous search.
        searchExecuteButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Nothing is searched until a form type has been chosen and its criteria panel
                // built.
                if(criteriaPanel == null)
                    return;
                Vector criteriaNamesVector = new Vector();
                Vector criteriaValuesVector = new Vector();
                criteriaPanel.getEntryValues( criteriaNamesVector, criteriaValuesVector);
                if( criteriaNamesVector.size() > 0)
                {
                    criteriaNames =new String[criteriaNamesVector.size()];
                    criteriaNames = (String[])criteriaNamesVector.toArray( criteriaNames);
                }
                if( criteriaValuesVector.size() > 0)
                {
                    criteriaValues =new String[criteriaValuesVector.size()];
                    criteriaValues = (String[])criteriaValuesVector.toArray( criteriaValues);
                }
                new searchQueryThread( NEW);
            }
        });
        clearCriteriaButton = createButton(    registry.getImageIcon("clearCriteriaButton.ICON"),
                                            registry.getString("clearCriteriaButton.TIP"));
        // Clears only the entry fields; the stored criteria arrays stay as they are until the next
        // search.
        clearCriteriaButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent actionevent)
            {
                if(criteriaPanel == null)
                    return;

                criteriaPanel.clear();
            }
        });

        JPanel rightTopPanel = new JPanel( new HorizontalLayout(10, 5, 5, 5, 5));
        rightTopPanel.add( "right.nobind", clearCriteriaButton);
        rightTopPanel.add( "right.nobind", searchExecuteButton);

        /** scroll list                                    */
        criteriaScroll = new JScrollPane( formTypeList);

        /** Criteria panel                                    */
        middlePanel = new JPanel( new VerticalLayout());
        String title = registry.getString("eintSearchCriteriaPanel.TITLE", "Search Criteria:");
        middlePanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), title) );
        middlePanel.add( "top.bind", rightTopPanel);
        middlePanel.add( "unbound", criteriaScroll);

        // Criteria fill the left 35 percent of the right-hand area and the result table takes the
        // rest.
        SplitPane topSplitPane = new SplitPane( SplitPane.HORIZONTAL);
        topSplitPane.setLeftComponent( middlePanel);
        topSplitPane.setRightComponent( rightPane);
        topSplitPane.setDividerLocation( 0.35);


        queryTitle = new JLabel( registry.getString("eintDefaultFormType.TITLE"), JLabel.HORIZONTAL);
        queryTitle.setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel queryPane = new JPanel( new VerticalLayout());
        queryPane.add( "top.bind.left.top", queryTitle);
        queryPane.add( "unbound", topSplitPane);
        queryPane.add( "bottom.bound", pp);


        eIntFormTypePanel = buildeIntFormTypePanel();

        // Form type list on the left quarter, with the title, criteria, results and Finish/Cancel
        // buttons on the right.
        lrSplitPane = new SplitPane( SplitPane.HORIZONTAL);
        lrSplitPane.setLeftComponent( eIntFormTypePanel);
        lrSplitPane.setRightComponent( queryPane);

        lrSplitPane.setDividerLocation( 0.25);

        add( lrSplitPane);

    }

    /*********************************************
    *     get form type name and search criteria
    */
    public String getFormTypeAndCriteria( Vector critrNames, Vector critrValues)
    {
        critrNames.clear();
        int i;
        if( criteriaNames != null)
        {
             for( i=0; i < criteriaNames.length; i++)
                critrNames.addElement( criteriaNames[i]);
         }
         critrValues.clear();
         if( criteriaValues != null)
         {
              for(i=0; i < criteriaValues.length; i++)
                 critrValues.addElement( criteriaValues[i]);
          }

        return selectedFormTypeName;
    }
    /*********************************************
    *     set form type name and search criteria
    */
    public void setFormTypeAndCriteria( String formType, String[] critrNames, String[] critrValues)
    {
        int i;
        selectedFormTypeName = formType;

         if( critrNames != null)
         {
             criteriaNames = new String[critrNames.length];
             for(i=0; i < critrNames.length; i++)
                criteriaNames[i] = critrNames[i];
         }
         else
            criteriaNames = null;

         if( critrValues != null)
         {
            criteriaValues = new String[critrValues.length];
            for(i=0; i < critrValues.length; i++)
                criteriaValues[i] = critrValues[i];
        }
        else
           criteriaValues = null;

    }
    /*********************************************
    *   Starts loading the eint form types once.
    */
    public void loadeIntFormTypes()
    {
        // Guard flag set on the calling thread, so a second call before the loader finishes does
        // not start another thread.
        if( formTypeLoaded)
            return;
        new FormTypeLoadThread();

        formTypeLoaded = true;
    }
    /*********************************************
    *     Builds eint   form type panel
    */
    private JPanel buildeIntFormTypePanel()
    {
        // Single selection because the listener reads only the first selected index.
        listDataModel = new DefaultListModel();
        formTypeList = new JList( listDataModel);
        formTypeList.setSelectionMode(   ListSelectionModel.SINGLE_SELECTION);
        formTypeList.addListSelectionListener(new ListSelectionListener()
        {
            // Ignores intermediate events while the selection is still changing. It always updates
            // selectedFormTypeComp, but starts loadQueryThread only if the name changed or no
            // query is loaded yet; clicking the type already shown does not rebuild the criteria.
            public void valueChanged(final ListSelectionEvent event)
            {
              if (!event.getValueIsAdjusting())
              {
                  int[] sel = formTypeList.getSelectedIndices();
                  if( sel.length == 0)
                      return;
                  int idx = sel[0];
                  String cName = (String) listDataModel.getElementAt( idx);
                selectedFormTypeComp = eIntFormTypeComps[idx];

                if(( selectedFormTypeName == null) ||
                   (!cName.equals( selectedFormTypeName)) ||
                   ( theSelectedQuery == null))
                   {
                    selectedFormTypeName = cName;
                                new loadQueryThread();
                  }
              }
            }
        });



        gridColor = new Color( 232, 232, 232);

        // Panel shown while data loads: white background with light grey grid lines every 8
        // pixels. For a width of 20, vertical lines fall at x = 8 and 16.
        loadingStatusPanel =  new JPanel( new BorderLayout())
        {
            public void paintComponent(Graphics g)
            {
                Dimension size = getSize();
                g.setColor(Color.white);
                g.fillRect( 0, 0, size.width-1, size.height-1);
                g.setColor(gridColor);
                for(int i=8; i < size.width; i += 8)
                    g.drawLine( i, 0, i, size.height-1);
                for(int j=8; j < size.height; j += 8)
                    g.drawLine( 0, j, size.width-1, j);
                super.paintComponent(g);
            }
        };

        // Non-opaque, so the superclass paint does not fill the background over the grid drawn
        // just before it.
        loadingStatusPanel.setOpaque( false);

        formListScrollPane = new JScrollPane( formTypeList);

        JPanel p =  new JPanel( new VerticalLayout( 2, 0, 0, 0, 0));
        String title = registry.getString("eintFormTypePanel.TITLE", "eInt Form Types");
        p.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), title) );
            p.add( "unbound.bind.center.center", formListScrollPane);

        return  p;
    }
    /*********************************************
    *   Builds query result panel    
    */
    protected JPanel buildResultPanel()
    {
        /** result table            */
        propertyTable = new IMANTable( session, "InBoxColumnShow", "InBoxColumnWidths");
         JPanel tablePanel1 = propertyTable.getThreshHoldManagerPanel();
        tablePanel = new JPanel( new VerticalLayout());
        tablePanel.add( "unbound", tablePanel1);

        /** buttons    */
        nextPageButton = createButton(    registry.getImageIcon("downButton.ICON"),
                                registry.getString("eintNextPageButton.TIP") + loadLimit);
        // Both page buttons start disabled; processSearch enables them from the iterator's state
        // after each page.
        nextPageButton.setEnabled( false);
        // The session's operation only starts a searchQueryThread, so the actual page load runs on
        // that thread.
        nextPageButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                session.queueOperation(new AbstractAIFOperation("loading.MSG")
                {
                    public void executeOperation() throws Exception
                    {
                        new searchQueryThread( NEXT);
                    }
                });
            }
        });
        previousPageButton = createButton(    registry.getImageIcon("upButton.ICON"),
                                registry.getString("eintPreviousPageButton.TIP") + loadLimit);
        previousPageButton.setEnabled( false);
        previousPageButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                session.queueOperation(new AbstractAIFOperation("loading.MSG")
                {
                    public void executeOperation() throws Exception
                    {
                        new searchQueryThread( PREVIOUS);
                    }
                });
            }
        });

        JPanel navButtonsPanel =  new JPanel( new HorizontalLayout(10, 5, 5, 5, 5));
        navButtonsPanel.add( "left.bind", nextPageButton);
        navButtonsPanel.add( "left.bind", previousPageButton);

        /** panel    */
        JPanel p =  new JPanel( new VerticalLayout());
        String title = registry.getString("eintResultTable.TITLE", "Query Results");
        p.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), title) );

        p.add( "top.bind", navButtonsPanel);
        p.add( "unbound", tablePanel);

        return p;
    }


     // Checks the license for the eIntegrator module
    private final boolean eIntLicense()
    {
        // Returns true only when the module check succeeds; any IMANException shows an error and
        // yields false.
        boolean flag_1 = false;
        try
        {
            flag_1 = session.getFlexLMService().checkModule( EINTEGRATOR_FEATURE_NO);
        }
        catch(final IMANException ido)
        {
            MessageBox.post( session.getCurrentDestkop(), ido.getDetailsMessage(), registry.getString("messageBox.TITLE"), MessageBox.ERROR);
        }
        return flag_1;
    }

    /*********************************************
    *   Creates an icon button.    
    */
    private JButton createButton( ImageIcon imageicon, String text)
    {
        // Zero margins and no focus ring, so the button is sized to its icon.
        JButton button = new JButton( imageicon);
        button.setMargin( new Insets(0, 0, 0, 0));
        button.setFocusPainted( false);
        button.setEnabled( true);
        button.setToolTipText( text);
        return button;
    }


    /*********************************************
    *     process search request
    */
    private void processSearch( final IMANComponentQuery query, final String[] criteriaNames, final String[] criteriaValues, int loadOp)
    {
        // Runs on a searchQueryThread. On a NEW search the iterator is still null, so pageSize
        // stays 0 for the first page request; later pages pass the page size preference.
        int pageSize = 0;

        // A new search drops the old results and iterator, so isValidSearchResult runs the query
        // again.
        if( loadOp == NEW)            //    is it a new search?
        {
            propertyTable.clear();
            queryResults = null;
            resultsIterator = null;
            loadOp = NEXT;            // for retrieving first page
        }

        if( resultsIterator != null)            // empty iterator only at first search for this search
            pageSize = getLoadLimitPreference();

        // Runs the query only when no iterator exists yet; false means the query failed or the
        // user chose YES after an empty result.
        if( !isValidSearchResult( query, criteriaNames, criteriaValues, true))
            return;
        loadedObjs = null;
        if( resultsIterator != null)
        {
            // flg stops a NEXT fetch from also running after a successful PREVIOUS. A PREVIOUS
            // with nothing before it loads no page, so only the button states change.
            boolean flg = true;
            if( loadOp == PREVIOUS )
            {
                if(resultsIterator.hasPrevious())
                {
                    loadedObjs = resultsIterator.previousPage();
                    flg = false;
                }
            }

            if(( loadOp == NEXT) && flg)
            {
                if (resultsIterator.hasNextPage(pageSize))
                {
                    // A positive total limit is passed to the iterator; 0 or -1 means no overall
                    // cap.
                    if (getTotalLimitPreference()>0)
                        loadedObjs = resultsIterator.nexPage(pageSize,getTotalLimitPreference());
                    else
                        loadedObjs = resultsIterator.nexPage(pageSize);
                }
            }

            // Buttons are updated even when no page was loaded, so they match the iterator's
            // position.
            previousPageButton.setEnabled(resultsIterator.hasPrevious());
            if (getTotalLimitPreference()>0)
                nextPageButton.setEnabled(resultsIterator.hasNextPage( loadedObjs == null ? 0 : loadedObjs.length,getTotalLimitPreference()));
            else
                nextPageButton.setEnabled(resultsIterator.hasNextPage( loadedObjs == null ? 0 : loadedObjs.length));
            if( loadedObjs == null)
                return;
        }
        else
            propertyTable.clear();

        if (loadedObjs == null)
            return;

        // Copied to a final local, so a later search that replaces loadedObjs cannot change the
        // rows queued for this update.
        final AIFComponentContext[] rows = loadedObjs;
        // The table is changed on the event thread because this method runs on a worker thread.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                propertyTable.clear();
                try
                {
                    propertyTable.addRows(rows);
                }
                catch(Exception e)
                {
                    MessageBox.post( e);
                }
            }
        });


    }


    /*********************************************
     *  Isvalid search result or not
     */
    public boolean isValidSearchResult( final IMANComponentQuery query, String[] criteriaNames, String[] criteriaValues, boolean showMsg)
    {
        // The query runs only once per search; while the iterator exists this method just reports
        // true.
        if( resultsIterator == null)        // no search executed yet
        {
            try
            {
                queryResults = query.getExecuteResultsList( criteriaNames,criteriaValues);
            }
            catch(final IMANException ite)
            {
                if( showMsg)
                {
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            MessageBox.post( session.getCurrentDestkop(), ite);
                        }
                    });
                }
                 return false;
            }

            // A null or empty result asks the user to confirm. YES returns false, and any other
            // answer, or showMsg false, returns true with no iterator, which processSearch treats
            // as nothing to show.
            if( queryResults == null)
            {
                String messageStr = new StringBuffer().
                                append( registry.getString("noObjectFound")).
                                append(" ").append(registry.getString("noObjectFoundConfirm")).
                                toString();
                if( showMsg)
                {
                    int as1 = ConfirmationDialog.post( session.getCurrentDestkop(), registry.getString("search.TITLE"), messageStr);
                    if ( as1 == ConfirmationDialog.YES)
                        return false;
                }
                return true;
            }
            else if( queryResults.getListCount() <= 0)
            {
                String messageStr = new StringBuffer().
                                append( registry.getString("noObjectFound")).
                                append(" ").append(registry.getString("noObjectFoundConfirm")).
                                toString();
                if( showMsg)
                {
                    int as1 = ConfirmationDialog.post( session.getCurrentDestkop(), registry.getString("search.TITLE"), messageStr);
                    if ( as1 == ConfirmationDialog.YES)
                        return false;
                }
                return true;
            }


            // Column preferences are loaded only for the first result set of this panel. For a
            // query named "Parts" the keys are "Parts_ColumnPreferences" and
            // "Parts_ColumnWidthPreferences"; an empty name falls back to the InBox keys.
            if( queryResultTypeComp == null)
            {
                if( query != null)
                  {
                    //type of the returned objects
                    queryResultTypeComp = getQueryResultType( query );
                    try
                    {
                        String columnPreferences[] = new String[2];
                        String qname = theSelectedQuery.toString();
                        if (null == qname || qname.length() < 1 )
                        {
                            columnPreferences[0] = "InBoxColumnShow";
                            columnPreferences[1] = "InBoxColumnWidths";
                        }
                        else
                        {
                            String prefix = qname + "_";
                            columnPreferences[0] = prefix + "ColumnPreferences";
                            columnPreferences[1] = prefix + "ColumnWidthPreferences";
                        }
                        propertyTable.getTablePreferences().setTablePreferences( columnPreferences);

                        propertyTable.loadColumnPreferenceValue( query.getIMANSession(), columnPreferences[0], columnPreferences[1], queryResultTypeComp);
                        propertyTable.assignColumnRenderer();
                    }
                    catch(Exception exception2)
                    {
                        MessageBox.post( exception2);
                    }

                }
            }

            // The iterator is created with the page size preference. When a positive total limit
            // is below the hit count, for example 500 hits against a limit of 200, an information
            // message reports both numbers.
            resultsIterator = queryResults.getIterator();
            resultsIterator.setPageSize(  getLoadLimitPreference());
            if( (getTotalLimitPreference()) >0 && ( queryResults.getListCount() > getTotalLimitPreference()))
            {
                    MessageBox.post( session.getCurrentDestkop(), new StringBuffer().
                                append( queryResults.getListCount()).append(" ").
                                append( registry.getString("search.siteLimitMSG1")).append(" \n").
                                append(registry.getString("search.siteLimitMSG2")).append(" ").
                                append(totalLimitPreference).append("\n").
                                append(totalLimitPreference).append(" ").
                                append(registry.getString("search.siteLimitMSG3")).
                                toString(), registry.getString("search.siteLimitMSG4"),
                                registry.getString("search.TITLE"), MessageBox.INFORMATION);
            }
        }
        return( ( (resultsIterator != null )? true:false));
     }

    /*********************************************
    *     get the result type for the returned object
    */
    private IMANComponentType getQueryResultType( IMANComponentQuery query)
    {
        // Maps the query to the name of the type it returns and looks that type up in the session;
        // any IMANException yields null.
        IMANComponentType returnedType = null;
        String requiredType = null;

        try
        {
            String qClass = query.getProperty( IMANComponentQuery.PROP_QUERY_CLASS);
            String qFlag = query.getProperty( IMANComponentQuery.PROP_QUERY_FLAG);
            requiredType = qClass;

            // Checks run in order and the first match wins: PublicationRecord, then the flag
            // values "8" or "32", then an ICS class name. Otherwise the query class name itself is
            // used.
            if(qClass.equals("PublicationRecord"))
            {
                requiredType = "PublishedObject";
            }
            else if( (qFlag.equals("8")) ||
                    (qFlag.equals("32")))
            {
                // The type name is the query name cut to 31 characters, followed by "_", with dots
                // replaced by underscores. For "Eng.Parts" this gives "Eng_Parts_", and a name of
                // 40 characters gives 31 characters plus "_".
                String postFix = "_";
                String query_name = query.getProperty( "query_name");
                if( query_name.length() < 32)
                    postFix = new StringBuffer().append( query_name).append("_").toString();
                else
                    postFix = new StringBuffer().
                                    append( query_name.substring( 0, 31)).
                                    append("_").
                                    toString();
                requiredType = postFix.replace( '.', '_');
            }
            else if( IMANICSClass.trimICSClassName( qClass) != null)
            {
                requiredType = "icm0";
            }

            returnedType = query.getIMANSession().getTypeComponent( requiredType);
        }
        catch (IMANException exception)
        {
            returnedType = null;
        }

        return returnedType;
    }

    /**     Returns the total search limit from the WSOM_find_set_total_limit
     *      preference, or 0 when the fourth session information entry is true.
     */
    protected int getTotalLimitPreference()
    {

        // Any failure while reading the session information is ignored, and the cached preference
        // is used instead.
        try
        {
            Vector returnedValue = session.getUserSessionInformation();
            if( ((Boolean)returnedValue.elementAt(3)).booleanValue())
                return 0;
        }
        catch(Exception exception)
        {
        }

        // Read only while the cache is negative. A missing or non-numeric value leaves -1, which
        // is returned and read again on the next call; callers treat only values above 0 as a
        // limit.
        if( totalLimitPreference < 0)
        {
            try
            {
                int priorityValue = 4;
                String preferenceName = "WSOM_find_set_total_limit";
                String strLimit = session.getPreferenceService().getString( priorityValue, preferenceName);
                if( strLimit != null)
                    totalLimitPreference = Integer.parseInt(strLimit);
            }
            catch( Exception exception1)
            {
            }
        }
        return totalLimitPreference;
    }

    /**
    *    get the pagesizeLimit; it is for loading queries
    */
    protected int getLoadLimitPreference()
    {
        // The cache is re-read only while negative. A stored "0" is cached and never re-read, but
        // the method still returns 10, as it does for any value not above 0; "25" returns 25.
        if(pageSizeLimit < 0)
        {
            try
            {
                int priorityValue = 1;
                String preferenceName = AbstractOptionPanel.SEARCH_LIMIT_PREF;
                String strLimit = session.getPreferenceService().getString( priorityValue, preferenceName);
                if( strLimit != null)
                    pageSizeLimit = Integer.parseInt( strLimit);
             }
            catch(Exception exception)

            {
            }
         }
        return pageSizeLimit>0 ? pageSizeLimit:10;
    }

    class searchQueryThread implements Runnable
    {
        Thread t;
        int loadOption;

        /**
         * The thread starts in the constructor, so creating the object starts the search. run
         * reads the query and criteria fields when it runs, not when the object is created.
         */
        searchQueryThread( int i)
        {
            loadOption = i;
            t = new Thread(this, "searchQueryThread Thread");
            t.start();
        }

         public void run()
         {
            processSearch( theSelectedQuery,
                           criteriaNames,
                           criteriaValues,
                           loadOption);
         }
    }

     /***
     *  when use clicks on a form type, load form type
     *        build a query panel from the form type
     */
    class loadQueryThread implements Runnable
    {
        Thread t;
        /**
         * Created by the form type list listener; it starts its own thread, so the saved query is
         * fetched off the event thread.
         */
        loadQueryThread()
        {
            t = new Thread( this, "loadQueryThread Thread");
            t.start();
        }
        public void run()
        {
           // isFirstQuery is true only when this is the first query loaded by the panel. Only that first
           // panel is pre-filled with the criteria given to setFormTypeAndCriteria.
           boolean isFirstQuery = false;
           if( theSelectedQuery == null)
           {
                isFirstQuery = true;
           }
           // On failure the previous query and criteria panel stay in place, and the error is
           // shown.
           try
           {
                theSelectedQuery = eIntService.getSavedQuery( selectedFormTypeComp   );
           }
           catch( IMANException exception )
           {
                String messageHeader = registry.getString("messageBox.TITLE");
                String messageDetail = exception.getDetailsMessage();
                MessageBox.post( session.getCurrentDestkop(), messageDetail, messageHeader, MessageBox.ERROR);
                return;
           }
           final boolean first = isFirstQuery;
           // The criteria panel is built on the event thread. The loading message is put in the
           // view first and then replaced by the new criteria panel.
           SwingUtilities.invokeLater( new Runnable()
           {
            public void run()
            {
           queryTitle.setText( selectedFormTypeComp.toString( ) );

            loadingStatusPanel.removeAll();
            loadingStatusPanel.setLayout( new VerticalLayout( 2, 5, 5, 10, 10));
             String messageHeader = registry.getString("loadingeIntQuery.MESSAGE");
            JLabel messageLabel = new JLabel( messageHeader, JLabel.CENTER);
            loadingStatusPanel.add( "top", messageLabel);

            loadingStatusPanel.revalidate();

            criteriaScroll.setViewportView( loadingStatusPanel);

            // Pre-filling needs both arrays; if either is null the first query also gets an empty
            // panel.
            if(first && criteriaNames != null && criteriaValues != null)
            {
               criteriaPanel = new SearchCriteriaPanel( theSelectedQuery, criteriaNames, criteriaValues);
            }
           else
           {
            // A newly chosen form type starts with no criteria of the earlier query.
            criteriaNames = null;
            criteriaValues = null;
            criteriaPanel = new SearchCriteriaPanel( theSelectedQuery );
           }

            // Finish is enabled only now, so the dialog can be finished only after a criteria
            // panel exists.
            criteriaScroll.setViewportView( criteriaPanel);

            criteriaScroll.validate();
            criteriaPanel.requestFocus();

            /** finish button                */
            finishButton.setEnabled( true);
            }
           });

       }
    }

     /*********************************************
     *  Load eint form types in a thread
     */
    class FormTypeLoadThread implements Runnable
    {
        Thread t;
        /**
         * Started once by loadeIntFormTypes; it fetches the form types and fills the list.
         */
        FormTypeLoadThread()
        {
            t = new Thread(this, "FormTypeLoad Thread");
            t.start();
        }

         public void run()
         {
            // Form types are fetched at most once per panel.
            if(eIntFormTypeComps != null)
                return;

           // Shows a loading message with the time icon in place of the list until the fetch ends.
           loadingStatusPanel.removeAll();
            loadingStatusPanel.setLayout( new VerticalLayout( 2, 5, 5, 10, 10));

             String messageHeader = registry.getString("loadingeIntForm.MESSAGE");

            JLabel messageLabel = new JLabel( messageHeader, JLabel.CENTER);
            loadingStatusPanel.add( "top", messageLabel);
            loadingStatusPanel.add( "top", new JLabel( timeIcon));
            loadingStatusPanel.revalidate();

            formListScrollPane.setViewportView( loadingStatusPanel);


            try
            {
               // On failure a warning is shown and the loading panel stays in place of the list;
               // formTypeLoaded is already true, so no new fetch is started.
               eIntFormTypeComps = eIntService.getEintFormTypes();
            }
            catch(IMANException exception)
            {
                String errorTitle = registry.getString("messageBox.TITLE");
                String errorMessage = exception.getDetailsMessage();
                MessageBox.post( session.getCurrentDestkop(), errorMessage, errorTitle, MessageBox.WARNING);
                return;
            }

            if( eIntFormTypeComps != null)        // there is form type
            {
               // sort on name
               Comparator comparator1 = new Comparator()
               {
                    public int compare(Object o1, Object o2)
                    {
                            IMANComponentFormType bContext1 = (IMANComponentFormType ) o1;
                            IMANComponentFormType bContext2 = (IMANComponentFormType ) o2;
                            return bContext1.toString().toUpperCase().compareTo( bContext2.toString().toUpperCase());
                    }
               };

               Arrays.sort( eIntFormTypeComps, comparator1);

               // Fills the list on the event thread. The first entry whose name matches
               // selectedFormTypeName, ignoring case, is selected, which fires the list listener
               // and loads that type's query. If no entry matches, a warning is shown and nothing
               // is selected.
               SwingUtilities.invokeLater( new Runnable()
               {
                public void run()
                {
               boolean found = false;
               int selectedIdx = -1;
               eIntFormTypeNames = new String[eIntFormTypeComps.length];
               for(int i=0; i< eIntFormTypeComps.length; i++)
               {
                   eIntFormTypeNames[i] = eIntFormTypeComps[i].toString();
                   listDataModel.addElement( eIntFormTypeNames[i]);

                   if( ( selectedFormTypeName != null) &&
                       ( !found) &&
                       ( selectedFormTypeName.equalsIgnoreCase( eIntFormTypeNames[i])))
                   {
                    selectedIdx = i;
                    found = true;
                   }
               }
                if( selectedFormTypeName != null)
                {
                    if( found)
                        formTypeList.setSelectedIndex( selectedIdx);
                    else
                    {
                        // message box form type not found
                        String errorTitle = registry.getString("messageBox.TITLE");
                        String errorMessage = registry.getString("eintFormTypeNotFound.MESSAGE");
                        MessageBox.post( session.getCurrentDestkop(), errorMessage, errorTitle, MessageBox.WARNING);
                    }
                }
                }
               });
            }
            else
            {
                // there is no form type
                eIntFormTypeComps =  new IMANComponentFormType[0];
                eIntFormTypeNames =  new String[0];
            }
             // Puts the list back in view after a successful fetch, including an empty one.
             formListScrollPane.setViewportView( formTypeList);

            // Also set by loadeIntFormTypes before this thread started, so this only repeats that
            // state.
            formTypeLoaded = true;
        }
    }
}
