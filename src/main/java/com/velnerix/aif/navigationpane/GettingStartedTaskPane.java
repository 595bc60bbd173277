/*
 * Builds a task pane from five factory methods. Each method reads a section title from the pane's
 * registry and returns a private inner section bound to this pane. When loaded, four of the
 * sections only give their contents area a preferred size of the pane's current width by 75
 * pixels. The Quick Links section first fills its contents with one link per container key listed
 * in the registry, then sizes itself the same way. Every section reaches this pane through the
 * inherited appTaskPane field, and Quick Links uses it to get to the desktop when a link is
 * clicked.
 */
package com.velnerix.aif.navigationpane;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * GettingStartedTaskPane is an application task pane with Quick Links, Open Items,
 * History, Favorites and I Want To sections.
 */
public class GettingStartedTaskPane extends ApplicationTaskPane {
	/**
	 * Default constructor
	 * 
	 * @param application
	 *            Application for this task pane
	 */
	public GettingStartedTaskPane(AbstractAIFUIApplication application) {
		super(application);
	}

	protected ApplicationTaskPaneSection createQuickLinksSection() {
		// The title key differs per section ("quickLinks.TITLE", "openItems.TITLE" and so on), so
		// renaming a section means changing its registry entry, not this code.
		String sectionTitle = getRegistry().getString("quickLinks.TITLE");
		
		return (new GettingStartedQuickLinksSection(this, sectionTitle));
	}

	protected ApplicationTaskPaneSection createOpenItemsSection() {
		String sectionTitle = getRegistry().getString("openItems.TITLE");
		
		return (new GettingStartedOpenItemsSection(this, sectionTitle));
	}
	
	protected ApplicationTaskPaneSection createHistorySection() {
		String sectionTitle = getRegistry().getString("history.TITLE");
		
		return (new GettingStartedHistorySection(this, sectionTitle));
	}
	
	protected ApplicationTaskPaneSection createFavoritesSection() {
		String sectionTitle = getRegistry().getString("favorites.TITLE");
		
		return (new GettingStartedFavoritesSection(this, sectionTitle));
	}
	
	protected ApplicationTaskPaneSection createIWantToSection() {
		String sectionTitle = getRegistry().getString("iwantto.TITLE");
		
		return (new GettingStartedIWantToSection(this, sectionTitle));
	}
	
	/**
	 * Section for the Favorites section in this task pane
	 */
	private class GettingStartedFavoritesSection extends ApplicationTaskPaneSection {

		public GettingStartedFavoritesSection(ApplicationTaskPane taskPane) {
			super(taskPane);
		}
		
		public GettingStartedFavoritesSection(ApplicationTaskPane taskPane, String title) {
			super(taskPane, title);
		}		
		
		public void load() {
			// The width is read when load runs, so the preferred size reflects the pane's width at
			// that moment and does not follow later resizes.
			taskPaneSectionContents
			.setPreferredSize(new Dimension(appTaskPane.getWidth(), 75));
		}		
	}
	
	/**
	 * Section for the History section in this task pane
	 */
	private class GettingStartedHistorySection extends ApplicationTaskPaneSection {

		public GettingStartedHistorySection(ApplicationTaskPane taskPane) {
			super(taskPane);
		}
		
		public GettingStartedHistorySection(ApplicationTaskPane taskPane, String title) {
			super(taskPane, title);
		}		
		
		public void load() {
			taskPaneSectionContents
			.setPreferredSize(new Dimension(appTaskPane.getWidth(), 75));
		}		
	}
	
	/**
	 * Section for the I Want To section in this task pane
	 */
	private class GettingStartedIWantToSection extends ApplicationTaskPaneSection {

		public GettingStartedIWantToSection(ApplicationTaskPane taskPane) {
			super(taskPane);
		}
		
		public GettingStartedIWantToSection(ApplicationTaskPane taskPane, String title) {
			super(taskPane, title);
		}		
		
		public void load() {
			taskPaneSectionContents
			.setPreferredSize(new Dimension(appTaskPane.getWidth(), 75));
		}	
	}
	
	/**
	 * Section for the Open Items section in this task pane
	 */
	private class GettingStartedOpenItemsSection extends ApplicationTaskPaneSection {

		public GettingStartedOpenItemsSection(ApplicationTaskPane taskPane) {
			super(taskPane);
		}
		
		public GettingStartedOpenItemsSection(ApplicationTaskPane taskPane, String title) {
			super(taskPane, title);
		}		
		
		public void load() {
			taskPaneSectionContents
			.setPreferredSize(new Dimension(appTaskPane.getWidth(), 75));
		}
	}
	
	/**
	 * Section for the Quick Links task pane section
	 */
	private class GettingStartedQuickLinksSection extends ApplicationTaskPaneSection {
		/**
		 * Maps each quick link title to its component; rebuilt on every createDefaultContainers
		 * call.
		 */
		private Hashtable defaultContainerLinks = null;
		
		public GettingStartedQuickLinksSection(ApplicationTaskPane taskPane) {
			super(taskPane);
		}
		
		public GettingStartedQuickLinksSection(ApplicationTaskPane taskPane, String title) {
			super(taskPane, title);
		}		
		
		public void load() {
			// The links are added before the preferred size is set, so they are already in the
			// contents panel when it is sized.
			createDefaultContainers();
			taskPaneSectionContents
			.setPreferredSize(new Dimension(appTaskPane.getWidth(), 75));
		}		
		
		private void createDefaultContainers() {
			// A new table replaces any earlier one. Since keys are titles, two containers whose
			// titles are equal leave only the later component in the table, though both are still
			// added to the panel.
			defaultContainerLinks = new Hashtable(4);
			// Uses the registry field inherited from ApplicationTaskPaneSection; a null array
			// makes the loop below add no links.
			String[] defaultContainers = registry.getStringArray("quickLinksDefaultContainers");
			
			for (int i = 0; defaultContainers != null && i < defaultContainers.length; i++) {
				// Keys are built from each container name, e.g. an entry "home" reads
				// "home.QUICKLINK_TITLE" for the label and "home.ICON" for a 16 by 16 icon.
				String quickLinkTitle = registry.getString(defaultContainers[i]+".QUICKLINK_TITLE");
				ImageIcon quickLinkIcon = registry.getImageIcon(defaultContainers[i]+"."+"ICON", 
						16, 16);
				SectionComponent component = new SectionComponent(quickLinkTitle, quickLinkIcon) {
					public void actionPerformed(ActionEvent e) {
						try {
							// The command comes from the clicked component itself (e.getSource()),
							// not from the loop variable. Any exception from posting is printed
							// and swallowed, so a failed launch leaves the pane unchanged.
							GettingStartedQuickLinksSection.this.appTaskPane.getApplication().getDesktop().postApplication(((SectionComponent)e.getSource()).getActionCommand());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				// Every quick link gets the same action command, so all of them post the same
				// application class; only their titles and icons differ.
				component.setActionCommand("com.velnerix.iman.explorer.ExplorerApplication");
				defaultContainerLinks.put(quickLinkTitle, component);
				taskPaneSectionContents.add("top.nobind.left.center", component);
				
			}
		}
		
		
	}
}
