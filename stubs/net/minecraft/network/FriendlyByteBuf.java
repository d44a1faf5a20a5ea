// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf, backed by a Netty buffer: the primitive,
// string, UUID, enum, NBT (as SNBT text), item stack and map codecs that packets use.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    /**
     * Writes three ints, twelve bytes, where Minecraft packs the position into a single long.
     */
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) {
        source.writeInt(pos.m_123341_());
        source.writeInt(pos.m_123342_());
        source.writeInt(pos.m_123343_());
        return this;
    }

    public net.minecraft.core.BlockPos m_130135_() {
        return new net.minecraft.core.BlockPos(source.readInt(), source.readInt(), source.readInt());
    }

    public <T> void m_236828_(java.util.Collection<T> collection, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(collection.size());
        collection.forEach(e -> writer.accept(this, e));
    }

    public <T> java.util.List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int size = m_130242_();
        java.util.List<T> list = new java.util.ArrayList<>();
        for (int i = 0; i < size; i++) list.add(reader.apply(this));
        return list;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new RuntimeException("VarInt too big");
        }
    }

    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        // No length limit is checked here, unlike Minecraft, which rejects strings over 32767
        // characters.
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /**
     * NBT travels as a presence flag and SNBT text here, not the binary NBT Minecraft writes, so
     * only this class reads it back.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        if (tag != null) m_130070_(tag.toString());
        return this;
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        try {
            return TagParser.m_129359_(m_130277_());
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            // The item goes as its registry name and a VarInt count, where Minecraft writes the
            // numeric item id and a one-byte count.
            m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            m_130130_(stack.m_41613_());
            m_130079_(stack.m_41783_());
        }
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(m_130281_()), m_130242_());
        stack.m_41751_(m_130260_());
        return stack;
    }

    public <K, V> void m_236831_(Map<K, V> map, BiConsumer<FriendlyByteBuf, K> keyWriter, BiConsumer<FriendlyByteBuf, V> valueWriter) {
        m_130130_(map.size());
        map.forEach((k, v) -> {
            keyWriter.accept(this, k);
            valueWriter.accept(this, v);
        });
    }

    public <K, V> Map<K, V> m_236847_(Function<FriendlyByteBuf, K> keyReader, Function<FriendlyByteBuf, V> valueReader) {
        int size = m_130242_();
        Map<K, V> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(keyReader.apply(this), valueReader.apply(this));
        }
        return map;
    }
}
