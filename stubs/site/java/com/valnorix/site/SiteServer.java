/*
 * Site stand-in: a small HTTP server on 127.0.0.1 that plays www.zuowen.com, k.zuowen.com and
 * www.baobao88.com for the app, which reaches it through the JVM's proxy settings
 * (http.proxyHost/http.proxyPort). Every page is built from the made-up essays in essays.txt,
 * in the markup that the app's parsers read, unless a test gives a page (serve); an unknown address
 * answers 404.
 */
package com.valnorix.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {
	private static final int PAGE_SIZE = 4;
	private static final String[] KINDS = { "写人", "写景", "状物", "叙事", "想象" };
	private static final String[] KIND_PATHS = { "xieren", "xiejing", "zhuangwu", "xushi", "xiangxiang" };
	private static final String SEARCH = "plus/search.php?kwtype=0&amp;typeid=91&amp;keyword=";

	private static final List<Essay> essays = new ArrayList<Essay>();
	private static final Map<String, String> given = new ConcurrentHashMap<String, String>();

	static class Essay {
		int id;
		String title, author, kind;
		int grade;
		List<String> lists = new ArrayList<String>();
		List<String> paragraphs = new ArrayList<String>();

		int length() {
			int iLength = 0;
			for (String p : paragraphs) {
				iLength += p.length();
			}
			return iLength;
		}

		/** Size code 1 (100字) to 4 (400字): the length to the nearest hundred. */
		int size() {
			return Math.max(1, Math.min(4, (length() + 50) / 100));
		}

		String summary() {
			String strFirst = paragraphs.get(0);
			return strFirst.length() > 20 ? strFirst.substring(0, 20) + "…" : strFirst;
		}

		boolean contains(String strKeyword) {
			return title.contains(strKeyword) || String.join("", paragraphs).contains(strKeyword);
		}
	}

	/**
	 * Starts the server once per JVM and points the proxy settings at it.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", SiteServer::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	/** Serves strBody at strAddress (host, path and query, e.g. "www.zuowen.com/t/1") from now on. */
	public static void serve(String strAddress, String strBody) {
		given.put(strAddress, strBody);
	}

	private static void load() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				SiteServer.class.getResourceAsStream("/essays.txt"), StandardCharsets.UTF_8));
		Essay essay = null;
		for (String line; (line = reader.readLine()) != null;) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			if (line.startsWith("== ")) {
				String[] fields = line.substring(3).split("\\|");
				essay = new Essay();
				essay.id = essays.size() + 1;
				essay.title = fields[0];
				essay.author = fields[1];
				essay.grade = Integer.parseInt(fields[2]);
				essay.kind = fields[3];
				for (String strList : fields[4].split(" ")) {
					essay.lists.add("/" + strList);
				}
				essays.add(essay);
			} else {
				essay.paragraphs.add(line.trim());
			}
		}
		reader.close();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String strHost = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String strPath = exchange.getRequestURI().getPath();
		String strRaw = exchange.getRequestURI().getRawQuery();
		Map<String, String> query = query(strRaw);
		String strPage = given.get(strHost + strPath + (strRaw == null ? "" : "?" + strRaw));
		try {
			if (strPage != null) {
				// a page that a test gave
			} else if (strHost.equals("www.zuowen.com")) {
				strPage = zuowen(strPath, query);
			} else if (strHost.equals("k.zuowen.com")) {
				strPage = kzuowen(strPath, query);
			} else if (strHost.equals("www.baobao88.com")) {
				strPage = baobao(strPath, query);
			}
		} catch (RuntimeException e) {
			strPage = null;
		}
		byte[] body = (strPage == null ? "<html><body>404 Not Found</body></html>" : page(strPage))
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(strPage == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query parameters, decoded as GBK as the app encodes them. */
	private static Map<String, String> query(String strRaw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (strRaw != null) {
			for (String strPair : strRaw.split("&")) {
				int i = strPair.indexOf('=');
				if (i > 0) {
					query.put(strPair.substring(0, i), URLDecoder.decode(strPair.substring(i + 1), "GBK"));
				}
			}
		}
		return query;
	}

	private static String page(String strBody) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + strBody + "</body></html>";
	}

	private static int pageNo(Map<String, String> query, String strKey) {
		return query.containsKey(strKey) ? Integer.parseInt(query.get(strKey)) : 1;
	}

	private static List<Essay> pageOf(List<Essay> list, int iPage) {
		int iFrom = (iPage - 1) * PAGE_SIZE;
		return list.subList(Math.min(iFrom, list.size()), Math.min(iFrom + PAGE_SIZE, list.size()));
	}

	private static boolean last(List<Essay> list, int iPage) {
		return iPage * PAGE_SIZE >= list.size();
	}

	private static Essay essay(Matcher m) {
		int id = Integer.parseInt(m.group(1));
		return id >= 1 && id <= essays.size() ? essays.get(id - 1) : null;
	}

	private static String paragraphs(Essay essay) {
		StringBuilder sb = new StringBuilder();
		for (String p : essay.paragraphs) {
			sb.append("<p>").append(p).append("</p>");
		}
		return sb.toString();
	}

	/** A pager whose second link is the next page, empty on the last page. */
	private static String pager(String strClass, String strPrev, String strNext) {
		return "<div class=\"" + strClass + "\"><a href=\"" + strPrev + "\">上一页</a><a href=\"" + strNext
				+ "\">下一页</a></div>";
	}

	/** The zw_item layout of k.zuowen.com's lists and www.zuowen.com's 初中作文 lists. */
	private static String zwItem(List<Essay> list, int iPage, String strPageLink, String strArticle) {
		StringBuilder sb = new StringBuilder("<div class=\"zw_item\">");
		for (Essay essay : pageOf(list, iPage)) {
			sb.append("<dl><dt><a href=\"").append(strArticle).append(essay.id).append(".html\">")
					.append(essay.title).append("</a></dt><dd>作者：").append(essay.author)
					.append("</dd><dd class=\"gary\">").append(essay.summary()).append("</dd></dl>");
		}
		sb.append(pager("zw_page", iPage > 1 ? strPageLink + (iPage - 1) : "",
				last(list, iPage) ? "" : strPageLink + (iPage + 1)));
		return sb.append("</div>").toString();
	}

	private static String zuowen(String strPath, Map<String, String> query) {
		Matcher m = Pattern.compile("^/e/(\\d+)\\.html$").matcher(strPath);
		if (m.matches()) {
			Essay essay = essay(m);
			return essay == null ? null
					: "<div class=\"wrapper_left\"><h1 class=\"h_title\">" + essay.title
							+ "</h1><div class=\"con_content\">" + paragraphs(essay) + "</div></div>";
		}
		List<Essay> list = new ArrayList<Essay>();
		for (Essay essay : essays) {
			if (essay.lists.contains(strPath)) {
				list.add(essay);
			}
		}
		if (list.isEmpty()) {
			return null;
		}
		int iPage = pageNo(query, "p");
		String strPageLink = "http://www.zuowen.com" + strPath + "?p=";
		if (strPath.startsWith("/czzw/")) {
			return zwItem(list, iPage, strPageLink, "http://www.zuowen.com/e/");
		}
		StringBuilder sb = new StringBuilder("<div class=\"artlist_l\">");
		for (Essay essay : pageOf(list, iPage)) {
			sb.append("<div class=\"artbox_l\"><div class=\"artbox_l_t\"><a href=\"http://www.zuowen.com/e/")
					.append(essay.id).append(".html\">").append(essay.title)
					.append("</a></div><div class=\"artbox_l_b\">作者：").append(essay.author)
					.append("</div><div class=\"artbox_l_c\">").append(essay.summary()).append("</div></div>");
		}
		sb.append(pager("artpage", iPage > 1 ? strPageLink + (iPage - 1) : "",
				last(list, iPage) ? "" : strPageLink + (iPage + 1)));
		return sb.append("</div>").toString();
	}

	private static String kzuowen(String strPath, Map<String, String> query) {
		Matcher m = Pattern.compile("^/zw/(\\d+)\\.html$").matcher(strPath);
		if (m.matches()) {
			Essay essay = essay(m);
			return essay == null ? null
					: "<div class=\"content\"><h1>" + essay.title + "</h1><div class=\"content_txt\">"
							+ paragraphs(essay) + "</div></div>";
		}
		m = Pattern.compile("^/list/xx(?:/((?:[gts]\\d)+))?$").matcher(strPath);
		if (!m.matches()) {
			return null;
		}
		// Codes: g grade, t kind (in the order of KINDS), s size; each one given must match.
		List<Essay> list = new ArrayList<Essay>();
		for (Essay essay : essays) {
			boolean blMatch = true;
			Matcher code = Pattern.compile("([gts])(\\d)").matcher(m.group(1) == null ? "" : m.group(1));
			while (code.find()) {
				int iValue = Integer.parseInt(code.group(2));
				switch (code.group(1)) {
				case "g":
					blMatch &= essay.grade == iValue;
					break;
				case "t":
					blMatch &= iValue >= 1 && iValue <= KINDS.length && essay.kind.equals(KINDS[iValue - 1]);
					break;
				default:
					blMatch &= essay.size() == iValue;
					break;
				}
			}
			if (blMatch) {
				list.add(essay);
			}
		}
		return zwItem(list, pageNo(query, "p"), "?p=", "http://k.zuowen.com/zw/");
	}

	private static String baobao(String strPath, Map<String, String> query) {
		Matcher m = Pattern.compile("^/zw/(\\d+)\\.html$").matcher(strPath);
		if (m.matches()) {
			Essay essay = essay(m);
			return essay == null ? null
					: "<h1>" + essay.title + "</h1><div id=\"tuimg\">" + paragraphs(essay) + "</div>";
		}
		if (strPath.equals("/plus/search.php")) {
			return search(query);
		}
		m = Pattern.compile("^/zuowen/(\\w+)/(?:list_(\\d+)\\.html)?$").matcher(strPath);
		int iKind = m.matches() ? Arrays.asList(KIND_PATHS).indexOf(m.group(1)) : -1;
		if (iKind < 0) {
			return null;
		}
		List<Essay> list = new ArrayList<Essay>();
		for (Essay essay : essays) {
			if (essay.kind.equals(KINDS[iKind])) {
				list.add(essay);
			}
		}
		int iPage = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
		StringBuilder sb = new StringBuilder("<div class=\"nlist_nr\"><div class=\"list_right_nr1\">");
		for (Essay essay : pageOf(list, iPage)) {
			sb.append("<ul><li><a href=\"/zw/").append(essay.id).append(".html\">").append(essay.title)
					.append("</a></li></ul>");
		}
		// The last page's 下一页 is plain text, not a link.
		String strList = "/zuowen/" + KIND_PATHS[iKind] + "/";
		sb.append("</div><div class=\"nlist_page\"><a href=\"").append(strList).append("\">首页</a>")
				.append(last(list, iPage) ? "<span>下一页</span>"
						: "<a href=\"" + strList + "list_" + (iPage + 1) + ".html\">下一页</a>");
		return sb.append("</div></div>").toString();
	}

	private static String search(Map<String, String> query) {
		String strKeyword = query.get("keyword");
		if (strKeyword == null) {
			return null;
		}
		List<Essay> list = new ArrayList<Essay>();
		for (Essay essay : essays) {
			if (!strKeyword.isEmpty() && essay.contains(strKeyword)) {
				list.add(essay);
			}
		}
		int iPage = pageNo(query, "PageNo");
		StringBuilder sb = new StringBuilder("<div class=\"search_nr\"><dl><dt>类别</dt><dd>标题</dd></dl>");
		for (Essay essay : pageOf(list, iPage)) {
			int iKind = Arrays.asList(KINDS).indexOf(essay.kind);
			sb.append("<dl><dt class=\"sr_tit\"><img src=\"/img/file_1.gif\"/><a href=\"/zuowen/")
					.append(KIND_PATHS[iKind]).append("/\">").append(essay.kind)
					.append("</a><a href=\"http://www.baobao88.com/zw/").append(essay.id).append(".html\">")
					.append(essay.title).append("</a></dt><dd>").append(essay.summary()).append("</dd></dl>");
		}
		sb.append("<div class=\"page\">");
		if (!last(list, iPage)) {
			try {
				sb.append("<a href=\"").append(SEARCH).append(URLEncoder.encode(strKeyword, "GBK"))
						.append("&amp;PageNo=").append(iPage + 1).append("\">下一页</a>");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.append("</div></div>").toString();
	}
}
