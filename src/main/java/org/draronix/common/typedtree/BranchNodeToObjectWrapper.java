package org.draronix.common.typedtree;

import java.util.function.BiFunction;

/**
 * The base of every bow: a view over a branch node. The bow registers itself with its node, and
 * the node hands it on from getBow.
 */
public class BranchNodeToObjectWrapper
{
	public BranchNodeToObjectWrapper(BranchNode<?,?> branchNode, BranchNodeToObjectWrapper parent)
	{
		this.branchNode = branchNode;
		this.__parent = parent;
		branchNode.setBow(this);
	}
	
	protected BranchNodeToObjectWrapper __parent = null;
	private BranchNode<?,?> branchNode = null;
	
	public BranchNodeMetaModel getModel()
	{
		return this.branchNode.getModel();
	}
	
	public BranchNode<?,?> getWrappedBranchNode()
	{
		return this.branchNode;
	}
	
	protected Object getLeafNodeValue(NodeField nodeField)
	{
		return this.branchNode.getValue(nodeField.getNodeTypeIndex());
	}
	
	protected void setLeafNodeValue(NodeField nodeField, Object value)
	{
		this.branchNode.setValue(nodeField.getNodeTypeIndex(), value);
	}
	
	/**
	 * Returns null while there is no nested node for the field.
	 */
	protected BranchNode<?,?> getBranchNode(NodeField nodeField)
	{
		return (BranchNode<?,?>)this.branchNode.getValue(nodeField.getNodeTypeIndex());
	}
	
	protected BranchNode<?,?> createBranchNode(NodeField nodeField)
	{
		return this.branchNode.create(nodeField.getNodeTypeIndex());
	}
	
	/**
	 * Called by a nested node that needs a bow. The base has no typed bow for any node type.
	 */
	@SuppressWarnings("rawtypes")
	protected BranchNodeToObjectWrapper createNestedBow(int nodeTypeIndex, INodeType nodeType, BranchNode branchNode)
	{
		return null;
	}
	
	/**
	 * Called when the wrapped node is disposed. Drops the bow's references.
	 */
	protected void dispose()
	{
		this.__parent = null;
		this.branchNode = null;
	}
	
	/**
	 * A node type together with its index in the model.
	 */
	@SuppressWarnings("rawtypes")
	protected static class NodeField
	{
		public NodeField(int nodeTypeIndex, INodeType nodeType)
		{
			this.nodeTypeIndex = nodeTypeIndex;
			this.nodeType = nodeType;
		}
		
		private int nodeTypeIndex = 0;
		private INodeType nodeType = null;
		
		public int getNodeTypeIndex()
		{
			return this.nodeTypeIndex;
		}
		
		public INodeType getNodeType()
		{
			return this.nodeType;
		}
	}
	
	/**
	 * The factory of the nested bows of one field: it takes the nested node and the parent bow.
	 */
	@SuppressWarnings("rawtypes")
	protected static class NestedBowFactoryCache
	{
		public NestedBowFactoryCache(NodeField nodeField, BiFunction<BranchNode,BranchNodeToObjectWrapper,BranchNodeToObjectWrapper> factory)
		{
			this.nodeField = nodeField;
			this.factory = factory;
		}
		
		private NodeField nodeField = null;
		private BiFunction<BranchNode,BranchNodeToObjectWrapper,BranchNodeToObjectWrapper> factory = null;
		
		public NodeField getNodeField()
		{
			return this.nodeField;
		}
		
		public BiFunction<BranchNode,BranchNodeToObjectWrapper,BranchNodeToObjectWrapper> getFactory()
		{
			return this.factory;
		}
	}
}
