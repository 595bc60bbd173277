/*
 * Shows a dialog listing the effectivity mappings of one item revision and routes create, edit,
 * copy and delete to the mapping editor. The nested panel fetches the mappings through the
 * effectivity service and wraps each returned component in an EffectivityMapping. It hands them to
 * a table model whose four columns show id, end item, range and sub effectivity. Column titles and
 * the date format are held in static fields that the first dialog fills and later dialogs reuse.
 * The frame and application are kept so the edit dialogs open with the same parents.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.TableColumnModel;

public class EffectivityMappingDialog extends AbstractAIFDialog {
	////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////
	private static final int TABLE_WIDTH = 500;
	private static final int TABLE_HEIGHT = 100;

	private static final int RANGE_COLUMN_WIDTH = 250;

	/**
	 * Filled on first construction with registry strings, indexed by the *_INX constants below,
	 * which must match the switch in getValueAt.
	 */
	private static String[] COL_NAMES = null;
	private static final int ID_INX = 0;
	private static final int END_ITEM_INX = 1;
	private static final int EFF_RANGE_INX = 2;
	private static final int SUB_EFF_INX = 3;

	/**
	 * Created from the session of the first dialog and shared afterwards by every instance.
	 */
	private static IMANDateFormat DATE_FORMAT = null;

	////////////////////////////////////////////////////////////////////////////////
	// Data Members
	////////////////////////////////////////////////////////////////////////////////
	private Frame m_frame;
	private AbstractAIFApplication m_app;
	private IMANComponentItemRevision m_itemRev;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////
	public EffectivityMappingDialog(IMANComponentItemRevision irev, Frame frame,
				AbstractAIFApplication application) throws Exception {
		super(frame);
		m_frame = frame;
		m_app = application;
		m_itemRev = irev;
		Registry registry = Registry.getRegistry(this);
		// The slots are filled by index, so the order of these assignments does not affect column
		// order.
		if (COL_NAMES == null) {
			COL_NAMES = new String[4];
			COL_NAMES[ID_INX] = registry.getString("efftable.id");
			COL_NAMES[EFF_RANGE_INX] = registry.getString("efftable.range");
			COL_NAMES[END_ITEM_INX] = registry.getString("efftable.endItem");
			COL_NAMES[SUB_EFF_INX] = registry.getString("effmap.subEff");
		}
		IMANSession session = (IMANSession)m_app.getSession();
		if (DATE_FORMAT == null)
			DATE_FORMAT = new IMANDateFormat(session);
		setTitle(registry.getString("effmap.title") + " " + irev.toString());
		EffectivityMappingPanel mapEffPanel = new EffectivityMappingPanel(session);
		getContentPane().add(mapEffPanel);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	////////////////////////////////////////////////////////////////////////////////
	private class EffectivityMappingPanel extends EffectivitySummaryPanel {
		EffectivityMappingPanel(IMANSession session) throws Exception {
			super(session);
			// Force initial table load
			effectivityUpdated();
		}

		/**
		 * Any service failure is rethrown as an IMANException carrying only its message, so
		 * callers see a single exception type. One EffectivityMapping is built per returned
		 * component, in service order, and an empty response gives an empty table.
		 */
		protected EffectivityTableModel createEffectivityTableModel() throws IMANException {
			TcResponseHelper tcResponse = null;
			try {
				tcResponse = TcEffectivityService.askEffectivityMappings(m_session, m_itemRev);
			} catch (Exception e) {
				throw new IMANException(e.getMessage());
			}
			IMANComponent[] mapEffComps = tcResponse.getReturnedObjects();
			EffectivityMapping[] mapEffs = new EffectivityMapping[mapEffComps.length];
			for (int i = 0; i < mapEffComps.length; i++)
				mapEffs[i] = new EffectivityMapping(mapEffComps[i]);
			return new EffectivityMappingTableModel(mapEffs);
		}

		/**
		 * Create and copy pass true as the third argument and edit passes false. Copy and edit
		 * pass the selected mapping and create passes null; all three pass this panel as the last
		 * argument.
		 */
		protected void createAction() throws IMANException {
			new EditEffectivityMappingDialog(m_itemRev, null, true,
				m_frame, m_app, this).run();
		}

		protected void editAction(Effectivity effectivity) throws IMANException {
			new EditEffectivityMappingDialog(m_itemRev, (EffectivityMapping)effectivity, false,
				m_frame, m_app, this).run();
		}

		protected void copyAction(Effectivity effectivity) throws IMANException {
			new EditEffectivityMappingDialog(m_itemRev, (EffectivityMapping)effectivity, true,
				m_frame, m_app, this).run();
		}

		/**
		 * Each selected mapping component is locked and deleted in selection order. If a delete
		 * fails, that component is unlocked and the exception propagates, so mappings deleted
		 * before it stay deleted and the table is not reloaded. The table is reloaded only when
		 * all deletes succeed.
		 */
		protected void deleteAction(Effectivity[] effectivities) throws IMANException {
			for (int i = 0; i < effectivities.length; i++) { 
				IMANComponent comp = (
					(EffectivityMapping)effectivities[i]).getSubEffectivity().
						getEffectivityMappingComponent();
				comp.lock();
				try {
					comp.delete();
				} catch (IMANException e) {
					comp.unlock();
					throw e;
				}
			}
			effectivityUpdated();
		}

		protected void closeAction() {
			disposeDialog();
		}
		
		/**
		 * This runs after every reload because setModel rebuilds the table's columns, which would
		 * drop a width set earlier.
		 */
		protected void postRefreshAction() {
			TableColumnModel colModel = m_effTable.getColumnModel();
			colModel.getColumn(EFF_RANGE_INX).setPreferredWidth(RANGE_COLUMN_WIDTH);
		}

		protected Dimension getPreferredTableSize() {
			return new Dimension(TABLE_WIDTH, TABLE_HEIGHT);
		}
	}

	private class EffectivityMappingTableModel extends EffectivitySummaryPanel.EffectivityTableModel {
		EffectivityMappingTableModel(EffectivityMapping[] effectivityMappings) {
            super(effectivityMappings);
        }

		/**
		 * Rows index straight into the array held by the base model, which is the packed array
		 * when packing is on.
		 */
		public Object getValueAt(int inx1, int inx2) {
			EffectivityMapping effMap = (EffectivityMapping)m_effs[inx1];
			switch (inx2) {
				case ID_INX:
					return effMap.getId();
                case END_ITEM_INX:
                    return effMap.getEndItemString();
                case EFF_RANGE_INX:
                    String rangeString = effMap.getRangeString();
                    try
                    {
                        // For date ranges, the server text is parsed as two 24-hour timestamps
                        // separated by "to" and rewritten in 12-hour form, so 14:30 becomes 2:30
                        // PM. If either half fails to parse, or the range is not a date type, the
                        // original string is returned unchanged. A server error while reading the
                        // range type leaves the string unchanged in the same way.
                        IMANComponentEffectivity.RangeType rToverride = IMANComponentEffectivity.RangeType.getRangeType(effMap.m_component);
                        if(rToverride != null && rToverride.isDate())
                        {
                            new String();
                            SimpleDateFormat dtFmt = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                            ParsePosition pos = new ParsePosition(0);
                            Date start = dtFmt.parse(rangeString, pos);
                            if(start != null)
                            {
                                // Resumes parsing just past the word "to" to read the end
                                // timestamp.
                                pos.setIndex(rangeString.indexOf("to") + "to".length());
                                Date end = dtFmt.parse(rangeString, pos);
                                if(end != null)
                                {
                                    dtFmt.applyPattern("dd-MMM-yyyy h:mm a");
                                    String startDate = dtFmt.format(start);
                                    rangeString = startDate + " to ";
                                    rangeString = rangeString + dtFmt.format(end);
                                }
                            }
                        }
                    }
                    catch(IMANException imanexception) { }
                    return rangeString;
                case SUB_EFF_INX:
                    return effMap.getSubEffectivity().getDisplayText(DATE_FORMAT);
                default:
                    return "???";
            }
        }

        protected String[] getColumnNames() {
            return COL_NAMES;
        }
	}
}
