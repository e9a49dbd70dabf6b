/*
 * Abstract lookup of beans by name or by type, reached through a static instance that getInstance
 * returns as it is.
 */
package com.zenrivio.scor.common.services;

public abstract class ServiceLocator {
	static ServiceLocator instance;

	  public static ServiceLocator getInstance() {
	    return instance;
	  }

	  public abstract Object getBean(String name);

	public abstract <T> T getBean(Class<T> clazz);
}
