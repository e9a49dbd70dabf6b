/*
 * Ensures that every certificate in a hash-keyed input map has a row in the certificate reputation
 * table and a row in the certificate table, and returns the database id for each hash. Reputation
 * rows are resolved first, and their ids are written onto the certificates before the certificate
 * rows are inserted. Each of the two stages works the same way. Under a lock, it looks up the
 * existing hashes, collects the missing ones, and inserts them through the common executor with a
 * commit. After the lock it queries again to read the generated ids. Existing certificate rows
 * that lack a PEM are filled in when the incoming certificate carries one.
 */
package com.zenrivio.scor.cert;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.cert.util.CertificateUtil;
import com.zenrivio.scor.common.CommonHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.reputation.vo.CertificateHashVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CertificateCreationHelper  extends CommonHelper {

    private CertificateManager certificateManager;
    private CertReputationManager certificateReputationManager;

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Reputation ids must be set on the certificates before checkAndAddCertificatesInDb runs,
     * because that is when new certificate rows are built from these objects. The returned map
     * holds certificate ids, not reputation ids.
     */
    public Map<String, Integer> checkAndAddCertificatesAndReputationEntryInDb(
            final Map<String, ? extends Certificate> certificateHashToCertificate){

        final Map<String, Integer> certificateHashToRepId = checkAndCreateCertificateReputationsInDb(certificateHashToCertificate);

        // Keys here come from querying the input's own hashes, so each one is expected to find its
        // certificate in the input map.
        for(Map.Entry<String, Integer> entry : certificateHashToRepId.entrySet()){
            final Certificate certificate = certificateHashToCertificate.get(entry.getKey());
            certificate.setCertReputationId(entry.getValue());
        }
        return checkAndAddCertificatesInDb(certificateHashToCertificate);
    }

    /**
     * Returns hash to certificate id for every hash that already existed or was inserted
     * successfully. An empty or null input yields an empty map.
     */
    private Map<String, Integer> checkAndAddCertificatesInDb(
            final Map<String, ? extends Certificate> certificateHashToCertificate){

        final Map<String, Integer> certificateHashToIdMap = new HashMap<String, Integer>();
        final Map<String,CertificateDetailed> certificatesToBeAdded = new HashMap<String, CertificateDetailed>();
        final Set<Integer> certificatesIdsToBeUpdated = new HashSet<Integer>();

        if(CommonUtilities.isNullOrEmpty(certificateHashToCertificate)){
            logger.trace("No Certificates found to insert into cert table");
            return certificateHashToIdMap;
        }

        final Set<String> hashesToQuery = certificateHashToCertificate.keySet();
        logger.trace("hashes to query for certificates in db: " + hashesToQuery);
        // Locking on this helper instance serialises the read-then-insert sequence, so concurrent
        // calls on the same helper cannot both see a hash as missing and insert it twice.
        synchronized (this) {
            // check if already present in database
            final Map<String, Integer> certHashToIdMapFromDB = getCertificateManager().getcertHashToIdFor(hashesToQuery);

            certificateHashToIdMap.putAll(certHashToIdMapFromDB);
            // Find out certs which are not present in DB
            for(final Certificate certificate : certificateHashToCertificate.values()){
                // The lookup uses the certificate's own hash rather than the map key, so the two
                // are expected to be equal.
                final Integer certificateId = certHashToIdMapFromDB.get(certificate.getCertHash());
                if(certificateId == null){
                   // Inserts need CertificateDetailed rows, so a plain Certificate is wrapped in
                   // one.
                   if(certificate instanceof CertificateDetailed){
                        certificatesToBeAdded.put(certificate.getCertHash(), (CertificateDetailed)certificate);
                   }else{
                        certificatesToBeAdded.put(certificate.getCertHash(), new CertificateDetailed(certificate));
                   }
                }else{
                    // if the same cert was already inserted in DB with PEM, in that case no change would be required
                    // If PEM was null in DB, in that case we will need to update in db.
                    if(certificate instanceof CertificateDetailed && CommonUtilities.isNotEmpty(((CertificateDetailed)certificate).getPem())){
                        certificatesIdsToBeUpdated.add(certificateId);
                    }
                }
            }

            if(certificatesToBeAdded.isEmpty() && certificatesIdsToBeUpdated.isEmpty()){
                logger.trace("Found all cert hashes already in certificate table. hash to id map: " + certificateHashToIdMap);
                return certificateHashToIdMap;
            }

            try {
                // New inserts and PEM updates run in one unit of work and are committed together
                // at the end.
                getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                    @Override
                    public Object doWork() throws Exception {
                        if(!certificatesToBeAdded.isEmpty())
                            updateCertificateTableWithNewCerts(new ArrayList<CertificateDetailed>(certificatesToBeAdded.values()));

                        if(!certificatesIdsToBeUpdated.isEmpty()){
                            getCertificatesToBeUpdatedWithPem(certificateHashToCertificate, certificateHashToIdMap, certificatesIdsToBeUpdated);
                        }
                        getScorConnectionUtil().commitCurrentConnection();
                        return null;
                    }
                });
            } catch (Exception e) {
                // Failures are logged at debug level and not rethrown. The re-query below then
                // simply finds no ids for hashes that were not inserted, so those hashes are
                // missing from the result.
                logger.debug("Error while adding certificat hashes in DB ", e);
            }
        }
        logger.trace("Found following certs already in certificates table: " + certificateHashToIdMap);
        // New rows get their ids from the database, so they are read back by hash. For example,
        // with input {A, B} and A already stored as 7, B is inserted, the re-query returns B as 9,
        // and the result is {A: 7, B: 9}.
        final Set<String> hashesForNewCertificates = certificatesToBeAdded.keySet();
        logger.trace("newly inserted hashes in certificates table: " + hashesForNewCertificates);
        final Map<String, Integer> newCertificateHashesWithIds = getCertificateManager().getcertHashToIdFor(hashesForNewCertificates);
        logger.trace("inserted hashes to ids: " + newCertificateHashesWithIds);
        certificateHashToIdMap.putAll(newCertificateHashesWithIds);
        logger.trace("consolidated hashes to ids map :" + certificateHashToIdMap);
        return certificateHashToIdMap;
    }

    /**
     * Loads the marked rows by id and keeps only those whose stored PEM is null or empty. Each
     * kept row is copied with the PEM taken from the input certificate that has the same hash, and
     * the copies are written in one batch. The cast depends on the caller adding ids only for
     * CertificateDetailed inputs that have a PEM. This method does not commit; the commit comes
     * from the surrounding executor work.
     */
    public void getCertificatesToBeUpdatedWithPem(
            final Map<String, ? extends Certificate> certificateHashToCertificate,
            final Map<String, Integer> certificateHashToIdMap,
            final Set<Integer> certificatesIdsToBeUpdated) {

        final List<CertificateDetailed> certificatesFromDb = getCertificateManager().getCertificateDetailedByIds(certificatesIdsToBeUpdated);
        final List<CertificateDetailed> certificatesToBeUpdated = new ArrayList<CertificateDetailed>();
        for (final CertificateDetailed certificate : certificatesFromDb) {
            if (CommonUtilities.isNullOrEmpty(certificate.getPem())) {
                final Certificate certificateWithPem = certificateHashToCertificate.get(certificate.getCertHash());
                certificatesToBeUpdated.add(new CertificateDetailed(certificate, ((CertificateDetailed)certificateWithPem).getPem()));
            }
        }
        getCertificateManager().addOrUpdateBatch(certificatesToBeUpdated);
    }

    private void updateCertificateTableWithNewCerts(final List<CertificateDetailed> certificatesToBeAdded) {
        getCertificateManager().addBatch(certificatesToBeAdded);
    }

    /**
     * Mirrors checkAndAddCertificatesInDb for the reputation table and returns hash to reputation
     * id. New entries need only the certificate hash and the public key hash.
     */
    private Map<String, Integer> checkAndCreateCertificateReputationsInDb(
            final Map<String, ? extends Certificate> certificateHashToCertificate){

        final Map<String, Integer> certHashesToReputationIdMap = new HashMap<String, Integer>();
        final Set<CertificateHashVO> toBeAddedCertificateHashVos = new HashSet<CertificateHashVO>();

        if(CommonUtilities.isNullOrEmpty(certificateHashToCertificate)){
            logger.trace("No Certificates found to insert into cert rep table");
            return certHashesToReputationIdMap;
        }

        final Set<String> hashesToQuery = certificateHashToCertificate.keySet();
        logger.trace("hashes to query for certificate rep in db: " + hashesToQuery);
        // This is a shared static lock rather than the instance, so reputation inserts are
        // serialised across all helper instances that use this lock.
        synchronized (ScorFeatureLocks.CERT_REPUTATION_INSERT_LOCK) {
            final Map<String, Integer> certHashToReputationIdMapFromDB = getCertificateReputationManager().getCertHashToReputationIdFor(hashesToQuery);

            certHashesToReputationIdMap.putAll(certHashToReputationIdMapFromDB);
            for(final Certificate certificate : certificateHashToCertificate.values()){
                final Integer reputationId = certHashToReputationIdMapFromDB.get(certificate.getCertHash());
                if(reputationId == null){
                    toBeAddedCertificateHashVos.add(new CertificateHashVO(certificate.getCertHash(), certificate.getPublicKeyHash()));
                }
            }

            // Returning early avoids an empty insert and the extra round of queries that would
            // follow it.
            if(toBeAddedCertificateHashVos.isEmpty()){
                logger.trace("Found all cert hashes already in certificate reputation table. SHA-1 to id map: " + certHashesToReputationIdMap);
                return certHashesToReputationIdMap;
            }

            try {
                getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                    @Override
                    public Object doWork() throws Exception {
                        updateCertReputationTableWithNewHashes(toBeAddedCertificateHashVos);
                        getScorConnectionUtil().commitCurrentConnection();
                        return null;
                    }
                });
            } catch (Exception e) {
                // As with certificates, an insert failure is only logged. Hashes that were not
                // inserted get no reputation id, and their certificates are left without one.
                logger.debug("Error while adding certificate reputation in DB ", e);
            }

        }
        logger.trace("Found following cert reps already in cert rep table: " + certHashesToReputationIdMap);
        // The hashes to re-query are taken from the value objects that were queued for insertion.
        final Set<String> hashesForNewReputationEntries = CertificateUtil.getCertificateHashesFrom(toBeAddedCertificateHashVos);
        logger.trace("newly inserted hashes in reputation table: " + hashesForNewReputationEntries);
        final Map<String, Integer> newHashesWithReputationIds = getCertificateReputationManager().getCertHashToReputationIdFor(hashesForNewReputationEntries);
        logger.trace("inserted hashes to ids: " + newHashesWithReputationIds);
        certHashesToReputationIdMap.putAll(newHashesWithReputationIds);
        logger.trace("consolidated hashes to ids map :" + certHashesToReputationIdMap);
        return certHashesToReputationIdMap;
    }

    /**
     * Converts each hash pair into a CertReputation entity and inserts them as one batch inside
     * the caller's committed unit of work.
     */
    private void updateCertReputationTableWithNewHashes(final Set<CertificateHashVO> toBeAddedCertificateHashVos) {
        final List<CertReputation> certificateReputations = CertificateUtil.convertToCertReputationFrom(toBeAddedCertificateHashVos);
        getCertificateReputationManager().addBatch(certificateReputations);
    }

    /**
     * Every certificate-table step reads this manager through the getter, so it must be set before
     * any public method is called.
     */
    public CertificateManager getCertificateManager() {
        return certificateManager;
    }

    public void setCertificateManager(final CertificateManager certificateManager) {
        this.certificateManager = certificateManager;
    }

    /**
     * Used for every reputation-table lookup and insert, so it must be injected before use.
     */
    public CertReputationManager getCertificateReputationManager() {
        return certificateReputationManager;
    }

    public void setCertificateReputationManager(final CertReputationManager certificateReputationManager) {
        this.certificateReputationManager = certificateReputationManager;
    }
}
