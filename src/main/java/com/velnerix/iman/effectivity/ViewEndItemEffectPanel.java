package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentEffectivityType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ViewEndItemEffectPanel extends JPanel
{
	// The column definitions of the vectors of table contents
	public static final int RLS_STR = 0;		// Name of the release status
	public static final int RNG_TXT = 1;		// Description of the range
	public static final int ITM_STR = 2;		// Name of the end item
	public static final int EFF_BLN = 3;		// Protection status
	public static final int RLS_CMP = 4;		// The release status component
	public static final int ITM_CMP = 5;		// The end item component
	public static final int EFF_CMP = 6;		// The effectivity component
	public static final int ORIG_RLS_STR = 7;	// Original name of the rls. stat. without counter digit
	
	/**
	 * Every row vector is sized to these eight slots so set() on any index up to 7 works. Only
	 * slots 0 to 3 are shown, because getColumnCount returns 4; the component slots stay hidden in
	 * the row.
	 */
	public static final int VEC_SIZE = 8;		// Size of the vector which holds column contents

	private Registry reg;

	private Frame frame;
	private JDialog dialog = null;

	protected JTable effectTable;
	public EffectTableModel effectTableModel;

	private JButton createBtn;
	private JButton editBtn;
	private JButton deleteBtn;
	private JButton closeBtn;
	private JPanel buttonPanel;
	
	private AbstractIMANApplication imanApp;

	protected Hashtable rlsNameHash = null;
	protected Hashtable rlsStatHashTable = null;
	protected IMANComponentReleaseStatus[] releaseStatusArray = null;
	private TableColumn protectionCol = null;
    private IMANSession session;
    private boolean openedFromECM;
    private SortModel sortModel;
	
	public ViewEndItemEffectPanel(
		Frame frameIn,
		JDialog orphan, 
		AbstractIMANApplication imanApp, 
		IMANComponentReleaseStatus[] rlsStats,
                boolean openedFromECM)
		
		
	{
		this.frame = frameIn;
		this.dialog = orphan;
		this.imanApp = imanApp;
                this.session = (IMANSession) imanApp.getSession();
		releaseStatusArray = rlsStats;
                this.openedFromECM = openedFromECM;
		
		reg = Registry.getRegistry(this);
		
		try {
			rlsNameHash = new Hashtable();
			rlsStatHashTable = new Hashtable();
			
			// Perform a refresh on the provided release statuses to make sure
			// we are not operating on a stale copy of the data.
			if (rlsStats != null) {
				for (int i = 0; i < rlsStats.length; i++) {
	                releaseStatusArray[i].refresh();
					IMANComponentEffectivity[] effArray =
							 releaseStatusArray[i].getEffectivities();
					rlsStatHashTable.put(releaseStatusArray[i], effArray);
				}
			}
		} catch (Exception e) {
			MessageBox.post(e);
			createPanel();
			disableButtons();
			return;
		}
		
		createPanel();
		
		// With no statuses there is nothing to load, and the buttons are left disabled.
		if (rlsStats == null || rlsStats.length == 0) {
			disableButtons();
		} else {
			effectTableModel.startLoadTableDataThread();
		}
	}
	
    /**
     * Construct an effectivity panel from the specified BOMLine.
     *
     * @param frame A reference to the main frame of the calling application.
     * @param orphan A reference to the dialog window that the created panel may be inserted into.
     * @param bomLine A BOMLine from which to extract a reference to the desired item
     * revision component.
     */
    public ViewEndItemEffectPanel(
        Frame frame, 
        JDialog orphan, 
        AbstractIMANApplication app, 
        IMANComponentBOMLine bomLine,
        boolean openedFromECM) throws IMANException
    {
        // Only a load state of 0 is accepted; any other state is reported as a missing item
        // revision.
        int line_status = bomLine.loadState();
        
        if (line_status == 0) {
             IMANComponentItemRevision itemRev = (IMANComponentItemRevision)
                 bomLine.getReferenceProperty("bl_revision");
             initializeForItemRev(frame, orphan, app, itemRev, openedFromECM);
        } else {
            throw new IMANException(
                Registry.getRegistry(this).getString("noItemRevErrMsg"));
        }
    }
    
    /**
     * Construct an effectivity panel from the specified item revision component.
     *
     * @param frame A reference to the main frame of the calling application.
     * @param orphan A reference to the dialog window that the created panel may be inserted into.
     * @param itemRev A reference to the desired item revision component.
     */
    public ViewEndItemEffectPanel(
        Frame frame, 
        JDialog orphan, 
        AbstractIMANApplication app, 
        IMANComponentItemRevision itemRev,
        boolean openedFromECM) throws IMANException
    {
        initializeForItemRev(frame, orphan, app, itemRev, openedFromECM);
    }
	
    private void initializeForItemRev(
        Frame frame, 
        JDialog orphan, 
        AbstractIMANApplication app, 
        IMANComponentItemRevision itemRev,
        boolean openedFromECM) throws IMANException
    {
		this.frame = frame;
		this.dialog = orphan;
		this.imanApp = app;
                this.session = (IMANSession) app.getSession();
                this.openedFromECM = openedFromECM;
		
		reg = Registry.getRegistry(this);
		
		if (itemRev == null) {
            throw new IMANException(reg.getString("noItemRevErrMsg"));
		}
		
        // Set a local copy of the release statuses array.
        IMANComponent[] rs_list =
            itemRev.getIMANProperty("release_status_list").getReferenceValueArray();
        releaseStatusArray = new IMANComponentReleaseStatus[rs_list.length];

        for (int i = 0; i < rs_list.length; i++) {
            releaseStatusArray[i] = (IMANComponentReleaseStatus) rs_list[i];
            
            // Refresh the status objects so that we do not operate on
            // out-of-date server data.
            releaseStatusArray[i].refresh();
        }
		
        // An item revision without any release status cannot be shown.
        if (releaseStatusArray.length == 0) {
            throw new IMANException("No release status was found for the selected item revision.");
        }

		rlsNameHash = new Hashtable();
		rlsStatHashTable = new Hashtable();
        for (int i = 0; i < releaseStatusArray.length; i++) {
        	IMANComponentEffectivity[] effArray =
        							releaseStatusArray[i].getEffectivities();

        	rlsStatHashTable.put(releaseStatusArray[i], effArray);
        }
		
		createPanel();
		effectTableModel.startLoadTableDataThread();
    }
	
	public void hideButtons()
	{
		buttonPanel.setVisible(false);
	}
	
	private void disableButtons()
	{
		if (createBtn != null)
			createBtn.setEnabled(false);
			
		if (editBtn != null)	
			editBtn.setEnabled(false);
			
		if (deleteBtn != null)	
			deleteBtn.setEnabled(false);
	}
		
	/**
	 * Both hashtables are reset even when compIn is not an item revision; in that case the table
	 * rows are not reloaded.
	 */
	public void setComponent(IMANComponent compIn) throws IMANException
	{
		Object returnValue = null;
		
		rlsStatHashTable = new Hashtable();
		rlsNameHash = new Hashtable();

		if (compIn instanceof IMANComponentItemRevision) {
		    IMANComponent[] releaseStatuses = 
		        ((IMANComponentItemRevision) compIn).getIMANProperty(
		            "release_status_list").getReferenceValueArray();

		    setComponent(releaseStatuses);
		}
	}
	
	public void setComponent(IMANComponent[] rlsArray) throws IMANException
	{
		if (rlsArray != null && rlsArray.length > 0) {
			enableButtons();
		} else {
			disableButtons();
		}
		
		releaseStatusArray = new IMANComponentReleaseStatus[rlsArray.length];
		for (int i = 0; i < rlsArray.length; i++) {
            releaseStatusArray[i] = (IMANComponentReleaseStatus) rlsArray[i];
		}
		
		rlsStatHashTable = new Hashtable();
		rlsNameHash = new Hashtable();

		// The reload below runs on an empty hashtable, so the table is cleared before the
		// exception reaches the caller. Buttons were already disabled above.
		if (releaseStatusArray.length == 0) {
            // Reload with no release statuses so that the table is emptied
            effectTableModel.startLoadTableDataThread();
            throw new IMANException("No release status was found for the selected item revision.");
		}
		for (int i = 0; i < releaseStatusArray.length; i++) {
        	IMANComponentEffectivity[] effArray =
        							releaseStatusArray[i].getEffectivities();

        	rlsStatHashTable.put(releaseStatusArray[i], effArray);
		}
		
		effectTableModel.startLoadTableDataThread();
	}
    
    private void enableButtons()
    {
		if (createBtn != null)
			createBtn.setEnabled(true);
			
		if (editBtn != null)	
			editBtn.setEnabled(true);
			
		if (deleteBtn != null)	
			deleteBtn.setEnabled(true);
    }
	
	private void createPanel()
	{
		this.setLayout(new VerticalLayout(5,5,5,5,5));
		
		effectTableModel = new EffectTableModel();

		effectTable = new JTable();
		effectTable.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		
		effectTable.setModel(effectTableModel);
	
		// The protection column holds LocalBoolean values, which BooleanRenderer casts directly.
		// Every row builder therefore fills EFF_BLN.
		protectionCol = effectTable.getColumnModel().getColumn(EFF_BLN);
		protectionCol.setCellRenderer(
			new BooleanRenderer());

		// Add mouse listener for double-click editing
		effectTable.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent event) {
					// The same rule that hides the edit buttons also blocks double-click editing.
					if (event.getClickCount() == 2 &&
                            (openedFromECM ||
                            !session.isEffectEditOnlyInECM())) 
                    {
                        edit();
					}
				}
			}
		);
		
		// Set the column widths so that all of the text can be seen.
		TableColumnModel effCols = effectTable.getColumnModel();
		TableColumn column;
		for (int i = 0; i < effCols.getColumnCount(); i++) {
			column = effCols.getColumn(i);
			switch (i) {
			case 0 :
				column.setPreferredWidth(80);
				break;
			case 1 :
				column.setPreferredWidth(200);
				break;
			case 2 :
				column.setPreferredWidth(60);
				break;
			case 3 :
				column.setPreferredWidth(60);
				break;
			}
		}
		
		try {
			// Tweak the size the table to prevent it from over-growing.
			JScrollPane effectScroller = new JScrollPane(effectTable);
			effectScroller.setPreferredSize(new Dimension(500, 150));
			
			// Add the table to the scroll pane and place that in the panel
			add("unbound", effectScroller);

			// Create the buttons and place them on the panel
			buttonPanel = controlButtonPanel();
			add("bottom", buttonPanel);
			
			// Jam in a separator to make things look nice
			add("bottom", new Separator());
			
		} catch (Exception e) {
			MessageBox.post(e);
		}

		// getValueAt, getRowAt, setValueAt, removeRow and replaceRow all dereference sortModel, so
		// it must be set before any rows load. The constructors start the load thread only after
		// createPanel returns. The initial sort is on the status name column.
		sortModel = new SortModel(this, effectTable, RLS_STR);
		effectTableModel.setSortModel(sortModel);
	}

	
	private JPanel controlButtonPanel()
	{
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new ButtonLayout());
        
        // When editing is limited to ECM and the panel was not opened from ECM, no create, edit or
        // delete buttons exist. Those fields then stay null, which is why enableButtons and
        // disableButtons check for null. The close button exists only outside ECM.
        if (!openedFromECM && session.isEffectEditOnlyInECM()) {
            ;
        } else {
            createBtn = new JButton(reg.getString("create"));
            createBtn.setMnemonic('r');
            createBtn.setEnabled(true);
            createBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        create();
                    }
                }
            );
        
            btnPanel.add(createBtn);

            editBtn = new JButton(reg.getString("edit"));
            editBtn.setMnemonic('E');
            editBtn.setEnabled(true);
            editBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        edit();
                    }
                }
            );
        
            btnPanel.add(editBtn);

            deleteBtn = new JButton(reg.getString("delete"));
            deleteBtn.setMnemonic('D');
            deleteBtn.setEnabled(true);
            deleteBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        (new DeleteDialog(frame, true)).run();
                    }
                }
            );
        
            btnPanel.add(deleteBtn);
        }

        if (!openedFromECM) {
            closeBtn = new JButton(reg.getString("close"));
            closeBtn.setMnemonic('C');
            closeBtn.setEnabled(true);
            closeBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        try {
                            if (dialog != null) {
                                dialog.setVisible(false);
                                dialog.dispose();
                            }
                            
                        } catch (Exception e) {
                            MessageBox.post(e);
                        }
                    }
                }
            );
            
			btnPanel.add(closeBtn);
        }
        
		return btnPanel;
	}
	
	/**
	 * Creates an effectivity for the current row.  If the row does not
	 * have an effectivity yet, the editing panel fills in the current row.
	 * If the row already has an effectivity, a new row is added for the
	 * release status of the selected row.
	 */
	private void create()
	{
		Vector data = null;
		EditEndItemEffectDialog eeiDlg = null;
		IMANComponentEffectivity effect = null;
		boolean locked = false;
		
		int row = effectTable.getSelectedRow();
		if (row < 0) {
			return;
        }
		
		data = effectTableModel.getRowAt(row);
		IMANComponentReleaseStatus rls = 
			(IMANComponentReleaseStatus) data.get(RLS_CMP);
					
		try {
			// Lock the release status so that we can edit its effectivity.
			rls.lock();
			locked = true;
			
        	// If the row for the current release status already has an 
        	// effectivity, then we need to add a new row, not overwrite the
        	// old one.
        	boolean haveEffectivity = (data.get(EFF_CMP) != null);

			eeiDlg = null;
			if (haveEffectivity) {
            			// Set up a blank row in the table return vector here.
            Vector newData = new Vector();
            // The new row copies only the status fields. Range, end item and effectivity stay null
            // until the dialog fills them. It reaches the table only if OK is pressed.
            newData.setSize(VEC_SIZE);
            newData.set(RLS_STR, data.get(RLS_STR));
            newData.set(ORIG_RLS_STR, data.get(ORIG_RLS_STR));
            newData.set(RLS_CMP, data.get(RLS_CMP));
            newData.set(EFF_BLN, new LocalBoolean(false));
            
            // Tell the edit panel that this is a create action.
            eeiDlg = new EditEndItemEffectDialog(frame, imanApp, newData);

				eeiDlg.run();

				// Unlock the release status that we just locked.
				rls.unlock();
				locked = false;
				
				if (eeiDlg.isOkPressed()) {

					// This is a "create new" so we just add a new row to the end
					effectTableModel.addRow(newData);
					newData.setSize(VEC_SIZE);
					// The dialog leaves the created effectivity in the EFF_CMP slot of the vector
					// it was given.
					effect = (IMANComponentEffectivity) newData.get(EFF_CMP);
					updateEffectRow(newData, effect);
					
					// Now add this new effect row to our running total of 
					// the same release statuses.
					effectTableModel.addRlsNameHashingEntry(newData);
					
					// Highlight the row that was just added
					int newRow = effectTable.getRowCount() - 1;
					for (int i = 0; i < effectTable.getRowCount(); i++) {
						if (effectTableModel.getRowAt(i) == newData) {
							newRow = i;
						}
					}
					effectTable.setRowSelectionInterval(newRow, newRow);
				}
			} else {
				eeiDlg = new EditEndItemEffectDialog(frame, imanApp, data);
				eeiDlg.run();
				
				// Unlock the release status that we just locked.
				rls.unlock();
				locked = false;
				
				if (eeiDlg.isOkPressed()) {
					effect = (IMANComponentEffectivity) data.get(EFF_CMP);
					updateEffectRow(data, effect);
                    
                    // Reset previous row selection
                    effectTable.setRowSelectionInterval(row, row);
				}
			}
		} catch (Exception e) {
			MessageBox.post(e);
			if (locked) {
				try {
					rls.unlock();
				} catch (Exception ex) {
					MessageBox.post(ex);
				}
			}
		}		
	}

	private void edit() 
	{
		EditEndItemEffectDialog eeiDlg;
		IMANComponentEffectivity effect;
		boolean locked = false;
		
		int row = effectTable.getSelectedRow();
		if (row < 0) {
			return;
        }
		
		Vector data = effectTableModel.getRowAt(row);
		IMANComponentReleaseStatus rls = 
			(IMANComponentReleaseStatus) data.get(RLS_CMP);
					
		try {
			// Lock the release status so that we can edit its effectivity.
			rls.lock();
			locked = true;
			
			eeiDlg = new EditEndItemEffectDialog(frame, imanApp, data);
			eeiDlg.run();
			
			// Unlock the release status that we just locked.
			rls.unlock();
			locked = false;
			
			if (eeiDlg.isOkPressed()) {
				effect = (IMANComponentEffectivity) data.get(EFF_CMP);
				updateEffectRow(data, effect);
                
                // Reset previous row selection
                effectTable.setRowSelectionInterval(row, row);
			}
		} catch (Exception e) {
			MessageBox.post(e);
			if (locked) {
				try {
					rls.unlock();
				} catch (Exception ex) {
					MessageBox.post(ex);
				}
			}
		}		
	}
	
	private void delete()
	{
		int row = effectTable.getSelectedRow();
		if (row < 0) {
			return;
        }
		
		Vector data = effectTableModel.getRowAt(row);
		IMANComponentReleaseStatus rls = 
			(IMANComponentReleaseStatus) data.get(RLS_CMP);
		IMANComponentEffectivity effect = 
			(IMANComponentEffectivity) data.get(EFF_CMP);
        
        if (effect == null) {
            return;
        }

		IMANComponentEffectivityType effectType;
		try {

			// The effectivity is removed and the status saved before the table is touched. An
			// exception here leaves the table rows unchanged.
			effectType = (IMANComponentEffectivityType)
                ((IMANSession) imanApp.getSession()).getTypeComponent("Effectivity");

			rls.lock();
			try {
				effectType.removeFromReleaseStatus(rls, effect);
				
				rls.save();
			} finally {
				rls.unlock();
			}
			
			// If other rows still hold effectivities of this release status,
			// the row itself is removed from the table.
			if (effectTableModel.remRlsNameHashingEntry(data)) {
				effectTableModel.removeRow(row);
				effectTable.clearSelection();
				
			// Otherwise this was the last effectivity of the release status:
			// the record is cleared out but the row stays in the table.
			} else {
				Vector newData = new Vector();
				newData.setSize(VEC_SIZE);

				newData.set(RLS_STR, data.get(RLS_STR));
				newData.set(ORIG_RLS_STR, data.get(ORIG_RLS_STR));
				newData.set(RNG_TXT, null);
				newData.set(ITM_STR, null);
				newData.set(EFF_BLN, new LocalBoolean(false));
				newData.set(RLS_CMP, data.get(RLS_CMP));
				newData.set(ITM_CMP, null);
				newData.set(EFF_CMP, null);
                
				// Now replace the table row with our new one
				effectTableModel.replaceRow(newData, row);
			}
			
			// The last row of a status is blanked rather than removed, so at least one row remains
			// and row 0 exists. Example: deleting row 3 selects row 2, and deleting row 0 selects
			// row 0.
			int newRow = (row > 0) ? row - 1 : 0;
			effectTable.setRowSelectionInterval(newRow, newRow);
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
	
	/**
	 * Updates the effectivity row using the provided effectivity
	 *
	 * @param row The row vector to be updated.
	 * @param effect The effectivity object which provides the updated values.
	 */
	private void updateEffectRow(Vector row, IMANComponentEffectivity effect)
	{
		try {
			Object tmp;
			
			tmp = effect.getStringProperty("range_text");
			row.set(RNG_TXT, tmp);
			
			tmp = effect.getReferenceProperty("end_item");
			row.set(ITM_CMP, tmp);
			// A missing end item shows as an empty string rather than null.
			if (tmp == null) {
				row.set(ITM_STR, "");
			} else {
				tmp = ((IMANComponent) tmp).getStringProperty("object_string");
				row.set(ITM_STR, tmp);
			}
			
			boolean boolValue = effect.getLogicalProperty("effectivity_protection");
			row.set(EFF_BLN, new LocalBoolean(boolValue));//use non boolean type to override compareTo() instead of using Boolean
			
			// Must now refresh the table so that the changed row can be re-sorted
			effectTableModel.fireTableDataChanged();
			
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	
	/**
	 * Here we define the subclasses which will aid us in the display of the table data.
	 */
	
	class DeleteDialog extends AbstractAIFDialog
	{
		public DeleteDialog(Frame frameIn, boolean modal)
		{
			super(frameIn, modal);
		
			Container c = this.getContentPane();
			c.setLayout(new VerticalLayout(4,4,4,4,4));

			JLabel beginEndMessage = new JLabel(reg.getString("confirm.msg"));
			c.add("top", beginEndMessage);
			c.add("top", new Separator());
			c.add("bottom", buttonPanel());
			
			setTitle(reg.getString("confirm.title"));
			setSize(250, 100);
		}
		
		private JPanel buttonPanel()
		{
			final JButton yesBtn = new JButton(reg.getString("confirm.yes"));
			final JButton noBtn = new JButton(reg.getString("confirm.no"));
			JPanel pnl = new JPanel(new ButtonLayout());
			
			yesBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent event)
						{
							// Both buttons are disabled first so a second click cannot start
							// another delete while this one runs.
							yesBtn.setEnabled(false);
							noBtn.setEnabled(false);

							delete();
							
							// Close this dialog.
							disposeDialog();
						}
					}
			);
			
			noBtn.addActionListener(new IC_DisposeActionListener());
                                        
			pnl.add(yesBtn);
			pnl.add(noBtn);
			
			return pnl;
		}
	}
	
	public class EffectTableModel extends DefaultTableModel implements InterfaceSortDataModel
	{
		SortModel sortModel;
		String[] columnNames = {
			reg.getString("efftable.status"),
			reg.getString("efftable.range"),
			reg.getString("efftable.endItem"),
			reg.getString("efftable.protected")
		};
		IMANComponentReleaseStatus relStatComp;
	
		protected EffectTableModel()
		{
		}
		
		public void setSortModel( SortModel sortModel )
		{
			this.sortModel = sortModel;
		} 

		/**
		 * In certain condition getting a compare value is a little different than getting the display value.
		 * e.g. comparing Strings ignoring case, etc.
		 */
		public Object getCompareValueAt( int modelRow, int modelCol )
		{
			return super.getValueAt( modelRow, modelCol );
		}
		
		public Object getValueAt( int rowIn, int colIn )
		{
			int row = sortModel.getModelRow( rowIn );
			return super.getValueAt( row, colIn );
		}
		
		// Maps the view row through the sort model to the row vector of the data.
		public Vector getRowAt( int rowIn )
		{
			int row = sortModel.getModelRow( rowIn );
			return dataVector.get( row );
		}		
		
		public void setValueAt( Object anObject, int rowIn, int col )
		{
			int row = sortModel.getModelRow( rowIn );
			super.setValueAt( anObject, row, col );
		}

		public void removeRow( int rowIn )
		{
			int row = sortModel.getModelRow( rowIn );
			super.removeRow( row );
		}
		
		public String getColumnName( int colIn ) 
		{
			return columnNames[colIn];
		}
		
		public int indexOf( Object compObj )
		{
			return dataVector.indexOf( compObj );
		}
		
		public int getColumnCount()
		{
			return 4;
		}
		
		public boolean isCellEditable( int row, int col )
		{
			return false;
		}

		public void replaceRow( Vector row, int rowIn ) 
		{
			// rowIn is a view row and is mapped to its model row before replacing it.
			int row1 = sortModel.getModelRow( rowIn );
			dataVector.setElementAt(row, row1);
			fireTableDataChanged();
		}

		public void addRow( Vector inVector )
		{
			dataVector.addElement( inVector );
			// The new row always goes at the end of the model; its view position depends on the
			// sort model.
			int size = dataVector.size();
			
			fireTableRowsInserted( size - 1, size - 1 );
		}
		
		public void startLoadTableDataThread()
		{
			LoadTableData loadData = new LoadTableData();
			loadData.start();
		}
		
		/**
		 * Runs on the LoadTableData worker thread. Rows follow the Hashtable's key order, not the
		 * order of releaseStatusArray. A null result means the load failed and the table is left
		 * unfilled.
		 */
		private Vector getModelData()
		{
			// Put all the row vectors for the table into a new vector.
			Vector newData = new Vector();

			Enumeration rlsEnum; 
			Vector currRow;
			IMANComponent[] eff;

			rlsEnum = rlsStatHashTable.keys();

			// The old model rows are dropped on the event thread before the new rows are added, so
			// a failed load leaves the table empty rather than stale.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dataVector.clear();
					fireTableDataChanged();
				}
			});
			try {
				while (rlsEnum.hasMoreElements()) {
					relStatComp = (IMANComponentReleaseStatus) rlsEnum.nextElement();				
					eff = (IMANComponent[]) rlsStatHashTable.get(relStatComp);
					// A status without effectivities still gets one placeholder row with EFF_CMP
					// null. create() fills that row in place instead of adding a new one.
					if(eff.length == 0){
						// This handles the case where there is no effectivity for this
						// release status.  It only adds one row to the table.  In order
						// to be adding an end item effectivity, a "create" case must exist.
						currRow = new Vector();
						newData.addElement(currRow);  
                        currRow.setSize(VEC_SIZE);
						String aString = relStatComp.getStringProperty("object_name");
						currRow.set(RLS_STR, aString);
						currRow.set(ORIG_RLS_STR, aString);	//added to keep old name so we don't get [1]'s appended to the names over and over
						currRow.set(RLS_CMP, relStatComp);
						addRlsNameHashingEntry(currRow);      
						currRow.set(EFF_BLN, new LocalBoolean(false));	// not protected
					}
					else{
					// There is at least one end item effectivity for the current 
					// release status. So lets read each one and list them out if
					// they are set.
						for(int j = 0; j < eff.length; j++){
							currRow = new Vector();
							newData.addElement(currRow);
							currRow.setSize(VEC_SIZE);
							String aString = relStatComp.getStringProperty("object_name");
							currRow.set(RLS_STR, aString);
                            currRow.set(ORIG_RLS_STR, aString);
							aString = eff[j].getStringProperty("range_text");
							currRow.set(RNG_TXT, aString);
							try {
							    IMANComponent itemComp = eff[j].getReferenceProperty("end_item");
								currRow.set(ITM_CMP, itemComp);
								if (itemComp != null) {
									aString = itemComp.getStringProperty("object_string");
									currRow.set(ITM_STR, aString);
								}
							} catch (IMANException ex) {

	                            // Error 7028 marks an external end item reference, which is
	                            // shown with a placeholder text; all other errors are rethrown.
						int errCode = ex.getErrorCode();

						if (errCode == 7028) {
							String externalRefText;
							try {
								externalRefText = session.getTextService().getTextValue("k_external_ref");
							} catch (Exception ex1) {
								MessageBox.post(ex1);
								// A failed lookup of the placeholder text abandons the whole load,
								// not just this row.
								return null;
							}
							currRow.set(ITM_STR, externalRefText);
							currRow.set(ITM_CMP, null);
						} else {
							throw ex;
						}
								
							}
							boolean boolValue = eff[j].getLogicalProperty("effectivity_protection");
							currRow.set(EFF_BLN, new LocalBoolean(boolValue));//use non boolean type to override compareTo() instead of using Boolean
							currRow.set(RLS_CMP, relStatComp);
							currRow.set(EFF_CMP, eff[j]);
							addRlsNameHashingEntry(currRow);
						}
					}
				} 
			} catch (Exception e) {
				MessageBox.post(e);
				return null;
			}
			
			// Convert the rls table to the concatenated, indexed version.
			parseRlsNameHashtable(newData);
			
			return newData;
		}

		/**
		 * Here we add up the number of times that a particular release status
		 * appears in the effectivity table.
		 */
		private void addRlsNameHashingEntry(Vector dataRow)
		{
			String rlsName;
			Vector rlsVector;
			IMANComponentReleaseStatus rlsComp;
			RlsCounter rlsCounter = null;
			
			rlsName = (String) dataRow.get(ORIG_RLS_STR);
			rlsComp = (IMANComponentReleaseStatus) dataRow.get(RLS_CMP);
			if (rlsNameHash.containsKey(rlsName)) {
				rlsVector = (Vector) rlsNameHash.get(rlsName);
				// Iterate over the vector of counter structures so that
				// we can check for duplicate rl statuses.
				int size = rlsVector.size();
				int i;
				for (i = 0; i < size; i++) {
					rlsCounter = (RlsCounter) rlsVector.get(i);
					if (rlsComp == rlsCounter.getRlsComponent()) break;
				}
				
				// If the duplicate was not found, add this release status
				// to the bucket.  Otherwise, the Counter object points to
				// the counter of the matching release status.
				if (i == rlsVector.size()) {
					// We now know that this vector contains a 'Counter' object
					// corresponding to each status component already stored here.
					rlsCounter = new RlsCounter(rlsComp);
					rlsVector.add(rlsCounter);
				}
			} else {
				rlsVector = new Vector();
				rlsCounter = new RlsCounter(rlsComp);
				rlsVector.add(rlsCounter);
				rlsNameHash.put(rlsName, rlsVector);
			}
			
			rlsCounter.incrementCounter();
		}
		
		/**
		 * Here we walk back over the table results and append the "[#]" suffix to the 
		 * release names that are shared by more than one release status.
		 */
		private void parseRlsNameHashtable(Vector tableData)
		{
			Vector currRow;
			
			int size = tableData.size();
			for (int i = 0; i < size; i++) {
				currRow = (Vector) tableData.get(i);

				// Get the name and the release status component
				String rlsName = (String) currRow.get(ORIG_RLS_STR);
				IMANComponentReleaseStatus rlsComp = 
					(IMANComponentReleaseStatus) currRow.get(RLS_CMP);

				// Grab the contents of the hashtable bucket from the plain
				// string key in this row
				Vector rlsVec = (Vector) rlsNameHash.get(rlsName);
				int vecSize = rlsVec.size();
				if (vecSize != 1) {
					// The name exists so we append the "[#]" here.
					for (int j = 0; j < vecSize; j++) {
						RlsCounter rlsCounter = (RlsCounter) rlsVec.get(j);
						if (rlsComp == rlsCounter.getRlsComponent()) {
							rlsName = rlsName.concat("[" + Integer.toString(j+1) + "]");
							currRow.set(RLS_STR, rlsName);
							tableData.set(i, currRow);
						}
					}
				}
			}
		}
		
		/**
		 * Decrements the counter associated with the name corresponding
		 * to the provided row vector.
		 *
		 * @param dataRow The row vector which holds the row data.  This vector
		 * contains the plain string of the release status in it.
		 */
		private boolean remRlsNameHashingEntry(Vector dataRow)
		{
			RlsCounter rlsCounter = null;
			String rlsName;
			Vector rlsVector;
			IMANComponentReleaseStatus rlsComp;
			
			rlsName = (String) dataRow.get(ORIG_RLS_STR);
			rlsComp = (IMANComponentReleaseStatus) dataRow.get(RLS_CMP);
			
			// This should always return a bucket contents.
			rlsVector = (Vector) rlsNameHash.get(rlsName);
			
			int size = rlsVector.size();
			for (int i = 0; i < size; i++) {
				rlsCounter = (RlsCounter) rlsVector.get(i);
				if (rlsComp == rlsCounter.getRlsComponent()) {
					rlsCounter.decrementCounter();
					
					// If the counter is still positive, other rows remain for this
					// release status, so the "row" (strings and all) can be removed
					// as opposed to just the data content.
					if (rlsCounter.getCounter() > 0) {
						return true;
					} else return false;
				}
			}
			
			return false;
		}
		
		private class RlsCounter
		{
			private IMANComponentReleaseStatus rlsComp;
			private int counter;
		
			public RlsCounter(IMANComponentReleaseStatus aComp)
			{
				rlsComp = aComp;
				counter = 0;
			}
		
			public void incrementCounter()
			{
				counter++;
			}
			
			public void decrementCounter()
			{
				counter--;
			}
			
			public int getCounter()
			{
				return counter;
			}
			
			/**
			 * Callers compare the returned component by identity, not equals.
			 */
			public IMANComponent getRlsComponent()
			{
				return rlsComp;
			}
		}
		
		public class LoadTableData extends Thread
		{
			public void run() {
				ViewEndItemEffectPanel.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// Do the heavy retrieval here.
				final Vector rows = getModelData();
				
				if( rows == null ) {
					ViewEndItemEffectPanel.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} else {
					// The rows are built off the event thread; only the model update is handed to
					// Swing through invokeLater. The cursor is reset either here on failure or in
					// UpdateTableModel.
					SwingUtilities.invokeLater( new UpdateTableModel( rows ));
				}
			}
			
			class UpdateTableModel implements Runnable
			{
				Vector rows;
				
				public UpdateTableModel( Vector rows ) {
					this.rows = rows;
				}
				
				public void run()
				{
					try {
						// These rows are appended to the model data that getModelData cleared.
						for( int i=0; i<rows.size(); i++ ) {
							Vector row = (Vector) rows.get( i );
							addRow( row );
						}
						
						fireTableDataChanged();
						
						if( rows.size() > 0 ) {
							effectTable.setRowSelectionInterval(0, 0);
						}
						
					} finally {
						ViewEndItemEffectPanel.this.setCursor(
							Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
					}
				}
			}
		}
	}

	/**
	 * This class must exist so that our Boolean checkbox cell can be seen.
	 */
	class BooleanRenderer extends JCheckBox
						implements TableCellRenderer 
	{	
		public Component getTableCellRendererComponent(JTable table,
                                   	 Object value,
                                	 boolean isSelected,
                                 	 boolean hasFocus,
                                 	 int row, int column)
		{
			if (isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground(table.getForeground());
				super.setBackground(table.getBackground());
			}

			setHorizontalAlignment(JTextField.CENTER);

			//Since we can be sure that value is of the LocalBoolean type.
			setSelected(((LocalBoolean) value).booleanValue());
						 
			return this;
		}
	}

	class LocalBoolean implements Comparable
	{
		private Boolean localBln;

		public LocalBoolean(boolean value)
		{
			localBln = value;
		}

		public boolean booleanValue()
		{
			return localBln.booleanValue();
		} 

		/**
		 * Equal values compare as equal. Otherwise a true value compares as less and a false value
		 * as greater, so protected rows sort ahead of unprotected ones.
		 */
		public int compareTo(Object anObject)
		{ 
			if (localBln.booleanValue() == ((LocalBoolean) anObject).booleanValue())
				return 0;
			if (localBln.booleanValue()) 
				return -1;
			else 
				return 1;
		} 
	}
}
