/*
 * Shows the image or document attached to the currently classified object in a panel with a title
 * bar and popup menu, and switches between a single centred viewer and a right-side tabbed pane
 * when several display files exist. instanceChanged turns the classified object's UID into a
 * component and runs loadInstanceImageCommand modelessly. That command picks an image file
 * according to the viewer's local-image setting, fills m_displayFiles, and lets
 * modifyInstanceImageViewer decide whether tabs are built. Selecting a tab goes through
 * changeActiveTab, which runs changeInstanceImageCommand for that file. The steps share
 * m_displayFiles, m_activeTab, m_datasetFile and m_hasBOMView, and they queue Swing changes with
 * invokeLater.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.av.AVChangeEvent;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSDatasetFile;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Only the revision rule change event is acted on; the other AV and view callbacks are left empty.
 */
public class G4MInstanceViewer extends AbstractG4MViewer
	 implements
		InterfaceG4MInstanceListener,
		InterfaceConfigurable,
		AVChangeEvent.AVChangeListener {
	//***************************************************************
	private IMANComponent m_component;
	/**
	 * Display file last chosen in changeActiveTab; repaintCurrentViewer reloads only when its
	 * named reference is "BOMAssembly".
	 */
	private ICSDatasetFile m_datasetFile;
	/**
	 * Attached to the title bar; its revision rule submenu is enabled only while a BOM view has
	 * been found.
	 */
	private G4MInstanceViewerPopupMenu m_popupMenu;
	/**
	 * Set by modifyInstanceImageViewer when any display file has the "BOMAssembly" named
	 * reference; it drives the revision rule menu state.
	 */
	private boolean m_hasBOMView;
	//***************************************************************
	public G4MInstanceViewer(
		AbstractG4MContext context,
		InterfaceG4MResizeHandler resizeHandler) {

		// Both must be stored before initialise, because the title bar and the popup menu read
		// them.
		m_context = context;
		m_resizeHandler = resizeHandler;
		initialise();
		// Registration comes after initialise, so instance notifications always find m_g4mViewer
		// and m_popupMenu set.
		m_context.addG4MInstanceListener(this);
		m_context.setG4MInstanceViewer(this);
	}
	//***************************************************************
	private void initialise() {
		m_titleBar =
			new G4MTitleBar(
				m_context,
				this,
				m_resizeHandler,
				"g4mInstanceViewer");
		m_popupMenu = new G4MInstanceViewerPopupMenu();
		m_titleBar.setMenu(m_popupMenu);
		
		
//		 Add definition to tab pane and set parameters
		initializeTabbedPane();		
		
		m_g4mViewer = m_context.getInstanceViewer(this);
		setLayout(new BorderLayout());
		add("North", m_titleBar);
		add("Center", m_g4mViewer);
		m_tabbedPaneIsActive = false; // no tab nor BOM window
	}
	//***************************************************************
	public void instanceChanged(boolean refresh) {
		// Delegates without forcing a reload, then shows the display name of the classified base
		// object in the title.
		instanceChanged(refresh, false);
		m_titleBar.setTitle(
			m_context
				.getICSApplicationObject()
				.getICSBaseObject()
				.getObjectDisplayName());
	}
	//***************************************************************
	public void viewChanged(String viewType, boolean show) {
	}
	//***************************************************************
	public void avSelectionChanged(AVChangeEvent event) {
	}
	//***************************************************************
	public void avViewAdded(AVChangeEvent event) {
	}
	//***************************************************************
	public void avViewRemoved(AVChangeEvent event) {
	}
	//***************************************************************
	public void avRevisionRuleChanged(AVChangeEvent event) {
		// The cast assumes the application is a BOM line viewer; the rule comes from its current
		// configurable.
		setRevisionRule(
			((AbstractBOMLineViewerApplication) m_context.getApplication())
				.getCurrentConfigurable()
				.getRevisionRule());
	}
	//***************************************************************
	public void instanceChanged(boolean refresh, boolean forceLoad) {
		// The panel stays disabled while the instance is examined and is re-enabled at the end.
		setEnabled(false);
		if (m_g4mViewer.getEnabled()) {
			String instanceId = m_context.getInstanceId();
			Debug.println(
				"G4M",
				"G4MViewer:   instanceChanged() " + instanceId);
			// Clearing the stored name makes the comparison below differ, so the image reloads
			// even for the same instance; the viewer's force flag is reset, so it acts only once.
			if (forceLoad || m_g4mViewer.getForceLoad()) {
				m_g4mViewer.setCurrentImageName(null);
				m_g4mViewer.setForceLoad(false);
			}

			// Example: with stored name "A", instance id "A" and no forcing, nothing is reloaded.
			if (m_g4mViewer.getCurrentImageName() == null
				|| !m_g4mViewer.getCurrentImageName().equals(instanceId)) {
				m_g4mViewer.setCurrentImageName(instanceId);
				String classifiedObjectUid = m_context.getClassifiedObjectUid();
				
				// A null or empty UID means nothing is classified: the view is cleared, the
				// revision rule menu disabled and tabs collapsed.
				if (classifiedObjectUid != null && classifiedObjectUid.length() > 0) {
					try {
						m_component =
							m_context.getClassificationService().getIMANComponent(
								classifiedObjectUid);
						// The command runs modelessly; if the component lookup throws, the stored
						// name is cleared so the next call tries again.
						new loadInstanceImageCommand(
							m_context,
							instanceId,
							m_component,
							
							"Load instance image").executeModeless();
					} catch (Exception e) {
						m_g4mViewer.setCurrentImageName(null);
						m_g4mViewer.setComponent(null);
					}
				} else {
					m_g4mViewer.setCurrentImageName(null);
					m_g4mViewer.setComponent(null);
					m_popupMenu.setRevRuleMenuEnabled(false);
					disableTabbedViewing();										
				}
			}
		} else {
			// When the viewer is disabled, its view is only switched off and no lookup happens.
			m_g4mViewer.setViewEnabled(false, false);
		}
		setEnabled(true);
	}
	//***************************************************************
	public void setViewer(G4MViewer viewer) {
		m_g4mViewer = viewer;
	}
	//***************************************************************
	private void disableTabbedViewing() {		
		// The listener is removed first, so selection changes caused by removeAll do not call
		// changeActiveTab.
		SwingUtilities.invokeLater(new Runnable() {public void run() {
		m_tabbedPane.removeChangeListener(m_changeListener);	// deactivate tab does it depend this			
		m_tabbedPane.removeAll();
		remove(m_tabbedPane);
		// The single viewer goes back to the centre of the panel in place of the tabs.
		add("Center", m_g4mViewer);
		m_tabbedPaneIsActive = false; // no tab nor BOM window
		}});
	}
	//***************************************************************
	private void initializeTabbedPane() {	
		m_tabbedPane.setTabPlacement(JTabbedPane.RIGHT); // Right of viewer
	
		// add listener on tab pane actions
		m_changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Passes the last active tab and the newly selected index.
				changeActiveTab(m_activeTab, m_tabbedPane.getSelectedIndex());
			}};
		m_tabbedPane.addChangeListener(m_changeListener);
	}
	//***************************************************************
	private void changeActiveTab(
		final int previousTabIndex,
		int currentTabIndex) {
				
		if (m_g4mViewer == null || m_displayFiles == null)
			return;

		m_datasetFile = m_displayFiles.getDisplayFile(currentTabIndex);
		
		// A BOM assembly tab is refused when checkNumberOfComponents is false. Reselecting the old
		// index fires the listener again with m_activeTab still equal to that index, so this
		// method reruns and reloads the previous tab.
		if ( m_datasetFile != null 
			&& m_datasetFile.getNamedReference().compareTo("BOMAssembly") == 0 && !checkNumberOfComponents()) {	
				m_tabbedPane.setSelectedIndex(previousTabIndex);	
				return;
		}
		// One viewer component is moved between tabs: the old tab gets an empty placeholder panel
		// and the new tab receives m_g4mViewer.
		m_tabbedPane.setComponentAt(previousTabIndex, new JPanel());		
		this.m_activeTab = currentTabIndex;	
		m_tabbedPane.setComponentAt(m_activeTab, m_g4mViewer);
		// Records which display file is now shown.
		m_displayFiles.setIndexOfShownFile(m_activeTab);
		
	// This loads the new view
		try {				
			// Loads the selected file; if starting the command fails, the view is cleared.
			new changeInstanceImageCommand(
				m_context,
				m_datasetFile,
				"changeInstanceImage").executeModeless();
		}
		catch (Exception e) {
			m_g4mViewer.setCurrentImageName(null);
			m_g4mViewer.setComponent(null);
		}
	}
	//***************************************************************
    public void addEmptyTab() {
		// The listener is removed so that addTab and setSelectedIndex below do not trigger
		// changeActiveTab.
		m_tabbedPane.removeChangeListener(m_changeListener);	// activate tab does it depend this
		
		ImageIcon InstanceIcon =	   
	   	m_context.getRegistry().getImageIcon("g4mInstanceViewer.Warning.ICON");
		String description =
	   		m_context.getRegistry().getString("g4mInstanceViewer.noViewData.TEXT", "No Preferred Document Available");
			
		// When tabs already exist, the viewer is taken out of the current tab, which keeps a
		// placeholder panel.
		if (m_tabbedPane.getTabCount() > 0) {
			m_tabbedPane.setComponentAt(m_activeTab, new JPanel());
		}
		
		// The tab has no title, only the warning icon and the registry text (or its default) as
		// tooltip.
		m_tabbedPane.addTab(null, InstanceIcon, m_g4mViewer, description);

		// Searching for the viewer gives the index of the tab just added, which becomes the active
		// tab.
		m_activeTab = m_tabbedPane.indexOfComponent(m_g4mViewer);
		m_tabbedPane.setSelectedIndex(m_activeTab);
		m_tabbedPane.addChangeListener(m_changeListener);	// reactivate tab does it depend this				
	}
	//***************************************************************
	public IMANComponentRevisionRule getRevisionRule() {
		return m_revisionRule;
	}
	//***************************************************************
	public void setRevisionRule(IMANComponentRevisionRule revisionRule) {
		Debug.println("G4M", "G4MInstanceViewer.setRevisionRule()");
		// The rule is stored even when no BOM window is open; an open window gets it too, and
		// failures are shown in a message box.
		m_revisionRule = revisionRule;
		try {
			if (m_bomWindow != null) {
				m_bomWindow.setRevisionRule(revisionRule);
			}
		} catch (Exception e) {
			MessageBox.post(
				m_context.getApplication().getDesktop(),
				e);
		}
	}
	//***************************************************************
	public void repaintCurrentViewer() {
		// Only a BOM assembly view is reloaded: the active tab is remembered in m_specialTabIndex
		// and a forced reload goes through instanceChanged(true).
		if (m_datasetFile!= null  
			&& m_datasetFile.getNamedReference().compareTo("BOMAssembly") == 0) {
			m_specialTabIndex = m_activeTab;	
			m_g4mViewer.setForceLoad(true);
			instanceChanged(true);
		}
	}
	//***************************************************************
	public void close() {
		Debug.println("G4M", "G4MInstanceViewer.close()");
			// The BOM tree stops listening before the window closes; close errors are only logged,
			// and m_bomWindow keeps its value if close throws.
			if (m_g4mViewer.getBOMWindowType() != null) {
				m_g4mViewer.getBOMWindowType().removeBOMEventListener(m_g4mViewer.getBOMTree());
				if (m_bomWindow != null) {
					try {
						m_bomWindow.close();
						m_bomWindow = null;
					} catch (IMANException ie) {
						Debug.println("G4M", "G4MInstanceViewer.close()  IMANException "+ie+" when BOM Window closes. ");	
					} catch (Exception e) {
						Debug.println("G4M", "G4MInstanceViewer.close()  Exception "+e+" when BOM Window closes.");	
					}
				}
			}
	}
