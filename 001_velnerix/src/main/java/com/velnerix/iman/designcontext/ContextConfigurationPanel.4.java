package com.velnerix.iman.designcontext;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.actions.VariantRuleAction;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The panel for the Context Configuration of the DesignContext Application.
 *
 * @see DesignContextApplicationPanel
 */
public class ContextConfigurationPanel extends JPanel
        implements InterfaceDesignContext, ApplicationOpenComponentListener,
        AIFApplicationCloseListener, BOMEventListener {

    private DesignContextApplication designContextApp;
    private JButton backButton;
    protected String[] workPartIds = null;
    protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
    /**
     * Entries take the form "name::value". Consumed and reset to empty by updateBOM.
     */
    private String[] optionValuesArrayFromMRU;
    /**
     * Starts as an empty array, and updateBOM only ever replaces it with another array.
     */
    private String[] optionValuesArrayToBeSavedToMRU = new String[0];
    protected Vector partAppearanceBOMLines = new Vector();
    protected BOMPanel bomPanel;
    private IMANSession session;
    protected PSEApplication pseApplication = null;
    protected IMANComponentVariantRule variantRule = null;
    private String variantComponentString;
    protected boolean fromVariantRuleDialog = false;
    private boolean ignoreNextRevisionRuleChangeEvent = false;
    private boolean updateBOMInProgress = false;
    /**
     * Invariant keys of the lines already added to partAppearanceBOMLines, kept in step with that
     * vector.
     */
    private Vector bomLinesToInvariantKeyVector = new Vector();
    private boolean pseApplicationClosed;
    private RDVUtilities rdvUtil = null;
    private AIFDesktop desktop;
    private Registry designContextRegistry;
    private boolean debug;
    private IMANComponent appliedVariantRule = null;

    protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
    private boolean bomWindowVariantRuleModified = false;

    /**
     * Runs the PSE variant rule action. Any failure is dumped and shown as an error box. In debug
     * mode the method name is added to the title.
     */
    private void varRuleLoadButtonActionPerformed(ActionEvent actionevent) {
        try {
            VariantRuleAction pseVariantRuleAction = new VariantRuleAction(pseApplication, "VariantRuleAction");
            pseVariantRuleAction.run();
        } catch (Exception exception) {
            RDVUtilities.dumpObject(exception);
            String s = designContextRegistry.getString("failedInGettingVariantRuleDialog",
                    "Failed In getting Variant Rule Dialog");            
            MessageBox.post(
                    desktop,
                    s,
                    (new StringBuffer()).append(
                        designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE","DesignContext Application")).append(":").append(
                        designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")).append(
                        (!debug) ? "" : "[varRuleLoadButtonActionPerformed()]").toString(), 3);
        }
    }

    /**
     * <p>
     * Method <code>updateBOM</code> updates the BOM tree, after the particular
     * search and revision Rule are applied.
     * </p>
     * <p>
     * In this method the <code>BOMWindow</code> in the
     * <code>DesignContextApplication</code> is updated with the new values of
     * the Rules selection.
     * Eventually the BOMWindow tree gets updated with the new values.
     * </p>
     *
     */
    public synchronized void updateBOM() {
        // Set for the whole update and cleared both on the early return and after the try block.
        // The method is synchronized, so only one update runs at a time on this panel.
        updateBOMInProgress=true;
        try {

            PSEApplicationPanel pseApplicationPanel =
                    (PSEApplicationPanel) pseApplication.getApplicationPanel();

            // The howSet texts come from the text server, so these comparisons match the localized
            // text that the rule reports.
            String UNSET_VALUE_TEXT =
                    rdvUtil.getTextServerString("k_variant_unset", "Unset");
            String UNSET_DERIVE_VALUE_TEXT =
                    rdvUtil.getTextServerString("k_variant_unset_derivable",
                           "Unset (potentially derived)");

            bomPanel = selectedProductContextRevRuleObject.getBOMPanel();

            // If the search object already has a panel, it is made current. If not, the current
            // panel is adopted and stored back so later calls reuse it.
            if (pseApplicationPanel != null && bomPanel != null) {

                if (!pseApplicationPanel.getCurrentBOMPanel().equals(bomPanel)) {
                    pseApplicationPanel.selectBOM(bomPanel);
                }

            } else if (pseApplicationPanel != null && bomPanel == null) {

                bomPanel =
                        pseApplicationPanel.getCurrentBOMPanel();
                selectedProductContextRevRuleObject.setBOMPanel(bomPanel);
            }

            // Raised before setRevisionRule so it is already set when the revision rule change
            // event from this call is handled.
            ignoreNextRevisionRuleChangeEvent = true;
            bomPanel.setRevisionRule(selectedProductContextRevRuleObject.getRevisionRule());

            IMANComponentBOMWindow bomWindow =
                    bomPanel.getBOMWindow();

            if (bomWindow == null) {
                updateBOMInProgress=false;
                return;
            }
                        
            // Runs once per modification of the window's variant rule, because the flag is cleared
            // at the end. The adhoc button is only ever enabled here, and only when it exists, a
            // rule is applied and a dataset was found.
            if(bomWindowVariantRuleModified) {
                DesignContextApplicationToolBar dcToolBar=(DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
                variantRule= bomWindow.askVariantRule();
                BooleanHolder usePrecise= new BooleanHolder();
                appliedVariantRule=variantRule.askVRule(usePrecise);
                
                if(dcToolBar.getAdhocButton()!=null && appliedVariantRule!=null) {
                    if(parentPanelDesignContextApplicationPanel.isFoundDataset()) {//no dataset then disable adhoc
                        dcToolBar.getAdhocButton().setEnabled(true);
                    }
                }
                bomWindowVariantRuleModified=false;

            }

            // Only one source of variant rule is used per call, in this order: a pasted or sent
            // rule, then a rule from the variant rule dialog, then the rule kept in variantRule.
            // The pasted rule is cleared only once it has been applied, so it stays pending if the
            // window has no rule.
            IMANComponent vrcomponent=parentPanelDesignContextApplicationPanel.getPastedOrSentVariantRule();
            if(vrcomponent!=null) {
               
                IMANComponentVariantRule vVrule=bomWindow.askVariantRule();
                
                if(vVrule!=null) {
                    vVrule.applyFullVRule(vrcomponent);
                    parentPanelDesignContextApplicationPanel.setPastedOrSentVariantRule(null);
                    variantRule=bomWindow.askVariantRule();
                }
            }
            else if(fromVariantRuleDialog) {
                variantRule = bomWindow.askVariantRule();
                fromVariantRuleDialog = false;
            } else if (variantRule != null && !pseApplicationClosed) {

                // The stored rule is applied first. The window's rule is then read back and
                // reconciled option by option.
                variantRule.apply(bomWindow);
                IMANComponentVariantRule vRuleObjectFromBOMWindow =
                        bomWindow.askVariantRule();
                // carry over only the options whose value differs from the BOM window's rule
                IMANComponentVariantRule.OptionCompleteData[] optionsCompleteData =
                        variantRule.getCompleteOptionsData();
                IMANComponentVariantRule.OptionCompleteData[] optionsCompleteDataFromBOMWindow =
                        vRuleObjectFromBOMWindow.getCompleteOptionsData();

                Hashtable completeOptionsDataHashTable =
                        new Hashtable(optionsCompleteDataFromBOMWindow.length);
                for (int i = 0; i < optionsCompleteDataFromBOMWindow.length; i++) {
                    completeOptionsDataHashTable.put(optionsCompleteDataFromBOMWindow[i].optionName,
                            optionsCompleteDataFromBOMWindow[i]);
                }

                for (int j = 0; j < optionsCompleteData.length; j++) {
                    IMANComponentVariantRule.OptionCompleteData optionCompleteData =
                            (IMANComponentVariantRule.OptionCompleteData) completeOptionsDataHashTable.get(optionsCompleteData[j].optionName);

                    if (optionCompleteData != null) {

                        // If the stored rule has the option unset (either localized unset text),
                        // it is unset in the BOM window's rule unless already unset there.
                        // Otherwise the stored value is copied only when it differs. Options found
                        // in only one of the two rules are left alone. Example: stored A=red, B
                        // unset, and window A=blue, B=large gives A set to red and B unset.
                        if (optionsCompleteData[j].howSet.equals(UNSET_VALUE_TEXT)
                                || optionsCompleteData[j].howSet.equals(UNSET_DERIVE_VALUE_TEXT)) {

                            if (optionCompleteData.howSet.equals(UNSET_VALUE_TEXT)
                                    || optionCompleteData.howSet.equals(UNSET_DERIVE_VALUE_TEXT)) {
                                continue;
                            }

                            vRuleObjectFromBOMWindow.unsetOptionValue(optionCompleteData.option);
                        } else {

                            if (!optionCompleteData.value.equals(optionsCompleteData[j].value)) {
                                vRuleObjectFromBOMWindow.setOptionValue(optionCompleteData.option,
                                        optionsCompleteData[j].value);
                            }
                        }
                    }
                }
            }

            // apply the option values restored from the MRU
            if (optionValuesArrayFromMRU != null) {
                if (optionValuesArrayFromMRU.length > 0) {
                    IMANComponentVariantRule initialRuleObjectFromBOMWindow =
                            bomWindow.askVariantRule();
                    if (initialRuleObjectFromBOMWindow != null) {
                        IMANComponentVariantRule.OptionCompleteData[] initialOptionsCompleteData =
                                initialRuleObjectFromBOMWindow.getCompleteOptionsData();

                        Hashtable compDataHashTable =
                                new Hashtable(initialOptionsCompleteData.length);
                        for (int i = 0; i < initialOptionsCompleteData.length; i++) {
                            compDataHashTable.put(initialOptionsCompleteData[i].optionName,
                                    initialOptionsCompleteData[i]);
                        }

                        Vector v1 = new Vector();
                        Vector v2 = new Vector();
                        for (int k = 0; k < optionValuesArrayFromMRU.length; k++) {
                            // Each MRU entry has the form "name::value". StringTokenizer treats
                            // every ':' as a delimiter and drops empty tokens, so "Color::red"
                            // gives "Color" and "red", while "Color::" or "Color" gives only a
                            // name and the value becomes " " (unset). A value that itself contains
                            // ':' is cut at the first one. An empty entry yields no token and adds
                            // nothing, so v1 and v2 always stay the same length.
                            StringTokenizer st =
                                    new StringTokenizer(optionValuesArrayFromMRU[k], "::");
                            if (st.hasMoreElements()) {
                                v1.addElement(st.nextElement());
                                if (st.hasMoreElements()) {
                                    v2.addElement(st.nextElement());
                                } else {
                                    v2.addElement(" ");
                                }

                            }
                        }
                        String[] optionsArray = (String[]) v1.toArray(new String[v1.size()]);
                        String[] optionValuesArray =
                                (String[]) v2.toArray(new String[v2.size()]);
                        // The loop stops at the first null or empty name rather than skipping it.
                        for (int l = 0; l < optionsArray.length && optionsArray[l] != null
                                && optionsArray[l].length() > 0; l++) {

                                IMANComponentVariantRule.OptionCompleteData optionCompleteData =
                                        (IMANComponentVariantRule.OptionCompleteData) compDataHashTable.get(optionsArray[l]);

                                if (optionCompleteData != null) {
                                    // " " and "" both mean unset, matching what is written when
                                    // saving to the MRU below.
                                    if (optionValuesArray[l].equals(" ") || optionValuesArray[l].equals("")) {
                                        initialRuleObjectFromBOMWindow.unsetOptionValue(optionCompleteData.option);
                                        continue;
                                    }

                                    IMANComponentVariantRuleType variantRuleType =
                                            (IMANComponentVariantRuleType) initialRuleObjectFromBOMWindow.getTypeComponent();
                                    String[] allowedValuesArray =
                                            variantRuleType.listOptionRevValues(optionCompleteData.optionRev);

                                    // A restored value is set only if it is one of the option
                                    // revision's allowed values. Otherwise the option keeps
                                    // whatever the window's rule already has, and no message is
                                    // shown.
                                    boolean isAllowed = false;
                                    for (int j = 0; j < allowedValuesArray.length; j++) {
                                        if (allowedValuesArray[j].equals(optionValuesArray[l])) {
                                            isAllowed = true;
                                            break;
                                        }
                                    }

                                    if (isAllowed) {
                                        initialRuleObjectFromBOMWindow.setOptionValue(optionCompleteData.option,
                                                optionValuesArray[l]);
                                    }

                                }

                        }

                        // All restored option changes are applied to the window in one call, after
                        // the loop.
                        initialRuleObjectFromBOMWindow.apply(bomWindow);
                    }

                }
                // The MRU values are used once. The array is replaced by an empty one, so later
                // calls pass the null check but do nothing.
                optionValuesArrayFromMRU = new String[0];
            }

            /*
             * collect the option values set by the user, to be saved to the
             * MRU view.
             */
            IMANComponentVariantRule updatedRuleObjectFromBOMWindow =
                    bomWindow.askVariantRule();

            IMANComponent variantComponent = null;

            if (updatedRuleObjectFromBOMWindow != null) {

                // variantComponentString is null when the rule has no applied variant component.
                // Otherwise it holds the session's string form of that component.
                variantComponent =
                        updatedRuleObjectFromBOMWindow.askVRule(new BooleanHolder());//update the variant combination
                if (variantComponent == null) {
                    variantComponentString = null;
                } else {

                    variantComponentString = session.componentToString(variantComponent);
                }

                IMANComponentVariantRule.OptionCompleteData[] modifiedOptionsCompleteData =
                        updatedRuleObjectFromBOMWindow.getCompleteOptionsData();
                if (modifiedOptionsCompleteData != null) {
                    if (modifiedOptionsCompleteData.length > 0) {
                        Vector optionValueVector = new Vector();
                        for (int j = 0; j < modifiedOptionsCompleteData.length; j++) {
                            String optionString = "";
                            // Only options whose howSet starts with this fixed English literal are
                            // saved. The unset checks above use text server strings instead.
                            if (modifiedOptionsCompleteData[j].howSet.startsWith("Set by User")) {
                                String optionName = modifiedOptionsCompleteData[j].optionName;
                                String optionValue =
                                    modifiedOptionsCompleteData[j].value;
                                // A null or empty value is saved as " " so the entry still reads
                                // as "name:: ". On restore, that token is " " and the option is
                                // unset.
                                if (optionValue == null || optionValue.equals("") || optionValue.equals(" ")) {
                                    optionValue = " ";
                                }
                                optionString = optionName + "::" + optionValue;
                                optionValueVector.add(optionString);

                            }

                        }

                        // With no user-set options the saved list becomes empty. If the rule
                        // reports no options at all, the previous list is kept unchanged.
                        if (optionValueVector != null && optionValueVector.size() > 0) {
                            optionValuesArrayToBeSavedToMRU =
                                    (String[]) optionValueVector.toArray(new String[optionValueVector.size()]);
                        } else {
                            optionValuesArrayToBeSavedToMRU = new String[0];
                        }
                        optionValueVector.removeAllElements();
                    }

                }
            }

            // end of code for getting option values List

            selectedProductContextRevRuleObject.getSearchEngine().setBOMWindow(bomWindow);


            IMANComponentBOMLine[] allBOMLines = null;
            IMANComponentBOMLine[] unConfigurableBOMLines = null;
            IMANComponentBOMLine[] unConfiguredBOMLines = null;

            if (designContextApp.appPanel.scObject != null
                    && designContextApp.appPanel.scoIsValid) {
                Vector evalBOMLinesVector = new Vector();
                Vector evalUnconfiguredBOMLinesVector = new Vector();
                Vector evalUnconfigurableBOMLinesVector = new Vector();
                
                
                Vector evalBgBOMLinesVector = new Vector();
                Vector evalUnconfiguredBgBOMLinesVector = new Vector();
                Vector evalUnconfigurableBgBOMLinesVector = new Vector();
                
                // The context object is evaluated only once per retrieved contents. Later calls
                // reuse the cached target vectors. The background vectors are stored but not read
                // back here.
                if(!designContextApp.scRetrievedContents.isPopulated()) {
                    //only apply the context if not done previously
                    if ((bomPanel.getBOMWindow() != null) && (selectedProductContextRevRuleObject.getRevisionRule() != null)) {
                        // The preference value "1" (any case) selects 2. Any other value,
                        // including the default "2", selects 6.
                        int calcOpt = 6;
                        if(rdvUtil.getPreferenceString("DesignContextLoadRDVContextObjectMode", "2").equalsIgnoreCase("1")) {
                            calcOpt = 2;
                        } else {
                            calcOpt = 6;
                        }
                        try {
                            session.getRDVService().evaluateStructureContextObject(designContextApp.appPanel.scObject, calcOpt,
                                bomPanel.getBOMWindow(), evalBOMLinesVector, evalUnconfiguredBOMLinesVector, evalUnconfigurableBOMLinesVector,                           
                                evalBgBOMLinesVector, evalUnconfiguredBgBOMLinesVector, evalUnconfigurableBgBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedTargetBOMLines(evalBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfigurableTargetBOMLines(evalUnconfigurableBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfiguredTargetBOMLines(evalUnconfiguredBOMLinesVector);
                            
                            designContextApp.scRetrievedContents.setEvaluatedBgBOMLines(evalBgBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfigurableBgBOMLines(evalUnconfigurableBgBOMLinesVector);
                            designContextApp.scRetrievedContents.setEvaluatedUnconfiguredBgBOMLines(evalUnconfiguredBgBOMLinesVector);
                        } catch (Exception ex) {
                            allBOMLines = selectedProductContextRevRuleObject.getBOMLines(workPartIds);
                            unConfigurableBOMLines = selectedProductContextRevRuleObject.getUnConfigurableBOMLineArray();
                            unConfiguredBOMLines = selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
                        }
                    } 
                } else {
                    //read evaluated contents from DC app scRetrievedContents
                    evalBOMLinesVector = designContextApp.scRetrievedContents.getEvaluatedTargetBOMLines();
                    evalUnconfigurableBOMLinesVector = designContextApp.scRetrievedContents.getEvaluatedUnconfigurableTargetBOMLines();
                    evalUnconfiguredBOMLinesVector = designContextApp.scRetrievedContents.getEvaluatedUnconfiguredTargetBOMLines();
                    
                }
                allBOMLines = (IMANComponentBOMLine[]) evalBOMLinesVector.toArray(new IMANComponentBOMLine[evalBOMLinesVector.size()]);                
                unConfigurableBOMLines = (IMANComponentBOMLine[]) evalUnconfigurableBOMLinesVector.toArray(new IMANComponentBOMLine[evalUnconfigurableBOMLinesVector.size()]);                
                unConfiguredBOMLines = (IMANComponentBOMLine[]) evalUnconfiguredBOMLinesVector.toArray(new IMANComponentBOMLine[evalUnconfiguredBOMLinesVector.size()]);

                selectedProductContextRevRuleObject.setWorkPartSearchCriteria(workPartIds);
            } else {
                allBOMLines =
                        selectedProductContextRevRuleObject.getBOMLines(workPartIds);
                unConfigurableBOMLines =
                        selectedProductContextRevRuleObject.getUnConfigurableBOMLineArray();
                unConfiguredBOMLines =
                        selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
            }

            if (rdvUtil == null) {
                rdvUtil = new RDVUtilities(designContextApp, session);
            }

            // bomLinesToInvariantKeyVector persists across calls, so partAppearanceBOMLines only
            // ever grows, and a line whose invariant key was seen before is not added again. Lines
            // with a null key are skipped. invKeyStrs is indexed in step with allBOMLines.
            if (allBOMLines != null && allBOMLines.length > 0) {
                String invKeyStrs[] = rdvUtil.getInvariantKeys(allBOMLines);
                for (int i = 0; i < allBOMLines.length; i++) {
                    if (null != invKeyStrs[i]) {
                        if (!bomLinesToInvariantKeyVector.contains(invKeyStrs[i])) {
                            partAppearanceBOMLines.add(allBOMLines[i]);
                            bomLinesToInvariantKeyVector.add(invKeyStrs[i]);
                        }                    
                    }
                }
                
            }

            if (unConfigurableBOMLines != null) {
                if (unConfigurableBOMLines.length > 0) {
                    Vector tempVector = new Vector();
                    
                    String text = "";
                    String msgStr = ""; //to get Messages displayed in the messageBox
                    for (int i = 0; i < unConfigurableBOMLines.length; i++) {
                        
                        // Each distinct line is listed once in the message body.
                        if(!tempVector.contains(unConfigurableBOMLines[i])) {
                            tempVector.addElement(unConfigurableBOMLines[i]);
                            text =
                                    String.valueOf(unConfigurableBOMLines[i]);
                            msgStr = msgStr + text + "\n";
                        }
                    }
                    MessageBox.post(
                            desktop,
                            (new StringBuffer()).append(
                            unConfigurableBOMLines.length).append(" ").append(
                            designContextRegistry.getString("unConfigurableBOMLinesMsg",
                                "BOMLines are not configureable...")).toString(),
                            msgStr,
                            (new StringBuffer()).append(
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                "DesignContext Application")).append(":").append(
                            designContextRegistry.getString("cntxtConfigLabel.TITLE",
                                "Context Configuration")).toString(),
                            1);

                }
            }


            if (unConfiguredBOMLines != null) {
                if (unConfiguredBOMLines.length > 0) {
                    Vector tempVector = new Vector();
                    
                    String text = "";
                    String msgStr = ""; //to get Messages displayed in the messageBox
                    for (int i = 0; i < unConfiguredBOMLines.length; i++) {
                        
                        if(!tempVector.contains(unConfiguredBOMLines[i])) {
                            tempVector.addElement(unConfiguredBOMLines[i]);
                            text =
                                    String.valueOf(unConfiguredBOMLines[i]);
                            msgStr = msgStr + text + "\n";
                        }
                    }
                    MessageBox.post(
                            desktop,
                            (new StringBuffer()).append(
                            unConfiguredBOMLines.length).append(" ").append(
                            designContextRegistry.getString("unConfiguredBOMLinesMsg",
                                "BOMLines are not configured...")).toString(), msgStr,
                            (new StringBuffer()).append(
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                                "DesignContext Application")).append(":").append(
                            designContextRegistry.getString("cntxtConfigLabel.TITLE",
                                "Context Configuration")).toString(),
                            1);
                }
            }
            // Table update, BOM line rebuild and the unconfigured items action start in this
            // order. Ready status and the default cursor are restored only on this success path.
            startUpdateTableOperation(session);
            startRebuildBOMLinesOperation(session);
            startShowUnconfiguredItemsAction(session);

            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        } catch (Exception exception) {

            // The exception is wrapped with this method's tag before it is dumped. The back button
            // is re-enabled only on this failure path.
            String strArray[] = new String[1];
            strArray[0] = "ContextConfigurationPanel: updateBOM() ";
            exception =DesignContextApplication.getNewIMANException(exception, strArray);
            RDVUtilities.dumpObject(exception);
            String s = designContextRegistry.getString("errorWhileUpdatingBOMWindow",
                    "Error While Updating The BOMWindow");
            MessageBox.post(
                    desktop,
                    s,
                    (new StringBuffer()).append(
                        designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE",
                        "DesignContext Application")).append(":").append(
                        designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")).append(
                        (!debug) ? "" : (new StringBuffer()).append("[").append(
                        getClass()).append(".updateBOM]").toString()).toString(),
                    3);
            this.backButton.setEnabled(true);
        }
        updateBOMInProgress=false;
    }
}
