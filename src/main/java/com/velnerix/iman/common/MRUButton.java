/*
 * Shows a popup button listing recently used components and stores that list as two preferences
 * read and written through the session's preference service: one holds the components' tag
 * strings, the other the entry limit. The constructors first work out both preference names in
 * setPreferenceStr, then register for component events, then build the right-click options menu
 * only if a count key exists. The child buttons inside mainPanel are the list itself: getMRUList,
 * isMember and saveMRUEntries read it back from the panel, while loadMRUEntries,
 * insertMRUComponent and removeMRUComponent rebuild or edit it. Delete events drop entries and
 * save the list at once, and closeSignaled saves once more and unregisters the listener.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HyperLink;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This component is used to launch recently used items.  Its popup window
 * automatically updates when the session notifies listeners of changes
 * to components.
 */
public class MRUButton extends AbstractPopupButton
    implements InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{
    /**
     * Preference name under which the entries' tag strings are stored; null until setPreferenceStr
     * finds an application or a session.
     */
    private String entryKey;
    /**
     * Preference name for the entry limit; addPopupMenu, loadMRUEntries and saveMRUEntries all
     * read or write this key.
     */
    private String entryNumberKey;
    private AbstractAIFApplication application;
    private JPanel mainPanel;
    /**
     * Upper bound on how many entries are kept; it is 0 until loaded, and load and save both turn
     * any value below 1 into 4.
     */
    private int maxNumberOfEntries;
    /**
     * Set when the mouse is pressed on an entry, so DragHandler knows which component to drag when
     * the gesture is recognized afterwards.
     */
    private IMANComponent selectedComponent = null;
    private IMANSession session;
    private iPopupMenu popupMenu;
    private JSlider limitSlider;
    private JTextField purgeTextField;


    /**
     * Constructor.
     * Adds only automatic rendering of entries based on
     * changes to components held by this button, independent of
     * AIF application
     *
     */
    public MRUButton(IMANSession imanSession)
    {
        // Delegates with an empty preference prefix, so the keys end in just "MRUEntries" and
        // "NumberOfMRUEntries".
        this(imanSession, "");
    }

    /**
     * Constructor.
     * Adds only automatic rendering of entries based on
     * changes to components held by this button, independent of
     * AIF application
     *
     */
    public MRUButton(IMANSession imanSession, String pref_name)
    {
        // With a null application and no session yet, the delegated constructor registers no
        // listener and leaves both keys null; this constructor then sets the session and computes
        // session-based keys itself.
        this((AbstractAIFUIApplication) null, "");

        this.session = imanSession;

        imanSession.addAIFComponentEventListener(this);
        // Must run after session is assigned, because with no application the key names are built
        // from the session's class name.
        setPreferenceStr(pref_name);

        if ((imanSession != null) &&
            (entryNumberKey != null) && (entryNumberKey.length() > 0))
        {
            addPopupMenu();
        }

        return;
    }


    /**
     * Constructor.
     * @param aAIFApplication your application instance.
     */
    public MRUButton(AbstractAIFUIApplication aAIFApplication)
    {
        this(aAIFApplication, "");
    }


    /**
     * Constructor.
     * @param aAIFApplication your application instance.
     */
    public MRUButton(AbstractAIFUIApplication aAIFApplication,
        String pref_string)
    {
        // Resources such as the icon, tooltip and popup labels are looked up in the registry found
        // for this object.
        Registry registry = Registry.getRegistry(this);

        setIcon(registry.getImageIcon("mruButton.ICON"));
        setMargin(new Insets(0, 0, 0, 0));
        setToolTipText(registry.getString("mruButton.TIP"));
        mainPanel = new JPanel(true);
        mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
        application = aAIFApplication;
        // Stays 0 unless the options menu or a later load finds a stored count.
        maxNumberOfEntries = 0;
        if (application != null)
        {
            session = (IMANSession) application.getSession();
        }
        // be sure session is not NULL first!
        if (session != null)
        {

            session.addAIFComponentEventListener(this);
        }
        // Keys come from the application's class when there is one, otherwise from the session's
        // class; with neither, they stay null and no options menu is added.
        setPreferenceStr(pref_string);

        if ((session != null) &&
            (entryNumberKey != null) && (entryNumberKey.length() > 0))
        {
            addPopupMenu();
        }
    }


    public void addPopupMenu()
    {
        // Draws a line from the top-left corner to (100,100) before the normal painting, which
        // then paints the menu contents over it.
        popupMenu = new iPopupMenu()
        {
            public void paint(Graphics g)
            {
                g.drawLine(0, 0, 100, 100);
                super.paint(g);
            }
        };

        MouseAdapter menuListener = new MouseAdapter() {
                public void mousePressed(MouseEvent evt) {
                                        // Needs an exact match, so only a plain right press opens
                                        // the menu; in AWT mouse events the right button reports
                                        // the same bit as META_MASK, and holding Shift as well
                                        // changes the value and skips the menu.
                                        if (evt.getModifiers() == Event.META_MASK)
                                        {
                    popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
                    }
                }
            };

        String numberOfEntries = "";

        try
        {
            // If the lookup throws, the empty default remains, and the slider and text field keep
            // their initial value of 4.
            numberOfEntries = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, entryNumberKey);
        }
        catch (IMANException ex)
        {
        }


        Registry registry = Registry.getRegistry(this);
        JLabel label = new JLabel(registry.getString("mruUpdateOptions.TITLE",
                    "MRU Options"))
            {
                public void paint(Graphics g)
                {
                    Dimension d = getSize();
                    g.setColor(SystemColor.controlShadow);
                    g.fillRect(0, 0, d.width, d.height);
                    super.paint(g);
                }
            };
        Font propFont = label.getFont();
        // The title, text field and OK button share a font two points smaller than the label's
        // default.
        Font font2 = new Font(propFont.getName(), Font.PLAIN,
                propFont.getSize() - 2);
        label.setFont(font2);
        label.setForeground(SystemColor.activeCaptionText);
        purgeTextField = new JTextField(3);
        purgeTextField.setFont(font2);
        // The field only mirrors the slider, so it is disabled and changes only through the
        // slider's listener or setPurgeLimit.
        purgeTextField.setEnabled(false);
        // Limit range is 0 to 20 with a starting value of 4.
        limitSlider = new JSlider(0, 20, 4);
        limitSlider.setMajorTickSpacing(5);
        limitSlider.setMinorTickSpacing(1);
        limitSlider.setPaintLabels(true);
        limitSlider.setPaintTicks(true);
        limitSlider.setPaintTrack(true);
        limitSlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent event)
                {
                    String value = String.valueOf(limitSlider.getValue());
                    purgeTextField.setText(value);
                }
            });
        purgeTextField.setText(String.valueOf(4));
        limitSlider.setSize(200, 50);

        if (numberOfEntries.length() != 0)
        {
            // A stored count such as "10" moves the slider to 10, shows "10" and sets the limit to
            // 10; the slider clamps values outside 0 to 20, but the field and the limit keep the
            // stored number.
            int limit = (new Integer(numberOfEntries)).intValue();
            limitSlider.setValue(limit);
            purgeTextField.setText(numberOfEntries);
            maxNumberOfEntries = limit;
        }

        JButton okButton = new JButton(registry.getString("ok"));
        okButton.setFont(font2);
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt)
                {
                    // Hides the menu first, so it closes even when storing the preference then
                    // fails.
                    popupMenu.setVisible(false);

                    try
                    {
                        String strCount = purgeTextField.getText();
                        // The field text is written as the stored count, then parsed again for the
                        // in-memory limit; the entries already shown are not trimmed until the
                        // list is next rebuilt.
                        session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_all, entryNumberKey, strCount);

                        Integer count = new Integer(purgeTextField.getText());
                        maxNumberOfEntries = count.intValue();
                    }
                    catch (IMANException ex)
                    {
                        MessageBox.post(ex);
                    }
                }
            });

        JPanel slTxtSubPanel = new JPanel(new PropertyLayout());
        slTxtSubPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mruPurgeLimit")));
        slTxtSubPanel.add("1.1.left.top.preferred.preferred", limitSlider);
        slTxtSubPanel.add("1.2.left.top.preferred.preferred", purgeTextField);
        JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        contentPanel.add("top.nobind.left.top", slTxtSubPanel);
        contentPanel.add("top.nobind.center.center", okButton);


        JPanel panel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        panel.add("top", label);
        panel.add("top", new com.velnerix.util.Separator());
        panel.add("unbound", contentPanel);
        popupMenu.add("Center", panel);
        popupMenu.pack();

        // Listens on the MRU button itself, so a right press on the button opens the options menu.
        addMouseListener(menuListener);
    }


    public void initPopupWindow()
    {
        // Entries are rebuilt from the preferences before mainPanel is placed in the popup's panel
        // under the registry title.
        loadMRUEntries();

        JPanel panel = getPanel();
        setPopupTitle(Registry.getRegistry(this).getString(
                "mruButton.TITLE"));
        panel.add("Center", mainPanel);
    }


    /**
     * loads the current MRU entries.
     */
    public void loadMRUEntries()
    {
        // The button is disabled and shows a wait cursor while loading; both catch blocks fall
        // through, so the button is re-enabled and the cursor restored after a failure too.
        setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        removeAllMRUComponents();

        try
        {
            IMANPreferenceService prefServ = session.getPreferenceService();
            // Asks for both keys in a single call before each one is read on its own below.
            prefServ.getValuesSet(IMANPreferenceService.IMAN_preference_all, new String[]
                {entryKey, entryNumberKey});

            String[] tags = prefServ.getStringArray(IMANPreferenceService.IMAN_preference_all, entryKey);

            String numberOfEntries = prefServ.getString(IMANPreferenceService.IMAN_preference_all,
                    entryNumberKey);

            try
            {
                // An empty or missing count leaves the limit at 0, and then the loop below loads
                // nothing.
                if ((numberOfEntries != null) &&
                        (numberOfEntries.length() > 0))
                {
                    Integer num = new Integer(numberOfEntries);
                    maxNumberOfEntries = num.intValue();
                }
                else
                {
                    maxNumberOfEntries = 0; //set to default here
                }
            }
            catch (NumberFormatException nfe)
            {
                //bad data or corrupted file ....
                maxNumberOfEntries = 0; //set to default here
                Debug.printStackTrace("mrubutton", nfe);
            }

            // Loads no more than the smaller of the limit and the number of stored tags; with a
            // limit of 4 and 6 tags, only the first 4 are resolved.
            for (int i = 0; (i < maxNumberOfEntries) && (i < tags.length);
                    i++)
            {
                InterfaceAIFComponent component = null;

                try
                {
                    // A tag that can't be resolved is logged and skipped, so fewer entries than
                    // the limit may appear.
                    component = session.stringToComponent(tags[i]);
                    addMRUComponent((IMANComponent) component);
                }
                catch (IMANException ex)
                {
                    Debug.printStackTrace("mrubutton", ex);
                }
            }

            // Applied after the loop, so with no stored count nothing is loaded, but later inserts
            // still keep up to 4 entries.
            if (maxNumberOfEntries < 1)
            {
                maxNumberOfEntries = 4; //set default here
            }
        }
        catch (IMANException ex)
        {
            MessageBox.post(ex);
            Debug.printStackTrace("mrubutton", ex);
        }
        catch (Exception exc)
        {
            Debug.printStackTrace(exc);
            System.out.println(exc);
        }

        setEnabled(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Sets the MRU vector as preferences using unique tag values.
     * We only save the tags of the object (not the objects themselves)
     * because the concept of a mru is that it always points to the
     * last state of the component.
     */
    public void saveMRUEntries()
    {
        // Entries come back from the panel in display order, most recent first.
        Vector mruEntries = getMRUList();

        try
        {
            // Array positions match list positions; a component whose tag conversion fails leaves
            // its slot null.
            String[] entryTags = new String[mruEntries.size()];

            IMANPreferenceService prefServ = session.getPreferenceService();

            for (int i = 0; i < mruEntries.size(); i++)
            {
                try
                {
                    if (mruEntries.elementAt(i) instanceof IMANComponent)
                    {
                        entryTags[i] = session.componentToString((IMANComponent) mruEntries.elementAt(i));
                    }
                    else if (mruEntries.elementAt(i) instanceof String)
                    {
                        entryTags[i] = (String) mruEntries.elementAt(i);
                    }

                }
                catch (IMANException ex)
                {
                    Debug.printStackTrace("mrubutton", ex);
                }
            }

            // Same default as in loadMRUEntries, so the stored count is never below 1.
            if (maxNumberOfEntries < 1)
            {
                maxNumberOfEntries = 4;
            }

            // With an empty list neither preference is written, so the values stored before stay
            // as they are.
            if (entryTags.length > 0)
            {
                prefServ.setString(IMANPreferenceService.IMAN_preference_all, entryNumberKey,
                    String.valueOf(maxNumberOfEntries));
                prefServ.setStringArray(IMANPreferenceService.IMAN_preference_all, entryKey, entryTags);
            }
        }
        catch (IMANException ex)
        {
            Debug.printStackTrace("mrubutton", ex);
            MessageBox.post(ex);
        }
        catch (Exception exc)
        {
            Debug.printStackTrace(exc);
        }
    }


    /**
     * Rebuilds the whole entry list with the given component first.
     */
    public void insertMRUComponent(InterfaceAIFComponent component)
    {
        // if arg is an illegal component, ignore it
        try
        {
            // Components that are not IMANComponents or that report a runtime type are ignored,
            // and the list is left as it was.
            if ((component instanceof IMANComponent)
            && !((IMANComponent)component).isRuntimeType())
            {

                Vector mruVector = getMRUList();
                // count is how many old entries may follow the new one; with a limit of 4 and list
                // A,B,C,D, inserting E gives E,A,B,C, while inserting C keeps count 4 and gives
                // C,A,B,D because the old C is skipped.
                int count = maxNumberOfEntries;

                // Checked against the old list, before the panel is cleared below.
                if (!isMember(component))
                {
                    count--;
                }

                // mruVector already holds a copy of the old order, so the panel can be cleared and
                // rebuilt with the component first.
                removeAllMRUComponents();
                addMRUComponent(component);

                for (int i = 0; (i < mruVector.size()) && (i < count); i++)
                {
                    InterfaceAIFComponent entry = (InterfaceAIFComponent) mruVector
                            .elementAt(i);

                    // Checks the rebuilt panel, so the inserted component is not added a second
                    // time from the old list.
                    if (!isMember(entry))
                    {
                        addMRUComponent(entry);
                    }
                }


                // The panel's children changed, possibly while the popup is showing, so layout and
                // painting are redone.
                mainPanel.revalidate();
                mainPanel.repaint();
            }
        }

        catch (Exception ignored)
        {
        }
    }


    /**
     * remove an MRU component from display.
     */
    public void removeMRUComponent(InterfaceAIFComponent component)
    {
        MRUButtonComponent entry;

        // Children that are not entry buttons throw ClassCastException, which the catch swallows;
        // matching compares references, not equals.
        for (int i = 0; i < mainPanel.getComponentCount(); i++)
        {
            try
            {
                entry = (MRUButtonComponent) mainPanel.getComponent(i);

                if (component == entry.getIMANComponent())
                {
                    mainPanel.remove(entry);
                }
            }
            catch (Exception ignore)
            {
            }
        }
    }


    /**
     * remove all MRU components from display.
     */
    public void removeAllMRUComponents()
    {
        mainPanel.removeAll();
    }


    private void renderMRUEntry(MRUButtonComponent comp)
    {
        // Entries with no component keep an empty button; otherwise the text comes from the
        // component's toString and the icon from IMANTypeRenderer.
        if (comp.getIMANComponent() != null)
        {
            comp.setText(comp.getIMANComponent().toString());
            comp.setIcon(IMANTypeRenderer.getIcon(comp.getIMANComponent(),
                        false));
        }
    }

    private void renderMRUEntry(IMANComponent comp)
    {
    }


    /**
     * Updates an IMANComponent in MRU button
     */
    public void updateMRUEntry(InterfaceAIFComponent comp)
    {
        try
        {
            // The cast picks the IMANComponent overload at compile time; a comp of another type
            // throws ClassCastException, which is swallowed.
            renderMRUEntry((IMANComponent) comp);
        }
        catch (Exception ignore)
        {
        }
    }


    /**
     * Logic for default behaviour when a button is pressed.
     * Subclasses can override this to implement their behaviour
     * when clicked.
     * @param comp the component to run this on
     */
    public void invokeAction(InterfaceAIFComponent comp)
    {
        // With the session-only constructors application is null, so a click opens nothing unless
        // a subclass overrides this method.
        if ((application != null) && (comp != null))
        {
            application.open(comp);
        }
    }


    /**
     * ProcessComponentEvents for InterfaceComponentEventListeners.
     * This routine determines if any of the dispatched events concerns
     * an object currently on the mru list.
     * If so we can (a) update the list entry and (b) store the
     * new list in the preferences.
     *
    */
    public void processComponentEvents(AIFComponentEvent[] evt)
    {
        // if anything interesting happens we will want to re-write the MRU
        // preference string
        boolean DirtyBit = false;

        // Only delete and change events for listed components matter; every other event type is
        // ignored.
        for (int i = 0; i < evt.length; i++)
        {
            if ((evt[i]) instanceof AIFComponentDeleteEvent)
            {
                if (Debug.isOn("dispatcher"))
                {
                    Debug
                            .println("MRUButton:processComponentEvents recieved a delete event " +
                            "for component of tag = [" +
                            evt[i].getComponent().getKey() + "]");
                }

                InterfaceAIFComponent dComp = evt[i].getComponent();

                // Only a delete of a listed component marks the list dirty; change events
                // re-render the entry but do not trigger a save.
                if (isMember(dComp))
                {
                    this.removeMRUComponent(dComp);
                    DirtyBit = true;
                }
            }
            else if (evt[i] instanceof AIFComponentChangeEvent)
            {
                if (Debug.isOn("dispatcher"))
                {
                    Debug
                            .println("MRUButton:processComponentEvents recieved a change event " +
                            "for component of tag = [" +
                            evt[i].getComponent().getKey() + "]");
                }

                // Update the MRU entry
                InterfaceAIFComponent dComp = evt[i].getComponent();

                if (isMember(dComp))
                {
                    this.updateMRUEntry(dComp);
                }
            }
        }

        // Update the MRU preference string
        if (DirtyBit == true)
        {
            // Saves once after the whole batch, not once per event.
            this.saveMRUEntries();
        }
    }


    public Vector getMRUList()
    {
        // Builds a new Vector from the panel's entry buttons in display order; children that are
        // not entry buttons are skipped.
        Vector v = new Vector();
        MRUButtonComponent entry;

        for (int i = 0; i < mainPanel.getComponentCount(); i++)
        {
            try
            {
                entry = (MRUButtonComponent) mainPanel.getComponent(i);
                v.addElement(entry.getIMANComponent());
            }
            catch (Exception ignored)
            {
            }
        }

        return v;
    }


    /**
     * Returns the first component on the MRU list,
     * that is, the most recently used.
     */
    public IMANComponent getLatestComponent()
    {
        IMANComponent last = null;

        try
        {
            // An empty list throws an index exception, which is logged, and null is returned.
            last = (IMANComponent) getMRUList().elementAt(0);
        }
        catch (Exception ex)
        {
            Debug.printStackTrace("mrubutton", ex);
        }

        return last;
    }


    public void closeSignaled()
    {
        // The list is saved before the listener is removed, so the saved state is the last one
        // shown.
        this.saveMRUEntries();

        if (session != null)
        {
            session.removeAIFComponentEventListener(this);
        }
    }


    public void setPreferenceStr(String pref)
    {
        // The application's class takes precedence; for a class com.x.App and pref "Doc" the keys
        // become "com.x.App.DocMRUEntries" and "com.x.App.DocNumberOfMRUEntries".
        if (application != null)
        {
            entryKey = application.getClass().getName() + "." + pref +
                "MRUEntries";
            entryNumberKey = application.getClass().getName() + "." + pref +
                "NumberOfMRUEntries";
        }
        else if (session != null)
        {
            entryKey = session.getClass().getName() + "." + pref +
                "MRUEntries";
            entryNumberKey = session.getClass().getName() + "." + pref +
                "NumberOfMRUEntries";
        }
    }


    /**
     * Adds a new entry to the MRU button
     *
     */
    private void addMRUComponent(InterfaceAIFComponent component)
    {
        // Null and non-IMANComponent inputs are dropped, so every entry button holds an
        // IMANComponent.
        if ((component == null) || !(component instanceof IMANComponent))
        {
            return;
        }

        MRUButtonComponent mruComp = new MRUButtonComponent((IMANComponent) component);

        Registry registry = Registry.getRegistry(this);

        // Dragging is set up only when the registry value "enableDragAndDrop" equals "true" in any
        // letter case; it defaults to "false".
        if (registry.getString("enableDragAndDrop", "false").equalsIgnoreCase("true"))
        {
            DragHandler cs = new DragHandler();
            (new DragSource()).createDefaultDragGestureRecognizer(mruComp,
                DnDConstants.ACTION_COPY_OR_MOVE, cs);
        }

        // Entries are appended at the bottom, so callers decide the order by the order they add
        // them in.
        this.mainPanel.add("top.bind.left", mruComp);
    }


    /**
     * Returns true iff the component is on the MRU list.
     */
    private boolean isMember(InterfaceAIFComponent component)
    {
        boolean member = false;
        Vector v = getMRUList();

        try
        {
            // Vector.indexOf uses equals, unlike the reference comparison in removeMRUComponent.
            if (v.indexOf(component) >= 0)
            {
                member = true;
            }
        }
        catch (Exception ignored)
        {
        }

        return member;
    }

    public int getPurgeLimit()
    {
        return maxNumberOfEntries;
    }

    /**
     * Needs addPopupMenu to have run first, because the slider and the text field are created only
     * there.
     */
    public void setPurgeLimit(int amount)
    {
        maxNumberOfEntries = amount;
        limitSlider.setValue(maxNumberOfEntries);
        // Updates the limit and both controls; the entries shown are not trimmed until the next
        // rebuild.
        purgeTextField.setText("" + maxNumberOfEntries);
    }


    /**
     * This class represents the button corresponding to this
     * component that shows up in popups.
     */
    private class MRUButtonComponent extends JButton
    {
        private IMANComponent component;

        public MRUButtonComponent(IMANComponent c)
        {
            this.component = c;
            // Renders right after the component is stored, since renderMRUEntry reads it back
            // through getIMANComponent.
            renderMRUEntry(this);
            setMargin(new Insets(0, 0, 0, 0));
            setBorderPainted(false);
            setFocusPainted(false);
            setHorizontalAlignment(JLabel.LEFT);
            addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    MRUButtonComponent source = ((MRUButtonComponent) evt
                            .getSource());
                    // Resets the hover colours and calls postDown before invokeAction opens the
                    // component, then restores the cursor and repaints the popup window.
                    MRUButtonComponent.this.setCursor(Cursor
                            .getPredefinedCursor(Cursor.WAIT_CURSOR));
                    source.setForeground(MRUButton.this.getForeground());
                    source.setBackground(MRUButton.this.getBackground());
                    source.repaint();
                    MRUButton.this.postDown();
                    invokeAction(source.getIMANComponent());
                    MRUButtonComponent.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    MRUButton.this.getPopupWindow().repaint();
                }
            });
            addMouseListener(new MouseAdapter()
            {
                public void mouseEntered(MouseEvent evt)
                {
                    MRUButtonComponent source = ((MRUButtonComponent) evt
                            .getSource());
                    // Hover shows the hyperlink colour on the active caption background; leaving
                    // or pressing the entry restores the MRU button's own colours.
                    source.setForeground(HyperLink.FOREGROUND);
                    source.setBackground(SystemColor.activeCaption);
                    source.repaint();
                }


                public void mouseExited(MouseEvent evt)
                {
                    MRUButtonComponent source = ((MRUButtonComponent) evt
                            .getSource());
                    source.setForeground(MRUButton.this.getForeground());
                    source.setBackground(MRUButton.this.getBackground());
                    source.repaint();
                }


                public void mousePressed(MouseEvent evt)
                {
                    MRUButtonComponent source = ((MRUButtonComponent) evt
                            .getSource());
                    source.setForeground(MRUButton.this.getForeground());
                    source.setBackground(MRUButton.this.getBackground());
                    source.repaint();
                    // Stored for DragHandler, which reads it when a drag gesture follows this
                    // press.
                    selectedComponent = source.getIMANComponent();
                }
            });
        }


        public IMANComponent getIMANComponent()
        {
            return this.component;
        }
    }


    private class DragHandler implements DragGestureListener,
        DragSourceListener
    {
    public void dragGestureRecognized(DragGestureEvent evt)
        {
            // Uses the component recorded by the last mouse press, not the gesture's source; if no
            // entry has been pressed yet, no drag starts.
            IMANComponent component = selectedComponent;

            if (component != null)
            {
                // The component is wrapped in an AIFTransferable and shown with the default copy
                // cursor, and this handler receives the drag-source events.
                evt.startDrag(DragSource.DefaultCopyDrop,
                    new AIFTransferable(component), this);
            postDown();
            }
        }

        /**
         * The drag-source callbacks are required by DragSourceListener but do nothing here.
         */
        public void dragDropEnd(DragSourceDropEvent evt)
        {
        }

        public void dragEnter(DragSourceDragEvent evt)
        {
        }

        public void dragExit(DragSourceEvent evt)
        {
        }

        public void dragOver(DragSourceDragEvent evt)
        {
        }

        public void dropActionChanged(DragSourceDragEvent evt)
        {
        }
    }
}
