/*
 * Holds static helpers for observation statistics: a blank-or-"NA" test, a builder for short tags,
 * and a mapper from an ObservationStatistics record to the ObsBinaryUnitVO shown in the UI. The
 * mapper switches on the record's statistic type to choose whether the binary or the parent
 * process is reported, and whether the binary info holds publisher data or a checksum. No state is
 * shared, so calls may come in any order.
 */
package com.zenrivio.scor.observationmode;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.observationmode.ui.vo.ObsBinaryUnitVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;

import org.apache.log4j.Logger;

public class ObservationStatisticsUtil {
    private static final Logger logger = Logger.getLogger(ObservationStatisticsUtil.class);


    /**
     * Treats null, the text "NA" in any case, and text that is blank after trimming as empty, so "
     * na " and "  " both return true.
     */
    public static boolean isEmpty(final String value) {
        if (value == null || "NA".equalsIgnoreCase(value.trim()) ||  "".equalsIgnoreCase(value.trim())) {
            return true;
        }
        return false;
    }


    /**
     * Joins the rule-type tag and binary name with an underscore, cuts the result to 12
     * characters, then turns spaces into underscores. For example "OBS" and "my app.exe" give
     * "OBS_my app.exe", which is cut to "OBS_my app.e" and returned as "OBS_my_app.e". The
     * rule-type tag must not be null or empty, or a ScorException is thrown. A null binary name is
     * joined as the text "null".
     */
    public static String createTag(final String binaryName, String tagForRuleType) {
        if (CommonUtilities.isNullOrEmpty(tagForRuleType)){
            throw new ScorException(" Invalid tag for rule type ");
        }
        String autoTag = tagForRuleType + '_' + binaryName;
        int supportedTagLength = 12;
        autoTag = (autoTag.length() > supportedTagLength) ? autoTag.substring(0,supportedTagLength) : autoTag ;
        // Runs after the cut, and each space becomes one underscore, so the length stays at most
        // 12.
        autoTag = autoTag.replaceAll(" ", "_");
        return  autoTag;
    }

    /**
     * Fills a fresh VO according to the statistic type. Any type not handled below is logged, and
     * the VO comes back with no fields set.
     */
    public static ObsBinaryUnitVO getBinaryInfoVOFromObservationStatistics(ObservationStatistics observationStatistics) {
        ObsBinaryUnitVO obsBinaryInfoVo = new ObsBinaryUnitVO();
        boolean isParentCriticalProcess;
        switch (observationStatistics.getObservationStatisticType()) {
            case PARENT_PROCESS_CREATED:
                isParentCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistics.getParentProcessName());
                // When the parent is critical, the child binary is reported instead, and its own
                // critical flag is checked. When the parent is not critical, the parent itself is
                // reported.
                if (isParentCriticalProcess) {
                    obsBinaryInfoVo.setBinaryName(CommonUtilities.getBaseNameFromFullPath(observationStatistics.getBinaryName()));
                    obsBinaryInfoVo.setBinaryPath(observationStatistics.getBinaryName());
                    obsBinaryInfoVo.setCriticalProc(ObservationUtil.isCriticalProcess(observationStatistics.getBinaryName()));
                } else {
                    obsBinaryInfoVo.setBinaryName(CommonUtilities.getBaseNameFromFullPath(observationStatistics.getParentProcessName()));
                    obsBinaryInfoVo.setBinaryPath(observationStatistics.getParentProcessName());
                    obsBinaryInfoVo.setCriticalProc(ObservationUtil.isCriticalProcess(observationStatistics.getParentProcessName()));
                }
                break;
            case NON_PC_AND_NON_ACTX:
                obsBinaryInfoVo.setBinaryName(CommonUtilities.getBaseNameFromFullPath(observationStatistics.getBinaryName()));
                obsBinaryInfoVo.setBinaryPath(observationStatistics.getBinaryName());
                obsBinaryInfoVo.setObsName(observationStatistics.getObservationType());
                if (CommonUtilities.isNotEmpty(observationStatistics.getBinaryInfo())) {
                    final String binaryInfo = observationStatistics.getBinaryInfo();
                    // For this observation type the binary info is parsed as publisher data. For
                    // any other type the same text is stored as a checksum.
                    if ("ACTX_INSTALL_PREVENTED".equalsIgnoreCase(observationStatistics.getObservationType())) {
                        final    Publisher publisher = PublisherUtil.getPublisherObject(binaryInfo);
                        obsBinaryInfoVo.setPublisherPresent(true);
                        obsBinaryInfoVo.setPublisherInfo(PublisherUtil.createPublisherUnitVOForObservations(publisher));

                    } else {
                        obsBinaryInfoVo.setChecksum(observationStatistics.getBinaryInfo());
                    }
                }
                obsBinaryInfoVo.setCriticalProc(ObservationUtil.isCriticalProcess(observationStatistics.getBinaryName()));
                break;

            case PARENT_PROCESS:
                obsBinaryInfoVo.setBinaryName(CommonUtilities.getBaseNameFromFullPath(observationStatistics.getParentProcessName()));
                obsBinaryInfoVo.setBinaryPath(observationStatistics.getParentProcessName());
                obsBinaryInfoVo.setCriticalProc(ObservationUtil.isCriticalProcess(observationStatistics.getParentProcessName()));
                break;

            case TOP_OR_ORPHAN_PROCESS_CREATED:
                obsBinaryInfoVo.setBinaryName(CommonUtilities.getBaseNameFromFullPath(observationStatistics.getBinaryName()));
                obsBinaryInfoVo.setBinaryPath(observationStatistics.getBinaryName());
                obsBinaryInfoVo.setCriticalProc(ObservationUtil.isCriticalProcess(observationStatistics.getBinaryName()));
                break;
            // Unlike the other cases, the binary name is stored whole, not reduced to its base
            // name. The publisher flag is set explicitly either way.
            case ACTIVEX:
                obsBinaryInfoVo.setObsName(observationStatistics.getObservationType());
                obsBinaryInfoVo.setBinaryName(observationStatistics.getBinaryName());
                obsBinaryInfoVo.setBinaryPath(observationStatistics.getBinaryName());
                if( CommonUtilities.isNotEmpty(observationStatistics.getBinaryInfo())) {
                    final Publisher publisher = PublisherUtil.getPublisherObject(observationStatistics.getBinaryInfo());
                    obsBinaryInfoVo.setPublisherPresent(true);
                    obsBinaryInfoVo.setPublisherInfo(PublisherUtil.createPublisherUnitVOForObservations(publisher));
                } else {
                    obsBinaryInfoVo.setPublisherPresent(false);
                }
                break;
            default:
                logger.error("error: invalid observation statictics type for : " + observationStatistics);
        }
        return obsBinaryInfoVo;
    }


}
