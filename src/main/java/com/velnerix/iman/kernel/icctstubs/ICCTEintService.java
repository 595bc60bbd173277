/*
 * External-integration forms, saved queries and external data import are handled here. So is a
 * pass-through to server-side data-source adapters for connections, metadata, queries and result
 * rows. Every method passes its arguments unchanged and in order to _invoke and returns void, so
 * data comes back only in the uid, string and long sequence holders. Adapter calls identify their
 * target by an adapter or connection name followed by three uid byte arrays, and these same four
 * leading arguments recur across the metadata, statement and result-set calls. No connection or
 * cursor state is held on the client.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEintService: each operation travels through ObjectReference._invoke.
 */
public class ICCTEintService extends ObjectReference
{
    /**
     * The five arrays externalAttributeUids, dataSourceNames, dataSourceValueNames, constantValues
     * and dataItemFlags are sent as given, with no length comparison. The form and its class come
     * back in two uidValue_u holders.
     */
    public void createEintForm(byte[] name, byte[] description, byte[] formTypeUid, byte[][] externalAttributeUids, byte[][] dataSourceNames, byte[][] dataSourceValueNames, byte[][] constantValues, boolean[] dataItemFlags, uidValue_uHolder formUid, uidValue_uHolder formClassUid) throws ICCTException
    {
        _invoke("createEintForm", name, description, formTypeUid, externalAttributeUids, dataSourceNames, dataSourceValueNames, constantValues, dataItemFlags, formUid, formClassUid);
    }

    /**
     * Form type uids and their class uids arrive in two separate sequence holders, both filled by
     * this one invocation.
     */
    public void getEintFormTypes(uidSeqValue_uHolder formTypeUidHolder, uidSeqValue_uHolder formTypeClassUidHolder) throws ICCTException
    {
        _invoke("getEintFormTypes", formTypeUidHolder, formTypeClassUidHolder);
    }

    public void getObjectMappings(byte[] externalItemIdKey, uidSeqValue_uHolder mappingUidHolder, uidSeqValue_uHolder mappingClassUidHolder) throws ICCTException
    {
        _invoke("getObjectMappings", externalItemIdKey, mappingUidHolder, mappingClassUidHolder);
    }

    public void relateSavedQueryToFormType(byte[] externalItemIdKey, byte[] savedQueryKey, uidValue_uHolder externalIdObjectUid, uidValue_uHolder externalIdOjectClassUid) throws ICCTException
    {
        _invoke("relateSavedQueryToFormType", externalItemIdKey, savedQueryKey, externalIdObjectUid, externalIdOjectClassUid);
    }

    public void getSavedQuery(byte[] externalItemIdKey, uidValue_uHolder savedQueryUidHolder, uidValue_uHolder savedQueryClassUidHolder) throws ICCTException
    {
        _invoke("getSavedQuery", externalItemIdKey, savedQueryUidHolder, savedQueryClassUidHolder);
    }

    /**
     * primaryKeyNames and primaryKeyValues are separate arrays, and the proxy does not check that
     * they have equal length. Log messages come back as text in logMsgs alongside the two uid
     * sequences.
     */
    public void importExternalData(byte[] formTypeUid, byte[][] primaryKeyNames, byte[][] primaryKeyValues, uidSeqValue_uHolder externalItemIdObjectUid, uidSeqValue_uHolder externalItemIdOjectClassUid, stringSeqValue_uHolder logMsgs) throws ICCTException
    {
        _invoke("importExternalData", formTypeUid, primaryKeyNames, primaryKeyValues, externalItemIdObjectUid, externalItemIdOjectClassUid, logMsgs);
    }

    /**
     * Name, user name, password and connect string all travel as byte arrays in this fixed order.
     * With no holder and a void return, success shows only as a return without an exception.
     */
    public void getConnection(byte[] name, byte[] userName, byte[] password, byte[] connectString) throws ICCTException
    {
        _invoke("getConnection", name, userName, password, connectString);
    }

