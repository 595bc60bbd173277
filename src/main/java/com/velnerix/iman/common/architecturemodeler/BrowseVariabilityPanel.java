/*
 * Shows the variability of the one BOM line selected in the application's BOM panel as two tables.
 * First-level expressions go in the upper half of a split pane and bottom-level ones in the lower
 * half. Each time the panel is added to a shown hierarchy, the ancestor listener reads the
 * selection; with exactly one non-top line it calls populatePanels, which gets both lists from the
 * session's RDV service and builds each table through constructTable. constructTable fills one row
 * per expression and also a vector of each row's value names, which the mouse-motion listeners
 * pass to setValueColumn to rebuild the value column's combo-box editor. An empty list, or the top
 * line, shows the shared placeholder panel instead.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the variability of the selected BOM line in two tables.
 */
public class BrowseVariabilityPanel extends JPanel {

    /**
     * Registry for this class; supplies the label and tooltip text and the button icons used
     * below, with the inline defaults passed alongside the keys.
     */
    protected Registry reg;
    /**
     * Used in populatePanels to reach the RDV service; when the constructor gets null, it is taken
     * from the BOM window.
     */
    protected IMANSession session;
    protected IMANComponentBOMWindow bomWindow;
    private ArchitectureModelerApplicationPanel appPanel;
    /**
     * Re-read from the BOM panel on every ancestorAdded; only a one-element selection is ever
     * used.
     */
    private IMANComponentBOMLine[] selectedBOMLines = null;
    
    private JPanel upperPanel = null;
    private JPanel lowerPanel = null;
    private JButton okBtn;
    private JButton modBtn;
    private JButton delBtn;
    private JButton cancelBtn;
    private JButton refreshBtn;
    /**
     * Placeholder panels built once in createDialog and re-added to a half whenever it has nothing
     * to show, so clearing never rebuilds them.
     */
    private JPanel upperNoShowPanel;
    private JPanel lowerNoShowPanel;
    /**
     * Models and tables are replaced by new instances on each populatePanels call that has data
     * for that half.
     */
    private DefaultTableModel upperTableModel;
    private DefaultTableModel lowerTableModel;
    private JTable upperVesTable;
    private JTable lowerVesTable;	
    /**
     * Column positions matching columnNames; VALUE_COLUMN is also the column whose editor
     * setValueColumn replaces.
     */
    private int INDEX_COLUMN = 0;
    private int OPTION_COLUMN = 1;
    private int OP_COLUMN = 2;
    private int VALUE_COLUMN = 3;
    private String columnNames[] = {"Var Expr", "Option","Op","Values"};
    private TableColumn valueCol = null;
    private JComboBox valComboBox = null;
	/**
	 * Run parallel to each table's rows: element i is the String array of value names for row i.
	 * The mouse-motion listeners look it up by row index, so its size must match the model's row
	 * count.
	 */
	private Vector upperTableValuesVector = new Vector(1,1);
	private Vector lowerTableValuesVector = new Vector(1,1);
	
	/**
     *  Ctor
     */

    public BrowseVariabilityPanel(IMANSession session, IMANComponentBOMWindow window, ArchitectureModelerApplicationPanel pan, VariabilityPanel cvtp) {
        super(new BorderLayout());
        reg = Registry.getRegistry(this);
        
        this.appPanel = pan;
        this.bomWindow = window;
        this.session = session;
        if ((this.session == null) && (window != null)) {
        	this.session  = bomWindow.getIMANSession();
        }
        // Builds the placeholders and buttons right away, so upperPanel and lowerPanel are set
        // before any ancestor event can call populatePanels or clearPanels.
        createDialog();
        
        // Reacts each time the panel is added to a shown hierarchy, so the tables follow the
        // selection current at that moment.
        addAncestorListener(new AncestorListener(){

			/* (non-Javadoc)
			 * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
			 */
            @Override
			public void ancestorAdded(AncestorEvent event) {
				selectedBOMLines = appPanel.getPSEApplication().getBOMPanel().getSelectedBOMLinesx();
            	// No selection, or several selected lines, returns early and leaves both halves as
            	// they were.
            	if( (selectedBOMLines == null) || (selectedBOMLines.length == 0)) {
            		return;
            	}
            	else if(selectedBOMLines.length > 1) {
            		return;
            	}
            	try {
					IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
            		// The top line is not analysed; selecting it puts the placeholders back in
            		// both halves.
            		if(!selectedBOMLines[0].equals(topLine)){
						populatePanels(selectedBOMLines[0]);
					}
					else {
						clearPanels();
					}					
				} catch (IMANException e) {
					e.printStackTrace();
				}
			}

			/* (non-Javadoc)
			 * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
			 */
            @Override
			public void ancestorMoved(AncestorEvent event) {
			}

			/* (non-Javadoc)
			 * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
			 */
            @Override
			public void ancestorRemoved(AncestorEvent event) {
			}        	
        }
        );
    }
 /**
    * Builds the split pane with the two table areas and the button row.
    */

