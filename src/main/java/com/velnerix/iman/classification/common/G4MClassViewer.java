/*
 * Shows the classification class image for the current form view, or for a clicked tree node, in a
 * panel made of a title bar with a popup menu above a G4MViewer. Context view changes, tree clicks
 * and menu toggles all end in viewChanged(viewID, viewName, includeSubcomponents). That method
 * sets the title and, unless the requested ID is already the viewer's current image name, queues a
 * loadClassImageOperation on the session. The operation later picks an image file from the server,
 * from local storage, or from both in an order set by the viewer's local image setting, and hands
 * it to the G4MViewer. The viewer's current image name is the shared state that suppresses
 * repeated loads.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.common.tree.InterfaceG4MNodeClick2Listener;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSDatasetFile;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * G4MClassViewer shows the class image of the current view or of a clicked
 * hierarchy node.
 */
public class G4MClassViewer extends AbstractG4MViewer implements InterfaceG4MViewListener,
                                                                 InterfaceG4MNodeClick2Listener
{
	/**
	 * When true, nodeClicked loads the clicked node's image. It is read from the registry in
	 * enableBrowseImages and follows the checkbox in executeMenuCommand.
	 */
	protected boolean	m_showImagesWhileBrowsing = false;

	public G4MClassViewer(AbstractG4MContext context, InterfaceG4MResizeHandler resizeHandler)
	{
		m_context = context;
		m_resizeHandler = resizeHandler;

		// Title bar and viewer are built before this object registers as a view listener, so that
		// any callback from the context finds them in place.
		initialise();
		m_context.addG4MViewListener(this);
		m_context.setG4MClassViewer(this);
	}

	private void initialise()
	{
		m_titleBar = new G4MTitleBar(m_context, this, m_resizeHandler, "g4mClassViewer");
		// This menu holds only the showImage entry; enableBrowseImages replaces it with one that
		// also holds the browsing checkbox.
		m_titleBar.setMenu(new G4MClassViewerPopupMenu());

		m_g4mViewer = new G4MViewer(m_context, "Class");
		m_g4mViewer.setNoViewDataFound();
		m_g4mViewer.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		m_context.setClassViewer(m_g4mViewer);

		this.setLayout(new BorderLayout());
		this.add("North", m_titleBar);
		this.add("Center", m_g4mViewer);
	}

	/**
	 * Reads "g4mClassViewer.showImagesWhileBrowsing" (default false), installs a new popup whose
	 * extra checkbox starts in that state, then subscribes to clicks on the given tree.
	 */
	public void enableBrowseImages(G4MTree tree)
	{
		G4MClassViewerPopupMenu popup;
		Registry registry;
		String registryHeader, entry;

		popup = new G4MClassViewerPopupMenu();
		registry = m_context.getRegistry();
		entry = "showImagesWhileBrowsing";
		registryHeader = "g4mClassViewer.";
		m_showImagesWhileBrowsing = registry.getBoolean(registryHeader+entry, false);
		popup.addEntry(entry, true, m_showImagesWhileBrowsing);
		m_titleBar.setMenu(popup);

		tree.addG4MNodeClick2Listener(this);
	}

	// InterfaceG4MNodeClick2Listener
	// ----------------------------------------------------------
	public void nodeClicked(G4MTreeNode node)
	{
		String id, name;

		if (m_showImagesWhileBrowsing)
		{
			id = "";
			name = "";

			// A null node or a node without a descriptor passes empty ID and name, which clears
			// the title.
			if (null != node)
			{
				ICSHierarchyNodeDescriptor icsDescriptor = node.getICSDescriptor();
				if (null != icsDescriptor)
				{
					id = icsDescriptor.getId();
					name = icsDescriptor.getName();
				}
			}

			// The two-string overload skips the "Form" view lookup, so the node's own ID and name
			// are used unchanged.
			viewChanged(id, name);
		}
	}

	public void restore(G4MTreeNode node)
	{
		nodeClicked(node);
	}

	/**
	 * Only showImagesWhileBrowsing is handled here. Turning it off reloads the image of the
	 * current form view.
	 */
	public void executeMenuCommand(JMenuItem item)
	{
		if (null != item)
		{
			if ("showImagesWhileBrowsing".equals(item.getActionCommand()))
			{
				m_showImagesWhileBrowsing = item.isSelected();
				if (!m_showImagesWhileBrowsing)
					viewChanged();
			}
		}
	}
	// ----------------------------------------------------------

	private class G4MClassViewerPopupMenu extends JPopupMenu implements ActionListener
	{
		public G4MClassViewerPopupMenu()
		{
			addPopupEntries();
		}

		private void addPopupEntries()
		{
			Registry registry;
			JMenuItem item;
			String[] menuCommands, menuItemTypes;
			String registryHeader;

			registry = m_context.getRegistry();
			menuCommands = new String[] { "showImage" };
			menuItemTypes = new String[] { "CheckBoxMenuItem" };
			registryHeader = "g4mClassViewer.popupMenu.";

			// menuCommands and menuItemTypes are parallel arrays. A missing TITLE key falls back
			// to "!!!" plus the command, e.g. "!!!showImage".
			for (int i = 0; i < menuCommands.length; i++)
			{
				if (menuItemTypes[i].equals("CheckBoxMenuItem"))
					item = new JCheckBoxMenuItem(registry.getString(registryHeader+menuCommands[i]+".TITLE", "!!!"+menuCommands[i]),
																					 registry.getImageIcon(registryHeader+menuCommands[i]+".ICON"),
																					 registry.getBoolean(registryHeader+menuCommands[i]+".INITIAL_STATE", false));
				else
					item = new JMenuItem(registry.getString(registryHeader+menuCommands[i]+".TITLE", "!!!"+menuCommands[i]),
																					 registry.getImageIcon(registryHeader+menuCommands[i]+".ICON"));

				item.setActionCommand(menuCommands[i]);
				item.addActionListener(this);
				this.add(item);
			}
		}

		public void addEntry(String entry, boolean checkbox, boolean initState)
		{
			Registry registry;
			JMenuItem item;
			String registryHeader;

			registry = m_context.getRegistry();
			registryHeader = "g4mClassViewer.popupMenu.";

			item = null;
			if (checkbox)
				item = new JCheckBoxMenuItem(registry.getString(registryHeader+entry+".TITLE", "!!!"+entry),
																						 registry.getImageIcon(registryHeader+entry+".ICON"),
																						 initState);
			else
				item = new JMenuItem(registry.getString(registryHeader+entry+".TITLE", "!!!"+entry),
																					 registry.getImageIcon(registryHeader+entry+".ICON"));

			item.setActionCommand(entry);
			item.addActionListener(this);
			this.add(item);
		}

		public void actionPerformed(ActionEvent event)
		{
			JMenuItem item = (JMenuItem)event.getSource();

			// showImage enables or disables the G4MViewer, and viewChanged(String, boolean, ...)
			// does nothing while it is disabled. Re-enabling therefore reloads the hierarchy image
			// at once.
			if (item.getActionCommand().equals("showImage")) {
					m_g4mViewer.setViewEnabled( item.isSelected() );
					if (item.isSelected())
					    viewChanged (m_context.getHierarchyImageName(), false);
			} else
				executeMenuCommand(item);
		}
	}

	// InterfaceG4MViewListener
	// ----------------------------------------------------------
	public void viewChanged()
	{
		viewChanged(false);
	}

	/**
	 * In the non-admin app the ID comes from the "Form" view: its view ID when the type is 0,
	 * otherwise its class ID. In the admin app the ID and name stay empty.
	 */
	public void viewChanged(boolean includeSubcomponents)
	{
		String viewID, viewName;

		viewID = "";
		viewName = "";

		if (!m_context.isAdminApp())
		{
			ICSApplicationObject icsApplObject = m_context.getICSApplicationObject();
			if (null != icsApplObject)
			{
				ICSView icsView = icsApplObject.getView("Form");
				if (null != icsView)
				{
					if (0 == icsView.getType())
						viewID = icsView.getViewID();
					else
						viewID = icsView.getClassID();
					viewName = icsView.getName();
				}
			}
		}

		viewChanged(viewID, viewName, includeSubcomponents);
	}

	public void viewChanged(String viewID)
	{
		viewChanged(viewID, false);
	}

	public void viewChanged(String viewID, boolean includeSubcomponents)
	{
		String viewName = "";

		if (!m_context.isAdminApp())
		{
			ICSView icsView = null;
			ICSApplicationObject icsApplObject = m_context.getICSApplicationObject();
			if (null != icsApplObject)
				icsView = icsApplObject.getView("Form");

			if (null != icsView)
			{
				viewName = icsView.getName();
				// For a view whose type is not 0, a suffix is cut at the first "::", e.g. "ABC::x"
				// becomes "ABC". An ID that starts with "::" is kept whole because indexOf then
				// returns 0.
				if ((0 != icsView.getType()) && (viewID.indexOf("::") > 0))
					viewID = viewID.substring(0, viewID.indexOf("::"));
			}
		}

                viewChanged(viewID, viewName, includeSubcomponents);
	}

	public void viewChanged(String viewID, String viewName)
	{
		viewChanged(viewID, viewName, false);
	}

        /**
         * Does nothing while the viewer is disabled. includeSubcomponents clears the current image
         * name, so the ID comparison below fails and the image is always reloaded.
         */
        public void viewChanged(String viewID, String viewName, boolean includeSubcomponents)
	{
			if (m_g4mViewer.getEnabled()) {
                        if (includeSubcomponents) {
                            m_g4mViewer.setCurrentImageName (null);
                        }
			Debug.println("G4M", "G4MViewer:   viewChanged( "+viewID+", "+includeSubcomponents+
                            " )");

			if (!m_context.isAdminApp())
				m_titleBar.setTitle((null != viewName)?viewName:"");

                        if ((m_g4mViewer.getCurrentImageName() != null) &&
                                (m_g4mViewer.getCurrentImageName().equals (viewID))) {
                                Debug.println("G4M", "G4MViewer:   The image for "+viewID+" is already loaded");
                        } else {
			        // The ID is recorded before queuing, so a second call with the same ID made
			        // before the operation starts does not queue another load.
			        m_g4mViewer.setCurrentImageName(viewID);

			    loadClassImageOperation opLoad = new loadClassImageOperation(m_context, viewID, "load class image");
			    m_context.getSession().queueOperation(opLoad);
			}
	        }
        }

	public void setTitle(String title)
	{
		m_titleBar.setTitle(title);
	}

	public void instanceChanged(boolean disableEdit, boolean disableNew)
	{
		// Not used by this viewer
	}
	// ----------------------------------------------------------

	private class loadClassImageOperation extends AbstractAIFOperation
	{
		private AbstractG4MContext	m_context;
		private String						m_viewID;

		public loadClassImageOperation(AbstractG4MContext context, String viewID, String name)
		{
			super(name);
			Debug.println("G4M", "loadClassImageOperation( "+viewID+", "+name+" )");

			m_context = context;
			m_viewID = viewID;
		}

		public void executeOperation()
		{
			loadClassImage();

			// The session status is cleared once the load attempt ends, whether or not an image
			// was found.
			m_context.getSession().setStatus(null);
		}

		/**
		 * Clears the current name and image and shows the loading display before looking for a
		 * file. A null result clears the component, and a JT file whose viewer is not ready is
		 * left unshown.
		 */
		private void loadClassImage()
		{
			G4MJTViewer g4mJTViewer;
			ICSDatasetFile classImageFile;
			String imageFileFullName, localImageUse;
			int iLastDot;

			classImageFile = null;

			m_g4mViewer.setCurrentImageName(null);
			m_g4mViewer.setCurrentImage(null);
			Debug.println("G4M", "\nloadClassImageOperation.loadClassImage( "+m_viewID+" ) ...");
			m_g4mViewer.setLoadingDisplay();

			// "NO" uses the server only, "YES" local only, "PRIMARY" local then server, and
			// "SECONDARY" server then local. Any other value leaves the file null, so the display
			// is cleared.
			localImageUse = m_g4mViewer.getLocalImageUse();
			if (localImageUse.equals("NO"))
			{
				classImageFile = getClassImageFile(m_viewID);
			}
			else if (localImageUse.equals("YES"))
			{
				classImageFile = m_g4mViewer.getLocalImageFile(m_viewID);
			}
			else if (localImageUse.equals("PRIMARY"))
			{
				classImageFile = m_g4mViewer.getLocalImageFile(m_viewID);
				if (classImageFile == null)
				{
					classImageFile = getClassImageFile(m_viewID);
				}
			}
			else if (localImageUse.equals("SECONDARY"))
			{
				classImageFile = getClassImageFile(m_viewID);
				if (classImageFile == null)
				{
					classImageFile = m_g4mViewer.getLocalImageFile(m_viewID);
				}
			}

			if (classImageFile == null)
			{
				m_g4mViewer.setCurrentImageName(null);
				m_g4mViewer.setComponent(null);
			}
			else
			{
					// a jt image needs a ready JT viewer
					imageFileFullName = classImageFile.toString();
					// The extension test ignores case, so "part.JT" counts as a JT image.
					iLastDot = imageFileFullName.lastIndexOf(".");
					if ((iLastDot > 0) && imageFileFullName.substring(iLastDot+1).toLowerCase().equals("jt")) {

						Debug.println("G4M","  Image is jt. Check if viewer exist");
						// Check the viewer list - if g4mJTViewer is already there,
						//													 checks if the viewer is ready
						g4mJTViewer = (G4MJTViewer) m_g4mViewer.getViewPanelSolver().getViewer("G4MJT");
						if (g4mJTViewer != null) {
							Debug.println("G4M","  Check if viewer is ready");
							// Returning here skips setComponent and leaves the loading display up
							// with no current image name. A missing JT viewer does not stop the
							// load.
							if (!g4mJTViewer.isPrimaryViewerReady()) {
								Debug.println("G4M","  Viewer is NOT ready");
								return;
							} else {
								Debug.println("G4M","  Viewer is ready");
							}
						} else {
							Debug.println("G4M","  Viewer does NOT exist");
						}
					}
					m_g4mViewer.setComponent(classImageFile);
			}

			Debug.println("G4M", "loadClassImageOperation.loadClassImage( "+m_viewID+" ) done.");
      	}

		/**
		 * Returns null for a null ID or for "::". A file results only when the node, a non-empty
		 * UID, a dataset, a non-empty getClassImageTicket value and a cached file are all present.
		 */
		private ICSDatasetFile getClassImageFile(String viewID)
		{
			IMANClassificationService imanCService;
			ICSHierarchyNodeDescriptor node;
			IMANComponentDataset dataset;
			ICSDatasetFile datasetFile;
			File file;
			String nodeUID, imageTicket;

			datasetFile = null;

			try
			{
				Debug.println("G4M", "G4MClassViewer: getClassImageFile( "+viewID+" )");

				if ((viewID != null) && !viewID.equals("::"))
				{
					imanCService = m_context.getClassificationService();
					// The flag is 0 in the admin app and ICS_CLASS_USE_VIEW_IMAGE otherwise.
					node = imanCService.describeNode(viewID, m_context.isAdminApp()?0:G4MConstants.ICS_CLASS_USE_VIEW_IMAGE);
					if (null != node)
					{
						Journal.activateJournalling();

						nodeUID = node.getUid();
						if ((nodeUID != null) && (nodeUID.length() > 0))
						{
							dataset = null;

							if (m_context instanceof ICAdminContext)
							{
								// In the admin context the dataset comes from the active hierarchy
								// object instead of being looked up by node UID.
								ICSAdminHierarchyObject ahObj = (ICSAdminHierarchyObject)((ICAdminContext)m_context).getHierarchyContext().getActiveObject();
								dataset = ahObj.getDataset(false);
							}
							else
							{
								boolean noDUX = false;
								dataset = imanCService.askDatasetForNode(nodeUID, viewID, imanCService.isNodeClassified(nodeUID), noDUX);
							}

							if (dataset != null)
							{
								imageTicket = node.getClassImageTicket();

								if ((imageTicket != null) && !imageTicket.equals(""))
								{
									file = ICSAdminClass.getCachedClassFile(imageTicket);

									if (file != null)
									{
										// Class image is ICS-ClassImage type
										datasetFile = new ICSDatasetFile(file, dataset, imanCService.getIMANComponent(nodeUID), "ICS-ClassImage", file.getName());
									}
								}
							}

							Debug.println("G4M", "G4MClassViewer: getClassImageFile( "+viewID+" ) ready.");
						}
					}
				}
			}
			catch (IMANException e)
			{
				// On an IMANException the error is logged and shown in a message box, and null is
				// returned because datasetFile is assigned only at the last step.
				Debug.println("IMANException "+e.getErrorCode()+" "+e+" getClassImageFile \""+viewID+"\"" );
				MessageBox.post("IMANException "+e.getErrorCode(), e+"", "getClassImageFile \""+viewID+"\"", MessageBox.ERROR);
			}

			return datasetFile;
		}
    }
}