//***************************************************************
	//***************************************************************
	private class changeInstanceImageCommand extends AbstractAIFCommand {
		//***************************************************************
		private AbstractG4MContext m_context;
		private ICSDatasetFile file;
		
		//***************************************************************
		public changeInstanceImageCommand(
			AbstractG4MContext context,			
			final ICSDatasetFile file,
			String name) {

			Debug.println(
				"G4M",
				"G4MInstanceViewer:   changeInstanceImageCommand( "
					+ file.getFileName()
					+ ", "
					+ name
					+ " )");

			m_context = context;
			this.file = file;
		
		}
		//***************************************************************
		public void executeCommand() {
			// The session status is cleared once the component has been handed to the viewer.
			changeInstanceImage();
			m_context.getSession().setStatus(null);
		}
		//***************************************************************
		private void changeInstanceImage() {
			Debug.println(
				"G4M",
				"G4MInstanceViewer:   m_File=" + file.getFileName());
			if (file == null) {
				m_g4mViewer.setCurrentImageName(null);
				m_g4mViewer.setComponent(null);
			} else {
				try {
					// setComponent runs through Utilities.invokeNow, and any exception from it is
					// ignored.
					Utilities.invokeNow(new Runnable() { public void run() {
						m_g4mViewer.setComponent(file);
					}});
				} catch (Exception e) {}
			}
			Debug.println(
				"G4M",
				"G4MInstanceViewer:   changeInstanceImageCommand.changeinstanceImage( "
					+ file.getFileName()
					+ " ) done.");

		}
	}
	//***************************************************************
	private class loadInstanceImageCommand extends AbstractAIFCommand {
		//***************************************************************
		private AbstractG4MContext m_context;
		private String m_instanceId;
		private IMANComponent m_component;
		//***************************************************************
		public loadInstanceImageCommand(
			AbstractG4MContext context,
			String instanceId,
			IMANComponent component,
			String name) {

			Debug.println(
				"G4M",
				"G4MViewer:   loadInstanceImageCommand( "
					+ instanceId
					+ ", "
					+ component
					+ ", "
					+ name
					+ " )");

			m_context = context;
			m_instanceId = instanceId;
			m_component = component;
		}
		//***************************************************************
		public void executeCommand() {
			loadInstanceImage();
			m_context.getSession().setStatus(null);
		}
		//***************************************************************
		private void loadInstanceImage() {
			// Clears the old image and shows the loading display before the file lookup, which may
			// take time.
			m_g4mViewer.setCurrentImage(null);
			Debug.println(
				"G4M",
				"G4MInstanceViewer: loadInstanceImageCommand.loadinstanceImage( "
					+ m_instanceId
					+ " ) start...");

			m_g4mViewer.setLoadingDisplay();
			ICSDatasetFile instanceImageFile;
			String localImageUse = m_g4mViewer.getLocalImageUse();
			// NO uses the repository only and YES the local file only. PRIMARY tries local then
			// repository, SECONDARY repository then local, and any other value uses the
			// repository.
			if (localImageUse.equals("NO")) {
				instanceImageFile = getInstanceImageFile(m_component);

			} else if (localImageUse.equals("YES")) {
				instanceImageFile = m_g4mViewer.getLocalImageFile(m_instanceId);

			} else if (localImageUse.equals("PRIMARY")) {
				instanceImageFile = m_g4mViewer.getLocalImageFile(m_instanceId);
				if (instanceImageFile == null) {
					instanceImageFile = getInstanceImageFile(m_component);
				}

			} else if (localImageUse.equals("SECONDARY")) {
				instanceImageFile = getInstanceImageFile(m_component);
				if (instanceImageFile == null) {
					instanceImageFile =
						m_g4mViewer.getLocalImageFile(m_instanceId);
				}

			} else {
				instanceImageFile = getInstanceImageFile(m_component);
			}
			Debug.println(
				"G4M",
				"G4MViewer:   imageObject=" + instanceImageFile);

			// Without a file the view is cleared; if handing the file over throws, only the stored
			// name is cleared.
			if (instanceImageFile == null) {
				m_g4mViewer.setCurrentImageName(null);
				m_g4mViewer.setComponent(null);

			} else {
				final ICSDatasetFile finalImageObject = instanceImageFile;
				try {
					Utilities.invokeNow(new Runnable() { public void run() {
						m_g4mViewer.setComponent(finalImageObject);
					}});
				} catch (Exception e) {
					m_g4mViewer.setCurrentImageName(null);
				}
			}

			Debug.println(
				"G4M",
				"G4MInstanceViewer: loadInstanceImageCommand.loadinstanceImage( "
					+ m_instanceId
					+ " ) done.");

		}
		//***************************************************************
		private boolean hasJTAssembly(IMANComponentDataset component) {
			// Returns true only for a "DirectModel" dataset with a JTPART file named
			// "TopOfAssembly.jt"; a failed file lookup yields false.
			boolean asm = false;
			Debug.println(
				"G4M",
				"G4MViewer:   Dataset type= " + component.getType());

			if (component.getType().equals("DirectModel")) {
				try {
					String[] names =
						component.getFileNames("JTPART");

					if (names.length > 0) {
						for (int i=0;i<names.length;i++) {
						if (names[i].equals("TopOfAssembly.jt")) {
							asm = true;
							break;
						}
					}
				}
				} catch (IMANException e) {};
			}

			Debug.println(
				"G4M",
				"G4MViewer:   hasJTAssembly returns " + asm);

			return asm;
		}
		//***************************************************************
		private ICSDatasetFile getInstanceImageFile(IMANComponent component) {
			Debug.println(
				"G4M",
				"G4MViewer:   getInstanceImageFile( " + component +" )");

			ICSDatasetFile instanceImageFile = null;
			// A null component returns before m_displayFiles is reset or modifyInstanceImageViewer
			// runs, so tab state is left as it was.
			if (component == null) {
				return null;
			}

			// determine usable image file
			try {
				IMANComponentItemRevision itemRevision = null;
				Object files = null;
				// Reset here, so the dataset branch leaves it null and modifyInstanceImageViewer
				// then collapses to the single view.
				m_displayFiles = null;
				if (component.isTypeOf("Dataset")) {
					
					// A JT assembly dataset is wrapped as a whole in one ICSDatasetFile instead of
					// picking a file from it.
					if (hasJTAssembly((IMANComponentDataset)component)) {								
						instanceImageFile = new ICSDatasetFile(null, (IMANComponentDataset)component, null, "", null); 
					} 
					else {
						IMANComponentDataset [] objects = new IMANComponentDataset[1];
						objects[0] = (IMANComponentDataset) component;
						instanceImageFile = ICSApplicationObject.getInstanceFile(objects, null);
					}
				}
				else if ( component.isTypeOf("Item")) {
					// An item is shown through its latest revision.
					itemRevision = ((IMANComponentItem)component).getLatestItemRevision();				
				}
				else if ( component.isTypeOf("ItemRevision")) {	
					itemRevision =(IMANComponentItemRevision) component;
				}
				
				// Only item revisions produce a set of display files, from which the instance file
				// is chosen.
				if (itemRevision != null) {
					m_displayFiles = getDisplayFiles(itemRevision);
					instanceImageFile = ICSApplicationObject.getInstanceFile(m_displayFiles, true);
				}
			} catch (IMANException e) {
				Debug.println(
				"G4M",
				"G4MViewer:   getInstanceIamgeFile  IMANException "+e);
				MessageBox.post("IMANException", e+"", "getInstanceImgeFile", MessageBox.ERROR);			
			} catch (Exception e) { 
				Debug.println(
				"G4M",
				"G4MViewer:   getInstanceIamgeFile  Exception "+e);
				MessageBox.post("Exception", e, "getInstanceImgeFile", MessageBox.ERROR);
			}
		
			// Runs even after an error, so tab and menu state always follow the latest lookup.
			ICSDatasetFile file = modifyInstanceImageViewer(instanceImageFile);
				
			Debug.println(
				"G4M",
				"G4MViewer:   getInstanceImageFile() returns " + file);
			return file;
		}
		private ICSDatasetFile modifyInstanceImageViewer(ICSDatasetFile file) {
			m_hasBOMView = false;
			// Nothing to display: single view.
			if (m_displayFiles == null || m_displayFiles.getLength() < 1) {	// nothing found to display at all		
				disableTabbedViewing();
			}
			else if (m_displayFiles.getLength() < 2 && file != null) {	// only found one thing to display
				disableTabbedViewing();
				if (file.getNamedReference().compareTo("BOMAssembly") == 0) {
					m_hasBOMView = true;
					if (!checkNumberOfComponents()) {
						file = null;
						SwingUtilities.invokeLater(new Runnable() {public void run() {
							updateTabbedPane(m_component);
							addEmptyTab();
						}});				
					}	
				}	
			}
			else {
				// Several files: a refused BOM assembly is replaced by another file, which
				// getInstanceFile picks with its flag false.
				if (file !=  null 
					&& file.getNamedReference().compareTo("BOMAssembly") == 0
					&& !checkNumberOfComponents()) {
					file = ICSApplicationObject.getInstanceFile(m_displayFiles, false);
				}
				// Any BOM assembly among all files counts as a BOM view, not only the selected
				// one.
				for (int i = 0; i < m_displayFiles.getNumberofFiles(); i++)	{	
					if (m_displayFiles.getDisplayFile(i).getNamedReference().compareTo("BOMAssembly") == 0) {
						m_hasBOMView = true;
					}
				}	
				final boolean requiresEmptyTab = file == null;
				
				// Tabs are rebuilt on the event thread after this method returns; an empty tab is
				// added when no file remained.
				SwingUtilities.invokeLater(new Runnable() {	public void run() {
					updateTabbedPane(m_component);
					if (requiresEmptyTab)
						addEmptyTab();
				}});
			}
			m_popupMenu.setRevRuleMenuEnabled(m_hasBOMView);
			return file;
		}		
	}
	//***************************************************************
	private class G4MInstanceViewerPopupMenu
		extends JPopupMenu
		implements ActionListener {
		//***************************************************************
		private JMenu m_revRuleMenu;
		//***************************************************************
		public G4MInstanceViewerPopupMenu() {
			addPopupEntries();
		}
		//***************************************************************
		private void addPopupEntries() {
			// Keys are built as prefix plus key, e.g.
			// "g4mInstanceViewer.poupMenu.showImage.TITLE", falling back to "!!!showImage".
			Registry reg = m_context.getRegistry();
			String key = "showImage";
			String prefix = "g4mInstanceViewer.poupMenu.";
			JMenuItem showImageItem =
				new JCheckBoxMenuItem(
					reg.getString(
						prefix + key + ".TITLE",
						"!!!" + key),
					reg.getImageIcon(prefix + key + ".ICON"),
					reg.getBoolean(
						prefix + key + ".INITIAL_STATE",
						false));

			showImageItem.setActionCommand(key);
			showImageItem.addActionListener(this);
			add(showImageItem);

			// The revision rule submenu exists only for AbstractG4MApplication and starts
			// disabled; otherwise m_revRuleMenu stays null, which setRevRuleMenuEnabled tolerates.
			if (m_context.getApplication() instanceof AbstractG4MApplication) {
				m_revRuleMenu = new JMenu(reg.getString("revRuleMenu"));
				m_revRuleMenu.setIcon(
					reg.getImageIcon("RevisionRule.ICON"));
				m_revRuleMenu.setMnemonic(
					reg.getChar("revRuleMenu.MNEMONIC", 'R'));
				m_revRuleMenu.setActionCommand("revRuleMenu");
				addMenuItem(m_revRuleMenu, "viewSetRevRuleAction");
				addMenuItem(m_revRuleMenu, "setMiscFieldsAction");
				addMenuItem(m_revRuleMenu, "setOverrideAction");
				addMenuItem(m_revRuleMenu, "modifyRevRuleAction");
				addMenuItem(m_revRuleMenu, "createRevRuleAction");
				adjustPopupIcons(m_revRuleMenu.getPopupMenu());				

				m_revRuleMenu.setEnabled(false);
				add(m_revRuleMenu);
			}

		}
		//***************************************************************
		public JMenuItem addMenuItem(JMenu menu, String key) {
			JMenuItem menuItem = new JMenuItem();
			initializeMenuItem(menu, key, -1, menuItem);
			return menuItem;
		}
		//***************************************************************
		private void adjustPopupIcons(JPopupMenu popup) {
			// If any item has an icon, items without one get a blank 16x16 icon so their text
			// lines up.
			Component[] comps = popup.getComponents();
			boolean iconsPresent = false;
		
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] instanceof JMenuItem) {
					if (((JMenuItem) comps[i]).getIcon() != null) {
						iconsPresent = true;
						break;
					}
				}
			}
		
			if (iconsPresent) {
			   for (int i = 0; i < comps.length; i++) {
					if (comps[i] instanceof JMenuItem) {
						JMenuItem item = (JMenuItem)comps[i];
						if (item.getIcon() == null) {
							item.setIcon(BlankIcon.icon16x16);
						}	
					}
				}
			}
		}
		
		//***************************************************************
		public void actionPerformed(ActionEvent e) {
			// Only the "showImage" checkbox is handled; its selection state turns the image on or
			// off.
			JMenuItem source = (JMenuItem) e.getSource();
			String actionCommand = source.getActionCommand();
			boolean imageEnabled = source.isSelected();
			if (actionCommand.equals("showImage")) {
				// Turning the image on reloads it through instanceChanged(true); turning it off
				// collapses the tabs.
				m_g4mViewer.setViewEnabled(imageEnabled);
				if (imageEnabled) {
					instanceChanged(true);
				}
				else {
					disableTabbedViewing();	
				}
			}
		}
		//***************************************************************
		private void initializeMenuItem(
			JMenu menu,
			String key,
			int index,
			JMenuItem menuItem) {
			Registry reg = m_context.getRegistry();
			// Keys take the item key as prefix, e.g. "viewSetRevRuleAction.NAME" and
			// "viewSetRevRuleAction.ICON".
			String name = reg.getString(key + "." + "NAME");
			ImageIcon icon = reg.getImageIcon(key + "." + "ICON");
			menuItem.setIcon(icon);
			menuItem.setText(name);
			// A negative index appends the item; addMenuItem always passes -1.
			if (index < 0) {
				menu.add(menuItem);
			} else {
				menu.insert(menuItem, index);
			}
			menuItem.setHorizontalTextPosition(JMenuItem.RIGHT);
			menuItem.setVerticalTextPosition(JMenuItem.CENTER);
			// A blank character means no mnemonic is configured; the accelerator below follows the
			// same rule.
			char mnemonic = reg.getChar(key + "." + "MNEMONIC", ' ');
			if (mnemonic != ' ') {
				menuItem.setMnemonic(mnemonic);
			}
			menuItem.setActionCommand(key);
			char accelerator = reg.getChar(key + "." + "ACCELERATOR", ' ');
			if (accelerator != ' ') {
				menuItem.setAccelerator(
					KeyStroke.getKeyStroke(accelerator));
			}
			final AbstractAIFUIApplication application =
				m_context.getApplication();				

			// Two listeners get each click: this one calls performAction with the item's key, and
			// the application itself also receives the event.
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JMenuItem source = (JMenuItem) e.getSource();
					application.performAction(source.getActionCommand());
				}
			});
	
			menuItem.addActionListener(application);
		}
		//***************************************************************
		public void setRevRuleMenuEnabled(boolean enable) {
			// The submenu is null when the application is not an AbstractG4MApplication, so calls
			// are then ignored.
			if (m_revRuleMenu != null) {
				m_revRuleMenu.setEnabled(enable);
			}
		}
		//***************************************************************
	}
	//***************************************************************
}
