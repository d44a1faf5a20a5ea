/*
 * Maps damage-text type ids to RGB colors; DamageTextPacket sends the id and resolves it with
 * byId.
 */
package com.core.dream_sakura.client;

/**
 * 伤害飘字类型及其ID与颜色
 */
public enum DamageTypeEnum {
    NORMAL(0, 0xFFFFFF),
    CRITICAL(1, 0xFFAA00),
    LIFESTEAL(2, 0xFF5555),
    DREAM_SAKURA(3, 0xFFB7C5);

    private final int id;
    private final int color;

    DamageTypeEnum(int id, int color) {
        this.id = id;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    /**
     * Linear search over the constants; any id with no match, such as -1 or 7, returns NORMAL,
     * never null.
     */
    public static DamageTypeEnum byId(int id) {
        for (DamageTypeEnum type : values()) {
            if (type.id == id) return type;
        }
        return NORMAL;
    }
}
