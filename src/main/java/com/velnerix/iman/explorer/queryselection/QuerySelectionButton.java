package com.velnerix.iman.explorer.queryselection;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * iMAN QuerySelectionButton lets the user view and run queries defined by the
 * system manager. A query is a definition that helps find information.
 *
 */
public class QuerySelectionButton extends JLabel implements ActionListener, InterfaceSignalOnClose, PropertyChangeListener, InterfaceAIFComponentEventListener, SessionChangedListener
{
	private ImageIcon icon; // button's icon
	private ImageIcon pulldown; // pull down arrow icon

	private boolean mouseInside; // is the mouse on the button?
	private boolean selected; // is the button raised?

	private JPopupMenu pm; // menu of queries
	private boolean loaded; // do we have queries?

	private IMANSession session; // current session.
	private ActionListener selectionListener; // notified when a selection is
												// made.

	private IMANComponentQuery selectedQuery; // user's selected query.

	/**
	 * Filled by loadQueries. Either may be null when the user has no such queries.
	 */
	protected IMANComponentQuery[] favoriteQueries;
	protected IMANComponentQuery[] noFavoriteQueries;

	/**
	 * File class types of Queries to display on the button
	 */
	private String[] visibleQueryTypes = null;

	/**
	 * Number of query items to show per menu until next button..
	 */
	private static int itemsPerMenuLimit = 20;

	/**
	 * Font properties
	 */
	private String fontName = null;
	private int fontSize = 10;

	public QuerySelectionButton(IMANSession session)
	{
		super();

		this.session = session;
		this.session.addAIFComponentEventListener(this);
		this.session.addSessionChangeListener(this);

		try {
			if (this.session != null){
				this.session.getPreferenceService().addPropertyChangeListener(this);
			}
		}
		catch (Exception e){
			MessageBox.post(AbstractAIFDialog.getParentFrame(this), e);
		}
		
		// Runs before the second constructor stores visibleQueryTypes. That is fine because the
		// types are only read when queries load.
		initialize();
	}

	public QuerySelectionButton(IMANSession session, String[] visibleQueryTypes)
	{
		this(session);
		this.visibleQueryTypes = visibleQueryTypes;
	}
	
