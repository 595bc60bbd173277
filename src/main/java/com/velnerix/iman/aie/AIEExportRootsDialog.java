/*
 * Builds and shows a dialog that collects the settings for exporting a set of datasets over a
 * chosen connection: the connection, a root-configured flag, a revision rule, an override folder
 * and a variant rule pasted from the clipboard, an effectivity date, an assembly flag, an export
 * rule, and one tool per dataset chosen in a table. Both constructors read the registry texts
 * first, then build the panels, load each dataset's registered tools and only then fill the table
 * rows, because rows and renderers index the per-dataset tool lists. Pressing OK copies the widget
 * values into fields, keeps only datasets with a usable tool and gathers the files to send.
 * Callers then read the results through the getters and isOK.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.DateButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class AIEExportRootsDialog extends AbstractAIFDialog
{
    private Frame                           parent                   = null;
    private String                          titleText                = null;
    private String                          selectAConnectionText    = null;
    private String                          rootConfiguredText       = null;
    private String                          revisionRuleText         = null;
    private String                          overrideFolderText       = null;
    private String                          variantRuleText          = null;
    private String                          effectivityDateText      = null;
    private String                          exportAsAssemblyText     = null;
    private String                          exportRuleText           = null;
    private String                          datasetNameText          = null;
    private String                          toolText                 = null;
    private String                          addText                  = null;
    private String                          resendText               = null;
    private String                          refreshText              = null;
    private String                          okText                   = null;
    private String                          cancelText               = null;
    private String                          noGoodToolsText          = null;
    private String                          noToolsAtAllText         = null;
    private ImageIcon                       openConnectionIcon       = null;
    private ImageIcon                       pasteAsIcon              = null;
    private String                          warningTitle             = null;
    private String                          clipboardEmptyText       = null;
    private String                          cannotPasteText          = null;
    private String                          pasteMultipleText        = null;
    /**
     * Connections in the same order as the names in the connection combo box, so the selected
     * index picks the component directly; element 0 also supplies the session.
     */
    private IMANComponentConnection         connectionComponents[]   = null;
    /**
     * Holds the datasets passed in until OK is pressed, after which it is replaced by only the
     * datasets that kept a registered tool, parallel to toolComponents.
     */
    private IMANComponentDataset            datasetComponents[]      = null;
    /**
     * Parallel to the entries of the revision rule combo box; filled by loadRevisionRules.
     */
    private IMANComponentRevisionRule       revisionRuleComponents[] = null;
    private IMANComponentTool               toolComponents[]         = null;
    private JComboBox                       toolsComboBox            = null;
    private JTable                          datasetTable             = null;
    private JScrollPane                     datasetScrollPane        = null;
    private DatasetTableModel               tableModel               = null;
    /**
     * One list per original dataset, in the order of datasetComponents as passed in, holding the
     * tools registered for the export action; an empty list marks a dataset with no usable tool.
     */
    private ArrayList                       allToolComponents[]      = null;
    private IMANComponentConnection         selectedConnection       = null;
    private IMANComponentRevisionRule       revisionRule             = null;
    private IMANComponentFolder             overrideFolder           = null;
    private IMANComponentVariantRule        variantRule              = null;
    /**
     * One row per kept dataset: a single primary file when exporting as assembly, otherwise the
     * named references chosen in a separate dialog; null when such a dialog was cancelled.
     */
    private IMANComponentImanFile[][]       imanFileComponents       = null;
    /**
     * Holds ADD, RESEND or REFRESH, which are also the indices of the matching texts in exportData
     * and in the export rule combo box.
     */
    private int                             exportRule               = 0;
    private boolean                         rootConfigured           = false;
    private boolean                         exportAsAssembly         = false;
    /**
     * isOK needs okPushed set and operationCancelled clear; Cancel, a refused resend, a failed
     * filter or a cancelled named-reference dialog all set operationCancelled.
     */
    private boolean                         okPushed                 = false;
    private boolean                         operationCancelled       = false;
    private IMANSession                     session                  = null;
    /**
     * Static, so the last date accepted with OK is shared by every later dialog of this class and
     * shown again as its starting date.
     */
    private static String                   effectivityDate          = ""; 
    /**
     * Cache of isRegisteredCombination results keyed by type, tool and action; created in
     * initializeDialog before loadTools uses it.
     */
    private HashMap                         dsToolCombinations       = null;
    private String                          columnDisplayNames[]     = null;
    private String                          exportData[]             = null;
	
    /**
     * Column indices of the table; they also index the two-element property arrays read in addRow.
     */
    private static final int NAME             = 0;
    private static final int TOOL             = 1;
    private static final int COLUMNS          = 2; 
    /**
     * Indices of the export rule choices and the values stored in exportRule.
     */
    private static final int ADD              = 0;
    private static final int RESEND           = 1;
    private static final int REFRESH          = 2;
    private static final int EXPORT_CHOICES   = 3;



    public AIEExportRootsDialog(Frame parent, IMANComponentConnection connectionComponents[], IMANComponentDataset datasetComponents[])
    {
        // The rest of the dialog, including making it visible, is built by initializeDialog at the
        // end of this constructor.
        super(parent, true);
	    this.parent = parent;
        this.connectionComponents = connectionComponents;        
        this.datasetComponents = datasetComponents;
        // Only the first connection supplies the session, so the array must hold at least one
        // element.
        this.session = (IMANSession) connectionComponents[0].getSession();
        
        initializeRegistryStuff();
        initializeDialog();
    }

    public AIEExportRootsDialog(Frame parent, IMANComponentConnection connectionComponents[], IMANComponentDataset datasetComponents[],
        IMANComponentConnection selectedConnection)
    {
        super(parent, true);
        this.parent = parent;
        this.connectionComponents = connectionComponents;
        this.datasetComponents = datasetComponents;
        // The connection whose name is preselected in the combo box when a matching name is found.
        this.selectedConnection = selectedConnection;
        this.session = (IMANSession) connectionComponents[0].getSession();
                
        initializeRegistryStuff();
        initializeDialog();
    }
    
	
    
    private void initializeRegistryStuff()
    {
        // All labels, button texts, warning messages and icons come from this registry; the column
        // names and export rule choices are built from them at the end.
        Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");

        this.titleText               = registry.getString("exportRoots.TITLE");
        this.selectAConnectionText   = registry.getString("exportRootsSelectAConnection.TEXT");
        this.rootConfiguredText      = registry.getString("exportRootsRootConfigured.TEXT");
		this.revisionRuleText        = registry.getString("exportRootsRevisionRule.TEXT");
        this.overrideFolderText      = registry.getString("exportRootsOverrideFolder.TEXT");
		this.variantRuleText         = registry.getString("exportRootsVariantRule.TEXT");
		this.effectivityDateText     = registry.getString("exportRootsEffectivityDate.TEXT");
		this.exportAsAssemblyText    = registry.getString("exportRootsExportAsAssembly.TEXT");
        this.exportRuleText          = registry.getString("exportRootsExportRule.TEXT");

		this.datasetNameText         = registry.getString("exportRootsDatasetName.TEXT");
        this.toolText                = registry.getString("exportRootsTool.TEXT");

		this.addText                 = registry.getString("exportRootsAdd.TEXT");
		this.resendText              = registry.getString("exportRootsResend.TEXT");
	    this.refreshText             = registry.getString("exportRootsRefresh.TEXT");

        this.okText                  = registry.getString("ok.TEXT");
        this.cancelText              = registry.getString("cancel.TEXT");
        this.noGoodToolsText         = registry.getString("noTools.TEXT");
        this.noToolsAtAllText        = registry.getString("noToolsAtAll.TEXT");
        this.openConnectionIcon      = registry.getImageIcon("openConnection.ICON");
        this.pasteAsIcon             = registry.getImageIcon("pasteAs.ICON");
        this.warningTitle            = registry.getString("warning.TITLE");
        this.clipboardEmptyText      = registry.getString("clipboardEmpty");
        this.cannotPasteText         = registry.getString("cannotPaste");
        this.pasteMultipleText       = registry.getString("pasteMultiple");

        // These arrays must be filled before DatasetTableModel is constructed, because its
        // constructor copies columnDisplayNames.
        this.columnDisplayNames      = new String[COLUMNS];
        this.columnDisplayNames[NAME] = datasetNameText;
        this.columnDisplayNames[TOOL] = toolText;

        this.exportData              = new String[EXPORT_CHOICES];
        this.exportData[ADD]         = addText;
        this.exportData[RESEND]      = resendText;
        this.exportData[REFRESH]     = refreshText;
    }
    
    private void initializeDialog()
    {
		this.setTitle(titleText);
        // The cache must exist before loadTools runs further down, since isRegisteredCombination
        // reads it; its initial capacity allows five entries per dataset.
        dsToolCombinations = new HashMap(datasetComponents.length * 5);
		
		final
		JPanel panel = new JPanel(new VerticalLayout(5,2,2,2,2));
		getContentPane().add(panel);

        int i=0;
		JPanel connectionPanel = new JPanel(new PropertyLayout());
		JLabel selectAConnectionLabel = new JLabel(selectAConnectionText);
        // Names come back parallel to connectionComponents, which the OK handler relies on when it
        // maps the selected index back to a component.
        String connections[] = loadConnections();

        String connectionFromTreeString = "";
        // Without a preselected connection, or when its name can't be read, the combo starts at
        // index 0 unless a listed name matches.
        if (this.selectedConnection != null)
        {
            try
            {
                connectionFromTreeString = this.selectedConnection.getStringProperty("name");
            }
            catch (Exception e)
            {
                MessageBox.post(parent, e);
            }
        }

        int selectedConnectionIndex = 0;
        
        // There is no break, so if several connections share the name the last one is selected.
        for (int j=0; j<connections.length; j++)
        {
            if (connections[j].equals(connectionFromTreeString))
            {
                selectedConnectionIndex = j;
            }
        }

        final
        JComboBox connectionComboBox = new JComboBox(connections);
        connectionComboBox.setSelectedIndex(selectedConnectionIndex);
        
		connectionPanel.add("1.1.right.top.preferred.preferred"  ,   selectAConnectionLabel);
		connectionPanel.add("1.2.center.center.preferred.preferred", connectionComboBox);
		
		JPanel optionsPanel = new JPanel(new PropertyLayout());
        optionsPanel.setMinimumSize(new Dimension(0,0));
        JLabel rootConfiguredLabel = new JLabel(rootConfiguredText);
        final JCheckBox rootConfiguredCheckBox = new JCheckBox();
        rootConfiguredCheckBox.setSelected(true);
        
		String revisionRules[] = loadRevisionRules();
		JLabel revisionRuleLabel = new JLabel(revisionRuleText);
		final JComboBox revisionRuleComboBox = new JComboBox(revisionRules);
		
		String defaultRevisionRule = "";
		int    defaultIndex        = 0;
		
		// The default rule is matched by its string form against the listed rule names; any
		// failure, including a null default rule whose toString throws, leaves index 0 selected.
		try
		{
			defaultRevisionRule = 
				((IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule")).
					getDefaultRule().toString();

			for (int j=0; j<revisionRules.length; j++)
			{
				if (revisionRules[j].equals(defaultRevisionRule))
				{
					defaultIndex = j;
					break;
				}
			}
		}
		catch (Exception e)
		{
			MessageBox.post(parent, e);
		}
		revisionRuleComboBox.setSelectedIndex(defaultIndex);
		
        JLabel overrideFolderLabel = new JLabel(overrideFolderText);
        final JTextField overrideFolderField = new JTextField(20);
        // The field is read-only; only the paste button beside it sets its text, from the single
        // folder on the clipboard.
        overrideFolderField.setEditable(false);
        final JButton overrideFolderPasteButton = new JButton(pasteAsIcon);
        overrideFolderPasteButton.setMargin(new Insets(0,0,0,0));
        overrideFolderPasteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent ae)
            {
				// pasteFolderInfo warns the user and returns null when the clipboard holds no
				// folder or more than one; the field is then not updated.
				overrideFolder = pasteFolderInfo();
                
                if (overrideFolder != null)
                {
					try
					{
					    overrideFolderField.setEditable(true);
						overrideFolderField.setText(overrideFolder.getStringProperty("object_name"));
						overrideFolderField.setEditable(false);
					}
					catch (Exception e)
					{
						MessageBox.post(parent,e);
					}
				}
            }
        });
        
        JLabel variantRuleLabel = new JLabel(variantRuleText);
        final JTextField variantRuleField = new JTextField(20);
        variantRuleField.setEditable(false);
        final JButton variantRulePasteButton = new JButton(pasteAsIcon);
        variantRulePasteButton.setMargin(new Insets(0,0,0,0));
		variantRulePasteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent ae)
			{
                // Same flow as the folder paste, accepting exactly one variant rule from the
                // clipboard.
                variantRule = pasteVariantRuleInfo();
                
                if (variantRule != null)
                {
                    try
                    {
                        variantRuleField.setEditable(true);
                        variantRuleField.setText(variantRule.getStringProperty("object_name"));
                        variantRuleField.setEditable(false);
                    }
                    catch (Exception e)
                    {
                        MessageBox.post(parent, e);
                    }
                }
			}
		});

        
		JLabel effectivityDateLabel = new JLabel(effectivityDateText);
		final DateButton effectivityDateButton = new DateButton();
		effectivityDateButton.setPreferredSize(new Dimension(120,25));
		effectivityDateButton.setDisplayFormat("dd MMM yyyy");
		
        // An empty stored date clears the button; otherwise the text remembered from an earlier OK
        // is shown.
        if (effectivityDate.equals(""))
		{
			effectivityDateButton.setDate("");
		}
		else
		{
			effectivityDateButton.setText(effectivityDate);
		}
		
		effectivityDateButton.allowTearoff(true);
		
		JLabel exportAsAssemblyLabel = new JLabel(exportAsAssemblyText);
		final JCheckBox exportAsAssemblyCheckBox = new JCheckBox();
		exportAsAssemblyCheckBox.setSelected(false);
        
        JLabel exportRuleLabel = new JLabel(exportRuleText);
        final JComboBox exportRuleComboBox = new JComboBox(exportData);
        // ADD is the starting choice; choosing RESEND asks for confirmation when OK is pressed.
        exportRuleComboBox.setSelectedIndex(ADD);
		
		// Labels sit in the first position of each row, their widgets in the second and the paste
		// buttons in the third, with one option per row from 1 to 7.
		optionsPanel.add("1.1.right.top.preferred.preferred"   ,   rootConfiguredLabel);
		optionsPanel.add("1.2.left.top.preferred.preferred"    ,   rootConfiguredCheckBox);
		optionsPanel.add("2.1.right.top.preferred.preferred"   ,   revisionRuleLabel);
		optionsPanel.add("2.2.left.top.preferred.preferred"    ,   revisionRuleComboBox);
        optionsPanel.add("3.1.right.top.preferred.preferred"   ,   overrideFolderLabel);
        optionsPanel.add("3.2.left.top.preferred.preferred"    ,   overrideFolderField);
        optionsPanel.add("3.3.left.top.preferred.preferred"    ,   overrideFolderPasteButton);
		optionsPanel.add("4.1.right.top.preferred.preferred"   ,   variantRuleLabel);
        optionsPanel.add("4.2.left.top.preferred.preferred"    ,   variantRuleField);
        optionsPanel.add("4.3.left.top.preferred.preferred"    ,   variantRulePasteButton);
		optionsPanel.add("5.1.right.top.preferred.preferred"   ,   effectivityDateLabel);
		optionsPanel.add("5.2.left.top.preferred.preferred"    ,   effectivityDateButton);
		optionsPanel.add("6.1.right.top.preferred.preferred"   ,   exportAsAssemblyLabel);
		optionsPanel.add("6.2.left.top.preferred.preferred"    ,   exportAsAssemblyCheckBox);
        optionsPanel.add("7.1.right.top.preferred.preferred"   ,   exportRuleLabel);
        optionsPanel.add("7.2.left.top.preferred.preferred"    ,   exportRuleComboBox);
        
        final DatasetColumnRenderer datasetRenderer = new DatasetColumnRenderer();
        final ToolColumnRenderer toolRenderer = new ToolColumnRenderer();

        // The table starts empty here; its rows are added by loadDatasets only after loadTools has
        // built allToolComponents.
        tableModel = new DatasetTableModel();
        datasetTable = new JTable(tableModel);
		datasetTable.setPreferredScrollableViewportSize(new Dimension(500,70));
		// One combo box serves as the editor for every tool cell; isCellEditable refills it with
		// the tools of the row about to be edited.
		toolsComboBox = new JComboBox();

        TableColumn column = null;
        Object [] longValues = null;
        
        // With only two columns, the loop gives NAME a width and renderer and gives TOOL a width,
        // renderer and the shared combo box editor.
        for (int col = NAME; col < COLUMNS; col++) 
        {
            if (col == NAME)
            {
                column = datasetTable.getColumnModel().getColumn(col);
                column.setPreferredWidth(210);
                column.setCellRenderer(datasetRenderer);
            }
            
            if (col == TOOL)
            {
                column = datasetTable.getColumnModel().getColumn(col);
                column.setPreferredWidth(290);
                column.setCellEditor(new DefaultCellEditor(toolsComboBox));
                column.setCellRenderer(toolRenderer);
            }
        }
        
		datasetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Auto-resize is off, so the preferred widths 210 and 290 fix the column widths; together
        // they match the 500-pixel preferred viewport width.
        datasetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		datasetScrollPane = new JScrollPane(datasetTable);
        datasetScrollPane.setMinimumSize(new Dimension(0,0));

        final JPanel tablePanel = new JPanel();
        tablePanel.setMinimumSize(new Dimension(0,0));
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(datasetScrollPane , BorderLayout.CENTER);


		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton okButton = new JButton(okText);

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
                // Set first, so isOK is true after this handler unless a later step sets
                // operationCancelled.
                okPushed = true;
                
                //Update the values from the dialog
                final int selectedIndex = connectionComboBox.getSelectedIndex();
				// Relies on the combo entries being parallel to connectionComponents.
				selectedConnection = connectionComponents[selectedIndex];
                
                rootConfigured = rootConfiguredCheckBox.isSelected();
                
                final int revisionRuleIndex = revisionRuleComboBox.getSelectedIndex();
                // If loadRevisionRules failed, this index is 0 and the rule stored is null.
                revisionRule = revisionRuleComponents[revisionRuleIndex];
                
                // The button's text is stored even when it is not a valid date; the check below
                // clears it in that case.
                effectivityDate = effectivityDateButton.getText();
                
                // an unset or invalid date clears the stored effectivity date
                try
                {
                    // getDate is called only to test the entered text: if it throws, or returns
                    // null so that toString throws, the catch clears the date.
                    effectivityDateButton.getDate().toString();
                }
                catch(Exception e)
                {
                    effectivityDate = "";
                }
                
				exportAsAssembly = exportAsAssemblyCheckBox.isSelected();

                final int exportRuleIndex = exportRuleComboBox.getSelectedIndex();
                // exportRule only changes for ADD, REFRESH or a confirmed RESEND.
                if (exportRuleIndex == ADD)
				{
					exportRule = ADD;
				}
                else if (exportRuleIndex == RESEND)
				{
					final Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");
					
                    final String exportResendTitleText   = registry.getString("confirmExportWithResend.TITLE");
				    final String exportResendConfirmText = registry.getString("confirmExportWithResend.TEXT"); 
				
				    // The parent is cast to JFrame here, so this path requires a JFrame parent.
				    int rc = ConfirmationDialog.post((JFrame)parent, exportResendTitleText, exportResendConfirmText); 
				
				    // A return of NO from the confirmation is treated as a refusal. In that case
				    // the export rule keeps its previous value and the whole operation is
				    // cancelled.
				    if (rc == ConfirmationDialog.NO)
				    {
					    operationCancelled = true;
				    }
				    else
				    {
					    exportRule = RESEND;
				    }
				}
                else
                {
                    // Any index other than ADD or RESEND is the third choice, REFRESH.
                    exportRule = REFRESH;
                }
                
                // keep only the datasets whose selected tool is one of their
                // registered tools, together with that tool
                if (!operationCancelled)
                {
                    try
                    {
                        // numDS is the original dataset count; allToolComponents and the table
                        // rows still use those original indices.
                        final int numDS = datasetComponents.length;
                        final ArrayList newDS = new ArrayList(numDS);
                        final ArrayList newTools = new ArrayList(numDS);

                        for (int index=0; index< numDS; index++)
                        {
                            final int numTools = allToolComponents[index].size();
                            for ( int j=0; j<numTools; j++)
                            {
                                // Column 1 is TOOL. A row showing the no-tools text never matches,
                                // because its tool list is empty and the inner loop does not run;
                                // for example, with datasets D0, D1, D2 where only D1 has no
                                // registered tool, newDS becomes D0, D2 with their shown tools.
                                if (datasetTable.getValueAt(index, 1).equals(allToolComponents[index].get(j).toString()))
                                {
                                    newDS.add(datasetComponents[index]);
                                    newTools.add(allToolComponents[index].get(j));
                                    // Ends the inner loop after the first match, so a dataset is
                                    // added at most once.
                                    j = numTools;
                                }
                            }
                        }
                        
                        final int goodToolCount = newDS.size();
                        if (goodToolCount == 0)
                        {
                            // Thrown into the catch below, which posts the message and cancels the
                            // operation.
                            throw new IMANException(noToolsAtAllText);
                        }
                        // From here on datasetComponents, toolComponents and the rows of
                        // imanFileComponents share the filtered index k, which can differ from the
                        // table row of the same dataset.
                        datasetComponents = new IMANComponentDataset[goodToolCount];
                        toolComponents = new IMANComponentTool[goodToolCount];
                        newDS.toArray(datasetComponents);
                        newTools.toArray(toolComponents);

                        imanFileComponents = new IMANComponentImanFile[numDS][];
                        for (int k=0; k<goodToolCount; k++)
                        {
                            // As assembly, each dataset contributes only its primary file for the
                            // chosen tool; otherwise the user picks named references for each
                            // dataset.
                            if (exportAsAssembly == true)
                            {
                                IMANComponentImanFile imanFile = null;
                                
                                try
                                {
                                    final IMANComponentTool tool = toolComponents[k];
                                    imanFile = IMANComponentEncapsulation.
                                        getAIEPrimaryFile(datasetComponents[k],tool, 3, null);
                                }
                                catch (Exception e)
                                {
                                    // A failed lookup is reported but does not stop the loop: that
                                    // row then holds a single null file.
                                    MessageBox.post(parent, e);
                                }
                                
                                imanFileComponents[k] = new IMANComponentImanFile[1];
                                imanFileComponents[k][0] = imanFile;
                            }
                            else
                            {
                                // Opens one dialog per kept dataset, in order.
                                final AIENamedRefsDialog exportRefs = new AIENamedRefsDialog(parent,
                                selectedConnection, datasetComponents[k]);
                                
                                // Declining any one of these dialogs cancels the whole export,
                                // drops the files collected so far and skips the remaining
                                // datasets.
                                if ( !exportRefs.isOK() )
                                {
                                    operationCancelled = true;
                                    imanFileComponents = null;
                                    break;
                                }
                                
                                imanFileComponents[k] = exportRefs.getNamedRefsToExport();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in filtering or file collection, including the no-tools case
                        // above, cancels the operation after the message is shown.
                        MessageBox.post(parent, e);
                        operationCancelled = true;
                    }
                }
                
				// Reached on every path, so OK always closes the dialog, whether or not the
				// operation was cancelled.
				disposeDialog();
			}
		});
        
		JButton cancelButton = new JButton(cancelText);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent ae)
			{
                // okPushed stays false on this path, so isOK returns false.
                operationCancelled = true;
				disposeDialog();
			}
		});
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		panel.add("top.bind.left"   ,  new JLabel(" ", this.openConnectionIcon, SwingConstants.LEFT));
		panel.add("top.bind"        ,  new Separator());
		panel.add("top.bind.center" ,  connectionPanel); 
		panel.add("top.bind"        ,  new Separator());
		panel.add("top.bind.center" ,  optionsPanel);
		panel.add("top.bind"        ,  new Separator());
        panel.add("top.bind.center" ,  tablePanel);
		panel.add("top.bind"        ,  new Separator());
		panel.add("bottom.bind.center.top", buttonPanel);

        // loadTools and loadDatasets run after pack, so the table's size comes from its preferred
        // viewport size rather than from its rows.
        pack();
		centerToScreen();

		// Order matters: addRow and both renderers index allToolComponents, which loadTools
		// creates.
		loadTools();
		loadDatasets();
		validate();
		okButton.requestFocus();
        // Showing the dialog is the last step of construction; the OK and Cancel handlers fill the
        // result fields before they dispose it.
        setVisible(true);
    }

    /**
     * Adds one row per dataset, passing its index so addRow can find the matching tool list.
     */
    private void loadDatasets()
    {
        // show the "waiting" cursor while the rows are added
        this.datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        for (int i = 0, n = this.datasetComponents.length; i < n; i++)
        {
            tableModel.addRow(this.datasetComponents[i], i);
        }

        this.datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        this.datasetScrollPane.validate();
        this.datasetScrollPane.repaint();

        this.datasetTable.validate();
        this.datasetTable.repaint();
    }  
	
    /**
     * Returns the "name" of each connection, in array order. If any lookup throws, the error is
     * posted and each connection's own string form is returned instead.
     */
    private String[] loadConnections()
    {
		final Vector connectionNames   = new Vector();
		String[]     connections = null;
		
		try
		{
			for (int i = 0; i < this.connectionComponents.length; i++)
			{
				connectionNames.addElement(this.connectionComponents[i].getProperty("name"));
			}
		
			connections = new String[connectionNames.size()];
			for (int i=0; i<connectionNames.size(); i++)
			{
				connections[i] = connectionNames.elementAt(i).toString();
			}
		}
		catch (Exception e)
		{
			MessageBox.post(parent, e);
			// The fallback array has the same length and order as connectionComponents, so the
			// indices stay parallel.
			connections = new String[this.connectionComponents.length];
			for (int i = 0; i < connections.length; i++)
			{
				connections[i] = this.connectionComponents[i].toString();
			}
		}
        
        return connections;
    }

	/**
	 * Fills revisionRuleComponents as a side effect; the returned names are parallel to it. On
	 * failure, a single empty name paired with a null rule is returned.
	 */
	private String[] loadRevisionRules()
	{
		String[] revisionRules = null;
		
		try
		{
			revisionRuleComponents = IMANComponentRevisionRule.listAllRules(this.session);
			revisionRules = new String[revisionRuleComponents.length];
			
			for (int i=0, j=revisionRuleComponents.length; i<j; i++)
			{
				revisionRules[i] = revisionRuleComponents[i].toString();
			}
		}
		catch (Exception e)
		{
			MessageBox.post(parent, e);
			// A one-element array with a null entry keeps index 0 valid for the combo box and for
			// the OK handler, which then stores a null rule.
			revisionRuleComponents = new IMANComponentRevisionRule[1];
			revisionRules = new String[] { "" };
		}

		return revisionRules;
	}
	
	/**
	 * For each dataset, keeps only the tools registered for the export action. For example, a
	 * dataset whose definition lists three tools, one of them registered, gets a one-element list.
	 * An IMANException stops the loop and leaves later entries empty.
	 */
	private void loadTools()
    {
        Object o = null;
        try
        {
            // Each dataset's tools come from its dataset definition and are filtered through the
            // cached registration check, using the action id from getAction.
            final int numDS = this.datasetComponents.length;
            this.allToolComponents = new ArrayList[numDS];
            for (int i=0; i<numDS; i++)
            {
                final IMANComponent allTools[] = this.datasetComponents[i].getDatasetDefinitionComponent().getTools();
                final String dsType = datasetComponents[i].getType();

                final int numTools = allTools.length;
                final ArrayList toolList = new ArrayList(numTools);
                // The list is stored before it is filled, so a failure partway through leaves this
                // dataset with the tools found so far.
                this.allToolComponents[i] = toolList;
                for (int j=0; j<numTools; j++)
                {
                   if (isRegisteredCombination(dsType, allTools[j].toString(), getAction()))
                   {
                       toolList.add(allTools[j]);
                   }
                }
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(parent, e);
            // Gives the entries the loop never reached empty lists, since addRow and the renderers
            // call size or isEmpty on every entry.
            for (int i=0; i<allToolComponents.length; i++)
            {
                if (allToolComponents[i] == null)
                {
                    allToolComponents[i] = new ArrayList();
                }
            }
        }
	}

	/**
	 * Returns the single folder on the clipboard; items that are not folders are ignored, and zero
	 * or several folders give a warning and null.
	 */
	private IMANComponentFolder pasteFolderInfo()
	{
		IMANComponentFolder folder      = null;
		Vector              folders        = new Vector();
		Vector              allItems    = null;
		Object              item        = null;
		
		allItems = getClipboardObjects();
		// getClipboardObjects has already warned the user when it returns null.
		if (allItems == null)
		{
			return null;
		}
		for (int i=0; i<allItems.size(); i++)
		{
			item = allItems.elementAt(i);
			if (item instanceof IMANComponentFolder)
			{
				folders.addElement(allItems.elementAt(i));			
			}
		}

        if (folders.size() == 0)
        {
            MessageBox.post(parent, cannotPasteText, warningTitle, MessageBox.WARNING);
			folder = null;
		}
		else if (folders.size() > 1)
		{
            MessageBox.post(parent, pasteMultipleText, warningTitle, MessageBox.WARNING);
		    folder = null;
		}
		else
		{
			folder = (IMANComponentFolder)folders.elementAt(0);
		}
		
		return folder;
	}
   
    /**
     * Same rules as pasteFolderInfo, applied to variant rules.
     */
    private IMANComponentVariantRule pasteVariantRuleInfo()
    {
        IMANComponentVariantRule variantRule = null;
        Vector                   variantRules        = new Vector();
        Vector                   allItems    = null;
        Object                   item        = null;
        
        allItems = getClipboardObjects();
        if (allItems == null)
        {
            return null;
        }
        for (int i=0; i<allItems.size(); i++)
        {
            item = allItems.elementAt(i);
            if (item instanceof IMANComponentVariantRule)
            {
                variantRules.addElement(allItems.elementAt(i));         
            }
        }

        if (variantRules.size() == 0)
        {
            MessageBox.post(parent, cannotPasteText, warningTitle, MessageBox.WARNING);
            variantRule = null;
        }
        else if (variantRules.size() > 1)
        {
            MessageBox.post(parent, pasteMultipleText, warningTitle, MessageBox.WARNING);
            variantRule = null;
        }
        else
        {
            variantRule = (IMANComponentVariantRule)variantRules.elementAt(0);
        }
        
        return variantRule;
    }
    
    /**
     * Reads the application clipboard as a Vector through a custom flavor. Returns null with a
     * warning when the clipboard is empty or the vector holds nothing, and null after posting the
     * error when the transfer fails.
     */
    private Vector getClipboardObjects()
	{
        Transferable t        = AIFPortal.getClipboard().getContents(this);
        Vector     allObjects = null;
        
        if (t != null)
        {
            allObjects = new Vector();
            try
            {
                // If the contents can't be supplied in this flavor, getTransferData throws and the
                // error is reported.
                allObjects = (Vector)t.getTransferData(new DataFlavor(Vector.class, "AIF Vector"));
            }
            catch (Exception e)
            {
                MessageBox.post(parent, e);
                return null;
            }

			if (allObjects == null || allObjects.size() == 0)
			{
                MessageBox.post(parent, clipboardEmptyText, warningTitle, MessageBox.WARNING);
				allObjects = null;
			}
        }
        else
        {
            MessageBox.post(parent, clipboardEmptyText, warningTitle, MessageBox.WARNING);
        }
        
        return allObjects;
	}

	public IMANComponentConnection getSelectedConnection()
	{
		return this.selectedConnection;
	}
	
    /**
     * After OK this is the filtered array, parallel to getTools and getImanFiles, not the array
     * passed to the constructor.
     */
    public IMANComponentDataset[] getDatasets()
	{
		return this.datasetComponents;
	}

    public boolean isRootConfigured()
    {
        return this.rootConfigured;
    }
    
	/**
	 * Reads the static field, so it returns the last date stored by any instance of this dialog.
	 */
	public String getEffectivityDate()
	{
		return effectivityDate;
	}
	
	public IMANComponentRevisionRule getRevisionRule()
	{
		return this.revisionRule;
	}

	public IMANComponentFolder getOverrideFolder()
	{
		return this.overrideFolder;
	}
 
    public IMANComponentVariantRule getVariantRule()
    {
        return this.variantRule;
    }

	public int getExportRule()
	{
		return this.exportRule;
	}
	
	public boolean isExportAsAssembly()
	{
		return this.exportAsAssembly;
	}

    /**
     * Null until OK gets past the tool filter.
     */
    public IMANComponentTool[] getTools()
	{
		return this.toolComponents;
	}
	
    /**
     * Null before OK and after a cancelled named-reference dialog; the row at index k belongs to
     * getDatasets()[k].
     */
    public IMANComponentImanFile[][] getImanFiles()
    {
        return this.imanFileComponents;
    }
    
    /**
     * Returns the action id used in determining whether or not a given
     * dataset type and tool combination has been registered.
     * @return the action id of export
     */
    public int getAction()
    {
        return 3;
    }
    
	/**
	 * True only when OK was pressed and no step after it cancelled the operation.
	 */
	public boolean isOK()
	{
		return okPushed && !operationCancelled;
	}

    /**
     * Asks the encapsulation service once per combination and caches the answer. The key joins the
     * three values as text; for example, type Part, tool Viewer and action 3 give PartViewer3. An
     * exception from the service propagates and nothing is cached.
     */
    public boolean isRegisteredCombination(String dsType, String tool, int action) throws IMANException
    {
        final String key = dsType + tool + action;
        boolean      registered;

        Object o = dsToolCombinations.get(key);
        if (o != null)
        {
            registered = ((Boolean)o).booleanValue();
        }
        else
        {
            registered = IMANComponentEncapsulation.isRegistered(this.session, dsType, tool, action);	    		
            // Both true and false answers are cached, so a combination is not asked again for the
            // life of this dialog.
            dsToolCombinations.put(key, Boolean.valueOf(registered));
        }

        return registered;
    }

    /**
     * Renders the NAME column, whose values are the JLabels built in addRow, by copying their icon
     * and text.
     */
    private class DatasetColumnRenderer extends DefaultTableCellRenderer
    {
        public DatasetColumnRenderer()
        {
            super();
            this.setHorizontalAlignment(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellIsSelected, int row, int column)
        {
            final JLabel jLabel = (JLabel)value;

            this.setIcon(jLabel.getIcon());
            this.setText(jLabel.getText());

            // Selection is read from the table rather than from the flag passed in; selected cells
            // get white text.
            if (table.isCellSelected(row, column))
            {
                this.setBackground(table.getSelectionBackground());
                this.setForeground(Color.white);
            }
            else
            {
                this.setBackground(table.getBackground());
                this.setForeground(table.getForeground());
            }

            return this;
        }

    }

    /**
     * Renders the TOOL column text; rows without any registered tool, which show the no-tools
     * text, are drawn in bold red.
     */
    private class ToolColumnRenderer extends DefaultTableCellRenderer
    {
        public ToolColumnRenderer()
        {
            super();
            this.setHorizontalAlignment(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellIsSelected, int row, int column)
        {
            this.setText((String) value);

            Font f = this.getFont();

            // The view row is used directly as the dataset index into allToolComponents.
            if (allToolComponents[row].size() == 0)
            {
                this.setForeground(Color.red);

                this.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            }
            else
            {
                this.setBackground(table.getBackground());
                this.setForeground(table.getForeground());

                this.setFont(new Font(f.getName(), Font.PLAIN, f.getSize()));
            }

            return this;
        }
    }

    /**
     * Keeps two parallel row vectors: data holds the displayed cells (a JLabel and a tool string),
     * and dsVector holds the raw name and tool_used values read from each dataset.
     */
    private class DatasetTableModel extends AbstractTableModel
    {
        private Vector columnNames;
        private Vector dsVector;
        private Vector data;

        public DatasetTableModel()
        {
            columnNames = new Vector(COLUMNS);
            dsVector = new Vector();
            data = new Vector();

            for (int column = 0; column < COLUMNS; column++)
            {
                columnNames.addElement(columnDisplayNames[column]);
            }
        }

        public int getColumnCount()
        {
            return columnNames.size();
        }

        public int getRowCount()
        {
            return dsVector.size();
        }

        public String getColumnName(int column)
        {
            return (String) columnNames.elementAt(column);
        }

        public Object getValueAt(int row, int col)
        {
            return ((Object[]) data.elementAt(row))[col];
        }

        public IMANComponent getDatasetAt(int row)
        {
            return (IMANComponent) this.dsVector.elementAt(row);
        }

        public Class getColumnClass(int col)
        {
            return getValueAt(0, col).getClass();
        }

        /**
         * Only TOOL cells are editable. As a side effect, the shared editor combo box is refilled
         * with this row's registered tools, or with the no-tools text alone when there are none.
         */
        public boolean isCellEditable(int row, int col)
        {
            boolean returnValue = false;

            if (col == TOOL)
            {
                returnValue = true;
                toolsComboBox.removeAllItems();

                final int numTools = allToolComponents[row].size();

                if (numTools == 0)
                {
                    toolsComboBox.addItem(noGoodToolsText);
                }
                else
                {
                    for (int i=0; i<numTools; i++)
                    {
                        toolsComboBox.addItem(allToolComponents[row].get(i).toString());
                    }
                }
            }

            return returnValue;
        }

        /**
         * Writes the edited value into both row vectors; for TOOL this is the tool name chosen in
         * the combo box, which the OK handler later compares with each tool's string form.
         */
        public void setValueAt(Object value, int row, int col)
        {
            Object[] rowData = (Object[]) data.elementAt(row);
            rowData[col] = value;
            data.set(row, rowData);

            rowData = (Object[]) dsVector.elementAt(row);
            rowData[col] = value;
            dsVector.set(row, rowData);

            fireTableCellUpdated(row, col);
        }

        /**
         * Removes the same index from both vectors so they stay parallel.
         */
        public void removeRow(int row)
        {
            dsVector.removeElementAt(row);
            data.removeElementAt(row);

            fireTableRowsDeleted(row, row);
        }

        public void removeRows(int[] rows)
        {
            for (int row = 0; row < rows.length; row++)
            {
                removeRow(rows[row]);
            }
        }

        /**
         * Removes row 0 each time because the remaining rows shift up after every removal.
         */
        public void removeAllRows()
        {
            final int rowCount = getRowCount();

            for (int i = 0; i < rowCount; i++)
            {
                removeRow(0);
            }

        }

        /**
         * Builds one row for the dataset whose tools are at index i of allToolComponents. The
         * shown tool is the dataset's tool_used when that is a registered tool, otherwise the
         * first registered tool; with registered tools A and B, tool_used B shows B and tool_used
         * C shows A.
         */
        public void addRow(IMANComponent component, int i)
        {
            final Object    dataRowData[] = new Object[COLUMNS];
            String          dsData[]      = new String[COLUMNS];
            final String    properties[]  = {"object_name", "tool_used" } ;

            try
            {
                dsData = component.getProperties(properties);

                Registry registry  = Registry.getRegistry("com.velnerix.iman.common.common");
                String   className = ((IMANComponentDataset)component).getType();
                // The icon key is the dataset type followed by .ICON; types without their own icon
                // fall back to the generic Dataset icon.
                ImageIcon dsIcon   = registry.getImageIcon(className + "." + "ICON");

                if (dsIcon == null)
                {
                    dsIcon = registry.getImageIcon("Dataset.ICON");
                }

                dataRowData[0] = new JLabel(dsData[NAME].toString(), dsIcon, SwingConstants.LEFT);
                final String tool = dsData[TOOL].toString();

                if (allToolComponents[i].isEmpty() == true)
                {
                    dataRowData[TOOL] = noGoodToolsText;
                }
                else
                {
                    for (int j=0; j<allToolComponents[i].size(); j++)
                    {
                        if (allToolComponents[i].get(j).toString().equals(tool))
                        {
                            dataRowData[TOOL] = tool;                            
                        }
                    }
                    
                    // No registered tool matched tool_used, so the first one is shown.
                    if (dataRowData[TOOL] == null)
                    {
                        dataRowData[TOOL] = allToolComponents[i].get(0).toString();
                    }
                }
            }
            catch (IMANException e)
            {
		System.out.println(e);
                MessageBox.post(parent, e);
                // A failure can come before or after either cell is set, so only missing cells get
                // fallbacks: the component's string form and the no-tools text.
                if (dataRowData[NAME] == null)
                {
                    dataRowData[NAME] = new JLabel(component.toString());
                }
                if (dataRowData[TOOL] == null)
                {
                    dataRowData[TOOL] = noGoodToolsText;
                }
            }

            // dsVector receives the raw property array, which is still the empty two-element array
            // when getProperties failed, keeping it the same length as data.
            dsVector.addElement(dsData);
            data.addElement(dataRowData);

            int size = dsVector.size();
            // Notifies the table of the single row appended at the end.
            fireTableRowsInserted(size - 1, size - 1);
        }

    }
}
