package com.valnorix.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fixed choices shown in the popups and on the start screen. Each entry is a "title" and an
 * "href": a list URL, or for newDataAge, newDataType and newDataSize a short code that
 * FilterActivity joins after its list URL.
 */
public class NewDataReady {

	/** 单元作文 */
	public List<HashMap<String, String>> newDataDYZW() {
		return newData(new String[] { "三年级上册", "三年级下册", "四年级上册" },
				new String[] { "http://www.zuowen.com/danyuanzw/xiaoxueyuwen/rj3s",
						"http://www.zuowen.com/danyuanzw/xiaoxueyuwen/rj3x",
						"http://www.zuowen.com/danyuanzw/xiaoxueyuwen/rj4s" });
	}

	/** 写作指导 */
	public List<HashMap<String, String>> newDataXZZD() {
		return newData(new String[] { "写作方法", "开头结尾" },
				new String[] { "http://www.zuowen.com/xiezuozd/xiezuofa",
						"http://www.zuowen.com/xiezuozd/kaitoujiewei" });
	}

	/** 写作素材 */
	public List<HashMap<String, String>> newDataXZCC() {
		return newData(new String[] { "考场素材", "名人故事" },
				new String[] { "http://www.zuowen.com/sucai/kaochangsucaibao",
						"http://www.zuowen.com/sucai/mingrengushi" });
	}

	/** 初中作文, lists in the zw_item layout */
	public List<HashMap<String, String>> newDataCZZW() {
		return newData(new String[] { "初一作文", "初二作文" },
				new String[] { "http://www.zuowen.com/czzw/chuyi",
						"http://www.zuowen.com/czzw/chuer" });
	}

	public List<HashMap<String, String>> newDataAge() {
		return newData(new String[] { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三" },
				new String[] { "g1", "g2", "g3", "g4", "g5", "g6", "g7", "g8", "g9" });
	}

	public List<HashMap<String, String>> newDataType() {
		return newData(new String[] { "写人", "写景", "状物", "叙事", "想象" },
				new String[] { "t1", "t2", "t3", "t4", "t5" });
	}

	public List<HashMap<String, String>> newDataSize() {
		return newData(new String[] { "100字", "200字", "300字", "400字" },
				new String[] { "s1", "s2", "s3", "s4" });
	}

	/** The sections that FilterActivity opens in ContentActivity, pd being the position. */
	public List<HashMap<String, String>> newDataMore() {
		return newData(new String[] { "单元作文", "写作素材", "写作指导" },
				new String[] { "http://www.zuowen.com/danyuanzw/xiaoxueyuwen/rj3s",
						"http://www.zuowen.com/sucai/kaochangsucaibao",
						"http://www.zuowen.com/xiezuozd/xiezuofa" });
	}

	/** The start screen's grid: baobao88 category lists, then 初中作文. */
	public List<HashMap<String, String>> newDataMain() {
		return newData(new String[] { "写人作文", "写景作文", "状物作文", "叙事作文", "想象作文", "初中作文" },
				new String[] { "http://www.baobao88.com/zuowen/xieren/",
						"http://www.baobao88.com/zuowen/xiejing/",
						"http://www.baobao88.com/zuowen/zhuangwu/",
						"http://www.baobao88.com/zuowen/xushi/",
						"http://www.baobao88.com/zuowen/xiangxiang/",
						"http://www.zuowen.com/czzw/chuyi" });
	}

	private List<HashMap<String, String>> newData(String[] strTitles, String[] strHrefs) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < strTitles.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", strTitles[i]);
			map.put("href", strHrefs[i]);
			list.add(map);
		}
		return list;
	}
}
