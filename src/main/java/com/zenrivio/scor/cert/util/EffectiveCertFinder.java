/*
 * Contract for narrowing a list of certificates to the effective ones.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.vo.CertificateVO;

import java.util.List;

public interface EffectiveCertFinder {

    public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificateVOs);
}
