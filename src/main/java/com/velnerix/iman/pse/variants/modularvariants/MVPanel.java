/*
 * Swing panel for authoring modular variant data on the BOM line selected in the shared tree
 * table. A CardLayout switches it between a no-selection notice, a notice for GDE lines and the
 * authoring view. Selection changes flow from selectionHasChanged to setBomLine, which picks the
 * card and hands loaded, non-GDE lines down through AuthoringPanel to TableTreePanel, whose
 * MVTableTree is built on the first such line and rebuilt by refresh. ButtonPanel's buttons read
 * the current MVTableTreeModel to open dialogs or remove entries, routing row actions by the
 * selected category's type. Collapse states, column widths and sorts are loaded from user
 * preferences in the constructor, changed in memory by header mouse listeners and written back by
 * savePreferenceValues.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.common.table.TablePreferences;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.table.JamSortable;
import com.velnerix.iman.pse.treetable.table.JamSwingTable;
import com.velnerix.iman.pse.treetable.table.JamSwingTableNode;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.iman.pse.variants.VariantPanel;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.modularvariants.options.OptionDefinitionDialog;
import com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard.NewOptionWizardDialog;
import com.velnerix.iman.pse.variants.modularvariants.presents.PresentsDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class is the top level panel that holds the MV Authoring panel.
 */
public class MVPanel extends VariantPanel
{
    /**
     * Card names used both to add the three cards and to show them; the strings passed to add and
     * to CardLayout.show must match exactly or show silently does nothing.
     */
    private static final String AUTHORING_PANEL = "MV Authoring";
    private static final String INCOMPATIBLE_LINE_PANEL = "Incompatible BOM Line";
    private static final String NOTHING_SELECTED_PANEL = "Nothing Selected";

	/**
	* property string used to save/restore MV tree collapse states
	*/
	private static final String mvTableCollapseKey = "PSEMVTableCollapseKeys";
	
    // these are the six sub-tables in the MV tree. This property is used to determine
    // the length of the array in which we'll store the collapse value of the MV tabs
    private static final int MVTABLES = 6;
    /**
     * Position, under its parent, of the category whose widths and sorts are neither recorded nor
     * looked up while expert mode is on; both header handlers return early for it.
     */
    private static final int EXPERT_MODE_CONSTRAINTS_TAB_INDEX = 3;
    
	/**
	* column widths of each MV sub-table
	*/
	public String[][] tableColumnWidths = null;

	/**
	* use to control column width in native option
	*/
	private static final String nativeOptionTabColWidthsKey = "PSEMVTableNativeOptionWidths";
	
	/**
	* use to control column width in presented option
	*/
	private static final String presentOptionTabColWidthsKey = "PSEMVTablePresentedOptionWidths";

	/**
	* use to control column width in external option
	*/
	private static final String externalOptionTabColWidthsKey = "PSEMVTableExternalOptionWidths";

	/**
	* use to control column width in validation option
	*/
	private static final String optionValidationTabColWidthsKey = "PSEMVTableOptionValidationWidths";
	
	/**
	* use to control column width in module option constraint
	*/
	private static final String modConstarintTabColWidthsKey = "PSEMVTableModConstraintWidths";
	
	/**
	* use to control column width in child option constraint
	*/
	private static final String childConstraintTabColWidthsKey = "PSEMVTableChildConstraintWidths";
	
	/**
	 * Entry i of this array is the preference key for tableColumnWidths[i], and the row index used
	 * at run time is the active category's position under its parent, so the order here must match
	 * the order of the six categories in the tree.
	 */
	private static String[] mvTableColumnWidthKeys = { nativeOptionTabColWidthsKey, presentOptionTabColWidthsKey,
		externalOptionTabColWidthsKey, optionValidationTabColWidthsKey, modConstarintTabColWidthsKey, childConstraintTabColWidthsKey };


	/**
	* column sorting of each MV sub-table
	*/
	public String[][] tableColumnSorts = null;

	/**
	* use to control column sorting in native option
	*/
	private static final String nativeOptionTabColSortKey = "PSEMVTableNativeOptionSorting";
	
	/**
	* use to control column sorting in presented option
	*/
	private static final String presentOptionTabColSortKey = "PSEMVTablePresentedOptionSorting";

	/**
	* use to control column sorting in external option
	*/
	private static final String externalOptionTabColSortKey = "PSEMVTableExternalOptionSorting";

	/**
	* use to control column sorting in validation option
	*/
	private static final String optionValidationTabColSortKey = "PSEMVTableOptionValidationSorting";
	
	/**
	* use to control column sorting in module option constraint
	*/
	private static final String modConstarintTabColSortKey = "PSEMVTableModConstraintSorting";
	
	/**
	* use to control column sorting in child option constraint
	*/
	private static final String childConstraintTabColSortKey = "PSEMVTableChildConstraintSorting";
	
	/**
	 * Parallel to mvTableColumnWidthKeys: entry i names the preference that holds
	 * tableColumnSorts[i], and both arrays have six entries, so a single category index addresses
	 * either one.
	 */
	private static String[] mvTableColumnSortKeys = { nativeOptionTabColSortKey, presentOptionTabColSortKey,
		externalOptionTabColSortKey, optionValidationTabColSortKey, modConstarintTabColSortKey, childConstraintTabColSortKey };

    
    /*
	* save creation time session
	*/
	private IMANSession theSession;
		
	/**
     * Array of MV tree collapse states. When no stored
     * preference exists it will be initialized to
	 * "1" for each value.
	 */
	private String[] tableCollapseStr = null;
    /**
     * Only the authoring card is kept in a field, because it is the only card the outer methods
     * delegate to; the two warning cards are static text.
     */
    private AuthoringPanel authoringPanel;
    private AbstractBOMLineViewerApplication app;

