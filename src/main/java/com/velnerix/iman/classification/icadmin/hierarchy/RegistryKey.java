/*
 * Looks up registry strings and icons under a settable key prefix by reusing two buffers: each
 * lookup appends the key, reads the registry, then cuts the buffers back to the saved prefix
 * lengths.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

class RegistryKey
{
    protected StringBuffer m_prefix = new StringBuffer();
    int m_length = 0;
    protected StringBuffer m_errorPrefix = new StringBuffer();
    int m_errorLength = 0;
    protected Registry m_registry = null;

    public RegistryKey(String prefix, Registry r)
    {
        m_registry = (null != r) ? r : Registry.getRegistry(this);
        setPrefix(prefix);
    }
    public String getRegistryString(String key)
    {
        // Prefix "attr." and key "name" read "attr.name", with "!!!attr.name" as the default when
        // the key is absent.
        String value = m_registry.getString(m_prefix.append(key).toString(),
                                            m_errorPrefix.append(key).toString());
        m_prefix.setLength(m_length);
        m_errorPrefix.setLength(m_errorLength);
        return value;
    }

    public ImageIcon getRegistryImageIcon(String key)
    {
        // Icons are looked up with no default.
        ImageIcon value = m_registry.getImageIcon(
            m_prefix.append(key).toString());
        m_prefix.setLength(m_length);
        return value;
    }

    public void setPrefix(String prefix)
    {
        // A null prefix is treated as empty, giving a bare "!!!" error prefix.
        if (null == prefix) prefix = "";
        m_prefix.setLength(0);
        m_prefix.append(prefix);
        m_length = m_prefix.length();
        m_errorPrefix.setLength(0);
        m_errorPrefix.append("!!!").append(prefix);
        m_errorLength = m_errorPrefix.length();
    }
}
