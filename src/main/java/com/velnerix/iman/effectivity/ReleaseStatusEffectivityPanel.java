package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel for displaying and editing release status effectivity.
 */
class ReleaseStatusEffectivityPanel extends EffectivitySummaryPanel
{
	
	// Table Properties
	private static final int TABLE_WIDTH = 700;
	private static final int TABLE_HEIGHT = 100;
	private static final int RANGE_COLUMN_WIDTH = 250;
	
	// Column Indices
	private static final int STAT_INX = 0;
	/**
	 * These indices are shared by COL_NAMES, the getValueAt switch and postRefreshAction, so each
	 * must stay within 0 to 4 and unique.
	 */
	private static final int ID_INX = 1;
	private static final int EFF_RANGE_INX = 2;
	private static final int END_ITEM_INX = 3;
	private static final int PROTECTED_INX = 4;
	
	// Table Column Names
	private static String[] COL_NAMES = null;
	
	//Initialize Column Names
	static
	{
		// The array length must be one more than the highest column index, or assigning a name
		// throws at class load.
		COL_NAMES = new String[5];
		Registry reg = Registry.getRegistry(
					"com.velnerix.iman.effectivity.effectivity");
		COL_NAMES[STAT_INX] = reg.getString("efftable.status");
		COL_NAMES[ID_INX] = reg.getString("efftable.id");
		COL_NAMES[EFF_RANGE_INX] = 
				reg.getString("efftable.range");
		COL_NAMES[END_ITEM_INX] = reg.getString("efftable.endItem");
		COL_NAMES[PROTECTED_INX] = reg.getString("efftable.protected");
	}
	
	// Instance Fields
	private JDialog m_dialog;
	private Frame m_frame;
	private AbstractAIFApplication m_app;
	private IMANComponent[] m_releaseStatuses;
	
	
	/**
	 * Creates a release status effectivity panel for the given release
	 * statuses.
	 */
	ReleaseStatusEffectivityPanel(JDialog dialog, Frame frame, 
				AbstractAIFApplication app, IMANComponent[] releaseStatuses)
				throws IMANException
	{
		// The shared constructor leaves m_releaseStatuses null, so it must be assigned before
		// effectivityUpdated() runs, because createEffectivityTableModel reads it.
		this(dialog, frame, app);
		m_releaseStatuses = releaseStatuses;
		effectivityUpdated();	
	}
	
	/**
	 * Creates a release status effectivity panel for the given item
	 * revision.
	 */
	ReleaseStatusEffectivityPanel(JDialog dialog, Frame frame, 
				AbstractAIFApplication app, IMANComponent rev)
				throws IMANException
	{
		this(dialog, frame, app);
		IMANProperty relStats = rev.getIMANProperty("release_status_list");
		m_releaseStatuses = relStats.getReferenceValueArray();
		effectivityUpdated();
	}
	
	
	/**
	 * Create a release status effectivity panel for the given occurrence.
	 */
	ReleaseStatusEffectivityPanel(JDialog dialog, Frame frame, 
				AbstractAIFApplication app, IMANComponentBOMLine occ)
				throws IMANException
	{
		this(dialog, frame, app);
		IMANComponent rev = occ.getReferenceProperty("bl_revision");
		// A line with no revision is rejected here, so m_releaseStatuses is never left null by
		// this constructor.
		if(rev == null)
			throw new IMANException(
					Registry.getRegistry(this).getString("noItemRevErrMsg"));
		IMANProperty relStats = rev.getIMANProperty("release_status_list");
		m_releaseStatuses = relStats.getReferenceValueArray();	
		effectivityUpdated();	
	}
	
	
	
	
	/**
	 * Generates the table model for the Release Status Effectivity Table
	 */
	protected EffectivityTableModel createEffectivityTableModel() throws IMANException
	{
		ReleaseStatusEffectivity[] relStatEffs = 
				ReleaseStatusEffectivity.extractFromReleaseStatusComponents(
					m_releaseStatuses);
		
		return new RelStatEffTableModel(relStatEffs);
	}
	
	/**
	 * Models table for release status effectivity.
	 */
	private class RelStatEffTableModel extends EffectivityTableModel
	{
		/**
		 * Creates a table model for an array of effectivities.
		 */
		RelStatEffTableModel(ReleaseStatusEffectivity[] effs)
		{
			super(effs);
		}
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
		 */
		
