// Stand-in for Forge's CapabilityToken: names a capability's type.
package net.minecraftforge.common.capabilities;

public abstract class CapabilityToken<T> {
    protected final String getType() {
        return ((java.lang.reflect.ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0].getTypeName();
    }
}
