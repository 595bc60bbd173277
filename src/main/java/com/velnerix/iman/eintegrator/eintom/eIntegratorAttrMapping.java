package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentExternalAttribute;
import com.velnerix.iman.kernel.IMANComponentExternalAttributeType;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMappedProperty;
import com.velnerix.iman.kernel.IMANComponentMappedPropertyType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentObjectMappingType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * Holds one form-type-to-external-table mapping as it is built. The set methods collect external
 * attributes and mapped properties, and saveMappings writes them out as one ObjectMapping.
 */
class eIntegratorAttrMapping
{
  //--- Member variable
  String mappingTypeName = null;
  boolean existFlag=false;
  String aDataSourceName = null;
  String aUserName = null;
  String aPassWord = null;
  String aSQLStatement = null;
  Vector propMappings = null;
  Vector keyAttrMappings = null;

  Vector keyPropMappings = null;
  IMANSession aSession = null;
  private IMANEintService eIntService = null;
  String relatedItem = null;
  String relatedRev = null;
  String relatedItemName = null;
  String aSavedQryName = null;
  private boolean updateOnSave = false;
  private boolean persistentObject = true;
  private IMANComponentExternalAttributeType extAttrType = null;
  private IMANComponentObjectMappingType mappingObjType = null;
  private IMANComponentExternalDataSourceType extDsType = null;
  private IMANComponentMappedPropertyType mappedPropType = null;
  private Vector mappedProperties = null;
  private Vector keyMappedProperties = null;
  private IMANComponentExternalAttribute extAttrForItemId=null;
  private IMANComponentExternalAttribute extAttrForItemName=null;
  private IMANComponentExternalAttribute extAttrForItemDesc=null;
  private IMANComponentExternalAttribute extAttrForItemRev=null;
  private IMANComponentItemType itemType = null;
  
  private IMANComponentObjectMapping objMapping = null;

  //--- constructor
  eIntegratorAttrMapping(
    String aDataSourceName,
    String mappingTypeName,
    IMANSession aSession,
    boolean persistentObject) {

    this.aSession = aSession;
    this.mappingTypeName = mappingTypeName;
    this.aDataSourceName = aDataSourceName;
    // Overrides the default of true. setCreatePeristentObjectOption can change it again before
    // saving.
    this.persistentObject=persistentObject;
  }

  //--- set SQL statement
  void setSQLStatement(String aSQLStatement) {
    this.aSQLStatement = aSQLStatement;
  }

  //--- set the updateOnSave option
  void setUpdateOnSave(boolean updateOnSave) {
    this.updateOnSave = updateOnSave;
  }

  //--- set the peristentObject option
  void setCreatePeristentObjectOption(boolean persistentObject) {
    this.persistentObject = persistentObject;
  }

  //--- Pass in name of related item
  void setRelatedItem(String relatedItem, String relatedItemName,
    String relatedRev) {

    // Null or empty arguments keep the previous value, so a value once set cannot be cleared here.
    if (relatedItem != null && relatedItem.length() > 0) {
      this.relatedItem = relatedItem;
    }
    if (relatedRev != null && relatedRev.length() > 0) {
      this.relatedRev = relatedRev;
    }
    if (relatedItemName != null && relatedItemName.length() > 0) {
      this.relatedItemName = relatedItemName;
    }
  }

