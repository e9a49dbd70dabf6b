/*
 * Marks methods whose calls need a licensed feature; runtime retention lets LicenseInterceptor
 * read featureURI and errorCode from the method by reflection.
 */
package com.zenrivio.scor.license.interceptor;

import com.zenrivio.scor.license.FeatureConstants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
@Documented
@Inherited
public @interface License {
    String featureURI() default FeatureConstants.ANY_LICENSE;

    // Passed unchanged to FeatureNotSupportedException when the feature check fails.
    int errorCode() default 6;
}
