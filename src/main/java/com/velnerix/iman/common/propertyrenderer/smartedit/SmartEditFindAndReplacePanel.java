/*
 * Builds a find-and-replace panel that edits one named column of a tree table in place, inside an
 * options dialog that supplies the session and is closed by Cancel. Find Next scans that column
 * row by row, wrapping around, and selects the first row whose cell holds an accepted match.
 * Replace rewrites the first selected row and Replace All rewrites every selected row, and both
 * write the new text back through the tree table model. Each occurrence is found ignoring case by
 * getIndex and then accepted or rejected by compare, according to the match-case check box and the
 * pattern or entire-word radio buttons. Typed find, replace, prefix and suffix strings and the
 * match options are saved in one persistent cookie and loaded back into the controls when the
 * panel is built, while key and action events on the combo boxes decide which buttons are enabled.
 */
package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * This class represents the Find and Replace panel of the SmartEdit feature.
 */
public class SmartEditFindAndReplacePanel extends JPanel
{

    /**
     * Session taken from the parent dialog; Replace and Replace All queue their edits on it as
     * operations instead of editing inside the button listener.
     */
    protected IMANSession session = null;

    // JButtons
    protected JButton findNextButton = null;
    /**
     * Replace, Replace All and Find Next start disabled and are enabled only by validateButtons,
     * once the typed text allows the action.
     */
    protected JButton replaceButton = null;
    protected JButton replaceAllButton = null;
    protected JButton cancelButton = null;

    // JComboBoxes
    protected JComboBox findStringComboBox = null;
    /**
     * All four combo boxes are editable; their item lists are loaded from the cookie key of the
     * same role and saved back to it when their editor loses focus.
     */
    protected JComboBox replaceStringComboBox = null;
    protected JComboBox prefixStringComboBox = null;
    protected JComboBox suffixStringComboBox = null;

    // JRadioButtons
    protected JRadioButton matchPatternRadioButton = null;
    /**
     * The two radio buttons share one ButtonGroup; getMatchWordOrPatternOption reports entire-word
     * mode only when matchWordRadioButton is selected, so pattern mode applies in every other
     * case.
     */
    protected JRadioButton matchWordRadioButton = null;

    // JCheckBoxes
    protected JCheckBox matchCaseCheckBox = null;

    /**
     * The table and model are held as the SmartEdit subclasses so that getNodeForRow can map a
     * view row to the node that the model's setValueAt needs.
     */
    protected SmartEditTreeTable propertyTable = null;
    protected SmartEditTreeTableModel treeTableModel = null;
    /**
     * Loaded first in initializePanel; every label, icon, mnemonic, tool tip and message shown by
     * this panel is read from it.
     */
    protected Registry registry = null;
    /**
     * Column identifier looked up in the table's column model to choose the single column that is
     * searched and edited.
     */
    protected String propertyName = null;

    /**
     * Owning dialog; the Cancel button disposes it.
     */
    private SmartEditAdditionalOptionsDialog optionsDialog = null;

    /**
     * Key names inside the single SmartEdit cookie; the four combo-box keys hold string arrays and
     * the two match keys hold numbers.
     */
    private static String FIND_STRING_COOKIE_KEY_NAME = "FindString";
    private static String REPLACE_STRING_COOKIE_KEY_NAME = "ReplaceString";
    private static String PREFIX_STRING_COOKIE_KEY_NAME = "Prefix";
    private static String SUFFIX_STRING_COOKIE_KEY_NAME = "Suffix";
    private static String MATCH_COOKIE_KEY_NAME = "Match";
    private static String MATCH_CASE_COOKIE_KEY_NAME = "MatchCase";
    private static String SMART_EDIT_COOKIE_NAME = "SmartEdit";

    /**
     * One handler shared by all four combo boxes for both key releases and action events; it must
     * exist before the combo boxes are built because they register it while being created.
     */
    private EventHandler eventHandler = null;

    // Match options
    protected static final int MATCH_PATTERN = 0;
    /**
     * Encodings returned by getMatchWordOrPatternOption, stored under the Match key and switched
     * on in compare.
     */
    protected static final int MATCH_ENTIRE_WORD = 1;

    /**
     * Constructor for a SmartEditFindAndReplacePanel object.
     *
     * @param table JTreeTable
     * @param parent the parent frame (the SmartEditAdditionlOptionsDialog)
     */
    public SmartEditFindAndReplacePanel(SmartEditAdditionalOptionsDialog parent,
            JTreeTable table, String propertyName)
    {
        // The casts require a SmartEdit tree table and model; any other table type throws
        // ClassCastException here.
        propertyTable = (SmartEditTreeTable)table;
        treeTableModel = (SmartEditTreeTableModel)table.getModel();
        this.propertyName = propertyName;

        // The session and dialog are stored before initializePanel, which creates the listeners
        // that later use them.
        session = parent.getSession();
        optionsDialog = parent;
        initializePanel();
    }

