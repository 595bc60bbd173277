package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Dialog wrapper around OccEffPanel. It follows the application's tree selection, so m_bomLine is
 * replaced whenever a valid line is selected while the dialog is open.
 */
public class OccurrenceEffectivityDialog extends AbstractAIFDialog {
	
	//--------------------------------------------------------------
	// controls which columns the occurrence effectivity dialog shows
	//--------------------------------------------------------------
	private static OccurrenceEffectivityMode OCC_EFF_MODE = null;

	//------------------------------------------------------
	// used for sizing the table in the occurrence effectivity
	// dialog
	//------------------------------------------------------
	private static final int TABLE_WIDTH = 500;
	private static final int TABLE_HEIGHT = 100;
	private static final int RANGE_COLUMN_WIDTH = 250;

	//-------------------------------------------------------
	// column names for table in occurrence effectivity dialog
	//-------------------------------------------------------
	private String[] COL_NAMES;
	
	//--------------------------------------
	// effectivity table column indexes
	//--------------------------------------
	static final int ID_INX = 0;
	static final int EFF_RANGE_INX = 1;
	static final int END_ITEM_INX = 2;
	static final int PROTECTED_INX = 3;
	/**
	 * Column 4 exists only in UPGRADE mode. Without it COL_NAMES holds four names, so these
	 * indexes must keep the order the constructor fills them in.
	 */
	static final int IS_LEGACY_INX = 4;

	/**
	 * Mode for this dialog instance. It comes from the constructor argument, or from the cached
	 * preference value when that argument is null.
	 */
	private OccurrenceEffectivityMode occEffMode;

	private IMANComponentBOMLine m_bomLine;
	private Frame m_frame;
	private AbstractBOMLineViewerApplication m_app;
	
	
	// table model for the occurrence effectivity table
	private class OccEffTableModel extends EffectivitySummaryPanel.EffectivityTableModel {

		OccEffTableModel(OccurrenceEffectivity[] effs) {
			super(effs);
		}

		public Object getValueAt(int row, int column) {
			// Every entry is an OccurrenceEffectivity, because createEffectivityTableModel builds
			// the array from that type only.
			OccurrenceEffectivity occEff = (OccurrenceEffectivity) m_effs[row];
			switch (column) {
				case ID_INX :
					return occEff.getId();
				case EFF_RANGE_INX :
					return occEff.getRangeString();
				case END_ITEM_INX :
					return occEff.getEndItemString();
				case PROTECTED_INX :
					return occEff.isProtected();
				case IS_LEGACY_INX :
					return occEff.isLegacy();
				default :
					return "???";
			}
		}
		
