/*
 * Static helpers for content update files. They load the content update properties file from a
 * directory, read a whole file into a string, and write a string to a file as UTF-8. They also
 * turn a delimited change string into a list of localized messages, and write content files stored
 * in configuration out to a temp folder. The copy method writes each file through
 * createFileWithContent. The class holds no state, and only the copy method is synchronized.
 */
package com.zenrivio.scor.contentupdate.util;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.contentupdate.ContentUpdateConstants;
import com.zenrivio.scor.exception.ScorException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class ContentUpdateUtil {

	/**
	 * Builds the path as the given directory, the platform separator, then the properties file
	 * name. Any failure, including a missing file, is rethrown as ScorException.
	 */
	public static Properties getContentPropertiesFrom(String filePath){
		StringBuilder sb = new StringBuilder(filePath);
		sb.append(File.separatorChar).append(ContentUpdateConstants.CONTENT_UPDATE_PROPERTIES_FILE);
	    try {
	    	Properties p = new Properties();
	    	FileInputStream fis = new FileInputStream(sb.toString());
	    	BufferedInputStream bis = new BufferedInputStream(fis);
	        p.load(bis);
	        if(bis != null){
	        	bis.close();
	        	bis = null;
	        }
	        if(fis != null) {
	        	fis.close();
	        	fis = null;
	        }
			return p;
		} catch (Exception e) {
			throw new ScorException(e);
		} 
	}
	
	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
    public static String readContent(String contentFilePath) throws IOException {
        File contentFile = new File(contentFilePath);

         //Establish the buffer to read the file
        byte contentBytes[] = new byte[(int) contentFile.length()];


        //Identify the number of bytes remeaning and read the buffered bytes
        int fileLength = contentBytes.length;
        int totalBytesRead = 0;
        int bytesRemaining;
        int bytesread;

        InputStream inputStream = new BufferedInputStream(new FileInputStream(contentFile));
        bytesRemaining = fileLength;

        try {
            // The loop continues until every byte is read, because one read call may return fewer
            // bytes than asked. A read returning -1 ends the loop, so a file that shrank after
            // sizing yields only the bytes actually read.
            while (totalBytesRead < fileLength) {
                bytesread = inputStream.read(contentBytes, totalBytesRead, bytesRemaining);
                if (bytesread > 0) {
                    totalBytesRead = totalBytesRead + bytesread;
                    bytesRemaining = bytesRemaining - bytesread;
                } else if (bytesread < 0) {
                    break;
                }
            }
        }
        finally {          
                inputStream.close();
            
        }
        // Only the bytes actually read are decoded, so a buffer left partly unfilled adds no
        // trailing zero characters.
        return new String(contentBytes, 0, totalBytesRead);
    }

	/**
	 * The target file is created or truncated when the stream opens, before the try block. The try
	 * block then closes the stream even if the write fails.
	 */
	public static void createFileWithContent(String fileName, String content) throws IOException{
	    BufferedOutputStream buffOut =null;
	    buffOut =new BufferedOutputStream(new FileOutputStream(fileName));
	    try{
	         buffOut.write(content.getBytes(CommonConstants.charsetUtf8));
	    } finally {
	    	buffOut.close();
	    }
	}

	/**
	 * An empty or null input yields one message for the no-change key. Otherwise the input is
	 * split into instances, and each instance into tokens, using regex split. The resource key is
	 * the prefix plus the first token. If there is one token and it starts with the GTI token, the
	 * key is formatted with no arguments; any other lone token is added as raw text. Two tokens
	 * pass the second as the sole argument. With three or more, the third and second are passed,
	 * and any further tokens are ignored.
	 */
	public static List<String> getChangeStringListFrom(String stringInProperty, Resource resource, Locale locale){

    final String prefix = ContentUpdateConstants.CHANGE_KEY_PREFIX;

		List<String> changeList = new ArrayList<String>();

		String resourceKey = prefix;
		if(CommonUtilities.isNullOrEmpty(stringInProperty)) {
    	resourceKey = resourceKey + ContentUpdateConstants.CHANGE_KEY_NO_CHANGE_PREFIX_TOKEN;
    	changeList.add(resource.formatString(resourceKey, locale, new Object[0]));
    }
		else{
	    	String[] changeListFromProps = stringInProperty.split(ContentUpdateConstants.CHANGE_INSTANCE_DELIMITER);
	    	for(String changeFromProp : changeListFromProps){
			resourceKey = prefix;
	    		final String[] changeTokens = changeFromProp.split(ContentUpdateConstants.CHANGE_ATTRIBUTE_DELIMITER);
			resourceKey = resourceKey + changeTokens[0];
	    		if(changeTokens.length == 1){
	    			if(changeTokens[0].startsWith(ContentUpdateConstants.CHANGE_KEY_GTI_PREFIX_TOKEN)){
	    				changeList.add(resource.formatString(resourceKey, locale, new Object[0]));
    				}
	    			else {
	    				changeList.add(changeTokens[0]);
	    			}
	    		}else if(changeTokens.length == 2){
					changeList.add(resource.formatString(resourceKey, locale, new Object[]{changeTokens[1]}));
	    		}else {
	    			// The arguments are reversed: for tokens A, B and C, the key prefix plus A is
	    			// formatted with C as argument 0 and B as argument 1.
	    			changeList.add(resource.formatString(resourceKey, locale, new Object[]{changeTokens[2], changeTokens[1]}));
	    		}
	    	}
		}
    	return changeList;
    }

    /**
     * Writes every non-empty config value whose name starts with CUFile_ to a file named by the
     * rest of the name, for example CUFile_x.sql becomes x.sql, under the temp directory's
     * scor_sql folder, which is created when missing. Synchronized so concurrent callers do not
     * write the same files at once.
     */
    public static synchronized String copyContentFilesFromScorConfigToTempDir(ConfigLoader configLoader ) throws IOException{

        // The returned folder path lets callers read the written files. A config value that is
        // empty or null writes nothing, so any earlier file of that name keeps its old content.
        String tmpDir = System.getProperty("java.io.tmpdir");

        String contentDirectory = tmpDir+ File.separatorChar + "scor_sql";
        // The result of mkdirs is not checked. If the folder cannot be created, opening a file
        // inside it throws an IOException out of this method.
        new File(contentDirectory).mkdirs();

        for(Config config: configLoader.getConfigParamsStartWith(ContentUpdateConstants.CONTENT_FILE_PREFIX)){
            String configName = config.getName();
            String fileContent = config.getValue();
            String fileName = configName.substring(ContentUpdateConstants.CONTENT_FILE_PREFIX.length());
            if(fileContent != null && fileContent.length() > 0 ){
                createFileWithContent(contentDirectory + File.separatorChar + fileName, fileContent);
            }
        }
        return contentDirectory;
    }
    
}
