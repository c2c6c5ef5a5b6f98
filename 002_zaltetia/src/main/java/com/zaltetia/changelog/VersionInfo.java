package com.zaltetia.changelog;

/**
 * 版本号信息
 * 
 */
public interface VersionInfo extends Comparable<VersionInfo> {

	/**
	 * 版本号
	 */
	public String getVersion();

	/**
	 * 版本状态(开发版,稳定版等)
	 */
	public String getStatus();

	/**
	 * 版本更新内容
	 */
	public String[] getChanges();

	/**
	 * 其他说明信息
	 */
	public String[] getExtras();

}
