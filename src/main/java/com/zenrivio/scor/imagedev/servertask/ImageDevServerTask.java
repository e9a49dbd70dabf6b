/*
 * Compares the image inventory of one gold system with each resolved target system and stores
 * per-target deviation results. invokeTask checks the input, parsing a JSON task VO in SERVER_TASK
 * mode. It resolves targets from groups, included tags and explicit systems, minus excluded tags,
 * and loads the gold inventory under the inventory write lock. It then hands each target to
 * calculateImageDeviation, which commits per target and counts successes in curr.
 * getPercentComplete reads curr against totalTargetHosts, and the managers are injected through
 * setters before invokeTask runs.
 */
package com.zenrivio.scor.imagedev.servertask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.imagedev.db.model.ImageItem;
import com.zenrivio.scor.imagedev.manager.ImageDevManager;
import com.zenrivio.scor.imagedev.ui.vo.ImageDevDetailsVO;
import com.zenrivio.scor.imagedev.ui.vo.ImageDevServerTaskVO;
import com.zenrivio.scor.imagedev.util.ImageDevCommandType;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Handles Image Deviation computation/comparison server task.
 */
public class ImageDevServerTask extends ScorServerTask
{
    private static final String SCOR_TASK_DISPLAY_NAME = "scor.task.server.imageDeviation.displayName";

    private static final String SCOR_TASK_DESCRIPTION = "scor.task.server.imageDeviation.description";

    private static final String LOG_NAME = "scor.task.server.imageDeviation.logName";

    private static final Logger logger = Logger.getLogger(ImageDevServerTask.class);

    /**
     * Number of targets whose results were computed and committed; incremented only after a
     * successful commit, and read by getPercentComplete for progress.
     */
    private int curr = 0;

    /**
     * Size of the de-duplicated target map once resolved; stays 0 before that, which
     * getPercentComplete guards against.
     */
    private int totalTargetHosts = 0;

    /**
     * JSON form of the task VO, required only when commandType is SERVER_TASK and taskVO was not
     * set directly.
     */
    private String jsonTaskVO;

    /**
     * Either injected through setTaskVO for other command types, or built from jsonTaskVO inside
     * invokeTask.
     */
    private ImageDevServerTaskVO taskVO;

    /**
     * Defaults to SERVER_TASK, so a task created without setCommandType expects jsonTaskVO.
     */
    private ImageDevCommandType commandType = ImageDevCommandType.SERVER_TASK;

    private SystemTreeManager systemTreeManager;

    private ImageDevManager imageDevManager;

    private SystemPropertiesManager sysPropsManager;

    @Override
    protected int getTransactionIsolationLevel()
    {
        // The value 1 equals java.sql.Connection.TRANSACTION_READ_UNCOMMITTED.
        return 1;
    }

