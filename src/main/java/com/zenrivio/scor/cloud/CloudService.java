/*
 * Declares operations that ask the cloud for the status of one hash or a set of hashes, test
 * connectivity to a cloud URL or the cloud ETL URL with given trusted certificates, and send
 * inventory, event, policy and policy-discovery feedback. Unlike CloudHandler, no method here
 * takes proxy settings. Every feedback sender returns void, so a caller receives no result from a
 * send.
 */
package com.zenrivio.scor.cloud;

import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.EventPackageVO;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;
import com.zenrivio.scor.cloud.service.vo.CloudHashResponseDetail;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

public interface CloudService {

  /**
   * Gets a status from the cloud service for a given hash value
   *
   * @param hash - A hash value to query the status of
   * @return CloudBinaryDetail - The status as well as other details of a given hash value
   */
  CloudBinaryDetail getStatusFromCloud(String hash, int connectionTimeout, int socketTimeout);

  /**
   * Set overload returning one combined detail instead of one per hash. Like the single-hash
   * version, it takes the connection timeout before the socket timeout, while every other method
   * here takes the socket timeout first.
   */
  CloudHashResponseDetail getStatusFromCloud(Set<String> hashes, int connectionTimeout, int socketTimeout);

  /**
   * Unlike CloudHandler.testConnection, this takes no query parameters and reports only success or
   * failure as a boolean.
   */
  boolean testConnection(String testURL,
                         X509Certificate[] trustedCert,
                         int socketTimeout,
                         int connectionTimeout);

  boolean testConnectionToCloudEtlURL(String testURL,
                                      X509Certificate[] trustedCert,
                                      int socketTimeout,
                                      int connectionTimeout);

  /**
   * Sends items, binary availability and application availability together, along with the
   * removeFromCache flag.
   */
  void sendInventoryFeedbackToCloud(BaseDetailsVO baseDetailsVO,
                                    List<FeedbackInventoryItem> items,
                                    List<BinaryAvailabilityVO> binaryAvailabilityItems,
                                    ApplicationAvailabilityVO applicationAvailability,
                                    boolean removeFromCache,
                                    int socketTimeout,
                                    int connectionTimeout);

  void sendEventFeedback(BaseDetailsVO baseDetailsVO,
                         EventPackageVO eventPackageVO,
                         int socketTimeout,
                         int connectionTimeout);

  /**
   * The policy is identified only by its id and a file name.
   */
  void sendPolicyFeedback(BaseDetailsVO baseDetailsVO,
                          String policyId,
                          String fileName,
                          int socketTimeout,
                          int connectionTimeout);

  void sendPolicyDiscoveryFeedback(BaseDetailsVO baseDetailsVO,
                                   List<PolicyDiscoveryFeedbackItem> policyDiscoveryFeedbackItemList,
                                   int socketTimeout,
                                   int connectionTimeout);
}
