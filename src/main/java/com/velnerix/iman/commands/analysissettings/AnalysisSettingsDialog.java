/*
 * Builds a dialog where the user picks a preferred analysis tool, which is then saved in the
 * session's preference service. The constructor reads the user's id for the title and stacks a
 * banner of icon and bold label above a SettingsManager. The manager holds one AnalysisToolPanel.
 * Loading and saving run as AbstractAIFOperation objects, queued on the session or, with no
 * session, run on a new thread. Loading fills the combo box from the "CAE_analysis_tools"
 * preference and preselects "CAE_default_analysis_tool"; the action writes the selected string
 * back to that preference.
 */
package com.velnerix.iman.commands.analysissettings;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>com.velnerix.aif.AbstractAIFDialog</code> &nbsp;-&nbsp;
 * AnalysisSettingsDialog to read and store the preferred Analysis Tool preference.
 */
public class AnalysisSettingsDialog extends AbstractAIFDialog {
    /**
     * Cast from the AbstractAIFSession argument in the constructor, so passing any other session
     * type throws ClassCastException there.
     */
    private IMANSession session;
    protected StepPanelManager panelMgr=null;
    private Frame parent;
    /**
     * Maps keys to Vectors of values; read only by printAvailableAnalysisTools.
     */
    private Hashtable availableAnalysisToolsTable = new Hashtable();
    /**
     * Stays null if getUser throws, because the exception is caught below.
     */
    private IMANComponentUser user = null;
    private Registry registry;

	/**
	 *
	 * @param parent
	 * @param session
	 */
    public AnalysisSettingsDialog(Frame parent, AbstractAIFSession session) {
		super(parent, true);

		this.session = (IMANSession)session;
		this.parent = parent;

		String title = "";
		String name = "";

		// A failure reading the user is printed and swallowed, so the dialog is still built and
		// its title then ends in "  -  " with an empty id.
		try {
			user = this.session.getUser();
			title = user.getProperty("user_id");
			name = "";

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Must be set before the SettingsManager is created below, because the AnalysisToolPanel
		// constructor reads its title, info, tip and icon from this field.
		registry = Registry.getRegistry(this);

		//=========  Set the Dialog's Title		====================================
		String fullTitle = registry.getString("analysisSettings.TITLE") + "  -  " + title;
		setTitle(fullTitle);

		//============  Add banner/panel to main frame
		JPanel tpanel = new JPanel(new VerticalLayout(5,5,5,5,5));
        getContentPane().add(tpanel);

		//load icon image from the registry
		ImageIcon imgIcon = registry.getImageIcon("userPhoto.ICON");

		JPanel imagePanel = new JPanel(new HorizontalLayout());

		// Holds the empty name, so the banner label has no text; its font is enlarged by 4 points
		// and made bold.
		JLabel userNameLabel = new JLabel(name);
		Font fName = userNameLabel.getFont();
		userNameLabel.setFont(new Font(fName.getName(), Font.BOLD, fName.getSize()+4));

		imagePanel.add("left", new JLabel(imgIcon));
		imagePanel.add("right.nobind.right.bottom", userNameLabel);

		// "AnalysisSettings" is the cookie prefix the manager uses when restoring its saved
		// values.
		panelMgr = new SettingsManager("AnalysisSettings");

		// ------------------------------
		// Add items to dialog pane
		// ------------------------------
		tpanel.add("top.bind.right.center", imagePanel);
		tpanel.add("unbound.bind.center.top", panelMgr);

		// pack sizes the dialog to its contents before it is centred, so centring uses the final
		// size.
		pack();
		centerToScreen(1.5, 1.0);
    }

	/**
	 * Pop up the dialog
	 */
	public void run() {
		// Invoked through the runnable set by AnalysisSettingsCommand.
		setVisible(true);
	}

	/**
	 * Writes each key of availableAnalysisToolsTable with its Vector's non-null elements to
	 * standard output; on an empty table it prints only the notice line.
	 */
	public void printAvailableAnalysisTools() {
		if (availableAnalysisToolsTable.isEmpty()) {
			System.out.println("There are no available analysis tools.");
		}

		// Numbers entries from 1 in the table's key enumeration order, which Hashtable does not
		// fix.
		int ii=0;
		for (Enumeration em = availableAnalysisToolsTable.keys(); em.hasMoreElements(); ) {
			Object key = em.nextElement();
			Vector vt = (Vector)availableAnalysisToolsTable.get(key);
			ii++;

			System.out.print("Tool "+ii+",  name: "+key+" ;\tavailableAnalysisTools are: ");

			int sizz = vt.size();
			for (int j = 0; j < sizz ; j++) {
				Object vj = vt.elementAt(j);
				if (vj != null) {
					System.out.print("\t"+vj.toString());
				}
			}
			System.out.println("\n");
		}
	}

	/**
	 * AnalysisSettingsDialog.AnalysisToolPanel
	 * A step panel for choosing an analysis tool.
	 */
	protected class AnalysisToolPanel extends AbstractStepPanel {
		protected JComboBox    comboTools;
		protected JCheckBox		checkJournalling;
		protected JCheckBox		checkAppLogging;

		public AnalysisToolPanel() {
			super(registry.getString("analysisTool.TITLE"),
				  registry.getString("analysisTool.INFO"),
				  registry.getString("analysisTool.TIP"),
				  registry.getImageIcon("analysisTool.ICON"));

			setLayout(new VerticalLayout());

			//--------Tools combobox--------------------------------
			comboTools = new SearchableComboBox(true) {  // <= searchable, search as you type
                public String getToolTipText(MouseEvent e) {
                    Object item = getSelectedItem();
                    return (item == null ? null : item.toString());
                }
            };

			comboTools.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					IMANComponentGroup selectGroup = (IMANComponentGroup )comboTools.getSelectedItem();
					if (selectGroup == null) return;
					String[] availableAnalysisTools = null;
					availableAnalysisTools = readAvailableAnalysisTools();
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					if (availableAnalysisTools != null && availableAnalysisTools.length > 0)
						model = new DefaultComboBoxModel(availableAnalysisTools);
					comboTools.setModel(model);
					String recentlyUsedTool = null;
					recentlyUsedTool = readAnalysisToolPreference();
					if (recentlyUsedTool != null) {
						comboTools.setSelectedItem(recentlyUsedTool);
					}
				}
			});
			//-------------Layout----------------------------------
			JPanel box = new JPanel(new PropertyLayout());
			JLabel toolsLabel = new JLabel(registry.getString("tools"));
			comboTools = new SearchableComboBox(true) {  //<= searchable, search as you type
				public String getToolTipText(MouseEvent e) {
					Object item = getSelectedItem();
					return (item == null ? null : item.toString());
				}
			};
			//----Add to box--------------
			box.add("1.1.right.top.preferred.preferred", toolsLabel);
			box.add("1.2.left.top.preferred.preferred", comboTools);

