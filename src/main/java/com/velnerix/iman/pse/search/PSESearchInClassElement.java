package com.velnerix.iman.pse.search;

/**
 * A classification class a search is restricted to: its id, which the search engine is given,
 * and its name, which the criteria panel shows.
 */
public class PSESearchInClassElement
{
    private String classId;
    private String className;

    public PSESearchInClassElement(String classId, String className)
    {
        this.classId = classId;
        this.className = className;
    }

    public String getClassId()
    {
        return classId;
    }

    public String getClassName()
    {
        return className;
    }
}
