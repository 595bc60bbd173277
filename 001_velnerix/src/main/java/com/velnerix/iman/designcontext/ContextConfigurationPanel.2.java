package com.velnerix.iman.designcontext;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Configuration step of the design context application. It lets the user pick a product context, a
 * revision rule and a variant rule, and shows part appearances beside their installation assembly
 * lines in two tables whose row order and scrolling are kept in step.
 */
public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext,
        ApplicationOpenComponentListener, AIFApplicationCloseListener, BOMEventListener {

    private Registry designContextRegistry;

    private DesignContextApplication designContextApp;
    private IMANSession session;
    private RDVUtilities rdvUtil = null;
    private boolean debug;
    private JComboBox productContextComboBox;
    private ProductContext[] productContextArray;

    private ProductContext currentProductContext = null;
    private JLabel itemIDLabel;

    protected JComboBox revRuleComboBox; 
    private JButton varRuleLoadButton; 
    private JLabel workPartAppearanceListLabel;
    private JLabel installationAssemblyListLabel;

    private int workPartAppearanceListCount;
    private int installationAssemblyListCount;

    private JButton backButton; 

    private int eventForPartAppearanceScrollBar = 0;
    private int eventForPartAppearanceInstallationScrollBar = 0;

    /**
     * False while one control repopulates others or a table is being reordered. Listeners check it
     * to ignore events caused by that work.
     */
    private boolean propagateUpdates = true;

    private AIFDesktop desktop;

    protected JPanel bindPanel;
    protected JButton nextButton;

    /**
     * partAppearanceBOMLines and partAppearanceInstallationBOMLines are parallel. Entry i of each
     * describes the same table row, and installation entries may be null.
     */
    protected Vector partAppearanceBOMLines = new Vector();
    protected IMANTable partAppearanceTable;
    protected Vector selectedPartAppearanceBOMLines = new Vector();
    protected Vector selectedIABOMLines = new Vector();

    protected Vector partAppearanceInstallationBOMLines = new Vector();
    protected IMANTable partAppearanceInstallationTable;
    Hashtable targetIAs;
    protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;

    protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;

    private boolean updateScreenInProgress = false;

    protected boolean bomChanged = false;
	private boolean windowDirty = false;

    /**
     * Renders revision rule items. Opacity lets the selected colors show. The selected item's full
     * text becomes the list tooltip, which helps where the combo box width cuts the text.
     */
    private class ComboBoxCellRenderer extends JLabel implements ListCellRenderer {

        public ComboBoxCellRenderer() {
            setOpaque(true);
        }
        public Component getListCellRendererComponent(JList list, 
                Object obj,
                int i,
                boolean isSelected,
                boolean cellHasFocus) {
			final JList theList = list;
			ToolTipManager.sharedInstance().registerComponent(theList);
            if (obj != null && obj.toString().length()>0) {
                setText(obj.toString());
                setBackground(isSelected ? Color.blue : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
				if(isSelected)
					list.setToolTipText(obj.toString());
            } else {
                // A single space instead of empty text keeps the placeholder row from collapsing
                // in height.
                setText(" ");
				if(isSelected)
	                list.setToolTipText(null);
            }
            return this;
        }
    }

    /**
     * designContextRegistry, session and designContextApp must be set before this runs. They are
     * used without null checks.
     */
    private void initialize() throws Exception {

        JLabel configLabel = new JLabel(designContextRegistry.getString("configureContext.TITLE", 
                "Configure Work Part Context"));
        Font l1Font = configLabel.getFont();
        configLabel.setFont(new Font(l1Font.getName(), 
            Font.BOLD + Font.ITALIC, l1Font.getSize() + 2));

        /*----------------------------------------------------
    	  Create the product context label, combo box, and item id label
    	 ----------------------------------------------------*/
        JLabel productContextLabel = new JLabel(designContextRegistry.getString("productContext.TITLE", 
                "Select Product Context"));
        productContextComboBox = new JComboBox();
        // The empty first item stands for "no product context". Selecting it disables the revision
        // rule combo box.
        productContextComboBox.addItem("");

        itemIDLabel = new JLabel("");
        Font itemLabelFont = itemIDLabel.getFont();
        itemIDLabel.setFont(new Font(itemLabelFont.getName(), 
            Font.BOLD + Font.ITALIC, itemLabelFont.getSize() + 2));
        itemIDLabel.setBackground(Color.cyan);
        itemIDLabel.setForeground(Color.red);
        itemIDLabel.setPreferredSize(new Dimension(500,25));

        JPanel itemIDPanel = new JPanel(new PropertyLayout());
    	itemIDPanel.add("1.1", productContextLabel);
    	itemIDPanel.add("1.2", productContextComboBox);
    	itemIDPanel.add("1.3", itemIDLabel);

        /*----------------------------------------------------
    	  Create the revision rule label, combo box, and variant rule load button.
    	 ----------------------------------------------------*/

        JLabel revRuleLabel = new JLabel(designContextRegistry.getString("revisionRule.TITLE", 
                "Select Revision Rule"));
        revRuleComboBox = new JComboBox();
        revRuleComboBox.setRenderer(new ComboBoxCellRenderer());
        revRuleComboBox.setPreferredSize(new Dimension(400,25));
        // The empty first item stands for "no revision rule". The variant rule button ignores
        // clicks while it is selected.
        revRuleComboBox.addItem("");

        varRuleLoadButton = new JButton(designContextRegistry.getString("varRule.TITLE", 
                "Select Variant Rule"));
        varRuleLoadButton.setPreferredSize(new Dimension(200, 25));
        varRuleLoadButton.setEnabled(false);

        JPanel revRulePanel = new JPanel(new HorizontalLayout());                              

    	revRulePanel.add("left.nobind", revRuleLabel);
    	revRulePanel.add("left.bind",   revRuleComboBox);
        revRulePanel.add("right.nobind.right.center", varRuleLoadButton);

        /*----------------------------------------------------
    	  create the "Part Appearance" and "Installation Assembly" labels.
    	 ----------------------------------------------------*/

        workPartAppearanceListCount = 0;
        installationAssemblyListCount = 0;
        // Both counts start at zero, so the labels first read "0 Part Appearances" and "0
        // Installation Assemblies".
        workPartAppearanceListLabel = new JLabel(new StringBuffer().append(workPartAppearanceListCount)
                .append(" ").append(designContextRegistry.getString("workPartAppearanceListLabel.TITLE", 
                "Part Appearances")).toString());
        installationAssemblyListLabel = new JLabel(new StringBuffer()
                .append(installationAssemblyListCount).append(" ")
                .append(designContextRegistry.getString("installationAssemblyListLabel.TITLE", 
                "Installation Assemblies")).toString());

        /*----------------------------------------------------
    	  Create the clear buttons
    	 ----------------------------------------------------*/
        Registry reg = Registry.getRegistry("com.velnerix.iman.workflow.commands.assign.assign");
		JButton clearWPAButton = new JButton(designContextRegistry.getImageIcon("clearButton.ICON"));
		JButton clearIAButton = new JButton(designContextRegistry.getImageIcon("clearButton.ICON"));
        clearWPAButton.setMargin(new Insets(0,0,0,0));
        clearWPAButton.setFocusPainted(false);
        clearIAButton.setMargin(new Insets(0,0,0,0));
        clearIAButton.setFocusPainted(false);
        clearWPAButton.setToolTipText(reg.getString("clearAll.TOOLTIP"));
        clearIAButton.setToolTipText(reg.getString("clearAll.TOOLTIP"));
        clearWPAButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Clearing the stored selection and then reapplying it deselects every part
				// appearance row.
				selectedPartAppearanceBOMLines.removeAllElements();
				setSelectedPartAppearanceBOMLines();
			}
		});
        clearIAButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				selectedIABOMLines.removeAllElements();
				setSelectedInstallationBOMLines();
			}
		});

        /*----------------------------------------------------
    	  Determine if the "Install Assembly Selection preference is available
    	 ----------------------------------------------------*/
		boolean iaSelectionCapabilityPref  = session.getPreferenceService().isTrue(0,"PortalDesignContextSupportInstallationAssemblySelection");
		if (debug) {
			Debug.println("PortalDesignContextSupportInstallationAssemblySelection=>"+iaSelectionCapabilityPref+"<");
		}

        /*----------------------------------------------------
    	  Set the header for the List definition panels
    	 ----------------------------------------------------*/
        JPanel partAppearanceHeader = new JPanel(new HorizontalLayout());
        partAppearanceHeader.add("left.bind", clearWPAButton);
        // The clear button for installation assemblies is shown only when the installation
        // assembly selection preference is true.
        if( iaSelectionCapabilityPref == true )
        	partAppearanceHeader.add("right.bind", clearIAButton);
        partAppearanceHeader.add("left.bind",  workPartAppearanceListLabel);
        partAppearanceHeader.add("right.bind", installationAssemblyListLabel);


        /*----------------------------------------------------
          P R E F E R E N C E   C O L U M N   C O N T R O L
    	 ----------------------------------------------------*/
    	if (rdvUtil == null) {
    	    // Created only when not already supplied, using the application's session.
    	    rdvUtil = new RDVUtilities(this.designContextApp, 
    	                               (IMANSession)this.designContextApp.getSession());
    	}

    	String[] columns = rdvUtil.getPreferenceStringArray("PortalPSEColumnsShownPref");

		// The Portal preference wins. The PSE preference is read only when the Portal one is null
		// or empty. Widths fall back the same way.
		if ( columns == null || columns.length <= 0 )
			columns = rdvUtil.getPreferenceStringArray("PSEColumnsShownPref");


        String[] widths = rdvUtil.getPreferenceStringArray("PortalPSEShownColumnWidthsPref");


		if ( widths == null || widths.length <= 0 )
			widths = rdvUtil.getPreferenceStringArray("PSEShownColumnWidthsPref");

        String[] colwidths = new String[columns.length];

		// Columns without a configured width get "10". Example: five columns and three widths give
		// widths 1 to 3 as configured, and "10" for columns 4 and 5.
		for (int col = 0;col<columns.length;col++)
		{
			if ( col < widths.length )
				colwidths[col] = widths[col];
			else
				colwidths[col] = "10";
		}

        int numcolumns = columns.length;
    	String temp;
    	for (int col = 0; col < numcolumns; col++)
        {
    	   	// Bare property names are qualified with the BOMLine type, so "x" becomes "BOMLine.x".
    	   	// Names that already contain a dot are kept.
    	   	if (columns[col].indexOf(".") < 0)
        	{
    	   		temp = "BOMLine" +"."+ columns[col];
                columns[col] = temp;
        	}
        }

        /*----------------------------------------------------
    	  Create the part appearance and installation assembly tables
    	 ----------------------------------------------------*/
        partAppearanceTable = new IMANTable(session, columns);
        partAppearanceTable.setColumnWidths(colwidths);

        // Installation rows are selectable only under the same preference, matching the clear
        // button in the header.
        partAppearanceInstallationTable = new IMANTable(session, columns);
        targetIAs = new Hashtable();
        /*----------------------------------------------------
    	  set the selectable mode if the preference is available
    	 ----------------------------------------------------*/
        partAppearanceInstallationTable.setRowSelectionAllowed(iaSelectionCapabilityPref);
        partAppearanceInstallationTable.setColumnWidths(colwidths);


        JScrollPane partAppearancePanel = new JScrollPane(partAppearanceTable);

        JScrollPane installationAssemblyPanel = new JScrollPane(partAppearanceInstallationTable);

        SplitPane bomTreeSplitPane = new SplitPane(0);
        bomTreeSplitPane.setLeftComponent(partAppearancePanel);
        bomTreeSplitPane.setRightComponent(installationAssemblyPanel);
        bomTreeSplitPane.setDividerLocation(.5);
        bomTreeSplitPane.setDividerSize(10);  

        /*----------------------------------------------------
    	  create the back and next buttons
    	 ----------------------------------------------------*/
        backButton = new JButton(designContextRegistry.getString("back.TITLE", 
                "Back"));
        backButton.setToolTipText(designContextRegistry.getString("back.TIP", 
                "Go to the previous panel"));

        nextButton = new JButton(designContextRegistry.getString("next.TITLE", 
                "Next"));
        nextButton.setEnabled(false);
        nextButton.setToolTipText(designContextRegistry.getString("next.TIP", 
                "Go to the next panel"));

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);

        /*----------------------------------------------------
    	  Create the panel to hold the context definition objects
    	 ----------------------------------------------------*/
        bindPanel = new JPanel(new VerticalLayout());

        bindPanel.add("top.nobind.left", configLabel); 
        bindPanel.add("top.nobind.left",  itemIDPanel);
        bindPanel.add("top.bind",        new JSeparator()); 
        bindPanel.add("top.bind",        revRulePanel);
        bindPanel.add("top",             new Separator()); 
        bindPanel.add("top",             partAppearanceHeader);

        add("top", bindPanel);
        add("unbound.bind", bomTreeSplitPane);
        add("bottom.bind", buttonPanel);
        add("bottom.bind",  new Separator());                                    

        /*----------------------------------------------------
    	  Add action listeners to the to the controls
    	 ----------------------------------------------------*/

        // The product context combo box action to populate the context configuration screen with those
    	// context options which are related to the selected product context

        productContextComboBox.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                designContextApp.setMRUState(true);

                if (propagateUpdates)
                {
                    int selectedProductContext = productContextComboBox.getSelectedIndex();
                    // No selection, as can happen while the combo box is being emptied.
                    if (selectedProductContext == -1)
                        return;
                    // Clearing and refilling revRuleComboBox fires its action listener. With this
                    // flag false, that listener does nothing, so only the single update below
                    // runs.
                    propagateUpdates = false;
                    revRuleComboBox.removeAllItems();
                    revRuleComboBox.addItem("");

                    // If a product context was selected, enable and fill the revision rule combo box.
                    if (selectedProductContext > 0)
                    {
                    	// Index 0 is the empty placeholder, so combo box index n maps to
                    	// productContextArray[n-1].
                    	currentProductContext = productContextArray[selectedProductContext-1];
                    	revRuleComboBox.setEnabled(true);
                    	populateRevisionRuleComboBox();
                    }
                    else
                    	revRuleComboBox.setEnabled(false);

                    nextButton.setEnabled(false);
                    varRuleLoadButton.setEnabled(false);

                    startUpdateScreenOperation(session);
                    propagateUpdates = true;
                }
            }
        });


        // The revision combo box action to populate and load the context configuration screen with those
    	// revision rule and variant rule options which are related to the selected revision rule

        revRuleComboBox.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(propagateUpdates && !designContextApp.appPanel.finishOperationInProgress)
                {
					if( parentPanelDesignContextApplicationPanel.scoIsValid == true ) {
						String selectedRRule = (String)revRuleComboBox.getSelectedItem();
						String savedRRule = parentPanelDesignContextApplicationPanel.pastedOrSentRevisionRule.toString();
						// Matched as a substring, because the displayed item need only contain the
						// saved rule text.
						if ( selectedRRule.indexOf(savedRRule) == -1 ) {
							if ( parentPanelDesignContextApplicationPanel.confirmSCOInvalid() == false ){
								// When the user declines, the item holding the saved rule is
								// selected again. That reselection re-enters this listener, where
								// the saved rule passes the check.
								for (int i=0; i<revRuleComboBox.getItemCount(); i++) {
									String t = (String)(revRuleComboBox.getItemAt(i));
									if ( t.indexOf(savedRRule) != -1 ) {
										revRuleComboBox.setSelectedIndex(i);
										break;
									}
								}
								return;
							}
						}
					}
					// Both buttons are disabled before the screen update starts. Nothing in this
					// listener enables them again.
					nextButton.setEnabled(false);
                    varRuleLoadButton.setEnabled(false);

                    startUpdateScreenOperation(session);
                    // currentProductContext is set only by the product context listener when a
                    // non-placeholder item is chosen.
                    currentProductContext.setSelectedRevisionRuleIndex(revRuleComboBox.getSelectedIndex());
                }
            }
        });

        // Load a variant rule, but only once a revision rule has been selected.

        varRuleLoadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The empty placeholder means no revision rule, so there is nothing to load a
                // variant rule against.
                if (revRuleComboBox.getSelectedItem().equals(""))
                    return;

                varRuleLoadButtonActionPerformed(e);
            }
        });

        /*----------------------------------------------------
    	  Synchronize the scroll bar or the two BOM and Installation 
    	  Assembly Panels.
    	 ----------------------------------------------------*/

        JScrollBar partAppearanceVerticalScrollBar = partAppearancePanel.getVerticalScrollBar();
        JScrollBar partAppearanceInstallationVerticalScrollBar = installationAssemblyPanel.getVerticalScrollBar();

        // Keep the two vertical scroll bars in step
        partAppearanceVerticalScrollBar.addAdjustmentListener(
                new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e)
                    {
                        // Each listener raises its own flag before moving the other bar. The echo
                        // event from setValue therefore finds the flag set and does not move the
                        // first bar back. Example: the left bar is dragged to 120, so the right
                        // bar is set to 120, and the right listener leaves the left bar alone.
                        eventForPartAppearanceScrollBar=1;
                        if(eventForPartAppearanceInstallationScrollBar==0)
                        {
                            partAppearanceInstallationVerticalScrollBar.setValue(partAppearanceVerticalScrollBar.getValue());
                        }
                        eventForPartAppearanceScrollBar=0;
                    }
                });


        partAppearanceInstallationVerticalScrollBar.addAdjustmentListener(
                new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e)
                    {
                        eventForPartAppearanceInstallationScrollBar=1;
                        if(eventForPartAppearanceScrollBar==0)
                        {
                            partAppearanceVerticalScrollBar.setValue(partAppearanceInstallationVerticalScrollBar.getValue());
                        }
                        eventForPartAppearanceInstallationScrollBar=0;
                    }
                });

        /*----------------------------------------------------
    	  listeners for the back and next buttons
    	 ----------------------------------------------------*/

        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {

                startBackButtonOperation(session);
            }
        });

        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                // Disabled before the operation starts, so a second click cannot start another.
                nextButton.setEnabled(false);
                startNextButtonOperation(session);
            }
        });

        // Synchronize the list order of the root and contextual tables
        partAppearanceTable.getModel().addTableModelListener(
                new TableModelListener(){
                    public void tableChanged(TableModelEvent e)
                    {
                        IMANTable rootTable = partAppearanceTable;
                        IMANTable contextTable = partAppearanceInstallationTable;
                        Vector rootList = partAppearanceBOMLines;
                        // Only events spanning more than one row, on a table of two or more rows,
                        // are treated as a reorder. Single row updates and one row tables leave
                        // the vectors untouched.
                        if(propagateUpdates && rootTable.getRowCount() >= 2 
                                && e.getFirstRow() != e.getLastRow() )
                        {
                            // Cleared while the other table is rebuilt, so that table's own
                            // listener does not react to the rows added here and undo the order.
                            propagateUpdates = false;
                            // idx[j] is the position in partAppearanceBOMLines of the line now
                            // shown in row j, matched by identity. Example: the list was [A,B,C]
                            // and the table now shows [C,A,B], so idx = [2,0,1] and both vectors
                            // are rearranged into the displayed order.
                            int[] idx = new int[rootTable.getRowCount()];
                            for(int j = 0; j < rootTable.getRowCount(); j++)
                            {
                                for (int i = 0; i <rootList.size(); i++ )
                                {
                                    if ((IMANComponentBOMLine)(rootTable.getRow(j).getComponent()) == (IMANComponentBOMLine)rootList.elementAt(i))
                                    {
                                        idx[j] = i;
                                        break;
                                    }
                                }
                            }
                            // Both vectors are permuted from a copy, because writing in place
                            // would overwrite entries not yet read. Both get the same permutation,
                            // so index i always pairs a part appearance with its installation
                            // assembly line.
                            Vector tmpVec = (Vector)partAppearanceBOMLines.clone();

                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object obj = tmpVec.get(idx[i]);
                                partAppearanceBOMLines.setElementAt(obj, i);
                            }
                            tmpVec = (Vector)partAppearanceInstallationBOMLines.clone();
                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object obj = tmpVec.get(idx[i]);
                                partAppearanceInstallationBOMLines.setElementAt(obj, i);
                            }

                            // Need to reorder the child table to match it's parent
                            contextTable.removeAllRows();
                            contextTable.sortColumn(null,true);
                            try
                            {
                                for(int i = 0; i < idx.length; i++)
                                {
                                    IMANComponentBOMLine tmp = (IMANComponentBOMLine)partAppearanceInstallationBOMLines.get(i);
                                    // An installation assembly entry may be null. An empty row
                                    // keeps the two tables aligned row for row.
                                    if( tmp == null )
                                        contextTable.addEmptyRow();
                                    else
                                        contextTable.addRow(tmp);
                                }
                            }
                            catch (Exception ex)
                            {
                                String[] msgArray = { 
                                		"ContextConfigurationPanel: partAppearanceTable.getModel().addTableModelListener ",
                                		"Failed while adding the BOMLines to Installaiton assembly table" };
                            	RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(ex,msgArray));
                            	String msgText = designContextRegistry.getString("failedWhileAddingBOMLinesToInstallationAssembly",
                                        "Failed while adding the BOMLines to Installaiton assembly table");
                                String msgTitle = 
                                	new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                    "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtConfigLabel.TITLE", 
                                    "Context Configuration")).append((debug ? "[partAppearanceTable.getModel().addTableModelListener()]":"")).toString();	
                                MessageBox.post(desktop, msgText, msgTitle, 3);
                                
                            }
                            propagateUpdates = true;
                            // Row positions changed, so the remembered selections are applied
                            // again to the reordered tables.
                            setSelectedPartAppearanceBOMLines();
                            setSelectedInstallationBOMLines();
                        }
                    }
                });

        // Synchronize the list order of the contextual and root tables
        partAppearanceInstallationTable.getModel().addTableModelListener(
                new TableModelListener(){
                    public void tableChanged(TableModelEvent e)
                    {
                        IMANTable rootTable = partAppearanceInstallationTable;
                        IMANTable contextTable = partAppearanceTable ;
                        Vector rootVector = partAppearanceInstallationBOMLines;
                        Vector contextVector = partAppearanceBOMLines;

                        if(propagateUpdates && rootTable.getRowCount() >= 2 
                                && e.getFirstRow() != e.getLastRow() )
                        {
                            propagateUpdates = false;
                            int[] idx = new int[rootTable.getRowCount()];
                            for(int j = 0; j < rootTable.getRowCount(); j++)
                            {
                                if( rootTable.getRow(j) != null )
                                {
                                    for (int i = 0; i <rootVector.size(); i++ )
                                    {
                                    	if ((IMANComponentBOMLine)(rootTable.getRow(j).getComponent()) == (IMANComponentBOMLine)rootVector.elementAt(i))
										{
											//check if this was already processed back in the table 
                                            boolean exists = false;
                                            // The same line, or several null entries, can occur
                                            // more than once in the installation list. Indices
                                            // already claimed by earlier rows are skipped.
                                            // Example: rows [null, X, null] against the list [X,
                                            // null, null] give idx = [1, 0, 2] rather than [1, 0,
                                            // 1].
                                            for( int k = 0; k < j; k++ )
                                            {
                                            	if( idx[k] == i )
                                            	{
                                                    exists = true;
                                                    break;
                                                }
                                            }
                                            if( exists == false )
                                            {
                                            	idx[j] = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                                else //Check for null too to make sure correct element is found
                                {
                                    // Empty rows are matched to null list entries, using the same
                                    // rule of taking the first index not yet claimed.
                                    for (int i = 0; i <rootVector.size(); i++ )
                                    {
                                    	if (rootVector.get(i) == null )
										{
											//check if this was already processed back in the table 
                                            boolean exists = false;
                                            for( int k = 0; k < j; k++ )
                                            {
                                            	if( idx[k] == i )
                                            	{
                                                    exists = true;
                                                    break;
                                                }
                                            }
                                            if( exists == false )
                                            {
                                            	idx[j] = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            Vector tmpVec = (Vector)partAppearanceInstallationBOMLines.clone();
                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object obj = tmpVec.get(idx[i]);
                                partAppearanceInstallationBOMLines.setElementAt(obj, i);
                            }

                            tmpVec = (Vector)partAppearanceBOMLines.clone();
                            for(int i = 0; i < idx.length; i++ )
                            {
                                Object obj = tmpVec.get(idx[i]);
                                partAppearanceBOMLines.setElementAt(obj, i);
                            }

                            // Need to reorder the child table to match it's parent
                            contextTable.removeAllRows();
                            contextTable.sortColumn(null,true);
                            try
                            {
                                for(int i = 0; i < idx.length; i++)
                                    contextTable.addRow(contextVector.get(i));
                            }
                            catch (Exception ex)
                            {
                                String[] msgArray = { 
                                		"ContextConfigurationPanel: partAppearanceInstallationTable.getModel().addTableModelListener ",
                                		"Failed while adding the BOMLines to part appearance table" };
                            	RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(ex,msgArray));
                            	String msgText = designContextRegistry.getString("failedWhileAddingBOMLinesToPartAppearanceTable",
                                        "Failed while adding the BOMLines to part appearance table");
                                String msgTitle = 
                            		new StringBuffer().append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
                                "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtConfigLabel.TITLE", 
                                "Context Configuration")).append((debug ? "[partAppearanceInstallationTable.getModel().addTableModelListener()]":"")).toString();	
                                MessageBox.post(desktop, msgText, msgTitle, 3);
                            }
                            propagateUpdates = true;
                        }
                    }
                });


        partAppearanceTable.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Stop processing if we are in the midst of an adjustment
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // Both tables trigger the same target and PSE selection operations, so a selection
                // in either table updates the same state.
                startSetTargetOperation(session);
                startPSESelectionOperation(session);

            }
        });

        partAppearanceInstallationTable.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Stop processing if we are in the midst of an adjustment
                if (e.getValueIsAdjusting()) {
                    return;
                }

                startSetTargetOperation(session);
                startPSESelectionOperation(session);

            }
        });


        /* 
    	  Refresh the panel's contents when it is attached to its parent.
         */
        this.addAncestorListener(new AncestorListener() {

            public void ancestorRemoved(AncestorEvent event)
            {
                // do nothing.
            }

        	@Override
            public void ancestorAdded(AncestorEvent event)
            {
        		// The panel registers itself as current each time it is attached, before any
        		// refresh work.
        		designContextApp.setCurrentPanel(ContextConfigurationPanel.this);

        		// A dirty window takes priority. In that branch bomChanged is left set, and it is
        		// handled the next time the panel is shown.
        		if( windowDirty == true )
        		{
        			selectedProductContextRevRuleObject.setBOMPanel(null);
        			// Reselecting the current index still fires the combo box action event. This
        			// reruns the revision rule listener and rebuilds the screen from the same
        			// rule.
        			revRuleComboBox.setSelectedIndex(revRuleComboBox.getSelectedIndex());
        			windowDirty = false;
        		}
        		else if (bomChanged){
                    // A full reload through the revision rule combo box is used only when no
                    // update is running and the search engine BOM panel check is false. Otherwise
                    // the existing lines are synchronized and rebuilt, so a second screen update
                    // is not started.
                    if(!updateScreenInProgress){
                        if( searchEngineBOMPanelExistsInPSE(true) == false )
                            revRuleComboBox.setSelectedIndex(revRuleComboBox.getSelectedIndex());
                        else{
                            startEndItemEffectivityAdditionSynchronizationOperation(session);
                            startRebuildBOMLinesOperation(session);
                            startShowUnconfiguredItemsAction(session);
                        }
                    } else {
                        startEndItemEffectivityAdditionSynchronizationOperation(session);
                        startRebuildBOMLinesOperation(session);
                        startShowUnconfiguredItemsAction(session);
                    }
        			designContextApp.getCurrentPanel().repaint();
        			designContextApp.getCurrentPanel().revalidate();
        			bomChanged = false;
        		}
            }

            public void ancestorMoved(AncestorEvent event)
            {
                // do nothing
            }
        });

   	((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).addBOMEventListener(this);
    }
}
