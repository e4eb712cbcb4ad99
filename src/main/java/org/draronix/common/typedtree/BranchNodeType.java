package org.draronix.common.typedtree;

/**
 * A node type whose value is a nested branch node of model T.
 */
public class BranchNodeType<P,T extends BranchNodeMetaModel> implements INodeType<P,T>
{
	public BranchNodeType(Class<T> modelClass)
	{
		this.modelClass = modelClass;
	}
	
	private Class<T> modelClass = null;
	
	public Class<T> getModelClass()
	{
		return this.modelClass;
	}
}
