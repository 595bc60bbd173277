package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRule;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Component type factory for revision rules.
 *
 */
public class
IMANComponentRevisionRuleTypeFactory
    extends IMANComponentTypeFactory
    {

    /**
     * The factory stub is cached in the session under factoryName. The first call asks the ICCT
     * session for it, narrows it and stores it. Later calls narrow the cached reference instead of
     * asking the server again.
     */
    protected
    ObjectReference getFactoryStub(ICCTSession session) throws java.lang.Exception
        {
        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedFactoryStub(factoryName) != null)
            return ICCTRevisionRuleFactoryHelper.narrow(
                                                        imanSession,
                                                        imanSession.getCachedFactoryStub( factoryName));
        
        ObjectReferenceHolder ref_h = new ObjectReferenceHolder();
        
        session.getFactory(factoryName, ref_h);
        ICCTRevisionRuleFactory factoryStub =  ICCTRevisionRuleFactoryHelper.narrow(ref_h.value);

        imanSession.cacheFactoryStub( factoryName, factoryStub);
        
        return factoryStub;
        } //end getFactoryStub


    /**
     * Given the Object's UID, get the client
     * side ICCT stub from the factory.
     *
     * @param factory  Factory from which to get the stub.
     *
     * @param uid  UID of the object for which to get the stub.
     *
     * @return  The stub.
     *
     * @exception Exception  Insufficient privilege, general Framework error,
     *                        or problem narrowing the object reference.
     */
    protected
    ObjectReference getComponentStub( ObjectReference factory,
                                      String uid) throws java.lang.Exception
        {
        // Component stubs are cached by the String form of the UID. Only a cache miss converts the
        // UID to bytes and calls the factory.
        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedComponentStub(uid) != null)
            return ICCTRevisionRuleHelper.
                           narrow( imanSession,
                                   imanSession.getCachedComponentStub(uid));
        
        ICCTRevisionRuleHolder h_revRule =
            new ICCTRevisionRuleHolder();

        byte[] uid_b = null;

        // Note that uid is still String, hence the conversion.
        uid_b = uid.getBytes(getIMANSession().getServerEncodingName());

        ((ICCTRevisionRuleFactory) factory).getComponent(uid_b, h_revRule);
        ICCTRevisionRule item = h_revRule.value;

        // The stub is cached before it is returned, so the next call for the same uid is served
        // from the cache.
        imanSession.cacheComponentStub(uid, item);
        
        return item;
        } //end getComponentStub
        
    /**
     * Given the Server side object references and a list of UIDs, get
     * corresponding client side stubs.
     *
     * @param factory  Factory from which to get stubs.
     *
     * @param uids  UIDs of the objects for which to get the stubs.
     *
     * @return  The stubs.
     *
     * @exception Exception  Insufficient privilege, general Framework error,
     *                        or problem narrowing the object reference.
     */
    protected
    Vector getComponentStubs( ObjectReference factory,
                                      String uids[]) throws java.lang.Exception
        {
        // Unlike getComponentStub, this neither reads nor fills the session stub cache.
        ICCTRevisionRuleSeq_tHolder h_revRuleSeq =
            new ICCTRevisionRuleSeq_tHolder();

        ((ICCTRevisionRuleFactory) factory).getComponents(
                           SequenceHelper.toByteSequenceArray(uids,
                                        this.getIMANSession().getServerEncodingName()),
                           h_revRuleSeq);

        // The Vector is sized exactly and keeps the order of the server's sequence.
        Vector v = new Vector(h_revRuleSeq.value.length);
        for (int i = 0; i<h_revRuleSeq.value.length; i++)
            v.addElement(h_revRuleSeq.value[i]);
        
        return v;
        } //end getComponentStubs

    } //end IMANComponentRevisionRuleTypeFactory
