package com.zenrivio.scor.offlinegti.manager;

import com.zenrivio.scor.cert.reputation.hashsource.CertHashSourceForGTISync;
import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;

import java.util.List;
import java.util.Set;

/**
 * @description The Interface OfflineGTIManager.
 */
public interface OfflineGTIManager {

    /**
     * Update the GTI rating in database.
     *
     * @param gtiResponseEntity the gti response entity
     * @param md5s List of MD5s, for which the GTI Response is obtained.
     * @return the number of MD5 updated.
     */
    public int updateGTIRatingsInDB(String gtiResponseEntity, Set<String> md5s,
            BinarySourceForGTISync.BINARY_SOURCE_TYPE binarySourceType);

    /**
     * Re-evaluates reputation of the certificate and saves back to DB.
     *
     * @param gtiResponseEntity the gti response entity
     * @param certSha1s List of certSha1s, for which the GTI Response is obtained.
     * @return the number of certs updated.
     * @throws Exception the exception
     */
	int updateGTIRatingsForCertInDB(String gtiResponseEntity, List<String> certSha1s,
			CertHashSourceForGTISync.CERT_HASH_SOURCE_TYPE binarySourceType) throws Exception;

    /**
     * Returns a list of file paths. Each file contains lines of SHA-1 in text format. Each line of the file contains exactly one SHA-1.
     * The number of lines of any file doesnt exceed sha1ChunkSize.
     *
     * The function fetches outstanding SHA-1s from the registered {@link BinarySourceForGTISync}s, convert them
     * into bytes using {@link OfflineGTIUtil#buildSha1StringBuffer(List, String)} and creates new file on user defined location.
     *
     * It then process the bytes using registered {@link StreamProcessor}s - if any - into some other format and persist
     * it into disk.
     *
     * The file location pattern is defined by {@link OfflineGTIUtil#generateFilePathForExportedSha1s(List, BinarySourceForGTISync)}
     * @return List of files paths.
     */
    public List<String> getFilesContainingSolidcoreBinarySha1s(int sha1ChunkSize);

    /**
     * Returns a list of file paths. Each file contains lines of Md5 in text format. Each line of the file contains exactly one Md5.
     * The number of lines of any file doesnt exceed md5ChunkSize.
     *
     * The function fetches outstanding MD5s from the registered {@link BinarySourceForGTISync}s, convert them
     * into bytes using {@link OfflineGTIUtil#buildMd5StringBuffer(List, String)} and creates new file on user defined location.
     *
     * It then process the bytes using registered {@link StreamProcessor}s - if any - into some other format and persist
     * it into disk.
     *
     * The file location pattern is defined by {@link OfflineGTIUtil#generateFilePathForExportedMd5s(List, BinarySourceForGTISync)}
     * @return List of files paths.
     */
    public List<String> getFilesContainingSolidcoreBinaryMd5s(int md5ChunkSize);

    /**
     * Returns the paths of files holding exported certificate info, gathered from every registered
     * cert hash source in registration order. Each file holds at most certsChunk entries, one per
     * line, and the bytes pass through the registered stream processors before being written. A
     * chunk size of zero or less, or no registered source, gives an empty list rather than an
     * error. A source with nothing outstanding adds no path, so an empty list also means nothing
     * was exported.
     */
    public List<String> getFilesContainingCertInfo(int certsChunk);

}
