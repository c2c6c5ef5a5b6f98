/*
 * Keeps a static list of release entries and formats them as text. The static block builds each
 * VersionEntry, adds it, and then sorts the list. VersionEntry.compareTo orders names in
 * descending case-insensitive string order, so index 0 holds the highest name, and every method
 * that reads index 0 treats it as the current version. getReleaseInfo renders that first entry or
 * all entries. It numbers description lines from 1 and ends each line with CRLF.
 */
package com.zaltetia.android.maps.version;

import java.util.ArrayList;
import java.util.Collections;

public class Version {

	private final static ArrayList<VersionInfo> verList = new ArrayList<VersionInfo>();

	static {
		final VersionEntry v2010 = new VersionEntry("v2.0.10.201312031600", "beta");
		v2010.addDescription("系统升级：增加地图涂抹功能！");
		v2010.addDescription("系统升级：改变android地图开发包许可控制方式，由在线控制方式改为离线许可文件控制方式！");
		v2010.addDescription("系统升级：维护代码，添加相关注释等！");
		verList.add(v2010);
		// The sort must run after every add, so that index 0 stays the current version.
		Collections.sort(verList);
	}

	public static String getReleaseInfo(Boolean isCurent) {

		StringBuffer info = new StringBuffer("");

		// isCurent is unboxed here, so a null argument throws NullPointerException.
		if (isCurent) {
			final VersionInfo currentVer = verList.get(0);

			info.append(currentVer.getVersionName() + " " + currentVer.getType());
			info.append("\r\n");

			for (int i = 0, length = currentVer.getDescription().length; i < length; i++) {
				info.append("[").append(i + 1).append("]");
				info.append(currentVer.getDescription()[i]);
				info.append("\r\n");
			}
		} else {
			final int size = verList.size();
			VersionInfo ver;
			for (int p = 0; p < size; p++) {
				ver = verList.get(p);
				info.append(ver.getVersionName() + " " + ver.getType());
				// Only the first, current entry gets the extra marker text after its name.
				if (p == 0)
					info.append("(*当前版本*)");
				info.append("\r\n");
				for (int i = 0, length = ver.getDescription().length; i < length; i++) {
					info.append("[").append(i + 1).append("]");
					info.append(ver.getDescription()[i]);
					info.append("\r\n");
				}

				// Two extra CRLFs separate one entry from the next, and none follow the last
				// entry.
				if (p != size - 1) {
					info.append("\r\n");
					info.append("\r\n");
				}
			}
		}

		return info.toString();
	}

	public static String getVersion() {
		// Index 0 is the highest name after the static sort, so this and getVersion(0) agree.
		return verList.get(0).getVersionName();
	}

	public static int getVersionCount() {
		return verList.size();
	}

	public static String getVersion(int index) {
		final VersionInfo ver = verList.get(index);
		return ver.getVersionName();
	}

	public static String[] getVersionDescription(int index) {
		final VersionInfo ver = verList.get(index);
		return ver.getDescription();
	}

	public static String getVersionType(int index) {
		final VersionInfo ver = verList.get(index);
		return ver.getType();
	}

	public static String[] getVersionErrors(int index) {
		final VersionInfo ver = verList.get(index);
		return ver.getErrors();
	}
}
