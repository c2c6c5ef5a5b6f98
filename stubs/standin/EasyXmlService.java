package standin;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.zaltetia.model.Attribute;
import com.zaltetia.model.AttributeList;
import com.zaltetia.model.Command;
import com.zaltetia.model.CommandBatch;
import com.zaltetia.model.Condition;
import com.zaltetia.model.DeleteStatement;
import com.zaltetia.model.Envelope2;
import com.zaltetia.model.Feature;
import com.zaltetia.model.Feature2;
import com.zaltetia.model.FeatureList;
import com.zaltetia.model.FieldType;
import com.zaltetia.model.GeometryColumn;
import com.zaltetia.model.GeometryType;
import com.zaltetia.model.InsertCommand;
import com.zaltetia.model.ItemList;
import com.zaltetia.model.LengthUnit;
import com.zaltetia.model.Measure;
import com.zaltetia.model.MeasureList;
import com.zaltetia.model.Request2;
import com.zaltetia.model.Result;
import com.zaltetia.model.Scale;
import com.zaltetia.model.SelectStatement;
import com.zaltetia.model.ShapeInfo;
import com.zaltetia.model.SpatialRelation;
import com.zaltetia.model.UpdateCommand;
import com.zaltetia.util.wkt.GeometryStringEncoder;
import com.zaltetia.util.wkt.WktParser;
import com.zaltetia.util.wkt.WktWriter;
import com.zaltetia.xml.EzXmlConverter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for an EASYXML map service: {@code POST .../DirectPort} (body = the XML),
 * {@code POST .../XMLPort?xml=...} and an EzProxy ({@code url=...&xml=...} in the body, forwarded to
 * that XMLPort url). Requests are parsed with the project's EzXmlConverter; the rows live in an
 * in-memory SQLite table of its own per layer (OBJECTID, X, Y and fields; one layer, "poi"), and
 * SELECT (columns, where, order by, paging, total count, spatial filters by relation and buffer
 * with JTS), INSERT, UPDATE and DELETE run on it for real. Errors come back as RESPONSE/ERROR.
 */
public final class EasyXmlService implements StandIns.Service {

	private static final double METERS_PER_DEGREE = 111320;
	private static final GeometryFactory FACTORY = new GeometryFactory();

	private Connection db;

	@Override
	public boolean handle(StandIns.Request request) throws IOException {
		String path = request.path;
		String xml;
		if (path.endsWith("/DirectPort")) {
			xml = new String(request.body, StandardCharsets.UTF_8);
		} else if (path.endsWith("/XMLPort")) {
			xml = request.param("xml");
		} else if (path.endsWith("/EzProxy")) {
			Map<String, String> form = StandIns.parse(new String(request.body, StandardCharsets.UTF_8));
			request.reply(200, "text/xml; charset=UTF-8", forward(form.get("url"), form.get("xml")));
			return true;
		} else {
			return false;
		}
		request.reply(200, "text/xml; charset=UTF-8", answer(xml));
		return true;
	}

