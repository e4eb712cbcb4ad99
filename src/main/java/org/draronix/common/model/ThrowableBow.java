/*
 * Wraps a typed-tree branch node of ThrowableNodeType and exposes its children as typed getters
 * and fluent setters. The leaf children origin, className, message, state, code, isError and
 * isRuntimeException are read and written through the base class's leaf value methods. The branch
 * children stacktrace, cause and next are returned as the bows attached to those nodes. A field
 * factory is cached per model class in a static map; it builds the NodeField templates, which each
 * instance copies into its fields in the constructor, and it picks the wrapper class for child
 * nodes in createNestedBow. The static nodeFrom methods build a root node from a Java Throwable or
 * stack trace and return the bow attached to it.
 */
package org.draronix.common.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.draronix.common.typedtree.BranchNode;
import org.draronix.common.typedtree.BranchNodeMetaModel;
import org.draronix.common.typedtree.BranchNodeToObjectWrapper;
import org.draronix.common.typedtree.INodeType;
import org.draronix.common.typedtree.TypedTreeMetaModel;

public class ThrowableBow<P extends BranchNodeToObjectWrapper> extends BranchNodeToObjectWrapper
{
	public ThrowableBow(BranchNode<?,? extends ThrowableNodeType> branchNode, BranchNodeToObjectWrapper parent)
	{
		super(branchNode, parent);
		
		// Factories are keyed by the model's runtime class, so the templates and nested factory
		// table are normally built on the first ThrowableBow for a model class and reused
		// afterwards; the get and the put are separate calls.
		this.fieldFactory_org_draronix_common_model__ThrowableBow = FIELD_FACTORIES_org_draronix_common_model__ThrowableBow.get(super.getModel().getClass());
		
		if(this.fieldFactory_org_draronix_common_model__ThrowableBow == null)
		{
			this.fieldFactory_org_draronix_common_model__ThrowableBow = new FieldFactory_org_draronix_common_model__ThrowableBow(super.getModel());
			FIELD_FACTORIES_org_draronix_common_model__ThrowableBow.put(super.getModel().getClass(),this.fieldFactory_org_draronix_common_model__ThrowableBow);
		}
		
		// The indexes follow the order fixed in the factory constructor (0 origin through 9
		// isRuntimeException); changing one side without the other would bind accessors to the
		// wrong child node.
		NodeField[] nodeFieldTemplates = this.fieldFactory_org_draronix_common_model__ThrowableBow.getNodeFieldTemplates();
		this._nodeField_origin = nodeFieldTemplates[0];
		this._nodeField_className = nodeFieldTemplates[1];
		this._nodeField_message = nodeFieldTemplates[2];
		this._nodeField_stacktrace = nodeFieldTemplates[3];
		this._nodeField_cause = nodeFieldTemplates[4];
		this._nodeField_next = nodeFieldTemplates[5];
		this._nodeField_state = nodeFieldTemplates[6];
		this._nodeField_code = nodeFieldTemplates[7];
		this._nodeField_isError = nodeFieldTemplates[8];
		this._nodeField_isRuntimeException = nodeFieldTemplates[9];
	}
		
	/**
	 * Shared by all instances, so it is wrapped in synchronizedMap to make each individual get and
	 * put synchronized.
	 */
	private static final Map<Class,FieldFactory_org_draronix_common_model__ThrowableBow> FIELD_FACTORIES_org_draronix_common_model__ThrowableBow = Collections.synchronizedMap(new HashMap<>());
	private FieldFactory_org_draronix_common_model__ThrowableBow fieldFactory_org_draronix_common_model__ThrowableBow = null;
	
	private NodeField _nodeField_origin = null;
	private NodeField _nodeField_className = null;
	private NodeField _nodeField_message = null;
	private NodeField _nodeField_stacktrace = null;
	private NodeField _nodeField_cause = null;
	private NodeField _nodeField_next = null;
	private NodeField _nodeField_state = null;
	private NodeField _nodeField_code = null;
	private NodeField _nodeField_isError = null;
	private NodeField _nodeField_isRuntimeException = null;
	
