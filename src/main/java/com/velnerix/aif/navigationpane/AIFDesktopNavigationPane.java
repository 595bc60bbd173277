package com.velnerix.aif.navigationpane;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.DefaultAIFUIApplication;
import com.velnerix.aif.ExpressAIFUIApplicationLink;
import com.velnerix.iman.common.taskpane.TCAdvancedSearchPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Instancer;
import com.velnerix.util.MLabel;
import com.velnerix.util.Painter;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <P>The overall navigation pane for an RAC desktop.  It is assumed that
 * the navigation pane is decomposed into a primaryPanel, secondaryPanel, 
 * and the actual content pane itself.</P>  
 * 
 */
public class AIFDesktopNavigationPane extends JPanel {

	/** a reference to the RAC desktop this navigation pane is contained in */
	protected AIFDesktop desktop = null;

	/** the main registry */
	private Registry registry = null;

	/** the secondary applications panel that gets inserted */
	private SecondaryApplicationsPanel secondaryPanel = null;

	/** the primary applications panel that gets inserted */
	private PrimaryApplicationsPanel primaryPanel = null;

	/** the working area associated with this navigation pane */
	private JPanel contentArea = null;

	/** a collection of a application task panes */
	private Hashtable appTaskPanes = null;

	/** a referene to the current application task pane assigned to the desktop */
	private ApplicationTaskPane currentAppTaskPane = null;

	/** a reference to the main iman session instance for this navigation pane */
	private IMANSession session = null;

	/**
	 * Creates an instance of <code>AIFDesktopNavigationPane</code>.
	 * @param desktop The desktop this navigation belongs to.
	 */
	public AIFDesktopNavigationPane(AIFDesktop desktop) {
		// Leaves the session null, so loadApplicationTaskPane never builds a task pane for the
		// Explorer, PSE, PMP or MRM applications from a pane made this way.
		super(new VerticalLayout(0, 0, 0, 0, 0));
		this.desktop = desktop;
		init();
	}

	/**
	 * Creates an instance of <code>AIFDesktopNavigationPane</code>.
	 * @param desktop The desktop this navigation belongs to.
	 * @param session
	 */
	public AIFDesktopNavigationPane(AIFDesktop desktop, IMANSession session) {
		super(new VerticalLayout(0, 0, 0, 0, 0));
		this.desktop = desktop;
		// Set before init, so getSession already returns it while init hands this pane to the
		// primary and secondary panels.
		this.session = session;
		init();
	}

	/**
	 * Returns a reference to the desktop to which this navigation pane
	 * is attached.
	 * @return AIFDesktop The desktop to which this application belongs.
	 */
	public AIFDesktop getDesktop() {
		return desktop;
	}

	public IMANSession getSession() {
		return session;
	}

	/**
	 * Returns a reference to the currently loaded task pane.
	 * @return ApplicationTaskPane
	 */
	public ApplicationTaskPane getCurrentTaskPane() {
		return currentAppTaskPane;
	}

	/**
	 * Closes the task pane registered for the given application.
	 * @param app the application whose task pane is to be closed
	 */
	public void close(AbstractAIFUIApplication app) {
		ApplicationTaskPane pane = null;
		// The default application is never closed here. Other panes are keyed by the application's
		// fully qualified class name, and with no entry there is nothing to close. app must not be
		// null.
		if (!(app instanceof DefaultAIFUIApplication)) {
			if (appTaskPanes.containsKey(app.getClass().getName())) {
				pane = (ApplicationTaskPane) appTaskPanes.get(app.getClass().getName());
				pane.close();
			}
		}
	}

	/**
	 * Puts together quick links to various apps in the express administrator application.
	 * @param desktop The desktop to bind each quick link to.
	 * @return JPanel The panel containing each quicklink
	 */
	private JPanel adminQuickLinks(AIFDesktop desktop) {
		// One quick link is made per comma-separated registry entry, in registry order.
		String[] apps = this.registry.getStringArray("ExpressAdministrator.APPLICATIONS", ",");
		JPanel adminLinks = new JPanel(new VerticalLayout(8, 0, 0, 0, 0));
		adminLinks.setBackground(Color.WHITE);
		adminLinks.setOpaque(false);
		// Fixed 220 by 650 preferred size, whatever the number of links.
		adminLinks.setPreferredSize(new Dimension(220, 650));
		for (int i = 0; i < apps.length; i++) {
			adminLinks.add("top.nobind.left.left", new ExpressAIFUIApplicationLink(apps[i], desktop));
		}
		return adminLinks;
	}

	/**
	 * Loads the application task pane by the app's class name.
	 * @param appName The application's class name to load.
	 */
	public void loadApplicationTaskPane(String appName) {
		// The content area is cleared for every name, but only "adminApplication" puts anything
		// back and revalidates.
		this.contentArea.removeAll();

		if (appName.equals("adminApplication")) {
			JPanel adminPanel = adminQuickLinks(this.desktop);
			this.contentArea.add("unbound.bind", adminPanel);
			validate();
			repaint();
		}
	}