	/** The EzProxy: hands the xml on to the XMLPort url and returns its answer. */
	private static byte[] forward(String url, String xml) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?xml=" + URLEncoder.encode(xml, "UTF-8")).openConnection();
		conn.setRequestMethod("POST");
		try (InputStream in = conn.getInputStream()) {
			return StandIns.readAll(in);
		} finally {
			conn.disconnect();
		}
	}

	/** Runs the first command of the request and answers with the response XML. */
	synchronized String answer(String xml) {
		EzXmlConverter converter = new EzXmlConverter();
		try {
			Request2 request = converter.parse(xml);
			CommandBatch batch = request.getExecute() == null ? null : request.getExecute().getCommands();
			if (batch == null || batch.size() == 0) {
				return converter.errorXml("请求中没有可执行的命令");
			}
			Command command = batch.get(0);
			Feature2 layer;
			if (command instanceof SelectStatement) {
				layer = select((SelectStatement) command);
			} else if (command instanceof InsertCommand) {
				InsertCommand insert = (InsertCommand) command;
				layer = insert(insert.getTableName(), insert.getAttributes());
			} else if (command instanceof UpdateCommand) {
				UpdateCommand update = (UpdateCommand) command;
				layer = change(update.getTableName(), update.getAttributes(), update.getCondition());
			} else {
				DeleteStatement delete = (DeleteStatement) command;
				layer = change(delete.getObjectName(), null, delete.getWhere());
			}
			Result result = new Result();
			result.setMeta(layer);
			Request2 response = converter.newEnvelope();
			response.setMetadata(result);
			return converter.serialize(response);
		} catch (Exception e) {
			return converter.errorXml(String.valueOf(e.getMessage()));
		}
	}

	private Connection db() throws SQLException {
		if (db == null) {
			db = new org.sqlite.JDBC().connect("jdbc:sqlite::memory:", new java.util.Properties());
			try (Statement st = db.createStatement()) {
				st.execute("create table poi (OBJECTID integer primary key autoincrement, X real, Y real, NAME text, KIND text)");
			}
			Object[][] rows = { { 116.30, 39.90, "东门", "gate" }, { 116.31, 39.91, "书店", "shop" },
					{ 116.32, 39.90, "药店", "shop" }, { 116.33, 39.92, "公园", "park" }, { 116.35, 39.93, "超市", "shop" },
					{ 116.38, 39.95, "学校", "school" }, { 116.40, 39.91, "花店", "shop" }, { 116.45, 39.98, "北站", "station" } };
			try (PreparedStatement ps = db.prepareStatement("insert into poi (X, Y, NAME, KIND) values (?, ?, ?, ?)")) {
				for (Object[] row : rows) {
					for (int i = 0; i < row.length; i++) {
						ps.setObject(i + 1, row[i]);
					}
					ps.executeUpdate();
				}
			}
		}
		return db;
	}

	/** The table of a layer, checked against the tables the service holds. */
	private String table(String objectName) throws SQLException {
		try (PreparedStatement ps = db().prepareStatement("select name from sqlite_master where type='table' and name=?")) {
			ps.setString(1, objectName);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new SQLException("图层不存在: " + objectName);
				}
				return "[" + rs.getString(1) + "]";
			}
		}
	}

	private Feature2 select(SelectStatement select) throws Exception {
		String table = table(select.getObjectName());
		String columns = select.getValues() == null ? "*" : select.getValues().getPattern();
		String sql = "select OBJECTID as OBJECTID_, X as X_, Y as Y_, " + columns + " from " + table
				+ where(select.getWhereClause())
				+ (select.getLabel() == null ? "" : " order by " + select.getLabel().getValue());
		List<Geometry> filters = filters(select.getBufferSpec());
		FeatureList records = new FeatureList();
		long total = 0;
		try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				Geometry point = FACTORY.createPoint(new Coordinate(rs.getDouble(2), rs.getDouble(3)));
				boolean hit = true;
				for (int i = 0; i < filters.size() && hit; i++) {
					hit = relate(filters.get(i), relationOf(select.getBufferSpec(), i), point);
				}
				if (hit && total++ >= select.getOffset() && records.size() < select.getLimit()) {
					records.add(record(rs));
				}
			}
		}
		records.setTotalCount(select.isDistinct() ? total : records.size());
		Feature2 layer = layer(select.getObjectName(), table, records);
		ItemList shapes = new ItemList();
		GeometryStringEncoder encoder = new GeometryStringEncoder();
		encoder.setPrecision(select.getPrecision());
		for (Geometry filter : filters) {
			ShapeInfo shape = new ShapeInfo();
			shape.setShapeType(WktWriter.typeOf(filter));
			shape.setName(encoder.encode(filter));
			shapes.add(shape);
		}
		layer.setFilter(shapes.isEmpty() ? null : shapes);
		return layer;
	}

	/** The filter geometries, buffered; a SPATIALFILTERLAYER gives the buffered points of that layer. */
	private List<Geometry> filters(MeasureList spec) throws Exception {
		List<Geometry> filters = new ArrayList<Geometry>();
		if (spec == null) {
			return filters;
		}
		for (int i = 0; i < spec.size(); i++) {
			Measure m = spec.get(i);
			Geometry shape = WktParser.parseGeometry(m.getOptions().getShapeType(), m.getOptions().getName());
			filters.add(buffer(shape, m.getValue() == null ? 0 : m.getValue(), m.getUnit()));
		}
		Scale scale = spec.getScale();
		if (scale != null) {
			List<Geometry> points = new ArrayList<Geometry>();
			try (Statement st = db().createStatement();
					ResultSet rs = st.executeQuery("select X, Y from " + table(scale.getName()) + where(scale.getCondition()))) {
				while (rs.next()) {
					points.add(FACTORY.createPoint(new Coordinate(rs.getDouble(1), rs.getDouble(2))));
				}
			}
			Geometry all = FACTORY.buildGeometry(points);
			filters.add(buffer(all, scale.getValue() == null ? 0 : scale.getValue(), scale.getUnit()));
		}
		return filters;
	}

	private static SpatialRelation relationOf(MeasureList spec, int i) {
		return i < spec.size() ? spec.get(i).getKind() : spec.getScale().getStyle();
	}

	private static Geometry buffer(Geometry shape, double size, LengthUnit unit) {
		double distance = LengthUnit.METER == unit ? size / METERS_PER_DEGREE : size;
		return distance > 0 ? shape.buffer(distance) : shape;
	}

	private static boolean relate(Geometry filter, SpatialRelation relation, Geometry feature) {
		if (SpatialRelation.CONTAIN == relation) {
			return filter.contains(feature);
		} else if (SpatialRelation.CONTAINBY == relation) {
			return feature.contains(filter);
		} else if (SpatialRelation.DISJOINT == relation) {
			return filter.disjoint(feature);
		}
		return filter.intersects(feature);
	}

	private static String where(Condition condition) {
		String text = condition == null ? null : condition.getCondition();
		return text == null || text.trim().isEmpty() ? "" : " where " + text;
	}

	private static Feature record(ResultSet rs) throws SQLException {
		Feature feature = new Feature();
		long id = rs.getLong(1);
		feature.setId(id);
		Envelope2 center = new Envelope2();
		center.setMinimum(rs.getDouble(2));
		center.setMaximum(rs.getDouble(3));
		center.setVersion(id);
		AttributeList fields = new AttributeList();
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 4; i <= meta.getColumnCount(); i++) {
			Attribute field = new Attribute();
			field.setAlias(meta.getColumnLabel(i));
			field.setName(meta.getColumnLabel(i));
			field.setValue((Object) rs.getString(i));
			int type = meta.getColumnType(i);
			field.setType(type == Types.INTEGER ? FieldType.INT64 : type == Types.REAL || type == Types.DOUBLE || type == Types.FLOAT
					? FieldType.DOUBLE : FieldType.STRING);
			fields.add(field);
			if ("NAME".equalsIgnoreCase(meta.getColumnLabel(i))) {
				center.setCrs(rs.getString(i));
			}
		}
		feature.setEnvelope(center);
		feature.setAttributes(fields);
		return feature;
	}

	private Feature2 layer(String objectName, String table, FeatureList records) throws SQLException {
		GeometryColumn column = new GeometryColumn();
		try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery("select min(X), min(Y), max(X), max(Y) from " + table)) {
			rs.next();
			column.setTableName(rs.getDouble(1) + "," + rs.getDouble(2) + "," + rs.getDouble(3) + "," + rs.getDouble(4));
		}
		column.setGeometryName("X,Y");
		column.setIndexName("EPSG:4326");
		column.setGeometryType(GeometryType.POINT);
		Feature2 layer = new Feature2();
		layer.setSource(column);
		layer.setAlias(objectName);
		layer.setName("OBJECTID");
		layer.setShapes(records);
		return layer;
	}

	/** The field names of a request, checked against the table's columns. */
	private List<String> columns(String table, AttributeList fields) throws SQLException {
		Set<String> known = new LinkedHashSet<String>();
		try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery("pragma table_info(" + table + ")")) {
			while (rs.next()) {
				known.add(rs.getString("name").toUpperCase());
			}
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fields.size(); i++) {
			String name = fields.get(i).getAlias();
			if (name == null || !known.contains(name.toUpperCase()) || "OBJECTID".equalsIgnoreCase(name)) {
				throw new SQLException("字段不存在或不可编辑: " + name);
			}
			names.add(name);
		}
		return names;
	}

	private Feature2 insert(String objectName, AttributeList fields) throws SQLException {
		String table = table(objectName);
		List<String> names = columns(table, fields);
		StringBuilder sql = new StringBuilder("insert into " + table + " (" + String.join(", ", names) + ") values (");
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		FeatureList records = new FeatureList();
		try (PreparedStatement ps = db().prepareStatement(sql.append(")").toString(), Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < names.size(); i++) {
				ps.setString(i + 1, fields.get(i).getString());
			}
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				keys.next();
				Feature feature = new Feature();
				feature.setId(keys.getLong(1));
				records.add(feature);
			}
		}
		records.setTotalCount(1);
		return layer(objectName, table, records);
	}

	/** UPDATE (fields given) or DELETE (fields null) of the rows the where clause picks. */
	private Feature2 change(String objectName, AttributeList fields, Condition condition) throws SQLException {
		String table = table(objectName);
		String where = where(condition);
		FeatureList records = new FeatureList();
		try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery("select OBJECTID from " + table + where)) {
			while (rs.next()) {
				Feature feature = new Feature();
				feature.setId(rs.getLong(1));
				records.add(feature);
			}
		}
		if (fields == null) {
			try (Statement st = db().createStatement()) {
				st.executeUpdate("delete from " + table + where);
			}
		} else {
			List<String> names = columns(table, fields);
			try (PreparedStatement ps = db().prepareStatement("update " + table + " set " + String.join(" = ?, ", names) + " = ?" + where)) {
				for (int i = 0; i < names.size(); i++) {
					ps.setString(i + 1, fields.get(i).getString());
				}
				ps.executeUpdate();
			}
		}
		records.setTotalCount(records.size());
		return layer(objectName, table, records);
	}
}
