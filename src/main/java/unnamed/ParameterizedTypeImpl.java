/*
 * Implements reflection's ParameterizedType as a plain value of type arguments, owner type and raw
 * type, with equality and hashing over all three.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
    /**
     * The array given to the constructor is stored and returned by getActualTypeArguments without
     * copying.
     */
    public final Type[] typeArguments;

    public final Type ownerType;

    public final Type rawType;

    /**
     * @param typeArguments    Array of real type arguments
     * @param ownerType        Owner type of the raw type, or null
     * @param rawType          Raw type, usually a class
     */
    public ParameterizedTypeImpl(Type[] typeArguments, Type ownerType, Type rawType) {
        this.typeArguments = typeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality requires exactly this runtime class, so a ParameterizedType from the JDK with
        // the same parts compares unequal.
        if (o == null || getClass() != o.getClass()) return false;

        ParameterizedTypeImpl that = (ParameterizedTypeImpl) o;

        // Arrays.equals compares the arguments element by element, and two null arrays count as
        // equal.
        if (!Arrays.equals(typeArguments, that.typeArguments)) return false;
        // A null owner or raw type matches only null.
        if (ownerType != null ? !ownerType.equals(that.ownerType) : that.ownerType != null)
            return false;
        return rawType != null ? rawType.equals(that.rawType) : that.rawType == null;
    }


    @Override
    public int hashCode() {
        // Null fields add 0, and the fields are combined in equals' order with factor 31, so equal
        // objects hash equally.
        int result = typeArguments != null ? Arrays.hashCode(typeArguments) : 0;
        result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
        result = 31 * result + (rawType != null ? rawType.hashCode() : 0);
        return result;
    }

}