	/**
	 * Removes the current application taskpane from the navigation pane and
	 * inserts the task pane for the specified <code>application</code>.
	 * @param application The run that is to have its task pane loaded
	 */
	public void loadApplicationTaskPane(AbstractAIFUIApplication application) {
		// The previous pane is emptied of its children and taken out of the content area here. If
		// no branch below assigns a new pane, that same emptied pane is added again at the end.
		if (this.currentAppTaskPane != null) {
			this.currentAppTaskPane.removeAll();
			this.contentArea.remove(this.currentAppTaskPane);
		}

		// Substring test on the fully qualified class name, so any class whose package or name
		// contains Explorer, PSE, PMP or MRM matches.
		if ((application.getClass().getName().indexOf("Explorer") >= 0) || (application.getClass().getName().indexOf("PSE") >= 0) || (application.getClass().getName().indexOf("PMP") >= 0) || (application.getClass().getName().indexOf("MRM") >= 0)) {
			// Without a logged-in session the current pane is left as it was.
			if ((this.session != null) && this.session.isLoggedIn()) {
				String appTaskPane = this.registry.getString("TCApplication.TASK_PANE");
				try {
					// The pane class comes from the registry and is built reflectively with the
					// application as its only constructor argument. On failure the trace is
					// printed and the previous pane stays current.
					this.currentAppTaskPane = (com.velnerix.aif.navigationpane.ApplicationTaskPane) Instancer.newInstanceEx(appTaskPane, new Object[] { application });
					appTaskPanes.put(application.getClass().getName(), this.currentAppTaskPane);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (application.getClass().getName().indexOf("DefaultAIFUIApplication") >= 0) {
			this.currentAppTaskPane = new com.velnerix.aif.navigationpane.GettingStartedTaskPane(application);
			// The welcome panel is added to the application's own panel only when this URL key is
			// missing or empty.
			String appUrl = this.registry.getString("myTeamCenterApp.URL", "");
			if (appUrl.length() == 0) {
				this.getCurrentTaskPane().getApplication().getApplicationPanel().add(new WelcomePanel());
			}
		}
		// Null only when no pane has been created yet. Other application classes fall through and
		// keep the previous pane.
		if (this.currentAppTaskPane != null) {
			this.contentArea.add("unbound.bind", this.currentAppTaskPane);
		}
		validate();
		repaint();
	}

	/**
	 * Brings together the base numocs for this pane.
	 */
	private void init() {
		registry = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");

		// holds the application task panes
		appTaskPanes = new Hashtable();

		// navigation pane
		setBackground(Color.white);

		// place the header of the navigation pane naturally along the top
		add("top.bind", createHeader());

		// create the primary and secondary navigation panels
		this.primaryPanel = new com.velnerix.aif.navigationpane.PrimaryApplicationsPanel(this);
		// contentArea is still null while these two panels are constructed.
		this.secondaryPanel = new SecondaryApplicationsPanel(this);

		// and place the secondary above the primary
		add("bottom.bind", this.secondaryPanel);
		add("bottom.bind", this.primaryPanel);

		// create the content area itself but don't populate it
		contentArea = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
		// Transparent so the white background of this pane shows through.
		contentArea.setOpaque(false);

		// place the content area immediately under the task pane
		add("unbound.bind", contentArea);
	}

	/**
	 * Gets the current primary applications panel instance for this pane
	 * @return the primary application panel for this navigation pane
	 */
	public PrimaryApplicationsPanel getPrimaryApplicationsPanel() {
		return this.primaryPanel;
	}

	/**
	 * Gets the current secondary applications panel instance for this pane
	 * @return the secondary application panel for this navigation pane
	 */
	public SecondaryApplicationsPanel getSecondaryApplicationsPanel() {
		return this.secondaryPanel;
	}

	/**
	 * Moves the secondary application to the primary section
	 */
	public void moveSecondaryAppToPrimary() {
		String appName = this.secondaryPanel.popApplication();
		// The popped name is also removed explicitly before it is appended to the primary panel.
		// validate and repaint then relayout both panels.
		this.secondaryPanel.removeApplication(appName);
		this.primaryPanel.addApplication(appName);
		validate();
		repaint();
	}

	/**
	 * Moves the primary application to the secondary section
	 */
	public void movePrimaryAppToSecondary() {
		String appName = this.primaryPanel.popApplication();
		this.primaryPanel.removeApplication(appName);
		// Index 1 equals ApplicationListHelper.BEGINNING.
		this.secondaryPanel.addApplication(appName, 1);
		validate();
		repaint();
	}

	/**
	 * Puts together the header for this pane
	 */
	private JPanel createHeader() {
		// super.paint runs first, so the gradient is drawn over the header's children. The start
		// and end keys are swapped relative to the primary button's gradient.
		JPanel header = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0)) {
			public void paint(Graphics g) {
				super.paint(g);
				Color startColor = RACColors.getColor("RAC.NavigationButtonGradientEnd");
				Color endColor = RACColors.getColor("RAC.NavigationButtonGradientStart");
				Painter.paintVerticalGradient(this, g, startColor, endColor);
			}
		};
		// init runs inside the constructor, so getWidth() is still 0 here. Only the 20-pixel
		// height is a meaningful preference.
		header.setPreferredSize(new Dimension(getWidth(), 20));
		return header;
	}

	private class WelcomePanel extends JPanel {

		/**
		 * Create a WelcomePanel component.
		 *  
		 */
		public WelcomePanel() {
			// Inner class: getDesktop() below reads the enclosing navigation pane's desktop. Texts
			// and icons come from the aif registry, not the navigation pane registry.
			super(new VerticalLayout(15, 45, 15, 35, 15));

			Registry reg = Registry.getRegistry("com.velnerix.aif.aif");

			// header panel
			JLabel label = new JLabel(reg.getString("teamCenterExpress.NAME"), reg.getImageIcon("com.velnerix.aif.DefaultAIFUIApplication" + ".ICON"), SwingConstants.LEFT);

			// set the font to a larger size
			Font labelFont = label.getFont();
			// Keeps the font family but forces plain 18 point.
			label.setFont(new Font(labelFont.getName(), Font.PLAIN, 18));

			this.add("top.nobind.left.center", label);

			// first paragraph
			MLabel messageLabel = new MLabel(reg.getString("welcomeText"));
			messageLabel.setMarginWidth(6);
			messageLabel.setTextAlignment(SwingConstants.LEFT);
			this.add("top.nobind.left.top", messageLabel);

			// Question answer section
			this.add("top", new JLabel(reg.getString("questionAnswer")));
			JLabel stepOne = new JLabel("\u2022    ");
			JLabel stepTwo = new JLabel("\u2022   ");
			JLabel stepThree = new JLabel("\u2022   ");
			JPanel panel;

			final String explorerAppName = "com.velnerix.iman.explorer.ExplorerApplication";
			final String pseAppName = "com.velnerix.iman.pse.PSEApplication";

			// enter data location
			panel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
			panel.setBackground(Color.WHITE);
			panel.add("left", stepOne);
			panel.add("right", new JLabel(reg.getString("enterPartNumber")));
			this.add("top.nobind.left", panel);

			// open from hierarchy location
			panel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
			panel.setBackground(Color.WHITE);
			panel.add("left", stepTwo);
			panel.add("right", new JLabel(reg.getString("clickApplication")));
			this.add("top.nobind.left", panel);

			// click on the object
			panel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
			panel.setBackground(Color.WHITE);
			panel.add("left", stepThree);
			panel.add("right", new JLabel(reg.getString("clickObject")));
			this.add("top.nobind.left", panel);

			// second paragraph
			messageLabel = new MLabel(reg.getString("footText"));
			messageLabel.setMarginWidth(6);
			messageLabel.setTextAlignment(SwingConstants.LEFT);
			this.add("top.nobind.left.top", messageLabel);

			// search for a part
			panel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
			panel.setOpaque(false);
			panel.add("left", new JLabel(reg.getString("findAPart")));
			panel.add("right", new TCAdvancedSearchPanel(getDesktop(), false));
			this.add("top.nobind.left", panel);

			// view and edit pse
			final HyperLink viewEditProd = new HyperLink(reg.getString("viewEditPSE"), reg.getImageIcon(pseAppName + ".ICON"));

			// The listener reads the action command at click time, so the command, not the
			// captured name, decides which application is posted.
			viewEditProd.setActionCommand(pseAppName);
			viewEditProd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getDesktop().postApplication(viewEditProd.getActionCommand());
				}
			});

			// see inbox contents
			final HyperLink seeInbox = new HyperLink(reg.getString("openMyInbox"), reg.getImageIcon(explorerAppName + ".ICON"));

			seeInbox.setActionCommand(explorerAppName);
			seeInbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getDesktop().postApplication(seeInbox.getActionCommand());
				}
			});

			this.add("top.nobind.left", viewEditProd);
			this.add("top.nobind.left", seeInbox);

			setOpaque(false);
		}

		/**
		 * Paint the panel completely when necessary.
		 *  
		 */
		public void paint(Graphics g) {
			Dimension size = getSize();
			Graphics2D g2 = (Graphics2D) g;
			// This installs the gradient as the current paint and fills the panel with it before
			// the children are painted. Example: a 400 by 300 panel runs from (100,100) to
			// (300,200). Below 200 wide or high, the end point passes the start and the direction
			// flips.
			g2.setPaint(new GradientPaint(100, 100, new Color(232, 232, 232), size.width - 100, size.height - 100, new Color(250, 250, 250)));
			g2.fillRect(0, 0, size.width, size.height);
			super.paint(g);
		}
	}
}
