/*
 * Memory property type tagged "scor_denyReasonPropertyType" that wraps a String value in a
 * SexpString, passing null through as null; any value that is not a String fails the cast.
 */
package com.zenrivio.scor.event.propertytype;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.sexp.property.memory.MemoryPropertyType;

public class DenyReasonPropertyType implements MemoryPropertyType {

	public String getType() {
		return "scor_denyReasonPropertyType";
	}

	public Sexp toSexp(Object object) {
		if(null==object){
			return null;
		}
		return new SexpString((String)object);
	}

}
