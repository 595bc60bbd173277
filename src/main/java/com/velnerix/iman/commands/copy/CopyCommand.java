/*
 * Turns a selection into a copy operation and runs it on the session. Each constructor validates
 * its input with checkInputParameters, which warns and yields null for an empty or invalid
 * selection; the context-array form also maps external objects through the user-exit service.
 * getRealObjects then swaps published objects for their local copies and cancels the copy if any
 * are still remote. Only when a non-null array survives both steps are the session and operation
 * set, and executeCommand does nothing otherwise.
 */
package com.velnerix.iman.commands.copy;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.importremote.ImportRemoteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * Executes the copy operation on the selected components
 *
 * @see	AbstractAIFCommand
 */
public class CopyCommand extends AbstractAIFCommand
{
    /**
     * Stays null whenever validation or import resolution rejects the selection; executeCommand
     * checks it before use.
     */
    private CopyOperation operation = null;
    /**
     * Taken from the first resolved component, and also overwritten by startMappingOperation with
     * the session of the component being mapped.
     */
    private AbstractAIFSession session = null;

    /**
     * The class name is passed to Instancer with the resolved array as its single argument, so a
     * subclass can override this to run another operation; the result is cast to CopyOperation, so
     * the named class must extend it.
     */
    protected String getCopyOperationClass() {
        return "com.velnerix.iman.commands.copy.CopyOperation";
    }

    /**
     * All four constructors follow the same path; the single-target forms wrap their argument in a
     * one-element array first.
     */
    public CopyCommand(AIFComponentContext[] targets) {
        InterfaceAIFComponent[] realObjects = checkInputParameters(targets);
        realObjects = getRealObjects(realObjects);
        if(realObjects != null) {
            // The session of the first element is used for the whole operation, whatever sessions
            // the other elements belong to.
            session = realObjects[0].getSession();
            operation = (CopyOperation)Instancer.newInstance(getCopyOperationClass(), new Object[]{realObjects});
        }
    }
    public CopyCommand(AIFComponentContext target) {
        InterfaceAIFComponent[] realObjects = checkInputParameters(new AIFComponentContext[] {target});
        realObjects = getRealObjects(realObjects);
        if(realObjects != null) {
            session = realObjects[0].getSession();
            operation = (CopyOperation)Instancer.newInstance(getCopyOperationClass(), new Object[]{realObjects});
        }
    }
    public CopyCommand(InterfaceAIFComponent[] targets) {
        InterfaceAIFComponent[] realObjects = checkInputParameters(targets);
        realObjects = getRealObjects(realObjects);
        if(realObjects != null) {
            session = realObjects[0].getSession();
            operation = (CopyOperation)Instancer.newInstance(getCopyOperationClass(), new Object[]{realObjects});
        }
    }
    public CopyCommand(InterfaceAIFComponent target) {
        InterfaceAIFComponent[] realObjects = checkInputParameters(new InterfaceAIFComponent[] {target});
        realObjects = getRealObjects(realObjects);
        if(realObjects != null) {
            session = realObjects[0].getSession();
            operation = (CopyOperation)Instancer.newInstance(getCopyOperationClass(), new Object[]{realObjects});
        }
    }

    /**
     * Performs the copy operation.
     *
     * @throws Exception thrown if the command can't be executed
     */
    @Override
    protected void executeCommand() throws Exception
    {
        // Null means the selection was rejected, failed, or was deferred to Import Remote, and in
        // each case the user has already been shown a message or dialog, so the command ends
        // quietly.
        if(operation == null)
            return;
        session.performOperation(operation);
    }

