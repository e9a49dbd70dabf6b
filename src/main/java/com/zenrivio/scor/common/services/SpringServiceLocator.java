package com.zenrivio.scor.common.services;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The service locator over the plug-in's Spring context; the context sets it as the static
 * instance when it creates this bean.
 */
public class SpringServiceLocator extends ServiceLocator implements ApplicationContextAware {

	private ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
		// Set after applicationContext, so code reaching this locator through the static instance
		// never finds the context unset.
		instance = this;
	}

	@Override
	public Object getBean(String name) {
		// Spring throws NoSuchBeanDefinitionException when no bean has this name.
		return applicationContext.getBean(name);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Spring throws when no bean, or more than one bean, has this type.
		return applicationContext.getBean(clazz);
	}
}
