package com.velnerix.aif.navigationpane;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.taskpane.TCAdvancedSearchPanel;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * The structure of all <CODE>TaskPane</CODE> instances. 
 * Assigns a general structure of all application task
 * panes.
 * 
 */
public abstract class ApplicationTaskPane extends JPanel {

  /** the Quick links section name */
  public static final String QUICK_LINKS_SECTION = "QuickLinksSection";

  /** the Open Items section name */
  public static final String OPEN_ITEMS_SECTION = "OpenItemsSection";

  /** the History section name */
  public static final String HISTORY_SECTION = "HistorySection";

  /** the Favorites section name */
  public static final String FAVORITES_SECTION = "FavoritesSection";

  /** the I Want To... section name */
  public static final String IWANT_TO_SECTION = "IWantToSection";

  /** a reference to the application bound to this task pane */
  private AbstractAIFUIApplication app = null;

  /** the main contents of the task pane */
  private JPanel contents = null;

  /** a reference to the main registry */
  private Registry registry = null;

  /** the AIFSession object for this application */
  private AbstractAIFSession session = null;

  /** sections that load themselves into the task pane */
  private Hashtable sections = null;

  /** A reference to the <code> ExpressExplorerApplicationPanel </code> for the explorer application.  This is needed in order to
  * access correctly sized versions of various panels.
  */
  protected ExpressExplorerApplicationPanel appPanel;

  // A <code>SearchCriteriaPanel</code> for the explorer task pane
  protected SearchCriteriaPanel criteriaPanel = null;

  /** a reference to the desktop to which the application is associated */
  private AIFDesktop desktop = null;

  /**
   * Creates an instance of <code>ApplicationTaskPane</code>.
   * @param app The application this task pane is bound to.
   */
  public ApplicationTaskPane(AbstractAIFUIApplication app) {
    // session and desktop are read from app before init, because init builds the search panel from
    // them. app must not be null.
    super(new VerticalLayout(2, 2, 2, 2, 2));
    this.app = app;
    this.session = app.getSession();
    this.desktop = this.app.getDesktop();
    init();
  }

  /**
   * Returns the application to which this task pane is attached.
   * @return AbstractAIFUIApplication The application this task pane is bound to.
   */
  public AbstractAIFUIApplication getApplication() {
    return this.app;
  }

  /**
   * Returns the session for this task pane.
   * @return AbstractAIFSession
   */
  public AbstractAIFSession getSession() {
    return this.session;
  }

  /**
   * Returns the main registry for this task pane.
   * @return Registry
   */
  public Registry getRegistry() {
    return this.registry;
  }

  /**
   * Adds a <code>comp</code> component at the specified <code>index</code>.
   * @param comp The component to place.
   * @param index The placement location.
   */
  public void add(InterfaceAIFComponent comp, int index) {

  }

  /**
   * The specific task pane being closed.  Needs to do whatever is necessary
   * to remove itself from memory.
   */
  public void close() {

  }

  /**
   * Gets a specific task pane section being requested.
   * @param sectionName The section name (look on the constants)
   * @return ApplicationTaskPaneSection Null if not found.
   */
  public ApplicationTaskPaneSection getSection(String sectionName) {
    // Hashtable rejects a null key, so a null section name throws. An unknown name returns null.
    ApplicationTaskPaneSection section = null;
    if (this.sections.containsKey(sectionName))
      section = (ApplicationTaskPaneSection) this.sections.get(sectionName);
    return section;
  }

  /**
   * After all the secions have been created they need to be loaded.
   */
  protected void loadTaskPaneSections() {
    // Hashtable enumeration order is unspecified, so sections load in no particular order, not in
    // display order.
    Enumeration keys = this.sections.keys();
    while (keys.hasMoreElements()) {
      ApplicationTaskPaneSection section = (ApplicationTaskPaneSection) this.sections.get(keys.nextElement());
      section.load();
    }
  }

  /**
   * Create a search panel for searching.
   * @param full true for entire search panel, false only for search box only.
   * 
   */
  public JPanel createSearchPanel(boolean full) {
    // Called from init during construction, so an override runs before the subclass's own field
    // initializers and constructor body.
    return new TCAdvancedSearchPanel(this.session, this.desktop, full);
  }

  /**
   * A specific search panel is requesting to execute a search.
   * @param searchClass The searches class name
   * @param searchClassName The name of the search.
   * @param searchCriteria The search parameters.
   */
  protected void executeSearch(String searchClass, String searchClassName, String searchCriteria) {

  }

  /**
   * Instantiates the quick links section.
   * @return ApplicationTaskPaneSection Your implementation of the section.
   */
  protected abstract ApplicationTaskPaneSection createQuickLinksSection();

  /**
   * Instantiates the open items section.
   * @return ApplicationTaskPaneSection Your implementation of the section.
   */
  protected abstract ApplicationTaskPaneSection createOpenItemsSection();

  /**
   * Instantiates the history section.
   * @return ApplicationTaskPaneSection Your implementation of the section.
   */
  protected abstract ApplicationTaskPaneSection createHistorySection();

  /**
   * Instantiates the favorites section.
   * @return ApplicationTaskPaneSection Your implementation of the section.
   */
  protected abstract ApplicationTaskPaneSection createFavoritesSection();

  /**
   * Instantiates the I want to section.
   * @return ApplicationTaskPaneSection Your implementation of the section.
   */
  protected abstract ApplicationTaskPaneSection createIWantToSection();

  /**
   * Brings together the based elements for this class.
   * 
   */
  private void init() {
    // The create methods below are also called from the constructor. Subclass fields are still at
    // their default values when they run.
    this.registry = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");

    setOpaque(false);

    // instantiate sections list
    this.sections = new Hashtable(5);

    // main content stack area
    this.contents = new JPanel(new VerticalLayout(3, 2, 2, 0, 0));
    this.contents.setBackground(RACColors.getColor("RAC.white"));
    this.contents.setOpaque(false);

    // to change a specific section override the corresponding
    // function performing the update
    this.contents.removeAll();

    // Stacked top to bottom in add order: the search panel, then the five sections divided by
    // separators, with none after the last.
    this.contents.add("top.bind", createSearchPanel(true));
    this.contents.add("top.bind", new Separator());

    ApplicationTaskPaneSection section = createQuickLinksSection();
    // Hashtable.put throws on a null value, so every create method must return a section.
    this.sections.put(QUICK_LINKS_SECTION, section);
    this.contents.add("top.bind", section);
    this.contents.add("top.bind", new Separator());

    section = createOpenItemsSection();
    this.sections.put(OPEN_ITEMS_SECTION, section);
    this.contents.add("top.bind", section);
    this.contents.add("top.bind", new Separator());

    section = createHistorySection();
    this.sections.put(HISTORY_SECTION, section);
    this.contents.add("top.bind", section);
    this.contents.add("top.bind", new Separator());

    section = createFavoritesSection();
    this.sections.put(FAVORITES_SECTION, section);
    this.contents.add("top.bind", section);
    this.contents.add("top.bind", new Separator());

    section = createIWantToSection();
    this.sections.put(IWANT_TO_SECTION, section);
    this.contents.add("top.bind", section);

    // Sections are loaded only after contents is attached to this pane.
    add("unbound.bind", this.contents);

    // now that all the sections have been created execute
    // the load behavoirs
    loadTaskPaneSections();
  }
}
