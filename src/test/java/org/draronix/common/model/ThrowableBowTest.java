/*
 * Tests ThrowableBow against a four-level chain: conversion from throwables and stack traces, deep
 * copy, disposal of replaced nested bows, and the checks createNestedBow applies. assertChain
 * compares every level through assertLevel, so the copy and the unchanged source can both be
 * verified against the same throwables.
 */
package org.draronix.common.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.draronix.common.typedtree.BranchNode;
import org.draronix.common.typedtree.TypedTreeMetaModel.RootBranchNode;
import org.junit.jupiter.api.Test;

class ThrowableBowTest
{
	/**
	 * A RuntimeException caused by an SQLException whose next exception has an Error as cause.
	 */
	private static RuntimeException chain()
	{
		SQLException sqlException = new SQLException("table missing", "42S02", 1146);
		// The next exception carries an AssertionError cause, so one level has isError true.
		sqlException.setNextException(new SQLException("connection lost", "08S01", 2013, new AssertionError("broken")));
		return new RuntimeException("query failed", sqlException);
	}
	
	private static ThrowableBow<?> newRoot()
	{
		return new ThrowableBow<>(new RootBranchNode<>(CoreTreeModel.throwable), null);
	}
	
	/**
	 * Checks the tree of chain() at every level against the throwables it was made from.
	 */
	private static void assertChain(RuntimeException root, ThrowableBow<?> bow)
	{
		SQLException sqlException = (SQLException)root.getCause();
		SQLException nextException = sqlException.getNextException();
		// The root is no SQLException, so state and code stay null and there is no next node;
		// SQLException itself is checked, so its isRuntimeException is false.
		assertLevel(root, null, null, false, true, bow);
		assertNull(bow.getNext());
		assertLevel(sqlException, "42S02", 1146L, false, false, bow.getCause());
		assertNull(bow.getCause().getCause());
		assertLevel(nextException, "08S01", 2013L, false, false, bow.getCause().getNext());
		assertLevel(nextException.getCause(), null, null, true, false, bow.getCause().getNext().getCause());
	}
	
	private static void assertLevel(Throwable throwable, String state, Long code, boolean isError, boolean isRuntimeException, ThrowableBow<?> bow)
	{
		assertSame(throwable, bow.getOrigin());
		assertEquals(throwable.getClass().getName(), bow.getClassName());
		assertEquals(throwable.getMessage(), bow.getMessage());
		assertArrayEquals(throwable.getStackTrace(), bow.getStacktrace().getElements());
		assertEquals(state, bow.getState());
		assertEquals(code, bow.getCode());
		assertEquals(isError, bow.isIsError());
		assertEquals(isRuntimeException, bow.isIsRuntimeException());
	}
	
	@Test
	void nodeFromThrowableFillsEveryLevel()
	{
		RuntimeException root = chain();
		ThrowableBow<?> bow = ThrowableBow.nodeFromThrowable(root);
		assertChain(root, bow);
		// Each nested bow's parent is the bow one level up in the tree.
		assertSame(bow, bow.getCause().getParent());
		assertSame(bow.getCause(), bow.getCause().getNext().getParent());
		assertNull(ThrowableBow.nodeFromThrowable(null));
	}
	
	@Test
	void nodeFromStacktraceHoldsTheElements()
	{
		StackTraceElement[] elements = new Throwable().getStackTrace();
		assertSame(elements, ThrowableBow.nodeFromStacktrace(elements).getElements());
		assertNull(ThrowableBow.nodeFromStacktrace(null));
	}
	
	@Test
	void copyFromCopiesTheWholeTreeApart()
	{
		RuntimeException root = chain();
		ThrowableBow<?> source = ThrowableBow.nodeFromThrowable(root);
		// BranchNode.copyFrom passes leaf values on as they are, so origin and the stack trace
		// arrays are shared and assertSame in assertLevel holds for the copy too.
		ThrowableBow<?> copy = newRoot().copyFrom(source);
		assertChain(root, copy);
		assertNotSame(source.getCause(), copy.getCause());
		assertSame(copy, copy.getCause().getParent());
		// Changing the copy's cause and giving the copy new nested nodes must leave the source
		// intact, which shows nested nodes are not shared.
		copy.getCause().setMessage("changed").createNext();
		copy.createStacktrace();
		assertChain(root, source);
	}
	
	@Test
	void replacedNestedBowsAreDisposed()
	{
		ThrowableBow<?> bow = newRoot();
		// The second createCause replaces the first node, and disposing it clears first's parent.
		ThrowableBow<?> first = bow.createCause();
		ThrowableBow<?> second = bow.createCause();
		ThrowableBow<?> nested = second.createCause();
		assertNull(first.getParent());
		assertSame(bow, second.getParent());
		assertSame(second, bow.getCause());
		
		// copyFrom creates a fresh cause node, disposing second and, through it, nested.
		bow.copyFrom(ThrowableBow.nodeFromThrowable(new RuntimeException("outer", new IllegalStateException("inner"))));
		assertNull(second.getParent());
		assertNull(nested.getParent());
		assertEquals("inner", bow.getCause().getMessage());
		assertSame(bow, bow.getCause().getParent());
	}
	
	@Test
	void createNestedBowRejectsForeignAndMismatchedNodes()
	{
		ThrowableBow<?> bow = newRoot();
		// A cause bow of another root: its node is valid, but its parent bow is not this one.
		BranchNode<?,?> foreign = newRoot().createCause().getWrappedBranchNode();
		BranchNode<?,?> own = bow.createCause().getWrappedBranchNode();
		assertEquals("parent bow is wrong", assertThrows(IllegalStateException.class, () -> bow.createNestedBow(4, ThrowableNodeType.cause, foreign)).getMessage());
		// Cause has index 4 and next 5, so index 5 with the cause type is rejected.
		assertEquals("index of nested bean is wrong", assertThrows(IllegalStateException.class, () -> bow.createNestedBow(5, ThrowableNodeType.cause, own)).getMessage());
		// Index 5 now matches next, but the node was created as a cause.
		assertEquals("mismatch between nodetype and node", assertThrows(IllegalStateException.class, () -> bow.createNestedBow(5, ThrowableNodeType.next, own)).getMessage());
	}
}
