package org.draronix.common.typedtree;

/**
 * A field of a model. P is the model that declares it, T the type of its value. Node types are
 * compared by identity.
 */
public interface INodeType<P,T>
{
}
