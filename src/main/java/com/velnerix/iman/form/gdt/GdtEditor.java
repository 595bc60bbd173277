/*
 * Provides a Swing panel for editing a tagged markup text and previewing it as HTML through a
 * GdtRenderer. A text component sits in the centre, formatting and alignment buttons sit above it,
 * and tabs of symbol buttons sit below it. Every document change queues the editor on a static
 * list. One shared daemon thread drains that list, and once the edit update latency has passed it
 * converts the text with GenerateGDTHTML and hands the HTML to the renderer. Most buttons wrap the
 * current selection in an opening and a closing tag, or replace it with a fixed code string.
 */
package com.velnerix.iman.form.gdt;

import com.velnerix.iman.form.gdt.text.GdtDocument;
import com.velnerix.iman.form.gdt.text.GdtTextEditor;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class GdtEditor extends JPanel
{

    /** alignment tags constants. */
    static final String alignPrefix = "<align ";
    /**
     * alignPrefix1 closes the opening alignment tag, so a fully aligned value looks like "<align
     * center>text</align>". setValue and the alignment listener both parse and build that shape.
     */
    static final String alignPrefix1 = ">";
    static final String alignPostfix = "</align>";

    /* ************************************************
     * important bootstrap section
     */

    /** Class's own Registry; note static initializers can not
     * <em>refer</em> to it before its setting statement is complete. */
    private static final Registry
        reg = Registry.getRegistry (GdtEditor.class);

    /** user interface font. */
    protected static final Font 
        GDT_FONT = 
        setupFont ();
    
    /** updatees: editors which need update */
    private static List updatees = new ArrayList ();
    
    /** daemon that does the updating */
    static LatenedUpdater latenedUpdater = new LatenedUpdater ();

    static {
        // Starts the updater only after updatees and latenedUpdater have been assigned above,
        // because its loop locks and reads updatees at once.
        latenedUpdater.start ();
    }
    
    /**
     * Milliseconds an edit must age before it is rendered, read from the registry with a default
     * of 50. It is initialised after reg, which it depends on.
     */
    private static long editUpdateLatency = 
        reg.getLong ("EDITOR_UPDATE_LATENCY", 50);
    
    public static long getEditUpdateLatency ()
        { return editUpdateLatency; }
    public static void setEditUpdateLatency (long e)
        { 
            // Negative values are ignored, so the latency stays non-negative. With 0, a render
            // still needs at least one millisecond to pass, because the updater compares with a
            // strict greater-than.
            if (e>=0) editUpdateLatency = e;
        }

    /** Initiallize the shared font (statically) */
    @SuppressWarnings("static-access")
	private static Font setupFont () {

        // Loads the bundled TrueType font from the classpath and scales it to 20 points; the
        // symbol buttons use it for their labels.
        Font font;
        
        try {

            InputStream stream = 
            GdtEditor.class.getClassLoader().getResourceAsStream
		("com/velnerix/iman/form/gdt/res/gdtex.ttf");

            font = Font.createFont (java.awt.Font.TRUETYPE_FONT,
                                    stream);
             
            font = font.deriveFont(20f);
            stream.close();
        } catch (Exception e) {
            
            e.printStackTrace();
            // Any failure, such as the resource not being found, is rethrown as an Error during
            // static initialisation, so GdtEditor cannot be initialised at all without the font.
            throw new Error (e);
        }

        return font;
    }
    
    protected void insertSymbol(String symbol) {
    	
        // Replaces the current selection with the code, or inserts it at the caret when nothing is
        // selected. The document listener then schedules a re-render.
        marshText.replaceSelection(symbol);
    } 

    public boolean updateDisplay () {
        
        // Converts the whole editor text to HTML and pushes it to the renderer. It always returns
        // true, so the updater treats each call made after the latency as finished.
        String text = GenerateGDTHTML.generatePage(marshText.getText());
        renderer.setDynamicHtml (text);
        
        return true;
    }

    /** Queues this editor so that the updater refreshes it once the
     * edit update latency has passed.
     */
    protected void latenedUpdateDisplay () 
    {
        // Removing and then re-adding keeps each editor in the list at most once and moves it to
        // the end. Stamping the time resets the latency window, so a burst of keystrokes gives one
        // render about 50 ms after the last one. notifyAll wakes the updater if it is waiting on
        // an empty list.
        synchronized (updatees) {
            updateRequestTime = System.currentTimeMillis();
            updatees.remove (this);
            updatees.add (this);
            updatees.notifyAll();
        }
    }
    
    /** time of the last update request; read by
     * @see GdtEditor.LatenedUpdater#run */
    private long updateRequestTime = 0;
    
    public String getValue () { return marshText.getText(); }
    
    public void setValue (String value)
    {
        // Picks up the alignment from a leading tag so the radio buttons match the loaded text.
        // For example, "<align right>x</align>" gives the word between the prefix and the first
        // ">", here "right".
        if (value.startsWith (GdtEditor.alignPrefix)) {
            int at = value.indexOf(GdtEditor.alignPrefix1,
                                   GdtEditor.alignPrefix.length());
            // The search starts after the seven-character prefix, so a found ">" always has a
            // positive index; at is -1 only when the tag is never closed.
            if (at>0) {
                String align = value.substring
                    (GdtEditor.alignPrefix.length(),
                     at);
                
                Enumeration buttons = algGroup.getElements();
                while (buttons.hasMoreElements()) {
                    AbstractButton a = (AbstractButton) buttons.nextElement();
                    if (a.getActionCommand().equals(align)) {
                        // Selecting through the group changes only the button model and fires no
                        // action event, so the alignment listener does not rewrite the text here.
                        // A word that matches no button leaves the selection as it was.
                        algGroup.setSelected (a.getModel(), true);
                    }
                }
            }
        }
        
        // The text is stored unchanged, tag included. Setting it fires document events, which
        // queue a re-render.
        marshText.setText(value);
    }
    
    /* ************************************************
     * LatenedUpdater
     */
    protected static class LatenedUpdater extends Thread 
    {

        public LatenedUpdater () {
            // Being a daemon, the thread does not keep the JVM alive while it waits for work.
            super ("Gdt Editor Latened Updator Thread");
            setDaemon (true);
        }
        
        public void run () {
            try {
                for (;;) {
                    GdtEditor e = null;
                    synchronized (updatees) {
                        // Waits only when the list is empty. After a wake-up it takes the head
                        // entry, which is the editor that has waited longest.
                        if (updatees.size ()<1) updatees.wait();
                        e = (GdtEditor) updatees.remove (0);
                    }
                    
                    if (e==null) continue;
                    
                    // An update is due only when more than editUpdateLatency ms have passed since
                    // that editor's last request. With the default of 50 and a request at t=1000,
                    // a check at 1030 (30 ms) re-queues the editor, and a check at 1051 (51 ms)
                    // renders it.
                    if ( (System.currentTimeMillis () - e.updateRequestTime) >
                         editUpdateLatency 
                         &&
                         e.updateDisplay ()) {
                        
                        continue;
                    }
                    else {
                        synchronized (updatees) {
                            // A not-yet-due editor goes back to the end of the list, unless a
                            // newer request has already re-added it, and is checked again on a
                            // later pass of the loop.
                            if (!updatees.contains (e)) updatees.add (e);
                        }
                        continue;
                    }
                    
                }
            }
            catch (InterruptedException e) {
                // An interrupt ends the loop, so no editor is refreshed automatically after that.
                e.printStackTrace ();
            }
        }
    }


    /* ************************************************
     * SymbolButton
     */

    protected class SymbolButton extends JButton 
        implements ActionListener {
        
        private String code;

        /**
         * The code is what gets inserted, while the label is only what is shown, usually a glyph
         * drawn in the supplied font. A null font or icon keeps the button's default.
         */
        public SymbolButton (String c, String label, 
                             Font f, Icon cn) {
            super (label);

            code = c;

            if (f!=null) setFont (f);
            if (cn!=null) setIcon (cn);
        
            addActionListener (this);
            // Zero margins keep the grid of symbol buttons compact. Making the button unfocusable
            // means a click leaves keyboard focus and the caret in the text editor, where the code
            // is inserted.
            setMargin(new java.awt.Insets(0,0,0,0));
            setFocusPainted (false);
            setFocusable (false);
        }

        /**
         * Uses the label itself as the inserted code.
         */
        public SymbolButton (String label, Font f) {
            this (label, label, f, null);
        }
        public SymbolButton (String c, String label, Font f) {
            this (c, label, f, null);
        }
        public SymbolButton (String c, Icon cn) {
            this (c, "", null, cn);
        }
        public void actionPerformed(ActionEvent e) { 
            insertSymbol (code);
        }

    }

    /* ************************************************
     * InsertToleranceButton
     */
    protected class InsertToleranceButton extends SymbolButton
    {
        public InsertToleranceButton (String label, Font f, Icon cn) {
            super ("", label, f, cn);
        }
        public InsertToleranceButton (Icon cn) {
            super ("", "", null, cn);
        }

        public void actionPerformed(ActionEvent e) { 
            // Builds the tolerance code from the two limit fields. For example, upper "0.1" and
            // lower "-0.2" give "<T0.1!-0.2>". Empty fields still yield "<T!>".
            insertSymbol ("<T" + upperTextField.getText() + "!" +
                          lowerTextField.getText() + ">");
        }

    }

    /* ************************************************
     * FontSizeButton
     */

    protected class FontSizeButton extends JButton 
        implements ActionListener 
    { 
        private JPopupMenu
            popup
            ;

        public FontSizeButton (Icon cn) {
            super (cn);

            setMargin(new java.awt.Insets(0,0,0,0));
            setFocusPainted (false);
            setFocusable (false);

            addActionListener (this);

            // The popup offers relative font sizes, and the chosen item's text becomes the size
            // value.
            popup = new JPopupMenu ();
            ActionListener a = new ActionListener() {

                    public void actionPerformed (ActionEvent e) {
                    
                        // The cast requires the editor's document to be a GdtDocument; any other
                        // document type throws ClassCastException.
                        GdtDocument doc = (GdtDocument)
                        marshText.getDocument();
                
                        Element root = doc.getDefaultRootElement(); 
                        AttributeSet attrs = root.getAttributes();
            
                        try {
                            int pos;
                            // The start is captured before any insert, because inserting text can
                            // move the selection offsets.
                            pos = marshText.getSelectionStart();
                        
                            // The closing tag goes in at the end first, so the start offset stays
                            // valid for the second insert. For example, selecting "abc" at 0..3
                            // and choosing "+2" gives "<font size=+2>abc</font>".
                            doc.insertString (marshText.getSelectionEnd(), "</font>",
                                              attrs);  

                            doc.insertString (pos, "<font size=" 
                                              + e.getActionCommand() + ">",
                                              attrs);
                            // Steps the caret back by the closing tag's length from wherever the
                            // two inserts left it.
                            marshText.setCaretPosition 
                                (marshText.getCaretPosition()-"</font>".length());
                        } catch (BadLocationException ex) {
                        }
                    }
                
                };
            
            // Produces nine items, "+5" down to "+0" and then "-1" to "-3". Negative values
            // already carry their minus sign from String.valueOf, so only non-negative ones get a
            // "+".
            for (int i=5; i>=-3; i--) {
                String is = i>=0?"+":"";
                is = is + String.valueOf (i);
                JMenuItem it = popup.add (is);
                it.addActionListener (a);
            }
        }
        
        public void actionPerformed(ActionEvent e) { 

            // Opens the menu just below the button's bottom edge.
            popup.show (this, 0, getHeight());
        }
    }

    /* ************************************************
     * ColorButton
     */

    protected class ColorButton extends JButton 
        implements ActionListener { 

        public ColorButton (String label, Font f, Icon cn) {
            super (label);

            if (f!=null) setFont (f);
            if (cn!=null) setIcon (cn);
        
            addActionListener (this);
            setMargin(new java.awt.Insets(0,0,0,0));
            setFocusPainted (false);
            setFocusable (false);
        }

        public ColorButton (String label, Font f) {
            this (label, f, null);
        }
        public ColorButton (Icon cn) {
            this ("", null, cn);
        }

        public void actionPerformed(ActionEvent e) { 

            GdtDocument doc = (GdtDocument)
            marshText.getDocument();
                
            // Offsets are read before the dialog opens, so the tags wrap the selection as it was
            // when the button was pressed.
            int selStartOffset = marshText.getSelectionStart();  
            int selEndOffset   = marshText.getSelectionEnd(); 
            
            // gives paragraph attributes  
            Element e1 = doc.getDefaultRootElement(); 
            AttributeSet attrs = e1.getAttributes();
                
            // An unattached text area serves as the dialog's parent component, and the chooser
            // opens preset to red.
            JTextArea a = new JTextArea();
            Color color;
            try {
                // If the dialog is cancelled, color is null and nothing is inserted. A
                // NullPointerException from the dialog falls back to blue.
                color = JColorChooser.showDialog 
                    (a, 
                     "color chooser",
                     new Color (255, 0, 0));
            }
            catch (NullPointerException ex) { color = Color.blue;}
            if (color == null) return;

            int red   = 0 , 
                green = 0, 
                blue  = 0;
            if (color!=null) {
                red   = color.getRed();
                green = color.getGreen();
                blue  = color.getBlue();
            }
                
            String redhex, greenhex, bluehex;
                
            // Each channel (0..255) becomes two lowercase hex digits, and single digits are
            // zero-padded. For example, (255, 0, 10) gives "ff", "00" and "0a", so the tag is
            // "<font color=#ff000a>".
            redhex   = ""+Integer.toHexString (red);
            greenhex = ""+Integer.toHexString (green);
            bluehex  = ""+Integer.toHexString (blue);
            if (redhex.length() == 1)   {redhex   = "0"+redhex;}
            if (greenhex.length() == 1) {greenhex = "0"+greenhex;}
            if (bluehex.length() == 1)  {bluehex  = "0"+bluehex;}
                
            String x = "<font color=#";
            x += redhex+greenhex+bluehex+">";

            String a1 = "</font>";
            try {
                // As in the size menu, the closing tag is inserted first so selStartOffset still
                // points at the selection start.
                doc.insertString (selEndOffset, a1,
                                  attrs);
                doc.insertString (selStartOffset, x,
                                  attrs);
                marshText.setCaretPosition (marshText.getCaretPosition()
                                            -a1.length());
            } catch (BadLocationException ex) {}
        }
    }

    /* ************************************************
     * ToolButton
     */

    protected class ToolButton extends JButton 
        implements ActionListener { 
        
        private String left;
        private String right; 
        
        public ToolButton (String l, String r, Icon cn) {
            super (cn);

            setMargin(new java.awt.Insets(0,0,0,0));
            setFocusPainted (false);
            setFocusable (false);
        
            left = l; 
            right = r; 
            addActionListener (this);
        }

        public void actionPerformed(ActionEvent e) { 

            GdtDocument doc = (GdtDocument)
            marshText.getDocument();
                
            // gives paragraph attributes  
            Element e1 = doc.getDefaultRootElement (); 
            AttributeSet attrs = e1.getAttributes(); 
  
            try {
                int len, pos;
                // Wraps the selection as left + selection + right. Inserting right at the end
                // before left at the start keeps pos valid. With "<D1>" and "<D>", selecting "ab"
                // gives "<D1>ab<D>".
                pos = marshText.getSelectionStart();
                
                len = right.length();
                doc.insertString (marshText.getSelectionEnd(), right,
                                  attrs);
                
                doc.insertString (pos, left,
                                  attrs); 
                // Moves the caret back by the length of the closing string. When right is empty,
                // as for the refresh and next-frame buttons, the caret does not move.
                marshText.setCaretPosition (marshText.getCaretPosition()-len);
            } catch (BadLocationException ex) {}
        }
    }

    /* *************************
     * VARIABLES
     */

    private final GdtRenderer
        renderer; 

    private ToolButton
        refreshBtn, 
        tframeBtn,
        tboldBtn,
        titalicBtn, 
        tunderlineBtn, 
        superscriptBtn, 
        subscriptBtn;
    private FontSizeButton
        fontSizeBtn;
    private ColorButton
        setcolorBtn; 
    private InsertToleranceButton
        toleranceBtn; 
    private ToolButton
        singleFrameBtn,
        compositeFrameBtn,
        nextFrameBtn;
    private SymbolButton 
        verticalSeparatorBtn;

    private JTextField 
        upperTextField, 
        lowerTextField;

    /**
     * Holds the three alignment radio buttons, so exactly one of them is selected once the
     * constructor has selected left. setValue and the alignment listener read or change the
     * selection through it.
     */
    private ButtonGroup algGroup = new ButtonGroup();
    private JRadioButton
        algleftBtn, 
        algcenterBtn, 
        algrightBtn;

    private JTextComponent 
        marshText;
    
    /* ************************************************
     * GdtEditor
     */

    public GdtEditor (final GdtRenderer rend) {

        super (new BorderLayout());

        renderer = rend;
        
        // The text component is created before the document listener and the buttons that read its
        // document.
        marshText  = new GdtTextEditor (); 
    
        JScrollPane marshScrollPane = new JScrollPane (marshText);

        // All three kinds of document change go through the same throttled path, so each edit,
        // including a programmatic setText, leads to one delayed render rather than one per
        // keystroke.
        marshText.getDocument().addDocumentListener (new DocumentListener() 
            {
            
                private void updateHTML (Document source)
                {
                    latenedUpdateDisplay ();
                }
            
                public void changedUpdate (DocumentEvent e) {
                    updateHTML (e.getDocument());
                }
            
                public void insertUpdate (DocumentEvent e) {
                    updateHTML (e.getDocument());
                }
            
                public void removeUpdate (DocumentEvent e) {
                    updateHTML (e.getDocument());
                }
            
            });
    
        // Uses the string-keyed form of add with BorderLayout region names: the editor in the
        // centre, the tools to the north and the symbol tabs to the south.
        add ("Center", marshScrollPane);

        /* ----------------------------
         * toolbars
         */

        JPanel fontToolsPanel = new JPanel (new FlowLayout());

        // Empty tags make the inserting action a no-op. The extra listener re-renders immediately,
        // without waiting for the latency.
        refreshBtn =
            new ToolButton ("", "", 
                            reg.getImageIcon ("refresh.ICON"));

        refreshBtn.addActionListener
            (new ActionListener () {
                
                    public void actionPerformed (ActionEvent e) {
                        
                        updateDisplay();
                    }
                });
        
        fontToolsPanel.add (refreshBtn);

        tframeBtn = 
            new ToolButton ("<&70><+>", "<+><&90>", 
                            reg.getImageIcon ("tframe.ICON"));
        fontToolsPanel.add (tframeBtn);
    
        tboldBtn = 
            new ToolButton ("<D1>", "<D>", reg.getImageIcon ("tbold.ICON"));
        fontToolsPanel.add (tboldBtn);
        
        titalicBtn = 
            new ToolButton ("<I20.000000>", "<I0>", 
                            reg.getImageIcon ("titalic.ICON"));
        fontToolsPanel.add (titalicBtn);
        
        tunderlineBtn = 
            new ToolButton ("<U>", "<U>", 
                            reg.getImageIcon ("tunderline.ICON"));
        fontToolsPanel.add (tunderlineBtn);
        
        setcolorBtn = 
            new ColorButton(reg.getImageIcon ("setcolor.ICON"));
        fontToolsPanel.add (setcolorBtn);

        fontSizeBtn = 
            new FontSizeButton (reg.getImageIcon ("set-size.ICON"));
        fontToolsPanel.add (fontSizeBtn);


        superscriptBtn =
            new ToolButton ("<H>", "<H>",
                            reg.getImageIcon ("superscript.ICON"));
            fontToolsPanel.add (superscriptBtn);

        subscriptBtn = 
            new ToolButton ("<L>", "<L>",
                            reg.getImageIcon ("subscript.ICON"));
        fontToolsPanel.add (subscriptBtn);
            
        JPanel algBtnPanel = new JPanel (new FlowLayout());
        algBtnPanel.setBorder (new EtchedBorder());

        /* ----------------------------
         * align buttons, action and setup
         */
        
        java.awt.event.ActionListener alignmentListener = 
            new java.awt.event.ActionListener() 
            {
                public void actionPerformed (ActionEvent ev) 
                {
                    // The group's selection gives the new alignment word, because each radio
                    // button's action command is set to "left", "center" or "right".
                    String align = algGroup.getSelection().getActionCommand();

                    if (Debug.isOn ("gdt")) {
                        System.err.println ("Switched to alignment: " + align);
                    }

                    String text = marshText.getText();
                    String prefix = alignPrefix; 
                    String prefix1 = alignPrefix1; 
                    String postfix = alignPostfix;

                    String orgText = text;
                
                    // When the text already starts with an alignment tag, only that tag and one
                    // closing tag are stripped before the new tag is added.
                    if (text.startsWith (prefix)) {
                    
                        // Searching from after the prefix means -1, meaning the tag is never
                        // closed, is the only value caught here, and then the text is left
                        // untouched.
                        int that = text.indexOf (prefix1, prefix.length());
                        if (that<=0) {
                            System.err.println 
                                ("Invalid alignment tag found.");
                            return;
                        }

                        // strips the opening tag
                        text = text.substring (that + prefix1.length());
                        // A trailing closing tag is dropped. Otherwise the last closing tag
                        // anywhere is removed, so "<align left>ab</align>cd" becomes "abcd".
                        if (text.endsWith (alignPostfix)) {
                            text = text.substring 
                                (0, text.length() - alignPostfix.length());
                        }
                        // strips the last closing tag
                        else {
                            int lastAlign = text.lastIndexOf (alignPostfix);
                            if (lastAlign>=0) {
                                text = 
                                    text.substring (0, lastAlign) +
                                    text.substring (lastAlign + alignPostfix.length()); 
                            }
                        }
                    }
                    // could have multiple alignment tags
                    else {
                        // When the text does not start with an alignment tag, every opening tag is
                        // cut out wherever it appears. Each pass searches from the start of the
                        // shrinking string again.
                        int offset = orgText.indexOf(prefix);
                        for (; 
                             offset>=0;
                             offset = orgText.indexOf(prefix)) {
                        
                            int end = orgText.indexOf (prefix1, offset);

                            if (end>0) {
                                orgText = orgText.substring (0, offset) +
                                    orgText.substring (end + prefix1.length());
                            }
                            else {
                                // Stops at an opening tag without a ">", leaving it and anything
                                // after it in place.
                                break;
                            }
                        }

                        // All closing tags are removed; the pattern holds no regex metacharacters,
                        // so replaceAll matches it literally. For example, "x<align
                        // right>y</align>" becomes "xy".
                        text = orgText.replaceAll (alignPostfix, "");
                    }
                
                    // Rewraps the cleaned text in one tag for the chosen alignment. For example,
                    // "xy" with center becomes "<align center>xy</align>". The setText fires
                    // document events, which queue a re-render.
                    marshText.setText (prefix + align + prefix1 + text +
                                       postfix);
                


                }
            };
        
        /* ----------------------------
         * align buttons
         */

        ImageIcon algleftBtnIcon = reg.getImageIcon ("alg-left.ICON");
        algleftBtn =
            new JRadioButton (algleftBtnIcon);
        algleftBtn.setActionCommand ("left");
        algleftBtn.addActionListener (alignmentListener);
        // The selected state shows a greyed copy of the icon, which marks the active alignment.
        algleftBtn.setSelectedIcon 
            (new ImageIcon
             (GrayFilter.createDisabledImage (algleftBtnIcon.getImage())));
        algleftBtn.setMargin (new java.awt.Insets (0, 0, 0, 0));
        algGroup.add (algleftBtn);
        algBtnPanel.add (algleftBtn);
        
        ImageIcon algcenterBtnIcon = reg.getImageIcon ("alg-center.ICON");
        algcenterBtn =
            new JRadioButton (algcenterBtnIcon);
        algcenterBtn.setActionCommand ("center");
        algcenterBtn.addActionListener (alignmentListener);
        algcenterBtn.setSelectedIcon 
            (new ImageIcon
             (GrayFilter.createDisabledImage (algcenterBtnIcon.getImage())));
        algcenterBtn.setMargin (new java.awt.Insets (0, 0, 0, 0));
        algGroup.add (algcenterBtn);
        algBtnPanel.add (algcenterBtn);
        
        ImageIcon algrightBtnIcon = reg.getImageIcon ("alg-right.ICON");
        algrightBtn =
            new JRadioButton (algrightBtnIcon);
        algrightBtn.setActionCommand ("right");
        algrightBtn.addActionListener (alignmentListener);
        algrightBtn.setSelectedIcon 
            (new ImageIcon
             (GrayFilter.createDisabledImage (algrightBtnIcon.getImage())));
        algrightBtn.setMargin (new java.awt.Insets (0, 0, 0, 0));
        algGroup.add (algrightBtn);
        algBtnPanel.add (algrightBtn);

        // Selects left through the model without firing an action event, so construction does not
        // rewrite the text.
        algleftBtn.setSelected (true);

        fontToolsPanel.add (algBtnPanel);

        add ("North", fontToolsPanel);

        // Symbol tabs sit along the bottom and wrap onto extra rows when they do not fit.
        JTabbedPane symbolTabs = new JTabbedPane 
            (JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);

        /* ----------------------------
         * drafting symbols left
         */
        {
            JPanel dSLeftPanel = new JPanel (new CellGridLayout (2, 9));

            // Each symbol button shows a glyph from GDT_FONT as its label but inserts the code
            // string given first.
            dSLeftPanel.add (new SymbolButton ("<#C>", "Ç", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<#B>", "ü", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<#D>", "é", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<#E>", "â", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<#G>", "ä", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<#F>", "à", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<#h>", "å", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<$t>", "ç", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<$S>", "ê", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<J>",  "¨", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<(>",  "·", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<)>",  "¸", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("<O>",  "ë", GDT_FONT));
            dSLeftPanel.add (new SymbolButton ("S<O>", "è", GDT_FONT));

            JPanel dSLeftPanel1 = 
                new JPanel (new GridLayout ( 1, 2, 20, 0));
            dSLeftPanel1.setBorder (new EtchedBorder());
        
            // The upper and lower limit fields feed the code built by the tolerance button.
            upperTextField = new JTextField (10);

            lowerTextField = new JTextField (10);

            JPanel limitsPanel = new JPanel (new BorderLayout ());
            limitsPanel.add ("North",  upperTextField);
            limitsPanel.add ("South", lowerTextField);
        
            dSLeftPanel1.add (limitsPanel);

            JPanel tolerancePanel = new JPanel ();
            toleranceBtn = new InsertToleranceButton 
                (reg.getImageIcon ("tolerance.ICON"));
        
            tolerancePanel.add (toleranceBtn);
        
            dSLeftPanel1.add (tolerancePanel);
            
            JPanel dSLeft = new JPanel (new GridLayout (2, 1, 0, 5));
            dSLeft.add (dSLeftPanel);
            dSLeft.add (dSLeftPanel1);
        
            symbolTabs.add 
                (reg.getString("DRAFTING_SYMBOLS_TAB.NAME", 
                               "Drafting Symbols"),
                 dSLeft);

        }
    

        /* ----------------------------
         * gdt
         */
        JPanel geoPanelRoot = new JPanel (new BorderLayout());

        JPanel geoTypePanel = new JPanel (); 
        // Single and composite frame buttons wrap the selection with paired codes, much like the
        // tframe tool above.
        singleFrameBtn = 
            new ToolButton ("<&70><+>", "<+><&90>",
                            reg.getImageIcon ("singleframe.ICON"));
    
        geoTypePanel.setLayout
            (new BoxLayout  (geoTypePanel, BoxLayout.Y_AXIS));
        geoTypePanel.add (singleFrameBtn);
        
        compositeFrameBtn =  
            new ToolButton ("<&60><+>", "<+><&90>",
                            reg.getImageIcon ("compositeframe.ICON"));
        geoTypePanel.add (compositeFrameBtn);

        // Inserts the separator code at the caret or over the selection, with an icon in place of
        // a font glyph.
        verticalSeparatorBtn = 
            new SymbolButton ("<+>", reg.getImageIcon ("vseparator.ICON"));
        geoTypePanel.add (verticalSeparatorBtn);


        // Inserts only a leading code, because the right-hand code is empty.
        nextFrameBtn = 
            new ToolButton ("<+><&80>", "", 
                            reg.getImageIcon ("nextframe.ICON"));
        geoTypePanel.add (nextFrameBtn);


        JPanel geoSymbolPanel = new JPanel (new CellGridLayout (4, 8));

        geoSymbolPanel.add (new SymbolButton ("<&1><+>", "¶", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&2><+>", "\u0081", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&3><+>", "£", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&4><+>", "¥", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&5><+>", "¨", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&6><+>", "¢", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&7><+>", "\u007f", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&8><+>", "¡", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&9><+>", "¤", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&10><+>", "¯", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&11><+>", "©", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&12><+>", "§", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&13><+>", "¦", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&15><+>", "«", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<O>",  "ë", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("S<O>", "è", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<M>", "ý", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<E>", "°", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<S>", "´", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<P>", "²", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&T>", "³", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&S>", "ï", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&F>", "±", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&E>", "µ", GDT_FONT));
        geoSymbolPanel.add (new SymbolButton ("<&SF>", "¹", GDT_FONT)); 

        geoPanelRoot.add ("West", geoTypePanel);
        geoPanelRoot.add ("Center", geoSymbolPanel);
 
        symbolTabs.add
            (reg.getString ("GDT_SYMBOLS_TAB.NAME",
                            "GDT Symbols"),
             geoPanelRoot);

        // The tab pane fills the South region, below the editor.
        add ("South", symbolTabs);
    

    }

}
