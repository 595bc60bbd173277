/*
 * Builds the query side of the rules-based restore dialog. Radio buttons choose one of four saved
 * queries, each with its own criteria card, and four check boxes set filter codes. Execute sends
 * the shown card's entries plus those codes to the archive-restore service and puts the non-null
 * results into the dialog's list model. The radio listeners keep query, the visible card and
 * searchCriteriaPanel in step, so Execute runs the query whose criteria were entered. A second
 * view holding date, requestor and comments replaces the query cards when the dialog calls
 * setDateRequestorPanel(true), and setQueryPanel(true) switches back.
 */
package com.velnerix.iman.commands.rulesbasedrestore;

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

public class RulesBasedRestoreDataPanel extends JPanel 
{	
	/**
	 * Results of the last Execute; null until a query succeeds, and left unchanged when a later
	 * query throws before returning.
	 */
	private IMANComponent[] matchingComponents = null;
	private RulesBasedRestoreDialog rulesBasedRestoreDialog;
	protected JButton executeButton;
	private IMANSession session;
	private JPanel informationPanel;
	private JPanel dateRequestorPanel;
	private JPanel rightButtonPanel;
	private Registry appReg;
	private JRadioButton itemButton;
	private JRadioButton itemRevisionButton;
	private JRadioButton datasetButton;
	private JRadioButton workspaceButton;
	private JPanel queryOptionsPanel;
	/**
	 * Criteria panel of the card currently shown; Execute reads its entries, so it must stay
	 * paired with query.
	 */
	private SearchCriteriaPanel searchCriteriaPanel;
	/**
	 * Saved query run by Execute; each target-class radio button reassigns it together with the
	 * shown card and searchCriteriaPanel.
	 */
	private IMANComponentQuery query;
	private CardLayout cardLayout;
	private JPanel queryCards;
	private SearchCriteriaPanel itemSearchCriteriaPanel;
	private SearchCriteriaPanel datasetSearchCriteriaPanel;
	private SearchCriteriaPanel irSearchCriteriaPanel;
	private SearchCriteriaPanel workspaceSearchCriteriaPanel;
	private JPanel filterOptionsPanel;
    /**
     * Fetched lazily and cached by getTextServerString.
     */
    private IMANTextService textService;
    /**
     * Name of the workspace query, used both to look up the query and as its card key; it comes
     * from the server text service or falls back to the registry default.
     */
    private String generalQryName = null;
    protected JCheckBox[] filterButtons;
    /**
     * Site preference whose value names the group allowed to change the filter boxes without being
     * a system member.
     */
    public static final String filtersShowKey = "RulesBased_AR_Filters_Enabled_Group";

    
    protected JTextArea commentsText;
    protected JTextField dateField, requestor;
    protected Frame parent;
    
    public RulesBasedRestoreDataPanel(RulesBasedRestoreDialog rulesBasedRestoreDialog, Frame parent, IMANSession session) 
    {
		// The true argument asks JPanel for double buffering.
		super(true);
		this.rulesBasedRestoreDialog = rulesBasedRestoreDialog;
		this.session = session;
		this.parent = parent;
		initializePanel();
    }
    
