package com.velnerix.cme.adaptor;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
*    This class provides common helper methods used by the adaptors. <BR>
*    All the methods of this class have package access only. <BR>
*/

class AdaptorCommonMthds 
{
    /**
    *    Returns the Text data contained in the text node of the childNodeTagName
    *
    *  @param        rootNode
    *                    Node being searched for the "child Node with given tagname"
    *  @param        childNodeTagName
    *                    Name of the tag of the "child node with the Text data"
    *    @return          java.lang.String
    *                    The required Text Data
    */
    static String getChildNodeText(Element rootNode, String childNodeTagName)
    {
        // An empty string, never null, is returned for a null root or when the first match has no
        // text child.
        String result ="";
        if(rootNode==null)
            return result;
        // getElementsByTagName matches descendants at any depth in document order, so the first
        // match may be nested below a direct child.
        NodeList resultNodeList = rootNode.getElementsByTagName(childNodeTagName);
        if(resultNodeList!=null)
        {
            if(resultNodeList.item(0)!=null)
                result = getXMLNodeText(resultNodeList.item(0));
        }
        return result;
    }
    
    /**
    *    Returns the Text data contained in the text node of the given Node
    *
    *  @param        resultNode
    *                    Node whose first text child holds the Text data
    *    @return          java.lang.String
    *                    The required Text Data
    */
    static String getXMLNodeText(Node resultNode)
    {
        String result ="";
        if(resultNode==null)
            return result;
        // Only the first text child is read; text split across several text nodes, CDATA or nested
        // elements is not joined. For <a>x<b/>y</a> the result is "x".
        NodeList textNodeList = resultNode.getChildNodes();
        for(int i=0;i<textNodeList.getLength();i++)
        {
            Node textNode = textNodeList.item(i);
            if(textNode.getNodeType() == textNode.TEXT_NODE)
            {
                result = textNode.getNodeValue();
                break;
            }
        }
        return result;
    }

    /**
    *    Sets the Text data provided in the input to the text node of the childNodeTagName
    *
    *  @param        docRef
    *                    Document object to perform Document Object Model (DOM) based operations
    *  @param        rootNode
    *                    Root Node which contains the "child Node with given tagname"
    *  @param        childNodeTagName
    *                    Name of the tag of the "child node where the Text data is to be set"
    *  @param        textData
    *                    Text Data to be set to the "child node"
    */
    static void setChildNodeText(Document docRef, Element rootNode,
                            String childNodeTagName, String textData)
    {
        // A null root or a missing tag is ignored and no element is created.
        if(rootNode==null)
            return;
        NodeList resultNodeList = rootNode.getElementsByTagName(childNodeTagName);
        if(resultNodeList!=null)
        {
            if(resultNodeList.item(0)!=null)
                setXMLNodeText(docRef, resultNodeList.item(0),textData);
        }
    }
    
    /**
    *    Sets the Text data provided to the text node of the given resultNode
    *
    *  @param        docRef
    *                    Document object to perform Document Object Model (DOM) based operations
    *  @param        resultNode
    *                    Root Node which contains the text node to be set
    *  @param        textData
    *                    Text data which has to be set for the given result node
    */
    static void setXMLNodeText(Document docRef, Node resultNode, String textData)
    {
        if(resultNode==null)
            return;
        // The first text child is overwritten and later text children are left as they are. With
        // no text child a new one is appended, so docRef must be the node's owner document.
        NodeList textNodeList = resultNode.getChildNodes();
        for(int i=0;i<textNodeList.getLength();i++)
        {
            Node textNode = textNodeList.item(i);
            if(textNode.getNodeType() == textNode.TEXT_NODE)
            {
                textNode.setNodeValue(textData);
                return;
            }
        }
        resultNode.appendChild(docRef.createTextNode(textData));
        return;
    }
    
    /**
    *    Returns the first childNode with the given tagName of the given rootNode
    *
    *  @param        tagName
    *                    tag name of the child whose node is required
    *  @param        rootNode
    *                    root node whose first child's node is required
    *    @return        Node
    *                    the first Node with the given tagname of the given rootNode.
    */
    static Node getFirstChildByTagName( Element rootNode, String
    tagName )
    {
        // rootNode must not be null. Returns null rather than throwing when nothing matches.
        NodeList nodeList = rootNode.getElementsByTagName( tagName );
        if( nodeList != null && nodeList.getLength() > 0)
        {
            return nodeList.item(0);
        }
        else
            return null;
    }
    