    @Override
    public Object invokeTask() throws Exception
    {
        // Kept in milliseconds and subtracted from the end time to report elapsed seconds.
        double taskStartTime = System.currentTimeMillis();

        // Which input is mandatory depends on the mode: SERVER_TASK needs the JSON string, and any
        // other mode needs taskVO already set.
        if ((commandType == ImageDevCommandType.SERVER_TASK && jsonTaskVO == null) || ((commandType != ImageDevCommandType.SERVER_TASK) && taskVO == null))
        {
            writeToServerTaskLog(1, "scor.task.server.imageDeviation.emptyInputParam", new Object[0]);
            logger.error("Image Deviation Server Task: Empty input parameters");
            throw new CommandException(getResource().getString("scor.task.server.imageDeviation.emptyInputParam", getLocale()));
        }

        // A taskVO set beforehand wins; the JSON is parsed only when no VO exists yet.
        if (taskVO == null)
        {
            // An anonymous TypeToken subclass captures the VO type for Gson deserialisation.
            Type voType = new TypeToken<ImageDevServerTaskVO>()
            {
            }.getType();
            taskVO = (ImageDevServerTaskVO) new Gson().fromJson(jsonTaskVO, voType);
        }

        boolean isBinaryPathCaseSensitive = taskVO.isBinaryPathCaseSensitive();

        // A GUID that is blank after trimming is treated the same as a missing one.
        if (taskVO.getGoldSystemAgentGUID() == null || taskVO.getGoldSystemAgentGUID().trim().isEmpty())
        {
            writeToServerTaskLog(1, "scor.task.server.imageDeviation.emptyGoldSystem", new Object[0]);
            logger.warn("Image Deviation Server Task: no Gold System specified");
            throw new CommandException(getResource().getString("scor.task.server.imageDeviation.emptyGoldSystem", getLocale()));
        }

        // At least one of explicit systems, groups or included tags must be non-empty; excluded
        // tags alone cannot define targets.
        if ((taskVO.getTargetSystems() == null || taskVO.getTargetSystems().isEmpty()) && (taskVO.getTargetSystemGroups() == null || taskVO.getTargetSystemGroups().isEmpty()) && (taskVO.getTargetIncludedTags() == null || taskVO.getTargetIncludedTags().isEmpty()))
        {
            writeToServerTaskLog(1, "scor.task.server.imageDeviation.emptyTargets", new Object[0]);
            logger.warn("Image Deviation Server Task: no Target System, Group, Or IncludeTag specified");
            throw new CommandException(getResource().getString("scor.task.server.imageDeviation.emptyTargets", getLocale()));
        }

        // Keyed by agent GUID, so a system reached through several groups or tags is counted and
        // compared once.
        Map<String, String> compositeTargetHosts = getCompositeTargetSystems(taskVO.getTargetSystems(), taskVO.getTargetSystemGroups(), taskVO.getTargetIncludedTags(), taskVO.getTargetExcludedTags());
        totalTargetHosts = compositeTargetHosts.size();
        writeToServerTaskLog("scor.task.server.imageDeviation.summaryInfo", totalTargetHosts, taskVO.getGoldSystemName());
        logger.debug("Image Deviation Server Task: " + totalTargetHosts + " are to be compared with Gold System: " + taskVO.getGoldSystemName());

        List<ImageItem> goldImage = null;
        try
        {
            // The lock covers only the gold inventory read, and the finally block releases it even
            // if the read throws.
            ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
            goldImage = getImageDevManager().getSystemImageItems(taskVO.getGoldSystemAgentGUID());

        }
        finally
        {
            ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
        }

        // An empty gold inventory aborts the whole task before any target is touched.
        if (goldImage.isEmpty())
        {
            writeToServerTaskLog(1, "scor.task.server.imageDeviation.emptyGoldSystemInv", new Object[0]);
            logger.warn("Image Deviation Server Task: inventory of Gold System: " + taskVO.getGoldSystemName() + " not found on ePO.");
            throw new CommandException(getResource().getString("scor.task.server.imageDeviation.emptyGoldSystemInv", getLocale()));
        }

        // create a map out of gold system image items
        Map<String, ImageItem> goldImageItemMap = ImageDevServerTaskHelper.createImageItemsMap(goldImage, isBinaryPathCaseSensitive);

        // Targets run one after another in LinkedHashMap insertion order; calculateImageDeviation
        // swallows its own failures, so one bad target does not stop the loop.
        for (Map.Entry<String, String> hostEntry : compositeTargetHosts.entrySet())
        {
            calculateImageDeviation(isBinaryPathCaseSensitive, goldImageItemMap, hostEntry);
        }

        // Targets with no inventory return without incrementing curr, so they count against full
        // success; e.g. 5 targets with 1 empty and 1 failing give curr 3 and a partial-success
        // log.
        if (curr == totalTargetHosts)
        {
            writeToServerTaskLog("scor.task.server.imageDeviation.nextToGo");
            logger.debug("Image Deviation Server Task: All comparisons were successful.");
        }
        else
        {
            writeToServerTaskLog("scor.task.server.imageDeviation.partlySuccess", curr);
            writeToServerTaskLog("scor.task.server.imageDeviation.warnMessage");
            logger.warn("Image Deviation Server Task: Only " + curr + " target systems out of " + totalTargetHosts + " were compared successfully.");
        }

        double taskEndTime = System.currentTimeMillis();
        // Milliseconds converted to seconds as text; e.g. 2500 ms elapsed becomes "2.5".
        String timeTakenInSec = Double.toString((taskEndTime - taskStartTime) / 1000);
        writeToServerTaskLog("scor.task.server.imageDeviation.timeTaken", new Object[] { timeTakenInSec });
        logger.debug("Image Deviation Server Task: Total time taken by task execution is: " + timeTakenInSec + "seconds.");

        // Returned even when only some targets were compared; partial results show up only in the
        // task log.
        return "Success";
    }

