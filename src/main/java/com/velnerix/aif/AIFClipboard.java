package com.velnerix.aif;

import com.velnerix.aif.common.AIFXMLTransferable;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentExpirationEvent;
import com.velnerix.aif.kernel.AIFComponentTempProxyLink;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Vector;

/**
 * <P>
 * The clipboard is used to buffer one or more InterfaceAIFComponents for copy
 * or cut operations. The clipboard is automatically populated by the clipboard
 * button and the 'edit' menu selections in the desktop. The clipboard buffer
 * contains a vector, and this class adds an ability to manage this vector.
 * </P>
 *
 * @see com.velnerix.aif.common.AIFClipboardButton
 * @see java.awt.datatransfer.Clipboard
 */
public class AIFClipboard extends Clipboard
implements InterfaceAIFComponentEventListener {

    PropertyChangeSupport propSup = new PropertyChangeSupport(this);
    private Clipboard sysClip = null;
    Vector sessions = new Vector();
    protected static final String CLIPBOARD_CONTENT_CHANGE = "ClipboardContentChange";
    protected static final String CLIPBOARD_CONTENT_DELETE = "ClipboardContentDelete";
    protected boolean deleteEventFlag = false;

    /**
     * Constructor.
     *
     * @param name the clipboard's name.
     */
    public AIFClipboard(String name) {
        super(name);
        // A temporary Frame exists only to reach the Toolkit. The system clipboard is fetched once
        // here and reused for every later copy out.
        Frame hackFrame = new Frame();
        Toolkit tk = hackFrame.getToolkit();
        sysClip = tk.getSystemClipboard();
        hackFrame = null;
    } // EOM

    /**
     * <P>
     * Overridden setContents() of the Clipboard class. If an acceptable data
     * object was set to the clipboard, the System's clipboard is also set
     * using the URI(s) of the objects contained in the clipboard.
     * </P>
     *
     * @param contents The trasferable object which contains data that has to be
     * kept inside the clipboard
     * @param owner The object that was responsible for setting this
     * transferable object in the clipboard.
     */
    @Override
    public synchronized void setContents(Transferable contents, ClipboardOwner owner) {
        // Capture the old contents before super.setContents replaces them, so listeners get both
        // old and new values. PropertyChangeSupport fires nothing when they are equal and
        // non-null.
        Transferable tTemp = getContents(owner);
        super.setContents(contents, owner);
        // deleteEventFlag is set by processComponentEvents, so contents rebuilt after a delete or
        // expiry are reported as CLIPBOARD_CONTENT_DELETE. It is reset right after firing, so the
        // next ordinary set reports a change.
        if (deleteEventFlag) {
            propSup.firePropertyChange(CLIPBOARD_CONTENT_DELETE, tTemp, contents);
        }
        else {
            propSup.firePropertyChange(CLIPBOARD_CONTENT_CHANGE, tTemp, contents);
        }
        deleteEventFlag = false;
        // Sessions are re-synced on every set, so this clipboard listens exactly to the sessions
        // of the components it holds.
        setSessionListeners(contents);
        passURLToSysClip(contents, owner);
    } // EOM

    /**
     * <P>
     * Overridden setContents() of the Clipboard class. If an acceptable data
     * object was set to the clipboard, the System's clipboard is also set
     * using the URI(s) of the objects contained in the clipboard. If the
     * boolean modifySysClip flag is falsd, the System clipboard contents will
     * remain untouched.</P>
     *
     * @param contents The trasferable object which contains data that has to be
     * kept inside the clipboard
     * @param owner The object that was responsible for setting this
     * transferable object in the clipboard.
     * @param modifySysClip boolean flag that indicates if the system clipboard
     * should be touched.
     */
    public synchronized void setContents(Transferable contents, ClipboardOwner owner, boolean modifySysClip) {
        Transferable tTemp = getContents(owner);
        super.setContents(contents, owner);
        if (deleteEventFlag) {
            propSup.firePropertyChange(CLIPBOARD_CONTENT_DELETE, tTemp, contents);
        }
        else {
            propSup.firePropertyChange(CLIPBOARD_CONTENT_CHANGE, tTemp, contents);
        }
        deleteEventFlag = false;
        setSessionListeners(contents);
        // With modifySysClip false, the system clipboard keeps whatever it held before.
        if (modifySysClip) {
            passURLToSysClip(contents, owner);
        }
    } // EOM

    /**
     * Parses the objects in the clipboard into a vector of objects.
     *
     * @return java.util.Vector
     */
    public Vector toVector() {
        // Returns null for an empty clipboard, or when the contents do not offer a flavor whose
        // representation class is Vector. Callers treat null as "no components".
        if (contents != null) {
            try {
                return (Vector)contents.getTransferData(new DataFlavor((vectorClass == null) ? (vectorClass = classForName("java.util.Vector")) : vectorClass, "AIF Vector"));
            }
            catch (UnsupportedFlavorException ufe) {
                return null;
            }
            catch (IOException ioe) {
                return null;
            }
        }
        else {
            return null;
        }
    } // EOM
    /**
     * Lazily cached Vector class. Concurrent first use only repeats the lookup, since
     * Class.forName returns the same Class each time.
     */
    static Class vectorClass;

    public synchronized void addChangeListener(PropertyChangeListener l) {
        propSup.addPropertyChangeListener(l);
    } // EOM

    public synchronized void removeChangeListener(PropertyChangeListener l) {
        propSup.removePropertyChangeListener(l);
    } // EOM

    /**
     * <P>
     * Passes the URL of the components contained in the clipboard to the System
     * clipboard. The URL are only set if the object implements the
     * com.velnerix.aif.kernel.InterfaceAIFComponent interface, and is NOT an
     * AIFComponentTempProxyLink.
     * </P>
     *
     * @param contents The trasferable object in the Clipboard.
     * @param owner The object that owns the data set in the System clipboard.
     */
    private void passURLToSysClip(Transferable contents, ClipboardOwner owner) {
        // toVector reads the contents just installed by super.setContents, not the argument. If it
        // yields null, the system clipboard is left untouched.
        Vector vTemp = toVector();
        String lineSep = System.getProperty("line.separator");
        if (vTemp == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        int size = vTemp.size();
        Vector compLst = new Vector();
        for (int i = 0; i < size; i++) {
            // A separator is added before every element after the first, even when that element is
            // skipped. For example [comp1, proxy, comp2] gives "url1", two separators, then
            // "url2".
            if (i > 0) {
                buffer = buffer.append(lineSep);
            }
            try {
                if ((vTemp.elementAt(i) instanceof InterfaceAIFComponent) && !(vTemp.elementAt(i) instanceof com.velnerix.aif.kernel.AIFComponentTempProxyLink)) {
                    // If getWebURL throws, that element is left out of compLst and the copy
                    // carries on with the rest.
                    buffer = buffer.append(((InterfaceAIFComponent)vTemp.elementAt(i)).getWebURL());

                    compLst.add(vTemp.elementAt(i));
                }
            }
            catch (Exception error) {
            }
        }
        // With no eligible component, the system clipboard is not replaced.
        if (compLst.isEmpty()) {
            return;
        }

        String xmlData = null;
        try {
            // The XML flavor is optional. Without it the system clipboard gets only the URL text.
            xmlData = (String)contents.getTransferData(AIFXMLTransferable.XML_Flavor);
        }
        catch (Exception e) {
            xmlData = null;
        }
        AIFXMLTransferable transferable = new AIFXMLTransferable(xmlData, buffer.toString());
        // The owner is passed through, so it is the party told when the system clipboard is later
        // taken over.
        sysClip.setContents(transferable, owner);
    } // EOM

    /**
     * This routine makes sure that this class is listening to all sessions for
     * properties for the components in the Clipboard.
     *
     * @param  contents    The transferable object in the Clipboard.
     */
    private void setSessionListeners(Transferable contents) {
        Vector compList = toVector();
        if (compList == null) {
            compList = new Vector();
        }
        // Iterate over a copy, because sessions is modified inside the loop.
        Vector tTemp = (Vector)sessions.clone();
        int i, j, fSize;
        AbstractAIFSession tSess;
        boolean sFound;
        // Check to see if any of the current sessions have no more
        // components in the Clipboard, and if so,,
        //check the session out!
        for (i = 0, fSize = tTemp.size(); i < fSize; i++) {
            tSess = (AbstractAIFSession)tTemp.elementAt(i);
            for (sFound = false, j = 0; j < compList.size(); j++) {
                if ((compList.elementAt(j) instanceof InterfaceAIFComponent) && ((InterfaceAIFComponent)compList.elementAt(j)).getSession() == tSess) {
                    sFound = true;
                    break;
                }
            }
            // No clipboard component belongs to this session any more, so stop listening to it.
            if (!sFound) {
                // We can checkout this session!
                sessions.removeElement(tSess);
                tSess.removeAIFComponentEventListener(this);
            }
        }
        // Register each new session once. The contains check keeps this clipboard from being added
        // twice as a listener.
        for (i = 0; i < compList.size(); i++) {
            if (compList.elementAt(i) instanceof InterfaceAIFComponent) {
                tSess = ((InterfaceAIFComponent)compList.elementAt(i)).getSession();
                if (!sessions.contains(tSess)) {
                    sessions.addElement(tSess);
                    tSess.addAIFComponentEventListener(this);
                }
            }
        }
    } // EOM

    /**
     * Address the component events that are passed to this class.
     *
     * @param processEvent
     */
    public void processComponentEvents(AIFComponentEvent[] processEvent) {
        // Deleted or expired components are dropped from the clipboard. All events are gathered
        // and applied with one setContents, so listeners see a single delete notification.
        int i;
        boolean changed = false;
        Vector compList = toVector();
        if (compList == null) {
            return;
        }
        for (i = 0; i < processEvent.length; i++) {
            if ((processEvent[i] instanceof AIFComponentDeleteEvent) || (processEvent[i] instanceof AIFComponentExpirationEvent)) {
                InterfaceAIFComponent comp = processEvent[i].getComponent();
                if (compList.contains(comp)) {
                    deleteEventFlag = true;
                    compList.removeElement(comp);
                    changed = true;
                }
            }
        }
        if (changed) {
            // owner is the inherited Clipboard field, so the current owner stays. Through
            // setContents this also refreshes session listeners and the system clipboard.
            setContents(new AIFTransferable(compList), owner);
        }
    }

    /**
     * Removes the contents from the clipboard.
     */
    public void clearClipboard() {
        // With null contents, toVector returns null. The system clipboard is therefore left as it
        // was, and this clipboard stops listening to all sessions.
        setContents(null, null);
    } // EOM

    /**
     * Indicates whether the Clipboard is empty ( doesn't contain anything )
     */
    public boolean isEmpty() {
        Vector list;
        // Also true when the contents do not offer the AIF vector flavor.
        if (contents == null) {
            return true;
        }
        else if ((list = toVector()) == null || list.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers such as toVector need no
     * extra catch.
     */
    static Class classForName( String className) {
        try {
            return Class.forName( className);
        }
        catch( ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( ex);
        }
    }

} // EOC
