/*
 * Declares the calls an adaptor provides: session handling, locating an item with results sent to
 * an ItemSelectionListener, and loading an item by reference string.
 */
package com.velnerix.cme.adaptor;

public interface InterfaceAdaptor
{
    /**
     * Objective value that makes AppOSAdaptor add a .wpp filter to its file chooser.
     */
    public static final String WPP_LOAD_WPP = "WPP_load_wpp";
    public static final String WPP_LOAD_RESOURCE = "WPP_load_resource";

    public String[] newSession(Object data) throws AdaptorException;

    public String[] openSession(String mode) throws AdaptorException;

    public boolean commit(String errMsg) throws AdaptorException;

    public boolean deleteSession() throws AdaptorException;

    public String saveSession() throws AdaptorException;

    public AdaptorLocateItem locateItem(String objective, ItemSelectionListener consumer) throws AdaptorException;

    public String[] loadItem(String ERS, String objective) throws AdaptorException;

    public String[] askOccTypes() throws AdaptorException;

    public AdaptorException[] askHandledErrors();
}
