/*
 * Extends the framework's open command with handling for this system's components, choosing per
 * component whether to open through a browser shell, a report command, a WebDAV-backed dataset
 * open or the inherited behaviour. The open-by-window and open-by-method overrides each test the
 * component's class or type in turn and fall back to the superclass when nothing matches. The
 * shared session field is filled lazily from the first component checked by the read-only or
 * archive tests. The static encoding name is overwritten during a dataset open and then read by
 * the URL encoder, so every instance sees the last server encoding.
 */
package com.velnerix.iman.commands.open;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentOpen;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commands.tracereport.TraceReportCommand;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.effectivity.ReleaseStatusEffectivityDialog;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * Extending AIF's OpenCommand function
 */
public class OpenCommand extends com.velnerix.aif.commands.open.OpenCommand {

    /**
     * Assigned only by the desktop constructors; the portal constructors leave it null, yet the
     * web-object, proxy-link and release-status paths pass it on or call into it.
     */
    protected AIFDesktop frame;
    /**
     * Case-sensitive suffixes: a file named "REPORT.DOC" does not match ".doc", so no WebDAV URL
     * is set for it.
     */
    private static final String[] MSOFILES = {
        ".doc", ".dot", ".xls", ".xlt", ".ppt", ".pot"
    };
    /**
     * Static and replaced by each dataset open with the session's server encoding, so it is shared
     * by all instances.
     */
    private static String encodingName = "UTF-8";

    public OpenCommand(AIFPortal portal,
            InterfaceAIFComponent comp) {
        super(portal, comp);
    }

    public OpenCommand(AIFPortal portal,
            InterfaceAIFComponent[] comps) {
        super(portal, comps);
    }

    public OpenCommand(AIFDesktop desktop,
            InterfaceAIFComponent comp) {
        super(desktop, comp);
        frame = desktop;
    }

    public OpenCommand(AIFDesktop desktop,
            InterfaceAIFComponent[] comps) {
        super(desktop, comps);
        frame = desktop;
    }

    public OpenCommand(AIFDesktop desktop,
            java.awt.Dialog dialog,
            InterfaceAIFComponent comp) {
        super(desktop, dialog, comp);
        frame = desktop;
    }

    public OpenCommand(AIFDesktop desktop,
            java.awt.Dialog dialog,
            InterfaceAIFComponent[] comps) {
        super(desktop, dialog, comps);
        frame = desktop;
    }
    /**
     * post Confirmation dialog warning the User this object is opened
     * in read only mode.
     *
     *
     * @param className of form object opened.
     * @return synchronous return for user's response.
     */
    public int postReadOnlyConfirmation(String className) {
        Registry registry = Registry.getRegistry(this);
        // Posts on the inherited desktop, not on the frame field, and hands back the dialog's
        // result unchanged.
        return(ConfirmationDialog.post(desktop,
                registry.getString("readOnly.TITLE") + " " +
                className,
                className + " " +
                registry.getString("readOnly.MSG"),
                "FormReadOnlyConfirmation"));
    }

    /**
     * Returns the component's own type when it is listed, else the first entry of its class
     * hierarchy that is listed, else null. For example, with view types {"Dataset","POM_object"}
     * and a hierarchy of {"Text","Dataset","POM_object"}, the result is "Dataset". Pseudo folders
     * always take the hierarchy path and match only when "POM_object" is listed.
     */
    protected String resolveType(String[] viewTypes, InterfaceAIFComponent comp) throws Exception {
        String viewType = null;
        Vector<String> validViewTypes = new Vector<String>();
        for (int i = 0; i < viewTypes.length; i++) {
            validViewTypes.addElement(viewTypes[i]);
        }
        // first check if type is valid
        if ((comp instanceof IMANComponentPseudoFolder) || (!validViewTypes.contains(comp.getType()))) {
            String[] typeHierarchy;
            if (comp instanceof IMANComponentPseudoFolder) {
                typeHierarchy = new String[]{"POM_object"};
            } else {
                // otherwise iterate over type hierarchy and find first match
                // in list of valid viewTypes
                typeHierarchy = ((IMANComponent) comp).getClassNameHierarchy();
            }
            for (int i = 0; i < typeHierarchy.length; i++) {
                if (validViewTypes.contains(typeHierarchy[i])) {
                    return typeHierarchy[i];
                }
            }
        } else {
            viewType = comp.getType();
        }
        return viewType;
    }