    /**
     * findNext - Find Next operation.
     *
     * @param startRow The start Row
     * @param column The column
     * @param findString The find String
     */
    protected void findNext(int startRow, int column, String findString)
    {
        // Searches one column, starting at startRow and wrapping past the last row to row 0. Each
        // row is visited at most once. Each case-insensitive occurrence in a cell is passed to
        // compare until one matches. The first matching row becomes the single selected row.
        int row = startRow;
        int col = column;

        // The row count is read once, so the wrap-around only covers rows that existed when the
        // search began.
        int totalRows = propertyTable.getRowCount();
        boolean found = false;

        // An empty or null find string returns at once without showing the not-found message.
        if (findString == null || findString.length() == 0)
            return;

        String propValue = null;
        int index = -1;

        // A do-while is used so startRow is examined before the loop can stop on returning to it;
        // for example, with 5 rows and startRow 3 the rows visited are 3, 4, 0, 1, 2.
        do
        {
            propValue = (String)propertyTable.getValueAt(row, col);

            if (propValue != null && propValue.length() > 0)
            {
                // getIndex finds each occurrence ignoring case and compare then applies the case
                // and whole-word rules, so a rejected occurrence only moves the search on; for
                // example, 'cat' in entire-word mode in 'concat cat' rejects offset 3 (preceded by
                // 'n') and accepts offset 7.
                index = getIndex(propValue, findString, 0);

                while (index >= 0 && !found)
                {
                    if (compare(propValue, findString, index))
                    {
                        // changeSelection moves the lead selection to the matched cell and
                        // setSelectionInterval reduces the row selection to this one row, which
                        // the Find Next button then uses to start the next search one row further
                        // down.
                        propertyTable.changeSelection(row, col, false, false);
                        propertyTable.getSelectionModel().setSelectionInterval(row, row);

                        found = true;
                    }

                    // Advancing by one character lets overlapping occurrences be tried, such as
                    // 'aa' in 'aaa' at offsets 0 and then 1.
                    index = getIndex(propValue, findString, index + 1);
                }
            }


            if (found)
                break;
            else
            {
                // Stepping past the last row wraps to row 0, so the search continues from the top
                // until it is back at startRow.
                ++row;

                if (row > totalRows - 1)
                    row = 0;
            }
        }
        while(row != startRow);

        if (!found)
        {
            // Posted only after every row has been visited without an accepted match.
            MessageBox.post(Utilities.getCurrentWindow(),
                    registry.getString("findStringNotFound.MESSAGE"),
                    registry.getString("stringNotFound.TITLE"),
                    MessageBox.INFORMATION);
        }
    }

    /**
     * replace - Replace operation.
     *
     * @param row The row
     * @param column The column
     * @param findString The find String
     * @param replaceString The replace String
     */
    protected void replace(int row, int column, String findString, String replaceString)
    {
        String propValue = null;
        int index = -1;
        ComponentNode node = null;
        String result = null;
        boolean found = false;

        // Reads the one cell, treats null or empty as an empty string, and rewrites each accepted
        // occurrence from left to right on the running text.
        propValue = (String)propertyTable.getValueAt(row, column);

        if (propValue != null && propValue.length() > 0)
            result = propValue;
        else
            result = "";

        propValue = result;

        // Get the prefix and/or suffix.
        String prefixString = (String)prefixStringComboBox.getSelectedItem();
        String suffixString = (String)suffixStringComboBox.getSelectedItem();

        // With find text, the prefix and suffix are added only when at least one occurrence was
        // accepted; with no find text the prefix and suffix alone are applied to the cell.
        if (findString != null && findString.length() > 0)
        {
            index = getIndex(propValue, findString, 0);

            if (index >= 0)
            {
                while (index >= 0)
                {
                    if (compare(propValue, findString, index))
                    {
                        found = true;

                        // With a null replacement the text stays as it is, but the occurrence
                        // still counts as found and so still causes the prefix and suffix to be
                        // added.
                        if (replaceString != null)
                            result = propValue.substring(0, index) + replaceString +
                                     propValue.substring(index + findString.length());

                        propValue = result;

                        // The next search resumes after the inserted text so the replacement is
                        // not scanned again; for example, find 'a' and replace 'ab' in 'aXa' gives
                        // 'abXa' at offset 0, then searches from 2, finds 3 and ends with 'abXab'.
                        if (replaceString != null && replaceString.length() > 0)
                            index = getIndex(propValue, findString, index + replaceString.length());
                        else
                            index = getIndex(propValue, findString, index + findString.length());
                    }
                    else
                        index = getIndex(propValue, findString, index + findString.length());
                }

                if (found)
                    result = addPrefixSuffix(result, prefixString, suffixString);
            }
        }
        else
            result = addPrefixSuffix(result, prefixString, suffixString);

        // The new text is written through the model using the node behind the view row; a row
        // without a node is left untouched.
        if (result != null)
        {
            node = (ComponentNode)propertyTable.getNodeForRow(row);

            if (node != null)
                treeTableModel.setValueAt(result, node, column);
        }
    }

