/*
 * Moves GTI reputation data between the database and disk in two directions. For export, each
 * registered binary or certificate source is read page by page in ascending id order; each page
 * becomes one text file whose lines are built by OfflineGTIUtil, encoded as UTF-8, run through the
 * stream processors and written to a path adjusted for those processors. For import, a GTI JSON
 * response is parsed, matched against the requested hashes and handed to the reputation consumers,
 * which write to the database. The sources, processors and consumers are supplied through the
 * setters, and the methods only read these fields.
 */
package com.zenrivio.scor.offlinegti.manager;

import com.google.gson.JsonParseException;
import com.zenrivio.scor.cert.reputation.hashsource.CertHashSourceForGTISync;
import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.cloud.response.CloudHashResponse;
import com.zenrivio.scor.cloud.response.HashResponseVO;
import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;
import com.zenrivio.scor.cloud.service.vo.CloudHashResponseDetail;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.common.util.CommonFileUtil;
import com.zenrivio.scor.common.util.StreamProcessor;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.gti.service.GTIReputationServiceHelper;
import com.zenrivio.scor.gti.service.vo.GTICertResponseVO;
import com.zenrivio.scor.gti.service.vo.message.GTICertReputationResponse;
import com.zenrivio.scor.gti.service.vo.message.GTIFileReputationResponse;
import com.zenrivio.scor.offlinegti.util.OfflineGTIUtil;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;
import com.zenrivio.scor.reputation.db.model.CertInfo;
import com.zenrivio.scor.reputation.gti.GTICertificateReputationConsumer;
import com.zenrivio.scor.reputation.gti.GTIFileReputationConsumer;
import com.zenrivio.scor.reputation.gti.GTIUtils;
import com.zenrivio.scor.reputation.gti.vo.GTIBinaryReputationVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * @description The Class OfflineGTIManagerImpl.
 */
public class OfflineGTIManagerImpl extends CommonBaseManager implements OfflineGTIManager {

    /** The stream processors. */
    private List<StreamProcessor> streamProcessors;

    /** The binary source for GTI sync. */
    private List<BinarySourceForGTISync> binarySourcesForGTISync = null;

    /** The cert hash sources for GTI sync. */
    private List<CertHashSourceForGTISync> certHashSourcesForGTISync = null;
    
    /** The gti file reputation consumers. */
    private List<GTIFileReputationConsumer> gtiFileReputationConsumers;

    /**
     * Receives the certificate reputations built by updateGTIRatingsForCertInDB; it is set through
     * its setter and is not used by the binary path.
     */
    private GTICertificateReputationConsumer gtiCertificateReputationConsumer;
    /** The Constant logger. */
    private final static Logger logger = SCLogger.getLogger();

