/*
 * Builds a modal wizard that creates one new dataset from a single file, in three steps: choose a
 * dataset type that accepts the file's extension, enter name, description and tool, then choose
 * the named reference the file is stored under. FileManager creates the step panels and, on apply,
 * passes their values to a NewDatasetOperation queued on the session. The type step owns typeList,
 * and its selection tells the other two steps to reload. Named reference contexts that fit a given
 * extension and type are cached in a static table that all dialog instances share. Each step loads
 * its data on first display through loadingData, run as a queued operation.
 */
package com.velnerix.iman.commands.newdataset;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.list.iList;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewDatasetForFileDialog extends AbstractAIFDialog
{
	/**
	 * Stays null when the target is null and the session argument is not an IMANSession; several
	 * methods below call it without a null check.
	 */
	protected IMANSession session;
	/**
	 * The drop target; launchAction passes it as the only target of the new dataset, and assignID
	 * uses it as the scope for new IDs when it is an item or item revision.
	 */
	protected IMANComponent dropComponent = null;
	/**
	 * Static cache shared by every dialog, keyed as extension + "_" + type; each value is either
	 * an array of matching contexts or the marker string "EMPTY" for no match.
	 */
	protected static Hashtable namedReferencesTable = new Hashtable();
	protected File file;
	protected Frame frame;
	protected DatasetTypePanel typePanel = null;
	protected InfoPanel infoPanel = null;
	protected ReferencePanel referencePanel = null;
	/**
	 * Created by DatasetTypePanel and filled with dataset definitions; InfoPanel and
	 * ReferencePanel read its selection to decide what to load.
	 */
	protected JList typeList = null;
	protected Registry appReg;

	/**
	 * The target must be an IMANComponent or null, since the cast below throws ClassCastException
	 * for any other type.
	 */
	public NewDatasetForFileDialog(Frame parent, AbstractAIFSession session, File file, InterfaceAIFComponent target)
	{
		super(parent, true);

		// The session comes from the drop target; a null target falls back to the session argument.
		dropComponent = ((IMANComponent) target);
		if (dropComponent != null)
			this.session = dropComponent.getIMANSession();
		else if (session instanceof IMANSession)
			this.session = (IMANSession) session;

		frame = parent;
		// Gives message boxes and the operation a parent window when none was passed in.
		if ((frame == null) && (this.session != null))
			frame = this.session.getCurrentDestkop();
		this.file = file;

		appReg = Registry.getRegistry(this);
		setTitle(appReg.getString("newFileDataset.TITLE") + " " + file);

		JPanel pane = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		getContentPane().add(pane);
		JLabel logoLabel = new JLabel(appReg.getImageIcon("Dataset.ICON"));
		pane.add("top.nobind.left.center", logoLabel);

		// The step panels read appReg, session and file while they are being built, so those
		// fields must be set before this line.
		FileManager manager = new FileManager("NewDatasetForFile", file);
		pane.add("unbound", manager);

		pack();
		centerToScreen(1.5D, 1.0D);
	}

	public void run()
	{
		setVisible(true);
	}

	/**
	 * Returns the contexts of one dataset type whose file template accepts fileExt, or null when
	 * none do or a lookup fails. Results, including empty ones, are cached in
	 * namedReferencesTable. Failures caught from the server are not cached, so the next call tries
	 * again.
	 */
	protected NamedReferenceContext[] getNamedReferenceContext(Object key, String fileExt)
	{
		// For example, extension "pdf" and a definition whose string is "PDF" give the key
		// "pdf_PDF", so the same type checked against another extension gets its own entry.
		String tableKey = fileExt + "_" + key;

		Object retObject = namedReferencesTable.get(tableKey);
		// A cache hit on the "EMPTY" marker is not an array and falls through to null, so null
		// means no match whether it comes from the cache or from a fresh lookup.
		if (retObject != null) {
			if ((retObject instanceof NamedReferenceContext[])) {
				return (NamedReferenceContext[])retObject;
			}

			return null;
		}

		IMANComponentDatasetDefinition comp = null;
		ArrayList refContexts = new ArrayList();

		// The key may be a definition component or any object whose string names a dataset type; a
		// lookup that finds nothing leaves comp null and caches an empty result.
		if ((key instanceof IMANComponentDatasetDefinition))
			comp = (IMANComponentDatasetDefinition)key;
		else if (key != null) {
			try
			{
				IMANComponentDatasetDefinitionType definitionType = (IMANComponentDatasetDefinitionType)this.session.getTypeComponent("DatasetType");

				comp = definitionType.find(key.toString());
			}
			catch (IMANException e) {
				return null;
			}
		}
		// A null extension, which getFileExtension returns for a missing or non-regular file,
		// skips the search and caches "EMPTY".
		if ((comp != null) && (fileExt != null))
		{
			NamedReferenceContext[] nrContext = null;
			try {
				nrContext = comp.getNamedReferenceContexts();
			} catch (IMANException e) {
				return null;
			}
			if ((nrContext != null) && (nrContext.length > 0)) {
				for (int i = 0; i < nrContext.length; i++) {
					String fileTemplate = nrContext[i].getFileTemplate();
					// Wildcard templates accept any extension; otherwise the template must end
					// with the extension, ignoring case.
					if ((fileTemplate != null) && ((
						(fileTemplate.equalsIgnoreCase("*")) || 
						(fileTemplate.equalsIgnoreCase(".*")) || 
						(fileTemplate.equalsIgnoreCase("*.*")) || 
						(fileTemplate.toLowerCase().endsWith("." + fileExt.toLowerCase())))))
					{
						refContexts.add(nrContext[i]);
					}
				}
			}
		}

		NamedReferenceContext[] retVal = null;
		if (refContexts.isEmpty()) {
			namedReferencesTable.put(tableKey, "EMPTY");
		} else {
			retVal = (NamedReferenceContext[])refContexts.toArray(new NamedReferenceContext[refContexts.size()]);

			// A clone goes into the table, so the array returned to this first caller is a
			// different object from the cached one; later hits return the cached array itself.
			namedReferencesTable.put(tableKey, retVal.clone());
		}

		return retVal;
	}

	/**
	 * Returns the dataset definitions that are displayable and whose named references accept every
	 * given extension, or null when none qualify, the input is empty, or the server call fails.
	 */
	protected IMANComponentDatasetDefinition[] getDatasetTypes(String[] extensions)
	{
		if ((extensions == null) || (extensions.length < 1)) {
			return null;
		}

		try
		{
			IMANComponentDatasetDefinitionType datasetDefinitionType = (IMANComponentDatasetDefinitionType)this.session.getTypeComponent("DatasetType");

			IMANComponent[] definitions = datasetDefinitionType.extent();

			IMANComponentType.cachePropertiesSet(definitions);

			if (definitions == null) {
				return null;
			}

			// Definitions whose name is not among the displayable dataset type names are skipped;
			// when this list is null, no definition is filtered out here.
			String[] datasetTypes = this.session.getTypeComponent("Dataset").getDisplayableTypeNames(true);

			ArrayList intersectionDef = new ArrayList();
			for (int i = 0; i < definitions.length; i++) {
				IMANComponentDatasetDefinition definition = (IMANComponentDatasetDefinition)definitions[i];

				boolean added = true;
				if (datasetTypes != null) {
					boolean notFound = true;
					for (int j = 0; j < datasetTypes.length; j++) {
						if (definition.toString().equals(datasetTypes[j])) {
							notFound = false;
							break;
						}
					}
					if (notFound) {
						continue;
					}
				}

				// All extensions must match: with {"pdf", "txt"}, a definition is kept only if
				// both calls return contexts, and the loop stops at the first one that does not.
				for (int j = 0; (added) && (j < extensions.length); j++) {
					added = (added) && (getNamedReferenceContext(definitions[i], extensions[j]) != null);
				}

				if (added) {
					intersectionDef.add(definition);
				}

			}

			IMANComponentDatasetDefinition[] retVal = null;
			if (intersectionDef.isEmpty()) {
				retVal = null;
			} else {
				retVal = (IMANComponentDatasetDefinition[])intersectionDef.toArray(new IMANComponentDatasetDefinition[intersectionDef.size()]);
			}

			// On a server error the exception is shown in a message box and the method returns
			// null, the same result as finding no types.
			return retVal; } catch (IMANException e) {
			MessageBox.post(frame, e);
		}
		return null;
	}

	/**
	 * Groups files into a table that maps each extension to an ArrayList of its files, and returns
	 * null when nothing was grouped. Keys keep their case: {a.pdf, b.PDF, c.txt} gives "pdf" ->
	 * [a.pdf], "PDF" -> [b.PDF], "txt" -> [c.txt]. Files with no extension result, such as
	 * directories, are dropped.
	 */
	protected Hashtable catagoryFiles(Collection files)
	{
		Hashtable extTable = new Hashtable();

		if ((files != null) && (!(files.isEmpty()))) {
			Iterator iter = files.iterator();
			while (iter.hasNext()) {
				File fileEx = (File)iter.next();
				String ext = getFileExtension(fileEx);
				if (ext != null) {
					ArrayList array = (ArrayList)extTable.get(ext);
					if (array == null) {
						array = new ArrayList();
						extTable.put(ext, array);
					}
					array.add(fileEx);
				}
			}
		}

		if (extTable.isEmpty()) {
			return null;
		}
		return extTable;
	}

	/**
	 * Returns null for null or non-regular files and "txt" when the name has no dot. The search
	 * runs over the file name, so "x.tar.gz" gives "gz".
	 */
	protected String getFileExtension(File selected)
	{
		String ext = null;
		if ((selected != null) && (selected.isFile())) {
			String fileName = selected.getName();

			ext = "txt";

			int index = fileName.lastIndexOf('.');
			if (index >= 0) {
				ext = fileName.substring(index + 1);
			}
		}
		return ext;
	}

	/**
	 * Returns the string form of the selected definition, which assignID uses as a type name and
	 * the operation receives as the dataset type; null when nothing is selected.
	 */
	public String getDatasetType()
	{
		String type = null;
		Object selectedType = this.typeList.getSelectedValue();

		if (selectedType == null) {
			type = null;
		}
		else {
			type = selectedType.toString();
		}

		return type;
	}

	/**
	 * Second step: collects dataset name, description and tool, and holds optional ID and revision
	 * fields.
	 */
	protected class InfoPanel extends AbstractStepPanel
	{
		protected iTextField datasetName;
		protected iTextField id;
		protected iTextField rev;
		protected iTextArea datasetDescription;
		protected JComboBox toolComboBox;

		public InfoPanel()
		{
			super(new VerticalLayout());
			// The preference is queried, but the ID layout stays disabled.
			boolean _idContextUsage = false;
			try {
				NewDatasetForFileDialog.this.session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_site, "AE_dataset_id_usage", "ON");
			}
			catch (IMANException localIMANException)
			{
			}
			JPanel infoPane = new JPanel(new PropertyLayout());
			JLabel nameTitle = null;
			JPanel idLabelPanel = new JPanel(new VerticalLayout());
			// With the ID layout off, id and rev are never created, so getID and getRev return
			// null.
			if (_idContextUsage)
			{
				String s = NewDatasetForFileDialog.this.appReg.getString("datasetId") + " / " + NewDatasetForFileDialog.this.appReg.getString("revId") + " - " + NewDatasetForFileDialog.this.appReg.getString("name");
				nameTitle = new JLabel(s);
				this.datasetName = new iTextField(10, 32, true);
				this.id = new iTextField(15, 32, false);
				this.rev = new iTextField(6, 32, false);

				JButton assignID = new JButton(NewDatasetForFileDialog.this.appReg.getString("assign"));
				assignID.setEnabled(false);
				assignID.setMargin(new Insets(0, 0, 0, 0));
				assignID.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						NewDatasetForFileDialog.InfoPanel.this.assignID();
						NewDatasetForFileDialog.InfoPanel.this.datasetName.requestFocus();
					}
				});
				JPanel idPanel = new JPanel(new HorizontalLayout());
				idPanel.add("left.nobind", this.id);
				idPanel.add("left", new JLabel("/"));
				idPanel.add("left.nobind", this.rev);
				idPanel.add("left", new JLabel("-"));
				idPanel.add("left.nobind", this.datasetName);
				idPanel.add("left.nobind", assignID);

				idLabelPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), NewDatasetForFileDialog.this.appReg.getString("datasetInformation")));
				idLabelPanel.add("top", nameTitle);
				idLabelPanel.add("top.bind", idPanel);
			}
			else {
				nameTitle = new JLabel(NewDatasetForFileDialog.this.appReg.getString("name"));
				this.datasetName = new iTextField(20, 32, true);
			}

			JLabel descLabel = new JLabel(NewDatasetForFileDialog.this.appReg.getString("description"));

			String encoding = IMANSession.getServerEncodingName(NewDatasetForFileDialog.this.session);
			FilterDocument doc = new FilterDocument(240, encoding);

			this.datasetDescription = new iTextArea(doc, "", 3, 30);
			JLabel toolLabel = new JLabel(NewDatasetForFileDialog.this.appReg.getString("tool"));
			this.toolComboBox = new JComboBox();

			if (_idContextUsage)
			{
				infoPane.add("1.1.right.top.preferred.preferred", descLabel);
				infoPane.add("1.2.center.center.preferred.preferred", new JScrollPane(this.datasetDescription));
				infoPane.add("2.1.right.top.preferred.preferred", toolLabel);
				infoPane.add("2.2.center.center.preferred.preferred", this.toolComboBox);
			}
			else {
				infoPane.add("1.1.right.top.preferred.preferred", nameTitle);
				infoPane.add("1.2.center.center.preferred.preferred", this.datasetName);
				infoPane.add("2.1.right.top.preferred.preferred", descLabel);
				infoPane.add("2.2.center.center.preferred.preferred", new JScrollPane(this.datasetDescription));
				infoPane.add("3.1.right.top.preferred.preferred", toolLabel);
				infoPane.add("3.2.center.center.preferred.preferred", this.toolComboBox);

			}

			if (_idContextUsage) {
				add("top.bind", idLabelPanel);
			}
			add("top.bind.center.top", infoPane);

			// The file name is the default dataset name; a name longer than 32 characters keeps
			// only its first 31, so a 40-character name becomes 31 characters.
			String name = null;
			name = NewDatasetForFileDialog.this.file.getName();
			if (name.length() > 32)
				name = name.substring(0, 31);
			this.datasetName.setText(name);

			// title is set directly on the inherited field, unlike ReferencePanel, which calls
			// setTitle.
			this.title = NewDatasetForFileDialog.this.appReg.getString("info.TILE");
			setInfo(NewDatasetForFileDialog.this.appReg.getString("info.INFO"));
		}

		/**
		 * Before the panel has loaded it reports ready, so it does not hold up the wizard; once
		 * loaded, it needs a name that is not blank after trimming.
		 */
		public boolean isReady()
		{
			String dName = getDatasetName();

			return (!(isLoaded())) || ((dName != null) && (dName.length() > 0));
		}

		/**
		 * The loaded flag is set before loading, so repeated calls from the step manager load
		 * tools only once; later reloads come from the type list listener.
		 */
		public void loadingData()
			throws Exception
		{
			if (!(isLoaded())) {
				setLoaded(true);
				loadTools();
			}
		}

		public void performAction(StepPanelManager caller) throws Exception {
		}

		/**
		 * Fills the ID from the server when the field is empty, then always asks for a new
		 * revision for that ID. Errors are shown in a message box and leave the fields as they
		 * were.
		 */
		private void assignID() {
			String idStr = this.id.getText();
			IMANComponentDatasetType type = null;
			try {
				type = (IMANComponentDatasetType)NewDatasetForFileDialog.this.session.getTypeComponent(NewDatasetForFileDialog.this.getDatasetType());

				if ((idStr == null) || (idStr.length() <= 0)) {
					IMANComponent scope = null;
					// Only an item or item revision drop target scopes the new ID; any other
					// target, or none, passes a null scope.
					if ((NewDatasetForFileDialog.this.dropComponent instanceof IMANComponentItemRevision) || (NewDatasetForFileDialog.this.dropComponent instanceof IMANComponentItem))
					{
						scope = NewDatasetForFileDialog.this.dropComponent;
					}

					idStr = type.getNewID(scope);
					this.id.setText(idStr);
				}

				String revStr = type.getNewRev(idStr);
				this.rev.setText(revStr);
			} catch (IMANException ie) {
				MessageBox.post(NewDatasetForFileDialog.this.frame, ie);
			}
		}

		/**
		 * Values are trimmed, so an entry of spaces only counts as empty in isReady.
		 */
		public String getDatasetName() {
			String value = this.datasetName.getText();
			if (value != null) value = value.trim();
			return value;
		}

		public String getDatasetDescription() {
			String value = this.datasetDescription.getText();
			if (value != null) value = value.trim();
			return value;
		}

		public String getID() {
			String val = null;
			if (this.id != null) {
				val = this.id.getText();
			}
			return val;
		}

		public String getRev() {
			String val = null;
			if (this.rev != null) {
				val = this.rev.getText();
			}
			return val;
		}

		/**
		 * Rebuilds the tool list from the selected definition's "list_of_tools" references. With
		 * no type selected, or after a server error, which is also posted, an empty model is
		 * installed, so getToolUsed then returns null.
		 */
		public void loadTools()
		{
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			try
			{
				String type = NewDatasetForFileDialog.this.getDatasetType();

				if ((type != null) && (type.length() > 0)) {
					IMANComponentDatasetDefinition typeComp = (IMANComponentDatasetDefinition)NewDatasetForFileDialog.this.typeList.getSelectedValue();

					if (typeComp == null) {
						return;
					}
					// The list holds dataset definitions, which is why the selected value can be
					// cast here.
					IMANComponent[] compTools = typeComp.getIMANProperty("list_of_tools").getReferenceValueArray();

					IMANComponentType.cachePropertiesSet(compTools);

					model = new DefaultComboBoxModel(compTools);
				}
			}
			catch (IMANException localIMANException)
			{
				MessageBox.post(NewDatasetForFileDialog.this.frame, localIMANException);
			}

			this.toolComboBox.setModel(model);
		}

		public String getToolUsed() {
			// Returns null when no tool is selected, as on an empty model.
			Object tool = this.toolComboBox.getSelectedItem();
			return (tool == null) ? null : tool.toString();
		}
	}

	/**
	 * Holds the three steps and runs the create operation when the wizard is applied.
	 */
	protected class FileManager extends StepPanelManager
	{
		public FileManager(String helpId, File file)
		{
			super(helpId, true, true);
			// The order of construction matters: the type panel builds typeList, and its listener
			// checks infoPanel and referencePanel for null because they do not exist yet at that
			// point.
			NewDatasetForFileDialog.this.typePanel = new NewDatasetForFileDialog.DatasetTypePanel(file);
			addStepPanel(NewDatasetForFileDialog.this.typePanel);

			NewDatasetForFileDialog.this.infoPanel = new NewDatasetForFileDialog.InfoPanel();
			addStepPanel(NewDatasetForFileDialog.this.infoPanel);

			NewDatasetForFileDialog.this.referencePanel = new NewDatasetForFileDialog.ReferencePanel();
			addStepPanel(NewDatasetForFileDialog.this.referencePanel);

			// Called after all panels are added, so saved values can be restored into each of
			// them.
			restoreCookieValues();
		}

		/**
		 * Reads the current values from all three panels and the dialog and creates the dataset
		 * from them; a null drop target gives a targets array whose one entry is null.
		 */
		protected void launchAction(boolean restart)
		{
			InterfaceAIFComponent[] targets = { NewDatasetForFileDialog.this.dropComponent };

			NewDatasetOperation op = new NewDatasetOperation(NewDatasetForFileDialog.this.session, (AIFDesktop)NewDatasetForFileDialog.this.frame, NewDatasetForFileDialog.this.infoPanel.getDatasetName(), NewDatasetForFileDialog.this.infoPanel.getDatasetDescription(), NewDatasetForFileDialog.this.infoPanel.getID(), NewDatasetForFileDialog.this.infoPanel.getRev(), NewDatasetForFileDialog.this.getDatasetType(), NewDatasetForFileDialog.this.infoPanel.getToolUsed(), false, NewDatasetForFileDialog.this.file.getAbsolutePath(), NewDatasetForFileDialog.this.referencePanel.getFileType(), NewDatasetForFileDialog.this.referencePanel.getReferenceType(), false, targets);

			// While the operation runs, validation is paused and apply is disabled so it cannot be
			// started twice; the timer restarts at the end.
			op.addOperationListener(new InterfaceAIFOperationListener()
			{
				public void startOperation(String name) {
					NewDatasetForFileDialog.FileManager.this.validateTimer.stop();
					NewDatasetForFileDialog.FileManager.this.applyButton.setEnabled(false);
				}

				public void endOperation() {
					NewDatasetForFileDialog.FileManager.this.validateTimer.start();
				}
			});
			AbstractAIFSession session = NewDatasetForFileDialog.this.session;
			if (session == null) {
				session = op.getSession();
			}

			// With a session the operation is queued behind other session work; without one it
			// runs on its own thread.
			if (session != null)
				session.queueOperation(op);
			else
				new Thread(op).start();
		}

		/**
		 * Runs a panel's loadingData as a background operation, queued the same way as
		 * launchAction.
		 */
		protected void loadingStepPanel(AbstractStepPanel panel)
		{
			AbstractAIFOperation op = new AbstractAIFOperation(getLoadingMsg() + " " + panel + " ...")
			{
				public void executeOperation()
					throws Exception
					{
						// Load errors are shown to the user here and not rethrown, so a failed
						// load does not end the operation with an exception.
						try
						{
							panel.loadingData();
						} catch (Exception e) {
							MessageBox.post(NewDatasetForFileDialog.FileManager.this.getParentFrame(), e);
						}
					}
			};
			AbstractAIFSession session = NewDatasetForFileDialog.this.session;
			if (session == null) {
				session = op.getSession();
			}

			if (session != null)
				session.queueOperation(op);
			else
				new Thread(op).start();
		}
	}

	/**
	 * Third step: lists the named reference contexts that fit the selected type and the file's
	 * extension, and shows the format and template of the chosen one.
	 */
	protected class ReferencePanel extends AbstractStepPanel
	{
		protected JComboBox referencesType;
		protected JLabel fileType;
		protected JLabel fileTemplate;

		public ReferencePanel()
		{
			super(new PropertyLayout());
			this.referencesType = null;
			JLabel refLabel = new JLabel(NewDatasetForFileDialog.this.appReg.getString("reference"));
			this.referencesType = new JComboBox();
			JLabel ftypeLabel = new JLabel(NewDatasetForFileDialog.this.appReg.getString("fileType"));
			this.fileType = new JLabel();
			JLabel ftemplateLabel = new JLabel(NewDatasetForFileDialog.this.appReg.getString("template"));
			this.fileTemplate = new JLabel();

			add("1.1.right.center", refLabel);
			add("1.2.left.top", this.referencesType);
			add("2.1.right.center", ftypeLabel);
			add("2.2.left.center", this.fileType);
			add("3.1.right.center", ftemplateLabel);
			add("3.2.left.center", this.fileTemplate);

			// Refreshes the format and template labels on each selection change; a format other
			// than "Text", ignoring case, or a null format, is shown as "Binary".
			this.referencesType.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					Object selectedReference = NewDatasetForFileDialog.ReferencePanel.this.referencesType.getSelectedItem();
					if ((selectedReference instanceof NamedReferenceContext)) {
						String type = ((NamedReferenceContext)selectedReference).getFileFormat();
						String template = ((NamedReferenceContext)selectedReference).getFileTemplate();
						String text = "Binary";
						if ((type != null) && (type.equalsIgnoreCase("Text")))
						{
							text = "Text";
						}
						NewDatasetForFileDialog.ReferencePanel.this.fileType.setText(text);
						NewDatasetForFileDialog.ReferencePanel.this.fileTemplate.setText(template);
					}
				}
			});
			// Shows each context by its named reference name and not by its default string form.
			DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList listx, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(listx, value, index, isSelected, cellHasFocus);

					if ((value instanceof NamedReferenceContext)) {
						setText(((NamedReferenceContext)value).getNamedReference());
					}
					return this;
				}
			};
			this.referencesType.setRenderer(renderer);

			setTitle(NewDatasetForFileDialog.this.appReg.getString("reference.TITLE"));
			setInfo(NewDatasetForFileDialog.this.appReg.getString("reference.INFO"));
		}

		/**
		 * Needs both a named reference and a file type label; the label stays empty until a
		 * context has been selected, so the panel is not ready before that.
		 */
		public boolean isReady()
		{
			String refType = getReferenceType();
			String fileType = getFileType();

			return (refType != null) && (refType.length() > 0) && (fileType != null) && (fileType.length() > 0);
		}

		public void loadingData()
			throws Exception
		{
			if (!(isLoaded())) {
				setLoaded(true);
				reloadingData();
			}
		}

		/**
		 * Returns the label text, "Text" or "Binary", and not the raw file format of the context.
		 */
		public String getFileType() {
			return this.fileType.getText();
		}

		public String getReferenceType() {
			String referenceName = null;
			Object selectedReference = this.referencesType.getSelectedItem();
			if ((selectedReference instanceof NamedReferenceContext)) {
				referenceName = ((NamedReferenceContext)selectedReference).getNamedReference();
			}
			return referenceName;
		}

		/**
		 * Rebuilds the reference list for the current type and file extension; it runs on first
		 * load and again after each change in the type list.
		 */
		public void reloadingData() {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// The selected definition itself is passed as the key, so no type lookup by name is
			// needed.
			NamedReferenceContext[] contexts = NewDatasetForFileDialog.this.getNamedReferenceContext(NewDatasetForFileDialog.this.typeList.getSelectedValue(), NewDatasetForFileDialog.this.getFileExtension(NewDatasetForFileDialog.this.file));

			if (contexts != null) {
				model = new DefaultComboBoxModel(contexts);
			}
			this.referencesType.setModel(model);

			// With no contexts, an empty model is installed and the labels are left as they were.
			if (contexts == null) {
				return;
			}
			// A DefaultComboBoxModel built from an array already selects its first element, so
			// this call may raise no item event; the labels are therefore set directly below.
			this.referencesType.setSelectedIndex(0);

			Object selectedReference = this.referencesType.getSelectedItem();
			if ((selectedReference instanceof NamedReferenceContext)) {
				String type = ((NamedReferenceContext)selectedReference).getFileFormat();
				String template = ((NamedReferenceContext)selectedReference).getFileTemplate();
				String text = "Binary";
				if ((type != null) && (type.equalsIgnoreCase("Text")))
				{
					text = "Text";
				}
				this.fileType.setText(text);

				this.fileTemplate.setText(template);
			}
		}

		public void performAction(StepPanelManager caller) throws Exception {
		}
	}

	/**
	 * First step: lists the dataset types that can hold the file and drives the reloads of the
	 * other two steps.
	 */
	protected class DatasetTypePanel extends AbstractStepPanel
	{
		protected File importingFile = null;

		public DatasetTypePanel(File file)
		{
			super(NewDatasetForFileDialog.this.appReg.getString("type.TITLE", "Select Type"), null, null);
			setLayout(new VerticalLayout(0, 15, 5, 0, 0));
			this.importingFile = file;

			NewDatasetForFileDialog.this.typeList = new iList();
			// Every selection change reloads tools and references, so the later steps always match
			// the chosen type.
			NewDatasetForFileDialog.this.typeList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					if (NewDatasetForFileDialog.this.infoPanel != null) {
						NewDatasetForFileDialog.this.infoPanel.loadTools();
					}
					if (NewDatasetForFileDialog.this.referencePanel != null)
						NewDatasetForFileDialog.this.referencePanel.reloadingData();
				}
			});
			// Adds the type's icon to the default text rendering of each definition.
			DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList listx, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(listx, value, index, isSelected, cellHasFocus);

					if ((value instanceof IMANComponent)) {
						setIcon(IMANTypeRenderer.getIcon(value));
					}
					return this;
				}
			};
			NewDatasetForFileDialog.this.typeList.setCellRenderer(renderer);

			NewDatasetForFileDialog.this.typeList.setVisibleRowCount(7);
			JScrollPane scrollPane = new JScrollPane(NewDatasetForFileDialog.this.typeList);
			add("unbound", scrollPane);

			setInfo(NewDatasetForFileDialog.this.appReg.getString("type.INFO"));
		}

		public boolean isReady()
		{
			return NewDatasetForFileDialog.this.typeList.getSelectedValue() != null;
		}

		/**
		 * Loads the type list once. When no type accepts the file's extension, it shows a warning
		 * and closes the dialog, since the wizard cannot go on.
		 */
		public void loadingData()
			throws Exception
		{
			if (!(isLoaded())) {
				setLoaded(true);

				// The file yields one extension, so the returned types are those that accept that
				// extension.
				IMANComponentDatasetDefinition[] datasets = NewDatasetForFileDialog.this.getDatasetTypes(new String[] { NewDatasetForFileDialog.this.getFileExtension(this.importingFile) });

				DefaultListModel model = new DefaultListModel();
				if ((datasets == null) || (datasets.length <= 0)) {
					MessageBox.post(NewDatasetForFileDialog.this.appReg.getString("noDatasetAvailable.MSG"), NewDatasetForFileDialog.this.appReg.getString("noDatasetAvailable.TITLE"), MessageBox.WARNING);

					NewDatasetForFileDialog.this.disposeDialog();
					return;
				}
				for (int i = 0; i < datasets.length; i++) {
					model.addElement(datasets[i]);
				}

				NewDatasetForFileDialog.this.typeList.setModel(model);
				// Selecting the first type fires the selection listener, which loads that type's
				// tools and references.
				NewDatasetForFileDialog.this.typeList.setSelectedIndex(0);
			}
		}

		public void performAction(StepPanelManager caller) throws Exception {
		}
	}
}
