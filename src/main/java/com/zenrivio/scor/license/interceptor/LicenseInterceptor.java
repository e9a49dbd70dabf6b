/*
 * Guards annotated methods by license: matches picks out the methods that carry License. For each
 * of them, invoke reads the annotation's featureURI and asks the LicenseManager whether that
 * feature is supported. It then either throws FeatureNotSupportedException with the annotation's
 * errorCode or lets the call go on.
 */
package com.zenrivio.scor.license.interceptor;

import com.zenrivio.scor.common.interceptor.MethodInterceptor;
import com.zenrivio.scor.common.interceptor.MethodInvocation;
import com.zenrivio.scor.exception.FeatureNotSupportedException;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.lang.reflect.Method;

public class LicenseInterceptor implements MethodInterceptor {
    private LicenseManager licenseManager;

    public boolean matches(Method method, Class clazz) {
        return method.isAnnotationPresent(License.class);
    }

    public Object invoke(MethodInvocation methodInvocation) throws Exception {
        // Relies on the invoked method carrying License, which is what matches tests for.
        License license = methodInvocation.getMethod()
                .getAnnotation(License.class);
        String featureURI = license.featureURI();
        // licenseManager must be set through setLicenseManager first; the check runs before
        // proceed, so an unlicensed call never reaches the target method.
        if (!licenseManager.isSupported(featureURI)) {
            int errorCode = license.errorCode();

            throw new FeatureNotSupportedException(errorCode);
        }

        return methodInvocation.proceed();
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}
