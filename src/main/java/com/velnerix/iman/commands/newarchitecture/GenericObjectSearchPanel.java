package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 The GenericObjectSearchPanel class allows users to search for specific Generic objects.
 */
public class GenericObjectSearchPanel extends com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel
{
	/*** Referencing textService **/
	private IMANTextService textService = null;

	/*** The class of Generic object **/
	private String searchClass = null;

	/*** The array of class of generic object **/
	private String searchClasses[] = null;

	/*** The array of Generic object attribute **/
	private String searchAttributes[] = null;

	/*** * Boolean to determine whether searching should be done by class **/
	private boolean queryByClass = true;

	/*** The Array of search strings **/
	private String searchStrings[] = null;

	/*** The JTextfiled of name. **/
	public javax.swing.JTextField nameTexts[];

	/*** The JPanel of data fields. **/
	public javax.swing.JPanel dataFieldsPanel = null;

	/*** The JButton of find. **/
	public javax.swing.JButton findButton;
	
	/*** The JButton of paste. **/
	public javax.swing.JButton pasteButton;

	/*** The JButton of clear. **/
	public javax.swing.JButton clearButton;

	/*** The JLabel of name. **/
	public javax.swing.JLabel nameLabels[];

	/*** A reference to the select architecture breakdown panel. **/
	private SelectArchitectureBreakdownInfoPanel selArchPanel = null;

	/**
	 Constructs a GenericObjectSearchPanel with the given items.
	 @param session IMAN session to perform query for
	 @param objClass class of Generic object
	 @param objAttr Generic object attribute
	 */
	public GenericObjectSearchPanel(IMANSession session, String objClass, String objAttr)
	{
		this(session,objClass,new String[]{objAttr});
	}

	/**
	 Constructs a GenericObjectSearchPanel with the given items.
	 @param session IMAN session to perform query for
	 @param objClasses array of classes of Generic object
	 @param objAttrs array of Generic object attributes
	 */
	public GenericObjectSearchPanel(IMANSession session, String objClasses[], String objAttrs[])
	{
		super(session);

		// Index 0 of each array must be non-null; later entries are not checked.
		if (session == null || objClasses == null || objClasses.length == 0 ||
			objClasses[0] == null || objAttrs == null || objAttrs.length == 0 || objAttrs[0] == null)
		{
			throw new IllegalArgumentException("ERROR: " + "IMANGenericObjectSearchPanel" + "() Does Not Accept Null Arguments");
		}

		// A non-null searchClasses makes executeQuery search each class and merge the results.
		searchClasses = objClasses;
		searchAttributes = objAttrs;

		setQueryPanel(buildQueryPanel());

		initializePanel();
	}

	/**
	 Constructs a GenericObjectSearchPanel with the given items.
	 @param session IMAN session to perform query for
	 @param objClass class of Generic object
	 @param objAttrs array of Generic object attributes
	 */
	public GenericObjectSearchPanel(IMANSession session, String objClass, String objAttrs[])
	{
		super(session);

		if (session == null || objClass == null || objAttrs == null || objAttrs.length == 0 || objAttrs[0] == null)
		{
			throw new IllegalArgumentException("ERROR: " + "IMANGenericObjectSearchPanel" + "() Does Not Accept Null Arguments");
		}

		searchClass = objClass;
		searchAttributes = objAttrs;

		setQueryPanel(buildQueryPanel());

		initializePanel();
	}

	/**
	 Constructs a GenericObjectSearchPanel with the given items.
	 @param session IMAN session to perform query for
	 @param objClass class of Generic object
	 @param objAttrs array of Generic object attributes
	 @param selPanel select architecture breakdown panel
	 */
	public GenericObjectSearchPanel(IMANSession session, String objClass, String objAttrs[], SelectArchitectureBreakdownInfoPanel selPanel)
	{
		super(session);
		selArchPanel = selPanel;

		// Validation runs after selPanel is stored, so a rejected call still leaves selArchPanel
		// set.
		if (session == null || objClass == null || objAttrs == null || objAttrs.length == 0 || objAttrs[0] == null)
		{
			throw new IllegalArgumentException("ERROR: " + "IMANGenericObjectSearchPanel" + "() Does Not Accept Null Arguments");
		}

		searchClass = objClass;
		searchAttributes = objAttrs;

		setQueryPanel(buildQueryPanel());

		initializePanel();
	}