    /**
     * Turns a GTI file reputation JSON response into GTIBinaryReputationVOs for the given MD5s and
     * passes them to every file reputation consumer. The steps are: parse the JSON, map each MD5
     * to a classification, wrap the mapping as a CloudHashResponse, and derive CloudBinaryDetails
     * from it.
     */
    @Override
    public int updateGTIRatingsInDB(String gtiResponse, Set<String> md5s,
            BinarySourceForGTISync.BINARY_SOURCE_TYPE binarySourceType) {

        // An empty response or an empty MD5 set ends the call with 0 before any parsing, so
        // nothing is written to the database.
        if (CommonUtilities.isNullOrEmpty(gtiResponse)) {
            logger.debug("The gti response is null or empty.");
            return 0;
        }
        if (CollectionUtils.isEmpty(md5s)) {
            logger.debug("The md5 is null or empty.");
            return 0;
        }

        logger.debug("Processing Gti response :" + gtiResponse);
        logger.debug("MD5s :" + md5s);

        CloudHashResponse hashResponse = new CloudHashResponse();

        try {

            // Only a JsonParseException from parsing or mapping is caught below; it is logged with
            // the raw response and rethrown wrapped in a ScorException.
            GTIFileReputationResponse gtiFileReputationResponse = (GTIFileReputationResponse) GTIReputationServiceHelper.parseJsonResponseToObject(
                    GTIFileReputationResponse.class, gtiResponse);

            // The helper takes a list, so the set is copied into a LinkedList, and the order is
            // the set's iteration order.
            Map<String, ReputationConstants.GTI_CLASSIFICATION_TO_REPUTATION> md5ToGTIClassificationMapping = GTIReputationServiceHelper.parseFileReputation(
                    gtiFileReputationResponse, new LinkedList<String>(md5s));

            List<HashResponseVO> responseVOs = GTIReputationServiceHelper.initializeHashResponseVO(md5ToGTIClassificationMapping);
            hashResponse.setData(responseVOs);
        } catch (JsonParseException e) {
            logger.error("Error in parsing the json data: " + gtiResponse);
            throw new ScorException("Could not parse the json response from GTI.", e);
        }

        // If the response yields no binary details, the method returns 0 and no consumer is
        // called.
        Set<CloudBinaryDetail> cloudBinaryDetails = CloudUtil.getCloudBinaryDetails(hashResponse.getData());
        if(CommonUtilities.isNullOrEmpty(cloudBinaryDetails)) {
            logger.debug("No response for any SHA-1s found in the GTI Response.");
            return 0;
        }
        CloudHashResponseDetail cloudHashResponseDetail = new CloudHashResponseDetail(172800, cloudBinaryDetails);

        Set<String> md5sToBeUpdated = md5s;
        if(CommonUtilities.isNullOrEmpty(md5sToBeUpdated)) {
            md5sToBeUpdated = getMd5s(cloudBinaryDetails);
        }
        List<GTIBinaryReputationVO> gtiBinaryReputationVOs = GTIUtils.getGTIRestBinaryReputationVOsUsing(cloudHashResponseDetail, md5sToBeUpdated);
        consumeGTIReputations(gtiBinaryReputationVOs);

        // The count is the size of the requested MD5 set, not the number found in the response.
        // For example, 10 MD5s requested and 7 present in the response still returns 10.
        return md5sToBeUpdated.size();
    }

    /**
     * Collects the MD5 of each binary detail into a new set, so duplicate MD5s collapse into one
     * entry; a null or empty input gives an empty set.
     */
    private Set<String> getMd5s(Set<CloudBinaryDetail> cloudBinaryDetails) {
        if(CommonUtilities.isNullOrEmpty(cloudBinaryDetails)) return new HashSet<>();

        Set<String> md5s = new HashSet<>();

        for (CloudBinaryDetail cloudBinaryDetail : cloudBinaryDetails) {
            md5s.add(cloudBinaryDetail.getMd5());
        }

        return md5s;
    }

    /**
     * Consume gti reputation.
     *
     * @param gtiBinaryReputationVOs the gti binary reputation v os
     */
    private void consumeGTIReputations(List<GTIBinaryReputationVO> gtiBinaryReputationVOs) {

        // The start time is taken before the loop, and the elapsed time is logged in finally, so
        // it is reported even when a consumer fails.
        long t1 = System.currentTimeMillis();

        try {
            // Every consumer gets the same VO list in list order, and the connection is committed
            // after each one. If the second consumer throws, the first consumer's writes are
            // already committed; any exception is wrapped in a ScorException.
            for (GTIFileReputationConsumer gtiFileReputationConsumer : gtiFileReputationConsumers) {
                gtiFileReputationConsumer.consumeGTIFileReputation(gtiBinaryReputationVOs);
                getConnection().commit();
            }
        } catch (Exception e) {
            throw new ScorException("Exception while consuming binaryReputation", e);
        } finally {
            long t2 = System.currentTimeMillis();
            logger.debug("Time taken to update cloud specific details of hashes into database = " + (t2-t1)
                    + " milliseconds.");
        }
    }

