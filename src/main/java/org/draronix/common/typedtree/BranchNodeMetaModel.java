package org.draronix.common.typedtree;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model of a branch node. Its node types are the static INodeType fields of the subclass, in
 * declaration order. There is one instance for each model class, created on first use.
 */
public class BranchNodeMetaModel
{
	private static final Map<Class<?>,BranchNodeMetaModel> INSTANCES = Collections.synchronizedMap(new HashMap<>());
	
	private List<INodeType<?,?>> nodeTypeList = new ArrayList<>();
	private Map<INodeType<?,?>,Integer> nodeTypeIndexByClass = new HashMap<>();
	
	public static <T extends BranchNodeMetaModel> T getInstance(Class<T> modelClass)
	{
		return modelClass.cast(INSTANCES.computeIfAbsent(modelClass, BranchNodeMetaModel::create));
	}
	
	private static BranchNodeMetaModel create(Class<?> modelClass)
	{
		try
		{
			BranchNodeMetaModel model = (BranchNodeMetaModel)modelClass.getDeclaredConstructor().newInstance();
			for(Field field : modelClass.getDeclaredFields())
			{
				if(Modifier.isStatic(field.getModifiers()) && INodeType.class.isAssignableFrom(field.getType()))
				{
					INodeType<?,?> nodeType = (INodeType<?,?>)field.get(null);
					model.nodeTypeIndexByClass.put(nodeType, model.nodeTypeList.size());
					model.nodeTypeList.add(nodeType);
				}
			}
			return model;
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException("model " + modelClass.getName() + " can not be created", e);
		}
	}
	
	public List<INodeType<?,?>> getNodeTypeList()
	{
		return this.nodeTypeList;
	}
	
	/**
	 * Maps each node type to its index in getNodeTypeList.
	 */
	public Map<INodeType<?,?>,Integer> getNodeTypeIndexByClass()
	{
		return this.nodeTypeIndexByClass;
	}
}
