/*
 * Shows a multi-valued IMAN property as a Swing list and, when the panel is modifiable, lets the
 * user add, modify, remove, reorder and sort its entries before they are written back. The
 * constructors store the property and flags, then initUI builds the widgets and calls
 * loadArrayValue to read the property into listModel and take the originalValues snapshot. The
 * button and key handlers change only listModel until saveValue or saveValueData turns the model
 * back into a typed array on the property. Registering with the session makes
 * processComponentEvents reload the list when this component or this property changes on the
 * server. The int propType decides which editor is built, which characters the text field accepts,
 * how input is parsed and which typed setter receives the data.
 */
package com.velnerix.iman.common.propertyrenderer;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps listModel as the working copy of the array and compares it with originalValues to report
 * unsaved edits; being an AIF event listener lets it follow server-side changes.
 */
public class ArrayPropertyRendererComponent extends JPanel implements InterfaceAIFComponentEventListener
{	
	/**
	 * Null when the constructor's lookup failed; initUI then shows a red "?" label and builds no
	 * list, so list and listModel stay null.
	 */
	protected IMANProperty property            = null;
	protected IMANComponent component          = null;
	/**
	 * Stays -1 until initUI reads the property type, and every switch on it falls through to its
	 * default or no case before that.
	 */
	protected int propType                     = -1;
	/**
	 * Snapshot of the last loaded values, replaced by each loadArrayValue call; it is null when
	 * the property had no values, and isValueModified compares listModel against it.
	 */
	protected Object originalValues[]          = null;

	/**
	 * Read only in initUI, where it selects the list subclass that paints the required marker and
	 * is passed to the LOV editor.
	 */
	protected boolean isRequired = false;
	/**
	 * Read by initUI for layout, and by loadArrayValue and setAscSortButton; changing it later
	 * through setModifiable does not rebuild the panel.
	 */
	protected boolean isModifiable = true;

	protected JList list;
	protected JScrollPane listScrollPane;
	/**
	 * The live model behind the list and the only place edits are kept until a save method copies
	 * it to the property.
	 */
	protected DefaultListModel listModel;
	protected JButton addButton, removeButton, upButton, downButton, ascSortButton, modifyButton;
	protected JPanel listButtonPanel;
	protected JPanel addValuePanel;
	/**
	 * Created only for types that use a text field and have no LOV; otherwise it stays null, which
	 * the handlers check before using it.
	 */
	protected iTextField addValueTextField  = null;
	/**
	 * Set together with addValueTextField; loadArrayValue later narrows it per type, for example
	 * to length 1 for char or to digits for int.
	 */
	protected FilterDocument document       = null; 
	/**
	 * Non-null only when the property has a list of values; addValue, modifyValue and
	 * updateEditField then use it in place of the type-specific editors.
	 */
	protected LOVUIComponent addValueLovUIComponent = null;
	/**
	 * Created only for date properties without an LOV.
	 */
	protected DateButton dateButton = null;
	protected JRadioButton trueButton, falseButton;

	/**
	 * Delegates with required false and modifiable true.
	 */
	public ArrayPropertyRendererComponent(IMANProperty value)
	{
		this(value, false, true );
	}

	/**
	 * Builds the UI at once, so the property must be non-null, because its name and component are
	 * read before anything else.
	 */
	public ArrayPropertyRendererComponent(IMANProperty value, boolean required, boolean modifiable )
	{
		if(Debug.isOn("propertyrender"))
			System.out.println("ArrayPropertyRendererComponent constructor: theProperty="+value.getPropertyName()+
			"   required="+required+"   modifiable="+modifiable);
		
		property = value;
		component = property.getIMANComponent();
		isRequired = required;
		isModifiable = modifiable;
		// initUI must run before the session registration so that an early component event finds
		// propType and listModel already set.
		initUI();
		// Subscribes this panel to every component event of the session; processComponentEvents
		// then keeps only the ones that concern this component.
		component.getSession().addAIFComponentEventListener(this);
	}

	/**
	 * Delegates with required false and modifiable true, looking the property up by the name given
	 * in data.
	 */
	public ArrayPropertyRendererComponent(IMANComponent comp, String data)
	{
		this(comp, data, false, true );
	}

	public ArrayPropertyRendererComponent(IMANComponent comp, String data, boolean required, boolean modifiable )
	{
		if(Debug.isOn("propertyrender"))
			System.out.println("ArrayPropertyRendererComponent constructor: comp="+comp+"   required="+required+"   modifiable="+modifiable);
		
		component = comp;
		isRequired = required;
		isModifiable = modifiable;
		// If the property lookup throws, initUI is skipped altogether, leaving property, list and
		// listModel null and the panel empty, although the listener is still registered below.
		try{
			property = component.getIMANProperty(data);
			initUI();
		}
		catch(IMANException e){ System.out.println(e.toString());}
		component.getSession().addAIFComponentEventListener(this);
	}

