package com.velnerix.iman.designcontext;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.designcontext.contextobject.StructureContextObjectStorageObject;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearances;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearancesType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaBoxZoneType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGroupingType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaInClassType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaMappedAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaNamedZoneType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZoneType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaProximityType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQueryType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchInClassElement;
import com.velnerix.iman.pse.search.PSESearchParameter;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that turns the configured search criteria filters and the target and background appearance
 * selections into a structure context object.
 */
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext {

    protected IMANSession session;

    private RDVUtilities rdvUtil = null;

    protected ContextConfigurationPanel previousPanelContextConfigurationPanel;

    private ProductContextRevisionRuleObject productContextRevisionRuleObject;

    private Vector selectedTargetAppearanceBOMLines = new Vector();

    private Vector selectedBackgroundAppearanceBOMLines = new Vector();

    private Vector selectedTargetAppearanceIABOMLines = new Vector();

    private Vector selectedBackgroundAppearanceIABOMLines = new Vector();

    protected IMANComponentRevisionRule originalRevisionRule;

    /**
     * Contains the target BOM Lines
     */
    protected Vector targetAppearanceBOMLines = new Vector();

    private Vector targetAppearanceInstallationBOMLines = new Vector();

    /**
     * Contains the background BOM Lines
     */
    protected Vector backgroundAppearanceBOMLines = new Vector();

    private Vector backgroundAppearanceInstallationBOMLines = new Vector();

    protected PSESearchInClassElement[] inClassViewNames = null;

    protected ICSProperty[] inClassProperties = null;

    /**
     * A vector of all element in SearchCriteria group box. A SearchCriteria group box contains one or more SearchCriteria.
     */
    public Vector criteriaSCOVector;

    /**
     * Guards startSCOEvaluationOperation so the evaluation is queued only once.
     */
    private boolean scoEvaluated = false;

    private void setInClassParameters(IMANAdhocQueryClause[] manualQueryClause, Vector inClassPSEParams) {
        Vector v3 = new Vector();
        int[] tempNamesArray = null;
        String[] tempValuesArray = null;
        IMANClass tempClassObject = null;
        // A null or empty clause array adds nothing to inClassPSEParams.
        if (manualQueryClause != null && manualQueryClause.length > 0) {
            // get class in which search is done
            tempClassObject = (IMANClass) manualQueryClause[0].getClassObject();
            // Clauses are walked from last to first. AND clauses collect in v3, and the next
            // clause with another operator closes the group: it joins v3, and v3 becomes one
            // PSESearchParameter. For example, with [A(OR), B(AND), C(OR)] the result is [C] and
            // then [B, A]. The names in each group come out in reverse array order.
            for (int p = manualQueryClause.length - 1; p >= 0; p--) {
                IMANAdhocQueryClause queryClause = manualQueryClause[p];
                if (queryClause.getLogicalOperator().equalsIgnoreCase("AND")) {
                    v3.addElement(manualQueryClause[p]);
                } else {
                    v3.addElement(manualQueryClause[p]);
                    if (v3.size() == 1) {
                        IMANAdhocQueryClause emptyClause = (IMANAdhocQueryClause) v3.elementAt(0);
                        tempNamesArray = new int[1];
                        tempValuesArray = new String[1];
                        // The attribute name must be a decimal integer string; otherwise
                        // Integer.parseInt throws NumberFormatException, which this method does
                        // not catch.
                        tempNamesArray[0] = Integer.parseInt(emptyClause.getAttributeName());
                        tempValuesArray[0] = emptyClause.getClauseValue();
                    } else {
                        tempNamesArray = new int[v3.size()];
                        tempValuesArray = new String[v3.size()];
                        for (int j = 0; j < v3.size(); j++) {
                            IMANAdhocQueryClause elementAt = (IMANAdhocQueryClause) v3.elementAt(j);
                            tempNamesArray[j] = Integer.parseInt(elementAt.getAttributeName());
                            tempValuesArray[j] = elementAt.getClauseValue();
                        }
                    }
                    inClassPSEParams.addElement(new PSESearchParameter(tempClassObject, tempNamesArray.length, tempNamesArray,
                            tempValuesArray.length, tempValuesArray));

                    // Clear the temp vector for next cycle
                    v3.removeAllElements();
                }
            }
        }
    }

    private void setInClassAttributes(Vector selectedICSClasses, Vector selectedProperties, Vector allClasses, Vector allAttributes) {
        int temp = selectedICSClasses.size();
        // An empty class selection clears both in-class arrays to null, whatever properties were
        // chosen.
        if (temp <= 0) {
            inClassViewNames = null;
            inClassProperties = null;
            return;
        } else {
            inClassViewNames = new PSESearchInClassElement[temp];
        }

        try {
            for (int j = 0; j < temp; j++) {
                IMANClass tempClass = (IMANClass) selectedICSClasses.elementAt(j);
                String tempName = tempClass.toString();
                String tempViewName = tempClass.getClassName();
                inClassViewNames[j] = new PSESearchInClassElement(tempName, tempViewName);
            }
        } catch (IMANException e) {
            // The first failing class stops the loop, leaving that entry and the rest null. The
            // error is shown on the event thread and the properties are still set.
            SwingUtilities.invokeLater(new MessageBoxPoster(null, e));
        }
        // The properties are copied into a new array sized to the vector, so later changes to the
        // vector do not reach inClassProperties.
        inClassProperties = new ICSProperty[selectedProperties.size()];
        inClassProperties = (ICSProperty[]) selectedProperties.toArray(inClassProperties);
    }

    public void startSCOEvaluationOperation(IMANSession session) {
        // The flag is set before the operation is queued and is never reset here, so each panel
        // queues at most one evaluation.
        if (!scoEvaluated) {
            scoEvaluated = true;
            SCOEvaluationOperation operation = new SCOEvaluationOperation(session);
            session.queueOperation(operation);
        }
    }

    /**
     * Builds a StructureContextObjectStorageObject from the configured search criteria filters, the selected target and
     * background appearances and the variant rule of the previous panel.
     * @return the storage object, or null if building it failed
     */
    public StructureContextObjectStorageObject getStructureContextObjectContent() {
        StructureContextObjectStorageObject scoStorageObj = null;
        // installation BOM lines are not added to the unselected appearances
        boolean includeInstallationLines = false;
        try {
            IMANComponentSearchCriteriaAppearances searchCriteriaDiffSelStateGroup = null;
            IMANComponentSearchCriteriaAppearances appearancesCriteria = null;
            IMANComponentSearchCriteriaAppearances backgroundAppearancesCriteria = null;
            IMANComponentSearchCriteriaGroupingType searchCriteriaGroupType = (IMANComponentSearchCriteriaGroupingType) session
                    .getTypeComponent("ApprSearchCriteriaGroup");
            IMANComponentSearchCriteriaAttributeType searchCriteriaAttributeType = (IMANComponentSearchCriteriaAttributeType) session
                    .getTypeComponent("ApprSearchCriteriaAttribute");
            IMANComponentSearchCriteriaNamedZoneType searchCriteriaNamedZoneType = (IMANComponentSearchCriteriaNamedZoneType) session
                    .getTypeComponent("ApprSearchCriteriaNamedZone");
            IMANComponentSearchCriteriaBoxZoneType searchCriteriaBoxZoneType = (IMANComponentSearchCriteriaBoxZoneType) session
                    .getTypeComponent("ApprSearchCriteriaBoxZone");
            IMANComponentSearchCriteriaPlaneZoneType searchCriteriaPlaneZoneType = (IMANComponentSearchCriteriaPlaneZoneType) session
                    .getTypeComponent("ApprSearchCriteriaPlaneZone");
            IMANComponentSearchCriteriaProximityType searchCriteriaProximityType = (IMANComponentSearchCriteriaProximityType) session
                    .getTypeComponent("ApprSearchCriteriaProximity");
            IMANComponentSearchCriteriaMappedAttributeType searchCriteriaMappedAttributeType = (IMANComponentSearchCriteriaMappedAttributeType) session
                    .getTypeComponent("ApprSearchCriteriaMapAttr");
            IMANComponentSearchCriteriaSavedQueryType searchCriteriaSavedQueryType = (IMANComponentSearchCriteriaSavedQueryType) session
                    .getTypeComponent("ApprSearchCriteriaSavedQry");
            IMANComponentSearchCriteriaInClassType searchCriteriaInClassType = (IMANComponentSearchCriteriaInClassType) session
                    .getTypeComponent("ApprSearchCriteriaInClass");
            IMANComponentSearchCriteriaAppearancesType searchCriteriaAppearancesType = (IMANComponentSearchCriteriaAppearancesType) session
                    .getTypeComponent("ApprSearchCriteriaSlctState");

            // One grouping slot per filter, filled by index p. A null criteriaSCOVector throws
            // here and the method returns null.
            IMANComponentSearchCriteriaGrouping[] searchCriteriaGroupings = new IMANComponentSearchCriteriaGrouping[criteriaSCOVector
                    .size()];
            if (criteriaSCOVector.size() > 0) {
                for (int p = 0; p < criteriaSCOVector.size(); p++) {
                    SearchCriteriaFilter filter = (SearchCriteriaFilter) criteriaSCOVector.elementAt(p);
                    PSESearchCriteria searchCriteriaData = filter.getCriteria();
                    Vector searchCriteriaClauses = new Vector();

                    PSESearchParameter proximitySearchParameter = searchCriteriaData.getProximitySearchParameter();
                    PSESearchParameter[] attributeSearchParameters = searchCriteriaData.getAttributeSearchParameters();
                    PSESearchParameter[] zoneSearchParameters = searchCriteriaData.getZoneSearchParameters();
                    PSESearchParameter[] scoinClassSearchIdsParameter = searchCriteriaData.getSCOInClassSearchIdsParameters();
                    PSESearchParameter[] mappedAttributeSearchParameters = searchCriteriaData.getMappedAttributeSearchParameters();
                    PSESearchParameter savedQueryParameter = searchCriteriaData.getSavedQueryParameter();
                    if (savedQueryParameter != null) {
                        IMANComponentSearchCriteria searchCriteriaQuery = searchCriteriaSavedQueryType.create(searchCriteriaSavedQueryType,
                                savedQueryParameter.getSavedQuery().toString(), savedQueryParameter.getSavedQueryClauses().length,
                                savedQueryParameter.getSavedQueryClauses(), savedQueryParameter.getSavedQueryClauseValues());
                        searchCriteriaClauses.addElement(searchCriteriaQuery);
                    }
                    if (scoinClassSearchIdsParameter != null && scoinClassSearchIdsParameter.length > 0) {
                        Vector scoInClassChildClauses = new Vector();
                        int searchCriteriaFlag = 0;

                        // 0 ignores case, 2 matches case
                        String ignoreCaseOnSearch = rdvUtil.getPreferenceString("IMAN_ignore_case_on_search", "1");
                        // Only the exact string "1" selects flag 0. Any other preference value
                        // gives flag 2.
                        if (ignoreCaseOnSearch.equals("1")) {
                            searchCriteriaFlag = 0;
                        } else {
                            searchCriteriaFlag = 2;
                        }

                        for (int c = 0; c < scoinClassSearchIdsParameter.length; c++) {
                            IMANClass icsClass = scoinClassSearchIdsParameter[c].getICSClass();
                            int icsClassPropertyCount = scoinClassSearchIdsParameter[c].getNoOfUncts();
                            scoInClassChildClauses.addElement(searchCriteriaInClassType.create(searchCriteriaInClassType, icsClass,
                                    searchCriteriaFlag, icsClassPropertyCount, scoinClassSearchIdsParameter[c].getUncts(),
                                    icsClassPropertyCount, scoinClassSearchIdsParameter[c].getUnctValues()));
                        }
                        IMANComponentSearchCriteriaGrouping scoInClassParentGroupClause = searchCriteriaGroupType.create(searchCriteriaGroupType,
                                scoInClassChildClauses.size(), (IMANComponentSearchCriteria[]) scoInClassChildClauses
                                .toArray(new IMANComponentSearchCriteria[scoInClassChildClauses.size()]), RDVUtilities
                                .getSearchCriteriaTokenValue("OR"));
                        searchCriteriaClauses.addElement(scoInClassParentGroupClause);
                    }
                    if (mappedAttributeSearchParameters != null) {
                        for (int k = 0; k < mappedAttributeSearchParameters.length; k++) {
                            IMANComponentSearchCriteria returnedSearchCriteria = searchCriteriaMappedAttributeType.create(
                                    searchCriteriaMappedAttributeType, mappedAttributeSearchParameters[k].getName(),
                                    mappedAttributeSearchParameters[k].getValue(), RDVUtilities
                                            .getSearchCriteriaTokenValue(mappedAttributeSearchParameters[k].getOperator()));
                            searchCriteriaClauses.addElement(returnedSearchCriteria);
                        }
                    }
                    if (attributeSearchParameters != null) {
                        for (int k = 0; k < attributeSearchParameters.length; ++k) {
                            // A row is used only when name, value and operator are all non-empty;
                            // partly filled rows are skipped silently.
                            if ((attributeSearchParameters[k].getName().length() > 0)
                                    && (attributeSearchParameters[k].getValue().length() > 0)
                                    && (attributeSearchParameters[k].getOperator().length() > 0)) {
                                IMANComponentSearchCriteria returnedSearchCriteria = searchCriteriaAttributeType.create(
                                        searchCriteriaAttributeType, attributeSearchParameters[k].getName(),
                                        attributeSearchParameters[k].getValue(), RDVUtilities
                                                .getSearchCriteriaTokenValue(attributeSearchParameters[k].getOperator()));

                                searchCriteriaClauses.addElement(returnedSearchCriteria);
                            }
                        }
                    }
                    if (zoneSearchParameters != null) {
                        for (int x = 0; x < zoneSearchParameters.length; ++x) {
                            if (zoneSearchParameters[x].getName().length() > 0) {
                                // When saved query search is available, the zone name is resolved
                                // to a persistent component and only RDVBoxZone or RDVPlaneZone
                                // types yield a clause. A null component or any other type adds
                                // nothing.
                                if (productContextRevisionRuleObject.getSearchEngine().isSavedQuerySearchAvailable()) {
                                    IMANComponent persComp = getFormPersistentComponent(zoneSearchParameters[x].getName());
                                    if (persComp != null) {
                                        if (persComp.getType().equalsIgnoreCase("RDVBoxZone")) {
                                            // Box and plane zones map their operator with
                                            // getPSESearchTokenValue, while named zones use
                                            // getSearchCriteriaTokenValue.
                                            IMANComponentSearchCriteria returnedBoxZone = searchCriteriaBoxZoneType.create(
                                                    searchCriteriaBoxZoneType, 12, rdvUtil.getBoxZoneCoordinates(persComp), RDVUtilities
                                                            .getPSESearchTokenValue(zoneSearchParameters[x].getOperator()));
                                            searchCriteriaClauses.addElement(returnedBoxZone);
                                        } else if (persComp.getType().equalsIgnoreCase("RDVPlaneZone")) {
                                            IMANComponentSearchCriteria returnedPlaneZone = searchCriteriaPlaneZoneType.create(
                                                    searchCriteriaPlaneZoneType, 6, rdvUtil.getPlaneZoneCoordinates(persComp), RDVUtilities
                                                            .getPSESearchTokenValue(zoneSearchParameters[x].getOperator()));
                                            searchCriteriaClauses.addElement(returnedPlaneZone);
                                        }
                                    }
                                } else {
                                    IMANComponentSearchCriteria returnedSearchCriteria = searchCriteriaNamedZoneType.create(
                                            searchCriteriaNamedZoneType, zoneSearchParameters[x].getName(), RDVUtilities
                                                    .getSearchCriteriaTokenValue(zoneSearchParameters[x].getOperator()));
                                    searchCriteriaClauses.addElement(returnedSearchCriteria);
                                }
                            }
                        }
                    }
                    /*
                     * Proximity Search creation from Selected Target/Background
                     */
					if (proximitySearchParameter != null && proximitySearchParameter.getValue().length() > 0) {
						IMANComponentMEAppearancePathNode[] selectedTargetAppearanceAPNs = null;
						IMANComponentMEAppearancePathNode[] unSelectedTargetAppearanceAPNs = null;
						IMANComponentMEAppearancePathNode[] selectedBackgroundAppearanceAPNs = null;
						IMANComponentMEAppearancePathNode[] unSelectedBackgroundAppearanceAPNs = null;
						/*
						 * Appearance path nodes stored on the filter take precedence over its BOM line selection
						 */
						if ((filter.getSelectedTargetMEAppPathNodes() != null)
								|| (filter.getSelectedBgMEAppPathNodes() != null)) {
							selectedTargetAppearanceAPNs = filter.getSelectedTargetMEAppPathNodes();
							unSelectedTargetAppearanceAPNs = filter.getUnselectedTargetMEAppPathNodes();
							selectedBackgroundAppearanceAPNs = filter.getSelectedBgMEAppPathNodes();
							unSelectedBackgroundAppearanceAPNs = filter.getUnselectedBgMEAppPathNodes();

							int targetSelectedAPNCount = 0;
							int targetUnselectedAPNCount = 0;
							int bgAPNSelectedCount = 0;
							int bgAPNUnSelectedCount = 0;
							if ((selectedTargetAppearanceAPNs != null) && (selectedTargetAppearanceAPNs.length > 0)) {
								targetSelectedAPNCount = selectedTargetAppearanceAPNs.length;
							}
							if ((unSelectedTargetAppearanceAPNs != null) && (unSelectedTargetAppearanceAPNs.length > 0)) {
								targetUnselectedAPNCount = unSelectedTargetAppearanceAPNs.length;
							}
							appearancesCriteria = new IMANComponentSearchCriteriaAppearances();
                            appearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
									targetSelectedAPNCount, selectedTargetAppearanceAPNs, targetUnselectedAPNCount,
                                            unSelectedTargetAppearanceAPNs);
                            if ((selectedBackgroundAppearanceAPNs != null)
										&& (selectedBackgroundAppearanceAPNs.length > 0)) {
									bgAPNSelectedCount = selectedBackgroundAppearanceAPNs.length;
								}
							if ((unSelectedBackgroundAppearanceAPNs != null)
								&& (unSelectedBackgroundAppearanceAPNs.length > 0)) {
									bgAPNUnSelectedCount = unSelectedBackgroundAppearanceAPNs.length;
								}
							backgroundAppearancesCriteria = new IMANComponentSearchCriteriaAppearances();
                            backgroundAppearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType, bgAPNSelectedCount,
									selectedBackgroundAppearanceAPNs, bgAPNUnSelectedCount, unSelectedBackgroundAppearanceAPNs);

						} else {
							/*
							 * No path nodes are stored on the filter, so its target and background BOM lines are used
							 */
							Vector selectedTargetAppearanceBomLines = filter.getSelectedTargetBOMLines();
							Vector unSelectedTargetAppearanceBomLines = filter.getUnselectedTargetBOMLines();
							Vector selectedBackgroundAppearanceBomLines = filter.getSelectedBackgroundBOMLines();

							appearancesCriteria = new IMANComponentSearchCriteriaAppearances();
							// With neither targets nor backgrounds selected, all target BOM lines
							// become selected and none unselected. This happens only if targets
							// exist; otherwise the else branch builds the criterion from empty
							// vectors.
							if ((selectedTargetAppearanceBomLines.size() == 0)
									&& (selectedBackgroundAppearanceBomLines.size() == 0)
									&& (targetAppearanceBOMLines.size() > 0)) {
								/*
								 * Nothing is selected, so all target appearances are used
								 */
								selectedTargetAppearanceAPNs = rdvUtil.getBOMLineApns(targetAppearanceBOMLines);
								appearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedTargetAppearanceAPNs.length, selectedTargetAppearanceAPNs, 0, null);
							} else {
								/*
								 * Use the selected and unselected target appearances
								 */

								selectedTargetAppearanceAPNs = rdvUtil.getBOMLineApns(selectedTargetAppearanceBomLines);
								unSelectedTargetAppearanceAPNs = rdvUtil.getBOMLineApns(unSelectedTargetAppearanceBomLines);

                                appearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedTargetAppearanceAPNs.length, selectedTargetAppearanceAPNs,
                                                unSelectedTargetAppearanceAPNs.length, unSelectedTargetAppearanceAPNs);
							}

							/*
							 * Background appearance selection
							 */
							selectedBackgroundAppearanceAPNs = rdvUtil.getBOMLineApns(selectedBackgroundAppearanceBomLines);
							backgroundAppearancesCriteria = new IMANComponentSearchCriteriaAppearances();
							/*
							 * Get BackgroundAppearance parameter form preference
							 */
							if ((rdvUtil.getPreferenceString("DesignContextPickUpNewBackgroundAppearances", "FALSE"))
									.equals("FALSE")) {
                                backgroundAppearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedBackgroundAppearanceAPNs.length, selectedBackgroundAppearanceAPNs, 0, null);
							} else {
								unSelectedBackgroundAppearanceAPNs = rdvUtil.getBOMLineApns(filter
										.getUnselectedBackgroundBOMLines());
                                backgroundAppearancesCriteria = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType,
										selectedBackgroundAppearanceAPNs.length, selectedBackgroundAppearanceAPNs,
                                                unSelectedBackgroundAppearanceAPNs.length, unSelectedBackgroundAppearanceAPNs);
							}
						}

						// The proximity value is parsed as a double. A non-numeric value throws
						// NumberFormatException, which the outer catch turns into a null result.
						IMANComponentSearchCriteria returnedProximitySearch = searchCriteriaProximityType.create(
								searchCriteriaProximityType, (new Double(proximitySearchParameter.getValue())).doubleValue(),
								appearancesCriteria, backgroundAppearancesCriteria);
						searchCriteriaClauses.addElement(returnedProximitySearch);

                    }
                    IMANComponentSearchCriteria[] criteriaArray = (IMANComponentSearchCriteria[]) searchCriteriaClauses.toArray(new IMANComponentSearchCriteria[searchCriteriaClauses
                            .size()]);

                    // All clauses of one filter are joined with AND. A filter that yields no
                    // clauses still gives a group with zero members.
                    IMANComponentSearchCriteriaGrouping returnedSearchCriteriaGrouping = searchCriteriaGroupType.create(
                            searchCriteriaGroupType, criteriaArray.length, criteriaArray, RDVUtilities.getSearchCriteriaTokenValue("AND"));

                    searchCriteriaGroupings[p] = returnedSearchCriteriaGrouping;
                }
            }
            /*
             * _______________________Appearance search Query creation Start________________________________
             */

            storeSelectionStates();

            // The selected list is the selected targets followed by the selected backgrounds, with
            // duplicates between those two kept. The IA lines are appended only if not already
            // present.
            Vector TargetBackgroudAppearanceList = (Vector) selectedTargetAppearanceBOMLines.clone();
            TargetBackgroudAppearanceList.addAll(selectedBackgroundAppearanceBOMLines);
            for (int i = 0; i < selectedTargetAppearanceIABOMLines.size(); i++) {
                Object obj = selectedTargetAppearanceIABOMLines.get(i);
                if (!TargetBackgroudAppearanceList.contains(obj)) {
                    TargetBackgroudAppearanceList.add(obj);
                }
            }
            for (int i = 0; i < selectedBackgroundAppearanceIABOMLines.size(); i++) {
                Object obj = selectedBackgroundAppearanceIABOMLines.get(i);
                if (!TargetBackgroudAppearanceList.contains(obj)) {
                    TargetBackgroudAppearanceList.add(obj);
                }
            }

            Vector allSelectedAndUnselectedBackgroundAppearance = (Vector) targetAppearanceBOMLines.clone();
            allSelectedAndUnselectedBackgroundAppearance.addAll(backgroundAppearanceBOMLines);

            // The flag is part of the loop condition, so the body runs only when installation
            // lines are included.
            for (int i = 0; includeInstallationLines && i < targetAppearanceInstallationBOMLines.size(); i++) {
                Object obj = targetAppearanceInstallationBOMLines.get(i);
                if (!allSelectedAndUnselectedBackgroundAppearance.contains(obj)) {
                    allSelectedAndUnselectedBackgroundAppearance.add(obj);
                }
            }
            for (int i = 0; includeInstallationLines && i < backgroundAppearanceInstallationBOMLines.size(); i++) {
                Object obj = backgroundAppearanceInstallationBOMLines.get(i);
                if (!allSelectedAndUnselectedBackgroundAppearance.contains(obj)) {
                    allSelectedAndUnselectedBackgroundAppearance.add(obj);
                }
            }

            // removeAll drops every occurrence of a selected line, so what is left is the
            // unselected lines from the target and background sets.
            allSelectedAndUnselectedBackgroundAppearance.removeAll(TargetBackgroudAppearanceList);

            // When nothing is selected, the two lists swap, so every target and background line
            // counts as selected and none as unselected. For example, with targets {A,B},
            // background {C} and no selection, the selected list becomes {A,B,C} and the
            // unselected list is empty. With only A selected, the selected list is {A} and the
            // unselected list is {B,C}.
            if (0 == TargetBackgroudAppearanceList.size()) {
                Vector temporaryVector = allSelectedAndUnselectedBackgroundAppearance;
                allSelectedAndUnselectedBackgroundAppearance = TargetBackgroudAppearanceList;
                TargetBackgroudAppearanceList = temporaryVector;
            }

            IMANComponentMEAppearancePathNode[] selectedTargetBackgroundAPNs = rdvUtil.getBOMLineApns(TargetBackgroudAppearanceList);
            IMANComponentMEAppearancePathNode[] unselectedAllTargetBackgroundAPNs = rdvUtil
                    .getBOMLineApns(allSelectedAndUnselectedBackgroundAppearance);

            searchCriteriaDiffSelStateGroup = searchCriteriaAppearancesType.create(searchCriteriaAppearancesType, selectedTargetBackgroundAPNs.length,
                    selectedTargetBackgroundAPNs, unselectedAllTargetBackgroundAPNs.length, unselectedAllTargetBackgroundAPNs);

            /*
             * _______________________Appearance search Query creation End________________________________
             */

            Vector groupingCriteriaSearch = new Vector();
            for (int i = 0; i < searchCriteriaGroupings.length; i++) {
                groupingCriteriaSearch.addElement(searchCriteriaGroupings[i]);
            }

            // The selection-state criterion is always appended, even when there are no filters, so
            // the OR group below has at least one member.
            groupingCriteriaSearch.addElement(searchCriteriaDiffSelStateGroup);

            IMANComponentSearchCriteria[] searchCriteriaComps = (IMANComponentSearchCriteria[]) groupingCriteriaSearch
                    .toArray(new IMANComponentSearchCriteria[groupingCriteriaSearch.size()]);

            // The per-filter groups and the selection-state criterion are joined with OR, so a
            // node qualifies if it matches any one of them.
            IMANComponentSearchCriteriaGrouping searchCriteriaGroup = searchCriteriaGroupType.create(searchCriteriaGroupType,
                    searchCriteriaComps.length, searchCriteriaComps, RDVUtilities.getSearchCriteriaTokenValue("OR"));

            IMANComponentVariantRule variantRule = null;
            // Without a previous panel, the storage object gets a null variant rule.
            if (previousPanelContextConfigurationPanel != null) {
                variantRule = previousPanelContextConfigurationPanel.variantRule;
            }
            // Only the background BOM lines are stored as lines; the search criteria group carries
            // the selection state of targets and backgrounds.
            scoStorageObj = new StructureContextObjectStorageObject(null, null, null, null,
                    (IMANComponentBOMLine[]) backgroundAppearanceBOMLines.toArray(new IMANComponentBOMLine[backgroundAppearanceBOMLines
                            .size()]), searchCriteriaGroup, originalRevisionRule, variantRule);
        } catch (Exception ex) {
            // Any exception, runtime ones included, is printed and turns into a null result, so
            // callers must check for null.
            ex.printStackTrace();
            return null;
        }
        return scoStorageObj;
    }

}