	/**
	 * Unchecked cast of the stored parent; roots built by nodeFromThrowable are constructed with a
	 * null parent, so for them this returns null.
	 */
	@SuppressWarnings("unchecked")
	public P getParent()
	{
		return (P)this.__parent;
	}
	
	/**
	 * Runs the base dispose first, then drops this instance's references to the shared factory and
	 * templates; the factory itself stays in the static map for other instances.
	 */
	@Override
	protected void dispose() 
	{
		super.dispose();
		this.fieldFactory_org_draronix_common_model__ThrowableBow = null;
		
		this._nodeField_origin = null;
		this._nodeField_className = null;
		this._nodeField_message = null;
		this._nodeField_stacktrace = null;
		this._nodeField_cause = null;
		this._nodeField_next = null;
		this._nodeField_state = null;
		this._nodeField_code = null;
		this._nodeField_isError = null;
		this._nodeField_isRuntimeException = null;
	}
	
	public Throwable getOrigin()
	{
		return (Throwable)super.getLeafNodeValue(_nodeField_origin);
	}
	
	public ThrowableBow<P> setOrigin(Throwable origin)
	{
		super.setLeafNodeValue(_nodeField_origin, origin);
		return this;
	}
	
	
	public String getClassName()
	{
		return (String)super.getLeafNodeValue(_nodeField_className);
	}
	
	public ThrowableBow<P> setClassName(String className)
	{
		super.setLeafNodeValue(_nodeField_className, className);
		return this;
	}
	
	
	public String getMessage()
	{
		return (String)super.getLeafNodeValue(_nodeField_message);
	}
	
	public ThrowableBow<P> setMessage(String message)
	{
		super.setLeafNodeValue(_nodeField_message, message);
		return this;
	}
	
	
	/**
	 * Returns null when the stacktrace child node is absent, otherwise the bow already attached to
	 * that node, typed with this bow as its parent.
	 */
	@SuppressWarnings({ "unchecked" })
	public StacktraceBow<ThrowableBow<P>> getStacktrace()
	{
		BranchNode<?, ?> wrapped = super.getBranchNode(_nodeField_stacktrace);
		if(wrapped == null)
		{
			return null;
		}
		return (StacktraceBow<ThrowableBow<P>>) wrapped.getBow();
	}
	
	/**
	 * The cast holds because the factory table maps the stacktrace node type index to a
	 * StacktraceBow constructor.
	 */
	@SuppressWarnings("unchecked")
	public StacktraceBow<ThrowableBow<P>> createStacktrace()
	{
		return (StacktraceBow<ThrowableBow<P>>)
		super
		.createBranchNode(_nodeField_stacktrace)
		.getBow();
	}
	
	
	/**
	 * Cause and next are themselves ThrowableBows, so the parent type nests once per hop:
	 * getCause().getCause() is typed ThrowableBow<ThrowableBow<ThrowableBow<P>>>.
	 */
	@SuppressWarnings("unchecked")
	public ThrowableBow<ThrowableBow<P>> getCause()
	{
		BranchNode<?, ?> wrapped = super.getBranchNode(_nodeField_cause);
		if(wrapped == null)
		{
			return null;
		}
		return (ThrowableBow<ThrowableBow<P>>) wrapped.getBow();
	}
	
	/**
	 * The cast holds because the factory table maps the cause index to a ThrowableBow constructor.
	 */
	@SuppressWarnings("unchecked")
	public ThrowableBow<ThrowableBow<P>> createCause()
	{
		return (ThrowableBow<ThrowableBow<P>>)
		super
		.createBranchNode(_nodeField_cause)
		.getBow();
	}
	
	
	@SuppressWarnings("unchecked")
	public ThrowableBow<ThrowableBow<P>> getNext()
	{
		BranchNode<?, ?> wrapped = super.getBranchNode(_nodeField_next);
		if(wrapped == null)
		{
			return null;
		}
		return (ThrowableBow<ThrowableBow<P>>) wrapped.getBow();
	}
	
