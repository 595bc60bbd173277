/*
 * Client-side bridge that carries operations on BOM lines to a remote server through a CORBA stub,
 * obtained from getStub() and cast to ICCTBOMLine. Nearly every method follows one path: it reads
 * the UID of each component argument and encodes it to bytes with getServerEncodingName().
 * Optional values go into uidValue_u or stringValue_u unions, which are left unset when the
 * argument is null. The method then calls the stub and rebuilds the returned UIDs and types into
 * components through getIMANComponentManager() or componentArray. Failures inside the guarded
 * blocks are rethrown as IMANException, some after a Journal stack trace. Several mutating calls
 * then fire change events on the affected line or its window, and reinitialize replaces the stub
 * after a session resumes.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLine;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.pse.common.RelatedAlternateComp;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * <p>
 * Class IMANComponentBOMLineType represents the behavior an object of type BOMLine.
 * </p>
 * 
 * @see IMANComponentType
 */
public class IMANComponentBOMLineType extends IMANComponentType {

    /**
     * SS_READ and SS_TEXT are passed, in that order, as the first two arguments of the
     * TransientTicketInfo built in generateXML. No other method in this class reads them, so
     * changing either value changes only the transient ticket request made there.
     */
    private static final int SS_READ = 4;
    private static final int SS_TEXT = 4096;

    ////////////////////////////////////////////
    // Native Operations
    ////////////////////////////////////////////

    /**
     * Adds a BOMLine object as a child of this BOMLine.
     *
     * @param parent           the BOMLine to which the created BOMLine will be added.
     * @param item             The Item object for which a new child BOMLine is being created.
     * @param rev              The ItemRevision object for which a new child BOMLine is being created.
     * @param po               an optional component passed along with the Item and ItemRevision.
     * @param legacy           if a BOMLine which represents the legacy representation should be created.
     * @param viewType         the viewType; may be null.
     */

