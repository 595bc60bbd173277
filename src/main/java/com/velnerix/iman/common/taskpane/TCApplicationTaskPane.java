/*
 * Builds the application task pane's sections through its create*Section methods and keeps each
 * created section in a field. The Quick Links, Favorites and I Want To sections each get a header
 * link whose click opens a new 500 by 400 dialog on the application's desktop, given the key
 * "quickLinks", "favorites" or "iWantTo". Open Items and History get only a title. Every title and
 * link label is read from the pane's registry.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.explorer.common.ExpressFavoriteDialog;
import com.velnerix.iman.explorer.common.ExpressIWantToDialog;
import com.velnerix.iman.explorer.common.ExpressQuickLinksDialog;
import com.velnerix.util.HyperLink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an extension of application task pane. This displays Quick Links,
 * Open Items, History, Favorites and I Want To sections
 * 
 */
public class TCApplicationTaskPane extends ApplicationTaskPane {
	/**
	 * Each field holds the section last returned by its create method, or null until that method
	 * runs.
	 */
	private TCApplicationQuickLinks quickLinks = null;
	private TCApplicationOpenItems openItems = null;
	private TCApplicationHistory history = null;
	private TCApplicationFavorites favorites = null;
	private TCApplicationIWantTo iWantTo = null;

	/**
	 * creates the TCApplicationTaskPane
	 */
	public TCApplicationTaskPane(AbstractAIFUIApplication app) {
		super(app);
	}

	/**
	 * This method creates Quick Links section for this Task Pane.
	 */
	protected ApplicationTaskPaneSection createQuickLinksSection() {

		String sectionTitle = getRegistry().getString("quickLinks.TITLE");

		HyperLink link = new HyperLink(getRegistry().getString("customize"));
		link.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A new dialog is created on every click; earlier dialogs are not reused.
				ExpressQuickLinksDialog quickLinkself = new ExpressQuickLinksDialog(
						getApplication().getDesktop(), "quickLinks",
						false);
				quickLinkself.setSize(500, 400);
				quickLinkself.setVisible(true);
			}
		});

		quickLinks = new TCApplicationQuickLinks(this, sectionTitle, link);

		return quickLinks;
	}

	/**
	 * This method creates Open Items section for this Task Pane.
	 */
	protected ApplicationTaskPaneSection createOpenItemsSection() {

		String sectionTitle = getRegistry().getString("openItems.TITLE");

		// Only the title is passed; the section reads its items from the preference itself when
		// load is called.
		openItems = new TCApplicationOpenItems(this, sectionTitle);

		return openItems;
	}

	protected ApplicationTaskPaneSection createHistorySection() {
		String sectionTitle = getRegistry().getString("history.TITLE");

		history = new TCApplicationHistory(this, sectionTitle);

		return history;
	}

	protected ApplicationTaskPaneSection createFavoritesSection() {

		String sectionTitle = getRegistry().getString("favorites.TITLE");

		// Favorites uses the registry's "organize" label, where Quick Links and I Want To use
		// "customize".
		HyperLink link = new HyperLink(getRegistry().getString("organize"));
		link.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				ExpressFavoriteDialog favoriteself = new ExpressFavoriteDialog(
						getApplication().getDesktop(), "favorites",
						false);
				favoriteself.setSize(500, 400);
				favoriteself.setVisible(true);
			}
		});

		favorites = new TCApplicationFavorites(this, sectionTitle, link);

		return favorites;
	}

	protected ApplicationTaskPaneSection createIWantToSection() {

		String sectionTitle = getRegistry().getString("iwantto.TITLE");
		HyperLink link = new HyperLink(getRegistry().getString("customize"));
		link.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				ExpressIWantToDialog iWantToDialog = new ExpressIWantToDialog(
						getApplication().getDesktop(), "iWantTo", false);
				iWantToDialog.setSize(500, 400);
				iWantToDialog.setVisible(true);
			}
		});

		iWantTo = new TCApplicationIWantTo(this, sectionTitle, link);

		return iWantTo;
	}
}
