/*
 * Describes a throwable as a tree node and converts a throwable chain into one. fill stores the
 * throwable itself, its class name, message, stack trace and kind flags, then recurses into a
 * nested cause node and, for an SQLException, records state and code and recurses into a nested
 * next node. Both factory methods return null for null input and hand the consumer the empty root
 * before filling it.
 */
package org.draronix.common.model;

import java.sql.SQLException;
import java.util.function.Consumer;

import org.draronix.common.typedtree.BranchNode;
import org.draronix.common.typedtree.BranchNodeMetaModel;
import org.draronix.common.typedtree.BranchNodeType;
import org.draronix.common.typedtree.LeafNodeType;
import org.draronix.common.typedtree.TypedTreeMetaModel.RootBranchNode;

/**
 * The model of a throwable, with its cause, the next exception of an SQLException and its stack
 * trace. ThrowableBow indexes these node types 0 to 9 in this order.
 */
public class ThrowableNodeType extends BranchNodeMetaModel
{
	public static final LeafNodeType<ThrowableNodeType,Throwable> origin = new LeafNodeType<>();
	public static final LeafNodeType<ThrowableNodeType,String> className = new LeafNodeType<>();
	public static final LeafNodeType<ThrowableNodeType,String> message = new LeafNodeType<>();
	public static final BranchNodeType<ThrowableNodeType,StacktraceNodeType> stacktrace = new BranchNodeType<>(StacktraceNodeType.class);
	public static final BranchNodeType<ThrowableNodeType,ThrowableNodeType> cause = new BranchNodeType<>(ThrowableNodeType.class);
	public static final BranchNodeType<ThrowableNodeType,ThrowableNodeType> next = new BranchNodeType<>(ThrowableNodeType.class);
	public static final LeafNodeType<ThrowableNodeType,String> state = new LeafNodeType<>();
	/**
	 * Long, so fill must widen the int error code: 1146 becomes 1146L.
	 */
	public static final LeafNodeType<ThrowableNodeType,Long> code = new LeafNodeType<>();
	public static final LeafNodeType<ThrowableNodeType,Boolean> isError = new LeafNodeType<>();
	public static final LeafNodeType<ThrowableNodeType,Boolean> isRuntimeException = new LeafNodeType<>();
	
	/**
	 * Null for a null throwable. Else a new root node, handed to the consumer before it is filled.
	 */
	public static RootBranchNode<CoreTreeModel,ThrowableNodeType> nodeFromThrowable(Throwable throwable, Consumer<RootBranchNode<CoreTreeModel,ThrowableNodeType>> consumer)
	{
		if(throwable == null)
		{
			return null;
		}
		RootBranchNode<CoreTreeModel,ThrowableNodeType> node = new RootBranchNode<>(CoreTreeModel.throwable);
		// The consumer must not be null; it sees the node before any value is set, so whatever it
		// writes to the leaves fill always sets is overwritten.
		consumer.accept(node);
		fill(node, throwable);
		return node;
	}
	
	/**
	 * Same as nodeFromThrowable, for a bare stack trace.
	 */
	public static RootBranchNode<CoreTreeModel,StacktraceNodeType> nodeFromStacktrace(StackTraceElement[] elements, Consumer<RootBranchNode<CoreTreeModel,StacktraceNodeType>> consumer)
	{
		if(elements == null)
		{
			return null;
		}
		RootBranchNode<CoreTreeModel,StacktraceNodeType> node = new RootBranchNode<>(CoreTreeModel.stacktrace);
		consumer.accept(node);
		// The array itself is stored, not a copy; the test checks it comes back as the same
		// instance.
		node.setValue(StacktraceNodeType.elements, elements);
		return node;
	}
	
	private static void fill(BranchNode<?,ThrowableNodeType> node, Throwable throwable)
	{
		node.setValue(origin, throwable);
		node.setValue(className, throwable.getClass().getName());
		node.setValue(message, throwable.getMessage());
		// create disposes any nested node already at that index before the new one takes its
		// place.
		node.create(stacktrace).setValue(StacktraceNodeType.elements, throwable.getStackTrace());
		node.setValue(isError, throwable instanceof Error);
		node.setValue(isRuntimeException, throwable instanceof RuntimeException);
		// Cause is filled before next, so for the test chain the RuntimeException gets a cause
		// node, whose SQLException gets a next node, whose AssertionError gets a cause node.
		if(throwable.getCause() != null)
		{
			fill(node.create(cause), throwable.getCause());
		}
		if(throwable instanceof SQLException)
		{
			SQLException sqlException = (SQLException)throwable;
			node.setValue(state, sqlException.getSQLState());
			// The cast is required: setValue takes a Long here, and an int cannot box to Long.
			node.setValue(code, (long)sqlException.getErrorCode());
			if(sqlException.getNextException() != null)
			{
				fill(node.create(next), sqlException.getNextException());
			}
		}
	}
}
