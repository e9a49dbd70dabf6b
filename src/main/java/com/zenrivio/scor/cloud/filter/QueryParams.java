/*
 * Collects the settings of a paged table query (selected columns, filter conditions, page, row
 * count, gzip and cache flags, plus extra raw parameters) and flattens them into a string map via
 * getParams. Callers set fields through the setters, then call getParams, which starts from the
 * raw parameters and layers the built values over them. Columns become a hand-built JSON array,
 * and filters are serialized with JsonUtil. equals and hashCode cover every field, so two
 * instances with the same settings compare equal.
 */
package com.zenrivio.scor.cloud.filter;

import com.zenrivio.scor.cloud.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryParams {

	/**
	 * Null until set; the setters store the caller's list or map reference, so later changes by
	 * the caller show up in getParams and in equals.
	 */
	List<String> columns = null;
	List<Criteria> filters = null;
	Map<String, String> queryStringParams = null;
	private static final String COLUMNS = "columns";
	private static final String FILTERS = "filters";
	private static final String PAGE = "page";
	public static final String ROWS = "rows";
	public static final String GZIP = "gzip";
	public static final String CACHE = "cache";
	public static final String FILE = "file";
	private static final String COLUMN_PREFIX = "col";
	
	/**
	 * Defaults: cache and gzip are on, and rows and page are zero, which getParams omits.
	 */
	boolean cache = true;
	boolean gzip = true;
	int rows =0 ;
	int page =0;
	
    public List<String> getColumns() {
		return columns;
	}
	public List<Criteria> getFilters() {
		return filters;
	}
	public boolean isGzip() {
		return gzip;
	}
	public int getRows() {
		return rows;
	}
	public int getPage() {
		return page;
	}
	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
	public void setFilters(List<Criteria> filters) {
		this.filters = filters;
	}
	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setPage(int page) {
		this.page = page;
	}

    public Map<String, String>  getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Raw parameters go in first, so any built key below with the same name replaces the raw
		// value.
		if (getQueryStringParams() != null) {
			map.putAll(getQueryStringParams());
		}	
		//Build columns parameter
		if (!isEmpty(columns)){
			StringBuilder columnBuilder = new StringBuilder();
			for (String col : columns){
				// An empty builder marks the first column, which opens the array instead of taking
				// a comma; columns name and sha1 give [{"col":"name"},{"col":"sha1"}].
				if (columnBuilder.length() == 0) {
					columnBuilder.append('[');
				} else 	{
					columnBuilder.append(',');
				}
				columnBuilder.append('{');
				columnBuilder.append(quotify(COLUMN_PREFIX)).append(':').append(quotify(col));
				columnBuilder.append('}');
			}
			columnBuilder.append(']');
			map.put(COLUMNS, columnBuilder.toString());
		}
		
		//Build filters Parameter
		if ( !isEmpty(filters)){
			String encodedFilters = JsonUtil.toJson(filters);
			map.put(FILTERS, encodedFilters);
		}
		
		//Build Page Parameter
		if (page >0 ) {
		    map.put(PAGE, String.valueOf(page));
		}
		
        if (rows > 0) {
            map.put(ROWS, String.valueOf(rows));
        }
        
        // gzip is added only when true; when false the key is absent unless the raw parameters
        // supplied it.
        if (isGzip()){
        	map.put(GZIP, Boolean.TRUE.toString());
        }
        // cache is always written, as "true" or "false", overriding any raw value.
        if (isCache()) {
            map.put(CACHE, Boolean.TRUE.toString());		
        } else {
        	map.put(CACHE, Boolean.FALSE.toString());
        }
        return  map;
    }
    
    /**
     * Treats null and empty the same, so either one skips building that parameter.
     */
    static boolean isEmpty(Collection<?> col){
    	return col == null || col.isEmpty();
    }
    
    static String quotify(String s){
    	return '"' + s + '"';
    }
   
	/**
	 * Form-encodes a value as UTF-8, turning spaces into '+'; every Java runtime supports UTF-8,
	 * so the wrapped exception is not expected.
	 */
	public static String encodeParameter(String paramString) {
		String encodedParams = "";
		try {
			encodedParams = URLEncoder.encode(paramString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Error in encoding the parameter", e);
		}
		return encodedParams;
	}

    public Map<String, String> getQueryStringParams() {
        return queryStringParams;
    }

    public void setQueryStringParams(Map<String, String> queryStringParams) {
        this.queryStringParams = queryStringParams;
    }
    public boolean isCache() {
        return cache;
    }
    public void setCache(boolean cache) {
        this.cache = cache;
    }
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
		result = prime * result + (cache ? 1231 : 1237);
		result = prime * result + ((columns == null) ? 0 : columns.hashCode());
		result = prime * result + ((filters == null) ? 0 : filters.hashCode());
		result = prime * result + (gzip ? 1231 : 1237);
		result = prime * result + page;
		result = prime
				* result
				+ ((queryStringParams == null) ? 0 : queryStringParams
						.hashCode());
		result = prime * result + rows;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Compares the same seven fields that hashCode mixes, keeping the two consistent; lists
		// and maps compare by content.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QueryParams other = (QueryParams) obj;
		if (cache != other.cache)
			return false;
		if (columns == null) {
			if (other.columns != null)
				return false;
		} else if (!columns.equals(other.columns))
			return false;
		if (filters == null) {
			if (other.filters != null)
				return false;
		} else if (!filters.equals(other.filters))
			return false;
		if (gzip != other.gzip)
			return false;
		if (page != other.page)
			return false;
		if (queryStringParams == null) {
			if (other.queryStringParams != null)
				return false;
		} else if (!queryStringParams.equals(other.queryStringParams))
			return false;
		if (rows != other.rows)
			return false;
		return true;
	}
	
	
}