    /* Checks if the dataset or form is read only, that is, the component
     * is not ok to modify.
     */
    protected boolean isReadOnly(InterfaceAIFComponent component) {
        // return true to make Form Dialog read only.
        boolean readOnly = false;

        if (component == null) {
            return readOnly;
        }

        // Caches the component's session in the shared field, so later checks such as the archive
        // test reuse it even for other components.
        if (session == null) {
            session = component.getSession();
        }

        if (session == null || !(session instanceof IMANSession) || !(component instanceof IMANComponent)) {
            return readOnly;
        }

        // Only datasets and forms can be read-only here; every other component, and any failure
        // while asking the server, yields false.
        if ((component instanceof IMANComponentDataset) || (component instanceof IMANComponentForm)) {
            IMANComponent target = (IMANComponent) component;
            try {
                readOnly = (!target.okToModify());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return readOnly;
    }

    protected boolean isUploading(InterfaceAIFComponent component) {
        boolean writing_new = false;
        if (component == null || !(component instanceof IMANComponentDataset)) {
            return false;
        }
        // The flag comes from the dataset itself; non-datasets and null always count as not
        // uploading.
        writing_new = ((IMANComponentDataset) component).askUploadingFlag();
        return writing_new;
    }

    protected boolean openComponent(InterfaceAIFComponent comp) throws Exception {
        int i = 0;
        // Simulation process studios bypass the inherited open and are launched as an application
        // instead.
        boolean isSimulationStudio = comp.getType().equals("SimulationProcessStudio");
        if (isSimulationStudio) {
            return openApplication(comp);
        }
        return super.openComponent(comp);
    }

    protected boolean openByWindow(InterfaceAIFComponent comp) throws Exception {
        // A Web Link form opens its "url" property in the HTML shell; if no such property exists,
        // control falls through to the inherited window open.
        if (comp instanceof IMANComponentForm && comp.getType().equals("Web Link")) {
            IMANProperty ap[] = ((IMANComponentForm) comp).getFormIMANProperties();
            IMANProperty theIP = null;
            if (ap != null) {
                for (int i = 0; i < ap.length; i++) {
                    if (ap[i].getPropertyName().equals("url")) {
                        theIP = ap[i];
                        break;
                    }
                }
            }
            if (theIP != null) {
                String linkUrl = theIP.getStringValue();
                AIFShell shell = new AIFShell("text/html", linkUrl);
                shell.setFileExtension(".html");
                shell.start();

                // give the shell a couple of seconds to start
                try {
                    // Blocks the calling thread for two seconds after starting the shell before
                    // reporting success.
                    Thread.sleep(2000);
                } catch (Exception ex) {
                }
                return true;
            }

        } else if (comp instanceof IMANComponent && ((IMANComponent) comp).isTypeOf("WolfObject")) {
            String url = null;

            IMANComponentWolfObject wobj = (IMANComponentWolfObject) comp;

            // The URL is resolved from the object, the desktop frame and the session; a null
            // result is only logged.
            url = NewObjectLinkCommand.getObjCurrentUrl(wobj, frame, (IMANSession) session);

            if (url != null) {
                if (Debug.isOn("proxylink")) {
                    Debug.println("Object URL: " + url);
                }
                AIFShell shell = new AIFShell("text/html", url);
                shell.start();
                // give the shell a couple of seconds to start
                try {
                    Thread.sleep(2000);
                } catch (Exception ex) {
                }
            } else {
                if (Debug.isOn("proxylink")) {
                    Debug.println("Object URL is NULL");
                }
            }
            // Web objects report success whether or not a URL was found, so the inherited open is
            // never tried for them.
            return true;


        } else if (comp instanceof IMANComponent && ((IMANComponent) comp).isTypeOf("ExportedProxyLink")) {
            // Proxy links are handed to the trace report command in its "External" mode and
            // reported as opened.
            new TraceReportCommand(frame, new InterfaceAIFComponent[]{comp},"External");
            System.out.println("this is epl");


            return true;


        }else if (comp instanceof IMANComponentPseudoFolder) {
            // do nothing
            return false;
        }
        // Pseudo folders stop above with false; anything else unmatched uses the inherited window
        // open.
        return super.openByWindow(comp);
    }

    /**
     * Form-encodes the text and swaps "+" for "%20" so spaces fit a URL path, e.g. "My Docs"
     * becomes "My%20Docs"; a literal plus is already "%2B" and is untouched. If encoding fails,
     * the input is returned unchanged.
     */
    private String urlEncode(String in) {
        String out = in;
        try {
            out = URLEncoder.encode(in, encodingName).replaceAll("\\+", "%20");
        } catch (Exception ex) {
        }
        return out;
    }

    protected boolean openByOpenMethod(InterfaceAIFComponent comp) throws Exception {
        if (comp instanceof InterfaceAIFComponentOpen) {
            AbstractAIFUIApplication currentApp = desktop.getCurrentApplication();
            // Only datasets opened from the Explorer get a WebDAV URL; every component still ends
            // in the inherited open-by-method.
            if (currentApp instanceof ExplorerApplication && comp instanceof IMANComponentDataset) {
                // for MS Office files, pass a WebDAV url built from the
                // location in the explorer tree to the dataset
                IMANComponentDataset dataset = (IMANComponentDataset) comp;
                IMANSession session = dataset.getIMANSession();
                IMANComponentImanFile[] imanFiles = null;
                String thePropertyValue = null;
                String webdavURL = session.getUrl();
                String userId = session.getJid();
                String theFileName = null;
                // Overwrites the shared static encoding used by the URL encoder below.
                encodingName = session.getServerEncodingName();
                boolean check_ole = false;
                if (webdavURL != null) {
                    // Searching from index 8 skips the "//" after the scheme, so the first slash
                    // found ends the host part; the session URL is cut there, dropping its path,
                    // before the WebDAV context is appended.
                    int iIndex = webdavURL.indexOf('/', 8);
                    if (iIndex > 8) {
                        webdavURL = webdavURL.substring(0, iIndex);
                    }
                    // webdav is a separated context
                    webdavURL += "/tc/webdav/";
                    imanFiles = dataset.getImanFiles();
                    if (imanFiles != null && imanFiles.length > 0) {
                        // Only the first attached file's original name decides whether this is an
                        // Office file.
                        theFileName = imanFiles[0].getProperty("original_file_name");
                        if (theFileName != null) {
                            for (int i = 0; i < MSOFILES.length; i++) {
                                if (theFileName.endsWith(MSOFILES[i])) {
                                    check_ole = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (check_ole) {
                    ExplorerApplication explorer = (ExplorerApplication) currentApp;
                    AIFTreeNode node = explorer.getSelectedNode();
                    TreePath path = node.getTreePath();
                    Object prevComp = null;
                    String userLoc = "";
                    String myHome = null;
                    String itemId = null;
                    String rev = null;
                    boolean foundHome = false;
                    // Walks from the selected node up toward the root, prepending one segment per
                    // level, so the nearest item and revision are kept and later ones are ignored.
                    // The walk stops at a Home folder, at the root, or at any node that is not an
                    // item, revision, folder or dataset.
                    while (path != null) {
                        // walk through the tree
                        AIFTreeNode tn = (AIFTreeNode) path.getLastPathComponent();
                        // Assumes every node on the path holds an IMANComponent; any other
                        // component type would fail this cast.
                        IMANComponent component = (IMANComponent) tn.getComponent();
                        if (component instanceof IMANComponentItem) {
                            if (itemId == null) {
                                // The item segment is prefixed with "itemid-" so it reads as an
                                // item reference rather than a folder name.
                                itemId = "itemid-" + component.getProperty("item_id");
                                userLoc = itemId + "/" + userLoc;
                            }
                        } else if (component instanceof IMANComponentItemRevision) {
                            if (rev == null) {
                                rev = component.getProperty("item_revision_id");
                                userLoc = rev + "/" + userLoc;
                            }
                        } else if (component instanceof IMANComponentFolder) {
                            String[] props = component.getProperties(new String[]{
                                        "object_name", "owning_user"});
                            // Folder names other than Home are URL-encoded; the Home segment is
                            // built from the owning user instead.
                            String pV = props[0];
                            if (pV.equals("Home")) {
                                // Keeps the parenthesised part of the owning user, e.g. "user
                                // (u1)" gives point1 5 and point2 8, so the segment is "Home(u1)".
                                // With no parentheses both indexes are -1 and the whole value is
                                // wrapped, as "Home(user)".
                                int point1 = props[1].indexOf("(");
                                int point2 = props[1].indexOf(")");
                                if (point1 < point2) {
                                    myHome = pV + props[1].substring(point1, point2 + 1);
                                } else {
                                    myHome = pV + "(" + props[1] + ")";
                                }
                                userLoc = myHome + "/" + userLoc;
                                foundHome = true;
                                break;
                            } else {
                                userLoc = urlEncode(pV) + "/" + userLoc;
                            }
                        } else if (!(component instanceof IMANComponentDataset)) {
                            break;
                        }
                        path = path.getParentPath();
                    }
                    // Encodes the file name here, after the walk, since it is used raw above for
                    // the suffix test.
                    theFileName = urlEncode(theFileName);
                    // Without a Home folder, the folder segments are dropped. The URL then uses
                    // item and revision, as in ".../tc/webdav/itemid-000123/A/file.doc". With no
                    // item on the path, it uses at most the first 14 characters of the dataset's object
                    // string followed by the file name.
                    if (!foundHome) {
                        if (itemId != null) {
                            webdavURL += itemId + "/" + (rev == null ? "" : rev + "/") + theFileName;
                        } else {
                            String rootFolderId = dataset.getObjectString();
                            rootFolderId = rootFolderId.substring(0, Math.min(14, rootFolderId.length()));
                            webdavURL += rootFolderId + "/" + theFileName;
                        }
                    } else {
                        // userLoc already ends with "/", so the file name follows the last path
                        // segment directly.
                        webdavURL += userLoc + theFileName;
                    }
                    // Passes the built URL and the session's user id to the dataset before the
                    // inherited open runs.
                    dataset.setUrlJid(webdavURL, userId);
                }
            }
        }

        return super.openByOpenMethod(comp);
    }

    /**
     * Every return in this method yields true; outside V7 mode it returns before any dialog, and a
     * failure while checking the mode is only reported.
     */
    protected boolean isReleased(Vector prevEffectivities) {
        // when not in V7 mode, return true without showing the dialog
        try {
            if (!((IMANSession) session).isInV7Mode()) {
                return true;
            }
        } catch (Exception e) {
            MessageBox.post(e);
        }

        // Copies the vector into a typed array; each element must be a release status or the cast
        // fails.
        IMANComponentReleaseStatus[] statuses = new IMANComponentReleaseStatus[prevEffectivities.size()];
        for (int i = 0; i < statuses.length; i++) {
            statuses[i] = (IMANComponentReleaseStatus) prevEffectivities.get(i);
        }

        // Relies on the frame field set by a desktop constructor and on the current application
        // being an IMAN application.
        AbstractIMANApplication application = (AbstractIMANApplication) frame.getCurrentApplication();
        ReleaseStatusEffectivityDialog dlg;
        try {
            dlg = new ReleaseStatusEffectivityDialog(statuses, frame, application);
        } catch (IMANException ex) {
            MessageBox.post(ex, true);
            // If the dialog cannot be built, the error is shown and the open still goes ahead.
            return true;
        }
        dlg.run();
        return true;
    }

    protected boolean isArchived(InterfaceAIFComponent component) {
        boolean archived = false;
        if (component == null) {
            return archived;
        }
        if (session == null) {
            session = component.getSession();
        }
        if (session == null || !(session instanceof IMANSession) || !(component instanceof IMANComponent)) {
            return archived;
        }
        // A dataset or form counts as archived when its "archive_date" property is non-empty;
        // failures to read it leave the result false.
        if ((component instanceof IMANComponentDataset) || (component instanceof IMANComponentForm)) {
            IMANComponent target = (IMANComponent) component;
            try {
                String s = target.getProperty("archive_date");
                if (s != null && s.length() > 0) {
                    archived = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return archived;
    }
}