    private void createDialog() {
    	// Create the placeholder panels shown when there is no data
		this.upperPanel = new JPanel(new HorizontalLayout(3,3,3,3,3));
		this.lowerPanel = new JPanel(new HorizontalLayout(3,3,3,3,3));
		JLabel nullUpperLabel = new JLabel(reg.getString("noData","No data to show"));
		JLabel nullLowerLabel = new JLabel(reg.getString("noData","No data to show"));
		upperNoShowPanel = new JPanel(new VerticalLayout(3,3,3,3, 3));
		lowerNoShowPanel = new JPanel(new VerticalLayout(3,3,3,3, 3));
		// Each label is centred in its own placeholder panel, which then stays the only child of
		// its half until data replaces it.
		upperNoShowPanel.add("unbound.nobind.center.center",nullUpperLabel);
		lowerNoShowPanel.add("unbound.nobind.center.center",nullLowerLabel);
		this.upperPanel.add("unbound.nobind.center.center", upperNoShowPanel);
		this.lowerPanel.add("unbound.nobind.center.center", lowerNoShowPanel);

		SplitPane splitPane = new SplitPane(1);
		splitPane.setTopComponent(upperPanel);
		splitPane.setBottomComponent(lowerPanel);
		// Requests the divider at the midpoint, so both tables start with equal space.
		splitPane.setDividerLocation(0.5);
	
		JPanel buttonsPanel = createButtonsPanel();
		
		// Now add the widgets to the dialog
		add(BorderLayout.CENTER,splitPane);
		add(BorderLayout.SOUTH,buttonsPanel);
	}


	/**
	 * Fills the upper and lower tables with the variability of the given line.
	 *
	 * @param   selectedBL Selected bom line.
	 */
	