    /**
     * Exports binary SHA-1s for every registered source. A chunk size of zero or less returns an
     * empty list without touching any source.
     */
    @Override
    public List<String> getFilesContainingSolidcoreBinarySha1s(int sha1ChunkSize) {
        List<String> cummulativeFilePaths = new ArrayList<>();

        if(sha1ChunkSize <= 0) return cummulativeFilePaths;

        if(CommonUtilities.isNullOrEmpty(binarySourcesForGTISync)) {
            logger.info("No file source registred to fetch file SHA-1s.");
            return cummulativeFilePaths;
        }

        // Each source is paged on its own, starting from id 0, and its file paths are appended in
        // source order.
        for(BinarySourceForGTISync binarySourceForGTISync : binarySourcesForGTISync) {
            List<String> filePaths = fetchSHA1sFromBinarySource(binarySourceForGTISync, sha1ChunkSize);
            if(CommonUtilities.isNotEmpty(filePaths)) {
                cummulativeFilePaths.addAll(filePaths);
            }
        }
        return cummulativeFilePaths;
    }

    /**
     * Same flow as the SHA-1 export, but reads MD5s through fetchMd5sFromBinarySource.
     */
    @Override
    public List<String> getFilesContainingSolidcoreBinaryMd5s(int md5ChunkSize) {
        List<String> cummulativeFilePaths = new ArrayList<>();

        if(md5ChunkSize <= 0) return cummulativeFilePaths;

        if(CommonUtilities.isNullOrEmpty(binarySourcesForGTISync)) {
            logger.info("No file source registred to fetch file Md5.");
            return cummulativeFilePaths;
        }

        for(BinarySourceForGTISync binarySourceForGTISync : binarySourcesForGTISync) {
            List<String> filePaths = fetchMd5sFromBinarySource(binarySourceForGTISync, md5ChunkSize);
            if(CommonUtilities.isNotEmpty(filePaths)) {
                cummulativeFilePaths.addAll(filePaths);
            }
        }
        return cummulativeFilePaths;
    }

    /**
     * Exports certificate info for every registered cert source. A chunk size of zero or less, or
     * no sources, gives an empty list.
     */
    @Override
    public List<String> getFilesContainingCertInfo(int noOfCertsPerFile) {
        List<String> cummulativeFilePaths = new ArrayList<>();

        if(noOfCertsPerFile <= 0) return cummulativeFilePaths;

        if(CommonUtilities.isNullOrEmpty(certHashSourcesForGTISync)) {
            logger.info("No cert source registred to fetch cert info.");
            return cummulativeFilePaths;
        }

        for(CertHashSourceForGTISync certHashSourcForGTISync : certHashSourcesForGTISync) {
            List<String> filePaths = fetchCertInfoFromCertSource(certHashSourcForGTISync, noOfCertsPerFile);
            if(CommonUtilities.isNotEmpty(filePaths)) {
                cummulativeFilePaths.addAll(filePaths);
            }
        }
        return cummulativeFilePaths;
    }

    /**
     * Pages through one cert source with a keyset cursor: each request asks for up to
     * noOfCertsPerFile certs with auto id greater than the last id seen, and each page is written
     * to its own file.
     */
    private List<String> fetchCertInfoFromCertSource(CertHashSourceForGTISync certHashSourcForGTISync,
            int noOfCertsPerFile) {
        List<String> fileLocations = new ArrayList<>();
        int maxAutoIdFetched = 0;
        List<CertInfo> certInfoFetchedChunk;
        // Persist into disk.
        do {
            logger.debug("Going to fetch "+ noOfCertsPerFile + " certs from DB with auto id > "
                    + maxAutoIdFetched);
            certInfoFetchedChunk = certHashSourcForGTISync.getCertInfoAfterAutoId(maxAutoIdFetched,
                    noOfCertsPerFile);
            // An empty page ends the export at once. With 200 certs and a chunk size of 100, the
            // third fetch is empty and the method returns two file paths from here.
            if(CommonUtilities.isNullOrEmpty(certInfoFetchedChunk)) {
                logger.debug("No more cert left in DB with auto id > " + maxAutoIdFetched);
                return fileLocations;
            }

            // The cursor becomes the id of the last element, which relies on the source returning
            // rows in ascending id order; otherwise rows could be fetched again or skipped.
            maxAutoIdFetched = certInfoFetchedChunk.get(certInfoFetchedChunk.size()-1).getId();
            String savedFileLocation = persistCertInfoOnDisk(certInfoFetchedChunk, certHashSourcForGTISync);
            fileLocations.add(savedFileLocation);

            logger.debug("Persisted the fetched certs into Disk up to auto id = " + maxAutoIdFetched);

        } while(certInfoFetchedChunk.size() >= noOfCertsPerFile);

        logger.debug("All certs fetched. Max autoId of certs fetched = " + maxAutoIdFetched);
        return fileLocations;
    }

