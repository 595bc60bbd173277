package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEXPRService;
import com.velnerix.iman.kernel.icctstubs.ICCTEXPRServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

/**
 * The IMANEXPRService provides methods specific to setting the status.
 * <UL>
 * <LI>This provice the method to set a status to a component.
 * <LI>This class is KEyed under "EXPR_SERVICE"
 *
 * <P><b>Notes:</b>
 *<ul>
 *<LI>This class implements InterfaceIMANService and hence is a part of the IMAN Kernel.
 *<LI>Do not instantiate this class. Use initialize() to instantiate this.
 *<LI>Developers should not develop any code for this class.
 *</UL>
 * </p>
 */

public class IMANEXPRService implements InterfaceIMANService
{
    private IMANSession session                 = null;
    private ICCTEXPRService exprServiceStub     = null;
    private IMANComponentManager componentManager = null;

    static final String KEY = "EXPR_SERVICE";

    /**
     * @Description The method to initialize the service.
     * @param session - Parent IMANSession objedct
     * @param serviceName - Name of the service.
     * @return void.
     * @exception IMANException throws IMANException
     *
     */
    public void initialize(IMANSession session, String serviceName) throws IMANException {
        ObjectReference     objRef = null;
        if(Journal.assertActive()) {
            Journal.startMethod("IMANEXPRService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(serviceName);
            Journal.endParameter();
        }

        this.session = session;

        try {
            objRef = this.session.getCachedServiceStub(serviceName);

            if(objRef != null)
                exprServiceStub = ICCTEXPRServiceHelper.narrow(objRef);
            else {
                ObjectReferenceHolder objHolder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(serviceName, objHolder);
                exprServiceStub = ICCTEXPRServiceHelper.narrow(objHolder.value);
            }
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if(Journal.assertActive()) {
                Journal.printStackTrace(imanException);
            }
            throw imanException;
        }
        // Read once after the stub is resolved. A failed stub lookup throws before this line, so
        // the field stays null.
        componentManager = this.session.getIMANComponentManager();
        if(Journal.assertActive()) Journal.endMethod();
    }


    /**
     * @Description This method is used to set the staus to a component.
     * @param component -  The component to which the status should be set.
     * @param status - The status name, which should be set.
     * @return void.
     * @exception IMANException throws IMANException
     *
     */
    public void setStatus(IMANComponent component, String status) throws IMANException
    {
        stringValue_u statusValue = new stringValue_u();

        // The status text is encoded with the platform default charset, while the component uid
        // uses the server encoding. Non-ASCII names may therefore reach the server with different
        // bytes than the uid.
        statusValue.string_value(status.getBytes());

        try {
            // The stringValue_u wrapper only holds the bytes. What is sent is the same byte array.
            exprServiceStub.setStatus(component.getUid().getBytes(session.getServerEncodingName()),statusValue.string_value());
        } catch (Exception e) {
            throw new IMANException(e);
        }

        return;
    }


    /**
      Item Rename
     */
    public void itemRename(IMANComponent component, String newName) throws IMANException
    {
        stringValue_u nameValue = new stringValue_u();

        // Same default-charset encoding as setStatus.
        nameValue.string_value(newName.getBytes());

        try {
            exprServiceStub.itemRename(component.getUid().getBytes(session.getServerEncodingName()),nameValue.string_value());
        } catch (Exception e) {
            throw new IMANException(e);
        }

        return;
    }

    /**
      export dataset
     */
    public void exportDatasets(IMANComponent itemRevComp,
                                String exportPath,
                                String datasetName,
                                boolean isLatestDataSet ) throws IMANException
    {

        try {
            // itemRevComp must be an IMANComponentItemRevision. Otherwise the ClassCastException
            // is rethrown wrapped in an IMANException.
            String itemId = ((IMANComponentItemRevision)itemRevComp).getItem().getProperty("item_id");
            // The revision id comes from itemRevComp itself.
            String item_rev_id = ((IMANComponentItemRevision)itemRevComp).getProperty("item_revision_id");
            String ruleName = "Latest Working";
            String dsName = datasetName;
            String isLatestRev = "";
            // The flag is sent to the server as the text "yes" or "no".
            if(isLatestDataSet)
                isLatestRev = "yes";
            else
                isLatestRev = "no";

            stringValue_u itemIdValue = new stringValue_u();
            // All five arguments are encoded with the platform default charset, not the server
            // encoding.
            itemIdValue.string_value(itemId.getBytes());
            stringValue_u revIdValue = new stringValue_u();
            revIdValue.string_value(item_rev_id.getBytes());
            stringValue_u exportPathValue = new stringValue_u();
            exportPathValue.string_value(exportPath.getBytes());
            stringValue_u datasetNameValue = new stringValue_u();
            datasetNameValue.string_value(dsName.getBytes());
            stringValue_u latestRevValue = new stringValue_u();
            latestRevValue.string_value(isLatestRev.getBytes());

            exprServiceStub.exportDatasets(itemIdValue.string_value(),revIdValue.string_value(),exportPathValue.string_value(),datasetNameValue.string_value(),latestRevValue.string_value());
        } catch (Exception e) {
            // This is the only method here that prints the stack trace to standard error before
            // wrapping the exception.
            e.printStackTrace();
            throw new IMANException(e);
        }

        return;
    }

    /**
      Bom pack and resequence
     */
    public IMANComponent bomPackAndResequence(IMANComponent parent, int numberChildren,
        IMANComponentBOMLine[] children, int startSeqNo, int increment ) throws IMANException
    {
        // This allocation is outside the try block, so a negative numberChildren escapes as an
        // unwrapped NegativeArraySizeException. Children must hold at least numberChildren lines,
        // and any beyond that are ignored.
        uidValue_u[] imanComponents = new uidValue_u[numberChildren];
        uidValue_uHolder childLineUidValue  =  new uidValue_uHolder();
        uidValue_uHolder parentLineUidValue =  new uidValue_uHolder();

        try {
            // create uidValue_u array with the user specified bl array
            for (int i = 0; i < numberChildren; i++) {
                imanComponents[i] = new uidValue_u();
                imanComponents[i].uid_value(children[i].uid.getBytes(session.getServerEncodingName()));
            }
            exprServiceStub.bomPackAndResequence(parent.getUid().getBytes(session.getServerEncodingName()),numberChildren,
                    imanComponents,startSeqNo,increment,childLineUidValue,parentLineUidValue);
        } catch (Exception e) {
            throw new IMANException(e);
        }

        // The result is looked up from the two uids the server returned. It can be null, and that
        // case is only printed to standard output, not thrown.
        IMANComponent newDatasetObj = session.getIMANComponentManager().getIMANComponent(childLineUidValue, parentLineUidValue);

        if (newDatasetObj == null) {
            System.out.println(" Failed to create newDatasetObj");
        }

        return newDatasetObj;

    }

    /**
     * Check for the Session Suspendability of this service.<br>
     * This method returns <i>true</i> by default and can be overriden.
     * @return <i>true</i> if both <B>sessionBeingSuspended() - Success</B> and
     * <B>sessionSuspended() - Success</B> are required (or) This <B>sessionBeingSuspended() - Failure</B>
     * and this <B>sessionSuspended() - Failure</B> is required.
     * Returns <i>false</i> if <B>sessionBeingSuspended() - Failure</B> is permissible and this
     * <B>sessionSuspended() - Success</B>
     * is permissible.

     */
    public boolean isSessionSuspendable()
    {
        if(Journal.assertActive()) {
            Journal.startMethod("IMANEXPRService.isSessionSuspendable");
            Journal.endParameter();
        }

        if(Journal.assertActive()) {
            Journal.returnValue("verdict", true);
            Journal.endMethod();
        }
        return (true);
    }

    /**
     * Nothing to prepare. The stub is dropped in sessionSuspended.
     */
    public void sessionBeingSuspended()
    {
    }
/*
 *    Resume the various functional units of the service.
 */
    public void sessionResumed() throws Exception
    {
        if(Journal.assertActive()) {
            Journal.startMethod("IMANEXPRService.sessionResumed");
            Journal.endParameter();
        }
        try {
            // Resumes by KEY, regardless of the name initialize was given.
            ObjectReference objRef = session.getCachedServiceStub(KEY);
            if(objRef != null)
                exprServiceStub =  ICCTEXPRServiceHelper.narrow(objRef);
            else {
                ObjectReferenceHolder objHolder = new ObjectReferenceHolder();
                session.getSessionStub().getService(KEY, objHolder);
                exprServiceStub =  ICCTEXPRServiceHelper.narrow(objHolder.value);
            }
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if(Journal.assertActive()) {
                Journal.printStackTrace(imanException);
            }
            throw imanException;
        }

        if(Journal.assertActive())  Journal.endMethod();
    }

    /**
      * Suspend the each functional units.<br>
      * @exception IMANException The IMANException is thrown.
      */
    public void sessionSuspended() throws Exception {
        if(Journal.assertActive()) {
            Journal.startMethod("IMANEXPRService.sessionSuspended");
            Journal.endParameter();
        }
        // Every stub call fails until sessionResumed assigns a new stub.
        exprServiceStub = null;
        if(Journal.assertActive()) {
            Journal.endMethod();
        }
    }

}