    private void initializePanel()
    {
        appReg = Registry.getRegistry(this);
        
        dateRequestorPanel = new JPanel(new PropertyLayout());
		informationPanel = new JPanel(new VerticalLayout());
			
		FilterDocument doc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
		doc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
		commentsText = new JTextArea(doc, "", 3, 31);
		commentsText.setLineWrap(true);
		commentsText.setWrapStyleWord(true);     
		// Any keystroke in the comments marks the dialog as modified.
		commentsText.addKeyListener(new KeyAdapter()
	    {
	      public void keyTyped(KeyEvent e)
	      {
	        rulesBasedRestoreDialog.modifiedFlag = true;
	      }
	    });
		// The date, requestor and comments fields start disabled and their panel hidden; the
		// dialog fills them through setDate, setRequestor and setComments.
		commentsText.setEnabled(false);

		JScrollPane commentsPane = new JScrollPane(commentsText);

		JLabel dateLabel = new JLabel(appReg.getString("date"));
		dateLabel.setEnabled(false);
		dateField = new JTextField(15);
		dateField.setEnabled(false);
		JLabel requestorLabel = new JLabel(appReg.getString("requestor"));
		requestorLabel.setEnabled(false);
		requestor = new JTextField(10);
		requestor.setEnabled(false);
		JLabel commentsLabel = new JLabel(appReg.getString("comments"));
		commentsLabel.setEnabled(false);
		
		// Each PropertyLayout constraint starts with row.column, so labels sit in column 1 and
		// their fields in column 2 across three rows.
		dateRequestorPanel.add("1.1.right.top.preferred.preferred", dateLabel);
		dateRequestorPanel.add("1.2.center.center.preferred.preferred", dateField);
		dateRequestorPanel.add("2.1.right.top.preferred.preferred", requestorLabel);
		dateRequestorPanel.add("2.2.center.center.preferred.preferred", requestor);
		dateRequestorPanel.add("3.1.right.top.preferred.preferred", commentsLabel);
		dateRequestorPanel.add("3.2.center.center.preferred.preferred", commentsPane);

		dateRequestorPanel.setEnabled(false);
		dateRequestorPanel.setVisible(false);
		       
    	// Needed for filters
    	this.filterOptionsPanel = new JPanel(new CellLayout(2, 2, 2, 2, 2, 2));
        // Cell position for the next filter box.
        int row = 1, col = 1;
        
        // A box's index fixes the filter code Execute sends: access 1, remote 2, pending 3, parent
        // 4.
        filterButtons = new JCheckBox[NUMBER_OF_CHECK_BOXES];
        filterButtons[0] = new JCheckBox(appReg.getString("access"));
        filterButtons[1] = new JCheckBox(appReg.getString("remote"));
        filterButtons[2] = new JCheckBox(appReg.getString("pending"));
        filterButtons[3] = new JCheckBox(appReg.getString("parent"));
                       
        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(), appReg.getString("filter"));
        this.filterOptionsPanel.setBorder(titledBorder);

