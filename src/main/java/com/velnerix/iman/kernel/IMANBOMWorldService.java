package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOMWorldService;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWorldServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * <p>Provides methods to notify BOM world
 * <p/>
 * @see IMANSession
 * @see IMANComponentBOMWindow
 */
public class IMANBOMWorldService implements  InterfaceIMANService {
    private IMANSession session = null;
    private ICCTBOMWorldService bomWorldServiceStub = null;
    /**
     * sessionResumed always looks up this name. initialize uses whatever serviceName it is given,
     * so both paths reach the same service only when initialize gets KEY.
     */
    final static String KEY = "BOMWORLD_SERVICE";

    /**
    * Resets the formatted BOM line titles
    */
    public void resetFormattedBOMLineTitles() {
        // Every failure is swallowed, including the NullPointerException raised once
        // sessionSuspended has cleared the stub.
        try {
            this.bomWorldServiceStub.resetFormattedBOMLineTitles();
        } catch (ICCTException e) {
            // Exception is ignored
        } catch (Exception e) {
            // Exception is ignored
        }
    }

    /**
    * Notifies the BOM world that all lines have changed
    */
    public void changedAllLines() {
        try {
            this.bomWorldServiceStub.changedAllLines();
        } catch (ICCTException e) {
            // Exception is ignored
        } catch (Exception e) {
            // Exception is ignored
        }
    }

    /**
     * Initialize the service
     * @param session the IMANSession instance
     * @param serviceName the service name(KEY)
     */
    public void initialize(IMANSession session, String serviceName) throws IMANException {
        this.session = session;
        // Checks the session cache first and asks the server only on a miss. Only the server path
        // wraps its failures in IMANException.
        ObjectReference serviceStub = this.session.getCachedServiceStub(serviceName);
        if (serviceStub != null) {
            this.bomWorldServiceStub = ICCTBOMWorldServiceHelper.narrow(this.session, serviceStub);
        } else {
            try {
                ObjectReferenceHolder serviceStubHolder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(serviceName, serviceStubHolder);
                this.bomWorldServiceStub = ICCTBOMWorldServiceHelper.narrow(serviceStubHolder.value);
            } catch (Exception e) {
                throw new IMANException(e);
            }
        }
    }

    /**
     * Retrieves all BOMWindow(s)
     * @return the BOMWindows array
     * @throws IMANException if the BOMWindows could not be retrieved
     */
    public IMANComponentBOMWindow[] getAllBOMWindows() throws IMANException {
        try {
            uidSeq_tHolder bomWindowUids_h = new uidSeq_tHolder();
            byteSeq_tHolder clientIds_h = new byteSeq_tHolder();
            this.bomWorldServiceStub.getAllBOMWindows(bomWindowUids_h, clientIds_h);
            // The array has one slot per returned uid. Each uid is decoded with the server
            // encoding and paired with the whole client id sequence. A returned component that is
            // not a BOM window fails the cast and is rethrown as IMANException.
            IMANComponentBOMWindow[] bomWindows = new IMANComponentBOMWindow[bomWindowUids_h.value.length];
            for (int i = 0; i < bomWindowUids_h.value.length; i++) {
                bomWindows[i] = (IMANComponentBOMWindow) this.session.getIMANComponentManager().getIMANComponentGivenUid(
                    SequenceHelper.toString(bomWindowUids_h.value[i], session.getServerEncodingName()),
                    SequenceHelper.toString(clientIds_h.value, session.getServerEncodingName()));
            }
            return bomWindows;
        } catch (SystemException e) {
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }
	/**
	* checks if the session is ready for suspend
     *
     * @returns true if session ready for suspend otherwise false
     */
    public boolean isSessionSuspendable() {
        // Starts as true and becomes false if the windows cannot be read. A modified window
        // also blocks suspension, and the loop stops at the first one found.
        boolean suspendable = true;
        IMANComponentBOMWindow[] bomWindows = null;

        try {
            bomWindows = getAllBOMWindows();
            if (bomWindows != null) {
                for (IMANComponentBOMWindow bomWindow : bomWindows) {
                    if (bomWindow.isModified()) {
                        suspendable = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Windows could not be read, so modified windows cannot be ruled out
            suspendable = false;
        }
        return suspendable;
    }

    /**
    * Reacquires the BOM world service stub after the session is resumed
    */
    public void sessionResumed() throws Exception {
        try {
            // Same order as initialize: cached stub first, then a fresh lookup, so a stub cleared
            // on suspend is replaced here.
            ObjectReference serviceStub = this.session.getCachedServiceStub(KEY);
            if (serviceStub != null) {
                bomWorldServiceStub = ICCTBOMWorldServiceHelper.narrow(this.session, serviceStub);
            } else {
                ObjectReferenceHolder serviceStubHolder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(KEY, serviceStubHolder);

                bomWorldServiceStub = ICCTBOMWorldServiceHelper.narrow(serviceStubHolder.value);
            }
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
    * Does nothing
    */
    public void sessionBeingSuspended() {
    }

    /**
    * Releases the BOM world service stub
    */
    public void sessionSuspended() throws Exception {
        // Until sessionResumed runs, the notify and reset calls fail silently on the null stub.
        // getAllBOMWindows instead throws IMANException.
        bomWorldServiceStub = null;
    }

    /**
    * Notifies the IcItemRev has been changed
    *
    * @param component the item component
     * @throws IMANException if exception occurs
    */
    public void notifyIcItemRevChanged(IMANComponent component) throws Exception {
        try {
            // The uid is sent as bytes in the server encoding. Only CORBA, encoding and ICCT
            // failures propagate; any other exception, such as a null component, is dropped.
            bomWorldServiceStub.notifyIcItemRevChanged(component.getUid().getBytes(session.getServerEncodingName()));
        } catch (SystemException e) {
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            // Exception is ignored
        }
    }

    /**
    * Notifies that an IcItem has been changed
    *
    * @param component the component
     * @throws IMANException if exception occurs
    */
    public void notifyIcItemChanged(IMANComponent component) throws IMANException{
        try {
            // Same exception rules as notifyIcItemRevChanged.
            bomWorldServiceStub.notifyIcItemChanged(component.getUid().getBytes(session.getServerEncodingName()));
        } catch (SystemException e) {
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            // Exception is ignored
        }
    }


    /**
    * Notifies that the given components have been changed
    *
    * @param components the components
     * @throws IMANException if exception occurs
    */
    public void notifyIcesChanged(IMANComponent[] components) throws IMANException{
        try {
    		// Uids keep the input order. An empty array sends an empty sequence, while a null
    		// array or element is silently ignored by the last catch.
    		String[] uids = new String[components.length];
            for (int i=0;i<components.length;i++){
            	uids[i]=components[i].getUid();
            }
            bomWorldServiceStub.notifyIcesChanged(SequenceHelper.toByteSequenceArray(uids,session.getServerEncodingName()));
        } catch (SystemException e) {
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            // Exception is ignored
        }
    }
}
