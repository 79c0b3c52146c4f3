package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class FieldDeserializer extends BaseFieldDeserializer {

    public ObjectDeserializer deserializer;

    public FieldDeserializer(ParserConfig mapping, Class<?> clazz, FieldInfo fieldInfo) {
        super(clazz, fieldInfo, 2);
    }

    @Override
    public void deserialize(JsonParser parser, Object object, Type fieldType, Map<String, Object> fieldValues) {
        // The deserializer is looked up on first use from the field's class and declared type,
        // then reused.
        if (deserializer == null) {
            deserializer = parser.config.getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
        }

        Type fieldValueType = fieldInfo.fieldType;

        // A generic declaring type resolves the field type against it. The cached deserializer is
        // then replaced with one for that resolved type.
        if (fieldType instanceof ParameterizedType) {
            ParseContext genericContext = parser.context;
            if (genericContext != null) {
                genericContext.type = fieldType;
            }

            fieldValueType = FieldInfo.getFieldType(clazz, fieldType, fieldValueType);
            deserializer = parser.config.getTypeDeserializer(fieldValueType);
        }

        {
            // If both types are parameterized, the field type is rebuilt from actualArgs, but only
            // when resolveTypeArguments returns true.
            if (fieldValueType instanceof ParameterizedType && fieldType instanceof ParameterizedType) {
                ParameterizedType paramType = (ParameterizedType) fieldValueType;
                ParameterizedType exprParamType = (ParameterizedType) fieldType;
                Type[] actualArgs = paramType.getActualTypeArguments();
                Type ownerType = exprParamType.getRawType();
                if (ownerType instanceof Class) {
                    Class<?> rawClass = (Class<?>) ownerType;
                    Type[] typeParameters = rawClass.getTypeParameters();
                    Type[] typeArguments = exprParamType.getActualTypeArguments();
                    if (TypeUtils.resolveTypeArguments(actualArgs, typeParameters, typeArguments)) {
                        fieldValueType = new ParameterizedTypeImpl(actualArgs, paramType.getOwnerType(), paramType.getRawType());
                    }
                }
            }
        }

        Object value;
        // The format path is used only when the field has a format and the deserializer supports
        // one.
        if (fieldInfo.format != null && deserializer instanceof FormatDeserializer) {
            value = ((FormatDeserializer) deserializer).deserializeWithFormat(parser, fieldValueType, fieldInfo.name, fieldInfo.format);
        } else {
            value = deserializer.deserializeValue(parser, fieldValueType, fieldInfo.name);
        }
        // the value is a reference that still has to be resolved later
        if (parser.resolveStatus == 1) {
            // A reference value is attached to the last resolve task with this field and context.
            // The status is then reset to 0 so the next field is not treated as a reference.
            JsonParser.ResolveTask resolveTask = parser.getLastResolveTask();
            resolveTask.fieldDeserializer = this;
            resolveTask.ownerContext = parser.context;
            parser.resolveStatus = 0;
        } else {
            // With no target object, values are collected by field name instead of being set.
            if (object == null) {
                fieldValues.put(fieldInfo.name, value);
            } else {
                // A null for a byte, short, float or double field is skipped, so the field keeps
                // its default.
                if (value == null
                        && (fieldInfo.fieldClass == Byte.TYPE || fieldInfo.fieldClass == Short.TYPE || fieldInfo.fieldClass == Float.TYPE || fieldInfo.fieldClass == Double.TYPE)) {
                    return;
                }

                setValue(object, value);
            }
        }
    }

    /**
     * This uses the same lazy caching, but against the supplied mapping.
     */
    public ObjectDeserializer getDeserializer(ParserConfig mapping) {
        if (deserializer == null) {
            deserializer = mapping.getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
        }
        return deserializer;
    }
}
