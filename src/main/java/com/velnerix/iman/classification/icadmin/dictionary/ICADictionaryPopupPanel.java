/*
 * Builds a popup panel with one tab per attribute format type (KeyLOV, string, integer, real,
 * date) where the user views and edits an ICSFormat, and shows the result as the text of the popup
 * button that owns the panel. The owner calls setDictionaryPopupButton before any button here is
 * pressed, then updatePanel each time the popup is shown. updatePanel stores the format, picks the
 * tab as format type plus one, sets the edit status from the context mode and fills that tab.
 * Typing in a length field or picking a list option updates the inner tab pane's int fields and
 * rebuilds the preview through buildAndShowPreview. OK checks the current tab's fields, copies
 * them into the stored format and writes its display string to the button, while the tab change
 * listener keeps m_formatType at selected tab minus one and blocks tab switching outside modes 4
 * and 8.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.common.G4MTabbedPane;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * This panel is used to display the various formats tabs that can be assigned to 
 * an attribute property (format1 and format2) via an attached popup window.
 * 
 */


public class ICADictionaryPopupPanel extends JPanel
{
    /**
     * Source of the registry, the current mode, the edited attribute and the dictionary panel;
     * fetched once in the constructor and read again on every event.
     */
    private ICADictionaryContext m_dictionaryContext;   
    /**
     * Supplies every label, message and option list; it must be set before initialization runs,
     * because the inner tab pane reads it while building its tabs.
     */
    private Registry m_registry;
    /**
     * Replaced by each updatePanel call, and OK and Clear Format change it in place, so their
     * changes land on the object passed to updatePanel.
     */
    private ICSFormat m_format;                        /* The displayed format object */
    /**
     * The tab listener keeps this at selected tab index minus one, so -1 is KeyLOV, 0 string, 1
     * integer, 2 real and 3 date; buildAndShowPreview and the length documents switch on it, and
     * the starting -1 matches no preview case.
     */
    private int m_formatType = -1;                     /* The output format type off the Popup Panel */   
    /**
     * Set in KeyLOVPane as the preferred widths of the KeyLOV preview scroll pane and the id pane
     * added together; the panes built after it subtract their caption width from it to size their
     * preview labels, so KeyLOVPane has to be built first.
     */
    private double m_width;                            /* The width (derived from the scrollpane) */
    /**
     * Only the value 2 shows the Clear Format button; Clear Format refreshes a pinned popup with
     * 2, so the button stays visible.
     */
    private int m_whichButton;                         /* The button id that caused the popup */
    /**
     * Hidden when built; updatePanel sets its visibility each time from the button id.
     */
    private JButton m_clearFormatButton;               /* Button to reset current format */
    
    /**
     * Null until setDictionaryPopupButton is called; OK, Cancel, Clear Format and Goto use it to
     * close the popup and set its text, and getOldFormat compares it to pick format1 or format2.
     */
    private ICADictionaryPopupButton m_dictionaryPopupButton;  /* The button the Popup is related to */
    private ICADictionaryTabbedPane  m_dictionaryTabbedPane;   /* The type-based Popup tabs */
    /**
     * Tab of the format being shown: format type plus one, or 1 (the string tab) when updatePanel
     * got no format. Outside editing modes the tab listener snaps the selection back to it.
     */
    private int                      m_selectedTabIndex;       /* The index of the selected popup tab */
    /**
     * Set by updatePanel from the context mode: true for modes 4 and 8, false for modes 1 and 2,
     * and kept from the previous call for any other mode.
     */
    private boolean                  m_editStatus;             /* The Popup edit status true-> active, false-> inactive */
    /**
     * When false, every tab but the current one and most option controls stay disabled, and on the
     * string tab only the length may grow (see setStringFormat).
     */
    protected boolean                m_formatIsChangeable = true;    /* Whether current format is changeable within its given format type */
    
    /**
     * Cached on the first getFrame call through classForName and reused after that.
     */
    static Class frameClass;
    
    //------------------------------------------------------------------------------------
    //
    // METHOD: Constructor
    //
    //-----------------------------------------------------------------------------------
    
    public ICADictionaryPopupPanel(ICAdminContext icAdminContext)
    {
        // The registry has to be fetched here, before initialization, since every tab reads its
        // labels from it while being built.
        m_dictionaryContext = icAdminContext.getDictionaryContext();
        m_registry = m_dictionaryContext.getRegistry();
        
        try 
        {
         // Gives the OK handler an object to write into before the first updatePanel call; if
         // building it throws, the error is printed and m_format stays null.
         m_format = new ICSFormat(8);
        } catch (Exception e) {
            System.out.println("Error in ICADictionaryPopupPanel : " + e);
        }
        // Runs last, once m_dictionaryContext and m_registry are set.
        initialization();
    }
    
    /**
     * @return the assigned format
     */
    protected ICSFormat getOldFormat(){
        // Compares the owning popup button by identity with the dictionary panel's format1 button;
        // any other button gets format2. The attribute is read from the context at call time, so
        // setStringFormat compares against the length stored on the attribute rather than the one
        // being typed.
        ICSAdminAttribute icsAttr = m_dictionaryContext.getICSAdminAttribute();
        return m_dictionaryPopupButton == m_dictionaryContext.getDictionaryPanel().getFormat1Button()
            ? icsAttr.getFormat1()  
            : icsAttr.getFormat2();    
    }