		public Object getValueAt(int row, int col)
		{
			// This cast holds because createEffectivityTableModel fills the model only with
			// ReleaseStatusEffectivity objects.
			ReleaseStatusEffectivity eff = 
				(ReleaseStatusEffectivity)m_effs[row];
			
			switch(col)
			{
				case STAT_INX:
					return eff.getReleaseStatusName();
				case ID_INX:
					return eff.getId();
				case EFF_RANGE_INX:
					return eff.getRangeString();
				case END_ITEM_INX:
					return eff.getEndItemString();
				case PROTECTED_INX:
					return eff.isProtected();
				default:
					// A column index outside 0 to 4 shows this placeholder instead of throwing.
					return "???";
			}	
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		public Class getColumnClass(int columnIndex)
		{
			try
			{
				// Reporting Boolean for this column lets JTable's default renderer draw the flag
				// as a checkbox instead of text.
				if(columnIndex == PROTECTED_INX)
					return Class.forName("java.lang.Boolean");
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return super.getColumnClass(columnIndex);
		}
		
		/* (non-Javadoc)
		 * @see com.velnerix.iman.effectivity.EffectivitySummaryPanel.EffectivityTableModel#getColumnNames()
		 */
		protected String[] getColumnNames()
		{
			return COL_NAMES;
		}
	}

	/**
	 * Launches dialog for creating new release status effectivity
	 */
	protected void createAction() throws IMANException
	{
		// A null effectivity and true make the dialog start a new effectivity on the chosen
		// status.
		EditReleaseStatusEffectivityDialog eDlg = 
			new EditReleaseStatusEffectivityDialog(
					getSelectedReleaseStatus(), null, true, 
					m_frame, m_app, this);
		
		eDlg.run();
	}
	
	/**
	 * Launches dialog for editing release status effectivity
	 */
	protected void editAction(Effectivity eff) throws IMANException
	{
		// assume unedited effectivity is created when no component exists
		boolean unedited = (eff.getComponent() == null);
	
		EditReleaseStatusEffectivityDialog eDlg = 
			new EditReleaseStatusEffectivityDialog(
					getSelectedReleaseStatus(), 
					eff, unedited, m_frame, m_app, this);
		
		eDlg.run();
	}
	
	/**
	 * Launches dialog for editing release status effectivity, copying 
	 * information from selected effectivity.
	 */
	protected void copyAction(Effectivity eff) throws IMANException
	{
		// Passing true makes the dialog create a new effectivity from the copied values instead of
		// changing the selected one.
		EditReleaseStatusEffectivityDialog eDlg = 
			new EditReleaseStatusEffectivityDialog(
				getSelectedReleaseStatus(), 
				eff, true, m_frame, m_app, this);
			
		eDlg.run();
	}
	
	/**
	 * Removes the selected effectivity from the release status in the
	 * database and refreshes the table.
	 */
	protected void deleteAction(Effectivity[] selectedEffs) throws IMANException
	{
		// Make sure only one effectivity is selected
		if(selectedEffs.length > 1)
			throw new IMANException(getTooManySelectedErrorMessage());
		
		// Callers must pass at least one effectivity, because only more than one is rejected
		// above.
		Effectivity eff = selectedEffs[0];
		
		try
		{
			// Remove selected effectivity from release status in database
			TcEffectivityService.removeReleaseStatusEffectivity(m_session, 
					getSelectedReleaseStatus(), eff.getComponent());
			
		}catch(Exception e)
		{
			// Any failure is rethrown with only its message, and the table is refreshed only when
			// removal succeeds.
			throw new IMANException(e.getMessage());
		}

		
		// update the table
		effectivityUpdated();
	}
	
	/**
	 * Closes dialog that the panel is placed in
	 */
	protected void closeAction()
	{
		m_dialog.setVisible(false);
		m_dialog.dispose();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.velnerix.iman.effectivity.EffectivitySummaryPanel#getPreferredTableSize()
	 */

	protected Dimension getPreferredTableSize()
	{
		return new Dimension(TABLE_WIDTH, TABLE_HEIGHT);
	}

	/* (non-Javadoc)
	 * @see com.velnerix.iman.effectivity.EffectivitySummaryPanel#postRefreshAction()
	 */
	protected void postRefreshAction()
	{
		JTable table = m_effTable;
		
		// Set Preferred Column Widths for Range column
		TableColumnModel colModel = table.getColumnModel();
		// This looks the column up by model index, which matches only while the columns keep their
		// model order.
		TableColumn column = colModel.getColumn(EFF_RANGE_INX);
		column.setPreferredWidth(RANGE_COLUMN_WIDTH);		
	}

	/**
	 * Returns the selected release status.  If only one release status
	 * exists, that status is returned.  If more than one exists, the 
	 * effectivity's selected release status is returned.
	 * @throws IMANException
	 */
	private IMANComponent getSelectedReleaseStatus() throws IMANException
	{	
		// With exactly one status no selection is needed; with several (or none), a selected row
		// is required to pick the status.
		if(m_releaseStatuses.length == 1)
			return m_releaseStatuses[0];
		
		// multiple release statuses exist
		Effectivity selectedEff = getSelectedEffectivity();
		ReleaseStatusEffectivity relStatEff = (ReleaseStatusEffectivity)selectedEff;
		return relStatEff.getReleaseStatus();
	}
	

	/**
	 * Creates ReleaseStatusEffectivityPanel placed in the given dialog
	 */
	private ReleaseStatusEffectivityPanel(JDialog dialog, Frame frame, 
					AbstractAIFApplication app)
	{
		// The application's session must be an IMANSession, or this cast throws.
		super((IMANSession)app.getSession());
		m_dialog = dialog;
		m_frame = frame;
		m_app = app;
		m_releaseStatuses = null;
	}
}
