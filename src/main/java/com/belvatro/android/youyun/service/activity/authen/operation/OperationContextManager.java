/*
 * Keeps OperationContext objects as a last-in, first-out stack in a raw ArrayList; push appends to
 * the end and pop takes from the end.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import java.util.ArrayList;

/**
 * 操作Context管理器
 */
public class OperationContextManager
{
	private ArrayList contexts = new ArrayList();
	
	public void pushOperationContext(OperationContext context)
	{
		contexts.add(context);
	}
	
	public OperationContext popOperationContext()
	{
		OperationContext context = null;
		int size = contexts.size();
		// Popping an empty stack returns null rather than throwing.
		if(size == 0){
			context = null;
		}
		else{
			context = (OperationContext)contexts.get(size - 1);
			contexts.remove(size - 1);
		}
		return context;
	}
}
