package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTFileTransferService;
import com.velnerix.iman.kernel.icctstubs.ICCTFileTransferServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImportExportService;
import com.velnerix.iman.kernel.icctstubs.ICCTImportExportServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPIEService;
import com.velnerix.iman.kernel.icctstubs.ICCTPIEServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.StringHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.pieActionInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.pieActionInfo_s;
import com.velnerix.iman.kernel.icctstubs.pieActionInfo_sHolder;
import com.velnerix.iman.kernel.icctstubs.pieRulesInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.pieRulesInfo_s;
import com.velnerix.iman.kernel.icctstubs.pieRulesInfo_sHolder;
import com.velnerix.iman.kernel.icctstubs.pieTransferModeInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.pieTransferModeInfo_s;
import com.velnerix.iman.kernel.icctstubs.pieTransferModeInfo_sHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.util.Registry;

import java.io.File;

import org.omg.CORBA.SystemException;

/**
 *   The <code>IMANPIEService</code> class provides methods
 *   for retrieving the <code>ClosureRule</code>,
 *   <code>FilterRule</code> and <code>ActionRule</code> objects
 *   and for imoprting and exporting objects to <code>PIESessions</code>.
 *   The <code>extentTransferModes</code> method returns all
 *   <code>TransferMode</code> objects.
 */
public class IMANPIEService implements InterfaceIMANService {
    /**
     * All remote work goes through the three stubs below. initialize and sessionResumed set them,
     * and sessionSuspended clears them. Every string crosses the wire as bytes in the session's
     * server encoding.
     */
    private IMANSession           session = null;

    private ICCTPIEService         pieServiceStub        = null;
    private ICCTImportExportService ieServiceStub         = null;
    private ICCTFileTransferService ftServiceStub         = null;

    /**
     * This is the same text that sessionResumed passes literally when it looks up the PIE service
     * again.
     */
    static final String KEY = "PIE_SERVICE";
    public static final int IMAN2PLMXML = 0;
    public static final int PLMXML2IMAN = 1;

    /**
     * The leading zero makes these octal literals, so 0004 is 4 and 0002 is 2. They fill the mode
     * argument of TransientTicketInfo: SS_READ for every download ticket and SS_WRITE for the
     * upload ticket in putFile.
     */
    private static final int SS_READ = 0004;
    private static final int SS_WRITE = 0002;
    /**
     * These are single-bit flags for the file type argument of TransientTicketInfo: 1 << 12 is
     * 4096 and 1 << 13 is 8192. A server file whose reported type is "text" (any case) gets
     * SS_TEXT; every other type gets SS_BINARY.
     */
    private static final int SS_TEXT = 1 << 12;
    private static final int SS_BINARY = 1 << 13;

 
    /**
     *   Initializes this service. The Service Key is provided to the
     *   <code>IMANSession</code> in order to fetch the Service
     *   interface.
     *
     *   @param session The <code>IMANSession</code> from which
     *                  this service inherits it's existence.
     *   @param ior     The <code>String</code> representing the
     *                  corba ior for this service.
     * 
     *   @exception IMANException If some server error occurs.
     */
    public void initialize(IMANSession session, String ior) 
    throws IMANException {
	if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(ior);
            Journal.endParameter();
        }

        this.session = session;

        try {
            // A cached reference is narrowed together with the session. Otherwise the reference is
            // fetched from the session stub and narrowed without it.
            ObjectReference oRefPIE = 
                this.session.getCachedServiceStub(ior);

            if (oRefPIE != null) {
                this.pieServiceStub = 
                    ICCTPIEServiceHelper.narrow
                        (this.session, oRefPIE);
            } else {
                ObjectReferenceHolder oRefHolPIE = 
                    new ObjectReferenceHolder();
                this.session.getSessionStub().getService(ior, oRefHolPIE);
                this.pieServiceStub = 
                    ICCTPIEServiceHelper.narrow(oRefHolPIE.value);
            }

            // The file transfer and import/export services are looked up by fixed names; only the
            // PIE service uses the ior argument.
            ObjectReference oRefFT = 
                this.session.getCachedServiceStub("FILE_TRANSFER_SERVICE");

            if (oRefFT != null) {
                this.ftServiceStub = 
                    ICCTFileTransferServiceHelper.narrow
                        (this.session, oRefFT);
            } else {
                ObjectReferenceHolder oRefHolFT = 
                    new ObjectReferenceHolder();
                this.session.getSessionStub().getService
                    ("FILE_TRANSFER_SERVICE", oRefHolFT);
                this.ftServiceStub = 
                    ICCTFileTransferServiceHelper.narrow(oRefHolFT.value);
            } 

            ObjectReference oRefIE = 
                this.session.getCachedServiceStub("IMPORT_EXPORT_SERVICE");

            if (oRefIE != null) {
                this.ieServiceStub = 
                    ICCTImportExportServiceHelper.narrow
                        (this.session, oRefIE);
            } else {
                ObjectReferenceHolder oRefHolIE = 
                    new ObjectReferenceHolder();
                this.session.getSessionStub().getService
                    ("IMPORT_EXPORT_SERVICE", oRefHolIE);
                this.ieServiceStub = 
                    ICCTImportExportServiceHelper.narrow(oRefHolIE.value);
            } 
        } catch (Exception ex) {
            // If a later lookup fails, the session and any stubs already narrowed stay assigned.
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }


    /**
     *   Gets the <code>ClosureRule</code> with the given name.
     *
     *   @param  name  The name of the desired closure rule.
     *   @return The <code>ClosureRule</code> object.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public ClosureRule getClosureRuleByName(String name) 
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getClosureRuleByName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
      
        ClosureRule cr = null; 

        try {
            // A null name throws NullPointerException, which is wrapped in IMANException. A reply
            // with no value returns null rather than throwing.
            pieRulesInfo_sHolder holder = new pieRulesInfo_sHolder();
            this.pieServiceStub.getClosureRuleByName
                (name.getBytes(this.session.getServerEncodingName()), holder);

            pieRulesInfo_s ruleInfo = holder.value;
            String encodingName = this.session.getServerEncodingName();

            // create a closure rule with the values
            if (ruleInfo != null) {
                String n = SequenceHelper.toString(ruleInfo.name, encodingName);
                String d = SequenceHelper.toString(((ruleInfo.desc).string_value()),
                                             encodingName);
                String[] c = SequenceHelper.toStringArray(ruleInfo.ruleClauses, 
                                                          encodingName);
                int s = ruleInfo.scope;
                // The object bytes are decoded directly with the server encoding, while the text
                // fields go through SequenceHelper.
                String o = new String (ruleInfo.ruleObj, encodingName);
                
                cr = new ClosureRule(session, n, d, s, c, o);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Closure Rule found ", 
                                    cr);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return cr;
    }

 
    /**
     *   Gets the <code>FilterRule</code> for the given
     *   name.
     *
     *   @param  name  The name of the desired filter rule.
     *   @return The <code>FilterRule</code> object.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public FilterRule getFilterRuleByName(String name)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getFilterRuleByName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
      
        FilterRule fr = null; 

        try {
            pieRulesInfo_sHolder holder = new pieRulesInfo_sHolder();
            pieServiceStub.getFilterRuleByName
                (name.getBytes(this.session.getServerEncodingName()), holder);

            pieRulesInfo_s ruleInfo = holder.value;
            String encodingName = this.session.getServerEncodingName();

            // create a filter rule with the values
            if (ruleInfo != null) {
                String n = SequenceHelper.toString(ruleInfo.name, encodingName);
                String d = SequenceHelper.toString(((ruleInfo.desc).string_value()),
                                             encodingName);
                String[] c = SequenceHelper.toStringArray(ruleInfo.ruleClauses, 
                                                          encodingName);
                int s = ruleInfo.scope;
                String o = new String (ruleInfo.ruleObj, encodingName);
                
                fr = new FilterRule(session, n, d, s, c, o);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Filter Rule found ", 
                                    fr);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return fr;
    }


    /**
     *   Gets the <code>ActionRule</code> for the given
     *   name.
     *
     *   @param  name  The name of the desired action rule.
     *   @return The <code>ActionRule</code> object.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public ActionRule getActionRuleByName(String name)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getActionRuleByName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
      
        ActionRule ar = null; 

        try {
            pieActionInfo_sHolder holder = new pieActionInfo_sHolder();
            pieServiceStub.getActionRuleByName
                (name.getBytes(this.session.getServerEncodingName()), holder);

            pieActionInfo_s actionInfo = holder.value;
            String encodingName = this.session.getServerEncodingName();

            // create a action rule with the values
            if (actionInfo != null) {
                String n = SequenceHelper.toString(actionInfo.name, encodingName);
                String d = SequenceHelper.toString(((actionInfo.desc).string_value()),
                                             encodingName);
                String f = SequenceHelper.toString(actionInfo.funcName, encodingName);
                int s = actionInfo.scope;
                int l = actionInfo.location;
                String o = new String (actionInfo.actionObj, encodingName);
                
                ar = new ActionRule(session, n, d, s, l, f, o);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Action Rule found ", 
                                    ar);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return ar;
    }


    /**
     *   Gets the <code>PropertySet</code> for the given
     *   name.
     *
     *   @param  name  The name of the desired property set.
     *   @return The <code>PropertySet</code> object.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public PropertySet getPropertySetByName(String name)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getPropertySetByName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
      
        PropertySet pset = null; 

        try {
            pieRulesInfo_sHolder holder = new pieRulesInfo_sHolder();
            pieServiceStub.getPropertySetByName
                (name.getBytes(this.session.getServerEncodingName()), holder);

            pieRulesInfo_s ruleInfo = holder.value;
            String encodingName = this.session.getServerEncodingName();


            // create a PropertySet with the values
            if (ruleInfo != null) {
                String n = SequenceHelper.toString(ruleInfo.name, encodingName);
                String d = SequenceHelper.toString(((ruleInfo.desc).string_value()),
                                             encodingName);
                String[] c = SequenceHelper.toStringArray(ruleInfo.ruleClauses, 
                                                          encodingName);
                int s = ruleInfo.scope;
                String o = new String (ruleInfo.ruleObj, encodingName);
                
                pset = new PropertySet(session, n, d, s, c, o);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("PropertySet found ", 
                                    pset);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return pset;
    }



    /**
     *   Gets all <code>ClosureRules</code> with the specified
     *   scope.
     *
     *   @param  scope The scope of the desired rules.
     *   @return An array of <code>ClosureRules</code> with that scope.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public ClosureRule[] getClosureRuleByScope(int scope)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getClosuresRuleByScope");
            Journal.parameterIn(scope);
            Journal.endParameter();
        }
      
        ClosureRule[] crs = null;

        try {
            pieRulesInfoSeq_tHolder holder = new pieRulesInfoSeq_tHolder();
            pieServiceStub.getClosureRuleByScope(scope, holder);

            String encodingName = this.session.getServerEncodingName();

            pieRulesInfo_s[] ruleInfos = holder.value;
            // create a closure rule array for the values
            if ( (ruleInfos != null) && (ruleInfos.length != 0) ) {

                // No matches, or a missing sequence, return null rather than an empty array.
                // Otherwise the array follows the server's order.
                crs = new ClosureRule[ruleInfos.length];

                for (int i=0; i<ruleInfos.length; ++i) {
                    String n = SequenceHelper.toString(ruleInfos[i].name, encodingName);
                    String d = SequenceHelper.toString(((ruleInfos[i].desc).string_value()),
                                             encodingName);
                    String[] c = SequenceHelper.toStringArray(ruleInfos[i].ruleClauses,
                                                              encodingName);
                    int s = ruleInfos[i].scope;
                    String o = new String (ruleInfos[i].ruleObj, encodingName);
                
                    crs[i] = new ClosureRule(session, n, d, s, c, o);
                }
            }

            if (Journal.assertActive()) {
                Journal.returnValueArray("Closure Rules found ", 
                                         crs);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return crs;
    }


    /**
     *   Gets all <code>FilterRules</code> with the specified
     *   scope.
     *
     *   @param  scope The scope of the desired rules.
     *   @return An array of <code>FilterRules</code> with that scope.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public FilterRule[] getFilterRuleByScope(int scope)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getFilterRuleByScope");
            Journal.parameterIn(scope);
            Journal.endParameter();
        }
      
        FilterRule[] frs = null;

        try {
            pieRulesInfoSeq_tHolder holder = new pieRulesInfoSeq_tHolder();
            pieServiceStub.getFilterRuleByScope(scope, holder);

            String encodingName = this.session.getServerEncodingName();

            pieRulesInfo_s[] ruleInfos = holder.value;
            // create a filter rule array for the values
            if ( (ruleInfos != null) && (ruleInfos.length != 0) ) {
                // A null or empty server reply returns null, as in getClosureRuleByScope.
                frs = new FilterRule[ruleInfos.length];
                for (int i=0; i<ruleInfos.length; ++i) {
                    String n = SequenceHelper.toString(ruleInfos[i].name, encodingName);
                    String d = SequenceHelper.toString(((ruleInfos[i].desc).string_value()),
                                             encodingName);
                    String[] c = SequenceHelper.toStringArray(ruleInfos[i].ruleClauses,
                                                              encodingName);
                    int s = ruleInfos[i].scope;
                    String o = new String (ruleInfos[i].ruleObj, encodingName);
                    
                    frs[i] = new FilterRule(session, n, d, s, c, o);
                }
            }

            if (Journal.assertActive()) {
                Journal.returnValueArray("Filter Rules found ", 
                                         frs);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return frs;
    }

  
    /**
     *   Gets all <code>ActionRules</code> with the specified
     *   scope.
     *
     *   @param  scope The scope of the desired rules.
     *   @return An array of <code>ActionRules</code> with that scope.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public ActionRule[] getActionRuleByScope(int scope)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getActionRuleByScope");
            Journal.parameterIn(scope);
            Journal.endParameter();
        }
      
        ActionRule[] ars = null;

        try {
            pieActionInfoSeq_tHolder holder = new pieActionInfoSeq_tHolder();
            pieServiceStub.getActionRuleByScope(scope, holder);

            String encodingName = this.session.getServerEncodingName();

            pieActionInfo_s[] actionInfos = holder.value;
            // create an action rule array for the values
            if ( (actionInfos != null) && (actionInfos.length != 0) ) {
                // A null or empty server reply returns null rather than an empty array.
                ars = new ActionRule[actionInfos.length];
                for (int i=0; i<actionInfos.length; ++i) {
                    String n = SequenceHelper.toString(actionInfos[i].name, encodingName);
                    String d = SequenceHelper.toString(((actionInfos[i].desc).string_value()),
                                                 encodingName);
                    String f = SequenceHelper.toString(actionInfos[i].funcName, encodingName);
                    int s = actionInfos[i].scope;
                    int l = actionInfos[i].location;
                    String o = new String (actionInfos[i].actionObj, encodingName);
                
                    ars[i] = new ActionRule(session, n, d, s, l, f, o);
                }
            }

            if (Journal.assertActive()) {
                Journal.returnValueArray("Action Rules found ", 
                                         ars);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return ars;
    }


    /**
     *   Gets all <code>PropertySets</code> with the specified
     *   scope.
     *
     *   @param  scope The scope of the desired property sets.
     *   @return An array of <code>PropertySets</code> with that scope.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public PropertySet[] getPropertySetByScope(int scope)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getPropertySetByScope");
            Journal.parameterIn(scope);
            Journal.endParameter();
        }
      
        PropertySet[] psets = null;

        try {
            pieRulesInfoSeq_tHolder holder = new pieRulesInfoSeq_tHolder();
            pieServiceStub.getPropertySetByScope(scope, holder);

            String encodingName = this.session.getServerEncodingName();

            pieRulesInfo_s[] ruleInfos = holder.value;
            // create a property set array for the values
            if ( (ruleInfos != null) && (ruleInfos.length != 0) ) {

                // A null or empty server reply returns null rather than an empty array.
                psets = new PropertySet[ruleInfos.length];

                for (int i=0; i<ruleInfos.length; ++i) {
                    String n = SequenceHelper.toString(ruleInfos[i].name, encodingName);
                    String d = SequenceHelper.toString(((ruleInfos[i].desc).string_value()),
                                             encodingName);
                    String[] c = SequenceHelper.toStringArray(ruleInfos[i].ruleClauses,
                                                              encodingName);
                    int s = ruleInfos[i].scope;
                    String o = new String (ruleInfos[i].ruleObj, encodingName);
                
                    psets[i] = new PropertySet(session, n, d, s, c, o);
                }
            }

            if (Journal.assertActive()) {
                Journal.returnValueArray("Closure Rules found ", 
                                         psets);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return psets;
    }


    /**
     *   Adds a new <code>ClosureRule</code>. A closure rule is
     *   defined by the name, description, scope and an array of
     *   rule clauses.
     *
     *   @param name        Name to be assosicated with new rule.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void addClosureRule(String name, 
                               String description, 
                               int scope,
                               String[] ruleClauses)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.addClosureRule");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterArrayIn(ruleClauses);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            
            // The server fills this holder, but its value is not read or returned.
            byteSeq_tHolder ruleObj = new byteSeq_tHolder();

            stringValue_u desc = new stringValue_u();
            // A null description leaves the union unset. A null name throws and is wrapped in
            // IMANException.
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            stringSeqValue_u ruleClausesSeq = new stringSeqValue_u();
            SequenceHelper.setStringArray(ruleClausesSeq, 
                                          ruleClauses, 
                                          encodingName);
            
            this.pieServiceStub.addClosureRule
                (name.getBytes(encodingName), desc, scope, 
                 ruleClausesSeq, ruleObj);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Adds a new <code>FilterRule</code>. A filter rule is
     *   defined by the name, description, scope and an array of
     *   rule clauses.
     *
     *   @param name        Name to be assosicated with new rule.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void addFilterRule(String name, 
                              String description, 
                              int scope,
                              String[] ruleClauses)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.addFilterRule");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterArrayIn(ruleClauses);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            byteSeq_tHolder ruleObj = new byteSeq_tHolder();

            stringValue_u desc = new stringValue_u();
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            stringSeqValue_u ruleClausesSeq = new stringSeqValue_u();
            SequenceHelper.setStringArray(ruleClausesSeq, 
                                          ruleClauses, 
                                          encodingName);
            
            this.pieServiceStub.addFilterRule
                (name.getBytes(encodingName), desc, scope, 
                 ruleClausesSeq, ruleObj);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Adds a new <code>ActionRule</code>. An action rule is
     *   defined by the name, description, scope, location (pre-
     *   or post-traversal) and the fully qualified rule class 
     *   name.
     *
     *   @param name        Name to be assosicated with new rule.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param location    Location for the rule (subtree or post).
     *   @param className   Fully qualified class name for the rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void addActionRule(String name, 
                              String description, 
                              int scope,
                              int location, 
                              String className)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.addActionRule");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterIn(location);
            Journal.parameterIn(className);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            byteSeq_tHolder ruleObj = new byteSeq_tHolder();

            stringValue_u desc = new stringValue_u();
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            this.pieServiceStub.addActionRule
                (name.getBytes(encodingName), desc, scope, location, 
                 className.getBytes(encodingName), ruleObj);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Adds a new <code>PropertySet</code>. A property set is
     *   defined by the name, description, scope and an array of
     *   rule clauses.
     *
     *   @param name        Name to be assosicated with new rule.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void addPropertySet(String name, 
                               String description, 
                               int scope,
                               String[] ruleClauses)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.addPropertySet");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterArrayIn(ruleClauses);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            byteSeq_tHolder ruleObj = new byteSeq_tHolder();

            stringValue_u desc = new stringValue_u();
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            stringSeqValue_u ruleClausesSeq = new stringSeqValue_u();
            SequenceHelper.setStringArray(ruleClausesSeq, 
                                          ruleClauses, 
                                          encodingName);
            
            this.pieServiceStub.addPropertySet
                (name.getBytes(encodingName), desc, scope, 
                 ruleClausesSeq, ruleObj);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }



    /**
     *   Modifies an existing <code>ClosureRule</code>. Both the
     *   description and rule clauses may be modified. To delete
     *   a description set <code>description</code> to "", to
     *   delete the rule clauses set <code>ruleClauses</code> to
     *   null.
     *
     *   @param tag        Object-ID (tag) of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyClosureRule(int tag, 
                                  String description, 
                                  int scope,
                                  String[] ruleClauses)
    throws IMANException {

        // The tag is converted to a UID through the session stub, and the UID overload does the
        // work. Conversion failures become IMANException without a journal entry.
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.modifyClosureRule(ruleUid[0], description, scope, ruleClauses);
    }


    /**
     *   Modifies an existing <code>ClosureRule</code>. Both the
     *   description and rule clauses may be modified. To delete
     *   a description set <code>description</code> to "", to
     *   delete the rule clauses set <code>ruleClauses</code> to
     *   null.
     *
     *   @param ruleUid UID of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyClosureRule(String ruleUid, 
                                  String description, 
                                  int scope,
                                  String[] ruleClauses)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.modifyClosureRule");
            Journal.parameterIn(ruleUid);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterArrayIn(ruleClauses);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            stringValue_u desc = new stringValue_u();
            // An empty string sends an empty value, which the method documentation describes as
            // deleting the description. null leaves the union unset.
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            stringSeqValue_u ruleClausesSeq = new stringSeqValue_u();
            SequenceHelper.setStringArray(ruleClausesSeq, 
                                          ruleClauses, 
                                          encodingName);
            
            this.pieServiceStub.modifyClosureRule
                (ruleUid.getBytes(
                    this.session.getServerEncodingName()),
                 desc, scope, 
                 ruleClausesSeq);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }



    /**
     *   Modifies an existing <code>FilterRule</code>. Both the
     *   description and rule clauses may be modified. To delete
     *   a description set <code>description</code> to "", to
     *   delete the rule clauses set <code>ruleClauses</code> to
     *   null.
     *
     *   @param tag        Object-ID (tag) of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyFilterRule(int tag, 
                                 String description, 
                                 int scope,
                                 String[] ruleClauses)
    throws IMANException {

        // This uses the same tag-to-UID conversion as modifyClosureRule(int, ...).
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.modifyFilterRule(ruleUid[0], description, scope, ruleClauses);
    }


    /**
     *   Modifies an existing <code>FilterRule</code>. Both the
     *   description and rule clauses may be modified. To delete
     *   a description set <code>description</code> to "", to
     *   delete the rule clauses set <code>ruleClauses</code> to
     *   null.
     *
     *   @param ruleUid UID of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyFilterRule(String ruleUid, 
                                 String description, 
                                 int scope,
                                 String[] ruleClauses)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.modifyFilterRule");
            Journal.parameterIn(ruleUid);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterArrayIn(ruleClauses);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            stringValue_u desc = new stringValue_u();
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            stringSeqValue_u ruleClausesSeq = new stringSeqValue_u();
            SequenceHelper.setStringArray(ruleClausesSeq, 
                                          ruleClauses, 
                                          encodingName);
            
            this.pieServiceStub.modifyFilterRule
                (ruleUid.getBytes(
                    this.session.getServerEncodingName()), 
                 desc, scope, 
                 ruleClausesSeq);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }



    /**
     *   Modifies an existing <code>ActionRule</code>. The
     *   description, location and fully qualified class name 
     *   may all be modified. To delete a description set 
     *   <code>description</code> to "", but not so for the
     *   location and class name.
     *
     *   @param tag        Object-ID (tag) of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param location    Location for the rule (subtree or post).
     *   @param className   Fully qualified class name for the rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyActionRule(int tag, 
                                 String description,
                                 int scope, 
                                 int location, 
                                 String className)
    throws IMANException {

        // This uses the same tag-to-UID conversion as modifyClosureRule(int, ...).
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.modifyActionRule(ruleUid[0], description, scope, 
                                                location, className);
    }


    /**
     *   Modifies an existing <code>ActionRule</code>. The
     *   description, location and fully qualified class name 
     *   may all be modified. To delete a description set 
     *   <code>description</code> to "", but not so for the
     *   location and class name.
     *
     *   @param ruleUid     UID of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param location    Location for the rule (subtree or post).
     *   @param className   Fully qualified class name for the rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyActionRule(String ruleUid, 
                                 String description,
                                 int scope, 
                                 int location, 
                                 String className)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.modifyActionRule");
            Journal.parameterIn(ruleUid);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterIn(location);
            Journal.parameterIn(className);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            stringValue_u desc = new stringValue_u();
            // Unlike description, a null className throws, and the exception is wrapped in
            // IMANException.
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            this.pieServiceStub.modifyActionRule
                (ruleUid.getBytes(encodingName), 
                 desc, scope, location, className.getBytes(encodingName));

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Modifies an existing <code>PropertySet</code>. Both the
     *   description and rule clauses may be modified. To delete
     *   a description set <code>description</code> to "", to
     *   delete the rule clauses set <code>ruleClauses</code> to
     *   null.
     *
     *   @param tag        Object-ID (tag) of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyPropertySetRule(int tag, 
                             String description, 
                             int scope,
                             String[] ruleClauses)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.modifyPropertySetRule(ruleUid[0], description, scope, ruleClauses);
    }


    /**
     *   Modifies an existing <code>PropertySet</code>. Both the
     *   description and rule clauses may be modified. To delete
     *   a description set <code>description</code> to "", to
     *   delete the rule clauses set <code>ruleClauses</code> to
     *   null.
     *
     *   @param setUid UID of the rule to be modified.
     *   @param description Description of the rule.
     *   @param scope       Scope of the rule (local or global).
     *   @param ruleClauses Array of rule clauses to define rule.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void modifyPropertySetRule(String setUid, 
                             String description, 
                             int scope,
                             String[] ruleClauses)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.modifyPropertySet");
            Journal.parameterIn(setUid);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterArrayIn(ruleClauses);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName();
            stringValue_u desc = new stringValue_u();
            if (description != null)
                desc.string_value(description.getBytes(encodingName));

            stringSeqValue_u ruleClausesSeq = new stringSeqValue_u();
            SequenceHelper.setStringArray(ruleClausesSeq, 
                                          ruleClauses, 
                                          encodingName);
            
            this.pieServiceStub.modifyPropertySet
                (setUid.getBytes(
                    this.session.getServerEncodingName()), 
                 desc, scope, 
                 ruleClausesSeq);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Removes an existing <code>ClosureRule</code>.
     *
     *   @param tag Object-ID (tag) of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removeClosureRule(int tag) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.removeClosureRule(ruleUid[0]);
    }


    /**
     *   Removes an existing <code>ClosureRule</code>.
     *
     *   @param ruleUid UID of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removeClosureRule(String ruleUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.removeClosureRule");
            Journal.parameterIn(ruleUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.removeClosureRule
                (ruleUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Removes an existing <code>FilterRule</code>.
     *
     *   @param tag Object-ID (tag) of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removeFilterRule(int tag) 
    throws IMANException {

        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.removeFilterRule(ruleUid[0]);
    }


    /**
     *   Removes an existing <code>FilterRule</code>.
     *
     *   @param ruleUid UID of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removeFilterRule(String ruleUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.removeFilterRule");
            Journal.parameterIn(ruleUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.removeFilterRule
                (ruleUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Removes an existing <code>ActionRule</code>.
     *
     *   @param tag Object-ID (tag) of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removeActionRule(int tag) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.removeActionRule(ruleUid[0]);
    }


    /**
     *   Removes an existing <code>ActionRule</code>.
     *
     *   @param ruleUid UID of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removeActionRule(String ruleUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.removeActionRule");
            Journal.parameterIn(ruleUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.removeActionRule
                (ruleUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Removes an existing <code>PropertySet</code>.
     *
     *   @param tag Object-ID (tag) of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removePropertySet(int tag) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] ruleUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                ruleUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.removePropertySet(ruleUid[0]);
    }


    /**
     *   Removes an existing <code>PropertySet</code>.
     *
     *   @param setUid UID of the rule to be removed.
     *
     *   @exception IMANException If some server error occurs.
     * 
     */
    public void removePropertySet(String setUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.removePropertySet");
            Journal.parameterIn(setUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.removePropertySet
                (setUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Initialize a <code>PIESession</code>.
     * 
     *
     *   @param name        Name of the <code>PIESession</code>.
     *   @param directory   Working directory of the <code>PIESession</code>.
     *   @param dataFileName Data file name of the <code>PIESession</code>.
     *
     *   @return The UID String associated with the PIESession.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public String createPIESession(String name, 
                            String directory, 
                            String dataFileName)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.createPIESession");
            Journal.parameterIn(name);
            Journal.parameterIn(directory);
            Journal.parameterIn(dataFileName);
            Journal.endParameter();
        }
      
        try {
            String encodingName = this.session.getServerEncodingName(); 
            byteSeq_tHolder sessionObj = new byteSeq_tHolder();
        
            stringValue_u sessionName = new stringValue_u();
            stringValue_u dirName = new stringValue_u();
            stringValue_u fileName = new stringValue_u();
  
            // A null argument leaves its union unset instead of sending an empty string.
            if (name != null)
                sessionName.string_value(name.getBytes(encodingName));
            if (directory != null)
                dirName.string_value(directory.getBytes(encodingName));
            if (dataFileName != null)
                fileName.string_value(dataFileName.getBytes(encodingName));

            this.pieServiceStub.createPIESession
                (sessionName, dirName, fileName, sessionObj);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

            // The returned UID bytes are decoded with the JVM default charset, not the server
            // encoding used everywhere else.
            return new String(sessionObj.value);

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Adds a list of objects to a <code>PIESession</code>.
     * 
     *
     *   @param tag   Object-ID (tag) of the <code>PIESession</code>.
     *   @param objects Array of PLM objects to be exported.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void exportObjectsInSession(int tag, IMANComponent[] objects)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                sessionUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.exportObjectsInSession(sessionUid[0], objects);
    }


    /**
     *   Adds a list of objects to a <code>PIESession</code>.
     * 
     *
     *   @param sessionUid   UID of the <code>PIESession</code>.
     *   @param objects      Array of PLM objects to be exported.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void exportObjectsInSession(String sessionUid, IMANComponent[] objects)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.removePropertySet");
            Journal.parameterIn(sessionUid);
            Journal.parameterArrayIn(objects);
            Journal.endParameter();
        }
        // A null array returns without contacting the server. An empty array reaches the server
        // with a null UID list.
        if (objects==null) return;

        try {
            String[] tmpUids = null;
            if ((objects != null)&&(objects.length != 0)) {
                tmpUids = new String[objects.length];
                for (int i=0; i<objects.length; i++) {
                    tmpUids[i] = objects[i].getUid();
                }
            }
            this.pieServiceStub.exportObjectsInSession
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), 
                 SequenceHelper.toByteSequenceArray(tmpUids, 
                     this.session.getServerEncodingName()));
                                             
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }



   /**
    *   Imports a list of objects in a <code>PIESession</code>.
    * 
    * 
    *   @param tag     Object-ID (tag) of the <code>PIESession</code>.
    *   @param overwrite Whether or not data is to be overwritten.
    * 
    *   @return An array of imported objects
    * 
    *   @exception IMANException If some server error occurs.
    * 
    */
    public IMANComponent[] importObjectsInSession(int tag, 
                                      boolean overwrite)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                sessionUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        return this.importObjectsInSession(sessionUid[0], overwrite);
    }


   /**
    *   Imports a list of objects in a <code>PIESession</code>.
    * 
    * 
    *   @param sessionUid  UID of the <code>PIESession</code>.
    *   @param overwrite   Whether or not data is to be overwritten.
    * 
    *   @return An array of imported objects
    * 
    *   @exception IMANException If some server error occurs.
    * 
    */
    public IMANComponent[] importObjectsInSession(String sessionUid, 
                                      boolean overwrite)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.importObjectsInSession");
            Journal.parameterIn(sessionUid);
            Journal.parameterIn(overwrite);
            Journal.endParameter();
        }
      
        IMANComponent[] comps = null;

