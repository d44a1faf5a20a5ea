// Stand-in for Minecraft 1.20.1's ClientboundSetEntityDataPacket: an entity's synced data values.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;

public record ClientboundSetEntityDataPacket(int f_133143_, List<SynchedEntityData.DataValue<?>> f_133144_) implements Packet<Object> {
}
