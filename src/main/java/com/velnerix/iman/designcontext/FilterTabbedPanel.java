/*
 * Keeps a tabbed pane of search panels for the design context application, starting with one tab
 * that shows the given filter configuration panel. A shared mouse adapter opens a popup menu on
 * right-clicked tabs. Each later call to addNewTab places a fresh panel in the selected tab's
 * slot, moves the previously selected panel to the end, and renumbers titles from tabCount.
 * Tooltip updates and panel lookups always act on whichever tab is currently selected.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FilterTabbedPanel extends JPanel
{
	
	protected iTabbedPane  filterTabbedPane;
	protected IMANSession          session; 
	protected AbstractAIFUIApplication  designContextApp;
	protected Registry     appReg;
	public JPanel currentFilterConfigurationPanel;
	protected FilterConfigurationPanel filterConfigurationPanel;
	private ContextConfigurationPanel contextConfigurationPanel;
	private DesignContextPopupMenu popupMenu;
	private MouseAdapter mouseAdapter;
	
	int tabCount = 0;
	private int currentTabIndex = 0;

	public FilterTabbedPanel(AbstractAIFUIApplication dCApp, FilterConfigurationPanel fConfPanel, ContextConfigurationPanel cConfPanel) {

		super(new BorderLayout());
		this.appReg = Registry.getRegistry(this);
		filterConfigurationPanel = fConfPanel;
		contextConfigurationPanel = cConfPanel;
		designContextApp = dCApp;
		this.session = (IMANSession) dCApp.getSession();

		// Create the module tabs
		this.filterTabbedPane = new iTabbedPane() {

			// Method called when a tab is clicked.
			public void tabSelected( Tab tab ) {
				// Swing takes a component out of any earlier parent when it is added, so each
				// selection puts the button back into this panel's button bar.
				super.tabSelected(tab);
				Component component = tab.getPanel();
				if (component instanceof FilterConfigurationPanel){
					FilterConfigurationPanel filPanel = (FilterConfigurationPanel) component;
					filPanel.buttonsPanel.add("left.bind.center.center", filPanel.mruButton);
				}
			}
		};// End of iTabbedPane Statement.
		/**
		 * Adds a mouse motion listener that resets the cursor to the default one.
		 */
		this.filterTabbedPane.addMouseMotionListener( new MouseMotionListener() {

			public void mouseDragged( MouseEvent event ) {

			}

			// Only mouseMoved resets the cursor, and it does so for the whole FilterTabbedPanel,
			// not just the tab strip.
			public void mouseMoved( MouseEvent event ) {
				FilterTabbedPanel.this.setCursor( Cursor.getDefaultCursor() );
			}
		});
		this.popupMenu = new DesignContextPopupMenu(designContextApp.getDesktop(), session);
		this.mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The equality test means only a plain right press opens the menu; a right press
				// with Shift held gives BUTTON3_MASK plus SHIFT_MASK and is ignored.
				int modifiersEx = e.getModifiers();
				if ( modifiersEx == MouseEvent.BUTTON3_MASK)
				{		
					popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
					// The cast needs designContextApp to be a DesignContextApplication, and the
					// menu item is only ever disabled here, never re-enabled.
					if( ((DesignContextApplication)designContextApp).appPanel.scObject == null ){
						popupMenu.saveContextObjectAs.setEnabled( false );
					}
				}
			}
		};

		// The listener goes on the returned Tab, so right-clicking the tab header is what opens
		// the popup.
		this.filterTabbedPane.addTab(appReg.getString("searchPanel", "Search Panel"), appReg.getImageIcon("localQuery.ICON"), filterConfigurationPanel,  appReg.getString("searchResult", "Search Results")).addMouseListener(mouseAdapter);
		this.filterTabbedPane.setSelectedIndex(0);
		// Add the tabbed pane to a panel with vertical layout
		JPanel dummyPanel = new JPanel(new VerticalLayout(1, 0, 1, 1, 1));
		dummyPanel.add(this.filterTabbedPane, "unbound");
		this.add(filterTabbedPane,BorderLayout.CENTER);
		
		this.validate();
		this.repaint();

	}

	public void addNewTab(FilterConfigurationPanel fConfPanel ) {
		
		// Incremented first, so the first call titles its tab with suffix 1, and index tabCount is
		// taken to be the last tab.
		tabCount += 1;
		
		String tabTitle = appReg.getString("searchResult", "Search Result...") + tabCount;
		String tabTooltip = null;
		if ( fConfPanel == null ){
			fConfPanel =  contextConfigurationPanel.getNewFilterConfigurationPanel( null );
		}
		JPanel tabPanelZero = fConfPanel;

		Tab tab = this.filterTabbedPane.addTab(appReg.getString("searchPanel", "Search Panel"), appReg.getImageIcon("localQuery.ICON"), tabPanelZero,  appReg.getString("baseFilter", "Base Filter"));
		tab.addMouseListener(mouseAdapter);
		currentTabIndex = this.filterTabbedPane.getSelectedIndex();
		// Example: one tab at index 0 is selected, so tabCount is 1 and the new tab is appended.
		// The selected tab moves last, the new tab moves to index 0 titled "Search Panel", and
		// index 1 is titled with suffix 1 and selected.
		this.filterTabbedPane.moveLast( this.filterTabbedPane.getCurrentSelectedTab() );

		this.filterTabbedPane.moveTabTo(tab, currentTabIndex);
		if(tabCount > 1){
			// Index tabCount now holds the previously selected panel, so its title passes to the
			// new tab in that slot before being replaced below.
			String tString = this.filterTabbedPane.getTitleAt( tabCount );
			this.filterTabbedPane.setTitleAt( currentTabIndex, tString);
		} else {
			this.filterTabbedPane.setTitleAt( 0, appReg.getString("searchPanel", "Search Panel"));

		}
		this.filterTabbedPane.setTitleAt( tabCount, tabTitle );
		this.filterTabbedPane.setSelectedIndex(tabCount);
		// The panel must already be inside a container, otherwise getParent returns null and this
		// throws.
		this.getParent().validate();
		this.getParent().repaint();
	}

	public void updateToolTipText( Vector searchCriteriaVector ) {

		Tab currentTab = this.filterTabbedPane.getCurrentSelectedTab();
		String currentTip =  currentTab.getToolTipText();
		if ( searchCriteriaVector != null && searchCriteriaVector.size() > 2){
			// The tip must have at least 14 characters, and element 2 at least 12 characters and
			// be a String, or this throws; a null vector or one with two elements or fewer leaves
			// the tip unchanged.
			String subsCurTip = currentTip.substring( 0, currentTip.length() - 14 );
			currentTab.setToolTipText(subsCurTip + "<p>---------------</p>" + ((String) searchCriteriaVector.elementAt( 2 )).substring( 12 ));
		}
	}
	
	
	// Only addNewTab sets this value, so it is the selection at the last tab insertion, not the
	// current selection.
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	public JPanel getCurrentFilterConfPanel() {
		currentFilterConfigurationPanel = (JPanel)filterTabbedPane.getCurrentSelectedTab().getPanel();
		return currentFilterConfigurationPanel;
	}


}
