/*
 * Deserializes one bean field for the fastjson parser, extending its base FieldDeserializer.
 * parseField resolves a generic field type against the parameterized type being parsed, with
 * resolveTypeArguments replacing type variables by actual arguments. It then reads the value with
 * a matching deserializer. Last, it hands the value to a pending reference task, stores it in
 * fieldValues by name, or sets it on the object. The deserializer for the declared field type is
 * looked up once and cached in a field.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.lang.reflect.TypeVariable;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParseContext;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ContextObjectDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.util.FieldInfo;

public class FieldDeserializer extends com.alibaba.fastjson.parser.deserializer.FieldDeserializer {

    /**
     * Filled lazily by parseField or getDeserializer with the same lookup, and reused for every
     * non-generic parse afterwards.
     */
    public ObjectDeserializer deserializer;

    public FieldDeserializer(ParserConfig mapping, Class<?> clazz, FieldInfo fieldInfo) {
        super(clazz, fieldInfo);
    }

    @Override
    public void parseField(DefaultJSONParser parser, Object object, Type fieldType, Map<String, Object> fieldValues) {
        if (deserializer == null) {
            deserializer = parser.getConfig().getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
        }

        Type fieldValueType = fieldInfo.fieldType;
        ObjectDeserializer fieldValueDeserializer = deserializer;

        // A generic declaring type resolves the field type against it. A deserializer for that
        // resolved type is then used for this parse only; the cached one is left as it is.
        if (fieldType instanceof ParameterizedType) {
            ParseContext genericContext = parser.getContext();
            if (genericContext != null) {
                // Records the generic declaring type on the current parse context before the field
                // value is read.
                genericContext.type = fieldType;
            }

            fieldValueType = FieldInfo.getFieldType(clazz, fieldType, fieldValueType);
            fieldValueDeserializer = parser.getConfig().getDeserializer(fieldValueType);
        }

        {
            // Also substitutes type variables inside the resolved type's arguments. Example: a
            // field List<T> in Box<T> parsed as Box<String> gives typeParameters [T] and
            // typeArguments [String], so actualArgs [T] becomes [String] and fieldValueType
            // becomes List<String>.
            if (fieldValueType instanceof ParameterizedType && fieldType instanceof ParameterizedType) {
                ParameterizedType paramType = (ParameterizedType) fieldValueType;
                ParameterizedType exprParamType = (ParameterizedType) fieldType;
                Type[] actualArgs = paramType.getActualTypeArguments();
                Type ownerType = exprParamType.getRawType();
                if (ownerType instanceof Class) {
                    Class<?> rawClass = (Class<?>) ownerType;
                    TypeVariable<?>[] typeParameters = rawClass.getTypeParameters();
                    Type[] typeArguments = exprParamType.getActualTypeArguments();
                    if (resolveTypeArguments(actualArgs, typeParameters, typeArguments)) {
                        fieldValueType = new ParameterizedTypeImpl(actualArgs, paramType.getOwnerType(), paramType.getRawType());
                    }
                }
            }
        }

        Object value;
        // Only a ContextObjectDeserializer receives the field's format string; other deserializers
        // get the three-argument call and the format is not passed.
        if (fieldInfo.format != null && fieldValueDeserializer instanceof ContextObjectDeserializer) {
            value = ((ContextObjectDeserializer) fieldValueDeserializer).deserialze(parser, fieldValueType, fieldInfo.name, fieldInfo.format, 0);
        } else {
            value = fieldValueDeserializer.deserialze(parser, fieldValueType, fieldInfo.name);
        }
        // the value is a reference that still has to be resolved later
        if (parser.resolveStatus == 1) {
            // Ties the task queued for this reference to this field and the current context. It
            // then clears the status so the next field read is not also taken as a reference.
            DefaultJSONParser.ResolveTask resolveTask = parser.getLastResolveTask();
            resolveTask.fieldDeserializer = this;
            resolveTask.ownerContext = parser.getContext();
            parser.resolveStatus = 0;
        } else {
            // Without a target object, the value is collected under the field name in fieldValues
            // instead of being set.
            if (object == null) {
                fieldValues.put(fieldInfo.name, value);
            } else {
                // A null for a byte, short, float or double primitive field returns without
                // calling setValue, so the field keeps its current value.
                if (value == null
                        && (fieldInfo.fieldClass == Byte.TYPE || fieldInfo.fieldClass == Short.TYPE || fieldInfo.fieldClass == Float.TYPE || fieldInfo.fieldClass == Double.TYPE)) {
                    return;
                }

                setValue(object, value);
            }
        }
    }

    /**
     * Same lazy lookup as parseField, but through the given config; once either method has filled
     * the cache, the config passed here is not consulted.
     */
    public ObjectDeserializer getDeserializer(ParserConfig mapping) {
        if (deserializer == null) {
            deserializer = mapping.getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
        }
        return deserializer;
    }

    /**
     * Replaces each type variable among actualArgs (also inside nested parameterized types) by
     * the argument given for the type parameter of the same name.
     *
     * @return true when at least one argument was replaced
     */
    private static boolean resolveTypeArguments(Type[] actualArgs, TypeVariable<?>[] typeParameters, Type[] typeArguments) {
        boolean changed = false;
        for (int i = 0; i < actualArgs.length; i++) {
            Type arg = actualArgs[i];
            if (arg instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) arg;
                // Nested arguments are cloned before recursing, so the nested type's own array
                // stays unchanged, and a new ParameterizedTypeImpl is built only when something
                // was replaced.
                Type[] args = p.getActualTypeArguments().clone();
                if (resolveTypeArguments(args, typeParameters, typeArguments)) {
                    actualArgs[i] = new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
                    changed = true;
                }
            } else if (arg instanceof TypeVariable) {
                // Matches by variable name and scans up to the shorter of the two arrays; a later
                // parameter with the same name overwrites an earlier match.
                for (int j = 0; j < typeParameters.length && j < typeArguments.length; j++) {
                    if (((TypeVariable<?>) arg).getName().equals(typeParameters[j].getName())) {
                        actualArgs[i] = typeArguments[j];
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }
}
