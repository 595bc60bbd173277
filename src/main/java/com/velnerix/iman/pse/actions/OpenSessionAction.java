/*
 * Lets the user pick a saved session file and loads it into the viewer panel. The file chooser
 * starts on a filter that accepts directories and files whose extension matches the registry's
 * session extension, with the accept-all filter still offered. The chosen path must exist; it is
 * kept in a static field as the next start location, added to the menu bar's recent session list,
 * and then run as an OpenSessionOperation through the session.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.operations.OpenSessionOperation;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplicationMenuBar;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Title:        OpenSessionAction.java
 */
public class OpenSessionAction extends AbstractAIFAction
{
    private AbstractAIFUIApplication theApp;
    private Registry reg;
    /**
     * Static, so all instances share the last opened file path; it starts as the working
     * directory.
     */
    private static String location = null;
    private class OpenSessionFileFilter extends FileFilter
    {
        /**
         * Directories always pass so the user can move between folders.
         */
        public boolean accept(File _file)
        {
            boolean rv = false;
            if(_file != null)
            {
                if(_file.isDirectory())
                {
                    rv = true;
                }
                else
                {
                    String extension = getExtension(_file);
                    // getExtension already lowercases, and equalsIgnoreCase also makes the
                    // registry value's case irrelevant.
                    if(extension != null && extension.equalsIgnoreCase(reg.getString("saveSession.extension"))) 
                        rv = true;
                }
            }
            return rv;
        }

        public String getExtension(File f)
        {
            String ext = null;
            if(f != null) 
            {
                String name = f.getName();
                int idx = name.lastIndexOf('.');
                // Excludes a dot at the start or the end: "a.ses" has idx 1 and gives "ses", while
                // ".ses" has idx 0 and gives null.
                if(idx > 0 &&  idx < name.length()-1) 
                {
                    ext = name.substring(idx+1).toLowerCase();
                } 
            }
            return ext;
        }

        public String getDescription()
        {
            return reg.getString("saveSessionFileDescription");
        }
    }

    public OpenSessionAction(AbstractAIFUIApplication _app, String _label)
    {
        super(_app, _app.getDesktop(), _label);
        theApp = _app;

        reg = Registry.getRegistry("com.velnerix.iman.pse.dialogs.dialogs");
        if (location == null) location = System.getProperty("user.dir");
    }

    public void run()
    {
        try
        {
            JFileChooser dlg = new JFileChooser(location);
            FileFilter filter = new OpenSessionFileFilter();
            dlg.addChoosableFileFilter(filter);
            // Removing and then re-adding accept-all moves it after the session filter in the
            // list; setFileFilter then selects the session filter.
            dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
            dlg.addChoosableFileFilter(dlg.getAcceptAllFileFilter());
            dlg.setFileFilter(filter);
            dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dlg.setDialogTitle(reg.getString("openSession.title"));

            if(dlg.showOpenDialog(theApp.getDesktop()) != JFileChooser.APPROVE_OPTION)
            {
                return;
            }
            File f = dlg.getSelectedFile();
            String fileName = f.getPath();
            if(!(new File(fileName).exists()))
            {
                //Don't have file to open the session from.
                MessageBox.post(new FileNotFoundException(fileName));
                return;
            }
            // Stores the full file path, not just its folder, as the next start location.
            location = fileName;
            startOpenSessionOperation(fileName);
        }
        catch(Exception e)
        {
            MessageBox.post(theApp.getDesktop(), e);
        }
    }

    private void startOpenSessionOperation(String _fileName)
    {
        OpenSessionOperation operation;
        operation = 
            new OpenSessionOperation((InterfaceBOMLineViewerApplicationPanel)theApp.getApplicationPanel(), _fileName);

        try
        {
            AbstractBOMLineViewerApplicationMenuBar menuBar = (AbstractBOMLineViewerApplicationMenuBar)theApp.getApplicationMenuBar();
            // The recent list is updated before the operation runs, so a file that then fails to
            // load still appears in it.
            menuBar.getOpenSessionMRUList().updateSessionList(_fileName);

            ((IMANSession)theApp.getSession()).performOperation(operation);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
    }
}