  //--- Get the external attributes + mapped properties
  //--- if they have not been specified
  void setAttrMapping(String[] tableNames,
    String[] columnNames, int[] columnTypes, int[] columnSizes,
    String[] propNames)
    throws
    IMANException {

    // Type components are fetched once and cached, so repeated calls reuse the same lookup.
    if (mappedPropType == null) {
      mappedPropType = (IMANComponentMappedPropertyType) aSession.
        getTypeComponent("MappedProperty");
    }
    //--- Get definition class for the mapping formtype
    IMANComponentFormType mappingForm =
      (IMANComponentFormType)aSession.
      getTypeComponent(
      mappingTypeName);
    String defClassName =
      mappingForm.getFormDefinitionInfo(mappingForm).getDefinitionClassName();

    if (extAttrType == null) {
      extAttrType = (IMANComponentExternalAttributeType) aSession.
        getTypeComponent("ExternalAttribute");
    }

    IMANComponentExternalAttribute extAttr = null;
    IMANComponentMappedProperty mappedProp = null;
    // Each call starts a new list, so calling again replaces the earlier mapping set instead of
    // adding to it.
    mappedProperties = new Vector();
    // The arrays are parallel and are indexed up to columnNames.length. Every other array must be
    // at least that long, and no propNames entry may be null.
    for (int i = 0; i < columnNames.length; i++) {
      // Find before create, so an attribute that already exists for this data source, table and
      // column is reused rather than duplicated.
      extAttr = extAttrType.find(aDataSourceName, tableNames[i], columnNames[i]);
      if (extAttr == null) {
        extAttr = extAttrType.create(aDataSourceName, tableNames[i], columnNames[i],
          columnTypes[i], columnSizes[i]);
      }

      //--- if the property is name or desc, then need to use the properties
      //--- of the mapping item type, not the component.
      if (propNames[i].equalsIgnoreCase("object_name") ||
          propNames[i].equalsIgnoreCase("object_desc")) {
        mappedProp = mappedPropType.find(extAttr, mappingTypeName, propNames[i]);
        //--- create the item internal attribute mapping if it doesn't exist yet.
        if (mappedProp == null) {
          mappedProp = mappedPropType.create(extAttr, mappingTypeName, propNames[i]);
        }
      }
      else {
        //--- not one of the item or revision properties, do a find on the
        //--- mapped property using the objectType name
        mappedProp = mappedPropType.find(extAttr, defClassName, propNames[i]);
        //--- create the object mapping if it doesn't exist yet.
        if (mappedProp == null) {
          mappedProp = mappedPropType.create(extAttr, defClassName, propNames[i]);
        }
      }
      mappedProperties.addElement(mappedProp);

    }

  }


  //--- Specify the key attributes of the table
  void setKeyAttrMapping(String[] tableNames,
    String[] columnNames,
    int[] columnTypes,
    int[] columnSizes)

    throws
    IMANException {

    if (extAttrType == null) {
      extAttrType = (IMANComponentExternalAttributeType) aSession.
        getTypeComponent("ExternalAttribute");
    }

    IMANComponentExternalAttribute extAttr = null;
    // This list holds ExternalAttribute objects, not MappedProperty objects. saveMappings casts
    // them back the same way.
    keyMappedProperties = new Vector();
    for (int i = 0; i < columnNames.length; i++) {
      extAttr = extAttrType.find(aDataSourceName, tableNames[i], columnNames[i]);
      if (extAttr == null) {
        extAttr = extAttrType.create(aDataSourceName, tableNames[i], columnNames[i],
          columnTypes[i], columnSizes[i]);
      }
      keyMappedProperties.addElement(extAttr);
    }

  }

  //--- Find the latest "<type>_mapping" text dataset
  protected IMANComponent findAttrMappingDataset(String aMappingTypeName) throws Exception{
    IMANComponent[] selectedQuery=null;
    IMANComponent queryItem=null;
    try {
      //---> Execute query by entering values in pre-set fields
      String[] fieldNames = {"Name", "Type"};
      // For type "Part" this searches for a Text dataset named "Part_mapping".
      String[] fieldValues = {aMappingTypeName + "_mapping", "Text"};
      IMANComponentQueryType queryType = null;
      IMANComponentQuery aQuery = null;
      queryType = (IMANComponentQueryType) aSession.
        getTypeComponent("ImanQuery");
      aQuery = (IMANComponentQuery) queryType.find(
        "General...");
      selectedQuery = aQuery.execute(fieldNames, fieldValues);
    }

    catch (IMANException e) {
      throw e;
    }

    if (selectedQuery != null) {
      // With several hits only the first is used, and it must be a dataset or the cast fails. A
      // null result or no hits returns null.
      switch (selectedQuery.length) {
        //--- Dataset not found
        case 0:
          return null;
        default:
          queryItem = ((IMANComponentDataset)selectedQuery[0]).latest();
          break;
      }
    }

    return queryItem;
  }

  //--- Check if table already exists in iman
  boolean exist() {
    return (existFlag);
  }

  //--- Specify the item id attribute
  void setAttrForItemId(String tableName, String columnName,
    int columnType, int columnSize)
    throws
    IMANException {

    if (extAttrType == null) {
      extAttrType = (IMANComponentExternalAttributeType) aSession.
        getTypeComponent("ExternalAttribute");
    }

    // Find before create, the same as the other setAttrFor methods, so an existing attribute is
    // reused.
    extAttrForItemId = extAttrType.find(aDataSourceName, tableName, columnName);

    if (extAttrForItemId == null) {
      extAttrForItemId = extAttrType.create(aDataSourceName, tableName, columnName,
        columnType, columnSize);
    }
  }