    /**
     * Fetch SHA-1d from Binary source. The function fetches outstanding SHA-1s from the {@link BinarySourceForGTISync},
     * convert them into bytes using {@link OfflineGTIUtil#buildSha1StringBuffer(List, String)} and creates new file on user
     * defined location.
     *
     * It then process the bytes using registered {@link StreamProcessor}s - if any - into some other format and persist
     * it into disk.
     *
     * @param binarySourceForGTISync {@link BinarySourceForGTISync} to get SHA-1d from.
     * @param sha1ChunkSize maximum number of SHA-1d to be fetched per file.
     * @return the paths of the files written.
     */
    private List<String> fetchSHA1sFromBinarySource(BinarySourceForGTISync binarySourceForGTISync, int sha1ChunkSize) {
        // Same keyset paging as the cert export, using binary ids and getBinarySha1sAfterBinaryId.
        // Each returned path names one file of at most sha1ChunkSize SHA-1s.
        List<String> fileLocations = new ArrayList<>();
        int maxBinaryIdFetched = 0;
        List<BinarySha1Info> binarySha1sFetchedChunk;
        // Persist into disk.
        do {
            logger.debug("Going to fetch "+ sha1ChunkSize + " file SHA-1s from DB with binary_id > "
                    + maxBinaryIdFetched);
            binarySha1sFetchedChunk = binarySourceForGTISync.getBinarySha1sAfterBinaryId(maxBinaryIdFetched,
                    sha1ChunkSize);
            if(CommonUtilities.isNullOrEmpty(binarySha1sFetchedChunk)) {
                logger.debug("No more SHA-1 left in DB with binaryId > " + maxBinaryIdFetched);
                return fileLocations;
            }

            maxBinaryIdFetched = binarySha1sFetchedChunk.get(binarySha1sFetchedChunk.size()-1).getId();
            String savedFileLocation = persistSha1ChunkOnDisk(binarySha1sFetchedChunk, binarySourceForGTISync);
            fileLocations.add(savedFileLocation);

            logger.debug("Persisted the fetched SHA-1s into Disk up to binaryId = " + maxBinaryIdFetched);

        } while(binarySha1sFetchedChunk.size() >= sha1ChunkSize);

        logger.debug("All SHA-1s fetched. Max binaryId of SHA-1 fetched = " + maxBinaryIdFetched);
        return fileLocations;
    }

    /**
     * Pages through MD5s of one binary source by binary id. It stops on an empty page or a page
     * shorter than md5ChunkSize, and returns one path per page written.
     */
    private List<String> fetchMd5sFromBinarySource(BinarySourceForGTISync binarySourceForGTISync, int md5ChunkSize) {
        List<String> fileLocations = new ArrayList<>();
        int maxBinaryIdFetched = 0;
        List<BinaryMD5Info> binaryMd5sFetchedChunk;
        // Persist into disk.
        do {
            logger.debug("Going to fetch "+ md5ChunkSize + " file MD5 from DB with binary_id > "
                    + maxBinaryIdFetched);
            binaryMd5sFetchedChunk = binarySourceForGTISync.getBinaryMd5sAfterBinaryId(maxBinaryIdFetched,
                    md5ChunkSize);
            if(CommonUtilities.isNullOrEmpty(binaryMd5sFetchedChunk)) {
                logger.debug("No more MD5 left in DB with binaryId > " + maxBinaryIdFetched);
                return fileLocations;
            }

            maxBinaryIdFetched = binaryMd5sFetchedChunk.get(binaryMd5sFetchedChunk.size()-1).getId();
            String savedFileLocation = persistMd5ChunkOnDisk(binaryMd5sFetchedChunk, binarySourceForGTISync);
            fileLocations.add(savedFileLocation);

            logger.debug("Persisted the fetched MD5 into Disk up to binaryId = " + maxBinaryIdFetched);

        } while(binaryMd5sFetchedChunk.size() >= md5ChunkSize);

        logger.debug("All MD5s fetched. Max binaryId of MD5 fetched = " + maxBinaryIdFetched);
        return fileLocations;
    }

