/*
 * A wizard step that lists report designs so the user can pick one. initPanel builds a blue info
 * label, a single-selection list drawn with ReportDesign type icons, and a read-only description
 * area. It then calls loadDesignNames, which fills the list from the sorted extent of the
 * ReportDesign type and drops audit-log designs while auditing is off. isPerformable enables the
 * wizard's Next button when this is the current step and a design is selected. saveDesignName
 * records the selected name in a cookie.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.commands.report.reportdesigner.ReportDesignerApplicationPanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANComponentReportDesignType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class DesignSelectionPanel extends AbstractControlWizardStepPanel {

	public Frame parentFrame;
	public IMANSession session;
	public JLabel infoLabel;
	public JList reportListBox;
	public DefaultListModel reportListModel;
	public JScrollPane reportListScrollPane;
	/**
	 * Set by loadDesignNames and reused by setSelectedDesign to find designs by name.
	 */
	protected IMANComponentReportDesignType reportDesignType;
	protected JTextArea designDescText;

	public DesignSelectionPanel(Frame parentFrame, IMANSession session,
					NewReportPanel reportPanel) {
		super(reportPanel);
		this.parentFrame = parentFrame;
		this.session = session;
		initPanel();
	}

	public void initPanel() {
		Registry registry = Registry.getRegistry(this);
		JPanel listPanel = null, descPanel = null;

		setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		infoLabel = new JLabel(registry.getString("designSelectionInfo.LABEL"),
						registry.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.BLUE);

		// Initialize the DefaultListModel
		reportListModel = new DefaultListModel();

		reportListBox = new JList(reportListModel);
		reportListBox.setCellRenderer(new DefaultListCellRenderer() {

			public Component getListCellRendererComponent(JList list,
							Object value, int index, boolean isSelected,
							boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index,
								isSelected, cellHasFocus);
				// Every cell gets an icon looked up from the item's toString under ReportDesign,
				// so list items must be non-null.
				setIcon(IMANTypeRenderer
								.getTypeIcon(value.toString(), "ReportDesign"));
				return this;
			}
		});
		reportListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		reportListScrollPane = new JScrollPane(reportListBox);
		reportListScrollPane.setPreferredSize(new Dimension(380, 60));

		HorizontalLayout horizontal = new HorizontalLayout(2, 50, 10, 10, 10);
		listPanel = new JPanel(horizontal);
		listPanel.add("unbound.bind.left.top", reportListScrollPane);

		horizontal = new HorizontalLayout(2, 50, 10, 2, 2);
		descPanel = new JPanel(horizontal);
		descPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						registry.getString("designDescription.LABEL")));

		designDescText = new JTextArea("");
		designDescText.setLineWrap(true);
		designDescText.setWrapStyleWord(true);
		designDescText.setEditable(false);
		// Matching the panel background makes the read-only text area look like part of the panel
		// rather than an input field.
		designDescText.setBackground(getBackground());
		JScrollPane jScrollPane = new JScrollPane(designDescText);

		/* A gridbag layout with labels and fields laid out. */
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(gridbag);

		c.insets = new Insets(2, 2, 2, 2);

		// The List Window
		c.weightx = 10.0;
		// The grid has three rows in one column. The list has weighty 10 and the description area
		// 5, so extra height is split 2:1 between them, while the label row keeps its natural
		// height.
		c.weighty = 10.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		gridbag.setConstraints(reportListScrollPane, c);
		panel.add(reportListScrollPane);

		// The Description Label
		c.weightx = 0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 1;
		JLabel descLabel = new JLabel(registry
						.getString("designDescription.LABEL"));
		gridbag.setConstraints(descLabel, c);
		panel.add(descLabel);

		// The Description Window
		c.weightx = 10;
		c.weighty = 5.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 2;
		gridbag.setConstraints(jScrollPane, c);
		panel.add(jScrollPane);

		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind", panel);

		// The list is filled once, at construction, so it shows the designs that exist when the
		// panel is built.
		loadDesignNames();
	}

	public void loadDesignNames() {
		IMANComponent[] comp = null;

		try {
			reportDesignType = (IMANComponentReportDesignType) session
							.getTypeComponent("ReportDesign");
			comp = reportDesignType.extent();
			ReportDesignerApplicationPanel.sortObjects(comp);
		} catch (IMANException imanex) {
			// Errors are printed only when ReportWriter debugging is on. If the extent was never
			// fetched, comp stays null and the list is left empty.
			if (Debug.isOn("ReportWriter"))
				imanex.printStackTrace();
		}

		if (comp != null) {
			for (int i = 0; i < comp.length; i++) {
				if (designAdded(comp[i])) {
					reportListModel.addElement(comp[i]);
				}
			}
		}

		reportListBox.revalidate();
		reportListBox.repaint();
	}

	/**
	 * Returns false only when the site preference IMAN_audit_manager is OFF (any case), the
	 * design's query class is AuditLog, and its query_flag equals QRY_RUN_BY_USER_EXIT. Any
	 * IMANException while reading these values lets the design through.
	 */
	private boolean designAdded(IMANComponent comp) {
		IMANComponentReportDesign design = (IMANComponentReportDesign) comp;
		String auditFlagOff = "OFF";

		try {
			String auditStr = session.getPreferenceService().getString(
							IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
			IMANComponentQuery query = design.getQuery();
			String queryClass = query
							.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
			String queryFlag = query
							.getProperty("query_flag");
			// Audit log designs run by user exit are hidden while auditing is off.
			if (auditStr.equalsIgnoreCase(auditFlagOff)
							&& queryClass.equals("AuditLog")
							&& queryFlag
											.equals(IMANComponentQuery.QRY_RUN_BY_USER_EXIT))
				return false;
		} catch (IMANException imanex) {
			if (Debug.isOn("ReportWriter")) {
				imanex.printStackTrace();
			}
		}
		return true;
	}

	public String getSelectedDesignName() {
		Object selectedValue = reportListBox.getSelectedValue();

		if (selectedValue != null) {
			return selectedValue.toString();
		}
		return null;
	}

	public IMANComponentReportDesign getSelectedDesign() {
		Object selectedValue = reportListBox.getSelectedValue();
		if (selectedValue != null) {
			return (IMANComponentReportDesign) selectedValue;
		}
		return null;
	}

	/**
	 * A name that finds no design leaves the selection unchanged. A match is selected and scrolled
	 * into view, and lookup errors are shown in a message box.
	 */
	public void setSelectedDesign(String designName) {
		try {
			IMANComponentReportDesign design = reportDesignType
							.find(designName);
			if (design != null) {
				reportListBox.setSelectedValue(design, true);
			}
		} catch (IMANException imanex) {
			MessageBox.post(imanex);
		}
	}

	public void saveDesignName() {
		try {
			// The selected name is stored under LATEST_NAME.ReportDesign. With no selection, the
			// cookie is closed without changes.
			Cookie c = Cookie.getCookie("DesignSelectionPanel", true);
			String latestDesignName = getSelectedDesignName();
			if (latestDesignName != null) {
				c.setString("LATEST_NAME.ReportDesign",
								latestDesignName);
			}
			c.close();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/**
	 * addNotify runs each time the panel joins a displayed hierarchy, so Back and Home are
	 * disabled whenever this step is shown.
	 */
	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	public void setButtons() {
		controlWizardPanel.getBackButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(false);
	}

	public boolean isPerformable() {
		if (getSelectedDesign() == null) {
			// The Next button is changed only while the wizard's current step is this design step.
			// Calls made during other steps just report the result. The cast assumes
			// controlWizardPanel is a NewReportPanel.
			if (controlWizardPanel.step == ((NewReportPanel) controlWizardPanel)
							.getDesignSelectionStep()) {
				controlWizardPanel.getNextButton().setEnabled(false);
			}
			return false;
		}
		if (controlWizardPanel.step == ((NewReportPanel) controlWizardPanel)
						.getDesignSelectionStep()) {
			controlWizardPanel.getNextButton().setEnabled(true);
		}
		return true;
	}

	public boolean isRequired() {
		return true;
	}

	public void setPanelDisplay(boolean requirement) {
		// Disabling the list stops the user from changing the selected design.
		reportListBox.setEnabled(requirement);
	}

	public String getControlName() {
		Registry resources = Registry.getRegistry(this);
		return resources.getString("designSelectionStep.NAME");
	}

	public String getToolTip() {
		Registry resources = Registry.getRegistry(this);
		return resources.getString("designSelectionStep.TOOLTIP");
	}
}