    /**
     * Loads one target's inventory under the write lock, compares it with a copy of the gold map,
     * persists the result and commits. Any exception is logged and swallowed so the remaining
     * targets still run.
     */
    private void calculateImageDeviation(boolean isBinaryPathCaseSensitive, Map<String, ImageItem> goldImageItemMap, Map.Entry<String, String> hostEntry)
    {
        String targetSystemAgentGUID = hostEntry.getKey();
        String targetSystemName = hostEntry.getValue();
        try
        {
            List<ImageItem> targetImage = null;
            try
            {
                ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
                targetImage = getImageDevManager().getSystemImageItems(targetSystemAgentGUID);
                if (targetImage.isEmpty())
                {
                    writeToServerTaskLog("scor.task.server.imageDeviation.noInventoryFound", new Object[] { targetSystemName });
                    logger.warn("Image Deviation Server Task: inventory of Target System: " + targetSystemName + " not found on ePO.");
                    // Returning inside the try still runs the finally block, releasing the lock,
                    // and leaves curr unchanged.
                    return;
                }

                // A copy is required because the comparison removes matched entries; reusing the
                // shared map would make later targets see fewer gold items, under-reporting
                // deletions and over-reporting additions.
                Map<String, ImageItem> copyGoldImageItemMap = new HashMap<String, ImageItem>(goldImageItemMap);
                // Built with the same case flag as the gold map so the path keys line up.
                Map<String, ImageItem> targetImageItemMap = ImageDevServerTaskHelper.createImageItemsMap(targetImage, isBinaryPathCaseSensitive);
                computeAndPersistImageDevForTarget(targetSystemName, targetSystemAgentGUID, copyGoldImageItemMap, targetImageItemMap);
                // Committing per target keeps earlier targets' results stored even if a later
                // target fails.
                getConnection().commit();
                curr++;
            }
            finally
            {
                ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
            }
        }
        catch (Exception e)
        {
            writeToServerTaskLog("scor.task.server.imageDeviation.targetSpecificFailure", new Object[] { targetSystemName });
            logger.error("", e);
        }
    }

