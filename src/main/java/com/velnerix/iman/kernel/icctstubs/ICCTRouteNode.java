/*
 * Remote route-node operations: creating a node against a BOM uid, reading its name, setting and
 * reading a three-value position, and listing segments and routes for a node. Each operation is
 * passed by name to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteNode: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteNode extends ICCT
{
    public void createRouteNode(byte[] name, byte[] bomUid, byteSeq_tHolder newUid, byteSeq_tHolder newClass) throws ICCTException
    {
        _invoke("createRouteNode", name, bomUid, newUid, newClass);
    }

    public void askNodeName(byte[] nodeUid, stringValue_uHolder name) throws ICCTException
    {
        _invoke("askNodeName", nodeUid, name);
    }

    /**
     * The three doubles go to _invoke in parameter order, and nothing here checks their range.
     */
    public void setNodePosition(byte[] nodeUid, double value, double secondValue, double nodePosition) throws ICCTException
    {
        _invoke("setNodePosition", nodeUid, value, secondValue, nodePosition);
    }

    /**
     * All three DoubleHolders must exist before the call, which has no return value of its own.
     */
    public void askNodePosition(byte[] nodeUid, DoubleHolder value, DoubleHolder secondValue, DoubleHolder thirdValue) throws ICCTException
    {
        _invoke("askNodePosition", nodeUid, value, secondValue, thirdValue);
    }

    /**
     * Has the same argument shape as listRoutes; only the operation name differs.
     */
    public void listSegments(byte[] nodeUid, uidSeq_tHolder segments, uidSeq_tHolder classNames) throws ICCTException
    {
        _invoke("listSegments", nodeUid, segments, classNames);
    }

    public void listRoutes(byte[] nodeUid, uidSeq_tHolder routes, uidSeq_tHolder classNames) throws ICCTException
    {
        _invoke("listRoutes", nodeUid, routes, classNames);
    }

}
