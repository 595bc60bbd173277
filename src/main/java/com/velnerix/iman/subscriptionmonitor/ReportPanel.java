/*
 * Builds one report tab that fetches subscription, event or action objects from the session,
 * groups them by three properties and shows the most or least frequent values as text or as a 3D
 * bar chart. The constructor resolves the session services and the property names for this report
 * kind, then createDialog and buildButtonPanel lay out a scrollable drawing area and the controls.
 * Apply copies the control values into fields and queues a DrawOperation. On first use it runs
 * find and sort to fill comp and data, then sizes the drawing area and repaints. paintComponent
 * then draws from those shared fields through printText or drawBarChart, and neither draws
 * anything until Apply has succeeded once.
 */
package com.velnerix.iman.subscriptionmonitor;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ComponentPrinter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ReportPanel extends JPanel
{
    private IMANSession session = null;
    private AbstractAIFUIApplication application;
    private Registry r;
    // this is the value that keeps track of whether this class is a sub.report or an event report
    // or an action report, and initialized according to it
    int panelType;
    // typeName /reportTitle/ reportMSG /text array can get elements according to panelType
    String[] typeName =
    { "ImanSubscription", "ImanEvent", "ImanAction" };
    /**
     * Registry keys indexed by panelType: the title passed to the printer.
     */
    String[] reportTitle =
    { "subscriptionReport", "eventReport", "actionReport" };
    /**
     * Registry keys indexed by panelType for the status message shown while DrawOperation runs.
     */
    String[] reportMSG =
    { "subscriptionReport.MSG", "eventReport.MSG", "actionReport.MSG" };
    /**
     * Registry keys indexed by panelType for the object name in the total-count line.
     */
    String[] text =
    { "subscriptionObj", "eventObj", "actionObj" };

    JPanel chartArea;
    JComboBox options;
    JComboBox properties;
    JTextField number;
    JRadioButton textButton;
    JRadioButton chartButton;
    /**
     * Labels for the property combo box; the last entry stands for every property, so an index
     * equal to displayNames.length - 1 selects all three groups.
     */
    String[] displayNames;
    /**
     * Property names read from each component, index-aligned with the first three displayNames.
     */
    String[] propertyNames;
    /**
     * Filled by sort: for property i, element 2*i holds the distinct values in descending
     * frequency order and element 2*i+1 the matching Integer counts.
     */
    Vector data;
    /**
     * Keeps both painters blank until Apply has been pressed once.
     */
    boolean firstTime = true;
    /**
     * True draws the text listing, false the bar chart; copied from the radio buttons on Apply.
     */
    boolean textOrChart = true;
    /**
     * Index chosen in the options combo: 0 top, 1 bottom, 2 all.
     */
    int box1_input = 0;
    /**
     * Index chosen in the properties combo, 0 to 3.
     */
    int box2_input = 0;
    /**
     * How many values per property top or bottom shows; it is only updated while the number field
     * is enabled, so it keeps its last value while "all" is chosen.
     */
    int length = 5;
    /**
     * Objects found by find; once non-empty they are reused by later DrawOperations, so data is
     * built only once per panel.
     */
    IMANComponent[] comp;
    /**
     * Bar colors are picked by band position (0 to 2), while indices 3 and 4 are used for value
     * labels and band headings.
     */
    private final Color[] colors =
    { Color.pink, Color.magenta, Color.orange, Color.darkGray, Color.blue,
            Color.green, Color.yellow, Color.red, Color.cyan };
    /**
     * Name of the action handler whose subscriptions the subscription report lists.
     */
    static final String ACTION_HANDLER_NOTIFICATION = "IMAN_Smtp_Mail_Notify";
    IMANTextService textService;
    IMANClassService classService;
    IMANSubscriptionManagerService subManService;
    /**
     * Event type ids are looked up in the text service under this prefix plus the id.
     */
    static final String EVENT_TYPE_NAME_PREFIX = "k_et_"; // prefix of the
                                                          // event type name
                                                          // keys

    /**
     * gets the session and its services, sets up the property names for
     * sorting, and creates the dialog
     */
    public ReportPanel(AbstractAIFUIApplication app, int type)
    {
        super();
        setOpaque(true);

        application = app;
        // Tab indices 2, 3 and 4 become panelType 0, 1 and 2, which indexes the arrays above.
        panelType = type - 2;
        // shared registry
        r = Registry.getRegistry(this);
        session = (IMANSession) application.getSession();
        // If any service lookup fails, the error is shown and the constructor returns before
        // createDialog, leaving the panel without controls.
        try
        {
            textService = session.getTextService();
            classService = session.getClassService();
            subManService = session.getSubscriptionManagerService();
        }
        catch (Exception e)
        {
            session.setStatus(e.getMessage());
            MessageBox mb = new MessageBox(Utilities.getCurrentFrame(), e);
            mb.setModal(true);
            mb.setVisible(true);
            return;
        }

        displayNames = new String[4];
        displayNames[0] = r.getString("event_type");
        // Only the subscription report groups by subscriber; the event and action reports group by
        // initiator instead.
        if (panelType == 0)
            displayNames[1] = r.getString("subscriber");
        else displayNames[1] = r.getString("event_initiator");
        displayNames[2] = r.getString("target");
        displayNames[3] = r.getString("all");

        propertyNames = new String[3];
        // Property 0 is always the event type; the subscription and event reports read it as a
        // reference whose id is translated in sort, while the action report reads it as a plain
        // property.
        if (panelType == 0)
        {
            propertyNames[0] = "event_type";
            propertyNames[1] = "subscriber";
            propertyNames[2] = "target";
        }
        else if (panelType == 1)
        {
            propertyNames[0] = "event_type";
            propertyNames[1] = "event_initiator";
            propertyNames[2] = "objectstr_of_target";
        }
        else
        {
            propertyNames[0] = "eventtype_id";
            propertyNames[1] = "event_initiator";
            propertyNames[2] = "objectstr_of_target";
        }
        // Must run after displayNames is filled, because the properties combo box is built from
        // it.
        createDialog();
    }

    /**
     * Creates the dialog
     */
    private void createDialog()
    {
        // The drawing panel hands painting to printText or drawBarChart according to the mode set
        // by the last Apply.
        chartArea = new JPanel()
        {
            public void paintComponent(
                final Graphics g)
            {
                super.paintComponent(g);
                if (textOrChart)
                {
                    printText(g);
                }
                else
                {
                    drawBarChart(g);
                }
            }
        };

        chartArea.setBackground(Color.white);
        JScrollPane sp = new JScrollPane(chartArea);

        // Fixes only the scroll pane's size; chartArea itself is resized by DrawOperation so the
        // scroll bars cover the drawn content.
        sp.setPreferredSize(new Dimension(750, 500));

        JPanel buttonPanel = buildButtonPanel();

        setLayout(new BorderLayout());
        add("Center", sp);
        add("South", buttonPanel);
    }

    /**
     * Builds the button area of the dialog.
     * 
     * @return JPanel
     */
    private JPanel buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        textButton = new JRadioButton(r.getString("text"));
        textButton.setSelected(true);
        chartButton = new JRadioButton(r.getString("chart"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(textButton);
        bg.add(chartButton);

        // The last option is "all"; the listener below compares against it to disable the count
        // field.
        final Object[] optionNames =
        { r.getString("top"), r.getString("bottom"), r.getString("all") };
        options = new JComboBox(optionNames);
        options.setMaximumSize(options.getPreferredSize());
        options.setSelectedIndex(0);
        options.addActionListener(new ActionListener()
        {
            public void actionPerformed(
                    final ActionEvent e)
            {
                // Choosing "all" disables the count field, so Apply then leaves length unchanged.
                if (((String) options.getSelectedItem())
                        .equals(optionNames[optionNames.length - 1]))
                    number.setEnabled(false);
                else
                {
                    number.setEnabled(true);
                    number.setEditable(true);
                }
            }
        });

        properties = new JComboBox(displayNames);
        properties.setMaximumSize(properties.getPreferredSize());
        properties.setSelectedIndex(0);
        // valid for in & out box
        number = new JTextField("5", 4);
        number.setMaximumSize(options.getPreferredSize());
        number.setEditable(true);

        final JButton printButton = new JButton(r.getImageIcon("print.ICON"));
        printButton.setToolTipText(r.getString("print.TIP"));
        // Printing stays disabled until a report has been generated by Apply.
        printButton.setEnabled(false);
        printButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(
                    final ActionEvent e)
            {
                ComponentPrinter.print(chartArea,
                        r.getString(reportTitle[panelType]));
            }
        });

        final JButton applyButton = new JButton(r
                .getString("applyButton.LABEL"));
        applyButton.setMnemonic((r.getString("applyButton.MNEMONIC"))
                .charAt(0));
        applyButton.setToolTipText(r.getString("apply.TIP"));
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(
                    final ActionEvent e)
            {
                try
                {
                    // The count is validated only while enabled; zero, negative and non-numeric
                    // text each show numError and return before any field is assigned, so the
                    // previous settings stay in force.
                    if (number.isEnabled())
                    {
                        // some invalid input
                        if (Integer.parseInt(number.getText()) <= 0)
                        {
                            MessageBox.post(Utilities.getCurrentFrame(), r
                                    .getString("numError.MSG"), r
                                    .getString("numError.TITLE"),
                                    MessageBox.ERROR);
                            return;
                        }
                        length = Integer.parseInt(number.getText());
                    }
                    // Settings are copied into fields so painting uses the values from the last
                    // Apply rather than the live controls.
                    textOrChart = textButton.isSelected();
                    box1_input = options.getSelectedIndex();
                    box2_input = properties.getSelectedIndex();
                }
                catch (Exception ex)
                {
                    if (ex instanceof NumberFormatException)
                    {
                        MessageBox.post(Utilities.getCurrentFrame(), r
                                .getString("numError.MSG"), r
                                .getString("numError.TITLE"),
                                MessageBox.ERROR);
                    }
                    else
                        MessageBox.post(Utilities.getCurrentFrame(), ex);
                    return;
                }
                // Loading and sorting run as a session operation; firstTime is cleared so later
                // paints draw the report.
                DrawOperation op = new DrawOperation();
                session.queueOperation(op);
                printButton.setEnabled(true);
                firstTime = false;
            }
        });

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(textButton);
        buttonPanel.add(chartButton);
        buttonPanel.add(options);
        buttonPanel.add(number);
        buttonPanel.add(properties);

        buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        buttonPanel.add(applyButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(printButton);

        buttonPanel.add(Box.createHorizontalGlue());
        return buttonPanel;
    }

    /**
     * Iterates over the distinct values of each property in data and draws a
     * 3d-bar for each value.
     */
    private void drawBarChart(
            final Graphics g)
    {
        int barWidth = 100;
        double rad = Math.toRadians(30.0); // used for rotation
        int len = 0;
        Color currentColor = g.getColor();
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform trans = g2.getTransform();

        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMaximumFractionDigits(2);

        if (firstTime) return;

        // With no objects found, only a zero total is drawn.
        if (comp == null || comp.length == 0)
        {
            g.drawString(r.getString("number") + " "
                    + r.getString(text[panelType]) + ": 0", 300, 30);
            return;
        }

        if (data == null) return;

        // show number of total items
        g.drawString(r.getString("number") + " " + r.getString(text[panelType])
                + ": " + comp.length, 300, 30);

        int startNum, num;

        // A single property index draws one band; the "all" index draws bands for properties 0 to
        // 2.
        if (box2_input != displayNames.length - 1)
        {
            startNum = box2_input;
            num = 1;
        }
        else
        {
            startNum = 0;
            num = displayNames.length - 1;
        }

        int a = 0;
        // Each property gets its own 300-pixel band whose baseline is y = 30 + (a+1)*300, so the
        // first band's bars stand on y = 330.
        for (int i = startNum; i < startNum + num; i++)
        {
            g.setColor(colors[4]); // blue
            g.drawString(displayNames[i] + ": ", 10, 30 + (a + 1) * 300 + 10);

            Vector item = (Vector) data.elementAt(2 * i);
            Vector freq = (Vector) data.elementAt(2 * i + 1);

            int left = 0, right = 0;
            // Picks the slice of the descending list, where right is a count of bars, not an end
            // index. With 8 distinct values and length 5, top gives left 0, right 5 (indices 0-4),
            // bottom gives left 3, right 5 (indices 3-7), and all gives left 0, right 8.
            if (box1_input == 0)
            {
                left = 0;
                right = Math.min(item.size(), length);
            }
            else if (box1_input == 1)
            {

                left = Math.max(0, item.size() - length);
                right = Math.min(item.size(), length);

            }
            else
            {
                left = 0;
                right = item.size();
            }
            len = Math.max(right, len);
            // Bars are scaled against the first value of the slice, which is the largest in it
            // because sort orders counts descending.
            Integer max = (Integer) freq.elementAt(left);

            for (int j = left, k = 0; j < left + right; j++, k++)
            {
                Integer freqJ = ((Integer) freq.elementAt(j));

                // Example: counts 8, 4, 2 give ratios 1.0, 0.5, 0.25, so bars 100, 50 and 25
                // pixels tall, each 50 wide and placed 100 apart from x = 110.
                double length = freqJ.doubleValue() / max.doubleValue();

                g.setColor(colors[a]);
                /*
                 * draw raised 3d bars, one color per property
                 */
                int barLength = (int) ((length * 100.0));
                g.fill3DRect(110 + k * barWidth, 30 + (a + 1) * 300 - barLength,
                        50, barLength, true);
                g.setColor(colors[3]); // darkGray
                // rotate the string
                g2.rotate(rad, 110 + k * barWidth, 30 + (a + 1) * 300 + 10);
                // print string
                g2.drawString((String) item.elementAt(j),
                        110 + k * barWidth,
                        30 + (a + 1) * 300 + 10);

                // Restores the saved transform so the 30-degree rotation used for the value label
                // does not carry over to the count label or the next bar.
                g2.setTransform(trans);
                g.setColor(colors[3]);

                // The label above each bar shows the count and its share of all objects; 3 of 12
                // objects prints "3  (25%)".
                g.drawString(freqJ.toString() + "  ("
                        + percent.format(freqJ.doubleValue() / comp.length)
                        + ")", 110 + k * barWidth, 30 + (a + 1) * 300
                        - barLength - 10);
            }
            a++;
        }
        // back to original color
        g.setColor(currentColor);
    }

    /**
     * this is for text format output
     */
    private void printText(
            final Graphics g)
    {
        int indent = 0;
        Font oldFont = g.getFont();
        // Create a bold font with the same size
        Font newFont = new Font(oldFont.getName(), Font.BOLD, oldFont.getSize());
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMaximumFractionDigits(2);

        // Nothing is drawn before the first Apply.
        if (firstTime) return;

        if (comp == null || comp.length == 0)
        {
            g.setFont(newFont);
            g.drawString(r.getString("number") + " "
                    + r.getString(text[panelType]) + ": 0", 20, 20);
            g.setFont(oldFont);
            return;
        }

        if (data == null) return;

        // show number of total items
        g.setFont(newFont);
        g.drawString(r.getString("number") + " " + r.getString(text[panelType])
                + ": " + comp.length, 20, 20);
        g.setFont(oldFont);

        int startNum, num;
        if (box2_input != displayNames.length - 1)
        {
            startNum = box2_input;
            num = 1;
        }
        else
        {
            startNum = 0;
            num = displayNames.length - 1;
        }

        // a is the running baseline: each property heading moves it down 80 pixels and each value
        // row 20 pixels, the same steps getTextAreaSize adds up.
        int a = 20;
        for (int i = startNum; i < startNum + num; i++)
        {
            a += 80;
            g.setFont(newFont);
            g.drawString(displayNames[i], 20, a);
            g.drawString(r.getString("frequency"), 320, a);
            g.setFont(oldFont);

            Vector item = (Vector) data.elementAt(2 * i);
            Vector freq = (Vector) data.elementAt(2 * i + 1);
            int left = 0, right = 0;

            // Same top, bottom or all slice as in drawBarChart.
            if (box1_input == 0)
            {
                left = 0;
                right = Math.min(item.size(), length);
            }
            else if (box1_input == 1)
            {
                left = Math.max(0, item.size() - length);
                right = Math.min(item.size(), length);
            }
            else
            {
                left = 0;
                right = item.size();
            }

            for (int j = left; j < left + right; j++)
            {
                a += 20;
                Integer freqJ = ((Integer) freq.elementAt(j));
                String element = (String) item.elementAt(j);
                g.drawString(element, 20, a);
                // The frequency column at x = 320 shows the count and its percentage of all
                // objects.
                g.drawString(freqJ.toString() + "  ("
                        + percent.format(freqJ.doubleValue() / comp.length)
                        + ")", 320, a);
            }
        }
    }

    /**
     * Preferred chart size from the most bars in any shown band: width 110 plus 100 per bar,
     * height 30 plus (bands + 1) * 300. Example: all three properties, top 5, each with at least 5
     * values, gives 610 by 1230.
     */
    private Dimension getBarChartSize()
    {
        int startNum, num;

        if (box2_input != displayNames.length - 1)
        {
            startNum = box2_input;
            num = 1;
        }
        else
        {
            startNum = 0;
            num = displayNames.length - 1;
        }
        int a = 0;

        int maxLength = 0;

        for (int i = startNum; i < startNum + num; i++)
        {
            Vector item = (Vector) data.elementAt(2 * i);
            int len;

            int left, right;
            if (box1_input == 0)
            {
                left = 0;
                right = Math.min(item.size(), length);
                len = right;
            }
            else if (box1_input == 1)
            {

                right = Math.min(item.size(), length);
                len = right;
            }
            else
            {
                len = item.size();
            }
            maxLength = Math.max(maxLength, len);
            a++;
        }
        return new Dimension(110 + maxLength * 100, 30 + (num + 1) * 300);

    }

    /**
     * Follows printText's vertical layout: start at 20, add 80 per property heading and 20 per
     * row, plus a 20-pixel margin; the width is fixed at 640. One property with 5 rows gives 20 +
     * 80 + 100 = 200, so height 220.
     */
    private Dimension getTextAreaSize()
    {
        int indent = 0;

        int startNum, num;

        if (box2_input != displayNames.length - 1)
        {
            startNum = box2_input;
            num = 1;
        }
        else
        {
            startNum = 0;
            num = displayNames.length - 1;
        }

        int a = 20;
        for (int i = startNum; i < startNum + num; i++)
        {
            a += 80;

            Vector item = (Vector) data.elementAt(2 * i);
            int len;
            int left, right;
            if (box1_input == 0)
            {
                left = 0;
                right = Math.min(item.size(), length);
                len = right;
            }
            else if (box1_input == 1)
            {

                left = Math.max(0, item.size() - length);
                right = Math.min(item.size(), length);
                len = right;
            }
            else
            {
                len = item.size();
            }
            a += 20 * len;
        }
        return new Dimension(640, 20 + a);
    }

    /**
     * Performs the load operations off of the event dispatching thread.
     */
    private class DrawOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(r.getString(reportMSG[panelType]));
            // Objects are fetched and grouped only while comp is empty, so later Applies just
            // re-slice the existing data; a failed find clears comp and posts the error.
            if (comp == null || comp.length == 0)
            {
                try
                {
                    find();
                    if (comp != null && comp.length > 0) sort();
                }
                catch (IMANException ime)
                {
                    comp = null;
                    MessageBox.post(Utilities.getCurrentFrame(), ime);
                }
            }
            if (comp != null && comp.length != 0)
            {
                // The size is chosen from the text radio button's current state, and revalidate
                // lets the scroll pane take up the new size.
                chartArea.setPreferredSize(textButton.isSelected() ? getTextAreaSize()
                        : getBarChartSize());
                chartArea.revalidate();
            }
            // Repaints even when nothing was found, so the zero total appears.
            chartArea.repaint();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            session.setReadyStatus();
        }

        // look up all objects of this report's type
        private void find() throws IMANException
        {
            // The subscription report lists subscriptions whose action handler is the notification
            // handler found by name; the event and action reports search their class by typeName
            // with "*" as the objectstr_of_target value.
            if (panelType == 0)
            {
                IMANComponentSubscriptionActionHandlerType actionType = (IMANComponentSubscriptionActionHandlerType) session
                        .getTypeComponent("ImanActionHandler");
                IMANComponent handler = actionType
                        .find(ACTION_HANDLER_NOTIFICATION);
                comp = subManService.listSubscriptions(null, null, null,
                        handler, null, null, false, null, null, false);
            }
            else
                comp = classService.findByClass(typeName[panelType],
                        "objectstr_of_target", "*");
        }

        // GroupBy &sort top down
        private void sort() throws IMANException
        {
            // For each property, one value is collected per object, each distinct value is
            // counted, and the pairs are ordered by count descending, then stored at 2*i and
            // 2*i+1.
            Vector sorted = new Vector(propertyNames.length * 2);
            for (int i = 0; i < propertyNames.length; i++)
            {
                Vector objVector = new Vector();
                for (int j = 0; j < comp.length; j++)
                {
                    // The event type id is looked up in the text service; if the service hands
                    // back the key itself, there is no display text and the raw id is used.
                    if (i == 0) // return display name of this property
                    {
                        String property;
                        if (panelType == 0 || (panelType == 1))
                            property = ((IMANComponentEvent) comp[j]
                                    .getReferenceProperty(propertyNames[i]))
                                    .askId();
                        else property = comp[j].getProperty(propertyNames[i]);
                        String en = EVENT_TYPE_NAME_PREFIX + property;
                        String display = textService.getTextValue(en);
                        if (display.equals(en))
                        {
                            display = property;
                        }

                        objVector.addElement(display);
                    }
                    else
                        objVector.addElement(comp[j]
                                .getProperty(propertyNames[i]));
                }

                Vector distinctItem = new Vector();
                Vector freq = new Vector();
                // Each pass removes every copy of the first element, so it yields one distinct
                // value and its count; [A, B, A, C, A] gives A:3, B:1, C:1 in first-seen order.
                while (objVector.size() > 0)
                {// find the first elem of objVector & remove the elem
                    Object first = objVector.elementAt(0);
                    int n = 0;
                    while (objVector.contains(first))
                    {
                        n++;
                        objVector.remove(first);
                    }
                    distinctItem.addElement(first);
                    freq.addElement(new Integer(n));
                }

                // sort freq/distinctItem in descending order
                Vector sdItem = new Vector();
                Vector sFreq = new Vector();
                // Selection sort on counts; the strict > keeps the earliest of equal counts, so
                // ties stay in first-seen order, e.g. A:3, B:1, C:1 stays A, B, C.
                while (distinctItem.size() > 0)
                {
                    int max = 0;
                    int maxIndex = 0;
                    for (int k = 0; k < distinctItem.size(); k++)
                    {
                        Integer ii = (Integer) freq.elementAt(k);
                        int num = ii.intValue();
                        if (num > max)
                        { // the biggest of this loop
                            max = num;
                            maxIndex = k;
                        }
                    }
                    // find the right pairs in the 2 vectors
                    sdItem.addElement(distinctItem.elementAt(maxIndex));
                    sFreq.addElement(freq.elementAt(maxIndex));
                    // maxIndex is the first index holding the largest count and all earlier counts
                    // are smaller, so removing by equal value deletes exactly that pair in both
                    // vectors.
                    distinctItem.remove(distinctItem.elementAt(maxIndex));
                    freq.remove(freq.elementAt(maxIndex));
                }

                // final result: count & content
                sorted.add(2 * i, (Vector) sdItem.clone());
                sorted.add(2 * i + 1, (Vector) sFreq.clone());
            }
            // data is assigned only after all three properties are processed.
            data = sorted;
        }
    }
}
