/*
 * Base for async job handlers whose payload is a list of certificate reputation changes; every
 * such handler reports CERTIFICATE_REPUTATION_CHANGE as its job context.
 */
package com.zenrivio.scor.reputation.asyncjobs.cert;

import com.zenrivio.scor.async.job.AbstractAsyncJobGeneratorAndHandler;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_CONTEXT;
import com.zenrivio.scor.reputation.vo.CertificateReputationChangeVO;

import java.util.List;

public abstract class AbstractAsyncJobGeneratorAndHandlerOnCertRepChange extends
        AbstractAsyncJobGeneratorAndHandler<List<CertificateReputationChangeVO>> {

    @Override
    public JOB_CONTEXT getJobContext() {
        return JOB_CONTEXT.CERTIFICATE_REPUTATION_CHANGE;
    }

}
