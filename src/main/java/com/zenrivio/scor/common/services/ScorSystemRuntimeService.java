package com.zenrivio.scor.common.services;

public interface ScorSystemRuntimeService {

	/**
	 * fetches jvm max memory as long
	 */
	Long getJvmMaxMemoryInBytes();

	/**
	 * fetches jvm max memory as long but converts to MB.
	 */
	Long getJvmMaxMemoryInMegaBytes();
}
