/*
 * Holds one ArrayOfXMLParameterContainer return value as a bean property exposed through getReturn
 * and setReturn.
 */
package com.velnerix.iman.commands.newproxylink;

public class processIntegrationMessageResponse {
    /**
     * Stays null until setReturn is called.
     */
    ArrayOfXMLParameterContainer _pReturn;

    public ArrayOfXMLParameterContainer getReturn() { return _pReturn; }
    public void setReturn(ArrayOfXMLParameterContainer pReturn) { _pReturn = pReturn; }
}
