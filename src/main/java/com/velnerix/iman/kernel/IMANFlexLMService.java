package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTFlexLMService;
import com.velnerix.iman.kernel.icctstubs.ICCTFlexLMServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;

/**
 * Provides access to the FlexLM service.
 *
 */
public final class IMANFlexLMService
        implements InterfaceIMANService
{
    /**
     * Set only by initialize. getStub and the string overloads dereference it, so remote calls
     * made before initialize fail with an IMANException.
     */
    private IMANSession session = null;

    /**
     * Holds the stub between calls. sessionSuspended clears it and getStub fills it again on next
     * use, so the remote calls always go through getStub rather than this field.
     */
    private ICCTFlexLMService flexlmServiceStub = null;

    /**
     * getStub uses this lookup key whenever the stub has to be fetched again. initialize uses the
     * caller's connectionString instead, so a stub fetched again after suspension comes from this
     * key.
     */
    static final String KEY =
            "FLEXLM_SERVICE";

    private static final int key = 0;

    public static final String MINIMUM_PROPERTY_LEVEL = "Viewer";

    public static final int MINIMUM_FEATURE_NO = 624;

    public static final String MARKUP_PROPERTY_LEVEL =
            "Professional";

    public static final int MARKUP_FEATURE_NO = 625;

    public static final String ADVANCED_PROPERTY_LEVEL =
            "Advanced";

    public static final int ADVANCED_FEATURE_NO = 623;

    public static final int IMAN_RDV_SERVER_FEATURE_NO = 689;

    public static final int IMAN_RDV_CLIENT_FEATURE_NO = 690;

    public static final int IMAN_DM_SRVR_EXT_FEATURE_NO =
            670;

    public static final int IMAN_UGMANAGER_FEATURE_NO = 323;

    public static final int IMAN_IDEAS_FEATURE_NO = 674;

    /** IMAN_TCAE_FEATURE_NAME feature constant.*/
    public static final String IMAN_TCAE_FEATURE_NAME = "tceng_auto_edition";

    /** IMAN_GMO_FEATURE_NAME feature constant.*/
    public static final String IMAN_GMO_FEATURE_NAME = "tceng_gm_overlay";

    /** INT_SCM_CLEARCASE_FEATURE_NAME feature constant.*/
    public static final String INT_SCM_CLEARCASE_FEATURE_NAME = "int_clearcase_scm";

    /** ESM_LICENSE_FEATURE_NAME feature constant.*/
    public static final String ESM_LICENSE_FEATURE_NAME = "embedded_sw_mgr";

    /**
     * Filled on the first call to getServerEncodingName that finds a session. The string overloads
     * below ask the session for the encoding on every call and do not read this field.
     */
    private String encodingName = null;

    /**
     * Verifies for the availability of the specified flexlm feature.
     *
     * @param featureNo  The number of the feature to verify.
     * @return    True indicates that the feature is available,
     */
    public final boolean checkModule(final int featureNo)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.checkModule");
            Journal.parameterIn(featureNo);
            Journal.endParameter();
        }

        // The remote call fills these out-parameters. errCode is only journaled and the result
        // depends on isAvailable alone, so a non-zero error code does not make this method throw.
        BooleanHolder isAvailable = new BooleanHolder();
        IntHolder errCode = new IntHolder();

        try
        {
            // Failures while getting the stub are caught here too, so every error leaves this
            // method as an IMANException.
            ICCTFlexLMService stub = getStub();
            stub.checkModule(featureNo, errCode, isAvailable);
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue(
                    "checkModule", errCode.value);
            Journal.returnValue(
                    "checkModule", isAvailable.value);
            Journal.endMethod();
        }
        return isAvailable.value;
    }

    /**
     * Checks for the availability of the specified ICCT Flexlm feature and
     *  acquires a license of that  feature if it is available.
     *
     * @param featureNo    The feature number of the feature to enter.
     * @return    It is true ,if the feature is acquired ,else it is false.
     *
     * @see    #checkModule(int)
     * @see    #leaveModule(int)
     */
    public final boolean enterModule(final int featureNo)
            throws IMANException
    {
        boolean value = false;

        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.enterModule");
            Journal.parameterIn(featureNo);
            Journal.endParameter();
        }

        BooleanHolder isAvailable = new BooleanHolder();
        try
        {
            ICCTFlexLMService stub = getStub();
            // The result is false only when the server reports through isAvailable that no license
            // was taken. Transport errors throw instead of returning false.
            stub.enterModule(featureNo, 0, isAvailable);
            value = isAvailable.value;
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("enterModule", value);
            Journal.endMethod();
        }
        return value;
    }

    /**
     * Checks for the specified ICCT Flexlm feature
     * and returns it, if it is acquired.
     *
     * @param featureNo  The feature number of the feature to leave.
     * @return    It is true ,if leaving successful ,else it is false.
     *
     * @see     #checkModule(int)
     * @see    #enterModule(int)
     */
    public final boolean leaveModule(final int featureNo)
            throws IMANException
    {
        boolean value = false;
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.leaveModule");
            Journal.parameterIn(featureNo);
            Journal.endParameter();
        }
        BooleanHolder isAvailable = new BooleanHolder();

        try
        {
            ICCTFlexLMService stub = getStub();
            stub.leaveModule(featureNo, 0, isAvailable);
            value = isAvailable.value;
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("leaveModule", value);
            Journal.endMethod();
        }
        return value;
    }

    /**
     * Checks the IMAN FlexLM feature
     * and returns it as shared, if it is acquired.
     *
     * @param featureNo  The feature number of the feature to leave.
     * @return    It is true ,if leaving successful ,else it is false.
     *
     * @see     #checkModule(int)
     * @see    #enterModule(int)
     */
    public final boolean leaveModuleShared(final int featureNo)
            throws IMANException
    {
        boolean value = false;
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.leaveModuleShared");
            Journal.parameterIn(featureNo);
            Journal.endParameter();
        }
        BooleanHolder isAvailable = new BooleanHolder();

        try
        {
            ICCTFlexLMService stub = getStub();
            // The call has the same shape as leaveModule(int); only the remote operation differs.
            stub.leaveModuleShared(featureNo, 0, isAvailable);
            value = isAvailable.value;
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("leaveModuleShared", value);
            Journal.endMethod();
        }
        return value;
    }

    /**
     * Verifies for the availability of the specified flexlm feature.
     *
     * @param featureName  The name of the featureto verify.
     * @return    True indicates that the feature is available,
     */
    public final boolean checkModule(final String featureName)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.checkModule");
            Journal.parameterIn(featureName);
            Journal.endParameter();
        }

        // Starts true, so a null featureName skips the server call and reports the feature as
        // available.
        BooleanHolder isAvailable = new BooleanHolder(true);

        stringValue_u strFeatureName = new stringValue_u();

        try
        {
            if (featureName != null)
            {
                // The name is sent as bytes in the server's encoding. If the JVM does not support
                // that encoding name, getBytes raises UnsupportedEncodingException, which is
                // wrapped like any other failure.
                strFeatureName.string_value(featureName.getBytes(
                        session.getServerEncodingName()));
                ICCTFlexLMService stub = getStub();
                stub.checkModuleStr(strFeatureName, isAvailable);
            }
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("checkModule", isAvailable.value);
            Journal.endMethod();
        }
        return isAvailable.value;
    }

    /**
     * Checks for the availability of the specified Flexlm feature and
     *  acquires a license of that  feature if it is available.
     *
     * @param featureName    The name of the feature to enter.
     * @return    It is true ,if the feature is acquired ,else it is false.
     *
     * @see      #checkModule(int)
     * @see    #leaveModule(int)
     */
    public final boolean enterModule(final String featureName)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.enterModule");
            Journal.parameterIn(featureName);
            Journal.endParameter();
        }

        // As in checkModule(String), a null name returns true without acquiring anything.
        BooleanHolder isAvailable = new BooleanHolder(true);
        stringValue_u strFeatureName = new stringValue_u();
        try
        {
            if (featureName != null)
            {
                strFeatureName.string_value(featureName.getBytes(
                        session.getServerEncodingName()));
                ICCTFlexLMService stub = getStub();

                stub.enterModuleStr(strFeatureName, isAvailable);
            }
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("enterModule", isAvailable.value);
            Journal.endMethod();
        }
        return isAvailable.value;
    }

    /**
     * Checks for the specified Flexlm feature
     * and returns ,if it is acquired  .
     *
     * @param featureName  The name of the feature to leave.
     * @return    It is true ,if leaving successful ,else it is false.
     *
     * @see   #checkModule(int)
     * @see    #enterModule(int)
     */
    public final boolean leaveModule(final String featureName)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.leaveModule");
            Journal.parameterIn(featureName);
            Journal.endParameter();
        }
        // A null name returns true without contacting the server.
        BooleanHolder isAvailable = new BooleanHolder(true);
        stringValue_u strFeatureName = new stringValue_u();

        try
        {
            if (featureName != null)
            {
                strFeatureName.string_value(featureName.getBytes(
                        session.getServerEncodingName()));
                ICCTFlexLMService stub = getStub();

                stub.leaveModuleStr(strFeatureName, isAvailable);
            }
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("leaveModule", isAvailable.value);
            Journal.endMethod();
        }
        return isAvailable.value;
    }

    /**
     * Checks for the status of the specified Flexlm feature .
     *
     * @param featureName  The name of the feature to verify.
     * @return    It is true ,if that feature is active ,else it is false.
     *
     * @see   #checkModule(int)
     */
    public final boolean isModuleActive(final String featureName)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            // Only the method entry is journaled; featureName is not recorded as a parameter.
            Journal.startMethod("IMANFlexLMService.isModuleActive");
            Journal.endParameter();
        }

        // A null name skips the query and reports the feature as active.
        BooleanHolder isAvailable = new BooleanHolder(true);

        stringValue_u strFeatureName = new stringValue_u();
        try
        {
            if (featureName != null)
            {
                strFeatureName.string_value(featureName.getBytes(
                        session.getServerEncodingName()));
                ICCTFlexLMService stub = getStub();
                stub.isModuleActive(strFeatureName, isAvailable);
            }
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue(
                    "isModuleActive", isAvailable.value);
            Journal.endMethod();
        }

        return isAvailable.value;
    }

    /**
     * Gets User's number of features available.
     *
     * @return  int value of features which is available now for this
     * user.
     */
    public final int getModule()
            throws IMANException
    {
        // performance monitoring
        final int serviceId = 23;
        // These are placeholders. syms is replaced from the session, and smon only when monitoring
        // is enabled. If the session lookup throws, sysmonick stays false and neither placeholder
        // is used.
        IMANSystemMonitorService syms =
                new IMANSystemMonitorService();
        // Guards both stop calls below. It is true whenever is_enabled returned true, even if
        // start then threw.
        boolean sysmonick = false;
        SystemMonitorInfo smon = new SystemMonitorInfo();
        try
        {
            syms = session.getIMANSystemMonitorService();
            sysmonick = syms.is_enabled(serviceId);
            if (sysmonick)
            {
                smon = syms.start(serviceId);
            }
        }
        catch (Exception ex)
        {
            // monitoring is optional; ignore failures
        }

        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.getModule");
            Journal.endParameter();
        }

        int value = -1;

        IntHolder retvalueholder = new IntHolder();

        try
        {
            ICCTFlexLMService stub = getStub();

            stub.getModule(retvalueholder);
            value = retvalueholder.value;
        }
        catch (Exception excep)
        {
            IMANException imanEx = new IMANException(excep);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanEx);
            }
            // java error method stopped abnormally
            if (sysmonick)
            {
                // On the error path, metric 0 gets the exception's hash code and status 1 is sent.
                // This stop call is outside any try, so an exception from it propagates in place
                // of imanEx.
                smon.getMetricvalues()[0].numericid32(imanEx.hashCode());
                syms.stop(serviceId, smon.getHandle(),
                        1, smon.getInfosize(), // "java error code"
                        smon.getMetriccount(), smon.getMetrictypes(),
                        smon.getString32(), smon.getMetricvalues());
            }
            throw imanEx;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("getModule", retvalueholder.value);
            Journal.endMethod();
        }

        // method stops successfully
        if (sysmonick)
        {
            // On the success path, metric 0 is 0, metric 1 is the feature count and the status is
            // 0; for example, a count of 3 is sent as counter32(3). This assumes the metric array
            // holds at least two entries. Failures of stop are ignored here.
            smon.getMetricvalues()[0].numericid32(0);
            smon.getMetricvalues()[1].counter32(value);
            try
            {
                syms.stop(serviceId, smon.getHandle(),
                          0, smon.getInfosize(),
                          smon.getMetriccount(), smon.getMetrictypes(),
                          smon.getString32(), smon.getMetricvalues());
            }
            catch (Exception ex)
            {
                // just ignore
            }
        }
        return value;
    }

    /**
     * Initializes the IMAN Flexlm service.
     *
     * @param session  Session object associated with this service.
     * @param connectionString  Key under which the service stub is looked up.
     */
    public final void initialize(
            final IMANSession session, final String connectionString)
            throws IMANException
    {

        if (Journal.assertActive())
        {
            Journal.startMethod("IMANFlexLMService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(connectionString);
            Journal.endParameter();
        }

        this.session = session;

        // The stub is looked up under connectionString, outside the try. An exception from this
        // lookup, or from narrowing a cached stub, propagates without being wrapped.
        com.velnerix.iman.kernel.icctstubs.ObjectReference
                cachedStub = this.session.getCachedServiceStub(connectionString);

        if (cachedStub != null)
        {
            // Cached references are narrowed with the session and freshly fetched ones without it,
            // the same way as in getStub.
            flexlmServiceStub =  ICCTFlexLMServiceHelper.narrow(this.session, cachedStub);
        }
        else
        {
            try
            {
                com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder serviceref =
                        new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
                this.session.getSessionStub().getService(connectionString, serviceref);

                this.flexlmServiceStub =  ICCTFlexLMServiceHelper.narrow(serviceref.value);
            }
            catch (Exception excep)
            {
                throw new IMANException(excep);
            }
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Queries whether this service needs to be suspended when
     * the session is being suspended and resumed when the session
     * is resumed.
     *
     * @returns <code>true</code> if the service needs to be suspended.
     * else <code>false</code>.
     *
     */
    public boolean isSessionSuspendable()
    {
        if (Journal.assertActive())
        {
            Journal.startMethod(
                    "IMANFlexLMService.isSessionSuspendable");

            Journal.endParameter();
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }

        return true;
    }

    /**
     * Called by the session object to let this service know that
     * it has just been suspended.
     */
    public void sessionSuspended()
            throws Exception
    {
        if (Journal.assertActive())
        {
            Journal.startMethod(
                    "IMANFlexLMService.sessionSuspended");

            Journal.endParameter();
        }


        // Dropping the stub makes the next remote call, or sessionResumed, fetch a new one through
        // getStub.
        flexlmServiceStub = null;

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Called by the session object to let this service know that
     * it would be suspended soon.
     */
    public void sessionBeingSuspended()
    {
    }

    /**
     * Called by the session object to let this service know that
     * it has just been resumed.
     */
    public void sessionResumed()
            throws Exception
    {
        if (Journal.assertActive())
        {
            Journal.startMethod(
                    "IMANFlexLMService.sessionResumed");

            Journal.endParameter();
        }

        // After sessionSuspended the field is null, so this fetches a stub under KEY. If the field
        // was not cleared, getStub just returns it.
        flexlmServiceStub = getStub();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Gets the encoding used by the server ( Java standard encoding name )
     * .
     * @return String java standard encoding name.
     */
    public String getServerEncodingName()
            throws IMANException
    {
        // Once a non-null name is obtained, it is kept for the life of this object.
        if (encodingName != null)
        {
            return encodingName;
        }

        try
        {
            // Without a session nothing is cached and null is returned, so a later call tries
            // again.
            if (session != null)
            {
                encodingName = session.getServerEncodingName();
            }
        }
        catch (Exception ex)
        {
            throw new IMANException(ex);
        }

        return encodingName;
    }

    /**
     * Helper Method To Retrieve The ICCT stub, caching it once obtained.
     *
     * @return ICCTFlexLMService ICCT Flexlm stub reference
     *
     */
    private ICCTFlexLMService getStub()
            throws IMANException
    {
        // Fast path. The lookup below runs only when no stub is held, for example before
        // initialize succeeded or after suspension.
        if (this.flexlmServiceStub != null)
        {
            return this.flexlmServiceStub;
        }

        try
        {
            // A stub cached in the session is preferred. The session stub is asked for the service
            // only when none is cached.
            ObjectReference cachest = this.session.getCachedServiceStub(KEY);

            if (cachest != null)
            {
                this.flexlmServiceStub = ICCTFlexLMServiceHelper.narrow(this.session,
                        cachest);
            }
            else
            {
                ObjectReferenceHolder serviceref = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(KEY, serviceref);
                this.flexlmServiceStub = ICCTFlexLMServiceHelper.narrow(serviceref.value);
            }

        }
        catch (Exception excep)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(excep);
            }
            // Callers catch this and wrap it in a further IMANException of their own.
            throw new IMANException(excep);
        }

        return this.flexlmServiceStub;

    }
}
