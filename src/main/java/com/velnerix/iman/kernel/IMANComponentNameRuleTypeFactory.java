/*
 * Supplies the name-rule stubs that the shared component-type factory code asks for: one factory
 * stub for the session, one component stub per uid, or a batch of stubs for several uids. The two
 * single-stub lookups first check the IMANSession caches, keyed by factoryName or by uid. On a
 * miss they fetch the stub from the server, narrow it and store it, so later calls reuse it. The
 * batch lookup always goes to the server and neither reads nor fills the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTNameRule;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

  /**
  * Factory object for ComponentTypes.
  */
public class IMANComponentNameRuleTypeFactory extends IMANComponentTypeFactory
{
    public IMANComponentNameRuleTypeFactory()
    {
        super();
    }

    protected ObjectReference getFactoryStub(ICCTSession stub) throws Exception
    {
        IMANSession session = getIMANSession();
        // A cache hit skips the server round trip; the cached reference is narrowed against the
        // session rather than cast directly.
        if (session.getCachedFactoryStub(factoryName) != null)
            return ICCTNameRuleFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
        stub.getFactory(factoryName, factoryStubHolder);
        ICCTNameRuleFactory nstub = ICCTNameRuleFactoryHelper.narrow(factoryStubHolder.value);
        // Caching after the fetch means a second call with the same factoryName takes the early
        // return above.
        session.cacheFactoryStub(factoryName, nstub);
        return nstub;
    }


    protected ObjectReference getComponentStub(ObjectReference stub, String uid) throws Exception
    {
        IMANSession session = getIMANSession();
        if (session.getCachedComponentStub(uid) != null)
            return ICCTNameRuleHelper.narrow(session, session.getCachedComponentStub(uid));
        ICCTNameRuleHolder holder = new ICCTNameRuleHolder();
        holder.value = null;
        ((ICCTNameRuleFactory)stub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
        ICCTNameRule cstub = holder.value;
        session.cacheComponentStub(uid, cstub);
        return cstub;
    }


    protected Vector getComponentStubs(ObjectReference stub, String[] uids) throws Exception
    {
        ICCTNameRuleSeq_tHolder holder = new ICCTNameRuleSeq_tHolder();
        ((ICCTNameRuleFactory)stub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
        // The Vector is sized from the returned sequence, so a server reply with no stubs yields
        // an empty Vector.
        Vector cstubs = new Vector(holder.value.length);
        for (int i = 0; i < holder.value.length; i++)
            cstubs.addElement(holder.value[i]);
        return cstubs;
    }
}
