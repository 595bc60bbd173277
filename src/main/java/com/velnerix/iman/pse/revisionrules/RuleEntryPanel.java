/*
 * Edits a single revision rule entry through a card panel that holds one sub-panel per entry kind,
 * each keyed by a registry text label. The constructor builds the shared label and option arrays
 * once. It then adds each sub-panel under its label, in a slot that mapType derives from the entry
 * type number. setType or copyEntry chooses the visible card and records its slot in currentType.
 * getEntry then asks that sub-panel to create a new entry on a given rule and fill it from its
 * widgets, while copyEntry loads an existing entry's values into the widgets.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class RuleEntryPanel extends JPanel
{
	/**
	 * Guards initialize so the static arrays below are built only once per class load; every later
	 * panel reuses them, including the array length chosen from the first panel's isV7 value.
	 */
	private static boolean initialized = false;
	/**
	 * Card names and visible labels, indexed by slot: 0 working, 1 status, 2 override, 3 date, 4
	 * unit number, 5 precise, 6 latest and, in V7 mode, 7 end item.
	 */
	private static String uifText[];
	/**
	 * Options for the status panel's config combo; each option's value is written to the entry's
	 * date_type property.
	 */
	private static UIFEnum statusEnum[];
	/**
	 * Options for the latest panel's combo; each option's value is written to config_type.
	 */
	private static UIFEnum latestEnum[];
	/**
	 * Sub-panels indexed by the same slots as uifText, so uifText[i] is the card name of
	 * UIPanels[i].
	 */
	private EntryUIF UIPanels[];
	/**
	 * Slot of the card last chosen through setType; getEntry and copyEntry use it to pick the
	 * sub-panel.
	 */
	private int currentType;
	private AbstractAIFApplication app;
	private IMANSession session;
	private boolean isV7;
	private CardLayout layout;
	private Registry reg = Registry.getRegistry(this);
	/**
	 * Assigned only by the EndItemEntry constructor, which the outer constructor runs only in V7
	 * mode; otherwise it stays null.
	 */
	EndItemSelectComponent endItemSelectComponent;

	public RuleEntryPanel(AbstractAIFApplication app)
	{
		this.app = app;
		session = (IMANSession) app.getSession();
		// If the mode query fails, the error is posted and isV7 keeps its default false, so the
		// seven-slot layout is used.
		try {
			isV7 = session.isInV7Mode();
		} catch (Exception e) {
			MessageBox.post(e);
		}
		// Must run before any sub-panel is built: addUI needs uifText for card names, and the
		// status and latest panels fill their combos from the static option arrays.
		initialize();

		layout = new CardLayout();
		setLayout(layout);

		// Each panel goes into the slot that mapType gives its entry type, e.g. type 7 (latest)
		// lands in slot 6 beside uifText[6].
		UIPanels = new EntryUIF[isV7 ? 8 : 7];
		addUI(mapType(0), new WorkingEntry());
		addUI(mapType(1), new StatusEntry());
		addUI(mapType(2), new OverrideEntry());
		addUI(mapType(3), new DateEntry());
		addUI(mapType(4), new UnitNoEntry());
		addUI(mapType(6), new PreciseEntry());
		addUI(mapType(7), new LatestEntry());

		if (isV7)
			addUI(mapType(8), new EndItemEntry());

		// Shows the working entry card first and sets currentType to 0.
		setType(uifText[0]);
	}

	/**
	 * Shows the card named type and records its slot by searching uifText; a name not in uifText
	 * changes neither the visible card nor currentType.
	 */
	public void setType(String type)
	{
		layout.show(this, type);
		for (int i = 0; i < uifText.length; i++)
			if (type.equals(uifText[i])) {
				currentType = i;
				break;
			}
	}

	/**
	 * Takes an entry type number, not a slot: setType(7) maps to slot 6 and shows the latest entry
	 * card.
	 */
	public void setType(int typeIndex)
	{
		setType(uifText[mapType(typeIndex)]);
	}

	public String[] getUIFTypes()
	{
		return uifText;
	}

	/**
	 * Builds a new entry on rule from the widgets of the card currentType points to; exceptions
	 * from the sub-panel, such as an unmatched status name, pass to the caller.
	 */
	public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
		throws IMANException
	{
		return UIPanels[currentType].getEntry(rule);
	}

	/**
	 * Shows the card for the entry's type, copies the entry's stored values into that card's
	 * widgets, and returns the card label.
	 */
	public String copyEntry(RevisionRuleEntry entry) throws IMANException
	{
		int type = mapType(entry.getType());
		String typeName = uifText[type];

		// Switching first makes currentType point at the panel matching this entry, so setEntry
		// reaches the right sub-panel.
		setType(typeName);

		UIPanels[currentType].setEntry(entry);

		return typeName;
	}

	// Entry types 6, 7 and 8 sit one slot lower, since type 5 has no panel.
	private int mapType(int i)
	{
		// Type 8 becomes slot 7, which exists only when the arrays were built with eight slots in
		// V7 mode.
		if (i == 7 || i == 6 || i == 8) {
			i--;
		}
		return i;
	}

	/**
	 * Registers panel with the card layout under its label and stores it in the matching slot,
	 * keeping UIPanels aligned with uifText.
	 */
	private void addUI(int i, EntryUIF panel)
	{
		add(uifText[i], panel);
		UIPanels[i] = panel;
	}

	private void initialize()
	{
		if (initialized)
			return;

		uifText = new String[isV7 ? 8 : 7];
		uifText[0] = reg.getString("workingEntry");
		uifText[1] = reg.getString("statusEntry");
		uifText[2] = reg.getString("overrideEntry");
		uifText[3] = reg.getString("dateEntry");
		uifText[4] = reg.getString("unitNoEntry");

		uifText[5] = reg.getString("preciseEntry");
		uifText[6] = reg.getString("latestEntry");
		if (isV7)
			uifText[7] = reg.getString("endItemEntry");

		statusEnum = new UIFEnum[3];
		statusEnum[0] =
			new UIFEnum(0, reg
				.getString("releasedDate"));
		statusEnum[1] =
			new UIFEnum(1, reg
				.getString("effectiveDate"));
		statusEnum[2] =
			new UIFEnum(2, reg.getString("unitNo"));

		latestEnum = new UIFEnum[4];
		latestEnum[0] =
			new UIFEnum(
				0,
				reg.getString("creationDate"));
		latestEnum[1] =
			new UIFEnum(
				1,
				reg.getString("alphaNumeric"));
		latestEnum[2] =
			new UIFEnum(
				2,
				reg.getString("numeric"));
		latestEnum[3] =
			new UIFEnum(
				3,
				reg.getString("alphaPlusNo"));
		initialized = true;
	}

	/**
	 * Working entry: a user and a group are given by name or are taken as the current user and
	 * group through two check boxes.
	 */
	private class WorkingEntry extends EntryUIF
	{
		iTextField user;
		iTextField group;
		OpenByNameButton findUser;
		OpenByNameButton findGroup;
		JCheckBox curUser;
		JCheckBox curGroup;

		public WorkingEntry()
		{
			super();

			setLayout(new HorizontalLayout(4, 4, 4, 4, 0));

			JPanel panel =
				new JPanel(new PropertyLayout(4, 4));

			user = new iTextField(20, 32, false);
			group = new iTextField(20, 256, false);

			panel.add("1.2.left", user);
			panel.add("2.2.left", group);

			panel.add("1.1.left", user.createLabel(reg.getString("user")));
			panel.add("2.1.left", group.createLabel(reg.getString("group")));

			add("left", panel);

			curUser = new JCheckBox(reg.getString("curUser"));
			// Checking current user disables the name field, and getEntry writes user_tag only
			// from an enabled field, so the check box wins over any leftover text.
			curUser.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					user.setEnabled(!curUser.isSelected());
				}
			});
			curGroup = new JCheckBox(reg.getString("curGroup"));
			curGroup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					group.setEnabled(!curGroup.isSelected());
				}
			});
			panel.add("1.4.left", curUser);
			panel.add("2.4.left", curGroup);

			findUser =
				new OpenByNameButton(session, "User", new String[] {
					"user_id",
					"user_name" });
			findUser.setTableColumn(
				new String[] { "user_id", "user_name" },
				"User");
			findUser.setTableColumnWidths(new String[] { "20", "20" });
			findUser.setSuggestedVerticalAlignment(SwingConstants.TOP);
			findUser.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			add("left.nobind.center.center", findUser);
			findUser.addSelectComponentListener(
				new SelectComponentListener() {
				public void processSelectComponent(SelectComponentEvent sce) {
					try {
						// The picker fills the field with user_id; getEntry later resolves that
						// text with the User type's find.
						user.setText(sce.getComponent().getProperty("user_id"));
					} catch (Exception e) {
						MessageBox.post(e);
						user.setText("");
					}
				}
			});

			panel.add("1.3.left.center", findUser);

			findGroup =
				new OpenByNameButton(session, "Group", "name");
			findGroup.setTableColumn(
				new String[] { "name", "full_name" },
				"Group");
			findGroup.setTableColumnWidths(new String[] { "20", "20" });
			findGroup.setSuggestedVerticalAlignment(SwingConstants.TOP);
			findGroup.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			add("left.nobind.center.center", findGroup);
			findGroup.addSelectComponentListener(
				new SelectComponentListener() {
				public void processSelectComponent(SelectComponentEvent sce) {
					try {
						// The group field receives full_name, and getEntry passes that same text
						// to the Group type's find.
						group.setText(
							sce.getComponent().getProperty("full_name"));
					} catch (Exception e) {
						MessageBox.post(e);
						group.setText("");
					}
				}
			});
			panel.add("2.3.left.center", findGroup);
		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			RevisionRuleEntry entry =
				rule.createEntry(RevisionRuleEntry.WORKINGENTRY);
			IMANComponent c = entry.getIMANComponent();
			c.setLogicalProperty("current_user", curUser.isSelected());
			c.setLogicalProperty("current_group", curGroup.isSelected());

			String typedName = user.getText();
			// The enabled state mirrors the check box, so no user_tag is set when current user is
			// checked or the field is empty.
			if (typedName.length() > 0 && user.isEnabled())
				c.setReferenceProperty(
					"user_tag",
					((IMANComponentUserType) session
						.getTypeComponent("User"))
						.find(typedName));

			typedName = group.getText();
			if (typedName.length() > 0 && group.isEnabled())
				c.setReferenceProperty(
					"group_tag",
					((IMANComponentGroupType) session
						.getTypeComponent("Group"))
						.find(typedName));

			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			IMANComponent c = entry.getIMANComponent();
			// Properties are read on the calling thread, where an IMANException can still reach
			// the caller; only the widget updates are queued to the Swing event thread.
			final boolean cu = c.getLogicalProperty("current_user");
			final boolean cg = c.getLogicalProperty("current_group");
			final IMANComponentUser userTag =
				(IMANComponentUser) c.getReferenceProperty("user_tag");
			final IMANComponentGroup groupTag =
				(IMANComponentGroup) c.getReferenceProperty("group_tag");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// A null tag leaves whatever text the field already holds, while the check box
					// and enabled state are set from the stored flag either way.
					if (userTag != null)
						user.setText(userTag.toString());
					user.setEnabled(!cu);
					curUser.setSelected(cu);

					if (groupTag != null)
						group.setText(groupTag.toString());
					group.setEnabled(!cg);
					curGroup.setSelected(cg);
				}
			});
		}
	}

	/**
	 * Status entry: a task type name or any status, plus a config option that sets the entry's
	 * date_type.
	 */
	private class StatusEntry extends EntryUIF
	{
		iTextField status;
		JComboBox config;
		JCheckBox any;

		OpenByNameButton findStatus;

		public StatusEntry()
		{
			super();

			setLayout(new HorizontalLayout(4, 4, 4, 4, 0));

			JPanel panel =
				new JPanel(new PropertyLayout(4, 4));
			status = new iTextField(20, 32, false);
			panel.add(
				"1.1.left",
				status.createLabel(reg.getString("status")));
			panel.add("2.1.left", new JLabel(reg.getString("config")));

			config = new JComboBox(statusEnum);
			// Any status may only be combined with the option at index 0; choosing option 1 or 2
			// while any is checked posts an error and resets the combo to index 0.
			config.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (any.isSelected())
						if (config.getSelectedIndex() == 1
							|| config.getSelectedIndex() == 2) {
							MessageBox.post(
								reg.getString("statusTypeError.text"),
								reg.getString("statusTypeError.title"),
								MessageBox.ERROR);
							config.setSelectedIndex(0);
						}
				}
			});

			panel.add("1.2.left", status);
			panel.add("2.2.left", config);

			findStatus =
				new OpenByNameButton(session, "TaskType", "tasktype_name");
			findStatus.setTableColumn(
				new String[] { "tasktype_name", "description" },
				"TaskType");
			findStatus.setTableColumnWidths(new String[] { "20", "40" });
			findStatus.setSuggestedVerticalAlignment(SwingConstants.TOP);
			findStatus.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			panel.add("1.3.left.center", findStatus);
			findStatus.addSelectComponentListener(
				new SelectComponentListener() {
				public void processSelectComponent(SelectComponentEvent sce) {
					try {
						status.setText(
							sce.getComponent().getProperty("tasktype_name"));
					} catch (Exception e) {
						MessageBox.post(e);
						status.setText("");
					}
				}
			});

			any = new JCheckBox(reg.getString("any"));
			// The mirror of the combo rule: checking any while option 1 or 2 is selected posts the
			// same error and unchecks any. The name field and picker are then enabled only while
			// any is unchecked.
			any.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (any.isSelected())
						if (config.getSelectedIndex() == 1
							|| config.getSelectedIndex() == 2) {
							MessageBox.post(
								reg.getString("statusTypeError.text"),
								reg.getString("statusTypeError.title"),
								MessageBox.ERROR);
							any.setSelected(false);
						}
					status.setEnabled(!any.isSelected());
					findStatus.setEnabled(!any.isSelected());
				}
			});

			panel.add("1.4.left", any);

			add("left", panel);
		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			RevisionRuleEntry entry =
				rule.createEntry(RevisionRuleEntry.STATUSENTRY);

			IMANComponent c = entry.getIMANComponent();

			UIFEnum e = (UIFEnum) config.getSelectedItem();
			c.setIntProperty("date_type", e.value);

			String statusName = status.getText();

			// With any checked or no name typed, the entry gets no status_type reference, which
			// setEntry later reads back as any.
			if (any.isSelected() || statusName.length() <= 0)
				return entry;

			// Fetches every TaskType instance and compares tasktype_name exactly, and the first
			// match becomes status_type. For example, a typed name that no task type has throws an
			// IMANException quoting that text, and no entry is returned.
			IMANComponent status[] =
				session.getTypeComponent("TaskType").extent(true);

			boolean found = false;

			for (int i = 0; i < status.length; i++) {
				if (status[i].getProperty("tasktype_name").equals(statusName)) {
					c.setReferenceProperty("status_type", status[i]);
					found = true;
					break;
				}
			}

			if (!found) {
				throw new IMANException(
					Registry.getRegistry(this).getString("statusNotFound")
						+ " : '"
						+ statusName
						+ "'");
			}
			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			UIFEnum e;

			// Matches the stored date_type against the option values and selects the same index in
			// the combo, which lists statusEnum in array order; an unmatched value leaves the
			// selection as it was.
			int intVal =
				entry.getIMANComponent().getIntProperty("date_type");
			for (int i = 0; i < statusEnum.length; i++) {
				e = statusEnum[i];
				if (e.value == intVal) {
					config.setSelectedIndex(i);
				}
			}
			IMANComponent comp =
				entry.getIMANComponent().getReferenceProperty(
					"status_type");
			// The enabled states are set here directly because a programmatic setSelected does not
			// fire the any box's action listener.
			if (comp != null) {
				status.setText(comp.getProperty("tasktype_name"));
				any.setSelected(false);
				status.setEnabled(true);
				findStatus.setEnabled(true);
			} else {
				any.setSelected(true);
				status.setEnabled(false);
			}
		}
	}

	/**
	 * Override entry: an optional folder chosen with a picker and held in folderComp, where null
	 * means no folder.
	 */
	private class OverrideEntry extends EntryUIF
	{
		OpenByNameButton folder;
		JTextField folderName;
		JButton clearButton;
		IMANComponent folderComp;

		public OverrideEntry()
		{
			super();
			folderComp = null;

			setLayout(new HorizontalLayout(4, 4, 4, 4, 0));

			add(
				"left.nobind.center.center",
				new JLabel(reg.getString("folder")));
			folderName = new JTextField(20);
			// The field is display only; giving disabled text the normal foreground keeps the
			// folder name readable.
			folderName.setEnabled(false);
			folderName.setDisabledTextColor(folderName.getForeground());
			folderName.setText(reg.getString("noFolder"));
			add("left.nobind.center.center", folderName);

			folder =
				new OpenByNameButton(session, "Folder", "object_name");
			folder.setSuggestedVerticalAlignment(SwingConstants.TOP);
			folder.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			add("left.nobind.center.center", folder);

			folder.addSelectComponentListener(
				new SelectComponentListener() {
				public void processSelectComponent(SelectComponentEvent sce) {
					// If the folder's name cannot be read, both the label and folderComp are
					// reset, so that folder is not kept.
					folderComp = (IMANComponent) (sce.getComponent());
					try {
						folderName.setText(
							folderComp.getProperty("object_name"));
					} catch (Exception e) {
						MessageBox.post(e);
						folderName.setText(reg.getString("noFolder"));
						folderComp = null;
					}
				}
			});

			clearButton = new JButton(reg.getString("clear"));
			clearButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					folderName.setText(reg.getString("noFolder"));
					folderComp = null;
				}
			});
			add("left.nobind.center.center", clearButton);
		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			RevisionRuleEntry entry =
				rule.createEntry(RevisionRuleEntry.OVERRIDEENTRY);
			// Passes folderComp as it stands, including null when no folder was chosen or the
			// selection was cleared.
			entry.getIMANComponent().setReferenceProperty(
				"folder",
				folderComp);
			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			// Reads and applies the folder directly on the calling thread, unlike the working and
			// date panels, which queue their widget updates.
			folderComp =
				entry.getIMANComponent().getReferenceProperty("folder");
			if (folderComp != null)
				folderName.setText(folderComp.getProperty("object_name"));
			else
				folderName.setText(reg.getString("noFolder"));
		}

	}

	private class DateEntry extends EntryUIF
	{
		DateButton date;
		JCheckBox today;

		public DateEntry()
		{
			super();

			setLayout(new HorizontalLayout(4, 4, 4, 4, 0));

			add(
				"left.nobind.center.center",
				new JLabel(reg.getString("date")));

			date = new DateButton();
			date.setEnabled(true);
			date.setSuggestedVerticalAlignment(SwingConstants.TOP);
			add("left.nobind.center.center", date);

			today = new JCheckBox(reg.getString("useToday"));
			add("left.nobind.center.center", today);
			today.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					date.setEnabled(!today.isSelected());
				}
			});
		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			RevisionRuleEntry entry = rule.createEntry(RevisionRuleEntry.DATEENTRY);
			// With use today checked, effective_date is written as null and date_today as true;
			// otherwise the chosen date is stored and the flag is false.
			entry.getIMANComponent().setDateProperty(
				"effective_date",
				today.isSelected() ? null : date.getDate());
			entry.getIMANComponent().setLogicalProperty(
				"date_today",
				today.isSelected());
			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			// The stored flag also decides whether the date button is enabled, in line with the
			// check box listener.
			final Date d =
				entry.getIMANComponent().getDateProperty("effective_date");
			final boolean b =
				entry.getIMANComponent().getLogicalProperty("date_today");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					date.setDate(d);
					today.setSelected(b);
					date.setEnabled(!b);
				}
			});
		}
	}

	private class UnitNoEntry extends EntryUIF
	{
		iTextField unitNo;

		public UnitNoEntry()
		{
			super();

			setLayout(new HorizontalLayout(4, 4, 4, 4, 0));

			add(
				"left.nobind.center.center",
				new JLabel(reg.getString("unitNo")));
			// Only the digits 0 to 9 are accepted in the field, so the text carries no sign or
			// separators.
			FilterDocument doc = new FilterDocument("0123456789", 11);
			unitNo = new iTextField(doc, "", 20);
			add("left.nobind.center.center", unitNo);
		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			RevisionRuleEntry entry = rule.createEntry(RevisionRuleEntry.UNITNOENTRY);
			// The typed digits are read back as an int and stored in unit_no.
			int val = unitNo.getInt();
			entry.getIMANComponent().setIntProperty("unit_no", val);
			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			// Shows the stored unit_no in decimal, e.g. 42 becomes the text 42.
			unitNo.setText(
				Integer.toString(
					entry.getIMANComponent().getIntProperty("unit_no")));
		}
	}

	/**
	 * Precise entry has no settings: getEntry only creates the entry, setEntry has nothing to
	 * load, and its card has no widgets.
	 */
	private class PreciseEntry extends EntryUIF
	{
		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			return rule.createEntry(RevisionRuleEntry.PRECISEENTRY);
		}

		public void setEntry(RevisionRuleEntry entry)
		{
		}
	}

	/**
	 * Latest entry: a single combo whose selected option value is stored as config_type.
	 */
	private class LatestEntry extends EntryUIF
	{
		JComboBox config;

		public LatestEntry()
		{
			super();
			setLayout(new HorizontalLayout(4, 4, 4, 4, 0));

			config = new JComboBox(latestEnum);
			add(
				"left.nobind.center.center",
				new JLabel(reg.getString("config")));
			add(
				"left.nobind.center.center",
				config);
		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			RevisionRuleEntry entry =
				rule.createEntry(RevisionRuleEntry.LATESTENTRY);
			UIFEnum e = (UIFEnum) config.getSelectedItem();
			entry.getIMANComponent().setIntProperty("config_type", e.value);
			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			// This local config shadows the combo field, hence LatestEntry.this.config inside the
			// runnable.
			int config =
				entry.getIMANComponent().getIntProperty("config_type");
			// Selects the first option whose value equals the stored config_type, on the event
			// thread; with no match the combo keeps its current item.
			for (int i = 0; i < latestEnum.length; i++) {
				if (latestEnum[i].value == config) {
					final int matchIndex = i;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							LatestEntry.this.config.setSelectedItem(
								latestEnum[matchIndex]);
						}
					});
					return;
				}
			}
		}
	}

	/**
	 * End item entry, built only in V7 mode; its selector is the outer endItemSelectComponent.
	 */
	private class EndItemEntry extends EntryUIF
	{
		JLabel endItemLabel;

		public EndItemEntry()
		{
			super();
			endItemLabel =
				new JLabel(reg.getString("endItemLabel"));
			// Assigns the outer field so that getEndItem and getEndItemSelectComponent can reach
			// this selector.
			endItemSelectComponent =
				new EndItemSelectComponent(app);
			endItemSelectComponent.setSuggestedVerticalAlignment(SwingConstants.TOP);
			endItemSelectComponent.setSuggestedHorizontalAlignment(SwingConstants.LEFT);

			setLayout(new HorizontalLayout(4, 4, 4, 4, 4));

			add(
				"left.nobind",
				endItemLabel);
			add(
				"left.nobind",
				endItemSelectComponent);

		}

		public RevisionRuleEntry getEntry(IMANComponentRevisionRule rule)
			throws IMANException
		{
			// No end item is written here; the selector's choice stays readable through
			// getEndItem.
			RevisionRuleEntry entry =
				rule.createEntry(RevisionRuleEntry.ENDITEMENTRY);

			return entry;
		}

		public void setEntry(RevisionRuleEntry entry) throws IMANException
		{
			try {
				final IMANComponent c = entry.getIMANComponent();

				IMANComponent end_item = c.getReferenceProperty("end_item");

				// The selector's component is replaced even when end_item is null, while its text
				// is only updated for a non-null item.
				endItemSelectComponent.setComponent(end_item);
				if (end_item != null)
					endItemSelectComponent.setText(end_item.getProperty("object_string"));

			} catch (IMANException e) {
				// Error code 7028 is handled by showing the text service's k_external_ref text
				// with no component, and any other IMANException is rethrown. If that text cannot
				// be fetched, the error is posted and the selector is left unchanged.
				if (e.getErrorCode() == 7028) {
					String extRefText;
					try {
						extRefText = session.getTextService().getTextValue("k_external_ref");
					} catch (Exception e2) {
						MessageBox.post(e2);
						return;
					}
					endItemSelectComponent.setText(extRefText);
					endItemSelectComponent.setComponent(null);
				} else {
					throw e;
				}
			}

		}
	}

	/**
	 * Returns the component held by the end item panel's selector, which exists only in V7 mode.
	 */
	public IMANComponent getEndItem()
	{
		return endItemSelectComponent.getComponent();
	}

	public EndItemSelectComponent getEndItemSelectComponent()
	{
		return endItemSelectComponent;
	}

	/**
	 * Contract for every card: getEntry creates a new entry of the card's kind on the given rule
	 * and fills it from the widgets, and setEntry loads an existing entry's values into them.
	 */
	private abstract class EntryUIF extends JPanel
	{
		public abstract RevisionRuleEntry getEntry(
			IMANComponentRevisionRule rule)
			throws IMANException;

		public abstract void setEntry(RevisionRuleEntry entry)
			throws IMANException;
	}

	/**
	 * Pairs an integer stored in an entry property with its display label; toString returns the
	 * label so that combo boxes show it.
	 */
	private class UIFEnum
	{
		int value;
		String text;

		public UIFEnum(int value, String text)
		{
			this.value = value;
			this.text = text;
		}

		public String toString()
		{
			return text;
		}
	}
}
