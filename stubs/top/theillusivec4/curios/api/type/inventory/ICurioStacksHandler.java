// Stand-in for the Curios API's ICurioStacksHandler, another mod: one curio slot type of an entity and its stacks.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();

    String getIdentifier();
}