		public Class getColumnClass(int column) {
			try {
				// Reporting Boolean.class lets the Swing table draw these two columns as
				// checkboxes instead of text.
				if (column == PROTECTED_INX || column == IS_LEGACY_INX) {
					return Boolean.class;
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			return super.getColumnClass(column);
		}

		protected String[] getColumnNames() {
			return COL_NAMES;
		}
	}

	//-----------------------------------------------
	// code for table in occurrence effectivity dialog
	// starts here
	//-----------------------------------------------
	private class OccEffPanel extends EffectivitySummaryPanel implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {
			try {
				// Only the first selected line is used. On an error the previous m_bomLine and
				// table contents stay as they were.
				IMANComponentBOMLine[] bvrs = m_app.getViewableTreeTable().getSelectedBOMLines();

				if (bvrs.length == 0) {
					Registry registryActions = Registry.getRegistry("com.velnerix.iman.pse.actions.actions");
					throw new IMANException(registryActions.getString("selectSingleLine"));
				}

				// A root line has no parent and is rejected.
				if (bvrs[0].parent() == null) {
					Registry registryActions = Registry.getRegistry("com.velnerix.iman.pse.actions.actions");
					throw new IMANException(registryActions.getString("notAllowedOnRoot"));
				}

				IMANComponentBOMLine previousLine = m_bomLine;
				m_bomLine = bvrs[0];

				// update given the new selection
				try {
					effectivityUpdated();
				}
				catch (Exception reloadException) {
					m_bomLine = previousLine;
					throw reloadException;
				}

				// update title
				Registry registry = Registry.getRegistry(this);
				OccurrenceEffectivityDialog.this.setTitle(registry.getString("occeff.title") + " " + m_bomLine.toString());
			}
			catch (Exception exception) {
				// This runs as a tree listener callback, so errors are posted to the user rather
				// than thrown.
				MessageBox.post(exception, true);
			}
		}

		/**
		 * Unregistering on close stops the application tree from keeping and refreshing a disposed
		 * panel. It leaves the tree it was added to: at close the current panel may be another one,
		 * or gone with the desktop.
		 */
		private class RemoveFromSelectionListener extends WindowAdapter {
			public void windowClosed(WindowEvent e) {
				tree.removeTreeSelectionListener(OccEffPanel.this);
			}
		}

		private JTree tree;

		/**
		 * The outer constructor must set m_app, m_bomLine, occEffMode and COL_NAMES first, because
		 * the table is loaded here before the selection listener is attached.
		 */
		OccEffPanel(IMANSession s) throws IMANException {
			super(s);

			// show effectivity values
			effectivityUpdated();
			
			tree = m_app.getViewableTreeTable().getTree();
			tree.addTreeSelectionListener(this);
			OccurrenceEffectivityDialog.this.addWindowListener(new RemoveFromSelectionListener());
		}

		protected EffectivityTableModel createEffectivityTableModel() throws IMANException {
			TcResponseHelper srh;
			try {
				// Any service failure is rethrown as an IMANException that carries only the
				// original message.
				srh = TcEffectivityService.askOccurrenceEffectivities(m_session, m_bomLine);
			}
			catch (Exception ex) {
				throw new IMANException(ex.getMessage());
			}
			IMANComponent[] keyEffComps = srh.getReturnedObjects();

			ArrayList effs = new ArrayList();
			for (int i = 0; i < keyEffComps.length; i++) {
				effs.add(new OccurrenceEffectivity(keyEffComps[i]));
			}
			
			// add upgrade occurrence effectivity for selected bomline, if any
			if (occEffMode == OccurrenceEffectivityMode.UPGRADE) {
				IMANComponentOccEffectivity occEff = m_bomLine.askOccurrenceEffectivity();
				if (occEff != null) {
					effs.add(new OccurrenceEffectivity(occEff));
				}
			}
			
			// A typed array is needed because OccEffTableModel casts each element to
			// OccurrenceEffectivity.
			OccurrenceEffectivity[] occEffArray = (OccurrenceEffectivity[]) effs.toArray(new OccurrenceEffectivity[0]);

			return new OccEffTableModel(occEffArray);
		}

		/**
		 * Passing a null effectivity with the flag set to true opens the editor for a new
		 * effectivity.
		 */
		protected void createAction() throws IMANException {
			EditOccurrenceEffectivityDialog eed = new EditOccurrenceEffectivityDialog(
														new IMANComponentBOMLine[] {
															m_bomLine
														},
														null, // create new
														true,
														m_frame,
														m_app,
														this
														);

						// no try/catch, since dialog runs and posts itself
						eed.run();
		}

		protected void editAction(Effectivity eff) throws IMANException {
			EditOccurrenceEffectivityDialog eed = new EditOccurrenceEffectivityDialog(
														new IMANComponentBOMLine[] {
															m_bomLine
														},
														(OccurrenceEffectivity) eff, // edit existing
														false,
														m_frame,
														m_app,
														this
														);

						// no try/catch, since dialog runs and posts itself
						eed.run();
		}

		protected void copyAction(Effectivity eff) throws IMANException {
			// packed effectivities cannot be copied
			if (eff != null && eff.isPacked()) {
				Registry registryActions = Registry.getRegistry("com.velnerix.iman.pse.actions.actions");
				throw new IMANException(registryActions.getString("notAllowedOnPackedLines"));
			}
			EditOccurrenceEffectivityDialog eed = new EditOccurrenceEffectivityDialog(
														new IMANComponentBOMLine[] {
															m_bomLine
														},
														(OccurrenceEffectivity) eff, // copy existing effectivity
														true,
														m_frame,
														m_app,
														this
														);

						// no try/catch, since dialog runs and posts itself
						eed.run();
		}

		protected void deleteAction(Effectivity[] effs) throws IMANException {
			try {
				// Every entry is checked before the single remove call, so one packed effectivity
				// cancels the whole delete and nothing is removed.
				IMANComponent[] effComps = new IMANComponent[effs.length];
				for (int i = 0; i < effs.length; i++) {
					// packed effectivities cannot be deleted
					if (effs[i] != null && effs[i].isPacked()) {
						Registry registryActions = Registry.getRegistry("com.velnerix.iman.pse.actions.actions");
						throw new IMANException(registryActions.getString("notAllowedOnPackedLines"));
					}
					effComps[i] = effs[i].getComponent();
				}
				TcEffectivityService.removeOccurrenceEffectivities(m_session, m_bomLine, effComps);
			}
			catch (Exception ex) {
				// The packed-line exception is also caught here and rewrapped with the same
				// message. The table refresh below runs only when the removal succeeded.
				throw new IMANException(ex.getMessage());
			}

			// delete complete - update table
			effectivityUpdated();
		}

		protected void closeAction() {
			OccurrenceEffectivityDialog.this.disposeDialog();
		}

		protected Dimension getPreferredTableSize() {
			return new Dimension(TABLE_WIDTH, TABLE_HEIGHT);
		}

		// widen the range column
		protected void postRefreshAction() {
			// Gives the range column 250 of the table's 500-pixel preferred width.
			TableColumn columnRange = m_effTable.getColumnModel().getColumn(EFF_RANGE_INX);
			columnRange.setPreferredWidth(RANGE_COLUMN_WIDTH);
		}
	}
	//--------------------------------------------
	// code for OccEff table ends here
	//--------------------------------------------
	