    /**
     * The first argument here is called name rather than adapterName, but the four-argument shape
     * matches the other adapter calls.
     */
    public void closeConnection(byte[] name, byte[] uid, byte[] secondUid, byte[] thirdUid) throws ICCTException
    {
        _invoke("closeConnection", name, uid, secondUid, thirdUid);
    }

    public void getDataSourceNames(byte[] name, stringSeq_tHolder dsNamesHolder) throws ICCTException
    {
        _invoke("getDataSourceNames", name, dsNamesHolder);
    }

    /**
     * There is no holder, so this call yields only a normal return or an exception.
     */
    public void getDsAdapter(byte[] name) throws ICCTException
    {
        _invoke("getDsAdapter", name);
    }

    public void getMetaData(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid) throws ICCTException
    {
        _invoke("getMetaData", adapterName, uid, secondUid, thirdUid);
    }

    /**
     * After the four leading adapter arguments, catalog, schemaPattern, tableNamePattern and types
     * follow the argument order of JDBC's DatabaseMetaData.getTables. Table names come back as
     * strings.
     */
    public void getTables(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid, byte[] catalog, byte[] schemaPattern, byte[] tableNamePattern, byte[][] types, stringSeq_tHolder tableNamesHolder) throws ICCTException
    {
        _invoke("getTables", adapterName, uid, secondUid, thirdUid, catalog, schemaPattern, tableNamePattern, types, tableNamesHolder);
    }

    /**
     * unique and approximate appear in the same order as the two booleans of
     * DatabaseMetaData.getIndexInfo, and only index names come back.
     */
    public void getIndexInfo(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid, byte[] catalog, byte[] schema, byte[] table, boolean unique, boolean approximate, stringSeq_tHolder indexNamesHolder) throws ICCTException
    {
        _invoke("getIndexInfo", adapterName, uid, secondUid, thirdUid, catalog, schema, table, unique, approximate, indexNamesHolder);
    }

    /**
     * One call fills three holders: column names as strings, and column types and sizes as long
     * sequences.
     */
    public void getColumns(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid, byte[] catalog, byte[] schema, byte[] table, byte[] column, stringSeq_tHolder columnNamesHolder, longSeqValue_uHolder columnTypesHolder, longSeqValue_uHolder columnSizesHolder) throws ICCTException
    {
        _invoke("getColumns", adapterName, uid, secondUid, thirdUid, catalog, schema, table, column, columnNamesHolder, columnTypesHolder, columnSizesHolder);
    }

    public void closeStatement(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid) throws ICCTException
    {
        _invoke("closeStatement", adapterName, uid, secondUid, thirdUid);
    }

    /**
     * The SQL text is sent as bytes and no holder is given, so this call itself returns no rows.
     */
    public void executeQuery(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid, byte[] sqlStatement) throws ICCTException
    {
        _invoke("executeQuery", adapterName, uid, secondUid, thirdUid, sqlStatement);
    }

    public void closeQueryResultSet(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid) throws ICCTException
    {
        _invoke("closeQueryResultSet", adapterName, uid, secondUid, thirdUid);
    }

    public void getRowDataAsString(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid, stringSeq_tHolder rowsHolder) throws ICCTException
    {
        _invoke("getRowDataAsString", adapterName, uid, secondUid, thirdUid, rowsHolder);
    }

    /**
     * Result-set metadata arrives in four holders from one invocation: table and column names as
     * strings, and column types and sizes as long sequences.
     */
    public void getQrsMetaData(byte[] adapterName, byte[] uid, byte[] secondUid, byte[] thirdUid, stringSeq_tHolder tableNamesHolder, stringSeq_tHolder columnNamesHolder, longSeqValue_uHolder columnTypesHolder, longSeqValue_uHolder columnSizesHolder) throws ICCTException
    {
        _invoke("getQrsMetaData", adapterName, uid, secondUid, thirdUid, tableNamesHolder, columnNamesHolder, columnTypesHolder, columnSizesHolder);
    }

}
