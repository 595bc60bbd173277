package com.velnerix.publish;

import com.eai.visweb.components.FileLoadEvent;
import com.eai.visweb.components.FileLoadListener;
import com.eai.visweb.components.LaunchGeometryAssetEvent;
import com.eai.visweb.components.LaunchGeometryAssetListener;
import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.util.InvalidFileFormatException;
import com.eai.visweb.util.InvalidFilenameException;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.publish.actions.LaunchAssetAction;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;
import com.velnerix.publish.commandmgt.common.VisViewerUIUpdateTask;
import com.velnerix.publish.common.AbstractDetachableViewerPanel;
import com.velnerix.publish.common.DetachedAuthorManager;
import com.velnerix.publish.common.ExclusiveDatasetAuthoringManager;
import com.velnerix.publish.common.InterfaceDatasetAuthoringListener;
import com.velnerix.publish.common.InterfaceDetachableAuthor;
import com.velnerix.publish.common.InterfaceFilesLoadedListener;
import com.velnerix.publish.dialogs.SavePageChangesDialog;
import com.velnerix.publish.operations.AbstractDatasetFileDownloadOperation;
import com.velnerix.publish.operations.LoadAliasFileOperation;
import com.velnerix.publish.operations.LoadDefaultPageFileOperation;
import com.velnerix.publish.operations.LoadPageFileOperation;
import com.velnerix.publish.viscomponents.FocusManagingTIViewer;
import com.velnerix.publish.viscomponents.InterfaceFocusableVisViewer;
import com.velnerix.publish.viscomponents.VisFocusManager;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.JTViewer;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class implements the TC Publishing page panel.  It is based on
 * com.velnerix.publish.common.AbstractDetachableViewerPanel
 * which provides the basic viewer elements.
 * This subclass adds in the viewer itself, and provides the command manager.
 *
 * @see com.velnerix.publish.common.AbstractDetachableViewerPanel
 */

