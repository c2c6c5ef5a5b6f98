package standin;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Stand-in for the geocoding (address matching) server that EzGeocodingAPI's AddressMatcher posts to.
 * Takes the URL-encoded XML {@code 地址查询/地址列表/地址@分类} as the POST body, matches each address
 * against a small list of places it holds and answers URL-encoded XML: one
 * {@code 匹配结果集合@源地址@源编号} per address, holding one 匹配结果 per match with 标识, 地址串, 分类,
 * 字面相似度, X, Y. A place matches when at least half of the address's letters and digits appear in
 * it in order (longest common subsequence) and its 分类 equals the requested one (when given);
 * 字面相似度 is 2 * that subsequence / (both lengths), matches best first.
 */
public class GeocodingService implements StandIns.Service {

	/** 标识, 地址串, 分类, X, Y */
	private static final String[][] PLACES = {
			{ "1", "北京市崇文区", "行政区", "116.4163", "39.8834" },
			{ "2", "北京市崇文区天坛路", "道路", "116.4031", "39.8822" },
			{ "3", "北京市崇文区天坛公园", "兴趣点", "116.4109", "39.8818" },
			{ "4", "北京市东城区", "行政区", "116.4160", "39.9284" },
			{ "5", "北京市东城区王府井大街", "道路", "116.4107", "39.9140" },
			{ "6", "北京市西城区", "行政区", "116.3661", "39.9122" },
			{ "7", "常州市武进区延陵路", "道路", "119.9472", "31.7836" } };

	@Override
	public boolean handle(StandIns.Request request) throws IOException {
		if (!"POST".equals(request.exchange.getRequestMethod())) {
			return false;
		}
		Document query;
		try {
			String xml = URLDecoder.decode(new String(request.body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			query = new SAXBuilder().build(new StringReader(xml));
		} catch (Exception e) {
			return false;
		}
		if (!"地址查询".equals(query.getRootElement().getName())) {
			return false;
		}
		Element answer = new Element("地址匹配结果");
		List<Element> addresses = new ArrayList<Element>();
		Element list = query.getRootElement().getChild("地址列表");
		if (list != null) {
			addresses = list.getChildren("地址");
		}
		for (int n = 0; n < addresses.size(); n++) {
			answer.addContent(match(addresses.get(n), n + 1));
		}
		String reply = new XMLOutputter().outputString(new Document(answer));
		request.reply(200, "text/plain; charset=UTF-8", URLEncoder.encode(reply, StandardCharsets.UTF_8));
		return true;
	}

	private static Element match(Element address, int number) {
		String text = address.getText();
		String category = address.getAttributeValue("分类", "");
		String letters = text.replaceAll("[^\\p{L}\\p{N}]", "");
		List<Object[]> found = new ArrayList<Object[]>();
		for (String[] place : PLACES) {
			int common = commonSubsequence(letters, place[1]);
			if (letters.isEmpty() || 2 * common < letters.length()
					|| !(category.isEmpty() || category.equals(place[2]))) {
				continue;
			}
			found.add(new Object[] { place, 2.0 * common / (letters.length() + place[1].length()) });
		}
		found.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
		Element set = new Element("匹配结果集合");
		set.setAttribute("源地址", text);
		set.setAttribute("源编号", String.valueOf(number));
		for (Object[] hit : found) {
			String[] place = (String[]) hit[0];
			Element result = new Element("匹配结果");
			String[] names = { "标识", "地址串", "分类", "字面相似度", "X", "Y" };
			String[] values = { place[0], place[1], place[2], String.format(Locale.ROOT, "%.2f", hit[1]), place[3], place[4] };
			for (int i = 0; i < names.length; i++) {
				result.addContent(new Element(names[i]).setText(values[i]));
			}
			set.addContent(result);
		}
		return set;
	}

	/** Length of the longest common subsequence of a and b. */
	static int commonSubsequence(String a, String b) {
		int[][] table = new int[a.length() + 1][b.length() + 1];
		for (int i = 1; i <= a.length(); i++) {
			for (int j = 1; j <= b.length(); j++) {
				table[i][j] = a.charAt(i - 1) == b.charAt(j - 1) ? table[i - 1][j - 1] + 1
						: Math.max(table[i - 1][j], table[i][j - 1]);
			}
		}
		return table[a.length()][b.length()];
	}
}
