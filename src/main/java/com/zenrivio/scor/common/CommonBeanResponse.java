package com.zenrivio.scor.common;

import java.lang.reflect.Type;

/**
 * Response that writes a bean as JSON. It is ScorBeanResponse under the name the common UI
 * actions (chart refresh, auto-complete) use; the JSON is written the same way.
 */
public class CommonBeanResponse extends ScorBeanResponse {

	/**
	 * @param bean the bean to write
	 * @param type the bean's type, keeping its generic parameters
	 */
	public CommonBeanResponse(Object bean, Type type) {
		// For a list, pass a Type for List<AttributeUnitVO> rather than List.class.
		super(bean, type);
	}
}
