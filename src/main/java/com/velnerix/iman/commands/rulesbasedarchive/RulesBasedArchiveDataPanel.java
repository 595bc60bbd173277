/*
 * Builds the panel of a rules-based archive dialog, where the user picks one of four saved server
 * queries, fills in its search criteria, sets filter checkboxes and presses Execute to load the
 * matching components into the dialog's list. The radio-button listeners switch the visible
 * criteria card, the `query` field and the `criteriaPanel` field together, and the Execute
 * listener reads from both. The panel has two modes: query mode (comments field, criteria cards,
 * Execute button) and request-detail mode (date, requestor and editable comments). `setQueryPanel`
 * and `setDateRequestorPanel` switch between the modes, and `getComments` reads whichever comments
 * field is showing. The constructor already uses the dialog's `addButton`, and later calls use its
 * list, list model, `modifiedFlag`, `clearList` and `validateButtons`.
 */
package com.velnerix.iman.commands.rulesbasedarchive;

import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.CellLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
  * Defines the RulesBasedArchive data panel
  */
public class RulesBasedArchiveDataPanel extends JPanel {
    protected JTextArea commentsText;
    protected JTextArea modifiedCommentsText;
    protected JTextField dateField;
    protected JTextField requestor;

    protected Frame parent;

    /**
     * Holds the last archive query result. It is null until a query returns, and it keeps its
     * previous value when a later query throws.
     */
    private IMANComponent[] 		  matchingComponents = null;
    private RulesBasedArchiveDialog rulesBasedArchiveDialog;

    protected JButton executeButton;
    private IMANSession session;
    private JPanel informationPanel;
    private JPanel dateRequestorPanel;
    private JPanel rightButtonPanel;
    private JPanel valuePanel;
    private Registry appReg;
    private JRadioButton itemBOComponent;
    private JRadioButton boComponent;
    private JRadioButton bfComponent;
    private JRadioButton spPlan;
    private JPanel queryOptionsPanel;
    private CardLayout cardLayout;
    private JPanel queryCards;
    private SearchCriteriaPanel criteriaPanel;
    /**
     * Holds the saved query that Execute runs, and it must belong to the card that `criteriaPanel`
     * points at. It is null if the lookup by name failed.
     */
    private IMANComponentQuery query;
    private SearchCriteriaPanel qryItemBO;
    private SearchCriteriaPanel qryBO;
    private SearchCriteriaPanel qryBF;
    private SearchCriteriaPanel qrySPPlan;
    /**
     * Sets the size of both `filterButtons` and the filter array sent to the server, where
     * checkbox index i maps to filter code i+1.
     */
    private int NUMBER_OF_CHECK_BOXES = 7;
    private JPanel filterOptionsPanel;
    protected JCheckBox[] filterButtons;
    private IMANTextService textService;
    /**
     * Holds the workspace query name, which is used both as the card key and as the query name to
     * look up, so both uses stay in step.
     */
    private String generalQryName = null;

    /**
     * Names the site preference whose value is the group that may change the filter checkboxes.
     */
    public static final String filtersShowKey = "RulesBased_AR_Filters_Enabled_Group";


    /**
     * Creates the panel for the given dialog and session
     */
    public RulesBasedArchiveDataPanel(RulesBasedArchiveDialog rulesBasedArchiveDialog,
                                      Frame parent,
                                      IMANSession session) {
       // Passing true makes the JPanel double-buffered.
       super( true );
       this.rulesBasedArchiveDialog = rulesBasedArchiveDialog;
       this.session = session;
       this.parent  = parent;
       initializePanel();
    }