    IMANComponentBOMLine add(IMANComponentBOMLine parent, IMANComponentItem item, IMANComponentItemRevision rev, IMANComponent po, boolean legacy, String viewType) throws IMANException {

        // viewType is encoded before the main try block, so an encoding failure here is wrapped
        // once and thrown straight to the caller. When viewType is null, the union is passed to
        // the server without string_value ever being called on it.
        stringValue_u viewTypeArg = new stringValue_u();
        if (viewType != null) {
            try {
                // The bytes use the server's encoding rather than the platform default, so
                // non-ASCII view type names reach the server as it expects them; every other
                // string sent in this class is encoded the same way.
                viewTypeArg.string_value(viewType.getBytes(getServerEncodingName()));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
        }

        // The three unions start empty and receive a UID only when the matching argument is
        // non-null, so item, rev and po are each optional. parent is always dereferenced below and
        // must not be null.
        uidValue_u itemArg = new uidValue_u();
        uidValue_u revArg = new uidValue_u();
        uidValue_u poArg = new uidValue_u();
        try {
            // consoleString and consoleType are CORBA out-parameters. The server fills their value
            // with the new line's identifying bytes and type bytes, and the pair is handed to the
            // component manager to build the returned BOMLine.
            byteSeq_tHolder consoleString = new byteSeq_tHolder();
            byteSeq_tHolder consoleType = new byteSeq_tHolder();

            if (item != null) {
                itemArg.uid_value(item.getUid().getBytes(getServerEncodingName()));
            }
            if (rev != null) {
                revArg.uid_value(rev.getUid().getBytes(getServerEncodingName()));
            }
            if (po != null) {
                poArg.uid_value(po.getUid().getBytes(getServerEncodingName()));
            }
            // The stub reference is fetched on each call rather than kept in a local field, so a
            // stub replaced by reinitialize is picked up by the next call.
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // The argument order is fixed by the stub: parent UID bytes, the three optional
            // unions, the legacy flag, the view type union, then the two output holders.
            // Reordering the unions would send an Item UID in the revision slot without any
            // compile error, since all three have the same type.
            ref.add(parent.getUid().getBytes(getServerEncodingName()), itemArg, revArg, poArg, legacy, viewTypeArg, consoleString, consoleType);
            // The cast requires the server-created component to be a BOMLine; any other type
            // raises ClassCastException, which the final catch clause wraps into IMANException.
            return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * @param parent the BOMLine to which the created BOMLine will be added.
     * @param bomLine the BOMLine added to the occurrence thread in this BOMLine.
     * @param substitute  if true, the created BOMLine will be a substitute of child BOMLine.
     * @param viewType the viewtype of the top BOMlin, talso the viewtype that will be used for the bottom BOMLine.
     * @param legacy if true, the created BOMLine will be a legacy linked BOMline.
     */

    IMANComponentBOMLine add(IMANComponentBOMLine parent, IMANComponentBOMLine bomLine, boolean substitute, String viewType, boolean legacy) throws IMANException {

        // Unlike the Item-based add, this variant sends the UID of an existing bomLine instead of
        // Item and revision UIDs, and it builds the view type union inside the main try block.
        try {
            byteSeq_tHolder consoleString = new byteSeq_tHolder();
            byteSeq_tHolder consoleType = new byteSeq_tHolder();

            stringValue_u viewTypeArg = new stringValue_u();
            if (viewType != null) {
                try {
                    viewTypeArg.string_value(viewType.getBytes(getServerEncodingName()));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IMANException(e);
                }
            }
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // addline takes the legacy flag last, after the two output holders. In the Item-based
            // add the flag comes before the view type, so the two calls cannot be edited by
            // copying one argument list onto the other.
            ref.addline(parent.getUid().getBytes(getServerEncodingName()), bomLine.getUid().getBytes(getServerEncodingName()), substitute, viewTypeArg, consoleString, consoleType, legacy);
            // The created line is resolved from the two holders exactly as in the Item-based add,
            // and it is cast to BOMLine.
            return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Adds a GDE to the selected BOMLine using the given criteria.
     *
     * @param parent      the BOMLine 
     * @param findItem    the {@link IMANComponentGDE} to be added to the selected BOMLine.
     * @param criteria    A string specifying criteria to be used to select GDE substitutes for this part/context.
     */
    IMANComponentBOMLine add(IMANComponentBOMLine parent, IMANComponentGDE findItem, String criteria) throws IMANException {
        // findItem is optional: when it is null, the union is sent unset. An encoding failure here
        // is written to Journal as a stack trace when journaling is active, then rethrown.
        uidValue_u go_uid = new uidValue_u();
        try {
            if (findItem != null) {
                go_uid.uid_value(findItem.getUid().getBytes(getServerEncodingName()));
            }
        }
        catch (java.io.UnsupportedEncodingException e) {
            IMANException me = new IMANException (e);
            if (com.velnerix.iman.kernel.log.Journal.assertActive())
                com.velnerix.iman.kernel.log.Journal.printStackTrace(me);
            throw me;
        }

        // A null criteria also leaves its union unset rather than sending an empty string, so the
        // server can tell the two cases apart.
        stringValue_u criteriav = new stringValue_u();
        if (criteria != null) {
            try {
                criteriav.string_value(criteria.getBytes(getServerEncodingName()));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
        }

        try {
            byteSeq_tHolder consoleString = new byteSeq_tHolder();
            byteSeq_tHolder consoleType = new byteSeq_tHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // addGDE returns the created line through the two holders, which are resolved and cast
            // like the results of the other add variants. parent must be non-null, because its UID
            // is read directly.
            ref.addGDE(parent.getUid().getBytes(getServerEncodingName()), go_uid, criteriav, consoleString, consoleType);
            return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Adds a GDELine to the selected BOMLine using the given criteria.
     *
     * @param parent    the BOMLine
     * @param findItem  the GDELine to be added to the bomline.
     * @param criteria  A string specifying criteria to be used to select GDE substitutes for this part/context.
     * @param returnWrongFind flag passed to the server together with the criteria.
     */

    IMANComponentBOMLine add(IMANComponentBOMLine parent, IMANComponentGDELine findItem, String criteria, boolean returnWrongFind) throws IMANException {
        // Same flow as the GDE variant, except that the GDELine UID is sent and returnWrongFind is
        // forwarded as the last argument, after the output holders.
        uidValue_u go_uid = new uidValue_u();
        try {
            if (findItem != null) {
                go_uid.uid_value(findItem.getUid().getBytes(getServerEncodingName()));
            }
        }
        catch (java.io.UnsupportedEncodingException e) {
            IMANException me = new IMANException (e);
            if (com.velnerix.iman.kernel.log.Journal.assertActive())
                com.velnerix.iman.kernel.log.Journal.printStackTrace(me);
            throw me;
        }

        // As in the GDE variant, a null criteria leaves the union unset. An encoding failure in
        // this step is wrapped without a Journal trace, unlike the failure handled just above.
        stringValue_u criteriaArg = new stringValue_u();
        if (criteria != null) {
            try {
                criteriaArg.string_value(criteria.getBytes(getServerEncodingName()));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
        }
        try {
            byteSeq_tHolder consoleString = new byteSeq_tHolder();
            byteSeq_tHolder consoleType = new byteSeq_tHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // parent must be non-null, because its UID is encoded inline in this call.
            ref.addGDELine(parent.getUid().getBytes(getServerEncodingName()), go_uid, criteriaArg, consoleString, consoleType, returnWrongFind);
            return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * @param bomLine the BOMLine whose predecessor is set.
     * @param predecessorLine The BOMLine which will become the predecessor of this BOMLine in the daisychain.
     */

    void addPredecessor(IMANComponentBOMLine bomLine, IMANComponentBOMLine predecessorLine) throws IMANException {


        // Both UIDs are read before the try block, so a null bomLine or predecessorLine raises
        // NullPointerException directly rather than IMANException.
        String bomLineUid = bomLine.getUid();
        String predecessorLineUid = predecessorLine.getUid();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // The operation returns nothing. Success is signaled only by the absence of an
            // exception, and no change event is fired for either line.
            ref.addPredecessor(bomLineUid.getBytes(getServerEncodingName()), predecessorLineUid.getBytes(getServerEncodingName()));
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * @param bomLine the BOMLine whose predecessor is removed.
     * @param predecessorLine The BOMLine which will be removed from the predecessor of this BOMLine in the daisychain, if in fact it was its predecessor.
     */
    public void removePredecessor(IMANComponentBOMLine bomLine, IMANComponentBOMLine predecessorLine) throws IMANException {
        // Mirror of addPredecessor. It calls removePredecessor on the stub with the same argument
        // order, the line first and then the predecessor, and reads both UIDs before the try in
        // the same way.
        String bomLineUid = bomLine.getUid();
        String predecessorLineUid = predecessorLine.getUid();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.removePredecessor(bomLineUid.getBytes(getServerEncodingName()), predecessorLineUid.getBytes(getServerEncodingName()));
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Links bomLine to the appearance on the server. remove_all is forwarded unchanged, and the
     * server decides its effect. Both UIDs are read before the try, so null arguments fail with
     * NullPointerException.
     */
    void linkToAppearance(IMANComponentBOMLine bomLine, IMANComponent appearance, boolean remove_all) throws IMANException {
        String bomLineUid = bomLine.getUid();
        String appearanceUid = appearance.getUid();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.linkToAppearance(bomLineUid.getBytes(getServerEncodingName()), appearanceUid.getBytes(getServerEncodingName()), remove_all);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Counterpart of linkToAppearance, with the same arguments in the same order, calling
     * removeAppearance on the stub. It returns nothing and fires no event.
     */
    void removeAppearance(IMANComponentBOMLine bomLine, IMANComponent appearance, boolean remove_all) throws IMANException {
        String bomLineUid = bomLine.getUid();
        String appearanceUid = appearance.getUid();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.removeAppearance(bomLineUid.getBytes(getServerEncodingName()), appearanceUid.getBytes(getServerEncodingName()), remove_all);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Returns one appearance path node for each UID the server puts into the holder, in the
     * server's order. An empty sequence yields an empty array.
     */
    IMANComponentMEAppearancePathNode[] askLinkedAppearances(IMANComponentBOMLine bomLine, boolean remove_all) throws IMANException {
        try {
            uidSeq_tHolder uids = new uidSeq_tHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            String bomLineUid = bomLine.getUid();
            // remove_all is forwarded to askLinkedAppearance exactly as given, so the same flag
            // value used for linkToAppearance or removeAppearance can be passed here.
            ref.askLinkedAppearance(bomLineUid.getBytes(getServerEncodingName()), remove_all, uids);

            IMANComponentMEAppearancePathNode result[] = new IMANComponentMEAppearancePathNode[uids.value.length];
            for (int i = 0; i < uids.value.length; i++) {
                // Each UID is decoded from bytes and resolved one at a time. The cast requires
                // every returned component to be an IMANComponentMEAppearancePathNode; otherwise
                // the resulting ClassCastException is wrapped into IMANException.
                result[i] = (IMANComponentMEAppearancePathNode)getIMANComponentManager().getIMANComponent(SequenceHelper.toString(uids.value[i], getServerEncodingName()));
            }
            return result;
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * 
     * @param path
     * @return whether the bom line has appearance links
     */    
    boolean hasAppearanceLinks(IMANComponentBOMLine bomline, String path) throws IMANException {
        // path is optional; a null path leaves the union unset. The path bytes are encoded inside
        // the try, so an encoding failure is wrapped like a server failure.
        try {
            stringValue_u pathArg = new stringValue_u();
            if (path != null)
            	pathArg.string_value(path.getBytes(getServerEncodingName()));
            
            uidSeq_tHolder spvs = new uidSeq_tHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            String bomLineUid = bomline.getUid();
            ref.askAppearanceLinks(bomLineUid.getBytes(getServerEncodingName()), pathArg, spvs);
            // The answer is true only when the server returned a non-null, non-empty sequence. For
            // example, one UID gives true and zero UIDs give false. The UIDs themselves are
            // discarded, so the method answers only the yes-or-no question.
            if (null != spvs.value && spvs.value.length > 0) 
            	return true;
            else
            	return false;
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
    
    /**
     * Generates an XML document on the server for the given assembly root BOMLine and
     * Control Document, and downloads it as a transient file.
     * @param top                  a root BOMLine.
     * @param controlDocName       the name for the Control Document that defines the parameters to be used to extract the data.
     * @param analysisDocName      the name passed as the download target of the generated file.
     */
    public void generateXML(IMANComponentBOMLine top, String controlDocName, String analysisDocName) throws IMANException{
        // The method works in two phases. First the server generates the XML and returns a file
        // ticket; then that ticket is exchanged for a transient ticket and the file is downloaded.
        // controlDocName must be non-null because its bytes are taken directly, while
        // analysisDocName is used only as the download target.
        String strBomline = top.getUid();
        byteSeq_tHolder localFileHolder = new byteSeq_tHolder();
        String fileTicket = null;
        try{
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.generateXML(strBomline.getBytes(getServerEncodingName()), controlDocName.getBytes(getServerEncodingName()), localFileHolder);
            // The ticket bytes come back in localFileHolder and are decoded with the session's
            // server encoding into the string the download phase needs.
            fileTicket = SequenceHelper.toString(localFileHolder.value, session.getServerEncodingName());
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException iex) {
            throw (new IMANException(iex));
        }
        catch (java.io.UnsupportedEncodingException uee) {
            throw (new IMANException(uee));
        }
        catch (Exception ex){
            throw (new IMANException(ex));
        }

        com.velnerix.util.Registry reg;

        // Error out if FCC disabled
        if (!FmsFileCacheProxy.isFccEnabled()) {
            reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            final IMANException imex = new IMANException (reg.getString("noFCC")); //$NON-NLS-1$
            if (com.velnerix.iman.kernel.log.Journal.assertActive())
                com.velnerix.iman.kernel.log.Journal.printStackTrace(imex);
            throw imex;
        }
        
        try {
            // A single TransientTicketInfo is built from the two class constants, the proxy's
            // transient server mode, the flag true, the decoded ticket and null. Only out[0] is
            // read, which matches the single input entry.
            TransientTicketInfo inputTickets[] = new TransientTicketInfo[1];
            inputTickets[0] = new TransientTicketInfo(SS_READ, SS_TEXT, 
                        FmsFileCacheProxy.getTransientServerMode(), true, fileTicket, null);
           
            final String[] out =
                    IMANComponentImanFileType.getTransientFileTickets(session, inputTickets);
          
            // The returned ticket is registered with the proxy, and the file is downloaded under
            // analysisDocName. Any failure in this phase, including an empty out array, is logged
            // when Journal is active and rethrown as IMANException.
            FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null,
                FmsFileCacheProxy.RegisterTicket(out[0]), analysisDocName);

        }
        catch (Exception e2) {
            final IMANException imex = new IMANException(e2);
            if (com.velnerix.iman.kernel.log.Journal.assertActive())
                com.velnerix.iman.kernel.log.Journal.printStackTrace(imex);
            throw imex;
        }
    }

    /**
     * Gets a new sequence number for the current BOMLine object.
     * @param componentCtxt optional componentCtxt object
     */
    String getNewSequenceNumber(IMANComponentBOMLine bomLine, IMANComponent componentCtxt) throws IMANException {
        // componentCtxt is optional and is sent as an unset union when null; bomLine is required.
        uidValue_u poArg = new uidValue_u();
        try {
            stringValue_uHolder seqNoArg = new stringValue_uHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();

            if (componentCtxt != null) {
                poArg.uid_value(componentCtxt.getUid().getBytes(getServerEncodingName()));
            }


            ref.getNewSequenceNumber(bomLine.getUid().getBytes(getServerEncodingName()), poArg, seqNoArg);

            // The server answers with a union. When it holds no string, the method returns an
            // empty string instead of null, so callers never need a null check. Otherwise the
            // bytes are decoded with the server encoding; for example, the bytes for "20" come
            // back as "20".
            if (!seqNoArg.value.is_string_value()) {
                return "";
            }
            else
                return new String(seqNoArg.value.string_value(), getServerEncodingName());
        }

        catch (SystemException e) {
            throw new IMANException(e);
        } catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Packs this BOMLine object into its parent.
     */

    void pack(IMANComponentBOMLine packLine) throws IMANException {


        // pack sends only the line's UID and returns nothing. The server decides the effect, and
        // this method fires no change event, so any listener refresh has to come from elsewhere.
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.pack(packLine.getUid().getBytes(getServerEncodingName()));
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Unpacks the current BOMLine.
     */

    void unpack(IMANComponentBOMLine unpackLine) throws IMANException {

        // Same shape as pack, calling unpack with the single line UID.
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.unpack(unpackLine.getUid().getBytes(getServerEncodingName()));
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Checks if the current BOMLine occurrence is packed.
     */
    boolean isPacked(IMANComponentBOMLine bomline) throws IMANException {
        // The server's answer is read from result.value after the call. Every failure, encoding
        // included, goes through the single catch clause and becomes IMANException, so no value is
        // returned on error.
        BooleanHolder result = new BooleanHolder();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.isPacked(bomline.getUid().getBytes(getServerEncodingName()), result);
        } catch (Exception e)  {
            throw new IMANException(e);
        }
        return result.value;
    }

    /**
     *  Controls how closely quantities with length are treated when finding an affected component.
     * 
     * Defined values:
     * @param completePrecision 
     *        True - The precisions that are the quantities are used when finding an affected component.
     *        False - Only the value and units are used when finding an affected component.
     */

     void setPrecision(IMANComponentBOMLine bomLine, boolean completePrecision) throws IMANException {

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // completePrecision is forwarded unchanged. The setting is recorded against this line
            // on the server, and no client state is touched.
            ref.setPrecision(bomLine.getUid().getBytes(getServerEncodingName()), completePrecision);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
     }

    /**
     * This allows the user to list all alternates to the currently selected line.
     *              
     * @param occurrenceThread    the action occurrence thread.
     * @return  the list of alternate BOMLines.
     */

     IMANComponentBOMLine[] listAlternates(IMANComponentBOMLine occurrenceThread) throws IMANException {
        // One BOMLine is built per UID, in the order returned. An empty sequence yields an empty
        // array.
        try {
             uidSeq_tHolder uidHolder = new uidSeq_tHolder();
             ICCTBOMLine ref = (ICCTBOMLine)getStub();

             ref.listAlternates(occurrenceThread.getUid().getBytes(getServerEncodingName()), uidHolder);

             IMANComponentBOMLine[] bomLine = new IMANComponentBOMLine[uidHolder.value.length];
             for (int i = 0; i < uidHolder.value.length; i++) {
                // Lines are resolved with getIMANComponentGivenUid, passing this type's own UID as
                // the second argument, rather than with the getIMANComponent used elsewhere. Keep
                // that call when editing, because the resolved objects depend on it.
                bomLine[i] = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponentGivenUid(SequenceHelper.toString(uidHolder.value[i], getServerEncodingName()), getUid());
             }
             return bomLine;
        }
        catch (java.io.UnsupportedEncodingException e) {
             throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
     }

    /**
     * Checks if the current BOMLine object prefers alternates. Returns <b>True</b> if the current BOMLine prefers alternates, <b> False</b> otherwise.
     */
    boolean preferAlternate(IMANComponentBOMLine bomline) throws IMANException {
        // Same pattern as isPacked: a single boolean out-parameter read after the call, with every
        // failure wrapped into IMANException.
        BooleanHolder result = new BooleanHolder();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.preferAlternate(bomline.getUid().getBytes(getServerEncodingName()), result);
        } catch (Exception e)  {
            throw new IMANException(e);
        }
        return result.value;
    }

    /**
     * This calls the server API that checks if the current line has substitutes or is a substitute.
     */
    boolean isSubstitutable(IMANComponentBOMLine bomline) throws IMANException {
        // The answer comes from the server in one boolean, so it does not say whether the line has
        // substitutes or is itself a substitute; both cases give true.
        BooleanHolder result = new BooleanHolder();

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.isSubstitutable(bomline.getUid().getBytes(getServerEncodingName()), result);
        } catch (Exception e)  {
            throw new IMANException(e);
        }
        return result.value;
    }


    /**
     * Substitutes the selected BOMLine with the alternate BOMLine.
     * 
     * @param parent               the BOMLine to be substituted.
     * @param substituteLine       the item of the chosen substitute.
     * @param substituteRevision   the ietmrev of the chosen substitute.
     * @param po                   an optional component passed along with the substitute.
     */

    void substitute(IMANComponentBOMLine parent, IMANComponentItem substituteLine, IMANComponentItemRevision substituteRevision, IMANComponent po) throws IMANException {

        // Item, revision and po are optional unions left unset when null; only parent is required.
        uidValue_u itemArg = new uidValue_u();
        uidValue_u revArg = new uidValue_u();
        uidValue_u poArg = new uidValue_u();

        try {
           if (substituteLine != null) {
             itemArg.uid_value(substituteLine.getUid().getBytes(getServerEncodingName()));
           }
           if (substituteRevision != null) {
             revArg.uid_value(substituteRevision.getUid().getBytes(getServerEncodingName()));
           }
           if (po != null) {
             poArg.uid_value(po.getUid().getBytes(getServerEncodingName()));
           }
           ICCTBOMLine ref = (ICCTBOMLine)getStub();
           // substitute returns nothing to the caller, so the substituted line is not rebuilt
           // here. Callers that need the new state must read it again.
           ref.substitute(parent.getUid().getBytes(getServerEncodingName()), itemArg, revArg, poArg);
        }

        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
     }


    /**
     * Cuts the current BOMLine occurrence.
     */
    void cut(IMANComponentBOMLine bomline) throws IMANException {

        // cut sends only the line UID and fires no change event from this method.
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.cut(bomline.getUid().getBytes(getServerEncodingName()));
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * occEffectivity is optional; null sends an unset union, so the same call can clear or set the
     * effectivity as the server interprets it.
     */
    void setOccurrenceEffectivity(IMANComponentBOMLine bomline, IMANComponentOccEffectivity occEffectivity ) throws IMANException  {
        uidValue_u argu = new uidValue_u();

        try {
            if (occEffectivity != null) {
                    argu.uid_value(occEffectivity.getUid().getBytes(getServerEncodingName()));
            }
            //
            // Call the server API
            //
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.setOccurrenceEffectivity(bomline.getUid().getBytes(getServerEncodingName()), argu);

        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        // The "id" property change event fires only after the server call succeeds, because every
        // failure above throws before this line is reached.
        bomline.firePropertyChangeEvent("id");
    }

    IMANComponentOccEffectivity askOccurrenceEffectivity( IMANComponentBOMLine bomline) throws IMANException {

        // The server fills id and type with the effectivity's identifying bytes and type bytes,
        // which the component manager turns into the returned object.
        byteSeq_tHolder id = new byteSeq_tHolder();
        byteSeq_tHolder type = new byteSeq_tHolder();

        try {
            //
            // Call the server API
            //
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.askOccurrenceEffectivity(bomline.getUid().getBytes(getServerEncodingName()), id, type);
            //
            // Build the component from the returned uid and type
            //
            return (IMANComponentOccEffectivity)getIMANComponentManager().getIMANComponent(id, type);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
    /**
     * This calls the server API that creates an ICE representing an addition to the selected BOMLine parent.
     */

    IMANComponentIncrementalChangeElement createAddIce (IMANComponentBOMLine bomline) throws IMANException {

        // createAddIce and createRemoveIce share this pattern. The created element comes back
        // through iceID and iceType and is cast to IMANComponentIncrementalChangeElement.
        byteSeq_tHolder iceID = new byteSeq_tHolder();
        byteSeq_tHolder iceType = new byteSeq_tHolder();

        try {

            //
            // Call the server API
            //
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.createAddIce(bomline.getUid().getBytes(getServerEncodingName()), iceID, iceType);

            return (IMANComponentIncrementalChangeElement)getIMANComponentManager().getIMANComponent(iceID, iceType);
        }
        catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
        }
        catch (SystemException e) {
                throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
                throw new IMANException(e);
        }
        catch (Exception e) {
                throw new IMANException(e);
        }
    }
    /**
     * This calls the server API that creates an ICE representing a removal from the selected BOMLine parent.
     */
    IMANComponentIncrementalChangeElement createRemoveIce (IMANComponentBOMLine bomline) throws IMANException {

        byteSeq_tHolder iceID = new byteSeq_tHolder();
        byteSeq_tHolder iceType = new byteSeq_tHolder();

        try {

            //
            // Call the server API
            //
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // Same as createAddIce, but calling createRemoveIce on the stub.
            ref.createRemoveIce(bomline.getUid().getBytes(getServerEncodingName()), iceID, iceType);

            return (IMANComponentIncrementalChangeElement)getIMANComponentManager().getIMANComponent(iceID, iceType);
        }
        catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
        }
        catch (SystemException e) {
                throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
                throw new IMANException(e);
        }
        catch (Exception e)
        {
                throw new IMANException(e);
        }
    }

    
    /**
     * Loads all the ancestor lines of the selected BOMLine.
     *
     * @param bomLine the BOMLine to be loaded.
     * @param unpackLines true if the BOMLines are unpacked automatically, false otherwise.
     */
    void loadAncestors(IMANComponentBOMLine bomLine, boolean unpackLines) throws IMANException {
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // unpackLines is forwarded unchanged. The loaded ancestors are not returned, and no
            // event is fired here.
            ref.loadAncestors(bomLine.getUid().getBytes(getServerEncodingName()), unpackLines);
        }
        catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
        }
        catch (SystemException e) {
                throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
                throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
     }

    /**
     * This API can be used to compare two BOMLines and highlight the difference between the BOMLines.
     *
     * @param base new_bl
     * @param comp old_bl
     * @param compareMode Compare Mode to be used
     * @param delta value passed to the server together with the compare mode
     */
    public boolean bomCompare(IMANComponentBOMLine base, IMANComponentBOMLine comp, short compareMode, short delta) throws IMANException {
        // base is sent as the first UID and comp as the second; compareMode and delta pass through
        // as shorts. Both UIDs are read outside the try, so null arguments raise
        // NullPointerException directly.
        String bl = base.getUid();
        String old_bl = comp.getUid();

        // The stub and status holder are prepared before the try, and the status is read only
        // after the call succeeds, so a failure never reaches the window refresh below.
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        BooleanHolder statusArg = new BooleanHolder();

        try {
            ref.bomCompare(bl.getBytes(getServerEncodingName()),
                           old_bl.getBytes(getServerEncodingName()),
                           compareMode,
                           delta,
                           statusArg);


        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        // If available fire a change event on the bomwindow
        IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow)base.getRelatedComponent("bl_window");
        // The window is looked up through the bl_window relation of base. A change event fires
        // only when that relation yields a window and the server reported true; for example, a
        // false status leaves the window untouched.
        if ((bomWindow != null) && (statusArg.value))
            bomWindow.fireComponentChangeEvent();

        return statusArg.value;
    }

    /**
     * <p>This class contains the name and display names of a advanced BOM compare mode as returned from <code>bomCompareModes</code>.</p>
     * @see #bomCompareModes ()
     */
    public class BOMCompareMode
    {
        /**
         * Inner, non-static class, so each instance is tied to an enclosing
         * IMANComponentBOMLineType; bomCompareModes creates them with this as the outer instance.
         * name holds a mode identifier as listed by the server.
         */
        public String name;
        /**
         * Label taken from the display list at the same index as name.
         */
        public String displayName;
        public BOMCompareMode (String name, String displayName)
        {
            this.name = name;
            this. displayName = displayName;
        }
    }

    /**
     * Returns a list of advanced BOM compare modes that can be used for the compare.
     */
    public BOMCompareMode[] bomCompareModes () throws IMANException {
        // Delegates with use_cache set to true, so the server is asked to use its cache.
        return bomCompareModes(true);
    }
    /**
     * Returns a list of advanced BOM compare modes that can be used for the compare.
     * @param use_cache  Indicate whether to use cache
     */
    public BOMCompareMode[] bomCompareModes(boolean use_cache) throws IMANException {
        // result stays null only when an exception is thrown, and that exception propagates, so a
        // normal return is never null.
        BOMCompareMode result[] = null;

        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            stringSeq_tHolder modeListArg = new stringSeq_tHolder();
            stringSeq_tHolder modeDisplayListArg = new stringSeq_tHolder();

            ref.bomCompareModes(use_cache,
                                modeListArg,
                                modeDisplayListArg);

            // Both sequences are decoded first, and the loop then pairs entries by index. The
            // display list must therefore have at least as many entries as the mode list. For
            // example, modes {A, B} with display names {Alpha, Beta} give two objects, A/Alpha and
            // B/Beta.
            String[] modeList = SequenceHelper.toStringArray(modeListArg.value, getServerEncodingName());
            String[] modeDisplayList = SequenceHelper.toStringArray(modeDisplayListArg.value, getServerEncodingName());
            // The array length follows the raw mode sequence, which is one entry per decoded mode
            // name.
            result = new BOMCompareMode[modeListArg.value.length];
            for (int n = 0; n < modeListArg.value.length; n++)
            {
                result[n] = new BOMCompareMode(modeList[n], modeDisplayList[n]);
            }
        } catch (Exception e)
        {
            throw new IMANException(e);
        }
        return result;
    }

    /**
     * This API can be used to compare two BOMLines and highlight the difference between the BOMLines.
     * @param base  new_bl
     * @param comp  old_bl
     * @param sparams arg string
     * @param compareMode   Compare Mode to be used
     */
    public boolean bomCompareExecute(IMANComponentBOMLine base, IMANComponentBOMLine comp, String sparams, short compareMode) throws IMANException {
        // Like bomCompare, but instead of a delta it sends a free-form parameter string. That
        // string may be null, in which case it is sent as an unset union.
        String bl = base.getUid();
        String old_bl = comp.getUid();

        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        BooleanHolder statusArg = new BooleanHolder();

        try {
            stringValue_u params = new stringValue_u();
            if (sparams != null)
                params.string_value(sparams.getBytes(getServerEncodingName()));

            ref.bomCompareExecute(bl.getBytes(getServerEncodingName()),
                                  old_bl.getBytes(getServerEncodingName()),
                                  params,
                                  compareMode,
                                  statusArg);


        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        // If available fire a change event on the bomwindow
        IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow)base.getRelatedComponent("bl_window");
        // Same window refresh rule as bomCompare: the event fires only when the bl_window relation
        // gives a window and the status is true.
        if ((bomWindow != null) && (statusArg.value))
            bomWindow.fireComponentChangeEvent();

        return statusArg.value;
    }

    /**
     * <p>This class contains the a general report on the current BOM comparison from <code>bomCompareExecute</code>.<br>
     * <code>compareItems[]</code>contains the UID of the BOMLines being compared.<br>
     * <code>reportLines[]</code>contains the information relating to each UID in <code>compareItems</code>
     * @see #bomCompareReport
     */
    public static class BOMCompareReportObject
    {
        /**
         * Both arrays are filled from the server's sequences in the order returned.
         */
        public String[] compareItems;
        public String[] reportLines;

        /**
         * Both sequences are decoded with the given encoding. Any failure is wrapped into
         * IMANException, so no partly built report escapes the constructor.
         */
        BOMCompareReportObject(stringSeq_tHolder reportLinesArg, uidSeq_tHolder compareItemsArg, String encoding)
            throws IMANException
        {
            compareItems = null;
            try
            {
                reportLines = SequenceHelper.toStringArray(reportLinesArg.value, encoding);
                compareItems = SequenceHelper.toStringArray(compareItemsArg.value, encoding);
            } catch (Exception e)
            {
                throw new IMANException(e);
            }
        }
    }
    /**
     * Generates a general report of the most recent context compare operation performed within this BOMWindow. The list of text-based BOMLine UIDs is associated to each Info line.
     * @param bomline      bomline - null
     */
    public BOMCompareReportObject bomCompareReport(IMANComponentBOMLine bomline) throws IMANException {
        // The report is fetched with a single call. The raw holders are passed to
        // BOMCompareReportObject, which does the decoding with this type's server encoding.
        String bl = bomline.getUid();
        stringSeq_tHolder reportLinesArg = new stringSeq_tHolder();
        uidSeq_tHolder compareItemsArg = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            ref.bomCompareReport(bl.getBytes(getServerEncodingName()), reportLinesArg, compareItemsArg);

        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        return new BOMCompareReportObject(reportLinesArg, compareItemsArg, getServerEncodingName());
    }

    /**
     * get all remote BOM lines.
     */
    public IMANComponentBOMLine[] getRemoteChildren(IMANComponentBOMLine bomLine) throws IMANException {
        // UIDs are resolved one by one with getIMANComponentGivenUid, passing this type's UID, as
        // in listAlternates. An empty answer gives an empty array.
        String bl = bomLine.getUid();
        uidSeq_tHolder uid_seq = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        IMANComponentBOMLine result[] = null;
        try {
            ref.getRemoteChildren(bl.getBytes(getServerEncodingName()), uid_seq);
            result = new IMANComponentBOMLine[uid_seq.value.length];

            for (int i = 0; i < uid_seq.value.length; i++) {
                result[i] = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponentGivenUid(SequenceHelper.toString(uid_seq.value[i], getServerEncodingName()), getUid());
            }

        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        return result;
    }


    /**
     * Returns the remote object publication records of the given BOM lines.
     * @param bomLines BOM Line Objects.
     */
    public IMANComponent[] getRemoteObjectPublicationRecords (IMANComponentBOMLine[] bomLines) throws IMANException
    {
        // One UID per input line is gathered in input order and sent as a single batch. The server
        // returns parallel UID and type sequences, which componentArray turns into the result. A
        // null bomLines array fails inside the try and becomes IMANException.
        uidSeq_tHolder localElementUids = new uidSeq_tHolder();
        uidSeq_tHolder localElementTypes = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            String bl[] = new String[bomLines.length];
            for (int i = 0; i < bomLines.length; i ++) {
                bl[i] = bomLines[i].getUid();
            }
            ref.askRemoteObjectPublicationRecords(SequenceHelper.toByteSequenceArray(bl, getServerEncodingName()), localElementUids, localElementTypes);
        } catch (Exception e)
        {
            throw new IMANException(e);
        }
        return componentArray(localElementUids, localElementTypes);
    }

    
    /**
     * <p>This class contains the results of a BOM compare list from <code>bomCompareListBomlines</code>.<br>
     * 
     * @see #bomCompareListBomlines(String)
     */
    public static class BOMCompareListBomlinesObject
    {
        /**
         * List of [left/right] selected BOMlines
         */
        public IMANComponent[][] bomLines = { null, null };
        
         /**
          * bomLines[0] holds the left-side lines and bomLines[1] the right-side lines. The field
          * starts with two null slots, so it always has length 2.
          */
         BOMCompareListBomlinesObject(
                                      IMANComponent[] leftLines,
                                      IMANComponent[] rightLines)
        {            
            bomLines[0] = leftLines;
            bomLines[1] = rightLines;
        }
    }
    /**
     * Lists selected BOMLines.
     * @param which the tag of the BOMLine, converted to its UID on the server
     */
    public BOMCompareListBomlinesObject bomCompareListBomlines (int which) throws IMANException
    {
        // Convert the tag to a UID
        ICCTSession session_stub = session.getSessionStub();
        // The int tag is converted to a UID through the session stub's convertTagsToUids, using a
        // one-element tag array. The first UID of the answer is then handed to the UID-based
        // overload, which does the actual listing.
        String[] otherUids = null;
        if (session_stub != null) {
            int[] otherTags = new int[1];
            otherTags[0] = which;
            uidSeqValue_uHolder otherUidsHolder = new uidSeqValue_uHolder();
            try {
                session_stub.convertTagsToUids(otherTags, otherUidsHolder);
                otherUids = SequenceHelper.toUidArray(otherUidsHolder.value, session.getServerEncodingName());
            } catch (Exception e) {
                throw new IMANException(e);
            }
        }
        return bomCompareListBomlines(otherUids[0]);
    }
    /**
     * Lists the selected BOMlines.
     * @param which the UID of the BOMLine
     */
    public BOMCompareListBomlinesObject bomCompareListBomlines (String which) throws IMANException
    {
        // The server returns two pairs of UID and type sequences, one for the left selection and
        // one for the right. Each pair is turned into components separately, after the call and
        // outside the try.
        uidSeq_tHolder leftUids = new uidSeq_tHolder();
        uidSeq_tHolder leftTypes = new uidSeq_tHolder();
        uidSeq_tHolder rightUids = new uidSeq_tHolder();
        uidSeq_tHolder rightTypes = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            ref.bomCompareListBomlines(which.getBytes(getServerEncodingName()),
                           leftUids, leftTypes, rightUids, rightTypes);

        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        IMANComponent[] leftLines = componentArray(leftUids, leftTypes);
        IMANComponent[] rightLines = componentArray(rightUids, rightTypes);

        return new BOMCompareListBomlinesObject(leftLines, rightLines);
    }

    /**
     * Clears the results of the last compare operation.
     * @param bomlines   bomlines - null
     */
    public void bomCompareClear( IMANComponentBOMLine[] bomlines ) throws IMANException {
        // Only the first element of bomlines is used, both for the server call and for finding the
        // window. Further elements are ignored, and the array must have at least one entry.
        String bl = bomlines[0].getUid();

        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            ref.bomCompareClear(bl.getBytes(getServerEncodingName()));

        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        // If available fire a change event on the bomwindow
        IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow)bomlines[0].getRelatedComponent("bl_window");
        // Unlike bomCompare, the window is refreshed whenever it exists, since clearing returns no
        // status to check.
        if (bomWindow != null)
            bomWindow.fireComponentChangeEvent();

    }

    /**
     * Set top line to compare
     * @param bomline      bomline to compare
     */

    public void bomCompareSetStopLine(IMANComponentBOMLine bomline) throws IMANException {
        // Sends one line's UID as the compare stop line. Nothing is returned and no event fires.
        String bl = bomline.getUid();

        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            ref.bomCompareSetStopLine(bl.getBytes(getServerEncodingName()));

        } catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
    
    /**
     * Set top lines for advanced BOM compare
     * @param bomline bls[0]
     * @param lines bls[1]
     */
    public void bomCompareSetStopLines(IMANComponentBOMLine bomline, IMANComponentBOMLine[] lines) throws IMANException {

        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            // A null lines array is treated as empty, so the server then receives an empty UID
            // sequence together with bomline's UID. For example, two lines give a two-element
            // sequence in input order.
            int line_cnt = 0;
            if (lines != null)
                line_cnt = lines.length;
                
            String[] uids = new String[line_cnt];
            for (int i = 0; i < line_cnt; i++)
                uids[i] = lines[i].getUid();
                
            ref.bomCompareSetStopLines(bomline.getUid().getBytes(getServerEncodingName()), 
                    SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()));

        } catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Clear top lines
     */
    public void bomCompareClearStopLine( IMANComponentBOMLine bomline ) throws IMANException {

        // Counterpart of bomCompareSetStopLine, sending the same single UID to
        // bomCompareClearStopLine.
        String bl = bomline.getUid();

        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            ref.bomCompareClearStopLine(bl.getBytes(getServerEncodingName()));

        } catch (Exception e)
        {
            throw new IMANException(e);
        }

    }

    /**
     * <p>This class contains the number of the BOM compare modification lines and their flags returned from <code>bomCompareListDiffs</code>.<br>
     * <code>diffLines[]</code>contains a list of lines with differences.<br>
     * <code>diffFlags[]</code> contains the bit flags indicating what kind of difference each line has.
     * @see #bomCompareListDiffs
     */
    public static class BOMCompareDiffObject
    {
        /**
         * List on BOMlines with differences
         */
        public IMANComponentBOMLine[] diffLines;
        /**
         * Bit flags indicating what kind of difference each line has
         */
        public int[] diffFlags;
        
         /**
          * diffFlags is assigned the holder's own int array, not a copy, so later changes to that
          * holder's array would show through this object.
          */
         BOMCompareDiffObject(IMANComponentBOMLine[] diffLines, longSeq_tHolder diffFlags)
        {
            this.diffLines = diffLines;
            this.diffFlags = diffFlags.value;
        }
    }
    /**
     * Lists the BOMlines and bit flags indicating their modification state from the most recent compare operation.
     * @param bomline to compare
     */
    public BOMCompareDiffObject bomCompareListDiffs (IMANComponentBOMLine bomline ) throws IMANException {

        String bl = bomline.getUid();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        uidSeq_tHolder diffLineUids = new uidSeq_tHolder();
        uidSeq_tHolder diffLineTypes = new uidSeq_tHolder();
        longSeq_tHolder diffFlags = new longSeq_tHolder();

        try {
            ref.bomCompareListDiffs(bl.getBytes(getServerEncodingName()), diffLineUids, diffLineTypes, diffFlags);
        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        // componentArray builds the components from the UID and type sequences. Each one is then
        // cast to BOMLine outside the try, so a non-BOMLine result raises an unwrapped
        // ClassCastException.
        IMANComponent[] components = componentArray(diffLineUids, diffLineTypes);

        IMANComponentBOMLine[] diffLines = new IMANComponentBOMLine[components.length];
        for (int i = 0; i < components.length; i ++) {
            diffLines[i] = (IMANComponentBOMLine)components[i];
        }

        return new BOMCompareDiffObject(diffLines, diffFlags);
    }
    /**
     * get incremental change elements for selected bom line.
     * @param eff_bom_line the BOMLine
     * @param rev_line optional BOMLine
     * @param inc_context the incremental change context
     */
    public IMANComponentIncrementalChangeElement[] getIncrementalChanges( IMANComponentBOMLine eff_bom_line, IMANComponentBOMLine rev_line, String inc_context) throws IMANException {

        // rev_line is optional and is sent as an unset union when null. inc_context is required,
        // because its bytes are taken directly inside the call.
        String bl = eff_bom_line.getUid();
        uidValue_u revLineArg = new uidValue_u();
        uidSeq_tHolder uidsArg = new uidSeq_tHolder();
        uidSeq_tHolder typesArg = new uidSeq_tHolder();

        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            if (rev_line != null)
                revLineArg.uid_value(rev_line.getUid().getBytes(getServerEncodingName()));

            ref.getIncrementalChanges(bl.getBytes(getServerEncodingName()),
                           revLineArg,
                           inc_context.getBytes(getServerEncodingName()),
                           uidsArg,
                           typesArg);

        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        // Results are cast one by one to IMANComponentIncrementalChangeElement, keeping the
        // server's order.
        IMANComponent[] components = componentArray(uidsArg, typesArg);

        IMANComponentIncrementalChangeElement[] incElems = new IMANComponentIncrementalChangeElement[components.length];
        for (int i = 0; i < components.length; i ++) {
            incElems[i] = (IMANComponentIncrementalChangeElement)components[i];
        }

        return incElems;
    }

    /**
     * This API duplicates home BOMLine with its VariantCondition and VariantClauses as a VI.
     * @param currentBL    local copy line
     * @param dupType      duplication flag passed to the server
     * @param viName       ID of the VI item
     * @param viRevision   revision of the VI item
     */
    public IMANComponentItemRevision createVi(IMANComponentBOMLine currentBL,
                                              boolean dupType,
                                              String dataSetName,
                                              String viName,
                                              String viRevision,
                                              String variantComments)
        throws IMANException
    {
        // When Journal is active, the entry and all six arguments are recorded. The method name
        // recorded is createVariantItem, not createVi, so search the logs by that name.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMLineType.createVariantItem");
            Journal.parameterIn(currentBL);
            Journal.parameterIn(dupType);
            Journal.parameterIn(dataSetName);
            Journal.parameterIn(viName);
            Journal.parameterIn(viRevision);
            Journal.parameterIn(variantComments);
        }
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        // Null dataSetName, viRevision and variantComments are replaced by empty strings, so their
        // unions always carry a string. viName is not replaced and must be non-null.
        String safeDataSetName = (dataSetName == null) ? "" : dataSetName;
        String safeViRevision = (viRevision == null) ? "" : viRevision;
        String safeVariantComments = (variantComments == null) ? "" : variantComments;
        stringValue_u dataSetNameArg = new stringValue_u();
        stringValue_u viNameArg = new stringValue_u();
        stringValue_u viRevisionArg = new stringValue_u();
        stringValue_u variantCommentsArg = new stringValue_u();

        try {
            dataSetNameArg.string_value(safeDataSetName.getBytes(getServerEncodingName()));
            viNameArg.string_value(viName.getBytes(getServerEncodingName()));
            viRevisionArg.string_value(safeViRevision.getBytes(getServerEncodingName()));
            variantCommentsArg.string_value(safeVariantComments.getBytes(getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        // The holders receive the created object's identifying bytes from the server.
        byteSeq_tHolder consoleString = new byteSeq_tHolder();
        byteSeq_tHolder consoleType = new byteSeq_tHolder();

        try {
            ref.createVi(currentBL.getUid().getBytes(getServerEncodingName()),
                         dupType,
                         dataSetNameArg,
                         viNameArg,
                         viRevisionArg,
                         variantCommentsArg,
                         consoleString,
                         consoleType);
        } catch (Exception e) {
            // A failed server call is logged when Journal is active and then rethrown as
            // IMANException.
            IMANException imex = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imex);
            }
            throw imex;
        }
        // The returned bytes are decoded with the server encoding and resolved to an item revision
        // by the component manager. Only the encoding failure is caught in this step.
        IMANComponentItemRevision revision = null;
        try {
            revision = (IMANComponentItemRevision)getIMANComponentManager().getIMANComponent(
                SequenceHelper.toString(consoleType.value, getServerEncodingName()));
        } catch (java.io.UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        // The exit trace records the resulting revision before it is returned, and endMethod
        // closes the startMethod opened on entry.
        if (Journal.assertActive()) {
            Journal.returnValue("Variant item revision: ", revision); //$NON-NLS-1$
            Journal.endMethod();
        }
        return revision;
    }

    /**
     * Synchronize a BOMLine with a specific variant item revision's configuration.
     * @param viItem      The variant item
     */
    public void configureInVi (IMANComponentBOMLine currentBL, IMANComponentItem viItem) throws IMANException
    {
        // Traced like createVi. The matching endMethod is reached only when the server call
        // succeeds; a failure leaves the trace without its end.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMLineType.configureInVi");
            Journal.parameterIn(currentBL);
            Journal.parameterIn(viItem);
        }
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            // Both the line and the variant item are required, and their UIDs are sent in that
            // order.
            ref.configureInVi(currentBL.getUid().getBytes(getServerEncodingName()),
                              viItem.getUid().getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imex);
            }
            throw imex;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Indicates whether the specified BOM line could have been expanded from a VI.
     * 
     * @return       <code>true</code> if the specified BOMLine could have been
     *               expanded from a VI
     */
    public boolean askCanSearchForViFromParent(IMANComponentBOMLine childLine)
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentBOMLineType.askCanSearchForViFromParent");
            Journal.parameterIn(childLine);
        }
        
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        // The server's answer arrives in holder. It is traced as the return value before being
        // returned.
        BooleanHolder holder = new BooleanHolder();
        
        try {
            ref.askCanSearchForViFromParent(
                childLine.getUid().getBytes(getServerEncodingName()), holder);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        
        boolean canSearchForViFromParent = holder.value;
        if (Journal.assertActive()) {
            Journal.returnValue("VI reuse identification is possible: ",  //$NON-NLS-1$
                canSearchForViFromParent);
            Journal.endMethod();
        }
        return canSearchForViFromParent;
    }

    /**
     * <p>Maps requirements from the parent to those of the child so that a 
     * search for reusable VI revisions can be conducted.</p>
     * 
     * @param childLine  the line for which reuseable VIs are to be searched
     * @param childSearchCriteria
     *               the search criteria to be mapped
     * @return       the child search criteria
     */
    public VariantItemSearch.Criterion[] mapViRequirementsFromParent(
        IMANComponentBOMLine childLine,
        VariantItemSearch.Criterion[] childSearchCriteria)
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentBOMLineType.mapViRequirementsFromParent");
            Journal.parameterIn(childLine);
            Journal.parameterIn(childSearchCriteria);
        }
        
        // The criteria are flattened into six parallel arrays, with one slot per criterion at the
        // same index. operator and valueType are sent as their serverValue integers. For example,
        // two criteria produce six arrays of length 2.
        String[] itemUids = new String[childSearchCriteria.length];
        String[] options = new String[childSearchCriteria.length];
        int[] operators = new int[childSearchCriteria.length];
        int[] valueTypes = new int[childSearchCriteria.length];
        String[] lowValues = new String[childSearchCriteria.length];
        String[] highValues = new String[childSearchCriteria.length];
        for (int i = 0; i < childSearchCriteria.length; i++) {
            itemUids[i] = childSearchCriteria[i].item.getUid();
            options[i] = childSearchCriteria[i].option;
            operators[i] = childSearchCriteria[i].operator.serverValue;
            valueTypes[i] = childSearchCriteria[i].valueType.serverValue;
            lowValues[i] = childSearchCriteria[i].lowValue;
            highValues[i] = childSearchCriteria[i].highValue;
        }
        
        // The server answers in six union holders that mirror the six input arrays.
        uidSeqValue_uHolder spvs = new uidSeqValue_uHolder();
        stringSeqValue_uHolder opts = new stringSeqValue_uHolder();
        longSeqValue_uHolder ops = new longSeqValue_uHolder();
        longSeqValue_uHolder vts = new longSeqValue_uHolder();
        stringSeqValue_uHolder lvs = new stringSeqValue_uHolder();
        stringSeqValue_uHolder hvs = new stringSeqValue_uHolder();

        ICCTBOMLine ref = (ICCTBOMLine)getStub();

        try {
            ref.mapViRequirementsFromParent(
                childLine.getUid().getBytes(getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(itemUids, 
                                                   getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(options,
                                                   getServerEncodingName()),
                operators, valueTypes, 
                SequenceHelper.toByteSequenceArray(lowValues,
                                                   getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(highValues,
                                                   getServerEncodingName()),
                spvs, opts, ops, vts, lvs, hvs);
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imex);
            }
            throw imex;
        }
        String itemIds[] = null;
        try {
            // The number of returned item UIDs decides how many criteria are rebuilt, and the
            // other decoded arrays are read at the same index.
            itemIds = SequenceHelper.toUidArray(spvs.value,
                                                getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        String ccoptions[] = null;
        int ccops[] = null, ccvts[] = null;
        String low_values[] = null, hi_values[] = null;
        // Operator and value-type integers are taken only when both unions hold their sequence
        // branch.
        if (ops.value.is_seqValue() && vts.value.is_seqValue()) {
            ccops = ops.value.seqValue();
            ccvts = vts.value.seqValue();
        }
        try {
            ccoptions = SequenceHelper.toStringArray(opts, 
                                                     getServerEncodingName());
            low_values = SequenceHelper.toStringArray(lvs,
                                                      getServerEncodingName());
            hi_values = SequenceHelper.toStringArray(hvs, 
                                                     getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        VariantItemSearch.Criterion[] criteria = 
            new VariantItemSearch.Criterion[itemIds.length];
        // Each criterion is rebuilt by resolving the item UID and mapping the integers back
        // through Operator.getOperator and ValueType.getValueType, the reverse of the serverValue
        // reads above.
        for (int i = 0; i < itemIds.length; i++) {
            IMANComponentItem item = (IMANComponentItem)
                getIMANComponentManager().getIMANComponent(itemIds[i]);
            String option = ccoptions[i];
            VariantItemSearch.Criterion.Operator operator = 
                VariantItemSearch.Criterion.Operator.getOperator(ccops[i]);
            VariantItemSearch.Criterion.ValueType valueType = 
                VariantItemSearch.Criterion.ValueType.getValueType(ccvts[i]);
            String lowValue = low_values[i];
            String highValue = hi_values[i];
            criteria[i] = new VariantItemSearch.Criterion(item, option,
                                                          operator, valueType,
                                                          lowValue, highValue);
        }
        if (Journal.assertActive()) {
            Journal.returnValue("Child search criteria: ", criteria); //$NON-NLS-1$
            Journal.endMethod();
        }
        return criteria;
    }

    /**
     * This API adds BOM line as child(port) to current BOM line as a parent(connector).
     * @param	parent 		 -	Parent (connector) BOM Line
     * @param	bomlines 	 -	child (port) BOMLines; nothing is done if null
     */

    void addToConnection (IMANComponentBOMLine parent, IMANComponentBOMLine[] bomlines ) throws IMANException
    {
        // A null bomlines array makes the method do nothing: no server call and no change event.
        // An empty array still calls the server, with an empty sequence.
        if (bomlines != null)
        {
            String bomLineUids[] = null;
            bomLineUids = new String[bomlines.length];

            for (int i = 0; i < bomlines.length; i++)
            {
                // The uid field is read directly rather than through getUid(), as in the other
                // connection methods of this class.
                bomLineUids[i] = (bomlines[i]).uid;
            }

            try
            {
                ICCTBOMLine ref = (ICCTBOMLine)getStub();
                ref.addToConnection(parent.uid.getBytes(getServerEncodingName()),
                                    SequenceHelper.toByteSequenceArray(bomLineUids, getServerEncodingName()));
            }

            catch (SystemException e) {
                throw new IMANException(e);
            }
            catch (java.io.UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
                throw new IMANException(e);
            }
            catch (Exception e)
            {
                throw new IMANException(e);
            }

            // The parent's change event fires only after a successful call, because every failure
            // above throws first.
            if (parent != null)
                parent.fireComponentChangeEvent();
        }
    }

    /**
     * This API creates an occurrence of the specified item as parent of a connector.
     * @param  childitem_id  		 	- childitem_id
     * @param  childitem_revid 			- childitem_revid
     * @param  ctxt_bomlines 		 	- ctxt_bomlines[]
     * @return the created BOMLine
     */

     public IMANComponentBOMLine connect (String childitem_id, String childitem_revid, IMANComponentBOMLine ctxt_bomlines[]) throws IMANException
     {
         // childitem_id and childitem_revid are optional unions. ctxt_bomlines may be null, in
         // which case a null array is handed to toByteSequenceArray.
         ICCTBOMLine ref = (ICCTBOMLine)getStub();
         byteSeq_tHolder consoleString = new byteSeq_tHolder();
         byteSeq_tHolder consoleType = new byteSeq_tHolder();
         try
         {
             stringValue_u itemIdValue = new stringValue_u();
             if (childitem_id!= null) itemIdValue.string_value(childitem_id.getBytes(getServerEncodingName()));

             stringValue_u revIdValue = new stringValue_u();
             if (childitem_revid!= null) revIdValue.string_value(childitem_revid.getBytes(getServerEncodingName()));

             String bomLineUids[] = null;
             if (ctxt_bomlines != null)
             {
                bomLineUids = new String[ctxt_bomlines.length];

                for (int i = 0; i < ctxt_bomlines.length; i++)
                {
                    bomLineUids[i] = (ctxt_bomlines[i]).uid;
                }
             }
             // The stub operation is connectUsingGDELink, and the created line comes back through
             // the two holders.
             ref.connectUsingGDELink(itemIdValue, revIdValue, SequenceHelper.toByteSequenceArray(bomLineUids, getServerEncodingName()), consoleString, consoleType);
         } catch (Exception e)
         {
             IMANException imex = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(imex);
             throw imex;
         }
         // The created line is resolved outside the try, so a failure here is not written to
         // Journal.
         return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
     }


    /**
     * This API creates an occurrence of the specified item as parent of a connector.
     * @param	childline_type   - 	childline_type
     * @param	childitem_id     - 	childitem_id
     * @param	childitem_revid  - 	childitem_revid
     * @param   childitem_type   -  childitem_type
     * @param   ctxt_bomlines    -  ctxt_bomlines[]
     * @return  the created BOMLine
     */
    public IMANComponentBOMLine Connect (String childline_type, String childitem_id, String childitem_revid, String  childitem_type, IMANComponentBOMLine ctxt_bomlines[]) throws IMANException
    {
        // Same as connect, but with four optional string unions (line type, item id, revision id,
        // item type) and the stub's Connect operation.
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        byteSeq_tHolder consoleString = new byteSeq_tHolder();
        byteSeq_tHolder consoleType = new byteSeq_tHolder();
        try
        {
            stringValue_u lineTypeValue = new stringValue_u();
            if (childline_type!= null) lineTypeValue.string_value(childline_type.getBytes(getServerEncodingName()));

            stringValue_u itemIdValue = new stringValue_u();
            if (childitem_id!= null) itemIdValue.string_value(childitem_id.getBytes(getServerEncodingName()));

            stringValue_u revIdValue = new stringValue_u();
            if (childitem_revid!= null) revIdValue.string_value(childitem_revid.getBytes(getServerEncodingName()));

            stringValue_u itemTypeValue = new stringValue_u();
            if (childitem_type!= null) itemTypeValue.string_value(childitem_type.getBytes(getServerEncodingName()));
            String bomLineUids[] = null;
            if (ctxt_bomlines != null)
            {
                bomLineUids = new String[ctxt_bomlines.length];

                for (int i = 0; i < ctxt_bomlines.length; i++)
                {
                    bomLineUids[i] = (ctxt_bomlines[i]).uid;
                }
            }            ref.Connect(lineTypeValue, itemIdValue, revIdValue, itemTypeValue, SequenceHelper.toByteSequenceArray(bomLineUids, getServerEncodingName()), consoleString, consoleType);

        } catch (Exception e)
        {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }
        return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
    }


    /**
     * This API removes BOM line specified as child(port) of a BOMLine connector
     * @param	parent               -             Parent (connector) BOM Line 
     * @param	childPorts[]         - 				Child (Port) BOMLines
     */

    void removeFromConnection (IMANComponentBOMLine parent, IMANComponentBOMLine[] childPorts ) throws IMANException
    {
        // As with addToConnection, a null childPorts array skips both the server call and the
        // event.
        if (childPorts != null)
        {
            String bomLineUids[] = null;
            bomLineUids = new String[childPorts.length];

            for (int i = 0; i < childPorts.length; i++)
            {
                bomLineUids[i] = childPorts[i].uid;
            }

            try
            {
                ICCTBOMLine ref = (ICCTBOMLine)getStub();
                ref.removeFromConnection(parent.uid.getBytes(getServerEncodingName()),
                               SequenceHelper.toByteSequenceArray(bomLineUids, getServerEncodingName()));
            }
            catch (SystemException e) {
                    throw new IMANException(e);
            }
            catch (java.io.UnsupportedEncodingException e) {
                    throw new IMANException(e);
            }
            catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
                    throw new IMANException(e);
            }
            catch (Exception e)
            {
                    throw new IMANException(e);
            }

            if (parent != null)
                parent.fireComponentChangeEvent();
        }
    }

    /**
     * This API disconnects BOM line specified as child(port) of a BOMLine connector
     * @param	childPort 		 -	Child (Port) BOMLine
     */
    void disconnect (IMANComponentBOMLine childPort ) throws IMANException
    {
        try
        {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // childPort is dereferenced for its uid and then, after success, receives a change
            // event.
            ref.disconnect(childPort.uid.getBytes(getServerEncodingName()));
        }

        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        if (childPort != null)
            childPort.fireComponentChangeEvent();
    }

    /**
     * The server returns parallel UID and type sequences. Each resulting component is cast to
     * BOMLine in the order given.
     */
    IMANComponentBOMLine[] listConnectedPorts(IMANComponentBOMLine parent) throws IMANException{

    // Creating Holder Objects to hold the returned values
    uidSeq_tHolder parentUids = new uidSeq_tHolder();
    uidSeq_tHolder parentTypes = new uidSeq_tHolder();
    ICCTBOMLine ref = (ICCTBOMLine)getStub();
    // Call the iMAN API
    try {
        ref.listConnectedPorts(parent.uid.getBytes(getServerEncodingName()), parentUids, parentTypes);
    } catch (Exception e) {
        throw new IMANException(e);
    }

    IMANComponent[] components = componentArray(parentUids, parentTypes);
    IMANComponentBOMLine[] ports= new IMANComponentBOMLine[components.length];
    for (int i = 0; i < components.length; i ++) {
        ports[i] = (IMANComponentBOMLine)components[i];
    }
    return ports;


    }

    /**
     * Reinitializes a BOMLine subclass instance when a session is resumed.
     */
    void reinitialize() throws IMANException {
        // Debug output is printed only when the session_suspension debug flag is on.
        if (Debug.isOn("session_suspension")) //$NON-NLS-1$
            Debug.println("Reinitializing ICCTBOMLine Stub"); //$NON-NLS-1$
        try {
            ICCTBOMLineHolder stubHolder = new ICCTBOMLineHolder();
            // The factory stub comes from the session's component factory for this type's uid,
            // cast to IMANComponentTypeFactory, then through getFactoryStub2 with the current
            // session stub. A new BOMLine stub is then fetched by the same uid and stored in
            // componentTypeStub, replacing the previous reference.
            ICCTBOMLineFactory factory = (ICCTBOMLineFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
            componentTypeStub = stubHolder.value;
        }
        catch (Exception e) {
            throw new IMANException(e);
        }
    }
    
    /**
     * This API assigns a BOM line to designated feature. 
     */
    IMANComponentBOMLine assignAsChild(IMANComponentBOMLine parent, IMANComponent featureBvr, String childComments) throws IMANException {
        // featureBvr is required. childComments is optional and stays an unset union when null.
        // The created line returns through the two holders.
        try {
             byteSeq_tHolder consoleString = new byteSeq_tHolder();
             byteSeq_tHolder consoleType = new byteSeq_tHolder();

             stringValue_u childCommentsArg = new stringValue_u();
             if (childComments != null) {
                try {
                    childCommentsArg.string_value(childComments.getBytes(getServerEncodingName()));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IMANException(e);
                }
             }
             
             ICCTBOMLine ref = (ICCTBOMLine)getStub();
             ref.assignAsChild(parent.getUid().getBytes(getServerEncodingName()), featureBvr.getUid().getBytes(getServerEncodingName()), childCommentsArg, consoleString, consoleType);
             return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(consoleString, consoleType);
        }
        catch (java.io.UnsupportedEncodingException e) {
             throw new IMANException(e);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
    /**
     * This API detaches BOM lines from the designated connector/satellite BOM line. 
     * 
     * @param parent      - Parent (connector/satellite) BOM Line
     * @param children[] - child(ren) to be disconnected
     */
    public void removeImplementedBy (IMANComponentBOMLine parent, IMANComponentBOMLine[] children) throws IMANException {
        // A null children array leaves bomLineUids null, and that null array is handed to the byte
        // conversion. The parent is refreshed only after success.
        String bomLineUids[] = null;
        if (children != null)
        {
            bomLineUids = new String[children.length];

            for (int i = 0; i < children.length; i++)
            {
                bomLineUids[i] = children[i].uid;
            }
        }            
        try
        {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.removeImplementedBy(parent.uid.getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(bomLineUids, getServerEncodingName()));
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        if (parent != null)
            parent.fireComponentChangeEvent();
    }

    
     /**
     * This API detaches design related BOM lines from the designated connector/satellite BOM line. 
     * 
     * @param parent      - Parent (connector/satellite) BOM Line
     * @param children[] - design related BOM lines
     */    
    public void removeRealizedBy (IMANComponentBOMLine parent, IMANComponentBOMLine[] children) throws IMANException {
        // Same as removeImplementedBy, but calling removeRealizedBy.
        String bomLineUids[] = null;
        if (children != null)
        {
            bomLineUids = new String[children.length];

            for (int i = 0; i < children.length; i++)
            {
                bomLineUids[i] = children[i].uid;
            }
        }
        try
        {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.removeRealizedBy(parent.uid.getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(bomLineUids, getServerEncodingName()));
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        if (parent != null)
            parent.fireComponentChangeEvent();
    }    

    /**
     * This API attaches a BOM line to designated connector/satellite BOM line
     * @param	parent      -  Parent (connector/satellite) BOM Line
     * @param	child 	    -  child to be connected
     */
    public void setImplementedBy (IMANComponentBOMLine parent, IMANComponentBOMLine child) throws IMANException {
        // Both lines are required. parent receives a change event once the call succeeds.
        try
        {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.setImplementedBy(parent.uid.getBytes(getServerEncodingName()), child.uid.getBytes(getServerEncodingName()));
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        if (parent != null)
            parent.fireComponentChangeEvent();
    }
    
    
     /**
     * This API attaches a design related BOM line to designated connector/satellite BOM line. 
     * 
     * @param	parent      -           Parent (connector/satellite) BOM Line
     * @param	port 	-           Port BOMLine
     */   
    public void setRealizedBy (IMANComponentBOMLine parent, IMANComponentBOMLine port) throws IMANException {
        // Same as setImplementedBy, but calling setRealizedBy with the port's uid.
        try
        {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.setRealizedBy(parent.uid.getBytes(getServerEncodingName()), port.uid.getBytes(getServerEncodingName()));
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        if (parent != null)
            parent.fireComponentChangeEvent();
    }    

    /**
     * This API gets a BOM line to designated connector/satellite BOM line
     * @param	parent      -             Parent (connector/satellite) BOM Line
    */
    IMANComponentBOMLine[]  getImplementedBy(IMANComponentBOMLine parent) throws IMANException {

        // The server returns parallel UID and type sequences, and each component is cast to
        // BOMLine.
        uidSeq_tHolder childUids = new uidSeq_tHolder();
        uidSeq_tHolder childTypes = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            ref.getImplementedBy(parent.uid.getBytes(getServerEncodingName()), childUids, childTypes);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e)
        {
            throw new IMANException(e);
        }
        IMANComponent[] components = componentArray(childUids, childTypes);
        IMANComponentBOMLine[] children = new IMANComponentBOMLine[components.length];
        for (int i = 0; i < components.length; i ++) {
            children[i] = (IMANComponentBOMLine)components[i];
        }
        return children;
    }


    /**
     * This API gets a BOM line to designated connector/satellite BOM line
     * @param	parent      -             Parent (connector/satellite) BOM Line
    */    
    IMANComponentBOMLine[] getRealizedBy(IMANComponentBOMLine parent) throws IMANException {

        // Same as getImplementedBy, but calling getRealizedBy.
        uidSeq_tHolder childUids = new uidSeq_tHolder();
        uidSeq_tHolder childTypes = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            ref.getRealizedBy(parent.uid.getBytes(getServerEncodingName()), childUids, childTypes);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e)
        {
            throw new IMANException(e);
        }
        IMANComponent[] components = componentArray(childUids, childTypes);
        IMANComponentBOMLine[] children = new IMANComponentBOMLine[components.length];
        for (int i = 0; i < components.length; i ++) {
            children[i] = (IMANComponentBOMLine)components[i];
        }
        return children;
    }    
    /**
     * This API assigns a signal value to designated BOM line.
     * @param    doubleValue 
     */	

    void setSignalLineValue(IMANComponentBOMLine bomline, double doubleValue) throws IMANException
    {
        // The double is forwarded unchanged. Failures are logged when Journal is active and
        // rethrown.
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
             ref.setSignalLineValue(bomline.uid.getBytes(getServerEncodingName()), doubleValue);

        } catch (Exception e) {
             IMANException imex = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(imex);
             throw imex;
        }	
    }

    /**
     * This API provides a signal value to designated BOM line.
     * @return      - the signal value
     */	

    double askSignalLineValue(IMANComponentBOMLine bomline) throws IMANException
    {
        // The value is read from the DoubleHolder only after a successful call.
        DoubleHolder doubleValue = new DoubleHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            ref.askSignalLineValue(bomline.uid.getBytes(getServerEncodingName()), doubleValue);

        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }	
        return doubleValue.value;
    }

    /**
     * This API assigns a pvariable to designated BOM line.
     * @param signalLine 
     */	

    void setSignalPvariable(IMANComponentBOMLine bomline, IMANComponentBOMLine signalLine) throws IMANException
    {
          // Both lines are required, and signalLine's uid is sent as the second argument.
          ICCTBOMLine ref = (ICCTBOMLine)getStub();
          try {
               ref.setSignalPvariable(bomline.uid.getBytes(getServerEncodingName()), signalLine.uid.getBytes(getServerEncodingName()));

          } catch (Exception e) {
               IMANException imex = new IMANException(e);
               if (Journal.assertActive())
                   Journal.printStackTrace(imex);
               throw imex;
          }	
    }

    /**
     * This API removes a pvariable to designated BOM line.
     */	

    void unsetSignalPvariable(IMANComponentBOMLine bomline) throws IMANException
    {
        // Sends only the line's uid and returns nothing.
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            ref.unsetSignalPvariable(bomline.uid.getBytes(getServerEncodingName()));

        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }	
    }

    /**
     * This API returns a pvariable to designated BOM line.
     *@return      - BOM Line
     */	

    IMANComponentBOMLine askSignalPvariable(IMANComponentBOMLine bomline) throws IMANException
    {
          // The result is rebuilt from the id and type holders outside the try, so a failure there
          // is not written to Journal.
          byteSeq_tHolder id = new byteSeq_tHolder();
          byteSeq_tHolder type = new byteSeq_tHolder();
          ICCTBOMLine ref = (ICCTBOMLine)getStub();
          try {
                 ref.askSignalPvariable(bomline.uid.getBytes(getServerEncodingName()), id, type);

          } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
          }	
          return (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(id, type);
    }

    /**
     * This API adds a designated BOM line to designated BOM line.
     * @param systemAddress
     */		

    void setAssociatedSystem(IMANComponentBOMLine bomLine, IMANComponentBOMLine systemAddress, String connectorRole) throws IMANException
    {
          // connectorRole is optional and stays an unset union when null; systemAddress is
          // required.
          ICCTBOMLine ref = (ICCTBOMLine)getStub();
          try {
              stringValue_u arg = new stringValue_u();
              if (null != connectorRole)
                 arg.string_value(connectorRole.getBytes(getServerEncodingName()));

              ref.setAssociatedSystem(bomLine.uid.getBytes(getServerEncodingName()), systemAddress.uid.getBytes(getServerEncodingName()), arg);

          } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
          }	
    }

    /**
     * This API adds designated BOM lines to designated BOM line.
     * @param addresses
     */
    void setAssociatedSystems(IMANComponentBOMLine bomLine, IMANComponentBOMLine[] addresses, String connectorRole) throws IMANException
    {
     // Null entries in addresses leave their slot null in the UID array, which keeps positions
     // aligned with the input. A null addresses array raises NullPointerException before the try.
     String systemAddresses[] = null;

     systemAddresses = new String[addresses.length];

      for (int ii = 0, nn = systemAddresses.length; ii < nn; ii++)
   {
        if (null != addresses[ii])
          systemAddresses[ii] = addresses[ii].uid;
   }

       ICCTBOMLine ref = (ICCTBOMLine)getStub();
       try {
              stringValue_u arg = new stringValue_u();
              if (null != connectorRole)
                 arg.string_value(connectorRole.getBytes(getServerEncodingName()));

              ref.setAssociatedSystems(bomLine.uid.getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(systemAddresses, getServerEncodingName()), arg);

       } catch (Exception e) {
          IMANException imex = new IMANException(e);
          if (Journal.assertActive())
              Journal.printStackTrace(imex);
          throw imex;
       }
    }

    /**
     * Mirrors setAssociatedSystems, including the null-entry handling and the optional role, but
     * calls unsetAssociatedSystems.
     */
    void unsetAssociatedSystems(IMANComponentBOMLine bomLine, IMANComponentBOMLine[] systemAddresses, String role) throws IMANException
    {
     String systemAddressesUids[] = null;

     systemAddressesUids = new String[systemAddresses.length];

      for (int ii = 0, nn = systemAddressesUids.length; ii < nn; ii++)
   {
        if (null != systemAddresses[ii])
          systemAddressesUids[ii] = systemAddresses[ii].uid;
   }

       ICCTBOMLine ref = (ICCTBOMLine)getStub();
       try {
              stringValue_u arg = new stringValue_u();
              if (null != role)
                 arg.string_value(role.getBytes(getServerEncodingName()));

              ref.unsetAssociatedSystems(bomLine.uid.getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(systemAddressesUids, getServerEncodingName()), arg);

       } catch (Exception e) {
          IMANException imex = new IMANException(e);
          if (Journal.assertActive())
              Journal.printStackTrace(imex);
          throw imex;
       }
    }


    /**
     * This API removes a designated BOM line from designated BOM line.
     * @param systemAddress
     */
    void unsetAssociatedSystem(IMANComponentBOMLine bomLine, IMANComponentBOMLine systemAddress) throws IMANException
    {
        // Both lines are required, and no role is sent.
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
             ref.unsetAssociatedSystem(bomLine.uid.getBytes(getServerEncodingName()), systemAddress.uid.getBytes(getServerEncodingName()));

        } catch (Exception e) {
             IMANException imex = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(imex);
             throw imex;
        }	
    }
    /**
     * The server returns parallel sequences, which are turned into components and cast to BOMLine.
     */
    IMANComponentBOMLine[] askAssociatedSystems(IMANComponentBOMLine bomline) throws IMANException
    {
        uidSeq_tHolder systemAddress = new uidSeq_tHolder();
        uidSeq_tHolder systemAddressType = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            ref.askAssociatedSystems(bomline.uid.getBytes(getServerEncodingName()), systemAddress, systemAddressType);

        } catch (Exception e) {
             IMANException imex = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(imex);
             throw imex;
        }
        IMANComponent[] components = componentArray(systemAddress, systemAddressType);
        IMANComponentBOMLine[] systemAddresses = new IMANComponentBOMLine[components.length];
        for (int i = 0; i < components.length; i ++) {
            systemAddresses[i] = (IMANComponentBOMLine)components[i];
        }
        return systemAddresses;
    }

    /**
     * Get the name of the role of the selected BOMLine in association with the given BOMLine.
     * @param  systemAddress 
     *
     */
    String askAssociatedSystemRole(IMANComponentBOMLine bomline, IMANComponentBOMLine systemAddress) throws IMANException
    {
          // The role comes back as a union, and its string_value is decoded with the server
          // encoding. Failures are wrapped into IMANException after a Journal trace.
          stringValue_uHolder returnHolder = new stringValue_uHolder();
          String sysRolePropName = null;
          ICCTBOMLine ref = (ICCTBOMLine)getStub();
          try {
                 ref.askAssociatedSystemRole(bomline.uid.getBytes(getServerEncodingName()), systemAddress.uid.getBytes(getServerEncodingName()), returnHolder);

                 sysRolePropName = new String (returnHolder.value.string_value(), getServerEncodingName());
          } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
          }	
         return sysRolePropName;
    }

    /**
     * askSourcesOfSignal, askTargetsOfSignal and askTransmittersOfSignal share this pattern,
     * differing only in the stub operation called.
     */
    IMANComponentBOMLine[] askSourcesOfSignal(IMANComponentBOMLine bomline) throws IMANException
    {
         uidSeq_tHolder systemAddress = new uidSeq_tHolder();
         uidSeq_tHolder systemAddressType = new uidSeq_tHolder();
         ICCTBOMLine ref = (ICCTBOMLine)getStub();
         try {
             ref.askSourcesOfSignal(bomline.uid.getBytes(getServerEncodingName()), systemAddress, systemAddressType);

         } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
         }
         IMANComponent[] components = componentArray(systemAddress, systemAddressType);
         IMANComponentBOMLine[] systemAddresses = new IMANComponentBOMLine[components.length];
         for (int i = 0; i < components.length; i ++) {
             systemAddresses[i] = (IMANComponentBOMLine)components[i];
         }
         return systemAddresses;
    }

    IMANComponentBOMLine[] askTargetsOfSignal(IMANComponentBOMLine bomline) throws IMANException
    {
         uidSeq_tHolder systemAddress = new uidSeq_tHolder();
         uidSeq_tHolder systemAddressType = new uidSeq_tHolder();
         ICCTBOMLine ref = (ICCTBOMLine)getStub();
         try {
              ref.askTargetsOfSignal(bomline.uid.getBytes(getServerEncodingName()), systemAddress, systemAddressType);

         } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
         }
         IMANComponent[] components = componentArray(systemAddress, systemAddressType);
         IMANComponentBOMLine[] systemAddresses = new IMANComponentBOMLine[components.length];
         for (int i = 0; i < components.length; i ++) {
             systemAddresses[i] = (IMANComponentBOMLine)components[i];
         }
         return systemAddresses;
    }

    IMANComponentBOMLine[] askTransmittersOfSignal(IMANComponentBOMLine bomline) throws IMANException
    {
         uidSeq_tHolder systemAddress = new uidSeq_tHolder();
         uidSeq_tHolder systemAddressType = new uidSeq_tHolder();
         ICCTBOMLine ref = (ICCTBOMLine)getStub();
         try {
                ref.askTransmittersOfSignal(bomline.uid.getBytes(getServerEncodingName()), systemAddress, systemAddressType);

         } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
         }
         IMANComponent[] components = componentArray(systemAddress, systemAddressType);
         IMANComponentBOMLine[] systemAddresses = new IMANComponentBOMLine[components.length];
         for (int i = 0; i < components.length; i ++) {
             systemAddresses[i] = (IMANComponentBOMLine)components[i];
         }
         return systemAddresses;
    }

    /**
     * The device queries below follow the same pattern, each differing only in the stub operation.
     */
    IMANComponentBOMLine[] askSourcesOfDevice(IMANComponentBOMLine bomline) throws IMANException
    {
        uidSeq_tHolder sourceAddressesU = new uidSeq_tHolder();
        uidSeq_tHolder sourceAddressesT = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
             ref.askSourcesOfDevice(bomline.uid.getBytes(getServerEncodingName()), sourceAddressesU, sourceAddressesT);

        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }	
        IMANComponent[] components = componentArray(sourceAddressesU, sourceAddressesT);
        IMANComponentBOMLine[] sourceAddresses = new IMANComponentBOMLine[components.length];
        for (int i = 0; i < components.length; i ++) {
             sourceAddresses[i] = (IMANComponentBOMLine)components[i];
        }
        return sourceAddresses;
    }

    IMANComponentBOMLine[] askTargetsOfDevice(IMANComponentBOMLine bomline) throws IMANException
    {
        uidSeq_tHolder targetAddressesUids = new uidSeq_tHolder();
        uidSeq_tHolder targetAddressesTypes = new uidSeq_tHolder();
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
            ref.askTargetsOfDevice(bomline.uid.getBytes(getServerEncodingName()), targetAddressesUids, targetAddressesTypes);

        } catch (Exception e) {
             IMANException imex = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(imex);
             throw imex;
        }	
        IMANComponent[] components = componentArray(targetAddressesUids, targetAddressesTypes);
        IMANComponentBOMLine[] targetAddresses = new IMANComponentBOMLine[components.length];
        for (int i = 0; i < components.length; i ++) {
             targetAddresses[i] = (IMANComponentBOMLine)components[i];
        }
        return targetAddresses;
    }



    IMANComponentBOMLine[] askReceivedSignalsOfDevice(IMANComponentBOMLine bomline) throws IMANException
    {
            uidSeq_tHolder targetAddressesUids = new uidSeq_tHolder();
            uidSeq_tHolder targetAddressesTypes = new uidSeq_tHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            try {
                 ref.askReceivedSignalsOfDevice(bomline.uid.getBytes(getServerEncodingName()), targetAddressesUids, targetAddressesTypes);

            } catch (Exception e) {
               IMANException imex = new IMANException(e);
               if (Journal.assertActive())
                   Journal.printStackTrace(imex);
               throw imex;
            }	
            IMANComponent[] components = componentArray(targetAddressesUids, targetAddressesTypes);
            IMANComponentBOMLine[] targetAddresses = new IMANComponentBOMLine[components.length];
            for (int i = 0; i < components.length; i ++) {
                 targetAddresses[i] = (IMANComponentBOMLine)components[i];
            }
            return targetAddresses;
    }

    IMANComponentBOMLine[] askTransmittedSignalsOfDevice(IMANComponentBOMLine bomline) throws IMANException
    {
             uidSeq_tHolder targetAddressesUids = new uidSeq_tHolder();
             uidSeq_tHolder targetAddressesTypes = new uidSeq_tHolder();
             ICCTBOMLine ref = (ICCTBOMLine)getStub();
             try {
                 ref.askTransmittedSignalsOfDevice(bomline.uid.getBytes(getServerEncodingName()), targetAddressesUids, targetAddressesTypes);

             } catch (Exception e) {
                 IMANException imex = new IMANException(e);
                if (Journal.assertActive())
                    Journal.printStackTrace(imex);
                throw imex;
             }	
             IMANComponent[] components = componentArray(targetAddressesUids, targetAddressesTypes);
             IMANComponentBOMLine[] targetAddresses = new IMANComponentBOMLine[components.length];
             for (int i = 0; i < components.length; i ++) {
                 targetAddresses[i] = (IMANComponentBOMLine)components[i];
             }
             return targetAddresses;
    }

    /**
     * The UID loop runs before the try, so a null childen array or element raises
     * NullPointerException directly. The stub operation called is setRedundantSignals.
     */
    void addRedundantSignals(IMANComponentBOMLine targetBomLine, IMANComponentBOMLine[] childen) throws IMANException
    {
           String childenUids[] = null;

           ICCTBOMLine ref = (ICCTBOMLine)getStub();
           childenUids = new String[childen.length];

           for (int ii = 0, nn = childenUids.length; ii < nn; ii++)
           {
               childenUids[ii] = childen[ii].uid;
           }
           try {
                 ref.setRedundantSignals(targetBomLine.uid.getBytes(getServerEncodingName()),
                                       SequenceHelper.toByteSequenceArray(childenUids, getServerEncodingName()));
           } catch (Exception e) {
                 IMANException imex = new IMANException(e);
                 if (Journal.assertActive())
                     Journal.printStackTrace(imex);
                 throw imex;
           }
    }

    /**
     * Here the UID loop sits inside the try, so a null element surfaces as IMANException. The stub
     * operation called is unsetRedundantSignals.
     */
    void removeRedundantSignals(IMANComponentBOMLine targetBomLine, IMANComponentBOMLine[] childen) throws IMANException
    {
           String childenUids[] = null;

           ICCTBOMLine ref = (ICCTBOMLine)getStub();
           childenUids = new String[childen.length];

           try {
               for (int ii = 0, nn = childenUids.length; ii < nn; ii++)
               {
                   childenUids[ii] = childen[ii].uid;
               }

               ref.unsetRedundantSignals(targetBomLine.uid.getBytes(getServerEncodingName()),
                                       SequenceHelper.toByteSequenceArray(childenUids, getServerEncodingName()));

           } catch (Exception e) {
              IMANException imex = new IMANException(e);
              if (Journal.assertActive())
                  Journal.printStackTrace(imex);
              throw imex;
           }
    }

    /**
     * Same UID-and-type pattern as the signal queries above.
     */
    IMANComponentBOMLine[] askRedundantSignals(IMANComponentBOMLine bomline) throws IMANException
    {
           uidSeq_tHolder targetAddressesUids = new uidSeq_tHolder();
           uidSeq_tHolder targetAddressesTypes = new uidSeq_tHolder();
           ICCTBOMLine ref = (ICCTBOMLine)getStub();
           try {
               ref.askRedundantSignals(bomline.uid.getBytes(getServerEncodingName()), targetAddressesUids, targetAddressesTypes);

           } catch (Exception e) {
              IMANException imex = new IMANException(e);
                if (Journal.assertActive())
                    Journal.printStackTrace(imex);
                throw imex;
           }	
           IMANComponent[] components = componentArray(targetAddressesUids, targetAddressesTypes);
           IMANComponentBOMLine[] targetAddresses = new IMANComponentBOMLine[components.length];
           for (int i = 0; i < components.length; i ++) {
                targetAddresses[i] = (IMANComponentBOMLine)components[i];
           }
           return targetAddresses;
    }
    
     /**
     * This API substitutes the GDE an input GDELine points to.
     * @param	goLine 		 -	the GDELine
     * @param	go 		     -	the GDE to substitute; may be null
     */

     void substituteGDE(IMANComponentGDELine goLine, IMANComponentGDE go) throws IMANException
     {
         // go is optional, and null sends an unset union; goLine is required.
         uidValue_u go_uid = new uidValue_u();
         try
         {
             if (go != null)
             {
                 go_uid.uid_value((go.getUid()).getBytes(getServerEncodingName()));
             }
             ICCTBOMLine ref = (ICCTBOMLine)getStub();
             ref.substituteGDE(goLine.getUid().getBytes(getServerEncodingName()), go_uid);
         }
         catch (java.io.UnsupportedEncodingException e) {
                 throw new IMANException(e);
         }
         catch (SystemException e) {
                 throw new IMANException(e);
         }
         catch (com.velnerix.iman.kernel.icctstubs.ICCTException e) {
                 throw new IMANException(e);
         }
         catch (Exception e)
         {
             throw new IMANException(e);
         }
     }

    /**
     * propName is required. The context line's UID returns as bytes, is decoded and resolved, and
     * is cast to BOMLine.
     */
    IMANComponentBOMLine askPropertyContext(String propName, IMANComponentBOMLine bomLine) throws IMANException
    {
        IMANComponentBOMLine ret = null;
        try
        {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            byte[] uid = bomLine.getUid().getBytes(getServerEncodingName());
            stringValue_u arg = new stringValue_u();
            arg.string_value(propName.getBytes(getServerEncodingName()));
            byteSeq_tHolder ctxtLinePuid = new byteSeq_tHolder();
            ref.askPropertyContext(uid, arg, ctxtLinePuid);
            String propContextUid = SequenceHelper.toString(ctxtLinePuid.value, getServerEncodingName());
            ret = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(propContextUid);
        } catch (Exception e)   {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }
        return ret;
    }
    
    /**
     * Retrieves the arrangement context for the specified property
     * @param propName String the name of the property
     * @param bomLine IMANComponentBOMLine the BOM line for which the property 
     * is to be retrieved
     * @return Object[] first element: IMANComponentBOMLine the BOMLine from which 
     * the property was retrieved
     * second element: IMANComponentAssemblyArrangement the arrangement from 
     * which the property was retrieved
     * @throws IMANException if anything goes wrong
     */
    public Object[] askPropertyArrangementContext(String propName,
        IMANComponentBOMLine bomLine) throws IMANException {        
        // Both holders are decoded and resolved in one try, so a failure resolving either discards
        // both results and raises IMANException.
        IMANComponentBOMLine bpl = null;
        IMANComponentAssemblyArrangement aa = null;
        try {
            ICCTBOMLine ref = (ICCTBOMLine) getStub();
            byte[] uid = bomLine.getUid().getBytes(getServerEncodingName());
            stringValue_u arg = new stringValue_u();
            arg.string_value(propName.getBytes(getServerEncodingName()));
            
            byteSeq_tHolder bpUid = new byteSeq_tHolder();
            byteSeq_tHolder aaUid = new byteSeq_tHolder();
            
            ref.askPropertyArrangementContext(uid, arg, bpUid, aaUid);
            
            String bplUid = SequenceHelper.toString(bpUid.value,
                    getServerEncodingName());
            bpl = (IMANComponentBOMLine) getIMANComponentManager()
                    .getIMANComponent(bplUid);
            
            String aaUidStr = SequenceHelper.toString(aaUid.value, 
                    getServerEncodingName());
            aa = (IMANComponentAssemblyArrangement) getIMANComponentManager()
                    .getIMANComponent(aaUidStr);
            
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imex);
            }
            throw imex;
        }
        // The array is built only after both lookups succeed: index 0 is the line and index 1 the
        // arrangement.
        Object objects[] = new Object[2];
        objects[0] = bpl;
        objects[1] = aa;
        return objects;               
    }
    /**
     * Deletes the property value in the given context 
     * @param propName String: name of the property for which a value is desired
     * @param bomLine IMANComponentBOMLine: the BOM Line
     * @param context IMANComponentBOMLine: context for the property
     * @throws an IMANException if anything goes wrong
     */
    void deletePropertyContext(String propName, IMANComponentBOMLine bomLine, 
            IMANComponentBOMLine context) throws IMANException {
        
        // All three arguments are required. propName travels in a union, while both line UIDs are
        // plain byte arrays.
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            byte[] bomLineUid = bomLine.getUid().getBytes(getServerEncodingName());
            stringValue_u propNameArg = new stringValue_u();
            propNameArg.string_value(propName.getBytes(getServerEncodingName()));            
            byte[] contextUid = context.getUid().getBytes(getServerEncodingName());
            ref.deletePropertyContext(bomLineUid, propNameArg, contextUid);
        } catch (Exception e)   {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }        
    }
    /**
     * Both lines are required, and the stub call changeToSubstitute takes parent first.
     */
    public void changeToSubstitute (IMANComponentBOMLine parent, IMANComponentBOMLine substitute) throws IMANException
    {
        ICCTBOMLine ref = (ICCTBOMLine)getStub();
        try {
             ref.changeToSubstitute(parent.uid.getBytes(getServerEncodingName()), substitute.uid.getBytes(getServerEncodingName()));
        } catch (Exception e) {
             IMANException imex = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(imex);
             throw imex;
        }
    }
    
   /**
     * Removes the given incremental change from the specified bom line.
     * @param bomline
     * @param ice
     */
    void removeIncrementalChanges(IMANComponentBOMLine bomline, IMANComponentIncrementalChangeElement[] ice) throws IMANException {
       // Nothing is sent when ice is null or empty. Copying stops at the first null entry, leaving
       // that slot and later ones null in uids1. The byte conversion uses the encoding reported by
       // ice[0].
       if((ice != null) && (ice.length != 0)) {
                    String parentUid = bomline.getUid();
                    int nEntries = ice.length;
                    String[] uids1 = new String[nEntries];
                    for (int i = 0; i < nEntries; i++) {
                        if(ice[i] == null) {
                            break;
                        }
                        uids1[i] = ice[i].getUid();
                    }
                    ICCTBOMLine ref = (ICCTBOMLine)getStub();
                   try { 
                    ref.removeBOMLineIncrementalChanges(parentUid.getBytes(getServerEncodingName()),
                                                         SequenceHelper.toByteSequenceArray(uids1, ice[0].getServerEncodingName()));
                }catch (Exception e) {
                    throw new IMANException(e);
                }
        }
   }

   /**
     * Removes the given STA incremental change from the specified bom line.
     * @param bomline
     * @param ice
     */
     void removeAbsOccDataIncrementalChanges(IMANComponentBOMLine bomline, IMANComponentIncrementalChangeElement[] ice) throws IMANException {
       // Same as removeIncrementalChanges, but calling removeAbsOccDataIncrementalChanges.
       if((ice != null) && (ice.length != 0)) {
                    String parentUid = bomline.getUid();
                    int nEntries = ice.length;
                    String[] uids1 = new String[nEntries];
                    for (int i = 0; i < nEntries; i++) {
                        if(ice[i] == null) {
                            break;
                        }
                        uids1[i] = ice[i].getUid();
                    }
                    ICCTBOMLine ref = (ICCTBOMLine)getStub();
                   try { 
                    ref.removeAbsOccDataIncrementalChanges(parentUid.getBytes(getServerEncodingName()),
                                                         SequenceHelper.toByteSequenceArray(uids1, ice[0].getServerEncodingName()));
                }catch (Exception e) {
                    throw new IMANException(e);
                }
        }
   }
   
     /**
     * This API adds BOM line as alternate to current line 
     * @param RelatedAlternates Array of child item and corresponding
     *                          occurrence thread
     */

    public void relateAlternates(RelatedAlternateComp[] RelatedAlternates)
        throws IMANException
    {
        // A null array makes the method do nothing. Otherwise each entry contributes its child
        // item UID and its occurrence thread UID at the same index, and both arrays go to
        // addRelatedAlternates in one call. For example, three entries give two arrays of three
        // UIDs.
        if (RelatedAlternates == null)
            return;
        
        int nSize = RelatedAlternates.length;
        try {
            String[] itemUids = new String[nSize];
            String[] occUids = new String[nSize];
            for (int i = 0; i < nSize; i++) {
                itemUids[i] = RelatedAlternates[i].getChildItem().getUid();
                occUids[i] =
                        RelatedAlternates[i].getOccurrenceThread().getUid();
            }
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.addRelatedAlternates(SequenceHelper.toByteSequenceArray(
                                        itemUids, getServerEncodingName()),
                                    SequenceHelper.toByteSequenceArray(occUids,
                                        getServerEncodingName()));
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }
    }
    
     /**
     * This API removes BOM line from the selected occurrence group
     * @param RelatedAlternates Array of child item and corresponding
     *                          occurrence thread
     */

    public void removeRelatedAlternates(RelatedAlternateComp[] RelatedAlternates)
        throws IMANException
    {
        // Mirrors relateAlternates, but calls removeRelatedAlternates.
        if (RelatedAlternates == null)
            return;
        
        int nSize = RelatedAlternates.length;
        try {
            String[] itemUids = new String[nSize];
            String[] occUids = new String[nSize];
            for (int i = 0; i < nSize; i++) {
                itemUids[i] = RelatedAlternates[i].getChildItem().getUid();
                occUids[i] =
                        RelatedAlternates[i].getOccurrenceThread().getUid();
            }
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.removeRelatedAlternates(SequenceHelper.toByteSequenceArray(
                                        itemUids, getServerEncodingName()),
                                        SequenceHelper.toByteSequenceArray(
                                                                occUids,
                                                                getServerEncodingName()));
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }
    }
    /**
     * This API returns the Related Alternates from the context Occurrence
     * Thread.
     * @param occurrenceThread the context Occurrence Thread
     * @return RelatedAlternates Array of parent component and corresponding
     *                           child item
     */

    public RelatedAlternateComp[] getRelatedAlternates(
        IMANComponentBOMLine occurrenceThread)
        throws IMANException
    {
        // Returns null rather than an empty array when occurrenceThread is null.
        RelatedAlternateComp[] RelatedAlternates = null;
        if (occurrenceThread == null)
            return RelatedAlternates;

        try {
            String[] threadUids = new String[1];
            threadUids[0] = occurrenceThread.getUid();
            uidSeqValue_uHolder parentUids = new uidSeqValue_uHolder();
            uidSeqValue_uHolder parentTypes = new uidSeqValue_uHolder();
            uidSeqValue_uHolder childUids = new uidSeqValue_uHolder();
            uidSeqValue_uHolder childTypes = new uidSeqValue_uHolder();
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.listRelatedAlternates(SequenceHelper.toByteSequenceArray(
                                          threadUids, getServerEncodingName()),
                                      parentUids, parentTypes, childUids,
                                      childTypes);

            // Parent UIDs and types are decoded with the session's server encoding and resolved
            // together. The children are then resolved the same way.
            String[] chrUids =
                SequenceHelper.toUidArray(parentUids.value, session.getServerEncodingName());
            String[] chrTypes =
                SequenceHelper.toUidArray(parentTypes.value, session.getServerEncodingName());
            IMANComponent[] parents =
                getIMANComponentManager().getIMANComponents(chrUids, chrTypes);

            String[] cldUids =
                SequenceHelper.toUidArray(childUids.value, session.getServerEncodingName());
            String[] cldTypes =
                SequenceHelper.toUidArray(childTypes.value, session.getServerEncodingName());
            IMANComponent[] childern =
                getIMANComponentManager().getIMANComponents(cldUids, cldTypes);


            // The result length follows the child list, and parents[n] is paired with childern[n],
            // so the parent list must be at least as long. Each child is cast to
            // IMANComponentItem.
            RelatedAlternates =
                    new RelatedAlternateComp[childern.length];

            for (int n = 0; n < childern.length; n++) {
                RelatedAlternates[n] =
                        new RelatedAlternateComp(parents[n],
                                                 (IMANComponentItem)childern[n]);
            }

        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }

        return RelatedAlternates;
    }

    /**
     * This API returns the list of child items which is marked optional
     * with respect to current Occurrence Thread.
     * @param occurrenceThread the current Occurrence Thread
     * @return Array of optional child Item Objects
     */
    public IMANComponent[] getOptionalItems(IMANComponentBOMLine occurrenceThread)
        throws IMANException
    {
        // A null occurrenceThread returns null rather than an empty array.
        IMANComponent[] optional = null;
        if (occurrenceThread == null)
            return optional;

        try {

            uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
            uidSeqValue_uHolder types = new uidSeqValue_uHolder();

            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.getOptionals(occurrenceThread.uid.getBytes(getServerEncodingName()), uids, types);

            String[] uidStrs =
                SequenceHelper.toUidArray(uids.value, session.getServerEncodingName());
            String[] typeStrs =
                SequenceHelper.toUidArray(types.value, session.getServerEncodingName());
            optional =
                getIMANComponentManager().getIMANComponents(uidStrs, typeStrs);

        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }
        return optional;
    }
    
    /**
     * This API adds BOM line as optional for current Occurrence Thread.
     * @param parentUid       - Parent BOMLine
     * @param contextUid      - Context component
     * @param itemUid         - Child Item
     * @param itemRevUid      - Child ItemRevision
     */

    void addOptional(IMANComponentBOMLine parentUid, IMANComponentItem itemUid, IMANComponentItemRevision itemRevUid, IMANComponent contextUid )throws IMANException
    {

        // All three optional arguments become unions that stay unset when null; parentUid is
        // required.
        uidValue_u item_uid = new uidValue_u();
        uidValue_u item_rev_uid = new uidValue_u();
        uidValue_u context_uid = new uidValue_u();



        try {

           if (itemUid != null)
           {
               item_uid.uid_value((itemUid.getUid()).getBytes(getServerEncodingName()));
           }

           if (itemRevUid != null )
           {
               item_rev_uid.uid_value(itemRevUid.getUid().getBytes(getServerEncodingName()));
           }

           if (contextUid != null)
           {
               context_uid.uid_value(contextUid.getUid().getBytes(getServerEncodingName()));
           }

           ICCTBOMLine ref = (ICCTBOMLine)getStub();


           ref.addOptional(parentUid.getUid().getBytes(getServerEncodingName()), item_uid, item_rev_uid, context_uid);



        }
        catch (java.io.UnsupportedEncodingException e) {
             throw new IMANException(e);
         }
         catch (SystemException e) {
             throw new IMANException(e);
         }
         catch (Exception e) {
         throw new IMANException(e);
         }

    }

    /**
     * This API removes BOM line from the list of optional for current
     * Occurrence Thread.
     * @param parentUid       - Parent BOMLine
     * @param contextUid      - Context component
     * @param itemUid         - Child Item
     * @param itemRevUid      - Child ItemRevision
     */




    void removeOptional (IMANComponentBOMLine parentUid, IMANComponentItem itemUid, IMANComponentItemRevision itemRevUid, IMANComponent contextUid)throws IMANException
    {
        // Same as addOptional, but calling removeOptional.
        uidValue_u item_uid = new uidValue_u();
        uidValue_u item_rev_uid = new uidValue_u();
        uidValue_u context_uid = new uidValue_u();

        try
        {
            if (itemUid != null)
            {
                item_uid.uid_value((itemUid.getUid()).getBytes(getServerEncodingName()));
            }
            if (itemRevUid != null )
            {
                item_rev_uid.uid_value((itemRevUid.getUid()).getBytes(getServerEncodingName()));
            }
            if (contextUid != null)
            {
                context_uid.uid_value((contextUid.getUid()).getBytes(getServerEncodingName()));
            }
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
           ref.removeOptional(parentUid.getUid().getBytes(getServerEncodingName()), item_uid, item_rev_uid, context_uid);

        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        catch (SystemException e)
        {
            throw new IMANException(e);
        }

        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Retrieves the property and the context BOMLine from which the property
     * is defined.
     *
     * @param bomLine      BOMLine for which property    has to be defined
     * @param propName     Name of the propert property
     * @return               property expression and the parent BOMline
     */

    public Object[] getPropertyAndContext(IMANComponentBOMLine bomLine, String propName) throws IMANException
    {
        // Both results stay null unless the server returns a string expression.
        String propExpr = null;
        IMANComponentBOMLine ctxtLine = null;
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            byte[] uid = bomLine.getUid().getBytes(getServerEncodingName());
            byte[] propArg = propName.getBytes(getServerEncodingName());
            
            stringValue_uHolder propExprHolder = new stringValue_uHolder();
            byteSeq_tHolder ctxtLinePuid = new byteSeq_tHolder();

            ref.getPropertyAndContext(uid, propArg, propExprHolder, ctxtLinePuid);

            // Only when the union holds a string are the expression decoded, its context line
            // resolved, and the client cache updated through updateProperty with false. Otherwise
            // the cache is left alone, and the method returns {null, null}.
            if (propExprHolder.value.is_string_value())
            {
                propExpr = new String (propExprHolder.value.string_value(), getServerEncodingName());
                String propContextUid = SequenceHelper.toString(ctxtLinePuid.value, getServerEncodingName());
                ctxtLine = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(propContextUid);
                
                // Update the client cache
                bomLine.updateProperty(propName, propExpr, false);
            }
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }

        // Index 0 holds the expression string and index 1 the context BOMLine.
        Object objects[] = new Object[2];
        objects[0] = propExpr;
        objects[1] = ctxtLine;
        return objects;
    }
    
    /** Given a BOM Line return the property results for an array of property
     * names, as well as the BOM lines from which the values came.
     */
     
    public Object[] getPropertiesAndContexts(IMANComponentBOMLine bomLine, String[] propNames) throws IMANException
    {
        // The names are sent as one batch. The expressions are decoded as a whole array, and the
        // context lines are resolved one per returned UID, in order.
        String[] propExprs = null;
        IMANComponentBOMLine[] ctxtLines = null;
        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            byte[] uid = bomLine.getUid().getBytes(getServerEncodingName());
            byte[][] nameArgs = SequenceHelper.toByteSequenceArray(propNames, 
                getServerEncodingName());
            
            stringValueSeq_tHolder propExprs_h = new stringValueSeq_tHolder();
            uidSeq_tHolder ctxtLinePuids = new uidSeq_tHolder();

            ref.getPropertiesAndContexts(uid, nameArgs, propExprs_h, ctxtLinePuids);

            propExprs = SequenceHelper.toStringArray(propExprs_h, getServerEncodingName());
            ctxtLines = new IMANComponentBOMLine[ctxtLinePuids.value.length];
            for (int i = 0; i < ctxtLinePuids.value.length; i++) {
                String propContextUid = SequenceHelper.toString(ctxtLinePuids.value[i],
                    getServerEncodingName());
                ctxtLines[i] = (IMANComponentBOMLine) getIMANComponentManager().
                    getIMANComponent(propContextUid);                    
            }

            // Update the client cache
            bomLine.updateProperties(propNames, propExprs, false);
            
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }

        // Index 0 is a String[] of expressions and index 1 a BOMLine[] of contexts.
        Object objects[] = new Object[2];
        objects[0] = propExprs;
        objects[1] = ctxtLines;
        return objects;
    }

    /** This API returns the appearance path node for the BOMLine
     * @param bomLine The BOMLine
     * @param appearanceGroup The Appeaarance Group; may be null
     * @return The Appearance path node for the specified BOMLine and appearance group.
     */
    public IMANComponent askAppearancePathNode(IMANComponentBOMLine bomLine, IMANComponentBOMLine appearanceGroup) throws IMANException
    {
        // appearanceGroup is optional; when it is null, its union is sent unset. The path node
        // comes back as UID and type holders, which are resolved through componentManager.
        IMANComponent component = null;
        
        try {
            uidValue_u groupUid = new uidValue_u();
            
            if ( appearanceGroup != null ) {
                groupUid.uid_value((appearanceGroup.getUid()).getBytes());
            }
            
            uidValue_uHolder uidHolder = new uidValue_uHolder();
            uidValue_uHolder typeHolder = new uidValue_uHolder();
            
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            ref.askAppearancePathNode( bomLine.getUid().getBytes(getServerEncodingName()),
                                       groupUid,
                                       uidHolder,
                                       typeHolder); 
            
            component = componentManager.getIMANComponent(uidHolder, typeHolder);                
        
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace( e );
            throw imex;
        }
        
        return component;
    }
    
    /**
     * This class is used to hold absolute occurrence data, their incremental change elements,
     * qualified business variants and property names and values of a BOMLine.
     */
    public class BOMLineAbsOccIcDataObject 
    {
        /** The absolute occurrence data components.
         */
        
         public IMANComponent[] absOccData;
         
        /** The incremental change elements, one per absolute occurrence data.
          */
        public IMANComponent[] absOccIces;
        /** The qualified business variants, one per absolute occurrence data.
         */
        
        public IMANComponent[] qualBvrs;
       /**
         * The property names.
         */
        public String[] propNames;
        /**
         * The property values.
         */
        public String[] propValues;
        
         /**
          * Inner, non-static class, so it reaches the enclosing type's component manager and
          * server encoding. The ice and qualBvrUid sequences are indexed by the same loop as data,
          * so they must be at least as long.
          */
         BOMLineAbsOccIcDataObject(uidSeq_tHolder data, uidValueSeq_tHolder ice, 
            uidValueSeq_tHolder qualBvrUid, stringValueSeq_tHolder propNames,                        
            stringValueSeq_tHolder propVals)
        throws IMANException
        {
            try
            {
                int occLen = data.value.length;
                this.absOccData = new IMANComponent[occLen];
                // absOccIces is created as an IMANComponentIncrementalChangeElement array, so
                // storing any other component type into it raises ArrayStoreException.
                this.absOccIces = new IMANComponentIncrementalChangeElement[occLen];
                this.qualBvrs = new IMANComponent[occLen];
                // For each index, the occurrence data, its incremental change element and its
                // qualified business variant are decoded and resolved. For example, index 0 of
                // each sequence builds absOccData[0], absOccIces[0] and qualBvrs[0].
                for (int iDx=0; iDx < occLen; iDx++) {

                    // translate and store the occ data
                    String strOccUid = SequenceHelper.toString(data.value[iDx], 
                        getServerEncodingName());
                    this.absOccData[iDx] = 
                            IMANComponentBOMLineType.this.getIMANComponentManager().getIMANComponent(strOccUid);                    
                    
                     // translate and store the ICE data
                    String strIceUid = SequenceHelper.toString(ice.value[iDx],
                        getServerEncodingName());       
                    this.absOccIces[iDx] = 
                            IMANComponentBOMLineType.this.getIMANComponentManager().getIMANComponent(strIceUid);
                            
                    // translate and store the qual bvr
                    String strQualBvrUid = SequenceHelper.toString(qualBvrUid.value[iDx],
                        getServerEncodingName());
                    this.qualBvrs[iDx]  = 
                            IMANComponentBOMLineType.this.getIMANComponentManager().getIMANComponent(strQualBvrUid);
                            
                    
                }

                // transfer the property names
                this.propNames = SequenceHelper.toStringArray(propNames, getServerEncodingName());

                // transfer the property values
                this.propValues = SequenceHelper.toStringArray(propVals, getServerEncodingName());
            }
            catch( java.io.UnsupportedEncodingException encExc )
            {
                    // Only encoding failures are caught here; other exceptions leave the
                    // constructor unchanged.
                    throw new IMANException(encExc );
            }
        }
    }

    /** Given a BOM Line return the absolute occurrence data and incremental change data.
     * @param occThread the BOMLine for which data  has to be defined
     * @return the incremental change data
     * @throws IMANException if the server call fails
     */

    public BOMLineAbsOccIcDataObject getAllAbsOccData(IMANComponentBOMLine occThread)
    	throws IMANException
    {
        // The server fills five holders in one call. They are passed straight to
        // BOMLineAbsOccIcDataObject, which decodes them, and any failure is logged when Journal is
        // active.
        BOMLineAbsOccIcDataObject retObj = null;

        try {
            ICCTBOMLine ref = (ICCTBOMLine)getStub();
            // Read all the parameters
            String occUid = occThread.getUid();
            uidSeq_tHolder absOccUid_h = new uidSeq_tHolder();
            uidValueSeq_tHolder absOccIceUid_h = new uidValueSeq_tHolder();
            uidValueSeq_tHolder qualBvrUid_h = new uidValueSeq_tHolder();
            stringValueSeq_tHolder propNames_h = new stringValueSeq_tHolder();
            stringValueSeq_tHolder propVals_h = new stringValueSeq_tHolder();
            
            ref.getAllAbsOccData(occUid.getBytes(getServerEncodingName()), absOccUid_h, 
                    absOccIceUid_h, qualBvrUid_h, propNames_h, propVals_h);
                    
            // put into our return object.
            retObj = new BOMLineAbsOccIcDataObject(absOccUid_h, absOccIceUid_h, qualBvrUid_h, propNames_h,                     
                    propVals_h);             
        } catch (Exception e) {
            IMANException imex = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imex);
            throw imex;
        }

        return retObj;
    }    
}