        boolean useFilterAdmin = false;
    	String filtersShowGroup = null;
    	try
		{
    		// The filters are open to the user when the current group's full name equals the
    		// preference value, ignoring case; a lookup failure is shown and leaves them
    		// restricted.
    		filtersShowGroup = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, filtersShowKey);
    		if (session.getGroup().getFullName().equalsIgnoreCase(filtersShowGroup))
    			useFilterAdmin = true;
    	}
		catch (IMANException ex) 
		{
			MessageBox.post(parent,ex);
		}
		    	
        for(int i = 0; i< NUMBER_OF_CHECK_BOXES; i++)
        {
        	// Every box but the last (parent) starts checked.
        	if (i != (NUMBER_OF_CHECK_BOXES-1))
        		filterButtons[i].setSelected(true);
            
        	try
        	{
        		// Without system membership or the preferred group, each box is disabled in its
        		// default state, and the dialog's add and browse buttons are turned off too, so
        		// those buttons must already exist when this panel is built.
        		if (!session.isUserSystemMember() && useFilterAdmin==false)
        		{
        			filterButtons[i].setEnabled(false);
        			rulesBasedRestoreDialog.addButton.setEnabled(false);
        			rulesBasedRestoreDialog.browseButton.setEnabled(false);
        		}
        	}
        	catch (Exception ex)
        	{
        		MessageBox.post(ex);
        	}
        	
        	// Places the boxes two per row: indexes 0 to 3 go to cells 1.1, 1.2, 2.1 and 2.2.
        	this.filterOptionsPanel.add(row + "." + col + ".left.center",filterButtons[i]);        
          	if (++col > 2)
          	{
          		row++;
          		col = 1;
          	}
        }
        // An empty label fills cell 3.2, below the four boxes.
        JLabel fake = new JLabel();
        this.filterOptionsPanel.add("3.2.center.center", fake);

		executeButton = new JButton(appReg.getString("execute"));
        executeButton.setToolTipText(appReg.getString("execute.TIP"));
        executeButton.setMnemonic((appReg.getString("execute.MNEMONIC")).charAt(0));
        executeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event) 
    		{
    			// Vectors collect the shown card's criteria names and values.
    			Vector entryList = new Vector();
        		Vector valueList = new Vector();
        		
        		//Always use the SearchCriteriaPanel
        		searchCriteriaPanel.getEntryValues(entryList, valueList);
        		
        		String entris[] =  (String[])entryList.toArray(new String[entryList.size()]);
    			String values[] =  (String[])valueList.toArray(new String[valueList.size()]);

            	// Unchecked boxes leave 0 and a checked box i gives i+1; with access and pending
            	// checked the array is {1, 0, 3, 0}.
            	int[] filterCriteria = new int[NUMBER_OF_CHECK_BOXES];
        		   	
        	    for(int i = 0; i < NUMBER_OF_CHECK_BOXES; i++)
        	    {
        	        if(filterButtons[i].isSelected())
        	        	filterCriteria[i] = i + 1;             	   	        
        	    }
        	    
        	    
        	    // The wait cursor is reset after the try, whether the query succeeds or its error
        	    // is shown.
        	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    			// Execute the query
    			try
    			{
    				IMANArchiveRestoreService rulesBasedRestore = session.getArchiveRestoreService();
    				matchingComponents = rulesBasedRestore.rulesBasedRestoreQry(query, entris, values, filterCriteria);
    				// Replaces the dialog list's contents with the non-null results.
    				loadComponents();
    				
    				rulesBasedRestoreDialog.restoreDataList.repaint();
    				rulesBasedRestoreDialog.restoreDataList.validate();
    			}
    			catch (Exception ex)
    			{
    				MessageBox mb = new MessageBox(ex);
    				mb.setModal(true);
    				mb.setVisible(true);
    			}
    			setCursor(Cursor.getDefaultCursor());
    			
    			// A null result, meaning no query has succeeded yet, shows no warning; only an
    			// empty array does.
    			if (matchingComponents != null && matchingComponents.length == 0)
    			{
    				MessageBox mb =  new MessageBox(parent, appReg.getString("noObjectsFound"), appReg.getString("command.TITLE"), 
    						MessageBox.WARNING);
    				mb.setModal(true);
    				mb.setVisible(true);
    				return;
    			}    			
    		}
        });

		rightButtonPanel = new JPanel(new ButtonLayout());
		rightButtonPanel.setEnabled(true);
		rightButtonPanel.setVisible(true);
		rightButtonPanel.add(executeButton);
		    	
    	cardLayout = new CardLayout();
    	queryCards = new JPanel();
        queryCards.setLayout(cardLayout);
    	
        // The workspace query name may come from the server text k_find_general_name, while the
        // other three names come from the registry.
        irSearchCriteriaPanel = new SearchCriteriaPanel(getQueryComponent(appReg.getString("irqry"))); 
        itemSearchCriteriaPanel = new SearchCriteriaPanel(getQueryComponent(appReg.getString("itemqry")));  
        datasetSearchCriteriaPanel = new SearchCriteriaPanel(getQueryComponent(appReg.getString("datasetqry")));
        generalQryName = this.getTextServerString("k_find_general_name", appReg.getString("workspaceqry"));
        workspaceSearchCriteriaPanel = new SearchCriteriaPanel(getQueryComponent(generalQryName));
        
    	// Each card key equals its query name, so a radio listener can show a card and look up its
    	// query with the same string.
    	queryCards.add(new JScrollPane(irSearchCriteriaPanel),appReg.getString("irqry"));
		queryCards.add(new JScrollPane(itemSearchCriteriaPanel),appReg.getString("itemqry"));
		queryCards.add(new JScrollPane(datasetSearchCriteriaPanel),appReg.getString("datasetqry"));
		queryCards.add(new JScrollPane(workspaceSearchCriteriaPanel),generalQryName);
		cardLayout.show(queryCards, appReg.getString("irqry"));
		    	
    	// The starting state matches the preselected item-revision button.
    	query = getQueryComponent(appReg.getString("irqry"));
    	searchCriteriaPanel = irSearchCriteriaPanel;
    	
		// The date/requestor panel and the query cards share this area; setDateRequestorPanel and
		// setQueryPanel decide which one is visible.
		informationPanel.add("unbound.nobind.center.top", dateRequestorPanel);
    	informationPanel.add("unbound", queryCards);
    	informationPanel.add("bottom.bind", rightButtonPanel);
    	
    	queryOptionsPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
    	
    	itemRevisionButton = new JRadioButton(appReg.getString("itemrevision"));
		itemButton = new JRadioButton(appReg.getString("item"));
		datasetButton = new JRadioButton(appReg.getString("dataset"));
		workspaceButton = new JRadioButton(appReg.getString("workspace"));
		
    	ButtonGroup buttonGroup = new ButtonGroup(); 
		buttonGroup.add(itemRevisionButton);
		buttonGroup.add(itemButton);
		buttonGroup.add(datasetButton);
		buttonGroup.add(workspaceButton);
		itemRevisionButton.setSelected(true);
    	
		queryOptionsPanel.add("left.bind", itemRevisionButton);
		queryOptionsPanel.add("unbound.bind", itemButton);
		queryOptionsPanel.add("unbound.bind", datasetButton);
		queryOptionsPanel.add("right.bind", workspaceButton);
		queryOptionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),appReg.getString("targetclass")));
    	    						
		// Each target-class listener switches query, card and searchCriteriaPanel together, brings
		// back the query view, clears the result list and lets the dialog recheck its buttons.
		itemButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			if (itemButton.isSelected())
    			{	
    				query = getQueryComponent(appReg.getString("itemqry"));
    	    		cardLayout.show(queryCards, appReg.getString("itemqry"));
    	    		searchCriteriaPanel = itemSearchCriteriaPanel;
    	    		setQueryPanel(true);
    	    		rulesBasedRestoreDialog.clearList();
    	    		rulesBasedRestoreDialog.validateButtons();
    			}	
    		}
    	});

    	itemRevisionButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			if (itemRevisionButton.isSelected())
    			{	
    				query = getQueryComponent(appReg.getString("irqry"));
    		    	cardLayout.show(queryCards, appReg.getString("irqry"));
    		    	searchCriteriaPanel = irSearchCriteriaPanel;
    				setQueryPanel(true);
    				rulesBasedRestoreDialog.clearList();
    				rulesBasedRestoreDialog.validateButtons();
    			}	
    		}
    	});
    	
		datasetButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			if (datasetButton.isSelected())
    			{	
    				query = getQueryComponent(appReg.getString("datasetqry"));
    	    		cardLayout.show(queryCards,appReg.getString("datasetqry"));
    	    		searchCriteriaPanel = datasetSearchCriteriaPanel;
    	    		setQueryPanel(true);
    	    		rulesBasedRestoreDialog.clearList();
    	    		rulesBasedRestoreDialog.validateButtons();
    			}	
    		}
    	});
		
		workspaceButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			if (workspaceButton.isSelected())
    			{
    				query = getQueryComponent(generalQryName);
    				cardLayout.show(queryCards, generalQryName);
    		    	searchCriteriaPanel = workspaceSearchCriteriaPanel;
	    			setQueryPanel(true);
    				rulesBasedRestoreDialog.clearList();
    				rulesBasedRestoreDialog.validateButtons();
    			}	
    		}
    	});

		this.setLayout(new VerticalLayout());
		this.add("top", queryOptionsPanel);
		this.add("top", this.filterOptionsPanel);
		this.add("top", new Separator());
	    this.add("unbound", informationPanel);
	    	   
    }
       
    /**
     * Finds a saved query by name through the ImanQuery type component; if the lookup throws, the
     * error is shown and null is returned.
     */
    private IMANComponentQuery getQueryComponent(String name)
    {
    	IMANComponentQuery query = null;
		try
		{
			IMANComponentQueryType qryType = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
			query = (IMANComponentQuery) qryType.find(name);
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
		return query;
    }
	
	/**
	 * Returns null unless the date/requestor view is showing.
	 */
	protected String getComments() 
	{
		String comments = null;
		if (this.isDateRequestorPanelVisible())
			comments = commentsText.getText();
		return comments;
	}
	
	/**
	 * true hides the query cards and the Execute button; false only hides this view and does not
	 * bring the cards back, which takes setQueryPanel(true).
	 */
	protected void setDateRequestorPanel(boolean visible) 
	{
		if (visible)
		{
			queryCards.setVisible(false);
			dateRequestorPanel.setVisible(visible);
			rightButtonPanel.setEnabled(false);
			rightButtonPanel.setVisible(false);
		}
		else
		{
			dateRequestorPanel.setVisible(visible);
		}
	}
	
	protected void setDate(String strDate) 
	{
		dateField.setText(strDate);
	}
	
	protected void setRequestor(String strRequestor) 
	{
		requestor.setText(strRequestor);
	}
	
	/**
	 * true shows the cards and Execute and hides the date/requestor view; false only hides the
	 * cards.
	 */
	protected void setQueryPanel(boolean visible) 
	{
		if (visible)
		{
			queryCards.setVisible(visible);
			dateRequestorPanel.setEnabled(false);
			dateRequestorPanel.setVisible(false);
			rightButtonPanel.setEnabled(true);
			rightButtonPanel.setVisible(true);
		}
		else
		{
			queryCards.setVisible(visible);
		}
	}
	
	protected void setComments(String strComments) 
	{
		commentsText.setText(strComments);
	}
	
	protected boolean isDateRequestorPanelVisible()
	{
		return dateRequestorPanel.isVisible();
	}
	
	protected boolean isQueryPanelVisible()
	{
		return queryCards.isVisible();
	}

	/**
	 * Clears the dialog list, then adds the non-null results in order; matchingComponents must be
	 * non-null when this runs.
	 */
	private void loadComponents()
    {
		rulesBasedRestoreDialog.clearList();
    	for (int i = 0; i < matchingComponents.length; i++)
    	{	
    		if (matchingComponents[i] == null)
    			continue;

    		rulesBasedRestoreDialog.listModel.addElement(matchingComponents[i]);
    	}
    }

	//Get a server defined literal string and return a default if no server defined name exists
	private String getTextServerString(String literalName, String defaultStr)
    {
    	// The text service is fetched once and cached; a failure leaves it null, and the default
    	// is returned.
    	try
    	{
    		if (textService == null)
    			textService = session.getTextService();
    	}
    	catch (Exception ex)
    	{
    		textService = null;
    	}

    	if (textService == null)
    		return defaultStr;

    	String value = defaultStr;
    	Object bean[] = null;
    	try
    	{
    		String textValue = textService.getTextValue(literalName);
    		// Null or empty server text falls back to the default, as does any exception from the
    		// lookup.
    		if (textValue == null || textValue.length() < 1)
    			value = defaultStr;
    		else
    			value = textValue;
    	}
    	catch (Exception ex)
    	{
    		value = defaultStr;
    	}
    	return value;	
    }
		
    //Constants
    private int NUMBER_OF_CHECK_BOXES = 4;
}