	@SuppressWarnings("unchecked")
	public ThrowableBow<ThrowableBow<P>> createNext()
	{
		return (ThrowableBow<ThrowableBow<P>>)
		super
		.createBranchNode(_nodeField_next)
		.getBow();
	}
	
	
	public String getState()
	{
		return (String)super.getLeafNodeValue(_nodeField_state);
	}
	
	public ThrowableBow<P> setState(String state)
	{
		super.setLeafNodeValue(_nodeField_state, state);
		return this;
	}
	
	
	public Long getCode()
	{
		return (Long)super.getLeafNodeValue(_nodeField_code);
	}
	
	public ThrowableBow<P> setCode(Long code)
	{
		super.setLeafNodeValue(_nodeField_code, code);
		return this;
	}
	
	
	public Boolean isIsError()
	{
		return (Boolean)super.getLeafNodeValue(_nodeField_isError);
	}
	
	public ThrowableBow<P> setIsError(Boolean isError)
	{
		super.setLeafNodeValue(_nodeField_isError, isError);
		return this;
	}
	
	
	public Boolean isIsRuntimeException()
	{
		return (Boolean)super.getLeafNodeValue(_nodeField_isRuntimeException);
	}
	
	public ThrowableBow<P> setIsRuntimeException(Boolean isRuntimeException)
	{
		super.setLeafNodeValue(_nodeField_isRuntimeException, isRuntimeException);
		return this;
	}
	
	/**
	 * The lambda discards the StacktraceBow it constructs with no parent; the result is read back
	 * from the root node with getBow. Returns null when ThrowableNodeType returns no node.
	 */
	@SuppressWarnings("unchecked")
	public static StacktraceBow<?> nodeFromStacktrace(StackTraceElement[] stacktrace)
	{
		Consumer<TypedTreeMetaModel.RootBranchNode<CoreTreeModel,StacktraceNodeType>> consumer = (n) ->
		{
			new StacktraceBow<>(n, null);
		};
		TypedTreeMetaModel.RootBranchNode<CoreTreeModel,StacktraceNodeType> returnValue = ThrowableNodeType.nodeFromStacktrace(stacktrace,consumer);
		return (StacktraceBow<?>) (returnValue == null ? null : returnValue.getBow());
	}
	
	/**
	 * Same pattern as nodeFromStacktrace: the root ThrowableBow is constructed inside the
	 * consumer, then fetched from the returned node through getBow, or null when no node is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public static ThrowableBow<?> nodeFromThrowable(Throwable throwable)
	{
		Consumer<TypedTreeMetaModel.RootBranchNode<CoreTreeModel,ThrowableNodeType>> consumer = (n) ->
		{
			new ThrowableBow<>(n, null);
		};
		TypedTreeMetaModel.RootBranchNode<CoreTreeModel,ThrowableNodeType> returnValue = ThrowableNodeType.nodeFromThrowable(throwable,consumer);
		return (ThrowableBow<?>) (returnValue == null ? null : returnValue.getBow());
	}
	
	/**
	 * Rejects a node whose parent node is wrapped by a different bow. Node types without a
	 * registered factory, such as the leaves, fall through to the base implementation.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected BranchNodeToObjectWrapper createNestedBow(int nodeTypeIndex, INodeType nodeType, @SuppressWarnings("rawtypes") BranchNode branchNode) 
	{
		if(branchNode.getParentNode().getBow() != this)
		{
			throw new IllegalStateException("parent bow is wrong");
		}
		
		BranchNodeToObjectWrapper nestedBow = this.fieldFactory_org_draronix_common_model__ThrowableBow.createNestedBow(nodeTypeIndex, nodeType, branchNode);
		
		if(nestedBow == null)
		{
			return super.createNestedBow(nodeTypeIndex, nodeType, branchNode);
		}
		
		return nestedBow;
	}
	
	/**
	 * Unchecked cast of this to P. Because P erases to BranchNodeToObjectWrapper, no check happens
	 * here, and a wrong P only fails where the caller uses the result.
	 */
	@SuppressWarnings({ "unchecked" })
	public P restoreType()
	{
		return (P)this;
	}

