package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/**
 * A tool bar for the Query Builder application.  This class does nothing.
 */
public class QueryBuilderApplicationToolBar
    extends AbstractAIFUIApplicationToolBar
{
   /**
    * The class constructor for QueryBuilderApplicationToolBar created for the given
    * <I>app</I> application.
    * @param app  The <B>QueryBuilderApplication</B> application.
    */
    public QueryBuilderApplicationToolBar(QueryBuilderApplication app)
    {
        // This class adds no tools of its own; whatever the bar shows comes from the base
        // constructor.
        super(app);
    }
}
