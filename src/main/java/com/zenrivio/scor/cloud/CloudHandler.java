/*
 * Declares the contract for cloud calls: fetching hash, package and version responses or a raw
 * hash list, sending feedback, and testing connectivity to a given URL. Each method takes proxy
 * settings plus socket and connection timeouts. The string constants and three enums hold fixed
 * text values, and the enums expose that text in different ways: through getType, as a lowercased
 * name, or as a stored label.
 */
package com.zenrivio.scor.cloud;

import com.zenrivio.scor.cloud.feedback.CloudFeedback;
import com.zenrivio.scor.cloud.filter.QueryParams;
import com.zenrivio.scor.cloud.response.CloudHashResponse;
import com.zenrivio.scor.cloud.response.CloudPackageResponse;
import com.zenrivio.scor.cloud.response.CloudVersionResponse;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

import java.security.cert.X509Certificate;

public interface CloudHandler {
  String DATASET = "dataset";
  String FORMAT = "format";
  String VIEW = "view";
  String VIEW_VALUE_SOLIDCORE_LATEST_UPDATES = "solidcore_latest_updates";
  public String VIEW_VALUE_SOLIDCORE_DOWNLOAD_FILE = "solidcore_download_file";
  String FILE_NAME = "fileName";

  /**
   * Both timeouts are plain ints, taken socket first and then connection in every method here.
   * Swapping them still compiles, so callers must keep this order, which differs from
   * CloudService.getStatusFromCloud.
   */
  CloudHashResponse getHashResponse(QueryParams queryParams,
                                    ProxyServerVO proxyServerVO,
                                    int socketTimeout,
                                    int connectionTimeout);

  CloudPackageResponse getPackageResponse(QueryParams queryParams,
                                          ProxyServerVO proxyServerVO,
                                          int socketTimeout,
                                          int connectionTimeout);

  boolean testConnection(String testURLSelected,
                         QueryParams testParams,
                         X509Certificate[] cert,
                         ProxyServerVO proxyServerVO,
                         int socketTimeout,
                         int connectionTimeout);

  String sendFeedback(CloudFeedback feedback,
                      ProxyServerVO proxyServerVO,
                      int socketTimeout,
                      int connectionTimeout);

  CloudVersionResponse getCloudVersionResponse(QueryParams queryParams,
                                               ProxyServerVO proxyServerVO,
                                               int socketTimeout,
                                               int connectionTimeout);

  String getHashList(QueryParams queryParams,
                     ProxyServerVO proxyServerVO,
                     int socketTimeout,
                     int connectionTimeout);

  /**
   * Unlike testConnection, this takes no QueryParams, only the URL, the certificates to trust and
   * the proxy.
   */
  boolean testConnectionToCloudEtlURL(String testURL,
                                      X509Certificate[] trustCertificate,
                                      ProxyServerVO proxyServerVO,
                                      int socketTimeout,
                                      int connectionTimeout);

  /**
   * The text form is only available through getType, since toString is not overridden and returns
   * the constant name; for example SCPACKGES.getType() gives "SCPackages" while
   * SCPACKGES.toString() gives "SCPACKGES".
   */
  public enum DataSetType {
    SCFILES("SCFiles"),
    SCPACKGES("SCPackages"),
    SCFEEDBACK("SCFeedback"),
    ZIPSTORE("ZipStore");
    private String type;

    DataSetType(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }
  }

  public enum FormatType {
    JSON,
    XML,
    HTML,
    FILE;

    @Override
    public String toString() {
      // Lowercases the constant name, so JSON prints as "json" and FILE as "file".
      return super.name().toLowerCase();
    }
  }

  public enum FeedbackType {
    EVENT_FEEDBACK("EventFeedback"),
    INVENTORY_FEEDBACK("InventoryFeedback"),
    POLICY_FEEDBACK("PolicyFeedback"),
    POLICY_DISCOVERY_FEEDBACK("PolicyDiscoveryFeedback");

    private String feedbackType;

    FeedbackType(String feedbackType) {
      this.feedbackType = feedbackType;
    }

    @Override
    public String toString() {
      // Returns the stored label rather than the constant name, so POLICY_DISCOVERY_FEEDBACK
      // prints as "PolicyDiscoveryFeedback", while name() still returns the upper-case constant.
      return feedbackType;
    }
  }
}
