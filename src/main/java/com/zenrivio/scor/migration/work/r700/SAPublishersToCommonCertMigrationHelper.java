/*
 * Moves publisher certificates out of SCOR_SA_PUBLISHERS into the common certificate tables, one
 * batch at a time. performMigrationOfCertsToNewTables reads up to a configured number of rows on
 * each pass and parses each PEM into a CertificateDetailed keyed by certificate hash. It stores
 * those certificates through the injected CertificateCreationHelper and then maps every old
 * publisher id to the new certificate id. That map drives the rewrite of publisher ids on binary
 * information rows and the creation of binary-reputation-to-certificate associations; the batch
 * rows are then deleted and the connection committed. The three collaborators come in through the
 * setters and must be set before the migration runs.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.CertificateCreationHelper;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.cert.util.CertificateUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.BinaryInformationDAO;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.migration.work.r700.vo.SAPublisherMigrationVO;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.dao.BinaryReputationCertAssocDAO;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class SAPublishersToCommonCertMigrationHelper
{

    private static final Logger logger = SCLogger.getLogger();
    /**
     * Timestamp columns in the mapper are read in UTC rather than in the JVM's default zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    
    /**
     * Column names of SCOR_SA_PUBLISHERS; the mapper below binds each one to the matching PROP_
     * property of SAPublisherMigrationVO.
     */
    public static final String TABLE_SA_PUBLISHER = "SCOR_SA_PUBLISHERS";
    public static final String COL_ID = "ID";
    public static final String COL_ISSUED_TO = "ISSUEDTO";
    public static final String COL_ISSUED_BY = "ISSUEDBY";
    public static final String COL_PEM = "PEM";
    public static final String COL_EXP_DATE = "EXPDATE";
    public static final String COL_ISSUER_KEY = "ISSUERKEY";
    public static final String COL_INTENDED_PURPOSE = "PURPOSE";
    public static final String COL_ALTERNATIVE_NAMES = "ALTRNAME";
    public static final String COL_LAST_MOD = "LASTMOD";
    public static final String COL_CERT_SRC = "CERTSRC";
    public static final String COL_BIN_NAME = "BINNAME";
    
    /**
     * Bean property names on SAPublisherMigrationVO; the ALTRNAME column is bound to the property
     * friendlyName, not to a property named after alternative names.
     */
    public static final String PROP_ISSUED_TO = "issuedTo";
    public static final String PROP_ISSUED_BY = "issuedBy";
    public static final String PROP_PEM = "pem";
    public static final String PROP_EXP_DATE = "expDate";
    public static final String PROP_ISSUER_KEY = "issuerKey";
    public static final String PROP_INTENDED_PURPOSE = "intendedPurpose";
    public static final String PROP_ALTERNATIVE_NAMES = "friendlyName";
    public static final String PROP_LAST_MOD = "lastMod";
    public static final String PROP_CERT_SRC = "certSrc";
    public static final String PROP_BIN_NAME = "binaryName";
    
    private CertificateCreationHelper certificateCreationHelper;
    private BinaryInformationDAO binaryInformationDAO;
    private BinaryReputationCertAssocDAO binaryReputationCertAssocDAO;
    /**
     * Row mapper shared by the batch select, the row count and the batch delete; ID is the only
     * integer column, the two dates are UTC timestamp columns and the rest are strings.
     */
    public static final DatabaseMapper<SAPublisherMigrationVO> mapperForCertMigration =
            new DatabaseMapper<SAPublisherMigrationVO>(SAPublisherMigrationVO.class, TABLE_SA_PUBLISHER,
                    new DatabaseMapper.Column[] { new DatabaseMapper.IntColumn(COL_ID, "id", 9),
                            new DatabaseMapper.StringColumn(COL_ISSUED_TO, PROP_ISSUED_TO, 0),
                            new DatabaseMapper.StringColumn(COL_PEM, PROP_PEM, 0),
                            new DatabaseMapper.StringColumn(COL_ISSUED_BY, PROP_ISSUED_BY, 0),
                            new DatabaseMapper.TimestampColumn(COL_EXP_DATE, PROP_EXP_DATE, 0, UTC),
                            new DatabaseMapper.TimestampColumn(COL_LAST_MOD, PROP_LAST_MOD, 0, UTC),
                            new DatabaseMapper.StringColumn(COL_ISSUER_KEY, PROP_ISSUER_KEY, 2),
                            new DatabaseMapper.StringColumn(COL_INTENDED_PURPOSE, PROP_INTENDED_PURPOSE,
                                    0),
                            new DatabaseMapper.StringColumn(COL_ALTERNATIVE_NAMES, PROP_ALTERNATIVE_NAMES,
                                    0),
                            new DatabaseMapper.StringColumn(COL_CERT_SRC, PROP_CERT_SRC, 0),
                        new DatabaseMapper.StringColumn(COL_BIN_NAME, PROP_BIN_NAME, 0) });

    /**
     * Returns up to batchLimit rows as a set. The query has no ORDER BY, so the database decides
     * which rows come back, and progress depends on the caller deleting each returned batch. Any
     * SQLException is logged and rethrown as the converted scor exception, and the statement is
     * closed on both paths.
     */
    public static Set<SAPublisherMigrationVO> getNextBatchOfSaPubsToProcess(Connection conn, int batchLimit)
    {
        logger.debug("Fetching next batch of (" + batchLimit + ") " + TABLE_SA_PUBLISHER + " records");
        // batchLimit is an int and is concatenated straight into the TOP clause; for a limit of
        // 500 the statement reads " select top (500)  * from SCOR_SA_PUBLISHERS".
        String getTopNRecordsSQL = " select top (" + batchLimit + ") " + " * from " + TABLE_SA_PUBLISHER;

        List<SAPublisherMigrationVO> saPubsMigrationVOList = null;
        PreparedStatement ps = null;
        try
        {
            ps = conn.prepareStatement(getTopNRecordsSQL);
            saPubsMigrationVOList = mapperForCertMigration.getByQuery(conn, ps);
        }
        catch (SQLException e)
        {
            logger.error("Error in fetching File reputation details from SCOR_INV_BINARIES for migration", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally
        {
            ScorDatabaseUtils.close(ps);
        }
        // Copying into a HashSet collapses rows that the VO's equals treats as the same.
        return new HashSet<SAPublisherMigrationVO>(saPubsMigrationVOList);
    }
    
    /**
     * Loops until a fetched batch is empty and then returns true; no path returns false, and any
     * exception ends the loop. Each batch is committed on its own, so batches finished before a
     * failure stay migrated and deleted, and a later run continues with the rows still in the
     * table.
     */
    public boolean performMigrationOfCertsToNewTables(Connection conn)  throws SQLException
    {
        // The count is only logged; the loop ends on an empty batch, not on this number.
        logger.info("Total publishers to process in SA table : " + mapperForCertMigration.countRows(conn));
        while (true)
        {
            Set<SAPublisherMigrationVO> saPublisherMigrationVOs = getNextBatchOfSaPubsToProcess(conn,ScorConfig.saPublisherMigrationBatchSize.get());
            if (CommonUtilities.isNullOrEmpty(saPublisherMigrationVOs))
            {
                logger.info("No publishers present in " + TABLE_SA_PUBLISHER + " table to migrate");
                return true;
            }
            //map old pub Ids to new cert Ids
            Map<String, CertificateDetailed> certHashToCertDetailedMap = getCertHashToCertDetailedMapUsing(saPublisherMigrationVOs);
            // The new set holds the same objects as the map's values, so setting the feature
            // source here changes the entries handed to the helper next.
            setFeatureSourceInCertificateDetailedObjects(new HashSet<CertificateDetailed>(certHashToCertDetailedMap.values()));
            //This method will also create missing reputation entries of certificates
            Map<String, Integer> certificateHashToId = getCertificateCreationHelper()
                    .checkAndAddCertificatesAndReputationEntryInDb(certHashToCertDetailedMap);
            
            // The returned ids are written back onto the CertificateDetailed objects, because the
            // hash-to-id mapping built next reads getId() from them.
            setIdsInCertificateDetailedObject(certHashToCertDetailedMap,certificateHashToId);
            // Publishers are matched to certificate ids by certificate hash, so one certificate
            // that appears under two PEM strings maps both publishers to its id.
            Map<Integer, Integer> saPubIdToCertIdMAp = getSAPubIdToCertIdMApUsing(saPublisherMigrationVOs, new HashSet<CertificateDetailed>(certHashToCertDetailedMap.values()));

            // Runs before the delete because it needs the old publisher ids, which exist only as
            // keys of this batch's map.
            updatePubIdInSABinaryInfosAndCreateBrToCertAssocsUsing(saPubIdToCertIdMAp);

            // Removing the processed rows is what lets the next TOP query return new ones; without
            // it the same rows would be selected on every pass and the loop would never end.
            deleteSAPublishersAfterProcessing(conn, saPublisherMigrationVOs);
            conn.commit();
            logger.info("Completed migration of " + saPublisherMigrationVOs.size() + " publishers ");
        }
    }
    
    private void deleteSAPublishersAfterProcessing(Connection conn, Set<SAPublisherMigrationVO> saPublisherMigrationVOs) throws SQLException
    {
        mapperForCertMigration.deleteByIdBatch(conn, new ArrayList<SAPublisherMigrationVO>(saPublisherMigrationVOs));
    }

    /**
     * Overwrites the first feature source of every certificate in the set with the
     * POLICY_DISCOVERY database value, whatever parsing the PEM produced.
     */
    private void setFeatureSourceInCertificateDetailedObjects(Set<CertificateDetailed> hashSet)
    {
        for (CertificateDetailed certificateDetailed : hashSet)
        {
            certificateDetailed.setFirstFeatureSource(ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY.getDbValue());
        }
    }

    /**
     * Copies each returned id onto the certificate with the same hash. Every hash in
     * certificateHashToId must be a key of certHashToCertDetailedMap; otherwise get returns null
     * and setId throws NullPointerException. Certificates whose hash is missing from the returned
     * map keep whatever id they already had.
     */
    private void setIdsInCertificateDetailedObject(Map<String, CertificateDetailed> certHashToCertDetailedMap,
            Map<String, Integer> certificateHashToId)
    {
        for (Map.Entry<String, Integer> certHashToIdEntry : certificateHashToId.entrySet())
        {
            Integer certificateId = certHashToIdEntry.getValue();
            certHashToCertDetailedMap.get(certHashToIdEntry.getKey()).setId(certificateId);
        }
    }

    /**
     * Loads every binary information row whose publisher id is one of this batch's old ids. It
     * replaces that id with the mapped certificate id, records an EMBEDDED association between the
     * row's binary reputation id and that certificate id, and then saves both lists in batch.
     * Example: publishers 5 and 8 carry the same certificate, so both map to its id, say 42; a
     * binary under 5 and one under 8 that share reputation id 100 yield one association (100, 42,
     * EMBEDDED), provided the association's equals compares those fields.
     */
    private void updatePubIdInSABinaryInfosAndCreateBrToCertAssocsUsing(Map<Integer, Integer> saPubIdToCertIdMAp) throws SQLException
    {
        List<Integer> publisherIds = new ArrayList<Integer>(saPubIdToCertIdMAp.keySet());
        //fetch binary informations with old publisher ids
        List<BinaryInformation> binaryInformations = getBinaryInformationDAO().getByPublisherIds(publisherIds);
        //Set eliminates duplicate associations
        Set<BinaryReputationCertAssoc> binaryReputationCertAssocs = new HashSet<BinaryReputationCertAssoc>();
        for (BinaryInformation binaryInformation : binaryInformations)
        {
            Integer existingPublisherId = binaryInformation.getPublisherId();
            Integer certIdForPublisherId = saPubIdToCertIdMAp.get(existingPublisherId);
            //Make the replacement of publisherId with certificate id
            binaryInformation.setPublisherId(certIdForPublisherId);
            // Built after setPublisherId, so getPublisherId here already returns the certificate
            // id, not the old publisher id.
            BinaryReputationCertAssoc binaryReputationCertAssoc = new BinaryReputationCertAssoc(
                    binaryInformation.getBinaryReputationId(), binaryInformation.getPublisherId(),
                    CertificateConstants.CERT_SIGNING_TYPE.EMBEDDED.getCode());
            binaryReputationCertAssocs.add(binaryReputationCertAssoc);
        }
        getBinaryInformationDAO().addOrUpdateBatch(binaryInformations);
        getBinaryReputationCertAssocDAO().addOrUpdateBatch(new ArrayList<BinaryReputationCertAssoc>(binaryReputationCertAssocs));
    }

    /**
     * Returns null only when both inputs are null or empty; otherwise each publisher id is mapped
     * to the id of the certificate with the same hash.
     */
    private Map<Integer, Integer> getSAPubIdToCertIdMApUsing(Set<SAPublisherMigrationVO> saPublisherMigrationVOs,
            Set<CertificateDetailed> certDetaileds)
    {
        if (CommonUtilities.isNullOrEmpty(saPublisherMigrationVOs) && CommonUtilities.isNullOrEmpty(certDetaileds))
        {
            return null;
        }
        Map<String, Integer> certHashToCertIdMap = new HashMap<String, Integer>();
        for (CertificateDetailed certificateDetailed : certDetaileds)
        {
            certHashToCertIdMap.put(certificateDetailed.getCertHash(), certificateDetailed.getId());
        }
        // Yields null for a publisher whose certificate has no id, so that publisher id is mapped
        // to null.
        Map<Integer, Integer> saPubIdToCertIdMAp = new HashMap<Integer, Integer>();
        for (SAPublisherMigrationVO saPublisherMigrationVO : saPublisherMigrationVOs)
        {
            // The PEM is parsed again with the same utility that built the hash-keyed map, so for
            // the same PEM this hash matches a key of certHashToCertIdMap.
            String certHash = CertificateUtil.getCertificateDetailedFromPem(saPublisherMigrationVO.getPem()).getCertHash();
            saPubIdToCertIdMAp.put(saPublisherMigrationVO.getId(), certHashToCertIdMap.get(certHash));
        }
        return saPubIdToCertIdMAp;
    }

    /**
     * Parses each publisher's PEM and keys the result by certificate hash. Publishers holding the
     * same certificate collapse into one entry, and the one parsed last for that hash is kept.
     */
    private Map<String, CertificateDetailed> getCertHashToCertDetailedMapUsing(
            Set<SAPublisherMigrationVO> saPublisherMigrationVOs)
    {
        Map<String, CertificateDetailed> certHashToCertDetailedMap = new HashMap<String, CertificateDetailed>();
        for (SAPublisherMigrationVO saPublisherMigrationVO : saPublisherMigrationVOs)
        {
            CertificateDetailed certDetailed = CertificateUtil.getCertificateDetailedFromPem(saPublisherMigrationVO
                    .getPem());
            certHashToCertDetailedMap.put(certDetailed.getCertHash(), certDetailed);
        }
        return certHashToCertDetailedMap;
    }

    public CertificateCreationHelper getCertificateCreationHelper()
    {
        return certificateCreationHelper;
    }

    public void setCertificateCreationHelper(CertificateCreationHelper certificateCreationHelper)
    {
        this.certificateCreationHelper = certificateCreationHelper;
    }

    public BinaryInformationDAO getBinaryInformationDAO()
    {
        return binaryInformationDAO;
    }

    public void setBinaryInformationDAO(BinaryInformationDAO binaryInformationDAO)
    {
        this.binaryInformationDAO = binaryInformationDAO;
    }

    public BinaryReputationCertAssocDAO getBinaryReputationCertAssocDAO()
    {
        return binaryReputationCertAssocDAO;
    }

    public void setBinaryReputationCertAssocDAO(BinaryReputationCertAssocDAO binaryReputationCertAssocDAO)
    {
        this.binaryReputationCertAssocDAO = binaryReputationCertAssocDAO;
    }
}
