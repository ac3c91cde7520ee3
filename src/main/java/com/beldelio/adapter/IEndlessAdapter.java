/*
 * Notified by an adapter when its last row is bound.
 */
package com.beldelio.adapter;

public interface IEndlessAdapter {
	
	public void onLastRowShown();
	
}