    /**
     * Classifies each path: removing the target key from the gold map marks the gold item as
     * matched. Missing from gold gives ADDED, a different binaryId gives MODIFIED, and the same
     * binaryId with a different executionAllowed gives EXEC_ALLOWED_MISMATCH. Gold entries left
     * over give DELETED. Example: gold {a,b,c} vs target {a,b',d} with b' of another binaryId
     * yields 1 added, 1 modified and 1 deleted, and nothing for a. The passed gold map is
     * consumed.
     */
    private void computeAndPersistImageDevForTarget(String targetSystemName, String targetSystemAgentGUID, Map<String, ImageItem> goldImageItemMap, Map<String, ImageItem> targetImageItemMap)
    {
        // key is binaryPath, value is ImageItem
        int numAddedItems = 0;
        int numDeletedItems = 0;
        int numModifiedItems = 0;
        int numExecAllowedMismatchItems = 0;
        List<ImageDevDetailsVO> deviatedItemVOs = new ArrayList<ImageDevDetailsVO>();
        for (Map.Entry<String, ImageItem> targetMapEntry : targetImageItemMap.entrySet())
        {
            ImageItem targetItem = targetMapEntry.getValue();
            ImageItem goldItem = goldImageItemMap.remove(targetMapEntry.getKey());
            if (goldItem == null)
            {
                // Item is added in target system
                numAddedItems++;
                deviatedItemVOs.add(new ImageDevDetailsVO(ImageDevDeviationType.ADDED, null, targetItem));
            }
            else
            {
                // Item is found in both target and gold systems
                if (goldItem.getBinaryId() == targetItem.getBinaryId())
                {
                    // no modification
                    if (goldItem.getExecutionAllowed() != targetItem.getExecutionAllowed())
                    {
                        // modified ExecAllowedMismatched attribute
                        numExecAllowedMismatchItems++;
                        deviatedItemVOs.add(new ImageDevDetailsVO(ImageDevDeviationType.EXEC_ALLOWED_MISMATCH, goldItem, targetItem));
                    }
                    // no error
                }
                else
                {
                    // modified binaryId attribute
                    numModifiedItems++;
                    deviatedItemVOs.add(new ImageDevDetailsVO(ImageDevDeviationType.MODIFIED, goldItem, targetItem));
                }
            }
        }
        // Item is deleted in target system
        for (ImageItem invItem : goldImageItemMap.values())
        {
            numDeletedItems++;
            deviatedItemVOs.add(new ImageDevDetailsVO(ImageDevDeviationType.DELETED, invItem, null));
        }

        // Inventory fetch times of both systems are stored with the results to show how current
        // each inventory was.
        Timestamp goldInvFetchTime = sysPropsManager.getSystemProperties(taskVO.getGoldSystemAgentGUID()).getInvFetchTime();
        Timestamp targetInvFetchTime = sysPropsManager.getSystemProperties(targetSystemAgentGUID).getInvFetchTime();

        // The current time is recorded as the comparison time, alongside the counts, the detail
        // VOs and both systems' group paths.
        getImageDevManager().saveImageDevResults(taskVO.getGoldSystemName(), targetSystemName, getSystemGroupNodePath(taskVO.getGoldSystemAgentGUID()), getSystemGroupNodePath(targetSystemAgentGUID), taskVO.getGoldSystemAgentGUID(), targetSystemAgentGUID, goldInvFetchTime, targetInvFetchTime, numAddedItems, numModifiedItems, numExecAllowedMismatchItems, numDeletedItems,
                deviatedItemVOs, new Timestamp(System.currentTimeMillis()));
    }

    private String getSystemGroupNodePath(String systemAgentGUID)
    {
        // The group path is resolved through the system tree by agent GUID.
        return systemTreeManager.getSystemForAgentGuid(systemAgentGUID).getGroupPath();
    }

    /**
     * Builds an ordered GUID-to-name map: group members first, then included-tag systems, then
     * explicit systems, whose names overwrite earlier ones. Excluded-tag systems are removed last,
     * so exclusion also removes an explicitly listed system.
     */
    private Map<String, String> getCompositeTargetSystems(Map<String, String> targetSystems, Map<String, String> targetSystemGroups, Map<String, String> targetIncludedTags, Map<String, String> targetExcludedTags) throws CommandException
    {
        Map<String, String> compositeTargetHosts = new LinkedHashMap<String, String>();
        // Null inputs become empty maps so the keySet conversions below run without special cases.
        targetSystems = targetSystems == null ? new HashMap<String, String>() : targetSystems;
        targetSystemGroups = targetSystemGroups == null ? new HashMap<String, String>() : targetSystemGroups;
        targetIncludedTags = targetIncludedTags == null ? new HashMap<String, String>() : targetIncludedTags;
        targetExcludedTags = targetExcludedTags == null ? new HashMap<String, String>() : targetExcludedTags;
        try
        {
            // Group keys are converted with CommonUtilities.toIntegerArray before the lookup.
            List<com.zenrivio.scor.systemtree.db.model.System> systemList = getSystemTreeManager().getSystemsFromGroups(CommonUtilities.toIntegerArray(targetSystemGroups.keySet().toArray(new String[targetSystemGroups.size()])));
            for (int i = 0; i < systemList.size(); i++)
            {
                com.zenrivio.scor.systemtree.db.model.System system = systemList.get(i);
                compositeTargetHosts.put(system.getAgentGuid(), system.getSystemName());
            }

            systemList = getSystemTreeManager().getSystemsFromTags(CommonUtilities.toIntegerArray(targetIncludedTags.keySet().toArray(new String[targetIncludedTags.size()])));
            for (int i = 0; i < systemList.size(); i++)
            {
                com.zenrivio.scor.systemtree.db.model.System system = systemList.get(i);
                compositeTargetHosts.put(system.getAgentGuid(), system.getSystemName());
            }

            // this is done after group systems are added as it makes sure that
            // even if system was already added as part of tags resolution above, it is
            // not ignored as single system was specifically added.
            for (Map.Entry<String, String> entry : targetSystems.entrySet())
            {
                compositeTargetHosts.put(entry.getKey(), entry.getValue());
            }

            // Applied after every addition so an exclusion cannot be undone by a later insertion.
            systemList = getSystemTreeManager().getSystemsFromTags(CommonUtilities.toIntegerArray(targetExcludedTags.keySet().toArray(new String[targetExcludedTags.size()])));
            for (int i = 0; i < systemList.size(); i++)
            {
                com.zenrivio.scor.systemtree.db.model.System system = systemList.get(i);
                compositeTargetHosts.remove(system.getAgentGuid());
            }
        }
        catch (Exception e)
        {
            // Any failure during resolution is logged and rethrown as an internal-error
            // CommandException, aborting the task before any comparison.
            writeToServerTaskLog(1, ScorReturnCodes.INTERNAL_ERROR.getDisplayKey(), new Object[0]);
            logger.error("", e);
            throw new CommandException(getResource().getString(ScorReturnCodes.INTERNAL_ERROR.getDisplayKey(), getLocale()), e);
        }
        return compositeTargetHosts;
    }