    /**
    *    Parses the given Extended Reference String (ERS) and returns the
    *    ItemId part of the ERS.
    *
    *  @param        eRefString
    *                    Extended Reference String to be parsed.
    *    @return        java.lang.String
    *                    ItemId part of the Extended Reference String
    */
    static String getItemIDFromERS(String eRefString)
    {
        // ERS fields are separated by '%' as itemID%dsType%nrType%nrFile. StringTokenizer skips
        // empty fields, so in "A%%T%F" the token at index 1 is "T" and later fields shift down.
        StringTokenizer stknr = new StringTokenizer(eRefString,"%");
        int count = 0;
        boolean done = false;
        String token = "";
        // Stops as soon as token index 0 is read; a string with no tokens gives "".
        while(stknr.hasMoreTokens()&&(!done))
        {
            token = stknr.nextToken();
            if(count == 0)
            {
            done = true;
            }
            count++;
        }
        if(done)
            return token;
        else
            return "";

    }
    /**
    *    Parses the given Extended Reference String (ERS) and returns the
    *    Dataset Type part of the ERS.
    *
    *  @param        eRefString
    *                    Extended Reference String passed to us by 
    *                                the invoking program of the adaptor, to get the dataset type required. 
    *    @return        java.lang.String
    *                    Dataset Type part of the Extended Reference String
    */
    static String getDSTypeFromERS(String eRefString)
    {
        // Index 1: "A%D%T%F" gives "D", and "A%%%" gives "".
        StringTokenizer stknr = new StringTokenizer(eRefString,"%");
        int count = 0;
        boolean done = false;
        String token = "";
        while(stknr.hasMoreTokens()&&(!done))
        {
            token = stknr.nextToken();
            if(count == 1)
            {
            done = true;
            }
            count++;
        }
        if(done)
            return token;
        else
            return "";

    }
    /**
    *    Parses the given Extended Reference String (ERS) and returns the
    *    Named Ref Type part of the ERS.
    *
    *  @param        eRefString
    *                    Extended Reference String passed to us by 
    *                                the invoking program of the adaptor, to get the nameref type required. 
    *    @return        java.lang.String
    *                    NamedReference Object Type part of the Extended Reference String
    */
    static String getNRTypeFromERS(String eRefString)
    {
        // Index 2, the named reference type; "" when fewer than three non-empty fields exist.
        StringTokenizer stknr = new StringTokenizer(eRefString,"%");
        int count = 0;
        boolean done = false;
        String token = "";
        while(stknr.hasMoreTokens()&&(!done))
        {
            token = stknr.nextToken();
            if(count == 2)
            {
            done = true;
            }
            count++;
        }
        if(done)
            return token;
        else
            return "";

    }
    /**
    *    Parses the given Extended Reference String (ERS) and returns the
    *    Named Ref File part of the ERS.
    *
    *  @param        eRefString
    *                    Extended Reference String passed to us by
    *                                the invoking program of the adaptor, to get the nameref file name required. 
    *    @return        java.lang.String
    *                    NamedReference File Name part of the Extended Reference String
    */
    static String getNRFileFromERS(String eRefString)
    {
        // Index 3, the named reference file; a file name containing '%' is cut at the first '%'.
        StringTokenizer stknr = new StringTokenizer(eRefString,"%");
        int count = 0;
        boolean done = false;
        String token = "";
        while(stknr.hasMoreTokens()&&(!done))
        {
            token = stknr.nextToken();
            if(count == 3)
            {
            done = true;
            }
            count++;
        }
        if(done)
            return token;
        else
            return "";

    }
    /**
    *    Forms the Extended Reference String from the itemID, dataset type,
    *    named reference type and named reference file.
    *
    *  @param        itemID
    *                    ItemID to be used in the formation of Extended Reference String
    *    @param        dsType
    *                    DatasetType to be used in the formation of Extended Reference String
    *  @param        nrtype
    *                    NamedReference ObjectType to be used in the formation 
    *                                of Extended Reference String
    *   @param        nrfile
    *                    NamedReference File name to be used in the formation 
    *                                of Extended Reference String
    *
    *    @return        java.lang.String ERS
    *                    Extended Reference String
    */
    static String createERS(String itemID, String dsType,  String nrtype, String nrfile)
    {
        // Null arguments become the text "null" by concatenation, and values must not contain '%'
        // or the getters above split them. Example: ("A","D","T","F") gives "A%D%T%F".
        return(itemID + "%" + dsType + "%"+ nrtype+"%"+ nrfile);
    }
}
