/*
 * Provides a Swing panel where the user picks a saved query, fills in its criteria form and runs a
 * search or refresh through an attached application panel. Picking a query from the selection
 * button queues a session operation that builds a CCSearchCriteriaPanel inside the scroll area.
 * Before delegating to the application panel, the execute and refresh buttons store the criteria
 * to cookie and update the class clauses. At construction the panel registers with the session for
 * component events and preference changes, and closeSignaled removes both registrations. Shared
 * state is the current criteria panel, a lock flag, and a suggested-name index that proposes names
 * of the form userId_n for new queries.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.explorer.banner.SearchBanner;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.explorer.common.EditPopupButton;
import com.velnerix.iman.explorer.common.OptionPopupButton;
import com.velnerix.iman.explorer.queryselection.QueryMenuItem;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class CCSearchPanel extends JPanel implements  InterfaceSignalOnClose,
                                                      InterfaceAIFComponentEventListener,
                                                      InterfaceAIFOperationListener,
                                                      PropertyChangeListener {

    protected IMANSession session;
    protected JFrame desktop=null;
    /**
     * Names a site preference holding a string array of user ids that may edit queries besides
     * system administrators; isAllowedToEdit reads it.
     */
    protected static final String EDIT_USERS = "WSOM_find_editUserList";

    /**
     * When either of these two preference names changes, propertyChange rebuilds the current
     * criteria form.
     */
    public static final String PATTERN_MATCH_STYLE_PREF = "IMAN_pattern_match_style";
    public static final String FIND_LIST_SEPERATOR = "WSOM_find_list_separator";

    // GUI Members
    protected SearchBanner banner = null;
    /**
     * Always created, whatever the constructor flags are; only its position in the button row
     * depends on showButtons.
     */
    protected CCQuerySelectionButton selectionButton = null;
    protected OptionPopupButton optionButton = null;
    protected EditPopupButton editButton = null;
    protected CCSearchCriteriaPanel criteriaPanel = null;
    /**
     * The execution and refresh buttons stay null when showButtons is false, and every use checks
     * for null, so code that clicks them does nothing in that case.
     */
    protected JButton  executionButton = null;
    protected JButton   refreshButton = null;

    protected JScrollPane criteriaScroll;
    /**
     * Set through setApplicationPanel. Until then searchAction and refreshAction do nothing, and
     * the criteria button listeners find no results panel.
     */
    protected CCApplicationPanel appPanel;
    /**
     * Stays null unless showAdvanced is true. When it exists, it is enabled only for queries that
     * enableAdvanced accepts.
     */
    private HyperLink advancedLabel = null;


    // Working Members
    protected String loadingFormMsg;
    protected ImageIcon timeIcon;
    /**
     * Placeholder shown in the scroll area while a query form is being built, and left empty after
     * unLoadQuery.
     */
    protected JPanel loadingStatusPanel;
    /**
     * The value -1 means not yet computed. setSuggestedNameIndex raises it to one above the
     * highest numeric suffix among queries named userId_n, with a floor of 0, and create events
     * keep it ahead of newly created names.
     */
    private int suggestedNameIndex = -1;
    /**
     * Flipped by the lock button only while a criteria form is loaded; other code reads it through
     * isLocked().
     */
    private boolean isLocked = false;


    /**
     * Drawn by paint near the bottom right corner, behind the child components.
     */
    private ImageIcon backgroundImage = null;
    private JPanel buttonPanel = null;

    /**
     * Uses banner, buttons and advanced row, and passes a null name list to the selection button.
     */
    public CCSearchPanel(IMANSession session, JFrame desktop) {
        this(session, desktop, true, true, true);
    }


    public CCSearchPanel(IMANSession session, JFrame desktop, boolean showBanner, boolean showButtons, boolean showAdvanced) {
         this(session, desktop, showBanner, showButtons, showAdvanced, null);
    }

    /**
     * The vertical layout stacks banner, button row, scrolling criteria area and advanced row.
     * session and desktop are assigned before initPanel because it registers listeners on the
     * session and casts desktop when showAdvanced is true.
     */
    public CCSearchPanel(IMANSession session, JFrame desktop, boolean showBanner, boolean showButtons, boolean showAdvanced, String queryNames[]) {
        super(new VerticalLayout(2, 0, 0, 0, 0));
        this.session=session;

        this.desktop = desktop;
        initPanel(showBanner, showButtons, showAdvanced, queryNames);
    }

    private void initPanel(boolean showBanner, boolean showButtons, boolean showAdvanced, String queryNames[]) {

        // The registry resolves every string and icon this panel uses, keyed to this class.
        Registry registry = Registry.getRegistry(this);
        loadingFormMsg = new StringBuffer().append(registry.getString("buildQueryForm.MESSAGE")).append(" ").toString();
        timeIcon = registry.getImageIcon("time.ICON");

        setOpaque(false);
        setBackground(Color.white);

        backgroundImage = registry.getImageIcon("searchBackground.ICON");

        // Made non-opaque below so the white fill and background image drawn in paint show through
        // the loading message.
        loadingStatusPanel = new JPanel(new BorderLayout ( )
          ) {
                public void paintComponent( Graphics g ) {
                    super.paintComponent( g );
                }
            };
        loadingStatusPanel.setOpaque(false);

        if(showBanner)
            banner = new SearchBanner();

        selectionButton = new CCQuerySelectionButton(session, queryNames);
        // Picking a menu item does not build the form directly. It wraps loadQuery in an
        // AbstractAIFOperation, listens to it through this panel, and queues it on the session, so
        // the form is built as a session operation rather than inside the click.
        selectionButton.setSelectionListener (
          new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              final IMANComponentQuery q =
                ((QueryMenuItem)event.getSource()).getQuery();

                final AbstractAIFOperation getquery = new AbstractAIFOperation ()
                  {
                    public void executeOperation() {
                      // Skips the rebuild when the picked query is already the one shown, so
                      // reselecting it keeps the values the user has typed.
                      if (criteriaPanel == null  ||
                          criteriaPanel.getQuery() != q) {
                        session.setStatus(new StringBuffer().append(loadingFormMsg).append(q.toString()).toString());
                        loadQuery(q);
                        session.setReadyStatus();
                      }
                    }
                  };
                getquery.addOperationListener(
                  CCSearchPanel.this);
                session.queueOperation(getquery);
              }
            }
          );

        // The viewport switches between loadingStatusPanel and the criteria panel; it is also made
        // non-opaque so the background image stays visible.
        criteriaScroll = new JScrollPane();
        criteriaScroll.setOpaque(false);
        criteriaScroll.getViewport().setOpaque(false);

        buttonPanel = new JPanel(new HorizontalLayout(1, 2, 2, 0, 0));
        buttonPanel.setOpaque(false);

        // search execution/refresh option
        if (showButtons) {
            // With buttons shown, the selection button takes the stretching slot and the action
            // buttons are added with right alignment.
            buttonPanel.add("unbound.nobind",selectionButton);

            // The toggle changes isLocked and its tooltip only when a criteria form exists;
            // pressing it with no form loaded leaves the flag as it was.
            JButton lockButton = AbstractOptionPanel.createButton(registry.getImageIcon("lockButton.ICON"), registry.getString("lockButton.TIP"));
            lockButton.addActionListener(
              new ActionListener() {
                  public void actionPerformed(ActionEvent event) {
                      if (criteriaPanel != null) {
                          if (!isLocked) {
                              isLocked = true;
                              lockButton.setToolTipText(registry.getString("locked.TIP"));
                          }
                          else if (isLocked) {
                              isLocked = false;
                              lockButton.setToolTipText(registry.getString("unlocked.TIP"));
                          }
                      }
                  }
              }
            );

            // Storing to cookie and updating the class clauses first means the application panel
            // searches with the latest entries. searchAction still runs when no form is loaded and
            // passes a null criteria panel.
            executionButton = AbstractOptionPanel.createButton(registry.getImageIcon("executionButton.ICON"), registry.getString("executionButton.TIP"));
            executionButton.addActionListener(
              new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if(criteriaPanel != null) {
                            criteriaPanel.storeQueryToCookie();
                            criteriaPanel.updateICSClassQueryClauses();
                        }
                        searchAction();
                    }
              }
            );

            refreshButton = AbstractOptionPanel.createButton(registry.getImageIcon("refreshButton.ICON"), registry.getString("refreshButton.TIP"));
            // Prepares the criteria the same way as the execution button, then asks the
            // application panel to refresh instead of opening a new search.
            refreshButton.addActionListener(
              new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if(criteriaPanel != null) {
                            criteriaPanel.storeQueryToCookie();
                            criteriaPanel.updateICSClassQueryClauses();
                        }                        
                        refreshAction();
                    }
              }
            );
            // Clearing only touches the criteria panel's entries; it does not unload the query or
            // change the lock.
            JButton clearButton = AbstractOptionPanel.createButton(registry.getImageIcon("clearButton.ICON"), registry.getString("clearButton.TIP"));
            clearButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if (criteriaPanel != null) {
                            criteriaPanel.clear();
                        }
                    }
                }
            );

            buttonPanel.add("right.nobind", clearButton);
            buttonPanel.add("right.nobind", lockButton);
            buttonPanel.add("right.nobind", new JLabel(" "));
            buttonPanel.add("right.nobind", refreshButton);
            buttonPanel.add("right.nobind", new JLabel(" "));
            buttonPanel.add("right.nobind", executionButton);
        }
        else {
            // Without buttons, the row holds only the selection button, aligned left.
            buttonPanel.add("left.nobind", selectionButton);
        }

        JPanel panel = null;
        if(showAdvanced) {
            panel = new JPanel(new HorizontalLayout(1, 2, 2, 0, 0));
            panel.setOpaque(false);

            // Starts disabled because no query is loaded yet. loadQuery and setCriteriaPanel later
            // enable it for local-domain queries.
            advancedLabel = new HyperLink(registry.getString("advancedQuery.LABEL", "Advanced..."), null, 2);
            advancedLabel.setEnabled(false);
            advancedLabel.setUnderLine(false);
            advancedLabel.setToolTipText(registry.getString("advancedQuery.TIP"));
            advancedLabel.addActionListener(
              new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                  if(criteriaPanel != null) {
                    criteriaPanel.showICSClassQueryDialog(desktop);
                  }
                }
              }
             );


            optionButton = new OptionPopupButton(session);
            // The cast requires the desktop passed to the constructor to be an AIFDesktop whenever
            // showAdvanced is true.
            editButton = new EditPopupButton((AIFDesktop)desktop, session);

            editButton.setToolTipText(registry.getString("editbutton.TIP"));
            panel.add("unbound.bind", advancedLabel);
            panel.add("right.nobind", optionButton);
            // The edit button is always created and kept up to date, but it is added to the row
            // only for users that isAllowedToEdit accepts.
            if (isAllowedToEdit())
                panel.add("right.nobind",editButton);
        }

        if(banner != null)
            add("top.bind",banner);

        add("top.bind",buttonPanel);
        add("unbound",criteriaScroll);
        if(showAdvanced)
            add("bottom.bind",panel);

        setPreferredSize(new Dimension(150,100));

        // These registrations tie the panel to the session until closeSignaled. If the preference
        // service cannot be reached, the failure is ignored and preference changes are simply not
        // observed.
        session.addAIFComponentEventListener(this);
        try {
            session.getPreferenceService().addPropertyChangeListener(this);
        } catch (IMANException ime) {
        }

        // for edit button in search criteria panel
        if (editButton != null) {
            // The suggested-name index is computed once here by scanning all queries, and only
            // when the edit button exists, that is, when showAdvanced is true.
            setSuggestedNameIndex();
            String query_name = getSuggestedName();
            editButton.setSuggestedName(query_name);
        }
    }

    /**
     * A null query leaves the current form untouched. Otherwise the loading label is shown first,
     * the criteria panel is built, wired and swapped in, and then the option, edit and advanced
     * controls are pointed at the query. The selection button's text is not changed here.
     */
    public void loadQuery(IMANComponentQuery query) {
        if(query == null) {
            return;
        }

        loadingStatusPanel.removeAll();
        loadingStatusPanel.setLayout(new VerticalLayout(2, 5, 5, 10, 10));
        loadingStatusPanel.add("top",new JLabel(new StringBuffer().append(loadingFormMsg).append(query.toString()).toString(), timeIcon, JLabel.CENTER ));
        loadingStatusPanel.revalidate();
        criteriaScroll.setViewportView(loadingStatusPanel);

        criteriaPanel = new CCSearchCriteriaPanel(query);
        criteriaPanel.setccAppPanel(appPanel);
        // When the visible results panel is already showing this same query, the refresh button is
        // clicked instead of running a new search. For example, if results for query Q are open
        // and Q's form button fires, the listener calls refreshButton.doClick. Because doClick
        // goes through the buttons, their cookie and clause steps run, and nothing happens while
        // startOperation has them disabled.
        criteriaPanel.setButtonListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {

                        AbstractCCSearchResultsPanel resultsPanel = appPanel != null ? appPanel.getVisibleSearchResultsPanel() : null;
                        IMANComponent comp = resultsPanel == null ? null : resultsPanel.getComponentToOpen();
                        IMANComponentQuery query = criteriaPanel.getQuery();
                        // if component target is open refresh, else search 
                        if(comp != null && query!= null && comp.equals(query)==true && refreshButton != null) {
                            refreshButton.doClick();
                        }
                        else {
                            if(executionButton != null)
                                executionButton.doClick();
                        }
                    }
                }
        );
        criteriaScroll.setViewportView(criteriaPanel);

        if(optionButton != null)
        optionButton.setQuery(query);

        if(editButton != null) {
            String query_name = getSuggestedName();
            editButton.setQuery(query, query_name);
        }

        if(advancedLabel != null)
            advancedLabel.setEnabled(enableAdvanced(query));

        criteriaPanel.requestFocus();
    }

    /**
     * Setting criteriaPanel to null makes the button actions, focus requests and event handling
     * skip all form work until another query is loaded.
     */
    public void unLoadQuery() {
        loadingStatusPanel.removeAll();
        loadingStatusPanel.setLayout(new VerticalLayout(2, 5, 5, 10, 10));
        loadingStatusPanel.revalidate();
        criteriaScroll.setViewportView(loadingStatusPanel);
        criteriaPanel = null;
    }

    public CCQuerySelectionButton getQuerySelectionButton() {
            return selectionButton;
    }

    /**
     * Returns true only when the query flag property equals QRY_DOMAIN_LOCAL; any IMANException
     * while reading the flag gives false.
     */
    private boolean enableAdvanced(IMANComponentQuery query) {
        boolean enable = false;
        try {
            if (query.getProperty (IMANComponentQuery.PROP_QUERY_FLAG).equals
              (IMANComponentQuery.QRY_DOMAIN_LOCAL)) {
                enable = true;
            }
        }
        catch (IMANException ex) {
          // ignore
        }
        return enable;
    }


    /**
     * Installs a criteria panel built elsewhere and ignores null. Unlike loadQuery, it also sets
     * the panel's opListener to this, sets the selection button's text from the query, and
     * requests focus later.
     */
    public void setCriteriaPanel(CCSearchCriteriaPanel criteriaPanel) {
        if(criteriaPanel != null) {
            criteriaPanel.opListener = this;

            // implement call to search only if the currently selected item (IMANComponent) is different to the query to be used
            // otherwise, call refresh

            ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // The refresh-or-search choice only runs when the execution button exists, so
                    // with showButtons false this listener does nothing. It reads the field
                    // criteriaPanel at click time, not the argument.
                    if(executionButton != null)
                    {
                        AbstractCCSearchResultsPanel resultsPanel = appPanel != null ? appPanel.getVisibleSearchResultsPanel() : null;
                        IMANComponent comp = resultsPanel == null ? null : resultsPanel.getComponentToOpen();
                        IMANComponentQuery query = CCSearchPanel.this.criteriaPanel.getQuery();
                        // if component target is open refresh, else search
                        if(comp != null && query!= null && comp.equals(query)==true && refreshButton != null) {
                            refreshButton.doClick();
                        }
                        else {
                            if(executionButton != null)
                                executionButton.doClick();
                        }
                    }
                }
            };

            IMANComponentQuery query = criteriaPanel.getQuery();
            criteriaPanel.setButtonListener(al);

            // Assigned before the viewport change so the listener above and later events see the
            // new panel.
            this.criteriaPanel = criteriaPanel;
            criteriaScroll.setViewportView(criteriaPanel);
            criteriaScroll.validate();

            selectionButton.setText(query.toString());

            if(optionButton != null)
            optionButton.setQuery(query);

            if(editButton != null) {
                String query_name = getSuggestedName();
                editButton.setQuery(query, query_name);
            }

            if(advancedLabel != null)
                advancedLabel.setEnabled(enableAdvanced(query));

            selectionButton.validate();
            selectionButton.repaint();

            requestionInputFocus();
        }
    }


    /**
     * Fills the panel white, then draws the background image 20 pixels in from the right edge and
     * 40 from the bottom. For a 400 by 300 panel and a 100 by 50 icon, the image lands at (280,
     * 210). super.paint then draws the non-opaque children on top.
     */
    public void paint(Graphics gr)
    {
        Dimension d = getSize();

        gr.setColor(Color.white);
        gr.fillRect(0,0,d.width - 1,d.height - 1);

        gr.drawImage(backgroundImage.getImage(),(d.width - backgroundImage.getIconWidth() - 20),(d.height - backgroundImage.getIconHeight() - 40), this);

        super.paint(gr);
    }

    /**
     * Deferred with invokeLater so focus moves only after the newly swapped form has been laid
     * out. It does nothing if the form is unloaded before the runnable runs.
     */
    public void requestionInputFocus() {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        if(criteriaPanel != null) {
                            iTextField.transferFocus(criteriaPanel, true);
                            criteriaPanel.requestFocus();
                        }
                    }
                }
        );
    }

    public void setApplicationPanel(CCApplicationPanel appPanel) {
        this.appPanel = appPanel;
    }

    /**
     * Does nothing without an application panel. Otherwise it disables the selection, execute and
     * refresh controls, calls openSearch with the current criteria panel, which may be null, and
     * re-enables the controls once that call returns.
     */
    public void searchAction() {
        if(appPanel != null) {
            startOperation("");
            // begin searching operation
            appPanel.openSearch(criteriaPanel);
            endOperation();
        }
    }



    /**
     * Same pattern as searchAction, but calls refreshSearch so the application panel refreshes its
     * existing results.
     */
    public void refreshAction() {

        if (appPanel != null) {
            startOperation("");
            // begin refresh operation
            appPanel.refreshSearch(criteriaPanel);
            endOperation();
        }
    }

    public SearchBanner getBanner() {
        return banner;
    }

    /**
     * Only the selection button's query list is refreshed; the loaded form stays as it is.
     */
    public void refresh() {
        selectionButton.refresh ();
    }

    public CCSearchCriteriaPanel getSearchCriteriaPanel() {
        return criteriaPanel;
    }

    public void setSelectedQuery(IMANComponentQuery query) {
        if(selectionButton != null) {
            selectionButton.setSelectedQuery(query);
        }
    }

    /**
     * Handles only the pattern-match-style and list-separator preferences. It reads the current
     * entry values and names plus the ad hoc clauses and rebuilds the form from them, so typed
     * values survive the change. Empty vectors are passed on as null arrays.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String eventName = evt.getPropertyName();
        if(eventName == null || eventName.length() < 1)
            return;

        if(eventName.equals(PATTERN_MATCH_STYLE_PREF) == true ||
            eventName.equals(FIND_LIST_SEPERATOR) == true)
        {
            if(criteriaPanel != null)
            {
                Vector valuesVec = new Vector();
                Vector namesVec = new Vector();

                String values[] = null;
                String names[] = null;
                String matches[] = null;

                criteriaPanel.getEntryValues(valuesVec, namesVec);

                if(valuesVec.size() > 0)
                    values = (String [])valuesVec.toArray(new String[valuesVec.size()]);
                if(namesVec.size() > 0)
                    names = (String [])namesVec.toArray(new String[namesVec.size()]);

                IMANAdhocQueryClause[] clauses = criteriaPanel.getAdhocQueryClauses();
                criteriaPanel.updateQueryClauseForm(values, names, clauses);
                session.setReadyStatus();
            }
        }
    }

    /**
     * Looks only at events whose component is an IMANComponentQuery. Input events go to the form;
     * deleting the shown query unloads it; a created query moves the name index and may be loaded;
     * a change to the shown query rebuilds its form. After each batch a revalidate and repaint are
     * scheduled.
     */
    public void processComponentEvents (AIFComponentEvent[] events) {
    for (int i = 0; i < events.length; i++) {
      InterfaceAIFComponent comp = events[i].getComponent ();
      if (comp != null && comp instanceof IMANComponentQuery) {
        IMANComponentQuery query =
          (IMANComponentQuery)events[i].getComponent ();
        if (query != null) {
          if(events[i] instanceof AIFInputEvent) {
                AIFInputEvent inputEvt = (AIFInputEvent)events[i];
                if (criteriaPanel != null)
                    criteriaPanel.updateInput(inputEvt);
            }
            else if (events[i] instanceof AIFComponentDeleteEvent
                    && comp != null && criteriaPanel != null
                    && criteriaPanel != null && comp == criteriaPanel.getQuery() ) {
                // if currently viewed query was deleted, clear the query
                unLoadQuery();
                // The query-selection bundle supplies the button title and the dead-query text
                // shown after the viewed query is deleted.
                Registry selectionRegistry = Registry.
                  getRegistry ("com.velnerix.iman.explorer.queryselection.queryselection");
                // query name currently being shown has been deleted

                if(editButton != null) {
                    String query_name = getSuggestedName();
                    // A null query tells the edit button that nothing is loaded, while it keeps
                    // offering the next suggested name.
                    editButton.setQuery((IMANComponentQuery)null, query_name);
                }

                // The tooltip is the deleted query's name followed by the dead-query text, and the
                // button label falls back to the generic title.
                String toolTip = new StringBuffer().append(query.toString()).append(" ").append(selectionRegistry.getString("button.DEADQUERY")).toString();
                selectionButton.setText (selectionRegistry.getString ("button.TITLE"));
                selectionButton.setToolTipText (toolTip);
            }
          else if (events[i] instanceof AIFComponentCreateEvent) {

                // if query created matches suggested name index, then increase suggested name index
                String suggname = query.toString();
                try {
                    // For user id u1: creating u1_7 while the index is 5 sets it to 8; u1_3 leaves
                    // it at 5; u1_x fails to parse and is ignored, as is any name without the
                    // prefix.
                    String prefix = new StringBuffer().append(session.getUser().getUserId()).append("_").toString();
                    if (suggname.indexOf(prefix) == 0) {
                        int newInt = Integer.parseInt(suggname.substring(prefix.length() ));

                        if (newInt >= suggestedNameIndex)
                            suggestedNameIndex = ++newInt;
                    }
                } catch ( Exception ex ) {
                    // do nothing
                }

                // The new query is loaded only when this panel is on screen, so hidden panels keep
                // their current form.
                if (isShowing()) {
                    session.setStatus(new StringBuffer().append(loadingFormMsg).append(query.toString()).toString());
                    loadQuery(query);
                    session.setReadyStatus();
                    selectionButton.setText(query.toString());
                    selectionButton.setToolTipText(query.toString());
                }
            }
            else if((events[i] instanceof AIFComponentChangeEvent)) {
                // if currently viewed query was changed, force refresh

                if(comp != null && criteriaPanel != null && comp == criteriaPanel.getQuery() ) {
                    Vector valuesVec = new Vector();
                    Vector namesVec = new Vector();

                    String values[] = null;
                    String names[] = null;
                    String matches[] = null;

                    criteriaPanel.getEntryValues(valuesVec, namesVec);

                    if(valuesVec.size() > 0)
                        values = (String [])valuesVec.toArray(new String[valuesVec.size()]);
                    if(namesVec.size() > 0)
                        names = (String [])namesVec.toArray(new String[namesVec.size()]);

                    IMANAdhocQueryClause[] clauses = criteriaPanel.getAdhocQueryClauses();
                    criteriaPanel.updateQueryClauseForm(values, names, clauses);
                    session.setReadyStatus();
                    selectionButton.setText (query.toString());
                    selectionButton.setToolTipText (query.toString());
                }
          }
        }
      }
    }

        // Queued on the event thread after every batch so the layout catches up with forms swapped
        // in or unloaded above.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        CCSearchPanel.this.revalidate();
                        CCSearchPanel.this.repaint();
                    }
                }
        );

    }

    /**
     * Must be called when the panel goes away, or the session keeps delivering events and
     * preference changes to it. A failure to reach the preference service is ignored.
     */
    public void closeSignaled() {
        if(session != null)
        {
            session.removeAIFComponentEventListener(this);
            try {
                session.getPreferenceService().removePropertyChangeListener(this);
            } catch (IMANException ime) {}
        }

    }

    // check if user is allowed to edit
    public boolean isAllowedToEdit() {
        // System administrators always qualify. Other users qualify only when their user id
        // exactly matches an entry in the EDIT_USERS site preference, using case-sensitive
        // compareTo. A missing session or any IMANException gives false.
        if (session != null) {

            try {
                if (session.isUserSystemAdmin())
                    return true;

                String[] currentuserlist = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, EDIT_USERS);
                for (int i = 0; i < currentuserlist.length; i++) {
                    if (session.getUser().getUserId().compareTo(currentuserlist[i]) == 0)
                        return true;
                }
                return false;
            } catch (IMANException ime) {
                return false;
            }
        }
        else
            return false;
    }


    /**
     * Returns userId_index, for example u1_8. It returns a single space while the index is still
     * negative or when the user lookup throws.
     */
    private String getSuggestedName() {
         try {
            String query_name = " ";
            String name = session.getUser().getUserId();

            if (suggestedNameIndex>=0)
                query_name = new StringBuffer().append(name).append("_").append(Integer.toString(suggestedNameIndex)).toString();

            return query_name;
        } catch( IMANException ie ) {
            return " ";
        }


    }

    /**
     * Fetches the query_name property of every ImanQuery instance in one call. For names u1_2,
     * u1_10 and other, the index becomes 11; if nothing matches, the floor makes it 0. Any failure
     * while listing returns early, before the floor, so the index stays -1.
     */
    private void setSuggestedNameIndex() {
        String[] query_names = null;

        /* get a list of valid queries */
        try {
            // The type name string must match the server's query type, and the cast assumes it
            // returns a query type component.
            IMANComponentQueryType qType = (IMANComponentQueryType)(session.getTypeComponent("ImanQuery"));
            IMANComponent [] qComponents = qType.extent();
            if(qComponents != null && qComponents.length > 0) {
                query_names = new String[qComponents.length];
                String[] q_name = new String[]{"query_name"};
                String [][] qNames = IMANComponentType.getPropertiesSet(qComponents, q_name);
                for(int i = 0; i < qComponents.length; ++i) {
                    query_names[i] = qNames[i][0];
                }
            }
        } catch( Exception ime ) {
            return;
        }
        if (query_names != null) {
            for ( int i = 0; i < query_names.length; i++) {
                try {
                    String prefix = new StringBuffer().append(session.getUser().getUserId()).append("_").toString();
                    if (query_names[i].indexOf(prefix) == 0) {
                        int newInt = Integer.parseInt(query_names[i].substring(prefix.length() ));

                        if (newInt >= suggestedNameIndex)
                            // aiming for the next available value
                            suggestedNameIndex = ++newInt;
                    }
                } catch ( Exception ex ) {
                    // dont do anything
                }
            }
        }

        if (suggestedNameIndex < 0)
            suggestedNameIndex = 0;
    }

    /**
     * Skipped entirely when the panel is not showing. Otherwise it disables the three controls
     * that could start another load or search while the current one runs.
     */
    public void startOperation(String operation) {
        if(isShowing() == false)
            return;

        if(selectionButton != null)
            selectionButton.setEnabled(false);

        if(executionButton != null)
            executionButton.setEnabled(false);

        if(refreshButton != null)
            refreshButton.setEnabled(false);

    }


    /**
     * Re-enables the same three controls when showing, then hands focus back to the loaded form on
     * the event thread, just as requestionInputFocus does.
     */
    public void endOperation() {
        if(isShowing() == false)
            return;

        if(selectionButton != null)
            selectionButton.setEnabled(true);

        if(executionButton != null)
            executionButton.setEnabled(true);

        if(refreshButton != null)
            refreshButton.setEnabled(true);

         SwingUtilities.invokeLater(
                new Runnable() {
                        public void run() {
                            if(criteriaPanel != null) {
                                iTextField.transferFocus(criteriaPanel, true);
                                criteriaPanel.requestFocus();
                            }
                        }
                }
        );
    }

    public boolean isLocked(){
            return isLocked;
    }

    public JPanel getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Null when the panel was built with showButtons false, as is the refresh button.
     */
    public JButton getExecutionButton() {
          return executionButton;
    }

    public JButton getRefreshButton() {
         return refreshButton;
    }

}