    /**
     * replaceAll - Replace All operation.
     *
     * @param findString The find String
     * @param replaceString The replace String
     */
    protected void replaceAll(String findString, String replaceString)
    {
        // get the selected rows and the column
        int[] rows = propertyTable.getSelectedRows();
        // Only the column named by propertyName and only the currently selected rows are edited;
        // with no selected rows the loop does not run and nothing changes.
        int col = propertyTable.getColumnModel().getColumnIndex(propertyName);

        String propValue = null;
        int index = -1;
        ComponentNode node = null;
        String result = null;
        boolean found = false;

        // Get the prefix and/or suffix.
        String prefixString = (String)prefixStringComboBox.getSelectedItem();
        String suffixString = (String)suffixStringComboBox.getSelectedItem();

        // Each selected row goes through the same steps as replace, and all rows share the prefix
        // and suffix read once before the loop.
        for(int i = 0; i < rows.length; i++)
        {
            propValue = (String)propertyTable.getValueAt(rows[i], col);

            if (propValue != null && propValue.length() > 0)
                result = propValue;
            else
                result = "";

            propValue = result;

            // As in replace, an empty find string applies only the prefix and suffix, to every
            // selected row.
            if (findString != null && findString.length() > 0)
            {
                index = getIndex(propValue, findString, 0);

                if (index >= 0)
                {
                    while (index >= 0)
                    {
                        if (compare(propValue, findString, index))
                        {
                            found = true;

                            if (replaceString != null)
                                result = propValue.substring(0, index) + replaceString +
                                         propValue.substring(index + findString.length());

                            propValue = result;

                            if (replaceString != null && replaceString.length() > 0)
                                index = getIndex(propValue, findString, index + replaceString.length());
                            else
                                index = getIndex(propValue, findString, index + findString.length());
                        }
                        else
                            index = getIndex(propValue, findString, index + findString.length());
                    }

                    if (found)
                        result = addPrefixSuffix(result, prefixString, suffixString);
                }
            }
            else
                result = addPrefixSuffix(result, prefixString, suffixString);

            if (result != null)
            {
                node = (ComponentNode)propertyTable.getNodeForRow(rows[i]);

                if (node != null)
                    treeTableModel.setValueAt(result, node, col);
            }

            // Reset the match flag.
            found = false;
            // found is cleared just above and index is reset here so that a match in one row never
            // makes a later row without a match receive the prefix and suffix.
            index = -1;
        }
    }

    /**
     * addElements - adds the available items to the JComboBox object.
     *
     * @param box   JComboBox
     * @param items String[]
     */
    private void addElements(JComboBox box, String[] items)
    {
        // A null or empty stored list adds nothing at all; otherwise a blank entry is placed at
        // index 0 ahead of the stored strings.
        if (items != null && items.length > 0)
        {
            box.addItem(""); // Blank entry first.

            for (int i = 0; i < items.length; i++)
                box.addItem(items[i]);
        }
    }

    /**
     * addPrefixSuffix - add any prefix or suffix submitted by the user.
     */
    private String addPrefixSuffix(String result, String prefix, String suffix)
    {
        // A null result is returned unchanged, and an empty or null prefix or suffix is ignored.
        if (result != null)
        {
            if (prefix != null && prefix.length() > 0)
            {
                // The prefix is added only when the text does not already start with it; for
                // example, prefix 'X-' leaves 'X-12' as it is but turns '12' into 'X-12'.
                if (result.indexOf(prefix) != 0) // Check for duplicates
                    result = prefix + result;
            }

            if (suffix != null && suffix.length() > 0)
            {
                int index = result.lastIndexOf(suffix);

                // The suffix is appended unless its last occurrence sits exactly at the end. For
                // example, suffix "-A" on "12-A" gives index 2, which equals 4 - 2, so nothing is
                // appended.
                if (index < 0 || index != result.length() - suffix.length())
                    result += suffix;
            }
        }

        return result;
    }

    /**
     * clearCookie - clears the state of the preferences of the property renderer.
     */
    private void clearCookie()
    {
        try
        {
            // Empties the four combo boxes, deletes every stored key, and resets the controls to
            // pattern mode with match case off.
            findStringComboBox.removeAllItems();
            replaceStringComboBox.removeAllItems();
            prefixStringComboBox.removeAllItems();
            suffixStringComboBox.removeAllItems();

            // remove all cookies and set the defaults.
            if (Cookie.exists(SMART_EDIT_COOKIE_NAME, true))
            {
                Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

                if (cookie.isKeyDefined(FIND_STRING_COOKIE_KEY_NAME))
                    cookie.removeKey(FIND_STRING_COOKIE_KEY_NAME);

                if (cookie.isKeyDefined(REPLACE_STRING_COOKIE_KEY_NAME))
                    cookie.removeKey(REPLACE_STRING_COOKIE_KEY_NAME);

                if (cookie.isKeyDefined(PREFIX_STRING_COOKIE_KEY_NAME))
                    cookie.removeKey(PREFIX_STRING_COOKIE_KEY_NAME);

                if (cookie.isKeyDefined(SUFFIX_STRING_COOKIE_KEY_NAME))
                    cookie.removeKey(SUFFIX_STRING_COOKIE_KEY_NAME);

                if (cookie.isKeyDefined(MATCH_COOKIE_KEY_NAME))
                    cookie.removeKey(MATCH_COOKIE_KEY_NAME);

                if (cookie.isKeyDefined(MATCH_CASE_COOKIE_KEY_NAME))
                    cookie.removeKey(MATCH_CASE_COOKIE_KEY_NAME);

                cookie.close();
            }

            // setSelected fires no action event, so the radio button and check box listeners do
            // not write these reset values to the cookie.
            matchPatternRadioButton.setSelected(true);

            matchCaseCheckBox.setSelected(false);
        }
        catch(Exception e) { }
    }