	/**
	 Constructs a GenericObjectSearchPanel with the given items.
	 @param session IMAN session to perform query for
	 @param objClass type of Generic object
	 */
	public GenericObjectSearchPanel(IMANSession session, String objClass)
	{
		super(session);

		if (session == null || objClass == null)
		{
			throw new IllegalArgumentException("ERROR: " + "IMANGenericObjectSearchPanel" + "() Does Not Accept Null Arguments");
		}

		// objClass is non-null after the check above, so this constructor always uses the saved
		// query path. searchAttributes stays null, so buildQueryPanel defaults it to a single
		// "Name" attribute.
		if (objClass != null)
			queryByClass = false;

		searchClass = objClass;

		setQueryPanel(buildQueryPanel());

		initializePanel();
	}

	/**
	 Initializes the query panel UI components
	 */
	public javax.swing.JPanel buildQueryPanel()
	{
		registry = Registry.getRegistry(this);

		if (textService == null)
		{
			try
			{
				textService = session.getTextService();
			}
			catch (IMANException imanexception)
			{
				MessageBox.post(imanexception);
			}
		}

		javax.swing.JPanel queryPanel = new javax.swing.JPanel(new VerticalLayout(2, 0, 0, 0, 0));

		// The default keeps the label and text field arrays non-empty for the single-class
		// constructor.
		if (searchAttributes == null)
		{
			searchAttributes = new String[]{"Name"};
		}

		nameLabels = new javax.swing.JLabel[searchAttributes.length];

		for (int i = 0; i < searchAttributes.length; i++)
		{
			String textStr = null;

			try
			{
				String searchAttrTemp = this.searchAttributes[i];
				// The attribute name is both the registry key and the fallback label text.
				textStr = registry.getString(searchAttrTemp, searchAttrTemp);
			}
			catch (Exception e)
			{
				String searchAttrTemp = this.searchAttributes[i];
				textStr = registry.getString("tempStr", searchAttrTemp);
			}

			nameLabels[i] = new javax.swing.JLabel(textStr);
		}

		findButton = new javax.swing.JButton(registry.getString("openByName.find"), registry.getImageIcon("findInDisplay.ICON"));
		clearButton = new javax.swing.JButton(registry.getString("clear"), registry.getImageIcon("clear.ICON"));

		clearButton.setMargin(new Insets(0, 2, 0, 2));
		findButton.setMargin(new Insets(0, 2, 0, 2));

		findButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				performQuery();
			}
		});

		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				clearAll();
			}
		});

		// One text field per label, so nameTexts, nameLabels and searchAttributes all have the
		// same length.
		nameTexts = new javax.swing.JTextField[nameLabels.length];

		for (int j = 0; j < nameLabels.length; j++)
		{
			nameTexts[j] = new javax.swing.JTextField(15);
			nameTexts[j].addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent keyevent)
				{
					if (keyevent.getKeyCode() == KeyEvent.VK_ENTER)
					{
						performQuery();
					}
				}
			});

		}

		// JPanel Attributes and Value Panel
		javax.swing.JPanel queryTopLevelPanel = new javax.swing.JPanel(new PropertyLayout());

		// Add Class Name Filter Attributes and Corresponding Window
		for (int i = 0; i < nameLabels.length; i++)
		{
			// PropertyLayout constraint "row.column.align". Row i+1 holds label and field in
			// columns 1 and 2. The buttons share the last row in columns 3 and 4; with two
			// attributes they sit at "2.3" and "2.4".
			String hin = Integer.toString(i + 1);
			queryTopLevelPanel.add(hin + ".1.left", nameLabels[i]);
			queryTopLevelPanel.add(hin + ".2.left", nameTexts[i]);
		}

		queryTopLevelPanel.add(Integer.toString(nameLabels.length) + ".3.left", findButton);
		queryTopLevelPanel.add(Integer.toString(nameLabels.length) + ".4.left", clearButton);

		queryPanel.add("top", queryTopLevelPanel);

		//set focus
		nameTexts[0].requestFocus();

		return queryPanel;
	}

	/**
	 *  Clears the name field and the <code>IMANComponent</code> found table
	 */
	public void clearAll()
	{
		clearResultTable();
		for (int i = 0; i < nameTexts.length; i++)
			nameTexts[i].setText("");

		// Also blanks the element ID field of the owning selection panel, when there is one.
		if (selArchPanel != null)
			selArchPanel.archBdElemIDTextField.setText("");
	}

	/**
	 *  Set query field focus
	 */
	public void setNameFieldFocus()
	{
		nameTexts[0].requestFocus();
	}
	/**
	 *  Set name label text
	 */
	public void setNameLabelText(String text)
	{
		nameLabels[0].setText(text);
	}

	/**
	 *  Executes a query for the given search string
	 *
	 *@param  dataset  String to query for
	 */
	public void setSearch(String dataset)
	{
		// A null string is ignored. Any other value fills the first field and queues a one-string
		// query.
		if (dataset == null)
			return;

		nameTexts[0].setText(dataset);

		performQuery(dataset);
	}

	/**
	 *  Sets the name field editable
	 *
	 */
	public void setNameTextFieldEditable(boolean editable)
	{
		for (int i = 0; i < nameTexts.length; i++)
			nameTexts[i].setEditable(editable);
	}

	/**
	 *  Sets the name field enabled
	 *
	 */
	public void setNameTextFieldEnabled(boolean enabled)
	{
		for (int i = 0; i < nameTexts.length; i++)
			nameTexts[i].setEnabled(enabled);
	}

	/**
	 *  Gets the findButton attribute of the GenericObjectSearchPanel
	 *  object
	 *
	 *@return    The findButton value
	 */
	public javax.swing.JButton getFindButton()
	{
		return findButton;
	}

	/**
	 *  Sets the panel enabled
	 *
	 */
	public void setQueryPanelEnabled(boolean enabled)
	{
		setNameTextFieldEnabled(enabled);
		findButton.setEnabled(enabled);
	}

	/**
	 *  Returns the session
	 *
	 *@return    The session
	 */
	public IMANSession getSession()
	{
		return (session);
	}

	/**
	 *  Executes a query for the given search string
	 *
	 *@param  searchString  String to query for
	 */
	private void performQuery(String searchString)
	{
		performQuery(new String[]{searchString});
	}

	/**
	 *  Queues a query operation for the given search strings
	 *
	 *@param  strings  Strings to query for
	 */
	private void performQuery(String strings[])
	{
		// Stored in a field because executeQuery runs later, from the session operation queue, and
		// reads it there.
		searchStrings = strings;

		QueryOperation queryoperation = new QueryOperation(registry.getString("genericSelectionQueryOp"));

		session.queueOperation(queryoperation);
	}

	/**
	 *  Executes a query for the values entered in the name fields
	 */
	public void performQuery()
	{
		String values[] = new String[nameTexts.length];

		for (int i = 0; i < nameTexts.length; i++)
			values[i] = nameTexts[i].getText();

		performQuery(values);
	}

	/**
	 *  Queries for the search strings and displays the found non top level architectures
	 */
	public void executeQuery()
	{
		// Searches by class or through the "General..." saved query. It keeps only architectures
		// that are not top level, passes them through filterFoundComponents, sorts them by display
		// string and shows the result.
		beforeExecuteQuery();

		IMANComponent components[] = null;

		try
		{
			IMANClassService classservice = null;

			if (queryByClass)
			{
				classservice = session.getClassService();

				if (searchClasses == null)
				{
					components = classservice.findByClassMulti(searchClass, searchAttributes, searchStrings);
				}
				else
				{
					// Components found under several classes are added once. The contains check
					// relies on the components' equals.
					Vector unused = new Vector();

					for (int i = 0; i < searchClasses.length; i++)
					{
						IMANComponent tempToAdd[] = classservice.findByClassMulti(searchClasses[i], searchAttributes, searchStrings);
						for (int j = 0; j < tempToAdd.length; j++)
							if (!unused.contains(tempToAdd[j]))
								unused.add(tempToAdd[j]);
					}
					components = (IMANComponent[])unused.toArray(new IMANComponent[unused.size()]);
				}
			}
			else
			{
				IMANComponentQueryType imancomponentquerytype = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");

				IMANComponentQuery GeneralQuery = (IMANComponentQuery)imancomponentquerytype.find("General...");

				// Slot 0 holds the "Type" criterion and the attributes shift up by one; two
				// attributes give three entries. Needs a search string for every attribute.
				String[] attributesForQuery = new String[searchAttributes.length + 1];
				String[] attributeValues = new String[searchAttributes.length + 1];

				attributesForQuery[0] = "Type";
				attributeValues[0] = searchClass;
				for (int i = 0; i < searchAttributes.length; i++)
				{
					attributesForQuery[i + 1] = searchAttributes[i];
					attributeValues[i + 1] = searchStrings[i];
				}

				AIFComponentContextListIterator dacontextlistiterator = GeneralQuery.getExecuteResultsList(attributesForQuery, attributeValues).getIterator();
				int nCount = dacontextlistiterator.getListCount();
				components = new IMANComponent[nCount];

				AIFComponentContext agenericcontext[] = dacontextlistiterator.getRemainings();
				for (int i = 0; i < nCount; i++)
				{
					try
					{
						// A slot whose lookup fails stays null and is dropped below, since
						// instanceof is false for null.
						components[i] = (IMANComponent)agenericcontext[i].getComponent();
					}
					catch (Exception ex)
					{}

				}
			}
			if (components != null)
			{
				int i = components.length;
				IMANComponent imancomponent = null;

				Vector aTypeVector = new Vector(1, 1);
				for (int j = 0; j < i; j++)
				{
					try
					{
						imancomponent = components[j];
						IMANComponentArchitecture imancomponentarchtype = null;
						IMANComponentArchitectureType imancomponentarchtype1 = (IMANComponentArchitectureType)session.getTypeComponent("Architecture");

						if (imancomponent instanceof IMANComponentArchitecture)
						{
							imancomponentarchtype = (IMANComponentArchitecture)imancomponent;
						}
						else if (imancomponent instanceof IMANComponentArchitectureRevision)
						{
							// A revision is replaced by its item, so the item is the one checked
							// and listed.
							imancomponentarchtype = (IMANComponentArchitecture)((IMANComponentArchitectureRevision)imancomponent).getItem();
						}
						if (imancomponentarchtype != null && !imancomponentarchtype1.isTopLevel(imancomponentarchtype))
						{
							if (imancomponentarchtype.isArchitecture())
							{
								aTypeVector.addElement(imancomponentarchtype);
							}
						}
					}
					catch (Exception eXX)
					{
						// A failure on one component is printed and skips only that component.
						eXX.printStackTrace();
					}
				}
				components = filterFoundComponents((IMANComponent[])aTypeVector.toArray(new IMANComponent[aTypeVector.size()]));
			}

			if (components != null)
			{
				// Orders the list by each component's toString, which gives a stable display
				// order.
				java.util.Arrays.sort(components, new java.util.Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						IMANComponent imancomponent1 = (IMANComponent)o1;
						IMANComponent imancomponent2 = (IMANComponent)o2;
						return imancomponent1.toString().compareTo(imancomponent2.toString());
					}

				});
			}
			setFoundComponents(components);
		}
		catch (IMANException imanexception)
		{
			MessageBox.post(imanexception);
		}
		afterExecuteQuery();
		// Focus returns to the first field, even after a failed query.
		nameTexts[0].requestFocus();
	}

	/**
	 * An opportunity to subclass and filter the found list of components.
	 * Override depending on subclass requirements.
	 */
	public IMANComponent[] filterFoundComponents(IMANComponent[] items)
	{
		return items;
	}

	protected void initializePanel()
	{
		super.initializePanel();

		// The result table allows only one row to be selected at a time.
		imanTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 *  The QueryOperation class executes the actual query
	 */
	private class QueryOperation extends AbstractAIFOperation
	{
		/**
		 *  Creates a new query operation with the given name.
		 *
		 *@param  operationName  The operation name
		 */
		public QueryOperation(String operationName)
		{
			super(operationName);
		}

		/**
		 *  Executes the actual query
		 */
		public void executeOperation()
		{
			// Runs on the session's operation queue; the status text is cleared once the query
			// finishes.
			executeQuery();
			getSession().setStatus(null);
		}

	}

}
