package com.zaltetia.android.maps.v3.version;

/**
 * 版本信息接口，定义了一个版本应该包括的基本信息，如版本号和改动细节描述等。
 */
public interface VersionInfo extends Comparable<VersionInfo> {
	/**
	 * Returns the name of this version, such as "3.0.0.4".
	 */
	String getName();

	/**
	 * Returns the release type shown after the name, such as "beta".
	 */
	String getType();

	/**
	 * Returns all of the information items stored in this version's record,
	 * in the order they were added.
	 */
	String[] getDescriptions();

	/**
	 * 返回此版本可能存在的bug。
	 * 
	 * @return bug描述列表
	 */
	String[] getErrors();
}