	/**
	 * Delegates the copy to the wrapped branch nodes and accepts a ThrowableBow with any parent
	 * type.
	 */
	public ThrowableBow<P> copyFrom(ThrowableBow<?> bow)
	{
		super.getWrappedBranchNode().copyFrom(bow.getWrappedBranchNode());
		return this;
	}
	
	/**
	 * Per model class, it holds the NodeField templates for the ten children and a table, indexed
	 * by node type index, of constructors for child bows.
	 */
	private static class FieldFactory_org_draronix_common_model__ThrowableBow
	{
		private FieldFactory_org_draronix_common_model__ThrowableBow(BranchNodeMetaModel model)
		{
			this.model = model;
			this.nodeFieldTemplates = new NodeField[10];
			nodeFieldTemplates[0] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.origin),ThrowableNodeType.origin);
			nodeFieldTemplates[1] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.className),ThrowableNodeType.className);
			nodeFieldTemplates[2] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.message),ThrowableNodeType.message);
			nodeFieldTemplates[3] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.stacktrace),ThrowableNodeType.stacktrace);
			nodeFieldTemplates[4] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.cause),ThrowableNodeType.cause);
			nodeFieldTemplates[5] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.next),ThrowableNodeType.next);
			nodeFieldTemplates[6] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.state),ThrowableNodeType.state);
			nodeFieldTemplates[7] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.code),ThrowableNodeType.code);
			nodeFieldTemplates[8] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.isError),ThrowableNodeType.isError);
			nodeFieldTemplates[9] = new NodeField(model.getNodeTypeIndexByClass().get(ThrowableNodeType.isRuntimeException),ThrowableNodeType.isRuntimeException);
			// Sized to the model's total node type count so that any nodeTypeIndex from that model
			// is in range.
			this.nestedBeanFactories = new NestedBowFactoryCache[model.getNodeTypeList().size()];
			for(int i = 0; i < nestedBeanFactories.length; i++)
			{
				nestedBeanFactories[i] = null;
			}
			// Only stacktrace, cause and next get entries. Each pairs the NodeField with a
			// constructor that takes the node and its parent bow.
			nestedBeanFactories[nodeFieldTemplates[3].getNodeTypeIndex()] = new NestedBowFactoryCache(nodeFieldTemplates[3],(n,p) -> new StacktraceBow<>(n, p));
			nestedBeanFactories[nodeFieldTemplates[4].getNodeTypeIndex()] = new NestedBowFactoryCache(nodeFieldTemplates[4],(n,p) -> new ThrowableBow<>(n, p));
			nestedBeanFactories[nodeFieldTemplates[5].getNodeTypeIndex()] = new NestedBowFactoryCache(nodeFieldTemplates[5],(n,p) -> new ThrowableBow<>(n, p));
		}
		
		private BranchNodeMetaModel model = null;
		private NodeField[] nodeFieldTemplates = null;
		private NestedBowFactoryCache[] nestedBeanFactories = null;
		
		@SuppressWarnings("rawtypes")
		private BranchNodeToObjectWrapper createNestedBow(int nodeTypeIndex, INodeType nodeType, @SuppressWarnings("rawtypes") BranchNode branchNode) 
		{
			// For example, the index of the message leaf finds a null entry, and the returned null
			// makes the outer createNestedBow fall back to the base class.
			NestedBowFactoryCache factory = this.nestedBeanFactories[nodeTypeIndex];
			if(factory == null)
			{
				return null;
			}
			// Both checks compare node types by identity and fail fast if the index, the table
			// entry and the node disagree.
			if(factory.getNodeField().getNodeType() != nodeType)
			{
				throw new IllegalStateException("index of nested bean is wrong");
			}
			
			if(branchNode.getNodeType() != nodeType)
			{
				throw new IllegalStateException("mismatch between nodetype and node");
			}
			
	    	// The parent bow passed to the constructor comes from the node's parent, which the
	    	// outer method has already checked is this bow.
	    	return factory.getFactory().apply(branchNode, branchNode.getParentNode().getBow());
		}
		
		private BranchNodeMetaModel getModel() {return model;}
		private NodeField[] getNodeFieldTemplates() {return nodeFieldTemplates;}
	}

}
