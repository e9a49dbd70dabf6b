/*
 * A scheduled housekeeping task that deletes report files whose names start with "Content_Change_"
 * from the JVM temp directory once they are at least a day old. The getters describe a fixed-delay
 * schedule with no initial delay and a one-day interval. runTask builds a combined name-and-age
 * filter, deletes each matching file and logs how many were found and how many were deleted.
 */
package com.zenrivio.scor.filediff.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.log4j.Logger;

public class DeleteDiffReports extends ScorInternalTask {
	
	private int initialDelay = 0;

    private static final Logger logger = SCLogger
            .getLogger();

	@Override
	public void runTask() {
		try {
			logger.debug("Entered into DeleteDiffReports");
			
			String tmpDir = System.getProperty("java.io.tmpdir");
			
			//get previous date
			Calendar rightNow = Calendar.getInstance();
			logger.debug("rightNow: "+rightNow.toString());
			// The cutoff is this moment one day earlier, so a run at 10:00 keeps files modified
			// after 10:00 yesterday. ageFileFilter with true accepts files modified at or before
			// the cutoff.
			rightNow.add(Calendar.DATE, -1);
			logger.debug("rightNow -1: "+rightNow.toString());
			long lastDay = rightNow.getTimeInMillis();
			// Creating IOFileFilters and combining
			IOFileFilter ageFilter = FileFilterUtils.ageFileFilter(lastDay,
					true);
			//assume default temp dir will be used, 
			//so file prefix has been hardcoded
			IOFileFilter nameFilter = FileFilterUtils.prefixFileFilter("Content_Change_");
			IOFileFilter nameAndAgeFilter = FileFilterUtils.andFileFilter(ageFilter, nameFilter);
			//get files 
			Collection<File> diffReportFiles = FileUtils.listFiles(new File(tmpDir), nameAndAgeFilter, null);
			int noOfFileToBeDeleted = diffReportFiles.size();
			logger.debug("number of files to be deleted:"+noOfFileToBeDeleted);
			int deletedCount = 0;
			for (File diffReport : diffReportFiles) {
				logger.info("File " + diffReport.getName()+ "deleted ");
				boolean isDeleted = diffReport.delete();
				if(isDeleted){
					deletedCount++;
				} else {
					logger.info("file cannot be deleted : "+diffReport.getAbsolutePath());
				}
			}
			logger.debug("number of files deleted: "+deletedCount);
		} catch (Exception ex) {
		
			logger.error("Error in deleting File Diff reports", ex);
		}
		
	}

	@Override
	public String getUID() {
		return getClass().getName();
	}

	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	public long getInitialDelay() {

		return initialDelay;
	}

	public long getWaitInterval() {
		
		return 1;
	}

	public TimeUnit getTimeUnit() {
		
		return TimeUnit.DAYS;
	}
}
