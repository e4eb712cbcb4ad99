package org.draronix.common.typedtree;

/**
 * A node of a typed tree. P is the model of the parent node, T the node's own model. Leaf values
 * and nested nodes are held by the index of their node type in the model.
 */
public class BranchNode<P extends BranchNodeMetaModel,T extends BranchNodeMetaModel>
{
	protected BranchNode(BranchNode<?,P> parentNode, BranchNodeType<P,T> nodeType)
	{
		this.parentNode = parentNode;
		this.nodeType = nodeType;
		this.model = BranchNodeMetaModel.getInstance(nodeType.getModelClass());
		this.values = new Object[this.model.getNodeTypeList().size()];
	}
	
	private BranchNode<?,P> parentNode = null;
	private BranchNodeType<P,T> nodeType = null;
	private T model = null;
	private Object[] values = null;
	private BranchNodeToObjectWrapper bow = null;
	
	public BranchNode<?,P> getParentNode()
	{
		return this.parentNode;
	}
	
	public BranchNodeType<P,T> getNodeType()
	{
		return this.nodeType;
	}
	
	public T getModel()
	{
		return this.model;
	}
	
	/**
	 * A node without a bow gets one from its parent node's bow, if that bow has one for its type.
	 */
	public BranchNodeToObjectWrapper getBow()
	{
		if(this.bow == null && this.parentNode != null && this.parentNode.getBow() != null)
		{
			this.bow = this.parentNode.getBow().createNestedBow(this.parentNode.indexOf(this.nodeType), this.nodeType, this);
		}
		return this.bow;
	}
	
	void setBow(BranchNodeToObjectWrapper bow)
	{
		this.bow = bow;
	}
	
	@SuppressWarnings("unchecked")
	public <X> X getValue(LeafNodeType<T,X> nodeType)
	{
		return (X)this.getValue(this.indexOf(nodeType));
	}
	
	public <X> void setValue(LeafNodeType<T,X> nodeType, X value)
	{
		this.setValue(this.indexOf(nodeType), value);
	}
	
	/**
	 * Returns null while there is no nested node of that type.
	 */
	@SuppressWarnings("unchecked")
	public <X extends BranchNodeMetaModel> BranchNode<T,X> get(BranchNodeType<T,X> nodeType)
	{
		return (BranchNode<T,X>)this.getValue(this.indexOf(nodeType));
	}
	
	/**
	 * Puts a new empty nested node in place of the old one, which is disposed.
	 */
	public <X extends BranchNodeMetaModel> BranchNode<T,X> create(BranchNodeType<T,X> nodeType)
	{
		BranchNode<T,X> nested = new BranchNode<>(this, nodeType);
		this.setValue(this.indexOf(nodeType), nested);
		return nested;
	}
	
	/**
	 * Deep copy of the other node's values and nested nodes into this one.
	 */
	public void copyFrom(BranchNode<?,?> other)
	{
		for(int i = 0; i < this.values.length; i++)
		{
			if(other.values[i] instanceof BranchNode)
			{
				this.create(i).copyFrom((BranchNode<?,?>)other.values[i]);
			}
			else
			{
				this.setValue(i, other.values[i]);
			}
		}
	}
	
	Object getValue(int index)
	{
		return this.values[index];
	}
	
	void setValue(int index, Object value)
	{
		if(this.values[index] instanceof BranchNode)
		{
			((BranchNode<?,?>)this.values[index]).dispose();
		}
		this.values[index] = value;
	}
	
	@SuppressWarnings("unchecked")
	BranchNode<T,?> create(int index)
	{
		return this.create((BranchNodeType<T,?>)this.model.getNodeTypeList().get(index));
	}
	
	/**
	 * Disposes the nested nodes, then the bow.
	 */
	void dispose()
	{
		for(Object value : this.values)
		{
			if(value instanceof BranchNode)
			{
				((BranchNode<?,?>)value).dispose();
			}
		}
		if(this.bow != null)
		{
			this.bow.dispose();
		}
	}
	
	private int indexOf(INodeType<T,?> nodeType)
	{
		return this.model.getNodeTypeIndexByClass().get(nodeType);
	}
}
