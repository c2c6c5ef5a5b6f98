package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Stand-in for the routing server that EzRouterAPI's EzRouterImpl calls:
 * {@code GET {base}/ShortestPathAnalyze?startPoint=x,y&stopPoint=x,y} and
 * {@code GET {base}/RadiateAnalyzeV2?startPoint=x,y&radiateSpectrum=r}. It holds a small road
 * network (named roads through grid points; each stretch between two points is a subroad) and
 * matches each given point to the nearest road point. The shortest path is the one of least length
 * (Dijkstra); the radiate answer has one route to each road point within the radius (network length)
 * and the convex hull of the points reached. Lengths are in coordinate units, cost equals length
 * (no speeds are held), geometry is written {@code [x,y][x,y]...}. Answers
 * {@code response/results/result/routes@convex@convexInfo/route/road/subroad}; a request it can't
 * read is answered {@code response/error@id@message}.
 */
public class RoutingService implements StandIns.Service {
	static final double X0 = 119.9457, Y0 = 31.7828, DX = 0.00075, DY = 0.0008;
	static final int COLUMNS = 7, ROWS = 3;

	/** Road names and the grid points (column, row) each passes through, in order. */
	private static final String[] NAMES = { "龙城大道", "中吴大道", "通江路", "晋陵路", "延陵路", "劳动路" };
	private static final int[][] POINTS = { { 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0 },
			{ 0, 2, 1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2 }, { 0, 0, 0, 1, 0, 2 }, { 2, 0, 2, 1, 2, 2 },
			{ 2, 0, 3, 1, 4, 2 }, { 6, 0, 6, 1, 6, 2 } };

	/** Subroads: from point, to point, road, subroad id. */
	private final List<int[]> edges = new ArrayList<int[]>();
	private final boolean[] onRoad = new boolean[COLUMNS * ROWS];

	public RoutingService() {
		for (int road = 0; road < NAMES.length; road++) {
			int[] p = POINTS[road];
			for (int i = 0; i + 3 < p.length; i += 2) {
				int from = p[i + 1] * COLUMNS + p[i], to = p[i + 3] * COLUMNS + p[i + 2];
				edges.add(new int[] { from, to, road, (road + 1) * 100 + i / 2 + 1 });
				onRoad[from] = onRoad[to] = true;
			}
		}
	}

	@Override
	public boolean handle(StandIns.Request request) throws IOException {
		boolean spa = request.path.endsWith("/ShortestPathAnalyze");
		if (!spa && !request.path.endsWith("/RadiateAnalyzeV2")) {
			return false;
		}
		Element response = new Element("response");
		try {
			double[] from = point(request.param("startPoint"));
			int start = nearest(from);
			int[] previous = new int[COLUMNS * ROWS];
			double[] distance = shortest(start, previous);
			Element routes = new Element("routes");
			Element result = new Element("result").setAttribute("startPoint", request.param("startPoint"));
			if (spa) {
				double[] to = point(request.param("stopPoint"));
				result.setAttribute("stopPoint", request.param("stopPoint"));
				routes.addContent(route(from, start, nearest(to), to, previous));
			} else {
				double radius = Double.parseDouble(request.param("radiateSpectrum"));
				List<double[]> reached = new ArrayList<double[]>();
				reached.add(at(start));
				for (int n = 0; n < distance.length; n++) {
					if (n != start && onRoad[n] && distance[n] <= radius) {
						routes.addContent(route(from, start, n, at(n), previous));
						reached.add(at(n));
					}
				}
				List<double[]> hull = hull(reached);
				routes.setAttribute("convex", geometry(hull));
				routes.setAttribute("convexInfo", "辐射半径:" + num(radius, 7) + " 可达路口:" + (reached.size() - 1)
						+ " 外包络面积:" + num(area(hull), 12));
			}
			response.addContent(new Element("results").addContent(result.addContent(routes)));
		} catch (IllegalArgumentException | NullPointerException e) {
			response.addContent(new Element("error").setAttribute("id", "1")
					.setAttribute("message", "不合法的请求参数:" + request.exchange.getRequestURI().getRawQuery()));
		}
		request.reply(200, "text/xml; charset=UTF-8", new XMLOutputter().outputString(new Document(response)));
		return true;
	}