    /** 
     * Verify the parameters.
     */
    private InterfaceAIFComponent[] checkInputParameters(AIFComponentContext[] selectedTargets) {
        // Unlike the component-array overload, this one also resolves external objects: each is
        // replaced by the result of startMappingOperation, and the whole selection is rejected if
        // any mapping yields null. A null context or a null component aborts with a warning; the
        // result keeps the input order.
        Vector realObjects = new Vector();
        Registry registry = Registry.getRegistry(this);
        if(selectedTargets == null || selectedTargets.length == 0) {
            MessageBox box = new MessageBox(registry.getString("noObjectsSelected"), registry.getString("copyNoSelection.TITLE"), MessageBox.WARNING);
            box.setModal(true);
            box.setVisible(true);
            return null;
        }
        for(int i=0; i<selectedTargets.length; i++) {
            boolean check = false;
            InterfaceAIFComponent component = selectedTargets[i] == null ? null : selectedTargets[i].getComponent();
            if(selectedTargets[i] == null || component == null) {
                MessageBox box = new MessageBox(registry.getString("invalidSelection"), registry.getString("error.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return null;
            }
            // For IMAN components the type hierarchy is asked; an IMANException leaves check
            // false, so the type-name comparison below still decides.
            if(component instanceof IMANComponent) {
                IMANComponent aComponent = (IMANComponent)component;
                try {
                    check = aComponent.isTypeOf("ExternalObject");
                } catch(IMANException ime) {

                }
            }
            if(check || component.getType().equals("ExternalObject")) {
                IMANComponent aComponent = (IMANComponent)component;
                aComponent = startMappingOperation(aComponent);
                if(aComponent != null) {
                    realObjects.addElement(aComponent);
                } else {
                    MessageBox box = new MessageBox(registry.getString("invalidSelection"), registry.getString("error.TITLE"), MessageBox.WARNING);
                    box.setModal(true);
                    box.setVisible(true);
                    return null;
                }
            } else
                realObjects.addElement(component);
        }
        if(realObjects.size() == 0) {
            MessageBox box = new MessageBox(registry.getString("invalidSelection"), registry.getString("error.TITLE"), MessageBox.WARNING);
            box.setModal(true);
            box.setVisible(true);
            return null;
        }
        int size = realObjects.size();
        InterfaceAIFComponent[] newObjects = new InterfaceAIFComponent[size];
        for(int i=0; i<size; i++)
            newObjects[i] = (InterfaceAIFComponent)realObjects.elementAt(i);
        return newObjects;
    }

    /**
     * For direct components only null entries are rejected; external objects pass through
     * unmapped, and the same array is returned.
     */
    private InterfaceAIFComponent[] checkInputParameters(InterfaceAIFComponent[] selectedTargets) {
        Registry registry = Registry.getRegistry(this);
        if(selectedTargets == null || selectedTargets.length == 0) {
            MessageBox box = new MessageBox(registry.getString("noObjectsSelected"), registry.getString("copyNoSelection.TITLE"), MessageBox.WARNING);
            box.setModal(true);
            box.setVisible(true);
            return null;
        }
        for(int i=0; i<selectedTargets.length; i++) {
            if(selectedTargets[i] == null) {
                MessageBox box = new MessageBox(registry.getString("invalidSelection"), registry.getString("error.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return null;
            }
        }
        return selectedTargets;
    }

    /**
     * Splits the selection into local components and published objects still remote. Non-IMAN
     * components and IMAN components of other types pass through unchanged; a PublishedObject is
     * replaced by its local copy when getObjectIfLocal finds one. If any remain remote, nothing is
     * copied. Example: selecting A (ordinary) and P (published, not imported) gives realObjects
     * [A] and importTargets [P], so null is returned.
     */
    private InterfaceAIFComponent[] getRealObjects(InterfaceAIFComponent[] selectedTargets) {
        if(selectedTargets == null || selectedTargets.length == 0) {
            return null;
        }
        int numObjects = selectedTargets.length;
        Vector realObjects = new Vector();
        Vector importTargets = new Vector();
        IMANImportExportService importExportService = null;
        IMANSession session = null;
        try {
            for (int i=0; i<numObjects; i++) {
                if (selectedTargets[i] instanceof IMANComponent) {
                    if (selectedTargets[i].getType().equals("PublishedObject")) {
                        IMANComponent localObject;
                        IMANComponent remoteObject = (IMANComponent) selectedTargets[i];
                        // The session and import/export service are looked up once, from the first
                        // published object, and reused for the rest.
                        if (session == null) {
                            session = (IMANSession) remoteObject.getSession();
                            importExportService = session.getImportExportService();
                        }
                        if (importExportService == null) {
                            MessageBox.post("Fail to get the ImportExportService", "Error", MessageBox.ERROR);
                            return null;
                        }
                        localObject  = importExportService.getObjectIfLocal(remoteObject);
                        if (localObject != null) {
                            realObjects.addElement(localObject);
                        } else {
                            importTargets.addElement(remoteObject);
                        }
                    } else {
                        realObjects.addElement(selectedTargets[i]);
                    }
                } else {
                    realObjects.addElement(selectedTargets[i]);
                }
            }
        } catch (Exception e) {
            // An exception from any element, such as from getType or getObjectIfLocal, discards
            // the entire selection.
            MessageBox.post(e);
            return null;
        }

        if (importTargets.size() > 0) {
            int answer = ConfirmationDialog.post("Remote Import", "One or more objects are not imported yet, so they cannot be copied.\nDo you want to start Import Remote to import them?");
            if(answer == ConfirmationDialog.YES) {
                int numImports = importTargets.size();
                AIFComponentContext[] theImports = new AIFComponentContext[numImports];
                for(int i=0; i<numImports; i++)
                    theImports[i] = new AIFComponentContext(null, (InterfaceAIFComponent)importTargets.elementAt(i), "context");
                try {
                    ImportRemoteCommand importRemoteCommand = new ImportRemoteCommand(theImports);
                    // Runs modally, so the import is finished or dismissed before null is
                    // returned; even after a successful import this command copies nothing.
                    importRemoteCommand.executeModal();
                } catch (Exception e) {
                    MessageBox.post(e);
                }
                return null;
            } else
                return null;
        }
        int size = realObjects.size();
        InterfaceAIFComponent[] newObjects = new InterfaceAIFComponent[size];
        for(int i=0; i<size; i++)
            newObjects[i] = (InterfaceAIFComponent)realObjects.elementAt(i);
        return newObjects;
    }

    /**
     * Runs the user-exit mapping as an operation named by the performMapping message plus the
     * component's text, then returns the mapped component. Errors are shown in a message box but
     * not rethrown, so a failure simply yields null, which the caller treats as an invalid
     * selection.
     */
    private IMANComponent startMappingOperation(IMANComponent component) {
        Registry registry = Registry.getRegistry(this);
        session = component.getSession();
        MappingOperation operation = new MappingOperation((IMANSession)session, component, registry.getString("performMapping.MESSAGE") + " " + (component.toString()));
        try {
            session.performOperation(operation);
        } catch (IMANException ime) {
            (new MessageBox(ime)).setVisible(true);
        } catch (Exception e){
            (new MessageBox(e)).setVisible(true);
        }
        return operation.getComponent();
    }

    private class MappingOperation extends AbstractAIFOperation {
        private IMANSession theSession = null;
        private IMANComponent theComponent = null;
        private IMANComponent mappedComponent = null;
        public MappingOperation(IMANSession anIMANSession, IMANComponent targetComponent, String name) {
            super(name);
            theSession = anIMANSession;
            theComponent = targetComponent;
        }
        @Override
        public void executeOperation() throws IMANException {
            // If mapObject throws, mappedComponent stays null and the status reset below is
            // skipped.
            mappedComponent = theSession.getUserExitService().mapObject(theComponent);
            theSession.setStatus(null);
        }
        public IMANComponent getComponent() {
            return mappedComponent;
        }
    }

}
