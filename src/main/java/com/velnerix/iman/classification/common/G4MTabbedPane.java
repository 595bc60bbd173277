package com.velnerix.iman.classification.common;

import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * G4MTabbedPane, shows entries described by the '<tabName>.ENTRIES' definition inside the
 * resource file. This key is a suffix, the actual entries are described by prefixing this string.
 *
 */
public class G4MTabbedPane extends JTabbedPane implements InterfaceG4MModeListener {
    /**
     * Context supplying the registry and receiving the active view and mode changes.
     */
    private AbstractG4MContext m_context;
    private String m_tabName;
    private String[] m_entries;

    /**
     * G4MTabbedPane, constructor
     * 
     * @param context - the context of this
     * @param tabName - registry prefix of this tabbed pane
     */
    public G4MTabbedPane(AbstractG4MContext context, String tabName) {
        // Entries come from "<tabName>.ENTRIES". They must be set before initialise, because
        // loadEntries walks m_entries.
        m_entries  = context.getRegistry().getStringArray(tabName + ".ENTRIES");
        initialise(context, tabName);
    }

    /**
     * Creates a structure of tabs from the given entries. Inside the registry one
     * can define entries which will be used to identify the necessary information.
     * 
     * Preconditon entries [] used to identify which tabs should created. The structure to identify
     * all necessary entries is made of a suffixed and prefixed section. Necessary tags inside the
     * section are
     * 
     * -<prefix>.ICON (icon displayed at the tab) -<prefix>.NAME (name displayed at tab) -<prefix>.TIP
     * (tooltip of tab) -<prefix>.CLASS (class name, used in Instancer.newInstanceEx) -
     * <prefix>.ENABLED (initial enabled state of the tab)
     * 
     * @param context - AbstractG4MContext
     * @param prefix - String prefix before given entry from array
     * @param entries - array of entries
     */
    public G4MTabbedPane(AbstractG4MContext context, String prefix, String[] entries) {
        m_entries = entries;
        initialise(context, prefix);
    }

    private void initialise(AbstractG4MContext context, String prefix) {
        m_context = context;
        m_tabName = prefix;
        // A margin of 0, the default, leaves the pane's border unchanged.
        int margin = m_context.getRegistry().getInt(m_tabName + ".MARGIN", 0);
        if (margin != 0) {
            setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        }
        loadEntries();
        m_context.addG4MModeListener(this);

        // Registered after loadEntries, so building the tabs does not report views to the context.
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                m_context.setActiveUIFView(getSelectedComponent());
            }
        });
        // Reports the initially selected tab to the context without waiting for a user selection.
        fireStateChanged();
    }

    /**
     * @param nameToEntry name of the entry to look for
     * @return index of the entry, or -1 if it is not found
     */
    public int indexOfEntry(String nameToEntry) {
        int result = -1;

        // Returns the first match. Tab positions equal entry positions, because loadEntries adds
        // exactly one tab per entry in order.
        for (int n = 0; n < m_entries.length; n++) {
            if (m_entries[n].equals(nameToEntry)) {
                result = n;
                break;
            }
        }
        return result;
    }

    private void loadEntries() {
        for (int n = 0; n < m_entries.length; n++) {
            addG4MTab(n, m_entries[n]);
        }
    }

    /**
     * @param pos index of the new tab
     * @param entry entry name used to build the registry keys
     */
    private void addG4MTab(int pos, String entry) {
        Object tab;
        Registry reg = m_context.getRegistry();
        // For tab name "main" and entry "find", the keys read are "main.find.ICON",
        // "main.find.NAME", and so on.
        String tabPath = m_tabName + "." + entry;
        ImageIcon icon = reg.getImageIcon(tabPath + ".ICON");
        String tabName = reg.getString(tabPath + ".NAME");
        String className = reg.getString(tabPath + ".CLASS");
        String tooltip = reg.getString(tabPath + ".TIP", "");
        boolean isActive = reg.getBoolean(tabPath + ".ENABLED", true);

        try {
          
            // Nested panes get the context plus their own ".DEFNAME" prefix. The tabbed pane check
            // needs the leading dot, the split pane check does not.
            if (className.endsWith(".G4MTabbedPane") || className.endsWith("G4MSplitPane")) {
                String sName = reg.getString(tabPath + ".DEFNAME");
                tab = Instancer.newInstanceEx(className, new Object[] { m_context, sName});
            } else if (className.endsWith("G4MViewerPanel")) {
                String sName = reg.getString(tabPath + ".TYPE");
                tab = Instancer.newInstanceEx(className, new Object[] { m_context, sName});
            } else {
                // Any other class is built from the context alone.
                tab = Instancer.newInstanceEx(className, m_context);
            }
            addTab(tabName, icon, (Component) tab);
            // pos equals the index addTab just used, because tabs are only ever appended in entry
            // order.
            setToolTipTextAt(pos, tooltip);
            setEnabledAt(pos, isActive);
            if (tab instanceof InterfaceG4MTabbedChild) {
                ((InterfaceG4MTabbedChild)tab).setTabbedContainerInfo(this, pos);
            }
        } catch (Exception e) {
            // A tab is still added on failure, so later tab indices stay aligned with m_entries.
            // This tab keeps the default tooltip and enabled state.
            addTab(tabName, icon, new JLabel("Can't load " + className + ">>>" + e + "<<<"));
        }
    }

    /**
     * @param entry name of the entry
     * @param enabled new enabled state of the matching tabs
     */
    protected void setEnabled(String entry, boolean enabled) {
        // Unlike indexOfEntry, this updates every tab whose entry matches, so duplicate entries
        // all change.
        for (int n = 0; n < m_entries.length; n++) {
            if (m_entries[n].equals(entry)) {
                setEnabledAt(n, enabled);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.velnerix.iman.classification.common.InterfaceG4MModeListener#modeChanged()
     */
    public void modeChanged() {
        int tabCount = getComponentCount();
        int currentTab = getSelectedIndex();
        
        boolean enabled = true;
        // Modes 4 and 8 disable every tab except the selected one; any other mode enables them.
        switch (m_context.getMode()) {
        case 4:
        case 8:
            enabled = false;
        }
        
        // The selected tab is skipped, so it stays usable. With no selection, currentTab is -1,
        // the first loop is empty and the second covers every tab.
        for (int n = 0; n < currentTab; n++) {
            setEnabledAt(n, enabled);
        }
        for (int n=currentTab+1; n < tabCount; n++) {
            setEnabledAt(n, enabled);
        }
    }
}
