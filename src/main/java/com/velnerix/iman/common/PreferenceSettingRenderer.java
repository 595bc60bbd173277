/*
 * Builds a Swing editor panel for one preference, identified by a key and scope, and moves its
 * value between that panel and an IMANPreferenceService. The type code picks the editor: a check
 * box, a text field or area, a digit-filtered field, a label when read-only, or a pair of lists
 * with move buttons for arrays; the third constructor builds a titled group of radio buttons
 * instead. loadValue reads the stored string or string array and passes it to setValue, which
 * fills the editor and records it as initialValue. saveValue reads the editor back through
 * getValue and writes only when the result differs from initialValue. For arrays, items move
 * between availableValuesList and the chosen list held in valueComponent.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.AbstractCollection;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class PreferenceSettingRenderer extends JPanel 
{

	/**
	 * Orientation codes for the radio constructor and type codes for the others share numbers
	 * (HORIZONTAL and BOOLEAN are both 0), so each code only has meaning in its own parameter.
	 * These fields are not final, so assigning one changes the code for every renderer.
	 */
	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;
	public static int BOOLEAN = 0;
	public static int STRING = 1;
	public static int LONG_TEXT = 2;
	public static int NUMBER = 3;
	public static int ARRAY = 4;
	public static int MULTIPLE_CHOOSE = 5;
	
	/**
	 * Scope passed to every preference read and write; the radio constructor never sets it, so
	 * those renderers use 0.
	 */
	protected int scope = 0;
	/**
	 * Last value loaded or saved; setValue and saveValue compare against it to skip values that
	 * have not changed.
	 */
	protected Object initialValue = null;
	/**
	 * Value picked in the radio group, set by a button click or by setValue; getValue also returns
	 * it for a read-only label.
	 */
	protected Object settingValue = null;
	protected Object[] availableValues = null;
	/**
	 * One radio button per entry of availableValues, at the same index.
	 */
	protected JRadioButton[] valueComponents = null;
	protected int type = STRING;	
	protected String key;
	protected String keyDisplayName;
	/**
	 * Editor shown for the value; getValue and setValue choose their branch by its class.
	 */
	protected Component valueComponent;
	/**
	 * Left-hand list of values not yet chosen, created only for ARRAY; valueComponent then holds
	 * the chosen list.
	 */
	protected JList availableValuesList;
	protected JLabel labelComponent;
	protected boolean readOnly = false;	
	protected IMANPreferenceService prefService = null;
	
	/**
	 * Passes no available values, so an ARRAY renderer starts with whatever getAvailableValues
	 * supplies.
	 */
	public PreferenceSettingRenderer(IMANPreferenceService service, String key, String displayName, int scope, int type, boolean readonly)
	{
	    this(service, key, displayName, scope, type, null, readonly);
	}
	
	public PreferenceSettingRenderer(IMANPreferenceService service, String key, String displayName, int scope, int type, Object[] availableValues, boolean readonly)
	{
	    this.prefService = service;
	    this.key = key;
	    this.scope = scope;
	    this.type = type;
	    // A null or blank display name falls back to the key; for example, a name of only spaces
	    // shows the key.
	    this.keyDisplayName = (displayName != null && displayName.trim().length() >= 1? displayName: key);
	    this.readOnly = readonly;
	    
	    labelComponent = new JLabel(keyDisplayName + ":");
	    
	    if ( type == BOOLEAN )
	    {
	        // Boolean settings always get a check box, even when read-only; the box is just
	        // disabled then.
	        valueComponent = new JCheckBox();
	        ( (JCheckBox) valueComponent ).setEnabled(!readonly);
	        
	    }
	    else
	    {
	        // Read-only settings other than booleans show a wide blank label that setValue fills
	        // with text; for ARRAY this label is replaced by the JList below.
	        if ( readonly )
	            valueComponent = new JLabel("                          ");
	        else if ( type == LONG_TEXT )
	            valueComponent = new JTextArea(5, 20);
	        else if ( type == NUMBER )
	        {
	            // The field's document is built with the ten digit characters as its filter
	            // string.
	            FilterDocument doc = new FilterDocument("0123456789");
	            valueComponent = new JTextField(doc, "", 20);
	        }
	        else if ( type != ARRAY )
	        {
	            valueComponent = new JTextField(20);
	        }
	        	        
	        // Scalar editors sit beside their label in a property layout; ARRAY builds its own
	        // two-list layout instead and never adds labelComponent.
	        if ( type != ARRAY )
	        {
	            setLayout( new PropertyLayout() );
	            add("1.1.right.top.", labelComponent);
	            add("1.2.right.top.resizable", valueComponent);
	        }
	        else
	        {
	            // Both lists need a DefaultListModel, since the move buttons, setValue and
	            // getValue all cast their models to it.
	            availableValuesList = new JList(new DefaultListModel());
	            valueComponent = new JList(new DefaultListModel());
	            
	            initializeAvailableList(availableValues);
	        }
	    }
	}

	/**
	 * Radio button group that lets the user choose one of the available values.
	 */
	public PreferenceSettingRenderer(IMANPreferenceService service,
									 String key,
									 String displayName, 
	                                 Object[] availableValues,
									 String[] values, 
									 boolean readonly, 
	                                 int orientation )
	{
		this.prefService = service;
		this.key = key;
		this.type = MULTIPLE_CHOOSE;
		this.keyDisplayName = (displayName != null && displayName.trim().length() >= 1? displayName: key);
		this.readOnly = readonly;

		// Button labels; values without a label show the value itself
		int count = availableValues.length;
		
		// Only the first min(count, values.length) buttons take their labels from values. For
		// example, 3 available values and 2 labels give the third button
		// availableValues[2].toString(). Extra labels are ignored, and both arrays must be
		// non-null.
		int labelCount = (count > values.length? values.length: count);
		ArrayList items = new ArrayList();
		String value;
		for(int i = 0; i < count; i++)
		{
		    value = (i < labelCount? values[i]: availableValues[i].toString());
		    
			items.add(value);
		}
		
		this.availableValues = availableValues;
		ButtonGroup buttonGroup = new ButtonGroup();
		valueComponents = new JRadioButton[count];
		
		if (orientation == HORIZONTAL)
			setLayout( new HorizontalLayout() );
		else 
			setLayout( new VerticalLayout() );
		
		for(int i = 0; i < count; i++)
		{
		    // The index is copied into a final local so each listener reports its own entry; the
		    // listener reads the availableValues field at click time.
		    final int index = i;
			valueComponents[i] = new JRadioButton( items.get(i).toString() );
			valueComponents[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent _evt) {
                    settingValue = PreferenceSettingRenderer.this.availableValues[index];
                }
            });
			// The ButtonGroup keeps at most one button selected, so selecting a match in setValue
			// clears the others.
			buttonGroup.add( valueComponents[i] );
			
			if (orientation == HORIZONTAL)
				add("left", valueComponents[i]);
			else 
				add("top.bind.left.top.", valueComponents[i]);
			
			// Disabled buttons still show the loaded selection; settingValue then changes only
			// through setValue.
			if (readonly)
				valueComponents[i].setEnabled(false);
		}
		
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), this.keyDisplayName));
	}
	
	/**
	 * Builds the two-list editor: available values on the left, chosen values (valueComponent) on
	 * the right, and buttons between them to move items. It must run after both lists exist, and
	 * it fills the left list last through setAvailabelValues.
	 */
	protected void initializeAvailableList(Object availableValues)
	{
	    final JList includeList = (JList) valueComponent;
	    final Insets insets = new Insets(0,0,0,0);
	    
	    final JButton addOne = new JButton( ">" );
	    addOne.setMargin( insets );
	    addOne.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent event) {
	        	// The selection is captured before removeElements changes the model, so the same
	        	// items can then be added to the chosen list.
	        	Object[] selectedValues = availableValuesList.getSelectedValues();
	            Utilities.removeElements(availableValuesList, null, true); 				
	            Utilities.addElements(includeList, selectedValues, true, true);
			}
	        	
	    });
	      
	    final JButton addAll = new JButton( ">>" );
	    addAll.setMargin( insets );
	    addAll.addActionListener( new ActionListener(){
	        public void actionPerformed(ActionEvent event) {
	            DefaultListModel model = (DefaultListModel) availableValuesList.getModel();
	            // All items are copied out before the model is cleared, then appended to the
	            // chosen list.
	            Object[] values = model.toArray();
	            model.removeAllElements();
				Utilities.addElements(includeList, values, true, true);
	        }
        });
	        
	    final JButton removeOne = new JButton( "<" );
	    removeOne.setMargin( insets );	        
	    removeOne.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	        	Object[] selectedValues = includeList.getSelectedValues();
				Utilities.removeElements(includeList, null, true);	        	
	        	Utilities.addElements(availableValuesList, selectedValues, true, true);
	        	availableValuesList.revalidate();
	        	availableValuesList.repaint();
				// The available side is resorted after each move back, so it stays in order
				// however the items return.
				Utilities.sortList(availableValuesList, true, true);
	        }
	    });
	       
	    final JButton removeAll = new JButton( "<<" );
	    removeAll.setMargin( insets );
	    removeAll.addActionListener( new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            DefaultListModel model = (DefaultListModel) includeList.getModel();
	            Object[] values = model.toArray();
	            model.removeAllElements();
				Utilities.addElements(availableValuesList, values, true, true);
	        	availableValuesList.revalidate();
	        	availableValuesList.repaint();
				Utilities.sortList(availableValuesList, true, true);
	        }
	    });
	    
	    JPanel buttonsPanel = new JPanel( new VerticalLayout(1, 1, 1, 1, 1) );
	    buttonsPanel.add("bottom", removeAll);
	    buttonsPanel.add("bottom", addAll );
	    buttonsPanel.add("bottom", removeOne );
	    buttonsPanel.add("bottom", addOne );

        // One listener serves both lists and enables each button only when it has something to
        // move; the row-0 selection made by setAvailabelValues triggers it once everything is set
        // up.
        ListSelectionListener listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                addOne.setEnabled( !availableValuesList.isSelectionEmpty() );
                addAll.setEnabled( availableValuesList.getModel().getSize() > 0 );
                removeOne.setEnabled( !includeList.isSelectionEmpty() );
                removeAll.setEnabled( includeList.getModel().getSize() > 0 );
            }
        };
        
        MouseAdapter mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                // A double click presses the matching single-move button, which acts on the
                // selection that the first click made. locationToIndex returns -1 only for an
                // empty list, so the check just skips empty lists.
                if ( event.getClickCount() == 2 )
                {
                    Object object = event.getSource();
                    Point location = event.getPoint();
                    if ( object == includeList )
                    {
                        int index = includeList.locationToIndex( location );
                        if ( index >= 0 )
                            removeOne.doClick(); 
                    }
                    else if ( object == availableValuesList )
                    {
                        int index = availableValuesList.locationToIndex( location );
                        if ( index >= 0 )
                            addOne.doClick(); 
                        
                    }	                    
                }
            }        
        };
        
        // The chosen list is taller (12 rows) than the available list (7), which feeds into the
        // preferred sizes compared below.
        includeList.setVisibleRowCount( 12 );
        includeList.addListSelectionListener( listener );	        
        includeList.addMouseListener( mouseListener );
        JPanel includePanel = new JPanel( new VerticalLayout() );
        includePanel.add("top.bind", new JLabel(keyDisplayName + ":"));
        includePanel.add("unbound", new JScrollPane( includeList ));
        
	    final JList excludeList = availableValuesList;
	    excludeList.setVisibleRowCount( 7 );
	    excludeList.addListSelectionListener( listener );
	    excludeList.addMouseListener( mouseListener );
	    JPanel excludePanel = new JPanel( new VerticalLayout() );
	    excludePanel.add("top.bind", new JLabel("Available " + keyDisplayName + ":"));
	    excludePanel.add("unbound", new JScrollPane( excludeList ));
	    
	    // Give both panels the same size
	    Dimension d_inc = includePanel.getPreferredSize();	        
	    Dimension d_ex = excludePanel.getPreferredSize();
	    // Both panels get four fifths of the larger width and the larger height; for example,
	    // 200x300 and 150x180 give 160x240. Multiplying before dividing keeps integer precision.
	    Dimension d = new Dimension((d_inc.width > d_ex.width? d_inc.width: d_ex.width) * 4 / 5, 
	                                (d_inc.height > d_ex.height? d_inc.height: d_ex.height) * 4 / 5);
	    includePanel.setPreferredSize(d);
	    excludePanel.setPreferredSize(d);
	    
	    this.setLayout( new HorizontalLayout() );	        
	    this.add("left.unbound", excludePanel);
		this.add("left.bind", buttonsPanel);
		this.add("left.unbound", includePanel);
		this.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
														 "Setting " + keyDisplayName, 
														 TitledBorder.CENTER, 
														 TitledBorder.TOP));

        // Runs last so that the buttons, listeners and panels already exist; a null argument makes
        // it ask getAvailableValues.
        setAvailabelValues(availableValues);    
	}
	
    /**
     * Appends values to the available list in sorted order, skipping any already chosen, then
     * selects the first row. Existing entries stay, so each call adds to them. It does nothing
     * unless this is the two-list editor.
     */
    public void setAvailabelValues(Object objects)
    {
        if (availableValuesList == null || !(valueComponent instanceof JList) )
            return;
        
        if (objects == null)
            objects = getAvailableValues();
        
        if (objects == null)
            return;
        
        Object[] sort = null;
            
        // Accepts an array, any AbstractCollection, or a single object wrapped as a one-element
        // array; for example, a lone String becomes an array holding that string.
        if (objects instanceof Object[])
            sort = (Object[]) objects;
        else if (objects instanceof AbstractCollection)
            sort = ((AbstractCollection)objects).toArray();
        else
            sort = new Object[] {objects};
        
        DefaultListModel model = new DefaultListModel();
        if (valueComponent instanceof JList)
            model = (DefaultListModel) ((JList)valueComponent).getModel();
        
        ArraySorter.sort(sort);
        DefaultListModel availModel = (DefaultListModel) availableValuesList.getModel();
        for(int i = 0, cnt = sort.length; i < cnt; i++)
        {
            if (model.contains(sort[i]) )
                continue;
            availModel.addElement(sort[i]);
        }
        
        if (availModel.getSize() > 0 )
            availableValuesList.setSelectedIndex(0);
    }
    
    /**
     * Hook used when setAvailabelValues gets null; returning null leaves the available list
     * unchanged. A subclass can override it to supply values.
     */
    protected Object[] getAvailableValues()
    {
        return null;
    }
	
	public String toString()
	{
	    return keyDisplayName;
	}
	
	/**
	 *
	 * @return String
	 */
	public String getKey()
	{
	    return key;
	}
	
	/**
	 *
	 * @return Component
	 */
	public Component getValueComponent()
	{
	    return valueComponent;
	}
	
	/**
	 *
	 * @return JLabel
	 */
	public JLabel getLabelComponent()
	{
	    return labelComponent;
	}	
	
	/**
	 * ARRAY settings are read as a string array and all others, radio groups included, as one
	 * string; the result goes through setValue, so it also becomes initialValue.
	 */
	public void loadValue() throws IMANException
	{
	    Object value = null;
	    if (type != ARRAY)
	        value = prefService.getString(scope, key);
	    else
	        value = prefService.getStringArray(scope, key);
	    
		setValue(value);
	}

	public void setValue(Object value)
	{
	    // Null is treated as an empty value, which clears text editors and the chosen list.
	    if (value == null)
	        value = "";
	    
	    // Returning on an unchanged value keeps any edits the user made since, and avoids
	    // rebuilding the lists.
	    if ( Utilities.isEqual(value, initialValue) )
	        return;
	    
	    initialValue = value;
		// Only true, yes, t and y count as checked, in any case; for example, "YES" checks the
		// box, while "1" or "" leaves it unchecked.
		if ( type == BOOLEAN )
		{
		    ((JCheckBox)valueComponent).setSelected( value.toString().compareToIgnoreCase("true") == 0 ||
		                                             value.toString().compareToIgnoreCase("yes") == 0 ||
		                                             value.toString().compareToIgnoreCase("t") == 0 ||
		                                             value.toString().compareToIgnoreCase("y") == 0 );
		}
		else if ( type == ARRAY )
		{
		    // Every chosen item first goes back to the available list, which is resorted, so the
		    // new values are taken from a full list.
		    DefaultListModel model = (DefaultListModel) ((JList)valueComponent).getModel();
		    
		    Utilities.addElements(availableValuesList, model.toArray(), false, true);	        
			Utilities.sortList(availableValuesList, true, true);
			model.removeAllElements();
		    if ( value == null || value == "" )
		        return;
		    
		    Object[] values;
		    
		    if (value instanceof Object[])
		        values = (Object[]) value;
		    else
		        values = new Object[] {value};
		    
			// The loaded values are added to the chosen list and then taken out of the available
			// list.
			Utilities.addElements((JList) valueComponent, values, false, true);
			Utilities.removeElements(availableValuesList, values, true);	        
		}
		else if ( type == MULTIPLE_CHOOSE )
		{
		    JRadioButton toActive = null;
			int length = availableValues.length;
			for(int i = 0; i < length; i++)
			{
			    // Matching is against values, not labels. With no match the current selection
			    // stays. The match is selected and settingValue is set here directly.
			    if ( value.equals(availableValues[i]) )
			    {
			        toActive = valueComponents[i];
			        settingValue = availableValues[i];
			        break;
			    }
			}
			
			if ( toActive != null )
			    toActive.setSelected(true);
		}
		else 
		{
		    if ( valueComponent instanceof JTextComponent )
		        ((JTextComponent)valueComponent).setText(value.toString());
        	else if ( valueComponent instanceof JLabel )
        	{
        	    // Read-only labels get the text directly; revalidate lets the layout pick up the
        	    // label's new width.
        	    JLabel label = (JLabel)valueComponent;
        	    label.setText(value.toString());
        	    label.revalidate();
        	    label.repaint();
        	}
        }
	}	
	
	/**
	 * Writes the editor's value when it differs from initialValue, then records it so that a
	 * repeat call writes nothing. For arrays, each chosen item must be a String, since toArray(new
	 * String[0]) throws ArrayStoreException otherwise.
	 */
	public void saveValue() throws IMANException
	{
	    if ( readOnly )
	        return;
	    
	    Object value = getValue();
	    // Null means there is nothing to save, as with a radio group where no button was ever
	    // chosen.
	    if ( value == null )
	        return;
	    // An unchecked box is not written when no value was stored before, so an absent preference
	    // is not turned into "false".
	    if ( type == BOOLEAN && ( initialValue == null || initialValue == "" ) && value.toString().equalsIgnoreCase("false") )
	        return;
        
        if ( Utilities.isEqual(initialValue, value) )
	        return;
	    
	    // The chosen list items are stored as a string array; every other type through toString.
	    if ( value instanceof Object[] )
	        prefService.setStringArray(scope, key, java.util.Arrays.asList((Object[]) value).toArray(new String[0]));
	    else
	        prefService.setString(scope, key, value.toString());
	    
	    initialValue = value;
	}

	/**
	 * The result follows the editor component: "true"/"false" for a check box, text for text
	 * fields, Object[] for the list. The radio group and a read-only label both return
	 * settingValue, which is null until a matching value is loaded or a button is clicked.
	 */
	public Object getValue()
	{
	    Object value = "";
   	    if ( valueComponent instanceof JCheckBox )
   	        value = ""+ ((JCheckBox)valueComponent).isSelected();
		else if ( valueComponent instanceof JTextComponent )
		    value = ((JTextComponent)valueComponent).getText();
		else if ( valueComponent instanceof JList )
		    value = ((DefaultListModel) ((JList) valueComponent).getModel()).toArray();
		else
		    value = settingValue;

        return value;
	}	

}
