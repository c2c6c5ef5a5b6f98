/*
 * Keeps a built-in release history and renders it as text. A static block fills the list and sorts
 * it newest first, so getCurrentVersion and formatHistory find the current release at index 0.
 * readHistory copies a readme file and appends every release with numbered change lines. main
 * either writes that text to a file or prints the current version.
 */
package com.zaltetia.changelog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

/**
 * 此类用于维护版本更改历史记录
 */
public class ChangeLog {

	/**
	 * Holds three entries once the static block has run, ordered by VersionEntry.compareTo.
	 */
	private static final ArrayList<VersionInfo> versions = new ArrayList<VersionInfo>();

	/**
	 * 两个参数时，读取第二个参数指定的说明文件，附加版本列表后写入第一个参数指定的文件；
	 * 没有参数时输出当前版本号
	 */
	public static void main(final String[] args) {
		if (args.length == 2) {
			final File file = new File(args[0]);
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// getBytes uses the platform default charset. A write failure is only logged,
					// and by then the output file has already been created or truncated.
					out.write(ChangeLog.readHistory(args[1]).getBytes());
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Logger.getAnonymousLogger().severe("文件[" + file.getAbsolutePath() + "]输出失败");
			}
		} else if (args.length == 0) {
			// Only the no-argument case prints; one argument, or more than two, does nothing.
			System.out.println(getCurrentVersion());
		}
	}

	/**
	 * 格式化版本记录
	 */
	public static String formatHistory(Boolean currentOnly) {
		final StringBuffer sb = new StringBuffer("");
		// With currentOnly set, only index 0 is printed, with its changes numbered from 1 and each
		// line ending in CRLF.
		if (currentOnly) {
			VersionInfo versionChanged = versions.get(0);
			sb.append(versionChanged.getVersion() + " " + versionChanged.getStatus());
			sb.append("\r\n");
			for (int i = 0, len = versionChanged.getChanges().length; i < len; i++) {
				sb.append("[").append(i + 1).append("]").append(versionChanged.getChanges()[i]);
				sb.append("\r\n");
			}
		} else {
			for (int i = 0, count = versions.size(); i < count; i++) {
				VersionInfo versionChanged = versions.get(i);
				sb.append(versionChanged.getVersion() + " " + versionChanged.getStatus());
				// After the sort, index 0 is the newest release, so only that entry gets the
				// current-version marker.
				if(i==0){
					sb.append("(*当前版本*)");
				}
				sb.append("\r\n");
				for (int j = 0, len = versionChanged.getChanges().length; j < len; j++) {
					sb.append("[").append(j + 1).append("]").append(versionChanged.getChanges()[j]);
					sb.append("\r\n");
				}
				if (i != count - 1) {
					// 最后一个版本不用加
					sb.append("\r\n\r\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 返回当前发布的版本号
	 * 
	 * @return the most-recent release version string
	 */
	public static String getCurrentVersion() {
		return (versions.get(0).getVersion());
	}

	/**
	 * 读取说明文件，并在末尾附加版本列表
	 * 
	 * @param readmeFileName
	 *            说明文件路径
	 */
	public static String readHistory(String readmeFileName) {
		final StringBuffer sb = new StringBuffer("");
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
					readmeFileName)));
			try {
				String line = br.readLine();
				while (line != null) {
					sb.append(line).append("\r\n");
					line = br.readLine();
				}
			} finally {
				br.close();
			}

		} catch (IOException e) {
			// A missing or unreadable readme is only reported. Whatever text was read is kept, and
			// the version list is still appended.
			e.printStackTrace();
		}
		sb.append("五、版本列表\r\n\r\n");
		for (int i = 0; i < ChangeLog.versions.size(); i++) {
			VersionInfo version = ChangeLog.versions.get(i);
			sb.append(version.getVersion()+" "+ version.getStatus()).append("\r\n");
			for (int j = 0; j < version.getChanges().length; j++) {
				sb.append("[").append(j + 1).append("]").append(version.getChanges()[j]);
				sb.append("\r\n");
			}
			// Unlike formatHistory, every entry here, the last one included, is followed by two
			// CRLF pairs.
			sb.append("\r\n\r\n");
		}
		return (sb.toString());
	}

	// 初始化版本历史记录
	static {
		// 版本1.0.1
		VersionEntry v101 = new VersionEntry("1.0.1.201206201115", "beta");
		// Inside one change entry, lines are separated by bare \n, while the surrounding
		// formatting uses CRLF.
		v101.addChange("EzMapService应用程序编程接口，运行平台为Android2.2以上。\n"
				+"更新内容\n"
				+"1、生成的发布包里面包含了依赖包jts-1.8.jar\n"
				+"2、修改了部署文档的内容，主要是添加外部包的部分。\n"
				+"3、修正了开发文档中查询示例代码不全的问题。"
				);
		ChangeLog.versions.add(v101);
		//版本1.0.2
		VersionEntry v102 = new VersionEntry("1.0.2.201404171500", "beta");
		v102.addChange("EzMapService应用程序编程接口，运行平台为Android2.2以上。\n"
				+ "更新内容\n"
				+ "1、解决了点或线查询时无法设置空间过滤器缓冲区大小的bug\n"
				+ "2、增加了对EzProxy代理服务的支持\n"
			);
		ChangeLog.versions.add(v102);

		//版本1.0.3
		VersionEntry v103 = new VersionEntry("1.0.3.0", "beta");
		v103.addChange("EzMapService应用程序编程接口，运行平台为Android2.2以上。\n"
				+ "更新内容\n"
				+ "1、解决了点或线查询时无法设置空间过滤器缓冲区大小的bug\n"
				+ "2、增加了对EzProxy代理服务的支持\n"
				+ "3、增加了本地空间查询支持\n"
				+ "4、优化了对wkt文本的解析，解决由于wkt字符串包含空格导致的bug\n"
				+ "5、本地空间查询结果抽稀"
			);
		ChangeLog.versions.add(v103);
		// 进行倒序排列,最新的版本排在最前
		Collections.sort(ChangeLog.versions);

	}
}