    /**
     * elementPresent - checks if the value submitted by the user already
     * exists in the JComboBox.
     *
     * @param   component  Object
     * @param   value      String
     * @return  boolean
     */
    private boolean elementPresent(Object component, String value)
    {
        // Items are compared with case-sensitive equals, so 'Abc' and 'abc' count as different
        // entries; a component that is not a JComboBox always gives false.
        if (component instanceof JComboBox)
        {
            JComboBox box = (JComboBox)component;

            int totalElements = box.getItemCount();
            String nextValue = null;

            for (int i = 0; i < totalElements; i++)
            {
                nextValue = ((String)(box.getItemAt(i)));

                if (nextValue.equals(value))
                    return true;
            }
        }

        return false;
    }

    /**
     * getIndex - checks if the 'findString' exists in the propValue.
     */
    private int getIndex(String propValue, String findString, int fromIndex)
    {
        int index = -1;
        String searchString = null;

        // Both strings are lower-cased, so the offset marks an occurrence ignoring case and
        // compare decides later whether case must match; a fromIndex past the end gives -1, which
        // ends each caller's loop.
        searchString = propValue.toLowerCase();

        if (searchString != null)
            index = searchString.indexOf(findString.toLowerCase(), fromIndex);

        return index;
    }

    /**
     * compare - compares the find string to the property value.
     */
    private boolean compare(String propValue, String findString, int index)
    {
        boolean matchResult = true;
        boolean matchCase = false;
        int matchEntireWord = -1;

        // The option controls are read on every call, so changing them takes effect with the next
        // occurrence that is checked.
        matchEntireWord = getMatchWordOrPatternOption();

        matchCase = ((getMatchCaseOption() == 1) ? true : false);

        String propertyValue = null;

        // Without match case, pattern mode accepts every occurrence getIndex found, and the
        // lower-cased copy is used only for the word-boundary checks.
        if (matchCase)
            propertyValue = propValue;
        else
            propertyValue = propValue.toLowerCase();

        // The candidate text has exactly findString's length at index, taken from the
        // original-case text when match case is on.
        String substring = propertyValue.substring(index, index + findString.length());

        if (index >= 0)
        {
            switch(matchEntireWord)
            {
                case MATCH_PATTERN:
                {
                    // With match case the original-case text must equal findString exactly; for
                    // example, 'Cat' in the cell is rejected for find string 'cat'.
                    if (matchCase)
                    {
                        if (!substring.equals(findString))
                            matchResult = false;
                    }

                    break;
                }

                case MATCH_ENTIRE_WORD:
                {
                    // Entire-word mode accepts an occurrence only when each side is the start or
                    // end of the text or a space character (code 32), so tabs and punctuation do
                    // not count; 'cat' in 'the cat sat' at offset 4 has spaces at 3 and 7 and is
                    // accepted, while in 'cats' at offset 0 the character at 3 is 's' and it is
                    // rejected.
                    int start = index; // offset of search string
                    int end = index + findString.length(); // offset of pattern

                    // An occurrence at offset 0 has no character before it, so only the end
                    // boundary is checked, which also avoids reading charAt(-1).
                    if (start == 0)
                    {
                        if (end < propertyValue.length() &&
                       (propertyValue.charAt(end) == 32) ||
                        end == propertyValue.length())
                        {
                            if (matchCase)
                            {
                                if (!substring.equals(findString))
                                    matchResult = false;
                            }

                            // Returns as soon as both boundaries hold; a failed end boundary falls
                            // through and sets the result to false.
                            return matchResult;
                        }

                        matchResult = false;
                    }
                    else if (propertyValue.charAt(start - 1) == 32)
                    {
                        if (end < propertyValue.length() &&
                       (propertyValue.charAt(end) == 32) ||
                        end == propertyValue.length())
                        {
                            if (matchCase)
                            {
                                if (!substring.equals(findString))
                                    matchResult = false;
                            }

                            return matchResult;
                        }

                        matchResult = false;
                    }
                    else
                        matchResult = false;

                    break;
                }
            }
        }

        return matchResult;
    }