  //--- Specify the item name attribute
  void setAttrForItemName(String tableName, String columnName,
    int columnType, int columnSize)
    throws
    IMANException {

    if (extAttrType == null) {
      extAttrType = (IMANComponentExternalAttributeType) aSession.
        getTypeComponent("ExternalAttribute");
    }

    extAttrForItemName = extAttrType.find(aDataSourceName, tableName, columnName);

    if (extAttrForItemName == null) {
      extAttrForItemName = extAttrType.create(aDataSourceName, tableName, columnName,
        columnType, columnSize);
    }
  }

  //--- Specify the item revision attribute
  void setAttrForItemRev(String tableName, String columnName,
    int columnType, int columnSize)
    throws
    IMANException {

    if (extAttrType == null) {
      extAttrType = (IMANComponentExternalAttributeType) aSession.
        getTypeComponent("ExternalAttribute");
    }

    extAttrForItemRev = extAttrType.find(aDataSourceName, tableName, columnName);

    if (extAttrForItemRev == null) {
      extAttrForItemRev = extAttrType.create(aDataSourceName, tableName, columnName,
        columnType, columnSize);
    }
  }

  //--- Specify the item description attribute
  void setAttrForItemDesc(String tableName, String columnName,
    int columnType, int columnSize)
    throws
    IMANException {

    if (extAttrType == null) {
      extAttrType = (IMANComponentExternalAttributeType) aSession.
        getTypeComponent("ExternalAttribute");
    }

    extAttrForItemDesc = extAttrType.find(aDataSourceName, tableName, columnName);

    if (extAttrForItemDesc == null) {
      extAttrForItemDesc = extAttrType.create(aDataSourceName, tableName, columnName,
        columnType, columnSize);
    }
  }

  void setAttrForItemType(IMANComponentItemType itemType) {
    //--- Specified item type
    this.itemType = itemType;
  }

  //--- Save mappings to TC Database
  //--- Save all mapped properties into MappedProperty table
  //--- Save external attribute, key external attributes and mapped properties
  //--- into external attribute object mapping table.
  void saveMappings(String aSavedQryName) throws IMANException {

    this.aSavedQryName = aSavedQryName;
    IMANComponentObjectMapping prevMapping = objMapping;

    // Without a data source, an SQL statement or at least one mapped property from setAttrMapping,
    // nothing is saved and no error is raised. The query name is still stored.
    if (aDataSourceName == null || aSQLStatement == null){
        return;
      }

    if (mappedProperties == null || mappedProperties.size() == 0) {
        return;
    }

    try {
      if (mappingObjType == null){
        mappingObjType = (IMANComponentObjectMappingType) aSession.getTypeComponent("ObjectMapping");
      }

      if (extDsType == null){
        extDsType = (IMANComponentExternalDataSourceType) aSession.getTypeComponent(
          "ExternalDataSource");
      }

      //--- Get the datasource info using the name.
      IMANComponentExternalDataSource[] objectDS = extDsType.find(aDataSourceName);

      //--- Generate auto load option if a object id attribute has been specified.
      boolean genAutoLoadOption = false;
      if (extAttrForItemId != null) {
        genAutoLoadOption = true;
      }

      //--- Check if there is an existing mapping for this form type.
      IMANComponentFormType formType = (IMANComponentFormType)aSession.getTypeComponent(mappingTypeName);

      if (eIntService == null){
        eIntService = aSession.getEintService();
      }

      IMANComponentObjectMapping[] existingObjMappings=null;
      existingObjMappings = eIntService.getObjectMappings(formType);

      // Only one mapping is allowed per form type. Saving again for a mapped form type always
      // throws.
      if (existingObjMappings != null && existingObjMappings.length >0){
        throw new IMANException(
         "Cannot save ObjectMapping. The mapping for datasource has been defined for formtype.");
      }



      //--- Create an external attribute object mapping
      objMapping = mappingObjType.create(
        objectDS[0],            //--- datasource
        persistentObject,    //--- create persistent object
        genAutoLoadOption,      //--- generate load on attach ?
        updateOnSave,           //--- option to update if item or property value changes
        extAttrForItemId,
        extAttrForItemRev,
        extAttrForItemName,
        itemType,      //--- item type
        extAttrForItemDesc,  //--- object description or null
        aSQLStatement);

      //--- For all the mapping properties, create a mapping for each
      if (mappedProperties != null) {
        for (int i = 0; i < mappedProperties.size(); i++) {
          objMapping.addMappedProp( (IMANComponentMappedProperty)mappedProperties.
            elementAt(i));
        }

      }

      //--- For all the key attributes, add it to the relation with it.
      //---  - used to find object when using the save button in teamcenter explorer.
      if (keyMappedProperties != null) {
        for (int i = 0; i < keyMappedProperties.size(); i++) {
          objMapping.addMappedKey((IMANComponentExternalAttribute)keyMappedProperties.
            elementAt(i));
        }

      }


      //--- Associated mapping object with form type
      objMapping.relateToFormType(formType);


      //--- create query to find the object on tc by entering the item name.
      IMANComponentQuery savedQuery = null;
      // Any failure while reading the saved query counts as no saved query, so a new one is
      // created.
      try {
      	savedQuery = eIntService.getSavedQuery(formType);
      }
      catch (Exception e){}
      
      // When createSavedQuery fails it posts a message and returns null rather than throwing.
      if (savedQuery == null){
        savedQuery = createSavedQuery(this.aSavedQryName);
        if (savedQuery == null){
          throw new IMANException("Cannot create saved query for formtype.");
        }

        //--- Relate saved query to formtype
        eIntService.relateSavedQueryToFormType(formType, savedQuery);
      }

    }
    catch (IMANException e) {
      //--- clean up if there was any previous mapping
      if (objMapping != null && objMapping != prevMapping){
         objMapping.delete();
     }
    throw e;
    }
    catch(Exception e){
       //--- clean up if there was any previous mapping
       if (objMapping != null && objMapping != prevMapping){
         objMapping.delete();
       }
      // Non-IMAN exceptions are wrapped so callers only need to handle IMANException.
      throw new IMANException(e);
    }

  }

