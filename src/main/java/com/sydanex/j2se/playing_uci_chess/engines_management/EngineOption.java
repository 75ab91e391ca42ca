/*
 * Describes one engine option as the engine advertised it (name, type, default, range, choices),
 * plus a value the user may pick later. Instances come only from the nested builder, and only the
 * user value can change after building. Being serializable, a set of options can be saved to a
 * file, read back, and turned into commands for the engine.
 */
package com.sydanex.j2se.playing_uci_chess.engines_management;

import java.io.Serializable;
import java.util.Arrays;

public class EngineOption implements Serializable {

	/**
	 * Name and type are fixed when the builder is created; default, range and choices stay null
	 * unless their setters are called.
	 */
	public static class EngineOptionBuilder {

		public EngineOptionBuilder(String name, EngineOptionType type) {
			super();
			this.name = name;
			this.type = type;
		}

		public void setDefaultValue(Object defaultValue) {
			this.defaultValue = defaultValue;
		}

		public void setMinimum(Integer min) {
			this.min = min;
		}

		public void setMaximum(Integer max) {
			this.max = max;
		}

		public void setAvailableValues(String[] availableValues) {
			this.availableValues = availableValues;
		}

		public EngineOption build() {
			return new EngineOption(name, type, defaultValue, min, max, availableValues);
		}

		private final String name;
		private final EngineOptionType type;

		private Object defaultValue = null;
		private Integer min = null;
		private Integer max = null;
		private String[] availableValues = null;
	}

	private EngineOption(String name, EngineOptionType type, Object defaultValue, Integer min, Integer max,
			String[] availableValues) {
		super();
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.availableValues = availableValues;
	}

	public String getName() {
		return name;
	}

	public EngineOptionType getType() {
		return type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Integer getMin() {
		return min;
	}

	public Integer getMax() {
		return max;
	}

	public String[] getAvailableValues() {
		return availableValues;
	}

	public Object getUserValue() {
		return userValue;
	}

	public void setUserValue(Object userValue) {
		this.userValue = userValue;
	}

	/**
	 * Returns null when no user value was set, so callers skip options the user left alone; for
	 * example, name Hash with user value 64 gives setoption name Hash value 64.
	 */
	public String getCommandString() {
		if (userValue == null)
			return null;
		final StringBuilder sb = new StringBuilder("setoption name ");
		sb.append(name);
		sb.append(" value ");
		sb.append(userValue.toString());
		return sb.toString();
	}


    @Override
    public String toString() {
        return "EngineOption [name=" + name + ", type=" + type + ", defaultValue=" + defaultValue + ", min=" + min
                + ", max=" + max + ", userValue=" + userValue + ", availableValues=" + Arrays.toString(availableValues)
                + "]";
    }

	private final String name;
	private final EngineOptionType type;

	private Object defaultValue = null;
	private Integer min = null;
	private Integer max = null;
	private String[] availableValues = null;

	private Object userValue = null;

	/**
	 * Saved option files can be read back only while this value stays the same.
	 */
	private static final long serialVersionUID = -4402020580276529321L;



}
