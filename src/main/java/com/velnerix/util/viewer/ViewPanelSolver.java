/*
 * Picks and loads a viewer panel for a file by its extension, using type lists from a registry.
 * loadViewPanel reads the type names, matches the file's extension against each type's extension
 * list and, on the first match, runs a LoadViewPanelOperation, on a new thread or on the calling
 * thread. That operation reuses the viewer cached for the type or creates it from the registry,
 * gives it the file and installs it in the ViewerPanel. close signals every cached viewer except
 * the one on display and empties the cache.
 */
package com.velnerix.util.viewer;

import com.velnerix.util.Instancer;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;

import java.awt.Container;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class ViewPanelSolver {
	private ViewerPanel viewPanel;

	private Hashtable viewers;

	private Registry m_registry;
	private String m_registryBaseKey = "";

	public ViewPanelSolver(ViewerPanel panel) {
		this(panel, (Registry) null);
	}

	public ViewPanelSolver(ViewerPanel panel, Registry registry) {
		viewPanel = panel;
		viewers = new Hashtable();

		if (registry == null) {
			m_registry = Registry.getRegistry(this);
		} else {
			m_registry = registry;
		}
	}

	/**
	 * Returns true as soon as a matching type is found and its load has begun, not when the load
	 * succeeds; null or any non-File argument gives false, and the loops stop at the first match.
	 */
	public boolean loadViewPanel(Object compOrList) {
		boolean valueToReturn = false;

		if (compOrList == null) {
			return valueToReturn;
		}

		if (compOrList instanceof File) {
			File file = (File) compOrList;
			String extension = "";

			// check if extension is supported, if it is then start it
			String[] list = m_registry
					.getStringArray(m_registryBaseKey + "Viewer.TYPES");

			// Falls back to the unprefixed key when the base-key list is missing or empty.
			if ((list == null) || (list.length == 0)) {
				list = m_registry.getStringArray("Viewer.TYPES");
			}

			extension = getExtension(file);
			if (list != null) {
				for (int i = 0; (i < list.length) && (!valueToReturn); i++) {
					// check if license allows for higher edition's
					if (list[i].equalsIgnoreCase("IMANImage")) {
						String license = m_registry.getString(
								"PortalViewer_License_Level", "");
						if (license.equals("")) {
							list[i] = "Imager";
						}
					}

					String[] ext_list = m_registry.getStringArray(list[i]
							+ ".EXTENSION");
					for (int m = 0; (ext_list != null) && (m < ext_list.length) && (!valueToReturn); m++) {
						// The extension is lowercased and compared case-sensitively, so only
						// lowercase registry extensions match; a name without a dot gives null and
						// matches nothing.
						if (extension != null && extension.equals(ext_list[m])) {
							LoadViewPanelOperation lvpo = new LoadViewPanelOperation(
									this, file, list[i]);

							// jt files are loaded on the calling thread
							if (!extension.equals("jt")) {
								lvpo.start();
							} else {
								// run() executes on the calling thread, so for jt the viewer is
								// installed before this method returns.
								lvpo.run();
							}

							valueToReturn = true;
						}
					}
				}
			}
		}

		return valueToReturn;
	}

	public boolean loadViewPanel(Object[] files) {
		// The array form loads nothing and always reports false.
		return false;
	}

	public ViewerPanel getViewer() {
		return this.viewPanel;
	}

	public void setRegistryBaseKey(String base) {
		if (base != null) {
			// A base of X makes the type list key X.Viewer.TYPES.
			m_registryBaseKey = base + ".";
		} else {
			m_registryBaseKey = "";
		}
	}

	/**
	 * Returns the lowercased text after the last dot: Model.JT gives jt, a. gives an empty string,
	 * README gives null.
	 */
	public String getExtension(File file) {
		String extn = file.getName();

		if (extn != null) {
			int i = extn.lastIndexOf('.');
			if (i < 0)
				return null;
			extn = extn.substring(i + 1).toLowerCase();
		}

		return extn;
	}

	private class LoadViewPanelOperation extends Thread {
		private File file;
		private String className;
		private ViewPanelSolver m_solver;

		public LoadViewPanelOperation(ViewPanelSolver solver, File file,
				String className) {
			this.file = file;
			this.className = className;
			m_solver = solver;
		}

		public void run() {
			String key = "";
			Object instance = null;
			AbstractViewPanel viewer;

			try {
				// One viewer is cached per type and reused. It is only instantiated, from the class
				// named under <type>.VIEWPANEL, on first use, under the solver's lock so that two
				// loads of one type share one viewer.
				synchronized (m_solver) {
				// Lookup and creation share the solver's lock, the same lock close takes.
				viewer = m_solver.getViewer(className);
				if (viewer == null) {
					try {
						key = className + ".VIEWPANEL";
						key = m_registry.getString(key);

						instance = Instancer.newInstance(key, viewPanel);
						viewer = (AbstractViewPanel) instance;

						m_solver.addViewer(className, viewer);
					} catch (NoClassDefFoundError e) { // The required 3rd party
													   // Jar is not installed
						getViewer().setNoPortalViewerInstalled();
						// A missing class reports that no viewer is installed and stops without
						// caching anything.
						return;
					}
				}
				}

				viewer.setComponent(file);

				// Installs the viewer only when it is not already inside the panel; a viewer
				// already shown is just revalidated with its new file.
				if (!viewPanel.isAncestorOf(viewer)) {
					viewPanel.setViewPanel(viewer);
				} else {
					viewPanel.validate();
					viewPanel.repaint();
				}
			} catch (Exception ex) {
				// Any other failure, such as an unknown registry key or a bad cast, marks the
				// panel as having no view data.
				viewPanel.setNoViewDataFound();
				System.out.println(ex);
			}

		}
	}

	public AbstractViewPanel getViewer(String key) {
		return (AbstractViewPanel) viewers.get(key);
	}

	public void addViewer(String key, AbstractViewPanel viewer) {
		viewers.put(key, viewer);
	}

	public void clearViewer(String key) {
		viewers.remove(key);
	}

	public void clearViewers() {
		viewers.clear();
	}

	/**
	 * Skips the viewer currently displayed by the ViewerPanel; others are closed as containers or
	 * through closeSignaled.
	 */
	public synchronized void close() {
		Enumeration enumElements = null;

		if (viewers != null) {
			enumElements = viewers.elements();
		}

		if (enumElements == null) {
			return;
		}

		while (enumElements.hasMoreElements()) {
			Object curElement = enumElements.nextElement();

			if (curElement != null
					&& curElement != this.getViewer().getViewPanel()) {
				if (curElement instanceof Container) {
					SignalOnClose.close((Container) curElement);
				} else if (curElement instanceof InterfaceSignalOnClose) {
					((InterfaceSignalOnClose) curElement).closeSignaled();
				}
			}
		}

		// Emptying the cache makes the next load of any type create a new viewer.
		this.clearViewers();
	}
}
