package com.zenrivio.scor.common.services;

/**
 * This class is a wrapper for System runtime information. System java
 * runtime is wrapped as a service so that other layers can consume this
 * information easily and provides testability of the applications
 */
public class ScorSystemRuntimeServiceImpl implements ScorSystemRuntimeService {

	/**
	 * Binary megabyte: 1024 * 1024 = 1048576 bytes.
	 */
	private static final long MEGABYTE = 1024L * 1024L;

	@Override
	public Long getJvmMaxMemoryInBytes() {
		return Runtime.getRuntime().maxMemory();
	}

	@Override
	public Long getJvmMaxMemoryInMegaBytes() {
		// Integer division truncates, so 1610612735 bytes gives 1535 MB, not 1536.
		return getJvmMaxMemoryInBytes() / MEGABYTE;
	}

}
