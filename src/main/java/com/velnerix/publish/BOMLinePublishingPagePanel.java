package com.velnerix.publish;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.common.AbstractDetachableViewerPanel;
import com.velnerix.publish.common.AttachmentsList;
import com.velnerix.publish.common.DetachedAuthorManager;
import com.velnerix.publish.common.ExclusiveDatasetAuthoringManager;
import com.velnerix.publish.dialogs.NewPageDatasetDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class BOMLinePublishingPagePanel extends PublishingPagePanel
{
	private String roleRelation;

	private IMANComponentBOMLine selectedBOMLine;

	private AttachmentsList attList;

	private Vector datasets;

	private IMANComponentDataset selectedDataset;

	private JMenu loadMenu;

	private JPanel menuBarPanel;

	private JMenuBar noAuthoringMenuBar;

	private JMenu noAuthoringFileMenu;

	private JMenuItem newPageMenu;

	private JLabel noAuthoringLabel;

	private JMenuItem deletePageMenuItem;

	private JMenuItem currentSaveMenu;

	private JMenuItem modifiedSaveMenu;

	protected boolean alreadyPromptedToSave;

	/**
	 * Default constructor when there is no relation type specified.
	 * 
	 * @param session
	 *            the session
	 */
	public BOMLinePublishingPagePanel(IMANSession session)
	{
		super(session);

		roleRelation = null;
		initialized = false;
		alreadyPromptedToSave = false;
	}

	/**
	 * Constructor when there is a relation type specified.
	 * 
	 * @param session
	 *            the session
	 */
	public BOMLinePublishingPagePanel(IMANSession session, String roleRelation)
	{

		super(session);

		this.roleRelation = roleRelation;
		initialized = false;
		alreadyPromptedToSave = false;
	}

	private boolean initialized;

	protected void initializePanel()
	{
		super.initializePanel();

		// Guards against adding the new and delete page items a second time. The superclass
		// initialization still runs on every call.
		if (initialized == false)
		{
			initialized = true;

			if (menuBar != null)
			{
				// add the new page dataset menu
				JMenu file = menuBar.getMenu(0);
				newPageMenu = commandManager.addTCEMenuItem(file,
						"newPageDatasetAction", 0);
				deletePageMenuItem = commandManager.addTCEMenuItem(file,
						"deletePageDatasetAction", 2);
			}

			if (attList == null)
			{
				AbstractAIFUIApplication app = session.getCurrentApplication();
				attList = new PageAttachmentsList(session, app);
			}
		}
	}

	public IMANComponentCfgAttachmentLine getTopLine()
	{
		if (attList != null)
		{
			return attList.getTopLine();
		}

		return null;
	}

	/**
	 * Gets the relation used to attach pages to the component.
	 * 
	 * @return the relation type.
	 */
	public String getRoleRelation()
	{
		return roleRelation;
	}

	/**
	 * Sets the dataset forced, without prompting.
	 * 
	 * @param pageDataset
	 *            the page dataset we are authoring.
	 */
	public void setDatasetNoLoad(IMANComponentDataset pageDataset)
	{
		//Ensure clear when null. 
		this.pageDataset = pageDataset; 
		// Requires the delete page item to exist already.
		deletePageMenuItem.setEnabled(pageDataset != null);
	}

	public void setPageDataset(IMANComponentDataset pageDataset)
	{
		setPageDataset(pageDataset, true);
	}

	private void setPageDataset(IMANComponentDataset pageDataset,
			boolean promptForNoAvail)
	{
		// When the caller passes false and the page has unsaved edits, the page is not reloaded,
		// so those edits stay. The selected dataset, delete item, title and menus are still
		// updated below.
		if (promptForNoAvail || pageModified() == false)
		{
			super.setPageDataset(pageDataset);
		}

		selectedDataset = pageDataset;
		if (deletePageMenuItem != null)
		{
			deletePageMenuItem.setEnabled(pageDataset != null);
		}

		Component c = this;

		// Walks up the parent chain until it reaches a JDialog or a non-container. The title is
		// set only when the panel sits inside a dialog, such as a detached window.
		while (c instanceof Container && (c instanceof JDialog) == false)
		{
			c = ((Container) c).getParent();
		}

		if (c instanceof JDialog == true)
		{
			((JDialog) c).setTitle(getDetachedWindowTitle());
		}

		updateLoadMenu();

		// set up the save page menu item
		updateSaveFileMenu(pageDataset);
	}

	/**
	 * {@inheritDoc}
	 */
	public void saveSheetToDB(String localPath, IMANComponentDataset pageDS)
			throws Exception
	{
		// getComponentToChange may hand back a different, revised dataset. The sheet is saved to
		// that one, and the panel then switches to it so that later saves follow the revision.
		IMANComponentDataset revDS = (IMANComponentDataset) attList
				.getComponentToChange(pageDS);
		super.saveSheetToDB(localPath, revDS);
		if (revDS != pageDS)
		{
			// the dataset got revised. change it
			setPageDataset(revDS);
		}
	}

	public void setLine(IMANComponentBOMLine line)
	{
		SetLineOperation op = new SetLineOperation(line);

		// The line change happens later, on the session's operation thread.
		session.queueOperation(op);
	}

	public void setLine(IMANComponentMEAppearanceLine line)
	{
		SetLineOperation op = new SetLineOperation(line);

		session.queueOperation(op);
	}

	private void setBOMLine(IMANComponentBOMLine line, boolean promptToSave,
			AbstractAIFOperation op)
	{
		// Selecting the line already shown does nothing: no save prompt and no reload of
		// attachments. This also covers null when no line is selected.
		if (line == selectedBOMLine)
		{
			return;
		}

		if (promptToSave)
		{
			checkToSavePage();
		}

		selectedBOMLine = line;

		if (attList == null)
		{
			AbstractAIFUIApplication app = session.getCurrentApplication();
			attList = new PageAttachmentsList(session, app);
		}
		attList.setRoot(line);
	}

	/**
	 * Clean up after is no longer being used.
	 */
	public void closeSignaled()
	{
		super.closeSignaled();

		if (attList != null)
		{
			attList.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshPage()
	{
		super.refreshPage();

		// The dataset list is rebuilt before the load menu is refreshed.
		updateDatasetList();
		updateLoadMenu();
	}

	/**
	 * Checks the state of the page, and prompts the user to save changes to a
	 * dataset if the assy line is available, otherwise allow the user to create
	 * a brand new stored dataset.
	 */
	public void checkToSavePage()
	{
		if (pageModified() && getPageDataset() == null && !alreadyPromptedToSave)
		{
			// stored, but no revisable dataset available
			String title = reg.getString("savePageChangesNoDataset.TITLE");
			NewPageDatasetDialog dlg = new NewPageDatasetDialog(false, this,
					title);

			// On the operation thread, the dialog's operation is executed inline instead of
			// calling dlg.run(). A null operation means no dataset was obtained.
			if (session.isOperationThread(Thread.currentThread()))
			{
				// we were called on the operation thread, like from closing an
				// application
				AbstractAIFOperation op = dlg.getUserOperation();

				// if user successfully gets the new dataset
				if (op != null)
				{
					try
					{
						op.executeOperation();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						MessageBox.post(ex);
					}
				}
			}
			else
			{
				dlg.run();
			}

			// since he chose not to save, whatever page dataset remains is null
			pageDataset = null;
		}
		else
		{
			super.checkToSavePage();
		}
		
		// Set after either branch, so neither this method nor isPromptOnCloseNeeded asks again
		// until loadTheSheet clears the flag.
		alreadyPromptedToSave = true;
	}

	/*
	 * @see com.velnerix.publish.PublishingPagePanel#isPromptOnCloseNeeded()
	 */
	public boolean isPromptOnCloseNeeded()
	{
		boolean retVal;
		// Must stay in step with the first condition in checkToSavePage.
		if (pageModified() && getPageDataset() == null && !alreadyPromptedToSave)
		{
			retVal = true;
		}
		else
		{
			retVal = super.isPromptOnCloseNeeded();
		}
		return retVal;
	}
	
	/**
	 * Creates a detached window for authoring.
	 * 
	 * {@inheritDoc}
	 */
	public AbstractDetachableViewerPanel createDetachClone()
	{
		// factory constructor
		BOMLinePublishingPagePanel clone = new BOMLinePublishingPagePanel(
				session, roleRelation);

		transferStateTo(clone);

		DetachedAuthorManager.getInstance().addDetachedAuthor(this, clone);

		return clone;
	}

	public void datasetAuthoringChanged(Object authorObj,
			IMANComponentDataset ds, boolean authorable)
	{
		super.datasetAuthoringChanged(authorObj, ds, authorable);

		// update load menu if not caused by us
		if (authorObj != this)
		{
			updateLoadMenu();
		}
	}

	/*
	 * @see com.velnerix.publish.PublishingPagePanel#setComponentAuthorable(boolean)
	 */
	public void setComponentAuthorable(boolean authorable)
	{
		// Acts only on a real change. The menu rearrangement is deferred to the event thread.
		if (authorable != componentAuthorable)
		{
			componentAuthorable = authorable;

			SwingUtilities.invokeLater(new ChangeAuthorableRunnable(authorable));
		}
	}

	/**
	 * Transfers the appropriate state to the new authoring panel.
	 * 
	 * @param target
	 *            the target.
	 */
	void transferStateTo(BOMLinePublishingPagePanel target)
	{
		// The target gets the selected dataset before the superclass state is copied.
		target.selectedDataset = selectedDataset;
		super.transferStateTo(target);

		// transfer the page dataset
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					// This runs later on the event thread against this panel, not the target. It
					// switches this panel to the first dataset that no one is exclusively
					// authoring, or to null.
					setPageDataset(getAnyAvailableDataset());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					MessageBox.post(ex);
				}
			}
		});

		// transfer the BOM line selection
		target.setBOMLine(selectedBOMLine, false, null);
	}

	/**
	 * Updates the Save File menu,based on whether we have a dataset or not.
	 */
	protected void updateSaveFileMenu(IMANComponentDataset pageDS)
	{
		// The stock save item is captured once. currentSaveMenu then records whichever save item
		// is currently in the File menu.
		if (currentSaveMenu == null && menuBar != null)
		{
			currentSaveMenu = menuBar.getSaveMenuItem();
		}

		if (currentSaveMenu == null)
		{
			return;
		}

		JMenu fileM = menuBar.getFileMenu();

		if (fileM == null)
		{
			return;
		}

		// find the position of the current save menu item
		int menuIndex = -1;
		Component[] comps = fileM.getMenuComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] == currentSaveMenu)
			{
				menuIndex = i;
			}
		}
		// If the tracked item is no longer in the File menu, it is left unchanged.
		if (menuIndex < 0)
		{
			return;
		}

		JMenuItem newSaveMenu;

		if (pageDS == null)
		{
			if (modifiedSaveMenu == null)
			{
				// The "save new page dataset" item is created once and reused on later switches.
				modifiedSaveMenu = commandManager.addTCEMenuItem(fileM,
						"saveNewPageDatasetAction", 0);
			}
			newSaveMenu = modifiedSaveMenu;
		}
		else
		{
			// use existing menu item
			newSaveMenu = menuBar.getSaveMenuItem();
		}

		if (currentSaveMenu != newSaveMenu)
		{
			// The swap keeps the save entry at the same position in the File menu.
			fileM.remove(currentSaveMenu);
			fileM.add(newSaveMenu, menuIndex);

			currentSaveMenu = newSaveMenu;
		}
	}

	/**
	 * This method builds upon the super class implementation to provide a
	 * human-readable title.
	 * 
	 * {@inheritDoc}
	 */
	public String getDetachedWindowTitle()
	{
		// With both parts present the title reads "line: component", for example "P100: Page A".
		String title = null;
		if (selectedBOMLine != null)
		{
			title = selectedBOMLine.toString();
		}

		if (getViewedComponent() != null)
		{
			if (title != null)
			{
				title += ": ";
			}
			else
			{
				title = "";
			}

			title += getViewedComponent().toString();
		}

		if (title != null)
		{
			return title;
		}

		return super.getDetachedWindowTitle();
	}

	/*
	 * @see com.velnerix.publish.PublishingPagePanel#getViewedComponent()
	 */
	public IMANComponent getViewedComponent()
	{
		return super.getViewedComponent();
	}

	/*
	 * @see com.velnerix.publish.PublishingPagePanel#savedToNewDataset(com.velnerix.iman.kernel.IMANComponentDataset, boolean)
	 */
	public void savedToNewDataset(IMANComponentDataset pageDS, boolean newlyCreated)
	{
		if (newlyCreated)
		{
			this.selectedDataset = pageDS;
			// A newly created dataset is already in sync with the page. Setting it without a load
			// avoids reloading the sheet or treating it as modified.
			setDatasetNoLoad(pageDS); //Doesn't think it's modified, because it's in sync. 
			// ensure that we get registered for this dataset
			ExclusiveDatasetAuthoringManager.getInstance().setAuthored(this, pageDS);
		}
		else
		{
			setPageDataset(pageDS);
		}
	}
	
	protected void loadTheSheet(String sheetName)
	{
		super.loadTheSheet(sheetName);
		
		alreadyPromptedToSave = false;
	}
	
	private void updateDatasetList()
	{
		// build the operation that goes to the session thread
		UpdatePageDatasetListOperation op = new UpdatePageDatasetListOperation();

		// Runs at once on the operation thread; from any other thread the operation is queued.
		if (session.isOperationThread(Thread.currentThread()))
		{
			try
			{
				op.executeOperation();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
		else
		{
			session.queueOperation(op);
		}
	}

	private void updateLoadMenu()
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				// With no menu bar, or a bar with no menus, there is nothing to build.
				if (menuBar == null || menuBar.getMenuCount() < 1)
				{
					return;
				}

				try
				{
					// The load submenu is created once and placed at the top of the first menu.
					// Later calls only refresh its entries.
					if (loadMenu == null)
					{
						JMenu file = menuBar.getMenu(0);
						loadMenu = commandManager
								.createMenu("loadDataset");
						loadMenu.setIcon(IMANTypeRenderer
								.getIcon(selectedDataset));
						// insert in position zero
						file.add(loadMenu, 0);
					}

					// clear it
					loadMenu.removeAll();

					// Until the first dataset list update, the submenu stays empty.
					if (datasets == null)
					{
						return;
					}

					// The button group keeps at most one entry selected. The "no dataset" entry
					// always comes first.
					ButtonGroup group = new ButtonGroup();

					// add no dataset action
					LoadAction action = new LoadAction(null);
					JRadioButtonMenuItem mi = new JRadioButtonMenuItem(action);
					mi.setText(reg.getString("noDataset"));
					group.add(mi);
					loadMenu.add(mi);
					if (null == selectedDataset)
					{
						mi.setSelected(true);
					}

					// rebuild it
					for (int i = 0; i < datasets.size(); i++)
					{
						IMANComponentDataset ds = (IMANComponentDataset) datasets
								.elementAt(i);
						action = new LoadAction(ds);

						mi = new JRadioButtonMenuItem(action);
						mi.setText(ds.toString());
						group.add(mi);
						loadMenu.add(mi);

						if (ds == selectedDataset)
						{
							mi.setSelected(true);
						}

						// if there is another author, disable the menu choice
						Object exclAuthor = ExclusiveDatasetAuthoringManager
								.getInstance().getAuthor(ds);
						// An entry is disabled when another panel holds exclusive authoring of
						// that dataset.
						if (exclAuthor != null && exclAuthor != BOMLinePublishingPagePanel.this)
						{
							mi.setEnabled(false);
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					MessageBox.post(ex);
				}
			}

		});
	}

	/**
	 * Returns the first dataset without an exclusive author. Returns null when the list is empty
	 * or every dataset is taken. The dataset list must already be built.
	 */
	private IMANComponentDataset getAnyAvailableDataset()
	{
		ExclusiveDatasetAuthoringManager datasetManager = ExclusiveDatasetAuthoringManager
				.getInstance();
		for (int i = 0; i < datasets.size(); i++)
		{
			IMANComponentDataset ds = (IMANComponentDataset) datasets
					.elementAt(i);
			Object exclAuthor = datasetManager.getAuthor(ds);
			if (exclAuthor == null)
			{
				return ds;
			}
		}

		return null;
	}
	
	/**
	 * Moves the file menu entries between the authoring and the
	 * non-authoring menu bar.
	 */
	private class ChangeAuthorableRunnable implements Runnable
	{
		private boolean authorable;

		public ChangeAuthorableRunnable(boolean authorable)
		{
			this.authorable = authorable;
		}

		/*
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			try
			{
				JMenu fileM = menuBar.getFileMenu();

				// The authorable branch reuses the panel, menu bar and label built by an earlier
				// non-authorable run.
				if (authorable)
				{
					noAuthoringFileMenu.remove(newPageMenu);
					fileM.add(newPageMenu, 0);

					if (loadMenu != null)
					{
						noAuthoringFileMenu.remove(loadMenu);
						fileM.add(loadMenu, 0);
					}

					menuBarPanel.remove(noAuthoringMenuBar);
					menuBarPanel.remove(noAuthoringLabel);

					southPanel.add("North", toolBar);
					menuBarPanel.add("left.bind.center.center", menuBar);
				}
				else
				{
					// On the first non-authorable switch, the menu bar is replaced in the North
					// slot by a panel that holds either bar. Later switches only swap bars inside
					// that panel.
					if (noAuthoringFileMenu == null)
					{
						noAuthoringFileMenu = commandManager
								.createMenu("file");
						noAuthoringMenuBar = new JMenuBar();
						noAuthoringMenuBar.add(noAuthoringFileMenu);

						noAuthoringLabel = new JLabel(reg
								.getString("alreadyAuthoringPage"));

						menuBarPanel = new JPanel(new HorizontalLayout());

						remove(menuBar);
						add("North", menuBarPanel);
					}
					else
					{
						menuBarPanel.remove(menuBar);
					}

					southPanel.remove(toolBar);

					fileM.remove(newPageMenu);
					noAuthoringFileMenu.add(newPageMenu);

					if (loadMenu != null)
					{
						fileM.remove(loadMenu);
						noAuthoringFileMenu.add(loadMenu);
					}

					menuBarPanel.add("left.bind.center.center",
							noAuthoringMenuBar);

					menuBarPanel.add("right.nobind.center.center",
							noAuthoringLabel);
				}

				// Revalidates the layout after components are added or removed so the swapped bars
				// show.
				validate();
				menuBarPanel.repaint();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
	}

	private class PageAttachmentsList extends AttachmentsList
	{
		public PageAttachmentsList(IMANSession session,
				AbstractAIFUIApplication app)
		{
			super(session, app);
		}

		/*
		 * @see com.velnerix.publish.common.AttachmentsList#updateNeeded()
		 */
		public void updateNeeded()
		{
			updateDatasetList();
		}

		/*
		 * @see com.velnerix.publish.common.AttachmentsList#isLineWeCareAbout(com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine)
		 */
		public boolean isLineWeCareAbout(IMANComponentCfgAttachmentLine aLine)
		{
			// if it's a keeper, put in list
			try
			{
				// With no relation given, lines are kept by underlying type. Otherwise they are
				// kept by matching the al_context property to the relation.
				if (roleRelation == null)
				{
					return aLine.getUnderlyingComponent().getType().equals(
							"TCPublishingPage");
				}
				else
				{
					return aLine.getProperty("al_context").equals(roleRelation);
				}
			}
			catch (IMANException ex)
			{
				ex.printStackTrace();
				MessageBox.post(ex);
				// A line whose properties cannot be read is left out of the list.
				return false;
			}
		}
	}

	/**
	 * Loads the given page dataset when chosen from the load menu.
	 */
	private class LoadAction extends AbstractAction
	{
		private IMANComponentDataset pageDS;

		/**
		 * @param pageDS
		 *            the dataset to load, or null for no dataset.
		 */
		public LoadAction(IMANComponentDataset pageDS)
		{
			super();

			this.pageDS = pageDS;
		}

		/*
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent evt)
		{
			setPageDataset(pageDS);
		}
	}

	private class SetLineOperation extends AbstractAIFOperation
	{
		IMANComponent line;

		public SetLineOperation(IMANComponentBOMLine line)
		{
			this.line = line;
		}

		public SetLineOperation(IMANComponentMEAppearanceLine line)
		{
			this.line = line;
		}

		public void executeOperation()
		{
			// An appearance line is resolved to its related BOM line. If that fails, the line
			// becomes null and the selection is cleared.
			if (line instanceof IMANComponentMEAppearanceLine)
			{
				try
				{
					line = ((IMANComponentMEAppearanceLine) line)
							.getRelatedComponent("me_apprl_bom_line");
				}
				catch (IMANException ex)
				{
					ex.printStackTrace();
					MessageBox.post(ex);
					line = null;
				}
			}

			// Lines reached through setLine always prompt to save before switching.
			setBOMLine((IMANComponentBOMLine) line, true, this);
		}
	}

	/**
	 * Updates Dataset List
	 */
	private class UpdatePageDatasetListOperation extends AbstractAIFOperation
	{
		public UpdatePageDatasetListOperation()
		{
			super();
		}

		/*
		 * @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
		 */
		public void executeOperation() throws Exception
		{
			if (datasets == null)
			{
				datasets = new Vector();
			}

			datasets.clear();
			IMANComponentCfgAttachmentLine[] lines = attList
					.getAttachmentLines();
			for (int i = 0; i < lines.length; i++)
			{
				IMANComponentDataset ds = (IMANComponentDataset) lines[i]
						.getUnderlyingComponent();
				datasets.addElement(ds);
			}

			if (datasets.size() > 0)
			{
				// auto-select a dataset, if it's not the current one
				// or the selected dataset doesn't exist
				if (selectedDataset != null
						&& datasets.contains(selectedDataset) == false)
				{
					selectedDataset = null;
				}

				// A dataset is auto-picked only when the page has no unsaved edits, so edits are
				// not replaced.
				if (selectedDataset == null && pageModified() == false)
				{
					selectedDataset = getAnyAvailableDataset();
				}
			}
			else
			{
				selectedDataset = null;
			}

			// update the page (perhaps read-only)
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						// Passing false keeps any unsaved edits from being overwritten by the
						// reload.
						setPageDataset(selectedDataset, false);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						MessageBox.post(ex);
					}
				}
			});

			// update the menu
			updateLoadMenu();
		}
	}
}
