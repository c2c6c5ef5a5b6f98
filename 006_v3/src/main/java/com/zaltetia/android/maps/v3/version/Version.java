/*
 * Builds a fixed, newest-first list of SDK release records once, when the class loads, and exposes
 * it through static accessors. Each record carries a version name, a release type and ordered
 * description lines. Index 0 is always the current release: getVersion() and the current-only path
 * of getReleaseInfo read it, and the indexed getters count backwards in time from it.
 * getReleaseInfo turns the records into one CRLF-separated text block.
 */
package com.zaltetia.android.maps.v3.version;

import java.util.ArrayList;

/**
 * Helper class to provide information about the version of this SDK. This may be
 * useful information to include when debugging issues with the library.
 */
public class Version {
	private static final ArrayList<VersionInfo> versions;

	static {
		// The static block fills this list before any static method can run, so callers never see
		// it empty; it holds five records.
		versions = new ArrayList<VersionInfo>();
		// One variable is reused for every record; each record is added to the list before the
		// variable is reassigned.
		VersionRecord ver = null;

		// The newest release is added first, and index 0 therefore means "current" everywhere
		// below.
		ver = new VersionRecord("3.0.0.4", "beta");
		ver.addDescription("发布版本：3.0.0.4 beta版");
		ver.addDescription("功能描述：包括地图的基础操作(地图显示、缩放、平移、倾斜、图元的绘制等)！");
		ver.addDescription("3.0.0.4中修改内容如下：");
		ver.addDescription("1、修正了Android5.0以上系统许可验证错误的问题。");
		versions.add(ver);

		ver = new VersionRecord("3.0.0.3", "beta");
		ver.addDescription("发布版本：3.0.0.3 beta版");
		ver.addDescription("功能描述：包括地图的基础操作(地图显示、缩放、平移、倾斜、图元的绘制等)！");
		ver.addDescription("3.0.0.3中修改内容如下：");
		ver.addDescription("1、地图支持的级别范围从原来的0~20级修改为0~30级。");
		ver.addDescription("2、地图坐标精度由原来的单精度改为长精度，用于支持20级以后的地图显示。");
		ver.addDescription("3、完善了GeometryEngine类，添加了对几何对象的空间操作。");
		ver.addDescription("4、修改了自动编译脚本中的bug。");
		ver.addDescription("5、屏蔽了Geometry对象中的SRID属性。");
		ver.addDescription("6、将平移、放缩、旋转、倾斜等动画分离，使之可自由组合，也可单独使用。");
		ver.addDescription("7、对渲染部分的代码提取公共部分增强复用性，统一了纹理的绘制。");
		ver.addDescription("8、新增了对SimpleMarkerSymbol的支持。");
		ver.addDescription("9、新增了截屏功能。");
		ver.addDescription("10、修改EzMapVMLayer以适应离线矢量数据生产方案变化导致的矢量数据结构变化，主要变化是样式数据和地图数据的合并。");
		ver.addDescription("11、优化了坐标拾取器，增加了位置设置接口和绑定内容View的接口");
		ver.addDescription("12、GraphicsLayer增加了默认过滤器，用于预三角化新添加的Polygon，防止频繁添加新Polygon导致绘制时才三角化造成的性能下降。");
		ver.addDescription("13、对外提供的事件监听器与内部事件监听器独立，解决事件无法取消的bug。");
		ver.addDescription("14、WMS和WMTS图层可添加非OGC必选请求参数。");
		ver.addDescription("15、增加了米转度、度转米的接口。");
		ver.addDescription("16、修改了Graphic id的取值方法，不再使用索引。");
		ver.addDescription("17、优化了PointPicker，解决切换不同ContentView时位置不正确的bug。");
		ver.addDescription("18、优化了数据加载逻辑，防止网络不正常时在线加载阻塞离线加载。");
		ver.addDescription("19、增加了高dpi屏幕适配参数设置接口EzMap.setScaleFactor。");
		ver.addDescription("20、其他一些细节方面的修改和完善。");
		versions.add(ver);

		ver = new VersionRecord("3.0.0.2", "beta");
		ver.addDescription("发布版本：3.0.0.2 beta版");
		ver.addDescription("功能描述：包括地图的基础操作(地图显示、缩放、平移、倾斜、图元的绘制等)！");
		ver.addDescription("3.0.0.2中修改内容如下：");
		ver.addDescription("1、新增EzMap类实现对地图的各种操作。");
		ver.addDescription("2、MapView类中的地图操作相关接口移植到EzMap中。");
		ver.addDescription("3、修改了Graphic类，现在可以直接使用Graphic类实现各种图形的绘制。");
		ver.addDescription("4、增加了多种Symbol样式，用于绘制不同类型的图形。");
		ver.addDescription("5、对GraphicsLayer的功能进行了简化，抽取矢量地图支持部分代码形成VectorMapLayer。");
		ver.addDescription("6、修改了文本标注算法。");
		ver.addDescription("7、完善了地图和屏幕坐标之间的互相转换，修复了倾斜时屏幕到地图坐标转换错误的bug。");
		ver.addDescription("8、集成了空间引擎库，实现空间计算以及各种转换的支持。");
		ver.addDescription("9、修正了比例尺的显示，由原来的连续值修改为离散值。");
		ver.addDescription("10、增加了UIGraphicsLayer，实现对手绘的支持。");
		ver.addDescription("11、增加了在线许可接口，用于后续支持在线许可。");
		ver.addDescription("12、解决了WMTS单独使用时不出图的bug。");
		ver.addDescription("13、完善了WMTS图层的加载显示，支持不同坐标系。");
		ver.addDescription("14、优化了异步任务机制，每一个图层拥有自己的任务池，图层之间互不干扰，提高了数据获取效率。");
		ver.addDescription("15、其他一些细节方面的修改和完善。");
		versions.add(ver);

		ver = new VersionRecord("3.0.0.1", "beta");
		ver.addDescription("发布版本：3.0.0.1 beta版");
		ver.addDescription("功能描述：包括地图的基础操作(地图显示、缩放、平移、倾斜、图元的绘制等)！");
		ver.addDescription("3.0.0.1中修改内容如下：");
		ver.addDescription("1、添加了对OGC标准（WMS和WMTS）的支持");
		ver.addDescription("2、修改了样式单、地图数据图层信息表的表结构");
		ver.addDescription("3、添加了地图本身以及地图控件对屏幕分辨率的适应能力");
		ver.addDescription("4、添加了地图控制使能接口，比如旋转使能、倾斜使能、平移使能等");
		ver.addDescription("5、集成了许可控制模块，此版本开始验证许可");
		ver.addDescription("6、对内部代码结构进行了一定程度的调整，包括包名称和包结构等");
		ver.addDescription("7、添加了地图坐标拾取器，帮助精确拾取地图坐标");
		ver.addDescription("8、其他细节方面的修改");
		versions.add(ver);

		ver = new VersionRecord("3.0.0.0", "beta");
		ver.addDescription("发布版本：第一个基础版本");
		ver.addDescription("功能描述：包括地图的基础操作(地图显示、缩放、平移、倾斜、图元的绘制等)！");
		versions.add(ver);
	}

