/*
 * Shows a workflow task's signoffs in a four-column table (user, decision, comments, date) and
 * lets the viewer open a delegate dialog from the user column or a decision dialog from the
 * decision column when that cell is an active link. The constructor registers a session listener,
 * then reads the viewer's user, group, role, privilege, the task state and whether the parent is
 * an acknowledge task, and builds the table. Building prefetches signoff properties, moves the
 * viewer's own signoffs to the top, and queues an operation that fills the `values` cache and the
 * table model. The `signoffs` array, the `values` cache and the table rows share one index, and
 * the link flags in `values` drive editability, cursor, rendering and dialogs. `updateRow`
 * refreshes one row and may swap rows to keep the viewer's signoffs together, while a session
 * change queues an operation that recomputes every flag.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANCRDecision;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.iman.workflow.commands.adhoc.SignoffTree;
import com.velnerix.util.Cookie;
import com.velnerix.util.HyperLink;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.balloon.Balloon;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listens for operation ends to forward them to the parent panel, for session changes to refresh
 * the links, and for close signals to drop the session listener.
 */
public class NewSignoffDecisionPanel extends JPanel implements
		InterfaceAIFOperationListener, SessionChangedListener, InterfaceSignalOnClose {
	
	/**
	 * Task whose signoffs are listed; its state, privilege check and user signoffs decide which
	 * cells become links.
	 */
	protected IMANComponentTask psTask = null;

	/**
	 * Same array the caller passed in; `reorderSignoffs` and `needReorderSignoffs` rearrange it in
	 * place so that index i always matches table row i and `values[i]`.
	 */
	protected IMANComponentSignoff signoffs[] = null;

	protected Registry registry;

	protected JPanel panel2;

	protected JPanel parentPanel;

	protected IMANSession session = null;

	/**
	 * Receives the `endOperation` call forwarded from this panel.
	 */
	protected NewPerformSignoffTaskPanel parentSignoffPanel = null;

	protected AIFDesktop desktop = null;

	/**
	 * Last decision dialog opened from the decision column; replaced on each open.
	 */
	protected DecisionDialog decisionDlg;
	
	/**
	 * Last delegate dialog opened from the user column; replaced on each open.
	 */
	protected DelegateDialog delegateDlg;
	
	/**
	 * When true, the user column becomes a link even for signoffs that neither `SignoffTree` nor
	 * the session match, as long as no decision is recorded.
	 */
	private boolean isPrivilegedUser = false;

	// Per signoff row: user, decision, comments, date, user link enabled, decision link enabled
	private String[][] values = null;

	/**
	 * Guards `attachListeners`/`detachListeners` so that repeated calls add or remove the session
	 * listener only once.
	 */
	protected boolean listenerAttached;
	
	/**
	 * True when the parent task type is EPMAcknowledgeTask; decisions are then shown with the
	 * registry's acknowledged / not acknowledged strings instead of the decision names.
	 */
	private boolean isAckTask = false;

	/**
	 * Index of the last row holding one of the viewer's user signoffs; rows 0 to this index form
	 * that block, and -1 means none. With three user signoffs it starts at 2.
	 */
	private int lastUserSignoffsRow = -1;

	static final int PREFERED_WIDTH = 500;

	static final int PREFERED_HEIGHT = 250;

	/**
	 * Day and hour unpadded, month abbreviated, 24-hour clock, used for the date column.
	 */
	private final static String defaultDateFormat = "d-MMM-yyyy H:mm";
	
	/**
	 * Static, so the header balloon is posted only once for all panels of this class, not once per
	 * panel.
	 */
	private static boolean shown = false;

	private final static String HEADUSER_REG_KEY = "tableHeaderUser";

	private final static String HEADDECISION_REG_KEY = "tableHeaderDecision";

	private final static String HEADCOMMENTS_REG_KEY = "tableHeaderComments";

	private final static String HEADDATE_REG_KEY = "tableHeaderDate";

	private final static String BALLOONTITLE_REG_KEY = "decisionSelection.TITLE";

	private final static String BALLOONMSG_REG_KEY = "decisionSelection.MESSAGE";

	private final static String BALLOONSHOWKEY_REG_KEY = "performsignoffbutton";

	private final static String HEADUSERTIP_REG_KEY = "userHead.TIP";

	private final static String HEADDECISIONTIP_REG_KEY = "decisionHead.TIP";

	private final static String HEADCMTSTIP_REG_KEY = "commentHead.TIP";

	private final static String HEADDATETIP_REG_KEY = "dateHead.TIP";
	
	private final static String LOADSO_REG_KEY = "loadingSignoffs";
	
	private final static String NOTACKNOWLEDGED_REG_KEY = "notacknowledged";
	
	private final static String ACKNOWLEDGED_REG_KEY = "acknowledged";

	private DefaultTableModel signoffTableModel;

	private JTable signoffTable = null;
	
	private Font tableFont = null;

	protected JScrollPane tableScrollPane = null;

	protected MouseAdapter listMouseListener;
	
	/**
	 * Viewer identity, refreshed by the reset operation and compared against each signoff's member
	 * in `validateUnderLines`.
	 */
	private IMANComponentUser currUser;
	
	private IMANComponentGroup currGroup;
	
	private IMANComponentRole currRole;
	
	/**
	 * Links are active only while this equals STARTED; it is read once when the panel is built.
	 */
	private IMANTaskState state;

	public NewSignoffDecisionPanel(AIFDesktop aifDesktop,
			IMANComponentTask task,
			IMANComponentSignoff taskSignoffs[],
			NewPerformSignoffTaskPanel signoffPanel) {
		
		parentSignoffPanel = signoffPanel;
		psTask = task;
		signoffs = taskSignoffs;
		// The session must be set before `attachListeners`, which registers on it.
		session = (IMANSession) psTask.getSession();
		registry = Registry.getRegistry(this);
		desktop = aifDesktop;
		// Registering first means a session change during construction still queues a reset.
		attachListeners();

		initPanel();
	}

	private void initPanel() {
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		try {
			currUser = session.getUser();
			currGroup = session.getGroup();
			currRole = session.getRole();
			// Privilege and state stay false and null when the task is null, which turns every
			// link off.
			if (psTask != null) {
				setIsPrivilegedUser(psTask.isPrivilegedUser(currUser));
				state = psTask.getState();
			}
			
			// Each step of the chain is checked so that a missing parent or type simply yields
			// false.
			isAckTask = psTask != null && psTask.getParent() != null
							&& psTask.getParent().getTaskType() != null
							&& psTask.getParent().getTaskType().equals(
											"EPMAcknowledgeTask");
		} catch (Exception exception) {
			// Failures are only printed; the fields keep their defaults and the table is still
			// built.
			exception.printStackTrace();
		}

		buildTable();

		tableScrollPane = new JScrollPane(signoffTable);
		tableScrollPane.setMinimumSize(new Dimension(0, 0));

		add("unbound", tableScrollPane);

		// With no signoffs the table stays hidden, and the reset operation then skips the refresh
		// because it checks visibility.
		if (signoffs == null) {
			tableScrollPane.setVisible(false);
			return;
		}

		JScrollBar scrollBar = tableScrollPane.getVerticalScrollBar();

		// Scrolls so that row 0 in the last column is shown, keeping the top of the list in view.
		if (scrollBar.isVisible()) {
			Rectangle rectangle = signoffTable.getCellRect(0, signoffTable
					.getColumnCount() - 1, true);
			signoffTable.scrollRectToVisible(rectangle);
		}
	}

	private void buildTable() {
		String sUser = registry.getString(HEADUSER_REG_KEY);
		String sDecision = registry.getString(HEADDECISION_REG_KEY);
		String sComments = registry.getString(HEADCOMMENTS_REG_KEY);
		String sDate = registry.getString(HEADDATE_REG_KEY);
		String sTableColumn[] = { sUser, sDecision, sComments, sDate };

		// A missing or empty header text is replaced by a single space so that every column still
		// gets a non-empty name.
		for (int i = 0; i < sTableColumn.length; i++)
			if (sTableColumn[i] == null || sTableColumn[i].length() <= 0)
				sTableColumn[i] = " ";

		signoffTableModel = new DefaultTableModel(sTableColumn, 0) {

			// Only the user and decision columns can be edited, and only while `getUnderLine`
			// reports an active link for that cell.
			public boolean isCellEditable(int i, int j) {
				if (j != 0 && j != 1)
					return false;
				if (getUnderLine(i, j))
					return true;
				return false;
			}

		};
		signoffTable = new JTable(signoffTableModel) {
			// A tooltip is shown only when a cell's trimmed text is wider than the cell. Comments
			// get a wrapped HTML tooltip, other columns their plain text, and an empty text gives
			// null, so no tooltip appears.
			public String getToolTipText(MouseEvent event) {
				int i = rowAtPoint(event.getPoint());
				int j = columnAtPoint(event.getPoint());
				Object value = null;
				if (i >= 0 && j >= 0)
					value = getValueAt(i, j);
				if (value != null) {
					Rectangle rectangle = getCellRect(i, j, false);
					if (value != null) {
						value = value.toString().trim();
						if (getFontMetrics(getFont()).stringWidth((String) value) <= rectangle.width)
							return super.getToolTipText(event);
						if (j == 2)
							return getCommentsToolTip((String) value);
					}
					if (((String) value).length() == 0)
						value = null;
					return ((String) value);
				}
				return super.getToolTipText(event);
			}

		};
		signoffTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		signoffTable.setRowSelectionAllowed(true);
		signoffTable.setPreferredScrollableViewportSize(new Dimension(
				PREFERED_WIDTH, PREFERED_HEIGHT));
		signoffTable.setShowGrid(false);
		
		int rowHeight = signoffTable.getRowHeight();
		signoffTable.setRowHeight(rowHeight + 2);
		int rowMargin = signoffTable.getRowMargin();
		signoffTable.setRowMargin(rowMargin + 4);

		// Table text is two points smaller than the panel font; `tableFont` must exist before the
		// renderers are created, because `MyHyperLink` sizes its link font from it.
		Font font = getFont();
		tableFont = new Font(font.getName(), Font.PLAIN, 
				font.getSize() - 2); 
		signoffTable.setFont(tableFont);
		
		// Order matters: properties are prefetched, then the signoffs are reordered, then the load
		// is queued, so the loaded rows follow the reordered array.
		cacheAllSignoffInfos();
		reorderSignoffs();
		loadSignoffInfo();
		signoffTable.setCellSelectionEnabled(true);
		signoffTable.addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent event) {
				super.mouseEntered(event);
				// The first mouse entry into any such table posts the balloon on the header and
				// sets the static flag.
				if (!shown) {
					JTable table = (JTable) event.getSource();
					shown = true;
					Balloon.post(table.getTableHeader(), registry
							.getString(BALLOONTITLE_REG_KEY), registry
							.getString(BALLOONMSG_REG_KEY),
							Balloon.SOUTH, false, BALLOONSHOWKEY_REG_KEY);
				}
			}

			// A press selects the row; comments and date clicks do nothing more, a user-column
			// click opens the delegate dialog and a decision-column click opens the decision
			// dialog, each only if the cell is an active link.
			public void mousePressed(MouseEvent event) {
				
				JTable table = (JTable) event.getSource();
				Point point = new Point(event.getX(), event.getY());
				int i = table.rowAtPoint(point);
				if (i != -1) {
					int j = table.columnAtPoint(point);
					table.setRowSelectionInterval(i, i);
					if (j == 2 || j == 3)
						return;
					IMANComponentSignoff signoff = null;
					signoff = getSignoffInRow(i);
					// Null while the model's row count differs from the signoff count, for example
					// before the queued load has added the rows.
					if (signoff == null)
						return;
					if (j == 0)
						setUpUserDialog(i, table);
					else if (j == 1)
						setUpDecisionDialog(i, table);
				} else {
					// A click below the last row clears the selection.
					table.clearSelection();
				}
			}

		});
		signoffTable.addMouseMotionListener(new MouseMotionAdapter() {

			// Shows a hand cursor over active user or decision links and the default cursor
			// elsewhere; nothing changes while the panel is disabled.
			public void mouseMoved(MouseEvent event) {
				JTable table = (JTable) event.getSource();
				Point point = new Point(event.getX(), event.getY());
				int i = table.rowAtPoint(point);

				if (i != -1) {
				
				if (!isEnabled())
					return;
				int j = table.columnAtPoint(point);
				if (j == 0 || j == 1) {
					if (getUnderLine(i, j))
						table.setCursor(Cursor
								.getPredefinedCursor(Cursor.HAND_CURSOR));
					else
						table.setCursor(Cursor.getDefaultCursor());
				} else {
					table.setCursor(Cursor.getDefaultCursor());
				}
				
			}
		}
		});
		TableColumnModel columnModel = signoffTable.getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new UserRenderer());
		columnModel.getColumn(1).setCellRenderer(new DecisionRenderer());
		// Default widths for user, decision, comments and date, used when no usable cookie exists.
		String values[] = { "154", "26", "150", "45" };
		String vals[] = null;
		// Saved widths are used only when the cookie holds exactly four entries; a read failure or
		// a wrong count falls back to the defaults.
		if (Cookie.exists("SignoffDecisionTable", true)) {
			try {
				Cookie cookie = Cookie.getCookie("SignoffDecisionTable",
						true);
				vals = cookie.getStringArray("columnswidth");
			} catch (Exception exception) {
				setColumnWidths(values);
			}
			if (vals == null || vals.length != 4)
				setColumnWidths(values);
			else
				setColumnWidths(vals);
		} else {
			setColumnWidths(values);
		}
		
		// Adds two pixels of column spacing.
		columnModel.setColumnMargin(columnModel.getColumnMargin()+2);
		signoffTable.getTableHeader().setReorderingAllowed(false);
		// Replaces the header with one that shows per-column tips, which is why reordering is
		// disabled again on the new header.
		setToolTips();
	}

	/**
	 * Stores the four current column widths as strings under the same cookie name and key that
	 * `buildTable` reads back; a failure to write is ignored.
	 */
	public void saveColumnsWidth() {
		if (signoffTable == null)
			return;
		TableColumnModel columnModel = signoffTable.getColumnModel();
		String values[] = new String[4];
		for (int i = 0; i < 4; i++)
			values[i] = (new StringBuffer()).append("").append(
					columnModel.getColumn(i).getWidth()).toString();

		try {
			Cookie cookie = Cookie.getCookie("SignoffDecisionTable", true);
			cookie.setStringArray("columnswidth", values);
			cookie.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Expects at least four entries, each parseable as an int, applied as preferred widths to
	 * columns 0 to 3.
	 */
	public void setColumnWidths(String[] width) {
		TableColumnModel columnModel = signoffTable.getColumnModel();
		TableColumn column = null;
		for (int i = 0; i < 4; i++) {
			column = columnModel.getColumn(i);
			column.setPreferredWidth(Integer.valueOf(width[i]).intValue());
		}

	}

	/**
	 * Header tips come from registry keys in column order: user, decision, comments, date.
	 */
	private void setToolTips() {
		String sToolTip[] = new String[4];
		sToolTip[0] = registry.getString(HEADUSERTIP_REG_KEY);
		sToolTip[1] = registry.getString(HEADDECISIONTIP_REG_KEY);
		sToolTip[2] = registry.getString(HEADCMTSTIP_REG_KEY);
		sToolTip[3] = registry.getString(HEADDATETIP_REG_KEY);
		ToolTipHeader toolTipHeader = new ToolTipHeader(signoffTable
				.getColumnModel());
		toolTipHeader.setToolTipStrings(sToolTip);
		toolTipHeader.setReorderingAllowed(false);
		signoffTable.setTableHeader(toolTipHeader);
	}

	/**
	 * Line-wraps the comment with `wrapString` before turning it into tooltip HTML.
	 */
	private String getCommentsToolTip(String comments) {
		return Utilities.getToolTipHTML(wrapString(comments), 2);
	}

	/**
	 * No work is needed when an operation starts.
	 */
	public void startOperation(String s) {
	}

	/**
	 * Lets the parent signoff panel react when a dialog's operation ends.
	 */
	public void endOperation() {
		parentSignoffPanel.endOperation();
	}

	/**
	 * Opens the decision dialog for the row's signoff only when the decision cell is an active
	 * link; a missing signoff or row -1 does nothing.
	 */
	private void setUpDecisionDialog(int row, JTable table) {
		IMANComponentSignoff signoff = null;
		
		if (row >= 0)
			signoff = getSignoffInRow(row);
		
		if (signoff == null || row == -1)
			return;
		
		if (getUnderLine(row, 1)) {
			
			decisionDlg = new DecisionDialog(desktop, psTask, signoff);
			decisionDlg.setLocationRelativeTo(table);
			decisionDlg.constructDialog();
			decisionDlg.show();
		}
	}

	/**
	 * Opens the delegate dialog with this panel and the viewer's privilege; the dialog appears
	 * only when the user cell is an active link.
	 */
	private void setUpUserDialog(int row, JTable table) {
		IMANComponentSignoff signoff = null;
		
		if (row >= 0)
			signoff = getSignoffInRow(row);
		
		if (signoff == null || row == -1)
			
			return;
		
		if (getUnderLine(row, 0)) {
			delegateDlg = new DelegateDialog(desktop, this, psTask, signoff,
					getIsPrivilegedUser());
			delegateDlg.setLocationRelativeTo(table);
			delegateDlg.constructDlg();
			delegateDlg.show();
		}
	}

	/**
	 * Puts the task's user signoffs first, in the order `getUserSignoffs` returns them, then the
	 * remaining signoffs in their original order, and copies the result back into `signoffs`.
	 * Example: signoffs [A,B,C,D] and user signoffs [C,A] give [C,A,B,D] and `lastUserSignoffsRow`
	 * 1. The new array is sized to the signoff count, so the user signoffs must fit within it.
	 */
	private void reorderSignoffs() {

		int signoffCount = 0;
		IMANComponentSignoff orderedSignoffs[] = null;
		int count = 0;
		int userSignoffcount = 0;
		int k = 0;
		if (signoffs != null)
			
			signoffCount = signoffs.length;
		IMANComponentSignoff[] userSignoffs = null;
		try {
			userSignoffs = psTask.getUserSignoffs();
		} catch (Exception exception) {
			
			exception.printStackTrace();
		}
		
		if (userSignoffs != null) {
			
			userSignoffcount = userSignoffs.length;
			lastUserSignoffsRow = userSignoffcount - 1;
		}

		else
			lastUserSignoffsRow = -1;
		
		orderedSignoffs = new IMANComponentSignoff[signoffCount];
		
		for (count = 0; count < userSignoffcount; count++) {
			
			orderedSignoffs[count] = userSignoffs[count];
		}
		
		for (int i = 0; i < signoffCount; i++) {
			
			k = 0;
			
			for (int m = 0; m < userSignoffcount; m++) {
				
				// A signoff already placed as a user signoff is skipped so that it appears only
				// once.
				if (IMANComponent.equals(signoffs[i], orderedSignoffs[m])) {
					
					k = 1;
					break;
				}
			}
			
			if (k == 0)
				orderedSignoffs[count++] = signoffs[i];
		}
		
		for (int i = 0; i < signoffCount; i++) {
			signoffs[i] = orderedSignoffs[i];
		}
	}

	/**
	 * Queues the load on the session. When it runs, it rebuilds `values` and adds one model row
	 * from the first four fields of each non-null entry; the two link flags stay only in `values`.
	 */
	private void loadSignoffInfo() {
		AbstractAIFOperation loadSO = new AbstractAIFOperation(registry
				.getString(LOADSO_REG_KEY)) {
			public void executeOperation() throws Exception {
				if (signoffs == null)
					return;
				DefaultTableModel defaulttablemodel = (DefaultTableModel) signoffTable
						.getModel();
				setAllSignoffInfos();
				if (values != null) {
					int m = values.length;
					for (int i = 0; i < m; i++) {
						
						String[] rowInfo = values[i];
						
						// A skipped null entry makes the row count differ from the signoff count,
						// and `getSignoffInRow` then returns null for every row.
						if (rowInfo != null) {
							
							String strings[] = new String[4];
							
							for (int j = 0; j < 4; j++) {
								strings[j] = rowInfo[j];
							}
							
							defaulttablemodel.addRow(strings);

						}
					}

				}
			}
		};
		session.queueOperation(loadSO);
	}

	/**
	 * Builds the six strings for one signoff: user text, decision text, comments, date, user-link
	 * flag and decision-link flag. Returns null for a null signoff, and the partly filled array if
	 * a step fails.
	 */
	private String[] getSignoffInfo(IMANComponentSignoff signoff) {
		
		String[] info = null;
		
		if (signoff == null)
			return info;
		try {
			// Defaults: empty texts, no decision, both links off.
			info = new String[] { "", IMANCRDecision.NO_DECISION.toString(),
					"", "", "false", "false" };
			String sUser = "";
			String sOwner = "";
			info[0] = "";
			IMANComponent member = signoff.getMember();
			if (member != null) {
				if (member instanceof IMANComponentGroupMember) {
					IMANComponentGroupMember groupMember = (IMANComponentGroupMember) member;
					IMANComponentGroup group = groupMember.getGroup();
					IMANComponentRole role = groupMember.getRole();
					IMANComponentUser user = groupMember.getUser();
					// Group members show as "user-group/role", for example "U-G/R", with "*" for
					// any missing part; a resource pool shows as "*-P".
					sOwner = new StringBuffer()
							.append(group != null ? group.toString() : "*")
							.append("/")
							.append(role != null ? role.toString() : "*")
							.toString();
					sUser = user != null ? user.toString() : "*";
				} 
				else if (member instanceof IMANComponentResourcePool) {
					IMANComponentResourcePool resourcePool = (IMANComponentResourcePool) member;
					sOwner = resourcePool.toString();
					sUser = "*";
				}
				else {
					Debug.println("INVALID Signoff member type");
				}
				
			}
			
			info[0] = new StringBuffer().append(sUser).append("-").append(sOwner).toString();
			String decisionString = getDecisionString(signoff);
			// On an acknowledge task no decision shows as "not acknowledged" and approve shows as
			// "acknowledged"; any other decision keeps the default no-decision text.
			if (!isAckTask)
				info[1] = decisionString;
			else if (decisionString.equalsIgnoreCase(IMANCRDecision.NO_DECISION
					.toString()))
				info[1] = registry.getString(NOTACKNOWLEDGED_REG_KEY);
			else if (decisionString
					.equalsIgnoreCase(IMANCRDecision.APPROVE_DECISION
							.toString()))
				info[1] = registry.getString(ACKNOWLEDGED_REG_KEY);
			String comments = signoff.getComments();
			info[2] = comments == null ? "" : comments;
			
			 SimpleDateFormat simpledateformat = new SimpleDateFormat(
					 defaultDateFormat);
			  Date creationDate =  signoff.getDecisionDate();
			 info[3] = creationDate != null ? simpledateformat
			 				.format(creationDate) : "";
			 boolean accessableSignoff = SignoffTree.isAccessableSignoff(signoff);
			 // The user link is off once a decision or an acknowledgement is recorded. Otherwise
			 // it is on for signoffs `SignoffTree` reports as accessible, and for the rest only
			 // when the viewer is privileged.
			 if (!isAckTask
			 				&& !info[1].equalsIgnoreCase(IMANCRDecision.NO_DECISION
			 						.toString()) || isAckTask
			 				&& info[1]
			 						.equalsIgnoreCase(registry.getString(ACKNOWLEDGED_REG_KEY)))
			 			info[4] = "false";
			 	else if (!accessableSignoff) {
			 			if (getIsPrivilegedUser())
			 				info[4] = "true";
			 			else
			 				info[4] = "false";
			 	} else {
			 			info[4] = "true";
			 	}
			 	// The decision link follows accessibility alone, whatever the decision.
			 	if (accessableSignoff)
			 			info[5] = "true";
			 	else
			 			info[5] = "false";

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return info;
	}

	/**
	 * Rebuilds `values` with one entry per signoff in the current order; an empty array leaves the
	 * previous cache in place.
	 */
	private void setAllSignoffInfos() {
		if (signoffs == null) {
			values = null;
			return;
		}
		int i = signoffs.length;
		if (i > 0) {
			values = new String[i][];
			for (int j = 0; j < i; j++) {
				String strings[] = getSignoffInfo(signoffs[j]);
				values[j] = strings;
			}
		}
	}

	/**
	 * Passes all signoffs in one call per property list, covering the comments, decision, date and
	 * member that `getSignoffInfo` later reads one signoff at a time.
	 */
	public void cacheAllSignoffInfos() {
		if (signoffs == null) {
			
			return;
		}
		int i = signoffs.length;
		try {
			if (i > 0) {
				
				String properties[] = { "comments" };
				
				String imanProperties[] = { "decision", "decision_date",
						"signoff_member", "user_access" };
				
				ArrayList signoffList = new ArrayList();
				
				for (int j = 0; j < signoffs.length; j++) {
					signoffList.add(signoffs[j]);
				}
				
				IMANComponent compArray[] = new IMANComponent[signoffList.size()];
				
				compArray = (IMANComponent[]) signoffList.toArray(compArray);
				
				if (compArray != null && compArray.length > 0) {
					IMANComponentType.getPropertiesSet(compArray, properties);
					IMANComponentType.getIMANPropertiesSet(compArray, imanProperties);
				}
			}
		} catch (IMANException e) {
			// A failure is shown in a message box instead of being thrown, so building continues.
			new MessageBox(e).setVisible(true);
		}
	}
	
	/**
	 * Maps a table row to its signoff, but only once the model holds exactly one row per signoff.
	 */
	protected IMANComponentSignoff getSignoffInRow(int selectedRow) {
		
		IMANComponentSignoff signoff = null;
		
		int tableRowCount = ((DefaultTableModel) signoffTable.getModel())
				.getRowCount();
		
		if (signoffs.length > 0 && tableRowCount == signoffs.length)
			return signoffs[selectedRow];
		
		return signoff;
	}

	/**
	 * Returns null when the signoff has no decision or reading it fails.
	 */
	private String getDecisionString(IMANComponentSignoff signoff) {
		
		String decisionString = null;
		
		if (signoff == null)
			
			return decisionString;
		
		try {
			
			IMANCRDecision decision = null;
			
			decision = signoff.getDecision();
			
			decisionString = null != decision ? decision.toString() : null;
		} catch (Exception exception) {
			
			exception.printStackTrace();
		}
		return decisionString;
	}

	/**
	 * Approve or acknowledged gives green and reject gives red. No decision or not acknowledged
	 * gives blue when the row's decision link is active and black otherwise; any other text is
	 * black.
	 */
	private Color getDecisionColor(int row, String decisionStr) {
		
		if (decisionStr.equalsIgnoreCase(IMANCRDecision.APPROVE_DECISION
				.toString())
				|| isAckTask
				&& decisionStr
				.equalsIgnoreCase(registry.getString(ACKNOWLEDGED_REG_KEY)))
			return Color.GREEN;
	
		else if (decisionStr.equalsIgnoreCase(IMANCRDecision.REJECT_DECISION
				.toString()))
			return Color.RED;
			else if (decisionStr.equalsIgnoreCase(IMANCRDecision.NO_DECISION
					.toString())
					|| isAckTask
					&& decisionStr.equalsIgnoreCase(registry
							.getString(NOTACKNOWLEDGED_REG_KEY)))
				if (values != null && values[row] != null) {
					if (values != null
							&& values[row] != null
							&& values[row][5] != null
							&& values[row][5].equalsIgnoreCase("true"))
						return Color.BLUE;
					else
						return Color.BLACK;
				} else
					return Color.BLACK;
		else
			return Color.BLACK;
	}

	/**
	 * Central link test used by the model's editability, the cursor, the renderers and both
	 * dialogs. False for row -1, for a task not in STARTED state or for an uncached row; column 0
	 * reads flag 4, column 1 reads flag 5, other columns are never links.
	 */
	private boolean getUnderLine(int row, int col) {
		
		if (row == -1)
			return false;
		
		if (state != IMANTaskState.STARTED)
			return false;
		
		if (values != null && values[row] != null) {
			
			String[] rowInfo = values[row];
			
			if (col == 0 && rowInfo != null && rowInfo[4] != null) {
				
				if (rowInfo[4].equalsIgnoreCase("true"))
					return true;
				else
					return false;
				
			} else if (col == 1 && rowInfo != null && rowInfo[5] != null) {
				
				if (rowInfo[5].equalsIgnoreCase("true"))
					return true;
				else
					return false;
				
			} else
				return false;
		} else
			return false;
	}

	public boolean getIsPrivilegedUser() {
		return isPrivilegedUser;
	}

	public void setIsPrivilegedUser(boolean privilegedUser) {
		isPrivilegedUser = privilegedUser;
	}

	/**
	 * Returns the row of an equal signoff in the reordered array, which is also its table row, or
	 * -1 when none matches or there are no signoffs.
	 */
	public int findSignoffRow(IMANComponentSignoff signoff) {
		if (signoffs != null)
			for (int i = 0; i < signoffs.length; i++)
				if (IMANComponent.equals(signoff, signoffs[i]))
					return i;

		return -1;
	}

	/**
	 * Recomputes one signoff's info. If `needReorderSignoffs` moved it, the swapped rows are
	 * already written; otherwise the cache entry and the four cells of that row are replaced in
	 * place.
	 */
	public void updateRow(int row, IMANComponentSignoff signoff) {
		
		if (signoffTable == null || row == -1 || signoff == null) 
			return;
		
		String sSignoffInfo[] = null;
		
		try {
			if (signoff != null) 
				sSignoffInfo = getSignoffInfo(signoff);
		} catch (Exception exception) {
			
			Debug.printStackTrace("PERFORMSIGNOFFUI", exception);
			MessageBox.post(exception);
		}
		
		if (!needReorderSignoffs(row, signoff, sSignoffInfo)) {
			
			// The cache is replaced only when an entry already exists for that row.
			if (sSignoffInfo != null && values != null && values[row] != null)
				values[row] = sSignoffInfo;

			for (int k = 0; k < 4; k++) {
				String sSignoffInfoCol = sSignoffInfo[k];

				signoffTable.setValueAt(sSignoffInfoCol, row, k);
			}

			validate();
			
			repaint();
		}
	}

	/**
	 * Keeps the viewer's user signoffs together at the top after a change. Example: with
	 * `lastUserSignoffsRow` 1, a signoff at row 4 that has become the viewer's is swapped with row
	 * 2 and the block grows to row 2; a signoff at row 0 that is no longer the viewer's is swapped
	 * with row 1 and the block shrinks to row 0. Returns true only when rows were swapped.
	 */
	private boolean needReorderSignoffs(int row,
			IMANComponentSignoff signoff, String signoffInfo[]) {
		if (psTask == null)
			return false;
		IMANComponentSignoff userSignoffs[] = null;
		try {
			userSignoffs = psTask.getUserSignoffs();
		} catch (Exception exception) {
			
			exception.printStackTrace();
		}
		boolean isUserSignoff = false;
		int j = 0;
		int column = 0;
		
		for (; userSignoffs != null && j < userSignoffs.length; j++) 
			if (IMANComponent.equals(userSignoffs[j],
					signoff)) {
				isUserSignoff = true;
				break;
			}
		
		// Already inside the block: no move is needed.
		if (isUserSignoff && row <= lastUserSignoffsRow)
			return false;
		
		// Still below the block: no move is needed.
		if (!isUserSignoff && row > lastUserSignoffsRow)
			return false;
		
		// Directly under the block: growing the block by one row is enough.
		if (isUserSignoff && row == lastUserSignoffsRow + 1) {
			lastUserSignoffsRow++;
			return false;
		}
		
		// Last row of the block: shrinking the block by one row is enough.
		if (!isUserSignoff && row == lastUserSignoffsRow) {
			lastUserSignoffsRow--;
			return false;
		}
		
		// The signoff and the first row under the block trade places in the signoffs array, in the
		// cache and in the table.
		if (isUserSignoff && row > lastUserSignoffsRow + 1) {
			
			String swappedInfo[] = values[lastUserSignoffsRow + 1];
			values[lastUserSignoffsRow + 1] = signoffInfo;
			values[row] = swappedInfo;
			signoffs[row] = signoffs[lastUserSignoffsRow + 1];
			signoffs[lastUserSignoffsRow + 1] = signoff;
			
			for (column = 0; column < 4; column++) {
				String cellValue = swappedInfo[column];
				signoffTable.setValueAt(cellValue, row, column);
			}
						
			for (column = 0; column < 4; column++) {
				String cellValue = signoffInfo[column];
				signoffTable.setValueAt(cellValue, lastUserSignoffsRow + 1, column);
			}
			
			lastUserSignoffsRow++;
			validate();
			
			repaint();
			
			return true;
			
		} 
		else if (!isUserSignoff && row < lastUserSignoffsRow) {
			
			// The signoff and the block's last row trade places, then the block shrinks by one
			// row.
			String swappedInfo[] = values[lastUserSignoffsRow];
			values[lastUserSignoffsRow] = signoffInfo;
			values[row] = swappedInfo;
			signoffs[row] = signoffs[lastUserSignoffsRow];
			signoffs[lastUserSignoffsRow] = signoff;
			
			for (column = 0; column < 4; column++) {
				String cellValue = swappedInfo[column];
				signoffTable.setValueAt(cellValue, row, column);
			}
			
			for (column = 0; column < 4; column++) {
				String cellValue = signoffInfo[column];
				signoffTable.setValueAt(cellValue, lastUserSignoffsRow, column);
			}
			lastUserSignoffsRow--;
			validate();
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Recomputes both link flags for every row against the viewer read by the reset operation.
	 * Here flag 5 means the signoff belongs to the viewer, and flag 4 follows the same decided,
	 * own or privileged rule as `getSignoffInfo`. Nothing happens while the panel is hidden.
	 */
	public void validateUnderLines() {
		
		int tableTotal = 0;
		boolean underLine = false;
		String sAccess = null;

		if (!isVisible())
			return;

		if (signoffTable == null) 
			return;
		
		DefaultTableModel model = (DefaultTableModel) signoffTable.getModel();
			
		if (model != null) 
			tableTotal = model.getRowCount();
			
		for (int i = 0; i < tableTotal; i++) {
			
			try {
				underLine = false;
				sAccess = "";
				IMANComponentSignoff signoff = getSignoffInRow(i);
				if (signoff == null) 
					continue;
	
				IMANComponent member = signoff.getMember();
				IMANComponentUser tempUser = null;
				if (member != null) {
					
					if (member instanceof IMANComponentGroupMember) {
						
						IMANComponentGroupMember groupMember = 
							(IMANComponentGroupMember) member;
						tempUser = groupMember.getUser();
						if (tempUser != null) {
							if (tempUser.equals(currUser))
								underLine = true;
						}
						
					} 
					else if (member instanceof IMANComponentResourcePool) {
						
						IMANComponentGroup groupResourcePool = ((IMANComponentResourcePool) member)
								.getGroup();
						
						IMANComponentRole roleResourcePool = ((IMANComponentResourcePool) member)
								.getRole();
						
						// A resource pool counts as the viewer's when its group and role are the
						// viewer's (compared by reference) or unset.
						if ((groupResourcePool == currGroup || groupResourcePool == null)
								&& (roleResourcePool == currRole 
									|| roleResourcePool == null))
							underLine = true;
						
					}					 
					else 
						Debug.println("INVALID Signoff member type");	
				}
	
				// Any recorded decision, or an acknowledgement on an acknowledge task, turns the
				// user link off. Otherwise the link is on for the
				// viewer's own signoffs, and for other signoffs only when the viewer is
				// privileged.
				if (values != null && values[i] != null
						&& values[i][1] != null
						&& (isAckTask
								? values[i][1].equalsIgnoreCase(registry.getString(ACKNOWLEDGED_REG_KEY))
								: !values[i][1].equalsIgnoreCase(IMANCRDecision.NO_DECISION
															.toString())))
					sAccess = "false";
				else if (underLine == false) {
					if (getIsPrivilegedUser())
						sAccess = "true";
					else
						sAccess = "false";
				} else 
					sAccess = "true";
			} 
			catch (Exception exception) {
				exception.printStackTrace();
			}
	
			// The flag is written only into an existing cache entry; a failure in the row leaves
			// the empty access text set at the start of the loop.
			if (values != null && values[i] != null && values[i][4] != null)
				values[i][4] = sAccess;
			// Writing a cell's own value back makes the model report a change, so the renderers
			// redraw it with the new flags.
			Object value = model.getValueAt(i, 0);
			if (value != null)
				model.setValueAt(value, i, 0);
	
			if (values != null && values[i] != null && values[i][5] != null)
				if (underLine == true)
					values[i][5] = "true";
				else
					values[i][5] = "false";
			value = model.getValueAt(i, 1);
			if (value != null)
				model.setValueAt(value, i, 1);
		}
		validate();
		repaint();
	}

	/**
	 * Drops the session listener when the owning window closes.
	 */
	public void closeSignaled() {
		
		detachListeners();
	}

	protected void attachListeners() {
		
		if (!listenerAttached) {
			
			session.addSessionChangeListener(this);
			
			listenerAttached = true;
		}
	}

	protected void detachListeners() {
		
		if (listenerAttached) {
			session.removeSessionChangeListener(this);
			listenerAttached = false;
		}
	}

	/**
	 * Wraps text for tooltips: each output line holds at most 61 characters, and a hyphen is added
	 * when a word is cut. A newline in the text ends a line early and is consumed. Example: 70
	 * letters with no spaces give a 61-letter line plus "-", then a 9-letter line, then an extra
	 * blank line. Null or empty text is returned unchanged.
	 */
	public static String wrapString(String text)
	{
		String sAfter = "";
		int j = 0;
		int k = 0;
		if(text == null || text.equalsIgnoreCase(""))
			return text;
		int i = text.length();
		while(j < i ) 
			{
			char chars[] = new char[80];
			String line = " ";
			chars[0] = 0;
			int lineLimit = i;
			// Text shorter than 60 characters uses its full length as the limit.
			if(i >= 60)
				lineLimit = 60;
		for(int i1 = 0; i1 <= lineLimit && j < i; i1++)
			{
			if(text.charAt(j) == '\n')
			{
				j++;
				break;
			}
				chars[k] = text.charAt(j);
				k++;
				j++;
				if(j < i && i1 == lineLimit && text.charAt(j) != ' ' && text.charAt(j) != '\n')
				{
					chars[k] = '-';
					k++;
			    	break;
				}
			}
				// Unused buffer slots hold zero characters, which `trim` removes together with the
				// newline and any leading space.
				chars[k] = '\n';
				line =  (new StringBuffer()).append(line).append(String.copyValueOf(chars)).toString();
				k = 0;
				chars[0] = 0;
			if(sAfter == "")
				sAfter = (new StringBuffer()).append(line.trim()).append("\n").toString();
			else
				sAfter = (new StringBuffer()).append(sAfter).append(line.trim()).append("\n").toString();
	}

		sAfter = (new StringBuffer()).append(sAfter).append("\n").toString();
		return sAfter;
	}
	/**
	 * Called when session state changes
	 * @param sce session changed event
	 */
	public synchronized void sessionChanged(SessionChangedEvent sce) {
		// The refresh is queued on the session, not run inside the listener.
		ResetDecisionPanelOperation operation = new ResetDecisionPanelOperation(session);
	 	session.queueOperation(operation);
	}
	
	
	/**
	 * Refreshes the viewer's identity and privilege and then every row's links, but only for a
	 * loaded task whose table is visible and has signoffs.
	 */
	public class ResetDecisionPanelOperation extends AbstractAIFOperation {

		public IMANSession s;
/**
 * Constructs the operation for the provided session.
 * @param session - IMANSession
 */
public ResetDecisionPanelOperation(IMANSession session){
 	this.s = session;
 }
/**
 * executeOperation method. Refreshes the decision table links for the current session user.
 */
 public void executeOperation() {
 // The session is set ready after the refresh and also after a caught failure, but the early
 // return for an unloaded task skips that call.
 try {
		if (psTask == null || (!psTask.isLoaded()))
			 		return; 			
 		
 		if (signoffs != null && tableScrollPane != null && tableScrollPane.isVisible()) {
 			currUser = s.getUser();
 			currGroup = s.getGroup();
 			currRole = s.getRole();
 			setIsPrivilegedUser(psTask.isPrivilegedUser(currUser));
 			validateUnderLines();
 		}
 	} catch (Exception e) {
 		e.printStackTrace();
 	}
 	//Leave session in Ready state
 	s.setReadyStatus();
 }
		 	

 }
		
	/**
	 * Link-like cell component whose size comes from a font sized like `tableFont`, so it can only
	 * be created after `tableFont` is set.
	 */
	public class MyHyperLink extends HyperLink {

		private String linkText;

		private Font linkFont;

		public MyHyperLink(String text,Icon icon, int i) {
			super(text, icon, i);
			linkText = text;
			super.setText(linkText);
			Font font = getFont();
			
			linkFont = new Font(font.getName(), Font.PLAIN,
					    tableFont.getSize());  
			}

		public MyHyperLink(String text) {
			this(text, null, 2);
		}

		public void setText(String text) {
			linkText = text;
			super.setText(linkText);
		}

		public void setCursorIn(boolean isCursorIn) {
			cursorIn = isCursorIn;
		}
		 
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		/**
		 * Width is the link text's width in the link font and height is that font's line height.
		 */
		public Dimension getPreferredSize() {
			Dimension dimension = new Dimension(0, 0);
			FontMetrics fontmetrics = getFontMetrics(linkFont);
			dimension.width = fontmetrics.stringWidth(linkText);
			dimension.height = fontmetrics.getHeight();
			return dimension;
		}

		/**
		 * While enabled, and with either the inherited cursor-inside or underline state set, it
		 * clears the bottom pixel row and draws a blue line at the font ascent across the text
		 * width.
		 */
		public void paint(Graphics g) {
			
			super.paint(g);
			
			Color color = g.getColor();
			
			Dimension dimension = getSize();
			
			if (super.isEnabled() && (cursorIn || underLine)) {
				
				FontMetrics fontmetrics = getFontMetrics(linkFont);
				
				if (fontmetrics == null)
					return;
				
				g.setColor(getBackground());
				
				g.drawLine(0, dimension.height - 1, dimension.width,
						dimension.height - 1);
				
				g.setColor(Color.blue);
				
				int ascent = fontmetrics.getAscent();
				
				Dimension preferredSize = getPreferredSize();
				
				g.setFont(linkFont);
				
				g.drawLine(0, ascent, preferredSize.width, ascent);
				
				g.setColor(color);
			}
		}

	}

	/**
	 * One instance renders every user cell: blue and underlined when the user link is active,
	 * black otherwise, always on white.
	 */
	class UserRenderer extends MyHyperLink implements TableCellRenderer {

		public UserRenderer() {
			super("", null, 2);
			setOpaque(true);
			setFont(tableFont);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(Color.white);
			super.setText(value.toString());
			boolean underLined = getUnderLine(row, column);
			if (underLined)
				super.setForeground(Color.BLUE);
			else
				super.setForeground(Color.black);
			super.setBackground(Color.white);
			super.setUnderLine(underLined);
			return this;
		}

	}

	/**
	 * One instance renders every decision cell, colored by `getDecisionColor` and underlined when
	 * the decision link is active.
	 */
	class DecisionRenderer extends MyHyperLink implements TableCellRenderer {

		public DecisionRenderer() {
			super("", null, 2);
			setOpaque(true);
			setFont(tableFont);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(Color.white);
			super.setText(value.toString());
			super.setForeground(getDecisionColor(row, (String) value));
			super.setBackground(Color.white);
			super.setUnderLine(getUnderLine(row, column));
			return this;
		}

	}

	/**
	 * Header that shows a tip per column, looked up by model index.
	 */
	private class ToolTipHeader extends JTableHeader {

		String toolTips[];

		public ToolTipHeader(TableColumnModel columnModel) {
			super(columnModel);
			setForeground(Color.black);
			Font font = getFont();
			setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			setReorderingAllowed(false);
		}

		public String getToolTipText(MouseEvent event) {
			String toolTip = null;
			int i = columnAtPoint(event.getPoint());
			int j = getTable().convertColumnIndexToModel(i);
			try {
				// A missing tip array or an index outside it, such as a point beyond every column,
				// gives an empty tip, which falls back to the header's default tooltip.
				toolTip = toolTips[j];
			} catch (NullPointerException e) {
				toolTip = "";
			} catch (ArrayIndexOutOfBoundsException e) {
				toolTip = "";
			}
			if (toolTip.length() < 1)
				toolTip = super.getToolTipText(event);
			return toolTip;
		}

		public void setToolTipStrings(String toolTipStrings[]) {
			toolTips = toolTipStrings;
		}

	}

	

}
