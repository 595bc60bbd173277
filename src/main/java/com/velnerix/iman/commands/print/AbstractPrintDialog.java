/*
 * Builds a print-preview dialog with an HTML/text choice, a popup of formatting options, a
 * table-column picker and a viewer panel. Option values are read from and written back to the
 * shared "print" cookie. Each b-prefixed boolean records the value used for the last load.
 * isReloaded compares the live controls with those values and clears whichever cached output
 * (HTMLFile, textFile) has gone stale. loadText snapshots the controls through initializeStates
 * and then runs setHTMLType or setTextType, either on the session's operation queue or on a new
 * thread. initializeDialog must run before the other members are used, because they read the
 * controls it creates.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HTMLViewerPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.list.iList;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
* Base class for Dialogs to print Data.
 */
public abstract class AbstractPrintDialog extends AbstractAIFDialog
{

    /**
     * Suffix of the cookie key that stores the checked table columns, prefixed by the current
     * application's class name in saveSettingToCookie.
     */
    protected final String tablePrintingProperties = "tablePrintingProperties";
    /**
     * One cookie named "print" holds every option below; each write batch ends with close(), and
     * any exception from close is swallowed.
     */
    protected Cookie cookie = Cookie.getCookie("print", true);

    /**
     * In case of table printing we keep track of extra info.
     */
    protected JTable table = null;
    /**
     * Cached generated output in each format; null means it must be regenerated, and isReloaded
     * reports a reload when both are null.
     */
    protected StringBuffer HTMLFile, textFile;

    protected HTMLViewerPanel viewerPanel = null;

    /**
     * Title comp.
     */
    protected JLabel titleLabel = null;
    protected JTextArea titleField = null;
    protected JToggleButton titleCheck = null;
    /**
     * Title state used for the last load, seeded from the cookie; the same pattern applies to the
     * other b-prefixed option fields.
     */
    protected boolean bTitle = cookie.getBooleanFalse("titleCheck", "false");

    /**
     * Object Count.
     */
    protected JToggleButton objectCountCheck = null;
    protected boolean bObjectCount = cookie.getBooleanFalse("objectCountCheck", "false");

    /**
     * Date.
     */
    protected JToggleButton dateCheck = null;
    protected boolean bDate = cookie.getBooleanFalse("dateCheck", "false");

    /**
     * Extra Data Show?
     */
    protected JToggleButton extraDataCheck = null;
    /**
     * Unlike the other options, not read from the cookie and never saved, so it starts false for
     * each dialog.
     */
    protected boolean bExtraData = false;
    protected JLabel extraDataTitle = null;
    protected JPanel extraDataChoices = null;

    /**
     * Field Delimiter.
     */
    protected JLabel delimLabel = null;
    protected JTextComponent fieldDelim = null;

    /**
     * Align Columns?
     */
    protected JToggleButton columnAlignCheck = null;
    protected boolean bColumnAlign = cookie.getBooleanFalse("columnAlignCheck", "false");

    /**
     * Auto Indent?
     */
    protected JToggleButton autoIndentCheck = null;
    protected boolean bAutoIndent = cookie.getBooleanFalse("autoIndentCheck", "false");

    /**
     * Show + and - Children?
     */
    protected JToggleButton plusMinusCheck = null;
    protected boolean bPlusMinus = cookie.getBooleanFalse("plusMinusCheck", "false");

    /**
     * Real names of properties not display names?
     */
    protected JToggleButton realNameCheck = null;
    /**
     * The only option defaulting to true when the cookie has no value.
     */
    protected boolean bRealName = cookie.getBooleanTrue("realNameCheck", "true");

    /**
     * Revision Rule Applied?
     */
    protected JToggleButton revisionRuleCheck = null;
    protected boolean bRevisionRule = cookie.getBooleanFalse("revisionRuleCheck", "false");

    /**
     * Our session.
     */
    protected AbstractAIFSession session;

    protected Registry r;
    /**
     * Set by a key press in the title or delimiter field and cleared by initializeStates, so an
     * edit forces one reload.
     */
    protected boolean bTitleChanged = false, bDelimChanged = false;

    protected JCheckBox checkHTML, checkText;

