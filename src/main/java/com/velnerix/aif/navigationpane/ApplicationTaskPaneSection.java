package com.velnerix.aif.navigationpane;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.ExpressHeaderBanner;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Registry;
import com.velnerix.util.SectionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * ApplicationTaskPaneSection represents a section for an ApplicationTaskPane. The section
 * keeps a reference, appTaskPane, to the TaskPane that owns it.
 */
public abstract class ApplicationTaskPaneSection extends SectionPanel {
	public static final int DEFAULT_LIMIT = 4;
	
	// Stores objects specific for this section
	protected Vector dataList = null;

	// Reference to the TaskPane that is the owner of this section
	protected ApplicationTaskPane appTaskPane = null;
	
	// Pointer to Registry
	public Registry registry = null;

	/**
	 * Default constructor
	 * 
	 * @param appTaskPane
	 *            AppTaskPane that is to be the owner of this section
	 */
	public ApplicationTaskPaneSection(ApplicationTaskPane appTaskPane) {
		this(appTaskPane, null);
	}

	/**
	 * Default constructor
	 *
	 * @param att AppTaskPane that is to be the owner of this section
	 * @param title title of the section
	 */
	public ApplicationTaskPaneSection(ApplicationTaskPane att,
			String title) {
		this(att, title, null);
	}

	/**
	 * Default constructor
	 *	
	 * @param appTaskPane AppTaskPane that is to be the owner of this section
	 * @param title title of the section
	 * @param more more link for the section
	 */
	public ApplicationTaskPaneSection(final ApplicationTaskPane appTaskPane,
			String title, HyperLink more) {
		super(title, more);
		this.appTaskPane = appTaskPane;

		registry = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");

		dataList = new Vector();
	}
	
	/**
	 * Gets the ApplicationTaskPane that owns this section
	 * 
	 * @return ApplicationTaskPane that is the owner of this section
	 */
	public ApplicationTaskPane getApplicationTaskPane() {
		return(appTaskPane);
	}
	
	/**
	 * Adds a InterfaceAIFComponent to this section; an already present one is moved to the end
	 * @param iDataset InterfaceAIFComponent to add to this section
	 */
	public void add(InterfaceAIFComponent iDataset) {
		// An entry already present is removed and re-added, which moves it to the end. The second
		// call finds it absent, so the recursion goes only one level. Presence is tested with
		// equals().
		if (!dataList.contains(iDataset))
			dataList.addElement(iDataset);
		else {
			remove(iDataset);
			add(iDataset);
		}
	}
	
	/**
	 * Adds a String to this section; an already present one is moved to the end
	 * @param startFolder String to add to this section
	 */
	public void add(String startFolder) {
		// Same move-to-end rule as the component overload, applied to String entries.
		if (!dataList.contains(startFolder))
			dataList.addElement(startFolder);
		else {
			remove(startFolder);
			add(startFolder);
		}
	}
	
	/*
	 * Hook for adding a section component; does nothing by default
	 * @param SectionComponent component to add to this section
	 */
	public void add(SectionComponent sc) {
	}

	protected void remove(InterfaceAIFComponent iDataset) {
		if (dataList.contains(iDataset))
			dataList.removeElement(iDataset);
	}
	
	protected void remove(String startFolder) {
		if (dataList.contains(startFolder))
			dataList.removeElement(startFolder);
	}
	
	/**
	 * Returns null rather than an empty array when the section holds nothing, so callers must
	 * check for null.
	 */
	public Object[] getData() {
		Object[] data = null;
		if (dataList != null && dataList.size() > 0)
			data = dataList.toArray(new Object[dataList.size()]);
		
		return (data);
	}

	/**
	 * Loads the section
	 */
	public abstract void load();	
	
	/** 
	 * Hook for reloading the section; does nothing by default
	 */
	protected void reload() {
	}
	
	/**
	 * Hook for saving the current state of the section; does nothing by default
	 */
	protected void save() {
	}
	
	/**
	 * Moves a InterfaceAIFComponent display order up
	 * @param component InterfaceAIFComponent to move up in the order
	 */
	protected void moveUp(InterfaceAIFComponent component) {
		// Works on a copy, so dataList is replaced and reload() runs only when the order really
		// changes. The first entry (index 0) and absent components are left alone.
		Vector tmpBreadCrumbList = (Vector)dataList.clone();
		if (tmpBreadCrumbList.contains(component)) {
			int index = tmpBreadCrumbList.indexOf(component);
			if (index>0) {
				tmpBreadCrumbList.removeElementAt(index);
				tmpBreadCrumbList.insertElementAt(component,index-1);
				dataList = tmpBreadCrumbList;
				reload();
			}
		}
	}
	
	/**
	 * Moves a InterfaceAIFComponent display order down
	 * @param component InterfaceAIFComponent to move down in the order
	 */
	protected void moveDown(InterfaceAIFComponent component) {
		Vector tmpBreadCrumbList = (Vector)dataList.clone();
		if (tmpBreadCrumbList.contains(component)) {
			int index = tmpBreadCrumbList.indexOf(component);
			// The last entry cannot move down. For example, with 3 entries, index 2 fails 2 < 2
			// and nothing happens.
			if (index<tmpBreadCrumbList.size()-1) {
				tmpBreadCrumbList.removeElementAt(index);
				tmpBreadCrumbList.insertElementAt(component,index+1);
				dataList = tmpBreadCrumbList;
				reload();
			}
		}
	}
	
	/**
	 * Returns an ExpressHeaderBanner with the specified parameters 
	 * @param icon ImageIcon that is the icon for the banner
	 * @param title title for the banner
	 * @param popUpMenu popup menu that is hidden when the banner is closed
	 */
	public ExpressHeaderBanner getBanner(ImageIcon icon,
			String title, final JPopupMenu popUpMenu) {
		ExpressHeaderBanner imageHeaderLabel = new ExpressHeaderBanner(icon,
				title);
		// The listener captures popUpMenu, so closing this banner hides exactly the menu passed in
		// here.
		imageHeaderLabel.setCloseListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popUpMenu.setVisible(false);
			}
		});
		return imageHeaderLabel;
	}
}
