/*
 * Parses a projection string of the form name or name(n1,n2,...) into a name and a double array.
 * Null or empty input yields the default Geog with {256}; text that does not match throws
 * ProjectionException; toString writes the spec back in the same form.
 */
package com.zaltetia.android.maps.tiles.projection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 投影方式字符串的解析结果：名称及可选的数值参数，如 name(1,2,3)
 */
public class ProjectionSpec {

	private static String NAME_REGEX = "[a-z0-9]+";
	private static String NUMBER_REGEX = "(?:\\-)?[0-9]+(?:\\.[0-9]*)?";
	/**
	 * The (?i) flag lets the lowercase name class also match uppercase letters; parameters are
	 * comma-separated with no spaces, e.g. "Proj(256,114699,0,0)" gives name Proj and four
	 * parameters.
	 */
	private static String SPEC_REGEX = String.format(
			"(?i)(%1$s)(?:\\((%2$s(?:\\,%2$s)*)\\))?",
			new Object[] { NAME_REGEX, NUMBER_REGEX });

	private static Pattern SPEC_PATTERN = Pattern.compile(SPEC_REGEX);
	private final String name;
	private final double[] params;

	public static ProjectionSpec parse(String spec) throws ProjectionException {
		if (spec == null || spec.length() == 0) {
			return new ProjectionSpec();
		}

		// Only outer whitespace is trimmed; matches() requires the whole string to fit, so
		// "Geog(256, 0)" fails on the inner space.
		spec = spec.trim();
		Matcher matcher = SPEC_PATTERN.matcher(spec);
		if (matcher.matches()) {
			String name = matcher.group(1);
			String paramsGroup = matcher.group(2);
			if (paramsGroup != null) {
				String[] paramsStr = paramsGroup.split("\\,");
				double[] params = new double[paramsStr.length];
				for (int i = 0; i < paramsStr.length; i++) {
					params[i] = Double.parseDouble(paramsStr[i]);
				}
				return new ProjectionSpec(name, params);
			} else {
				// A bare name gives an empty array, unlike the no-argument constructor's {256}.
				return new ProjectionSpec(name, new double[0]);
			}
		} else {
			throw new ProjectionException("投影方式" + spec
					+ "不可识别，注意书写以及字母大小写");
		}
	}

	public ProjectionSpec() {
		this("Geog", new double[] { 256 });
	}

	protected ProjectionSpec(String name, double[] params) {
		this.name = name;
		this.params = params;
	}

	public double[] getParams() {
		return params;
	}

	public String getName() {
		return name;
	}

	/**
	 * Parameters print as doubles, so Geog with {256} becomes "Geog(256.0)", which parse accepts;
	 * an empty array prints the name without parentheses.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		for (int i = 0; i < params.length; i++) {
			if (i == 0) {
				sb.append("(");
			} else {
				sb.append(",");
			}
			sb.append(params[i]);
			if (i == params.length - 1) {
				sb.append(")");
			}
		}
		return sb.toString();
	}
}
