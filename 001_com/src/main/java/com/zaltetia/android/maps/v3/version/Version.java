/*
 * A fixed release history built once in the static initializer, ordered newest first, so index 0
 * is treated as the current version everywhere. getReleaseInfo formats either the current entry or
 * all entries as CRLF-separated text. The index accessors read single fields from the same list.
 * Each VersionRecord is stored as a VersionInfo, so the accessors see only the VersionInfo
 * getters.
 */
package com.zaltetia.android.maps.v3.version;

import java.util.ArrayList;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * This class is the Version information list for EzMap
 */
@Keep @KeepName @KeepPublicClassMembers @KeepPublicClassMemberNames
public class Version {
	/**
	 * Index order matters: getVersion() and getReleaseInfo read entry 0 as the current release.
	 */
	private static final ArrayList<VersionInfo> verList = new ArrayList<VersionInfo>();

	static {
		// For History Release
		VersionRecord ver = null;

		// A new release must be added before this one to become entry 0.
		ver = new VersionRecord("3.1.0.2","beta");
		ver.addDescription("版本说明：");
		ver.addDescription("1、优化添加图层和切换图层的运算逻辑，将二者区别对待，防止互相影响造成动态添加图层出现白屏现象");
		ver.addDescription("2、增加WMTSLayerEx图层，能够自动获取LayerInfo并加载对应的地图(切片信息需要手动设置)");
		ver.addDescription("3、EzMap中增加清空内存缓存的接口：clearMemoryCache");
		ver.addDescription("4、EzMapVMLayer中添加刷新本地离线数据接口：refreshLocal");
		verList.add(ver);

		ver = new VersionRecord("3.1.0.1","beta");
		ver.addDescription("版本说明：");
		ver.addDescription("1、EzMap新增setMaxTextWidth接口，可设置文本标注最大宽度");
		ver.addDescription("2、优化地图切换机制，支持不同坐标系地图无缝切换");
		ver.addDescription("3、支持在线纯矢量地图");
		ver.addDescription("4、按照栅格边界判断瓦片是否在数据范围内，以此支持多份数据融合(需地图生产工具配合)");
		ver.addDescription("5、MapViewDelegate类中增加调试信息开关，此类会被混淆");
		ver.addDescription("6、EzMapVMLayer增加了清除缓存接口");
		ver.addDescription("7、修正了EzMapVMLayer闪屏bug");
		verList.add(ver);

		ver = new VersionRecord("3.1.0.0","beta");
		ver.addDescription("发布版本：第一个基础版本");
		ver.addDescription("功能描述：");
		ver.addDescription("1、在线栅格地图加载并显示，提供数据缓存功能");
		ver.addDescription("2、离线地图（包括栅格和纯矢量）加载并显示，提供离线地图漫游显示功能");
		ver.addDescription("3、多图层叠加显示");
		ver.addDescription("4、WMS和WMTS标准图层加载与显示");
		ver.addDescription("5、提供内置地图控件，包括放大按钮、缩小按钮、地图比例尺、精准取点器");
		ver.addDescription("6、提供多种地图事件监听器，包括地图单击事件、长按事件、地图变化事件、地图覆盖物选取事件");
		ver.addDescription("7、提供地图平移、放大、缩小等操作功能，提供手势操作和接口操作两种方式");
		ver.addDescription("8、提供地图覆盖物的绘制功能，包括：Marker、文本、折线、折面、圆、矩形等");
		ver.addDescription("9、提供地图气泡框显示与控制");
		ver.addDescription("10、提供手绘图层，支持点、折线、折面、圆、矩形框的交互绘制和手势绘制");
		ver.addDescription("11、提供简易定位图层，方便App直接实现简单的定位绘制功能");
		ver.addDescription("12、提供屏幕坐标和地图坐标转换、距离测量、空间关系分析、缓冲区计算、设置地图可见范围等丰富的辅助性功能");
		ver.addDescription("13、其他各种地图功能");
		verList.add(ver);
	}

	/**
	 * A null argument throws NullPointerException when the Boolean is unboxed.
	 */
	public static String getReleaseInfo(Boolean onlyCurrentVersion) {
		int nVerCount = verList.size();
		StringBuffer content = new StringBuffer("");

		if (onlyCurrentVersion) {
			// Fails with IndexOutOfBoundsException on an empty list; the static block adds three
			// entries.
			VersionInfo v = verList.get(0);
			content.append(v.getName() + " "	+ v.getType());
			content.append("\r\n");

			int nVerDespCount = v.getDescriptions().length;
			for (int j = 0; j < nVerDespCount; j++) {
				content.append(v.getDescriptions()[j]);
				content.append("\r\n");
			}
		} else {
			for (int i = 0; i < nVerCount; i++) {
				VersionInfo v = verList.get(i);
				content.append(v.getName() + " "	+ v.getType());
				// Only the first entry, the current one, gets this marker.
				if (i==0)
					content.append("(*当前版本*)");

				content.append("\r\n");
				
				int nVerDespCount = v.getDescriptions().length;
				for (int j = 0; j < nVerDespCount; j++) {
					// Description lines are numbered from 1, so the first is prefixed "[1]".
					content.append("[").append(j+1).append("]");
					content.append(v.getDescriptions()[j]);
					content.append("\r\n");
				}
				
				// With three entries, blank-line separators follow entries 0 and 1, but not the
				// last.
				if (i != nVerCount - 1)
					content.append("\r\n\r\n");
			}
		}

		return content.toString();
	}

	public static String getVersion() {
		return verList.get(0).getName();
	}

	public static int getVersionCount() {
		return verList.size();
	}

	/**
	 * Each index accessor throws IndexOutOfBoundsException outside 0 to getVersionCount() - 1.
	 */
	public static String getVersion(int index) {
		return verList.get(index).getName();
	}

	public static String[] getVersionDescription(int index) {
		return verList.get(index).getDescriptions();
	}

	public static String getVersionType(int index) {
		return verList.get(index).getType();
	}

	public static String[] getVersionErrors(int index) {
		return verList.get(index).getErrors();
	}

}