  //--- Create a saved query which allows you to retrieve the persistent
  //--- object from teamcenter using the item name (this attribute was
  //--- specified to be the key attribute for the datastore).
  //--- Construct the IMAN query.
  private String constructIMANSavedQuery(){

    String anAndOperator = "AND";
    String anEqualOperator = "=";
    String whereClause = "SELECT qid FROM Form WHERE";
    StringBuffer aQuery = new StringBuffer(whereClause);
    Vector mappedPropsToSelect = new Vector();

    IMANComponentMappedProperty mappedProp = null;
    String propName;
    for (int i = 0; i < mappedProperties.size(); i++){
       mappedProp = null;
       // A property whose name cannot be read is logged and left out, and the query is built from
       // the rest.
       try {
         mappedProp = (IMANComponentMappedProperty)mappedProperties.elementAt(i);

         propName = mappedProp.getImanPropName();

         //--- Select form attributes (not object_name or object_desc mapped properties)
         if (!propName.equalsIgnoreCase("object_name") &&
             !propName.equalsIgnoreCase("object_desc")){
           mappedPropsToSelect.addElement(propName);
         }
       }
       catch (IMANException e){
         Debug.printStackTrace(e);
       }
    }

    for (int i = 0; i < mappedPropsToSelect.size(); i++){
       if (i != 0){
         aQuery.append(" ");
         aQuery.append(anAndOperator);
       }

       aQuery.append(" \"");
       aQuery.append("object_name");
       aQuery.append("\" ");
       aQuery.append(anEqualOperator);
       aQuery.append(" \"${");
       aQuery.append(mappedPropsToSelect.elementAt(i));
       aQuery.append(" = }\"");
    }

    return aQuery.toString();
  }

  //--- Create saved query
 private IMANComponentQuery createSavedQuery(String aQuery) {

    IMANComponentQuery savedQuery=null;

    try {
      //--- Construct the IMAN query
      String aIMANQuery = constructIMANSavedQuery();

      savedQuery = ((IMANComponentQueryType) aSession.
                        getTypeComponent("ImanQuery")).create(aQuery,
                 aIMANQuery, "Form", "External Query for eIntegrator", 0);
      savedQuery.setWhereRun(4);

    }
    catch (IMANException e) {
      // Errors are shown to the user instead of being thrown, and null is returned.
      MessageBox.post(e.getDetailsMessage(), "eIntegrator Application",
                      0);
    }

    return savedQuery;
  }

  //--- Mapping data used to attach external tables to form
  public IMANComponentObjectMapping getObjectMapping(){
    return objMapping;
   }


}