    /**
     * Reads the session from app, so the application must already have a session; any
     * IMANException from the preference service propagates to the caller and no panel is built.
     */
    public MVPanel(AbstractBOMLineViewerApplication app) throws IMANException
    {
    	// The viewable tree table given to the superclass is the one later read as treeTable in
    	// selectionHasChanged and passed to every MVTableTreeModel.
    	super(app.getViewableTreeTable());
        this.app = app;
        // The card layout must be installed before the cards are added; CardLayout shows the first
        // card added, so the panel starts on the no-selection notice.
        this.setLayout(new CardLayout());

        // add the containers to the card layout
        add(NOTHING_SELECTED_PANEL, new NoSelectionPanel());
        add(INCOMPATIBLE_LINE_PANEL, new IncompatibleBomLinePanel());
        authoringPanel = new AuthoringPanel();
        add(AUTHORING_PANEL, authoringPanel);
        
        theSession = null;
        // The session is kept for savePreferenceValues, which skips all writing while it is null.
        theSession = (IMANSession) app.getSession();
		
		IMANPreferenceService preferenceService = theSession.getPreferenceService();
		// User-level collapse states, one string per sub-table; an empty result means nothing has
		// been stored yet.
		String [] storedCollapseStr = preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_user, mvTableCollapseKey);
		// With no stored value a default of six entries is built and saved at once, so the next
		// start finds a stored array; otherwise the stored array is copied with its own length,
		// which need not be six.
		if (storedCollapseStr.length==0)
		{
			// Create a default 
			tableCollapseStr = new String[MVTABLES];
			int ii;
			for (ii=0; ii<tableCollapseStr.length; ii++)
			{
				// A char plus an empty String is string concatenation, so each entry becomes the
				// one-character string "1", not the char's numeric code.
				tableCollapseStr[ii] = '1' + "";
			}
			
			// Writing the default back here means the preference exists even if the panel is never
			// saved.
			preferenceService.setStringArray(IMANPreferenceService.IMAN_preference_user, mvTableCollapseKey, tableCollapseStr);
		}
		else
		{
			// A fresh array of the stored length is filled element by element so later updates to
			// tableCollapseStr do not write into the array returned by the preference service.
			tableCollapseStr = new String[storedCollapseStr.length];
			int ii=0;
			for (ii=0; ii<storedCollapseStr.length; ii++)
			{
				tableCollapseStr[ii] = storedCollapseStr[ii];
			}
		}
		
		// One TablePreferences is built over all six width keys; each key is then loaded on its
		// own to fill the matching row of tableColumnWidths.
		TablePreferences tablePrefWidth = new TablePreferences(theSession, mvTableColumnWidthKeys);
		tableColumnWidths = new String[mvTableColumnWidthKeys.length][];
		for (int i = 0; i < mvTableColumnWidthKeys.length; i++)
		{
			// A null default is passed, so a key with no stored value comes back as null and is
			// turned into an empty row below; rows are therefore never null.
			String[] colWidthStr = tablePrefWidth.loadPreferences(theSession, mvTableColumnWidthKeys[i], null);
			// Each row is copied value by value; for example a stored {"20","12"} becomes
			// tableColumnWidths[i] = {"20","12"}, widths in average-character units as written by
			// updateMVTableWidthPreference.
			if (colWidthStr != null)
			{
				tableColumnWidths[i] = new String[colWidthStr.length];
				for (int j = 0; j < colWidthStr.length; j++)
					tableColumnWidths[i][j] = colWidthStr[j];
			}
			else
				tableColumnWidths[i] = new String[0];
		}
				
