package com.zenrivio.scor.common.action.framework;

import com.zenrivio.orion.core.util.OrionURI;

import org.springframework.beans.factory.BeanFactory;

/** Simple factory for creating action based on spring bean id. */
public class ScorSpringMvcActionFactory extends ScorMvcActionFactoryBase {

    /**
     * Action instances come from the Spring bean factory, so their scope follows the bean
     * definition.
     */
    private BeanFactory mFactory;
    private String mBeanName = "";

    /**
     * Create action factory
     *
     * @param name Action name. Not null.
     * @param actionClass The action class type. Not null.
     * @param factory Spring bean factory. Not null.
     * @param beanName Spring bean name. Not null.
     * @param validateMethod Name of validation method in class. May be null.
     * @param executeMethod Name of execution method in class. May be null.
     * @param authorizeMethod Name of authorization method in class. May be null.
     * @throws NoSuchMethodException
     */

    public ScorSpringMvcActionFactory(
            String name,
            Class actionClass,
            BeanFactory factory,
            String beanName,
            String validateMethod,
            String executeMethod,
            String authorizeMethod,
            OrionURI requiredPermission,
            boolean checkSecurityToken
    ) throws NoSuchMethodException {
        // actionClass is used only to resolve methods; the bean returned by createAction must be
        // of that class, or invoke fails with IllegalArgumentException.
        super(name, actionClass, validateMethod, executeMethod, authorizeMethod, requiredPermission, checkSecurityToken);
        this.mFactory = factory;
        this.mBeanName = beanName;
    }


    public Object createAction() throws Exception {
        // Whether each call yields a new object depends on the bean's scope; a singleton action is
        // shared across requests that inject into it.
        return mFactory.getBean(getBeanName());
    }

    /**
     * Spring bean name.
     */
    public String getBeanName() {
        return mBeanName;
    }

    /**
     * Spring bean class.
     */
    public Class<?> getBeanType() {
        // Spring returns null when the type cannot be determined.
        return mFactory.getType(getBeanName());
    }
}