	private Element route(double[] from, int start, int end, double[] to, int[] previous) {
		List<int[]> path = new ArrayList<int[]>();
		for (int n = end; n != start; n = other(edges.get(previous[n]), n)) {
			path.add(0, edges.get(previous[n]));
		}
		double startWalk = length(from, at(start)), stopWalk = length(at(end), to), total = 0;
		Element route = new Element("route");
		Element road = null;
		double roadLength = 0;
		int n = start;
		for (int[] edge : path) {
			if (road == null || !NAMES[edge[2]].equals(road.getAttributeValue("name"))) {
				road = new Element("road").setAttribute("name", NAMES[edge[2]]);
				route.addContent(road);
				roadLength = 0;
			}
			int next = other(edge, n);
			double length = length(at(n), at(next));
			road.addContent(new Element("subroad").setAttribute("id", String.valueOf(edge[3]))
					.setAttribute("length", num(length, 7)).setAttribute("cost", num(length, 7))
					.setAttribute("geometry", geometry(Arrays.asList(at(n), at(next)))));
			roadLength += length;
			total += length;
			road.setAttribute("length", num(roadLength, 7)).setAttribute("cost", num(roadLength, 7));
			n = next;
		}
		return route.setAttribute("startMatchPoint", text(at(start))).setAttribute("stopMatchPoint", text(at(end)))
				.setAttribute("startWalkDistance", num(startWalk, 7)).setAttribute("startWalkCost", num(startWalk, 7))
				.setAttribute("stopWalkDistance", num(stopWalk, 7)).setAttribute("stopWalkCost", num(stopWalk, 7))
				.setAttribute("length", num(total, 7)).setAttribute("cost", num(total, 7));
	}

	/** Dijkstra over the road points: network length from start; previous holds each point's last edge. */
	private double[] shortest(int start, int[] previous) {
		double[] distance = new double[COLUMNS * ROWS];
		boolean[] done = new boolean[distance.length];
		Arrays.fill(distance, Double.POSITIVE_INFINITY);
		distance[start] = 0;
		for (int round = 0; round < distance.length; round++) {
			int u = -1;
			for (int n = 0; n < distance.length; n++) {
				if (!done[n] && (u < 0 || distance[n] < distance[u])) {
					u = n;
				}
			}
			done[u] = true;
			for (int e = 0; e < edges.size(); e++) {
				int[] edge = edges.get(e);
				if (edge[0] == u || edge[1] == u) {
					int v = other(edge, u);
					double d = distance[u] + length(at(u), at(v));
					if (d < distance[v]) {
						distance[v] = d;
						previous[v] = e;
					}
				}
			}
		}
		return distance;
	}

	private int nearest(double[] point) {
		int best = -1;
		for (int n = 0; n < onRoad.length; n++) {
			if (onRoad[n] && (best < 0 || length(point, at(n)) < length(point, at(best)))) {
				best = n;
			}
		}
		return best;
	}

	/** Convex hull (monotone chain), counter-clockwise. */
	static List<double[]> hull(List<double[]> points) {
		List<double[]> sorted = new ArrayList<double[]>(points);
		sorted.sort(Comparator.<double[]>comparingDouble(p -> p[0]).thenComparingDouble(p -> p[1]));
		if (sorted.size() < 3) {
			return sorted;
		}
		List<double[]> hull = new ArrayList<double[]>();
		for (int pass = 0; pass < 2; pass++) {
			int base = hull.size();
			for (double[] p : sorted) {
				while (hull.size() >= base + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
					hull.remove(hull.size() - 1);
				}
				hull.add(p);
			}
			hull.remove(hull.size() - 1);
			java.util.Collections.reverse(sorted);
		}
		return hull;
	}

	static double area(List<double[]> polygon) {
		double sum = 0;
		for (int i = 0; i < polygon.size(); i++) {
			double[] a = polygon.get(i), b = polygon.get((i + 1) % polygon.size());
			sum += a[0] * b[1] - b[0] * a[1];
		}
		return Math.abs(sum) / 2;
	}

	private static double cross(double[] o, double[] a, double[] b) {
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}

	private static int other(int[] edge, int n) {
		return edge[0] == n ? edge[1] : edge[0];
	}

	private static double[] at(int n) {
		return new double[] { X0 + n % COLUMNS * DX, Y0 + n / COLUMNS * DY };
	}

	private static double length(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	private static double[] point(String text) {
		String[] xy = text.split(",");
		if (xy.length != 2) {
			throw new IllegalArgumentException(text);
		}
		return new double[] { Double.parseDouble(xy[0]), Double.parseDouble(xy[1]) };
	}

	private static String text(double[] p) {
		return num(p[0], 7) + "," + num(p[1], 7);
	}

	private static String geometry(List<double[]> points) {
		StringBuilder sb = new StringBuilder();
		for (double[] p : points) {
			sb.append('[').append(text(p)).append(']');
		}
		return sb.toString();
	}

	private static String num(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
