/*
 * Shows an application interface component as a table of its request objects, with buttons to add,
 * process, reject, delete, refresh and export them, and a separate portfolio table for IDC
 * technical portfolios. setComponent queues an AppInterfaceLoadOperation, and that operation loads
 * the registry, builds the table and both button sets, and chooses the layout from the isIdc flag
 * and the component's object_type. The private EventHandler listens to table selection and mouse
 * presses. It turns buttons on or off and feeds the information center. The button listeners call
 * the private action methods, which open dialogs or queue operations on the session. Fields such
 * as registry, propertyTable, infoCenter and the buttons are only set once the load operation has
 * run, so every action depends on that first load.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewRequestObjectDialog;
import com.velnerix.cme.dialogs.ProcessRequestObjectDialog;
import com.velnerix.cme.dialogs.ViewEditChangeDialog;
import com.velnerix.iman.commands.delete.DeleteDialog;
import com.velnerix.iman.commands.exportobjects.ExportObjectsFileFilter;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.dialogs.GeneratePortfolioDialog;
import com.velnerix.publish.operations.GeneratePortfolioOperation;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AppInterfaceViewer extends AbstractViewPanel {

    /**
     * Host application, taken from the viewer panel in the constructor and used as parent for
     * every dialog and message box.
     */
    private AbstractAIFUIApplication application;
    /**
     * Interface component being shown, set by setComponent and again by the load operation's
     * constructor.
     */
    private IMANComponentAppInterface request;
    /**
     * Copy of request made while the panel is built, and the component the add, delete and refresh
     * listeners act on.
     */
    private IMANComponentAppInterface tempR = null;
    /**
     * Session taken from the application and used for type lookups, table event registration and
     * queuing operations.
     */
    private IMANSession session;
    // Stores the current export directory
    private File currentExportDir = null;
    /**
     * Meta files returned by the most recent export, kept after generateFile so the first entry's
     * file can be renamed onto the chosen target.
     */
    IMANComponentRequestObjectType.RequestObjectFile reqs[];

    JButton addSyncButton;
    JButton addPublishButton;
    JButton processButton;
    JButton rejectButton;
    JButton deleteButton;
    JButton refreshButton;
    JButton exportButton;

    JButton addStateButton;
    JButton updateStateButton;
    JButton deleteIdcButton;
    JButton refreshIdcButton;
    JButton exportIdcButton;
   
    JButton newPortfolioButton;
    JButton updatePortfolioButton;
    JButton deletePortfolioButton;
    
    private IMANTable propertyTable;
    private IMANTable portfolioPropertyTable;
    private JPanel portfolioButtonPanel;
    private IMANInformationCenter infoCenter;

    private JLabel tableLabelPart1;
    private JLabel tableLabelPart2;

    /**
     * Preference keys for column visibility and widths; the plain pair is used for the normal
     * request table, the IDC pair for IDC request tables and the portfolio pair for the portfolio
     * table.
     */
    public static final String COLUMN_SHOWN_KEY = "NavigatorColumnShown";
    public static final String COLUMN_SHOWN_WIDTH_KEY = "NavigatorColumnWidths";
    public static final String PORTFOLIO_COLUMN_SHOWN_KEY = "IDCPortfolioColumnsShownPref";
    public static final String PORTFOLIO_COLUMN_WIDTH_KEY = "IDCPortfolioColumnsWidthsPref";
    public static final String IDC_COLUMN_SHOWN_KEY = "IDCViewerColumnsShownPref";
    public static final String IDC_COLUMN_SHOWN_WIDTH_KEY = "IDCViewerShownColumnWidthsPref";
    private Registry registry;
    private JLabel componentLabel;
    /**
     * Text, title and type passed to the MessageBox that is built when an export is tried without
     * exactly one selected row.
     */
    String msg = "Please select atleast row in Request Object table";
    String title = "Delete Message";
    int type = 1;
    MessageBox showInfoWarn;
    EventHandler eventHandler;
    /**
     * True when the interface is used for IDC; it chooses the table keys, which button panel is
     * shown and which buttons the selection handler enables.
     */
    boolean isIdc = false;

    //Constructor
    public AppInterfaceViewer(ViewerPanel viewerpanel) {
	// Application and session are read only when the viewer panel is an IMANViewerPanel; otherwise
	// both fields stay null.
	super(viewerpanel);
	setLayout(new BorderLayout());
	if (viewPanel instanceof IMANViewerPanel) {
	    application = ((IMANViewerPanel) viewPanel).getApplication();
	    session = (IMANSession) application.getSession();
	}
	eventHandler = new EventHandler();
    }

    public AppInterfaceViewer(ViewerPanel viewerpanel, Boolean isIdc) {
	this(viewerpanel);
	// Comparing against Boolean.TRUE treats a null argument as false instead of failing on
	// unboxing.
	this.isIdc = Boolean.TRUE.equals(isIdc);
    }
    
    /**
     * The cast requires an IMANComponentAppInterface; building the view runs later as an operation
     * queued on that component's own session.
     */
    public void setComponent(Object obj) {

	request = (IMANComponentAppInterface) obj;

	AppInterfaceLoadOperation operation = new AppInterfaceLoadOperation(
		request);
	((IMANSession) request.getSession()).queueOperation(operation);
    }
    
    /**
     * Reports whether any child of the request has object_type "TCPublishingTechnicalPortfolio",
     * returning on the first match. When no child matches, or when reading the children throws
     * after the error is posted, it returns false.
     */
    public boolean idcHasPortfolio() {
	boolean b = false;
	
	try {
	    AIFComponentContext[] requestObjects = request.getChildren();
	   
	    for(int i = 0; i < requestObjects.length; i++) {
		String type = requestObjects[i].getComponent().getProperty("object_type");
		if(type.equals("TCPublishingTechnicalPortfolio"))
		    return true;
	    }
	    
	    
	} catch (Exception te) {
	    te.printStackTrace();
	    MessageBox.post(te);
     	}
	
	return b;
    }

    /**
     * Opens the new-request dialog for a sync request, but only when the interface's can_add_sync
     * flag allows it; otherwise it posts an error built from registry strings.
     */
    private void addSyncObject(IMANComponentAppInterface rNew) {

	boolean canAdd = true;

	// Clearing the cached value first makes getLogicalProperty read the current flag. If reading
	// fails, canAdd stays true, so the dialog still opens.
	try {
	    rNew.clearCache("can_add_sync");
	    canAdd = rNew.getLogicalProperty("can_add_sync");
	} catch (IMANException iman) {
	    iman.printStackTrace();
	}

	if (canAdd == false) {
	    MessageBox.post(application.getDesktop(), registry
		    .getString("cannotAddSync"), registry
		    .getString("cannotAddSyncMsg"), registry
		    .getString("cannotAddRequestTitle"), MessageBox.ERROR);
	} else {

	    NewRequestObjectDialog addRequestObject = new NewRequestObjectDialog(
		    application, rNew,
		    IMANComponentRequestObjectType.Request_type_sync, this);
	    addRequestObject.run();

	}
    }

    /**
     * Same guard as addSyncObject, also checked against can_add_sync, but this dialog also
     * receives isIdc so it can create an IDC state request.
     */
    private void addStateObject(IMANComponentAppInterface rNew) {

	boolean canAdd = true;

	try {
	    rNew.clearCache("can_add_sync");
	    canAdd = rNew.getLogicalProperty("can_add_sync");
	} catch (IMANException iman) {
	    iman.printStackTrace();
	}

	if (canAdd == false) {
	    MessageBox.post(application.getDesktop(), registry
		    .getString("cannotAddSync"), registry
		    .getString("cannotAddSyncMsg"), registry
		    .getString("cannotAddRequestTitle"), MessageBox.ERROR);
	} else {

	    NewRequestObjectDialog addRequestObject = new NewRequestObjectDialog(
		    application, rNew,
		    IMANComponentRequestObjectType.Request_type_sync, this,
		    isIdc);
	    addRequestObject.run();

	}
    }

    /**
     * Queues an UpdateStateOperation for the selected entry when it is a request object; nothing
     * happens for an empty selection or for other component types.
     */
    private void updateStateObject(AIFComponentContext aicc[]) {

	if (aicc.length > 0) {

	    // The loop bound is 1, so only the first selected entry is processed even when several
	    // rows are selected.
	    for (int i = 0; i < 1; ++i) {
		InterfaceAIFComponent tempComp = aicc[i].getComponent();

		if (tempComp instanceof IMANComponentRequestObject) {
		    IMANComponentRequestObject curComp = (IMANComponentRequestObject) tempComp;
		    UpdateStateOperation ppuo = new UpdateStateOperation(
			    curComp);
		    this.session.queueOperation(ppuo);
		}
	    }
	}

    }

    /**
     * Background operation that calls process() on one request object while the session status
     * line shows the registry's "UpdatingRequest" text.
     */
    private class UpdateStateOperation extends AbstractAIFOperation {

	public IMANComponentRequestObject ro;

	public UpdateStateOperation(IMANComponentRequestObject roTmp) {
	    ro = roTmp;
	}

	public void executeOperation() {
	    Registry reg = Registry.getRegistry(this);
	    ro.getSession().setStatus(reg.getString("UpdatingRequest"));

	    try {
		ro.process();
	    } catch (IMANException iman) {
		iman.printStackTrace();
		MessageBox.post(iman);
	    }

	    // The status is cleared after success and after a posted IMANException alike, because the
	    // exception is caught above.
	    ro.getSession().setStatus(null);
	}
    }

    /**
     * Publish counterpart of addSyncObject: it rereads the can_add_publish flag and opens the
     * dialog for a publish request, or posts the cannot-add error when the flag is false.
     */
    private void addPublishObject(IMANComponentAppInterface rNew) {

	boolean canAdd = true;

	try {
	    rNew.clearCache("can_add_publish");
	    canAdd = rNew.getLogicalProperty("can_add_publish");
	} catch (IMANException iman) {
	    iman.printStackTrace();
	}

	if (canAdd == false) {
	    MessageBox.post(application.getDesktop(), registry
		    .getString("cannotAddPublish"), registry
		    .getString("cannotAddPublishMsg"), registry
		    .getString("cannotAddRequestTitle"), MessageBox.ERROR);
	} else {

	    NewRequestObjectDialog addRequestObject = new NewRequestObjectDialog(
		    application, rNew,
		    IMANComponentRequestObjectType.Request_type_publish, this);
	    addRequestObject.run();

	}
    }

    /**
     * Calls reject() on every selected context, casting each component to a request object; an
     * empty selection does nothing.
     */
    private void rejectObject(AIFComponentContext[] aicc) {
	if (aicc.length > 0) {
	    for (int i = 0; i < aicc.length; i++) {
		IMANComponentRequestObject curComp = (IMANComponentRequestObject) aicc[i]
			.getComponent();
		curComp.reject();
	    }
	}
    }

    /**
     * Opens a DeleteDialog on the given contexts when there is at least one; the interface
     * argument is not passed on to the dialog.
     */
    private void deleteObject(IMANComponentAppInterface aDel,
	    AIFComponentContext[] aicc) {

	if (aicc.length > 0) {
	    DeleteDialog deleteObject = new DeleteDialog(aicc);
	    deleteObject.run();
	}

    }

    /**
     * Opens the process dialog on the first selected request object together with the shown
     * interface; any further selected rows are ignored.
     */
    private void processObject(AIFComponentContext aicc[]) {

	if (aicc.length > 0) {

	    IMANComponentRequestObject curComp = (IMANComponentRequestObject) aicc[0]
		    .getComponent();

	    ProcessRequestObjectDialog processDialog = new ProcessRequestObjectDialog(
		    application, curComp, request);
	    processDialog.run();
	}
    }

    /**
     * Reloads the interface and its request_objects relation from the server, then rebuilds the
     * table from the refreshed component.
     */
    private void refreshPanel(IMANComponentAppInterface a) {
	try {
	    a.refresh();
	    // The cached relation is dropped and a change event fired so that getRelatedComponents
	    // below and any listeners see the server's current list of request objects.
	    a.clearCache("request_objects");
	    a.firePropertyChangeEvent("request_objects");
	    IMANComponent comp[] = a.getRelatedComponents("request_objects");
	    for (int x = 0; x < comp.length; x++)
		comp[x].refresh();

	} catch (IMANException iman) {
	    iman.printStackTrace();
	}

	// The table is rebuilt even when the refresh threw, because the exception is only logged;
	// after a refresh the rows are sorted on creation_date.
	propertyTable.clearRoot();
	propertyTable.setRoot(a);
	propertyTable.sortColumn("creation_date", true);
	
    }

    /**
     * Exports the single selected request object's meta file to a user-chosen file. The start
     * folder comes from the "ImportExportObject.DIR" cookie, and the folder finally chosen is
     * saved back to that cookie. With no selection, or more than one, only the warning MessageBox
     * is built.
     */
    private void generateFile(AIFComponentContext aicc[]) {

	if (aicc != null && aicc.length == 1) {

	    String filename = "";
	    String extension = "xml";
	    String extendedDescription = "PLM XML File";
	    currentExportDir = new File(Utilities.getCookie("filechooser",
		    "ImportExportObject.DIR", true));
	    if (currentExportDir == null
		    && System.getProperty("user.dir") != null
		    && System.getProperty("user.dir").length() > 0) {
		currentExportDir = new File(System.getProperty("user.dir"));
	    }
	    JFileChooser chooser = new JFileChooser(currentExportDir);
	    chooser.setDialogTitle(registry
		    .getString("exportRequestObject.dialog.title"));
	    chooser.addChoosableFileFilter(new ExportObjectsFileFilter(
		    extension, extendedDescription));
	    int returnValue = chooser.showDialog(application.getDesktop(),
		    "Export");
	    // Cancel, or closing the chooser, ends the export before the cookie is updated.
	    if (returnValue != JFileChooser.APPROVE_OPTION) {
		return;
	    }

	    if (returnValue == JFileChooser.APPROVE_OPTION) {
		currentExportDir = chooser.getCurrentDirectory();
		Utilities.setCookie("filechooser", true,
			"ImportExportObject.DIR", currentExportDir
				.getAbsolutePath());
		if (chooser.getSelectedFile() != null) {
		    filename = chooser.getSelectedFile().getAbsolutePath();
		} else {
		    // When the chooser returns no selected file, the name falls back to "index.html"
		    // inside the current folder; the extension rule below then makes it "index.html.xml"
		    // under the XML filter, while any other filter leaves it as is.
		    filename = currentExportDir.toString() + File.separator + "index.html";
		}
	    }

	    // The filter description is compared with the text "PLM XML File (.xml)". Under any other
	    // filter, ".xml" is added only when the name has no dot at all. For example, "report"
	    // becomes "report.xml" and "report.txt" is unchanged. Under the XML filter, ".xml" is
	    // added unless the name already ends with it, so "report.txt" becomes "report.txt.xml".
	    if (!chooser.getFileFilter().getDescription().equals(
		    extendedDescription + " (." + extension + ")")) {
		if (filename.lastIndexOf(".") == -1) {
		    filename = filename + "." + extension;
		}

	    } else {
		if (!filename.endsWith("." + extension)) {
		    filename = filename + "." + extension;
		}
	    }

	    File file = new File(filename);
	    // Confirmation result 2 deletes the existing file before the meta file is moved onto
	    // that name; any other answer exports nothing.
	    if (file.exists()) {
		if (ConfirmationDialog
			.post(
				application.getDesktop(),
				registry
					.getString("exportRequestObject.file.name.override.TITLE"),
				registry
					.getString("exportRequestObject.file.name.override.dialog.description")) != 2) {
		    return;
		}
		file.delete();
	    }

	    try {
		// The meta files are written into the chosen folder, and the first one is then renamed
		// onto the target name, which is why an existing target is deleted first; when no files
		// come back, nothing is renamed.
		reqs = ((IMANComponentRequestObject) aicc[0].getComponent())
			.getMetaFileFiles(currentExportDir.toString());

		if (reqs != null && reqs.length > 0) {
		    reqs[0].metaFile.renameTo(file);
		}
	    } catch (IMANException iman) {
		iman.printStackTrace();
		MessageBox.post(iman);
	    }
	} else {
	    showInfoWarn = new MessageBox(msg, title, type);
	}
    }

    /**
     * Returns the first selected table entry whose component is an IMANComponent; the result is
     * null when nothing is selected or no entry qualifies.
     */
    public IMANComponent getTargetComponent() {
	AIFComponentContext targets[] = propertyTable.getSelectedContextObjects();
	IMANComponent targetComponent = null;

	if (targets == null || targets.length == 0) {
	    return targetComponent;
	}

	for (int i = 0; i < targets.length; i++) {
	    if (targets[i].getComponent() instanceof IMANComponent) {
		targetComponent = (IMANComponent) targets[i].getComponent();
		break;
	    }
	}
	return targetComponent;
    }

    /**
     * One shared handler, registered as selection and mouse listener on both the request table and
     * the portfolio table.
     */
    private class EventHandler extends MouseAdapter implements
	    ListSelectionListener {

	/**
	 * Recomputes which buttons are enabled from the request table's selection each time a
	 * selection changes in either table.
	 */
	public void valueChanged(ListSelectionEvent lse) {
	    AIFComponentContext aicc[] = propertyTable
		    .getSelectedContextObjects();
	    try {
		// All selection-dependent buttons of both panels are switched off first, so every path
		// below only has to enable them. Both button sets are built on every load, so all seven
		// fields are set here even though only one panel is on screen.
		exportButton.setEnabled(false);
		processButton.setEnabled(false);
		deleteButton.setEnabled(false);
		rejectButton.setEnabled(false);

		updateStateButton.setEnabled(false);
		deleteIdcButton.setEnabled(false);
		exportIdcButton.setEnabled(false);

		// Updating state and exporting need exactly one non-null selection, while delete and
		// reject need any non-empty selection.
		if (aicc != null && aicc.length > 0) {
		    if (aicc[0] != null && aicc.length == 1) {

			if (isIdc) {
			    updateStateButton.setEnabled(true);
			    exportIdcButton.setEnabled(true);
			} else {
			    exportButton.setEnabled(true);

			    // Numeric state and request_type are mapped to their constant strings, and unknown
			    // codes map to an empty string, which never matches below. The process button is
			    // enabled only when the mapped state equals "Pending" and the mapped type equals
			    // "Publish".
			    int state = ((IMANComponentRequestObject) aicc[0]
				    .getComponent()).getIntProperty("state");
			    String request_state = null;
			    switch (state) {
			    case 0:
				request_state = IMANComponentRequestObjectType.Request_state_new_str;
				break;
			    case 1:
				request_state = IMANComponentRequestObjectType.Request_state_processing_str;
				break;
			    case 2:
				request_state = IMANComponentRequestObjectType.Request_state_pending_str;
				break;
			    case 3:
				request_state = IMANComponentRequestObjectType.Request_state_communicating_str;
				break;
			    case 4:
				request_state = IMANComponentRequestObjectType.Request_state_completed_str;
				break;
			    default:
				request_state = "";
			    }

			    int requestType = ((IMANComponentRequestObject) aicc[0]
				    .getComponent()).getIntProperty("request_type");
			    String request_type = null;
			    switch (requestType) {
			    case 0:
				request_type = IMANComponentRequestObjectType.Request_type_publish_str;
				break;
			    case 1:
				request_type = IMANComponentRequestObjectType.Request_type_sync_str;
				break;
			    default:
				request_type = "";
			    }

			    if (request_state.equals("Pending")
				    && request_type.equals("Publish")) {
				processButton.setEnabled(true);
			    }

			}// else isIdc else

		   }

		   if (isIdc) {
			deleteIdcButton.setEnabled(true);
		   } else {
			deleteButton.setEnabled(true);
			rejectButton.setEnabled(true);
		    }

		}
		
		// Portfolio buttons exist only for an interface of object_type "IDCTechnicalPortfolio", so
		// they are touched only in that case. Any portfolio selection enables delete, and update
		// stays enabled only for exactly one row. With an empty portfolio selection, delete is
		// turned off and update is left as it was.
		if (request.getProperty("object_type").equals("IDCTechnicalPortfolio")) {
		    deletePortfolioButton.setEnabled(false);
		    AIFComponentContext aiccPortfolio[] = portfolioPropertyTable.getSelectedContextObjects();
		    if (aiccPortfolio != null && aiccPortfolio.length > 0) {			
			deletePortfolioButton.setEnabled(true);
			updatePortfolioButton.setEnabled(false);
			    
			if(aiccPortfolio.length == 1) {
			    updatePortfolioButton.setEnabled(true);
			}
		    }
		}
	         
	    } catch (IMANException iman) {
		iman.printStackTrace();
	    }

	}

	/**
	 * A single press on the request table shows the first selected component in the information
	 * center, or getTargetComponent's result when nothing is selected.
	 */
	public synchronized void mousePressed(MouseEvent evt) {
	    try {
		int cc = evt.getClickCount();
		if (cc == 1 && evt.getSource() == propertyTable) {
		    InterfaceAIFComponent propertyComponant[] = propertyTable
			    .getSelectedComponents();
		    if (propertyComponant != null && propertyComponant.length >= 1) {
			IMANComponent c = (IMANComponent) propertyComponant[0];
			infoCenter.setComponent(c);
		    } else {
			infoCenter.setComponent(getTargetComponent());
		    }

		} else if (cc >= 2 && evt.getSource() == propertyTable) {
		    // A double press on the "ic" column opens the change dialog on the component's "ic"
		    // reference. On any other cell inside the table it runs the session's open command,
		    // without blocking, for the first selected component.
		    InterfaceAIFComponent propertyComponant[] = propertyTable
			    .getSelectedComponents();
		    IMANComponent component = null;
		    if (propertyComponant != null && propertyComponant.length >= 1) {
			Point point = evt.getPoint();
			int row = propertyTable.rowAtPoint(point);
			int column = propertyTable.columnAtPoint(point);

			component = (IMANComponent) propertyComponant[0];
			String propName = propertyTable
				.getColumnPropertyName(column);
			if (propName.equals("ic")) {
			    IMANComponent reference = component
				    .getReferenceProperty("ic");
			    ViewEditChangeDialog ven = new ViewEditChangeDialog(
				    application, reference);
			    ven.run();
			    ven.requestFocus();
			} else {
			    if (row >= 0 && column >= 0)
				((IMANSession) application.getSession()).getOpenCommand(
					new Object[] { application
						.getDesktop(), component })
					.executeModeless();

			}
			// The information center follows the first selected component whichever branch ran
			// above.
			infoCenter.setComponent(component);
		    } else {
			infoCenter.setComponent(getTargetComponent());
		    }
		}
	    } catch (Exception ex) {
		// failures while handling the click are reported
		ex.printStackTrace();
		// Any failure, including a failed cast of a selected component, is printed and posted.
		MessageBox.post(ex);
	    }
	}
    }

    /**
     * Builds the portfolio view: a table of the interface's IMAN_TCPublishedPortfolio relation
     * with its own information center, plus update and delete portfolio buttons. It overwrites the
     * shared tableLabelPart fields and infoCenter, so after it runs those fields point at the
     * portfolio widgets.
     */
    private JPanel getIDCTechnicalPortfolioPanel(
	    IMANComponentAppInterface request) {
	JPanel viewPanel = new JPanel(new VerticalLayout());
	if (request != null) {
	    JPanel scrolledPanel = new JPanel(new VerticalLayout());
	    JPanel topLine = new JPanel(new HorizontalLayout(15, 5, 2, 2, 2));
	          	       
	        topLine.setBorder(BorderFactory.createLoweredBevelBorder());
	        tableLabelPart1 = new JLabel(registry.getString("tableLabel")); //$NON-NLS-1$
	        tableLabelPart2 = new JLabel();
	        topLine.add("left", tableLabelPart1); //$NON-NLS-1$
	        topLine.add("left", tableLabelPart2); //$NON-NLS-1$
	         
	      	  
		    IMANComponentType imanType = null;
		    String requestObjectType = null;
		    try {
			imanType = session.getTypeComponent("IDCTechnicalPortfolio");
			requestObjectType = request.getType();
		    
		    } catch (com.velnerix.iman.kernel.IMANException iman) {
		    iman.printStackTrace();
		    }

		    
		    // A failed type lookup leaves imanType and requestObjectType null, and both are still
		    // passed to the table and its expansion rule.
		    portfolioPropertyTable = new IMANTable(session,PORTFOLIO_COLUMN_SHOWN_KEY, PORTFOLIO_COLUMN_WIDTH_KEY, imanType);
		    portfolioPropertyTable.getExpansionRule().setRule(requestObjectType, "IMAN_TCPublishedPortfolio");
		    portfolioPropertyTable.setEditable(true);
		    portfolioPropertyTable.setVisible(true);
		    
		    // Enables update whenever a table model change ends at row 0 and disables it for any
		    // other last row.
		    portfolioPropertyTable.dataModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent evt) {
			    try {
				if(evt.getLastRow() == 0) {
				    updatePortfolioButton.setEnabled(true);
				}
				else {
				    updatePortfolioButton.setEnabled(false);
				}
			    }
			    catch(Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			    }
			}
		    });
		    
		           
		    // The selection listener is the shared EventHandler, so portfolio selections also
		    // re-run the request-table checks in valueChanged.
		    portfolioPropertyTable.getSelectionModel().addListSelectionListener(eventHandler);
		    portfolioPropertyTable.addMouseListener(eventHandler);
		    
		   
		    if (session != null) {
			session.addAIFComponentEventListener(portfolioPropertyTable);
	    }

		    // The root is set only after the listeners are registered, so the first load of rows
		    // already goes through them.
		    portfolioPropertyTable.setRoot(request);	       	    
		    infoCenter = new IMANInformationCenter(application);

		    JPanel headerPanel = portfolioPropertyTable.getThreshHoldManagerPanel();
		    headerPanel.add(infoCenter, "South");
	       
		    headerPanel.add("North", topLine);
	       
		    scrolledPanel.add("top.bind.center.center", headerPanel);
	       
		    JScrollPane scrollPane = new JScrollPane(scrolledPanel);
	
		    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		    scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
	       
		    
		    updatePortfolioButton = new JButton(registry.getString("update.portfolio.button"));
		    updatePortfolioButton.setToolTipText(registry.getString("updatePortfolio.TIP"));
		    
		    // An interface that already has a published portfolio starts with update disabled;
		    // otherwise update starts enabled so that a first portfolio can be generated.
		    try {
			if(idcHasPortfolio()) 
			    updatePortfolioButton.setEnabled(false);
			else
			    updatePortfolioButton.setEnabled(true);
		    }catch(Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		    }
		    
		    updatePortfolioButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent ae) {
				    try {
					// With a selection array, the first selected row is cast to a dataset and a
					// GeneratePortfolioOperation for that dataset is queued. When the array is
					// null, the generate dialog opens for the whole interface.
					if(portfolioPropertyTable.getSelectedContextObjects() != null) {
					    	IMANComponentDataset ds = (IMANComponentDataset)portfolioPropertyTable.getSelectedContextObjects()[0].getComponent();
					    	GeneratePortfolioOperation operation = new GeneratePortfolioOperation(session, AppInterfaceViewer.this.request, ds);
					    	session.queueOperation(operation);
					}
					else {
					    	new GeneratePortfolioDialog(session,AppInterfaceViewer.this.request).run();
					}
					    					
				    } catch(Exception e) {
					e.printStackTrace();
					MessageBox.post(e);
				       }
			    	}
			    });			
			
		    deletePortfolioButton = new JButton(registry.getString("delete.portfolio.button"));
		    deletePortfolioButton.setToolTipText(registry.getString("deletePortfolio.TIP"));
		    deletePortfolioButton.setEnabled(false);
		    // Deletes the selected portfolios together with their matching request objects in one
		    // DeleteDialog.
		    deletePortfolioButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent ae) {
				    try {
					AIFComponentContext children[] = AppInterfaceViewer.this.request.getChildren();
					Vector aiccList = new Vector();
					AIFComponentContext aicc[] = portfolioPropertyTable.getSelectedContextObjects();
						

					// For each selected portfolio, the first request-object child with the same
					// object_name is added after it. For example, selecting portfolios A and B
					// when only request object A exists yields three entries: portfolio A, request
					// A and portfolio B.
					for(int i = 0; i < aicc.length; i++) {
					    
					    //add the portfolio to be deleted to the list
					    aiccList.add(aicc[i]);
					    
					    //add the request object related to the portfolio to be deleted to the list
					    String portfolioName = aicc[i].getComponent().getProperty("object_name");
					    for(int j = 0; j < children.length; j++) {
						String objectName = children[j].getComponent().getProperty("object_name");
						if(children[j].getComponent() instanceof IMANComponentRequestObject && objectName.equals(portfolioName)) {
						    aiccList.add(children[j]); 
						    break;
						}
					    }
					 }
						
					 // The raw Vector is copied into a typed array because deleteObject takes an
					 // AIFComponentContext array.
					 AIFComponentContext aiccToDelete[] = (AIFComponentContext[])aiccList.toArray(new AIFComponentContext[aiccList.size()]);
					 deleteObject(AppInterfaceViewer.this.request, aiccToDelete);
					}catch(IMANException e) {
					    e.printStackTrace();
					    MessageBox.post(e);
					}catch(Exception e) {
					    e.printStackTrace();
					}
			    }
			});

			portfolioButtonPanel = new JPanel();
			portfolioButtonPanel.add("1.1.left.bottom.preferred.preferred",updatePortfolioButton);
			portfolioButtonPanel.add("1.2.left.bottom.preferred.preferred",deletePortfolioButton);

			viewPanel.add("unbound.bind.center.top", scrollPane);
			viewPanel.add("bottom.bind.center.top", portfolioButtonPanel);
	    }
	return viewPanel;
    }


    /**
     * Queued by setComponent, it swaps the viewer's content for a freshly built panel. Its
     * constructor sets the outer request field to the component being loaded.
     */
    public class AppInterfaceLoadOperation extends AbstractAIFOperation {
	public AppInterfaceLoadOperation(IMANComponentAppInterface r) {
	    request = r;
	}

	public void executeOperation() {
	    // The registry is first assigned here, so every registry lookup elsewhere in the viewer
	    // depends on this operation having run.
	    registry = Registry.getRegistry(this);
	    request.getSession().setStatus(
		    registry.getString("downloadingViewData")); //$NON-NLS-1$
	    try {

		// The viewer shows a loading display while the panel is built. The old content is removed
		// only after the new panel is ready, and any exception switches the viewer to its no-data
		// display instead.
		getViewer().setLoadingDisplay();

		JPanel downloadPanel = null;

		downloadPanel = getAppInterfaceViewerPanel(request);

		removeAll();

		add("Center", downloadPanel); //$NON-NLS-1$
		getViewer().setViewPanel(AppInterfaceViewer.this);

	    } catch (Exception ex) {
		getViewer().setNoViewDataFound();
	    }

	    // The status line is cleared after success and after failure alike.
	    request.getSession().setStatus(null);
	}

	/**
	 * Builds the main view: a header with the component's icon and name, a request table expanded
	 * over request_objects, and both button panels. The panel that is placed on screen depends on
	 * isIdc and the object_type.
	 */
	private JPanel getAppInterfaceViewerPanel(IMANComponentAppInterface request) {

	    JPanel viewPanel = new JPanel(new VerticalLayout());
	    viewPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    if (request != null) {
		JPanel scrolledPanel = new JPanel(new VerticalLayout());
		JPanel label = new JPanel(new HorizontalLayout());
		Icon icon = IMANTypeRenderer.getIcon(request, false);
		componentLabel = new JLabel(request.toString(), icon,
			JLabel.LEFT);
		label.add("left.nobind.center.center", componentLabel); //$NON-NLS-1$
		JPanel topLine = new JPanel(new HorizontalLayout(15, 5, 2, 2, 2));
		topLine.setBorder(BorderFactory.createLoweredBevelBorder());
		tableLabelPart1 = new JLabel(registry.getString("tableLabel")); //$NON-NLS-1$
		tableLabelPart2 = new JLabel();
		topLine.add("left", tableLabelPart1); //$NON-NLS-1$
		topLine.add("left", tableLabelPart2); //$NON-NLS-1$
		
		
		IMANComponentType imanType = null;
		String requestObjectType = null;
		try {
		    imanType = session
			    .getTypeComponent("RequestObject"); //$NON-NLS-1$
		    requestObjectType = request.getType();
		} catch (com.velnerix.iman.kernel.IMANException iman) {
		    iman.printStackTrace();
		}
		
		// Whether the interface is used for IDC comes from the AppInterfaceType whose name matches
		// this request's type. If the lookup throws, isIdc keeps its previous value, which on
		// the first load is the constructor's flag. It must be known before the table preference keys and the
		// button panel are chosen below.
		try {
		     IMANComponentAIType aiType = (IMANComponentAIType) request.getTypeComponent()
			     .getImanTypes("AppInterfaceType", false).getTypeComponentFromName(requestObjectType);
		     isIdc = aiType.getLogicalProperty("isUsedForIDC");
		} catch (Exception e) {
		    e.printStackTrace();
		}
			
		if (isIdc) {
		    propertyTable = new IMANTable(session, IDC_COLUMN_SHOWN_KEY, IDC_COLUMN_SHOWN_WIDTH_KEY);
		} else {
		    propertyTable = new IMANTable(session, COLUMN_SHOWN_KEY,
			    COLUMN_SHOWN_WIDTH_KEY, imanType);
		}
		
		
		// The expansion rule makes the table's rows the request_objects of components of this
		// interface's type.
		propertyTable.getExpansionRule().setRule(requestObjectType,
			"request_objects"); //$NON-NLS-1$
		propertyTable.setEditable(true);
		propertyTable.setVisible(true);
		
		propertyTable.getSelectionModel().addListSelectionListener(
			eventHandler);
		propertyTable.addMouseListener(eventHandler);
		// Registering the table with the session lets it follow component events; setRoot below
		// then fills it from the request.
		if (session != null) {
		    session
			    .addAIFComponentEventListener(propertyTable);
		}

		propertyTable.setRoot(request);
		infoCenter = new IMANInformationCenter(application);

		JPanel headerPanel = propertyTable
			.getThreshHoldManagerPanel();
		headerPanel.add(infoCenter, BorderLayout.SOUTH);

		headerPanel.add(BorderLayout.NORTH, topLine);
		
		scrolledPanel.add("top.bind.center.center", headerPanel); //$NON-NLS-1$
		JScrollPane scrollPane = new JScrollPane(scrolledPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

		JPanel syncpane = new JPanel();
		JPanel statepanel = new JPanel();
		
		addSyncButton = new JButton(
			registry.getString("addsyncbutton"));
		addSyncButton.setToolTipText(registry.getString("addSync.TIP")); //$NON-NLS-1$
		// tempR is assigned the same request before each group of listeners; add, delete and
		// refresh all act on it when clicked, not at build time.
		tempR = request;
		
		addSyncButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			addSyncObject(tempR);
		    }
		});
		
		addPublishButton = new JButton(
			registry.getString("addpublishbutton"));
		addPublishButton.setToolTipText(registry
			.getString("addPublish.TIP")); //$NON-NLS-1$
		tempR = request;
		addPublishButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			addPublishObject(tempR);
		    }
		});
		
		processButton = new JButton(
			registry.getString("processbutton"));
		processButton.setToolTipText(registry.getString("process.TIP")); //$NON-NLS-1$
		processButton.setEnabled(false);
		processButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			processObject(propertyTable
				.getSelectedContextObjects());
		    }
		});
		
		rejectButton = new JButton(
			registry.getString("rejectbutton"));
		rejectButton.setToolTipText(registry.getString("reject.TIP")); //$NON-NLS-1$
		rejectButton.setEnabled(false);
		rejectButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			rejectObject(propertyTable.getSelectedContextObjects());
		    }
		});
		
		deleteButton = new JButton(
			registry.getString("deletebutton"));
		deleteButton.setToolTipText(registry.getString("delete.TIP")); //$NON-NLS-1$
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			// The delete buttons pass the current selection straight to deleteObject, so the
			// DeleteDialog receives every selected row.
			deleteObject(tempR, propertyTable
				.getSelectedContextObjects());
		    }
		});
		
		refreshButton = new JButton(
			registry.getString("refreshbutton"));
		refreshButton
			.setToolTipText(registry.getString("refresh.TIP")); //$NON-NLS-1$
		refreshButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			refreshPanel(tempR);
		    }
		});
	       
		exportButton = new JButton(registry
			.getString("exportbutton")); //$NON-NLS-1$
		exportButton.setToolTipText(registry.getString("export.TIP")); //$NON-NLS-1$
		exportButton.setEnabled(false);
		exportButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			// Export runs only when exactly one row is selected; any other selection builds the
			// warning MessageBox instead.
			if (propertyTable.getSelectedContextObjects() != null
				&& propertyTable
					.getSelectedContextObjects().length == 1) {
			    generateFile(propertyTable
				    .getSelectedContextObjects());
			} else {
			    showInfoWarn = new MessageBox(msg, title, type);
			}
		    }
		});
		
		syncpane.add("1.1.left.bottom.preferred.preferred", addSyncButton); //$NON-NLS-1$
		syncpane.add("1.2.left.bottom.preferred.preferred", addPublishButton); //$NON-NLS-1$
		syncpane.add("1.3.left.bottom.preferred.preferred", processButton); //$NON-NLS-1$
		syncpane.add("1.4.left.bottom.preferred.preferred", rejectButton); //$NON-NLS-1$
		syncpane.add("1.5.left.bottom.preferred.preferred", deleteButton); //$NON-NLS-1$
		syncpane.add("1.6.left.bottom.preferred.preferred", refreshButton); //$NON-NLS-1$
		syncpane.add("1.7.left.bottom.preferred.preferred", exportButton); //$NON-NLS-1$

		addStateButton = new JButton(
			registry.getString("addstatebutton"));
		addStateButton.setToolTipText(registry.getString("addState.TIP")); //$NON-NLS-1$
		tempR = request;
		addStateButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			addStateObject(tempR);
		    }
		});
		
		updateStateButton = new JButton(
			registry.getString("updatestatebutton"));
		updateStateButton.setToolTipText(registry
			.getString("updateState.TIP")); //$NON-NLS-1$
		updateStateButton.setEnabled(false);
		updateStateButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			updateStateObject(propertyTable
				.getSelectedContextObjects());
		    }
		});
		
		deleteIdcButton = new JButton(
			registry.getString("deletebutton"));
		deleteIdcButton.setToolTipText(registry.getString("idcdelete.TIP")); //$NON-NLS-1$
		deleteIdcButton.setEnabled(false);
		deleteIdcButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			deleteObject(tempR, propertyTable
				.getSelectedContextObjects());
		    }
		});
		
		refreshIdcButton = new JButton(
			registry.getString("refreshbutton"));
		refreshIdcButton
			.setToolTipText(registry.getString("idcrefresh.TIP")); //$NON-NLS-1$
		refreshIdcButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			refreshPanel(tempR);
		    }
		});
		
		
		exportIdcButton = new JButton(registry
			.getString("exportbutton")); //$NON-NLS-1$
		exportIdcButton.setToolTipText(registry.getString("idcexport.TIP")); //$NON-NLS-1$
		exportIdcButton.setEnabled(false);
		exportIdcButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			if (propertyTable.getSelectedContextObjects() != null
				&& propertyTable
					.getSelectedContextObjects().length == 1) {
			    generateFile(propertyTable
				    .getSelectedContextObjects());
			} else {
			    showInfoWarn = new MessageBox(msg, title, type);
			}
		    }
		});
		
		statepanel.add("1.1.left.bottom.preferred.preferred", addStateButton); //$NON-NLS-1$
		statepanel.add("1.2.left.bottom.preferred.preferred", updateStateButton); //$NON-NLS-1$
		statepanel.add("1.3.left.bottom.preferred.preferred", deleteIdcButton); //$NON-NLS-1$
		statepanel.add("1.4.left.bottom.preferred.preferred", refreshIdcButton); //$NON-NLS-1$
		statepanel.add("1.5.left.bottom.preferred.preferred", exportIdcButton); //$NON-NLS-1$

		viewPanel.add("top.bind.left.center", label); //$NON-NLS-1$
		try {
		    // An IDC interface of object_type "IDCTechnicalPortfolio" shows only the portfolio
		    // panel; other IDC interfaces show the request table with the state buttons, and
		    // non-IDC interfaces show it with the sync buttons. If reading object_type throws,
		    // only the header label has been added.
		    if (isIdc) {
		    	String requestType = request.getProperty("object_type");
		    	    if(requestType.equals("IDCTechnicalPortfolio")) {
		    		viewPanel.add("unbound.bind.center.top",getIDCTechnicalPortfolioPanel(request));
		    	    } else {
		    	        	viewPanel.add("unbound.bind.center.top", scrollPane);
		    	        	viewPanel.add("bottom.bind.center.top", statepanel);
		    	    }
		    } else {
		    	        viewPanel.add("unbound.bind.center.top", scrollPane);
		    	        viewPanel.add("bottom.bind.center.top", syncpane);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    }
	    return viewPanel;
	}
    }
}