    /**
     * getCookieStringArray.
     */
    private String[] getCookieStringArray(String keyName)
    {
        String[] components = null;

        try
        {
            // Returns null when the cookie does not exist or any cookie call throws, and
            // addElements treats null as no entries.
            if (Cookie.exists(SMART_EDIT_COOKIE_NAME, true))
            {
                Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

                components = cookie.getStringArray(keyName);

                cookie.close();
            }
        }
        catch(Exception e)
        {
            components = null;
        }

        return components;
    }

    /**
     * getCookieIntegerValue.
     */
    private int getCookieIntegerValue(String keyName)
    {
        // Returns -1 when the cookie does not exist and 0 when a cookie call throws; with -1
        // neither radio button starts selected, and compare still acts in pattern mode because
        // getMatchWordOrPatternOption returns 0 unless the entire-word button is selected.
        int value = -1;

        try
        {
            if (Cookie.exists(SMART_EDIT_COOKIE_NAME, true))
            {
                Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

                value = cookie.getNumber(keyName);

                cookie.close();
            }
        }
        catch(Exception e)
        {
            value = 0;
        }

        return value;
    }

    /**
     * getMatchCaseOption.
     */
    protected int getMatchCaseOption()
    {
        // Encodes the check box as 1 or 0, the same value stored under the MatchCase key and
        // compared with 1 when the panel is built.
        return (matchCaseCheckBox.isSelected() ? 1 : 0);
    }

    /**
     * getMatchWordOrPatternOption.
     */
    protected int getMatchWordOrPatternOption()
    {
        // Returns MATCH_ENTIRE_WORD when the entire-word button is selected and MATCH_PATTERN in
        // every other case.
        return (matchWordRadioButton.isSelected() ? 1 : 0);
    }