    protected iList tableSettings;
    protected JScrollPane listScroll;
    protected JPanel tablePanel;

    /**
     * Constructor
     * @param frame If modal this must be this frame.
     */
    public AbstractPrintDialog(Frame frame)
    {
        super(frame, true);
    }

    public AbstractPrintDialog()
    {
        super(true);
    }

    /**
     * Build the components of the dialog.
     */
    protected void initializeDialog()
    {
        // The registry supplies every label, icon and message used below, so it must be loaded
        // before anything else.
        r = Registry.getRegistry(this);

        // Debug aid: with a table set and the "printtable" debug flag on, the raw table is first
        // shown in its own dialog.
        if (table != null && Debug.isOn("printtable"))
        {
            JScrollPane tableHolder = new JScrollPane(table);
            AbstractAIFDialog dialog = new AbstractAIFDialog(getParentFrame(table))
            {
                public void run()
                {
                    super.run();
                }
            };
            dialog.getContentPane().add(tableHolder);
            dialog.run();
        }

        setTitle(r.getString("command.TITLE"));

        /* Printing Title. */
        titleLabel = new JLabel(r.getString("title"));
        titleField = new JTextArea(3, 20);
        titleField.setLineWrap(true);
        titleField.setWrapStyleWord(true);
        titleField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent keyevent)
            {
                bTitleChanged = true;
            }
        });
        // The title checkbox has no label of its own; resetPanel places it beside titleLabel.
        titleCheck = new JCheckBox("", bTitle);

        delimLabel = new JLabel(r.getString("delimit"));
        // Delimiter controls and all option checkboxes start hidden; isReloaded, initializeStates
        // and resetPanel skip controls that are not visible.
        delimLabel.setVisible(false);

        FilterDocument filter = new FilterDocument();
        // Newlines are rejected so the delimiter stays on one line; Enter is instead used to close
        // the format popup.
        filter.setUnacceptedChars("\n");

        String delim = cookie.getString("fieldDelim");
        // A missing, empty or bare "." delimiter falls back to ". ".
        if (delim == null || delim.length() < 1 || delim.equals("."))
        {
            delim = ". ";
        }

        fieldDelim = new JTextArea(filter, delim, 1, 4);

        fieldDelim.setVisible(false);

        /* Date Check. */
        dateCheck = new JCheckBox(r.getString("date"), bDate);
        dateCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        dateCheck.setVisible(false);

        /* ObjectCount Check. */
        objectCountCheck = new JCheckBox(r.getString("objectCount"), bObjectCount);
        objectCountCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        objectCountCheck.setVisible(false);

        /* Align Columns Check. */
        columnAlignCheck = new JCheckBox(r.getString("columnAlign"), bColumnAlign);
        columnAlignCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        columnAlignCheck.setVisible(false);

        /* Auto Indent Check. */
        autoIndentCheck = new JCheckBox(r.getString("autoIndent"), bAutoIndent);
        autoIndentCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        autoIndentCheck.setVisible(false);

        /* Plus/Minus Check. */
        plusMinusCheck = new JCheckBox(r.getString("plusMinus"), bPlusMinus);
        plusMinusCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        plusMinusCheck.setVisible(false);

        /* Real Name Check. */
        realNameCheck = new JCheckBox(r.getString("realName"), bRealName);
        realNameCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        realNameCheck.setVisible(false);

        /* Revision Rule Check. */
        revisionRuleCheck = new JCheckBox(r.getString("revisionRule"), bRevisionRule);
        revisionRuleCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        revisionRuleCheck.setVisible(false);

        JPanel checkPanel = new JPanel(new VerticalLayout(2, 10, 2, 2, 2));
        checkPanel.add("top", dateCheck);
        checkPanel.add("top", objectCountCheck);
        checkPanel.add("top", columnAlignCheck);
        checkPanel.add("top", autoIndentCheck);
        checkPanel.add("top", plusMinusCheck);
        checkPanel.add("top", realNameCheck);
        checkPanel.add("top", revisionRuleCheck);

        tableSettings = new iList();
        tableSettings.setVisibleRowCount(5);

        final String selectColumn = r.getString("selectPrintingColumn");
        final String hideColumnSelection = r.getString("hideColumnSelection");
        final ImageIcon downIcon = r.getImageIcon("down.ICON", 5, 3);
        final ImageIcon upIcon = r.getImageIcon("up.ICON", 5, 3);
        final HyperLink link = new HyperLink(selectColumn);
        link.setHorizontalTextPosition(SwingConstants.LEFT);
        link.setIconTextGap(5);
        // setVisible is overridden so the link text and icon always match the list state: when
        // shown, the link offers to hide it with the up icon; when hidden, it offers selection
        // with the down icon.
        final JScrollPane listScroll = new JScrollPane(tableSettings)
        {
            public void setVisible(boolean b)
            {
                super.setVisible(b);
                link.setText(b ? hideColumnSelection : selectColumn);
                link.setIcon(b ? upIcon : downIcon);
            }
        };

        tablePanel = new JPanel(new VerticalLayout());
        tablePanel.add("bottom.nobind.right.center", link);
        tablePanel.add("unbound", listScroll);
        // Hidden at first; saveSettingToCookie stores column choices only while this panel is
        // showing.
        tablePanel.setVisible(false);
        // Runs after the override above exists, so the link label is right from the start; the
        // list is shown by default when the cookie has no value.
        listScroll.setVisible(cookie.getBooleanTrue("selectionShowing", "true"));
        
        tableSettings.setBackground(tablePanel.getBackground());
        tableSettings.drawSelection(false);
        /* Extra Data Field show/hide. */
        extraDataCheck = new JCheckBox(r.getString("show"), bExtraData);
        extraDataTitle = new JLabel(r.getString("extradata"));
        extraDataChoices = new JPanel(new GridLayout(1, 3));
        extraDataChoices.add(extraDataTitle);
        extraDataChoices.add(extraDataCheck);
        extraDataChoices.setVisible(false);


        /**
         * Format Panel
         */
        final JPanel titlePanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        final JPanel tempPanel = new JPanel(new PropertyLayout());
        JPanel okPanel = new JPanel(new ButtonLayout());

        JButton okButton = new JButton(r.getString("update"));
        okButton.setMnemonic(r.getString("update").charAt(0));
        okPanel.add(okButton);

        titlePanel.add("top.nobind.left", new JLabel(r.getImageIcon("format.ICON")));
        titlePanel.add("top.bind", new com.velnerix.util.Separator());
        titlePanel.add("top.bind", tempPanel);

        titlePanel.add("top.bind", checkPanel);
        /* Add the Extra Data info. */
        titlePanel.add("top.bind", extraDataChoices);
        titlePanel.add("unbound", tablePanel);
        titlePanel.add("bottom", okPanel);
        titlePanel.add("bottom.bind", new com.velnerix.util.Separator());


        /*
         * HTML/Text Display
         */

        String defFormat = cookie.getString("defaultFormat");
        // The cookie value wins; otherwise the registry value is used, defaulting to "html". Any
        // other value, such as "text", starts in text mode.
        if (defFormat == null || defFormat.trim().length() < 1)
            defFormat = r.getString("defaultFormat", "html").trim();
        boolean bHTML = defFormat.equalsIgnoreCase("html");

        checkHTML = new JCheckBox(r.getString("html"), bHTML);
        checkHTML.addActionListener(new ActionListener()
        {

            // Runs on the event thread. It reloads only when the viewer is still in text mode, so
            // clicking an already active HTML choice does nothing beyond saving.
            public void actionPerformed(ActionEvent ae)
            {
                validateOptions(true);
                cookie.setString("defaultFormat", "html");
                try
                {
                    cookie.close();
                }
                catch (Exception e)
                {
                }

                // switch to html from text display?
                if (!viewerPanel.isHTML())
                {
                    loadText(true);
                }
            }
        });
        final AbstractPopupButton format = new AbstractPopupButton(r.getImageIcon("format.ICON"))
        {
            public void initPopupWindow()
            {
                getPanel().add(titlePanel, BorderLayout.CENTER);
                setPopupTitle(r.getString("formatSetting.TITLE"));
            }

            // validateOptions runs before resetPanel so the title and delimiter rows are rebuilt
            // for the current format.
            public void postUp()
            {
                validateOptions(checkHTML.isSelected());

                resetPanel(tempPanel);
                super.postUp();
            }

            public void beforePopupWindowGoesDown()
            {
                // The new settings are written out first, so changed columns clear the caches
                // before the reload decision compares against the last loaded state.
                saveSettingToCookie();
                afterSettingChange();
            }
        };

        fieldDelim.addKeyListener(new KeyAdapter()
        {

            // Any key makes the cached text output stale; Enter closes the popup, which saves the
            // settings and reloads if needed.
            public void keyPressed(KeyEvent ke)
            {
                textFile = null;
                bDelimChanged = true;
                if (ke.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    format.postDown();
                }
            }
        });

        link.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Toggling the list also saves its state and resizes the popup so it fits the
                // list's new height.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        listScroll.setVisible(!listScroll.isVisible());
                        cookie.setString("selectionShowing", listScroll.isVisible() + "");
                        format.revalidatetWindw();
                        try
                        {
                            cookie.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }).start();
            }
        });

        format.setMargin(new Insets(0, 0, 0, 0));
        format.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        format.setToolTipText(r.getString("formatSetting.TIP"));

        // add the components to the dialog
        JPanel topPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(topPanel);

        checkText = new JCheckBox(r.getString("text"), !bHTML);
        checkText.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Unlike the HTML handler, this runs on a new thread. It validates for HTML, saves
                // "text" as the default format, validates again for text, and then converts the
                // viewer if it is still showing HTML.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        validateOptions(true);

                        cookie.setString("defaultFormat", "text");
                        try
                        {
                            cookie.close();
                        }
                        catch (Exception e)
                        {
                        }

                        validateOptions(false);

                        // switch to text from HTML display?
                        if (viewerPanel.isHTML())
                        {
                            loadText(false);
                        }
                    }
                }).start();
            }
        });

        okButton.addActionListener(new ActionListener()
        {

            // The Update button saves first so column changes can clear the caches, then reloads
            // in the format selected by the checkboxes.
            public void actionPerformed(ActionEvent ae)
            {
                saveSettingToCookie();
                if(isReloaded())
                    loadText(checkHTML.isSelected());
            }
        });

        // The group keeps exactly one of HTML and text selected.
        ButtonGroup bgTypes = new ButtonGroup();
        bgTypes.add(checkHTML);
        bgTypes.add(checkText);

        typePanel = new JPanel(new HorizontalLayout());
        typePanel.add("right", format);
        typePanel.add("right", checkText);
        typePanel.add("right", checkHTML);

        // the view panel
        viewerPanel = new HTMLViewerPanel();

        // the button panel
        JPanel closePanel = new JPanel(new ButtonLayout());
        JButton close = new JButton(r.getString("close"));
        close.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
        close.addActionListener(new IC_DisposeActionListener());
        closePanel.add(close);

        // add all to the top panel
        topPanel.add("top.nobind.left", new JLabel(r.getImageIcon("print.ICON"), SwingConstants.CENTER));
        topPanel.add("top.bind.center.center", new com.velnerix.util.Separator());
        topPanel.add("top.bind.center.center", typePanel);
        topPanel.add("unbound.bind.center.top", viewerPanel);
        topPanel.add("bottom.bind.center.top", closePanel);
        topPanel.add("bottom.bind", new com.velnerix.util.Separator());

        // Applies option visibility for the starting format before the dialog is sized.
        validateOptions(checkHTML.isSelected());
        centerToScreen(1.3, 1.0);
    }

    /**
     * Saves every checkbox as the string "true" or "false" and the delimiter as typed. If the
     * column panel is showing, it also saves the column choices. Example: an application class
     * MyApp gives the key "MyApp_tablePrintingProperties"; with no application the key is empty.
     */
    protected void saveSettingToCookie()
    {
        cookie.setString("fieldDelim", fieldDelim.getText());
        cookie.setString("dateCheck", dateCheck.isSelected() + "");
        cookie.setString("objectCountCheck", objectCountCheck.isSelected() + "");
        cookie.setString("columnAlignCheck", columnAlignCheck.isSelected() + "");
        cookie.setString("autoIndentCheck", autoIndentCheck.isSelected() + "");
        cookie.setString("plusMinusCheck", plusMinusCheck.isSelected() + "");
        cookie.setString("realNameCheck", realNameCheck.isSelected() + "");
        cookie.setString("revisionRuleCheck", revisionRuleCheck.isSelected() + "");

        if (tablePanel.isShowing())
        {
            AbstractAIFUIApplication app = AbstractAIFUIApplication.getCurrentApplication(table);
            String key = app == null ? "" : app.getClass().getName() + "_" + tablePrintingProperties;

            String[] ids = cookie.getStringArray(key);
            String[] ids2 = tableSettings.getCheckedElementNames();

            // When the checked columns differ from the stored ones, they are saved (or the key is
            // removed when none are checked), and both caches are dropped so isReloaded then
            // returns true.
            if(!Utilities.isEqual(ids, ids2))
            {
                if (ids2 == null)
                {
                    cookie.removeKey(key);
                }
                else
                {
                    cookie.setStringArray(key, ids2);
                }
                HTMLFile = null;
                textFile = null;
            }
        }

        try
        {
            cookie.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Set the title
     */
    public void setPrintTitle(String title)
    {
        titleField.setText(title);
    }

    /**
     * Return the title.
     */
    public String getPrintTitle()
    {
        return titleField.getText();
    }

    /**
     * Set the text shown by the dialog's viewer.
     */
    public void setText(String text)
    {
        viewerPanel.setText(text);
    }

    public void setText(String text, String mime)
    {
        viewerPanel.setText(text, mime);
    }

    public void run()
    {
        pack();
        validate();
        setVisible(true);
    }

    public void setText(StringBuffer text)
    {
        setText(text.toString());
    }

    /**
     * While this returns null, loadText runs each load on a new thread instead of a session queue.
     */
    protected AbstractAIFSession getSession()
    {
        return null;
    }

    protected void setTextType()
    {
    }

    protected void setHTMLType()
    {
    }

    /**
     * Reloads in the format the viewer currently shows, not the one the checkboxes select.
     */
    protected void afterSettingChange()
    {
        if(isReloaded())
            loadText(viewerPanel.isHTML());
    }

    /**
     * Decides whether output must be regenerated and clears the cache that the change affects.
     * Title changes alone reload without clearing a cache. Only the first differing visible option
     * in the else-if chain is examined. Real-name and revision-rule changes drop both caches; the
     * others drop only textFile. Example: realNameCheck is visible, bRealName is true and the box
     * is now unchecked; then HTMLFile and textFile become null and the method returns true.
     */
    protected boolean isReloaded()
    {
        // Nothing is cached yet, for example after saveSettingToCookie found changed columns, so a
        // load is always needed.
        if(HTMLFile == null && textFile == null)
            return true;

        boolean bReload01;
        // Reload if the title was switched on or off, or if its text was edited while it is
        // switched on.
        if (titleCheck.isSelected() != bTitle)
            bReload01 = true;
        else if (bTitleChanged && titleCheck.isSelected())
            bReload01 = true;
        else
            bReload01 = false;

        boolean bReload02 = false;

        if (realNameCheck.isVisible() && realNameCheck.isSelected() != bRealName)
        {
            bReload02 = true;
            HTMLFile = null;
        }
        else if (revisionRuleCheck.isVisible() && revisionRuleCheck.isSelected() != bRevisionRule)
        {
            bReload02 = true;
            HTMLFile = null;
        }
        else if(bDelimChanged && fieldDelim.isVisible())
        {
            bReload02 = true;
        }
        else if(columnAlignCheck.isVisible() && columnAlignCheck.isSelected() != bColumnAlign)
        {
            bReload02 = true;
        }
        else if(autoIndentCheck.isVisible() && autoIndentCheck.isSelected() != bAutoIndent)
        {
            bReload02 = true;
        }
        else if(plusMinusCheck.isVisible() && plusMinusCheck.isSelected() != bPlusMinus)
        {
            bReload02 = true;
        }
        else if(objectCountCheck.isVisible() && objectCountCheck.isSelected() != bObjectCount)
        {
            bReload02 = true;
        }
        else if(dateCheck.isVisible() && dateCheck.isSelected() != bDate)
        {
            bReload02 = true;
        }
        else if(extraDataChoices.isVisible() && extraDataCheck.isSelected() != bExtraData)
        {
            bReload02 = true;
        }

        if(bReload02)
            textFile = null;


        return bReload01 || bReload02;
    }

    /**
     * Records the current control states as the baseline for the next isReloaded call. Hidden
     * controls keep their old baseline. bTitleChanged is cleared only when the title is on, so an
     * edit made while it was off still counts once it is switched on.
     */
    private void initializeStates(boolean bReinitialize)
    {
        if(!bReinitialize)
            return;

        bTitle = titleCheck.isSelected();
        if(bTitle)
            bTitleChanged = false;

        if(fieldDelim.isVisible())
            bDelimChanged = false;

        if(dateCheck.isVisible())
            bDate = dateCheck.isSelected();
        if(objectCountCheck.isVisible())
            bObjectCount = objectCountCheck.isSelected();
        if(columnAlignCheck.isVisible())
            bColumnAlign = columnAlignCheck.isSelected();
        if(autoIndentCheck.isVisible())
            bAutoIndent = autoIndentCheck.isSelected();
        if(plusMinusCheck.isVisible())
            bPlusMinus = plusMinusCheck.isSelected();
        if(realNameCheck.isVisible())
            bRealName = realNameCheck.isSelected();
        if(revisionRuleCheck.isVisible())
            bRevisionRule = revisionRuleCheck.isSelected();
        if(extraDataChoices.isVisible())
            bExtraData = extraDataCheck.isSelected();
    }

    /**
     * Called right before loadText is called and after any settings are changed...
     * @param isHTML
     */
    protected void validateOptions(boolean isHTML)
    {
    }

    /**
     * Update the display when HTML/Text in question.
     */
    protected void loadText(final boolean isHTML)
    {
        // load any session
        if (session == null)
        {
            session = getSession();
        }
        // setup the viewer panel

        initializeStates(true);

        // A monospace font is used only for text output with visible, checked column alignment, so
        // padded columns line up.
        if(!isHTML && columnAlignCheck.isVisible() && columnAlignCheck.isSelected())
            viewerPanel.setMonospaceFont(true);
        else
            viewerPanel.setMonospaceFont(false);

        if (session == null)
        {
            // no session to queue this load on, so do the loading in a new thread
            new Thread(new Runnable()
            {

                public void run()
                {
                    if (isHTML)
                    {
                        setHTMLType();
                    }
                    else
                    {
                        setTextType();
                    }
                }
            }).start();
        }

        else
        {
            // queue up the loading as an operation on the session
            session.queueOperation(new AbstractAIFOperation(r.getString("loadStatus.MSG"))
            {
                public void executeOperation() throws Exception
                {
                    if (isHTML)
                    {
                        setHTMLType();
                    }
                    else
                    {
                        setTextType();
                    }
                }
            });
        }
    }

    /**
     * Rebuild the panel with what should be displayed.
     * @param panel The panel to show.
     */
    protected void resetPanel(JPanel panel)
    {
        // Rows are rebuilt from 1 each time. Example: with both title and delimiter visible, the
        // title is row 1 and the delimiter is row 2; with only the delimiter visible, it becomes
        // row 1.
        panel.removeAll();
        panel.setLayout(new PropertyLayout());
        int i = 1;
        if (titleLabel.isVisible())
        {
            JScrollPane sp = new JScrollPane(titleField);

            JPanel titlePanel = new JPanel(new HorizontalLayout(0, 10, 2, 2, 2));
            titlePanel.add("left", titleCheck);
            titlePanel.add("left", titleLabel);

            panel.add(i + ".1.right.top.preferred.prefferred", titlePanel);
            panel.add(i + ".2.left.top.resizable.resizable", sp);
            i++;
        }
        if (fieldDelim.isVisible())
        {
            panel.add(i + ".1.right.top", delimLabel);
            panel.add(i + ".2.left.top", fieldDelim);
            i++;
        }
    }
    /**
     * Holds the format button and the text/HTML checkboxes; it is assigned in initializeDialog.
     */
    JPanel typePanel = null;

}
