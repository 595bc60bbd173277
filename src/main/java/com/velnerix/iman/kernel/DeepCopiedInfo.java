/*
 * Records a component together with two tag arrays for deep copy types and their sub-types, and
 * resolves them into components through the held manager. getComponents passes both arrays
 * unchanged to getAccessibleComponents, so it needs the manager from the four-argument
 * constructor, since no setter exists.
 */
package com.velnerix.iman.kernel;

public class DeepCopiedInfo {
	/**
	 * Manager of the components; without it no components can be retrieved.
	 */
	protected IMANComponentManager manager;
	protected IMANComponent component;
	/**
	 * Types of deep copy
	 */
	protected int[] typeTags;
	protected int[] typeTypetags;

	public DeepCopiedInfo() {
	}

	public DeepCopiedInfo(IMANComponentManager m, IMANComponent w, int[] dcTags, int[] dcSubTags) {
		manager = m;
		component = w;
		typeTags = dcTags;
		typeTypetags = dcSubTags;
	}

	protected IMANComponentManager getComponentManager() {
		return manager;
	}

	protected IMANComponent getComponent() {
		return component;
	}

	protected int[] getTypeTags() {
		return typeTags;
	}

	protected int[] getTypeTypeTags() {
		return typeTypetags;
	}

	protected IMANComponent[] getComponents() {
		return manager.getAccessibleComponents(typeTags, typeTypetags);
	}
}
