package org.draronix.common.typedtree;

/**
 * The model of a tree. Its node types are the root types that it offers.
 */
public class TypedTreeMetaModel extends BranchNodeMetaModel
{
	/**
	 * A branch node with no parent, made from one of the tree's root types.
	 */
	public static class RootBranchNode<R extends TypedTreeMetaModel,T extends BranchNodeMetaModel> extends BranchNode<R,T>
	{
		public RootBranchNode(BranchNodeType<R,T> nodeType)
		{
			super(null, nodeType);
		}
	}
}
