/*
 * Declares one no-argument callback method for notifying a waiting caller.
 */
package com.example.idol.common;

/**
 * 回调接口
 *
 */
public  interface CallAdapter
{
	public abstract void calladpter();
}
