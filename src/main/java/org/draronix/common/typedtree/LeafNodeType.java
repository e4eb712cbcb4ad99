package org.draronix.common.typedtree;

/**
 * A node type whose value is a plain value of type T.
 */
public class LeafNodeType<P,T> implements INodeType<P,T>
{
}
