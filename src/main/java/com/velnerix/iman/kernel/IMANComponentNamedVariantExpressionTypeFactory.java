package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpression;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies named variant expression stubs. Factory and component stubs are cached in the
 * IMANSession, so repeated lookups of the same name or uid skip the server.
 */
public class IMANComponentNamedVariantExpressionTypeFactory extends IMANComponentTypeFactory {
    protected ObjectReference getFactoryStub(ICCTSession s) throws Exception
    {
        IMANSession is = getIMANSession();

        // see if sci factory has been cached in the session
        if( is.getCachedFactoryStub(factoryName) != null )
        {
            return
                ICCTNamedVariantExpressionFactoryHelper.narrow(
                    is,
                    is.getCachedFactoryStub(factoryName));
        }

        // get the factory & narrow it to its proper type
        ObjectReferenceHolder sci_holder = new ObjectReferenceHolder();
        // Only reached when nothing is cached under factoryName. The narrowed factory is cached
        // before it is returned, so the next call takes the cached branch.
        s.getFactory(factoryName, sci_holder);
        ICCTNamedVariantExpressionFactory sci_factory =
            ICCTNamedVariantExpressionFactoryHelper.narrow(
                sci_holder.value);

        // might as well cache it for later use
        is.cacheFactoryStub(factoryName, sci_factory);

        // return the good stuff
        return sci_factory;
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
    {
        IMANSession is = getIMANSession();

        // see if component has been cached in the session
        if( is.getCachedComponentStub(uid) != null )
        {
            return
                ICCTNamedVariantExpressionHelper.narrow(
                    is,
                    is.getCachedComponentStub(uid));
        }

        // get the component
        ICCTNamedVariantExpressionHolder holder = new ICCTNamedVariantExpressionHolder();
        ((ICCTNamedVariantExpressionFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
        // The cache is keyed by the uid string. It is written only after getComponent returns
        // without throwing.
        ICCTNamedVariantExpression componentStub = holder.value;

        // cache call... since this method returns a stub, we know that the uid passed
        // into this method is valid
        is.cacheComponentStub(uid, componentStub);

        return componentStub;

    }

    /**
     * Unlike getComponentStub, this batch lookup neither reads nor writes the session cache.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub, String uids[]) throws Exception
    {
        ICCTNamedVariantExpressionSeq_tHolder sci =
            new ICCTNamedVariantExpressionSeq_tHolder();

        ((ICCTNamedVariantExpressionFactory)factoryStub).getComponents(
        SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),sci);
        Object[] p = sci.value;

        // The stubs keep the order of the server's sequence.
        Vector v = new Vector(p.length);

        for(int i = 0; i < p.length; i++)
        {
            v.addElement((ObjectReference)p[i]);
        }

        return v;
    }
}