	/**
	 * Returns the preferred size of the button
	 * 
	 * @return QuerySelectionButton's preferred size.
	 */
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// The extra width leaves room for the 15-pixel arrow strip drawn in paint.
		d.width += 20;
		d.height += 6;
		return d;
	}

	/**
	 * User wants to set button in depressed state.
	 * 
	 * @param selected
	 *            if true, the button is lowered and the query menu is posted.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;

		if (this.selected) {
			postQueries();
		}
		
		repaint();
	}

	/**
	 * Paints the button and the pull down arrow.
	 * 
	 * @param g
	 *            Graphics to draw on.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);

		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();
		Color shadowLine = Color.gray;

		// Clear the arrow space.
		g2.setColor(Color.white);
		// The rightmost 15 pixels hold the pull-down arrow.
		g2.fillRect(d.width - 15, 1, d.width, d.height - 1);

		// Hover without selection draws a raised frame, with a divider between label and arrow.
		// Selection draws a lowered frame.
		if (mouseInside && !selected) {
			g2.setColor(shadowLine);
			g2.drawLine(0, 0, d.width - 1, 0);
			g2.drawLine(0, 0, 0, d.height - 1);
			g2.drawLine(d.width - 14, 0, d.width - 14, d.height - 2);

			g2.setColor(shadowLine);
			g2.drawLine(d.width - 1, d.height - 1, d.width - 1, 0);
			g2.drawLine(d.width - 1, d.height - 1, 0, d.height - 1);
			g2.drawLine(d.width - 15, 0, d.width - 15, d.height - 1);
		}
		else {
			if (selected) {
				g2.setColor(shadowLine);
				g2.drawLine(0, 0, d.width - 15, 0);
				g2.drawLine(0, 0, 0, d.height - 1);

				g2.drawLine(d.width - 15, 1, d.width - 15, d.height - 1);
				g2.drawLine(d.width - 15, d.height - 1, 1, d.height - 1);
				g2.drawLine(d.width - 15, 0, d.width - 1, 0);

				g2.drawLine(d.width - 14, 0, d.width - 14, d.height - 1);
				g2.drawLine(d.width - 1, d.height - 1, d.width - 1, 0);
				g2.drawLine(d.width - 1, d.height - 1, d.width - 14, d.height - 1);

				g2.setColor(shadowLine);
			}
		}
		// The arrow is centered vertically, 10 pixels from the right edge. The pulldown icon is
		// loaded at 10 by 10.
		g2.drawImage(pulldown.getImage(), d.width - 10, (d.height - pulldown.getIconHeight()) / 2, this);
	}

	/**
	 * Initialize the button.
	 */
	private void initialize()
	{
		mouseInside = false;
		selected = false;
		loaded = false;

		Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.queryselection.queryselection");
		icon = registry.getImageIcon("search.ICON");
		pulldown = registry.getImageIcon("down.ICON", 10, 10);

		fontName = registry.getString("QueryNameFont.NAME", "Dialog");
		// The registry values override the field defaults.
		fontSize = registry.getInt("QueryNameFont.SIZE",10);
		
		setText(registry.getString("button.TITLE"));
		setIcon(icon);
		setIconTextGap(1);
		
		// Hiding the popup by any route, such as a pick, a click outside or Escape, raises the
		// button again. setSelected(false) never posts, so this cannot recurse.
		pm = new JPopupMenu() {
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				if (!visible){
					QuerySelectionButton.this.setSelected(false);
				}
			}
		};
		// Placeholder item, shown until the first load replaces the menu contents.
		pm.add(registry.getString("loadingQueries.MESSAGE"));

		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				mouseInside = true;
				repaint();
			}

			public void mouseExited(MouseEvent e) {
				mouseInside = false;
				repaint();
			}

			public void mousePressed(MouseEvent e) {
				// A press toggles the state. Becoming selected posts the menu.
				setSelected(!selected);
				repaint();
			}
		});
	}

	/**
	 * Post the query menu.
	 */
	private void postQueries()
	{
		Dimension d = getSize();
		Point l = getLocation();
		int x = l.x;
		int y = l.y + d.height;

		// The menu is shown at once, even before queries are loaded. It sits just below the
		// button, in the parent's coordinates.
		pm.show(getParent(), x, y);

		// loaded only becomes true once loadQueries has run, so each post before then queues
		// another load.
		if (!loaded) {
			session.queueOperation(new AbstractAIFOperation() {
				public void executeOperation() {
					loadQueries();
				}
			});
		}
	}

	/**
	 * Action listener for specific query menu item. Update the label of the
	 * button, sets the selected query, and notifies its action listener that
	 * the query has been updated.
	 * 
	 * @param e
	 *            event describing user action selection.
	 */
	public void actionPerformed(ActionEvent e)
	{
		QueryMenuItem mi = (QueryMenuItem) e.getSource();
		setSelectedQuery(mi.getQuery());

		if (selectionListener != null) {
			selectionListener.actionPerformed(e);
		}
	}

	/**
	 * Sets the action listener for this query button.
	 * 
	 * @param al
	 *            new query button action listener.
	 */
	public void setSelectionListener(ActionListener al)
	{
		selectionListener = al;
	}

	/**
	 * Gets the last selected query.
	 * 
	 * @return the last selected query.
	 */
	public IMANComponentQuery getSelectedQuery()
	{
		return selectedQuery;
	}

	/**
	 * Sets the selected query to the parameter value and updates the label of
	 * the button.
	 * 
	 * @param query
	 *            QuerySelectionButton's new query.
	 */
	public void setSelectedQuery(IMANComponentQuery query)
	{
		// A null query shows a single space as the label.
		if (query != null) {
			setText(query.toString());
			selectedQuery = query;
		}
		else {
			setText(" ");
			selectedQuery = null;
		}

		String tt = "";
		if (selectedQuery != null){
			try {
				tt = selectedQuery.getProperty("query_desc");
				// A whitespace-only description counts as empty. In that case, or after an error,
				// the tooltip repeats the label text.
				tt = tt.trim();
			}
			catch (IMANException ie){
				MessageBox.post(AbstractAIFDialog.getParentFrame(this), ie);
			}
		}
		if (tt.length() > 0){
			setToolTipText(tt);
		}
		else {
			setToolTipText(getText());
		}
	}

	/**
	 * Load up the queries for the current user.
	 */
	private void loadQueries()
	{
		try {
			IMANComponentUser user = session.getUser();
			favoriteQueries = user.getFavoriteQueries();
			noFavoriteQueries = user.getNonFavoriteQueries();

			// When the user has neither list, every ImanQuery instance is split by position. With
			// 7 instances, the first 3 become favorites and the other 4 go under "all".
			if (favoriteQueries == null && noFavoriteQueries == null) {
				IMANComponentQueryType qt = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
				IMANComponent[] components = qt.extent();
				if (components != null && components.length > 0) {
					int len = components.length;
					int half = len / 2;
					favoriteQueries = new IMANComponentQuery[half];
					noFavoriteQueries = new IMANComponentQuery[components.length - half];

					for (int i = 0; i < half; i++) {
						favoriteQueries[i] = (IMANComponentQuery) components[i];
					}
					for (int i = half; i < len; i++) {
						noFavoriteQueries[i - half] = (IMANComponentQuery) components[i];
					}
				}
			}
			
			// loadQueries runs on the session operation queue, so the menu is rebuilt on the Swing
			// event thread. The rebuild hides the popup, which raises the button, and then reposts
			// it with the real items.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					pm.setVisible(false);
					pm.removeAll();
					
					Registry r = Registry.getRegistry(this);
					
					int g,i,j;
					int groups = 0;
					int itemNum;
					
					JMenu[] groupArray = null;

					// If the visibleQueryTypes then we will show by file type.
					if (visibleQueryTypes != null && visibleQueryTypes.length > 0) {
						groups = visibleQueryTypes.length;
						groupArray = new JMenu[groups]; 
						for (g = 0; g < groups; g++) {
							groupArray[g] = new JMenu(r.getString(visibleQueryTypes[g], visibleQueryTypes[g]));
							pm.add(groupArray[g]);
						}						
					}
					
					// Without visible types, all queries go into a single pass on the popup itself.
					int groupCount = groups == 0 ? 1 : groups;
					for (g = 0; g < groupCount; g++) {
						
						itemNum = 1;
						// Do all of the favorite queries.
						if (favoriteQueries != null && favoriteQueries.length > 0) {
							for (j = 0; j < favoriteQueries.length; j++) {
								// The groups check comes first, so visibleQueryTypes is never
								// indexed when no types were given.
								if (groups <= 0 || isItemQueryOfClass(favoriteQueries[j], visibleQueryTypes[g])){
									QueryMenuItem mi = new QueryMenuItem(favoriteQueries[j]);
									mi.addActionListener(QuerySelectionButton.this);
									
									Font qf = Utilities.validateFont(fontName, Font.PLAIN ,fontSize, favoriteQueries[j].toString());
									// When no font comes back, the item keeps its default font.
									if (qf != null){
										mi.setFont(qf);
									}
									
									if ( groups == 0){
										pm.add(mi);
									}
									else {
										groupArray[g].add(mi);
									}
									itemNum ++;
								}
							}
						}
						// Now, we have others in the menu.
						JMenu curMenu;
						if (noFavoriteQueries != null && noFavoriteQueries.length > 0) {
							// Without groups, the others go into their own "all" submenu and
							// counting restarts. With groups, they follow the favorites in the
							// same group menu after a separator.
							if (groups == 0) {
								curMenu = new JMenu(r.getString("all"));
								pm.addSeparator();
								pm.add(curMenu);
								itemNum = 1;
							}
							else {
								groupArray[g].addSeparator();
								curMenu = groupArray[g];
							}
							for (i = 0; i < noFavoriteQueries.length; i++) {
								if (groups <= 0 || isItemQueryOfClass(noFavoriteQueries[i], visibleQueryTypes[g])){
									QueryMenuItem mi = new QueryMenuItem(noFavoriteQueries[i]);
									mi.addActionListener(QuerySelectionButton.this);
									
									Font qf = Utilities.validateFont(fontName, Font.PLAIN ,fontSize, noFavoriteQueries[i].toString());
									if (qf !=null ){
										mi.setFont(qf);
									}
									curMenu.add(mi);
									// Pages long lists. After itemsPerMenuLimit items in one menu,
									// a separator and a "next" submenu are added, and later items
									// go there. With 20 per page and 45 queries, that gives 20 +
									// 20 + 5. In the grouped case itemNum carries on from the
									// favorites, so 5 matched favorites leave room for 15 before
									// the first "next".
									if (itemNum == itemsPerMenuLimit) {
										itemNum = 1;
										curMenu.addSeparator();
										JMenu nm = new JMenu(r.getString("next"));
										nm = (JMenu) curMenu.add(nm);
										curMenu = nm;
									}
									else {
										itemNum ++;
									}
								}
							}
						}						
					}	
					postQueries();					
				}
			});			
			// Set on the queue thread as soon as the rebuild is scheduled.
			loaded = true;
		}
		catch (Exception e) {
			return;
		}
	}

	/** Check if the IMANComponentQuery is of kind of Class.
	 *
	 * @param query 	Query we are checking
	 * @param	queryClass	Class in which we are trying to match.
	 * @return true if item is a kind of class queryClass
	 */
	private boolean isItemQueryOfClass(IMANComponentQuery query, String queryClass){
		
		boolean returnValue = false;
		// Only queries flagged as domain-local or run-by-usage can match a class. Any exception
		// while looking up the flag or type counts as no match.
		try {
			String qFlag = query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
			if (qFlag.equals(IMANComponentQuery.QRY_DOMAIN_LOCAL) || qFlag.equals(IMANComponentQuery.QRY_RUN_BY_USAGEWC)){
				String freeQueryClass =	query.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
					if (session.getTypeService().getTypeComponent(freeQueryClass).isTypeOf(queryClass)){
						returnValue = true;
					}
				}
			}
		catch (Exception e) {
		}
				
		return returnValue;
		
	}
	/**
	 * Listen to property change notifications for the QRYColumnsShownPref preference.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// A change to this preference only marks the queries stale. They are reloaded the next
		// time the menu is posted.
		if (e.getPropertyName().equals( "QRYColumnsShownPref")){
			refresh();
		}
		
	}

	/**
	 * Listens to AIFComponentEvents (Create and delete) for IMANQueryComponents.  If found,
	 *refresh the list of queries the next time the it's called upon.
	 * @see com.velnerix.aif.kernel.InterfaceAIFComponentEventListener#processComponentEvents(com.velnerix.aif.kernel.AIFComponentEvent[])
	 */
	public void processComponentEvents(AIFComponentEvent[] events) {
		
		IMANComponent component = null;
		boolean needsRefresh = false;
		
		// One create or delete of a query is enough to mark the list stale, so the scan stops
		// there.
		for (int i = 0; i < events.length; i ++){
			component = (IMANComponent) events[i].getComponent();
			if (component != null && component instanceof IMANComponentQuery) {
				if (events[i] instanceof AIFComponentDeleteEvent || events[i] instanceof AIFComponentCreateEvent)
				{
					needsRefresh = true;
					break;
				}
			}
		}
		
		if (needsRefresh){
			// Reloading is lazy. The current menu stays until the next post.
			loaded = false;
		}	
	}

	/**
	 * When the session changes, the queries are reloaded the next time the menu is posted.
	* @see com.velnerix.iman.kernel.SessionChangedListener#sessionChanged(com.velnerix.iman.kernel.SessionChangedEvent)
	 */
	public void sessionChanged(SessionChangedEvent e) {
		refresh();		
	}

	/**
	 * Allows you to tell the Query widget to re-load all queries.
	 *
	 */
	public void refresh(){
		loaded = false;
	}
	/**
	 * Close the Query Button data and remove listeners 
	 * @see com.velnerix.util.InterfaceSignalOnClose#closeSignaled()
	 */
	public void closeSignaled() {
		try {
			if (session != null){
				session.removeAIFComponentEventListener(this);
				session.removeSessionChangeListener(this);
				session.getPreferenceService().removePropertyChangeListener(this);
				// Clearing the session makes a second close do nothing.
				session = null;
			}
		}
		catch (Exception e){
			MessageBox.post(AbstractAIFDialog.getParentFrame(this),e);
		}
	}
}