		// Sorting preferences are loaded the same way as widths; each row is either empty or
		// whatever was last stored for that sub-table, which this class writes as {column name,
		// sorting state}.
		TablePreferences tablePrefSorting = new TablePreferences(theSession, mvTableColumnSortKeys);
		tableColumnSorts = new String[mvTableColumnSortKeys.length][];
		// The bound reads the width-key array, which has the same six entries as the sort-key
		// array, so every row of tableColumnSorts is filled.
		for (int i = 0; i < mvTableColumnWidthKeys.length; i++)
		{
			String[] colSortStr = tablePrefSorting.loadPreferences(theSession, mvTableColumnSortKeys[i], null);
			if (colSortStr != null)
			{
				tableColumnSorts[i] = new String[colSortStr.length];
				for (int j = 0; j < colSortStr.length; j++)
					tableColumnSorts[i][j] = colSortStr[j];
			}
			else
				tableColumnSorts[i] = new String[0];
		}
        
	}

    /**
     * Only valid once a loaded non-GDE line has been shown, because the tree and its model are
     * created on the first TableTreePanel.setBomLine call.
     */
    public MVTableTreeModel getTableTreeModel()
    {
        return authoringPanel.getTableTreeModel();
    }

    public void refresh() throws IMANException
    {
        authoringPanel.refresh();
    }

    public void setModified(boolean modified)
    {
        authoringPanel.setModified(modified);
    }

    /**
     * Always returns true, whatever card ends up shown and even when building the authoring view
     * fails.
     */
    public boolean setBomLine(IMANComponentBOMLine bomLine)
    {
    	// A null line and a line not in LOAD_STATE_LOADED both show the no-selection card.
    	if (bomLine == null  ||  bomLine.loadState() != IMANComponentBOMLine.LOAD_STATE_LOADED)
        {
            // Lines that are not fully loaded are treated like no selection, so the authoring
            // model is never built from a partial line.
            showNoSelectionPanel();
        }
        else if (bomLine instanceof IMANComponentGDELine)
        {
            // GDE lines are checked before the authoring path so they never reach the MV model.
            showIncompatibleBomLinePanel();
        }
        else
        {
            try
            {
                // A failure while building or refreshing the authoring tree is shown to the user
                // in a MessageBox instead of propagating, but the authoring card has already been
                // made visible by then.
                showAuthoringPanel(bomLine);
            }
            catch (IMANException ex)
            {
                MessageBox.post(ex, true);
            }
        }
        return true;
    }

    public boolean isModified()
    {
        return authoringPanel.isModified();
    }

    public void abandonEdits()
    {
        try
        {
            authoringPanel.abandonEdits();
        }
        catch (IMANException ex)
        {
            MessageBox.post(ex, true);
        }
    }

    /**
     * Saving here only clears the modified flag; the edits themselves go through the dialogs and
     * services the buttons open.
     */
    public void save()
    {
        setModified(false);
    }

    /**
     * Intentionally left with no body; hiding the panel needs no action here.
     */
    public void setHidden(boolean hidden)
    {
    }

	/**
	* save various table widths, sorting, collapse/expansion states
	*/
	public void savePreferenceValues()
	{
        authoringPanel.savePreferenceValues();
	}
	
    /**
     * Only the first selected line drives the panel; an empty or null selection passes null, which
     * shows the no-selection card.
     */
    protected void selectionHasChanged()
    {
        IMANComponentBOMLine[] lines = treeTable.getSelectedBOMLines();

        IMANComponentBOMLine line = null;
        if (lines != null  &&  lines.length > 0)
        {
            line = lines[0];
        }
        setBomLine(line);
    }
    
    /**
     * The card is switched before the line is handed down, so if setBomLine throws, the authoring
     * card is still what is on screen.
     */
    private void showAuthoringPanel(IMANComponentBOMLine bomLine) throws IMANException
    {
        CardLayout cardLayout = (CardLayout)this.getLayout();
        cardLayout.show(this, AUTHORING_PANEL);
        authoringPanel.setBomLine(bomLine);      
    }
    
    private void showIncompatibleBomLinePanel()
    {
        CardLayout cardLayout = (CardLayout)this.getLayout();
        cardLayout.show(this, INCOMPATIBLE_LINE_PANEL);
    }
    
    private void showNoSelectionPanel()
    {
        CardLayout cardLayout = (CardLayout)this.getLayout();
        cardLayout.show(this, NOTHING_SELECTED_PANEL);
    }
    
    
    // Creates the panel that contains the tree table with the authoring view and
    // the special buttons that are used for adding MV stuff. 
    private class AuthoringPanel extends JPanel
    {
        /**
         * Built empty; its MVTableTree is created lazily on the first setBomLine call, and both
         * this panel and the buttons depend on it.
         */
        private TableTreePanel tableTreePanel;
        private ButtonPanel buttonPanel;

        /**
         * Shared by the expert toggle, which flips it, by refresh and initialize, which build the
         * model with it, and by the header handlers, which skip the expert constraints category
         * while it is true.
         */
        private boolean isExpert = false;
        
        /**
         * TableTreePanel goes in the centre and ButtonPanel at the bottom of the BorderLayout; the
         * panel is created first, though the buttons only read it when clicked.
         */
        AuthoringPanel() throws IMANException
        {
            super(new BorderLayout());
            
            tableTreePanel = new TableTreePanel();
            buttonPanel = new ButtonPanel();
            
            this.add(tableTreePanel, BorderLayout.CENTER);
            this.add(buttonPanel, BorderLayout.SOUTH);
        }
        
        MVTableTreeModel getTableTreeModel()
        {
            return tableTreePanel.getTableTreeModel();
        }
        
        void refresh() throws IMANException
        {
            tableTreePanel.refresh();
        }
        
        /**
         * Forwards to TableTreePanel, which decides between first-time initialisation, refresh and
         * doing nothing.
         */
        void setBomLine(IMANComponentBOMLine bomLine) throws IMANException
        {
            tableTreePanel.setBomLine(bomLine);
        }

        void abandonEdits() throws IMANException
        {
            tableTreePanel.abandonEdits();
        }
        
        boolean isModified()
        {
            return tableTreePanel.isModified();
        }
        
        void setModified(boolean modified)
        {
            tableTreePanel.setModified(modified);
        }
        
        public void savePreferenceValues()
        {
            tableTreePanel.savePreferenceValues();
        }
        
        // The panel that contains the buttons that go at the bottom of the panel.
        // These buttons are used for manually editing the MV stuff 
        private class ButtonPanel extends JPanel
        {
            /**
             * Shared by every nested button: MVButton reads icons and tool-tips from it and the
             * edit buttons read error text.
             */
            private Registry reg = Registry.getRegistry(this);
            
            /**
             * Kept in a field so clickEdit can fire it on a double click; it is declared after reg
             * because field initialisers run in order and its MVButton constructor already reads
             * reg.
             */
            private ModifyExistingRowButton editButton = new ModifyExistingRowButton();
            ButtonPanel() throws IMANException
            {
                // JPanel's default FlowLayout lays the buttons out in the order they are added
                // here.
                this.add(new CreateOptionButton());
                this.add(new PresentsButton());
                this.add(new OptionValidationButton());
                this.add(new ModuleOptionConstraintButton());
                this.add(new ChildOptionConstraintButton());
                this.add(new ExpertToggleButton());
                this.add(editButton);
                this.add(new DeleteRowButton());
                // The legacy switch only appears when VariantsMode reports modular or hybrid
                // variants for this session.
                if (VariantsMode.isModularOrHybrid((IMANSession)app.getSession()))
                {
                    this.add(new LegacyButton());
                }
            }
            
            /**
             * doClick runs the edit button's full action, including its checks on the selected
             * row, exactly as a mouse press would.
             */
            void clickEdit()
            {
                this.editButton.doClick();
            }
            
            // Button that allows the user to switch to the legacy view of the
            // authoring tree.
            private class LegacyButton extends MVButton
            {
                LegacyButton()
                {
                    // The third argument is the margin in pixels on all four sides of the icon.
                    super("legacySwitch16x16.ICON", "legacyVariantTab.TIP", 2);
                }

                public void actionPerformed(ActionEvent e)
                {
                    // superPanel is not declared in this file; the click only forwards to its
                    // swapPanel method.
                    superPanel.swapPanel();
                }
            }
            
            // Button deletes the selected row in the selected sub-table
            private class DeleteRowButton extends AbstractEditButton
            {
                DeleteRowButton()
                {
                    super("delete.ICON", "deleteButton.TIP", 1);
                }
                
                /**
                 * All three option categories share one deletion path that works on the option id
                 * through the variant service.
                 */
                protected void editNativeOption(OVEOption option) throws IMANException
                {
                    deleteOption(option);
                }

                protected void editPresentedOption(OVEOption option) throws IMANException
                {
                    deleteOption(option);
                }

                protected void editOutsiderOption(OVEOption option) throws IMANException
                {
                    deleteOption(option);
                }
                
                protected void editOptionValidation(ErrorCheck errorCheck) throws IMANException
                {
                    // Validation checks and constraints are removed from the ConstraintsModel of
                    // the current tree model rather than through the variant service.
                    ConstraintsModel cModel = getTableTreeModel().getConstraintsModel();
                    cModel.removeErrorCheck(errorCheck);
                }

                protected void editModuleOptionConstraint(OptionConstraint constraint) throws IMANException
                {
                    ConstraintsModel cModel = getTableTreeModel().getConstraintsModel();
                    cModel.removeConstraint(constraint);
                }

                protected void editChildOptionConstraint(OptionConstraint constraint) throws IMANException
                {
                    ConstraintsModel cModel = getTableTreeModel().getConstraintsModel();
                    cModel.removeConstraint(constraint);
                }

                /**
                 * Rows of the expert constraints category cannot be deleted one by one; the
                 * exception is caught in actionPerformed and posted to the user.
                 */
                protected void editConstraintMvl() throws IMANException
                {
                    Registry reg = Registry.getRegistry(this);
                    throw new IMANException(reg.getString("expert.cannotDeleteFromHere"));
                }
                
                /**
                 * Deletes from the BOM line held by the module model, so the option leaves the
                 * line the authoring tree was built for, not the one currently selected elsewhere.
                 */
                private void deleteOption(OVEOption oveOption) throws IMANException
                {
                    ModularOptionModel mvModel = getTableTreeModel().getModuleModel();
                    // varService and bomLine are read as plain fields of ModularOptionModel;
                    // oveOption.id identifies the option on that line.
                    mvModel.varService.lineDeleteOption(mvModel.bomLine, oveOption.id);
                }
            }

            // button that allows the user to manually edit the selected row.
            private class ModifyExistingRowButton extends AbstractEditButton
            {
                ModifyExistingRowButton()
                {
                    // Same action flow as DeleteRowButton, but each row type opens an edit dialog
                    // on the selected entry instead of removing it.
                    super("edit.ICON", "editButton.TIP", 2);
                }
                
                protected void editNativeOption(OVEOption option) throws IMANException
                {
                    openOptionDialog(option);
                }

                protected void editPresentedOption(OVEOption option) throws IMANException
                {
                    openOptionDialog(option);
                }

                protected void editOutsiderOption(OVEOption option) throws IMANException
                {
                    openOptionDialog(option);
                }
                
                protected void editOptionValidation(ErrorCheck errorCheck) throws IMANException
                {
                    openErrorCheckDialog(errorCheck);
                }

                protected void editModuleOptionConstraint(OptionConstraint constraint) throws IMANException
                {
                    openConstraintDialog(constraint, false);
                }

                protected void editChildOptionConstraint(OptionConstraint constraint) throws IMANException
                {
                    openConstraintDialog(constraint, true);
                }

                protected void editConstraintMvl() throws IMANException
                {
                    openMvlEditor();
                }
                
                private void openOptionDialog(OVEOption option) throws IMANException
                {
                    IMANComponentBOMLine bomLine = getTableTreeModel().getModuleModel().bomLine;
                    // Passes both the option id and option.option so the definition dialog opens
                    // on the existing option of the module model's line.
                    new OptionDefinitionDialog(app, MVPanel.this, bomLine, option.id, option.option).run();
                }
                
                private void openMvlEditor()
                {
                    ModularOptionModel mvModel= getTableTreeModel().getModuleModel();
                    ConstraintsModel cModel = getTableTreeModel().getConstraintsModel();
                    // The whole constraint set is serialised to MVL text and the dialog gets that
                    // text together with both models.
                    String mvl = cModel.asMvl();
                    new EditMVLDialog(app.getDesktop(), mvModel, cModel, mvl).run();
                }

                private void openErrorCheckDialog(ErrorCheck errorCheck)
                {
                    new EditErrorCheckDialog(
                        app.getDesktop(), 
                        getTableTreeModel().getModuleModel(),
                        getTableTreeModel().getConstraintsModel(),
                        errorCheck).run();
                }

                private void openConstraintDialog(OptionConstraint constraint, boolean isChild)
                {
                    new EditConstraintsDialog(
                        app.getDesktop(), 
                        getTableTreeModel().getModuleModel(),
                        getTableTreeModel().getConstraintsModel(),
                        constraint, isChild).run();
                }
            }
            
            // Abstract button that is used as a base class for the buttons that act on the selected row.
            protected abstract class AbstractEditButton extends MVButton
            {
                /**
                 * Template for row actions: actionPerformed validates the selection and chooses
                 * the case, subclasses supply what happens for each row type.
                 */
                protected AbstractEditButton(String imageKey, String hintKey, int insetSize)
                {
                    super(imageKey, hintKey, insetSize);
                }

                /**
                 * Any Exception, including the IMANExceptions thrown for an empty or wrong
                 * selection, ends up in one MessageBox, so no failure leaves the listener.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The category type is checked before the row, so a click with only the
                        // root or nothing active reports nothing selected.
                        MVTableTreeModel.TableNodeType nodeType = tableTreePanel.getSelectedTableNodeType();
                        if (nodeType == null  ||  nodeType == MVTableTreeModel.TableNodeType.ROOT_NODE)
                        {
                            throw new IMANException(reg.getString("editButton.nothingSelected"));
                        }
                        
                        // A category can be active with no row chosen in its table, which is
                        // reported with the same message.
                        JamSwingTableNode tableNode = tableTreePanel.getSelectedTableNode();
                        if (tableNode == null)
                        {
                            throw new IMANException(reg.getString("editButton.nothingSelected"));
                        }
                        
                        // Each category type is paired with the matching node accessor; for
                        // example a row under PRESENTED_OPTIONS goes through getOVEOption, then
                        // editPresentedOption.
                        if (nodeType == MVTableTreeModel.TableNodeType.NATIVE_OPTIONS)
                        {
                            editNativeOption(getOVEOption(tableNode));
                        }
                        else if (nodeType == MVTableTreeModel.TableNodeType.PRESENTED_OPTIONS)
                        {
                            editPresentedOption(getOVEOption(tableNode));
                        }
                        else if (nodeType == MVTableTreeModel.TableNodeType.OUTSIDER_OPTIONS)
                        {
                            editOutsiderOption(getOVEOption(tableNode));
                        }
                        else if (nodeType == MVTableTreeModel.TableNodeType.VALIDATION_CONSTRAINTS)
                        {
                            editOptionValidation(getErrorCheck(tableNode));
                        }
                        else if (nodeType == MVTableTreeModel.TableNodeType.MODULE_OPTION_CONSTRAINTS)
                        {
                            editModuleOptionConstraint(getOptionConstraint(tableNode));
                        }
                        else if (nodeType == MVTableTreeModel.TableNodeType.CHILD_OPTION_CONSTRAINTS)
                        {
                            editChildOptionConstraint(getOptionConstraint(tableNode));
                        }
                        else if (nodeType == MVTableTreeModel.TableNodeType.EXPERT_CONSTRAINTS)
                        {
                            editConstraintMvl();
                        }
                        else
                        {
                            // Reached only for a TableNodeType with no branch above.
                            throw new IMANException(
                                "Internal Error: don't know how to edit MVTableTreeModel.TableNodeType '" +
                                nodeType + "'");
                        }
                    }
                    catch (Exception ex)
                    {
                        MessageBox.post(ex, true);
                    }
                }
            
                // Each of these methods is implemented by subclasses
                // of AbstractEditButton to take some action when the button is clicked.
                protected abstract void editNativeOption(OVEOption option) throws IMANException;
                protected abstract void editPresentedOption(OVEOption option) throws IMANException;
                protected abstract void editOutsiderOption(OVEOption option) throws IMANException;
                protected abstract void editOptionValidation(ErrorCheck errorCheck) throws IMANException;
                protected abstract void editChildOptionConstraint(OptionConstraint constraint) throws IMANException;
                protected abstract void editModuleOptionConstraint(OptionConstraint constraint) throws IMANException;
                protected abstract void editConstraintMvl() throws IMANException;
                
                /**
                 * Guards the cast so a node of an unexpected class gives a readable IMANException
                 * instead of a ClassCastException.
                 */
                private OVEOption getOVEOption(JamSwingTableNode tableNode) throws IMANException
                {
                    if (tableNode instanceof MVTableNode.AbstractOption)
                    {
                        return ((MVTableNode.AbstractOption)tableNode).getOVEOption();
                    }
                    else
                    {
                        throw new IMANException(
                            "Internal Error: expected selected node to be a MVTableNode.AbstractOption, " +
                            "but it isn't!");
                    }
                }
                
                /**
                 * Same guard as getOVEOption, for rows of the validation category.
                 */
                private ErrorCheck getErrorCheck(JamSwingTableNode tableNode) throws IMANException
                {
                    if (tableNode instanceof MVTableNode.OptionValidation)
                    {
                        return ((MVTableNode.OptionValidation)tableNode).getErrorCheck();
                    }
                    else
                    {
                        throw new IMANException(
                            "Internal Error: expected selected node to be a MVTableNode.OptionValidation, " +
                            "but it isn't!");
                    }
                }
                
                /**
                 * Module and child constraint rows share the AbstractOptionConstraint type, so one
                 * accessor serves both.
                 */
                private OptionConstraint getOptionConstraint(JamSwingTableNode tableNode) throws IMANException
                {
                    if (tableNode instanceof MVTableNode.AbstractOptionConstraint)
                    {
                        return ((MVTableNode.AbstractOptionConstraint)tableNode).getOptionConstraint();
                    }
                    else
                    {
                        throw new IMANException(
                            "Internal Error: expected selected node to be a MVTableNode.AbstractOptionConstraint, " +
                            "but it isn't!");
                    }
                }
            }

            private class ChildOptionConstraintButton extends OptionConstraintButton
            {
                ChildOptionConstraintButton()
                {
                    // The true flag lets the constraints dialog create child constraints;
                    // ModuleOptionConstraintButton passes false.
                    super("childConstraints.ICON", "defineChildConstraints.TEXT", true);
                }
            }

            private class ModuleOptionConstraintButton extends OptionConstraintButton
            {
                ModuleOptionConstraintButton()
                {
                    super("constraints.ICON", "defineInternalConstraints.TEXT", false);
                }
            }
            
            // This is the button that allows you to manually add 
            // module or child constraints. This button
            // is used to add either MODULE constraints or CHILD constraints
            protected class OptionConstraintButton extends MVButton
            {
                /**
                 * Forwarded to EditConstraintsDialog in the same position ModifyExistingRowButton
                 * uses for its isChild value.
                 */
                private boolean allowEditOfChildConstraints;
                
                protected OptionConstraintButton(String imageKey, String hintKey, boolean allowChildConstraints)
                {
                    super(imageKey, hintKey, 2);
                    allowEditOfChildConstraints = allowChildConstraints;
                }
                
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // A null constraint is passed, unlike the edit button, which passes the
                        // selected row's constraint.
                        new EditConstraintsDialog(
                            app.getDesktop(), 
                            getTableTreeModel().getModuleModel(),
                            getTableTreeModel().getConstraintsModel(),
                            null, allowEditOfChildConstraints).run();
                    }
                    catch (Exception ex)
                    {
                        MessageBox.post(ex, true);
                    }
                }
            }

            
            // Button that launches an error check edit dialog, 
            // which allows the user to manually create error checks
            private class OptionValidationButton extends MVButton
            {
                OptionValidationButton()
                {
                    super("errorchecks.ICON", "errorCheckButton.TIP", 2);
                }
                
                /**
                 * The null last argument starts the dialog without an existing check, where the
                 * edit button passes the selected one.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        new EditErrorCheckDialog(
                            app.getDesktop(), 
                            getTableTreeModel().getModuleModel(),
                            getTableTreeModel().getConstraintsModel(),
                            null).run();
                    }
                    catch (Exception ex)
                    {
                        MessageBox.post(ex, true);
                    }
                }
            }

            // Button that let's the user toggle between expert mode and non-expert mode.
            protected class ExpertToggleButton extends MVButton
            {
                protected ExpertToggleButton()
                {
                    super("expertSwitch.ICON", "expertSwitch.TIP", 2);
                }
                
                /**
                 * Leaving expert mode is refused when the model cannot show the expert data in the
                 * normal view; entering it is always allowed.
                 */
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // take special action if we are switching out of expert mode
                        // to make sure that the expert view has a representation in the 
                        // non-expert view - otherwise we will be hiding data from the user.
                        if (isExpert  &&  !getTableTreeModel().canSwitchOutOfExpert())
                        {
                            Registry reg = Registry.getRegistry(this);
                            MessageBox.post(new IMANException(reg.getString("expert.mvlIsTooComplicated")));
                        }
                        else
                        {
                            // The flag is flipped before refresh so the rebuilt MVTableTreeModel
                            // is created in the new mode.
                            isExpert = ! isExpert;
                            refresh();
                        }
                    }
                    catch (Exception ex)
                    {
                        MessageBox.post(ex, true);
                    }
                }
            }
            
            // Button that launches the dialog that allows the user to manually edit a presents.
            private class PresentsButton extends MVButton
            {
                PresentsButton()
                {
                    super("presents.ICON", "presentButton.TIP", 2);
                }
                
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        ModularOptionModel mvModel = getTableTreeModel().getModuleModel();
                        new PresentsDialog(
                            app.getDesktop(), MVPanel.this, mvModel, mvModel.bomLine).run();
                    }
                    catch (Exception ex)
                    {
                        MessageBox.post(ex, true);
                    }
                }
            }

            // Button that launches the wizard that allows the user to step through the creation
            // of an option.
            private class CreateOptionButton extends MVButton
            {
                CreateOptionButton()
                {
                    super("options.ICON", "optionButton.TIP", 2);
                }
                
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The line is read once and the same one is passed to every wizard run and
                        // to the definition dialog.
                        IMANComponentBOMLine bomLine = getTableTreeModel().getModuleModel().bomLine;
                        int exitCode;
                        // the wizard is reopened while it exits with code 3
                        do
                        {
                            // A new wizard is created each time round; its exit code alone decides
                            // whether it opens again.
                            NewOptionWizardDialog wiz = new NewOptionWizardDialog(
                                app.getDesktop(), MVPanel.this, bomLine.window(), bomLine);
                            wiz.run();
                            exitCode = wiz.getExitCode();
                        }
                        while (exitCode == 3);
                        
                        // Only exit code 1 continues into the definition dialog; any other code
                        // besides 3 ends the action quietly.
                        if (exitCode == 1)
                        {
                            // finished
                            new OptionDefinitionDialog(app, MVPanel.this, bomLine).run();
                        }
                    }
                    catch (IMANException ex)
                    {
                        // Only IMANException is caught here; other exceptions leave the listener.
                        MessageBox.post(ex, true);
                    }
                }
            }
            
            // Abstract class that can be used as a base class for all of the buttons in the panel.
            private abstract class MVButton extends JButton implements ActionListener
            {
                /**
                 * Gives every button the same look: an icon from the registry, an equal margin, a
                 * registry tool-tip and a raised bevel border.
                 */
                MVButton(String imageKey, String hintKey, int insetSize)
                {
                    // reg here is ButtonPanel's field, so each subclass constructor depends on it
                    // being set before the button is created.
                    super(reg.getImageIcon(imageKey));
                    setMargin(new Insets(insetSize, insetSize, insetSize, insetSize));
                    setToolTipText(reg.getString(hintKey));
                    setBorder(BorderFactory.createRaisedBevelBorder());
                    // Each button is its own listener, so subclasses only implement
                    // actionPerformed.
                    addActionListener(this);
                }
                
                // each subclass must implement this method and do something
                // when the button is clicked.
                public abstract void actionPerformed(ActionEvent e);
            }
        }
        
        
        // Creates and holds the tree table that shows the authoring tree
        private class TableTreePanel extends BlankPanel
        {
            /**
             * Null until initialize runs on the first setBomLine; getTableTreeModel,
             * getSelectedTableNodeType and getSelectedTableNode need it to be set.
             */
            private MVTableTree tableTree = null;
            private boolean isModified = false;
			/**
			 * Cached pixel width of 'a'; zero means not measured yet.
			 */
			private int averageCharWidth;
            
            TableTreePanel()
            {
            }

            /**
             * The cast holds because both initialize and refresh only install MVTableTreeModel
             * instances.
             */
            MVTableTreeModel getTableTreeModel()
            {
                return (MVTableTreeModel)tableTree.getTableTreeModel();
            }

            void refresh() throws IMANException
            {
                // The model is rebuilt from treeTable and the current isExpert flag rather than
                // from a line argument.
                MVTableTreeModel model = new MVTableTreeModel(treeTable, isExpert);
				tableTree.setHeaderAutoResizeDisabled(true);
                tableTree.setModel(model);
				// Saved collapse states and sorts are applied again after each model swap so the
				// new tables match the user's layout.
				tableTree.setMVTableTreeCollapseKeys(tableCollapseStr);	
				tableTree.setMVTableTreeTableSorting(tableColumnSorts);				
                tableTree.expandBelowRoot();
				// The listeners are attached after setModel and expansion, to the tables the new
				// model creates.
				tableTree.addMouseListenerToTables(new EditOnDoubleClickListener());
				tableTree.addTableHeaderResizeListenerToTables(new TableHeaderMouseListener());				
            }

            /**
             * The first line builds the tree; after that a rebuild happens only when the line
             * differs by reference from the module model's line, so reselecting the same line
             * keeps the current view.
             */
            void setBomLine(IMANComponentBOMLine newBomLine) throws IMANException
            {
                if (this.tableTree == null)
                {
                    initialize();
                }
                else if (newBomLine != getTableTreeModel().getModuleModel().bomLine)
                {
                    refresh();
                }
            }
            
            /**
             * Discards edits by refreshing the window of the module model's line, then clears the
             * flag.
             */
            void abandonEdits() throws IMANException
            {
                // Relies on a tree already existing; before the first line is shown
                // getTableTreeModel has no tree to read.
                getTableTreeModel().getModuleModel().bomLine.window().refresh();
                isModified = false;
            }
            
            boolean isModified()
            {
                return isModified;
            }
            
            void setModified(boolean modified)
            {
                isModified = modified;
            }
            
            // Returns the selected node as a TableNodeType instance
            MVTableTreeModel.TableNodeType getSelectedTableNodeType() throws IMANException
            {
                // The active category is a node in the tree part; its type tells which sub-table
                // the selected row belongs to.
                Object selectedNode = tableTree.getActiveCategory();
                if (selectedNode == null)
                {
                    return null;
                }
                else if (selectedNode instanceof MVTableTreeModel.MVTableTreeNode)
                {
                    return ((MVTableTreeModel.MVTableTreeNode)selectedNode).getNodeType();
                }
                else
                {
                    // Any other non-null category is reported as an internal error, which the edit
                    // buttons post in a MessageBox.
                    throw new IMANException("Internal error: selected table tree node is not a MVTableTreeNode");
                }
            }

            // Returns the actual node that is selected (not the strings, but the node itself)
            JamSwingTableNode getSelectedTableNode() throws IMANException
            {
                return tableTree.getSelectedTableNode();
            }

			/** 
			* save various table widths, sorting, collapse/expansion states
			*/
			public void savePreferenceValues()
			{
				// Nothing is written when no session was stored or no tree was ever built, so
				// closing without showing a line leaves the preferences as they are.
				if (theSession != null)
				{
					try
					{
						if (tableTree != null)
						{
							// Current collapse states are read from the tree and kept in the field
							// too, so a later refresh restores the same states.
							tableCollapseStr = tableTree.getMVTableTreeCollapseKeys();
							IMANPreferenceService preferenceService = theSession.getPreferenceService();
							preferenceService.setStringArray(IMANPreferenceService.IMAN_preference_user, mvTableCollapseKey, tableCollapseStr);
							// Every width and sort row is written, including empty ones for
							// sub-tables the user never changed.
							for (int i = 0; i < tableColumnWidths.length; i++)
								preferenceService.setStringArray(IMANPreferenceService.IMAN_preference_user, mvTableColumnWidthKeys[i], tableColumnWidths[i]);				
							for (int i = 0; i < tableColumnSorts.length; i++)
								preferenceService.setStringArray(IMANPreferenceService.IMAN_preference_user, mvTableColumnSortKeys[i], tableColumnSorts[i]);				
						}
					}
					catch ( IMANException e )
					{
						e.printStackTrace();
					}
				 }
			}    

            // Updates width preferences
			/**
			* Column widths can be updated any time (during resize, drag & drop column, etc).
			*/
			public void updateMVTableWidthPreference(JTableHeader tableHeader)
			{
				// Widths are stored in character units, not pixels, so they are recalculated from
				// the panel's font.
				int averageWidth = 0;
				
				averageWidth = getAverageCharWidth();
				
				try
				{
					// Nothing is recorded without an active category below the root, because its
					// index chooses the row to overwrite.
					MVTableTreeModel.TableNodeType nodeType = AuthoringPanel.this.tableTreePanel.getSelectedTableNodeType();
					if (nodeType == null  ||  nodeType == MVTableTreeModel.TableNodeType.ROOT_NODE)
					{
						return;
					}
					// The cast relies on the active category being a JamSwingBasicTableTreeNode
					// with a parent; the root case returned above.
					JamSwingBasicTableTreeNode selectedCat = (JamSwingBasicTableTreeNode) AuthoringPanel.this.tableTreePanel.tableTree.getActiveCategory(); 
					// The category's position under its parent selects the row, for example the
					// third category writes tableColumnWidths[2].
					int selCatIndex = selectedCat.getParent().getIndex(selectedCat);
					// In expert mode the category at index 3 is skipped, so its widths never
					// overwrite the stored row at that index.
					if (isExpert && (selCatIndex == EXPERT_MODE_CONSTRAINTS_TAB_INDEX))
					{
						return;
					}
	
					JTable table = tableHeader.getTable();
					TableColumnModel tcm = table.getColumnModel();		
					
					// The row is replaced with a new one sized to the table's current column
					// count.
					int m = tcm.getColumnCount();
					tableColumnWidths[selCatIndex] = new String[m];
					for(int i = 0; i < m; i++ ) {
						// Values are written by model index so a dragged column keeps its width;
						// for example if view column 0 shows model column 2, its width goes in
						// slot 2.
						int modelIndex = ((JamSwingTable)table).convertColumnIndexToModel( i );
						TableColumn tc = tcm.getColumn(i);
						// Pixel widths are divided by the average character width with integer
						// division, for example 140 px at 7 px per character stores "20".
						tableColumnWidths[selCatIndex][modelIndex] = String.valueOf((tc.getPreferredWidth() / averageWidth));						
					}
				}
				catch (IMANException e)
				{
					e.printStackTrace();
				}			
			}
			
			/**
			 * Measures once and reuses the value afterwards; a result of zero or less is measured
			 * again next time.
			 */
			public int getAverageCharWidth() 
			{
				if (averageCharWidth <= 0) 
				{
					FontMetrics fm = getFontMetrics(getFont());
					// The width of 'a' in the panel's current font stands for the average
					// character width.
					averageCharWidth = fm.charWidth('a');
				}
				return averageCharWidth;
			}
			
            /**
             * Builds the tree with the stored widths and totals display off, then adds it in a
             * scroll pane to the centre of BlankPanel's BorderLayout.
             */
            private void initialize() throws IMANException
            {
                MVTableTreeModel model = new MVTableTreeModel(treeTable, isExpert);
                // The tree receives the tableColumnWidths array object itself, and
                // updateMVTableWidthPreference later puts new rows into that same array.
                tableTree = new MVTableTree(MVPanel.this, model, tableColumnWidths);
				tableTree.setHeaderAutoResizeDisabled(true);
                tableTree.setDisplayingTotals(false);
				tableTree.setMVTableTreeCollapseKeys(tableCollapseStr);
				tableTree.setMVTableTreeTableSorting(tableColumnSorts);
                tableTree.expandBelowRoot();

				tableTree.addMouseListenerToTables(new EditOnDoubleClickListener());
				tableTree.addTableHeaderResizeListenerToTables(new TableHeaderMouseListener());
                // Added once; refresh swaps the model on the existing tree instead of adding a new
                // component.
                this.add(new JScrollPane(tableTree), BorderLayout.CENTER);
            }
        
			/** 
			* Listens to mouse clicks, and if the click occurs in the header, store the selected header and order
			*/
			private class TableHeaderMouseListener extends MouseAdapter
			{
				/**
				 * X position of the last press, compared on release to tell a click from a drag.
				 */
				private int mouseX = 0;
				public void mousePressed(MouseEvent e)
				{
					super.mousePressed(e);
					// Only the horizontal position is recorded, since column resize and reorder
					// move along X.
					mouseX = e.getX();
				}
				
				// This is to store sort column and sort ascending/descending
				public void mouseReleased(MouseEvent e)
				{
					super.mouseReleased(e);
					// A release at the press X counts as a sort click; any horizontal movement
					// counts as a resize or move and updates the widths instead.
					if ((e.getX() == mouseX) && e.getComponent() instanceof JTableHeader )
					{
						Point theClick = e.getPoint();
						JTableHeader headerComponent = (JTableHeader)e.getComponent();
						// columnAtPoint gives a view index, converted to the model index before
						// the sorting state is read.
						int j = headerComponent.columnAtPoint(theClick);
						JTable table = headerComponent.getTable();
						if ( table == null  ) return;
						int modelIndex = table.convertColumnIndexToModel(j);
						// Reads the sorting state from the table's model, which must implement
						// JamSortable for this cast to hold.
						int sortState = ((JamSortable) table.getModel()).getSortingState(modelIndex);
						
						JamSwingBasicTableTreeNode selectedCat = (JamSwingBasicTableTreeNode) AuthoringPanel.this.tableTreePanel.tableTree.getActiveCategory(); 
						int selCatIndex = selectedCat.getParent().getIndex(selectedCat);
						if (isExpert && (selCatIndex == EXPERT_MODE_CONSTRAINTS_TAB_INDEX))
						{
							return;
						}
						String colName =table.getModel().getColumnName(modelIndex);
						// Only one sort column per sub-table is kept, as {column name, sorting
						// state}, replacing any earlier entry.
						tableColumnSorts[selCatIndex] = new String[] { colName, String.valueOf(sortState)};
					}
					else if ((e.getX() != mouseX) && e.getComponent() instanceof JTableHeader)
					{
						// Drag releases record the widths of every column of this header's table,
						// not only the one that moved.
						updateMVTableWidthPreference((JTableHeader)e.getComponent());
					}
					// Reset so a stale press position does not affect the next release.
					mouseX = 0;
				}
			}

			/**
			 * This class triggers the edit button on a double click in a table
			 */
			private class EditOnDoubleClickListener extends MouseAdapter
			{
				public void mouseClicked(MouseEvent e)
				{
					// Only a click count of exactly 2 fires, so a triple click does not trigger a
					// second edit.
					if (e.getClickCount() == 2)
					{
						// Goes through the edit button, so a double click is checked and
						// dispatched the same way as pressing it.
						AuthoringPanel.this.buttonPanel.clickEdit();
					}
				}
			}
        }
    }
    
    
    // This panel is shown when a GDE line is selected.
    private static class IncompatibleBomLinePanel extends WarningPanel
    {
        /**
         * Called from WarningPanel's constructor; reg is already set by then because BlankPanel's
         * constructor runs first.
         */
        protected String getWarningText()
        {
            return reg.getString("notItemLine.MSG");
        }
    }
    
    // This panel is shown when no BOM Line is selected.
    // It just informs the user why there is no tree to see,
    // and they have to select some module 
    private static class NoSelectionPanel extends WarningPanel
    {
        protected String getWarningText()
        {
            return reg.getString("noSelection.MSG");
        }
    }
    
    /**
     * Its constructor calls the abstract getWarningText, so an override runs before its own
     * subclass's fields are initialised and may use only what BlankPanel has already set.
     */
    private abstract static class WarningPanel extends BlankPanel
    {
        WarningPanel()
        {
            ImageIcon icon = reg.getImageIcon("warning.ICON");


            // The label fills the centre of BlankPanel's BorderLayout, centring icon and text on
            // the white background.
            JLabel label = new JLabel(getWarningText(), icon, JLabel.CENTER);
            add(label, BorderLayout.CENTER);
        }
        
        protected abstract String getWarningText();
    }
    
    /**
     * White BorderLayout panel that also provides the registry for icons and messages used by its
     * subclasses.
     */
    private static class BlankPanel extends JPanel
    {
        protected Registry reg;
                        
        BlankPanel()
        {
            super(new BorderLayout());
            this.setBackground(Color.WHITE);
            // The registry is looked up in the constructor so subclass constructors that run after
            // it can already use reg.
            reg = Registry.getRegistry(this);
        }
    }
    
    
}