            add("top.bind.left.top", box);
		}

		/**
		 * Read the names of the available analysis tools from the preferences.
		 */
		protected String[] readAvailableAnalysisTools() {
			// The defaults are returned only when the preference read throws, after the error is
			// posted. A null or empty result from the service is returned as is.
			String[] tools = {"HyperMesh","SOFY"};
			try {
				tools = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools");
			} catch (IMANException e) {
				MessageBox.post(parent, e);
			}

			return tools;
		}

		/**
		 * Read the preferred analysis tool from the preferences.
		 */
		protected String readAnalysisToolPreference() {
			// Returns null when the read throws or no value is stored.
			String recentlyUsedAnalysisTool = null;
			try {
				recentlyUsedAnalysisTool = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "CAE_default_analysis_tool");
			} catch (IMANException e) {
				MessageBox.post(parent, e);
			}

			return recentlyUsedAnalysisTool;
		}

		/**
		 * Write the preferred analysis tool to the preferences.
		 */
		protected void writeAnalysisToolPreference(String lastUserAnalysisTool) {
			// Errors are posted rather than thrown, so performAction finishes even when saving
			// fails.
			try {
				session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_all, "CAE_default_analysis_tool", lastUserAnalysisTool);

			} catch (IMANException e) {
				MessageBox.post(parent, e);
			}
		}

		public boolean isReady() {
			// True while the panel is not loaded; once loaded it needs a selection. For example,
			// an empty tool list leaves the selection null and returns false.
			return (!isLoaded() || comboTools.getSelectedItem() != null);
		}

		/**
		 * Guarded by isLoaded, so the tool list and default are read only on the first call.
		 * setLoaded is set first; read errors are posted inside the helpers, not thrown.
		 */
		public void loadingData() throws Exception {
			if(!isLoaded()) {
				setLoaded(true);
				String[] availableAnalysisTools = null;
				availableAnalysisTools = readAvailableAnalysisTools();
				// An empty model is used when the preference returns null or no names, leaving the
				// combo box empty.
				DefaultComboBoxModel model = new DefaultComboBoxModel();
				if (availableAnalysisTools != null && availableAnalysisTools.length > 0)
					model = new DefaultComboBoxModel(availableAnalysisTools);
				comboTools.setModel(model);
				String recentlyUsedTool = null;
				// A null result, from a failed read or an unset preference, leaves the selection
				// as it is.
				recentlyUsedTool = readAnalysisToolPreference();
				if (recentlyUsedTool != null) {
					comboTools.setSelectedItem(recentlyUsedTool);
				}
			}
		}

		public void performAction(StepPanelManager manager) throws Exception {
			// Nothing is written if the panel was never loaded, so the stored preference stays
			// unchanged.
			if(!isLoaded()) return;

			// The cast holds because the model is built from the String array returned by
			// readAvailableAnalysisTools.
			String selTool = (String)comboTools.getSelectedItem();

			if (selTool != null) {
				writeAnalysisToolPreference(selTool);
			}
		}
	}

	/**
	 *   com.velnerix.iman.commands.analysissettings.AnalysisSettingsDialog.SettingsManager
	 *   The SettingsManager hosts all the step panels.
	 */
    protected class SettingsManager extends StepPanelManager {

        /**
         * Adds the tool panel before restoreCookieValues, so saved values can be applied to it.
         */
        public SettingsManager(String cookiePrefix) {
			super(cookiePrefix);

            addStepPanel(new AnalysisToolPanel());

			setBannerTitle("", 10);
			restoreCookieValues();
        }


        /**
         * Performs the actions of the step panels, then the manager's own action.
         * @param okButtonEvent
         */
        protected void launchAction(final boolean okButtonEvent) {
            // The operation's message combines the manager's saving message with the dialog title.
            AbstractAIFOperation operation = new AbstractAIFOperation(
				getSavingMsg()+" "+AnalysisSettingsDialog.this.getTitle()+" ...") {
				public void executeOperation() throws Exception {
					try {  // <- action of each step panel is performed
						// beforeAction and performAction share one try, so a failure in
						// beforeAction skips performAction. afterAction is in its own try and runs
						// either way.
						SettingsManager.this.beforeAction();
                        SettingsManager.this.performAction(okButtonEvent);


					} catch(Exception e) {
						MessageBox.post(Utilities.getParentFrame(SettingsManager.this), e);
					}
					try {  // <- action of the manager itself
						SettingsManager.this.afterAction();
					} catch(Exception e) {
						MessageBox.post(Utilities.getParentFrame(SettingsManager.this), e);
					}
				}
            };


			// The dialog's session is preferred, then the operation's own session. If neither
			// exists, the operation runs on a fresh thread instead of the session queue.
			AbstractAIFSession session_ = AnalysisSettingsDialog.this.session;
			if(session_ == null) {
				session_ = operation.getSession();
			}

			if(session_ != null) {
				session_.queueOperation(operation);
			}
			else {
				(new Thread(operation)).start();
			}
        }
		/**
		 * It is invoked when a step panel requests to be loaded.
		 */
		protected void loadingStepPanel(final AbstractStepPanel stepPanel) {
			// Wraps the panel's loadingData in an operation and posts any exception to the frame
			// holding the manager instead of rethrowing it.
			AbstractAIFOperation operation = new AbstractAIFOperation(
				getLoadingMsg()+" "+stepPanel+" ...") {
				public void executeOperation() throws Exception {
					try {
						stepPanel.loadingData();
					} catch(Exception e) {
						MessageBox.post(Utilities.getParentFrame(SettingsManager.this), e);
					}
				}
			};

			// Uses the same session fallback as launchAction: the dialog's session, then the
			// operation's, else a new thread.
			AbstractAIFSession session_ = AnalysisSettingsDialog.this.session;
			if(session_ == null) {
				session_ = operation.getSession();
			}

			if(session_ != null) {
				session_.queueOperation(operation);
			}
			else {
				(new Thread(operation)).start();
			}
		}
    }  //  end protected class SettingsManager extends StepPanelManager
}