public class PublishingPagePanel extends AbstractDetachableViewerPanel
						implements InterfaceSignalOnClose,
 InterfaceVisPublishPageManagee,
													InterfaceAIFComponentEventListener,
													InterfaceDatasetAuthoringListener,
													InterfaceDetachableAuthor {

	protected Registry reg = null;

	protected IMANSession session;

	protected AbstractIMANApplication parentApp;

	protected IMANComponentDataset pageDataset;

	protected VisPublishCommandManager commandManager;

	protected PagePanelMenuBar menuBar;

	protected PagePanelToolBarPanel toolBar;

	private boolean licenseAndOSOK;

	private boolean panelInitialized = false;

	private boolean alreadyClosed = false;

	protected boolean beanInitialized = false;

	private boolean pageLoadedInBean = false;

	private boolean beanLoadingAPage = false;

	private String initialFileToLoad;

	private IMANViewerPanel viewerPanel = null;

	private ClosureSyncedTIViewer vpViewer;

	private ViewerListener vpListener;

	protected boolean componentAuthorable = true;

	protected JPanel noAuthoringPanel;

	protected JPanel southPanel;

	private Vector unsavedAssetComponents;

	private Vector loadedAliases;

	private String loadAnyFileOperationResult;

	private boolean anythingUnsavedToDB = false;

	protected IMANComponentDataset deletedDataset;

	private IMANComponentDataset defaultAliasFile = null;

	private static String mappingDllErrorFileLocalizationDir = null;

	public final static String EXTENSION_NAME = ".vsd";

	public final static String ALIAS_DEFAULT_PREF_KEY = "TCPublishing_Default_Alias_File";

	private static final String PROPERTY_ALIASES = "aliasFiles";

	protected static final String NAMED_REFERENCE_NAME = "PAGE";


	/**
	 * Constructor - creates the panel for the given session.
	 *
	 * @param session the session with which this panel is associated
	 */
	public PublishingPagePanel(IMANSession session) {
		super();
		this.session = session;
		parentApp = (AbstractIMANApplication)session.getCurrentApplication();
		initialize();
	}

	/**
	 * Constructor used when given a viewer panel.  The application and
	 * session are taken from the viewer panel.
	 *
	 * @param viewerPanel the viewer panel to be used
	 */
	public PublishingPagePanel(IMANViewerPanel viewerPanel) {
		super();
		this.viewerPanel = viewerPanel;
		parentApp = viewerPanel.getApplication();
		session = (IMANSession)parentApp.getSession();
		initialize();
	}

	/**
	 * Performs most common setup functionality.
	 */
	private void initialize() {
		reg = Registry.getRegistry(this);

		setLayout(new BorderLayout());

		southPanel = new JPanel(new BorderLayout());

		add("Center", southPanel);

		try {
			licenseAndOSOK = isPanelValid();

			// On an unsupported OS no viewer is created. vpViewer stays null, and most public
			// methods return early.
			if (!licenseAndOSOK)
				return;

			JTViewer.addViewerDefaultFeatures();

			vpViewer = new ClosureSyncedTIViewer()
			{	 public JPanel getContainingPanel() { return PublishingPagePanel.this; }

				 // The focus listener is registered once the viewer becomes displayable.
				 public void addNotify() {
					super.addNotify();
					VisFocusManager.getInstance().addVisViewFocusListener(VisViewerUIUpdateTask.getInstance());
				};
			};

			vpListener = new ViewerListener();

			vpViewer.addPrimaryViewerReadyListener(vpListener);

			session.addAIFComponentEventListener(this);

			ExclusiveDatasetAuthoringManager.getInstance().addAuthoringListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			southPanel.add("Center", new JLabel(reg.getString("unableToLoadViewer")));
		} catch (Throwable thrw) {
			southPanel.add("Center", new JLabel(reg.getString("unableToLoadViewer")));
		}
	}

	/**
	 * Disassociates the viewer from any page.
	 */
	public void clearViewer() {
		initializePanel();

		if (!licenseAndOSOK || vpViewer == null)
			return;

		pageDataset = null;

		setComponentAuthorable(ExclusiveDatasetAuthoringManager.getInstance().setAuthored(this, null));

		// An empty path loads an empty sheet. Passing null to setAuthored() above releases this
		// panel's authoring rights.
		loadTheSheet("");
	}

	/**
	 * Sets the page, replacing any old page that is being displayed.
	 *
	 * @param newDataset the new page to display
	 *
	 * @see #setPageDataset(IMANComponentDataset, String)
	 */
	public void setPageDataset(IMANComponentDataset newDataset) {
		setPageDataset(newDataset, null);
	}

	/**
	 * Sets the page, replacing any old page that is being displayed.
	 *
	 * @param newDataset the new page to display
	 * @param filePath the file containing the page that needs to be loaded for this page
	 *
	 * @see #setPageDataset(IMANComponentDataset)
	 */
	public void setPageDataset(IMANComponentDataset newDataset, String filePath) {
		initializePanel();

		if (!licenseAndOSOK || vpViewer == null)
			return;

		// Reselecting the shown dataset does nothing. Passing a file path always forces a reload,
		// which transferStateTo() relies on.
		if (newDataset != null && newDataset == pageDataset && filePath == null)
			return;

		// The user is offered a save of the old page before it is replaced. checkToSavePage()
		// nulls pageDataset, and the next lines set it again.
		if (beanInitialized)
			checkToSavePage();

		// The menu stays disabled until the filesLoaded callback decides whether a page file can
		// be attached.
		menuBar.setAttachPageFileMenuEnabled(false);

		pageDataset = newDataset;

		// The result of setAuthored() is used directly as whether this panel may edit the dataset.
		setComponentAuthorable(ExclusiveDatasetAuthoringManager.getInstance().setAuthored(this, newDataset));

		// Without a path, the page file is downloaded by a session operation. With a path, the
		// local file is loaded directly.
		if (filePath == null) {
			Object previousPageFiles = null;
			AbstractDatasetFileDownloadOperation loadPageFileOperation;

			if (newDataset == null)
				loadPageFileOperation = new LoadDefaultPageFileOperation(this);
			else
				loadPageFileOperation = new LoadPageFileOperation(this, newDataset);

			loadPageFileOperation.addFilesLoadedListener(new InterfaceFilesLoadedListener() {
				public void filesLoaded(File[] previousPageFiles) {
					// Attaching is offered for the default page (no dataset) or when the dataset
					// had no page file.
					menuBar.setAttachPageFileMenuEnabled((pageDataset == null) || (previousPageFiles == null));
				}
			});
			executeTCEOperation(loadPageFileOperation, session);
		} else {
			loadPageFile(filePath);
		}
	}

	/**
	 * Gets the page dataset currently associated with this panel.
	 * If the panel has been cleared and is not viewing any page, null is returned.
	 *
	 * @return the current page dataset
	 */
	public IMANComponentDataset getPageDataset() {
		return pageDataset;
	}

	/**
	 * This method is to be called to make sure that the page is
	 * reloaded, as is done just after the page is saved.
	 */
	public void refreshPage() {
		try {
			File previousPageFiles[] = pageDataset.getFiles(NAMED_REFERENCE_NAME);

			File previousPageFile = null;

			// Only the first file of the PAGE reference is used.
			if (previousPageFiles != null)
				previousPageFile = previousPageFiles[0];

			// reload the page from the dataset's page file, or an empty page if there is none:
			if (previousPageFile == null)
				loadPageFile(null);
			else
				loadPageFile(previousPageFile.getPath());

			menuBar.setAttachPageFileMenuEnabled(previousPageFile == null);
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	// InterfaceSignalOnClose methods:

	/**
	 * Checks if the Page dataset has been modified since it was last saved.
	 * If so, a query is brought up asking if the changes should be saved.
	 */
	public void checkToSavePage() {
		if (pageDataset != null && !isPageDatasetDeleted() && pageModified()) {
			new SavePageChangesDialog(pageDataset, this).run();
			pageDataset = null;  // prevent multiple confirmations
		}
	}

	/**
	 * Determines whether the user needs to be asked to save changes on close.
	 *
	 * @return true if the page has unsaved changes, false otherwise
	 */
	public boolean isPromptOnCloseNeeded() {
		return pageDataset != null &&
			   !isPageDatasetDeleted() &&
			   pageModified();
	}

	/**
	 * Determines if the page as loaded in the viewer panel is different from
	 * the last version that was saved to the database.
	 *
	 * @return true if the page has been modified, false otherwise
	 */
	public boolean pageModified() {
		return vpViewer != null &&
			   (vpViewer.isSheetModified() || anythingUnsavedToDB);
	}

	/**
	 * This is the callback from AIF when a frame gets closed down.
	 */
	public void closeSignaled() {
		// The alreadyClosed flag makes repeated close signals a no-op. When the OS check failed,
		// there is nothing to release.
		if (!licenseAndOSOK || alreadyClosed)
			return;

		alreadyClosed = true;

		DetachedAuthorManager.getInstance().parentClosing(this);
		DetachedAuthorManager.getInstance().removeAuthor(this);

		/* Offer to save changes; checkToSavePage() clears pageDataset
		 * so the question is asked only once.
		 */
		if (vpViewer != null)
			checkToSavePage();

		/* This call will loop until any calls into the viewer
		 * that are in progress have finished.
		 */
		if (vpViewer != null)
			vpViewer.waitToClose();

		// Listeners are removed only after in-progress viewer calls have finished.
		session.removeAIFComponentEventListener(this);

		ExclusiveDatasetAuthoringManager instance = ExclusiveDatasetAuthoringManager.getInstance();
		instance.removeAuthoringListener(this);
		instance.setAuthored(this, null);

		// Without a viewer, only the session and authoring registrations above exist, so there is
		// nothing more to release.
		if (vpViewer == null)
			return;

		if (commandManager != null) {
			commandManager.close();

			unregisterPageObjectListeners();
		}

		vpViewer.removePrimaryViewerReadyListener(vpListener);
		vpViewer.removeFileLoadListener(vpListener);
		vpViewer.unregisterLaunchGeometryAssetListener(vpListener);
		vpViewer.removeHierarchyListener(vpListener);

		// Shutdown comes last, after every listener has been detached from the viewer.
		vpViewer.shutdown();
	}

	/**
	 * Method required to implement InterfaceAIFComponentEventListener
	 *
	 * @param events the list of events that we might be concerned about
	 */
	public void processComponentEvents(AIFComponentEvent[] events) {
		if (pageDataset == null || !beanInitialized || events == null)
			return;

		for (int i = 0; i < events.length; i++) {
			if (events[i].getComponent() == pageDataset &&
				events[i] instanceof AIFComponentDeleteEvent) {
				// Deletion is recorded by identity. isPageDatasetDeleted() compares against the
				// current pageDataset, so switching to another page makes this stale value
				// harmless. A deleted page suppresses the save prompt.
				deletedDataset = pageDataset;
			}
		}
	}

	// InterfaceDatasetAuthoringListener methods:

	/**
	 * Called to let the listener know when another author takes or
	 * releases the authoring rights to a dataset.
	 *
	 * @param source the author whose authoring state changed
	 * @param dataset the dataset concerned
	 * @param isAttached true if the other author now authors the dataset
	 */
	public void datasetAuthoringChanged(final Object source,
										final IMANComponentDataset dataset,
										boolean isAttached) {
		// Only other authors' changes to the dataset shown here matter.
		if (dataset != pageDataset || source == this)
			return;

		setComponentAuthorable(!isAttached);

		// When the other author releases the dataset, this panel takes the authoring rights back.
		if (!isAttached)
			ExclusiveDatasetAuthoringManager.getInstance().setAuthored(this, dataset);
	}

	// InterfaceDetachableAuthor methods:

	/**
	 * Creates a clone of itself for returning to DetachedAuthorManager
	 *
	 * @return the detached panel
	 */
	public AbstractDetachableViewerPanel createDetachClone() {
		// The clone is a separate panel on the same session. It receives this panel's sheet,
		// dataset and unsaved state.
		PublishingPagePanel detachedPanel = new PublishingPagePanel(session);

		transferStateTo(detachedPanel);

		// Register the detached panel with its parent right away.
		DetachedAuthorManager.getInstance().addDetachedAuthor(this, detachedPanel);

		return detachedPanel;
	}

	/**
	 * Get the dataset that this panel is currently editing
	 *
	 * @return getPageDataset()
	 *
	 * @see #getPageDataset()
	 */
	public IMANComponent getViewedComponent() {
		return getPageDataset();
	}

	/**
	 * Informs the author of whether or not the component is writable at the moment
	 */
	public void setComponentAuthorable(final boolean myAuthorable) {
		// An unchanged value causes no layout work.
		if (myAuthorable == componentAuthorable)
			return;

		componentAuthorable = myAuthorable;

		// The menu and toolbar swap is done on the event dispatch thread, because this method may
		// be called from operation threads.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					try {
						if (myAuthorable) {
							remove(noAuthoringPanel);
							southPanel.add("North", toolBar);
							add("North", menuBar);
						} else {
							// The read-only notice panel is created lazily on the first loss of
							// authoring rights and reused after that.
							if (noAuthoringPanel == null) {
								noAuthoringPanel = new JPanel(new HorizontalLayout());
								noAuthoringPanel.add("left.nobind.center.center",
													 new JLabel(reg.getString("alreadyAuthoringPage")));
							}

							remove(menuBar);
							southPanel.remove(toolBar);
							add("North", noAuthoringPanel);
						}

						validate();
					} catch (Exception instanceEx) {
						instanceEx.printStackTrace();
						MessageBox.post(instanceEx);
					}
				}
			});
	}

	void transferStateTo(PublishingPagePanel newPanel) {
		// This is read before saving to the temporary file. The new panel loads that file, so it
		// learns about unsaved edits only through anythingUnsavedToDB.
		boolean wasSheetModified = vpViewer.isSheetModified();

		String cacheDirectory = reg.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));

		// The backslash separator matches the Windows-only check in isPanelValid(). For example, a
		// cache directory "C:\Temp" gives "C:\Temp\PageViewerState.vsd".
		String savedFileName = cacheDirectory + "\\PageViewerState" + EXTENSION_NAME;
		saveSheetToTmpFile(savedFileName);

		// Needed in order to attach:
		ExclusiveDatasetAuthoringManager.getInstance().clearAuthored(pageDataset);

		newPanel.setPageDataset(pageDataset, savedFileName);
		newPanel.anythingUnsavedToDB = wasSheetModified || anythingUnsavedToDB;
		newPanel.unsavedAssetComponents = unsavedAssetComponents;

		// Ownership of the unsaved asset list moves to the new panel, so that list is not tracked
		// twice.
		unsavedAssetComponents = null;
	}

	// methods and classes that have to do with editing assets

	/**
	 * @param shapeId the shape to look up
	 *
	 * @return The shape's closure rule
	 */
	public String getShapeTransferMode(long shapeId) {
		return vpViewer.getClosureRule(shapeId);
	}

	public boolean populateAsset(long shapeId, String alias, File loadedAssetFile) {
		return vpViewer.bindToObject(shapeId, alias);
	}

	/**
	 * Records a newly created asset component that has not yet been
	 * saved with the page.
	 */
	public void assetComponentCreated(IMANComponent assetComponent) {
		if (unsavedAssetComponents == null)
			unsavedAssetComponents = new Vector();

		unsavedAssetComponents.add(assetComponent);
	}

	public IMANComponent[] getUnsavedAssetComponents() {
		// With no unsaved assets the result is null, not an empty array.
		if (unsavedAssetComponents == null || unsavedAssetComponents.isEmpty())
			return null;

		IMANComponentStructureContext assetComponents[] = new IMANComponentStructureContext[unsavedAssetComponents.size()];

		for (int i = 0; i < assetComponents.length; i++) {
			assetComponents[i] = (IMANComponentStructureContext)unsavedAssetComponents.elementAt(i);
		}

		return assetComponents;
	}

	/**
	 * @param shapeId the shape to update
	 * @param shapeObjects the components whose UIDs are stored on the shape
	 */
	public void setShapeComponentUIDs(long shapeId, IMANComponent[] shapeObjects) {
		vpViewer.setTCEComponentID(shapeId, getComponentUIDs(shapeObjects));
	}

	/**
	 * @param shapeId the shape to update
	 * @param combinedUids the "/"-separated UIDs stored on the shape
	 */
	public void setShapeComponentUIDs(long shapeId, String combinedUids) {
		vpViewer.setTCEComponentID(shapeId, combinedUids);
	}

	/**
	 * @param shapeId the shape to look up
	 * @return combined UIDs
	 */
	public String getShapeComponentCombinedUIDs(long shapeId) {
		String shapeUids = vpViewer.getTCEComponentID(shapeId);

		// An empty stored value counts as no UIDs.
		if (shapeUids == null || shapeUids.length() < 1)
			return null;

		return shapeUids;
	}

	/**
	 * @param shapeId the shape to look up
	 *
	 * @return uid List
	 */
	public String[] getShapeComponentUIDs(long shapeId) {
		String shapeUids = vpViewer.getTCEComponentID(shapeId);

		if (shapeUids == null || shapeUids.length() < 1)
			return null;

		return getUidsFromProperty(shapeUids);
	}

	/**
	 * @param shapeObjects
	 *
	 * @return combined UIDs
	 */
	public String getComponentUIDs(IMANComponent[] shapeObjects) {
		// Example: UIDs "a", "b" and "c" give "a/b/c". A null or empty array gives "".
		String combinedUids = "";

		if (shapeObjects != null) {
			for (int i = 0; i < shapeObjects.length; i++) {
				if (i > 0)
					combinedUids = combinedUids + "/";

				combinedUids = combinedUids + shapeObjects[i].getUid();
			}
		}

		return combinedUids;
	}

	/**
	 * @param combinedUid
	 *
	 * @return separated UIDs
	 */
	public String[] getSeparateUIDs(String combinedUid) {
		return getUidsFromProperty(combinedUid);
	}

	/**
	 * Gets the session this panel works with.
	 */
	public IMANSession getSession() {
		return session;
	}

	/**
	 * This is called to save the sheet to a filename that is given.
	 *
	 * @param filePath the filename to save the Sheet to
	 */
	public void saveSheetToDBFile(String filePath) {
		// The alias list is written into the page property first so that it is saved inside the
		// sheet file.
		saveAliasesProperty();

		vpViewer.saveSheet(filePath);
		// After a database save there is nothing left unsaved, so the asset list and flag are
		// reset.
		unsavedAssetComponents = null;
		anythingUnsavedToDB = false;
	}

	public void saveSheetToDB(String filePath, IMANComponentDataset pageDataset) throws Exception {
		saveSheetToDBFile(filePath);

		// The file is written before it is attached to the dataset under the PAGE reference.
		pageDataset.setFiles(new String[] { filePath }, new String[] { NAMED_REFERENCE_NAME });
	}

	private void saveSheetToTmpFile(String filePath) {
		// Unlike saveSheetToDBFile(), this keeps the unsaved flags, because nothing reaches the
		// database.
		saveAliasesProperty();

		vpViewer.saveSheet(filePath);
	}

	public long[] getAllAssets() {
		return vpViewer.getAllShapes();
	}

	/**
	 * Loads the specified Alias file.
	 * Appends to or replaces existing alias files, depending
	 * on the value of the hasMoreAliasFiles parameter.
	 *
	 * @param aliasFileDataset the dataset of the alias file, or null if none
	 * @param aliasFileName the local alias file to load, or null
	 * @param hasMoreAliasFiles true to append to the loaded alias files, false to replace them
	 * @param saveSheet true to store the loaded aliases in the page property
	 */
	public void loadAliasFile(final IMANComponentDataset aliasFileDataset,
							  final String aliasFileName,
							  final boolean hasMoreAliasFiles,
							  final boolean saveSheet) {
		if (loadedAliases == null)
			loadedAliases = new Vector();

		// Replacing the aliases also resets the recorded alias datasets, keeping them in step with
		// the viewer.
		if (!hasMoreAliasFiles)
			loadedAliases.clear();

		// The localization directory is looked up once and cached in a static shared by all
		// panels. When the server variable is unset or empty, it falls back to "en".
		if (mappingDllErrorFileLocalizationDir == null) {
			executeTCEOperation(new AbstractAIFOperation() {
				public void executeOperation() throws Exception {
					mappingDllErrorFileLocalizationDir = PublishingPagePanel.this.session.getServerEnvVariable("IMAN_LOCALIZATION_DIR");

					if (mappingDllErrorFileLocalizationDir == null || mappingDllErrorFileLocalizationDir.length() < 1) {
						mappingDllErrorFileLocalizationDir = "en";
					}
				}
			}, session);
		}

		if (vpViewer != null) {
			// A null file name reaches the viewer as "".
			String aliasFileNameForViewer = (aliasFileName == null ? "" : aliasFileName);

			// The viewer's replace flag is the inverse of hasMoreAliasFiles.
			vpViewer.loadAliasFile(aliasFileNameForViewer, !hasMoreAliasFiles, mappingDllErrorFileLocalizationDir);
		}

		if (aliasFileDataset != null)
			loadedAliases.add(aliasFileDataset);

		// Storing the aliases in the page property makes them part of the next sheet save.
		if (saveSheet)
			saveAliasesProperty();
	}

	public Vector getLoadedAliasDatasets() {
		if (loadedAliases == null)
			loadedAliases = new Vector();

		// This returns a copy, so callers cannot change the recorded alias list.
		return new Vector(loadedAliases);
	}

	/**
	 * Called to load a page file into the viewer.
	 *
	 * @param pageFilePath the filename of the page file to be loaded, null if none
	 */
	public void loadPageFile(String pageFilePath) {
		try {
			/* Make sure that any previous page load request has finished:
			 */
			while (beanLoadingAPage)
				Thread.sleep(100);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}

		/* This boolean serializes page loads; it is cleared again
		 * once the viewer reports that the file has been loaded,
		 * or when the load is deferred or fails.
		 */
		beanLoadingAPage = true;

		loadTheSheet(pageFilePath);
	}

	protected void loadTheSheet(String pageFilePath) {
		// The load is deferred until the viewer is ready and showing. initialFileToLoad is then
		// picked up by PrimaryViewerReady() or hierarchyChanged(). Here null means nothing is
		// pending and "" means load an empty sheet.
		if (beanInitialized && isShowing()) {
			// This is cleared before loading so that a later hierarchy change does not load the
			// same file again.
			initialFileToLoad = null;

			// The selection listener is unregistered here and registered again in fileLoaded(), so
			// it is never attached twice.
			unregisterPageObjectListeners();
			pageLoadedInBean = false;

			// Commands stay disabled until fileLoaded() marks the viewer ready again.
			commandManager.setViewerReady(false);

			try {
				if (vpViewer != null) {
					if (pageFilePath == null)
						vpViewer.loadSheet("");
					else
						vpViewer.loadSheet(pageFilePath);
				}
			} catch (Exception pmEx) {
				beanLoadingAPage = false;
				pmEx.printStackTrace();
				MessageBox.post(pmEx);
			}
		} else if (pageFilePath == null) {
			beanLoadingAPage = false;
			initialFileToLoad = "";
		} else {
			beanLoadingAPage = false;
			initialFileToLoad = pageFilePath;
		}
	}

	// Methods and classes implementing InterfaceVisPublishPageManagee:

	public ViewerPanel getViewerPanel() {
		return viewerPanel;
	}

	/**
	 * @return always null
	 */
	public String getRoleRelation() {
		return null;
	}

	/**
	 * Checks the operating system to see that the viewer component
	 * will be allowed to load.
	 *
	 * @return true if the viewer can run on this OS, false otherwise
	 */
	private boolean isPanelValid() {
		boolean returnVal = true;
		String osName = System.getProperty("os.name");

		// A missing os.name counts as unsupported, and the reason is shown in the south panel.
		if (osName == null || !osName.startsWith("Windows")) {
			southPanel.add("South", new JLabel(reg.getString("badOperatingSystem")));
			returnVal = false;
		}
		return returnVal;
	}

	/**
	 * Performs any needed post-instantiation initialization.
	 */
	protected void initializePanel() {
		// This runs once, lazily, from the first clearViewer() or setPageDataset(). Without a
		// viewer, no command manager or menus are created.
		if (panelInitialized)
			return;

		panelInitialized = true;

		if (vpViewer == null)
			return;

		commandManager = new VisPublishCommandManager(this, this, parentApp);
		commandManager.setViewerReady(false);

		createMenuBarAndToolBar(commandManager);
		menuBar.addToolBarMenu(toolBar.getMenuBarMenus());

		// Components are added on the event dispatch thread. invokeAndWait() ensures the menu bar
		// and toolbar are in place before the caller continues.
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				// put the tool bar and the viewer in the panel:
				southPanel.add("North", toolBar);
				southPanel.add("Center", vpViewer);

				add("North", menuBar);
			} catch (Exception pmEx) {
				pmEx.printStackTrace();
				MessageBox.post(pmEx);
			}
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							// put the tool bar and the viewer in the panel:
							southPanel.add("North", toolBar);
							southPanel.add("Center", vpViewer);

							add("North", menuBar);
						} catch (Exception pmEx) {
							pmEx.printStackTrace();
							MessageBox.post(pmEx);
						}
					}
				});
			} catch (Exception pmEx) {
				pmEx.printStackTrace();
			}
		}
	}

	protected void createMenuBarAndToolBar(VisPublishCommandManager commandManager) {
		menuBar = new PagePanelMenuBar(commandManager, this);
		menuBar.createMenuBar();

		toolBar = new PagePanelToolBarPanel(this.commandManager);
	}

	protected boolean isPageDatasetDeleted() {
		return (deletedDataset != null &&
				pageDataset != null &&
				deletedDataset == pageDataset);
	}

	private void executeTCEOperation(AbstractAIFOperation operation, AbstractAIFSession session) {
		// On the session's operation thread the operation runs inline. Anywhere else it is queued,
		// and this call returns without waiting.
		if (session.isOperationThread(Thread.currentThread())) {
			try {
				operation.executeOperation();
			} catch (Exception pmEx) {
				pmEx.printStackTrace();
				MessageBox.post(pmEx);
			}
		} else {
			session.queueOperation(operation);
		}
	}

	/**
	 * This returns null when no alias was ever loaded and "" when the list is empty. Otherwise
	 * UIDs are joined with "/" in load order.
	 */
	private String getLoadedAliasesProperty() {
		if (loadedAliases == null)
			return null;

		String aliasProperty = new String();
		String nextAliasUid;

		for (int i = 0; i < loadedAliases.size(); i++) {
			nextAliasUid = ((IMANComponentDataset)loadedAliases.get(i)).getUid();

			if (aliasProperty.length() > 0)
				aliasProperty = aliasProperty + "/";

			aliasProperty = aliasProperty + nextAliasUid;
		}

		return aliasProperty;
	}

	private void saveAliasesProperty() {
		String newProperty = getLoadedAliasesProperty();

		vpViewer.getPageProperty(PROPERTY_ALIASES);

		vpViewer.setPageProperty(PROPERTY_ALIASES, newProperty);
	}

	/**
	 * The download hands its result back through a field. Synchronizing keeps concurrent calls
	 * from overwriting each other's result. The result is null when the UID is not a dataset or
	 * the download fails.
	 */
	public synchronized String loadFile(String datasetUID, String refName) {
		loadAnyFileOperationResult = null;

		try {
			IMANComponent myComp = (IMANComponent)session.stringToComponent(datasetUID);

			if (!(myComp instanceof IMANComponentDataset)) {
				MessageBox.post(
					reg.getString("cannotFindReferencedDataset.ERROR"),
					reg.getString("cannotFindReferencedDataset.TITLE"),
					MessageBox.ERROR);
				return null;
			}

			IMANComponentDataset tceDataset = (IMANComponentDataset)myComp;

			AbstractDatasetFileDownloadOperation loadFileOp = new AbstractDatasetFileDownloadOperation(tceDataset, refName) {
				public void executeOperation() throws Exception {
					if (PublishingPagePanel.this.getViewerPanel() != null)
						PublishingPagePanel.this.getViewerPanel().setLoadingDisplay();

					loadAnyFileOperationResult = downloadFile();
					PublishingPagePanel.this.session.setReadyStatus();
				}
			};

			session.performOperation(loadFileOp);
		} catch (Exception pexc) {
			pexc.printStackTrace();
			MessageBox.post(pexc);
		}

		return loadAnyFileOperationResult;
	}

	// Command Manager helper methods:

	public void invokeOperation(int operationId) {
		vpViewer.invokeOperation(operationId);
	}

	public boolean isOperationEnabled(int operationId) {
		if (vpViewer == null)
			return false;

		// Negative IDs are custom commands answered here rather than by the viewer. The four data
		// toggle commands need at least one shape on the page.
		if (operationId < 0) {
			if (operationId == reg.getInt("showNewData.COMMAND_ID", -999) ||
				operationId == reg.getInt("showOriginalData.COMMAND_ID", -999) ||
				operationId == reg.getInt("acceptNewData.COMMAND_ID", -999) ||
				operationId == reg.getInt("acceptOriginalData.COMMAND_ID", -999)) {
				return (vpViewer.getAllShapes() != null);
			} else {
				return true;  // other custom commands are always enabled
			}
		} else {
			return vpViewer.isOperationEnabled(operationId);
		}
	}

	/**
	 * Checks whether or not a given command is currently pressed.
	 *
	 * @param operationId the command to be checked for pressedness
	 *
	 * @return true if the command is pressed, false otherwise
	 */
	public boolean isOperationPressed(int operationId) {
		// Custom commands never show as pressed.
		if (vpViewer == null || operationId < 0)
			return false;
		else
			return vpViewer.isOperationPressed(operationId);
	}

	public void queryStencils(int checkedOperationId, Vector allStencils, Vector stencilNames) {
		Vector matchingStencils = new Vector();
		Vector matchingNames = new Vector();

		if (vpViewer != null)
			vpViewer.queryStencils(checkedOperationId, matchingStencils, matchingNames);

		// Results are collected first and then appended, so the caller's vectors are only added
		// to, never cleared.
		if (!matchingStencils.isEmpty()) {
			for (int i = 0; i < matchingStencils.size(); i++) {
				allStencils.add(matchingStencils.get(i));
			}
		}

		if (!matchingNames.isEmpty()) {
			for (int i = 0; i < matchingNames.size(); i++) {
				stencilNames.add(matchingNames.get(i));
			}
		}
	}


	public long[] getSelectedAssets() {
		// Selection is reported only after a page has finished loading.
		if (!pageLoadedInBean)
			return null;

		return vpViewer.getSelectedShapes();
	}


	public void releaseShapeID(long shapeID) {
		vpViewer.releaseShape(shapeID);
	}


	public boolean isSameViewer(Object shapeViewer) {
		return shapeViewer == vpViewer;
	}

	public boolean isShapeReadyForPopulate(long shapeId) {
		String aliases[] = vpViewer.getAliases(shapeId);

		// Populating needs both at least one alias and a non-empty closure rule on the shape.
		if (aliases == null || aliases.length == 0)
			return false;

		String closureRule = vpViewer.getClosureRule(shapeId);

		if (closureRule == null || closureRule.length() <= 0)
			return false;

		return true;   // 'populate' is valid
	}

	public boolean isShapeReadyForUpdate(long shapeId) {
		return vpViewer.isShapeReady(shapeId);
	}

	/**
	 * Checks that a shape is a 3D object.
	 *
	 * @return true if the object is 3D, false otherwise
	 */
	public boolean isShapeType3D(long shapeID) {
		return (vpViewer.getShapeType(shapeID) == 1);
	}

	/**
	 * Checks that a shape can be applied to a 3D BOM Line viewer.
	 *
	 * @return true if BOM Line display is available &&
	 *              the shape is a 3D object &&
	 *          the shape is ready, false otherwise
	 */
	public boolean isShapeReadyForApply3D(long shapeID) {
		// Applying to 3D needs an application that offers a BOM line viewer with a viewer present,
		// and a ready 3D shape.
		if (session == null)
			return false;

		return (parentApp instanceof InterfaceBOMLineViewerApplication) &&
			   ((InterfaceBOMLineViewerApplication)parentApp).getAbstractViewer() != null &&
			   isShapeType3D(shapeID) &&
			   vpViewer.isShapeReady(shapeID);
	}

	/**
	 * The method returns false for IDs it does not handle, so the caller can pass them on.
	 */
	public boolean performCustomCommand(int operationId) {
		boolean returnVal = true;

		if (operationId == reg.getInt("printPreview.COMMAND_ID", -999)) {
			vpViewer.printPreview();
		} else if (operationId == reg.getInt("print.COMMAND_ID", -999)) {
			vpViewer.printCurrentView();
		} else if (operationId == reg.getInt("newTextAsset.COMMAND_ID", -999)) {
			vpViewer.createPlaceholderAsset(3);
		} else if (operationId == reg.getInt("newTableAsset.COMMAND_ID", -999)) {
			vpViewer.createPlaceholderAsset(4);
		} else if (operationId == reg.getInt("new2DAsset.COMMAND_ID", -999)) {
			vpViewer.createPlaceholderAsset(2);
		} else if (operationId == reg.getInt("new3DAsset.COMMAND_ID", -999)) {
			vpViewer.createPlaceholderAsset(1);
		} else if (operationId == reg.getInt("showNewData.COMMAND_ID", -999) ||
				   operationId == reg.getInt("showOriginalData.COMMAND_ID", -999) ||
				   operationId == reg.getInt("acceptNewData.COMMAND_ID", -999) ||
				   operationId == reg.getInt("acceptOriginalData.COMMAND_ID", -999)) {
			boolean shapeReady = false;
			long allAssets[] = vpViewer.getAllShapes();

			if (allAssets != null) {
				for (int i = 0; i < allAssets.length; i++) {
					// The toggle applies to every shape that permits it. The message is shown only
					// when no shape qualified.
					if (vpViewer.IsOperationPermissible(allAssets[i], 1)) {
						if (operationId == reg.getInt("showNewData.COMMAND_ID", -999)) {
							vpViewer.displayNewData(allAssets[i]);
						} else if (operationId == reg.getInt("showOriginalData.COMMAND_ID", -999)) {
							vpViewer.displayOriginalData(allAssets[i]);
						} else if (operationId == reg.getInt("acceptNewData.COMMAND_ID", -999)) {
							vpViewer.commitNewData(allAssets[i]);
						} else {
							vpViewer.commitOriginalData(allAssets[i]);
						}

						shapeReady = true;
					}
				}
			}

			if (!shapeReady) {
				MessageBox.post(
					reg.getString("noToggleableAssets.MESSAGE"),
					reg.getString("noToggleableAssets.DETAILS"),
					reg.getString("noToggleableAssets.TITLE"),
					MessageBox.WARNING);
			}
		} else {
			returnVal = false;
		}

		return returnVal;
	}

	public void updateNonVisMenus() {
		boolean pageModified = pageModified();

		// The menu bar and toolbar exist only after initializePanel() has run with a viewer.
		if (menuBar != null)
			menuBar.updateMenus(pageModified);

		if (toolBar != null)
			toolBar.updateMenus(pageModified, pageLoadedInBean);
	}

	public InterfaceFocusableVisViewer getViewer() {
		return vpViewer;
	}

	/**
	 * Empty segments are dropped. For example, "a//b/" gives {"a", "b"}, and "" gives a
	 * zero-length array.
	 */
	private String[] getUidsFromProperty(String uidProperty) {
		Vector uidVector = new Vector();
		String nextComponentUid;
		int nextIndex;

		while (uidProperty.length() > 0) {
			nextIndex = uidProperty.indexOf("/");

			if (nextIndex < 0) {
				nextComponentUid = uidProperty;
				uidProperty = "";
			} else {
				nextComponentUid = uidProperty.substring(0, nextIndex);
				uidProperty = uidProperty.substring(nextIndex + 1);
			}

			if (nextComponentUid != null && nextComponentUid.length() > 0)
				uidVector.add(nextComponentUid);
		}

		String returnStrings[] = new String[uidVector.size()];

		uidVector.toArray(returnStrings);

		return returnStrings;
	}

	public boolean isViewerReady() {
		return beanInitialized;
	}

	public boolean isFileLoadComplete() {
		return pageLoadedInBean;
	}

	protected void registerPageObjectListeners() {
		vpViewer.registerShapeSelectionListener(menuBar);
	}

	protected void unregisterPageObjectListeners() {
		vpViewer.unregisterShapeSelectionListener(menuBar);
	}

	private class LoadAliasesFromPropertyOperation extends AbstractAIFOperation {

		public void executeOperation() throws Exception {
			if (vpViewer == null)
				return;

			String pageAliasesUIDs = vpViewer.getPageProperty(PROPERTY_ALIASES);

			if (vpViewer.viewerClosed())  // the viewer may have been closed in the meantime
				return;

			// A page with no stored aliases falls back to the default alias file named by the
			// preference. After the first successful query it is cached in defaultAliasFile for
			// this panel.
			if (pageAliasesUIDs == null || pageAliasesUIDs.length() < 1) {
				if (defaultAliasFile == null) {
					Object queryResults[] = null;

					IMANPreferenceService preferenceService = null;
					IMANTextService textService = null;

					try {
						preferenceService = PublishingPagePanel.this.session.getPreferenceService();
						textService = PublishingPagePanel.this.session.getTextService();
					} catch (IMANException ipEx) {
						MessageBox.post(
							reg.getString("noPreferenceService.MESSAGE"),
							ipEx,
							reg.getString("noPreferenceService.TITLE"),
							MessageBox.ERROR);
						return;
					}

					try {
						String defaultFileName = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, ALIAS_DEFAULT_PREF_KEY);

						IMANComponentQueryType queryType = (IMANComponentQueryType)PublishingPagePanel.this.session.getTypeComponent("ImanQuery");
						IMANComponentQuery myQuery = (IMANComponentQuery)queryType.find("General...");

						if (myQuery == null) {
							MessageBox.post(reg.getString("noQuery.MESSAGE"), reg.getString("noQuery.TITLE") + " General...", MessageBox.ERROR);
							return;
						} else {
							String objectName[] = { "object_type", "object_name" };
							objectName = textService.getTextValues(objectName);
							String[] objectValue = { "TCPublishingAliases", defaultFileName };
							AIFComponentContextListIterator queryResultsIterator = myQuery.getExecuteResultsList(objectName, objectValue).getIterator();

							int nLength = queryResultsIterator.getListCount();
							AIFComponentContext resultContexts[] = queryResultsIterator.getRemainings();

							// The first result whose string form has no ";" is kept. If every
							// result has one, the last result read stays in defaultAliasFile.
							for (int i = 0; i < nLength; i++) {
								try {
									defaultAliasFile = (IMANComponentDataset)resultContexts[i].getComponent();
									int nIndex = defaultAliasFile.toString().indexOf(";");

									if (nIndex < 0)
										break;
								} catch (Exception iEx) {}
							}

							if (defaultAliasFile == null)
								MessageBox.post(reg.getString("noDefaultAlias.MESSAGE"), reg.getString("noDefaultAlias.TITLE"), MessageBox.WARNING);
						}
					}

					catch (Exception pexc) {
						pexc.printStackTrace();
						MessageBox.post(pexc);
					}
				}

				if (defaultAliasFile != null)
					pageAliasesUIDs = defaultAliasFile.getUid();
			}

			// With no aliases at all, the viewer's aliases are replaced by an empty load.
			if (pageAliasesUIDs == null || pageAliasesUIDs.length() < 1) {
				loadAliasFile(null, null, false, false);
			} else {
				// This is a string comparison, so the same aliases loaded in a different order are
				// loaded again.
				if (pageAliasesUIDs.equals(getLoadedAliasesProperty()))
					// these aliases are already loaded
					return;

				boolean areMoreFiles = false;
				String pageAliasesUIDList[] = getUidsFromProperty(pageAliasesUIDs);
				String nextUID;

				for (int i = 0; i < pageAliasesUIDList.length; i++) {
					nextUID = pageAliasesUIDList[i];

					if (nextUID != null && nextUID.length() > 0) {
						IMANComponentDataset aliasDataset = null;

						try {
							aliasDataset = (IMANComponentDataset)PublishingPagePanel.this.session.stringToComponent(nextUID);
						} catch (IMANException ex) {
							MessageBox.post(reg.getString("cannotFindReferencedAlias.ERROR"),
											reg.getString("cannotFindReferencedAlias.TITLE"),
											MessageBox.ERROR);
						}

						if (aliasDataset != null) {
							try {
								// The first file replaces the viewer's aliases, and every later
								// file is appended.
								LoadAliasFileOperation loadOperation = new LoadAliasFileOperation(PublishingPagePanel.this, aliasDataset, areMoreFiles, false);
								areMoreFiles = true;

								loadOperation.executeOperation();
							} catch (Exception pmEx) {
								pmEx.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	private class ViewerListener implements PrimaryViewerReadyListener,
					LaunchGeometryAssetListener,
					FileLoadListener,
					HierarchyListener {

		/**
		 * Catches the viewer becoming ready and tells it to load the sheet
		 */
		public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
			// The viewer listeners are attached only once the viewer is ready. beanInitialized is
			// set before loadTheSheet() so the pending file is loaded now instead of being
			// deferred again.
			if (event.getSource() == vpViewer) {
				vpViewer.addFileLoadListener(this);

				vpViewer.registerLaunchGeometryAssetListener(this);

				vpViewer.addHierarchyListener(this);
				registerPageObjectListeners();

				beanInitialized = true;

				loadTheSheet(initialFileToLoad);
			}

			// The shape menus are populated on every ready event, whatever its source.
			menuBar.populateShapeMenus();
			toolBar.populateShapeMenus(menuBar);
		}

		public void launchGeometryAsset(LaunchGeometryAssetEvent event) {
			if (event.getSource() == vpViewer)
				new LaunchAssetAction(parentApp, reg, "launchAssetAction", PublishingPagePanel.this).run();
		}

		public void fileLoaded(FileLoadEvent event) {
			if (event.getSource() == vpViewer) {
				registerPageObjectListeners();

				if (session != null) {
					LoadAliasesFromPropertyOperation aliasOperation = new LoadAliasesFromPropertyOperation();

					executeTCEOperation(aliasOperation, session);
				}

				// Load serialization is released and commands are re-enabled only after the page
				// load is reported.
				pageLoadedInBean = true;
				beanLoadingAPage = false;

				commandManager.setViewerReady(true);
			}
		}

		/**
		 * Loads a pending page file once the initialized viewer is showing.
		 */
		public void hierarchyChanged(HierarchyEvent evt) {
			if (beanInitialized && isShowing() && initialFileToLoad != null)
				loadTheSheet(initialFileToLoad);
		}
	}

	private abstract class ClosureSyncedTIViewer extends FocusManagingTIViewer {

		private Object closureSyncObject = new Object();

		private volatile int closurePreventionCounter;

		private boolean viewerClosed;

		/**
		 * Prevents the viewer from being closed while a call into it is in progress.
		 *
		 * @return false if the viewer is already closed, true if the call may proceed;
		 *         in that case enableViewerClosure() must be called afterwards
		 */
		public boolean preventViewerClosure() {
			// Each true result must be paired with exactly one enableViewerClosure() call, which
			// is why every wrapper below releases in a finally block, even when the viewer throws.
			// A false result means closing has started and the viewer must not be touched.
			synchronized (closureSyncObject) {
				if (viewerClosed) {
					return false;
				} else {
					closurePreventionCounter++;

					return true;
				}
			}
		}

		public void enableViewerClosure() {
			synchronized (closureSyncObject) {
				closurePreventionCounter--;
			}
		}

		public void waitToClose() {
			synchronized (closureSyncObject) {
				// Setting viewerClosed under the same lock that preventViewerClosure() takes means
				// no new call can raise the counter after this point. The loop then polls every
				// 100 ms until every call already inside the viewer has called
				// enableViewerClosure(). A call that never balances its counter keeps this method
				// from returning.
				viewerClosed = true;
			}

			while (closurePreventionCounter > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException iEx) {}
			}
		}

		/**
		 * @return true once closing of the viewer has started
		 */
		public boolean viewerClosed() {
			return viewerClosed;
		}

		public boolean isSheetModified() {
			// Once closing has started, the wrappers return neutral values (false or null) instead
			// of calling into a viewer that is shutting down.
			if (preventViewerClosure()) {
				try {
					return super.isSheetModified();
				} finally {
					enableViewerClosure();
				}
			} else {
				return false;
			}
		}

		public void loadAliasFile(String aliasFilePath, boolean areMoreFiles, String localizationDirectory) {
			if (preventViewerClosure()) {
				try {
					super.loadAliasFile(aliasFilePath, areMoreFiles, localizationDirectory);
				} finally {
					enableViewerClosure();
				}
			}
		}

		public void loadSheet(String sheetPath) throws InvalidFileFormatException, FileNotFoundException, InvalidFilenameException {
			if (preventViewerClosure()) {
				try {
					super.loadSheet(sheetPath);
				} finally {
					enableViewerClosure();
				}
			}
		}

		public long[] getAllShapes() {
			if (preventViewerClosure()) {
				try {
					return super.getAllShapes();
				} finally {
					enableViewerClosure();
				}
			} else {
				// Callers treat null as "no shapes". For example, isOperationEnabled() then
				// disables the data toggle commands.
				return null;
			}
		}

		public boolean isOperationEnabled(int operationID) {
			if (preventViewerClosure()) {
				try {
					return super.isOperationEnabled(operationID);
				} finally {
					enableViewerClosure();
				}
			} else {
				return false;
			}
		}

		public boolean isOperationPressed(int operationID) {
			if (preventViewerClosure()) {
				try {
					return super.isOperationPressed(operationID);
				} finally {
					enableViewerClosure();
				}
			} else {
				return false;
			}
		}

		public void queryStencils(int checkedOperationID, Vector matchingStencils, Vector matchingStencilNames) {
			if (preventViewerClosure()) {
				try {
					super.queryStencils(checkedOperationID, matchingStencils, matchingStencilNames);
				} finally {
					enableViewerClosure();
				}
			}
		}

		public String getPageProperty(String propertyName) {
			if (preventViewerClosure()) {
				try {
					return super.getPageProperty(propertyName);
				} finally {
					enableViewerClosure();
				}
			} else {
				return null;
			}
		}
	}
}