    /**
     * Writes one SHA-1 page to disk. The base path comes from the page and its source, the lines
     * are joined with CRLF, and the UTF-8 bytes pass through the stream processors. The returned
     * path is the processor-adjusted one, not filePath, so callers get the name of the file
     * actually written.
     */
    private String persistSha1ChunkOnDisk(List<BinarySha1Info> binarySha1Infos,
                                BinarySourceForGTISync binarySourceForGTISync) {

        String filePath = OfflineGTIUtil.generateFilePathForExportedSha1s(binarySha1Infos, binarySourceForGTISync);
        String sha1StringBuffer = OfflineGTIUtil.buildSha1StringBuffer(binarySha1Infos, "\r\n");
        byte[] processedBytes = CommonFileUtil.process(CommonUtilities.encodeUTF8(sha1StringBuffer), streamProcessors);
        String outputFilePath = CommonFileUtil.generateProcessedFilePath(filePath, streamProcessors);
        CommonFileUtil.writeToFile(processedBytes, outputFilePath);

        return outputFilePath;
    }

    /**
     * Same steps as the SHA-1 writer, for a page of MD5s; the returned path is the processed
     * file's path.
     */
    private String persistMd5ChunkOnDisk(List<BinaryMD5Info> binaryMD5Infos,
                                         BinarySourceForGTISync binarySourceForGTISync) {

        String filePath = OfflineGTIUtil.generateFilePathForExportedMd5s(binaryMD5Infos, binarySourceForGTISync);
        String md5StringBuffer = OfflineGTIUtil.buildMd5StringBuffer(binaryMD5Infos, "\r\n");
        byte[] processedBytes = CommonFileUtil.process(CommonUtilities.encodeUTF8(md5StringBuffer), streamProcessors);
        String outputFilePath = CommonFileUtil.generateProcessedFilePath(filePath, streamProcessors);
        CommonFileUtil.writeToFile(processedBytes, outputFilePath);

        return outputFilePath;
    }

    /**
     * Same steps for a page of certificates, using the cert-specific path and line builders from
     * OfflineGTIUtil.
     */
    private String persistCertInfoOnDisk(List<CertInfo> certInfos,
            CertHashSourceForGTISync certHashSourceForGTISync) {

        String filePath = OfflineGTIUtil.generateFilePathForExportedCerts(certInfos, certHashSourceForGTISync);
        String certStringBuffer = OfflineGTIUtil.buildCertStringBuffer(certInfos, "\r\n");
        byte[] processedBytes = CommonFileUtil.process(CommonUtilities.encodeUTF8(certStringBuffer), streamProcessors);
        String outputFilePath = CommonFileUtil.generateProcessedFilePath(filePath, streamProcessors);
        CommonFileUtil.writeToFile(processedBytes, outputFilePath);

        return outputFilePath;
    }

    /**
     * Gets the stream processors.
     *
     * @return the stream processors
     */
    public List<StreamProcessor> getStreamProcessors() {
        // Returns the same list instance that every persist method passes to CommonFileUtil for
        // processing and path naming.
        return streamProcessors;
    }

    /**
     * Sets the stream processors.
     *
     * @param streamProcessors the stream processors to set
     */
    public void setStreamProcessors(List<StreamProcessor> streamProcessors) {
        // The list given here is used both to transform the bytes and to derive output file names,
        // so changing it changes the names of files written later.
        this.streamProcessors = streamProcessors;
    }

    /**
     * Gets the binary source for gti sync.
     *
     * @return the binarySourceForGTISync
     */
    public List<BinarySourceForGTISync> getBinarySourcesForGTISync() {
        // Returns the sources that both the SHA-1 export and the MD5 export iterate over.
        return binarySourcesForGTISync;
    }