    /**
     * Sets up the layouts manager, and creates the GUI
     */
    private void initializePanel() {

        // The registry keyed on this panel supplies every label, tooltip and mnemonic, and the
        // names of the saved queries.
        appReg = Registry.getRegistry( this );

        valuePanel       = new JPanel( new PropertyLayout() );

        dateRequestorPanel = new JPanel( new PropertyLayout() );
        informationPanel = new JPanel( new VerticalLayout() );

        FilterDocument comTextDocument = new FilterDocument(240,IMANSession.getServerEncodingName(session));
        commentsText = new JTextArea(comTextDocument,"",3,31);
        commentsText.setLineWrap(true);
        commentsText.setWrapStyleWord(true);

        FilterDocument modComTextDocument = new FilterDocument(240,IMANSession.getServerEncodingName(session));
        modifiedCommentsText = new JTextArea(modComTextDocument,"",3,31);
        modifiedCommentsText.setLineWrap(true);
        modifiedCommentsText.setWrapStyleWord(true);
        // Typing in the editable comments of an existing request marks the dialog as modified, so
        // the dialog can tell that the request was edited.
        modifiedCommentsText.addKeyListener( new KeyAdapter() {
				public void keyTyped( KeyEvent e ) {
                    rulesBasedArchiveDialog.modifiedFlag = true;
                }
        } );

        JScrollPane scrollCom = new JScrollPane(commentsText);
        JScrollPane modScrollCom = new JScrollPane(modifiedCommentsText);
	    JLabel dateLabel = new JLabel( appReg.getString( "date"  ) );
        dateLabel.setEnabled(false);
        dateField  = new JTextField( 15 );
        dateField.setEnabled(false);
	    JLabel requestLabel = new JLabel( appReg.getString( "requestor"  ) );
        requestLabel.setEnabled(false);
        requestor  = new JTextField( 10 );
        requestor.setEnabled(false);
	    JLabel modifyCommentsLabel = new JLabel( appReg.getString( "comments"  ) );

        dateRequestorPanel.add( "1.1.right.top.preferred.preferred", dateLabel );
        dateRequestorPanel.add( "1.2.center.center.preferred.preferred", dateField );
        dateRequestorPanel.add( "2.1.right.top.preferred.preferred", requestLabel );
        dateRequestorPanel.add( "2.2.center.center.preferred.preferred", requestor );
        dateRequestorPanel.add( "3.1.right.top.preferred.preferred", modifyCommentsLabel );
        dateRequestorPanel.add( "3.2.center.center.preferred.preferred", modScrollCom );

        // The detail panel starts hidden and disabled, and only `setDateRequestorPanel(true)`
        // shows it.
        dateRequestorPanel.setEnabled(false);
        dateRequestorPanel.setVisible(false);

        filterOptionsPanel = new JPanel( new CellLayout( 2, 2, 2, 2, 2, 2 ) );
        // Places the checkboxes two per row. Index 1 is skipped, so the six visible boxes land at
        // cells 1.1 (i=0), 1.2 (i=2), 2.1 (i=3), 2.2 (i=4), 3.1 (i=5) and 3.2 (i=6).
        int row = 1, col = 1;
        filterButtons = new JCheckBox[NUMBER_OF_CHECK_BOXES];
        filterButtons[0] = new JCheckBox( appReg.getString( "access" ) );
        filterButtons[1] = new JCheckBox( appReg.getString( "archived" ) );
        filterButtons[2] = new JCheckBox( appReg.getString( "remote" ) );
        filterButtons[3] = new JCheckBox( appReg.getString( "checkedout" ) );
        filterButtons[4] = new JCheckBox( appReg.getString( "inprocess" ) );
        filterButtons[5] = new JCheckBox( appReg.getString( "pending" ) );
        filterButtons[6] = new JCheckBox( appReg.getString( "parent" ) );

        filterOptionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), appReg.getString("filter")));

        // `showFlags` becomes true only when the user's group full name equals the preference
        // value, ignoring case. A null preference compares false, and on an IMANException a
        // message is posted and the flag stays false.
        boolean showFlags = false;
        try {
            String filterGrp = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, filtersShowKey);
            String userGrp = session.getGroup().getFullName();
            if(userGrp.equalsIgnoreCase(filterGrp))
            	showFlags = true;
        }
        catch (IMANException e1) {
           MessageBox.post(parent, e1);
        }

        // Every box starts selected, including the hidden box at index 1, so its code 2 is always
        // sent. For a user who is neither a system member nor in the filter group, each visible
        // box is disabled while still checked, and the dialog's add button is turned off.
        for (int i = 0; i < NUMBER_OF_CHECK_BOXES; i++) {
            filterButtons[i].setSelected( true );
            if ( i == 1 ) {
                filterButtons[1].setVisible( false );
            }
            else {
                try {
                   if ( !session.isUserSystemMember() && !showFlags ) {
                      filterButtons[i].setEnabled(false);
                      rulesBasedArchiveDialog.addButton.setEnabled(false);
                   }
                }
                catch (Exception e) {
                   MessageBox.post( e );
                }
                filterOptionsPanel.add( row + "." + col + ".left.center",
                                        filterButtons[i] );
                col++;
                if ( col >2 ) {
                    row++; col=1;
                }
            }
        }
        JLabel filterEnabled    = new JLabel();

        // An empty label sits at row 5, below the three rows of checkboxes.
        filterOptionsPanel.add("5.2.center.center", filterEnabled);
        valuePanel.add( "1.1.right.top.preferred.preferred", new JLabel(appReg.getString("comments")) );
        valuePanel.add( "1.2.center.center.preferred.preferred", scrollCom );

        valuePanel.setEnabled(true);
        valuePanel.setVisible(true);

        executeButton = new JButton( appReg.getString( "execute" ) );
        executeButton.setToolTipText( appReg.getString( "execute.TIP" ) );
        // Takes the first character of the mnemonic resource, so an empty resource string would
        // throw here.
        executeButton.setMnemonic( appReg.getString( "execute.MNEMONIC" ).charAt( 0 ) );


        executeButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Reads the current criteria card into two vectors, which become parallel arrays
                // of entry names and constraint values.
                Vector entries = new Vector();
                Vector constraints = new Vector();
                criteriaPanel.getEntryValues( entries, constraints );
                String[] strNames = (String[])
                                     entries.toArray( new String[ entries.size() ]);
                String[] strConstraints = (String[])
                                 constraints.toArray( new String[ constraints .size() ]);

                // Each unchecked box leaves 0 and each checked box i gives i+1. For example, with
                // all boxes checked except index 2, the array is {1,2,0,4,5,6,7}.
                int[] filter = new int[NUMBER_OF_CHECK_BOXES];
                for( int i=0; i<NUMBER_OF_CHECK_BOXES; i++ )
                   if ( filterButtons[i].isSelected() )
                     filter[i] = ( i + 1 );

                // The wait cursor goes on before the server call, and it is reset after the try
                // block whether the call succeeds or fails.
                setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                try {
                    IMANArchiveRestoreService archiveService = session.getArchiveRestoreService();
                    matchingComponents =
                       archiveService.rulesBasedArchiveQry( query, strNames,
                                                           strConstraints, filter );
                    // Replaces the dialog's list contents with the new result, then redraws the
                    // list.
                    loadComponents();
                    rulesBasedArchiveDialog.archiveDataList.repaint();
                    rulesBasedArchiveDialog.archiveDataList.validate();
                }
                catch (Exception ex) {
                    // On failure a modal error box is shown, and `matchingComponents` keeps its
                    // earlier value.
                    MessageBox msg = new MessageBox(ex);
                    msg.setModal(true);
                    msg.setVisible(true);
                }

                setCursor(Cursor.getDefaultCursor());
                // no result is available when the first query failed
                if (matchingComponents != null && matchingComponents.length == 0)
                {
                    MessageBox msg = new MessageBox(parent, appReg.getString("noObjectsFound"),
			              appReg.getString("command.TITLE"), MessageBox.WARNING);
                    msg.setModal(true);
                    msg.setVisible(true);
                }
            }
        } );

        rightButtonPanel = new JPanel(new ButtonLayout());

        rightButtonPanel.setEnabled(true);
        rightButtonPanel.setVisible(true);
        rightButtonPanel.add(executeButton);

        cardLayout = new CardLayout();
        queryCards = new JPanel();
        queryCards.setLayout( cardLayout );


        // Builds all four criteria panels once, up front. Each card is registered under the same
        // name used to look up its query, so `cardLayout.show` and `getQueryComponent` can share
        // one key.
        qryBO = new SearchCriteriaPanel(
                           getQueryComponent(appReg.getString("irqry")) );
        qryItemBO = new SearchCriteriaPanel(
                           getQueryComponent(appReg.getString("itemqry")) );
        qryBF = new SearchCriteriaPanel(
                           getQueryComponent(appReg.getString("datasetqry")) );
        // Takes the workspace query name from the server text service, falling back to the
        // registry value.
        generalQryName = getTextServerString("k_find_general_name",appReg.getString("workspaceqry"));
        qrySPPlan = new SearchCriteriaPanel(
                            getQueryComponent(generalQryName) );
        queryCards.add(  new JScrollPane( qryBO ), appReg.getString("irqry") );
        queryCards.add(  new JScrollPane( qryItemBO ), appReg.getString("itemqry") );
        queryCards.add(  new JScrollPane( qryBF ), appReg.getString("datasetqry") );
        queryCards.add(  new JScrollPane( qrySPPlan ), generalQryName );
        // The starting card, the `query` field, the `criteriaPanel` field and the selected radio
        // button (item revision) must all point to the same query.
        cardLayout.show( queryCards, appReg.getString("irqry") );

        // Looks up the query again by name, which is a second server lookup separate from the one
        // made for `qryBO`.
        query = getQueryComponent(appReg.getString("irqry"));
        criteriaPanel = qryBO;

        informationPanel.add("top.bind", valuePanel );
        informationPanel.add("unbound.nobind.center.top", dateRequestorPanel );
        informationPanel.add("unbound", queryCards );
        informationPanel.add("bottom.bind", rightButtonPanel );

        queryOptionsPanel = new JPanel( new HorizontalLayout(2,2,2,2,2) );
        boComponent     = new JRadioButton( appReg.getString( "itemrevision" ) );
        itemBOComponent = new JRadioButton( appReg.getString( "item" ) );
        bfComponent     = new JRadioButton( appReg.getString( "dataset" ) );
        spPlan          = new JRadioButton( appReg.getString( "workspace" ) );

        ButtonGroup queryGroup = new ButtonGroup();
        queryGroup.add( boComponent );
        queryGroup.add( itemBOComponent );
        queryGroup.add( bfComponent );
        queryGroup.add( spPlan );

        boComponent.setSelected(true);

        queryOptionsPanel.add( "left.bind" , boComponent );
        queryOptionsPanel.add( "unbound.bind" , itemBOComponent );
        queryOptionsPanel.add( "unbound.bind" , bfComponent );
        queryOptionsPanel.add( "right.bind" , spPlan );

        queryOptionsPanel.setBorder(new TitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    appReg.getString("targetclass")) );

        // Each target-class listener switches the card, the query and the criteria panel together,
        // returns the panel to query mode, and clears the result list because it belongs to the
        // previous class. It then lets the dialog update its buttons.
        itemBOComponent.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if ( itemBOComponent.isSelected() == true ) {
                    query =
                     getQueryComponent( appReg.getString("itemqry") );
                    cardLayout.show( queryCards,
                                     appReg.getString("itemqry") );
                    criteriaPanel = qryItemBO;
                    setQueryPanel(true);
                    rulesBasedArchiveDialog.clearList();
                    rulesBasedArchiveDialog.validateButtons();
                }
            }
        } );
        boComponent.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if ( boComponent.isSelected() == true ) {
                    cardLayout.show( queryCards,
                                     appReg.getString("irqry") );
                   query = getQueryComponent( appReg.getString("irqry") );
                   criteriaPanel = qryBO;
                   setQueryPanel(true);
                   rulesBasedArchiveDialog.clearList();
                   rulesBasedArchiveDialog.validateButtons();
                }
            }
        } );
        bfComponent.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if ( bfComponent.isSelected() == true ) {
                    cardLayout.show( queryCards,
                                     appReg.getString("datasetqry") );
                   query = getQueryComponent(appReg.getString("datasetqry") );
                   criteriaPanel = qryBF;
                   setQueryPanel(true);
                   rulesBasedArchiveDialog.clearList();
                   rulesBasedArchiveDialog.validateButtons();
                }
            }
        } );
        // The workspace choice uses `generalQryName` rather than a registry key, because its card
        // was added under that name.
        spPlan.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if ( spPlan.isSelected() == true ) {
                    cardLayout.show( queryCards,
                                     generalQryName );
                   query = getQueryComponent( generalQryName );
                   criteriaPanel = qrySPPlan;
                   setQueryPanel(true);
                   rulesBasedArchiveDialog.clearList();
                   rulesBasedArchiveDialog.validateButtons();
                }
            }
        } );

        // Stacks the target-class choice, the filters and a separator at the top, and lets the
        // information panel take the remaining space.
        setLayout( new VerticalLayout() );
        add("top", queryOptionsPanel );
        add("top", filterOptionsPanel );
        add("top", new Separator() );
        add("unbound", informationPanel );
    }

    /**
     * Finds the "ImanQuery" type and then the saved query with this name. Any exception is posted
     * in a message box and null is returned, so the caller receives null instead of an exception.
     */
    private IMANComponentQuery getQueryComponent( String queryName )
    {
        IMANComponentQuery result = null;

        try {
            IMANComponentQueryType queryType =
             (IMANComponentQueryType)session.getTypeComponent( "ImanQuery" );
             result = (IMANComponentQuery)queryType.find( queryName );
        }
        catch (Exception e) {
            MessageBox.post( e );
        }
        return result;
    }
    /**
     * Returns the new-request comments when the value panel is visible. Otherwise it returns the
     * edited comments when the detail panel is visible, and null when neither panel is visible.
     */
    protected String getComments() {
       String strComments = null;
   	   if ( !isValuePanelVisible() ) {
              if ( isDateRequestorPanelVisible() )
                 strComments = modifiedCommentsText.getText();
       }
       else
         strComments = commentsText.getText();

       return strComments;
    }
    /**
     * True switches to detail mode by hiding the criteria cards, the value panel and the Execute
     * button. False only hides the detail panel, so call `setQueryPanel(true)` to get back to
     * query mode.
     */
    protected void setDateRequestorPanel(boolean showFlag) {
        if ( showFlag == true ) {
           queryCards.setVisible(false);
           dateRequestorPanel.setVisible(showFlag);
           valuePanel.setEnabled(false);
           valuePanel.setVisible(false);
           rightButtonPanel.setEnabled(false);
           rightButtonPanel.setVisible(false);
        }
        else {
             dateRequestorPanel.setVisible(showFlag);
        }
    }
    protected void setDate(String value) {
        dateField.setText(value);
    }
    protected void setRequestor(String value) {
        requestor.setText(value);
    }

    /**
     * True restores query mode and hides the detail panel. False only hides the criteria cards.
     */
    protected void setQueryPanel(boolean showFlag) {
        if ( showFlag == true ) {
           queryCards.setVisible(showFlag);
           valuePanel.setEnabled(true);
           valuePanel.setVisible(true);
           dateRequestorPanel.setEnabled(false);
           dateRequestorPanel.setVisible(false);
           rightButtonPanel.setEnabled(true);
           rightButtonPanel.setVisible(true);
        }
        else {
             queryCards.setVisible(showFlag);
        }
    }
    /**
     * Fills the editable comments of an existing request, not the new-request field. Because
     * setText fires no key event, this does not set `modifiedFlag`.
     */
    protected void setComments(String value) {
        modifiedCommentsText.setText(value);
    }
    protected boolean isValuePanelVisible(){
       return valuePanel.isVisible();
    }

    protected boolean isDateRequestorPanelVisible() {
       return dateRequestorPanel.isVisible();
    }
    protected boolean isQueryPanelVisible() {
        return queryCards.isVisible();
    }

    /**
     * Clears the dialog's list, then adds the non-null results in their original order. It expects
     * `matchingComponents` to be non-null.
     */
    private void loadComponents(){
       rulesBasedArchiveDialog.clearList();
       for ( int i=0; i<matchingComponents.length; i++ ) {
          if ( matchingComponents[i] != null )
            rulesBasedArchiveDialog.listModel.addElement(matchingComponents[i] );
       }
    }
    /**
     * Fetches and caches the text service on first use. If fetching throws, the cache stays null
     * and the next call tries again. The default value is returned when the service is missing,
     * when the lookup throws, or when it gives null or an empty string. For example, a key with no
     * text returns the registry's workspace query name.
     */
    private String getTextServerString(String magicKey, String dfltValue) {
        try {
            if (textService == null)
                textService = session.getTextService();
        } catch (Exception je) {
            textService = null;
        }

        String ret = null;
        if (textService == null)
            ret = dfltValue;
        else {
            try {
                ret = textService.getTextValue(magicKey);
            } catch (Exception e) {
                ret = dfltValue;
            }
            if (ret == null || ret.length() < 1)
                ret = dfltValue;
        }

        return ret;
    }
}