        try {
            uidSeqValue_uHolder holder = new uidSeqValue_uHolder();
            this.pieServiceStub.importObjectsInSession
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), overwrite, holder);

            String[] uids = SequenceHelper.toUidArray(holder.value,
                                    this.session.getServerEncodingName());
            
            // An empty or missing UID list returns null, not an empty array. Each UID is resolved
            // through the component manager in server order.
            if ( (uids != null) && (uids.length != 0) ) {
                comps = new IMANComponent[uids.length];
                for (int i=0; i<uids.length; i++) {
                    comps[i] = session.getIMANComponentManager().getIMANComponent(uids[i]);
                }
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Imported objects:", 
                                    comps);
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return comps;
    }


   /**
    *   Exports a list of objects to additional formats such as
    *   PLMXML and VRML.
    * 
    *   @param name     Name of the <code>PIESession</code>.
    *   @param directory Working directory for the <code>PIESession</code>.
    *   @param dataFileName Data file name of the <code>PIESession</code>.
    *   @param objects  Array of PLM objects to be exported.
    *
    *   @return The exported <code>PIESession</code>.
    * 
    *   @exception IMANException If some server error occurs.
    * 
    */
    public PIESession exportObjects(String name, String directory, 
                              String dataFileName, 
                              IMANComponent[] objects)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.exportObjects");
            Journal.parameterIn(name);
            Journal.parameterIn(directory);
            Journal.parameterIn(dataFileName);
            Journal.parameterArrayIn(objects);
            Journal.endParameter();
        }
      
        PIESession psession = null;
	
        try {
            String encodingName = this.session.getServerEncodingName();

            byteSeq_tHolder sessionObj = new byteSeq_tHolder();

            stringValue_u sessionName = new stringValue_u();
            stringValue_u dirName = new stringValue_u();
            stringValue_u fileName = new stringValue_u();

            if (name != null)
                sessionName.string_value(name.getBytes(encodingName));
            if (directory != null)
                dirName.string_value(directory.getBytes(encodingName));
            if (dataFileName != null)
                fileName.string_value(dataFileName.getBytes(encodingName));
 
            String[] tmpUids = null;
            // A null objects array throws NullPointerException, which is wrapped in IMANException.
            // An empty array sends a null UID list.
            if (objects.length != 0) {
                tmpUids = new String[objects.length];
                for (int i=0; i<objects.length; i++) {
                    tmpUids[i] = objects[i].getUid();
                }
            }
       
            this.pieServiceStub.exportObjects(sessionName, dirName, fileName,
                SequenceHelper.toByteSequenceArray(tmpUids, this.session.getServerEncodingName()), sessionObj);

            // The PIESession keeps the caller's local name, directory and file name together with
            // the decoded session object bytes.
            psession = new PIESession(this.session, name, directory, dataFileName, 
                              new String(sessionObj.value));

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return psession;
    }


    /**
     *   Export objects from PLM to a PLMXML file. The output file 
     *   name, directory and file dump type can be specified.  The
     *   </code>transferMode</code> name specifies which
     *   transfer mode to use.  The function returns the PLMXML log file.
     *
     *   @param name        Name of the <code>PIESession</code>.
     *   @param directory   Working directory for the <code>PIESession</code>.
     *   @param dataFileName File name for the exported file.
     *   @param transferMode Name of the <code>TransferMode</code>.
     *   @param objects     Array of PLM objects to be exported.
     *
     *   @return The exported PLMXML log file.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public File exportObjectsToPLMXML(String name, 
	                              String directory, 
                                      String dataFileName,
                                      String transferMode,
                                      IMANComponent[] objects) 
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.exportObjectsToPLMXML");
            Journal.parameterIn(name);
            Journal.parameterIn(directory);
            Journal.parameterIn(dataFileName);
            Journal.parameterIn(transferMode);
            Journal.parameterArrayIn(objects);
        }
 
        // A null objects array throws NullPointerException here, outside any try block. An empty
        // array passes an empty UID list on.
        String[] uids = new String[objects.length];
        
        for (int i=0; i<uids.length; i++) {
            uids[i] = objects[i].getUid();
        }

        File logFile = null;

        logFile = this.exportObjectsToPLMXML(name, directory, 
                                        dataFileName, transferMode, uids);

        if (Journal.assertActive()) {
            Journal.returnValue("logFile", logFile);
            Journal.endMethod();
        }

        return logFile;
    }


    /**
     *   Export objects from PLM to a PLMXML file. The output file 
     *   name, directory and file dump type can be specified.  The
     *   </code>transferMode</code> name specifies which
     *   transfer mode to use.  The function returns the PLMXML
     *   log file exported.
     *
     *   @param name        Name of the <code>PIESession</code>.
     *   @param directory   Working directory for the <code>PIESession</code>.
     *   @param dataFileName File name for the exported file.
     *   @param transferMode Name of the <code>TransferMode</code>.
     *   @param uids        Array of PLM object UIDs to be exported.
     *
     *   @return The exported PLMXML log file.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public File exportObjectsToPLMXML(String name, 
				      String directory, 
                                      String dataFileName,
				      String transferMode,
                                      String[] uids) 
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.exportObjectsToPLMXML");
            Journal.parameterIn(name);
            Journal.parameterIn(directory);
            Journal.parameterIn(dataFileName);
            Journal.parameterIn(transferMode);
            Journal.parameterArrayIn(uids);
        }
	

	//get temp dir
        StringHolder tempDirHolder = new StringHolder();

        try {
	    // Each export first asks the import/export service for a server temp dir. Its path is sent
	    // as the working dirname and removed after the downloads. A failure here is reported with
	    // the createTransientDirException message.
	    this.ieServiceStub.stepMakeTempDir(tempDirHolder);
	
        } catch(Exception e) {
            Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            String msg = kernelReg.getString("createTransientDirException") +e.getMessage();
            IMANException imane = new IMANException(msg);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        stringValue_u dirname        = new stringValue_u();
        stringValue_u filename       = new stringValue_u();
        stringValue_u name_string    = new stringValue_u();
        stringValue_u transfer_mode  = new stringValue_u();
        stringValue_u pdi_sever_info = new stringValue_u();
        
 	
        stringValue_uHolder plmxmlTickHolder = new stringValue_uHolder();
        stringSeqValue_uHolder plmxmlFileTypeHolder = new stringSeqValue_uHolder();
	BooleanHolder holder    = new BooleanHolder();

        byteSeq_tHolder logName           = new byteSeq_tHolder();
        byteSeq_tHolder dumpName          = new byteSeq_tHolder();


        File f = null;

        try {
            if(dirname != null) {
                dirname.string_value
		    (tempDirHolder.value.getBytes(this.session.getServerEncodingName()));
	    }

            if(filename != null) {
                filename.string_value
		    (dataFileName.getBytes(this.session.getServerEncodingName()));
	    }

            if(name_string != null) {
                name_string.string_value
		    (name.getBytes(this.session.getServerEncodingName()));
	    }

            if(transfer_mode != null) {
                transfer_mode.string_value
		    (transferMode.getBytes(this.session.getServerEncodingName()));
	    }

            String serverIOR = this.session.getPDIServerIOR();
            if(pdi_sever_info != null && serverIOR != null) {
                pdi_sever_info.string_value
		    (serverIOR.getBytes(this.session.getServerEncodingName()));
	    }

	    // The call fills logName, dumpName, plmxmlTickHolder and holder. The ticket and the flag
	    // drive the polling and file fetch further down.
	    this.pieServiceStub.exportObjectsToPLMXML
		(name_string, 
		 SequenceHelper.toByteSequenceArray
		     (uids, this.session.getServerEncodingName()), 
		 dirname, filename, transfer_mode, pdi_sever_info, 
		 logName, dumpName, plmxmlTickHolder, holder);
	    
            String tLogName = SequenceHelper.toString
		(logName.value, this.session.getServerEncodingName());
            String tDumpName = SequenceHelper.toString
		(dumpName.value, this.session.getServerEncodingName());

	    //download such two files from the temp dir on PDIServer
            if (!FmsFileCacheProxy.isFccEnabled()) {
                // This is reached when the file cache is disabled. The server-side export has
                // already run, but nothing can be downloaded, and the catch below removes the
                // temp dir before reporting the error.
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException imane = new IMANException(kernelReg.getString("noFCC"));
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imane);
                }
                throw imane;
            }  

            try {
                
                TransientTicketInfo[] tktInfor = new TransientTicketInfo[2];
                
                // The ticket built from the server's log name is saved locally as
                // directory/dataFileName. The one built from the dump name is saved as
                // dataFileName plus ".log", and only that second File is returned as f.
                tktInfor[0] = new TransientTicketInfo(
                        SS_READ,
                        SS_TEXT,
                        FmsFileCacheProxy.getTransientServerMode(),
                        true,
                        tLogName,
                        null);
                
                tktInfor[1] = new TransientTicketInfo(
                        SS_READ,
                        SS_TEXT,
                        FmsFileCacheProxy.getTransientServerMode(),
                        true,
                        tDumpName,
                        null);
                
                String[] tickets = IMANComponentImanFileType.getTransientFileTickets(session, tktInfor);
                
                String[] tempStrs = FmsFileCacheProxy.RegisterTickets(tickets);
               
                FmsFileCacheProxy.DownLoadTransientFile(
                        "IMD",
                        null,
                        null,//Event(to listen to or null)
                        tempStrs[0],
                        directory+File.separator +dataFileName );
      
                // f, the file returned by this method, is the local copy named dataFileName +
                // ".log", for example "/out/assy.plmxml.log".
                f = FmsFileCacheProxy.DownLoadTransientFile(
                        "IMD",
                        null,
                        null,//Event(to listen to or null)
                        tempStrs[1],
                        directory+File.separator +dataFileName+".log" );
                
            }catch(Exception e) {
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                String msg =   kernelReg.getString("downloadTransientFileException")+e.getMessage();  
                throw new IMANException(msg);
            }

        }catch(Exception e) {
            removeTempDirQuietly(tempDirHolder.value);
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }  

	
        // A null ticket string skips the polling and extra-file download. The log file fetched
        // above is still returned.
        try {
	    //gets the plmxml ticket information:
	    String plmxmlTick = SequenceHelper.toString
		(plmxmlTickHolder.value.string_value(), 
		 this.session.getServerEncodingName());
		
	    if(plmxmlTick != null) {
		// This loop polls until the server reports completion. holder.value stays true while the
		// job runs, and each isDone call overwrites it. Each round blocks the calling thread for
		// 20000 ms, which is 20 seconds, so a job lasting one minute costs about three round
		// trips. The loop ends only when isDone sets false or throws.
		while(holder.value) {
		    Thread.sleep(20000);
		    this.pieServiceStub.isDone(plmxmlTick, holder);
		}

	
		stringSeqValue_uHolder plmxmlFiles = new stringSeqValue_uHolder();

		// The server returns file paths and their types as two sequences. Index i of one is
		// assumed to describe index i of the other.
		this.ieServiceStub.stepGetFiles
		    (plmxmlTick, plmxmlFiles, plmxmlFileTypeHolder);

		String[] plmxmlFileArr = SequenceHelper.toStringArray
		    (plmxmlFiles, this.session.getServerEncodingName());
	
		String[] plmxmlFileTypeArr = SequenceHelper.toStringArray
		    (plmxmlFileTypeHolder, this.session.getServerEncodingName());

	      
                File[] fs = null;


             
                // One ticket is built per server file. logFileTickets[i] pairs with
                // plmxmlFileArr[i] because the tickets are built and registered in the same order
                // as the file list.
                int tktNum = plmxmlFileArr.length;

                String[] logFileTickets = null;
               

                TransientTicketInfo[] tiTickets = new TransientTicketInfo[tktNum];
                for(int i=0;i<tktNum;i++) {
                    final int fmode = SS_READ ;
                    int fType = SS_BINARY;
                    if (plmxmlFileTypeArr[i].equalsIgnoreCase("text")) {
                        fType = SS_TEXT;
                    }
                    
                    final int ftype = fType ;
                    final String filename2 = plmxmlFileArr[i];
                    
                    tiTickets[i] = new TransientTicketInfo(
                    		fmode,
                            ftype,
                            FmsFileCacheProxy.getTransientServerMode(),
                            true,
                            filename2,
                            null);
                    
                }
                
                // When the server returns no files, no tickets are requested and the download loop
                // below has nothing to do.
                if (tktNum>0) {
                	String[] tTickets = IMANComponentImanFileType.getTransientFileTickets(session, tiTickets);       
                    logFileTickets = FmsFileCacheProxy.RegisterTickets(tTickets);
                }
                

                if(plmxmlFileArr != null) {
                    fs = new File[plmxmlFileArr.length];
                    for(int i=0; i<plmxmlFileArr.length; i++) {
                        try {
                        	File downloadf =  new File(plmxmlFileArr[i]);
                            String shortName = downloadf.getName();//get the bare file name
                             
                            // The subdirectory name is the data file name up to its first dot.
                            // With directory "/out" and dataFileName "assy.plmxml", a server file
                            // ".../part1.jt" lands in "/out/assy/part1.jt". A name without a dot
                            // makes substring throw, and the exception is reported with the
                            // downloadTransientFileException message.
                            String dataDirName = dataFileName.substring(
                    			0,(dataFileName.indexOf(".")));
                            String theF1 = directory.concat(File.separator).concat(dataDirName);
                            
                            File f1 = new File(theF1);
                            // mkdir is called again for every file; it only returns false once the
                            // directory exists, so repeating it is harmless. Its result is not
                            // checked.
                            f1.mkdir();	   
                            
                            String theF = directory.concat(File.separator).concat(dataDirName).concat(File.separator).concat(shortName);
                            
                            fs[i] = FmsFileCacheProxy.DownLoadTransientFile(
                                    "IMD",
                                    null,
                                    null,//Event(to listen to or null)
                        	    logFileTickets[i],
                        	    theF );                                
                        }catch(Exception e) {
                            Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                            String msg = kernelReg.getString("downloadTransientFileException") + e.getMessage();
                	    IMANException imane = new IMANException(msg);
                	    if (Journal.assertActive()) {
                		Journal.printStackTrace(imane);
                	    }
                	    throw imane;
                        }
                        
                        
                    } //end of for
		    
	       
		    
                }//end of if            
      

            }//end of if plmxml
	
        } catch (Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            removeTempDirQuietly(tempDirHolder.value);
            throw imane;	
	}

        //delete the temp dir on PDIServer
        try {
	    // Removal errors are ignored. This line is reached only when every earlier step succeeded,
	    // because each failure above throws.
	    this.ieServiceStub.stepRemoveTempDir(tempDirHolder.value);
	} catch (Exception e) {
        }

        if (Journal.assertActive()) {
            Journal.returnValue("logFile", f);
            Journal.endMethod();
        }

        return f;
    }


    /**
     *   Exports objects from PLM to a JT file. The output file
     *   name and directory can be specified.  The
     *   </code>transferMode</code> name specifies which
     *   transfer mode to use.  The function returns the JT log file.
     *
     *   @param name        Name of the <code>PIESession</code>.
     *   @param directory   Working directory for the <code>PIESession</code>.
     *   @param dataFileName File name for the exported file.
     *   @param transferMode Name of the <code>TransferMode</code>.
     *   @param objects     Array of PLM objects to be exported.
     *   @param attrs       Array of attribute objects.
     *
     *   @return The exported JT log file.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public File exportObjectsToJT(String name, 
	                          String directory, 
			          String dataFileName, 
                                  String transferMode, 
				  IMANComponent[] objects,
                                  IMANComponent[] attrs)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.exportObjectsToJT");
            Journal.parameterIn(name);
            Journal.parameterIn(directory);
            Journal.parameterIn(dataFileName);
            Journal.parameterIn(transferMode);
            Journal.parameterArrayIn(objects);
            Journal.parameterArrayIn(attrs);
        }
 
        // objects and attrs must both be non-null. A null array throws NullPointerException here,
        // before any try block, so it is not wrapped in IMANException.
        String[] uids = new String[objects.length];
        
        for (int i=0; i<uids.length; i++) {
            uids[i] = objects[i].getUid();
        }

        String[] attrUids = new String[attrs.length];
        
        for (int i=0; i<attrUids.length; i++) {
            attrUids[i] = attrs[i].getUid();
        }

        File logFile = null;

        logFile = this.exportObjectsToJT(name, directory, 
                                        dataFileName, transferMode, uids, attrUids);

        if (Journal.assertActive()) {
            Journal.returnValue("logFile", logFile);
            Journal.endMethod();
        }

        return logFile;
    }


    /**
     *   Exports objects from PLM to a JT file. The output file
     *   name and directory can be specified.  The
     *   </code>transferMode</code> name specifies which
     *   transfer mode to use.  The function returns the JT
     *   log file exported.
     *
     *   @param name        Name of the <code>PIESession</code>.
     *   @param directory   Working directory for the <code>PIESession</code>.
     *   @param dataFileName File name for the exported file.
     *   @param transferMode Name of the <code>TransferMode</code>.
     *   @param uids        Array of PLM object UIDs to be exported.
     *   @param attrUids    Array of attribute UIDs.
     *
     *   @return The exported JT log file.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public File exportObjectsToJT(String name, 
	                          String directory, 
			          String dataFileName, 
                                  String transferMode, 
				  String[] uids, 
				  String[] attrUids)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.exportObjectsToJT");
            Journal.parameterIn(name);
            Journal.parameterIn(directory);
            Journal.parameterIn(dataFileName);
            Journal.parameterIn(transferMode);
            Journal.parameterArrayIn(uids);
            Journal.parameterArrayIn(attrUids);
        }
	

	//get temp dir
        StringHolder tempDirHolder = new StringHolder();

        try {
	    this.ieServiceStub.stepMakeTempDir(tempDirHolder);
	
        } catch(Exception e) {
            Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            String msg = kernelReg.getString("createTransientDirException") +e.getMessage();  
            IMANException imane = new IMANException(msg);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        stringValue_u dirname        = new stringValue_u();
        stringValue_u filename       = new stringValue_u();
        stringValue_u name_string    = new stringValue_u();
        stringValue_u transfer_mode  = new stringValue_u();
        stringValue_u pdi_sever_info = new stringValue_u();
        
 	
        stringValue_uHolder jtTickHolder = new stringValue_uHolder();
        stringSeqValue_uHolder jtFileTypeHolder = new stringSeqValue_uHolder();
	BooleanHolder holder    = new BooleanHolder();

        byteSeq_tHolder logName           = new byteSeq_tHolder();
        byteSeq_tHolder dumpName          = new byteSeq_tHolder();


        File f = null;

        try {
            if(dirname != null) {
                dirname.string_value
		    (tempDirHolder.value.getBytes(this.session.getServerEncodingName()));
	    }

            if(filename != null) {
                filename.string_value
		    (dataFileName.getBytes(this.session.getServerEncodingName()));
	    }

            if(name_string != null) {
                name_string.string_value
		    (name.getBytes(this.session.getServerEncodingName()));
	    }

            if(transfer_mode != null) {
                transfer_mode.string_value
		    (transferMode.getBytes(this.session.getServerEncodingName()));
	    }

            String serverIOR = this.session.getPDIServerIOR();
            if(pdi_sever_info != null && serverIOR != null) {
                pdi_sever_info.string_value
		    (serverIOR.getBytes(this.session.getServerEncodingName()));
	    }

	    this.pieServiceStub.exportObjectsToJT
		(name_string, 
		 SequenceHelper.toByteSequenceArray
		     (uids, this.session.getServerEncodingName()), 
		 SequenceHelper.toByteSequenceArray
		     (attrUids, this.session.getServerEncodingName()), 
		 dirname, filename, transfer_mode, pdi_sever_info, 
		 logName, dumpName, jtTickHolder, holder);
	    
            String tLogName = SequenceHelper.toString
		(logName.value, this.session.getServerEncodingName());
            String tDumpName = SequenceHelper.toString
		(dumpName.value, this.session.getServerEncodingName());

	    //download such two files from the temp dir on PDIServer
            if (!FmsFileCacheProxy.isFccEnabled()) {
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException imane = new IMANException(kernelReg.getString("noFCC"));
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imane);
                }
                throw imane;
            }  

            try {
                
                TransientTicketInfo[] tktInfor = new TransientTicketInfo[2];
                
                // Both JT result files are requested as SS_BINARY, whereas the PLMXML export
                // requests its log and dump files as SS_TEXT.
                tktInfor[0] = new TransientTicketInfo(
                        SS_READ,
                        SS_BINARY,
                        FmsFileCacheProxy.getTransientServerMode(),
                        true,
                        tLogName,
                        null);
                
                tktInfor[1] = new TransientTicketInfo(
                        SS_READ,
                        SS_BINARY,
                        FmsFileCacheProxy.getTransientServerMode(),
                        true,
                        tDumpName,
                        null);
                
                String[] tTickets = IMANComponentImanFileType.getTransientFileTickets(session, tktInfor); 
                String[] tempStrs = FmsFileCacheProxy.RegisterTickets(tTickets);


                // As in the PLMXML export, the first ticket goes to directory/dataFileName and the
                // second to dataFileName + ".log", which is returned.
                FmsFileCacheProxy.DownLoadTransientFile(
                        "IMD",
                        null,
                        null,//Event(to listen to or null)
                        tempStrs[0],
                        directory+File.separator +dataFileName );
      
                f = FmsFileCacheProxy.DownLoadTransientFile(
                        "IMD",
                        null,
                        null,//Event(to listen to or null)
                        tempStrs[1],
                        directory+File.separator +dataFileName+".log" );
                
            }catch(Exception e) {
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");   
		String msg = kernelReg.getString("downloadTransientFileException") + e.getMessage();
                throw new IMANException(msg);
            }

        }catch(Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane; 
        }  

	
        try {
	    //gets the jt ticket information:
	    String jtTick = SequenceHelper.toString
		(jtTickHolder.value.string_value(), 
		 this.session.getServerEncodingName());
	
	    if(jtTick != null) {
		// This is the same polling as the PLMXML export. It waits 20 seconds per round until
		// isDone on jtTick sets holder.value to false.
		while(holder.value) {
		    Thread.sleep(20000);
		    this.pieServiceStub.isDone(jtTick, holder);
		}

		stringSeqValue_uHolder jtFiles = new stringSeqValue_uHolder();

		this.ieServiceStub.stepGetFiles
		    (jtTick, jtFiles, jtFileTypeHolder);

		String[] jtFileArr = SequenceHelper.toStringArray
		    (jtFiles, this.session.getServerEncodingName());
	
		String[] jtFileTypeArr = SequenceHelper.toStringArray
		    (jtFileTypeHolder, this.session.getServerEncodingName());

	      
                File[] fs = null;
                
                
                int tktNum = jtFileArr.length;

                String[] logFileTickets = null;
               

                TransientTicketInfo[] tiTickets = new TransientTicketInfo[tktNum];
                for(int i=0;i<tktNum;i++) {
                    final int fmode = SS_READ ;
                    int fType = SS_BINARY;
                    if (jtFileTypeArr[i].equalsIgnoreCase("text")) {
                        fType = SS_TEXT;
                    }
                    
                    final int ftype = fType ;
                    final String filename2 = jtFileArr[i];
                    
                    tiTickets[i] = new TransientTicketInfo(
                            fmode,
                            ftype,
                            FmsFileCacheProxy.getTransientServerMode(),
                            true,
                            filename2,
                            null);
                    
                }
                
                if (tktNum>0) {
                    String[] tTickets = IMANComponentImanFileType.getTransientFileTickets(session, tiTickets);       
                    logFileTickets = FmsFileCacheProxy.RegisterTickets(tTickets);
                }
                

                if(jtFileArr != null) {
                    fs = new File[jtFileArr.length];
                    for(int i=0; i<jtFileArr.length; i++) {
                        
                        try {
                        	File downloadF = new File(jtFileArr[i]);
                            String shortName = downloadF.getName();//get the bare file name
                            
                            // This uses the same derived subdirectory as the PLMXML export:
                            // "model.jt" under "/out" puts files in "/out/model". A name without a
                            // dot throws here.
                            String dataDirName = dataFileName.substring(
                    			0,(dataFileName.indexOf(".")));
                            String theF1 = directory.concat(File.separator).concat(dataDirName);
                            
                            File f1 = new File(theF1);
                            f1.mkdir();	   
                            
                            String theF = directory.concat(File.separator).concat(dataDirName).concat(File.separator).concat(shortName);
                      
                            fs[i] = FmsFileCacheProxy.DownLoadTransientFile(
                                    "IMD",
                                    null,
                                    null,//Event(to listen to or null)
                        	    logFileTickets[i],
                        	    theF);
                            
                        }catch(Exception e) {
                            Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                            String msg = kernelReg.getString("downloadTransientFileException") + e.getMessage();
                		    IMANException imane = new IMANException(msg);
                		    if (Journal.assertActive()) {
                		    	Journal.printStackTrace(imane);
                		    }
                		    throw imane; 
                        }
                        
                    } //end of for
		    
                }//end of if            
      
            }//end of if jt
	
        } catch (Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;	
        }


        //delete the temp dir on PDIServer
        try {
            this.ieServiceStub.stepRemoveTempDir(tempDirHolder.value);
	} catch (Exception e) {
        }

        if (Journal.assertActive()) {
            Journal.returnValue("logFile", f);
            Journal.endMethod();
        }

        return f;
    }


    /**
     *   Export objects from a product view.
     *
     *   @param sessionName  The name of the <code>PIESession</code>.
     *   @param view         The product view to export.
     *   @param viewType     The product view type to export.
     *   @param itemRevision The top item revision.
     *   @param directory    The directory of the exported object.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void exportProductViewStructure(String sessionName, 
                                           IMANComponent view,
                                           IMANComponent viewType,
                                           IMANComponent itemRevision, 
                                           String directory)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.exportObjectsToPLMXML");
            Journal.parameterIn(sessionName);
            Journal.parameterIn(view);
            Journal.parameterIn(viewType);
            Journal.parameterIn(directory);
        }

        
        stringValue_u name_string    = new stringValue_u();
        stringValue_u dirname        = new stringValue_u();
        stringValue_u pdi_sever_info = new stringValue_u();
        
        uidValue_u productViewUid      = new uidValue_u();
        uidValue_u productViewTypeUid  = new uidValue_u();
        uidValue_u topItemRevUid       = new uidValue_u();

	BooleanHolder holder    = new BooleanHolder();


        try {

            // A null view, viewType or itemRevision leaves its UID union unset instead of failing.
            if(productViewUid != null && view != null) {
                productViewUid.uid_value
		    (view.getUid().getBytes(this.session.getServerEncodingName()));
            }

            if(productViewTypeUid != null && viewType != null) {
                productViewTypeUid.uid_value
		    (viewType.getUid().getBytes(this.session.getServerEncodingName()));
            }

            if(topItemRevUid != null && itemRevision != null) {
                topItemRevUid.uid_value
          	    (itemRevision.getUid().getBytes(this.session.getServerEncodingName()));
            }

            if(name_string != null) {
                name_string.string_value
		    (sessionName.getBytes(this.session.getServerEncodingName()));
	    }

            if(dirname != null) {
                dirname.string_value
		    (directory.getBytes(this.session.getServerEncodingName()));
	    }

            String serverIOR = this.session.getPDIServerIOR();
            if(pdi_sever_info != null && serverIOR != null) {
                pdi_sever_info.string_value
		    (serverIOR.getBytes(this.session.getServerEncodingName()));
	    }

            // The line type comes from the top item revision and is sent with the structure.
            int lineType  = ProductViewDatasetHelper.getRootContextLineType(itemRevision);

	    // The method returns as soon as this call returns. No files are fetched and holder is not
	    // examined.
	    this.pieServiceStub.exportProductViewStructure
		(name_string, productViewUid, productViewTypeUid, topItemRevUid, 
                 dirname, pdi_sever_info, lineType, holder);

        }catch(Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }  
    }



    /**
     *   Exports a list of objects in a PIE Session to an PLMXML file. 
     * 
     *   @param sessionName Name of the <code>PIESession</code>.
     *   @param directory   Working directory for the <code>PIESession</code>.
     *   @param dataFileName File name for the exported file.
     *   @param objects     Array of PLM objects to be exported.
     *
     *   @return The exported PLMXML file.
     * 
     *   @exception IMANException If some server error occurs.
     * 
     */
     public File exportObjectsInSessionToPLMXML(String sessionName, 
                                               String directory, 
                                               String dataFileName,
                                               IMANComponent[] objects)
     throws IMANException {

     if (Journal.assertActive()) {
        Journal.startMethod("IMANImportExportService.exportObjectsInSessionToPLMXML");
        Journal.parameterIn(sessionName);
        Journal.parameterIn(directory);
        Journal.parameterIn(dataFileName);
        Journal.parameterArrayIn(objects);
     }
	
	// get temp dir
        StringHolder tempDirHolder = new StringHolder();

        try {
	    this.ieServiceStub.stepMakeTempDir(tempDirHolder);
	
        } catch(Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        // convert components to uids
        String[] uids = new String[objects.length];
        
        for (int i=0; i<uids.length; i++) {
            uids[i] = objects[i].getUid();
        }

        stringValue_u dirName        = new stringValue_u();
        stringValue_u dataDirName    = new stringValue_u();
        stringValue_uHolder tktHolder = new stringValue_uHolder();
        stringSeqValue_uHolder ftype = new stringSeqValue_uHolder();

        byteSeq_tHolder logName           = new byteSeq_tHolder();
        byteSeq_tHolder dumpName          = new byteSeq_tHolder();
        
        File f = null;

        try {
            if(dirName != null) {
                dirName.string_value
		    (tempDirHolder.value.getBytes(this.session.getServerEncodingName()));
	    }

            if(dataDirName != null) {
                dataDirName.string_value
		    (dataFileName.getBytes(this.session.getServerEncodingName()));
	    }

	    // The session name goes as raw encoded bytes, not as a stringValue_u, so a null
	    // sessionName throws here and is wrapped in IMANException.
	    this.pieServiceStub.exportObjectsInSessionToPLMXML
		(sessionName.getBytes(this.session.getServerEncodingName()), 
		 SequenceHelper.toByteSequenceArray
		     (uids, this.session.getServerEncodingName()), 
		 dirName, dataDirName, logName, dumpName, tktHolder);
	    
            // log file
            String tLogName = SequenceHelper.toString(logName.value, this.session.getServerEncodingName());
            // data file
            String tDumpName = SequenceHelper.toString(dumpName.value, this.session.getServerEncodingName());


            //download the file from the temp dir on PDIServer
            if (!FmsFileCacheProxy.isFccEnabled()) {
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException imane = new IMANException(kernelReg.getString("noFCC"));
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imane);
                }
                throw imane;
            }
 
            // Two tickets are built and registered, but only tempStrs[0], from the log name, is
            // downloaded. It is saved as directory/dataFileName and returned.
            TransientTicketInfo[] tktInfor = new TransientTicketInfo[2];
            
            tktInfor[0] = new TransientTicketInfo(
                    SS_READ,
                    SS_TEXT,
                    FmsFileCacheProxy.getTransientServerMode(),
                    true,
                    tLogName,
                    null);
            
            tktInfor[1] = new TransientTicketInfo(
                    SS_READ,
                    SS_TEXT,
                    FmsFileCacheProxy.getTransientServerMode(),
                    true,
                    tDumpName,
                    null);
            
            String[] tickets = IMANComponentImanFileType.getTransientFileTickets(session, tktInfor);
            
            String[] tempStrs = FmsFileCacheProxy.RegisterTickets(tickets);
            f = FmsFileCacheProxy.DownLoadTransientFile(
                    "IMD",
                    null,
                    null,//Event(to listen to or null)
                    tempStrs[0],
                    directory+File.separator +dataFileName ); 
            
        } catch(Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }        


        try {
	    // gets the plmxml ticket information
	    String plmTick = SequenceHelper.toString
		(tktHolder.value.string_value(), 
		 this.session.getServerEncodingName());
	
	    // Unlike exportObjectsToPLMXML, there is no isDone polling here; the extra files are
	    // fetched as soon as the export call returns.
	    if(plmTick != null) {

		stringSeqValue_uHolder files = new stringSeqValue_uHolder();

		this.ieServiceStub.stepGetFiles(plmTick, files, ftype);

		String[] fileArr = SequenceHelper.toStringArray
		    (files, this.session.getServerEncodingName());
	
		String[] fileTypeArr = SequenceHelper.toStringArray
		    (ftype, this.session.getServerEncodingName());
         
                File[] fs = null;

                int tktNum = fileArr.length;
                
                String[] logFileTickets = null;
               

                TransientTicketInfo[] tiTickets = new TransientTicketInfo[tktNum];
                for(int i=0;i<tktNum;i++) {
                    final int fmode = SS_READ ;
                    int fType = SS_BINARY;
                    if (fileTypeArr[i].equalsIgnoreCase("text")) {
                        fType = SS_TEXT;
                    }
                    
                    final int ftype2 = fType ;
                    final String filename2 = fileArr[i];
                    
                    tiTickets[i] = new TransientTicketInfo(
                            fmode,
                            ftype2,
                            FmsFileCacheProxy.getTransientServerMode(),
                            true,
                            filename2,
                            null);
                    
                }
                
                if (tktNum>0) {
                    String[] tTickets = IMANComponentImanFileType.getTransientFileTickets(session, tiTickets);       
                    logFileTickets = FmsFileCacheProxy.RegisterTickets(tTickets);
                }

                if(fileArr != null) {

                    fs = new File[fileArr.length];

                    for(int i=0; i<fileArr.length; i++) {

                        try { 
                            File f2 = new File(fileArr[i]);
                            String shortName3 = f2.getName();//get the bare file name
                             
                            // The same derivation applies here: "test.plmxml" under "/out" gives
                            // the directory "/out/test" for the extra files.
                            String dataDirName2 = dataFileName.substring(
                                                0, (dataFileName.indexOf(".")));
                            String theF1 = directory.concat(File.separator) .concat(dataDirName2);
                            
                            File f1 = new File(theF1);
                            f1.mkdir();	   
                            
                            String theF2 = directory.concat(File.separator)
                            .concat(dataDirName2).concat(File.separator) .concat(shortName3);
                            
                            fs[i] = FmsFileCacheProxy.DownLoadTransientFile(
                                    "IMD",
                                    null,
                                    null,//Event(to listen to or null)
                                    logFileTickets[i],
                                    theF2 );                          
                        }catch(Exception e) {
                		    IMANException imane = new IMANException(e);
                		    if (Journal.assertActive()) {
                		    	Journal.printStackTrace(imane);
                		    }
                		    throw imane;
                        }
                        
                        
                    } //end of for
                    
                                        
                }//end of if            
      
	
            }
	
        } catch (Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        //delete the temp dir on PDIServer
        try {
	    // Removal failures are ignored; this line runs only when nothing above threw.
	    this.ieServiceStub.stepRemoveTempDir(tempDirHolder.value);
	} catch (Exception e) {
        }

        if (Journal.assertActive()) {
            Journal.returnValue("logFile", f);
            Journal.endMethod();
        }

        return f;
    }


    /**
     *   Exports objects to a PLMXML file with the given
     *   SessionName, Directory and fileName and the rule name of the revision
     *   structure. The export works as follows:
     *
     *   - Find the item or item revision with the given <code>itemId</code>. 
     *   - If the given objects correspond to a structure 
     *     expand that structure using the rule name specified by 
     *     <code>ruleName</code>.
     *   - Export the structure, the revision or the item
     *     to the PLMXML file.
     *
     *   @param sessionName  The name of the <code>PIESession</code>
     *                       to open to store the components
     *   @param itemId Item-Id to access the item.
     *   @param revVersionId Revision version id to get the object.
     *   @param ruleName Revision rule for expanding the structure.
     *   @param fileName The name of the file to export to.
     *
     *   @exception IMANException If some error occurs.
     *
     */
    public void exportToPLMXML(String sessionName, String itemId, String revVersionId, String ruleName,
                                                                  String fileName)
    throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.exportToPLMXML");
            Journal.parameterIn(itemId);
            Journal.parameterIn(revVersionId);
            Journal.parameterIn(ruleName);
            Journal.parameterIn(fileName);
        }
        IMANComponentBOMWindow win=null;  
        try {
             IMANComponentItem item = null;
             IMANComponentItemRevision revision = null;

             // components to export
             IMANComponent[] components = new IMANComponent[1];
             
             // identify the item or revision
             if (itemId!=null && revVersionId!=null) {
                // When both ids are non-null, only the revision lookup is possible, and it runs
                // only when neither is blank after trimming. A blank revVersionId with a non-null
                // one does not fall back to the item lookup.
                if (itemId.trim().length()>0 && 
                    revVersionId.trim().length()>0) {
                    IMANComponentItemRevisionType itemRevType = 
                        (IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
                    revision = itemRevType.findRevision(itemId, revVersionId); 
                }
             } else if (itemId != null && itemId.trim().length()>0) {
                // The item lookup runs only when revVersionId is null and itemId is not blank.
                IMANComponentItemType itemType = (IMANComponentItemType) session.getTypeComponent("Item");
                item = itemType.find(itemId); 
             }

             
             // expand the structure if need be
             AIFComponentContext[] aifObjects = null;
             boolean bWin = false;
             
             // When exporting a whole item, the structure comes from its latest revision.
             if (revision != null) {
                // get the structure revisions
                aifObjects = revision.getRelated("structure_revisions");
             }    
             else if (item != null) {
                // get the structure revisions of the latest revision
                aifObjects = item.getLatestItemRevision().getRelated("structure_revisions");
             }        

             // A BOM window is used only when a structure exists. The first related structure
             // revision becomes the window's top line.
             if (aifObjects != null && aifObjects.length > 0) {

                 bWin = true;
                 // get BOM window type
                 IMANComponentBOMWindowType bWinType = 
                    (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
                 
                 // get RevisionRuleType type
                 IMANComponentRevisionRule rule = null;
                 // The rule must match a rule's toString exactly, case included. The first match
                 // wins, and no match leaves rule null.
                 if (ruleName != null && ruleName.trim().length()!=0) {
                    IMANComponentRevisionRule[] rules=IMANComponentRevisionRule.listAllRules(session);
                    //get the revision Rule with the ruleName passed in
                    for (int i=0;i<rules.length;i++) {
                       if (ruleName.equals(rules[i].toString())) {
                          rule=rules[i];
                          break;
                       }
                    }
                 } else {
                    // get the revision rule to create BOMWindow
                    IMANComponentRevisionRuleType revRuleType = 
                       (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");
                    // A null or blank ruleName falls back to the default revision rule.
                    rule = revRuleType.getDefaultRule();
                 }   
        
                 // create the BOM window
                 if (rule != null) {
                    win = bWinType.create(rule);
                    components[0] = win.setWindowTopLine(null,null,(IMANComponent) null,
                       (IMANComponent) aifObjects[0].getComponent());
                 }   
                 else {
                    // Without a usable rule, the revision (or the item) itself is exported
                    // instead of a BOM line.
                    bWin = false;
                    components[0] = (revision != null) ? (IMANComponent) revision : item;
                 }   
             }
             else if (revision != null) {
                bWin = false;
                components[0] = revision;
             }   
             else if (item != null) {
                bWin = false;
                components[0] = item;
             }   
             
             // now perform the export
             File fExport = new File(fileName);
             // A bare file name has no parent, so the export goes to the JVM working directory
             // (user.dir).
             String exportDir = fExport.getParent();
             String exportFile = fExport.getName(); 
             if (exportDir == null) {
                exportDir = System.getProperty("user.dir");
             }   
             
             if (components != null && exportFile != null) {
                this.exportObjectsInSessionToPLMXML(sessionName, exportDir, exportFile, components);
             }

             // The BOM window is closed here on the success path; after an exception the catch
             // below closes it.
             if (bWin) win.close();
             
        } catch(Exception ex) {
            if (win != null) try { win.close(); } catch (Exception ce) { }
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
               Journal.printStackTrace(imane);
            }
            throw imane;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }


    /**
     *   Imports a list of objects from a PLMXML file. 
     * 
     *   @param fileName File name with extension (e.g., test.plmxml)
     *   @param dirName  Working directory for the import
     *   @param overrideRev (i.e. revision uid) to override those objects with similar IDs
     *
     *   @return The PLMXML log file.
     *
     *   @exception Exception If some server or client error occurs.
     *
     */

    public File importObjectsFromPLMXML(String fileName, String dirName, 
                                        IMANComponentItemRevision overrideRev)
    throws Exception {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.importObjectsFromPLMXML");
            Journal.parameterIn(fileName);
            Journal.parameterIn(dirName);
            Journal.endParameter();
        }

        // fileName must name an existing, readable, regular file. Otherwise null is returned
        // before any server contact, and the journal gets no endMethod.
        File tFile = new File(fileName);
        
        // First check to make sure that the file is readable
        if (!tFile.exists() || !tFile.isFile() || !tFile.canRead()) {
            return null;
        }
        

        String dataFileName = tFile.getName();
        String logDirName = tFile.getAbsoluteFile().getParent();
        
	File f = null; 

	// Whether the PLMXML file's own directory is writable decides where the import log is
	// downloaded, as shown at download_name below.
	boolean canmkdir = new File(logDirName).canWrite();
        


        //first upload the file to the temp dir on PDIServer

	//get temp dir
	StringHolder tempDirHolder = new StringHolder();
        // The temp dir must exist before putFiles uploads the data file and its sibling directory
        // into it.
        try {
	    this.ieServiceStub.stepMakeTempDir(tempDirHolder);	    
        }catch(Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        //upload the plmxml file
        try {
        this.putFiles(tFile, logDirName, dataFileName, tempDirHolder.value);// both plmxml data and external files
        } catch(Exception e) {
            removeTempDirQuietly(tempDirHolder.value);
            throw e;
        }
        
        stringValue_u name_string    = new stringValue_u();
        stringValue_u pdi_sever_info = new stringValue_u();

        BooleanHolder holder    = new BooleanHolder();
      
        try {
            String encodingName = this.session.getServerEncodingName();

            if(dirName != null) {
                // The first argument is filled from dirName, not from a session name. A null
                // dirName leaves it unset.
                name_string.string_value
		    (dirName.getBytes(encodingName));
	    }
	    
            String serverIOR = this.session.getPDIServerIOR();
            if(pdi_sever_info != null && serverIOR != null) {
                pdi_sever_info.string_value
		    (serverIOR.getBytes(this.session.getServerEncodingName()));
	    }

            // A null overrideRev is sent as an empty string rather than null.
            String overrideRevUid = (overrideRev == null) ? "" : overrideRev.getUid();
        
	    byteSeq_tHolder ticketHolder = new byteSeq_tHolder();
            
            this.pieServiceStub.importObjectsFromPLMXML
		(name_string, dataFileName.getBytes(encodingName),
		 tempDirHolder.value.getBytes(encodingName),
		 overrideRevUid.getBytes(encodingName), pdi_sever_info, holder, ticketHolder);

	    // download log file
            String tDumpName = SequenceHelper.toString
		(ticketHolder.value, this.session.getServerEncodingName());


            if (!FmsFileCacheProxy.isFccEnabled()) {
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException imane = new IMANException(kernelReg.getString("noFCC"));
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imane);
                }
                throw imane;
            }

            TransientTicketInfo[] tickets = new TransientTicketInfo[1];
            
            tickets[0] = new TransientTicketInfo(
                SS_READ,
                SS_TEXT,
                FmsFileCacheProxy.getTransientServerMode(),
                true,
                tDumpName,
                null);
            
            // The import produces a single log ticket, so it is registered with RegisterTicket
            // rather than RegisterTickets.
            String upTicket = FmsFileCacheProxy.RegisterTicket(
                IMANComponentImanFileType.getTransientFileTickets(session, tickets)[0]);

            // download logfile.
            final String exten = ".log";
            final String empty = "";
             
            String download_name = empty;
            // With write access, the log sits next to the input: "/data/test.plmxml" gives
            // "/data/test.plmxml.log".
            if(canmkdir) {
        	download_name = new StringBuffer()
                .append(fileName)
                .append(exten)
                .toString();
            }
            else {
                //No write permission for this directory(plmxml). User the tmp directory
                String exportDirKey = "IMANExportDir";
                Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                // Otherwise the registry key IMANExportDir names the directory, defaulting to
                // "/tmp". That gives "/tmp/test.plmxml.log".
                String tmp_dir = kernelReg.getString(exportDirKey, "/tmp");
                download_name = new StringBuffer()
                .append(tmp_dir)
                .append(File.separator)
                .append(dataFileName)
                .append(exten)
                .toString();
            }
            f = FmsFileCacheProxy.DownLoadTransientFile(
                    "IMD",
                    null,
                    null,
                    upTicket,
                    download_name); 

            
        } catch(Exception e) {
	    IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            // With no import still running on the server, its temp dir is removed here.
            if (!holder.value) {
                removeTempDirQuietly(tempDirHolder.value);
            }
            throw imane;
        }

	// An exception in this block, such as an interrupted sleep, is reported as an IMANException
	// instead of returning the log file; the temp dir is removed when no import is still running.
	try {
	    
	    //check if the import process is finished or not
	    String tempDir = tempDirHolder.value;
	    // This rebuilds the server path that isDone is keyed on: the temp dir plus the data file
	    // name up to its first dot. A temp dir of "/tmp/pie1" and a file "test.plmxml" give
	    // "/tmp/pie1/test". A temp dir that does not start with "/" is joined with a backslash
	    // instead, as in "C:\t" giving "C:\t\test".
	    int dot = dataFileName.indexOf(".");
	    String processTick = (dot < 0) ? dataFileName : dataFileName.substring(0, dot);
	    String pre = tempDir.substring(0, 1);
	    String cur = null;
	    if(pre.equals("/")) {
		cur = new StringBuffer()
		    .append(tempDir).append("/").append(processTick).toString();
	    }
	    else {
		cur = new StringBuffer()
		    .append(tempDir).append("\\").append(processTick).toString();
	    }
	    // This polls every 20 seconds until the import reported by isDone for the path "cur" has
	    // finished.
	    while(holder.value) {
		Thread.sleep(20000);
		this.pieServiceStub.isDone(cur, holder);
	    }

	    //delete the temp dir on PDIServer
	    removeTempDirQuietly(tempDirHolder.value);

	}catch(Exception e) { 		
	    if (!holder.value) removeTempDirQuietly(tempDirHolder.value);
	    IMANException imane = new IMANException(e);
	    if (Journal.assertActive()) {
		Journal.printStackTrace(imane);
	    }
	    throw imane;
	}

        if (Journal.assertActive()) {
            Journal.returnValue("logFile", f);
            Journal.endMethod();
        }

        return f;

    }


    /**
     *   Imports the objects of a <code>PIESession</code> from a PLMXML file.
     *   If the session info holds no bulk XML file, the objects of the
     *   session are imported directly.
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *   @param fileName   File name of the PLMXML file.
     *
     *   @return null.
     *
     *   @exception Exception If some server or client error occurs.
     *
     */
    public File importObjectsInSessionFromPLMXML(String sessionUid, String fileName)
    throws Exception {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANImportExportService.importObjectsFromPLMXML");
            Journal.parameterIn(fileName);
            Journal.parameterIn(sessionUid);
            Journal.endParameter();
        }

        // look up the bulk XML file in the session info
        String bulkXmlFile = null;
        // The session info is read first; a lookup failure propagates as IMANException before any
        // file work.
        PIESessionInfo sessionInfo = this.getPIESessionInfo(sessionUid);
        String[] titles = sessionInfo.getTitles();
        String[] values = sessionInfo.getValues();
        if (titles != null && values != null) {
            for (int i=0; i<titles.length; i++) {
                // Titles are matched case-insensitively against "-bulkXmlFile=". Entries with null
                // values are ignored, and the last match wins.
                if (titles[i].compareToIgnoreCase("-bulkXmlFile=") == 0 && values[i] != null) {
                    bulkXmlFile = values[i];
                }
            }
        }

        // A bulk file together with a readable fileName leads to upload, import and download. A
        // bulk file with an unreadable fileName returns null without importing anything.
        if (bulkXmlFile != null && bulkXmlFile.length() != 0) {
            File tFile = new File(fileName);
            if (tFile.exists() && tFile.isFile() && tFile.canRead()) {
                String dataFileName = tFile.getName();
                String dataDirName = tFile.getAbsoluteFile().getParent();

                //get temp dir
                StringHolder tempDirHolder = new StringHolder();
                try {
                    this.ieServiceStub.stepMakeTempDir(tempDirHolder);
                }catch(Exception e) {
                    IMANException imane = new IMANException(e);
                    if (Journal.assertActive()) {
                        Journal.printStackTrace(imane);
                    }
                    throw imane;
                }

                File f = null;
                try {
                //upload the plmxml file
                this.putFiles(tFile, dataDirName, dataFileName, tempDirHolder.value);

                // Only the bare bulk file name goes to the server. The full local path is the
                // download target below.
                String bulkFileName = new File(bulkXmlFile).getName();

                try {
                    String encodingName = this.session.getServerEncodingName();
                    byteSeq_tHolder firstNameHolder = new byteSeq_tHolder();
                    byteSeq_tHolder secondNameHolder = new byteSeq_tHolder();

                    this.pieServiceStub.importObjectsInSessionFromPLMXML
                        (sessionUid.getBytes(this.session.getServerEncodingName()),
                         dataFileName.getBytes(encodingName),
                         tempDirHolder.value.getBytes(encodingName),
                         bulkFileName.getBytes(encodingName),
                         firstNameHolder, secondNameHolder);

                    String firstName = SequenceHelper.toString
                        (firstNameHolder.value, this.session.getServerEncodingName());
                    String secondName = SequenceHelper.toString
                        (secondNameHolder.value, this.session.getServerEncodingName());

                    if (!FmsFileCacheProxy.isFccEnabled()) {
                        Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                        IMANException imane = new IMANException(kernelReg.getString("noFCC"));
                        if (Journal.assertActive()) {
                            Journal.printStackTrace(imane);
                        }
                        throw imane;
                    }

                    TransientTicketInfo[] tktInfor = new TransientTicketInfo[2];

                    // This ticket is built from secondName and becomes index 0 below, so it is the
                    // only file downloaded. It overwrites the local file at bulkXmlFile.
                    tktInfor[0] = new TransientTicketInfo(
                            SS_READ,
                            SS_TEXT,
                            FmsFileCacheProxy.getTransientServerMode(),
                            true,
                            secondName,
                            null);

                    tktInfor[1] = new TransientTicketInfo(
                            SS_READ,
                            SS_TEXT,
                            FmsFileCacheProxy.getTransientServerMode(),
                            true,
                            firstName,
                            null);

                    // download the bulk XML file
                    FmsFileCacheProxy.DownLoadTransientFile(
                            "IMD",
                            null,
                            null,
                            FmsFileCacheProxy.RegisterTickets(
                                IMANComponentImanFileType.getTransientFileTickets(session, tktInfor))[0],
                            bulkXmlFile);

                } catch(Exception e) {
                    IMANException imane = new IMANException(e);
                    if (Journal.assertActive()) {
                        Journal.printStackTrace(imane);
                    }
                    throw imane;
                }
                } finally {
                //delete the temp dir on PDIServer
                try {
                    this.ieServiceStub.stepRemoveTempDir(tempDirHolder.value);
                } catch (Exception e) {
                }
                }

                if (Journal.assertActive()) {
                    Journal.returnValue("logFile", f);
                    Journal.endMethod();
                }

                // f is never assigned in this branch, so this returns null, as the method
                // documentation states.
                return f;
            }
            return null;
        }

        // Without a bulk XML file, the session's objects are imported directly with overwrite set
        // to false.
        this.importObjectsInSession(sessionUid, false);
        return null;
    }
    
    /**
     * Removes a temp dir on the PDIServer, ignoring any failure.
     */
    private void removeTempDirQuietly(String tempDir) {
        try {
            this.ieServiceStub.stepRemoveTempDir(tempDir);
        } catch (Exception e) {
        }
    }

    //method used for upload files
    private void putFiles(File plmDataFile, String dir, String dataFileName, String tempDir) throws Exception {
	// The main data file is uploaded first and outside the try block, so its own IMANException
	// propagates unchanged. Failures while uploading external files are wrapped again.
	this.putFile(dir, dataFileName, tempDir);// first upload plmxml data file
	try {  
	    File[] fs = getExternalRefFilePaths(plmDataFile,dir, dataFileName);
	    // Without a sibling directory, or with an empty one, only the data file is uploaded.
	    if(fs == null || fs.length == 0) 
		return;

	    String enc = this.session.getServerEncodingName();
	    // For "test.plmxml" this gives "test". Local files from dir/test go to a server
	    // subdirectory created under the temp dir with that name.
	    String dataDirName = dataFileName.substring(0,(dataFileName.indexOf(".")));
	    
	    byteSeq_tHolder tempSubDirHolder = new byteSeq_tHolder();	    	    
	    this.ftServiceStub.createTempSubDir(tempDir.getBytes(enc), dataDirName.getBytes(enc), tempSubDirHolder);
	    String curDataDir = new StringBuffer().append(dir).append(File.separator).append(dataDirName).toString();
	    String subTempDir = SequenceHelper.toString(tempSubDirHolder.value, enc);

	    // Only the immediate entries of the local directory are uploaded, each under its bare
	    // name; there is no recursion.
	    for(int i=0; i<fs.length; i++) {
		this.putFile(curDataDir, fs[i].getName(), subTempDir);
	    }
	    
	}catch (Exception e) {
	    throw new IMANException(e);	
	}
    }


    
    //method used to get external files in the plmxml dir
    private File[] getExternalRefFilePaths(File plmDataFile, String dir, String dataFileName) 
    {
        File[] fs = null;
        try {
            // Any exception here, including a name without a dot, is printed and null is returned,
            // so putFiles then uploads only the data file.
            String dataDirName = dataFileName.substring(0,(dataFileName.indexOf(".")));
            String curDirStr = new StringBuffer()
                               .append(dir)
                               .append(File.separator)
                               .append(dataDirName)
                               .toString();
            File curDir = new File(curDirStr);
            if(curDir.exists() && curDir.isDirectory()) {
                fs = curDir.listFiles();
            }
        }
        catch(Exception e) {
            System.out.println(e);
        }
        return fs;
    }

    //method used for upload one file
    private void putFile(String dir, String dataFile, String tempDir) throws Exception {
	File plmData = new File(dir, dataFile);

        byteSeq_tHolder ioNameHolder  = new byteSeq_tHolder();
	try {
	    // The server allocates the name under which the upload is addressed; the ticket below is
	    // built from that name, not from the local path.
	    this.ieServiceStub.stepGetNewFile
		(plmData.getName(), tempDir, ioNameHolder);
	}catch(Exception e) {
        Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
	    String msg = new StringBuffer()
		           .append(kernelReg.getString("getNewFileException"))
		           .append(plmData.getName())
		           .append("   ")
		           .append(e.getMessage()).toString();
	    throw new IMANException(msg);
	}
	  	
	String ioName = new String(ioNameHolder.value, 
                                   this.session.getServerEncodingName());
	
	if (!FmsFileCacheProxy.isFccEnabled()) {
	    Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
	    IMANException imane = new IMANException(kernelReg.getString("noFCC"));
	    if (Journal.assertActive()) {
		Journal.printStackTrace(imane);
	    }
	    throw imane;
	}
	
	try {
	    TransientTicketInfo[] uptktInfor = new TransientTicketInfo[1];
	    // Uploads always use write mode and the text type, whatever the file content. The fourth
	    // argument is false here, while every download ticket passes true.
	    uptktInfor[0] = new TransientTicketInfo(
		SS_WRITE,
		SS_TEXT,
		FmsFileCacheProxy.getTransientServerMode(),
		false,
		ioName,
		null);
	    
	    String[] tTickets = IMANComponentImanFileType.getTransientFileTickets(session, uptktInfor);
	    String upTicket = FmsFileCacheProxy.RegisterTicket(tTickets[0]);
	    FmsFileCacheProxy.uploadFileToPlm(upTicket, null, null, plmData.getPath());
	}catch(Exception e) {
        Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
	    String msg = new StringBuffer()
		.append(kernelReg.getString("upLoadTransientFileException"))
		.append(e.getMessage()).toString();
	    throw new IMANException(msg);
	}
    }
    
    /**
     *   Imports objects from PIE session file. 
     * 
     *   @param sessionName Name of the <code>PIESession</code>.
     *   @param dirName     Working directory for the import
     *   @param fileName    File name for the file to be imported
     *
     *   @return The imported <code>PIESession</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public PIESession importObjects(String sessionName, String dirName, String fileName)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.importObjects");
            Journal.parameterIn(sessionName);
            Journal.parameterIn(dirName);
            Journal.parameterIn(fileName);
            Journal.endParameter();
        }
      
        PIESession psession = null;

        try {
            String encodingName = this.session.getServerEncodingName();

            byteSeq_tHolder sessionObj = new byteSeq_tHolder();

            stringValue_u dirname = new stringValue_u();
            stringValue_u filename = new stringValue_u();
            stringValue_u name = new stringValue_u();

            if (sessionName != null)
                name.string_value(sessionName.getBytes(encodingName));
            if (dirName != null)
                dirname.string_value(dirName.getBytes(encodingName));
            if (fileName != null)
                filename.string_value(fileName.getBytes(encodingName));
            
            uidSeqValue_uHolder holder = new uidSeqValue_uHolder();


            this.pieServiceStub.importObjects
                (name, dirname, filename, sessionObj, holder);

            psession = new PIESession(this.session, sessionName, dirName,
                               fileName, new String(sessionObj.value));


            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return psession;
    }


    /**
     *   Fetchs a list of the available objects from a PIESession file. 
     * 
     *   @param tag         Object-ID (tag) of the <code>PIESession</code>.
     *   @param dirName     Working directory for the import
     *   @param revRuleName Revision that is to be used with the import
     *
     *   @return A <code>String</code> array of object types found.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public String[] getObjectDetailsForImport(int tag, 
                                  String dirName,
                                  String revRuleName)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                sessionUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        return this.getObjectDetailsForImport(sessionUid[0], dirName, revRuleName);
    }


    /**
     *   Fetchs a list of the available objects from a PIESession file. 
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *   @param dirName     Working directory for the import
     *   @param revRuleName Revision that is to be used with the import
     *
     *   @return A <code>String</code> array of object types found.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public String[] getObjectDetailsForImport(String sessionUid, 
                                  String dirName, 
                                  String revRuleName)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getObjectDetailsForImport");
            Journal.parameterIn(sessionUid);
            Journal.parameterIn(dirName);
            Journal.parameterIn(revRuleName);
            Journal.endParameter();
        }
      
        String[] retInfo = null;
	
        try {
            String encodingName = this.session.getServerEncodingName();

            stringSeqValue_uHolder typesHolder = new stringSeqValue_uHolder();
        
            // dirName and revRuleName must be non-null. A null value throws, and the exception is
            // wrapped in IMANException.
            this.pieServiceStub.getObjectDetailsForImport
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), 
                 dirName.getBytes(encodingName), 
                 revRuleName.getBytes(encodingName), typesHolder);

            // The object types come back in server order. Decoding uses the same server encoding
            // as the request.
            retInfo = SequenceHelper.toStringArray(typesHolder, encodingName);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return retInfo;
    }


    /**
     *   Imports a list of objects to a <code>PIESession</code>.
     * 
     *   @param tag         Object-ID (tag) of the <code>PIESession</code>.
     *   @param dirName     Working directory for the import
     *   @param revRuleName Revision that is to be used with the import
     *   @param objectTypes List of object types that have been specified
     *                      for the import
     *
     *   @return The imported objects.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public IMANComponent[] importObjectsInSession(int tag, 
                                  String dirName, 
                                  String revRuleName,
                                  String[] objectTypes)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                sessionUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        return this.importObjectsInSession
            (sessionUid[0], dirName, revRuleName, objectTypes);
    }


    /**
     *   Imports a list of objects to a <code>PIESession</code>.
     * 
     *   @param sessionUid  UID of the <code>PIESession</code>.
     *   @param dirName     Working directory for the import
     *   @param revRuleName Revision that is to be used with the import
     *   @param objectTypes List of object types that have been specified
     *                      for the import
     *
     *   @return The imported objects.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public IMANComponent[] importObjectsInSession(String sessionUid, 
                                          String dirName, 
                                          String revRuleName,
                                          String[] objectTypes)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.importObjectsWithSpecifiedValues");
            Journal.parameterIn(sessionUid);
            Journal.parameterIn(dirName);
            Journal.parameterIn(revRuleName);
            Journal.parameterArrayIn(objectTypes);
            Journal.endParameter();
        }
	
        IMANComponent[] comps = null;

        try {
            uidSeqValue_uHolder holder     = new uidSeqValue_uHolder();
            String encodingName = this.session.getServerEncodingName();

            // All of sessionUid, dirName and revRuleName must be non-null. An empty or missing
            // reply returns null.
            this.pieServiceStub.importObjectsWithSpecifiedValues
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), 
                 dirName.getBytes(encodingName), 
                 revRuleName.getBytes(encodingName), 
                 SequenceHelper.toByteSequenceArray(objectTypes, encodingName),
                 holder);

            String[] uids = SequenceHelper.toUidArray(holder.value,
                                    this.session.getServerEncodingName());


            if ( (uids != null) && (uids.length != 0) ) {
                int length = uids.length;
                comps = new IMANComponent[length];
                for (int i=0; i<length; ++i) {
                    comps[i] = session.getIMANComponentManager().getIMANComponent(uids[i]);
                }
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Imported objects:", 
                                    comps);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return comps;
    }


    /**
     *   Sets the <code>PIESession</code> incremental context
     *   info. This is used to match up existing objects if new
     *   versions are created for the import.
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *   @param revision    The incremental context.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setPIESessionICContext(String sessionUid, IMANComponentItemRevision revision)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setPIESessionICContext");
            Journal.parameterIn(sessionUid);
            Journal.parameterIn(revision);
            Journal.endParameter();
        }
      
        String tUid = null;
        // A null revision is sent as an empty UID string.
        if (revision==null)
           tUid="";
        else   
           tUid=revision.getUid();

        try {
            this.pieServiceStub.setPIESessionICContext
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), 
                 tUid.getBytes(
                    this.session.getServerEncodingName()));

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Gets the <code>PIESession</code> incremental context
     *   info. This is a <code>ItemRevision</code> object.
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *
     *   @return Incremental Context for this <code>PIESession</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public IMANComponentItemRevision getPIESessionICContext(String sessionUid)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getPIESessionICContext");
            Journal.parameterIn(sessionUid);
            Journal.endParameter();
        }
        IMANComponentItemRevision rev = null;
        try {
            byteSeq_tHolder holder = new byteSeq_tHolder();

            rev = (IMANComponentItemRevision) session.getIMANComponentManager()
                .getIMANComponent(SequenceHelper.toString(holder.value, this.session.getServerEncodingName()));

            if (Journal.assertActive()) {
                Journal.returnValue("Incremental change revision:", 
                                     rev);
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return rev;
    }


    /**
     *   Deletes a <code>PIESession</code>. 
     * 
     *   @param tag     Object-ID (tag) of the <code>PIESession</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void deletePIESession(int tag)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                sessionUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.deletePIESession(sessionUid[0]);
    }


    /**
     *   Deletes a <code>PIESession</code>. 
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void deletePIESession(String sessionUid)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.deletePIESession");
            Journal.parameterIn(sessionUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.deletePIESession
                (sessionUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Removes a <code>TransferMode</code> from the
     *   <code>TransfeModeExtent</code>. 
     * 
     *   @param tag     Object-ID (tag) of the <code>TransferMode</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void removeTransferMode(int tag)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                modeUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.removeTransferMode(modeUid[0]);
    }


    /**
     *   Removes a <code>TransferMode</code> from the
     *   <code>TransfeModeExtent</code>. 
     * 
     *   @param modeUid UID of the <code>TransferMode</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void removeTransferMode(String modeUid)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.removeTransferMode");
            Journal.parameterIn(modeUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.removeTransferMode
                (modeUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Gets the log lines for a given <code>PIESession</code> file. 
     * 
     *   @param tag      Object-ID (tag) of the <code>PIESession</code>.
     *
     *   @return The PIE Session log lines.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public String[] getPIESessionLogLines(int tag)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                sessionUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        return this.getPIESessionLogLines(sessionUid[0]);
    }


    /**
     *   Gets the log lines for a given <code>PIESession</code> file. 
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *
     *   @return The PIE Session log lines.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public String[] getPIESessionLogLines(String sessionUid)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getObjectDetailsForImport");
            Journal.parameterIn(sessionUid);
            Journal.endParameter();
        }
      
        String[] retInfo = null;
	
        try {
            String encodingName = this.session.getServerEncodingName();

            stringSeqValue_uHolder lineHolder = new stringSeqValue_uHolder();
        
            this.pieServiceStub.getPIESessionLogLines
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), lineHolder);

            // The log lines come back in server order. Decoding uses the same server encoding as
            // the request.
            retInfo = SequenceHelper.toStringArray(lineHolder, encodingName);

            if (Journal.assertActive()) {
                Journal.returnValue("PIESession Log Lines: ", 
                                    retInfo);
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return retInfo;
    }

    /**
     *   Find the <code>TransferMode</code> for the given
     *   context string (e.g., "ik=100").
     *
     *   @param contextString The context string to be match
     *   @return The <code>TransferMode</code> object.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public TransferMode getTransferModeForContext(String contextString)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getTransferModeForContext");
            Journal.parameterIn(contextString);
            Journal.endParameter();
        }
      
        TransferMode tm = null; 

        try {

	    String encodingName = this.session.getServerEncodingName();
            pieTransferModeInfo_sHolder tmHolder = 
                    new pieTransferModeInfo_sHolder();
            this.pieServiceStub.getTransferModeForContext
                (contextString.getBytes(encodingName), tmHolder);

            // The reply is used without a null check. A missing value throws NullPointerException,
            // which is wrapped in IMANException.
            pieTransferModeInfo_s modeInfo = tmHolder.value;

            // create a completed transfer mode object
            String contextStr = SequenceHelper.toString(modeInfo.contextStr, encodingName);
            String desc = SequenceHelper.toString(modeInfo.desc.string_value(), encodingName);
            String name = SequenceHelper.toString(modeInfo.name.string_value(), encodingName);
            String closureRuleStr = SequenceHelper.toString(modeInfo.closureRuleStr.string_value(), encodingName);
            String filterRuleStr = SequenceHelper.toString(modeInfo.filterRuleStr.string_value(), encodingName);
            String propertySetStr = SequenceHelper.toString(modeInfo.propertySetStr.string_value(), encodingName);
            int direction = modeInfo.direction;
            boolean incremental = modeInfo.incremental;

            // The configuration, XSLT and action references come back as UID sequences and are
            // kept as strings.
            String[] configObjs = SequenceHelper.toUidArray(modeInfo.configObjs, encodingName);
            String[] xsltFileObjs = SequenceHelper.toUidArray(modeInfo.xsltFileObjs, encodingName);
            String[] actionList = SequenceHelper.toUidArray(modeInfo.actionList, encodingName);
            String tmObj = new String(modeInfo.tmObj, encodingName);
      
            tm = new TransferMode(session, name, desc, contextStr, closureRuleStr, filterRuleStr,
                                  propertySetStr, direction, incremental, configObjs,
                                  xsltFileObjs, actionList, tmObj);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return tm;
    }



    /**
     *   Gets all <code>TransferModes</code>.
     *
     *   @return An array of all <code>TransferModes</code>.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public TransferMode[] extentTransferModes()
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.extentTransferModes");
            Journal.endParameter();
        }
      
        TransferMode[] tm = null;

        try {
	    pieTransferModeInfoSeq_tHolder tmatHolder = 
                    new pieTransferModeInfoSeq_tHolder();

            String encodingName = this.session.getServerEncodingName();

            this.pieServiceStub.extentTransferModes(tmatHolder);

            pieTransferModeInfo_s[] modeInfos = tmatHolder.value;

            // create a completed transfer mode object
            if ( (modeInfos != null) && (modeInfos.length != 0) ) {

                // No transfer modes return null rather than an empty array.
                tm = new TransferMode[modeInfos.length];

                for (int i=0; i<modeInfos.length; ++i) {

                    String contextStr = SequenceHelper.toString(modeInfos[i].contextStr, encodingName);
                    String desc = SequenceHelper.toString(modeInfos[i].desc.string_value(), encodingName);
                    String name = SequenceHelper.toString(modeInfos[i].name.string_value(), encodingName);
                    String closureRuleStr = SequenceHelper.toString(modeInfos[i].closureRuleStr.string_value(), encodingName);
                    String filterRuleStr = SequenceHelper.toString(modeInfos[i].filterRuleStr.string_value(), encodingName);
                    String propertySetStr = SequenceHelper.toString(modeInfos[i].propertySetStr.string_value(), encodingName);
                    int direction = modeInfos[i].direction;
                    boolean incremental = modeInfos[i].incremental;

                    String[] configObjs = SequenceHelper.toUidArray(modeInfos[i].configObjs, encodingName);
                    String[] xsltFileObjs = SequenceHelper.toUidArray(modeInfos[i].xsltFileObjs, encodingName);
                    String[] actionList = SequenceHelper.toUidArray(modeInfos[i].actionList, encodingName);
                    String tmObj = new String(modeInfos[i].tmObj, encodingName);
      
                    tm[i] = new TransferMode(session, name, desc, contextStr, closureRuleStr, filterRuleStr,
                                             propertySetStr, direction, incremental, configObjs,
                                             xsltFileObjs, actionList, tmObj);
         
                }
            }

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return tm;
    }


    /**
     *   Creates a <code>TransferMode</code> with a given
     *   context string. A list of objects is also given.
     * 
     *   @param name           Name to be assosicated with new transfer mode.
     *   @param description    Description of the transfer mode.
     *   @param ctxStr         Context string to match for the transfer mode.
     *   @param closureRuleTag Tag of the <code>ClosureRule</code>.
     *   @param filterRuleTag  Tag of the <code>FilterRule</code>.
     *   @param setTag         Tag of the <code>PropertySet</code>.
     *   @param direction      Direction of the transfer.
     *   @param incremental    Flag for incremental processing.
     *   @param configTags      Array of configuration object tags.
     *   @param filesTags       Array of XSLT file tags.
     *   @param actionTags      Array of action tags.
     *
     *   @exception Exception If some server error occurs.
     *
     */
    public void createTransferMode(String name, String description, String ctxStr,
                                   int closureRuleTag, int filterRuleTag, int setTag, 
                                   int direction, boolean incremental, int[] configTags, 
                                   int[] filesTags, int[] actionTags)
    throws Exception {

        ICCTSession sessionStub = this.session.getSessionStub();
        String[] closureRuleUid = null;
        int[] closureRuleTagArr = { closureRuleTag };

        String[] filterRuleUid = null;
        int[] filterRuleTagArr = { filterRuleTag };

        String[] setUid = null;
        int[] setTagArr = { setTag };

        uidSeqValue_uHolder closUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder filtUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder setUidHolder  = new uidSeqValue_uHolder();
        uidSeqValue_uHolder cfgUidHolder  = new uidSeqValue_uHolder();
        uidSeqValue_uHolder filesUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder actionUidHolder   = new uidSeqValue_uHolder();

        String[] configUids = null;
        String[] filesUids = null;
        String[] actionUids   = null;

        try {
            if (sessionStub != null) {
                // The three single tags are converted first, then the three tag arrays. Any
                // failure aborts the whole call before anything is created.
                sessionStub.convertTagsToUids(closureRuleTagArr, closUidHolder);
                closureRuleUid = SequenceHelper.toUidArray(closUidHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(filterRuleTagArr, filtUidHolder);
                filterRuleUid = SequenceHelper.toUidArray(filtUidHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(setTagArr, setUidHolder);
                setUid = SequenceHelper.toUidArray(setUidHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(configTags, cfgUidHolder);
                sessionStub.convertTagsToUids(filesTags, filesUidHolder);
                sessionStub.convertTagsToUids(actionTags, actionUidHolder);

                configUids = SequenceHelper.toUidArray(cfgUidHolder.value,
                            this.session.getServerEncodingName());
                filesUids = SequenceHelper.toUidArray(filesUidHolder.value,
                            this.session.getServerEncodingName());
                actionUids = SequenceHelper.toUidArray(actionUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.createTransferMode(name, description, ctxStr, closureRuleUid[0], 
               filterRuleUid[0], setUid[0], direction, incremental,
               configUids, filesUids, actionUids);
    }


    /**
     *   Creates a <code>TransferMode</code> with a given
     *   context string. A list of objects is also given.
     * 
     *   @param name           Name to be assosicated with new transfer mode.
     *   @param description    Description of the transfer mode.
     *   @param ctxStr         Context string to match for the transfer mode.
     *   @param closureRuleUid UID of the <code>ClosureRule</code>.
     *   @param filterRuleUid  UID of the <code>FilterRule</code>.
     *   @param setUid         UID of the <code>PropertySet</code>.
     *   @param direction      Direction of the transfer.
     *   @param incremental    Flag for incremental processing.
     *   @param configUids      Array of configuration object UIDs.
     *   @param filesUids       Array of XSLT file UIDs.
     *   @param actionUids      Array of action UIDs.
     *
     *   @exception Exception If some server error occurs.
     *
     */
    public void createTransferMode(String name, String description, String ctxStr, 
                                   String closureRuleUid, String filterRuleUid, String setUid, 
                                   int direction, boolean incremental, String[] configUids, 
                                   String[] filesUids, String[] actionUids)
    throws Exception {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.createTransferMode");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(ctxStr);
            Journal.parameterIn(closureRuleUid);
            Journal.parameterIn(filterRuleUid);
            Journal.parameterIn(setUid);
            Journal.parameterIn(direction);
            Journal.parameterIn(incremental);
            Journal.endParameter();
        }
      
        // A null context string returns silently, and no transfer mode is created.
        if (ctxStr==null) return;

        try {

	    String encodingName = this.session.getServerEncodingName();

            stringValue_u tmName = new stringValue_u();
            // name and description must be non-null here. Either being null throws, and the
            // exception is wrapped in IMANException.
            tmName.string_value(name.getBytes(encodingName));
            
            stringValue_u tmDesc = new stringValue_u();
            tmDesc.string_value(description.getBytes(encodingName));
            
            uidSeqValue_u configSeq = new uidSeqValue_u();
            // A null UID array leaves its union unset.
            if (configUids != null) {
                configSeq.seqValue
                    (SequenceHelper.toByteSequenceArray(configUids, 
                        this.session.getServerEncodingName()));
            }

            uidSeqValue_u filesSeq = new uidSeqValue_u();
            if (filesUids != null) {
                filesSeq.seqValue
                    (SequenceHelper.toByteSequenceArray(filesUids, 
                        this.session.getServerEncodingName()));
            }

            uidSeqValue_u actionSeq = new uidSeqValue_u();
            if (actionUids != null) {
                actionSeq.seqValue
                    (SequenceHelper.toByteSequenceArray(actionUids, 
                        this.session.getServerEncodingName()));
            }


            // The server fills tmObj, but the created transfer mode is not returned.
            byteSeq_tHolder tmObj = new byteSeq_tHolder();

            this.pieServiceStub.createTransferMode
                    (tmName, tmDesc, ctxStr.getBytes(encodingName),
                     closureRuleUid.getBytes(this.session.getServerEncodingName()),
                     filterRuleUid.getBytes(this.session.getServerEncodingName()), 
                     setUid.getBytes(this.session.getServerEncodingName()), direction,
                     incremental, configSeq, filesSeq, actionSeq, tmObj);
            
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Sets the context info for a given <code>TransferMode</code>. 
     * 
     *   @param tag      Object-ID (tag) of the <code>TransferMode</code>.
     *   @param ctxStr  Context string for the transfer mode.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setContextStringForTransferMode(int tag, String ctxStr) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                modeUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setContextStringForTransferMode(modeUid[0], ctxStr);
    }


    /**
     *   Sets the context info for a given <code>TransferMode</code>. 
     * 
     *   @param modeUid UID of the <code>TransferMode</code>.
     *   @param ctxStr  Context string for the transfer mode.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setContextStringForTransferMode(String modeUid, String ctxStr) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setContextStringForTansferMode");
            Journal.parameterIn(modeUid);
            Journal.parameterIn(ctxStr);
            Journal.endParameter();
        }

        // A null context string returns without contacting the server.
        if (ctxStr==null) return;
      
        try {
            String encodingName = this.session.getServerEncodingName();
            this.pieServiceStub.setContextStringForTransferMode
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), ctxStr.getBytes(encodingName)); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Sets the XSLT file for a given <code>TransferMode</code>. 
     * 
     *   @param tag      Object-ID (tag) of the <code>TransferMode</code>.
     *   @param xsltTags  XSLT file tag list for the transfer mode.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setXSLTForTransferMode(int tag, int[] xsltTags) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] tagArr = { tag };
        uidSeqValue_uHolder modeHolder = new uidSeqValue_uHolder();

        uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
        String[] xsltUids = null;

        try {
            if (sessionStub != null) {
                sessionStub.convertTagsToUids(tagArr, modeHolder);
                modeUid = SequenceHelper.toUidArray(modeHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(xsltTags, uidHolder);
                xsltUids = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setXSLTForTransferMode(modeUid[0], xsltUids);
    }


    /**
     *   Sets the XSLT file for a given <code>TransferMode</code>. 
     * 
     *   @param modeUid UID of the <code>TransferMode</code>.
     *   @param xsltUids  XSLT file UID list for the transfer mode.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setXSLTForTransferMode(String modeUid, String[] xsltUids) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setContextStringForTansferMode");
            Journal.parameterIn(modeUid);
            Journal.parameterArrayIn(xsltUids);
            Journal.endParameter();
        }
      
        try {
            uidSeqValue_u filesSeq = new uidSeqValue_u();
            // A null or empty list sends the union with no value set.
            if (xsltUids != null && xsltUids.length>0) {
                filesSeq.seqValue
                    (SequenceHelper.toByteSequenceArray(xsltUids, 
                        this.session.getServerEncodingName()));
            }

            this.pieServiceStub.setXSLTForTransferMode
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), filesSeq); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Sets the Direction info for a given <code>TransferMode</code>. 
     * 
     *   @param tag         Object-ID (tag) of the <code>TransferMode</code>.
     *   @param direction   Direction (import or export).
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeDirection(int tag, int direction) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                modeUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModeDirection(modeUid[0], direction);
    }


    /**
     *   Sets the Direction info for a given <code>TransferMode</code>. 
     * 
     *   @param modeUid     UID of the <code>TransferMode</code>.
     *   @param direction   Direction (import or export).
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeDirection(String modeUid, int direction) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModeDirection");
            Journal.parameterIn(modeUid);
            Journal.parameterIn(direction);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.setTransferModeDirection
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), direction); 
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     *   Sets the Incremental info for a given <code>TransferMode</code>. 
     * 
     *   @param tag         Object-ID (tag) of the <code>TransferMode</code>.
     *   @param incremental Incremental info.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeIncrementalInfo(int tag, boolean incremental) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] tagArr = { tag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(tagArr, uidHolder);

                modeUid = SequenceHelper.toUidArray(uidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModeIncrementalInfo(modeUid[0], incremental);
    }


    /**
     *   Sets the Incremental info for a given <code>TransferMode</code>. 
     * 
     *   @param modeUid      UID of the <code>TransferMode</code>.
     *   @param incremental  Incremental info.
     *
     *   @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeIncrementalInfo(String modeUid, boolean incremental) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModeIncrementalInfo");
            Journal.parameterIn(modeUid);
            Journal.parameterIn(incremental);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.setTransferModeIncrementalInfo
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), incremental); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     * Set closure rule for the transfer mode with the given closure rule
     * 
     * @param modeTag        Object-ID (tag) of the <code>TransferMode</code>.
     * @param closureRuleTag Object-ID (tag) of the <code>ClosureRule</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeClosureRule(int modeTag, int closureRuleTag) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] modeTagArr = { modeTag };

        String[] closureRuleUid = null;
        int[] closureRuleTagArr = { closureRuleTag };

        uidSeqValue_uHolder closUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder modeUidHolder = new uidSeqValue_uHolder();

        try {
            if (sessionStub != null) {
                sessionStub.convertTagsToUids(modeTagArr, modeUidHolder);
                modeUid = SequenceHelper.toUidArray(modeUidHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(closureRuleTagArr, closUidHolder);
                closureRuleUid = SequenceHelper.toUidArray(closUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModeClosureRule(modeUid[0], closureRuleUid[0]);
    }


    /**
     * Set closure rule for the transfer mode with the given closure rule
     * 
     * @param modeUid        UID of the <code>TransferMode</code>.
     * @param closureRuleUid UID of the <code>ClosureRule</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeClosureRule(String modeUid, String closureRuleUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModeClosureRule");
            Journal.parameterIn(modeUid);
            Journal.parameterIn(closureRuleUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.setTransferModeClosureRule
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), 
                 closureRuleUid.getBytes(
                    this.session.getServerEncodingName())); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }

    /**
     * Set filter rule for the transfer mode with the given filter rule
     * 
     * @param modeTag        Object-ID (tag) of the <code>TransferMode</code>.
     * @param filterRuleTag  Object-ID (tag) of the <code>FilterRule</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeFilter(int modeTag, int filterRuleTag) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] modeTagArr = { modeTag };

        String[] filterRuleUid = null;
        int[] filterRuleTagArr = { filterRuleTag };

        uidSeqValue_uHolder filtUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder modeUidHolder = new uidSeqValue_uHolder();

        try {
            if (sessionStub != null) {
                sessionStub.convertTagsToUids(filterRuleTagArr, filtUidHolder);
                filterRuleUid = SequenceHelper.toUidArray(filtUidHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(modeTagArr, modeUidHolder);
                modeUid = SequenceHelper.toUidArray(modeUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModeFilter(modeUid[0], filterRuleUid[0]);
    }


    /**
     * Set filter rule for the transfer mode with the given filter rule
     * 
     * @param modeUid    UID of the <code>TransferMode</code>.
     * @param filterRuleUid  UID of the <code>FilterRule</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeFilter(String modeUid, String filterRuleUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModeFilter");
            Journal.parameterIn(modeUid);
            Journal.parameterIn(filterRuleUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.setTransferModeFilter
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), 
                 filterRuleUid.getBytes(
                    this.session.getServerEncodingName())); 
 
            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     * Set property set for the transfer mode with the given property set
     * 
     * @param modeTag        Object-ID (tag) of the <code>TransferMode</code>.
     * @param propertySetTag Object-ID (tag) of the <code>PropertySet</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModePropertySet(int modeTag, int propertySetTag) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] modeTagArr = { modeTag };

        String[] propertySetUid = null;
        int[] propertySetTagArr = { propertySetTag };

        uidSeqValue_uHolder setUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder modeUidHolder = new uidSeqValue_uHolder();

        try {
            if (sessionStub != null) {
                sessionStub.convertTagsToUids(propertySetTagArr, setUidHolder);
                propertySetUid = SequenceHelper.toUidArray(setUidHolder.value,
                            this.session.getServerEncodingName());

                sessionStub.convertTagsToUids(modeTagArr, modeUidHolder);
                modeUid = SequenceHelper.toUidArray(modeUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModePropertySet(modeUid[0], propertySetUid[0]);
    }


    /**
     * Set property set for the transfer mode with the given property set
     * 
     *   @param modeUid        UID of the <code>TransferMode</code>.
     *   @param propertySetUid UID of the <code>PropertySet</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModePropertySet(String modeUid, String propertySetUid) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModePropertySet");
            Journal.parameterIn(modeUid);
            Journal.parameterIn(propertySetUid);
            Journal.endParameter();
        }
      
        try {
            this.pieServiceStub.setTransferModePropertySet
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), 
                 propertySetUid.getBytes(
                    this.session.getServerEncodingName()));

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     * Set the configuration files for the transfer mode with the
     * given tags.
     * 
     *   @param modeTag        Object-ID (tag) of the <code>TransferMode</code>.
     *   @param configTags      Object-IDs (tags) of the <code>ImanFile</code> config files.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeConfigObjs(int modeTag, int[] configTags) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] modeTagArr = { modeTag };

        uidSeqValue_uHolder modeUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder configUidHolder = new uidSeqValue_uHolder();

        String[] configUids = null;

        try {
            if (sessionStub != null) {
                sessionStub.convertTagsToUids(modeTagArr, modeUidHolder);
                modeUid = SequenceHelper.toUidArray(modeUidHolder.value,
                            this.session.getServerEncodingName());

                // An empty or null tag array leaves configUids null, so the UID overload sends an
                // unset union.
                if(configTags != null && configTags.length > 0) {
                    sessionStub.convertTagsToUids(configTags, configUidHolder);
                    configUids = SequenceHelper.toUidArray(configUidHolder.value,
                                this.session.getServerEncodingName());
                }
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModeConfigObjs(modeUid[0], configUids);
    }


    /**
     * Set the configuration files for the transfer mode with the
     * given UIDs.
     * 
     *   @param modeUid        UID of the <code>TransferMode</code>.
     *   @param configUids      UIDs of the <code>ImanFile</code> config files.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeConfigObjs(String modeUid, String[] configUids) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModeConfigObjs");
            Journal.parameterIn(modeUid);
            Journal.parameterArrayIn(configUids);
            Journal.endParameter();
        }
        try {
            uidSeqValue_u cfgSeq = new uidSeqValue_u();
            if (configUids != null && configUids.length > 0) {
                cfgSeq.seqValue
                    (SequenceHelper.toByteSequenceArray(configUids, 
                        this.session.getServerEncodingName()));
            }

            this.pieServiceStub.setTransferModeConfigObjs
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), 
                 cfgSeq); 

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     * Set the action lists for the transfer mode with the
     * given tags.
     * 
     *   @param modeTag        Object-ID (tag) of the <code>TransferMode</code>.
     *   @param actionTags      Object-IDs (tags) of the <code>ImanFile</code> actionList.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeActionLists(int modeTag, int[] actionTags) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] modeUid = null;
        int[] modeTagArr = { modeTag };

        uidSeqValue_uHolder modeUidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder actionUidHolder = new uidSeqValue_uHolder();

        String[] actionUids = null;

        try {
            if (sessionStub != null) {
                sessionStub.convertTagsToUids(modeTagArr, modeUidHolder);
                modeUid = SequenceHelper.toUidArray(modeUidHolder.value,
                            this.session.getServerEncodingName());

                // An empty or null tag array leaves actionUids null, so the UID overload sends an
                // unset union.
                if(actionTags != null && actionTags.length > 0) {
                    sessionStub.convertTagsToUids(actionTags, actionUidHolder);
                    actionUids = SequenceHelper.toUidArray(actionUidHolder.value,
                                this.session.getServerEncodingName());
                }
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.setTransferModeActionLists(modeUid[0], actionUids);
    }


    /**
     * Set the action lists for the transfer mode with the
     * given UIDs.
     * 
     *   @param modeUid        UID of the <code>TransferMode</code>.
     *   @param actionUids      UIDs of the <code>ImanFile</code> actionList.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void setTransferModeActionLists(String modeUid, String[] actionUids) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setTansferModeActionLists");
            Journal.parameterIn(modeUid);
            Journal.parameterArrayIn(actionUids);
            Journal.endParameter();
        }
      
        try {
            uidSeqValue_u actionSeq = new uidSeqValue_u();
            if (actionUids != null && actionUids.length > 0) {
                actionSeq.seqValue
                    (SequenceHelper.toByteSequenceArray(actionUids, 
                        this.session.getServerEncodingName()));
            }

            this.pieServiceStub.setTransferModeActionLists
                (modeUid.getBytes(
                    this.session.getServerEncodingName()), 
                 actionSeq);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     * Sets info for the <code>PIESession</code> with the 
     * given string array.
     * 
     * @param sessionTag   Object-ID (tag) of the <code>PIESession</code>.
     * @param titles        Set of titles.
     * @param stringValues Set of string values.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void addPIESessionInfo(int sessionTag, String[] titles, String[] stringValues) 
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] sessionTagArr = { sessionTag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder sessionUidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(sessionTagArr, sessionUidHolder);

                sessionUid = SequenceHelper.toUidArray(sessionUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        this.addPIESessionInfo(sessionUid[0], titles, stringValues);
    }


    /**
     * Sets info for the <code>PIESession</code> with the 
     * given string array.
     * 
     * @param sessionUid   UID of the <code>PIESession</code>.
     * @param titles        Set of titles.
     * @param stringValues Set of string values.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public void addPIESessionInfo(String sessionUid, String[] titles, String[] stringValues) 
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.setPIESessionInfo");
            Journal.parameterIn(sessionUid);
            Journal.parameterArrayIn(titles);
            Journal.parameterArrayIn(stringValues);
            Journal.endParameter();
        }

        try {
            String encodingName = this.session.getServerEncodingName(); 
            stringSeqValue_u titleSeq = new stringSeqValue_u();
            // Titles and values travel as two different sequence types. The values holder only
            // serves to carry the converted array.
            SequenceHelper.setStringArray(titleSeq, titles, encodingName);

            stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();
            SequenceHelper.setStringArray(valuesHolder, stringValues, encodingName);

            this.pieServiceStub.addPIESessionInfo
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), 
                 titleSeq, valuesHolder.value);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 
    }


    /**
     * Gets info for the <code>PIESession</code> with the 
     * given sessionTag.
     * 
     *   @param sessionTag   Object-ID (tag) of the <code>PIESession</code>.
     *   @return The <code>PIESessionErrorsInfo</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public PIESessionErrorsInfo getPIESessionErrors(int sessionTag)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] sessionTagArr = { sessionTag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder sessionUidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(sessionTagArr, sessionUidHolder);

                sessionUid = SequenceHelper.toUidArray(sessionUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        return this.getPIESessionErrors(sessionUid[0]);
    }


    /**
     * Gets info for the <code>PIESession</code> with the 
     * given sessionUid.
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *   @return The <code>PIESessionErrorsInfo</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public PIESessionErrorsInfo getPIESessionErrors(String sessionUid)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getPIESessionErrors");
            Journal.parameterIn(sessionUid);
            Journal.endParameter();
        }
      
        PIESessionErrorsInfo infos = null;
        try {


            uidSeqValue_uHolder objHolder = new uidSeqValue_uHolder();
            longSeqValue_uHolder errHolder = new longSeqValue_uHolder();

            this.pieServiceStub.getPIESessionErrors(sessionUid.getBytes(
                    this.session.getServerEncodingName()), objHolder, errHolder);


            String[] objects = SequenceHelper.toUidArray(objHolder.value, 
                                            this.session.getServerEncodingName());

            // The error sequence is read with seqValue, which yields an int array here.
            int[] errors = errHolder.value.seqValue();


            infos = new PIESessionErrorsInfo(objects, errors, sessionUid);
              
            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return infos; 
    }


    /**
     * Gets info for the <code>PIESession</code> with the 
     * given sessionTag.
     * 
     *   @param sessionTag   Object-ID (tag) of the <code>PIESession</code>.
     *   @return The <code>PIESessionInfo</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public PIESessionInfo getPIESessionInfo(int sessionTag)
    throws IMANException {
        ICCTSession sessionStub = this.session.getSessionStub();
        String[] sessionUid = null;
        int[] sessionTagArr = { sessionTag };

        try {
            if (sessionStub != null) {
                uidSeqValue_uHolder sessionUidHolder = new uidSeqValue_uHolder();
                sessionStub.convertTagsToUids(sessionTagArr, sessionUidHolder);

                sessionUid = SequenceHelper.toUidArray(sessionUidHolder.value,
                            this.session.getServerEncodingName());
            }
        } catch (Exception ex) {
            throw new IMANException(ex);
        }
        return this.getPIESessionInfo(sessionUid[0]);
    }


    /**
     * Gets info for the <code>PIESession</code> with the 
     * given sessionUid.
     * 
     *   @param sessionUid UID of the <code>PIESession</code>.
     *   @return The <code>PIESessionInfo</code>.
     *
     * @exception IMANException If some server error occurs.
     *
     */
    public PIESessionInfo getPIESessionInfo(String sessionUid)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getPIESession");
            Journal.parameterIn(sessionUid);
            Journal.endParameter();
        }
      
        PIESessionInfo infos = null;
        try {

            String encodingName = this.session.getServerEncodingName(); 
            stringSeqValue_uHolder titleHolder = new stringSeqValue_uHolder();
            stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();

            this.pieServiceStub.askPIESessionInfo
                (sessionUid.getBytes(
                    this.session.getServerEncodingName()), titleHolder, valuesHolder);

            // Titles are read from the holder's value, while the values are converted from the
            // holder itself.
            String[] titles = SequenceHelper.toStringArray(titleHolder.value, encodingName);
            String[] values = SequenceHelper.toStringArray(valuesHolder, encodingName);
            infos = new PIESessionInfo(titles, values, sessionUid);
              
            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return infos; 
    }


    /**
     * Returns the possible action handler names.
     * 
     * @exception IMANException If some server error occurs.
     *
     */
    public String[] getActionHandleNames()
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getActionHandleNames");
            Journal.endParameter();
        }
      
        String[] valueStr = null; 

        try {
            String encodingName = this.session.getServerEncodingName(); 
            stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();

            this.pieServiceStub.getActionHandleNames(valuesHolder);

            // The handler names are decoded from the holder with the server encoding.
            valueStr = SequenceHelper.toStringArray(valuesHolder, encodingName);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return valueStr; 
    }


    /**
     *    Tells whether this resource is suspendable.
     *
     *    @return Always true.
     */
    public boolean isSessionSuspendable() {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPIEService.isSessionSuspendable");
	    Journal.endParameter();
        }
	
	
	if (Journal.assertActive()) {
	    Journal.endMethod();
	}

	return true;
    }


    /**
     *  Resume this resource if the corresponding resource is suspendable.
     *
     *  @exception Exception If some server error occurs.
     */
    public void sessionResumed() throws Exception {	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.sessionResumed");
            Journal.endParameter();
        }


        try {

            // The PIE service is looked up again by the literal "PIE_SERVICE", not by the ior
            // originally given to initialize.
            ObjectReference oRefPIE = 
                this.session.getCachedServiceStub
                    ("PIE_SERVICE");

            if (oRefPIE != null) {
                this.pieServiceStub = 
                    ICCTPIEServiceHelper.narrow
                        (this.session, oRefPIE);
            } else {
                ObjectReferenceHolder oRefHolPIE = 
                    new ObjectReferenceHolder();
                this.session.getSessionStub().getService
                    ("PIE_SERVICE", oRefHolPIE);
                this.pieServiceStub = 
                    ICCTPIEServiceHelper.narrow(oRefHolPIE.value);
            }

            ObjectReference oRefFT = 
                session.getCachedServiceStub("FILE_TRANSFER_SERVICE");

            if (oRefFT != null) {
                ftServiceStub = 
                    ICCTFileTransferServiceHelper.narrow
                        (session, oRefFT);
            } else {
                ObjectReferenceHolder oRefHolFT = 
                    new ObjectReferenceHolder();
                session.getSessionStub().getService
                    ("FILE_TRANSFER_SERVICE", oRefHolFT);
                ftServiceStub = 
                    ICCTFileTransferServiceHelper.narrow(oRefHolFT.value);
            } 

            ObjectReference oRefIE = 
                this.session.getCachedServiceStub
                    ("IMPORT_EXPORT_SERVICE");

            if (oRefIE != null) {
                ieServiceStub = 
                    ICCTImportExportServiceHelper.narrow
                        (session, oRefIE);
            } else {
                ObjectReferenceHolder oRefHolIE = 
                    new ObjectReferenceHolder();
                this.session.getSessionStub().getService
                    ("IMPORT_EXPORT_SERVICE", oRefHolIE);
                this.ieServiceStub = 
                    ICCTImportExportServiceHelper.narrow(oRefHolIE.value);
            } 
        } catch (Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

	
	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }
    

    /**
     *    Suspend this resource if the corresponding resource is suspendable.
     *
     *    @exception Exception If some server error occurs. 
     */
    public void sessionSuspended() throws Exception {	
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPIEService.sessionSuspended");
	    Journal.endParameter();
        }

	// clean up the service stubs so that an exception will be raised if 
        // someone tries to talk to them.        
        this.pieServiceStub = null;
        // All three stubs are cleared, so sessionResumed must run before any further rule call,
        // export, import or upload. Until then, each call fails with a NullPointerException that
        // the calling method wraps.
        this.ieServiceStub = null;
        this.ftServiceStub = null;

	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }


    /**
     *    Does nothing for this service.
     */
    public void sessionBeingSuspended() {}


    /**
     * Returns the possible filter handler names.
     * 
     * @exception IMANException If some server error occurs.
     *
     */
    public String[] getFilterHandlerNames()
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getFilterHandlerNames");
            Journal.endParameter();
        }
      
        String[] valueStr = null; 

        try {
            String encodingName = this.session.getServerEncodingName(); 
            stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();

            this.pieServiceStub.getFilterHandlerNames(valuesHolder);

            valueStr = SequenceHelper.toStringArray(valuesHolder, encodingName);

            if (Journal.assertActive()) {
                Journal.endMethod();
            }

        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        } 

        return valueStr; 
    }


    /**
     *   Return a <code>PersistentManagedObject</code> for an <code>IMANComponent</code>.
     * 
     *   @param  object  The <code>IMANComponent</code>.
     *   @return The <code>PersistentManagedObject</code>.
     */
    public IMANComponent getPersistentObject(IMANComponent object)
    throws IMANException {
        // The single object is wrapped in a one-element array, and the first result is returned.
        IMANComponent[] objects = new IMANComponent[1];
        objects[0] = object;
        IMANComponent[] persObjs = this.getPersistentObjects(objects);
        return persObjs[0];
    }


    /**
     *   Return a <code>PersistentManagedObject</code> for an <code>IMANComponent</code>.
     * 
     *   @param  objects  Array of <code>IMANComponent</code>.
     *   @return Array of the <code>PersistentManagedObject</code>.
     */
    public IMANComponent[] getPersistentObjects(IMANComponent[] objects)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getPersistentObject");
            Journal.parameterArrayIn(objects);
            Journal.endParameter();
        }
	
        // Null or empty input returns null without contacting the server. getPersistentObject
        // relies on receiving at least one element back.
        if (objects==null || objects.length==0)
           return null;

        // first, let's get the list of uids.
        String[] tmpUids = null;
        if ((objects != null)&&(objects.length != 0)) {
            tmpUids = new String[objects.length];
            for (int i=0; i<objects.length; i++) {
                tmpUids[i] = objects[i].getUid();
            }
        }

        IMANComponent[] persObjs = null;

        try {
            String encodingName = this.session.getServerEncodingName();
            uidSeqValue_uHolder holder = new uidSeqValue_uHolder();
     
            this.pieServiceStub.getPersistentObjects(
                  SequenceHelper.toByteSequenceArray
                      (tmpUids, encodingName), holder);

            String[] uids = SequenceHelper.toUidArray(holder.value, encodingName);
            
            if ( (uids != null) && (uids.length != 0) ) {
                 persObjs = new IMANComponent[uids.length];
                 for (int i=0; i<uids.length; i++) {
                    persObjs[i] = 
                     session.getIMANComponentManager().getIMANComponent(uids[i]);
                 }
            }
        } catch(Exception ex) {
            IMANException imane = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("Persistent object: ", 
                                 persObjs);
            Journal.endMethod();
        }

        return persObjs;
    }


    /**
     *   Gets string array of attributes values for a BOM window.
     *
     *   @param   window  BOM window to be retrieved
     *   @return  Attributes values.
     *
     */
    public String[] getAttributesValues(IMANComponentBOMWindow window)
    throws IMANException {
	
        if (Journal.assertActive()) {
            Journal.startMethod("IMANPIEService.getAttributesValues");
            Journal.parameterIn(window);
            Journal.endParameter();
        }
	
        IntHolder intHolder = new IntHolder();
        stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();

        try {
            this.pieServiceStub.getAttributesValues(window.getUid().getBytes(
                    this.session.getServerEncodingName()), intHolder, valuesHolder);
            
            String[] attrvalues = null;
            if(valuesHolder != null) {
                attrvalues = 
                    SequenceHelper.toStringArray
                    (valuesHolder, this.session.getServerEncodingName());
            }
            
            return attrvalues;
        }catch(SystemException se){
	    if (Journal.assertActive()) {
		Journal.printStackTrace(se);
	    }
	    throw new IMANException(se);
        }catch(Exception e) {
	    if (Journal.assertActive()) {
		Journal.printStackTrace(e);
	    }
	    throw new IMANException(e);
        }
    }
    
}
