/*
 * Shows, in a popup attached to a form attribute, the values that the classification service finds
 * for that attribute, and writes the one the user picks back into the element. Opening the popup
 * (postUp) fills the list with a placeholder and queues a LoadValuesOperation on the session. That
 * operation calls loadValues, which builds search criteria according to the form mode and stores
 * the result in m_values. The listener callbacks exceptionThrown and endOperation then update the
 * list on the Swing event thread, reading m_values and the m_exceptionThrown flag. ValueListBox
 * holds the list and the ok, cancel and clear buttons that apply the choice.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class G4MListValuesButton extends AbstractPopupButton implements InterfaceAIFOperationExecutionListener
{
    private G4MForm m_form;
    private AbstractG4MFormElement m_element;
    
    private ValueListBox m_listPanel;
    /**
     * Result of the last load, written by loadValues and read by endOperation; null means the
     * search failed or returned nothing.
     */
    private ListValue[] m_values;
    /**
     * Set by the exceptionThrown runnable so that endOperation's runnable leaves the error text in
     * the list; postUp resets it each time the popup opens.
     */
    private boolean m_exceptionThrown;
    
    private ImageIcon m_icon;
    private ImageIcon m_editIcon;
    /**
     * True when the attribute's Ext1 is non-empty; setMode uses it to choose the edit icon.
     */
    private boolean m_refOnEdit;
    
    public G4MListValuesButton(G4MForm form, AbstractG4MFormElement element)
    {
        m_form = form;
        m_element = element;
        if (m_icon == null)
            m_icon = m_form.getRegistry().getImageIcon("g4mAutoFilterButton.ICON");
        if (m_editIcon == null)
        	m_editIcon = m_form.getRegistry().getImageIcon("g4mAutoFilterButton.EDIT_ICON");
        
        setIcon(m_icon);
        m_refOnEdit = m_element.getPropertyDescription().getExt1().length() != 0;
        
        setMargin(new Insets(0, 0, 0, 0));
        setFocusPainted(false);
        setPinnableButtonVisible(false);
        
        // One list panel is built here and reused every time the popup opens.
        m_listPanel = new ValueListBox();
    }
    
    public void loadValues()
    {
        // Mode 1 searches with the other criteria filled in on the form; any other mode uses the
        // single class or Ext1 criterion of loadValues4edit.
        if(m_form.getMode() == 1)
      	  	loadValues4search();
        else
        	loadValues4edit();
    }
    
    /**
     * Searches with one criterion, id -600. Without Ext1, its value is the form's class id and the
     * target is this attribute. With Ext1, the value is Ext1 and the target id becomes -599. On
     * IMANException an error box is posted and m_values is cleared.
     */
    public void loadValues4edit()
    {
    	int search_att_cnt = 1;
    	int []search_att_id = new int[search_att_cnt];
    	String []search_att_val = new String[search_att_cnt];
    	int target_att_id = m_element.getPropertyDescription().getId();
    	String target_att_vu = m_element.getPropertyDescription().getExt1();
    	if(target_att_vu == null || target_att_vu.length() == 0)
		{
    		target_att_vu = m_form.getClassId();
	    }
    	else
    	{
    		target_att_id = -599;
    	}
    	    	   	  
    	search_att_id[0] = -600;
    	search_att_val[0] = target_att_vu;
    	
    	try
        {
            m_values = findValues(search_att_id, search_att_val, target_att_id);
        }
        catch (IMANException e)
        {
            m_values = null;
            MessageBox.post(e, "Attribute Values");
        }
    }
    
    /**
     * True only for a non-empty value whose first character is <, > or !, such as ">10"; null or
     * empty gives false.
     */
    private boolean isSearchExpression(String sval)
    {
    	if(sval != null && !sval.equals("") && sval.substring(0, 1).matches("[<>!]"))
			return true;
		else
			return false;
    }
    
    public void loadValues4search()
    {
    	// Becomes 1 when this attribute is among the form's criteria with a plain (non-expression)
    	// value. That criterion is then left out of the search, so it does not narrow the results
    	// to the value already entered.
    	int exclude_element = 0;
    	ICSProperty [] searchProps = m_form.getProperties(false);
    	for(int i = 0; i < searchProps.length; i++)
    	{
    	   if(searchProps[i].getId() == m_element.getPropertyDescription().getId())
    	   {
    		   String sval = m_element.getProperty().getValue();
    		   if(!isSearchExpression(sval))
    		   {
    			   exclude_element = 1;
    		   }
    	   }
    	}
    	// One slot for the class criterion plus one for each form criterion, less the excluded
    	// one; three criteria with this one plain give 1 + 2 = 3 slots.
    	int search_att_cnt = 1 + (searchProps.length - exclude_element);
    	int []search_att_id = new int[search_att_cnt];
    	String []search_att_val = new String[search_att_cnt];
    	
    	search_att_id[0] = -600;
    	search_att_val[0] = m_form.getClassId();
    	// j fills from slot 1 independently of i, so skipping the excluded criterion leaves no gap
    	// in the arrays.
    	for(int i = 0, j = 1; i < searchProps.length; i++)
    	{
    		if(exclude_element == 0 ||
    		   searchProps[i].getId() != m_element.getPropertyDescription().getId())
    		{
    		   search_att_id[j] = searchProps[i].getId();
    		   search_att_val[j] = searchProps[i].getValue();
    		   j = j + 1;
    		}
    	}
    	
        try
        {
            m_values = findValues(search_att_id, search_att_val, m_element.getPropertyDescription().getId());
        }
        catch (IMANException e)
        {
            // As in loadValues4edit, a failure clears m_values, so endOperation later shows the
            // no-data row.
            m_values = null;
            MessageBox.post(e, "Attribute Values");
        }
    }
    
    private ListValue[] findValues(int []search_att_id, String []search_att_val, int target_att_id) throws IMANException
    {
    	ListValue[] values = null;
    	
    	// Each returned row holds the value at index 0 and a second column at index 1; a null
    	// result leaves values null.
    	String[][] allValues = m_form.getSession().getClassificationService().findValues(search_att_id,
                search_att_val, 0, target_att_id);
        if (allValues != null)
        {
            values = new ListValue[allValues.length];
          
            // For list-formatted attributes the shown text is looked up in the key LOV by the
            // stored key.
            if (m_element.getPropertyDescription().getFormat().isList())
            {
                ICSKeyLov lov = m_element.getPropertyDescription().getFormat().getKeyLov();
                for (int i = 0; i < allValues.length; i++)
                {
                    values[i] = new ListValue(allValues[i][0], allValues[i][1], lov.getDisplayValue(allValues[i][0]));
                }
            }
            else
            {
                for (int i = 0; i < values.length; i++)
                {
                    values[i] = new ListValue(allValues[i][0], allValues[i][1]);
                }
            }
        }
    	
    	return values;
    }
            
    public void setMode(int mode)
    {
    	// The button is hidden in mode 2. The edit icon appears only for attributes with Ext1 in
    	// modes 4 or 8; every other case restores the normal icon.
    	setVisible(mode != 2);
    	if((m_refOnEdit == true) && ((mode == 4) || (mode == 8)))
    	  setIcon(m_editIcon);
    	else
    	  setIcon(m_icon);
    }
    
    @Override
    public void initPopupWindow()
    {
        try
        {
            // A failure adding the panel is printed, and the title is still set.
            getPanel().add(m_listPanel);
        }
        catch (Exception e)
        {
            System.out.println("G4MTreeSearchClassPanel() throws " + e);
        }
        
        setPopupTitle(m_form.getRegistry().getString("g4mListValueButton.TITLE", "!!!List of Values"));
    }
    
    @Override
    public void postUp()
    {
        // The placeholder shows until the queued operation ends. The flag is cleared so that an
        // earlier failure does not hide new results.
        String[] loading = { "Loading Values..." };
        m_listPanel.getList().setListData(loading);
        m_exceptionThrown = false;
        LoadValuesOperation operation = new LoadValuesOperation();
        operation.addOperationListener(this);
        m_form.getSession().queueOperation(operation);
        // The popup opens right away while loading continues through the queued operation.
        super.postUp();
    }
    
    public void exceptionThrown(final Exception e)
    {
        try
        {
            // The list is updated on the Swing event thread. The error rows are plain strings, so
            // picking them does nothing.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    String[] errorMsg = { "Loading Values...", "Exception thrown", e.toString() };
                    m_listPanel.getList().setListData(errorMsg);
                    m_listPanel.getList().repaint();
                    m_exceptionThrown = true;
                }
            });
        }
        catch (Exception e2)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Nothing is needed when the operation starts, because postUp already shows the placeholder.
     */
    public void startOperation(String sTandardMessage)
    {
    }
    
    public void endOperation()
    {
        try
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // After a failure the error rows stay; otherwise the list shows m_values or a
                    // no-data row.
                    if (m_exceptionThrown == false)
                    {
                        if (m_values != null)
                        {
                            // The title gets the count appended, for example " (12)" for twelve
                            // values.
                            setPopupTitle(m_form.getRegistry().getString("g4mListValueButton.TITLE",
                                    "!!!List of Values")
                                    + " (" + m_values.length + ")");
                            m_listPanel.getList().setListData(m_values);
                            m_listPanel.getList().repaint();
                        }
                        else
                        {
                            String[] noData = { "No Values found!" };
                            m_listPanel.getList().setListData(noData);
                            m_listPanel.getList().repaint();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Popup content: a single-selection list above clear, cancel and ok buttons. Every action that
     * applies or clears a value also closes the popup through postDown.
     */
    private class ValueListBox extends JPanel implements ActionListener
    {
        private JList m_list;
        JButton m_okbutton;
        JButton m_cancelbutton;
        JButton m_clearbutton;
        
        ValueListBox()
        {
            super(new BorderLayout());
            
            m_list = new JList();
            m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            MouseAdapter mouseAdapter = new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // A double click applies the selected entry, just like ok.
                    if (e.getClickCount() == 2)
                    {
                        setSelectedValue();
                    }
                }
            };
            m_list.addMouseListener(mouseAdapter);
            add("Center", new JScrollPane(m_list));
            
            JPanel buttonPanel = new JPanel();
            BoxLayout boxLayout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
            m_okbutton = new JButton("ok");
            m_okbutton.addActionListener(this);
            m_cancelbutton = new JButton("cancel");
            m_cancelbutton.addActionListener(this);
            m_clearbutton = new JButton("clear");
            m_clearbutton.addActionListener(this);
            
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(m_clearbutton);
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(m_cancelbutton);
            buttonPanel.add(m_okbutton);
            
            add("South", buttonPanel);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == m_okbutton)
            {
                setSelectedValue();
            }
            else if (e.getSource() == m_cancelbutton)
            {
                postDown();
            }
            else if (e.getSource() == m_clearbutton)
            {
                // Clearing empties the element's value and closes the popup without a selection.
                m_element.clear();
                postDown();
            }
        }
        
        private void setSelectedValue()
        {
            Object listValue = m_list.getSelectedValue();
            // Only real ListValue entries are applied; the placeholder, error and no-data strings
            // are ignored, and the popup stays open.
            if (listValue instanceof ListValue)
            {
                // The element receives a new property with its own attribute id and the entry's
                // stored value, not its display text.
                m_element.setProperty(new ICSProperty(m_element.getPropertyDescription().getId(), ((ListValue)listValue)
                        .getValue()));
                postDown();
            }
        }
        
        public JList getList()
        {
            return m_list;
        }
        
    }
    
    /**
     * Runs loadValues when the session executes it; postUp registers this button as its listener.
     */
    private class LoadValuesOperation extends AbstractAIFOperation
    {
        public LoadValuesOperation()
        {
        }
        
        public void executeOperation() throws Exception
        {
            loadValues();
        }
    }
    
    /**
     * Pairs a stored value with optional display text; toString supplies what the list shows.
     */
    private class ListValue
    {
        private String m_value;
        private String m_displayValue;
        
        /**
         * Display text stays null here, so toString returns the stored value.
         */
        public ListValue(String value, String displayValue)
        {
            m_value = value;
            m_displayValue = null;
        }
        
        /**
         * The list shows displayValue2, or the stored value when that is null.
         */
        public ListValue(String value, String displayValue1, String displayValue2)
        {
            m_value = value;
            m_displayValue = displayValue2;
        }
        
        public String toString()
        {
            if (m_displayValue != null)
            {
                return m_displayValue;
            }
            else
            {
                return m_value;
            }
        }
        
        public String getValue()
        {
            return m_value;
        }
        
        public String getDisplayValue()
        {
            return m_displayValue;
        }
    }
}
