/*
 * Keeps a most-recently-used list of session file paths for a menu, stored in user preferences
 * under a list key and a count key. The constructor reads the entry limit once for the whole
 * class, through shared statics, and loads the stored paths whose files still exist.
 * updateMRUEntries turns those paths into menu items that open the chosen session. Opening a
 * session moves its path to the front, trims the list to the limit and writes it back to
 * preferences.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.operations.OpenSessionOperation;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplicationMenuBar;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class OpenSessionMRUList
{
    private static String entryKey = "com.velnerix.iman.pse.PSEApplication.SessionMRUEntries";
    private static String entryNumberKey = "com.velnerix.iman.pse.PSEApplication.NumberOfSessionMRUEntries";
    private static int maxNumberOfEntries = 4;
    /**
     * Shared by all instances: once set, the count preference is not read again, even if parsing
     * it failed.
     */
    private static String purgeLimit = null;
    private static IMANPreferenceService prefs = null;

    private JMenu menu;
    private IMANSession session;
    private AbstractBOMLineViewerApplication theApp;
    private String[] mruEntryList;
    /**
     * In-memory MRU order, newest first, no longer than maxNumberOfEntries after each update.
     */
    private Vector filteredList = null;

    public OpenSessionMRUList(JMenu menu, AbstractBOMLineViewerApplication theApp)
    {
        this.theApp = theApp;
        session = (IMANSession) theApp.getSession();
        this.menu = menu;

        try
        {
            if (prefs == null)
                prefs = session.getPreferenceService();
            if (purgeLimit == null)
            {
                purgeLimit = prefs.getString(IMANPreferenceService.IMAN_preference_all, entryNumberKey);
                maxNumberOfEntries = Integer.valueOf(purgeLimit).intValue();
            }
        }
        catch (NumberFormatException nfe)
        {
            // A non-numeric count falls back to four entries, while a preference service error
            // keeps the current value.
            maxNumberOfEntries = 4;
            Debug.printStackTrace("mrubutton", nfe);
        }
        catch (IMANException ime)
        {}

        initList();
    }

    public void initList()
    {
        // A fresh vector on each call, so re-initialising discards the in-memory order and reloads
        // from preferences; the argument is only an initial capacity.
        filteredList = new Vector(maxNumberOfEntries);
        createFilteredList();
    }

    private void createFilteredList()
    {
        // The menu is emptied here but refilled only by updateMRUEntries.
        menu.removeAll();
        try
        {
            mruEntryList = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, entryKey);

            // Only the first maxNumberOfEntries stored paths are examined, and missing files are
            // dropped. For example, with limit 4 and stored a, b (deleted), c, d, e, the result is
            // a, c, d.
            for (int i = 0;
                 i < maxNumberOfEntries && i < mruEntryList.length; i++)
            {
                try
                {
                    if (new File(mruEntryList[i]).exists())
                        filteredList.add(mruEntryList[i]);
                }
                catch (Exception e)
                {
                    MessageBox.post(e);
                }
            }
        }
        catch (IMANException ime)
        {
            MessageBox.post(ime);
            Debug.printStackTrace("mrubutton", ime);
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            Debug.printStackTrace(ex);
        }
    }

    public void updateMRUEntries(AbstractBOMLineViewerApplication theApp)
    {
        // Rebuilds the menu from filteredList, then registers it with the application menu bar
        // under openBookmarkAction; the menu bar comes from the parameter, not the field.
        menu.removeAll();
        JMenuItem item1;
        try
        {
            String[] sortedMruEntryList = (String[]) filteredList.toArray(new
                String[filteredList.size()]);

            for (int i = 0; i < maxNumberOfEntries &&
                 i < sortedMruEntryList.length; i++)
            {
                try
                {
                    // Each file is checked again because it may have been removed since loading.
                    if (new File(sortedMruEntryList[i]).exists())
                    {
                        item1 = new JMenuItem(sortedMruEntryList[i]);
                        menu.add(item1);
                        item1.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent ev)
                            {
                                JMenuItem itm = (JMenuItem) ev.getSource();
                                // The item text is the full path, so it is passed straight to the
                                // open operation.
                                startOpenSessionOperation(itm.getText());
                            }
                        });
                    }
                }
                catch (Exception ex)
                {
                    MessageBox.post(ex);
                }
            }
            ( (AbstractBOMLineViewerApplicationMenuBar) theApp.
             getApplicationMenuBar()).addMenuItem(menu, "openBookmarkAction");
        }
        catch (Exception extm)
        {
            MessageBox.post(extm);
            Debug.printStackTrace(extm);
        }
    }

    /**
     * Moves the path to the front, drops the oldest entry past the limit, then saves. Example with
     * limit 4: a, b, c, d plus e gives e, a, b, c, and plus c gives c, a, b, d. The menu is not
     * rebuilt here.
     */
    public void updateSessionList(String sessionFile)
    {
        if (filteredList.contains(sessionFile))
            filteredList.remove(sessionFile);
        filteredList.add(0, sessionFile);
        if (filteredList.size() > maxNumberOfEntries)
            filteredList.remove(filteredList.lastElement());
        saveMRUEntries();
    }

    public void saveMRUEntries()
    {
        try
        {
            String[] newList = new String[filteredList.size()];
            for (int i = 0; i < filteredList.size(); i++)
                newList[i] = (String) filteredList.elementAt(i);

            // The count key is rewritten with the current limit, not with the list length.
            prefs.setString(IMANPreferenceService.IMAN_preference_all, entryNumberKey, String.valueOf(maxNumberOfEntries));
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, entryKey, newList);
        }
        catch (IMANException iee)
        {
            Debug.printStackTrace("mrubutton", iee);
            MessageBox.post(iee);
        }
        catch (Exception ex)
        {
            Debug.printStackTrace(ex);
        }
    }

    private void startOpenSessionOperation(String sessionFile)
    {
        OpenSessionOperation op = new OpenSessionOperation(
            (InterfaceBOMLineViewerApplicationPanel) theApp.
            getApplicationPanel(), sessionFile);

        try
        {
            // The list is updated before the operation runs, so the path moves to the front even
            // if opening fails.
            updateSessionList(sessionFile);
            ( (IMANSession) theApp.getSession()).performOperation(op);
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * The returned list has no menu items until updateMRUEntries is called.
     */
    public static OpenSessionMRUList addOpenSessionMenuItems (JMenu openSessionsMenu,
                                                              AbstractBOMLineViewerApplication theApp)
    {
        return (new OpenSessionMRUList(openSessionsMenu, theApp));
    }
}
