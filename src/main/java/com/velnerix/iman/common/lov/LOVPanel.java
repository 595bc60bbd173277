/*
 * Shows a list of values from an IMANComponentListOfValues and lets the user pick or type one,
 * reporting each commit as a "LOVSelectionChanged" property change whose new value is the chosen
 * LOVObject. Construction reads the component's usage and type, then builds either a paged,
 * filterable list (iniPanel) or, for usage 3, a single field checked against a low and high bound
 * (iniPanelForRangeType). Loading runs as operations queued on the component's session:
 * LoadFirstOperation fills lovAllValues and lovCurrentValues, and the paging buttons move a window
 * of fifty items over lovCurrentValues through indexOfFirstLoad and indexOfLastLoad. setWindowBusy
 * and setWindowIdle bracket each load, and checkValue converts typed text to the list's value
 * type.
 */
package com.velnerix.iman.common.lov;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LOVPanel extends JPanel
{

    /**
     * Page size: LoadFirstOperation shows items 0 to 49, and the next and previous buttons shift
     * the window by this many.
     */
    protected static final int NUM_LOADED_ONCE = 50;
    /**
     * Inclusive bounds, as indices into lovCurrentValues, of the page shown in listModel;
     * setMessageText and setWindowIdle read them, so they must be updated before those run.
     */
    protected int indexOfFirstLoad = 0;
    protected int indexOfLastLoad = 0;

    protected JTextField findTextField;
    protected JButton filterButton;
    protected JTextField valueTextField;
    protected JButton loadNextButton;
    protected JButton loadPrevButton;
    protected JButton loadAllButton;
    protected JButton sortButton;
    protected JList lovList = null;
    protected DefaultListModel listModel;
    protected JLabel messageText;
    /**
     * Values the list pages through: the same array as lovAllValues when the find field is empty,
     * otherwise a new array of prefix matches, or null when none match.
     */
    protected LOVObject[] lovCurrentValues;
    /**
     * Every value built by initLOV; for a range list, index 0 and 1 hold the low and high bounds.
     * Sorting reorders this array in place.
     */
    protected LOVObject[] lovAllValues = null;
    protected IMANComponentListOfValues lovComponent = null;
    protected String defaultLovValue;
    protected JComponent focusComponent; // causes PropertyChangeEvent(selection).
													    // user can use getFocusComponent() to find out that which one
													    // has focus when PropertyChangeEvent occurs.

    protected Registry registry;
    /**
     * Holds the real value from LOVObject.getValue(), not the LOVObject itself, as set by
     * setAction.
     */
    protected Object currentObject = null;  // store the one that user has select
    /**
     * Left at 2 when the usage can't be read, which builds the list panel and shows its value row;
     * 3 selects the range panel.
     */
    protected short usageType = 2;
    /**
     * Type code that picks both the input filter in getFilterDocument and the conversion in
     * checkValue; 0 falls to their default branches, where text is kept as a plain string.
     */
    protected short lovType;

    /**
     * With no list component, initialization returns at once, so this panel stays empty; a later
     * setLovComponent only stores the component and does not build it.
     */
    public LOVPanel()
    {
        registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		initialization();
    }

    public LOVPanel(IMANComponentListOfValues lovComponent,
							String defaultLovValue)
    {
		registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		this.defaultLovValue = defaultLovValue;
	    this.lovComponent = lovComponent;
	    initialization();
    }

    /**
     * Looks the list up by name through the session; if none is found, lovComponent is null and no
     * widgets are built.
     */
    public LOVPanel(IMANSession session, String lovName, String defaultLovValue)
    {
		registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		this.defaultLovValue = defaultLovValue;
	    this.lovComponent = findLOVByName(session, lovName);
	    initialization();
    }

    public LOVPanel(IMANSession session, String lovName)
    {
        this(session, lovName, null);
    }

    public void setLovComponent(IMANComponentListOfValues lovComponent)
    {
        this.lovComponent = lovComponent;
    }


    public IMANComponentListOfValues getLovComponent()
    {
        return this.lovComponent;
    }

    public String getDefaultValue()
    {
        return this.defaultLovValue;
    }

    /**
     * Besides setting the value that LoadFirstOperation preselects, this puts it in the find
     * field, so the next filter uses it as a prefix.
     */
    public void setDefaultValue(String value)
    {
        this.defaultLovValue = value;

        if (this.defaultLovValue != null && this.findTextField != null)
            this.findTextField.setText(defaultLovValue);
    }

    public JTextField getValueTextField()
    {
        return this.valueTextField;
    }

    public JTextField getFindTextField()
    {
        return this.findTextField;
    }

    public JList getLOVListBox()
    {
        return this.lovList;
    }

    public JComponent getFocusComponent()
    {
        return this.focusComponent;
    }

    public Object getSelectedObject()
    {
        return this.currentObject;
    }

    /**
     * Usage and type are read first because both the layout choice and the input filter depend on
     * them; an IMANException leaves the defaults of 2 and 0.
     */
    public void initialization()
    {
        if (lovComponent == null)
            return;

        usageType = 2;
        lovType = 0;

        try
        {
            usageType = lovComponent.getListOfValuesUsage();
            lovType = lovComponent.getListOfValuesType();
        }
        catch (IMANException e)
        {
        }

        // usage 3 is a range of values
        if (usageType == 3)
            iniPanelForRangeType();
        else
            iniPanel();
    }

    /**
     * Returns the first component the ListOfValues type finds for the name, or null when there is
     * none or the lookup throws.
     */
    private IMANComponentListOfValues findLOVByName(IMANSession session, String lovName)
    {
		IMANComponentListOfValues lov = null;

		try
        {
            IMANComponentListOfValuesType type = (IMANComponentListOfValuesType)
				session.getTypeComponent("ListOfValues");
			IMANComponentListOfValues[] lovs = type.find(lovName);

            if (lovs != null && lovs.length > 0)
                lov = lovs[0];
        }
        catch (IMANException e)
        {
        }
        return lov;
	}

    /**
     * Restricts what the value field accepts to match the parsing in checkValue: one character for
     * type 1, a signed integer for 5, a signed decimal with optional exponent for 3, and a length
     * cap for 8 (lengthLimit, or 32 when unset). Other types take any text.
     */
    private FilterDocument getFilterDocument()
    {
		FilterDocument doc = new FilterDocument();

		switch (lovType) {
            case 1:
                doc.setLength(1);
                break;
            case 5:
                doc.setAcceptedChars("0123456789");
                doc.setNegativeAccepted(true);
                break;
            case 3:
                doc.setAcceptedChars("0123456789.eE");
                doc.setNegativeAccepted(true);
                break;
            case 8:
                doc.setLength(lengthLimit > 0 ? lengthLimit : 32);
                break;
            default:
                break;
        }
        return doc;
    }

    /**
     * -1 means unset; any value of zero or below falls back to 32 characters.
     */
    private int lengthLimit = -1;
    public void setLengthLimit(int limit)
    {
		lengthLimit = limit;
        // This applies the new limit at once to the document that iniPanel or
        // iniPanelForRangeType built for the value field.
        if (lovType == 8) {
	    doc.setLength(lengthLimit > 0 ? lengthLimit : 32);
		}
	}
    private FilterDocument doc;
    private void iniPanel()
    {
        setLayout(new VerticalLayout(2, 2, 2, 2, 2));
        // Kept in the doc field so setLengthLimit can change the cap after the panel is built.
        doc = getFilterDocument();

        valueTextField = new JTextField(doc, "", 10);
	valueTextField.setToolTipText(registry.getString("valueText.TIP"));
        // Enter commits the typed text: an empty field commits an empty value, an exact
        // display-text match commits that list item, and anything else is converted by checkValue,
        // which commits nothing when it returns null.
        valueTextField.addActionListener(new ActionListener()
		{
	    	public void actionPerformed(ActionEvent ae)
            {
                String value;
                LOVObject lovObj = null;

                value = valueTextField.getText().trim();
                if (value.length() == 0) {
                    lovObj = new LOVObject(value, value);
                } else {
                    lovObj = findLOVObjectByName(value);
                    if (lovObj == null)
                        lovObj = checkValue(value, false);
                }

                if (lovObj != null) {
                    // Clearing the selection keeps the list from showing an item other than the
                    // committed one; the selection listener ignores the empty selection, so the
                    // typed text stays.
                    lovList.clearSelection();
                    setAction(lovObj, valueTextField);
                }
            }
		});

        findTextField = new JTextField(10);
        findTextField.setToolTipText(registry.getString("findText.TIP"));
        // Enter on an empty find field commits an empty value; on any other text it runs the
        // filter instead of committing.
        findTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                String value;
                LOVObject lovObj = null;

                value = findTextField.getText().trim();
                if (value.length() == 0) {
                    lovObj = new LOVObject(value, value);
                    if (lovObj != null) {
                        lovList.clearSelection();
                        setAction(lovObj, findTextField);
                    }
                } else {
                    filterButton.doClick();
                }

            }
        });

        filterButton = new JButton(registry.getImageIcon("filterButton.ICON"));
        filterButton.setToolTipText(registry.getString("filterButton.TIP"));
        filterButton.setMargin(new Insets(0,0,0,0));
        filterButton.setFocusPainted(false);
        // Refilters from the values already loaded, using the find text as a case-insensitive
        // prefix; LoadFirstOperation with firstTime false skips initLOV, so nothing is fetched
        // again.
        filterButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent ae)
            {
                if (lovComponent != null)
                {
                    LoadFirstOperation lfo = new LoadFirstOperation(
                        registry.getString("LOVLoadFirst"), false);
                    lovComponent.getSession().queueOperation(lfo);
                }
				else
					messageText.setText(registry.getString("LOVComponentInvalid"));
            }
		});

        listModel = new DefaultListModel();
        lovList = new JList(listModel);
        lovList.setVisibleRowCount(6);
        // A double-click on an enabled list commits the selected item, with the list as the focus
        // component; the value field is emptied first.
        lovList.addMouseListener(new MouseAdapter()
		{
            public void mouseClicked(MouseEvent me)
            {
                if (!lovList.isEnabled() || me.getClickCount() != 2 ||
                    lovList.getSelectedValue() == null)
                    return;

                LOVObject lovObj = (LOVObject) lovList.getSelectedValue();
                if (lovObj != null) {
                    valueTextField.setText("");
                    setAction(lovObj, lovList);
                }
            }
		});
        // Ctrl shortcuts match only when Ctrl is the sole modifier, since the mask is compared for
        // equality; Ctrl+Shift+L, for example, does nothing.
        lovList.addKeyListener(new KeyAdapter()
		{
            public void keyPressed(KeyEvent ke)
            {
                int keyCode = ke.getKeyCode();
                int modifiers = ke.getModifiers();

                if (keyCode == KeyEvent.VK_ENTER &&
                    lovList.getSelectedValue() != null) {
                    LOVObject lovObj = (LOVObject) lovList.getSelectedValue();
                    if (lovObj != null) {
                        valueTextField.setText("");
                        setAction(lovObj, lovList);
                    }
                } else if (keyCode == KeyEvent.VK_PAGE_DOWN &&
                    KeyEvent.CTRL_MASK == modifiers) {
                    loadNextButton.doClick();
                } else if (keyCode == KeyEvent.VK_PAGE_UP &&
                    KeyEvent.CTRL_MASK == modifiers) {
                    loadPrevButton.doClick();
                } else if (keyCode == KeyEvent.VK_L &&
                    KeyEvent.CTRL_MASK == modifiers) {
                    loadAllButton.doClick();
                } else if (keyCode == KeyEvent.VK_R &&
                    KeyEvent.CTRL_MASK == modifiers) {
                    sortButton.doClick();
                } else {
                    // Any other key jumps to the first item on the current page whose display text
                    // starts with that character in either case, so pressing b or B both select
                    // "Bolt". Items on other pages are not searched.
                    char realChar = ke.getKeyChar();
                    int count = listModel.getSize();
                    for (int i = 0; i < count; i++) {
                        String lovName = listModel.getElementAt(i).toString().toLowerCase();
                        String newName = lovName.toUpperCase();
                        if (lovName.charAt(0) == realChar ||
                            newName.charAt(0) == realChar) {
                            lovList.setSelectedIndex(i);
                            Rectangle rect = lovList.getCellBounds(i, i);
                            lovList.scrollRectToVisible(rect);
                            break;
                        }
                    }
                }

            }
		});

			JScrollPane scrollPane = new JScrollPane(lovList);

			// Width is the panel's preferred width at this point, before its children are added;
			// height is the list's viewport for six rows.
			Dimension d = new Dimension(
					this.getPreferredSize().width,
					lovList.getPreferredScrollableViewportSize().height);

			scrollPane.setPreferredSize(d);

        loadPrevButton = new JButton(registry.getImageIcon("prevButton.ICON"));
        loadPrevButton.setToolTipText(registry.getString("prevButton.TIP"));
        loadPrevButton.setMargin(new Insets(0,0,0,0));
        loadPrevButton.setFocusPainted(false);
        loadPrevButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent ae)
            {
                if (lovComponent != null)
                {
                    // Steps the page back by one page size, e.g. 50–99 becomes 0–49. setWindowIdle
                    // disables this button once the first index is 0.
                    indexOfLastLoad = indexOfFirstLoad - 1;
                    indexOfFirstLoad = indexOfFirstLoad - NUM_LOADED_ONCE;
		    LoadOperation lo = new LoadOperation(registry.getString("loadPrevious"), indexOfFirstLoad, indexOfLastLoad);
		    lovComponent.getSession().queueOperation(lo);
                }
				else
					messageText.setText(registry.getString("LOVComponentInvalid"));
            }
		});

        loadNextButton = new JButton(registry.getImageIcon("nextButton.ICON"));
        loadNextButton.setToolTipText(registry.getString("nextButton.TIP"));
        loadNextButton.setMargin(new Insets(0,0,0,0));
        loadNextButton.setFocusPainted(false);
        loadNextButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent ae)
            {
                if (lovComponent != null)
                {
                    // Steps forward by one page, e.g. 0–49 becomes 50–99; LoadOperation stops at
                    // the end of lovCurrentValues, so with 120 values the page 100–149 shows
                    // 100–119.
                    indexOfFirstLoad = indexOfLastLoad + 1;
                    indexOfLastLoad = indexOfFirstLoad + NUM_LOADED_ONCE - 1;
		    LoadOperation lo = new LoadOperation(registry.getString("loadNext"), indexOfFirstLoad, indexOfLastLoad);
                    lovComponent.getSession().queueOperation(lo);
                }
				else
					messageText.setText(registry.getString("LOVComponentInvalid"));
            }
		});

		loadAllButton = new JButton(registry.getImageIcon("allButton.ICON"));
		loadAllButton.setToolTipText(registry.getString("allButton.TIP"));
		loadAllButton.setMargin(new Insets(0,0,0,0));
        loadAllButton.setFocusPainted(false);
		loadAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
            {
				if (lovComponent != null)
				{
					// Shows every current value as one page; afterwards the model size equals the
					// count, so setWindowIdle disables all three paging buttons.
					indexOfFirstLoad = 0;
					indexOfLastLoad = lovCurrentValues.length - 1;

					LoadOperation lo = new LoadOperation(registry.getString("loadAll"), indexOfFirstLoad, indexOfLastLoad);
					lovComponent.getSession().queueOperation(lo);
				}
				else
					messageText.setText(registry.getString("LOVComponentInvalid"));
			}
		});

		sortButton = new JButton(registry.getImageIcon("sortButton.ICON"));
		sortButton.setToolTipText(registry.getString("sortButton.TIP"));
		sortButton.setMargin(new Insets(0,0,0,0));
        sortButton.setFocusPainted(false);
		sortButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
            {
				// Arrays.sort needs LOVObject to be Comparable. The find field is cleared before
				// the reload is queued so LoadFirstOperation sets lovCurrentValues to the whole
				// sorted array and returns to the first page.
				if (lovAllValues != null)
				{
					Arrays.sort(lovAllValues);
				}
				findTextField.setText("");
                if (lovComponent != null)
                {
					LoadFirstOperation lfo = new LoadFirstOperation(
								registry.getString("LOVLoadFirst"), false);
					lovComponent.getSession().queueOperation(lfo);
                }
                else
					messageText.setText(registry.getString("LOVComponentInvalid"));
			}
		});

        messageText = new JLabel(registry.getString("LOVDefaultMessage"));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel topPanel = new JPanel(new HorizontalLayout());
        topPanel.add("left.nobind", new JLabel(registry.getString("valueLabel.NAME")));
        topPanel.add("left.nobind", valueTextField);
		JButton clearButton = new JButton(registry.getImageIcon("clear.ICON"));
		clearButton.setMargin(new Insets(0,0,0,0));
		// Only empties the field; nothing is committed and no property change fires.
		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
            {
				valueTextField.setText("");
				valueTextField.requestFocus();
            }
		});

        // Mirrors the selected item's display text into the value field, so selecting in the list,
        // including the preselection done by LoadFirstOperation, also fills that field.
        lovList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
            public void valueChanged(ListSelectionEvent le)
            {
                LOVObject lovObj = (LOVObject) lovList.getSelectedValue();
                if (lovObj != null)
                    valueTextField.setText(lovObj.toString());
            }
		});

        topPanel.add("left.nobind", clearButton);

		JPanel searchPanel = new JPanel(new HorizontalLayout());
		searchPanel.add("left.nobind", new JLabel(registry.getString("searchLabel.NAME")));
		searchPanel.add("left.nobind", findTextField);
		searchPanel.add("left.nobind", filterButton);
	    searchPanel.add("right.nobind", sortButton);

		JPanel southPanel = new JPanel(new HorizontalLayout());
		southPanel.add("right.nobind", loadAllButton);
		southPanel.add("right.nobind", loadNextButton);
        southPanel.add("right.nobind", loadPrevButton);
        southPanel.add("unbound", messageText);

        // The value row is shown only for usage 2; with other non-range usages the user can only
        // choose from the list.
        if (usageType == 2)
            add("top", topPanel);
        add("unbound.bind",  scrollPane);
        add("bottom", southPanel);
		add("bottom", new Separator());
		add("bottom.bind.left.center", searchPanel);

        // The first load runs with firstTime true, so initLOV fetches the values from the server.
        if (lovComponent != null) {
		LoadFirstOperation lfo = new LoadFirstOperation(registry.getString("LOVLoadFirst"), true);
		lovComponent.getSession().queueOperation(lfo);
	}
	else
		messageText.setText(registry.getString("LOVComponentInvalid"));
    }

    /**
     * Calls initLOV directly rather than through a queued operation, so the bounds are known when
     * the range label is built. The first two loaded values are the low and high bounds, shown as
     * "low - high", with "?" for any that is missing.
     */
    private void iniPanelForRangeType()
    {
        setLayout(new VerticalLayout(2, 2, 2, 0, 2));

        JPanel panelForRangeType = new JPanel(new PropertyLayout(
				2, 2, 2, 2, 2, 2));

        String lowValue = "?";
        String highValue = "?";
        String range = "";

        initLOV();
        if ( lovComponent != null)
        {
            // get low and high value of that LOV.
            if (lovAllValues != null)
            {
                if (lovAllValues.length > 0 && lovAllValues[0] != null)
                    lowValue = lovAllValues[0].toString();
                if (lovAllValues.length > 1 && lovAllValues[1] != null)
                    highValue = lovAllValues[1].toString();
            }
			else
				System.out.println("lovAllValues is null");
        }
		else
		    messageText.setText(registry.getString("LOVComponentInvalid"));

        range = lowValue + " - " + highValue;
        doc = getFilterDocument();
	valueTextField = new JTextField(doc, "", 10);
	valueTextField.setToolTipText(registry.getString("valueTextRange.TIP"));
	// Final copies so the listener below can put the bounds in its error message.
	final String lowValue1 = lowValue;
	final String highValue1 = highValue;
        valueTextField.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent ae)
            {
                // The text is not trimmed here; an empty, unparsable or out-of-range value gets a
                // message box naming both bounds, and focus returns to the field.
                String value = valueTextField.getText();
                LOVObject lovObj = checkValue(value, true);
                if (lovObj != null)
                {
                    messageText.setText(registry.getString("LOVDefaultMessageForRange"));
                    setAction(lovObj, valueTextField);
                }
                else
                {
					String msgErr = MessageFormat.format(
							registry.getString("invalidRangeInput.MESSAGE"),
							lowValue1, highValue1);

					MessageBox.post(Utilities.getCurrentFrame(), msgErr,
							registry.getString("invalidInput.TITLE"),
							MessageBox.ERROR);
		    getValueTextField().requestFocus();
                }
            }
		});

        messageText = new JLabel(registry.getString("LOVDefaultMessageForRange"));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());

        panelForRangeType.add("1.1.right.center.preferred.preferred", new JLabel(registry.getString("inputLabel.NAME")));
        panelForRangeType.add("1.2.left.center.preferred.preferred", valueTextField);
        panelForRangeType.add("2.1.right.center.preferred.preferred", new JLabel(registry.getString("rangeLabel.NAME")));
        panelForRangeType.add("2.2.left.center.preferred.preferred", new JLabel(range));

        add("top.bind.left.top", panelForRangeType);
        add("top.bind.left.top", messageText);
    }

    /**
     * The old value is passed as null, so PropertyChangeSupport delivers the event even when the
     * same item is committed twice in a row.
     */
    private void setAction(LOVObject anObject, JComponent anFocusComponent)
    {
        currentObject = anObject.getValue();
        focusComponent = anFocusComponent;
        firePropertyChange("LOVSelectionChanged", null, anObject);
    }

	/**
	 * Returns the first value whose display text equals the argument exactly, case included, or
	 * null when none does.
	 */
	protected LOVObject findLOVObjectByName(String value)
	{
		LOVObject lovObj = null;

		for (int i = 0, count = lovAllValues.length; i < count; i++)
		{
			if (value.equals(lovAllValues[i].toString()))
			{
				lovObj = lovAllValues[i];
				break;
			}
		}
		return lovObj;
	}

    /**
     * Converts text to the LOV's value type and wraps it in an LOVObject whose display text is the
     * input; returns null, after setting messageText, when conversion fails or the value is
     * outside the range. In range mode both bound values must exist, otherwise it returns null
     * with no message.
     */
    private LOVObject checkValue(String anValue, boolean isRangeType)
    {
        if (lovComponent == null)
            return null;

        Object lovObj = null;
        boolean validInput = true;
        Object lowValue = null;
        Object highValue = null;

        if (isRangeType)
        {
			// get low value and high value for valiadation.
			if (lovAllValues != null)
			{
				if (lovAllValues.length > 0)
					if (lovAllValues[0] != null)
						lowValue = lovAllValues[0].getValue();
				if (lovAllValues.length > 1)
					if (lovAllValues[1] != null)
						highValue = lovAllValues[1].getValue();
			}

			if (lowValue == null || highValue == null)
				return null;
		}

		try
        {
           // Any parse error, or a bound of another class failing the casts below, is caught after
           // the switch and treated as invalid input.
           switch (lovType)
           {
            case 1:
                // Only the first character counts, so "abc" yields 'a'; empty text throws and is
                // rejected.
                Character value = new Character(anValue.charAt(0));
                if (!isRangeType)
                    lovObj = value;
                else
                {
					// check if it is inside the range, if so, create LOVObj
					if (value.compareTo((Character)lowValue) >= 0 &&
						value.compareTo((Character)highValue) <= 0)
						lovObj = value;
					else
						validInput = false;
                }
                break;

            case 2:
                // Parsed with the session's default date format; in range mode the date must lie
                // between the bound dates inclusive.
                IMANDateFormat df = new IMANDateFormat(lovComponent.getIMANSession());
                Date date = df.askDefaultDateFormat().parse(anValue);

                if (!isRangeType)
                    lovObj = date;
                else
                {
					// check if it is inside the range, if so, create LOVObj
					if (date.compareTo((Date)lowValue) >= 0 &&
								date.compareTo((Date)highValue) <= 0)
						lovObj = date;
					else
						validInput = false;
                }
                break;

            case 3:
                // e.g. "2.5e1" becomes 25.0; in range mode it must lie between the Double bounds
                // inclusive.
                Double dvalue = new Double(anValue);
                if (!isRangeType)
                    lovObj = dvalue;
                else
                {
					// check if it is inside the range, if so, create LOVObj
					if (dvalue.compareTo((Double)lowValue) >= 0 &&
						dvalue.compareTo((Double)highValue) <= 0)
						lovObj = dvalue;
					else
						validInput = false;
                }
                break;

            case 5:
                // Accepts only a whole int such as "-12"; "12.0" or a value beyond the int range
                // throws and is rejected.
                Integer ivalue = new Integer(anValue);

                if (!isRangeType)
                    lovObj = ivalue;
                else
                {
					// check if it is inside the range, if so, create LOVObj
					if (ivalue.compareTo((Integer)lowValue) >= 0 &&
						ivalue.compareTo((Integer)highValue) <= 0)
						lovObj = ivalue;
					else
						validInput = false;
                }
                break;

            // Range mode compares strings lexicographically, e.g. "B" lies inside "A" to "C" but
            // "a" does not, since lowercase letters sort after uppercase.
            default:
                if (!isRangeType)
                    lovObj = anValue;
                else
                {
					// check if it is inside the range, if so, create LOVObj
					if (anValue.compareTo((String)lowValue) >= 0 &&
						anValue.compareTo((String)highValue) <= 0)
						lovObj = anValue;
					else
						validInput = false;
                }
                break;

            // The default label comes first, but Java matches case 10 by value, so type 10 reaches
            // this branch: the text must equal an item's display text and the result is that
            // item's real value. Range mode never accepts type 10.
            case 10:
                if (!isRangeType)
                {
                    if (lovAllValues != null && lovAllValues.length > 0)
                    {
                        for (int i = 0; i < lovAllValues.length; i++)
                        {
                            if (lovAllValues[i].toString().equals(anValue))
                            {
                                lovObj = lovAllValues[i].getValue();
                                break;
                            }
                        }
                    }
                    if (lovObj == null)
                        validInput = false;
                }
                else
					validInput = false;
                break;
            }
		}
		// let it go.
		catch (Exception e)
		{
			validInput = false;
		}

        // if no exception happened above, then anValue can be converted to the LOV type.
        if (!validInput)
        {
			messageText.setText(registry.getString("LOVCannotConvertMessage"));
			return null;
		}

		// The display text of the new object is the raw input, not a formatted form of the value.
		return new LOVObject(lovObj, anValue);
    }

    /**
     * Returns null when either the display or real values are null. If the two lengths differ, the
     * display texts are replaced by toString of each real value; descriptions are used by index
     * only where present.
     */
    private LOVObject[] buildLOVObjectArray(String[] displayValues, String[] descriptions, Object[] realValues)
    {
        if (displayValues == null)
            return null;

		if (realValues == null)
            return null;

		if (displayValues.length != realValues.length)
		{
			displayValues  = new String[realValues.length];
			for (int i = 0 ; i < realValues.length; i++)
            {
				displayValues[i] = realValues[i].toString();
			}
		}

		LOVObject[] lovObjs = new LOVObject[displayValues.length];

		// j always equals i, so each object lands at the same index as its source values.
		for(int i=0, j=0; i< lovObjs.length; i++, j++) {
			lovObjs[j] = new LOVObject(realValues[i], displayValues[i],
									   (descriptions != null &&
										descriptions.length > i) ?
										descriptions[i] : null);
			if (Debug.isOn("LOV"))
				Debug.println("LOV realValue[" + j +"] = [" + realValues[i] + "], "
							+ "dispValue = [" + displayValues[i] + "]");
		}
		return lovObjs;
    }

    /**
     * Keeps values whose display text starts with the prefix ignoring case, e.g. "ab" keeps "ABC"
     * and "abx"; returns null rather than an empty array when nothing matches, which
     * LoadFirstOperation reports as nothing found.
     */
    private LOVObject[] getStringsStartWithChar(String prefix, LOVObject[] lovObjs)
    {
        if (prefix == null || lovObjs == null)
            return null;

        ArrayList list = new ArrayList();
        int prefixLen = prefix.length();

        for (int i = 0; i < lovObjs.length; i++) {
            if(lovObjs[i].toString().regionMatches(true, 0, prefix, 0, prefixLen)){
                list.add(lovObjs[i]);
            }
        }
        int sizeList = list.size();
		if (sizeList > 0)
		{
			LOVObject[] lovObjs1 = new LOVObject[sizeList];
			for (int i = 0; i< sizeList; i++)
				lovObjs1[i] = (LOVObject)list.get(i);
			return lovObjs1;
		}
		return null;
    }

    /**
     * Builds "count found (first-upper shown)" from the registry's words with one-based numbers
     * and upper capped at the count: 120 values on page 100–149 give 120 found (101-120 shown). A
     * null lovCurrentValues shows the not-found text.
     */
    private void setMessageText()
    {
		String msg = null;

		if (lovCurrentValues == null)
        {
			msg = registry.getString("LOVNoFound.TIP");
        }
		else
		{
			int upper = indexOfLastLoad + 1 < lovCurrentValues.length ?
				indexOfLastLoad + 1 : lovCurrentValues.length;

			msg = lovCurrentValues.length + " " + registry.getString("LOVFound") + "(" +
					(indexOfFirstLoad + 1) + "-" + upper + " " + registry.getString("LOVShown")+ ")";
		}
        messageText.setText(msg);
    }

    /**
     * The sort and filter buttons stay enabled; only the two fields, the list and the paging
     * buttons are disabled.
     */
    private void setWindowBusy()
    {
		setComponentCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), this);
		findTextField.setEnabled(false);
		valueTextField.setEnabled(false);
        lovList.setEnabled(false);

        loadAllButton.setEnabled(false);
        loadPrevButton.setEnabled(false);
        loadNextButton.setEnabled(false);
    }

    /**
     * Paging buttons turn off when the list already holds every current value; otherwise Previous
     * is off on the first page and Next once the page reaches the last index. For 120 values
     * showing 0–49, All and Next are on and Previous is off. Focus goes to the find field when
     * there are no values, else to the list.
     */
    private void setWindowIdle()
    {
        int count = 0;
        if (lovCurrentValues != null)
            count = lovCurrentValues.length;

        if (listModel.size() == count)
        {
            loadAllButton.setEnabled(false);
            loadPrevButton.setEnabled(false);
            loadNextButton.setEnabled(false);
        }
        else
        {
            loadAllButton.setEnabled(true);
            if (indexOfFirstLoad <= 0)
                loadPrevButton.setEnabled(false);
            else
                loadPrevButton.setEnabled(true);

            if (indexOfLastLoad >= count - 1)
                loadNextButton.setEnabled(false);
            else
                    loadNextButton.setEnabled(true);
        }
        findTextField.setEnabled(true);
        valueTextField.setEnabled(true);
        lovList.setEnabled(true);
        setComponentCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), this);

        if (count == 0)
            findTextField.requestFocus();
        else
            lovList.requestFocus();
    }

    /**
     * Recurses through every descendant so the cursor shows over child widgets too.
     */
    private void setComponentCursor(Cursor cursor, Component c)
    {
        c.setCursor(cursor);

        if (c instanceof Container) {
            Component[] children = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++)
                setComponentCursor(cursor, children[i]);
        }
    }

    /**
     * When descriptions are shown, full names become the display text and the plain display values
     * become descriptions. On a null info or an IMANException a message box is posted and
     * lovAllValues keeps its previous contents.
     */
    private void initLOV()
    {
        try {
            ListOfValuesInfo lovInfo = lovComponent.getListOfValues();
            if (lovInfo == null) {
                MessageBox.post(registry.getString("LOVPopupMsgFailToLoad"),
					registry.getString("LOVPopupMsgTitle"), MessageBox.ERROR);
                return;
            }

            String[] displayValues = null;
            String[] descriptions = null;

            Object[] realValues = lovInfo.getListOfValues();
            if (lovComponent.isDescriptionShown()) {
                displayValues = lovInfo.getValuesFullNames();
                descriptions = lovInfo.getLOVDisplayValues();
            }
                else {
                displayValues = lovInfo.getLOVDisplayValues();
            }

			lovAllValues = buildLOVObjectArray(displayValues, descriptions,
																realValues);
        } catch (IMANException ie) {
            MessageBox.post(ie);
        }
    }

    /**
     * firstTime true fetches from the server; false reuses lovAllValues and refilters by the find
     * text. Either way the first page is then shown with the default value preselected.
     */
    private class LoadFirstOperation extends AbstractAIFOperation
    {
        private boolean firstTime = true;
        public LoadFirstOperation(String opName, boolean firstTime)
        {
            super(opName);
            this.firstTime = firstTime;
        }

        public void executeOperation()
        {
            try
            {
                setWindowBusy();
                if (firstTime) {
                    initLOV();
                    // init. lovCurrentValues to the original list everytime
                    lovCurrentValues = lovAllValues;
                }
                else {
					// The model is emptied on the event thread before re-filtering, and the
					// runnable below empties it again before it appends.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() { listModel.clear(); }
					});

                	if (findTextField.getText().trim().equals("")) {
						lovCurrentValues = lovAllValues;
                    }
                	else
					{
						lovCurrentValues = getStringsStartWithChar(
							findTextField.getText().trim(), lovAllValues);
                    }
                }

                // A null result means nothing loaded or no prefix match; only the message is
                // updated.
                if (lovCurrentValues == null)
					setMessageText();
                else
                {
                    // Model changes run on the event thread, and the page indices are reset here
                    // before setMessageText and setWindowIdle read them.
                    SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								listModel.clear();
								// reset to the first page
 		                    	indexOfFirstLoad = 0;
		                        indexOfLastLoad = NUM_LOADED_ONCE -1;

								// shows new items
								int itemToBeSelected = -1;
								int upper = indexOfLastLoad + 1 < lovCurrentValues.length ?
										indexOfLastLoad + 1 : lovCurrentValues.length;

								for (int i = 0; i < upper; i++)
									{
										listModel.addElement(lovCurrentValues[i]);

										// The first item whose real value equals the default is
										// selected, else the first item; e.g. default "B" in [A,
										// B, C] selects index 1.
										if (itemToBeSelected == -1 &&
											getDefaultValue() != null &&
											lovCurrentValues[i].getValue().equals(getDefaultValue()))
												itemToBeSelected = i;
									}
								if (itemToBeSelected == -1)
									itemToBeSelected = 0;

								setMessageText();
                                lovList.setSelectedIndex(itemToBeSelected);
                                Rectangle rect = lovList.getCellBounds(
									itemToBeSelected, itemToBeSelected);
                                lovList.scrollRectToVisible(rect);
								// Repeated here because the finally block below can run before
								// this runnable has filled the model, and the button states depend
								// on the model size.
								setWindowIdle();
    	}
						});
				}
			}catch(Exception e){
				e.printStackTrace();
		}
		finally
		{
	    // Restores the widgets and marks the session ready even after an exception.
	    setWindowIdle();
            lovComponent.getSession().setReadyStatus();
    }
        }
                          }

    /**
     * Replaces the list contents with items firstIndex through lastIndex inclusive of
     * lovCurrentValues, capped at its length.
     */
    private class LoadOperation extends AbstractAIFOperation
    {
		private int firstIndex, lastIndex;

		public LoadOperation(String name, int firstIndex, int lastIndex)
        {
            super(name);
			this.firstIndex = firstIndex;
			this.lastIndex = lastIndex;
        }

		public void executeOperation()
         {
		    setWindowBusy();

			if(firstIndex < 0) return;

			// update display
            SwingUtilities.invokeLater(new Runnable()
			{
                public void run()
				{
					listModel.clear();
                for(int i=firstIndex; i<=lastIndex && i< lovCurrentValues.length; i++)
					{
						listModel.addElement(lovCurrentValues[i]);
                setMessageText();
						setWindowIdle();
					}
				}
			});
			}
    }
}