    /**
     * @return the Frame containing the object so we can modalize it
     */
    protected Frame getFrame(){
    // Walks up the component tree to the nearest enclosing Frame and returns null when there is
    // none; the ternary caches the Frame class on first use.
    return (Frame) SwingUtilities.getAncestorOfClass(
            (frameClass == null)? (frameClass = classForName("java.awt.Frame"))
                : frameClass,this);
    }
    /**
     * Initializes the panel
     */
    public void initialization()
    {
        // Tabs in the centre and the button row below, with a 10 pixel vertical gap between them.
        setLayout(new BorderLayout(0,10));
        // Lowered bevel outside with 5 pixels of empty padding inside.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createLoweredBevelBorder(), BorderFactory.createEmptyBorder(5,5,5,5)));
        // Built here, inside the outer initialization, so its own initialization can already reach
        // m_registry and m_width.
        m_dictionaryTabbedPane = new ICADictionaryTabbedPane();
        m_dictionaryTabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                // Outside editing modes the selection is reset to m_selectedTabIndex. That reset
                // fires stateChanged again; the second call sees the selected index equal to
                // m_selectedTabIndex, posts no message and ends, so the message appears once per
                // click.
                if((8 != m_dictionaryContext.getMode()) && (4 != m_dictionaryContext.getMode())) //not in an editing mode
                {
                    //switching tabs is not allowed outside the editing modes
                    if(((JTabbedPane)evt.getSource()).getSelectedIndex() != m_selectedTabIndex)
                    {
                        m_dictionaryTabbedPane.setSelectedIndex(m_selectedTabIndex);
                        MessageBox.post(m_registry.getString("icaDictionaryNoEditModus.MSG"),
                            m_registry.getString("icaDictionaryNoEditModus.TITLE"), MessageBox.INFORMATION);
                    }
                    
                    // The stored tab, not the clicked one, decides the type here: stored tab 2
                    // (integer) gives type 1.
                    m_formatType = m_selectedTabIndex -1;
                }
                else
                {
                    // In editing modes the clicked tab decides: tab 3 (real) gives type 2, tab 0
                    // (KeyLOV) gives -1.
                    m_formatType = ((JTabbedPane)evt.getSource()).getSelectedIndex() -1;
                }
            }
        });
        add(BorderLayout.CENTER, m_dictionaryTabbedPane);
        JPanel aPanel = new JPanel(new ButtonLayout());

        // OK checks the fields of the visible tab and, only when they pass, writes them to
        // m_format and the button text.
        JButton thisOkbutton = new JButton(m_registry.getString("icaDictionaryOkButton.NAME")); 
        thisOkbutton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Outside editing modes OK only closes the popup and leaves the format alone.
                if((8 != m_dictionaryContext.getMode()) && (4 != m_dictionaryContext.getMode()))
                { //not in an editing mode
                    m_dictionaryPopupButton.postDown();
                } else     {
                    // The visible tab minus one is the format type, using the same numbering as
                    // m_formatType.
                    int selectedIndex = m_dictionaryTabbedPane.getSelectedIndex();
                    selectedIndex = selectedIndex - 1;
                    boolean isOK = true;
                    // The type goes onto m_format before any field is checked.
                    m_format.setType(selectedIndex);
                    // Each case checks its tab's input and copies it into the format; a case that
                    // sets isOK to false keeps the popup open with the button text unchanged.
                    switch (selectedIndex) {
                    case -1:
                        // isKeyLOVId returns normally only for a negative id whose KeyLOV exists;
                        // then the id becomes the format value and the KeyLOV's display values
                        // fill the preview list.
                        try {
                            isKeyLOVId(m_dictionaryTabbedPane.m_idField.getText());
                            m_format.setFormat(Integer.parseInt(m_dictionaryTabbedPane.m_idField.getText()));
                            setKeyLOVPreview(Integer.parseInt(m_dictionaryTabbedPane.m_idField.getText()));
                        } catch (IMANException e) {
                            // The message is shown whatever the severity. Severity 1 comes from a
                            // negative id with no KeyLOV, so for "-1000" with no KeyLOV the id is
                            // still stored; "12" or "abc" gives severity 3, isOK turns false and
                            // the popup stays open.
                            MessageBox.post(e);
                            if (e.errorSeverities[0] == 1) {
                                // KeyLOV does not exist yet: the id may still be saved
                                m_format.setFormat(Integer.parseInt(m_dictionaryTabbedPane.m_idField.getText()));
                            } else {
                                isOK = false;
                            }
                        }
                        break;

                    // isInteger checks the text against the field's own document range, 1 to 99
                    // for the string length.
                    case 0:
                        isOK = isInteger(m_dictionaryTabbedPane.m_stringLengthField, true);
                        if(isOK){
                            // Copies the length, and for a changeable format the case option, into
                            // m_format.
                            setStringFormat();
                            
                        }
                        break;
                    case 1:         
                        // The integer length field's document allows 1 to 19.
                        isOK = isInteger(m_dictionaryTabbedPane.m_integerLengthField, true);
                        if(isOK) {
                            // Any non-zero sign option counts one more character, so option 1 with
                            // length 19 gives 20, below the limit of 99.
                            int sign =  m_dictionaryTabbedPane.m_selectedIntegerOption > 0 ? 1:0;
                            // The check uses m_integerLength, the value the length document last
                            // parsed, and not the field text.
                            if(99 < (sign + m_dictionaryTabbedPane.m_integerLength)){
                                isOK = false;
                                String txt = m_registry.getString("icaDictionaryValueExceedsLimit.MSG");                                
                                // The registry message must contain a '?', which is replaced by
                                // the largest length allowed: 98 with a sign option, 99 without.
                                String msg = txt.substring(0, txt.indexOf('?')) +
                                    Integer.toString(99-sign) +  txt.substring(txt.indexOf('?')+1);
                                MessageBox.post(msg,"Error",MessageBox.ERROR);
                                m_dictionaryTabbedPane.m_integerLengthField.requestFocus();
                                // Leaves the switch with isOK false, so the sign option and size
                                // are not written.
                                break;
                            }
                            // flagA takes the sign option and size takes the digit count.
                            m_format.setFlagA(m_dictionaryTabbedPane.m_selectedIntegerOption);
                            m_format.setSize(m_dictionaryTabbedPane.m_integerLength);
                        }
                        break;

                    case 2:
                        // Both real fields must pass their own ranges, 0 to 99 for the integer
                        // digits and 0 to 9 for the decimals, before the combined checks run.
                        isOK = isInteger(m_dictionaryTabbedPane.m_realLengthField1, true);
                        if(isOK){
                            isOK = isInteger(m_dictionaryTabbedPane.m_realLengthField2, true);
                            if (isOK){
                                int sign =  m_dictionaryTabbedPane.m_selectedRealOption > 0 ? 1:0;
                                String msg="";
                                // Both lengths zero is refused: 0 and 0 posts the NotBoth0
                                // message.
                                isOK = (0 != (m_dictionaryTabbedPane.m_realLength1 +  m_dictionaryTabbedPane.m_realLength2));
                                if (!isOK) {
                                    msg = m_registry.getString("icaDictionaryNotBoth0.MSG");
                                } else{
                                    // Total digits plus the sign must not exceed 98. With option
                                    // 1, 90 and 9 give 100 and are refused, and the message shows
                                    // 97 as the limit.
                                    isOK = (98 >= sign + m_dictionaryTabbedPane.m_realLength1 +  m_dictionaryTabbedPane.m_realLength2);
                                    if (!isOK){
                                        String txt = m_registry.getString("icaDictionarySumOfREALExceedsLimit.MSG");
                                        
                                        
                                        msg = txt.substring(0, txt.indexOf('?')) +
                                            Integer.toString(98-sign) +  txt.substring(txt.indexOf('?')+1);
                                    }
                                }
                                // Whichever check failed, focus goes to the integer digits field.
                                if (!isOK) {                                   
                                    MessageBox.post(msg,"Error",MessageBox.ERROR);
                                    m_dictionaryTabbedPane.m_realLengthField1.requestFocus();
                                    break;
                                }
                                // flagA holds the sign option, flagB the decimals, flagC the
                                // integer digits and size their sum, so 5 and 2 give size 7;
                                // updateRealPanel reads flagA, flagB and flagC back the same way.
                                m_format.setFlagA(m_dictionaryTabbedPane.m_selectedRealOption);
                                m_format.setFlagB(m_dictionaryTabbedPane.m_realLength2);
                                m_format.setFlagC(m_dictionaryTabbedPane.m_realLength1);
                                m_format.setSize(m_dictionaryTabbedPane.m_realLength1+
                                                 m_dictionaryTabbedPane.m_realLength2);
                            }
                        }
                        break;
                        
                    case 3:
                        // The selected date option index is stored as the size, and
                        // updateDatePanel reads it back from getSize.
                        m_format.setSize(m_dictionaryTabbedPane.m_selectedDateOption);
                        break;
                        
                    case 4: //exception: not enabled
                        // The time range option index is stored as the size in the same way as the
                        // date option.
                        m_format.setSize(m_dictionaryTabbedPane.m_selectedTimeRangeOption);
                        break;
                        
                    }
                    if (!isOK)
                        m_format.getType();
                    else {
                        if ((selectedIndex != -1)){ //the KeyLOV format keeps its id as int format
                            m_format.buildIntFormat();
                        }
                        // A pinned-up popup stays open after OK; in both cases the button shows
                        // the new display string.
                        if(!m_dictionaryPopupButton.isPinnedUp()) {
                            m_dictionaryPopupButton.postDown();
                        }
                        m_dictionaryPopupButton.setText(m_format.getDisplayString());
                    }
                }
            }
                
            /**
             * Applies the string tab values to the format
             */
            protected void setStringFormat(){
                // Uses m_stringLength, which the length document and the field's Enter action keep
                // in step, rather than parsing the field text again.
                int newStringLength = m_dictionaryTabbedPane.m_stringLength;
                if(!m_formatIsChangeable){
                    //fixed format: length cannot be reduced
                    if(getOldFormat().getSize() <= newStringLength){
                        // all stays as is but longer string
                        m_format.setSize(newStringLength);
                    } else {
                        // A fixed format refuses a shorter string: with 20 stored, typing 10 posts
                        // this message and leaves the size unchanged. Both registry lookups pass a
                        // fallback shown when the key is absent.
                        MessageBox.post(getFrame(),
                                m_registry.getString("ICADictionary.StringTooShort",
                                "!!!ICADictionary.StringTooShort"),
                                m_registry.getString("ICADictionary.FormatChangeForbidden",
                                "!!!ICADictionary.FormatChangeForbidden"), MessageBox.ERROR);
                    }
                }
                else{
                    // A changeable format takes the case option into flagB and the length into
                    // size; updateStringPanel reads the same two values back.
                    m_format.setFlagB(m_dictionaryTabbedPane.m_selectedStringOption);                        
                    m_format.setSize(m_dictionaryTabbedPane.m_stringLength);
                }
            }

            /**
             * Check if the string in the text field is a valid integer within the document's range
             * @param tf   JTextField to check 
             * @param post whether to post a message if the test fails
             * @return true on success
             */
            protected boolean isInteger(JTextField tf, boolean post){
                // The field must use an IntegerMinMaxDocument, whose bounds are read for the
                // check; any other document makes the cast throw ClassCastException.
                String errMsg = "";
                boolean noError = false;
                ICADictionaryTabbedPane.IntegerMinMaxDocument doc = (ICADictionaryTabbedPane.IntegerMinMaxDocument)tf.getDocument();
                try {
                    // Empty or non-numeric text fails here and gets the invalid entry message
                    // instead of the range message.
                    int fieldValue = Integer.parseInt(tf.getText());
                    // Both bounds are inclusive: for the string length field 1 to 99, "99" passes
                    // and "0" is out of range.
                    if(!(fieldValue < doc.m_min || fieldValue > doc.m_max)) {
                        noError = true;
                    } else {
                        errMsg = m_registry.getString("icaDictionaryValueOutOfRange.MSG");
                    }
                } catch (NumberFormatException e) {
                    errMsg = m_registry.getString("icaDictionaryInvalidEntry.MSG");
                 }
                 // On failure the field gets the focus back so the user can correct it.
                 if (!noError){
                     if(post)
                       MessageBox.post(errMsg,"Invalid Value",MessageBox.ERROR);
                        tf.requestFocus();
                     }
 
                 return noError;
            }    
        });
        
        // Cancel only closes the popup; m_format is not touched, and the typed values remain in
        // the fields until the next updatePanel clears them.
        JButton thisCancelbutton = new JButton(m_registry.getString("icaDictionaryCancelButton.NAME")); 
        thisCancelbutton.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent ae){
               m_dictionaryPopupButton.postDown();
           }
        });
        
        // Shown only when updatePanel was called with button id 2.
        m_clearFormatButton = new JButton(m_registry.getString("icaDictionaryClearFormatButton.NAME"));
        m_clearFormatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int mode = m_dictionaryContext.getMode();
                // Outside editing modes Clear Format re-enables the visible tab's controls and
                // closes the popup without changing the format.
                if((8 != mode) && (4 != mode)) //not in an editing mode
                {
                    enablePanel(true);
                    m_dictionaryPopupButton.postDown();
                } else    {
                    // In editing modes the format value is set to 0 and the button text emptied; a
                    // pinned popup is refilled from the changed format with button id 2, so this
                    // button stays visible.
                    m_format.setFormat(0);
                    m_dictionaryPopupButton.setText("");
                    if(!m_dictionaryPopupButton.isPinnedUp())
                        m_dictionaryPopupButton.postDown();
                    else
                        updatePanel(m_format, 2); // Just do a full update of the panel
                }
            }
        });
        
        //------------------------
        // Add OK, Cancel and Clear Format.
        //------------------------
        aPanel.add(thisOkbutton);
        aPanel.add(thisCancelbutton);
        aPanel.add(m_clearFormatButton);
        // Kept hidden until updatePanel is called with button id 2.
        m_clearFormatButton.setVisible(false);
        add(BorderLayout.SOUTH,aPanel);
    }
    
    /**
     * Sets the popup button that uses this panel as a popup
     * @param aButton the popup button containing this panel as a popup
     */
    public void setDictionaryPopupButton(ICADictionaryPopupButton aButton)
    {
        // Must be called before the popup is used, since every button handler here calls methods
        // on this button.
        m_dictionaryPopupButton = aButton;
    }
    
    /**
     * This is the method that builds a preview string based on the format size and type and
     * updates the preview window on each change made by the user
     */ 
    public void buildAndShowPreview()
    {
        // Switches on m_formatType rather than on the visible tab and writes only that type's
        // preview label; -1 (KeyLOV) and any other unmatched value leave every label as it is.
        switch(m_formatType)
        {
            //STRING
            case 0:
                StringBuffer thisStringValue = new StringBuffer();
                // Sample letters cycle from 'a' to 'z': length 3 gives "abc", length 28 gives the
                // alphabet followed by "ab".
                for(int i = 0 ; i< m_dictionaryTabbedPane.m_stringLength ; i++)
                {
                    thisStringValue.append(String.valueOf((char)(97+i%26))); 
                }    
                
                // Option 0 capitalises the first letter ("Abc"), option 1 gives "ABC", option 2
                // "abc"; any other index leaves the label unchanged.
                switch(m_dictionaryTabbedPane.m_selectedStringOption)
                {
                    case 0: 
                                thisStringValue.replace(0,1,"A");
                                m_dictionaryTabbedPane.m_stringPreview.setText(thisStringValue.toString());
                                break;
                    case 1: 
                                m_dictionaryTabbedPane.m_stringPreview.setText(thisStringValue.toString().toUpperCase());
                                break;
                    case 2: 
                                m_dictionaryTabbedPane.m_stringPreview.setText(thisStringValue.toString().toLowerCase());
                                break;
                }    
                break;
            //INTEGER
            case 1:
                StringBuffer thisIntValue = new StringBuffer();
                StringBuffer aBuffer = new StringBuffer();
                // Sample digits cycle 1 to 9 then 0: length 12 gives "123456789012".
                for(int i=0 ; i< m_dictionaryTabbedPane.m_integerLength ; i++)
                {
                    thisIntValue.append(String.valueOf((i+1)%10));
                }
                
                // Option 1 shows both signs, "+123 or -123", option 2 shows "123 or -123", with
                // the "or" word taken from the registry; any other option shows the bare digits.
                switch(m_dictionaryTabbedPane.m_selectedIntegerOption)
                {
                    case 1:
                                aBuffer.append("+"+thisIntValue+" " + m_registry.getString("icaDictionaryOrLabel.NAME") + " -"+thisIntValue);
                                thisIntValue = aBuffer;
                                break;
                    case 2:
                                aBuffer.append(thisIntValue+" " + m_registry.getString("icaDictionaryOrLabel.NAME") + " -"+thisIntValue);
                                thisIntValue = aBuffer;
                                break;
                }
                m_dictionaryTabbedPane.m_integerPreview.setText(thisIntValue.toString());
                break;
                
            //REAL
            case 2:
                StringBuffer thisRealValue = new StringBuffer();
                StringBuffer realBuffer = new StringBuffer();

                // Integer digits cycle like the integer preview, then a dot and the decimal
                // digits: 3 and 2 give "123.12".
                for(int i = 0 ; i< m_dictionaryTabbedPane.m_realLength1 ; i++)
                {
                    thisRealValue.append(String.valueOf((i+1)%10));
                }
                thisRealValue.append(".");
                // The decimal digits count up without wrapping; within the field's 0 to 9 range
                // the longest is "123456789".
                for(int i = 0 ; i< m_dictionaryTabbedPane.m_realLength2 ; i++)
                {
                    thisRealValue.append(String.valueOf(i+1));
                }

                // Same sign options as the integer preview, added around the whole real sample.
                switch(m_dictionaryTabbedPane.m_selectedRealOption)
                {
                    case 1:
                                realBuffer.append("+"+thisRealValue+" " + m_registry.getString("icaDictionaryOrLabel.NAME") + " -"+thisRealValue);
                                thisRealValue = realBuffer;
                                break;
                    case 2:
                                realBuffer.append(thisRealValue+" " + m_registry.getString("icaDictionaryOrLabel.NAME") + " -"+thisRealValue);
                                thisRealValue = realBuffer;
                                break;
                }
                m_dictionaryTabbedPane.m_realPreview.setText(thisRealValue.toString());
                break;
            
            //DATE
            case 3:
                // The date option list and the date preview array come from separate registry
                // keys, so the selected index must be a valid position in the preview array.
                String tmpDateValue = m_dictionaryTabbedPane.m_datePreviewOptions[m_dictionaryTabbedPane.m_selectedDateOption];
                m_dictionaryTabbedPane.m_datePreview.setText(tmpDateValue);
                break;
                
            //TIME RANGE
            case 4:
                // Same rule as the date preview: the time range option index must be a valid
                // position in the time range preview array.
                String tmpTimeRangeValue = m_dictionaryTabbedPane.m_timeRangePreviewOptions[m_dictionaryTabbedPane.m_selectedTimeRangeOption];
                m_dictionaryTabbedPane.m_timeRangePreview.setText(tmpTimeRangeValue);
                break;
            
                
        }
    }
        
    /**
     * This method updates the panel with a new format every time the popup panel is shown
     * @param aFormat the format that was set last
     */ 
    public void updatePanel(ICSFormat aFormat)
    {
        // Uses button id 0, so Clear Format is hidden for this call.
        updatePanel(aFormat, 0);
    }

    /**
     * This method enables / disables the panel
     * @param isEnable whether the panel should be enabled or not
     */ 
    public void enablePanel(boolean isEnable)
    {
        // Tab index minus one follows the format type numbering; only the visible tab's controls
        // are changed, and the other tabs keep their state.
        int selectedIndex = m_dictionaryTabbedPane.getSelectedIndex()-1;
        switch(selectedIndex)
        {
            case -1: 
                        m_dictionaryTabbedPane.m_previewList.setEnabled(isEnable);
                        m_dictionaryTabbedPane.m_idField.setEditable(isEnable);
                        break;
            case 0:
                        m_dictionaryTabbedPane.m_stringLengthField.setEditable(isEnable);
                        m_dictionaryTabbedPane.m_stringList.setEnabled(isEnable);
                        break;
            case 1:
                        m_dictionaryTabbedPane.m_integerLengthField.setEditable(isEnable);
                        m_dictionaryTabbedPane.m_integerList.setEnabled(isEnable);
                        break;
            case 2:
                        m_dictionaryTabbedPane.m_realLengthField1.setEditable(isEnable);
                        m_dictionaryTabbedPane.m_realLengthField2.setEditable(isEnable);
                        m_dictionaryTabbedPane.m_realList.setEnabled(isEnable);
                        break;
            case 3:
                        m_dictionaryTabbedPane.m_dateList.setEnabled(isEnable);
                        break;
            case 4:
                        m_dictionaryTabbedPane.m_timeRangeList.setEnabled(isEnable);
                        break;
            default:
                        break;
        }
    }

    /**
     * Activates or deactivate tabs according to m_editStatus and m_formatIsChangeable
     */
    protected void enableUnselectedTabs(){
        // The current tab is always enabled; every other tab is enabled only while editing and the
        // format is changeable. In mode 1 with tab 2 selected, tabs 0, 1, 3 and 4 are disabled and
        // tab 2 stays enabled. m_selectedTabIndex must lie below the tab count, or setEnabledAt
        // throws.
        boolean enable = m_editStatus && m_formatIsChangeable;
        int count = m_dictionaryTabbedPane.getTabCount();
        for (int i = 0;i < m_selectedTabIndex; i++){
            m_dictionaryTabbedPane.setEnabledAt(i, enable);
        }
        m_dictionaryTabbedPane.setEnabledAt(m_selectedTabIndex, true);
        for (int i = m_selectedTabIndex + 1;i < count; i++){
            m_dictionaryTabbedPane.setEnabledAt(i, enable );
        }
    }
    /**
     * This method updates the panel with a new format every time the popup panel is shown
     * @param aFormat the format that was set last
     * @param whichButton the button (e.g. format1, format2) that caused that popup to display
     */ 
    public void updatePanel(ICSFormat aFormat, int whichButton)
    {
        // -99 stands for "no format", so a null format never reaches getType.
        int formatType;
        // a missing format selects the string tab
        if(null == aFormat)
            formatType = -99;
        else
            formatType = aFormat.getType();
        // Stored even when null, replacing the format the OK handler writes into.
        m_format = aFormat;
        m_whichButton = whichButton;
        // Only button id 2 shows Clear Format.
        m_clearFormatButton.setVisible(2 == m_whichButton);
        if(formatType != -99)    {
            // Tab index is type plus one: KeyLOV (-1) goes to tab 0, date (3) to tab 4.
            m_selectedTabIndex = formatType + 1;
        }
        else{
            m_selectedTabIndex = 1; 
        }
        
        // Modes 1 and 2 are read-only and modes 4 and 8 editable; any other mode keeps
        // m_editStatus from the previous call.
        switch(m_dictionaryContext.getMode()) {
        case 1:
        case 2:
            m_editStatus = false;
            break;
            
        case 4:
        case 8:
            m_editStatus = true;
            break;
            
        }
        // Runs after m_selectedTabIndex and m_editStatus are set for this format, since it reads
        // both.
        enableUnselectedTabs();
        
        // Blanks every tab first so values from a previous format do not linger on tabs that are
        // not refilled.
        clear();
        
        // Only the tab of the format's type is refilled; for a null format (-99) no case matches
        // and the string tab keeps the cleared values.
        switch(formatType)
        {
            case -1:
                updateKeyLovPanel(aFormat);
                break;
                
            case 0:
                updateStringPanel(aFormat);
                break;
                
            case 1:
                updateIntegerPanel(aFormat);
                break;
                    
            case 2:
                updateRealPanel(aFormat);
                break;
                
            case 3:
                updateDatePanel(aFormat);
                break;

            case 4:  
                updateTimeRangePanel(aFormat);
                break;
            
        }
        // Selecting the tab last fires the change listener when the index differs, which then sets
        // m_formatType; the fill methods above ran buildAndShowPreview with the m_formatType in
        // effect before this line.
        m_dictionaryTabbedPane.setSelectedIndex(m_selectedTabIndex);     
     }
    /**
     * Sets the format as a whole changeable - i.e. it may be changed by Dictionary
     * to another format. Should be called if no attributes have that format already.
     * @param isChangeable  whether the format shall be emptyable or changeable
    */
    public void setFormatChangeable(boolean isChangeable){
        // Only stored; it takes effect at the next updatePanel and in setStringFormat, and the
        // current controls are not re-enabled or disabled here.
        m_formatIsChangeable = isChangeable;
    }
    /**
     * Helper method that clears all panels to the default values for an "empty" format
     */ 
    public void clear()
    {
        // Empties the KeyLOV preview list, blanks the id and length fields and the string, integer
        // and real previews, and moves the string, integer, real and date lists to their first
        // option. Blanking a non-empty length field calls its document's remove, which refreshes
        // the preview for the current m_formatType.
        if(!m_dictionaryTabbedPane.m_previewListModel.isEmpty())
            m_dictionaryTabbedPane.m_previewListModel.removeAllElements();
        
        String text = "";
        int index = 0;
        m_dictionaryTabbedPane.m_idField.setText(text);
        
        m_dictionaryTabbedPane.m_stringLengthField.setText(text);
        m_dictionaryTabbedPane.m_stringList.setSelectedIndexUnchecked(index);
        
        m_dictionaryTabbedPane.m_integerLengthField.setText(text);
        m_dictionaryTabbedPane.m_integerList.setSelectedIndexUnchecked(index);
        
        m_dictionaryTabbedPane.m_realLengthField1.setText(text);
        m_dictionaryTabbedPane.m_realLengthField2.setText(text);
        m_dictionaryTabbedPane.m_realList.setSelectedIndexUnchecked(index);

        m_dictionaryTabbedPane.m_dateList.setSelectedIndexUnchecked(index); 
      
        m_dictionaryTabbedPane.m_stringPreview.setText(text);
        m_dictionaryTabbedPane.m_integerPreview.setText(text);
        m_dictionaryTabbedPane.m_realPreview.setText(text);
    }

    /**
     * This method updates the Key Lov Panel based on the id provided
     * @param aFormat the format that was set last
     */

    public void updateKeyLovPanel(ICSFormat aFormat)
    {
        // The id field and preview list accept input only while editing and when the format is
        // changeable.
        boolean enable = m_editStatus && m_formatIsChangeable;
        // The id comes from getFormat; a null format shows an empty field.
        String text = (null == aFormat) ? "" : Integer.toString(aFormat.getFormat()); 
        m_dictionaryTabbedPane.m_idField.setText(text);
        m_dictionaryTabbedPane.m_idField.setEditable(enable);
        // Only a non-empty id loads the preview; setKeyLOVPreview throws NumberFormatException for
        // an id of 0 or above, and that leaves this method before the list is enabled.
        if(text.length() > 0)    {
            // loading
            setKeyLOVPreview(aFormat.getFormat());
        }
        m_dictionaryTabbedPane.m_previewList.setEnabled(enable);
        m_dictionaryTabbedPane.m_previewList.validate();
        m_dictionaryTabbedPane.m_previewList.repaint();
    }
    /**
     * Shows the KeyLOV contents in the preview list
     * @param id   the KeyLOV id (must be negative)
     */
    public void setKeyLOVPreview(int id) {
            // Lookup errors are printed and handled as a missing KeyLOV, which puts a single
            // notice line into the list.
            ICSKeyLov lov = null;
            if(id < 0) {
                try{
                    lov = ICSKeyLov.getICSKeyLov(id); 
                }
                catch(Exception e)
                {
                    System.out.println("Error in updateKeyLovPanel :" + e);
                }
                // The list is emptied before it is refilled, so repeated calls for the same id do
                // not pile up entries.
                m_dictionaryTabbedPane.m_previewListModel.removeAllElements();
                if(lov == null)
                {
                    m_dictionaryTabbedPane.m_previewListModel.addElement("!!! KeyLOV deos not exist!");      
                }else  {
                    // Each display value of the KeyLOV becomes one list row, in the order
                    // returned.
                    String[] dispValues = lov.getDisplayValues();
                    for(int dispCounter = 0;dispCounter<dispValues.length;dispCounter++)
                    {
                        m_dictionaryTabbedPane.m_previewListModel.addElement(dispValues[dispCounter]); 
                    }
                }
            } else {
                   // A non-negative id throws before the list is touched, so it keeps its previous
                   // contents.
                   throw new NumberFormatException("KeyLOVs need to be < 0");
                }
            m_dictionaryTabbedPane.m_previewList.validate();
            m_dictionaryTabbedPane.m_previewList.repaint();
    }

    /**
     * This method updates the string panel based on values saved in the format
     * @param aFormat the format that was set last
     */

    public void updateStringPanel(ICSFormat aFormat)
    {
        // A null format gives length 1 and option 0; the length comes from getSize and the option
        // from flagB, matching setStringFormat.
        m_dictionaryTabbedPane.m_stringLength = (null == aFormat) ? 1 : aFormat.getSize();
        String text = Integer.toString(m_dictionaryTabbedPane.m_stringLength);
        m_dictionaryTabbedPane.m_selectedStringOption = (null == aFormat) ? 0 : aFormat.getFlagB();
        m_dictionaryTabbedPane.m_stringLengthField.setText(text);
        // Editable whenever editing, even for a fixed format, because a fixed string may still
        // grow; the option list also needs the format to be changeable.
        m_dictionaryTabbedPane.m_stringLengthField.setEditable(m_editStatus);
        m_dictionaryTabbedPane.m_stringList.setSelectedIndexUnchecked(m_dictionaryTabbedPane.m_selectedStringOption);
        m_dictionaryTabbedPane.m_stringList.setEnabled(m_editStatus && m_formatIsChangeable);
        buildAndShowPreview();
    }

    /**
     * This method updates the integer panel based on values saved in the format
     * @param aFormat the format that was set last
     */

    public void updateIntegerPanel(ICSFormat aFormat)
    {
        boolean enable = m_editStatus && m_formatIsChangeable;
        // The length comes from flagC and the sign option from flagA; a null format gives length 1
        // with option 0.
        m_dictionaryTabbedPane.m_integerLength = (null == aFormat) ? 1 : aFormat.getFlagC();
        String text  = Integer.toString(m_dictionaryTabbedPane.m_integerLength);
        m_dictionaryTabbedPane.m_selectedIntegerOption = (null == aFormat) ? 0 : aFormat.getFlagA();
        m_dictionaryTabbedPane.m_integerLengthField.setText(text);
        m_dictionaryTabbedPane.m_integerLengthField.setEditable(enable);
        m_dictionaryTabbedPane.m_integerList.setSelectedIndexUnchecked(m_dictionaryTabbedPane.m_selectedIntegerOption);
        m_dictionaryTabbedPane.m_integerList.setEnabled(enable);
        buildAndShowPreview();
    }

    /**
     * This method updates the real panel based on values saved in the format
     * @param aFormat the format that was set last
     */

    public void updateRealPanel(ICSFormat aFormat)
    {
        // flagC gives the integer digits, flagB the decimals and flagA the sign option; a null
        // format gives 1 and 0 digits with option 0.
        m_dictionaryTabbedPane.m_realLength1 = null == aFormat ? 1 : aFormat.getFlagC();
        String text1 = Integer.toString(m_dictionaryTabbedPane.m_realLength1);
        
        m_dictionaryTabbedPane.m_realLength2 = null ==aFormat ? 0 : aFormat.getFlagB();
        String text2 = Integer.toString(m_dictionaryTabbedPane.m_realLength2);

        m_dictionaryTabbedPane.m_selectedRealOption = null == aFormat ? 0 : aFormat.getFlagA();
        boolean enable = m_editStatus && m_formatIsChangeable;

        m_dictionaryTabbedPane.m_realLengthField1.setText(text1);
        m_dictionaryTabbedPane.m_realLengthField1.setEditable(enable);
        m_dictionaryTabbedPane.m_realLengthField2.setText(text2);
        m_dictionaryTabbedPane.m_realLengthField2.setEditable(enable);
        m_dictionaryTabbedPane.m_realList.setSelectedIndexUnchecked(m_dictionaryTabbedPane.m_selectedRealOption);
        m_dictionaryTabbedPane.m_realList.setEnabled(enable);
        buildAndShowPreview();
    }

    /**
     * This method updates the date panel based on values saved in the format
     * @param aFormat the format that was set last
     */

    public void updateDatePanel(ICSFormat aFormat)
    {
        // The option index comes from getSize; this list depends only on the edit status, not on
        // m_formatIsChangeable, and its preview label is not rebuilt here.
        m_dictionaryTabbedPane.m_selectedDateOption = null== aFormat ? 0 : aFormat.getSize();
        m_dictionaryTabbedPane.m_dateList.setSelectedIndexUnchecked(m_dictionaryTabbedPane.m_selectedDateOption); 
        m_dictionaryTabbedPane.m_dateList.setEnabled(m_editStatus);
    }

    /**
     * This method updates the time range panel based on values in the format
     * @param aFormat the format that was set last
     */

    public void updateTimeRangePanel(ICSFormat aFormat)
    {
        // Same as the date panel, using the time range list and option.
        m_dictionaryTabbedPane.m_selectedTimeRangeOption = null== aFormat ? 0 : aFormat.getSize();
        m_dictionaryTabbedPane.m_timeRangeList.setSelectedIndexUnchecked(m_dictionaryTabbedPane.m_selectedTimeRangeOption); 
        m_dictionaryTabbedPane.m_timeRangeList.setEnabled(m_editStatus);
    }

    /**
     * This method enables or disables all controls in all panes
     * @param isEnabled whether the controls should be enabled or not
     */

    public void setAllEnabled(boolean isEnabled)
    {
        // Touches every control of every tab; the null checks let it run whichever controls have
        // been built.
        if(null != m_dictionaryTabbedPane){
            
            if(null != m_dictionaryTabbedPane.m_previewList) {           
                m_dictionaryTabbedPane.m_previewList.setEnabled(isEnabled);
            }
            if(null !=  m_dictionaryTabbedPane.m_idField) {
                m_dictionaryTabbedPane.m_idField.setEditable(isEnabled);
            }
            if(null != m_dictionaryTabbedPane.m_stringLengthField) {
                m_dictionaryTabbedPane.m_stringLengthField.setEditable(isEnabled);
            }
            if(null != m_dictionaryTabbedPane.m_stringList) {
                m_dictionaryTabbedPane.m_stringList.setEnabled(isEnabled);
            }
            if(null != m_dictionaryTabbedPane.m_integerLengthField) {
                m_dictionaryTabbedPane.m_integerLengthField.setEditable(isEnabled);
            }
            if(null != m_dictionaryTabbedPane.m_integerList) {
                m_dictionaryTabbedPane.m_integerList.setEnabled(isEnabled);
            }
            if(null !=  m_dictionaryTabbedPane.m_realLengthField1) {
                m_dictionaryTabbedPane.m_realLengthField1.setEditable(isEnabled);
            }
            if(null != m_dictionaryTabbedPane.m_realLengthField2) {
                m_dictionaryTabbedPane.m_realLengthField2.setEditable(isEnabled);
            }
            if(null != m_dictionaryTabbedPane.m_realList) {
                m_dictionaryTabbedPane.m_realList.setEnabled(isEnabled);
            }
            if(null !=  m_dictionaryTabbedPane.m_dateList) {
                m_dictionaryTabbedPane.m_dateList.setEnabled(isEnabled);
            }
            if(null !=  m_dictionaryTabbedPane.m_timeRangeList) {
                m_dictionaryTabbedPane.m_timeRangeList.setEnabled(isEnabled);
            }
        }
    }
    
    /**
     * Returns normally only for a negative id whose KeyLOV exists. A negative id with no KeyLOV
     * throws severity 1, type 0; a non-negative or unparseable id throws severity 3, type 1. For
     * example, "-1000" with no KeyLOV gives severity 1, and "5" or "" gives severity 3.
     */
    private void isKeyLOVId(String lovId)throws IMANException
    {
        int[]       severities = {1};
        int[]            types = {0};
        String[]       message;
        try
        {
            int  id = Integer.parseInt(lovId);
            if (id < 0){
                ICSKeyLov lov = ICSKeyLov.getICSKeyLov(id);
                if(null == lov ) {               
                    message = new String[]{new StringBuffer().append(
                        m_registry.getString("icaDictionaryKeyLOVnotExists.MSG1","A keylov with the following ID does not currently exist:"))
                        .append("\n ")
                        .append(lovId)
                        .append("\n\n")
                        .append(m_registry.getString("icaDictionaryKeyLOVnotExists.MSG2","You can continue to save the attribute,\nbut you need to create the KeyLOV definition before using this attribute.")).toString()
                    };
                    // This IMANException is not caught by the NumberFormatException handler below,
                    // so it reaches the caller with severity 1.
                    throw new IMANException(severities, types, message);
                }                
            } else {
                // Sends non-negative ids to the same invalid-id message as unparseable text.
                throw new NumberFormatException();
            }
        } 
        catch (NumberFormatException e) {
            severities = new int []{3};
            types = new int []{1};
            message    = new String[] {
                new StringBuffer().append("\"")
                .append(lovId)
                .append("\" ")
                .append(m_registry.getString("icaDictionaryKeyLOVinvalidId.MSG","is not a valid KeyLOV Id. Only negative numbers (e.g. -1000) are valid")).toString()
            };              
            throw new IMANException(severities, types, message);
        }
        
    }

    /**
     * @param name the name
     * @return the class (found at runtime)
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
            // the original as its cause, so getFrame needs no try block.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }
    
        
    /**
     * Inner class so its controls, listeners and documents can use the outer panel's m_registry,
     * m_width, m_formatType, buildAndShowPreview and isKeyLOVId; the outer panel reads and writes
     * its fields directly.
     */
    class ICADictionaryTabbedPane extends JTabbedPane 
    {
        /**
         * KeyLOV id field; its document accepts any text, and the id is checked on Enter and on
         * OK.
         */
        JTextField m_idField;
        
        JTextField m_stringLengthField;

        JTextField m_integerLengthField;
        
        /**
         * Integer digits (0 to 99) and decimals (0 to 9) of the real format.
         */
        JTextField m_realLengthField1;
        JTextField m_realLengthField2;
        
        /**
         * Backs the KeyLOV preview list; setKeyLOVPreview fills it and clear empties it.
         */
        DefaultListModel m_previewListModel;
        JList m_previewList;
        JPanel m_previewPane;

        DefaultListModel m_stringListModel;
        DisableList m_stringList;
        
        DefaultListModel m_integerListModel;
        DisableList m_integerList;
        
        DefaultListModel m_realListModel;
        DisableList m_realList;
        
        DefaultListModel m_dateListModel;
        DisableList m_dateList;
        
        DefaultListModel m_timeRangeListModel;
        DisableList m_timeRangeList;
                
        JScrollPane m_previewScrollPane;
        
        JPanel m_idPane;

        JLabel  m_timeRangePreviewLabel;
        JLabel  m_stringPreviewLabel;
        JLabel  m_realPreviewLabel;
        JLabel  m_datePreviewLabel;
        JLabel  m_integerPreviewLabel;
        
        JLabel  m_stringPreview;
        JLabel  m_integerPreview;
        JLabel  m_realPreview;
        JLabel  m_datePreview;
        /**
         * Preview texts indexed by the selected date option, read from the registry.
         */
        String[] m_datePreviewOptions;
        JLabel  m_timeRangePreview;
        /**
         * Preview texts indexed by the selected time range option, read from the registry.
         */
        String[] m_timeRangePreviewOptions;

        /**
         * Written by the length documents, the string field's Enter action, the list listeners and
         * the update methods; read by buildAndShowPreview and the OK handler.
         */
        int     m_stringLength, m_selectedStringOption;
        int     m_integerLength, m_selectedIntegerOption;
        int     m_realLength1, m_realLength2, m_selectedRealOption;
        int     m_selectedDateOption;
        int     m_selectedTimeRangeOption;
               
        public  ICADictionaryTabbedPane() {
            super();
            // Runs while the outer panel is still initializing, before m_dictionaryTabbedPane is
            // assigned; the resize listener reads that field only later.
            initialization();
        }
        
        /**
         * Builds the format tabs and keeps the preview sizes in step with the pane size
         */
        public void initialization()
        {
            // Read before the tabs are built because DatePane shows the first date preview option
            // right away.
            m_datePreviewOptions = m_registry.getStringArray("icaDictionaryDatePreviewOptions",",");
            m_timeRangePreviewOptions = m_registry.getStringArray("icaDictionaryTimeRangePreviewOptions",",");

            // The tab order fixes the rule tab index equals format type plus one; KeyLOV comes
            // first also because it sets m_width for the panes after it.
            addTab(m_registry.getString("icaDictionaryKeyLOVTab.NAME"),KeyLOVPane());                 
            addTab(m_registry.getString("icaDictionaryStringTab.NAME"), StringPane());
            addTab(m_registry.getString("icaDictionaryIntegerTab.NAME"), IntegerPane());
            addTab(m_registry.getString("icaDictionaryRealTab.NAME"), RealPane());
            addTab(m_registry.getString("icaDictionaryDateTab.NAME"), DatePane());
            
            // On resize, the base width is the id pane's width plus the KeyLOV preview's width,
            // using preferred widths while a real width is still 0; each preview label gets that
            // width minus its caption's width. Id pane 150 and preview 200 give 350, so a caption
            // of 60 leaves 290.
            this.addComponentListener(new ComponentAdapter(){
                public void componentResized(ComponentEvent ce){
                    int keylovPreviewWidth = m_previewScrollPane.getWidth();
                    if ( 0 == keylovPreviewWidth)
                        keylovPreviewWidth = m_previewScrollPane.getPreferredSize().width;
                    int keylovPanelWidth = m_idPane.getWidth();
                    if (0 == keylovPanelWidth)
                        keylovPanelWidth = m_idPane.getPreferredSize().width;
                    keylovPanelWidth += keylovPreviewWidth;
                    
                    // A "Pg" label supplies the height of one text line for every preview label.
                    Dimension         labelDim = new JLabel("Pg").getPreferredSize();
                    
                    Dimension             dim = new Dimension(
                        keylovPanelWidth - m_integerPreviewLabel.getPreferredSize().width,
                        labelDim.height
                    );
                    m_integerPreview.setPreferredSize(dim);
                    m_integerPreview.invalidate();
                    dim.width = (int) (keylovPanelWidth - 
                        m_datePreviewLabel.getPreferredSize().getWidth());
                    m_datePreview.setPreferredSize(dim);
                    m_datePreview.invalidate();
                    dim.width = (int) (keylovPanelWidth - 
                        m_realPreviewLabel.getPreferredSize().getWidth());
                    m_realPreview.setPreferredSize(dim);
                    m_realPreview.invalidate();
                    dim.width = (int) (keylovPanelWidth - 
                        m_stringPreviewLabel.getPreferredSize().getWidth());
                    m_stringPreview.setPreferredSize(dim);
                    m_stringPreview.invalidate();
                    // Validates once, after all four preview labels were invalidated.
                    m_dictionaryTabbedPane.validate();
                };
            });
        }
        
        /**
         * This is the pane that is associated with the keylov format. Add a key-lov id field and a Preview window.
         * Including Goto Key Lov button.
         * @return JPanel the filled panel
         */         
        protected Component KeyLOVPane()
        {
            // Id field on the left, KeyLOV preview in the centre and the Goto button below.
            JPanel panel = new JPanel(new BorderLayout(0,10));
            panel.setBorder(BorderFactory.createEmptyBorder(20,15,10,15));

            //------------------
            // Add KeyLov Panel.
            //------------------
            m_idPane = new JPanel(new FlowLayout());
            JLabel label = new JLabel(m_registry.getString("icaDictionaryKeyLOVIdLabel.NAME"));
            m_idField = new JTextField(5);
            // Range up to -1 but with character checking off, so any typed text is accepted.
            m_idField.setDocument(new IntegerMinMaxDocument(Integer.MIN_VALUE,-1,false));
            // Enter checks the id and refreshes the preview without changing m_format.
            m_idField.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    try{
                        isKeyLOVId(m_idField.getText());                        
                        setKeyLOVPreview(Integer.parseInt(m_idField.getText()));
                    }
                    catch (IMANException e) {
                        // A missing KeyLOV and an invalid id both just show their message here.
                        MessageBox.post(e); // Post message that KeyLov can not be found.
                    } 
                    catch (NumberFormatException e)
                    {
                        MessageBox.post("Invalid Number","Invalid KeyLOV Id",MessageBox.ERROR);
                    }
                }
            });
            
            m_idField.setHorizontalAlignment(SwingConstants.RIGHT);
            m_idField.setToolTipText("KeyLOV Id's are always negative numbers (e.g -1000)");
            m_idPane.add(label);
            m_idPane.add(m_idField);
            panel.add(BorderLayout.WEST,m_idPane);

            //-----------------------
            // Add check Lov panel.
            //-----------------------

            m_previewListModel = new DefaultListModel();
            m_previewList = new JList(m_previewListModel);
            m_previewScrollPane = new JScrollPane(m_previewList);
            // Preferred size 200 by 150; m_width is derived from it below.
            Dimension dim = new Dimension(200,150);
            m_previewScrollPane.setPreferredSize(dim);
            m_previewScrollPane.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    m_registry.getString("icaDictionaryKeyLOVPreviewLabel.NAME")));

            // Computed here so the string, integer, real, date and time range panes can size their
            // previews from it.
            m_width = m_previewScrollPane.getPreferredSize().getWidth() 
                + m_idPane.getPreferredSize().getWidth(); 

            panel.add(BorderLayout.CENTER,m_previewScrollPane);

            //-------------------------
            // Add Goto Button.
            //-------------------------
            JPanel btn_junk = new JPanel(new FlowLayout());
            JButton b = new JButton(m_registry.getString("icaDictionaryKeyLOVGoToButton.NAME"));
            // Goto closes the popup and selects the dictionary panel tab whose title matches the
            // registry string.
            b.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    m_dictionaryPopupButton.postDown();
                    G4MTabbedPane tbPane = m_dictionaryContext.getDictionaryPanel().getTabbedContainer();
                    tbPane.setSelectedIndex(tbPane.indexOfTab(m_registry.getString("icaTabbedPane.stxt.NAME")));
                }
            });
            btn_junk.add(b);
            panel.add(BorderLayout.SOUTH,btn_junk);
            return panel;
        }
        

        /**
         * This is the pane that is associated with the string format. Add a string length
         * field, a string radio button list and a Preview window.
         * @return JPanel the filled panel
         */         
        protected Component StringPane()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalLayout(10));
            mainPanel.setBorder(BorderFactory.createEmptyBorder(20,15,10,15));
            
            JPanel textPane = new JPanel(new HorizontalLayout());

            JLabel label = new JLabel(m_registry.getString("icaDictionaryStringLengthLabel.NAME"));
            textPane.add("unbound,bind,center,center",label);
            
            // The whole field text must stay a number from 1 to 99 after each edit, so "0" typed
            // first or a third digit making "100" is refused.
            m_stringLengthField = new JTextField(3);
            m_stringLengthField.setDocument(new IntegerMinMaxDocument(1,99));                                          
            // Enter re-reads the length; empty or bad text is printed and the previous
            // m_stringLength is kept.
            m_stringLengthField.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    try{
                        m_stringLength = Integer.parseInt(((JTextField)ae.getSource()).getText());
                    } catch (Exception e) {
                        System.out.println("Error in String Pane : " + e);
                    }
                    buildAndShowPreview();
                }
            });
            textPane.add("unbound,bind,center,center",m_stringLengthField);
            mainPanel.add("unbound,bind,center,center",textPane);

            String[] options = m_registry.getStringArray("icaDictionaryStringOptions",",");
            m_stringListModel = new DefaultListModel();
            for(int optionCounter =0;optionCounter<options.length;optionCounter++)
            {
                m_stringListModel.addElement(options[optionCounter]);
            }
            
            m_stringList = new DisableList(m_stringListModel);
            m_stringList.setVisibleRowCount(options.length);
            // Stores the selected index, -1 when the selection is cleared, and rebuilds the
            // preview.
            m_stringList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent lse){
                    m_selectedStringOption = m_stringList.getSelectedIndex();
                    buildAndShowPreview();
                }
            } );             
            JScrollPane sc = new JScrollPane(m_stringList);
            sc.setBorder(BorderFactory.createEtchedBorder()); 
            mainPanel.add("unbound,bind,center,center",sc);

            JPanel previewPane = new JPanel(new HorizontalLayout());
            m_stringPreviewLabel = new JLabel(m_registry.getString("icaDictionaryPreviewLabel.NAME"));
            // Created with "Pg" so its preferred height fits a text line, then emptied once the
            // size is set.
            m_stringPreview = new JLabel("Pg");
            m_stringPreview.setPreferredSize(new Dimension((int)(m_width-
                m_stringPreviewLabel.getPreferredSize().getWidth()),(int) m_stringPreview.
                getPreferredSize().getHeight()));
            m_stringPreview.setText("");
            previewPane.add("unbound,bind,center,center",m_stringPreviewLabel);
            previewPane.add("unbound,bind,center,center",m_stringPreview);
            // Preferred and maximum width of 40 at the current height.
            previewPane.setPreferredSize(new Dimension(40,(int) previewPane.getPreferredSize().getHeight()));
            previewPane.setMaximumSize(new Dimension(40,(int) previewPane.getPreferredSize().getHeight()));
            
            mainPanel.add("unbound,bind,center,center",previewPane);
            return mainPanel;
        }   
         
        /**
         * This is the pane that is associated with the integer format. Add an integer length
         * field, an integer radio button list and a Preview window.
         * @return JPanel the filled panel
         */         
        protected Component IntegerPane()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalLayout(10));
            mainPanel.setBorder(BorderFactory.createEmptyBorder(20,15,10,15));

            JPanel textPane = new JPanel(new HorizontalLayout());
            JLabel label = new JLabel(m_registry.getString("icaDictionaryLengthLabel.NAME"));
            label.setToolTipText(m_registry.getString("icaDictionaryIntegerLengthLabel.TIP",""));
            textPane.add("unbound,bind,center,center",label);
            
            m_integerLengthField = new JTextField(3);
            // Integer lengths 1 to 19 only.
            m_integerLengthField.setDocument(new IntegerMinMaxDocument(1,19));
            m_integerLengthField.setToolTipText(m_registry.getString("icaDictionaryIntegerLengthLabel.TIP",""));
            textPane.add("unbound,bind,center,center",m_integerLengthField);
            mainPanel.add("unbound,bind,center,center",textPane);
 
            // Joins the two registry hints as HTML with a line break; a missing key gives an empty
            // line.
            JLabel hint = new JLabel();
            hint.setText("<html>"+
                m_registry.getString("icaDictionaryIntegerNote1Label.TXT","")+"<br>"+
                m_registry.getString("icaDictionaryIntegerNote2Label.TXT","")+"</html>");
            mainPanel.add("unbound,bind,center,center",hint);
            
            String[] options = m_registry.getStringArray("icaDictionaryNumberOptions",",");
            m_integerListModel = new DefaultListModel();
            for(int optionCounter =0;optionCounter<options.length;optionCounter++)
            {
                m_integerListModel.addElement(options[optionCounter]);
            }
            
            m_integerList = new DisableList(m_integerListModel);
            m_integerList.setVisibleRowCount(options.length);
            m_integerList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent lse){
                    m_selectedIntegerOption = m_integerList.getSelectedIndex();
                    buildAndShowPreview();
                }
            }
           ); 
            JScrollPane sc = new JScrollPane(m_integerList);
            sc.setBorder(BorderFactory.createEtchedBorder());
            mainPanel.add("unbound,bind,center,center",sc);

            JPanel previewPane = new JPanel(new HorizontalLayout());
            m_integerPreviewLabel = new JLabel(m_registry.getString("icaDictionaryPreviewLabel.NAME"));

            m_integerPreview = new JLabel("Pg");
            m_integerPreview.setPreferredSize(new Dimension((int)(m_width-m_integerPreviewLabel.getPreferredSize().getWidth()),(int) m_integerPreview.getPreferredSize().getHeight()));
            
            m_integerPreview.setText("");
            previewPane.add("unbound,bind,center,center",m_integerPreviewLabel);
            previewPane.add("unbound,bind,center,center",m_integerPreview);
            mainPanel.add("unbound,bind,center,center",previewPane);
            return mainPanel;
        }
        
        /**
         * This is the pane that is associated with the real format. Add a text field with
         * integer length + "." +  real length, an real radio button list and a Preview window.
         * @return JPanel the filled panel
         */         
        protected Component RealPane()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalLayout(10));
            mainPanel.setBorder(BorderFactory.createEmptyBorder(20,15,10,15));
            
            JPanel textPane = new JPanel(new HorizontalLayout());
            textPane.add("unbound,bind,center,center",new JLabel(m_registry.getString("icaDictionaryLengthLabel.NAME")));
            m_realLengthField1 = new JTextField(3);
            // Integer digits 0 to 99 and, below, decimals 0 to 9; OK then refuses both zero and
            // totals above 98.
            m_realLengthField1.setDocument(new IntegerMinMaxDocument(0,99));
            textPane.add("unbound,bind,center,center",m_realLengthField1);
            JLabel l = new JLabel(m_registry.getString("icaDictionaryDotLabel.NAME"));
            // Bold 20 point dot between the two real length fields.
            l.setFont(new Font("label",Font.BOLD,20));
            textPane.add("unbound,bind,center,center",l);

            m_realLengthField2 = new JTextField(2);
            m_realLengthField2.setDocument(new IntegerMinMaxDocument(0,9));
            textPane.add("unbound,bind,center,center",m_realLengthField2);
            mainPanel.add("unbound,bind,center,center",textPane);
            
            // Same option key as the integer tab, so a sign option index means the same on both
            // tabs.
            String[] options = m_registry.getStringArray("icaDictionaryNumberOptions",",");
            m_realListModel = new DefaultListModel();
            for(int optionCounter =0;optionCounter<options.length;optionCounter++)
            {
                m_realListModel.addElement(options[optionCounter]);
            }
            
            m_realList = new DisableList(m_realListModel);
            m_realList.setVisibleRowCount(options.length);
            m_realList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent lse){
                    m_selectedRealOption= m_realList.getSelectedIndex();
                    buildAndShowPreview();
                }
            });            
            JScrollPane sc = new JScrollPane(m_realList);
            sc.setBorder(BorderFactory.createEtchedBorder());
            mainPanel.add("unbound,bind,center,center",sc);

            JPanel previewPane = new JPanel(new HorizontalLayout());
            m_realPreviewLabel = new JLabel(m_registry.getString("icaDictionaryPreviewLabel.NAME"));

            m_realPreview= new JLabel("Pg");
            m_realPreview.setPreferredSize(
                    new Dimension(
                            (int) (m_width - 
                                    m_realPreviewLabel.getPreferredSize().getWidth()),
                                    (int) m_realPreview.getPreferredSize().getHeight()));
            m_realPreview.setText("");
            previewPane.add("unbound,bind,center,center",m_realPreviewLabel);
            previewPane.add("unbound,bind,center,center",m_realPreview);
            mainPanel.add("unbound,bind,center,center",previewPane);
            return mainPanel;
        }
        
       /**
         * This is the pane that is associated with the date format. Add a date option list
         * and a Preview window.
         * @return JPanel the filled panel
         */         
        protected Component DatePane()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(20,15,10,15));
            
            // Date options from the registry, one list row each.
            String[] options = m_registry.getStringArray("icaDictionaryDateOptions",",");
            m_dateListModel = new DefaultListModel();
            for(int optionCounter =0;optionCounter<options.length;optionCounter++)
            {
                m_dateListModel.addElement(options[optionCounter]);
            }
            
            m_dateList = new DisableList(m_dateListModel);
            m_dateList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent lse){
                    m_selectedDateOption= m_dateList.getSelectedIndex();
                    buildAndShowPreview();
                }
            });
            
            JScrollPane sc = new JScrollPane(m_dateList);
            sc.setBorder(BorderFactory.createEtchedBorder());
            mainPanel.add(BorderLayout.CENTER,sc);
            
            JPanel previewPane = new JPanel(new HorizontalLayout());
            m_datePreviewLabel = new JLabel(m_registry.getString("icaDictionaryPreviewLabel.NAME"));

            m_datePreview= new JLabel("Pg");
            m_datePreview.setPreferredSize(
                    new Dimension(
                            (int) (m_width - 
                                    m_datePreviewLabel.getPreferredSize().getWidth()),
                                    (int) m_datePreview.getPreferredSize().getHeight()));
            m_datePreview.setText("");
            // A new list has no selection, so the first preview option is shown; the preview array
            // must not be empty.
            if(m_dateList.getSelectedIndex() == -1)
                m_datePreview.setText(m_datePreviewOptions[0]);
            else    
                m_datePreview.setText(m_datePreviewOptions[m_dateList.getSelectedIndex()]);
            previewPane.add("unbound,bind,center,center",m_datePreviewLabel);
            previewPane.add("unbound,bind,center,center",m_datePreview);
            mainPanel.add(BorderLayout.SOUTH,previewPane);
            return mainPanel;
        }
        /**
         * This is the pane that is associated with the time range format. Add a time range option list
         * and a Preview window.
         * @return JPanel the filled panel
         */         
        protected Component TimeRangePane()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalLayout(10));
            mainPanel.setBorder(BorderFactory.createEmptyBorder(20,15,10,15));
            
            // Built like the date pane, using the time range option and preview keys.
            String[] options = m_registry.getStringArray("icaDictionaryTimeRangeOptions",",");
            m_timeRangeListModel = new DefaultListModel();
            for(int optionCounter =0;optionCounter<options.length;optionCounter++)
            {
                m_timeRangeListModel.addElement(options[optionCounter]);
            }
            
            m_timeRangeList = new DisableList(m_timeRangeListModel);
            m_timeRangeList.setVisibleRowCount(options.length);
            m_timeRangeList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent lse){
                    m_selectedTimeRangeOption= m_timeRangeList.getSelectedIndex();
                    buildAndShowPreview();
                }
            });
            
            JScrollPane sc = new JScrollPane(m_timeRangeList);
            sc.setBorder(BorderFactory.createEtchedBorder());
            mainPanel.add("unbound,bind,center,center",sc);
            
            JPanel previewPane = new JPanel(new HorizontalLayout());
            m_timeRangePreviewLabel = new JLabel(m_registry.getString("icaDictionaryPreviewLabel.NAME"));

            m_timeRangePreview= new JLabel("Pg");
            m_timeRangePreview.setPreferredSize(
                    new Dimension(
                            (int) (m_width - 
                                    m_timeRangePreviewLabel.getPreferredSize().getWidth()),
                                    (int) m_timeRangePreview.getPreferredSize().getHeight()));
            m_timeRangePreview.setText("");
            // No selection yet, so the first time range preview option is shown; that array must
            // not be empty.
            if(m_timeRangeList.getSelectedIndex() == -1)
                m_timeRangePreview.setText(m_timeRangePreviewOptions[0]);
            else    
                m_timeRangePreview.setText(m_timeRangePreviewOptions[m_timeRangeList.getSelectedIndex()]);
            previewPane.add("unbound,bind,center,center",m_timeRangePreviewLabel);
            previewPane.add("unbound,bind,center,center",m_timeRangePreview);
            mainPanel.add("unbound,bind,center,center",previewPane);
            return mainPanel;
        }
    
        /**
         * Restricts a text field to an integer within inclusive bounds and refreshes the preview
         * after each accepted change.
         */
        class IntegerMinMaxDocument extends PlainDocument 
        {
            protected int m_min = 0;    // Min value is inclusive
            protected int m_max = 0;    // Max value is inclusive
            /**
             * When false, insertString accepts any text and skips the preview refresh.
             */
            private boolean m_doCharacterCheck;
             /**
              * 
              * @param min minimum value
              * @param max maximum value
              */
            protected IntegerMinMaxDocument(int min, int max)
            {
                this(min,max, true);
            }
            /**
             * 
             * @param min minimum value
             * @param max maximum value
             * @param doCharacterCheck whether inserted text is checked against the range
             */
            protected IntegerMinMaxDocument(int min, int max, boolean doCharacterCheck)
            {
                super();
                m_min = min;
                m_max = max;
                m_doCharacterCheck = doCharacterCheck;
            }
            /**
             * Activate preview
             * @throws BadLocationException
             */
            protected void prepareBuildAndShowPreview() throws BadLocationException{
                // Reads this document's full text; empty text counts as length 0.
                String text  = getText( 0, getLength() );
                switch(m_formatType)
                {
                    case 0:
                        m_stringLength = text.length() > 0 ? Integer.parseInt(text) : 0 ;
                        break;
                    case 1:
                        m_integerLength = text.length() > 0  ? Integer.parseInt(text) : 0;
                        break;
                    // For the real type both real fields are re-read, so editing either one keeps
                    // both lengths current.
                    case 2:
                        text  = m_realLengthField1.getText();
                        m_realLength1 = text.length() > 0 ? Integer.parseInt(text) : 0;
                        text  = m_realLengthField2.getText();
                        m_realLength2 = text.length() > 0 ? Integer.parseInt(text) : 0;
                        break;
                    }
                buildAndShowPreview();

            }
            /**
             * @see PlainDocument#remove(int, int)
             */
            public void remove(int offs, int len) throws BadLocationException
            {
                // Removal is never refused, so a field can become empty and its length 0 until
                // more digits are typed.
                super.remove(offs,len);
                prepareBuildAndShowPreview();
            }
            
            /**
             * @see PlainDocument#insertString(int, String, AttributeSet)
             */
            public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException
            {
               if (!m_doCharacterCheck){
                   super.insertString( offset, str, attr);
                   return;
               }
               // Builds the text as it would read after the insertion, to check the whole value
               // and not just the typed characters.
               String oldStr  = getText( 0, offset );
               String appendStr  = offset < getLength() ? getText( offset, getLength() - offset ) : "";
               String newStr = oldStr.concat(str).concat(appendStr);
              
               // Refuses a leading plus sign typed at the start of the text; an empty result is
               // never inserted.
               if ((0 < newStr.length()) && ((0 <offset)|| !newStr.startsWith("+")) ) {
                   try{
                       // A lone "-" is allowed only when the minimum is negative, so negative
                       // numbers can be typed one character at a time; otherwise the whole text
                       // must parse and lie within the bounds. Text that fails is dropped
                       // silently: with 0 to 9, typing "1" after "1" is refused because "11" is
                       // too large.
                       if ( ((newStr.equals("-")) && (0 > m_min) )  ||
                          ((Integer.parseInt(newStr) >=m_min) && (Integer.parseInt(newStr) <=m_max))){
                            super.insertString( offset, str, attr);
                            prepareBuildAndShowPreview();
                       }
                    }
                    catch (NumberFormatException e){}
               }
            }
        }
    }
 }