	protected void populatePanels(IMANComponentBOMLine selectedBL){		
		try{
			Vector firstLevelRDVs = new Vector(1,1);
			Vector bottomLevelRDVs = new Vector(1,1);
			// A null line returns before either half is touched.
			if(selectedBL == null) return;
			// The service fills the two vectors in place: first-level and bottom-level variability
			// components.
			session.getRDVService().getVariabilityFromBOMLine(selectedBL ,firstLevelRDVs,bottomLevelRDVs);
		
			if((firstLevelRDVs != null) && (firstLevelRDVs.size() > 0)) {
				// A fresh model and table replace the previous ones, so rows never build up across
				// selections.
				upperTableModel = new DefaultTableModel(columnNames, 0);
				upperVesTable = new JTable(upperTableModel);
			    // construct a table from the first level variability
				constructTable(firstLevelRDVs,upperVesTable,upperTableModel,upperTableValuesVector);
			    // Hovering over a row installs that row's value names as the value column's editor
			    // choices; rowAtPoint gives -1 outside any row, and that case is skipped.
			    upperVesTable.addMouseMotionListener(new MouseMotionAdapter(){
			    	public void mouseMoved(MouseEvent e){
			    		int row = upperVesTable.rowAtPoint(e.getPoint());
			    		if(row > -1)
			    			setValueColumn(upperVesTable.getColumnModel(),(String [])upperTableValuesVector.elementAt(row));
			    	}
			    } );
				upperVesTable.setRowHeight(20);
				// removeAll before add keeps exactly one child in the half: either the scroll pane
				// or the placeholder.
				upperPanel.removeAll();
				upperPanel.add("unbound.nobind.center.center",new JScrollPane(upperVesTable));
			} else {
				upperPanel.removeAll();
				upperPanel.add("unbound.nobind.center.center",upperNoShowPanel);
			}
			// The child list has changed, so the half is repainted and laid out again.
			upperPanel.repaint();
			upperPanel.revalidate();
			// Same steps for the bottom-level list, using the lower table and its own values
			// vector.
			if((bottomLevelRDVs != null) && (bottomLevelRDVs.size() > 0)) {
				lowerTableModel = new DefaultTableModel(columnNames, 0);
				lowerVesTable = new JTable(lowerTableModel);
				// construct a table from the bottom level variability
				constructTable(bottomLevelRDVs,lowerVesTable,lowerTableModel,lowerTableValuesVector);
			    lowerVesTable.addMouseMotionListener(new MouseMotionAdapter(){
			    	public void mouseMoved(MouseEvent e){
			    		int row = lowerVesTable.rowAtPoint(e.getPoint());
			    		if(row > -1)
			    			setValueColumn(lowerVesTable.getColumnModel(),(String [])lowerTableValuesVector.elementAt(row));
			    	}
			    } );
				lowerVesTable.setRowHeight(20);
				lowerPanel.removeAll();
				lowerPanel.add("unbound.nobind.center.center",new JScrollPane(lowerVesTable));
			} else {
				lowerPanel.removeAll();
				lowerPanel.add("unbound.nobind.center.center",lowerNoShowPanel);
			}
			lowerPanel.repaint();
			lowerPanel.revalidate();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

    /**
     * Fills a table with one row per variant expression and collects the
     * value names of each row.
     */

	private void constructTable(Vector var, JTable vesTable, DefaultTableModel tableModel, Vector table2ValuesVector) {
		try {
			IMANComponent comp = null;
			String index = new String();
			String property;
			
			// Cleared first so that entry i lines up with row i of the freshly built model.
			table2ValuesVector.removeAllElements();
			if(var != null && var.size() != 0) {				
				for(int i = 0; i < var.size(); i++){
					comp = (IMANComponent)var.elementAt(i);
					// The empty row is appended before its cells are set, so setValueAt at row i
					// always finds it.
					addRowToOptionValueTable(vesTable,tableModel);
					// Labels count from 1: the third expression gets Expr_3.
					index = "Expr_"+ (i+1);
					vesTable.getModel().setValueAt(index, i, INDEX_COLUMN);
					// The option comes from the component's variable_one reference; its name fills
					// the Option column and its value list is read below.
					IMANComponentVariantOption variantOption = (IMANComponentVariantOption) comp.getReferenceProperty("variable_one");
					String variantName = variantOption.askName();
					vesTable.getModel().setValueAt(variantName, i, OPTION_COLUMN);    				
					String  operatorIndx = comp.getProperty("operator");
					// Parsing and re-formatting normalises the operator text, e.g. "07" becomes
					// "7"; text that is not a number throws and goes to the catch.
					String  operator = String.valueOf(Integer.parseInt(operatorIndx));
					vesTable.getModel().setValueAt(operator, i, OP_COLUMN);
					String [] values = variantOption.listValues(bomWindow); 
					property = comp.getProperty("string");
					// the property holds comma separated indices into the option values
					StringTokenizer stentk = new StringTokenizer(property,",");
					String valString = new String();
					if(stentk.countTokens() > 0){
						int trip = 0;
						String [] a1 = new String[stentk.countTokens()];
						while (stentk.hasMoreTokens()) {
							String valIndx = (stentk.nextToken()).trim();
							if(valIndx != null){
								a1[trip] = values[Integer.parseInt(valIndx.trim())].toString();
								trip++;
							}
			    		}
			    		// One array per row, added in row order.
			    		table2ValuesVector.addElement(a1);
						vesTable.getModel().setValueAt(valString, i, VALUE_COLUMN);
					} else {
						// With no indices, an empty array keeps the vector aligned with the rows.
						table2ValuesVector.addElement(new String[0]);
					}
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			// After a failure part-way through a row, empty arrays are added until the vector has
			// as many entries as the model has rows, so the hover listeners' elementAt(row) stays
			// in range.
			while (table2ValuesVector.size() < tableModel.getRowCount()) {
				table2ValuesVector.addElement(new String[0]);
			}
		}
	}

    /**
     *  Add a row to the option/value table
     */
 
    public void addRowToOptionValueTable(JTable vesTable, DefaultTableModel tableModel) {
        // One empty string per column in columnNames.
        Object newRow[] = new Object[4];
        newRow[0] = new String("");
        newRow[1] = new String("");
        newRow[2] = new String("");
        newRow[3] = new String("");
        tableModel.addRow(newRow);
    }
    
    /**
     * Sets a combo box editor with the given values on the value column.
     */
     
    public void setValueColumn(TableColumnModel cm, String [] table2Vals) {
        // Runs on every mouse move over a row and replaces the value column's editor and renderer
        // each time.
        valueCol = cm.getColumn(VALUE_COLUMN);
        //setup DefaultCellEditor
        if((table2Vals != null) && (table2Vals.length > 0)){
	        // The first value is preselected; a null or empty array gives an empty combo box.
	        valComboBox = new JComboBox(table2Vals);
        	valComboBox.setSelectedIndex(0);
        }		
        else
	        valComboBox = new JComboBox();
        DefaultCellEditor dce=new DefaultCellEditor(valComboBox);
        // Two clicks open the editor, so a single click only selects the row.
        dce.setClickCountToStart(2);
        valueCol.setCellEditor(dce);
        //setup tooltip
        DefaultTableCellRenderer dtcr=new DefaultTableCellRenderer();
        dtcr.setToolTipText("Values");
        valueCol.setCellRenderer(dtcr);
        //Set tool tip on column header
        TableCellRenderer tcr=valueCol.getHeaderRenderer();
        if(tcr instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)tcr).setToolTipText(reg.getString("choice.TIP") );
        }
    }

	/**
	 * Clear the panels
	 */
	protected void clearPanels(){
		// Puts the shared placeholder back in each half, then repaints and lays it out again, as
		// populatePanels does.
		upperPanel.removeAll();
		if(upperNoShowPanel == null) {}
		upperPanel.add("unbound.nobind.center.center",upperNoShowPanel);
		upperPanel.repaint();
		upperPanel.revalidate();
		lowerPanel.removeAll();
		lowerPanel.add("unbound.nobind.center.center",lowerNoShowPanel);
		lowerPanel.repaint();
		lowerPanel.revalidate();
	}

    /** 
     * Creates the buttons for the dialog.
     * 
     */ 

    public JPanel createButtonsPanel() {
		// Each button shows a registry icon with a tooltip and calls one of the public xxxClicked
		// methods, which a subclass can override.
		JPanel buttonsPanel = new JPanel();
		okBtn = new JButton(reg.getImageIcon("create.ICON"));
    	okBtn.setToolTipText(reg.getString("createVariability.TIP", "Create Variability"));
    	okBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                okClicked();
            }
        }  );
        buttonsPanel.add(okBtn);
    	modBtn = new JButton(reg.getImageIcon("modify.ICON"));
    	modBtn.setToolTipText(reg.getString("modifyVariability.TIP", "Modify Variability"));
    	modBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                modifyClicked();
            }
        }  );
    	buttonsPanel.add(modBtn);
    	delBtn = new JButton(reg.getImageIcon("delete.ICON"));
    	delBtn.setToolTipText(reg.getString("deleteVariability.TIP", "Delete Variability"));
    	delBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                deleteClicked();
            }
        }  );
    	buttonsPanel.add(delBtn);
    	cancelBtn = new JButton(reg.getImageIcon("cancel.ICON"));
    	cancelBtn.setToolTipText(reg.getString("cancelVariability.TIP", "Cancel"));
    	cancelBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                cancelClicked();
            }
        }  );
    	buttonsPanel.add(cancelBtn);
    	refreshBtn = new JButton(reg.getImageIcon("refresh.ICON"));
    	refreshBtn.setToolTipText(reg.getString("refreshVariability.TIP", "Refresh Variability"));
    	refreshBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                refreshClicked();
            }
        }  );
    	buttonsPanel.add(refreshBtn);
		return buttonsPanel;
	}
    
    
    public void okClicked()
    {
    }

    public void modifyClicked()
    {
    }
    
    public void deleteClicked()
    {
    }
    
    public void cancelClicked()
    {
    }

    public void refreshClicked()
    {
    }
}
