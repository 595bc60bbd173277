/*
 * Shows the user's open items in an application task pane section: saved components, the user's
 * inbox and saved query shortcuts, restored from a per-user preference and written back to it.
 * loadOpenItems picks the preference key through setPreferenceStr, fills dataList through
 * populateDataListVector, draws the first five entries through reload, and puts every entry into a
 * "View All" popup. The insert and remove methods each reload first, change dataList, then call
 * setPreferenceData so the preference follows the list. theSession must be set by the constructor
 * or by load before any preference method works, and entryKey must be set before the list is read
 * or written.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.ExpressResizeJPopupMenu;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressHyperLink;
import com.velnerix.util.HyperLink;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TCApplicationOpenItems extends ApplicationTaskPaneSection {

	/**
	 * Set by the constructor and by load when the application's session is an IMANSession; the
	 * preference, user and string conversion calls all go through it.
	 */
	private IMANSession theSession;

	/**
	 * Written into the saved preference in place of the user's inbox, and turned back into the
	 * inbox when the preference is read.
	 */
	final String INBOX_STRING = "___inbox___";

	/**
	 * Popup opened by the "View All" link; it is handed to each row so that clicking a row or a
	 * query link can close it.
	 */
	protected ExpressResizeJPopupMenu viewAllOpenPopUp;
	private HyperLink viewAllLink;
	private JScrollPane openItemsScrollPane;
	/**
	 * Holds one row per dataList entry and is shown inside openItemsScrollPane in the popup.
	 */
	private JPanel openItemsMorepanel;
	private ExpressExplorerApplicationPanel appPanel;
	
	final int MAX_NO_OF_ENTRIES = 20;

	/**
	 * Preference key for the saved list; it stays as initialised until setPreferenceStr runs with
	 * a session.
	 */
	String entryKey = "";

	public TCApplicationOpenItems(ApplicationTaskPane appTaskPane) {
		this(appTaskPane, null);
	}

	public TCApplicationOpenItems(ApplicationTaskPane appTaskpane, String title) {
		super(appTaskpane, title);

		// Only an IMANSession is kept; otherwise theSession stays null and loadOpenItems does
		// nothing.
		if (appTaskpane.getApplication().getSession() instanceof IMANSession
				&& appTaskpane.getApplication().getSession() != null) {
			theSession = (IMANSession) this.getApplicationTaskPane().getApplication().getSession();
		}
	}

	public void load() {

		// The session is read again on each load, so a session that is an IMANSession by now is
		// picked up even if it was not at construction.
		if (getApplicationTaskPane().getApplication().getSession() instanceof IMANSession
				&& getApplicationTaskPane().getApplication().getSession() != null) {
			theSession = (IMANSession) this.getApplicationTaskPane().getApplication().getSession();
			loadOpenItems();
		}
		// Runs whether or not items were loaded, fixing the section at the pane's width and 70
		// pixels high.
		taskPaneSectionContents.setPreferredSize(new Dimension(appTaskPane
				.getWidth(), 70));
	}

	public void add(InterfaceAIFComponent iafc) {
		super.add(iafc);
	}

	public void add(String string) {
		super.add(string);
	}

	/**
	 * Rebuilds the section and the popup from the preference, making new panels and a new popup on
	 * each call. reload clears the section contents before the "View All" link is added, so the
	 * section holds one link after each call. Exceptions while reading the preference are printed,
	 * and the popup is still built from whatever dataList holds.
	 */
	protected void loadOpenItems() {

		if (theSession != null) {
			try {

				openItemsMorepanel = new JPanel(new VerticalLayout(2, 0, 0, 0,
						0));

				openItemsMorepanel.setOpaque(false);
				openItemsMorepanel.setBackground(Color.WHITE);

				viewAllOpenPopUp = new ExpressResizeJPopupMenu(
						(IMANSession) getApplicationTaskPane().getApplication().getSession());

				if (getApplicationTaskPane().getApplication() != null) {

					// The application class name decides entryKey, which has to be set before
					// populateDataListVector reads the preference.
					setPreferenceStr(getApplicationTaskPane()
							.getApplication().getClass().getName());

					populateDataListVector();
					reload();

				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			openItemsScrollPane = new JScrollPane(
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			openItemsScrollPane.setBorder(BorderFactory
					.createLineBorder(Color.WHITE));

			openItemsScrollPane.getViewport().add(openItemsMorepanel);
			openItemsScrollPane.getViewport().setBackground(Color.WHITE);
			openItemsScrollPane.setPreferredSize(new Dimension(150, 170));

			viewAllLink = new HyperLink(registry.getString("viewAll.TITLE"));
			viewAllLink.setVisible(true);
			viewAllLink.setEnabled(true);
			viewAllLink.setUnderLine(false);
			taskPaneSectionContents.add("bottom.nobind.right.right", viewAllLink);

			viewAllOpenPopUp.removeAll();
			viewAllOpenPopUp.setBorder(null);
			viewAllOpenPopUp.setOpaque(false);
			viewAllOpenPopUp.setBackground(Color.WHITE);
			viewAllOpenPopUp.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
			// Component entries become TCSectionComponent rows; any other entry is treated as a
			// saved query key and gets a query link, or no row if the query cannot be resolved.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.elementAt(i) instanceof InterfaceAIFComponent) {

					InterfaceAIFComponent comp = (InterfaceAIFComponent) dataList.elementAt(i);
					
					TCSectionComponent openItemComp = new TCSectionComponent(
							appTaskPane, comp);

					openItemsMorepanel.add("top.nobind.left.center",
							openItemComp);
					// Lets the row close the popup after it opens its component.
					openItemComp.hideViewAllPopupMenu(viewAllOpenPopUp);

				} else {
				
					ExpressHyperLink queryLink = addOpenItemQuery(dataList.elementAt(i).toString());
					if (queryLink != null) {
						openItemsMorepanel.add("top.nobind.left.center", queryLink);
					}

				}
			}

			JLabel programLbl = new JLabel(
					registry.getImageIcon("resize.ICON"));
			viewAllOpenPopUp.add("bottom.nobind.right.right", programLbl);
			viewAllOpenPopUp.add("top", getBanner(registry.getImageIcon("mruButton.ICON"),
					registry.getString("openItems.TITLE"),
					viewAllOpenPopUp));
			viewAllOpenPopUp.add("unbound", openItemsScrollPane);

			// Shows the popup at a fixed 200 by 250 size, placed at the link's right edge and
			// level with its top.
			viewAllLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					viewAllOpenPopUp.setPreferredSize(new Dimension(200, 250));

					JComponent tempObj = (JComponent) ae.getSource();

					viewAllOpenPopUp.show(tempObj,
							tempObj.getWidth(), 0);

					viewAllOpenPopUp.setVisible(true);
				}
			});

			openItemsScrollPane.getViewport().add(openItemsMorepanel);

		}
	}

	/**
	 * Reloads so dataList matches the preference, appends the component and writes the list back.
	 */
	public void insertOpenItemComponent(InterfaceAIFComponent comp) {
		loadOpenItems();
		this.add(comp);
		setPreferenceData(theSession);
	}

	/**
	 * Each existing entry with the same runtime class as component is removed and recorded in a
	 * history section under "PMP" before the new component is added. The cast expects every entry
	 * in dataList to be a component.
	 */
	public void insertPMPOpenItemComponent(InterfaceAIFComponent component) {

		loadOpenItems();

		for (int i = 0; i < dataList.size(); i++) {
			InterfaceAIFComponent object = (InterfaceAIFComponent) dataList
					.elementAt(i);
			if (component.getClass().getName().equals(
					object.getClass().getName())) {
				remove(object);

				TCApplicationHistory history = new TCApplicationHistory(
						this.appTaskPane);
				history.setPreferenceStr();
				history.insertMRUComponent(object, "PMP");
				history.populateDataListVector(theSession);
			}
		}

		add(component);
		setPreferenceData(theSession);
	}

	/**
	 * Only the first entry is examined, because the loop breaks after one pass. If that entry
	 * differs from component, it is removed and recorded in history under "MRM". For example, a
	 * list [X] with component Y moves X to history before Y is added and the list is saved.
	 */
	public void insertMRMOpenItemComponent(InterfaceAIFComponent component) {

		loadOpenItems();
		InterfaceAIFComponent openItem;

		for (int i = 0; i < dataList.size(); i++) {
			openItem = (InterfaceAIFComponent) dataList.elementAt(i);

			if (openItem.equals(component)) {
				continue;
			} else {

				remove(openItem);
				TCApplicationHistory history = new TCApplicationHistory(
						this.appTaskPane);
				history.setPreferenceStr();
				history.insertMRUComponent(openItem, "MRM");
				history.populateDataListVector(theSession);
			}

			break;
		}

		add(component);
		setPreferenceData(theSession);
	}
	
	/**
	 * Removes the last entry after reloading; dataList must not be empty, as elementAt(-1) would
	 * throw.
	 */
	public void removePSEOpenItem() {
		loadOpenItems();
		InterfaceAIFComponent object = (InterfaceAIFComponent) dataList	.elementAt(dataList.size() - 1);
		remove(object);

		setPreferenceData(theSession);
	}

	/**
	 * Same steps as removePSEOpenItem: drops the last entry and saves, with the same non-empty
	 * precondition.
	 */
	public void removePMPOpenItem() {
		loadOpenItems();
		InterfaceAIFComponent object = (InterfaceAIFComponent) dataList
				.elementAt(dataList.size() - 1);
		remove(object);
		setPreferenceData(theSession);
	}

	/**
	 * Writes dataList to the preference. The inbox is left out of conversion and put back as
	 * INBOX_STRING at its old position. For example, [A, Inbox, B] converts to [a, b] and is saved
	 * as [a, ___inbox___, b]. Saved query keys are kept at their positions. If no components are
	 * left, only the inbox and query entries are written, or null if there are none.
	 */
	public void setPreferenceData(IMANSession session) {
		try {

			// Position of the inbox in dataList, or -1 when it is absent so
			// insertNonComponentEntries never matches it.
			int index = -1;

			Vector<InterfaceAIFComponent> compVector = new Vector<InterfaceAIFComponent>();
			InterfaceAIFComponent components[] = null;

			IMANPreferenceService service = theSession
					.getPreferenceService();
			String entries[] = null;

			for (int i = 0; i < dataList.size(); i++) {
				if (!(dataList.elementAt(i) instanceof InterfaceAIFComponent)) {
					continue;
				}
				InterfaceAIFComponent compObj = (InterfaceAIFComponent) dataList
						.elementAt(i);
				// The inbox is recognised by comparing display strings with the current user's
				// inbox, not by object identity.
				if (!compObj.toString().equals(
						theSession.getUser().getUserInBox().toString())) {
					compVector.add((InterfaceAIFComponent) dataList
							.elementAt(i));
				} else {
					index = i;
					continue;
				}
			}

			if (compVector != null && compVector.size() > 0) {
				components = new InterfaceAIFComponent[compVector.size()];
				components = compVector
						.toArray(new InterfaceAIFComponent[compVector.size()]);

				if (components != null && components.length > 0) {
					// All kept components are converted in one call, and insertNonComponentEntries
					// relies on the strings coming back in the same order.
					String[] theComps = theSession
							.componentToString(components);

					if (theComps != null && theComps.length > 0) {
						Vector<String> vector = new Vector<String>();
						for (int i = 0; i < theComps.length; i++) {
							vector.add(theComps[i]);
						}

						insertNonComponentEntries(vector, index);

						if (vector != null && vector.size() > 0) {
							entries = new String[vector.size()];
							entries = vector.toArray(new String[vector
									.size()]);
							service.setStringArray(
									IMANPreferenceService.IMAN_preference_user, entryKey, entries);
						}
					}
				}
			} else {
				Vector<String> vector = new Vector<String>();
				insertNonComponentEntries(vector, index);
				service.setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, vector.size() > 0
						? vector.toArray(new String[vector.size()]) : null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inserts the inbox marker and the query keys into vector at their dataList positions. Walking
	 * up from index 0 keeps the positions right, because each earlier insert shifts the later
	 * component strings along. For dataList [A, q, Inbox, B] with inboxIndex 2, vector [a, b]
	 * becomes [a, q, b] and then [a, q, ___inbox___, b]. Each insert needs vector to hold at least
	 * i elements, which is true when there is one converted string per component.
	 */
	private void insertNonComponentEntries(Vector<String> vector, int inboxIndex) {
		for (int i = 0; i < dataList.size(); i++) {
			if (i == inboxIndex) {
				vector.insertElementAt(INBOX_STRING, i);
			} else if (!(dataList.elementAt(i) instanceof InterfaceAIFComponent)) {
				vector.insertElementAt(dataList.elementAt(i).toString(), i);
			}
		}
	}

	/**
	 * Reads the preference into dataList again and returns that same vector, not a copy.
	 */
	public Vector getOpenItemList() {
		populateDataListVector();
		return dataList;
	}

	/**
	 * Builds a link for one saved query. The user preferences stored under queryKey, queryKey +
	 * "_names" and queryKey + "_values" supply the query's component string and title, then the
	 * entry names and values. Any failure while reading or converting returns null, so callers
	 * skip the entry.
	 */
	private ExpressHyperLink addOpenItemQuery(String queryKey) {

		IMANComponentQuery foundQuery = null;
		ExpressHyperLink queryLink = null;

		try {
			IMANPreferenceService preferenceService = theSession.getPreferenceService();

			Object[] prefValue = preferenceService.getValuesSet(IMANPreferenceService.IMAN_preference_user, new String[] {
					queryKey,
					queryKey + "_names",
					queryKey + "_values" });

			String[] queryNameAndTile = (String[]) prefValue[0];
			String[] queryNames = (String[]) prefValue[1];
			String[] queryValues = (String[]) prefValue[2];

			// Element 0 is the query's component string; element 1 is the title shown on the link
			// and matched against tab names.
			String pseQueryKey = queryNameAndTile[0];

			foundQuery = (IMANComponentQuery) theSession.stringToComponent(pseQueryKey);

			final IMANComponentQuery newQuery = foundQuery;
			final String[] queriesNames = queryNames;
			final String[] queriesValues = queryValues;

			final String[] queriesNameAndTitle = queryNameAndTile;

			if (newQuery != null) {
				queryLink = new ExpressHyperLink(queryNameAndTile[1],
						registry.getImageIcon("searchfolder.ICON"));
				queryLink.setUnderLine(false);
				queryLink.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {						
						boolean openNewTab = true;
						appPanel = (ExpressExplorerApplicationPanel) appTaskPane.getApplication().getApplicationPanel();
						// An open tab whose navigator text equals the title is selected instead of
						// opening a second tab.
						for (int i = 0; i < appPanel.getTabPane().getTabCount(); i++) {
							String strNavPan = ((NavigatorPanel) iTabbedPane.getTabComponent(appPanel.getTabPane().getTabAt(i))).toString();
							if (strNavPan.equals(queriesNameAndTitle[1])) {
								appPanel.getTabPane().setSelectedIndex(i);
								openNewTab = false;
								break;
							}
						}
						if (openNewTab) {
							// The new tab is appended, so the last index selects it; the panel's
							// open items are then saved.
							appPanel.createTab(newQuery, 
											(queriesNameAndTitle.length >= 2) ? queriesNameAndTitle[1] : null,
											queriesNames, queriesValues, false);
							int numberOfTabs = appPanel.getTabPane().getTabCount();
							appPanel.getTabPane().setSelectedIndex(numberOfTabs - 1);
							appPanel.saveOpenItemComponents();
						}

						// Closes the "View All" popup when the click came from inside it.
						if (viewAllOpenPopUp != null && viewAllOpenPopUp.isVisible()) {
							viewAllOpenPopUp.setVisible(false);
						}
					}
				});
			}

		} catch (Exception exception) {
		}

		return queryLink;
	}

	/**
	 * Removes the component from dataList and writes the shorter list back.
	 */
	public void removeOpenItem(InterfaceAIFComponent compObj) {
		this.remove(compObj);
		setPreferenceData(theSession);
	}

	/**
	 * Does nothing unless a session was already set. It clears the preference entry first and then
	 * dataList; nothing here redraws the section.
	 */
	public void removeAllOpenItems() {
		try {
			if (theSession != null) {
				theSession = (IMANSession) appTaskPane.getSession();
				IMANPreferenceService service = theSession.getPreferenceService();
				service.setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, null);
				dataList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds entryKey from the application class. For user id u1 in the PSE application the key is
	 * "com.velnerix.iman.pse.PSEApplication_u1_query_". Any other application gets "u1_query_".
	 * If there is no session, the key stays as it was.
	 */
	public void setPreferenceStr(String selectedApp) {

		String appType = null;

		if (selectedApp != null) {
			if (selectedApp.equals("com.velnerix.iman.pse.PSEApplication")) {
				appType = "PSE";

			} else if (selectedApp.equals("com.velnerix.cme.pmp.PMPApplication")) {
				appType = "PMP";

			} else if (selectedApp.equals("com.velnerix.cme.mrm.MRMApplication")) {
				appType = "MRM";
			}

		}

		try {

			if (theSession != null) {

				if (appType != null) {

					if (appType.equals("PSE") || appType.equals("PMP")
							|| appType.equals("MRM")) {

						entryKey = selectedApp + "_"
								+ theSession.getUser().getUserId() + "_query_";
					}
				} else {
					entryKey = theSession.getUser().getUserId() + "_query_";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void reload() {

		// Clearing first stops repeated calls from stacking rows.
		taskPaneSectionContents.removeAll();
		
		// Only the first five entries are shown here; the rest are reachable through "View All"
		for (int i = 0; i <= 4 && i < dataList.size(); i++) {
			if (dataList.elementAt(i) instanceof InterfaceAIFComponent) {
				
				InterfaceAIFComponent comp = (InterfaceAIFComponent) dataList
						.elementAt(i);
				
				TCSectionComponent openItemComp = new TCSectionComponent(
						appTaskPane, comp);

				taskPaneSectionContents.add("top.nobind.left.center",
						openItemComp);

			} else {
				ExpressHyperLink queryObjectLink = addOpenItemQuery(dataList.elementAt(i).toString());
				if (queryObjectLink != null) {
					taskPaneSectionContents.add("top.nobind.left.center",queryObjectLink);
				}
			}
		}
		
		// validate and repaint make the changed children show at once.
		validate();		
		repaint();		
	}

	/**
	 * Appends the saved entries to dataList in their stored order. Component strings are converted
	 * in one batch and handed out in order through the counter u. For example, entries [a,
	 * ___inbox___, u1_query_2, b] give theObj [a, b] and comp [A, B], and the second pass adds A,
	 * the inbox, "u1_query_2" and B. If the batch conversion throws, comp stays null and only the
	 * inbox and query entries are added.
	 */
	public void populateDataListVector() {

		String[] entries = null;

		try {
			// Query keys are recognised by containing the user id followed by "_query_", the same
			// suffix that setPreferenceStr puts into entryKey.
			String sessionQueryStrValue = theSession.getUser().getUserId()
					+ "_query_";

			IMANPreferenceService service = theSession
					.getPreferenceService();
			entries = service.getStringArray(
					IMANPreferenceService.IMAN_preference_user, entryKey);


			if (entries != null && entries.length > 0) {
				String[] theObj = null;
				Vector<String> tempVector = new Vector<String>();
				InterfaceAIFComponent comp[] = null;

				for (int i = 0; i < entries.length; i++) {

					if (entries[i].indexOf(sessionQueryStrValue) < 0
							&& !entries[i].equals(INBOX_STRING)) {
						tempVector.add(entries[i]);
					}
				}

				if (tempVector != null && tempVector.size() > 0) {
					theObj = new String[tempVector.size()];

					theObj = tempVector.toArray(new String[tempVector
							.size()]);
				}

				try {
					if (theObj != null && theObj.length > 0) {
						comp = theSession.stringToComponent(theObj);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// u walks comp in step with the component entries, since comp holds them in the
				// order they were collected.
				int u = 0;
				for (int i = 0; i < entries.length; i++) {

					if (entries[i] != null && entries[i] != " " && entries[i].length() > 0) {

						try {
							if (entries[i].equals(INBOX_STRING)) {

								IMANComponent userInBoxObj = theSession
										.getUser().getUserInBox();

								if (userInBoxObj != null) {
									this.add(userInBoxObj);
								}
							} else if (entries[i].indexOf(sessionQueryStrValue) < 0) {

								if (comp != null && comp.length > 0 && u < comp.length) {

									this.add(comp[u]);
									u++;
								}

							} else {
								this.add(entries[i]);
							}
						} catch (IMANException exception) {
							exception.printStackTrace();
						}
					}

				}

				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