	/**
	 * 获取SDK的版本信息
	 *
	 * @param onlyCurrentVersion 是否只返回当前版本信息(true:只显示当前版本信息，false:显示全部版本信息)
	 * @return 返回的版本信息
	 */
	public static String getReleaseInfo(Boolean onlyCurrentVersion) {
		// Lines are joined with "\r\n". A null argument would throw NullPointerException when the
		// Boolean is unboxed in the test below.
		StringBuffer content = new StringBuffer("");
		if (onlyCurrentVersion) {
			// Current-only mode prints index 0 without "[n]" numbering or the current-version
			// marker.
			VersionInfo v = versions.get(0);
			content.append(v.getName() + " " + v.getType());
			content.append("\r\n");
			// The count is read once; each getDescriptions() call returns an array built from the
			// record's list.
			int nVerDespCount = v.getDescriptions().length;
			for (int j = 0; j < nVerDespCount; j++) {
				content.append(v.getDescriptions()[j]);
				content.append("\r\n");
			}
		} else {
			int nVerCount = versions.size();
			for (int i = 0; i < nVerCount; i++) {
				VersionInfo v = versions.get(i);
				content.append(v.getName() + " " + v.getType());
				// Only the first entry, the newest release, is tagged as the current version.
				if (i == 0) {
					content.append("(*当前版本*)");
				}
				content.append("\r\n");
				int nVerDespCount = v.getDescriptions().length;
				for (int j = 0; j < nVerDespCount; j++) {
					// Numbering is 1-based, so the first description line is prefixed with "[1]".
					content.append("[").append(j + 1).append("]");
					content.append(v.getDescriptions()[j]);
					content.append("\r\n");
				}
				// Every entry already ends with "\r\n", so this adds two blank lines between
				// entries and nothing after the last. With five records, four separators are
				// written.
				if (i != nVerCount - 1) {
					content.append("\r\n\r\n");
				}
			}
		}
		return content.toString();
	}

	/**
	 * 获取SDK的版本号
	 *
	 * @return String 当前SDK包的版本
	 */
	public static String getVersion() {
		return versions.get(0).getName();
	}

	/**
	 * 获取SDK有几个版本信息
	 *
	 * @return 返回的版本信息条目数
	 */
	public static int getVersionCount() {
		// Gives the exclusive upper bound for the indexed getters below; it is 5 here.
		return versions.size();
	}

	/**
	 * 获取指定的版本名称，按时间早晚倒序(第一个为最新版，后续依次为以前的版本)。
	 *
	 * @param index 版本索引
	 * @return 指定版本的版本名称
	 */
	public static String getVersion(int index) {
		// Valid indexes run from 0 to getVersionCount()-1; any other index makes ArrayList.get
		// throw IndexOutOfBoundsException.
		return versions.get(index).getName();
	}

	/**
	 * 获取指定的版本功能描述，按时间早晚倒序(第一个为最新版，后续依次为以前的版本)。
	 *
	 * @param index 版本索引
	 * @return 指定版本的功能描述信息
	 */
	public static String[] getVersionDescription(int index) {
		// Lines come back in the order addDescription was called for that record.
		return versions.get(index).getDescriptions();
	}

	/**
	 * 指定版本是什么类型版本。
	 *
	 * @param index 版本索引
	 * @return 指定版本的类型
	 */
	public static String getVersionType(int index) {
		return versions.get(index).getType();
	}

	/**
	 * 获取指定版本可能存在的bug，当为空时表示该版本没有已知问题，否则为可能存在的问题。
	 *
	 * @param index 版本索引
	 * @return 指定版本的bug描述列表
	 */
	public static String[] getVersionErrors(int index) {
		// No record has addError called, so this returns an empty array for every valid index,
		// which the doc comment reads as "no known issues".
		return versions.get(index).getErrors();
	}
}