    /**
     * getFindAndReplacePanel.
     *
     * @return JPanel
     */
    private JPanel getFindAndReplacePanel()
    {
        // Find JLable
        JLabel findLabel = new JLabel(registry.getString("findWhat.LABEL"));

        // Each of the four combo boxes is built the same way: load the stored items, save the list
        // on focus loss, refresh the buttons on key release and on action, then make it editable.
        findStringComboBox = new JComboBox(new DefaultComboBoxModel());

        // Get the search strings from the cookie.
        String[] searchStrings = getCookieStringArray(FIND_STRING_COOKIE_KEY_NAME);

        // Add the elements to JComboBox.
        addElements(findStringComboBox, searchStrings);

        // Add a listener to listen for focus lost
        findStringComboBox.getEditor().getEditorComponent().addFocusListener(
            new FocusAdapter()
            {
                // The listeners go on the editor component because that is the field that receives
                // the typed text and the keyboard focus.
                public void focusLost(FocusEvent event)
                {
                    // Saving on focus loss keeps a typed value in the list and the cookie even
                    // when no button is pressed afterwards.
                    storeCookie(findStringComboBox, FIND_STRING_COOKIE_KEY_NAME);
                }
            });

        // Add a listener to listen for key released events.
        findStringComboBox.getEditor().getEditorComponent().addKeyListener(eventHandler);

        // Action events, from choosing an item or pressing Enter, refresh the buttons and set the
        // combo box tool tip to the selected text.
        findStringComboBox.addActionListener(eventHandler);

        findStringComboBox.setEditable(true);

        // Find JPanel.
        JPanel findPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));

        findPanel.add("1.1.right.center.preferred.preferred", findLabel);

        findPanel.add("1.2.left.center.resizable.resizable", findStringComboBox);

        // Replace JLable
        JLabel replaceLabel = new JLabel(registry.getString("replaceWith.LABEL"));

        replaceStringComboBox = new JComboBox(new DefaultComboBoxModel());

        // Get the replace strings from the cookie.
        String[] replaceStrings = getCookieStringArray(REPLACE_STRING_COOKIE_KEY_NAME);

        // Add the elements to JComboBox.
        addElements(replaceStringComboBox, replaceStrings);

        // Add a listener to listen for focus lost
        replaceStringComboBox.getEditor().getEditorComponent().addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    storeCookie(replaceStringComboBox, REPLACE_STRING_COOKIE_KEY_NAME);
                }
            });

        // Add a listener to listen for key released events.
        replaceStringComboBox.getEditor().getEditorComponent().addKeyListener(eventHandler);

        replaceStringComboBox.addActionListener(eventHandler);

        replaceStringComboBox.setEditable(true);

        // Prefix JLable;
        JLabel prefixLabel = new JLabel(registry.getString("prefix.LABEL"));

        prefixStringComboBox = new JComboBox(new DefaultComboBoxModel());

        // Get the prefix strings from the cookie.
        String[] prefixStrings = getCookieStringArray(PREFIX_STRING_COOKIE_KEY_NAME);

        // Add the elements to JComboBox.
        addElements(prefixStringComboBox, prefixStrings);

        // Add a listener to listen for focus lost
        prefixStringComboBox.getEditor().getEditorComponent().addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    storeCookie(prefixStringComboBox, PREFIX_STRING_COOKIE_KEY_NAME);
                }
            });

        // Add a listener to listen for key released events.
        prefixStringComboBox.getEditor().getEditorComponent().addKeyListener(eventHandler);

        prefixStringComboBox.addActionListener(eventHandler);

        prefixStringComboBox.setEditable(true);

        // Suffix JLable;
        JLabel suffixLabel = new JLabel(registry.getString("suffix.LABEL"));

        suffixStringComboBox = new JComboBox(new DefaultComboBoxModel());

        // Get the suffix strings from the cookie.
        String[] suffixStrings = getCookieStringArray(SUFFIX_STRING_COOKIE_KEY_NAME);

        // Add the elements to JComboBox.
        addElements(suffixStringComboBox, suffixStrings);

        // Add a listener to listen for focus lost
        suffixStringComboBox.getEditor().getEditorComponent().addFocusListener(
            new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    storeCookie(suffixStringComboBox, SUFFIX_STRING_COOKIE_KEY_NAME);
                }
            });

        // Add a listener to listen for key released events.
        suffixStringComboBox.getEditor().getEditorComponent().addKeyListener(eventHandler);

        suffixStringComboBox.addActionListener(eventHandler);

        suffixStringComboBox.setEditable(true);

        // Prefix/Suffix Panel
        JPanel prefixSufixTextPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));

        prefixSufixTextPanel.add("1.1.right.center.preferred.preferred", prefixLabel);

        prefixSufixTextPanel.add("1.2.left.center.preferred.preferred", prefixStringComboBox);

        prefixSufixTextPanel.add("1.3.right.center.preferred.preferred", replaceLabel);

        prefixSufixTextPanel.add("1.4.left.center.preferred.preferred", replaceStringComboBox);

        prefixSufixTextPanel.add("1.5.right.center.preferred.preferred", suffixLabel);

        prefixSufixTextPanel.add("1.6.left.center.preferred.preferred", suffixStringComboBox);

        // Clear JButton
        JButton clearButton = new JButton(registry.getImageIcon("clear.ICON"));

        clearButton.setMnemonic(registry.getChar("clear.MNEMONIC", 'l'));

        clearButton.setToolTipText(registry.getString("clear.TIP"));

        clearButton.setMargin(new Insets(0, 0, 0, 0));

        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The clear button empties the stored history and resets the options through
                // clearCookie.
                clearCookie();
            }
        });

        // Find/Replace Tabbed Pane
        JTabbedPane findReplaceTabPane = new JTabbedPane(JTabbedPane.TOP);

        // Find/Replace Tab Panel
        JPanel leftPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        leftPanel.add("top.bind", findPanel);
        leftPanel.add("top.bind", prefixSufixTextPanel);

        findReplaceTabPane.addTab(registry.getString("findReplaceTab.NAME"), leftPanel);

        // Button panel.
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Find Next button.
        findNextButton = new JButton(registry.getString("findNextButton.NAME"));

        findNextButton.setMnemonic(registry.getChar("findNextButton.MNEMONIC", 'F'));

        findNextButton.setToolTipText(registry.getString("findNext.TIP"));

        findNextButton.setMargin(new Insets(1, 1, 1, 1));

        findNextButton.setEnabled(false);

        findNextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                String findString = (String)findStringComboBox.getSelectedItem();

                if (findString != null && findString.length() > 0)
                {
                    // get the total rows in the table and the selected rows
                    int totalRows = propertyTable.getRowCount();
                    int[] selectedRows = propertyTable.getSelectedRows();
                    int column = propertyTable.getColumnModel().getColumnIndex(propertyName);

                    int start = -1;

                    // Nothing happens when no row is selected, so a row must be selected before
                    // the first Find Next.
                    if (selectedRows != null && selectedRows.length > 0)
                    {
                        // With several rows selected the search starts at the first of them; with
                        // one row it starts at the next row and wraps to 0 after the last, so
                        // repeated presses step through matches, e.g. with 4 rows and row 3
                        // selected it starts at row 0.
                        if (selectedRows.length > 1)
                            start = selectedRows[0];
                        else
                        {
                            // To search from the next row
                            ++selectedRows[0];

                            if (selectedRows[0] > totalRows - 1)
                                start = 0;
                            else
                                start = selectedRows[0];
                        }

                        findNext(start, column, findString);
                    }
                }
            }
        });

        // Replace button.
        replaceButton = new JButton(registry.getString("replaceButton.NAME"));

        replaceButton.setMnemonic(registry.getChar("replaceButton.MNEMONIC", 'R'));

        replaceButton.setToolTipText(registry.getString("replace.TIP"));

        replaceButton.setMargin(new Insets(1, 1, 1, 1));

        replaceButton.setEnabled(false);

        replaceButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The edit runs as an operation queued on the session, and the selection and
                // combo-box values are read when it executes, not when the button is pressed.
                AbstractAIFOperation operation = new AbstractAIFOperation("Replacing...")
                {
                    public void executeOperation()
                    {
                        // get the selected rows and the column
                        int[] selectedRows = propertyTable.getSelectedRows();
                        int column = propertyTable.getColumnModel().getColumnIndex(propertyName);

                        int row = -1;

                        if (selectedRows != null && selectedRows.length > 0)
                        {
                            // For replace always get the first selected row.
                            row = selectedRows[0];

                            // If the user has selected more than one row, make
                            // only the first one the default selection.
                            if (selectedRows.length > 1)
                            {
                                propertyTable.clearSelection();
                                propertyTable.changeSelection(row, column, false, false);
                                propertyTable.getSelectionModel().setSelectionInterval(row, row);
                            }

                            String findString = (String)findStringComboBox.getSelectedItem();
                            String replaceString = (String)replaceStringComboBox.getSelectedItem();

                            // A null replace text becomes empty, so each accepted occurrence is
                            // removed from the cell.
                            if (replaceString == null)
                                replaceString = "";

                            replace(row, column, findString, replaceString);
                        }
                    }
                };

                session.queueOperation(operation);
            }
        });

        // Replace All button.
        replaceAllButton = new JButton(registry.getString("replaceAllButton.NAME"));

        replaceAllButton.setMnemonic(registry.getChar("replaceAllButton.MNEMONIC", 'A'));

        replaceAllButton.setToolTipText(registry.getString("replaceAll.TIP"));

        replaceAllButton.setMargin(new Insets(1, 1, 1, 1));

        replaceAllButton.setEnabled(false);

        replaceAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                AbstractAIFOperation operation = new AbstractAIFOperation("Replacing...")
                {
                    public void executeOperation()
                    {
                        // Replace All reads the same two fields as Replace, and replaceAll itself
                        // reads the prefix and suffix and the current selection.
                        String findString = (String)findStringComboBox.getSelectedItem();
                        String replaceString = (String)replaceStringComboBox.getSelectedItem();

                        if (replaceString == null)
                            replaceString = "";

                        replaceAll(findString, replaceString);
                    }
                };

                session.queueOperation(operation);
            }
        });

        // Cancel button.
        cancelButton = new JButton(registry.getString("cancel"));
        // The Cancel mnemonic comes from a string resource with default 'C', and only its first
        // character is used.
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC", "C").charAt(0));

        cancelButton.setToolTipText(registry.getString("cancel.TIP"));

        cancelButton.setMargin(new Insets(1, 1, 1, 1));

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Disposing the dialog closes the whole dialog, not only this panel.
                optionsDialog.dispose();
            }
        });

        buttonPanel.add(replaceButton);
        buttonPanel.add(replaceAllButton);
        buttonPanel.add(findNextButton);
        buttonPanel.add(cancelButton);

        // Panel of check boxes and radio buttons
        JPanel rightPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

        matchPatternRadioButton = new JRadioButton(registry.getString("pattern"));

        // Initialize the radio button.
        matchPatternRadioButton.setSelected(getCookieIntegerValue(MATCH_COOKIE_KEY_NAME)
             == MATCH_PATTERN);

        // Each click stores the current mode from getMatchWordOrPatternOption; any cookie
        // exception is ignored, so the control changes while the stored value stays the same.
        matchPatternRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

                    cookie.setString(MATCH_COOKIE_KEY_NAME,
                                      getMatchWordOrPatternOption());
                    cookie.close();
                }
                catch(Exception e) { }
            }
        });

        matchWordRadioButton = new JRadioButton(registry.getString("entireWord"));

        // Initialize the radio button.
        matchWordRadioButton.setSelected(getCookieIntegerValue(MATCH_COOKIE_KEY_NAME)
            == MATCH_ENTIRE_WORD);

        matchWordRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

                    cookie.setString(MATCH_COOKIE_KEY_NAME,
                                     getMatchWordOrPatternOption());
                    cookie.close();
                }
                catch(Exception e) { }
            }
        });

        matchCaseCheckBox = new JCheckBox(registry.getString("matchCase"));

        // Initialize the check box
        matchCaseCheckBox.setSelected(getCookieIntegerValue(MATCH_CASE_COOKIE_KEY_NAME)
             == 1);

        // Each click stores 1 or 0 from getMatchCaseOption under the MatchCase key, and exceptions
        // are ignored as for the radio buttons.
        matchCaseCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

                    cookie.setString(MATCH_CASE_COOKIE_KEY_NAME,
                                     getMatchCaseOption());
                    cookie.close();
                }
                catch(Exception e) { }
            }
        });

        // The group makes pattern and entire-word selection mutually exclusive.
        ButtonGroup matchButtonGroup = new ButtonGroup();

        matchButtonGroup.add(matchWordRadioButton);
        matchButtonGroup.add(matchPatternRadioButton);

        // add the JButtons, JCheckboxes and JRadioButtons
        rightPanel.add("right.bind", clearButton);
        rightPanel.add("right.bind", matchCaseCheckBox);
        rightPanel.add("right.bind", matchWordRadioButton);
        rightPanel.add("right.bind", matchPatternRadioButton);

        JPanel rightTopPanel = new JPanel(new VerticalLayout(5, 0, 0, 0, 0));

        rightTopPanel.add("bottom.bind.right.top", buttonPanel);
        rightTopPanel.add("bottom.bind", new Separator());
        rightTopPanel.add("bottom.bind.right.bottom", rightPanel);
        rightTopPanel.add("unbound.bind", findReplaceTabPane);

        return rightTopPanel;
    }

    /**
     * initializePanel.
     */
    private void initializePanel()
    {
        // The registry is loaded first because getFindAndReplacePanel reads all of its texts,
        // icons and mnemonics from it.
        registry = Registry.getRegistry(
            "com.velnerix.iman.common.propertyrenderer.smartedit.smartedit");

        setLayout(new VerticalLayout(5, 1, 1, 5, 5));

        // Created before getFindAndReplacePanel, because a null listener would not be added and
        // the buttons would then stay disabled.
        eventHandler = new EventHandler();

        add("unbound.nobind", getFindAndReplacePanel());
    }

    /**
     * storeCookie.
     */
    private void storeCookie(JComboBox comboBox, String keyName)
    {
        try
        {
            // This checks if user has edited the text. In which case the
            // text in the getEditor is not a selected item.

            String item = ((String)comboBox.getEditor().getItem()).trim();

            // Empty or all-space text is not stored, so blank entries are never added from typing.
            if (item == null || item.length() <= 0)
                return;

            // This checks if the user has selected or typed a new text.
            if (!elementPresent(comboBox, item))
            {
                // This is a new text submitted by the user. Add it to the
                // JComboBox ItemSet. Also set it as the selected item.
                comboBox.addItem(item);

                // New text is appended at the end of the list and selected, so it is what the
                // find, replace, prefix or suffix actions read next.
                comboBox.setSelectedItem(item);
            }

            // The ItemSet in the combo box has been reconstructed to save
            // the new search string.
            int totalElements = comboBox.getItemCount();

            // The whole current list replaces the array stored under keyName; for example, items
            // '' and 'abc' plus typed 'xyz' are stored as '', 'abc', 'xyz'.
            String[] itemSet = new String[totalElements];

            for (int i = 0; i < totalElements; i++)
                itemSet[i] = (String)(comboBox.getItemAt(i));

            Cookie cookie = Cookie.getCookie(SMART_EDIT_COOKIE_NAME, true);

            cookie.setStringArray(keyName, itemSet);
            cookie.close();
        }
        catch(Exception e) { }
    }

    /**
     * validateButtons.
     */
    private void validateButtons()
    {
        // Reads the editor text rather than the selected item, so the button state follows typing
        // before the text is committed.
        String replaceString = (String)replaceStringComboBox.getEditor().getItem();
        String findString = (String)findStringComboBox.getEditor().getItem();
        String prefixString = (String)prefixStringComboBox.getEditor().getItem();
        String suffixString = (String)suffixStringComboBox.getEditor().getItem();

        // Text made only of spaces counts as empty after trimming, so typing '  ' leaves Find Next
        // disabled.
        replaceString = replaceString.trim();

        findString = findString.trim();

        prefixString = prefixString.trim();

        suffixString = suffixString.trim();

        // Find Next button
        if (findString != null && findString.length() > 0)
            findNextButton.setEnabled(true);
        else
            findNextButton.setEnabled(false);

        // Replace and Replace All buttons
        if (((prefixString != null && prefixString.length() > 0) ||
            (suffixString != null && suffixString.length() > 0)) ||
            (findString != null && findString.length() > 0))
        {
            // Replace needs only one of find, prefix or suffix text, since prefix and suffix can
            // be applied with no find text, while Find Next needs find text.
            replaceAllButton.setEnabled(true);
            replaceButton.setEnabled(true);
        }
        else
        {
            replaceButton.setEnabled(false);
            replaceAllButton.setEnabled(false);
        }
    }

    /**
     * Inner class
     */
    private class EventHandler extends KeyAdapter implements ActionListener
    {
        /**
        * Invoked when a button is pressed. It can also generated if the user
        * selects an option (item) in the JComboBox.
        *
        * @param event ActionEvent
        */
        public void actionPerformed(ActionEvent event)
        {
            // The buttons are re-checked first, and then a combo box source shows its selected
            // text as its tool tip.
            validateButtons();

            Object source = event.getSource();

            if (source instanceof JComboBox)
            {
                String item = (String)((JComboBox)source).getSelectedItem();

                ((JComboBox)source).setToolTipText(item);
            }
        }

        /**
        * Invoked when a key is released.
        *
        * @param event KeyEvent
        */
        public void keyReleased(KeyEvent event)
        {
            // A key release comes after the editor text has changed, so validateButtons sees the
            // text as typed.
            validateButtons();
        }
    }
}
