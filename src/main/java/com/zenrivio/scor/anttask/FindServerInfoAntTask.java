/*
 * Ant task that compares the server's platform major version, read from OrionCore, with the
 * version given in the build file, and sets a project property to "true" when the chosen
 * comparison holds. Ant calls the three setters from the task's attributes before execute runs. If
 * the criterion matches none of the five names, or the comparison fails, the property is left
 * unset rather than set to "false". Any exception is logged and not rethrown, so the build goes on
 * with the property unset.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.util.VersionUtil;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class FindServerInfoAntTask extends Task {
    private static final String LESS_THAN_OR_EQUAL = "lessThanOrEqual";
    private static final String LESS_THAN = "lessThan";
    private static final String GREATER_THAN_OR_EQUAL = "greaterThanOrEqual";
    private static final String GREATER_THAN = "greaterThan";
    private static final String AT_LEAST = "atLeast";
    private static final Logger log = Logger.getLogger(FindServerInfoAntTask.class);
    // task properties
    private String propName;
    /**
     * The version that the server's version is compared against; it is the second argument to
     * every VersionUtil call below.
     */
    private String mfsVersion;
    private String criterion;

    @Override
    public void execute() throws BuildException {
        try {
            Project project = getProject();
            String actualVersion = OrionCore.getPlatformMajorVersion();
            log.info("Server's Mfs Ver:" + actualVersion);

            log.info("mfs version to be checked: " + mfsVersion + " Criterion:" + criterion);

            // Criterion names match case-insensitively, and the version check runs only for the
            // branch whose name matched; a null criterion matches no branch.
            if (AT_LEAST.equalsIgnoreCase(criterion) && VersionUtil.isAtLeast(actualVersion, mfsVersion)) {
                project.setProperty(propName, "true");
            } else if (GREATER_THAN.equalsIgnoreCase(criterion)
                    && VersionUtil.isGreaterThan(actualVersion, mfsVersion)) {
                project.setProperty(propName, "true");
            } else if (GREATER_THAN_OR_EQUAL.equalsIgnoreCase(criterion)
                    && VersionUtil.isGreaterThanOrEqual(actualVersion, mfsVersion)) {
                project.setProperty(propName, "true");
            } else if (LESS_THAN.equalsIgnoreCase(criterion)
                    && VersionUtil.isLessThan(actualVersion, mfsVersion)) {
                project.setProperty(propName, "true");
            } else if (LESS_THAN_OR_EQUAL.equalsIgnoreCase(criterion)
                    && VersionUtil.isLessThanOrEqual(actualVersion, mfsVersion)) {
                project.setProperty(propName, "true");
            }

        } catch (Exception ex) {
            log.error("Exception occured while getting Extension Version", ex);
        }

    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setMfsVersion(String mfsVersion) {
        this.mfsVersion = mfsVersion;
    }

    public void setCriterion(String criterion) {
        this.criterion = criterion;
    }

}
