/*
 * Groups cache constants: an 8 KB I/O buffer and, under Image, a 40 MB disk limit, a shrink factor
 * and directory names.
 */
package com.valletix.util;

public interface CacheConfig {

	/**
	 * 8 KB.
	 */
	public static final int IO_BUFFER_SIZE = 8 * 1024;

	public interface Image {

		/**
		 * 40 MB.
		 */
		public static final int DISK_CACHE_MAX_SIZE = 40 * 1024 * 1024;

		public static final int MEMORY_SHRINK_FACTOR = 8;

		public static final String DISK_CACHE_NAME_2 = "/imagess";

		public static final String DISK_CACHE_NAME = "/images";

		public static final String DISK_FILE_NAME = "/files";

	}

}