    /**
     * Sets the binary source for gti sync.
     *
     * @param binarySourcesForGTISync the binarySourceForGTISync to set
     */
    public void setBinarySourcesForGTISync(List<BinarySourceForGTISync> binarySourcesForGTISync) {
        // These sources feed both the SHA-1 and the MD5 exports; a null or empty list makes both
        // return an empty list.
        this.binarySourcesForGTISync = binarySourcesForGTISync;
    }

    /**
     * Gets the gti file reputation consumers.
     *
     * @return the gti file reputation consumers
     */
    public List<GTIFileReputationConsumer> getGtiFileReputationConsumers() {
        // Returns the consumers that consumeGTIReputations calls in list order.
        return gtiFileReputationConsumers;
    }

    /**
     * Sets the gti file reputation consumers.
     *
     * @param gtiFileReputationConsumers the new gti file reputation consumers
     */
    public void setGtiFileReputationConsumers(List<GTIFileReputationConsumer> gtiFileReputationConsumers) {
        // Each consumer in this list is called in order, with a commit after each, whenever binary
        // ratings are imported.
        this.gtiFileReputationConsumers = gtiFileReputationConsumers;
    }

    public List<CertHashSourceForGTISync> getCertHashSourcesForGTISync() {
        // Returns the sources read by getFilesContainingCertInfo.
        return certHashSourcesForGTISync;
    }

    public void setCertHashSourcesForGTISync(List<CertHashSourceForGTISync> certHashSourcesForGTISync) {
        // A null or empty list makes the certificate export return an empty list after logging.
        this.certHashSourcesForGTISync = certHashSourcesForGTISync;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.offlinegti.manager.OfflineGTIManager#updateGTIRatingsForCertInDB(java.lang.String, java.util.List, com.zenrivio.scor.cert.reputation.hashsource.CertHashSourceForGTISync.CERT_HASH_SOURCE_TYPE)
     */
    @Override
    public int updateGTIRatingsForCertInDB(String gtiResponseEntity, List<String> certSha1s,
            CertHashSourceForGTISync.CERT_HASH_SOURCE_TYPE binarySourceType) throws Exception{

        // Only the response is checked here; certSha1s is used as given by the conversion and the
        // return count.
        if (CommonUtilities.isNullOrEmpty(gtiResponseEntity)) {
            logger.debug("The gti response is null or empty.");
            return 0;
        }

        // Unlike the binary import, a parse failure here is not caught or wrapped; it leaves the
        // method as thrown.
        GTICertReputationResponse gtiCertResponse = (GTICertReputationResponse) GTIReputationServiceHelper.parseJsonResponseToObject(
                GTICertReputationResponse.class, gtiResponseEntity);
        GTICertResponseVO certResponseVO = new GTICertResponseVO();
        // The conversion fills certResponseVO in place, using certSha1s to match the reputations
        // to the requested certificates.
        GTIReputationServiceHelper.convertGTIResponseToVO(gtiCertResponse, certSha1s, certResponseVO);

        // A safe mode response is discarded: nothing reaches the consumer and the method returns
        // 0.
        if (certResponseVO.isSafeModeResponse()) {
            logger.error("GTI response is a safe mode response, so will not use the cert reputation.");
            return 0;
        }

        // pass it over to GTICertificate Reputation Consumer
        getGtiCertificateReputationConsumer().consumeGTICertificateReputation(certResponseVO.getCertReputationVOs());

        // As in the binary import, the count is the number of requested SHA-1s, not the number of
        // reputations consumed.
        return certSha1s.size();
    }

    public GTICertificateReputationConsumer getGtiCertificateReputationConsumer() {
        // Returns the consumer used by updateGTIRatingsForCertInDB to store certificate
        // reputations.
        return gtiCertificateReputationConsumer;
    }

    public void setGtiCertificateReputationConsumer(GTICertificateReputationConsumer gtiCertificateReputationConsumer) {
        // The consumer set here receives every non-safe-mode certificate reputation list.
        this.gtiCertificateReputationConsumer = gtiCertificateReputationConsumer;
    }

}
