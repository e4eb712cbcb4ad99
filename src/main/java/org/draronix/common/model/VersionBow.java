/*
 * Wraps a branch node of VersionNodeType and exposes its three Integer leaves, major, minor and
 * service, as getters and fluent setters that go through the base class's leaf value methods. Its
 * NodeField templates come from a factory cached per model class in a static synchronized map and
 * are copied into instance fields in the constructor. The type registers no branch children, so
 * createNestedBow checks the parent and then always defers to the base class.
 */
package org.draronix.common.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.draronix.common.typedtree.BranchNode;
import org.draronix.common.typedtree.BranchNodeMetaModel;
import org.draronix.common.typedtree.BranchNodeToObjectWrapper;
import org.draronix.common.typedtree.INodeType;

public class VersionBow<P extends BranchNodeToObjectWrapper> extends BranchNodeToObjectWrapper
{
	public VersionBow(BranchNode<?,? extends VersionNodeType> branchNode, BranchNodeToObjectWrapper parent)
	{
		super(branchNode, parent);
		
		// The factory is reused per model runtime class, so the templates are normally built once
		// per model; the get and the put are separate calls.
		this.fieldFactory_org_draronix_common_model__VersionBow = FIELD_FACTORIES_org_draronix_common_model__VersionBow.get(super.getModel().getClass());
		
		if(this.fieldFactory_org_draronix_common_model__VersionBow == null)
		{
			this.fieldFactory_org_draronix_common_model__VersionBow = new FieldFactory_org_draronix_common_model__VersionBow(super.getModel());
			FIELD_FACTORIES_org_draronix_common_model__VersionBow.put(super.getModel().getClass(),this.fieldFactory_org_draronix_common_model__VersionBow);
		}
		
		// The indexes match the factory constructor: 0 is major, 1 is minor, 2 is service.
		NodeField[] nodeFieldTemplates = this.fieldFactory_org_draronix_common_model__VersionBow.getNodeFieldTemplates();
		this._nodeField_major = nodeFieldTemplates[0];
		this._nodeField_minor = nodeFieldTemplates[1];
		this._nodeField_service = nodeFieldTemplates[2];
	}
		
	private static final Map<Class,FieldFactory_org_draronix_common_model__VersionBow> FIELD_FACTORIES_org_draronix_common_model__VersionBow = Collections.synchronizedMap(new HashMap<>());
	private FieldFactory_org_draronix_common_model__VersionBow fieldFactory_org_draronix_common_model__VersionBow = null;
	
	private NodeField _nodeField_major = null;
	private NodeField _nodeField_minor = null;
	private NodeField _nodeField_service = null;
	
	/**
	 * Unchecked cast of the stored parent, which may be null when the bow was constructed without
	 * one.
	 */
	@SuppressWarnings("unchecked")
	public P getParent()
	{
		return (P)this.__parent;
	}
	
	/**
	 * Runs the base dispose first, then drops this instance's references to the shared factory and
	 * templates.
	 */
	@Override
	protected void dispose() 
	{
		super.dispose();
		this.fieldFactory_org_draronix_common_model__VersionBow = null;
		
		this._nodeField_major = null;
		this._nodeField_minor = null;
		this._nodeField_service = null;
	}
	
	public Integer getMajor()
	{
		return (Integer)super.getLeafNodeValue(_nodeField_major);
	}
	
	public VersionBow<P> setMajor(Integer major)
	{
		super.setLeafNodeValue(_nodeField_major, major);
		return this;
	}
	
	
	public Integer getMinor()
	{
		return (Integer)super.getLeafNodeValue(_nodeField_minor);
	}
	
	public VersionBow<P> setMinor(Integer minor)
	{
		super.setLeafNodeValue(_nodeField_minor, minor);
		return this;
	}
	
	
	public Integer getService()
	{
		return (Integer)super.getLeafNodeValue(_nodeField_service);
	}
	
	public VersionBow<P> setService(Integer service)
	{
		super.setLeafNodeValue(_nodeField_service, service);
		return this;
	}
	
	/**
	 * Every entry in the factory table is null, so after the parent check any node type index ends
	 * in the base implementation.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected BranchNodeToObjectWrapper createNestedBow(int nodeTypeIndex, INodeType nodeType, @SuppressWarnings("rawtypes") BranchNode branchNode) 
	{
		if(branchNode.getParentNode().getBow() != this)
		{
			throw new IllegalStateException("parent bow is wrong");
		}
		
		BranchNodeToObjectWrapper nestedBow = this.fieldFactory_org_draronix_common_model__VersionBow.createNestedBow(nodeTypeIndex, nodeType, branchNode);
		
		if(nestedBow == null)
		{
			return super.createNestedBow(nodeTypeIndex, nodeType, branchNode);
		}
		
		return nestedBow;
	}
	
	/**
	 * Unchecked cast of this to P with no runtime check here, since P erases to
	 * BranchNodeToObjectWrapper.
	 */
	@SuppressWarnings({ "unchecked" })
	public P restoreType()
	{
		return (P)this;
	}

	/**
	 * Delegates the copy to the wrapped branch nodes and accepts a VersionBow with any parent
	 * type.
	 */
	public VersionBow<P> copyFrom(VersionBow<?> bow)
	{
		super.getWrappedBranchNode().copyFrom(bow.getWrappedBranchNode());
		return this;
	}
	
	private static class FieldFactory_org_draronix_common_model__VersionBow
	{
		private FieldFactory_org_draronix_common_model__VersionBow(BranchNodeMetaModel model)
		{
			this.model = model;
			this.nodeFieldTemplates = new NodeField[3];
			nodeFieldTemplates[0] = new NodeField(model.getNodeTypeIndexByClass().get(VersionNodeType.major),VersionNodeType.major);
			nodeFieldTemplates[1] = new NodeField(model.getNodeTypeIndexByClass().get(VersionNodeType.minor),VersionNodeType.minor);
			nodeFieldTemplates[2] = new NodeField(model.getNodeTypeIndexByClass().get(VersionNodeType.service),VersionNodeType.service);
			// Sized to the model's node type count so that lookups by any index stay in bounds,
			// but left empty because version nodes have no branch children.
			this.nestedBeanFactories = new NestedBowFactoryCache[model.getNodeTypeList().size()];
			for(int i = 0; i < nestedBeanFactories.length; i++)
			{
				nestedBeanFactories[i] = null;
			}
		}
		
		private BranchNodeMetaModel model = null;
		private NodeField[] nodeFieldTemplates = null;
		private NestedBowFactoryCache[] nestedBeanFactories = null;
		
		@SuppressWarnings("rawtypes")
		private BranchNodeToObjectWrapper createNestedBow(int nodeTypeIndex, INodeType nodeType, @SuppressWarnings("rawtypes") BranchNode branchNode) 
		{
			NestedBowFactoryCache factory = this.nestedBeanFactories[nodeTypeIndex];
			if(factory == null)
			{
				return null;
			}
			if(factory.getNodeField().getNodeType() != nodeType)
			{
				throw new IllegalStateException("index of nested bean is wrong");
			}
			
			if(branchNode.getNodeType() != nodeType)
			{
				throw new IllegalStateException("mismatch between nodetype and node");
			}
			
	    	return factory.getFactory().apply(branchNode, branchNode.getParentNode().getBow());
		}
		
		private BranchNodeMetaModel getModel() {return model;}
		private NodeField[] getNodeFieldTemplates() {return nodeFieldTemplates;}
	}

}