	/**
	 * Creates and initializes the panel UI components
	 */
	protected void initUI()
	{
		// VerticalLayout takes string constraints such as "top.nobind.left.top", which every add
		// call in this class supplies.
		setLayout(new VerticalLayout() );
		
		if( property == null )
		{
			if(Debug.isOn("propertyrender"))
				System.out.println("initUI(): property is null");
			
			JLabel label = new JLabel("?");
			label.setForeground(Color.red);
			add("top.nobind.left.top", label);
			return;
		}
		
		Registry registry = Registry.getRegistry(this);
		
		listModel = new DefaultListModel();
		// Two anonymous JList subclasses exist because only a required property also paints the
		// required marker after the normal list painting; both route tooltips through
		// getListToolTip.
		if( isRequired )
		{
			list = new JList(listModel)
			{
				public void paint(Graphics g)
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
				
				public String getToolTipText(MouseEvent event)
				{
					return getListToolTip(event);
				}
			};
		}
		else
		{
			list = new JList(listModel)
			{
				public String getToolTipText(MouseEvent event)
				{
					return getListToolTip(event);
				}
			};
		}
		// Swing asks for a tooltip only from components registered with the shared ToolTipManager,
		// and overriding getToolTipText alone does not register the list.
		ToolTipManager.sharedInstance().registerComponent(list);
		listScrollPane = new JScrollPane( list );
		listScrollPane.setPreferredSize( new Dimension( 250, 120 ) );
		// These defaults last only until loadArrayValue resizes the list to the loaded value
		// count.
		list.setVisibleRowCount(6);
		// Adds the type icon for IMAN components on top of the default text rendering.
		list.setCellRenderer(new ListRenderer());

		
		JToggleButton expandButton = new JToggleButton(registry.getImageIcon("edit.ICON"), false);
		expandButton.setFocusPainted(false);
		expandButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		// A scroll pane shows its corner component only when both scrollbars are present, so both
		// are forced on to keep the expand button in view; a read-only panel gets no expand button
		// at all.
		if( isModifiable )
		{	
			listScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
			listScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
			listScrollPane.setCorner( JScrollPane.LOWER_RIGHT_CORNER, expandButton );
		}
		
		// All six buttons are created even for a read-only panel, because the listeners added at
		// the end of initUI are attached to them unconditionally.
		addButton = new JButton(registry.getImageIcon("addButton.ICON"));
		addButton.setFocusPainted(false);
		addButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		
		modifyButton = new JButton(registry.getImageIcon("modifyButton.ICON"));
		modifyButton.setFocusPainted(false);
		modifyButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		// Every button except add starts disabled; the list selection listener enables them once
		// rows are chosen.
		modifyButton.setEnabled(false);

		removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
		removeButton.setFocusPainted(false);
		removeButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		removeButton.setEnabled(false);

		upButton = new JButton(registry.getImageIcon("upButton.ICON"));
		upButton.setFocusPainted(false);
		upButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		upButton.setEnabled(false);

		downButton = new JButton(registry.getImageIcon("downButton.ICON"));
		downButton.setFocusPainted(false);
		downButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		downButton.setEnabled(false);

		ascSortButton = new JButton(registry.getImageIcon("sort.ICON"));
		ascSortButton.setFocusPainted(false);
		ascSortButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		ascSortButton.setEnabled(false);

		// propType must be set before the editor switch below and before loadArrayValue, which
		// both branch on it.
		propType = property.getPropertyType();
		if(Debug.isOn("propertyrender"))
			System.out.println("initUI(): propType="+propType);

		
		// A read-only panel shows only the scroll pane, so listButtonPanel and addValuePanel stay
		// null, and updateEditField returns early on the null addValuePanel.
		if( !isModifiable )
		{
			add("unbound.bind.left.top", listScrollPane);
		}
		else
		{
			listButtonPanel = new JPanel(new VerticalLayout(0,0,0,0,0));
			listButtonPanel.add("top.nobind.left.top", removeButton);
			listButtonPanel.add("top.nobind.left.top", upButton);
			listButtonPanel.add("top.nobind.left.top", downButton);
			listButtonPanel.add("bottom.nobind.left.top", ascSortButton);
			// Both the button column and the value editor start hidden; the expand toggle shows
			// and hides them together.
			listButtonPanel.setVisible(false);
			
			JPanel listPanel = new JPanel(new HorizontalLayout());
			listPanel.add("unbound.bind.left.top", listScrollPane );
			listPanel.add("right.bind.left.top", listButtonPanel);
			
			addValuePanel = new JPanel( new HorizontalLayout() );
			//  Use LOVUIComponent if property uses LOV
			IMANComponentListOfValues lov = null;
			// Any failure while fetching the list of values is treated as the property having
			// none, which selects a type-specific editor instead.
			try{ lov = property.getLOV(); }
			catch(Exception e) {}
			if( lov != null )
			{
				IMANProperty propArray[] = null;
				// If the interdependent properties cannot be read, propArray stays null and is
				// passed to the LOV editor as null.
				try{ propArray = lov.getInterdependentProperties(property); }
				catch(Exception e) {}
				addValueLovUIComponent = new LOVUIComponent(lov, "", -1, isRequired, property, propArray);
				addValuePanel.add("unbound.bind.left.top", addValueLovUIComponent);
			}
			else
			{
				switch(propType)
				{
					// default comes first but still catches every type without its own case;
					// loadArrayValue later applies the per-type length or character limits to the
					// document created here.
					default:	// char, numeric, string and note types use a text field
					{
						String encoding = IMANSession.getServerEncodingName( property.getIMANComponent().getIMANSession() );
						// Starts with a length of 32 in the server encoding; loadArrayValue
						// replaces this for char, string and note properties.
						document = new FilterDocument(32, encoding);
						addValueTextField = new iTextField( document, "", 15);
						addButton.setEnabled(false);
						// Enter adds the typed value when no row is selected and replaces the
						// selected row otherwise, then returns focus to the list so the selection
						// stays in view.
						addValueTextField.addActionListener(new ActionListener()
						{
							public void actionPerformed( ActionEvent e )
							{
								if( list.isSelectionEmpty() )
								{
									addButton.doClick();
								}
								else
								{
									modifyButton.doClick();
									list.requestFocus();
								}
							}
						});
						// Recomputed on every key release: add is enabled only while the field has
						// text, and modify only while it has text and at least one row is
						// selected.
						addValueTextField.addKeyListener(new KeyAdapter()
						{
							public void keyReleased( KeyEvent e )
							{
								int[] selectedIndices = list.getSelectedIndices();
								boolean itemSelected = ( selectedIndices != null && selectedIndices.length > 0 );

								if( addValueTextField.getText().length() > 0)
								{	
									addButton.setEnabled(true);
									modifyButton.setEnabled(itemSelected);
								}
								else
								{	
									addButton.setEnabled(false);
									modifyButton.setEnabled(false);
								}
							}
						});
						addValuePanel.add("unbound.bind.left.top", addValueTextField);
						break;
					}
					case IMANProperty.PROP_logical:
					{
						JPanel radioPanel = new JPanel( new HorizontalLayout() );
						// True starts selected, so adding a logical value without touching the
						// radios adds true.
						trueButton = new JRadioButton( Boolean.TRUE.toString(), true );
						falseButton = new JRadioButton( Boolean.FALSE.toString(), false );
						ButtonGroup group = new ButtonGroup();
						group.add( trueButton );
						group.add( falseButton );
			
						radioPanel.add( "left.nobind.left.top", trueButton );
						radioPanel.add( "left.nobind.left.top", falseButton );
						addValuePanel.add( "unbound.bind.left.top", radioPanel );
						break;
					}
					case IMANProperty.PROP_date:
					{
						dateButton = new DateButton();
						addValuePanel.add("unbound.bind.left.top", dateButton);
						break;
					}
					// Reference types have no typed editor; values come from the AIF clipboard,
					// and the label shows how many objects it held when the panel was built, a
					// count that is not refreshed later.
					case IMANProperty.PROP_typed_reference:	// reference types
					case IMANProperty.PROP_untyped_reference:
					case IMANProperty.PROP_external_reference:
					case IMANProperty.PROP_typed_relation:
					case IMANProperty.PROP_untyped_relation:
					{
						int size = 0;
						Vector clipboard = getClipboardObjects();
						if( clipboard != null )
							size = clipboard.size();
						else
							addButton.setEnabled(false);
						// With an empty or unreadable clipboard the label shows 0 and the add
						// button is disabled.
						JLabel label = new JLabel(size+" "+registry.getString("objectsOnClipboard"));
						addValuePanel.add("unbound.bind.left.top", label);
						break;
					}
				}
			}
			// Both buttons sit to the right of whichever editor was chosen above.
			addValuePanel.add("right.nobind.left.top", modifyButton);
			addValuePanel.add("right.nobind.left.top", addButton);
			addValuePanel.setVisible(false);
	
			add("unbound.bind.left.top", listPanel);
			add("bottom.bind.left.top", addValuePanel);
		}
		
		// Runs after the editor is built because loading also sets the document's length and
		// accepted characters; a load failure is only printed, leaving the list empty.
		try {loadArrayValue();}
		catch(IMANException e) {e.printStackTrace();}

		// Built once and shown on right-click; it reads the current selection only when its action
		// fires.
		final RefPopupMenu popupMenu = new RefPopupMenu();

		// Keeps the remove, up and down buttons in line with the selection and copies the first
		// selected value into the editor so it can be changed and applied with modify.
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				int[] selectedIndices = list.getSelectedIndices();
				boolean itemSelected = ( selectedIndices != null && selectedIndices.length > 0 );
			
				removeButton.setEnabled(itemSelected);
				upButton.setEnabled(itemSelected);
				downButton.setEnabled(itemSelected);
				// getSelection is null for every non-reference type and for reference types with
				// nothing selected, so only those cases enable modify here; a selected reference
				// row leaves modify as it is.
				if( getSelection() == null )
					modifyButton.setEnabled(itemSelected);

				updateEditField();
			}
		});
		
		list.addMouseListener(new MouseAdapter() 
		{
			public void mousePressed(MouseEvent event)
			{
				// The exact comparison means a right-click with a modifier key held down opens no
				// menu.
				if(event.getModifiers() == MouseEvent.BUTTON3_MASK )
				{
					// Only reference types with a selection get the copy menu.
					if( getSelection() != null )
						popupMenu.show( (Component)event.getSource(), event.getX(), event.getY() );
				}
			}
			});

		expandButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The toggle's own selected state decides whether the editor parts are shown; an
				// etched border marks the panel while it is in edit mode.
				boolean show = expandButton.isSelected();
				listButtonPanel.setVisible(show);
				addValuePanel.setVisible(show);
				if(show)
				{
					setBorder(new EtchedBorder(EtchedBorder.LOWERED));
					if( addValueTextField != null )
						addValueTextField.requestFocus();
				}
				else setBorder(null);
			}
		});
		
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addValue();
			}
		});
		
		modifyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modifyValue();
			}
		});
		
		// After removeValue, the remove button follows whatever selection Swing has left, which is
		// normally none.
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeValue();
				int[] selectedIndices = list.getSelectedIndices();
				if( selectedIndices != null && selectedIndices.length > 0 )
					removeButton.setEnabled(true);
				else
					removeButton.setEnabled(false);
			}
		});
		
		ascSortButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sortValue();
			}
		});
		
		// The up and down buttons hand Utilities.move the codes -2 and -1 through moveValue.
		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveValue(-2);
			}
		});
		
		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveValue(-1);
			}
		});
	}

	/**
	 * Retrieves the array value from the property and loads that into the list model
	 */
	public void loadArrayValue()	throws IMANException
	{
		// Stays null for a propType that no case handles, and also when a primitive array is null
		// or empty, so the model is then simply cleared.
		Object[] value = null;

		switch(propType)
		{
			case IMANProperty.PROP_logical:
			{
				// Primitive arrays are boxed one by one, giving the Boolean, Character, Double,
				// Float, Integer and Short objects that the save methods later cast back.
				boolean[] val = property.getLogicalValueArray();
				if (val != null && val.length > 0)
				{
					value = new Object[val.length];
					for ( int j = 0; j < val.length; j++ )
						value[j] = val[j];
				}
				break;
			}
			case IMANProperty.PROP_char:
			{
				// The document is narrowed only when the panel is modifiable and a text field
				// exists; with an LOV editor, document is null and nothing changes.
				if( isModifiable && document != null) document.setLength(1);
				char[] val = property.getCharValueArray();
				if (val != null && val.length > 0)
				{
					value = new Object[val.length];
					for ( int j = 0; j < val.length; j++ )
						value[j] = new Character(val[j]);
				}
				break;
			}
			case IMANProperty.PROP_string:
			{
				// The text field length follows the descriptor's maximum string length, so typing
				// stops at the property's server-side limit.
				int maxLength  = property.getPropertyDescriptor().getMaxStringLength();
				if( isModifiable && document != null )
					document.setLength(maxLength);
				// Object arrays such as String[] and Date[] go into the model as returned, without
				// copying their elements.
				value = (Object[])property.getStringValueArray();
				break;
			}
			case IMANProperty.PROP_note:
			{
				int maxLength  = property.getPropertyDescriptor().getMaxStringLength();
				if( isModifiable && document != null ) document.setLength(maxLength);
				value = (Object[])property.getNoteValueArray();
				break;
			}
			case IMANProperty.PROP_date:
				value = (Object[])property.getDateValueArray();
				break;
			case IMANProperty.PROP_double:
			{
				// Only digits, the point and the exponent letters are accepted for double and
				// float.
				if( isModifiable && document != null)
					document.setAcceptedChars("0123456789.eE");
				double[] val = property.getDoubleValueArray();
				if (val != null && val.length > 0)
				{
					value = new Object[val.length];
					for ( int j = 0; j < val.length; j++ )
						value[j] = new Double(val[j]);
				}
				break;
			}
			case IMANProperty.PROP_float:
			{
				if(isModifiable && document != null)
					document.setAcceptedChars("0123456789.eE");
				float[] val = property.getFloatValueArray();
				if (val != null && val.length > 0)
				{
					value = new Object[val.length];
					for ( int j = 0; j < val.length; j++ )
						value[j] = new Float(val[j]);
				}
				break;
			}
			case IMANProperty.PROP_int:
			{
				// For int and short the field accepts digits only.
				if(isModifiable && document != null)
					document.setAcceptedChars("9876543210");
				int[] val = property.getIntValueArray();
				if (val != null && val.length > 0)
				{
					value = new Object[val.length];
					for ( int j = 0; j < val.length; j++ )
						value[j] = new Integer(val[j]);
				}
				break;
			}
			case IMANProperty.PROP_short:
			{
				if(isModifiable && document != null )
					document.setAcceptedChars("1023456789");
				short[] val = property.getShortValueArray();
				if (val != null && val.length > 0)
				{
					value = new Object[val.length];
					for ( int j = 0; j < val.length; j++ )
						value[j] = new Short(val[j]);
				}
				break;
			}
			case IMANProperty.PROP_typed_reference:	// reference types
			case IMANProperty.PROP_untyped_reference:
			case IMANProperty.PROP_external_reference:
			case IMANProperty.PROP_typed_relation:
			case IMANProperty.PROP_untyped_relation:
			{
				// Reference arrays are shown directly; ListRenderer adds the type icon to each
				// IMANComponent entry.
				value = (Object[])property.getReferenceValueArray();
				break;
			}
		}
		// The model is always cleared, and only a non-empty array refills it. When the property
		// has no values the sort button state is not recalculated.
		listModel.removeAllElements();
		if( value != null && value.length > 0 )
		{
			for ( int i = 0; i < value.length; i++ )
			{
				listModel.addElement(value[i]);
			}

			setAscSortButton();
		}
		
		// Storing the same array that filled the model means later edits are compared against
		// exactly what was loaded.
		originalValues = value;
		// Size the list to the number of values, between 3 and 6 rows
		if( value != null && value.length >= 3 )
		{
			if( value.length < 6 ) 
			{
				// Each row is given 20 pixels, so 4 values produce a 250 by 80 viewport showing 4
				// rows, while 8 values are capped at 120 pixels and 6 rows.
				listScrollPane.setPreferredSize( new Dimension(250, 20*value.length) );
				list.setVisibleRowCount(value.length);
			}
			else
			{
				listScrollPane.setPreferredSize( new Dimension( 250, 120 ) );
				list.setVisibleRowCount(6);
			}
		}
		else
		{
			listScrollPane.setPreferredSize( new Dimension(250, 60) );
			list.setVisibleRowCount(3);
		}
	}

	/**
	 * Builds the tooltip for the row under the mouse, using the file path for file components and
	 * breaking long text into lines of 80 characters.
	 */
	protected String getListToolTip( MouseEvent event )
	{
		// locationToIndex returns -1 only for an empty list; for any other point it gives the
		// nearest row, so hovering below the last row still shows the last entry's tooltip.
		int index = list.locationToIndex(event.getPoint());
		if( index == -1 ) return null;
		
		String text = list.getModel().getElementAt(index).toString();

		// For a file component the path replaces the display text; if reading it fails or gives
		// null or an empty string, the display text is kept.
		if( list.getModel().getElementAt(index) instanceof IMANComponentImanFile)
		{
			IMANComponentImanFile file = (IMANComponentImanFile)list.getModel().getElementAt(index);
			String path = text;
			try {path = file.getPath();}
			catch(IMANException e)
			{ 
				if(Debug.isOn("propertyrender"))
					e.printStackTrace();
			}
			if(path == null || path.length() == 0)
				path = text;
			text = path;
		}

		int width = 80;
		String tipText = "";

		// A newline is inserted after every 80 characters; a 170-character text becomes two full
		// lines of 80 followed by a final line of 10.
		if(text.length() > width)
		{
			for (int i = 0; i < text.length(); i +=width)
			{
				if(i+width < text.length())
				{
					tipText += text.substring(i, i+width)+ "\n";
				}
				else
					tipText += text.substring(i);
			}
		}
		else tipText = text;
		
		// The wrapped text is handed to Utilities.getToolTipHTML with a second argument of 0.
		return Utilities.getToolTipHTML(tipText,0);
	}

	/**
	 * Returns one context per selected entry for reference types, and null otherwise, so it
	 * doubles as the test for whether the copy menu applies.
	 */
	protected AIFComponentContext[] getSelection()
	{
		// only reference types have a selection
		if (propType != IMANProperty.PROP_typed_reference &&
			propType != IMANProperty.PROP_untyped_reference &&
			propType != IMANProperty.PROP_external_reference &&
			propType != IMANProperty.PROP_typed_relation &&
			propType != IMANProperty.PROP_untyped_relation )
			return null;

		Object[] values = list.getSelectedValues();
		if( values == null || values.length == 0)
			return null;
		
		AIFComponentContext[] contexts = new AIFComponentContext[values.length];
		for( int i=0; i < values.length; i++)
		{
			// Each selected value is cast to InterfaceAIFComponent and passed as both the first
			// and second argument, with a null third argument.
			contexts[i] = new AIFComponentContext((InterfaceAIFComponent)values[i],
					(InterfaceAIFComponent)values[i],null);
		}
		return contexts;
	}

	/**
	 * Appends parsed entries to the model without clearing it; anything that is not a String
	 * array, including null, is ignored because the failing cast is caught.
	 */
	public void setUIFValue(Object objs)
	{
		int length;
		// Only the array length is taken from this first cast; each entry is cast again inside the
		// loop.
		try
		{
			length = ((String[])objs).length;
		}
		catch(Exception e)
		{
			return;
		}
		// Each entry is parsed inside its own try, so one bad entry posts a message and the rest
		// are still appended.
		for(int i = 0; i < length; i++)
		{
			Object entry = ((String[])objs)[i];
			try
			{
				switch(propType)
				{
					case IMANProperty.PROP_string:
						listModel.addElement(entry);
						break;
					case IMANProperty.PROP_char:
						if(((String)entry).length() > 0)
						{
							Character character = new Character(((String)entry).charAt(0));
							listModel.addElement(character);
						}
						break;
					case IMANProperty.PROP_date:
						Date date = null;
						// SimpleDateFormat with no pattern uses the default locale's short date
						// and time format, so the entry must be written in that form.
						date = new SimpleDateFormat().parse(entry.toString());
						if(date != null)
							listModel.addElement(date);
						break;
					case IMANProperty.PROP_double:
						Double doubleObj = new Double((String)entry);
						listModel.addElement(doubleObj);
						break;
					case IMANProperty.PROP_float:
						Float floatObj = new Float((String)entry);
						listModel.addElement(floatObj);
						break;
					case IMANProperty.PROP_int:
						Integer intObj = new Integer((String)entry);
						listModel.addElement(intObj);
						break;
					case IMANProperty.PROP_short:
						Short shortObj = new Short((String)entry);
						listModel.addElement(shortObj);
						break;
					case IMANProperty.PROP_logical:
						Boolean booleanObj = Boolean.valueOf((String)entry);
						listModel.addElement(booleanObj);
						break;
					case IMANProperty.PROP_typed_reference:	// reference types
					case IMANProperty.PROP_untyped_reference:
					case IMANProperty.PROP_external_reference:
					case IMANProperty.PROP_typed_relation:
					case IMANProperty.PROP_untyped_relation:
					{
						// For reference types the entry text is not used; the current clipboard
						// contents are appended instead, once per entry.
						Vector objects = getClipboardObjects();
						if( objects != null && objects.size() > 0)
						{
							for(int k = 0; k < objects.size(); k++)
								listModel.addElement(objects.elementAt(k));
						}
						break;
					}
					case IMANProperty.PROP_note:
						listModel.addElement(entry);
						break;
					default:
						break;
				}
			}
			catch(NumberFormatException e)
			{
				// A number that cannot be parsed produces the registry's cannotConvert warning
				// instead of the raw exception.
				Registry registry = Registry.getRegistry(this);
				MessageBox.post(getParentFrame(this),registry.getString("cannotConvert"),null,registry.getString("error"),MessageBox.WARNING);
				if(Debug.isOn("propertyrender"))
					Debug.printStackTrace(e);
			}
			catch(Exception e)
			{
				MessageBox.post(getParentFrame(this),e);
				if(Debug.isOn("propertyrender"))
					Debug.printStackTrace(e);
			}
		}
	}

	/**
	 * Reads the value from the LOV editor if there is one, otherwise from the text field, date
	 * button or radios, converts it for propType and appends it to the model.
	 */
	protected void addValue()
	{
		String valueText = "";
		Object value = null;
		Vector objects = null;
		try
		{
			// A value from the LOV component takes precedence. Otherwise the raw text field
			// content is used, and valueText stays empty when neither is available.
			if (addValueLovUIComponent != null)
			{
				// An LOV that has nothing selected leaves value null and valueText empty, so the
				// number cases below then fail to parse and show the conversion warning.
				value = addValueLovUIComponent.getValue();
				if (value != null)
				{
					valueText = value.toString();
				}
			}
			else if (addValueTextField != null)
				valueText = addValueTextField.getText();
			switch(propType)
			{
				case IMANProperty.PROP_string:
					listModel.addElement(valueText);
					break;
				case IMANProperty.PROP_char:
					// A Character from the LOV is used as is; otherwise only the first typed
					// character is kept, so "xy" adds 'x', and empty text adds nothing.
					if (value != null && value instanceof Character)
					{
						listModel.addElement(value);
					}
					else
					{
						if (valueText.length() > 0)
						{
							Character character = new Character(valueText.charAt(0));
							listModel.addElement(character);
						}
					}
					break;
				case IMANProperty.PROP_date:
					Date date = null;
					if (value != null)
					{
						if (value instanceof Date)
						{
							date = (Date)value;
						}
						else
						{
							// A non-Date LOV value is parsed with the default SimpleDateFormat
							// pattern, and a ParseException reaches the generic catch, which shows
							// the exception in a message box.
							date = new SimpleDateFormat().parse(value.toString());
						}
					}
					else if (dateButton != null)
					{
						date = dateButton.getDate();
					}
					if(date != null)
						listModel.addElement(date);
					break;
				case IMANProperty.PROP_double:
					Double doubleObj;
					
					if (value != null && value instanceof Double)
					{
						doubleObj = (Double)value;
					}
					else
					{
						// Double, Float, Integer and Short parsing of text throws
						// NumberFormatException on bad input, which reaches the first catch and
						// posts the cannotConvert warning.
						doubleObj = new Double(valueText);
					}
					listModel.addElement(doubleObj);
					break;
				case IMANProperty.PROP_float:
					Float floatObj;
					
					if (value != null && value instanceof Float)
					{
						floatObj = (Float)value;
					}
					else
						floatObj = new Float(valueText);
					listModel.addElement(floatObj);
					break;
				case IMANProperty.PROP_int:
					Integer intObj;
					
					if (value != null && value instanceof Integer)
					{
						intObj = (Integer)value;
					}
					else
						intObj = new Integer(valueText);
					listModel.addElement(intObj);
					break;
				case IMANProperty.PROP_short:
					Short shortObj;
					
					if (value != null && value instanceof Short)
					{
						shortObj = (Short)value;
					}
					else
						shortObj = new Short(valueText);
					listModel.addElement(shortObj);
					break;
				case IMANProperty.PROP_logical:
					// Without an LOV the radio state decides, with true selected by default.
					if (value != null)
					{
						if (value instanceof Boolean)
						{
							listModel.addElement(value);
						}
						else
						{
							Boolean booleanObj = Boolean.valueOf(value.toString());
							listModel.addElement(booleanObj);
						}
					}
					else
					{
						if (trueButton != null)
						{
							boolean data = trueButton.isSelected();
							// The boolean is autoboxed into a Boolean, the type that saveValue
							// later unboxes.
							listModel.addElement(data);
						}
					}
					break;
				case IMANProperty.PROP_typed_reference:	// reference types
				case IMANProperty.PROP_untyped_reference:
				case IMANProperty.PROP_external_reference:
				case IMANProperty.PROP_typed_relation:
				case IMANProperty.PROP_untyped_relation:
				{
					// A single component from the LOV is added; otherwise every object on the
					// clipboard is appended in clipboard order, so a clipboard of 3 objects adds 3
					// rows.
					if (value != null && value instanceof InterfaceAIFComponent)
					{
						listModel.addElement(value);
					}
					else
					{
						objects = getClipboardObjects();
						if( objects != null && objects.size() > 0)
						{
							for(int k = 0; k < objects.size(); k++)
								listModel.addElement(objects.elementAt(k));
						}
					}
					break;
				}
				case IMANProperty.PROP_note:
					listModel.addElement(valueText);
					break;
				default:
					break;
			}
		}
		catch(NumberFormatException e)
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(getParentFrame(this),registry.getString("cannotConvert"),null,registry.getString("error"),MessageBox.WARNING);
			if(Debug.isOn("propertyrender"))
				Debug.printStackTrace(e);
		}
		catch(Exception e)
		{
			MessageBox.post(getParentFrame(this),e);
			if(Debug.isOn("propertyrender"))
				Debug.printStackTrace(e);
		}
		// Selecting the whole text lets the next typed value replace it at once; this runs even
		// when adding failed.
		if ( addValueTextField != null && addValueTextField.isVisible() )
			// select all text for easy modify/replace
			addValueTextField.selectAll();
		// Adding may bring the list to two entries, the minimum at which sorting is offered.
		setAscSortButton();
	}

	/**
	 * Replaces the entry at the first selected index with the editor's converted value, keeping
	 * its position.
	 */
	protected void modifyValue()
	{
		// With several rows selected, getSelectedIndex gives the lowest one, and only that row is
		// replaced.
		int index = list.getSelectedIndex();
		if (index < 0)
			return;

		String valueText = "";
		Object value = null;
		Object booleanObj = null;
		if (addValueLovUIComponent != null)
		{
			value = addValueLovUIComponent.getValue();
			if (value != null)
			{
				valueText = value.toString();
			}
		}
		else if (addValueTextField != null)
		{
			valueText = addValueTextField.getText();
		}
		try
		{
			switch(propType)
			{
				case IMANProperty.PROP_string:
				{
					// Remove then insert at the same index keeps the order, and reselecting the
					// row fires the selection listener, which writes the new value back into the
					// editor.
					listModel.remove(index);
					listModel.insertElementAt(valueText, index);
					list.setSelectedIndex(index);
					break;
				}
				case IMANProperty.PROP_char:
				{
					Character character = null;
					if (value != null && value instanceof Character)
					{
						character = (Character)value;
					}
					else
					{
						if(valueText.length() > 0)
							character = new Character(valueText.charAt(0));
					}
					if (character != null)
					{
						listModel.remove(index);
						listModel.insertElementAt(character, index);
						list.setSelectedIndex(index);
					}
					break;
				}
				case IMANProperty.PROP_date:
				{
					Date date = null;
					if (value != null)
					{
						if (value instanceof Date)
						{
							date = (Date)value;
						}
						else
						{
							// A non-Date LOV value is parsed from its text with the default date
							// pattern.
							date = new SimpleDateFormat().parse(valueText);
						}
					}
					else if (dateButton != null)
					{
						date = dateButton.getDate();
					}
					if(date != null)
					{
						listModel.remove(index);
						listModel.insertElementAt(date, index);
						list.setSelectedIndex(index);
					}
					break;
				}
				case IMANProperty.PROP_double:
				{
					Double doubleObj;
					
					// instanceof is false for null, so without an LOV value the typed text is
					// parsed, and bad text leaves the row untouched because parsing happens before
					// the remove.
					if (value instanceof Double)
					{
						doubleObj = (Double)value;
					}
					else
					{
						doubleObj = new Double(valueText);
					}
					listModel.remove(index);
					listModel.insertElementAt(doubleObj, index);
					list.setSelectedIndex(index);
					break;
				}
				case IMANProperty.PROP_float:
				{
					Float floatObj;
					
					if (value instanceof Float)
					{
						floatObj = (Float)value;
					}
					else
					{
						floatObj = new Float(valueText);
					}
					listModel.remove(index);
					listModel.insertElementAt(floatObj, index);
					list.setSelectedIndex(index);
					break;
				}

				case IMANProperty.PROP_int:
				{
					Integer intObj;
					
					if (value instanceof Integer)
					{
						intObj = (Integer)value;
					}
					else
					{
						intObj = new Integer(valueText);
					}
					listModel.remove(index);
					listModel.insertElementAt(intObj, index);
					list.setSelectedIndex(index);
					break;
				}
				case IMANProperty.PROP_short:
				{
					Short shortObj;
					
					if (value instanceof Short)
					{
						shortObj = (Short)value;
					}
					else
					{
						shortObj = new Short(valueText);
					}
					listModel.remove(index);
					listModel.insertElementAt(shortObj, index);
					list.setSelectedIndex(index);
					break;
				}
				case IMANProperty.PROP_logical:
				{
					if(value != null)
					{
						if (value instanceof Boolean)
						{
							booleanObj = value;
						}
						else
						{
							booleanObj = Boolean.valueOf(value.toString());
						}
					}
					else
					{
						if (trueButton != null)
						{
							booleanObj = Boolean.valueOf(trueButton.isSelected());
						}
					}

					// A null result leaves the row unchanged, which happens only when there is
					// neither an LOV value nor a radio editor.
					if (booleanObj != null)
					{
						listModel.remove(index);
						listModel.insertElementAt(booleanObj, index);
						list.setSelectedIndex(index);
					}
					break;
				}
				case IMANProperty.PROP_typed_reference:	// reference types
				case IMANProperty.PROP_untyped_reference:
				case IMANProperty.PROP_external_reference:
				case IMANProperty.PROP_typed_relation:
				case IMANProperty.PROP_untyped_relation:
				{
					// Reference entries cannot be replaced here; they are only added or removed.
					break;
				}
				case IMANProperty.PROP_note:
				{
					listModel.remove(index);
					listModel.insertElementAt(valueText, index);
					list.setSelectedIndex(index);
					break;
				}
				default:
					break;
			}
		}
		catch(NumberFormatException e)
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(getParentFrame(this),registry.getString("cannotConvert"),null,registry.getString("error"),MessageBox.WARNING);
			if(Debug.isOn("propertyrender"))
				Debug.printStackTrace(e);
		}
		catch(Exception e)
		{
			MessageBox.post(getParentFrame(this),e);
			if(Debug.isOn("propertyrender"))
				Debug.printStackTrace(e);
		}
		if ( addValueTextField != null && addValueTextField.isVisible() )
			// select all text for easy modify/replace
			addValueTextField.selectAll();
		setAscSortButton();
	}

	/**
	 * Removes the selected value in the list
	 */
	protected void removeValue()
	{
		// Removes every selected row and then refreshes the buttons that depend on the selection.
		int[] selectedIndices = list.getSelectedIndices();
		if( selectedIndices == null || selectedIndices.length == 0 )
			return;
		// Rows are removed from the highest index down so that earlier removals do not shift later
		// ones; for rows 1 and 3, removing 1 first would move row 3 to index 2 and delete the
		// wrong entry.
		Arrays.sort( selectedIndices );

		for( int i=selectedIndices.length-1; i>=0; i-- )
		{
			listModel.removeElementAt( selectedIndices[i] );
		}
		setAscSortButton();

		// The selection is read again because removing rows changes it; it is normally empty by
		// now, so the buttons end up disabled.
		selectedIndices = list.getSelectedIndices();
		boolean itemSelected = ( selectedIndices != null && selectedIndices.length > 0 );
		removeButton.setEnabled(itemSelected);
		upButton.setEnabled(itemSelected);
		downButton.setEnabled(itemSelected);
		modifyButton.setEnabled(itemSelected);

		// The list is laid out and repainted at once so the shorter content shows without waiting
		// for another event.
		list.invalidate();
		list.doLayout();
		list.repaint();	
	}

	/**
	 * Copies the first selected value into whichever editor was built, so modify starts from the
	 * current value.
	 */
	protected void updateEditField()
	{
		Object selectedValue = list.getSelectedValue();
		// A null addValuePanel means the panel is read-only and has no editor to fill.
		if( selectedValue == null || addValuePanel == null )
			return;

		if ( addValueLovUIComponent != null )
		{
			addValueLovUIComponent.setSelectedValue( selectedValue );
			return;
		}

		switch( propType )
		{
		case IMANProperty.PROP_string:
		case IMANProperty.PROP_char:
		case IMANProperty.PROP_double:
		case IMANProperty.PROP_float:
		case IMANProperty.PROP_int:
		case IMANProperty.PROP_short:
		case IMANProperty.PROP_note:
			addValueTextField.setText(selectedValue.toString());
			break;
		case IMANProperty.PROP_date:
			// The cast relies on date rows always holding Date objects, which loadArrayValue,
			// addValue and modifyValue all store for this type.
			dateButton.setDate((Date)selectedValue);
			break;
		case IMANProperty.PROP_logical:
			// Logical rows hold Boolean objects from every path that fills the model, so the cast
			// and unboxing hold; the button group then clears the other radio.
			boolean bool = ((Boolean)selectedValue).booleanValue();
			if(bool)
				trueButton.setSelected(true);
			else
				falseButton.setSelected(true);
			break;
		}
	}

	/**
	 * Returns the AIF clipboard's objects as a Vector, or null when the clipboard is empty or
	 * cannot deliver that flavor.
	 */
	protected Vector getClipboardObjects()
	{
		Transferable content = AIFPortal.getClipboard().getContents(this);
		Vector objects = null;
		if(content != null)
		{
			try
			{
				// The flavor names the Vector representation class with the label "AIF Vector";
				// any exception while reading it is swallowed and null is returned.
				objects = (Vector)content.getTransferData
					(new DataFlavor(Vector.class, "AIF Vector") );
			}
			catch(Exception e){}
		}
		return objects;
	}

	/**
	 * Sets the 'ascSort' button enabled or disabled
	 * if property is or is not modifiable and 
	 * list model is bigger or not than one element
	 */
	protected void setAscSortButton()
	{
		// Does nothing when the panel is read-only; otherwise sorting is offered only for
		// non-logical lists of at least two entries.
		if( isModifiable && ascSortButton != null )
		{	
			// Logical lists are never sorted, so the button stays disabled whatever the size.
			if(propType == IMANProperty.PROP_logical) 
			{
				ascSortButton.setEnabled(false);
			}
			else if( listModel.size() > 1 ) 
			{	
				ascSortButton.setEnabled(true);
			}
			else
			{	
				ascSortButton.setEnabled(false);
			}	
		}
	}
	
	/**
	 * Sorts the list values in ascending order
	 */
	protected void sortValue()
	{
		// Reorders the model in place and rebuilds it from the sorted array; the entry count is
		// unchanged, so the sort button state is not recalculated.
		Object values[] = listModel.toArray();

		// The sort key is each value's toString text, except for dates and numbers, which sort by
		// their typed value.
		String strValues[] = new String[values.length];
		for(int i=0; i < values.length; i++)
			strValues[i] = values[i].toString();
		
		// Dates and numbers use their natural order, so ints 9 and 10 sort as 9 then 10, whereas
		// as strings "10" would come before "9".
		if( propType == IMANProperty.PROP_date || propType == IMANProperty.PROP_double || propType == IMANProperty.PROP_float || propType == IMANProperty.PROP_int || propType == IMANProperty.PROP_short )
			Arrays.sort(values);
		else
			ArraySorter.sortByIndex(values, strValues, true);
		
		// The model is refilled in sorted order, which drops the current selection.
		listModel.removeAllElements();
		for ( int i = 0; i < values.length; i++ )
		{
			listModel.addElement(values[i]);
		}	
		list.revalidate();
		list.repaint();
	}

	/**
	 * @param move =-2 for up, =-1 for down
	 */
	private void moveValue(int move)
	{
		// Does nothing without a selection; otherwise the selected indices and the direction code
		// are passed to Utilities.move.
		if ( list.isSelectionEmpty() )
			return;
		
		int indices[] = list.getSelectedIndices();
		Utilities.move(list, indices, move, true);
	}

	/**
	 * Walks up the parent chain and returns the first Frame found, or null when the component is
	 * not inside a frame, for example before it is shown.
	 */
	public Frame getParentFrame(JComponent component)
	{
		Frame frame = null;
		Component comp = component;
		while (comp != null && !(comp instanceof Frame))
		{
			comp = comp.getParent();
			if (comp instanceof Frame)
			{
				frame = (Frame)comp;
			}
		}
		return frame;
	}

   	/*--- gets ---*/
   	public IMANComponent getIMANComponent(){ return component; }

   	public IMANProperty getIMANProperty(){ return property; }
	
	/*--- sets ---*/
	public void setIMANProperty( IMANProperty property )
	{
		this.property = property;
	}

	/**
	 * Only the field changes; loadArrayValue and setAscSortButton see the new value, but the
	 * widgets built by initUI are not rebuilt.
	 */
	public void setModifiable( boolean isModifiable )
	{
		this.isModifiable = isModifiable;
	}

	public void setRequired( boolean isRequired )
	{	
		this.isRequired = isRequired;
	}
	
	/**
	 * The next loadArrayValue call replaces this count with its own value between 3 and 6.
	 */
	public void setVisibleRowCount( int count )
	{
		list.setVisibleRowCount( count );
	}
	
	/**
	 * Asks the property itself, independently of the isModifiable flag this panel was given.
	 */
	public boolean isPropertyModifiable()
	{
		return property.isModifiable();
	}

	/**
	 * Reports whether listModel differs from the loaded snapshot in length or in any position,
	 * using equals for the comparison.
	 */
	public boolean isValueModified( )
	{
		int newSize, oldSize;
		Object values[] = listModel.toArray();
		// With both arrays present, a size change is decisive; otherwise elements are compared in
		// order, so loaded [a, b] against current [a, c] reports true at index 1, and a pure
		// reordering also counts as modified.
		if(originalValues != null && values != null)
		{
			newSize = values.length;
			oldSize = originalValues.length;
			if(newSize != oldSize)
			{
				if(Debug.isOn("propertyrender"))
					System.out.println("isValueModified(): newSize="+newSize+"   oldSize="+oldSize );
				return true;
			}
			for(int i=0; i < newSize; i++)
			{
				if(originalValues[i] == null && values[i] != null ||
						originalValues[i] != null && values[i] == null ||
						originalValues[i] != null && !originalValues[i].equals(values[i]) )
				{
					if(Debug.isOn("propertyrender"))
						System.out.println("isValueModified(): originalValues[i]="+originalValues[i]+
								"   values[i]="+values[i] +"   i="+i);
					return true;
				}
			}
			return false;
		}
		// originalValues is null when the property had no values, so modification is then just
		// whether the model now holds any entries; for example, no values loaded and one added
		// gives true.
		newSize = ( values != null ) ? values.length : 0;
		oldSize = ( originalValues != null ) ? originalValues.length : 0;
		if(Debug.isOn("propertyrender"))
			System.out.println("isValueModified(): returning: " +(newSize != oldSize)+
					" originalValues "+originalValues+" values "+values);
		return newSize != oldSize ;
	}

	/**
	 * Converts listModel to the primitive or object array for propType and hands it to the
	 * property's ...ValueArrayData setter; a wrong element type throws ClassCastException to the
	 * caller.
	 */
	public void saveValueData( )
	throws Exception
	{
		// A null list means initUI never built the panel, so there is nothing to save.
		if( list == null ) return;
		Object values[] = listModel.toArray();
		// An empty model is stored by calling setNullVerdict(true) instead of writing an empty
		// array.
		if(values == null || values.length == 0)
		{
			if(Debug.isOn("propertyrender"))
				System.out.println("saveValueData(): value is null or length is 0, setNullVerdict(true)");
			property.setNullVerdict( true );
			return;
		}

		int length = values.length;
		if(Debug.isOn("propertyrender"))
			System.out.println("ArrayProperty: saveValueData(): length ^^^"+length+"^^^");
			
		switch(propType)
		{
			case IMANProperty.PROP_logical:
				boolean[] booleanArray = new boolean[length];
				for( int i = 0; i < length; i++)
				{
					// Each cast relies on the model holding the wrapper type that loadArrayValue
					// and addValue store for this propType.
					booleanArray[i] = ((Boolean)values[i]).booleanValue();
				}
				property.setLogicalValueArrayData(booleanArray);
				break;
			case IMANProperty.PROP_char:
				char[] charArray = new char[length];
				for( int i = 0; i < length; i++)
				{
					charArray[i] = ((Character)values[i]).charValue();
				}
				property.setCharValueArrayData(charArray);
				break;
			case IMANProperty.PROP_string:
				String stringArray[] = new String[length];
				for( int i = 0; i < length; i++)
				{
					stringArray[i] = values[i].toString();
				}
				property.setStringValueArrayData( stringArray );
				break;
			case IMANProperty.PROP_note:
				String noteArray[] = new String[length];
				for ( int i=0; i<length; ++i )
					noteArray[i] = values[i].toString();
				property.setNoteValueArrayData( noteArray );
				break;
			case IMANProperty.PROP_date:
				Date[] dateArray = new Date[length];
				for( int i = 0; i < length; i++)
				{
					dateArray[i] = ((Date)values[i]);
				}
				property.setDateValueArrayData(dateArray);
				break;
			case IMANProperty.PROP_double:
				double[] doubleArray = new double[length];
				for( int i = 0; i < length; i++)
				{
					doubleArray[i] = ((Double)values[i]).doubleValue();
				}
				property.setDoubleValueArrayData(doubleArray);
				break;
			case IMANProperty.PROP_float:
				float[] floatArray = new float[length];
				for( int i = 0; i < length; i++)
				{
					floatArray[i] = ((Float)values[i]).floatValue();
				}
				property.setFloatValueArrayData(floatArray);
				break;
			case IMANProperty.PROP_int:
				int[] intArray = new int[length];
				for( int i = 0; i < length; i++)
				{
					intArray[i] = ((Integer)values[i]).intValue();
				}
				property.setIntValueArrayData(intArray);
				break;
			case IMANProperty.PROP_short:
				short[] shortArray = new short[length];
				for( int i = 0; i < length; i++)
				{
					shortArray[i] = ((Short)values[i]).shortValue();
				}
				property.setShortValueArrayData(shortArray);
				break;
			case IMANProperty.PROP_typed_reference:	// reference types
			case IMANProperty.PROP_untyped_reference:
			case IMANProperty.PROP_external_reference:
			case IMANProperty.PROP_typed_relation:
			case IMANProperty.PROP_untyped_relation:
				IMANComponent compArray[] = new IMANComponent[length];
				for( int i = 0; i < length; i++)
				{
					compArray[i] = (IMANComponent)values[i];
				}
				property.setReferenceValueArrayData(compArray);
				break;
			default:
				break;
		}
	}

	/**
	 * Does the same conversion as saveValueData but calls the property's ...ValueArray setters
	 * instead of the ...ValueArrayData ones.
	 */
	public void saveValue( )
	throws Exception
	{
		// Returns at once when initUI never built the list, and stores a null value through
		// setNullVerdict(true) when the model is empty.
		if( list == null ) return;
		Object values[] = listModel.toArray();
		if(values == null || values.length == 0)
		{
			if(Debug.isOn("propertyrender"))
				System.out.println("saveValue(): value is null or length is 0, setNullVerdict(true)");
			property.setNullVerdict( true );
			return;
		}

		int length = values.length;
		switch(propType)
		{
			case IMANProperty.PROP_logical:
				boolean[] booleanArray = new boolean[length];
				for( int i = 0; i < length; i++)
				{
					booleanArray[i] = ((Boolean)values[i]).booleanValue();
				}
				property.setLogicalValueArray(booleanArray);
				break;
			case IMANProperty.PROP_char:
				char[] charArray = new char[length];
				for( int i = 0; i < length; i++)
				{
					charArray[i] = ((Character)values[i]).charValue();
				}
				property.setCharValueArray(charArray);
				break;
			case IMANProperty.PROP_string:
				String stringArray[] = new String[length];
				for( int i = 0; i < length; i++)
				{
					stringArray[i] = values[i].toString();
				}
				property.setStringValueArray( stringArray );
				break;
			case IMANProperty.PROP_note:
				String noteArray[] = new String[length];
				for ( int i=0; i<length; ++i )
					noteArray[i] = values[i].toString();
				property.setNoteValueArray( noteArray );
				break;
			case IMANProperty.PROP_date:
				Date[] dateArray = new Date[length];
				for( int i = 0; i < length; i++)
				{
					dateArray[i] = ((Date)values[i]);
				}
				property.setDateValueArray(dateArray);
				break;
			case IMANProperty.PROP_double:
				double[] doubleArray = new double[length];
				for( int i = 0; i < length; i++)
				{
					doubleArray[i] = ((Double)values[i]).doubleValue();
				}
				property.setDoubleValueArray(doubleArray);
				break;
			case IMANProperty.PROP_float:
				float[] floatArray = new float[length];
				for( int i = 0; i < length; i++)
				{
					floatArray[i] = ((Float)values[i]).floatValue();
				}
				property.setFloatValueArray(floatArray);
				break;
			case IMANProperty.PROP_int:
				int[] intArray = new int[length];
				for( int i = 0; i < length; i++)
				{
					intArray[i] = ((Integer)values[i]).intValue();
				}
				property.setIntValueArray(intArray);
				break;
			case IMANProperty.PROP_short:
				short[] shortArray = new short[length];
				for( int i = 0; i < length; i++)
				{
					shortArray[i] = ((Short)values[i]).shortValue();
				}
				property.setShortValueArray(shortArray);
				break;
			case IMANProperty.PROP_typed_reference:	// reference types
			case IMANProperty.PROP_untyped_reference:
			case IMANProperty.PROP_external_reference:
			case IMANProperty.PROP_typed_relation:
			case IMANProperty.PROP_untyped_relation:
				IMANComponent compArray[] = new IMANComponent[length];
				for( int i = 0; i < length; i++)
				{
					compArray[i] = (IMANComponent)values[i];
				}
				property.setReferenceValueArray(compArray);
				break;
			default:
				break;
		}
	}

	/**
	 * Reloads the property and the list when an event concerns this panel's component and either
	 * reports a change to this property or is a general component change.
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
		boolean matchFound = false;
		String[] properties = null;
		// A panel whose property lookup failed ignores all events.
		if( property == null )
			return;
		String myPropName = property.getPropertyName();
		int num = events.length;
		// Sorts the caller's array in place before scanning it.
		Arrays.sort(events);
		for ( int i=0; i<num; ++i )
		{
			IMANComponent comp = (IMANComponent)events[i].getComponent();
			// Components are compared by reference, so only events carrying this exact component
			// object are considered.
			if ( comp != getIMANComponent() )
				continue;
			
			if ( events[i] instanceof AIFComponentPropertyChangeEvent )
			{
				AIFComponentPropertyChangeEvent event = (AIFComponentPropertyChangeEvent)events[i];
				properties = event.getChangedProperties();
				for ( int j=0; properties != null && j < properties.length; ++j )
				{
					// The property must both appear in the changed-properties list and be
					// confirmed by isChangedProperty before it counts as a match.
					if ( properties[j].equals(myPropName) )
					{
						if ( !event.isChangedProperty( properties[j] ) )
							continue;                
						matchFound = true;
						break;
					}
				}
			}
			else if( events[i] instanceof AIFComponentChangeEvent )
			{
				// A general component change always triggers a reload, whichever properties it
				// touched.
				matchFound = true;
			}
			if ( matchFound )
			{
				// refresh the ui containers to reflect this property's most recent data
				IMANProperty oldProperty = property;
				try
				{
					// The property is fetched again by name and the list reloaded, which replaces
					// any unsaved edits in listModel and resets originalValues; the first match
					// ends the scan.
					property = getIMANComponent().getIMANProperty( myPropName );
					loadArrayValue();
					return;
				}
				catch( IMANException ie )
				{
					// If fetching or reloading fails, the previous property object is restored,
					// and the list keeps whatever it held, or was cleared to, at that point.
					property = oldProperty;
					return;
				}
			}
		}
	}

   	/**
   	 * Returns the live model itself, so callers' changes show in the list and count toward
   	 * isValueModified.
   	 */
   	public DefaultListModel getListModel(){ return this.listModel; }

	/**
	 * Reuses the default renderer's label and adds the type icon only for IMAN components; other
	 * values keep the plain text rendering.
	 */
	private class ListRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(
				JList list,
				Object value,           // value to display
				int index,              // cell index
				boolean isSelected,     // is the cell selected
				boolean cellHasFocus)   // the list and the cell have the focus
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// show the type icon for IMAN components
			if ( value instanceof IMANComponent )
			{
				setIcon( IMANTypeRenderer.getIcon( value, false ) );
			}
			return this;
		}
	}

	/**
	 * Right-click menu with a single copy action for the selected reference entries.
	 */
	private class RefPopupMenu extends AbstractIMANComponentPopupMenu
	{
		public RefPopupMenu()
		{
			Registry registry = Registry.getRegistry( ArrayPropertyRendererComponent.this );
			
			addPopupHeader( registry.getString( "popupmenu.TITLE" ) );
			
			addMenuItem( this, "copyAction" ).addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// The selection is read when the item is clicked, not when the menu was built,
					// so it matches the rows selected at that moment.
					AIFComponentContext[] context = ArrayPropertyRendererComponent.this.getSelection();
					if ( context != null )
					{
						Registry actionReg = Registry.getRegistry( "com.velnerix.iman.common.actions.actions" );
						// The copy command class is found in the actions registry under
						// copyCommand, built with the selection contexts as its only argument, and
						// run modelessly.
						AbstractAIFCommand copyCommand = (AbstractAIFCommand)
							actionReg.newInstanceFor( "copyCommand", new Object[]{ context } );
						copyCommand.executeModeless();
					}
				}
			});
		}
	}
}
