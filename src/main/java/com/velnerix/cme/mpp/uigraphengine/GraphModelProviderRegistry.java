package com.velnerix.cme.mpp.uigraphengine;

import java.util.ArrayList;
import java.util.List;

/**
 * The graph model providers known to the graph editor, in the order they were added; new
 * documents are made by the first.
 */
public class GraphModelProviderRegistry
{
	protected static List providers = new ArrayList();

	public static void addGraphModelProvider(GraphModelProvider provider)
	{
		providers.add(provider);
	}

	public static GraphModelProvider[] getGraphModelProviders()
	{
		return (GraphModelProvider[]) providers.toArray(new GraphModelProvider[providers.size()]);
	}
}