	/**
	 * Constructor for OccurrenceEffectivityDialog.  Hide the occurrence effectivity dialog (panel) in an 
	 * AbstractAIFDialog to give a consistent effectivity control panel look.
	 * @param bomLine the bom line to look for effectivities
	 * @param frame the dialog parent
	 * @param app the application that the dialog belongs to
	 * @param occEffMode one of the predefined occurrence effectivity mode constants.  if null will be determined from preference
	 * @throws IMANException
	 */
	public OccurrenceEffectivityDialog(IMANComponentBOMLine bomLine, Frame frame, AbstractBOMLineViewerApplication app, OccurrenceEffectivityMode occEffMode) throws IMANException {
		super(frame);
		m_bomLine = bomLine;
		m_frame = frame;
		m_app = app;
			
		IMANSession s = (IMANSession) app.getSession();
		
		// get the occurrence effectivity mode. only set this once.
		if (OCC_EFF_MODE==null) {
			OCC_EFF_MODE = OccurrenceEffectivityMode.getModeFromPreferenceValue(s);	
		}
		
		// if passed occurrence mode is null use session occurrence mode
		if (occEffMode == null){
			this.occEffMode = OCC_EFF_MODE;
		}
		else {
			this.occEffMode = occEffMode;
		}
			
		// setup colum names
		Registry registry = Registry.getRegistry(OccurrenceEffectivityDialog.this);
		
		// if upgrade mode show additional column.
		boolean showIsLegacy = (this.occEffMode==OccurrenceEffectivityMode.UPGRADE);
					
		// add the number of columns needed.
		COL_NAMES = new String[showIsLegacy ? 5 : 4];
		
		// add the column names 
		COL_NAMES[ID_INX] = registry.getString("efftable.id");
		COL_NAMES[EFF_RANGE_INX] = registry.getString("efftable.range");
		COL_NAMES[END_ITEM_INX] = registry.getString("efftable.endItem");
		COL_NAMES[PROTECTED_INX] = registry.getString("efftable.protected");	
		
		// add isLegacy column if in upgrade mode
		if (showIsLegacy) {
			COL_NAMES[IS_LEGACY_INX] = registry.getString("efftable.isLegacy");
		}
		
		// set title and add panel to content pane
		this.setTitle(registry.getString("occeff.title") + " " + m_bomLine.toString());
		// The panel is built last because its constructor reads the fields set above and loads the
		// table at once.
		this.getContentPane().add(new OccEffPanel(s));
	}
}
