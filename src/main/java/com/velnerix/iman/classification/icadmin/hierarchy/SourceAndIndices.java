package com.velnerix.iman.classification.icadmin.hierarchy;

import java.io.Serializable;

/**
 * Serializable pair of a source type, UNMAPPED or MAPPED, and the indices taken from that source.
 */
class SourceAndIndices implements Serializable
{
    int m_sourceType = 0;
    static final int UNMAPPED = 1;
    static final int MAPPED = 2;
    int [] m_indices = null;
    
    SourceAndIndices(int sourceType, int [] indices)
    {
        m_sourceType = sourceType;
        // A null array becomes an empty one, so getIndices never returns null.
        m_indices = (null != indices) ? indices : new int[0];
    }
    int getSourceType()
    {
        return m_sourceType;
    }
    int getIndex()
    {
        // -1 unless there is exactly one index.
        int index = -1;
        if (1 == m_indices.length)
        {
            index = m_indices[0];
        }
        return index;
    }
    int [] getIndices()
    {
        return m_indices;
    }
}
