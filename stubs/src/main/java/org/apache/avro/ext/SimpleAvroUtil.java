package org.apache.avro.ext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileStream;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericData;
import org.apache.avro.reflect.ReflectData;
import org.apache.avro.reflect.ReflectDatumReader;
import org.apache.avro.reflect.ReflectDatumWriter;
import org.apache.avro.specific.SpecificDatumReader;

/**
 * Stand-in for the missing org.apache.avro.ext.SimpleAvroUtil, built on Apache Avro. The bytes are
 * an Avro data file holding one value, so the schema travels with the data. The schema is derived
 * from the value itself: maps and collections get a union of the schemas of their elements, other
 * objects get Avro's reflect schema (fields nullable).
 * A union holds one string branch, so a value written as a string (BigDecimal) next to plain
 * strings in the same map or list comes back as its text.
 */
public class SimpleAvroUtil {
	private static final SimpleAvroUtil instance = new SimpleAvroUtil();

	public static SimpleAvroUtil getInstance() {
		return instance;
	}

	public byte[] encode(Object obj) throws Exception {
		Schema schema = schemaOf(obj);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataFileWriter<Object> writer = new DataFileWriter<Object>(
				new ReflectDatumWriter<Object>(schema, ReflectData.AllowNull.get()));
		try {
			writer.create(schema, out);
			writer.append(obj);
		} finally {
			writer.close();
		}
		return out.toByteArray();
	}

	public Object decode(byte[] bytes, ClassLoader classLoader) throws Exception {
		ReflectDatumReader<Object> datumReader = new ReflectDatumReader<Object>(new ReflectData(classLoader));
		// this constructor leaves Avro's default trusted packages (java.lang, java.math ...) out
		datumReader.getTrustedPackages().addAll(Arrays.asList(SpecificDatumReader.SERIALIZABLE_PACKAGES));
		DataFileStream<Object> reader = new DataFileStream<Object>(new ByteArrayInputStream(bytes), datumReader);
		try {
			return reader.next();
		} finally {
			reader.close();
		}
	}

	private Schema schemaOf(Object obj) {
		if (obj == null) {
			return Schema.create(Schema.Type.NULL);
		}
		if (obj instanceof Map) {
			return map(union(((Map<?, ?>) obj).values()));
		}
		if (obj instanceof Collection) {
			return array(union((Collection<?>) obj));
		}
		if (obj instanceof CharSequence) {
			Schema schema = Schema.create(Schema.Type.STRING);
			GenericData.setStringType(schema, GenericData.StringType.String);
			return schema;
		}
		return ReflectData.AllowNull.get().getSchema(obj.getClass());
	}

	private Schema map(Schema values) {
		Schema schema = Schema.createMap(values);
		GenericData.setStringType(schema, GenericData.StringType.String);
		return schema;
	}

	private Schema array(Schema items) {
		Schema schema = Schema.createArray(items);
		schema.addProp("java-class", ArrayList.class.getName());
		return schema;
	}

	private Schema union(Collection<?> values) {
		List<Schema> schemas = new ArrayList<Schema>();
		for (Object value : values) {
			schemas.add(schemaOf(value));
		}
		return unionOf(schemas);
	}

	/** One branch per type; maps and arrays met twice merge their element schemas. */
	private Schema unionOf(List<Schema> schemas) {
		Map<String, Schema> branches = new LinkedHashMap<String, Schema>();
		for (Schema schema : schemas) {
			for (Schema s : schema.getType() == Schema.Type.UNION ? schema.getTypes() : List.of(schema)) {
				Schema old = branches.get(s.getFullName());
				if (old != null && s.getType() == Schema.Type.MAP) {
					s = map(unionOf(List.of(old.getValueType(), s.getValueType())));
				} else if (old != null && s.getType() == Schema.Type.ARRAY) {
					s = array(unionOf(List.of(old.getElementType(), s.getElementType())));
				}
				branches.put(s.getFullName(), s);
			}
		}
		if (branches.isEmpty()) {
			return Schema.create(Schema.Type.NULL);
		}
		return branches.size() == 1 ? branches.values().iterator().next()
				: Schema.createUnion(new ArrayList<Schema>(branches.values()));
	}
}
