package com.velnerix.aif.kernel;

import java.util.Hashtable;

/**
 * A component a session holds: an object with a key, a type, properties and children.
 */
public interface InterfaceAIFComponent
{
    public Object getKey();

    public String getType();

    public AbstractAIFSession getSession();

    public String getProperty(String name) throws Exception;

    public String[] getProperties(String[] names) throws Exception;

    public Hashtable getProperties() throws Exception;

    public void setCacheMode(int mode);

    public String getObjectString();

    public String getWebURL() throws Exception;

    public AIFComponentContext[] getChildren() throws Exception;

    public int getChildrenCount() throws Exception;
}