    public ActionResponse config(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Forwards the configuration action to the task's config page.
        return ActionResponse.forward("SOLIDCORE_META",
                "/task/ImageDeviationConfig.jsp");
    }

    public double getPercentComplete()
    {
        // Returns a fraction from 0 to 1, not a percentage; e.g. 3 of 4 targets done gives 0.75.
        // The zero check avoids NaN before targets are resolved.
        return totalTargetHosts == 0 ? 0d : (double) curr / (double) totalTargetHosts;
    }

    public String getDescription()
    {
        return getLocalizedMessage(SCOR_TASK_DESCRIPTION);
    }

    public String getDetailLogName()
    {
        return getLocalizedMessage(LOG_NAME);
    }

    @Override
    public String getDisplayName()
    {
        return getLocalizedMessage(SCOR_TASK_DISPLAY_NAME);
    }

    public int getPriority()
    {
        return 1;
    }

    public String getSummaryURI()
    {
        return "/task/ImageDeviationSummary.jsp";
    }

    public String getConfigURI()
    {
        return "/imageDevServerTaskConfig.do";
    }

    @Override
    protected String getFeatureLicenseUrl()
    {
        return "scor.awl.imagedev";
    }

    public ImageDevServerTaskVO getTaskVO()
    {
        return taskVO;
    }

    public void setTaskVO(ImageDevServerTaskVO taskVO)
    {
        this.taskVO = taskVO;
    }

    public ImageDevCommandType getCommandType()
    {
        return commandType;
    }

    public void setCommandType(ImageDevCommandType commandType)
    {
        this.commandType = commandType;
    }

    public SystemTreeManager getSystemTreeManager()
    {
        return systemTreeManager;
    }

    /**
     * The system tree manager is used both to resolve targets and to fetch group paths, so it must
     * be set before invokeTask.
     */
    public void setSystemTreeManager(SystemTreeManager systemTreeManager)
    {
        this.systemTreeManager = systemTreeManager;
    }

    public ImageDevManager getImageDevManager()
    {
        return imageDevManager;
    }

    public void setImageDevManager(ImageDevManager imageDevManager)
    {
        this.imageDevManager = imageDevManager;
    }

    public SystemPropertiesManager getSysPropsManager()
    {
        return sysPropsManager;
    }

    /**
     * The system properties manager supplies inventory fetch times and must be set before any
     * target is compared.
     */
    public void setSysPropsManager(SystemPropertiesManager sysPropsManager)
    {
        this.sysPropsManager = sysPropsManager;
    }

    public String getJsonTaskVO()
    {
        return jsonTaskVO;
    }

    public void setJsonTaskVO(String jsonTaskVO)
    {
        this.jsonTaskVO = jsonTaskVO;
    }

}
